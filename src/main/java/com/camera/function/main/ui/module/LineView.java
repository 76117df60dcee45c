/*
 * Draws the shared bitmap at the top-left corner on each onDraw. Callers draw into it through the
 * public canvas field and must call invalidate for the change to show.
 */
package com.camera.function.main.ui.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the tilt-shift line mask: whatever is drawn on {@link #canvas}, which paints
 * into {@link #bitmap}. The preview layout creates both at the preview's size.
 */
public class LineView extends View {

    public Bitmap bitmap;
    public Canvas canvas;

    public LineView(Context context) {
        super(context);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        // Until the bitmap is set, the view draws nothing.
        if (bitmap != null) {
            c.drawBitmap(bitmap, 0, 0, null);
        }
    }
}
