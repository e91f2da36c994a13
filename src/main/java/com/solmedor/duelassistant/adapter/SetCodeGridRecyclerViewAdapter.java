/*
 * Lists SetCode entries in a grid, each with a name and, when the entry has a code, an icon loaded
 * by Glide from local storage. The adapter keeps the full list given at construction and a
 * separate display list. screeningSetCode rebuilds the display list by name substring and redraws.
 * Taps report the SetCode and its position in the filtered display list to an optional
 * OnSetCodeItemClickListener.
 */
package com.solmedor.duelassistant.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.solmedor.cardutils.bean.SetCode;
import com.solmedor.duelassistant.R;
import com.solmedor.duelassistant.utils.DAUtils;
import com.solmedor.duelassistant.utils.glide.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class SetCodeGridRecyclerViewAdapter extends RecyclerView.Adapter<SetCodeGridRecyclerViewAdapter.ViewHolder> {

    /**
     * Shared by every bind. Both Glide caches are bypassed, so each bind reads the file again. The
     * launcher icon shows while loading and on failure, and GlideRoundTransform(5) is applied to
     * the bitmap.
     */
    public static final RequestOptions setCodePicOption = RequestOptions
            .diskCacheStrategyOf(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .placeholder(R.drawable.ic_launcher)
            .error(R.drawable.ic_launcher)
            .transform(new GlideRoundTransform(5));

    private Context context;
    private List<SetCode> data;
    private List<SetCode> allData;
    private OnSetCodeItemClickListener onSetCode;

    /**
     * allData keeps the caller's full list as the filter source. data is a separate copy that the
     * grid shows, so filtering never changes the caller's list.
     */
    public SetCodeGridRecyclerViewAdapter(Context context, List<SetCode> data) {
        this.context = context;
        allData = data;
        this.data = new ArrayList<>();
        for (SetCode s : data) {
            this.data.add(s);
        }
    }

    /**
     * s must be non-null, since s.equals would throw a NullPointerException. An empty string
     * restores every entry in allData order. Otherwise String.contains keeps names that hold s as
     * a case-sensitive substring, so "ab" keeps "xaby" but not "AB".
     */
    public void screeningSetCode(String s) {
        data.clear();
        if (s.equals("")) {
            for (SetCode setCode : allData) {
                data.add(setCode);
            }
        } else {
            for (SetCode setCode : allData) {
                if (setCode.getSetCodeName().contains(s)) {
                    data.add(setCode);
                }
            }
        }
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        View v;
        ImageView iv_icon;
        TextView tv_name;

        public ViewHolder(View v) {
            super(v);
            this.v = v;
            iv_icon = v.findViewById(R.id.iv_icon);
            tv_name = v.findViewById(R.id.tv_name);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.setcode_grid_recycl_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final SetCode setCode = data.get(position);
        holder.tv_name.setText(setCode.getSetCodeName());
        // -1 marks an entry without a code, and its icon is set to GONE so the name takes the
        // space. Both branches set visibility because holders are recycled.
        if (setCode.getSetCode_10() != -1) {
            holder.iv_icon.setVisibility(View.VISIBLE);
            // The file name comes from Integer.toHexString, which is lowercase and unpadded; for
            // example, a code of 255 loads iv_setcode_0xff.jpg under DAUtils.PATH_SOLMEDOR.
            Glide.with(context)
                    .asBitmap()
                    .load(DAUtils.PATH_SOLMEDOR + "iv_setcode/iv_setcode_0x" + Integer.toHexString(data.get(position).getSetCode_10()) + ".jpg")
                    .apply(setCodePicOption)
                    .into(holder.iv_icon);
        } else {
            holder.iv_icon.setVisibility(View.GONE);
        }


        holder.v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSetCode != null) {
                    // position indexes the filtered data list, so it matches the index in allData
                    // only while no filter is active.
                    onSetCode.onClick(setCode, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so a filter that matches no names leaves the grid empty.
        return data.size();
    }

    public void setOnSetCodeItemClickListener(OnSetCodeItemClickListener listener) {
        onSetCode = listener;
    }


    public interface OnSetCodeItemClickListener {
        /**
         * 字码项目点击回调
         *
         * @param sc       对应数据
         * @param position 在列表上的位置
         */
        void onClick(SetCode sc, int position);
    }

}
