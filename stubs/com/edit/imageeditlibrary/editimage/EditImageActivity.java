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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EditImageActivity extends Activity {
    public static final String FILE_PATH = "file_path";
    public static final String EXTRA_OUTPUT = "extra_output";
    public static final String MODE = "mode";

    /** Opens the editor on srcPath; the result goes to outPath. */
    public static void start(Activity context, String srcPath, String outPath, String mode) {
        Intent intent = new Intent(context, EditImageActivity.class);
        intent.putExtra(FILE_PATH, srcPath);
        intent.putExtra(EXTRA_OUTPUT, outPath);
        intent.putExtra(MODE, mode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String src = getIntent().getStringExtra(FILE_PATH);
        String out = getIntent().getStringExtra(EXTRA_OUTPUT);
        try {
            copy(new File(src), new File(out));
        } catch (Exception e) {
            Log.w("EditImageActivity", "cannot write " + out, e);
        }
        finish();
    }

    private static void copy(File src, File dest) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
