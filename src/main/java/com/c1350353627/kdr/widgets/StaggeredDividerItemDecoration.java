package com.c1350353627.kdr.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Even gaps for a vertical StaggeredGridLayoutManager: the same spacing on the outer edges,
 * between the columns, above the first row and below every item. The spacing is given in dp.
 */
public class StaggeredDividerItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public StaggeredDividerItemDecoration(Context context, int spacingDp) {
        // Rounds dp to the nearest pixel: 5 dp at density 1.5 is 7.5, plus 0.5 gives 8.
        this.spacing = (int) (spacingDp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // No offsets for a view with no adapter position, or under another layout manager or
        // params; the casts below rely on these checks.
        if (position == RecyclerView.NO_POSITION
                || !(parent.getLayoutManager() instanceof StaggeredGridLayoutManager)
                || !(view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) parent.getLayoutManager();
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanCount = manager.getSpanCount();
        if (lp.isFullSpan()) {
            // A full-span item gets the full gap on both sides; only position 0 also gets one on
            // top.
            outRect.set(spacing, position == 0 ? spacing : 0, spacing, spacing);
            return;
        }
        int spanIndex = lp.getSpanIndex();
        // A span index below 0 (none assigned yet) is treated as the first column.
        if (spanIndex < 0) {
            spanIndex = 0;
        }
        // n+1 gaps of the same width shared by n columns
        int left = spacing - spanIndex * spacing / spanCount;
        int right = (spanIndex + 1) * spacing / spanCount;
        // The first spanCount positions are taken to fill the first row.
        int top = position < spanCount ? spacing : 0;
        outRect.set(left, top, right, spacing);
    }
}
