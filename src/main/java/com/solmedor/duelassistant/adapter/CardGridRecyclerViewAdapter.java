/*
 * RecyclerView adapter that shows cards as grid cells with a picture and a name. sxAll replaces
 * the whole data list and redraws every cell. Clicks go to an optional listener along with the
 * card and its position. Pictures load through CardPicUtil, with a placeholder when loading fails.
 */
package com.solmedor.duelassistant.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmedor.cardutils.bean.Card;
import com.solmedor.duelassistant.R;
import com.solmedor.duelassistant.utils.CardPicUtil;

import java.io.IOException;
import java.util.List;

public class CardGridRecyclerViewAdapter extends RecyclerView.Adapter<CardGridRecyclerViewAdapter.ViewHolder> {
    private Context context;
    private List<Card> data;
    private OnCardItemClickListener oncard;

    public CardGridRecyclerViewAdapter(Context context,List<Card> data) {
        this.context=context;
        this.data=data;
    }

    /**
     * Keeps the given list reference instead of copying it, then redraws every item without
     * computing any difference.
     */
    public void sxAll(List<Card> data) {
        this.data=data;
        this.notifyDataSetChanged();
    }

    public CardGridRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_grid_recycl_item, parent, false);
        return new CardGridRecyclerViewAdapter.ViewHolder(view);
    }

    public void onBindViewHolder(final CardGridRecyclerViewAdapter.ViewHolder holder, final int position) {
        final Card card=data.get(position);
        holder.tv_name.setText(card.getName());
        try {
            // On IOException the placeholder drawable is shown instead. Holders are recycled, so
            // the image is set in both cases and no old picture remains.
            CardPicUtil.setCardPic(context,holder.iv_pic,card.getId());
        } catch (IOException e) {
            holder.iv_pic.setImageResource(R.drawable.unknown);
        }
        // The card and position are captured at bind time. sxAll calls notifyDataSetChanged, so
        // cells are rebound before these values go stale. The listener field is read at click
        // time, so it may be set after binding.
        holder.v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(oncard!=null){
                    oncard.onClick(card,position);
                }
            }
        });
    }

    public int getItemCount() {
        return data.size();
    }

    public void setOnCardItemClickListener(OnCardItemClickListener oncard){
        this.oncard=oncard;
    }

    public interface OnCardItemClickListener{
        void onClick(Card card, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;
        TextView tv_name;
        View v;
        public ViewHolder(View view) {
            super(view);
            v=view;
            iv_pic = view.findViewById(R.id.iv_pic);
            tv_name = view.findViewById(R.id.tv_name);
        }
    }
}
