/*
 * Creates the feedback screen's folder inside the app's private files directory and writes UTF-8
 * text files there, reporting write failures through a boolean instead of an exception.
 */
package com.camera.function.main.feedback;

import com.camera.function.main.ui.CameraApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Files the feedback screen keeps in the app's own folder.
 */
public final class FileStorage {

    private FileStorage() {
    }

    /** The app's folder named appName, made when missing. */
    public static String getAppDir(String appName) {
        // The folder sits under getFilesDir(), so it is private to the app and needs no storage
        // permission.
        File dir = new File(CameraApplication.getAppContext().getFilesDir(), appName);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Writes content into dir/fileName, replacing the file; false when it fails. */
    public static boolean writeFile(String content, String dir, String fileName) {
        // try-with-resources closes the stream even when the write fails.
        try (OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
