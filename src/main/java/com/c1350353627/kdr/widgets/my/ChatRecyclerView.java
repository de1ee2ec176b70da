package com.c1350353627.kdr.widgets.my;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The chat list. A tap that lands on no message (empty space between or below the messages) is
 * reported to the empty-space listener; drags and flings are not.
 */
public class ChatRecyclerView extends RecyclerView {

    private OnEmptySpaceClickListener emptySpaceClickListener;
    private GestureDetector gestureDetector;

    public ChatRecyclerView(Context context) {
        this(context, null);
    }

    public ChatRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // onSingleTapUp fires only for a tap without a drag, so scrolls and flings are never
        // reported.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // findChildViewUnder is null only where no message lies under the tap, so taps on
                // messages are not reported.
                if (emptySpaceClickListener != null && findChildViewUnder(e.getX(), e.getY()) == null) {
                    emptySpaceClickListener.onClick();
                }
                // dispatchTouchEvent ignores the detector's result; the return value changes
                // nothing.
                return false;
            }
        });
    }

    public void setEmptySpaceClickListener(OnEmptySpaceClickListener listener) {
        this.emptySpaceClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Seen here before any child or the scroller can take the event.
        gestureDetector.onTouchEvent(ev);
        // The detector only watches; every event is still passed on, so scrolling and child clicks
        // work as before.
        return super.dispatchTouchEvent(ev);
    }

    public interface OnEmptySpaceClickListener {
        void onClick();
    }
}
