package com.c1350353627.kdr.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps between the cells of a vertical GridLayoutManager: a horizontal gap between columns and a
 * vertical gap between rows, none on the outer edges. Columns keep equal widths. The span count
 * comes from the grid's layout manager. With a non-zero colour the gaps are painted.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpace;
    private int verticalSpace;
    private Paint paint;
    private final Rect bounds = new Rect();

    /**
     * The same gap between columns and between rows, not painted.
     */
    public GridDividerItemDecoration(int space) {
        this(space, space, 0);
    }

    /**
     * @param horizontalSpace gap between columns, px
     * @param verticalSpace   gap between rows, px
     * @param color           colour of the gaps; 0 leaves them transparent
     */
    public GridDividerItemDecoration(int horizontalSpace, int verticalSpace, int color) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        // Colour 0 leaves paint null, so onDraw paints nothing.
        if (color != 0) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items without an adapter position, or any non-grid layout manager, get no offsets.
        if (position == RecyclerView.NO_POSITION || !(parent.getLayoutManager() instanceof GridLayoutManager)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
        int spanCount = manager.getSpanCount();
        GridLayoutManager.SpanSizeLookup lookup = manager.getSpanSizeLookup();
        int spanIndex = lookup.getSpanIndex(position, spanCount);
        int spanSize = lookup.getSpanSize(position);
        int row = lookup.getSpanGroupIndex(position, spanCount);

        // Each column gives up the same total width, so the cells stay equal.
        int left = spanIndex * horizontalSpace / spanCount;
        // E.g. 3 columns and space 30 give lefts 0, 10, 20 and rights 20, 10, 0: every cell gives
        // up 20, and each gap is 30.
        int right = horizontalSpace - (spanIndex + spanSize) * horizontalSpace / spanCount;
        // Only rows after the first get a top gap, so there is none above the first row or below
        // the last.
        int top = row > 0 ? verticalSpace : 0;
        outRect.set(left, top, right, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (paint == null || parent.getLayoutManager() == null) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Both these bounds and the cell rect below include margins, so the four strips cover
            // only this decoration's offsets.
            manager.getDecoratedBoundsWithMargins(child, bounds);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - lp.leftMargin;
            int top = child.getTop() - lp.topMargin;
            int right = child.getRight() + lp.rightMargin;
            int bottom = child.getBottom() + lp.bottomMargin;
            // Translation is added so the painted gaps follow their cells during item animations.
            float tx = child.getTranslationX();
            float ty = child.getTranslationY();
            // the four strips between the cell and its decorated bounds
            c.drawRect(bounds.left + tx, bounds.top + ty, bounds.right + tx, top + ty, paint);
            c.drawRect(bounds.left + tx, bottom + ty, bounds.right + tx, bounds.bottom + ty, paint);
            c.drawRect(bounds.left + tx, top + ty, left + tx, bottom + ty, paint);
            c.drawRect(right + tx, top + ty, bounds.right + tx, bottom + ty, paint);
        }
    }
}
