/*
 * Drives a nine-cell grid of arrow toggles in a RecyclerView, each cell sized to a third of a
 * given width, with the centre cell (position 4) hidden and not clickable. The state is a list of
 * Booleans plus a running count of true entries. The list is filled either from a code string via
 * CardMessage.getLinkList or taken directly from the caller. Binding picks an on or off drawable
 * for each position. A tap flips that position, adjusts the count, reports the count and the live
 * list to the OnLinkListener, and rebinds every cell; sxLink reloads the state from a new code and
 * recounts.
 */
package com.solmedor.duelassistant.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solmedor.cardutils.util.CardMessage;
import com.solmedor.duelassistant.R;
import com.solmedor.duelassistant.base.OnLinkListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 连接箭头的九宫格适配器，点击切换各方向箭头的选中状态，中心位置不显示
 */
public class LinkRecyclerViewAdapter extends RecyclerView.Adapter<LinkRecyclerViewAdapter.ViewHolder> {

    /**
     * Optional; while it is null, taps still toggle the state but nobody is told.
     */
    private OnLinkListener linkListener;
    private Context context;
    /**
     * 数据列表，存储9个位置的点击Bool数
     */
    private List<Boolean> data;
    /**
     * 激活的箭头数量
     */
    private int linkNum = 0;
    /**
     * Side length in pixels of one square cell; both constructors store a third of the width
     * passed in.
     */
    private int width;

    /**
     * Copies the parsed link list into the adapter's own list, then counts its true entries to
     * seed linkNum from its initial 0.
     */
    public LinkRecyclerViewAdapter(Context context, String linkCode, int width) {
        this.context = context;
        data = new ArrayList<Boolean>();
        this.width = width / 3;
        setLink(CardMessage.getLinkList(linkCode));
        for (Boolean l : data) {
            if (l) {
                linkNum++;
            }
        }
    }

    /**
     * Keeps the caller's list itself rather than a copy, so every tap writes into it through
     * data.set and the caller sees each toggle.
     */
    public LinkRecyclerViewAdapter(Context context, List<Boolean> data, int width) {
        this.context = context;
        this.data = data;
        this.width = width / 3;
        for (Boolean l : data) {
            if (l) {
                linkNum++;
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView link_iv;
        View v;

        public ViewHolder(View v) {
            super(v);
            this.v = v;
            link_iv = v.findViewById(R.id.link_iv);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.link_recycl_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // ViewHolders are recycled, so visibility is set in both branches; otherwise a holder last
        // bound at the centre could stay invisible at another position.
        if (position == 4) {
            holder.v.setVisibility(View.INVISIBLE);
        } else {
            holder.v.setVisibility(View.VISIBLE);
        }
        // Forces a square cell; for example, a width of 300 passed to the constructor gives 100 by
        // 100 cells, three to a row.
        ViewGroup.LayoutParams params = holder.v.getLayoutParams();
        params.width = width;
        params.height = width;
        holder.v.setLayoutParams(params);
        // Each outer position maps to one arrow direction, using the _1 drawable for true and the
        // _0 drawable for false; position 4 has no case and keeps whatever image the holder had,
        // which is hidden anyway.
        switch (position) {
            case 0:
                if (data.get(position)) {
                    holder.link_iv.setImageResource(R.drawable.link_left_top_1);
                } else {
                    holder.link_iv.setImageResource(R.drawable.link_left_top_0);
                }
                break;
            case 1:
                if (data.get(position)) {
                    holder.link_iv.setImageResource(R.drawable.link_top_1);
                } else {
                    holder.link_iv.setImageResource(R.drawable.link_top_0);
                }
                break;
            case 2:
                if (data.get(position)) {
                    holder.link_iv.setImageResource(R.drawable.link_right_top_1);
                } else {
                    holder.link_iv.setImageResource(R.drawable.link_right_top_0);
                }
                break;
            case 3:
                if (data.get(position)) {
                    holder.link_iv.setImageResource(R.drawable.link_left_1);
                } else {
                    holder.link_iv.setImageResource(R.drawable.link_left_0);
                }
                break;
            case 5:
                if (data.get(position)) {
                    holder.link_iv.setImageResource(R.drawable.link_right_1);
                } else {
                    holder.link_iv.setImageResource(R.drawable.link_right_0);
                }
                break;
            case 6:
                if (data.get(position)) {
                    holder.link_iv.setImageResource(R.drawable.link_left_bottom_1);
                } else {
                    holder.link_iv.setImageResource(R.drawable.link_left_bottom_0);
                }
                break;
            case 7:
                if (data.get(position)) {
                    holder.link_iv.setImageResource(R.drawable.link_bottom_1);
                } else {
                    holder.link_iv.setImageResource(R.drawable.link_bottom_0);
                }
                break;
            case 8:
                if (data.get(position)) {
                    holder.link_iv.setImageResource(R.drawable.link_right_bottom_1);
                } else {
                    holder.link_iv.setImageResource(R.drawable.link_right_bottom_0);
                }
                break;
        }
        holder.v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position != 4) {//中心位置不可点击
                    // Example: with three arrows on, tapping an off cell sets its entry to true
                    // and raises linkNum to 4; tapping it again takes it back to 3.
                    boolean l = !data.get(position);
                    data.set(position, l);
                    if (l) {
                        linkNum++;
                    } else {
                        linkNum--;
                    }
                    if (linkListener != null) {
                        // The listener receives the adapter's live list, not a snapshot, so later
                        // taps change what it holds.
                        linkListener.onLink(linkNum, data);
                    }
                    // Rebinds every cell so the tapped arrow shows the drawable for its new value.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Returns the live list; edits made through it show on the next bind, but linkNum is not
     * recounted.
     */
    public List<Boolean> getData() {
        return data;
    }

    public void setLinkListener(OnLinkListener listener) {
        linkListener = listener;
    }

    /**
     * Clears first, so the list holds only the parsed entries; linkNum is left alone, and callers
     * recount it afterwards.
     */
    private void setLink(List<Boolean> link) {
        data.clear();
        for (boolean l : link) {
            data.add(l);
        }
    }

    /**
     * Resets linkNum before counting so it matches the new code instead of adding to the old
     * count; the listener is not called here. If the adapter was built with the caller's list,
     * that list is cleared and refilled.
     */
    public void sxLink(String code) {
        data.clear();
        linkNum = 0;
        setLink(CardMessage.getLinkList(code));
        for (Boolean l : data) {
            if (l) {
                linkNum++;
            }
        }
        notifyDataSetChanged();
    }

}
