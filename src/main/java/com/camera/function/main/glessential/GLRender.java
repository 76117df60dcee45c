/*
 * A plain holder of one public flag, with no behaviour of its own.
 */
package com.camera.function.main.glessential;

/**
 * The GL renderer is not rebuilt: this plain object only tells which camera the preview shows.
 */
public class GLRender {
    public boolean isFrontCamera;
}
