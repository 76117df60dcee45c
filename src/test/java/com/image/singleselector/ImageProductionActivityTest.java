/*
 * Checks that ImageProductionActivity shows the picture named by its intent data as soon as it is
 * created, fully transparent. It then checks that the picture ends fully opaque once the activity
 * is shown and the main looper has run its pending work.
 */
package com.image.singleselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ImageProductionActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void showsPictureThatFadesIn() throws Exception {
        File picture = folder.newFile("picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a real encoded PNG, so the activity has a file it can decode into a drawable.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ActivityController<ImageProductionActivity> controller = Robolectric.buildActivity(
                ImageProductionActivity.class, new Intent().setData(Uri.fromFile(picture))).create();
        ImageProductionActivity activity = controller.get();
        assertNotNull(activity.pictureView.getDrawable());
        assertEquals(0.0F, activity.pictureView.getAlpha(), 0.0F);
        controller.start().resume().visible();
        // Runs the main looper's queued work, so whatever the activity posted while becoming
        // visible has run before alpha is read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1.0F, activity.pictureView.getAlpha(), 0.0F);
    }
}
