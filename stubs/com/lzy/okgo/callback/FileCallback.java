/*
 * Stand-in for OkGo's file callback (that library is not served): a download callback that names
 * the file the body is written to. All methods run on the main thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;

public abstract class FileCallback {
    private final File file;

    public FileCallback(String folder, String fileName) {
        // A null fileName throws here, while OkGo names the file from the response instead.
        this.file = new File(folder, fileName);
    }

    /** The file the body is written to. */
    public final File targetFile() {
        return file;
    }

    /** Success: the whole body is in the file. */
    public abstract void onSuccess(Response<File> response);

    /** Error: bad status or failed transfer. */
    public void onError(Response<File> response) {
    }

    /** Progress of the transfer. */
    public void downloadProgress(Progress progress) {
    }
}
