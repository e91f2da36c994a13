/*
 * Adapter for a pick list of ItemData shown either as icons or as text, with selected rows
 * highlighted. It runs in one of two modes fixed at construction. Multi-select keeps a list of
 * selected positions; single-select keeps one position, with -1 meaning none. A click first tells
 * the listener whether the item is becoming selected, then flips that item's state and redraws all
 * rows. clearSelect and sxAll reset the selection for the current mode.
 */
package com.solmedor.duelassistant.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.feihua.dialogutils.bean.ItemData;
import com.solmedor.duelassistant.R;

import java.util.ArrayList;
import java.util.List;

public class CardTypeSelectRecyclerViewAdapter extends RecyclerView.Adapter<CardTypeSelectRecyclerViewAdapter.ViewHolder> {
    private Context context;
    private List<ItemData> data;
    private OnCardTypeItemClickListener onCardType;
    /**
     * true means multi-select mode; only then does the constructor create selectList.
     */
    private boolean isSelect;
    /**
     * true shows only icons and false only text. The value is fixed per adapter, so a recycled
     * holder always has the same view hidden and needs no reset.
     */
    private boolean picOrText;
    private List<Integer> selectList;
    /**
     * Used only in single-select mode; -1 means nothing is selected.
     */
    private int selectPosition = -1;

    public CardTypeSelectRecyclerViewAdapter(Context context, List<ItemData> data, boolean isSelect, boolean picOrText) {
        this.context = context;
        this.data = data;
        this.isSelect = isSelect;
        this.picOrText = picOrText;
        if (isSelect) {
            selectList = new ArrayList<>();
        }
    }

    /**
     * Selections are positions in the old list, so they are cleared along with the data swap.
     */
    public void sxAll(List<ItemData> data) {
        this.data = data;
        clearSelect();
    }

    public void clearSelect() {
        if (isSelect) {
            selectList.clear();
        } else {
            selectPosition = -1;
        }
        this.notifyDataSetChanged();
    }

    /**
     * Single-select setter: sets the position directly and does not call the listener.
     */
    public void setSelect(int i) {
        selectPosition = i;
        this.notifyDataSetChanged();
    }

    /**
     * Uses the given list itself, so later clicks add to and remove from the caller's list.
     */
    public void setSelect(List<Integer> is) {
        this.selectList = is;
        this.notifyDataSetChanged();
    }

    public CardTypeSelectRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_grid_recycl_item, parent, false);
        return new CardTypeSelectRecyclerViewAdapter.ViewHolder(view);
    }

    public void onBindViewHolder(final CardTypeSelectRecyclerViewAdapter.ViewHolder holder, final int position) {
        final ItemData itemData = data.get(position);
        if (picOrText) {
            holder.tv_name.setVisibility(View.GONE);
            holder.iv_pic.setImageResource(itemData.getIcon());
        } else {
            holder.iv_pic.setVisibility(View.GONE);
            holder.tv_name.setText(itemData.getName());
        }
        // Both branches set a background because a recycled holder may still show another row's
        // highlight.
        if (isSelect) {
            if (conSelect(position)) {
                holder.v.setBackgroundColor(context.getResources().getColor(R.color.colorDivider));
            } else {
                holder.v.setBackgroundResource(R.drawable.dianji_background);
            }
        } else {
            if (position == selectPosition) {
                holder.v.setBackgroundColor(context.getResources().getColor(R.color.colorDivider));
            } else {
                holder.v.setBackgroundResource(R.drawable.dianji_background);
            }
        }
        holder.v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCardType != null) {
                    // The state is read before it is toggled below, so isCheck reports the new
                    // state: clicking an unselected item reports true, and clicking a selected one
                    // reports false.
                    boolean selectState = false;
                    if (isSelect) {
                        for (Integer i : selectList) {
                            // position is an int, so the Integer is unboxed and the values are
                            // compared.
                            if (i == position) {
                                selectState = true;
                                break;
                            }
                        }
                        onCardType.onClick(itemData, position, !selectState);
                    } else {
                        onCardType.onClick(itemData, position, position != selectPosition);
                    }
                }
                // The toggle runs after the listener call. In single mode, clicking item 3 while
                // item 1 is selected moves selectPosition from 1 to 3, and clicking 3 again sets
                // it to -1.
                if (isSelect) {
                    if (conSelect(position)) {
                        removeSelect(position);
                    } else {
                        selectList.add(position);
                    }
                } else {
                    if (position == selectPosition) {
                        selectPosition = -1;
                    } else {
                        selectPosition = position;
                    }
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnCardTypeItemClickListener(OnCardTypeItemClickListener onCardType) {
        this.onCardType = onCardType;
    }


    /**
     * Walks by index because selectList.remove(int) removes by index, not by value; with [5, 2],
     * removing position 2 must call remove(1). Clicks never add a position that is already
     * present, so removing the first match clears it.
     */
    private void removeSelect(int select){
        for(int i=0;i<selectList.size();i++){
            if (selectList.get(i) == select) {
                selectList.remove(i);
                break;
            }
        }
    }

    private boolean conSelect(int select) {
        for (Integer s : selectList) {
            if (s == select) {
                return true;
            }
        }
        return false;
    }

    public List<ItemData> getData() {
        return data;
    }

    public interface OnCardTypeItemClickListener {
        void onClick(ItemData itemData, int position, boolean isCheck);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;
        TextView tv_name;
        View v;

        public ViewHolder(View view) {
            super(view);
            v = view;
            iv_pic = view.findViewById(R.id.iv_pic);
            tv_name = view.findViewById(R.id.tv_name);
        }
    }
}
