/*
 * Gives the folder, under the public Downloads directory, where sticker packs are stored, and
 * creates it on first use.
 */
package com.camera.function.main.effect.storage;

import android.os.Environment;

import java.io.File;

/**
 * Where downloaded sticker packs go.
 */
public final class StorageUtils_Effect {

    private StorageUtils_Effect() {
    }

    /**
     * The folder sticker packs download and unzip into, <public downloads dir>/scamera (the folder
     * StickerTabAdapter downloads the zips to). Created when missing.
     */
    public static String getDownloadDir() {
        // The location is rebuilt from the public Downloads directory on every call, so it follows
        // any change to that directory.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "scamera");
        if (!dir.exists()) {
            // The result of mkdirs is not checked; the path is returned whether or not the folder
            // could be made.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
