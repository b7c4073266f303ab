/*
 * Replacement of the AVLoadingIndicatorView library (com.wang.avi), written for this app: a ring of
 * dots drawn in code, spinning while shown. The colour is the theme's accent colour.
 */
package com.wang.avi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    private static final int DOTS = 8;
    private static final long TURN_MILLIS = 1000;
    private static final int DEFAULT_COLOR = 0xFF888888;
    private static final int DEFAULT_SIZE_DP = 48;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(accentColor(context));
        running = true;
    }

    /** Makes the indicator visible and spinning. */
    public void show() {
        running = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    /** Stops the spinning and hides the indicator. */
    public void hide() {
        running = false;
        setVisibility(GONE);
    }

    private static int accentColor(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        try {
            return a.getColor(0, DEFAULT_COLOR);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float dot = radius / 5f;
        float ring = radius - dot;
        // the brightest dot walks round the ring once a turn; the others fade behind it
        int head = (int) ((SystemClock.uptimeMillis() % TURN_MILLIS) * DOTS / TURN_MILLIS);
        int baseAlpha = paint.getAlpha();
        for (int i = 0; i < DOTS; i++) {
            int age = (head - i + DOTS) % DOTS;
            double angle = 2 * Math.PI * i / DOTS - Math.PI / 2;
            paint.setAlpha(baseAlpha * (DOTS - age) / DOTS);
            float scale = 1f - 0.5f * age / DOTS;
            canvas.drawCircle(cx + (float) (ring * Math.cos(angle)),
                    cy + (float) (ring * Math.sin(angle)), dot * scale, paint);
        }
        paint.setAlpha(baseAlpha);
        if (running && getVisibility() == VISIBLE) {
            postInvalidateDelayed(TURN_MILLIS / DOTS);
        }
    }
}
