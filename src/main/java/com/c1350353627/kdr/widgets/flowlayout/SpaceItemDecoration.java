package com.c1350353627.kdr.widgets.flowlayout;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The same space on every side of every item (the gap between two chips is twice the space).
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The outer edges get the space too: with 4 px, 4 px at the edges and 8 px between chips.
        outRect.set(space, space, space, space);
    }
}
