/*
 * A mutable holder with one public LineView field, set from the constructor and open to
 * replacement.
 */
package com.camera.function.main.util;

import com.camera.function.main.ui.module.LineView;

/** Holds the tilt-shift line view whose bitmap the preview layout rebuilds. */
public class LineViewWrapper {

    public LineView lineView;

    public LineViewWrapper(LineView lineView) {
        this.lineView = lineView;
    }
}
