package com.c1350353627.kdr.widgets.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView shown inside a list row (a row's tag chips). It neither scrolls nor takes
 * touches, so a tap on it reaches the row and the row's click still fires.
 */
public class NestedRecyclerView extends RecyclerView {

    public NestedRecyclerView(Context context) {
        this(context, null);
    }

    public NestedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Keeps nested scrolling from reaching the enclosing scrolling parent.
        setNestedScrollingEnabled(false);
    }

    /**
     * Taking every event here keeps it from the chips; onTouchEvent then declines it, so it goes
     * back up to the row.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // keep touches from the chips too
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }
}
