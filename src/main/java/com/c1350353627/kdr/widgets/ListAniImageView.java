package com.c1350353627.kdr.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The animated "live" marker of a list card. It plays its src when that is a frame animation
 * (an animation-list); without a src it plays its own pulsing dot. The animation runs while the
 * view is attached and pauses while it is hidden.
 */
public class ListAniImageView extends ImageView {

    private static final int FRAME_MS = 150;

    public ListAniImageView(Context context) {
        this(context, null);
    }

    public ListAniImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListAniImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The super constructor has already applied a src from XML, so the pulse only fills in a
        // missing one.
        if (getDrawable() == null) {
            setImageDrawable(pulse());
        }
    }

    /**
     * A blinking dot: frames of one circle whose opacity rises and falls.
     */
    private AnimationDrawable pulse() {
        AnimationDrawable animation = new AnimationDrawable();
        // 10dp rounded to px; e.g. density 3 gives 30 px.
        int size = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
        // Opacity falls from full and comes back up: 6 frames of 150 ms give a loop of 900 ms.
        int[] alphas = {255, 210, 160, 110, 160, 210};
        for (int alpha : alphas) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setSize(size, size);
            dot.setColor(Color.argb(alpha, 0xFF, 0x7F, 0x00));
            animation.addFrame(dot, FRAME_MS);
        }
        animation.setOneShot(false);
        return animation;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A drawable set after attach starts at once; one set before attach is started in
        // onAttachedToWindow.
        if (isAttachedToWindow()) {
            startAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        Drawable drawable = getDrawable();
        // Stopped on detach so a removed or recycled view does not keep scheduling frames.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
        super.onDetachedFromWindow();
    }

    private void startAnimation() {
        Drawable drawable = getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }
}
