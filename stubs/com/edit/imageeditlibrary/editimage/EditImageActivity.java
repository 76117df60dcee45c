/*
 * Stand-in for the image editor library's editing screen: that library is not rebuilt. It writes
 * the source picture unedited to the output path and finishes.
 */
package com.edit.imageeditlibrary.editimage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class EditImageActivity extends Activity {
    public static final String FILE_PATH = "file_path";
    public static final String EXTRA_OUTPUT = "extra_output";
    public static final String MODE = "mode";

    /** Opens the editor on srcPath; the result goes to outPath. */
    public static void start(Activity context, String srcPath, String outPath, String mode) {
        Intent intent = new Intent(context, EditImageActivity.class);
        intent.putExtra(FILE_PATH, srcPath);
        intent.putExtra(EXTRA_OUTPUT, outPath);
        // onCreate never reads the mode, so every mode gives the same unedited copy.
        intent.putExtra(MODE, mode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String src = getIntent().getStringExtra(FILE_PATH);
        String out = getIntent().getStringExtra(EXTRA_OUTPUT);
        try {
            Files.copy(new File(src).toPath(), new File(out).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            Log.w("EditImageActivity", "cannot write " + out, e);
        }
        finish();
    }
}
