/*
 * Decodes the picture named by the intent's data Uri through the content resolver into a
 * full-screen, fit-centred ImageView that starts fully transparent. A runnable posted on the view
 * runs after attachment and posts a second one, so the alpha is set to 1 one message-queue turn
 * later. A missing Uri leaves the view empty, and a failed read is only logged.
 */
package com.image.singleselector;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the picture whose Uri is the intent's data; the picture fades in once the
 * screen is on the window.
 */
public class ImageProductionActivity extends Activity {
    /** The picture, see-through until the runnable posted once it is attached makes it opaque. */
    ImageView pictureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pictureView = new ImageView(this);
        pictureView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Uri picture = getIntent().getData();
        if (picture != null) {
            // try-with-resources closes the stream once decoding returns or the read fails.
            try (InputStream in = getContentResolver().openInputStream(picture)) {
                pictureView.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        pictureView.setAlpha(0.0F);
        setContentView(pictureView);
        // Runs when pictureView is attached to the window, and posts the fade-in from there
        pictureView.post(new Runnable() {
            @Override
            public final void run() {
                pictureView.post(new Runnable() {
                    @Override
                    public final void run() {
                        pictureView.setAlpha(1.0F);
                    }
                });
            }
        });
    }
}
