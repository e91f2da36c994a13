/*
 * Lets a GridLayoutAnimationController animate a RecyclerView's children. When an adapter is set
 * and the layout manager is a GridLayoutManager, it fills each child's grid animation parameters
 * with the item count, span count, row count and the child's own row and column. In every other
 * case it falls back to the default ViewGroup behaviour.
 */
package com.solmedor.duelassistant.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

public class GridRecyclerView extends RecyclerView {

    public GridRecyclerView(Context context) {
        super(context);
    }

    public GridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Supplies grid animation parameters so a grid layout animation can be
     * used together with a GridLayoutManager.
     */
    @Override
    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        LayoutManager lm = getLayoutManager();
        // Without an adapter or with a non-grid layout manager, the grid fields could not be
        // worked out, so the default parameters are used.
        if (getAdapter() == null || !(lm instanceof GridLayoutManager)) {
            super.attachLayoutAnimationParameters(child, params, index, count);
            return;
        }
        // Reuses the parameters already attached to the child and creates them only the first
        // time, so repeated layouts do not allocate again.
        GridLayoutAnimationController.AnimationParameters glap =
                (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;
        if (glap == null) {
            glap = new GridLayoutAnimationController.AnimationParameters();
            params.layoutAnimationParameters = glap;
        }
        glap.count = count;
        glap.index = index;
        final int columns = ((GridLayoutManager) lm).getSpanCount();
        glap.columnsCount = columns;
        // A part row counts as a row, e.g. 7 items in 3 columns give 3 rows.
        final int rows = (count + columns - 1) / columns;
        glap.rowsCount = rows;

        // Positions are counted from the last item, so any part row comes first. For example, with
        // 7 items in 3 columns, index 0 gives inverted index 6, column 2 and row 0. Index 1 gives
        // inverted index 5, column 0 and row 1. Index 6 gives inverted index 0, column 2 and row
        // 2.
        final int invertedIndex = count - 1 - index;
        glap.column = columns - 1 - (invertedIndex % columns);
        glap.row = glap.rowsCount - 1 - invertedIndex / columns;
    }
}
