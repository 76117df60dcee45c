/*
 * Stand-in for OkGo's GET request (that library is not served): a plain HttpURLConnection GET on a
 * worker thread that streams the body into the callback's file and reports progress, then success
 * or error, on the main looper. A cancelled request stops and reports nothing more.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class GetRequest {
    private static final long PROGRESS_INTERVAL_MS = 100;
    /** Requests started and not yet reported to the end. */
    private static final List<GetRequest> RUNNING = new ArrayList<GetRequest>();

    private final String url;
    private Object tag;
    private volatile boolean canceled;
    private volatile HttpURLConnection connection;

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** Starts the download into callback's file. */
    public void execute(final FileCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        synchronized (RUNNING) {
            RUNNING.add(this);
        }
        // Each request gets its own new thread, whereas OkGo queues calls on OkHttp's dispatcher.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(callback, handler);
            }
        }, "GetRequest").start();
    }

    /** Stops every running request whose tag equals tag. */
    public static void cancelTag(Object tag) {
        synchronized (RUNNING) {
            for (GetRequest request : new ArrayList<GetRequest>(RUNNING)) {
                if (tag == null ? request.tag == null : tag.equals(request.tag)) {
                    request.canceled = true;
                    RUNNING.remove(request);
                    HttpURLConnection conn = request.connection;
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }
    }

    private void download(final FileCallback callback, Handler handler) {
        final File file = callback.targetFile();
        boolean ok = false;
        try {
            // HttpURLConnection follows redirects only within one protocol, so an http to https
            // redirect is not followed, unlike OkGo on OkHttp, which follows it.
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            connection = conn;
            if (canceled) {
                conn.disconnect();
                return;
            }
            // No timeouts are set, so connecting and reading wait without limit, while OkGo
            // applies default timeouts.
            int code = conn.getResponseCode();
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            long total = conn.getContentLengthLong();
            File folder = file.getParentFile();
            if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("Cannot create " + folder);
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            long current = 0;
            long reported = -1;
            long lastReport = 0;
            try {
                byte[] buffer = new byte[8192];
                int n;
                while (!canceled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    long now = System.nanoTime() / 1000000;
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        reported = current;
                        postProgress(handler, callback, current, total);
                    }
                }
            } finally {
                out.close();
                in.close();
                conn.disconnect();
            }
            if (canceled) {
                return;
            }
            if (reported != current) {
                // the last report always shows the whole body, also when its length was unknown
                postProgress(handler, callback, current, total < 0 ? current : total);
            }
            ok = true;
        } catch (Exception e) {
            if (canceled) {
                return;
            }
            Log.w("GetRequest", "download failed: " + url, e);
        }
        final boolean successful = ok;
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (RUNNING) {
                    if (canceled) {
                        return;
                    }
                    RUNNING.remove(GetRequest.this);
                }
                if (successful) {
                    callback.onSuccess(new Response<File>(file, true));
                } else {
                    callback.onError(new Response<File>(file, false));
                }
            }
        });
    }

    private void postProgress(Handler handler, final FileCallback callback, long current, long total) {
        final Progress progress = new Progress(current, total);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!canceled) {
                    callback.downloadProgress(progress);
                }
            }
        });
    }
}
