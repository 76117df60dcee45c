/*
 * Base of the preview controller; it only holds the two overlay wrappers, which stay null until
 * some caller sets them.
 */
package com.camera.function.main.glessential;

import com.camera.function.main.util.LineViewWrapper;
import com.camera.function.main.util.RoundViewWrapper;

/**
 * Base of the preview controller: holds the wrappers of the tilt-shift overlay views (a round
 * or a line view), whose drawing bitmaps follow the preview size.
 */
public class CameraController {
    public RoundViewWrapper roundWrapper;
    public LineViewWrapper lineWrapper;
}
