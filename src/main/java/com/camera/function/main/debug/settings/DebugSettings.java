/*
 * Holds the preview's debug drawing switches and a shared holder for toasts. The static
 * ToastHolder lets every caller cancel the last toast it showed before showing a new one.
 */
package com.camera.function.main.debug.settings;

import android.widget.Toast;

/**
 * Switches of the preview's drawing, and the holders of toasts that replace their last one.
 */
public class DebugSettings {
    /** The toast of a failed exposure change. */
    public static final ToastHolder exposureToast = new ToastHolder();

    /** When set, no focus ring is drawn. */
    public boolean focusRingDisabled;

    /** Keeps the last toast shown, so the next one can cancel it. */
    public static class ToastHolder {
        public Toast toast;
    }
}
