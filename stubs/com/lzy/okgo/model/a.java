/*
 * Stand-in for OkGo's response under its packed name (that library is not served).
 */
package com.lzy.okgo.model;

public final class a<T> {
    /** The body: on a download, the target file (also on error, so a partial file can be deleted). */
    public final T a;
    private final boolean successful;

    public a(T body, boolean successful) {
        this.a = body;
        this.successful = successful;
    }

    /** Whether the request succeeded. */
    public boolean c() {
        return successful;
    }
}
