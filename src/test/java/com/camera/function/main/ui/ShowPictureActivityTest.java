/*
 * Tests the review screen shown after a capture, which gets the picture path and a rotation as
 * intent extras, loads and lays out the image, and lets the user cancel, save, share or edit it.
 * Helpers write real JPEG files into the app cache, optionally with an EXIF orientation. They can
 * also register a file in the media store, so a shared URI can be resolved back to its path. After
 * every click or key press, 400 ms of main-looper time passes so posted and delayed work has run
 * before the assertions.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore.Images.Media;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;

import com.camera.ga.R;
import com.edit.imageeditlibrary.editimage.EditImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShowPictureActivityTest {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Writes a blank JPEG of the given size into the cache directory; an exif of 0 leaves the
     * orientation tag unset.
     */
    private static File picture(String name, int width, int height, int exif) {
        return write(new File(app().getCacheDir(), name), width, height, exif);
    }

    private static File write(File file, int width, int height, int exif) {
        // Creates any missing folders, since a path from the media store may not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank ARGB_8888 bitmap at quality 90; only its size matters to these tests.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            if (exif != 0) {
                // FileOutputStream is unbuffered, so the JPEG is on disk before ExifInterface
                // rewrites the file with the tag.
                ExifInterface tags = new ExifInterface(file.getPath());
                tags.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exif));
                tags.saveAttributes();
            }
        } catch (IOException e) {
            // Wrapped so tests can call the helper without a throws clause.
            throw new UncheckedIOException(e);
        }
        return file;
    }

    // A picture in the media store: the row first, then the file.
    private static File indexed(ContentValues values) {
        // Name and type are added to whatever the caller passed; the URI returned by insert gives,
        // through its DATA column, the path the file is then written to.
        values.put(Media.DISPLAY_NAME, "shot.jpg");
        values.put(Media.MIME_TYPE, "image/jpeg");
        return write(new File(data(app().getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values))), 300, 300, 0);
    }

    /**
     * Reads a media row's DATA path, or null when the query finds no row.
     */
    private static String data(Uri uri) {
        try (Cursor c = app().getContentResolver().query(uri, new String[] {Media.DATA}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * The activity reads the picture path and the device rotation from these two extras.
     */
    private static ShowPictureActivity show(File file, int rotation) {
        Intent intent = new Intent(app(), ShowPictureActivity.class)
                .putExtra(ShowPictureActivity.SAVED_IMAGE_FILE, file.getPath())
                .putExtra(ShowPictureActivity.SAVED_IMAGE_ROTATION, rotation);
        var activity = Robolectric.buildActivity(ShowPictureActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Advances the main looper 400 ms so delayed tasks posted by the last action have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static void click(ShowPictureActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static Intent sent(ShowPictureActivity activity) {
        // Shares go out wrapped, with the started activity carrying the real send intent as
        // EXTRA_INTENT.
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void back(ShowPictureActivity activity) {
        // Calls onKeyDown directly so the activity's own back handling is tested.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void squarePictureShowsInSquareBox() {
        var activity = show(picture("a.jpg", 300, 300, 0), 0);
        var params = activity.imageView.getLayoutParams();
        // A square picture gets an equal-sided box, CENTER_INSIDE scaling and no bottom bar
        // background, and the share bar starts hidden.
        assertEquals(params.width, params.height);
        assertEquals(ImageView.ScaleType.CENTER_INSIDE, activity.imageView.getScaleType());
        assertNull(activity.findViewById(R.id.bottom_layout).getBackground());
        assertEquals(View.GONE, activity.snackbarLayout.getVisibility());
    }

    @Test
    public void fourThreePictureGetsFourThirdsBox() {
        var activity = show(picture("a.jpg", 400, 300, 0), 0);
        var params = activity.imageView.getLayoutParams();
        // A 400 by 300 picture gets a box 4/3 as tall as it is wide: a width of 1080 gives
        // Math.round(4320 / 3.0f) = 1440.
        assertEquals(Math.round(params.width * 4 / 3.0f), params.height);
    }

    @Test
    public void otherRatioShowsFullScreen() {
        // 192 by 108 is neither square nor 4:3, so the picture fills the screen with CENTER_CROP
        // and the bottom bar gets a background.
        var activity = show(picture("a.jpg", 192, 108, 0), 0);
        assertEquals(ImageView.ScaleType.CENTER_CROP, activity.imageView.getScaleType());
        assertNotNull(activity.findViewById(R.id.bottom_layout).getBackground());
    }

    @Test
    public void exifRotationTurnsPictureButFlipDoesNot() {
        // A 90 degree EXIF tag turns the 400 by 300 picture so the bitmap is 300 wide; a transpose
        // tag is not applied, so the width stays 400.
        ImageView turned = show(picture("a.jpg", 400, 300, ExifInterface.ORIENTATION_ROTATE_90), 0).imageView;
        assertEquals(300, ((BitmapDrawable) turned.getDrawable()).getBitmap().getWidth());
        ImageView flipped = show(picture("b.jpg", 400, 300, ExifInterface.ORIENTATION_TRANSPOSE), 0).imageView;
        assertEquals(400, ((BitmapDrawable) flipped.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void cancelDeletesPictureAndCloses() {
        var file = picture("a.jpg", 300, 300, 0);
        var activity = show(file, 0);
        // Cancel deletes the file and finishes.
        click(activity, R.id.cancel_layout);
        assertFalse(file.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesOpenShareBarFirstThenDeletes() {
        var file = picture("a.jpg", 300, 300, 0);
        var activity = show(file, 0);
        click(activity, R.id.share_layout);
        // The first back only hides the open share bar and keeps the file; the second back deletes
        // the file and finishes.
        back(activity);
        assertEquals(View.GONE, activity.snackbarLayout.getVisibility());
        assertTrue(file.exists());
        back(activity);
        assertFalse(file.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveKeepsPictureAndClosesLater() {
        var file = picture("a.jpg", 300, 300, 0);
        var activity = show(file, 0);
        activity.findViewById(R.id.save_layout).performClick();
        // Save hides its button at once and finishes only after a delay, checked here by advancing
        // 500 ms, and the file stays.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_save).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
        assertTrue(file.exists());
    }

    @Test
    public void cancelAfterSaveKeepsPicture() {
        var file = picture("a.jpg", 300, 300, 0);
        var activity = show(file, 0);
        activity.findViewById(R.id.save_layout).performClick();
        // Cancelling right after save, before the delayed close, still keeps the file.
        activity.findViewById(R.id.cancel_layout).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(file.exists());
    }

    @Test
    public void shareSendsPictureToAppOrChooser() {
        // Registers the file in the media store so the shared stream URI can be traced back to its
        // path.
        var file = indexed(new ContentValues());
        var activity = show(file, 0);
        click(activity, R.id.share_layout);
        assertEquals(View.VISIBLE, activity.snackbarLayout.getVisibility());
        // The direct share targets a fixed package with a stream URI that resolves to the same
        // file; share_more leaves the package unset, so the chooser decides.
        click(activity, R.id.share_whatsapp);
        Intent send = sent(activity);
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(file.getPath(), data(send.getParcelableExtra(Intent.EXTRA_STREAM)));
        click(activity, R.id.share_more);
        assertNull(sent(activity).getPackage());
        // The bar closes both from its down button and from a tap on the root view.
        click(activity, R.id.down_btn);
        assertEquals(View.GONE, activity.snackbarLayout.getVisibility());
        click(activity, R.id.share_layout);
        click(activity, R.id.root_view);
        assertEquals(View.GONE, activity.snackbarLayout.getVisibility());
    }

    @Test
    public void editStartsEditorForImagePathsOnly() {
        var activity = show(picture("a.jpg", 300, 300, 0), 0);
        // A .jpg path opens the editor and a .tmp file with the same content starts nothing, so
        // the check depends on the path.
        click(activity, R.id.edit_layout);
        assertEquals(EditImageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        var other = show(picture("a.tmp", 300, 300, 0), 0);
        click(other, R.id.edit_layout);
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void deviceTurnTurnsButtonsNotUprightFromSide() {
        // A rotation extra of 270 sets the starting orientation, and the private listener is
        // fetched by reflection so angles can be fed to it directly.
        var activity = show(picture("a.jpg", 300, 300, 0), 270);
        OrientationEventListener listener = ReflectionHelpers.getField(activity, "myOrientListener");
        // An angle of 100 turns the buttons to 90 degrees and starts an animation on each one.
        listener.onOrientationChanged(100);
        assertEquals(90f, activity.rotation, 0f);
        for (int id : new int[] {R.id.btn_cancel, R.id.btn_save, R.id.btn_share, R.id.btn_edit}) {
            assertNotNull(activity.findViewById(id).getAnimation());
        }
        // An angle of 10, close to upright, does not turn them back, so the rotation stays at 90.
        listener.onOrientationChanged(10);
        assertEquals(90f, activity.rotation, 0f);
    }
}
