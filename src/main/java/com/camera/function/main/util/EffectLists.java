/*
 * Static mutable settings read and written by the sticker code, plus decodeUrl, which builds a
 * download URL by URL-encoding a code and appending it to serverBase.
 */
package com.camera.function.main.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Download settings shared by the sticker tab adapters and their download callback.
 */
public final class EffectLists {
    /** True picks the adapters' primary URL codes, false their fallback codes. */
    public static boolean online = true;
    /** Set after a failed or slow download, so a later slow download shows the busy toast. */
    public static boolean retryEnabled = false;
    /**
     * The sticker server. The real one can't be had, so this is a setting: the system property
     * "sticker.server", else a server on this machine. A run may also set the field itself.
     */
    public static String serverBase = System.getProperty("sticker.server", "http://127.0.0.1:8080/stickers");

    private EffectLists() {
    }

    /**
     * Decodes nothing: the code stays opaque and names the pack on the server, as one path
     * segment under serverBase.
     */
    public static String decodeUrl(String code) {
        try {
            // URLEncoder form-encodes, so a code "a b/c" becomes "a+b%2Fc" and stays one path
            // segment; serverBase is read at call time, so changing it affects later calls.
            return serverBase + "/" + URLEncoder.encode(code, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
