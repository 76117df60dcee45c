/*
 * Drives CameraPreviewActivity end to end on the fake cameras of CameraShadows. Each test installs
 * fresh camera info and parameters and then starts the activity through an ActivityController. It
 * acts through clicks, raw touch events, preference edits and lifecycle calls, then checks fields
 * of the activity, its preview and renderer, the intents it started, and pixels the focus overlay
 * draws into offscreen bitmaps. Device answers (focus, pictures) are posted to the main looper, so
 * each step idles the looper before asserting, and timed behaviour is advanced with idleFor.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.camera.function.main.glessential.CameraPreview;
import com.camera.function.main.sticker.StickerItem;
import com.camera.function.main.util.ClickGuard;
import com.camera.ga.R;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

/** The camera screen: start, picture, camera switch, device turns, focus and faces, settings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraShadows.Device.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraScreenTest {
    /**
     * Kept so a test can pause and resume the same activity instance.
     */
    private ActivityController<CameraPreviewActivity> controller;
    private CameraPreviewActivity activity;

    @Before
    public void install() {
        CameraShadows.install();
        // Moves Robolectric's clock forward a second before each test, so timed logic such as
        // ClickGuard sees each test's first tap a full second after the clock's start.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    private void start() {
        controller = Robolectric.buildActivity(CameraPreviewActivity.class).setup();
        activity = controller.get();
        // Drains start-up work so the camera is open and the layout settled when a test begins
        // asserting.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every event gets down time 0 and the current uptime as event time, with no meta state; a
     * DOWN, any MOVEs and an UP sent in sequence form one gesture to the view.
     */
    private void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /**
     * Counts only exact ARGB matches with the resource colour, alpha included, so blended edge
     * pixels of another shade are not counted; a 400 by 400 bitmap means 160000 reads.
     */
    private int pixelsOf(int colorRes, Bitmap bitmap) {
        int color = activity.getResources().getColor(colorRes), count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                count += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void startOpensRearCameraFullScreen() {
        start();
        assertNotNull(activity.preview.cameraController);
        assertFalse(activity.glRender.isFrontCamera);
        // Id 0 is the rear camera, as installed by CameraShadows.install.
        assertEquals(0, CameraShadows.Device.getLastOpenedCameraId());
        View preview = activity.findViewById(R.id.preview);
        // Full screen means the preview is exactly as tall as the display in pixels.
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, preview.getLayoutParams().height);
        assertEquals(View.GONE, activity.findViewById(R.id.floating_camera_button).getVisibility());
    }

    @Test
    public void floatingButtonShowsWhenSetAndTapTakesPicture() {
        // commit writes synchronously, so the setting is already stored when the activity reads it
        // at start.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putBoolean("preference_floating_camera_button", true).commit();
        start();
        View button = activity.findViewById(R.id.floating_camera_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        float y = activity.getResources().getDisplayMetrics().heightPixels / 2f;
        // A drag moves the button and takes no picture.
        touch(button, MotionEvent.ACTION_DOWN, 40, y);
        // Moving 100 pixels up between down and up makes the gesture a drag rather than a tap.
        touch(button, MotionEvent.ACTION_MOVE, 40, y - 100);
        touch(button, MotionEvent.ACTION_UP, 40, y - 100);
        idle();
        // No started activity proves the drag did not lead to a picture being shown.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Down and up at the same point with no move in between, so this gesture counts as a tap.
        touch(button, MotionEvent.ACTION_DOWN, 40, y - 100);
        touch(button, MotionEvent.ACTION_UP, 40, y - 100);
        // The ring after a capture runs: white, shrinking from 45 dp by the wall clock, which moves
        // on while the test runs.
        Bitmap ring = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        activity.focusOverlayDrawer.drawAnimatedRing(new Canvas(ring));
        float density = activity.getResources().getDisplayMetrics().density;
        int top = 0;
        // Walks down the centre column of the 400 pixel bitmap until the first non-transparent
        // pixel, so 200 - top is the ring's outer radius in pixels.
        while (top < 200 && ring.getPixel(200, top) == 0) {
            top++;
        }
        // Masking off alpha checks only that the ring pixel is white.
        assertEquals(0xFFFFFF, ring.getPixel(200, top) & 0xFFFFFF);
        // The radius must lie between 40 dp, allowing for shrinking while the test runs, and 45.5
        // dp rounded plus one pixel; at density 2 that is 80 to 92 pixels.
        assertTrue(200 - top <= Math.round(45.5f * density) + 1 && 200 - top >= 40 * density);
        // Delivers the picture callbacks that Device.takePicture posted, after which the activity
        // starts ShowPictureActivity.
        idle();
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowPictureActivity.class.getName(), shown.getComponent().getClassName());
        File file = new File(shown.getStringExtra(ShowPictureActivity.SAVED_IMAGE_FILE));
        // Decoding succeeds only if the saved file holds the real JPEG from CameraShadows.jpeg.
        assertNotNull(BitmapFactory.decodeFile(file.getPath()));
        // The default of -1 makes a missing extra fail the check rather than pass as 0.
        assertEquals(0, shown.getIntExtra(ShowPictureActivity.SAVED_IMAGE_ROTATION, -1));
    }

    @Test
    public void switchCameraOpensFrontAndFadesLabelOnceInGuardTime() {
        start();
        // The second tap comes within the guard's time and does not switch back.
        activity.findViewById(R.id.ib_switch_camera).performClick();
        activity.findViewById(R.id.ib_switch_camera).performClick();
        assertTrue(activity.glRender.isFrontCamera);
        // Id 1 is the front camera.
        assertEquals(1, CameraShadows.Device.getLastOpenedCameraId());
        TextView label = activity.findViewById(R.id.camera_label);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(activity.getString(R.string.camera_selfie), label.getText().toString());
        // Waits out the guard interval plus two seconds, which both lets the label fade to GONE
        // and lets the next tap through the guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ClickGuard.INTERVAL_MS + 2000));
        assertEquals(View.GONE, label.getVisibility());
        activity.findViewById(R.id.ib_switch_camera).performClick();
        idle();
        assertFalse(activity.glRender.isFrontCamera);
        // Back on the rear camera, the label text changes to the camera_auto string.
        assertEquals(activity.getString(R.string.camera_auto), label.getText().toString());
    }

    @Test
    public void deviceTurnTurnsControlsAndStickersBack() {
        start();
        activity.stickerView.addSticker(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // 85 degrees is handled as a quarter turn: the controls rotate to -90 and the sticker to
        // 270, the same angle taken modulo 360.
        activity.onDeviceTurned(85);
        // 300 ms of looper time lets the rotation animations finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(-90f, activity.findViewById(R.id.ib_settings).getRotation(), 0.01f);
        // The bank holds just the one sticker added above.
        StickerItem item = activity.stickerView.getBank().values().iterator().next();
        assertEquals(270f, item.angle, 0.01f);
        activity.onDeviceTurned(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0f, activity.findViewById(R.id.ib_settings).getRotation(), 0.01f);
        assertEquals(0f, item.angle, 0.01f);
    }

    /** The ring is timed by the wall clock, which idling the looper does not move: a moment passes for real. */
    private void tapPreview() throws InterruptedException {
        // Only an UP is sent, at 200, 200; the preview treats that alone as the tap.
        touch(activity.findViewById(R.id.preview), MotionEvent.ACTION_UP, 200, 200);
        // Runs the auto focus answer that Device.autoFocus posted to the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(2);
    }

    @Test
    public void tapFocusesAndRingTakesResultColourThenGoes() throws InterruptedException {
        start();
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        tapPreview();
        assertTrue(activity.preview.isFocusSuccess());
        // The stored screen x is the tap's x.
        assertEquals(200, activity.preview.focusScreenX);
        activity.focusOverlayDrawer.drawFocusRing(new Canvas(bitmap));
        assertTrue(pixelsOf(R.color.focus_success, bitmap) > 0);

        // Read when the answer runs, so the next tap's focus reports failure.
        CameraShadows.Device.focusSucceeds = false;
        // Clears the bitmap to transparent so only the next drawing is counted.
        bitmap.eraseColor(0);
        tapPreview();
        activity.focusOverlayDrawer.drawFocusRing(new Canvas(bitmap));
        assertTrue(pixelsOf(R.color.focus_failure, bitmap) > 0);
        assertEquals(0, pixelsOf(R.color.focus_success, bitmap));

        // The first focus's end, due now, leaves the newer tap's ring; a second after its answer it goes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(850));
        bitmap.eraseColor(0);
        activity.focusOverlayDrawer.drawFocusRing(new Canvas(bitmap));
        assertTrue(pixelsOf(R.color.focus_failure, bitmap) > 0);
        // The second answer came during the second tap; 100 + 850 + 100 ms puts this at 1050 ms
        // after it, past the one second, while at 950 ms the ring was still drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        bitmap.eraseColor(0);
        activity.focusOverlayDrawer.drawFocusRing(new Canvas(bitmap));
        assertEquals(0, pixelsOf(R.color.focus_failure, bitmap));
        // Once the ring is gone, the focus state has settled at FOCUS_DONE.
        assertEquals(CameraPreview.FOCUS_DONE, activity.preview.focusState);
    }

    @Test
    public void onlyConfidentFacesGetBoxesUnlessHidden() {
        start();
        Camera.Face weak = new Camera.Face();
        weak.score = 30;
        // Face rectangles use the camera's -1000 to 1000 space, so this face sits in the
        // upper-left quarter; score 30 is the weak case.
        weak.rect = new Rect(-500, -500, 0, 0);
        // reportFaces delivers only while detection runs, so this relies on the activity having
        // started face detection.
        CameraShadows.Device.latest().reportFaces(weak);
        Bitmap bitmap = Bitmap.createBitmap(activity.findViewById(R.id.preview).getWidth(),
                activity.findViewById(R.id.preview).getHeight(), Bitmap.Config.ARGB_8888);
        activity.focusOverlayDrawer.drawFaceRects(new Canvas(bitmap));
        assertEquals(0, pixelsOf(R.color.selected, bitmap));

        Camera.Face strong = new Camera.Face();
        strong.score = 50;
        // A score of 50 with a rectangle centred on the preview.
        strong.rect = new Rect(-200, -200, 200, 200);
        CameraShadows.Device.latest().reportFaces(weak, strong);
        // Both faces are kept, the weak one included; only drawing leaves the weak face out.
        assertEquals(2, CameraPreview.facesDetected.length);
        activity.focusOverlayDrawer.drawFaceRects(new Canvas(bitmap));
        assertTrue(pixelsOf(R.color.selected, bitmap) > 0);

        bitmap.eraseColor(0);
        // Hiding suppresses the boxes even for the confident face.
        activity.hideFaceRects = true;
        activity.focusOverlayDrawer.drawFaceRects(new Canvas(bitmap));
        assertEquals(0, pixelsOf(R.color.selected, bitmap));
    }

    @Test
    public void settingsOpenWithCameraAndReturnRelaysOut() {
        start();
        activity.findViewById(R.id.ib_settings).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The extras default to true here, so false proves each was sent as false: rear camera and
        // not collage mode.
        assertFalse(settings.getBooleanExtra("isCameraFacingFront", true));
        assertFalse(settings.getBooleanExtra("isCollageMode", true));
        // Pause, then resume around the preference edit stands in for a return from settings;
        // resume must re-read preferences and re-lay out.
        controller.pause();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("preference_floating_camera_button", true)
                .putString("rear_camera_resolution", "1200x1200").commit();
        controller.resume();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.floating_camera_button).getVisibility());
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels,
                activity.findViewById(R.id.preview).getLayoutParams().height);
        assertEquals(R.drawable.ic_ratio_1x1,
                shadowOf(((android.widget.ImageButton) activity.findViewById(R.id.ib_collage)).getDrawable())
                        .getCreatedFromResId());
    }

    @Test
    public void layoutFollowsStoredRatio() {
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putString("rear_camera_resolution", "1600x1200").commit();
        start();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // 1600x1200 maps to 4x3, so the height is width * 4 / 3 in integer division; a width of
        // 720 gives 960.
        assertEquals(width * 4 / 3, activity.findViewById(R.id.preview).getLayoutParams().height);
        // The square masks show only for 1x1.
        assertEquals(View.GONE, activity.findViewById(R.id.mask_square1).getVisibility());
        activity.applyAspectRatio("1x1", 0);
        assertEquals(width, activity.findViewById(R.id.preview).getLayoutParams().height);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mask_square1).getVisibility());
        // Video mode takes the ratio from the stored video size.
        activity.findViewById(R.id.ib_switch_video).performClick();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("rear_camera_video_size", "video_size_vga").commit();
        // Lays out again after the video size is stored; video_size_vga maps to 4x3.
        activity.previewLayoutManager.layoutPreview();
        assertEquals(width * 4 / 3, activity.findViewById(R.id.preview).getLayoutParams().height);
    }

    @Test
    public void ratiosOfSizes() {
        assertEquals("1x1", CameraPreviewActivity.ratioFromSize("3000x3000"));
        // 4000x3000 and 1200x1600 both give 4x3, so the order of the two sides does not matter;
        // 1920x1080 falls to "fs".
        assertEquals("4x3", CameraPreviewActivity.ratioFromSize("4000x3000"));
        assertEquals("4x3", CameraPreviewActivity.ratioFromSize("1200x1600"));
        assertEquals("fs", CameraPreviewActivity.ratioFromSize("1920x1080"));
        assertEquals("4x3", CameraPreviewActivity.ratioFromVideoSize("video_size_vga"));
        assertEquals("fs", CameraPreviewActivity.ratioFromVideoSize("video_size_hd"));
        assertEquals("fs", CameraPreviewActivity.ratioFromVideoSize("video_size_fhd"));
    }
}
