/*
 * Wraps one opened android.hardware.Camera for the preview screen. The constructor opens the
 * camera and reads its CameraInfo. Each setter fetches the current Parameters, changes one value
 * and writes them back, so the camera can reject the change. Face detection and picture callbacks
 * are turned into this class's own Face, FaceListener and PictureListener types. The ready flag
 * and the faceDetection flag are shared with the picture callback, which restarts the preview and
 * face detection only while the camera has not been released.
 */
package com.camera.function.main.camera;

import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's camera: one opened android.hardware.Camera with its info, and the settings the
 * screen reads and changes. Setters are a get/set parameters round trip and throw the camera's
 * RuntimeException when the camera refuses them.
 */
public class CameraController {
    private static final String TAG = "CameraController";

    /**
     * Owned by this object from construction until release(); every method assumes it is still
     * open.
     */
    private final Camera camera;
    /**
     * Filled once in the constructor; isFrontFacing and getCameraOrientation only read it
     * afterwards.
     */
    private final Camera.CameraInfo info = new Camera.CameraInfo();
    /** Set while face detection was started, so it resumes after a picture. */
    private boolean faceDetection;
    /** True once the camera is open, false after release. */
    public volatile boolean ready;

    /**
     * Exposure compensation limits in steps; the exposure in EV is an index times step, so -2..2
     * with step 0.5 covers -1..1 EV.
     */
    public static class ExposureInfo {
        public int minExposure;
        public int maxExposure;
        public float step;
    }

    /** A detected face; rect is in the camera's -1000..1000 space. */
    public static class Face {
        public int score;
        public Rect rect;
    }

    public interface FaceListener {
        void onFaceDetection(Face[] faces);
    }

    public interface FocusListener {
        void onAutoFocus(boolean success);
    }

    public interface PictureListener {
        void onPictureTaken(byte[] jpeg);
    }

    /**
     * Opens the camera; the RuntimeException of Camera.open propagates.
     */
    public CameraController(int cameraId) {
        // If this throws, no camera is held and nothing else runs.
        camera = Camera.open(cameraId);
        try {
            Camera.getCameraInfo(cameraId, info);
        } catch (RuntimeException e) {
            // The camera is already open at this point, so it is released before rethrowing;
            // otherwise a failed info lookup would keep the device locked.
            camera.release();
            throw e;
        }
        ready = true;
    }

    public boolean isFrontFacing() {
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public int getCameraOrientation() {
        return info.orientation;
    }

    /**
     * Null when the camera has no exposure compensation range.
     */
    public ExposureInfo getExposureInfo() {
        Camera.Parameters parameters = camera.getParameters();
        int min = parameters.getMinExposureCompensation();
        int max = parameters.getMaxExposureCompensation();
        // Android reports a 0..0 range when exposure compensation is not supported, so this pair
        // means "none" rather than a one-value range.
        if (min == 0 && max == 0) {
            return null;
        }
        ExposureInfo exposureInfo = new ExposureInfo();
        exposureInfo.minExposure = min;
        exposureInfo.maxExposure = max;
        exposureInfo.step = parameters.getExposureCompensationStep();
        return exposureInfo;
    }

    public void setExposureCompensation(int value) {
        Camera.Parameters parameters = camera.getParameters();
        // The range is checked here so a bad value fails with a clear message instead of the
        // camera's generic RuntimeException from setParameters.
        if (value < parameters.getMinExposureCompensation()
                || value > parameters.getMaxExposureCompensation()) {
            throw new IllegalArgumentException("exposure compensation out of range: " + value);
        }
        parameters.setExposureCompensation(value);
        camera.setParameters(parameters);
    }

    /**
     * Starts the camera's face detection; false when the camera can't detect faces.
     */
    public boolean startFaceDetection(final FaceListener listener) {
        // A maximum of zero detected faces means the camera has no face detection, so no listener
        // is installed.
        if (camera.getParameters().getMaxNumDetectedFaces() == 0) {
            return false;
        }
        camera.setFaceDetectionListener(new Camera.FaceDetectionListener() {
            @Override
            public void onFaceDetection(Camera.Face[] faces, Camera c) {
                // Each face and its Rect are copied, so the listener never keeps references to the
                // camera's own objects.
                Face[] result = new Face[faces.length];
                for (int i = 0; i < faces.length; i++) {
                    result[i] = new Face();
                    result[i].score = faces[i].score;
                    result[i].rect = new Rect(faces[i].rect);
                }
                listener.onFaceDetection(result);
            }
        });
        try {
            camera.startFaceDetection();
        } catch (RuntimeException e) {
            Log.e(TAG, "face detection failed to start", e);
            return false;
        }
        // Set only after a successful start, so takePicture restarts detection only when it was
        // actually running.
        faceDetection = true;
        return true;
    }

    /**
     * Sets the area as the focus and metering area, each only when the camera allows one.
     */
    public void setFocusArea(Rect area) {
        Camera.Parameters parameters = camera.getParameters();
        // A single area with the highest Camera.Area weight, 1000, shared by focus and metering.
        List<Camera.Area> areas = Collections.singletonList(new Camera.Area(area, 1000));
        boolean changed = false;
        if (parameters.getMaxNumFocusAreas() > 0) {
            parameters.setFocusAreas(areas);
            changed = true;
        }
        if (parameters.getMaxNumMeteringAreas() > 0) {
            parameters.setMeteringAreas(areas);
            changed = true;
        }
        // Parameters are written back only when something changed, so a camera with neither area
        // kind is left untouched.
        if (changed) {
            camera.setParameters(parameters);
        }
    }

    public void autoFocus(final FocusListener listener) {
        camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera c) {
                listener.onAutoFocus(success);
            }
        });
    }

    /**
     * Takes a JPEG picture; the camera stops its preview for it, so the preview (and face
     * detection) is restarted before the picture is handed on.
     */
    public void takePicture(final PictureListener listener) {
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                // The callback can arrive after release(); the preview is touched only while
                // ready, but the JPEG is always handed to the listener.
                if (ready) {
                    try {
                        camera.startPreview();
                        if (faceDetection) {
                            camera.startFaceDetection();
                        }
                    } catch (RuntimeException e) {
                        Log.e(TAG, "preview failed to restart", e);
                    }
                }
                listener.onPictureTaken(data);
            }
        });
    }

    /**
     * Starts the preview, on the holder's surface when a holder is given.
     */
    public void startPreview(SurfaceHolder holder) {
        if (holder != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                // Wrapped as a RuntimeException so callers handle preview failures through one
                // exception type.
                throw new RuntimeException(e);
            }
        }
        camera.startPreview();
    }

    public void stopPreview() {
        camera.stopPreview();
    }

    /**
     * ready is cleared before release, so a picture callback that runs afterwards skips restarting
     * the preview.
     */
    public synchronized void release() {
        ready = false;
        camera.release();
    }

    public void setDisplayOrientation(int degrees) {
        camera.setDisplayOrientation(degrees);
    }

    /** Values of the "iso-values" parameter, null when the camera reports none. */
    public List<String> getSupportedIsoValues() {
        // The comma-separated list is split and each entry trimmed; for example "auto, 100,200"
        // gives [auto, 100, 200].
        String values = camera.getParameters().get("iso-values");
        if (values == null || values.isEmpty()) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (String value : values.split(",")) {
            list.add(value.trim());
        }
        return list;
    }

    public List<String> getSupportedSceneModes() {
        return camera.getParameters().getSupportedSceneModes();
    }

    public List<String> getSupportedWhiteBalances() {
        return camera.getParameters().getSupportedWhiteBalance();
    }

    public List<String> getSupportedColorEffects() {
        return camera.getParameters().getSupportedColorEffects();
    }

    public List<String> getSupportedFocusModes() {
        return camera.getParameters().getSupportedFocusModes();
    }

    public void setIso(String value) {
        set("iso", value);
    }

    public void setSceneMode(String value) {
        set("scene-mode", value);
    }

    public void setWhiteBalance(String value) {
        set("whitebalance", value);
    }

    public void setColorEffect(String value) {
        set("effect", value);
    }

    public void setFocusMode(String value) {
        set("focus-mode", value);
    }

    public void setFlashMode(String value) {
        set("flash-mode", value);
    }

    /**
     * getParameters returns a snapshot, so the change only takes effect with setParameters, which
     * throws when the camera refuses the key or value.
     */
    private void set(String key, String value) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.set(key, value);
        camera.setParameters(parameters);
    }
}
