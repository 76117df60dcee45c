/*
 * Draws the dividing lines of a "CxR" collage layout over the preview, plus the number set by
 * setCollageFlag near the top-left corner. Each setter stores its value and calls invalidate, so
 * onDraw reads both fields on the next frame. With a null layout nothing is drawn.
 */
package com.camera.function.main.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Drawn over the preview: the grid of the current collage layout and the auto-collage flag.
 * A layout "CxR" has C columns and R rows (width first, as in the ratio names "16x9").
 */
public class CollageView extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int collageFlag;
    private String layout;

    public CollageView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * density);
    }

    public void setCollageFlag(int flag) {
        collageFlag = flag;
        invalidate();
    }

    /** "1x2", "2x1", "2x2", "1x3", "3x1", "3x3", or null for no collage. */
    public void setLayout(String layout) {
        this.layout = layout;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layout == null) {
            return;
        }
        // Reads single digits at index 0 and 2, so "2x3" gives 2 columns and 3 rows; the layout
        // must be three characters with one-digit counts.
        int columns = layout.charAt(0) - '0';
        int rows = layout.charAt(2) - '0';
        int width = getWidth();
        int height = getHeight();
        // Draws columns - 1 lines; with 3 columns on a 900-pixel-wide view they fall at x = 300
        // and 600.
        for (int i = 1; i < columns; i++) {
            float x = width * i / (float) columns;
            canvas.drawLine(x, 0, x, height, linePaint);
        }
        for (int i = 1; i < rows; i++) {
            float y = height * i / (float) rows;
            canvas.drawLine(0, y, width, y, linePaint);
        }
        // The text size doubles as the margin, so the flag's baseline sits two text heights down.
        float margin = textPaint.getTextSize();
        canvas.drawText(String.valueOf(collageFlag), margin, margin * 2, textPaint);
    }
}
