/*
 * Fake camera hardware for Robolectric tests of the camera screen. install() registers two cameras
 * and refills a shared table of parameter strings. The Device shadow copies that table into each
 * Camera.Parameters object the first time the app reads it, then lets the object keep whatever the
 * app sets. Focus answers and pictures are posted to the main looper instead of being answered at
 * once, and face detection keeps an on/off state that must be started and stopped in turn. All of
 * this state is static or per shadow, so tests call install() first to clear what earlier tests
 * left.
 */
package com.camera.function.main.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The camera device of the tests: call install() before the screen starts, and register the
 * device with {@code @Config(shadows = CameraShadows.Device.class)}.
 */
public final class CameraShadows {

    /**
     * The parameters each camera starts with when it is first opened after install(). A test may
     * change or remove entries before the camera opens (e.g. remove "scene-mode-values").
     */
    public static final Map<String, String> parameters = new LinkedHashMap<>();

    /**
     * Holds only static members and the nested shadow, so it is never instantiated.
     */
    private CameraShadows() {
    }

    /** Camera 0: rear, sensor orientation 90; camera 1: front, orientation 270. */
    public static void install() {
        // ShadowCamera's camera info is static and outlives a test, so it is cleared before the
        // two cameras are added again.
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
        ShadowCamera.addCameraInfo(1, info(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
        // Forgets which parameter objects were already filled and which device opened last.
        Device.seeded.clear();
        Device.latest = null;
        Device.focusSucceeds = true;
        // Refilled on every install, so edits an earlier test made to the table are discarded.
        parameters.clear();
        // Each "-values" key holds the comma-separated choices, and the matching plain key holds
        // the current choice.
        parameters.put("iso-values", "auto,100,200,400,800");
        parameters.put("iso", "auto");
        parameters.put("scene-mode-values", "auto,hdr,night,portrait,landscape");
        parameters.put("scene-mode", "auto");
        parameters.put("whitebalance-values", "auto,incandescent,fluorescent,daylight,cloudy-daylight");
        parameters.put("whitebalance", "auto");
        parameters.put("effect-values", "none,mono,negative,sepia,aqua");
        parameters.put("effect", "none");
        parameters.put("focus-mode-values", "auto,continuous-picture,continuous-video,macro,infinity");
        parameters.put("focus-mode", "auto");
        parameters.put("flash-mode-values", "off,auto,on,torch");
        parameters.put("flash-mode", "off");
        // With a step of 0.5, the index range -12 to 12 spans -6 to +6 EV.
        parameters.put("min-exposure-compensation", "-12");
        parameters.put("max-exposure-compensation", "12");
        parameters.put("exposure-compensation-step", "0.5");
        parameters.put("exposure-compensation", "0");
        parameters.put("max-num-detected-faces-hw", "5");
        parameters.put("max-num-focus-areas", "1");
        parameters.put("max-num-metering-areas", "1");
    }

    private static Camera.CameraInfo info(int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        return info;
    }

    /** A small real JPEG, as the device hands to the picture callback. */
    public static byte[] jpeg() {
        // Each call encodes a fresh 160 by 120 image of one colour at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(90, 140, 200));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * The camera device. Parameters keep their state between getParameters and setParameters
     * (and between openings of the same camera). Auto focus and pictures are answered on the
     * main looper, as a device does, so tests idle the looper after a tap.
     */
    @Implements(Camera.class)
    public static class Device extends ShadowCamera {
        /**
         * Tracks parameter objects by reference, not by equals, to record which objects already
         * received the defaults.
         */
        static final Set<Camera.Parameters> seeded =
                Collections.newSetFromMap(new IdentityHashMap<Camera.Parameters, Boolean>());
        /**
         * Set in open, cleared by install.
         */
        static Device latest;
        /** The result the next auto focus reports. */
        public static boolean focusSucceeds = true;

        @RealObject
        private Camera camera;
        private Camera.FaceDetectionListener faceListener;
        private boolean detectingFaces;
        private int displayOrientation;

        /** The device of the camera opened last. */
        public static Device latest() {
            return latest;
        }

        @Implementation
        protected static Camera open(int cameraId) {
            // Shadow.extract yields this Device, because tests register it through @Config
            // shadows.
            Camera camera = ShadowCamera.open(cameraId);
            latest = Shadow.extract(camera);
            return camera;
        }

        @Implementation
        @Override
        protected Camera.Parameters getParameters() {
            Camera.Parameters p = super.getParameters();
            // add returns false for an object already filled, so values the app set since are
            // never overwritten by the defaults.
            if (seeded.add(p)) {
                for (Map.Entry<String, String> e : parameters.entrySet()) {
                    p.set(e.getKey(), e.getValue());
                }
            }
            return p;
        }

        /** Unlike ShadowCamera, leaves the camera's info (its sensor orientation) as it was. */
        @Implementation
        @Override
        protected void setDisplayOrientation(int degrees) {
            // Only stores the degrees, for getDisplayOrientation to return.
            displayOrientation = degrees;
        }

        @Override
        public int getDisplayOrientation() {
            return displayOrientation;
        }

        @Implementation
        @Override
        protected void autoFocus(Camera.AutoFocusCallback callback) {
            // super records the pending request and callback, which hasRequestedAutoFocus and
            // invokeAutoFocusCallback use; the answer itself waits until the main looper runs.
            super.autoFocus(callback);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Answers only while ShadowCamera still records a request, so one no longer
                    // pending when the looper runs gets no answer.
                    if (hasRequestedAutoFocus()) {
                        // focusSucceeds is read when this runs, not when focus was requested.
                        invokeAutoFocusCallback(focusSucceeds, camera);
                    }
                }
            });
        }

        /** Stops the preview and hands the callbacks a real JPEG on the main looper. */
        @Implementation
        @Override
        protected void takePicture(final Camera.ShutterCallback shutter, final Camera.PictureCallback raw,
                final Camera.PictureCallback jpeg) {
            // Stops the preview at once, before any callback, which also ends face detection.
            stopPreview();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (shutter != null) {
                        shutter.onShutter();
                    }
                    if (raw != null) {
                        // The raw callback always receives null data.
                        raw.onPictureTaken(null, camera);
                    }
                    if (jpeg != null) {
                        jpeg.onPictureTaken(jpeg(), camera);
                    }
                }
            });
        }

        @Implementation
        @Override
        protected void stopPreview() {
            super.stopPreview();
            // Resetting here lets the app start detection again after restarting the preview
            // without hitting the "already running" error.
            detectingFaces = false;
        }

        @Implementation
        @Override
        protected void release() {
            super.release();
            detectingFaces = false;
        }

        @Implementation
        protected void setFaceDetectionListener(Camera.FaceDetectionListener listener) {
            faceListener = listener;
        }

        @Implementation
        protected void startFaceDetection() {
            if (detectingFaces) {
                // Starting twice without a stop throws, so the app must stop detection before
                // starting it again.
                throw new RuntimeException("Face detection is already running");
            }
            detectingFaces = true;
        }

        @Implementation
        protected void stopFaceDetection() {
            detectingFaces = false;
        }

        public boolean isDetectingFaces() {
            return detectingFaces;
        }

        /** Reports faces to the listener, as the device does while face detection runs. */
        public void reportFaces(Camera.Face... faces) {
            // Faces are dropped silently when detection is off or no listener is set.
            if (detectingFaces && faceListener != null) {
                faceListener.onFaceDetection(faces, camera);
            }
        }
    }
}
