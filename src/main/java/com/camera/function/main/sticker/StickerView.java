/*
 * A View that draws every placed sticker. Stickers are kept in an insertion-ordered map keyed by
 * increasing ids, so later stickers draw on top. addSticker sizes and centres a new StickerItem
 * and returns its id, removeSticker drops one, and both redraw the view. getBank hands out the
 * live map, so callers can move or change items directly and must then invalidate themselves.
 */
package com.camera.function.main.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashMap;

/**
 * Draws the stickers placed on the preview, in the order they were added. The bank maps each
 * sticker's id to its item.
 */
public class StickerView extends View {
    private final LinkedHashMap<Integer, StickerItem> bank = new LinkedHashMap<Integer, StickerItem>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Ids start at 1 and are never reused, even after a sticker is removed.
     */
    private int nextId = 1;

    public StickerView(Context context) {
        super(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkedHashMap<Integer, StickerItem> getBank() {
        return bank;
    }

    /**
     * Places bitmap at the centre of the view, shrunk to fit half the view's shorter side when it
     * is larger, and returns the new sticker's id.
     */
    public int addSticker(Bitmap bitmap) {
        float scale = 1f;
        int side = Math.min(getWidth(), getHeight()) / 2;
        int size = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // side is 0 before layout, and then the bitmap keeps scale 1. For example, a 1080x1920
        // view gives side 540, so an 800x600 bitmap gets scale 540/800 = 0.675.
        if (side > 0 && size > side) {
            scale = (float) side / size;
        }
        int id = nextId++;
        // Placed at the view's current centre; a view that is not yet laid out puts it at (0, 0).
        bank.put(id, new StickerItem(bitmap, getWidth() / 2f, getHeight() / 2f, scale));
        invalidate();
        return id;
    }

    public void removeSticker(int id) {
        // An unknown id changes nothing and causes no redraw.
        if (bank.remove(id) != null) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (StickerItem item : bank.values()) {
            item.draw(canvas, paint);
        }
    }
}
