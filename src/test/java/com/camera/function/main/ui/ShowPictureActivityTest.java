package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.camera.ga.R;
import com.edit.imageeditlibrary.editimage.EditImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowPictureActivityTest {

    private File picture(String name, int width, int height, int exifOrientation) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        if (exifOrientation != 0) {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
            exif.saveAttributes();
        }
        return file;
    }

    private ShowPictureActivity show(File file, int rotation) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowPictureActivity.class)
                .putExtra(ShowPictureActivity.SAVED_IMAGE_FILE, file.getAbsolutePath())
                .putExtra(ShowPictureActivity.SAVED_IMAGE_ROTATION, rotation);
        ShowPictureActivity activity = Robolectric.buildActivity(ShowPictureActivity.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private void click(ShowPictureActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private Intent sharedIntent(ShowPictureActivity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void squarePictureShowsInSquareBoxWithBarHidden() throws Exception {
        ShowPictureActivity activity = show(picture("a.jpg", 300, 300, 0), 0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) activity.imageView.getLayoutParams();
        assertEquals(params.width, params.height);
        assertEquals(ImageView.ScaleType.CENTER_INSIDE, activity.imageView.getScaleType());
        assertNull(activity.findViewById(R.id.bottom_layout).getBackground());
        assertEquals(View.GONE, activity.snackbarLayout.getVisibility());
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.abc_dialog_min_width_minor),
                activity.findViewById(R.id.btn_layout).getLayoutParams().height);
    }

    @Test
    public void fourThreePictureGetsFourThirdsBox() throws Exception {
        ShowPictureActivity activity = show(picture("a.jpg", 400, 300, 0), 0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) activity.imageView.getLayoutParams();
        assertEquals(Math.round(params.width * 4 / 3.0f), params.height);
    }

    @Test
    public void otherRatioShowsFullScreen() throws Exception {
        ShowPictureActivity activity = show(picture("a.jpg", 192, 108, 0), 0);
        assertEquals(ImageView.ScaleType.CENTER_CROP, activity.imageView.getScaleType());
        assertNotNull(activity.findViewById(R.id.bottom_layout).getBackground());
    }

    @Test
    public void exifRotationTurnsPictureButFlipDoesNot() throws Exception {
        Bitmap turned = ((BitmapDrawable) show(picture("a.jpg", 400, 300,
                ExifInterface.ORIENTATION_ROTATE_90), 0).imageView.getDrawable()).getBitmap();
        assertEquals(300, turned.getWidth());
        Bitmap flipped = ((BitmapDrawable) show(picture("b.jpg", 400, 300,
                ExifInterface.ORIENTATION_TRANSPOSE), 0).imageView.getDrawable()).getBitmap();
        assertEquals(400, flipped.getWidth());
    }

    @Test
    public void cancelDeletesPictureAndCloses() throws Exception {
        File file = picture("a.jpg", 300, 300, 0);
        ShowPictureActivity activity = show(file, 0);
        click(activity, R.id.cancel_layout);
        assertFalse(file.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesShareBarFirstThenDeletes() throws Exception {
        File file = picture("a.jpg", 300, 300, 0);
        ShowPictureActivity activity = show(file, 0);
        click(activity, R.id.share_layout);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, activity.snackbarLayout.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(file.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveKeepsPictureAndClosesAfterHalfASecond() throws Exception {
        File file = picture("a.jpg", 300, 300, 0);
        ShowPictureActivity activity = show(file, 0);
        activity.findViewById(R.id.save_layout).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.btn_save).getVisibility());
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
        assertTrue(file.exists());
    }

    @Test
    public void cancelAfterSaveKeepsPicture() throws Exception {
        File file = picture("a.jpg", 300, 300, 0);
        ShowPictureActivity activity = show(file, 0);
        activity.findViewById(R.id.save_layout).performClick();
        activity.findViewById(R.id.cancel_layout).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(file.exists());
    }

    @Test
    public void shareBarSendsToAppOrChooserAndCloses() throws Exception {
        ShowPictureActivity activity = show(picture("a.jpg", 300, 300, 0), 0);
        click(activity, R.id.share_layout);
        assertEquals(View.VISIBLE, activity.snackbarLayout.getVisibility());
        click(activity, R.id.share_whatsapp);
        Intent send = sharedIntent(activity);
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("image/*", send.getType());
        click(activity, R.id.share_more);
        assertNull(sharedIntent(activity).getPackage());
        click(activity, R.id.down_btn);
        assertEquals(View.GONE, activity.snackbarLayout.getVisibility());
        click(activity, R.id.share_layout);
        click(activity, R.id.root_view);
        assertEquals(View.GONE, activity.snackbarLayout.getVisibility());
    }

    @Test
    public void editStartsEditorForImagesOnly() throws Exception {
        ShowPictureActivity activity = show(picture("a.jpg", 300, 300, 0), 0);
        click(activity, R.id.edit_layout);
        assertEquals(EditImageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ShowPictureActivity other = show(picture("a.tmp", 300, 300, 0), 0);
        click(other, R.id.edit_layout);
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void deviceTurnTurnsButtonsButUprightFromSideIsSkipped() throws Exception {
        ShowPictureActivity activity = show(picture("a.jpg", 300, 300, 0), 270);
        assertEquals(0f, activity.rotation, 0f);
        OrientationEventListener listener = ReflectionHelpers.getField(activity, "myOrientListener");
        listener.onOrientationChanged(100);
        assertEquals(90f, activity.rotation, 0f);
        for (int id : new int[] {R.id.btn_cancel, R.id.btn_save, R.id.btn_share, R.id.btn_edit}) {
            assertNotNull(activity.findViewById(id).getAnimation());
        }
        listener.onOrientationChanged(10);
        assertEquals(90f, activity.rotation, 0f);
    }
}
