/*
 * RecyclerView adapter that lists cards with a picture, name, id and an attack/defence row. The
 * caller owns the data list: add, remove and removeAll change that same list and redraw
 * everything, getData hands it back, and sxAll swaps in another one. A scroll flag lets the caller
 * skip picture loading while scrolling and show a placeholder instead.
 */
package com.solmedor.duelassistant.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmedor.cardutils.bean.Card;
import com.solmedor.duelassistant.R;
import com.solmedor.duelassistant.utils.CardPicUtil;

import java.io.IOException;
import java.util.List;

public class CardListRecyclerViewAdapter extends RecyclerView.Adapter<CardListRecyclerViewAdapter.ViewHolder> {
    private Context context;
    private List<Card> data;
    private OnCardItemClickListener oncard;
    /**
     * When true, bound rows get only the placeholder image; when false, real pictures load.
     */
    private boolean scrollState;

    public CardListRecyclerViewAdapter(Context context, List<Card> data) {
        this.context = context;
        this.data = data;
        scrollState = false;
    }

    public void setOnCardItemClickListener(OnCardItemClickListener oncard) {
        this.oncard = oncard;
    }

    /**
     * Removes by index from the shared list; an index out of range throws from List.remove.
     */
    public void remove(int i) {
        data.remove(i);
        notifyDataSetChanged();
    }

    public List<Card> getData() {
        return data;
    }

    public void add(Card i) {
        data.add(i);
        notifyDataSetChanged();
    }

    public void removeAll() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Does not redraw. Rows bound while the flag was true keep the placeholder until they are
     * rebound, for example by a later notifyDataSetChanged.
     */
    public void setScrollState(boolean scrollState) {
        this.scrollState = scrollState;
    }

    public void sxAll(List<Card> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public CardListRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_list_recycl_item, parent, false);
        return new CardListRecyclerViewAdapter.ViewHolder(view);
    }

    public void onBindViewHolder(final CardListRecyclerViewAdapter.ViewHolder holder, int position) {
        final Card card = data.get(position);
        holder.tv_name.setText(card.getName());
        holder.tv_id.setText(card.getId());
        // Cards whose attack is "N/A" hide the whole attack/defence row. The else branch sets it
        // visible again because a recycled holder may still have it hidden.
        if (card.getAtk().equals("N/A")) {
            holder.card_lin.setVisibility(View.GONE);
        } else {
            holder.card_lin.setVisibility(View.VISIBLE);
            holder.tv_atk.setText(card.getAtk());
            holder.tv_def.setText(card.getDef());
        }
        // Skipping CardPicUtil while scrolling avoids loading a picture for every row that passes
        // by.
        if(!scrollState){
            try {
                CardPicUtil.setCardPic(context, holder.iv_pic, card.getId());
            } catch (IOException e) {
                holder.iv_pic.setImageResource(R.drawable.unknown);
            }
        }else {
            holder.iv_pic.setImageResource(R.drawable.unknown);
        }
        // The card and position are captured at bind time. Every mutator calls
        // notifyDataSetChanged, so rows are rebound with current positions before a click can use
        // stale ones.
        holder.v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (oncard != null) {
                    oncard.onClick(card, position);
                }
            }
        });
    }


    public int getItemCount() {
        return data.size();
    }

    public interface OnCardItemClickListener {
        void onClick(Card card, int position);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_id;
        TextView tv_atk;
        TextView tv_def;
        LinearLayout card_lin;
        public ImageView iv_pic;
        View v;

        public ViewHolder(View view) {
            super(view);
            v = view;
            tv_name = view.findViewById(R.id.tv_name);
            tv_atk = view.findViewById(R.id.tv_atk);
            tv_def = view.findViewById(R.id.tv_def);
            tv_id = view.findViewById(R.id.tv_id);
            iv_pic = view.findViewById(R.id.iv_pic);
            card_lin = view.findViewById(R.id.card_lin);
        }
    }
}
