package com.c1350353627.kdr.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An icon button that writes its contentDescription over its icon, so that a button whose icon is
 * a plain shape still says what it does.
 */
public class WordImageView extends AppCompatImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setShadowLayer(2, 0, 0, Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence word = getContentDescription();
        if (TextUtils.isEmpty(word)) {
            return;
        }
        // The smaller of half the height and 90% of the width per character: a 100×60 view with 4
        // characters gets min(30, 22.5) = 22.5.
        paint.setTextSize(Math.min(getHeight() * 0.5f, getWidth() * 0.9f / word.length()));
        // ascent is negative, so subtracting the mean of ascent and descent centres the glyphs
        // vertically.
        float baseline = getHeight() / 2f - (paint.ascent() + paint.descent()) / 2;
        canvas.drawText(word.toString(), getWidth() / 2f, baseline, paint);
    }
}
