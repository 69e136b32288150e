package com.midevik.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.midevik.app.R;

import java.util.Random;

/**
 * Flowers falling down the screen. The caller sizes it with setWH, loads the picture with
 * loadFlower, places the flowers with addRect, then calls inva on every frame to move them;
 * recly frees the picture.
 */
public class FlowerView extends View {

    private static final int FLOWER_COUNT = 30;
    private static final int FLOWER_DP = 18;

    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int width, height;
    private float density = 1;
    private Bitmap flower;
    // Per flower: position, fall speed and sideways drift, in pixels per frame.
    private float[] x = new float[0], y = new float[0], speed = new float[0], drift = new float[0];

    public FlowerView(Context context) {
        super(context);
    }

    public FlowerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWH(int width, int height, float density) {
        this.width = width;
        this.height = height;
        this.density = density;
    }

    /**
     * Draws the flower shape into a bitmap once, so each frame only copies it.
     */
    public void loadFlower() {
        recly();
        int size = Math.max(1, (int) (FLOWER_DP * density));
        flower = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.widget_flower);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(new Canvas(flower));
    }

    /**
     * Places the flowers at random heights above and on the screen.
     */
    public void addRect() {
        x = new float[FLOWER_COUNT];
        y = new float[FLOWER_COUNT];
        speed = new float[FLOWER_COUNT];
        drift = new float[FLOWER_COUNT];
        for (int i = 0; i < FLOWER_COUNT; i++) {
            place(i);
            y[i] = random.nextInt(Math.max(1, height * 2)) - height;
        }
    }

    private void place(int i) {
        x[i] = random.nextInt(Math.max(1, width));
        y[i] = -FLOWER_DP * density;
        speed[i] = (1 + random.nextFloat() * 2) * density;
        drift[i] = (random.nextFloat() - 0.5f) * density;
    }

    /**
     * Moves every flower one frame down and redraws; a flower that left the screen starts again
     * at the top.
     */
    public void inva() {
        for (int i = 0; i < y.length; i++) {
            y[i] += speed[i];
            x[i] += drift[i];
            if (y[i] > height || x[i] < -FLOWER_DP * density || x[i] > width) {
                place(i);
            }
        }
        invalidate();
    }

    public void recly() {
        if (flower != null) {
            flower.recycle();
            flower = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (flower == null) {
            return;
        }
        for (int i = 0; i < y.length; i++) {
            canvas.drawBitmap(flower, x[i], y[i], paint);
        }
    }
}
