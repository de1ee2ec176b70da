package com.c1350353627.kdr.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider for a linear list: a gap of the given size after every item, below it in a vertical
 * list and to its right in a horizontal one. With a colour the gap is painted, otherwise it stays
 * transparent.
 */
public class LinearDividerItemDecoration extends RecyclerView.ItemDecoration {

    private int orientation;
    private int size;
    private Paint paint;

    /**
     * @param orientation LinearLayoutManager.VERTICAL or HORIZONTAL
     * @param size        the gap in px
     */
    public LinearDividerItemDecoration(Context context, int orientation, int size) {
        this.orientation = orientation;
        this.size = size;
    }

    public LinearDividerItemDecoration(Context context, int orientation, int size, int color) {
        this(context, orientation, size);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            // Every item gets the gap, the last included, so one gap also trails the list.
            outRect.set(0, 0, size, 0);
        } else {
            outRect.set(0, 0, 0, size);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Without a colour, or with no gap, nothing is painted; the offsets still apply.
        if (paint == null || size <= 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            float tx = child.getTranslationX();
            float ty = child.getTranslationY();
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // The strip starts at the right edge of the child's margin and follows its
                // animation translation.
                float left = child.getRight() + lp.rightMargin + tx;
                c.drawRect(left, child.getTop() - lp.topMargin + ty, left + size,
                        child.getBottom() + lp.bottomMargin + ty, paint);
            } else {
                float top = child.getBottom() + lp.bottomMargin + ty;
                // Vertical dividers span the list's padded width and ignore the child's horizontal
                // margins and translation.
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + size, paint);
            }
        }
    }
}
