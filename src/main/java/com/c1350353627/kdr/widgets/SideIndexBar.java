/*
 * Draws a column of index labels, each slot at most 18 dp tall and shrunk to fit, centred in the
 * height left after padding and the navigation bar. Drawing and touch handling both use itemHeight
 * and itemsTop, so a touch's Y maps to the same slot its label is drawn in. touchedIndex holds the
 * highlighted label and changes only when the finger enters another slot, so the overlay and
 * listener update once per change rather than per move event.
 */
package com.c1350353627.kdr.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A vertical index bar (A, B, C...). Touching or dragging over it reports the item under the
 * finger to the listener and shows it in the overlay TextView, which is hidden on release.
 */
public class SideIndexBar extends View {

    /**
     * Never null, because setIndexItems replaces null with an empty array.
     */
    private String[] indexItems = new String[0];
    private int navigationBarHeight;
    private TextView overlayTextView;
    private OnIndexTouchedChangedListener onIndexChangedListener;

    private Paint paint;
    private int textColor = Color.parseColor("#666666");
    private int touchedTextColor = Color.parseColor("#FF7F00");
    private float maxItemHeight;
    /**
     * -1 means no label is touched or highlighted.
     */
    private int touchedIndex = -1;

    public SideIndexBar(Context context) {
        this(context, null);
    }

    public SideIndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, dm));
        paint.setTextAlign(Paint.Align.CENTER);
        // Caps a slot's height so short lists are not stretched over the whole bar.
        maxItemHeight = 18 * dm.density;
    }

    /**
     * Height hidden behind the navigation bar at the bottom; the items are fitted above it.
     */
    public void setNavigationBarHeight(int height) {
        this.navigationBarHeight = height;
        // Redraws so the labels centre again above the new bottom inset.
        invalidate();
    }

    public SideIndexBar setOverlayTextView(TextView overlay) {
        this.overlayTextView = overlay;
        // Returns this so the setters can be chained.
        return this;
    }

    public void setOnIndexChangedListener(OnIndexTouchedChangedListener listener) {
        this.onIndexChangedListener = listener;
    }

    public void setIndexItems(String[] items) {
        this.indexItems = items == null ? new String[0] : items;
        // The old index may not exist in the new array, so the highlight is cleared.
        touchedIndex = -1;
        invalidate();
    }

    private float itemHeight() {
        if (indexItems.length == 0) {
            return 0;
        }
        float available = getHeight() - getPaddingTop() - getPaddingBottom() - navigationBarHeight;
        // Each slot gets an equal share of the free height, capped at maxItemHeight and never
        // negative: at density 3 the cap is 54 px, so 1000 px for 26 items gives about 38.5 px,
        // while 10 items are capped at 54.
        return Math.max(0, Math.min(maxItemHeight, available / indexItems.length));
    }

    /**
     * Top of the first item: the items are centred in the space above the navigation bar.
     */
    private float itemsTop() {
        float available = getHeight() - getPaddingTop() - getPaddingBottom() - navigationBarHeight;
        // Splits the leftover height evenly above and below the labels: 1000 px free and 10 slots
        // of 54 px leave 460 px, so the first slot starts 230 px below the top padding.
        return getPaddingTop() + (available - itemHeight() * indexItems.length) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        // Nothing is drawn when there are no items or no free height.
        if (itemHeight <= 0) {
            return;
        }
        float top = itemsTop();
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < indexItems.length; i++) {
            paint.setColor(i == touchedIndex ? touchedTextColor : textColor);
            // Centres each label vertically in its slot using the font's top and bottom metrics.
            float baseline = top + itemHeight * i + (itemHeight - fm.bottom - fm.top) / 2f;
            canvas.drawText(indexItems[i], x, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float itemHeight = itemHeight();
        if (itemHeight <= 0) {
            // With no slots, touches go to the default View handling.
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Touches outside the labels give out-of-range indices and are clamped to the
                // first or last item: with the top at 230 and 54 px slots, y = 50 gives -3.3,
                // which truncates to -3 and clamps to 0.
                int index = (int) ((event.getY() - itemsTop()) / itemHeight);
                index = Math.max(0, Math.min(indexItems.length - 1, index));
                // Acts only on a change of slot, so dragging within one label doesn't repeat the
                // callback.
                if (index != touchedIndex) {
                    touchedIndex = index;
                    if (overlayTextView != null) {
                        overlayTextView.setVisibility(VISIBLE);
                        overlayTextView.setText(indexItems[index]);
                    }
                    if (onIndexChangedListener != null) {
                        onIndexChangedListener.onIndexChanged(indexItems[index], index);
                    }
                    invalidate();
                }
                // Consuming DOWN keeps the following MOVE and UP events coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedIndex = -1;
                if (overlayTextView != null) {
                    overlayTextView.setVisibility(GONE);
                }
                invalidate();
                // performClick runs for a release only, not for a cancelled gesture.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
        }
        // Other actions are consumed as well.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public interface OnIndexTouchedChangedListener {
        /**
         * Receives the label text and its index in the items array.
         */
        void onIndexChanged(String index, int position);
    }
}
