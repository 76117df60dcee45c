/*
 * Stand-in for OkGo's file callback under its packed name (that library is not served): a download
 * callback that names the file the body is written to. All methods run on the main thread.
 */
package com.lzy.okgo.b;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.a;

import java.io.File;

public abstract class c {
    private final File file;

    public c(String folder, String fileName) {
        this.file = new File(folder, fileName);
    }

    /** The file the body is written to. */
    public final File targetFile() {
        return file;
    }

    /** Success: the whole body is in the file. */
    public abstract void a(a<File> response);

    /** Error: bad status or failed transfer. */
    public void b(a<File> response) {
    }

    /** Progress of the transfer. */
    public void b(Progress progress) {
    }
}
