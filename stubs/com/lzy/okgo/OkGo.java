/*
 * Stand-in for the OkGo HTTP client (that library is not served). It offers what the app calls: a
 * GET request and cancelling requests by tag.
 */
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

public final class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    private OkGo() {
    }

    /** A GET request for url, not started yet. */
    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    /** The client. */
    public static OkGo getInstance() {
        return INSTANCE;
    }

    /** Cancels the running requests with this tag; they report nothing more. */
    public void cancelTag(Object tag) {
        GetRequest.cancelTag(tag);
    }
}
