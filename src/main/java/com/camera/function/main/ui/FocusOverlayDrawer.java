/*
 * Draws camera-preview overlays onto a Canvas: a focus ring whose radius animates from the focus
 * start time held by the preview, a second ring played after a successful focus, and a face-box
 * bitmap over each detected face. All three draw methods share one Paint. Each switches it to
 * STROKE for its shapes and back to FILL afterwards, but leaves its colour set. The post-focus
 * ring runs only between a successful startAnimation and either stopAnimation or the 700 ms
 * cutoff, and it advances and ends only as drawAnimatedRing is called.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.preference.PreferenceManager;
import android.util.Pair;

import com.camera.function.main.camera.CameraController;
import com.camera.function.main.glessential.CameraPreview;
import com.camera.ga.R;

public final class FocusOverlayDrawer {
    public CameraPreviewActivity activity;
    public boolean enabled = false;
    public Paint paint;
    public Bitmap smileBitmap;
    private Bitmap focusBitmap;
    /**
     * Reused for every detected face: set from the face rectangle, then mapped in place into
     * screen coordinates.
     */
    private final RectF faceBounds = new RectF();
    /**
     * Source rectangle covering the whole face-box bitmap, so drawBitmap scales all of it into
     * each face's bounds.
     */
    private Rect bitmapRect = new Rect();
    /**
     * các giá trị được sử dụng để vẽ lại focus ring sau khi chụp ảnh
     */
    private long animationStartTime;
    /**
     * Get share preference
     */
    private SharedPreferences preferences;
    /**
     * True from a successful startAnimation until stopAnimation, or until drawAnimatedRing sees
     * more than 700 ms elapsed.
     */
    private boolean animating;

    public FocusOverlayDrawer(CameraPreviewActivity activity) {
        this.activity = activity;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.smileBitmap = BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.ic_smile);
        this.focusBitmap = BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.ic_face_box);
        bitmapRect = new Rect(0, 0, focusBitmap.getWidth(), focusBitmap.getHeight());
        /**
         * Get share preference
         */
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * Cho phép bắt đầu chuyển cảnh animation.
     */
    public final void startAnimation(boolean focusSuccess) {
        // A call while already animating does not restart the clock, and a failed focus never
        // starts the ring.
        if (focusSuccess && !animating) {
            animating = true;
            animationStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Ngừng vòng lấy nét
     */
    public final void stopAnimation() {
        animating = false;
        animationStartTime = 0;
    }

    /**
     * Align tiêu điểm vòng và vẽ vòng
     */
    public final void drawFocusRing(Canvas canvas) {
        // Density converts the dp radii below into pixels.
        float scale = activity.getResources().getDisplayMetrics().density;
        CameraPreview controller = activity.preview;
        // -1 marks no focus in progress; otherwise this is the elapsed ms since focus began.
        long timeMs = controller.focusStartTime != -1 ? (System.currentTimeMillis() - controller.focusStartTime) : -1;

        if (controller.settings.focusRingDisabled) {
            return;
        }
        // Drawn only after focus has started (timeMs > 0) and while the state is 0, success or
        // failure.
        if ((controller.focusState == 0 || controller.isFocusSuccess()
                || controller.isFocusFailed()) && timeMs > 0) {
            float min_radius_dp = 40;
            float max_radius_dp = 45;
            float min_radius_px = min_radius_dp * scale + 0.5f; // chuyển đổi dpis thành pixel
            float max_radius_px = max_radius_dp * scale + 0.5f; // chuyển đổi dpis thành pixel
            float radius_px = min_radius_px; // ban kinh xung quanh (bằng pixel)
            if (timeMs > 0) {
                final long length_ms = 500;
                // frac is clamped and then doubled, so it runs from 0 to 2 over 500 ms and the
                // radius falls from max through min and below. At density 1 (min 40.5 px, max 45.5
                // px), 125 ms gives frac 0.5 and 43 px, 250 ms gives 40.5 px, and from 500 ms on
                // the radius stays at 2*40.5-45.5 = 35.5 px.
                float frac = timeMs / (float) length_ms;
                if (frac > 1.0f)
                    frac = 1.0f;
                frac *= 2.0f;
                radius_px = frac * min_radius_px + (1.0f - frac) * max_radius_px;
            }
            if (controller.isFocusSuccess()) {
                paint.setColor(activity.getResources().getColor(R.color.focus_success));
            } else if (controller.isFocusFailed()) {
                paint.setColor(activity.getResources().getColor(R.color.focus_failure));
            } else {
                paint.setColor(Color.WHITE);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2.0f);

            int center_x;
            int center_y;
            // The centre is the tapped focus point when the preview has a focus area, else the
            // canvas centre.
            if (controller.hasFocusArea) {
                Pair<Integer, Integer> focus = new Pair<>(controller.focusScreenX, controller.focusScreenY);
                center_x = focus.first;
                center_y = focus.second;
            } else {
                // trung tâm phần này được tính từ width and hight
                center_x = canvas.getWidth() / 2;
                center_y = canvas.getHeight() / 2;
            }
            // Clips to the ring's box plus a 10 px margin; save/restore removes the clip again for
            // later drawing on the same canvas.
            canvas.save();
            canvas.clipRect(center_x - radius_px - 10, center_y - radius_px - 10,
                    center_x + radius_px + 10, center_y + radius_px + 10);
            canvas.drawCircle(center_x, center_y, radius_px, paint);
            canvas.restore();

            // Trả lại cài đặt
            paint.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * Vẽ vòng quay hoạt hình khi chụp ảnh nếu cần thiết
     */
    public final void drawAnimatedRing(Canvas canvas) {
        // No post-focus ring while either tilt-shift mode is active.
        if (activity.isTiltShiftOn() || activity.isTiltLineShift()) {
            return;
        }

        CameraController camera_controller = activity.preview.cameraController;
        float scale = activity.getResources().getDisplayMetrics().density;
        // vẽ hiệu ứng vòng khi activity
        if (camera_controller != null && animating) {
            long time_ms = System.currentTimeMillis() - animationStartTime;
            // Ends after 700 ms: white while shrinking during the first 500 ms, then the success
            // colour at the final radius for the last 200 ms.
            if (time_ms > 700) {
                animating = false;
            } else {
                // Always centred on the canvas, unlike drawFocusRing, which follows the focus
                // point.
                float cx = canvas.getWidth() / 2.0f;
                float cy = canvas.getHeight() / 2.0f;

                float min_radius_dp = 40;
                float max_radius_dp = 45;
                float min_radius_px = min_radius_dp * scale + 0.5f; // chuyển đổi dpi thành pixel
                float max_radius_px = max_radius_dp * scale + 0.5f; // chuyển đổi dpi thành pixel
                final long length_ms = 500;
                float frac = time_ms / (float) length_ms;
                if (frac > 1.0f)
                    frac = 1.0f;
                frac *= 2.0f;
                float radius_px = frac * min_radius_px + (1.0f - frac) * max_radius_px; // bán kính xung quanh bằng pixel
                if (time_ms <= 500) {
                    paint.setColor(Color.WHITE);
                } else {
                    paint.setColor(activity.getResources().getColor(R.color.focus_success));
                }
                paint.setStrokeWidth(2.0f);
                paint.setStyle(Paint.Style.STROKE);

                canvas.save();
                canvas.clipRect(cx - radius_px - 10, cy - radius_px - 10, cx + radius_px + 10, cy
                        + radius_px + 10);
                canvas.drawCircle(cx, cy, radius_px, paint);
                canvas.restore();

                // Trả lại cài đặt
                paint.setStyle(Paint.Style.FILL);
            }
        }
    }

    public final void drawFaceRects(Canvas canvas) {
        CameraPreview controller = activity.preview;
        // Faces come from a static field on CameraPreview, not from the preview instance.
        CameraController.Face[] faces_detected = CameraPreview.facesDetected;
        if (faces_detected == null) {
            return;
        }
        // vẽ khuôn mặt được phát hiện
        if (!activity.hideFaceRects) {
            paint.setColor(activity.getResources().getColor(R.color.selected));
            paint.setStyle(Paint.Style.STROKE);
            for (CameraController.Face face : faces_detected) {
                // Faces scoring below 50 are skipped.
                if (face.score < 50)
                    continue;
                faceBounds.set(face.rect);
                // The face matrix is recomputed for each face before the camera-space rectangle is
                // mapped into view coordinates.
                controller.calculateFaceMatrix();
                controller.faceMatrix.mapRect(faceBounds);
                canvas.save();
                canvas.clipRect(faceBounds);
                // The whole face-box bitmap is stretched into the mapped bounds.
                canvas.drawBitmap(focusBitmap, this.bitmapRect, faceBounds, paint);
                canvas.restore();
            }
            paint.setStyle(Paint.Style.FILL);
        }
    }
}
