/*
 * A mutable holder with one public RoundView field, set from the constructor and open to
 * replacement.
 */
package com.camera.function.main.util;

import com.camera.function.main.ui.module.RoundView;

/** Holds the tilt-shift round view whose bitmap the preview layout rebuilds. */
public class RoundViewWrapper {

    public RoundView roundView;

    public RoundViewWrapper(RoundView roundView) {
        this.roundView = roundView;
    }
}
