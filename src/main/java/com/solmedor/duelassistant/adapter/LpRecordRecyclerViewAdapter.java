/*
 * Shows a history of life-point records in a RecyclerView, one row per LpRecord with the resulting
 * LP and a coloured label for the change. onBindViewHolder formats the label from the record's
 * type. Each row's withdraw icon forwards its position and record to an optional
 * OnWithdrawListener. sx swaps in a new list and redraws; the adapter keeps the list it is given
 * instead of copying it.
 */
package com.solmedor.duelassistant.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmedor.duelassistant.R;
import com.solmedor.duelassistant.bean.LpRecord;
import com.solmedor.duelassistant.utils.DAUtils;

import java.util.List;

public class LpRecordRecyclerViewAdapter extends RecyclerView.Adapter<LpRecordRecyclerViewAdapter.ViewHolder> {

    private List<LpRecord> data;
    private Context context;
    private OnWithdrawListener onWithdrawListener;

    public LpRecordRecyclerViewAdapter(Context context, List<LpRecord> data) {
        this.data = data;
        this.context = context;
    }

    /**
     * 更新LP数据源
     *
     * @param l 新的LP记录列表
     */
    public void sx(List<LpRecord> l) {
        // Only the reference changes, so later edits the caller makes to l appear after the next
        // notify.
        data = l;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_record_recycl_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final LpRecord lr = data.get(position);
        // Appending "" turns the number into text; an int passed straight to setText would be read
        // as a string resource id.
        holder.tv_lp.setText(lr.getLastLp() + "");
        int color = 0;
        String cost = "" + lr.getCost();
        // Type 0 gives a green "+cost", type 1 a red "-cost", type 2 "支付" followed by the cost in
        // the divider colour, and type 3 the fixed label 初始生命 with the cost dropped. For example,
        // type 1 with cost 500 shows a red "-500". Any other type leaves the bare cost with color
        // 0, which as an ARGB value is fully transparent.
        switch (lr.getType()) {
            case 0:
                cost = "+" + cost;
                color = context.getResources().getColor(R.color.green);
                break;
            case 1:
                cost = "-" + cost;
                color = context.getResources().getColor(R.color.red);
                break;
            case 2:
                cost = "支付" + cost;
                color = context.getResources().getColor(R.color.colorDivider);
                break;
            case 3:
                cost = "初始生命";
                color = context.getResources().getColor(R.color.colorDivider);
                break;
        }
        holder.tv_cost.setTextColor(color);
        holder.tv_cost.setText(cost);

        // A long press calls DAUtils.show with a hint and returns false, so the long press is not
        // reported as consumed.
        holder.iv_withdraw.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DAUtils.show("撤回到当前LP");
                return false;
            }
        });
        holder.iv_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the index in data at bind time; it is passed along with the record
                // so the listener can act on that row.
                if (onWithdrawListener != null) {
                    onWithdrawListener.onWithdraw(position, lr);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnWithdrawListener(OnWithdrawListener listener) {
        onWithdrawListener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_lp;
        TextView tv_cost;
        ImageView iv_withdraw;

        public ViewHolder(View view) {
            super(view);
            tv_lp = view.findViewById(R.id.tv_lp);
            tv_cost = view.findViewById(R.id.tv_cost);
            iv_withdraw = view.findViewById(R.id.iv_withdraw);
        }
    }

    public interface OnWithdrawListener {
        /**
         * 撤回LP回调
         * @param position 行数
         * @param lpRecord 对应数据
         */
        void onWithdraw(int position, LpRecord lpRecord);
    }

}
