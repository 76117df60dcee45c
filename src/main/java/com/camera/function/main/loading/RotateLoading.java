/*
 * A custom spinner View that draws two opposite quarter arcs and turns them a little on every
 * frame. start and stop toggle one flag and invalidate. onDraw draws nothing while stopped, and
 * while started advances the angle and schedules the next frame, so the animation stops by itself
 * once stopped.
 */
package com.camera.function.main.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinner: two arcs turning round the centre while started. Stopped, it draws nothing.
 */
public class RotateLoading extends View {
    /** Degrees the arcs turn per frame. */
    private static final int STEP = 10;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int angle;
    private boolean started;

    public RotateLoading(Context context) {
        this(context, null);
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 3 dp, converted to pixels with the screen density.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void start() {
        started = true;
        invalidate();
    }

    public void stop() {
        started = false;
        invalidate();
    }

    public boolean isStart() {
        return started;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started) {
            return;
        }
        // Insetting by the stroke width keeps the rounded stroke from being clipped at the view
        // edges.
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, angle, 90, false, paint);
        // The second arc starts 180 degrees after the first, so the two always face each other.
        canvas.drawArc(bounds, angle + 180, 90, false, paint);
        // At 10 degrees a frame, one full turn takes 36 frames.
        angle = (angle + STEP) % 360;
        // The next frame is scheduled only from a started draw, so after stop() the loop ends with
        // the next draw.
        postInvalidateOnAnimation();
    }
}
