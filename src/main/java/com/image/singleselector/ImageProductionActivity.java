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
 * screen is on the window (ImageProductionActivity$1, then $1$1).
 */
public class ImageProductionActivity extends Activity {
    /** The picture, see-through until ImageProductionActivity$1$1 makes it opaque. */
    ImageView y;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        y = new ImageView(this);
        y.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Uri picture = getIntent().getData();
        if (picture != null) {
            try (InputStream in = getContentResolver().openInputStream(picture)) {
                y.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        y.setAlpha(0.0F);
        setContentView(y);
        // Runs when y is attached to the window
        y.post(new ImageProductionActivity$1(this));
    }
}
