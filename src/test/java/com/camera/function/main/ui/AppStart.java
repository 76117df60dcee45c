/*
 * Starts the camera screen exactly as a launch from the home screen would, on the fake rear and
 * front cameras of CameraShadows, so it can be inspected by eye and by log rather than asserted.
 * Order matters: the camera info and parameters are installed first, the activity is then driven
 * through its start-up, and the main looper is drained before anything is measured, so that
 * drawing and printing see the settled layout.
 */
package com.camera.function.main.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.camera.ga.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app the way the launcher does, in Robolectric with a rear and a front camera, saves a
 * screenshot to target/screen.png and prints the main controls. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraShadows.Device.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Must come before the activity is built, because the cameras are opened during start-up
        // and read the info and parameters installed here.
        CameraShadows.install();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.camera.ga");
        // setup() takes the activity through create, start, resume and making it visible, so
        // layout has run before the next steps.
        CameraPreviewActivity activity = Robolectric.buildActivity(CameraPreviewActivity.class, launcher)
                .setup().get();
        // Runs the work that start-up posted to the main looper, such as device callbacks, before
        // the view is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws for a width or height of zero, so this relies on layout
        // having sized the decor view during setup().
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Under NATIVE graphics mode this draws real pixels rather than recording calls.
        root.draw(new Canvas(screen));
        // The path is relative to the working directory; the result of mkdirs is ignored, and a
        // folder that cannot be made surfaces as an exception from the stream below.
        new java.io.File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int[] controls = {R.id.preview, R.id.top_bar, R.id.ib_collage, R.id.ib_more, R.id.ib_settings,
                R.id.ib_switch_camera, R.id.bottom_bar, R.id.ib_beauty, R.id.ib_filter, R.id.ib_sticker,
                R.id.ib_led, R.id.tpb, R.id.civ_gallery, R.id.ib_switch_video, R.id.floating_camera_button,
                R.id.pro_mode, R.id.rl_collage_bg};
        // A non-null controller is what is taken as "camera open" here.
        System.out.println("camera open: " + (activity.preview.cameraController != null)
                + ", front: " + activity.glRender.isFrontCamera);
        for (int id : controls) {
            View view = activity.findViewById(id);
            // getResourceEntryName gives the bare id name; left and top are relative to the view's
            // parent, not to the screen.
            System.out.println(activity.getResources().getResourceEntryName(id) + ": "
                    + (view.getVisibility() == View.VISIBLE ? "visible" : view.getVisibility() == View.INVISIBLE
                    ? "invisible" : "gone") + " at " + view.getLeft() + "," + view.getTop());
        }
    }
}
