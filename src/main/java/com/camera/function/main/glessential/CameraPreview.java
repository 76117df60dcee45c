/*
 * Runs the main screen's camera preview on top of the camera wrapper. openCamera closes any open
 * camera, opens a new one, records what it supports, sets the display orientation and starts the
 * preview and face detection. Camera callbacks check that their controller is still the current
 * one before changing shared state. focusAt maps a tap through the inverse of faceMatrix into
 * camera space, sets the focus area and runs the focus states, and the overlay is told of changes
 * through the two Runnable hooks.
 */
package com.camera.function.main.glessential;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.camera.function.main.debug.settings.DebugSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera preview of the main screen: opens and closes the camera on the preview view, keeps
 * what the camera supports, the state of a tap-to-focus and the faces the camera detects.
 */
public class CameraPreview extends CameraController {
    private static final String TAG = "CameraPreview";

    /**
     * A tap moves the state to WAITING, the camera's answer moves it to SUCCESS or FAILED, and
     * endFocus sets DONE one second later.
     */
    public static final int FOCUS_WAITING = 0;
    public static final int FOCUS_SUCCESS = 1;
    public static final int FOCUS_FAILED = 2;
    public static final int FOCUS_DONE = 3;

    /** The faces last reported by the camera, null when none. */
    public static com.camera.function.main.camera.CameraController.Face[] facesDetected;

    private final Activity activity;
    private final View previewView;
    /** The display orientation set on the open camera. */
    private int displayOrientation;
    private boolean frontFacing;

    /** The open camera, null when no camera is open. */
    public com.camera.function.main.camera.CameraController cameraController;

    /** What the open camera supports, each null when it supports none. */
    public List<String> supportedIsoValues;
    public List<String> supportedSceneModes;
    public List<String> supportedWhiteBalances;
    public List<String> supportedColorEffects;
    /** Focus modes in their stored form, e.g. "focus_mode_continuous_picture". */
    public List<String> supportedFocusValues;

    /** When the last focus started, -1 for none. */
    public long focusStartTime = -1;
    /**
     * Starts at DONE so no ring is shown before the first tap.
     */
    public int focusState = FOCUS_DONE;
    public boolean hasFocusArea;
    public int focusScreenX;
    public int focusScreenY;

    public DebugSettings settings = new DebugSettings();
    /** Camera coordinates (-1000..1000) to the preview view's pixels. */
    public Matrix faceMatrix = new Matrix();

    /** Run when the detected faces change, to redraw the overlay. */
    public Runnable onFacesChanged;
    /** Run when the focus state changes, to redraw the overlay. */
    public Runnable onFocusChanged;
    /** Ends the focus the camera last answered, so the overlay drops its ring. */
    private final Runnable endFocus = new Runnable() {
        @Override
        public void run() {
            focusState = FOCUS_DONE;
            focusChanged();
        }
    };

    public CameraPreview(Activity activity, View previewView) {
        this.activity = activity;
        this.previewView = previewView;
        if (previewView instanceof SurfaceView) {
            // A surface made after the camera opened gets the preview moved onto it.
            ((SurfaceView) previewView).getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // Any preview already running is stopped before it is moved to the new
                    // surface, because a camera can't switch its display while previewing.
                    if (cameraController != null) {
                        try {
                            cameraController.stopPreview();
                            cameraController.startPreview(holder);
                        } catch (RuntimeException e) {
                            Log.e(TAG, "preview failed to start on the surface", e);
                        }
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                }
            });
        }
    }

    /**
     * Turns the stored form back into the camera's name; "focus_mode_" is 11 characters, so
     * "focus_mode_continuous_picture" becomes "continuous-picture".
     */
    public static String focusModeToCamera(String value) {
        if (value.startsWith("focus_mode_")) {
            return value.substring(11).replace('_', '-');
        }
        return value;
    }

    /**
     * Closes any open camera and opens the given one; false when it can't be opened.
     */
    public boolean openCamera(int cameraId) {
        // Closing first means only one camera is ever held, and all state from the old one is
        // cleared.
        closeCamera();
        final com.camera.function.main.camera.CameraController controller;
        try {
            controller = new com.camera.function.main.camera.CameraController(cameraId);
        } catch (RuntimeException e) {
            Log.e(TAG, "camera " + cameraId + " failed to open", e);
            return false;
        }
        cameraController = controller;
        frontFacing = controller.isFrontFacing();
        // Read once at open; each list stays null when the camera reports none.
        supportedIsoValues = controller.getSupportedIsoValues();
        supportedSceneModes = controller.getSupportedSceneModes();
        supportedWhiteBalances = controller.getSupportedWhiteBalances();
        supportedColorEffects = controller.getSupportedColorEffects();
        List<String> focusModes = controller.getSupportedFocusModes();
        if (focusModes != null) {
            supportedFocusValues = new ArrayList<>();
            for (String mode : focusModes) {
                // Stored with underscores, e.g. "continuous-picture" becomes
                // "focus_mode_continuous_picture", which focusModeToCamera reverses.
                supportedFocusValues.add("focus_mode_" + mode.replace('-', '_'));
            }
        }

        displayOrientation = getDisplayOrientation(controller);
        controller.setDisplayOrientation(displayOrientation);
        SurfaceHolder holder = null;
        if (previewView instanceof SurfaceView) {
            SurfaceHolder h = ((SurfaceView) previewView).getHolder();
            Surface surface = h.getSurface();
            // A surface that is not yet valid is skipped; the preview then starts without a
            // display and surfaceCreated moves it onto the surface later.
            if (surface != null && surface.isValid()) {
                holder = h;
            }
        }
        try {
            // A failed preview is only logged; the camera stays open and openCamera still returns
            // true.
            controller.startPreview(holder);
        } catch (RuntimeException e) {
            Log.e(TAG, "preview failed to start", e);
        }
        // The result is not checked, so a camera without face detection simply never reports
        // faces.
        controller.startFaceDetection(new com.camera.function.main.camera.CameraController.FaceListener() {
            @Override
            public void onFaceDetection(com.camera.function.main.camera.CameraController.Face[] faces) {
                // Drops reports from a camera that has since been closed or replaced.
                if (cameraController != controller) {
                    return;
                }
                facesDetected = faces;
                if (onFacesChanged != null) {
                    onFacesChanged.run();
                }
            }
        });
        return true;
    }

    /**
     * The reset below runs even when no camera is open, so the state is always cleared.
     */
    public void closeCamera() {
        if (cameraController != null) {
            try {
                cameraController.stopPreview();
            } catch (RuntimeException e) {
                Log.e(TAG, "preview failed to stop", e);
            }
            // release() can still run when stopPreview threw, because that exception is caught
            // above.
            cameraController.release();
            cameraController = null;
        }
        supportedIsoValues = null;
        supportedSceneModes = null;
        supportedWhiteBalances = null;
        supportedColorEffects = null;
        supportedFocusValues = null;
        facesDetected = null;
        focusStartTime = -1;
        focusState = FOCUS_DONE;
        hasFocusArea = false;
    }

    /**
     * The orientation that shows the camera image upright on the current display, as the
     * documentation of Camera.setDisplayOrientation computes it.
     */
    private int getDisplayOrientation(com.camera.function.main.camera.CameraController controller) {
        int degrees;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        // A front camera's image is mirrored, so the angle is negated. For example, orientation
        // 270 with the display at 90 gives (360 - 0) % 360 = 0. A back camera at 90 with the
        // display at 0 gives 90.
        if (controller.isFrontFacing()) {
            return (360 - (controller.getCameraOrientation() + degrees) % 360) % 360;
        }
        return (controller.getCameraOrientation() - degrees + 360) % 360;
    }

    public boolean isFocusSuccess() {
        return focusState == FOCUS_SUCCESS;
    }

    public boolean isFocusFailed() {
        return focusState == FOCUS_FAILED;
    }

    /**
     * Focuses and meters at a point of the preview view, in a 100-unit square of camera
     * coordinates around it.
     */
    public void focusAt(float x, float y) {
        if (cameraController == null) {
            return;
        }
        focusScreenX = (int) x;
        focusScreenY = (int) y;
        hasFocusArea = true;

        // Recomputed on each tap, because the view size or orientation may have changed since the
        // last one.
        calculateFaceMatrix();
        Matrix inverse = new Matrix();
        float[] point = {x, y};
        if (faceMatrix.invert(inverse)) {
            inverse.mapPoints(point);
        } else {
            // A matrix that can't be inverted (a view of zero width or height) sends the focus to
            // the camera centre.
            point[0] = 0;
            point[1] = 0;
        }
        // Clamping the centre to ±950 keeps the 100-unit square inside -1000..1000; a point at
        // (990, -20) gives the rect (900, -70, 1000, 30).
        int cx = clamp((int) point[0], -950, 950);
        int cy = clamp((int) point[1], -950, 950);
        try {
            cameraController.setFocusArea(new Rect(cx - 50, cy - 50, cx + 50, cy + 50));
        } catch (RuntimeException e) {
            Log.e(TAG, "focus area not set", e);
        }

        // Cancels the end of an earlier focus, so it can't clear the ring of this new one.
        previewView.removeCallbacks(endFocus);
        focusStartTime = System.currentTimeMillis();
        focusState = FOCUS_WAITING;
        focusChanged();
        // Captured so the callback can tell whether the camera it belongs to is still current.
        final com.camera.function.main.camera.CameraController controller = cameraController;
        try {
            controller.autoFocus(new com.camera.function.main.camera.CameraController.FocusListener() {
                @Override
                public void onAutoFocus(boolean success) {
                    if (cameraController != controller) {
                        return;
                    }
                    focusAnswered(success);
                }
            });
        } catch (RuntimeException e) {
            Log.e(TAG, "auto focus failed", e);
            // A focus that fails to start is shown as failed, so the ring still ends after a
            // second.
            focusAnswered(false);
        }
    }

    /** Shows the focus result, and a second later ends that focus. */
    private void focusAnswered(boolean success) {
        focusState = success ? FOCUS_SUCCESS : FOCUS_FAILED;
        focusChanged();
        // Posted on the view, so endFocus runs on the UI thread.
        previewView.postDelayed(endFocus, 1000);
    }

    private void focusChanged() {
        if (onFocusChanged != null) {
            onFocusChanged.run();
        }
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Maps camera coordinates to the preview view: mirrored for a front camera, turned by the
     * display orientation, scaled from 2000 units to the view size and moved to its centre.
     */
    public void calculateFaceMatrix() {
        int width = previewView.getWidth();
        int height = previewView.getHeight();
        // Order matters: mirror, then rotate about the origin, then scale, then move. With a back
        // camera, orientation 90 and a 1080x1920 view, camera point (1000, 0) becomes (0, 1000),
        // then (0, 960), then (540, 1920), the bottom centre.
        faceMatrix.setScale(frontFacing ? -1 : 1, 1);
        faceMatrix.postRotate(displayOrientation);
        faceMatrix.postScale(width / 2000f, height / 2000f);
        faceMatrix.postTranslate(width / 2f, height / 2f);
    }

    /**
     * Shows a short toast in place of the last one kept in the box.
     */
    public void showToast(DebugSettings.ToastHolder box, String message) {
        // Cancelling the kept toast first stops quick repeats from queuing one after another.
        if (box.toast != null) {
            box.toast.cancel();
        }
        box.toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        box.toast.show();
    }

    public void takePicture(com.camera.function.main.camera.CameraController.PictureListener listener) {
        // Without an open camera the listener is never called.
        if (cameraController == null) {
            return;
        }
        try {
            cameraController.takePicture(listener);
        } catch (RuntimeException e) {
            Log.e(TAG, "picture failed", e);
        }
    }
}
