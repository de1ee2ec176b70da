/*
 * Reserves a strip above each list item whose brand initial differs from the previous item's, then
 * paints the strip and the initial in the space that offset leaves. Offsets and drawing use the
 * same section test on adapter positions, so the list passed in must match the adapter's item
 * order.
 */
package com.c1350353627.kdr.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.model.Brand;

import java.util.List;

/**
 * Section headers for a vertical brand list: above the first item of every run of equal
 * brand_initial it reserves a strip and draws the initial in it. It reads the caller's list each
 * time, so later insertions into that list get their headers too.
 */
public class SectionItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Held by reference and indexed by adapter position.
     */
    private List<Brand> data;
    private Paint bgPaint;
    private Paint textPaint;
    private int sectionHeight;
    private int textPaddingLeft;

    public SectionItemDecoration(Context context, List<Brand> data) {
        this.data = data;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Sets a 30 dp strip height and a 15 dp text inset, rounded to the nearest pixel: at
        // density 3, 30*3+0.5 = 90.5 truncates to 90 px.
        sectionHeight = (int) (30 * dm.density + 0.5f);
        textPaddingLeft = (int) (15 * dm.density + 0.5f);

        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(Color.parseColor("#F5F6F9"));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm));
    }

    /**
     * Returns null for a missing list, an out-of-range position or a null entry, so callers need
     * no bounds checks.
     */
    private String initialAt(int position) {
        if (data == null || position < 0 || position >= data.size() || data.get(position) == null) {
            return null;
        }
        return data.get(position).getBrand_initial();
    }

    /**
     * Whether the item at this position starts a section.
     */
    private boolean isSectionStart(int position) {
        String initial = initialAt(position);
        // Items without an initial never get a header.
        if (TextUtils.isEmpty(initial)) {
            return false;
        }
        // Initials A, A, B give headers at positions 0 and 2 only, and an item whose predecessor
        // has no initial always starts a section.
        return position == 0 || !TextUtils.equals(initial, initialAt(position - 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && isSectionStart(position)) {
            // Only the top offset is set, which pushes the item down by one strip height.
            outRect.set(0, sectionHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !isSectionStart(position)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip ends at the child's outer top edge and includes translationY, so it moves
            // with animated items.
            float bottom = child.getTop() - lp.topMargin + child.getTranslationY();
            float top = bottom - sectionHeight;
            c.drawRect(left, top, right, bottom, bgPaint);
            // Centres the text vertically with font metrics: for a 90 px strip, top of -84 and
            // bottom of 22, the baseline is top + (90 - 22 + 84)/2 = top + 76.
            float baseline = top + (sectionHeight - fm.bottom - fm.top) / 2f;
            // isSectionStart has already ruled out an empty initial, so the drawn text is never
            // null.
            c.drawText(initialAt(position), left + textPaddingLeft, baseline, textPaint);
        }
    }
}
