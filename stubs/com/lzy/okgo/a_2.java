/*
 * Stand-in for the OkGo HTTP client under its packed name (that library is not served). It offers
 * what the app calls: a GET request and cancelling requests by tag.
 */
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private a_2() {
    }

    /** A GET request for url, not started yet. */
    public static GetRequest a(String url) {
        return new GetRequest(url);
    }

    /** The client. */
    public static a_2 a() {
        return INSTANCE;
    }

    /** Cancels the running requests with this tag; they report nothing more. */
    public void a(Object tag) {
        GetRequest.cancelTag(tag);
    }
}
