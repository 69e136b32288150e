/*
 * Draws an animated ripple: while the animator runs, each frame draws three rings that grow from
 * the centre to the smaller half-side of the view and fade out as they grow. A single repeating
 * ValueAnimator drives progress from 0 to 1, and onDraw derives every ring's radius and alpha from
 * it. Drawing happens only while the animator exists.
 */
package com.midevik.app.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.midevik.app.R;

/**
 * Circles that grow from the centre and fade out, one after another, while a match is sought.
 * start() sets them going, stop() ends them and clears the view.
 */
public class RippleView extends View {

    private static final int RIPPLE_COUNT = 3;
    /**
     * Time for one ring to grow from the centre to full size, in milliseconds.
     */
    private static final long DURATION = 3000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float progress;

    public RippleView(Context context) {
        super(context);
        paint.setColor(ContextCompat.getColor(context, R.color.color_ffc107));
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.color_ffc107));
    }

    public void start() {
        // A second start while one is already running does nothing.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // With the animator gone, this redraw leaves the view empty.
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach ends the repeating animation once the view has left the window.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null) {
            return;
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float maxRadius = Math.min(cx, cy);
        int alpha = paint.getAlpha();
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // Each circle is a fixed part of a cycle behind the one before it.
            float f = (progress + (float) i / RIPPLE_COUNT) % 1f;
            // The rings fade as they grow and are clear at full size.
            paint.setAlpha((int) (alpha * (1 - f)));
            canvas.drawCircle(cx, cy, maxRadius * f, paint);
        }
        // The paint's alpha is restored so that the next frame fades from the same base value.
        paint.setAlpha(alpha);
    }
}
