/*
 * Stand-in for OkGo's response (that library is not served).
 */
package com.lzy.okgo.model;

/**
 * Holds only body and success flag, with no status code or exception.
 */
public final class Response<T> {
    /** On a download, the target file (also on error, so a partial file can be deleted). */
    private final T body;
    private final boolean successful;

    public Response(T body, boolean successful) {
        this.body = body;
        this.successful = successful;
    }

    public T body() {
        return body;
    }

    /** Whether the request succeeded. */
    public boolean isSuccessful() {
        return successful;
    }
}
