/*
 * Measures a vertical grid by measuring every adapter item once and summing the row heights, so
 * the RecyclerView wraps all its content rather than scrolling. Rows come from the span lookup, so
 * cells spanning several columns are grouped correctly. Each row is as tall as its tallest cell,
 * including decoration insets and margins. Other measure cases fall back to GridLayoutManager.
 */
package com.c1350353627.kdr.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical GridLayoutManager whose RecyclerView, when its height is not fixed, is measured to
 * the full height of all its rows, so a grid inside a scrolling form shows every cell.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    /**
     * Reused for each child's decoration insets, so measuring allocates no Rect per item.
     */
    private final Rect insets = new Rect();

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Turning auto-measure off makes RecyclerView call the onMeasure override below instead of
        // measuring through a layout pass.
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        // An exact height, horizontal orientation or an unbounded width leaves nothing to compute
        // here, so the grid measures as usual.
        if (getOrientation() != VERTICAL || heightMode == View.MeasureSpec.EXACTLY
                || View.MeasureSpec.getMode(widthSpec) == View.MeasureSpec.UNSPECIFIED) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        int width = View.MeasureSpec.getSize(widthSpec);
        int spanCount = getSpanCount();
        int usable = width - getPaddingLeft() - getPaddingRight();
        SpanSizeLookup lookup = getSpanSizeLookup();

        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        int currentRow = -1;
        int count = state.getItemCount();
        for (int i = 0; i < count; i++) {
            int row = lookup.getSpanGroupIndex(i, spanCount);
            if (row != currentRow) {
                // A new row begins, so the finished row's height is added; for the first item that
                // is the initial 0.
                height += rowHeight;
                rowHeight = 0;
                currentRow = row;
            }
            View view = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            calculateItemDecorationsForChild(view, insets);
            // Splits the content width by integer division: with 1000 px usable, 3 spans and a
            // span size of 2, the cell is 2000/3 = 666 px.
            int cellWidth = usable * lookup.getSpanSize(i) / spanCount;
            int childWidthSpec = getChildMeasureSpec(cellWidth, View.MeasureSpec.EXACTLY,
                    insets.left + insets.right + lp.leftMargin + lp.rightMargin, lp.width, false);
            // The height is unconstrained, so each cell reports its natural height.
            int childHeightSpec = getChildMeasureSpec(0, View.MeasureSpec.UNSPECIFIED,
                    insets.top + insets.bottom + lp.topMargin + lp.bottomMargin, lp.height, true);
            view.measure(childWidthSpec, childHeightSpec);
            int h = view.getMeasuredHeight() + insets.top + insets.bottom + lp.topMargin + lp.bottomMargin;
            rowHeight = Math.max(rowHeight, h);
            // Each measured view goes back to the recycler so the layout pass can reuse it.
            recycler.recycleView(view);
        }
        // Adds the last row, which no later row change accounted for.
        height += rowHeight;
        if (heightMode == View.MeasureSpec.AT_MOST) {
            // AT_MOST caps the total at the parent's limit; UNSPECIFIED keeps the full sum.
            height = Math.min(height, View.MeasureSpec.getSize(heightSpec));
        }
        setMeasuredDimension(width, height);
    }
}
