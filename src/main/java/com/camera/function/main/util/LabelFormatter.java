/*
 * A single static formatter; null and empty strings come back as given.
 */
package com.camera.function.main.util;

/**
 * Turns a stored camera value into the label the screen shows: '-' and '_' become spaces and
 * the first letter is capitalised ("continuous-picture" -> "Continuous picture").
 */
public final class LabelFormatter {

    private LabelFormatter() {
    }

    public static String format(String value) {
        if (value == null || value.isEmpty()) {
            return value;
        }
        String s = value.replace('-', ' ').replace('_', ' ');
        // Only the first character changes case, so "iso_AUTO" becomes "Iso AUTO".
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
