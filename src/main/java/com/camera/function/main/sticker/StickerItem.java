/*
 * One sticker as a bitmap with its centre position, scale and angle. rotate keeps the angle within
 * 0..359, and draw builds a matrix from these fields on every call, so changes to the public
 * fields show on the next draw.
 */
package com.camera.function.main.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * One sticker placed on the preview: its bitmap, the point its centre sits on, its scale and its
 * angle in degrees (clockwise, 0..359).
 */
public class StickerItem {
    public final Bitmap bitmap;
    public float centerX;
    public float centerY;
    public float scale;
    public float angle;
    /**
     * Reused on every draw to avoid allocating a matrix each frame.
     */
    private final Matrix matrix = new Matrix();

    public StickerItem(Bitmap bitmap, float centerX, float centerY, float scale) {
        this.bitmap = bitmap;
        this.centerX = centerX;
        this.centerY = centerY;
        this.scale = scale;
    }

    /** Turns the sticker round its centre by degrees, added to its angle. */
    public void rotate(float degrees) {
        // The double modulo keeps negative results in range: 350 + 20 gives 10, and 10 - 30 gives
        // 340.
        angle = ((angle + degrees) % 360 + 360) % 360;
    }

    /** Draws the bitmap scaled, turned and moved so its centre is at centerX, centerY. */
    public void draw(Canvas canvas, Paint paint) {
        // Moving the bitmap's centre to the origin first makes the scale and rotation act around
        // the centre; the last step places it at centerX, centerY.
        matrix.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postRotate(angle);
        matrix.postTranslate(centerX, centerY);
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
