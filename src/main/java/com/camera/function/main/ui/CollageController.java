/*
 * Builds a full-size CollageView inside the given container, hidden at first, and keeps the
 * applied layout and flag beside it. setCollageLayout stores the layout, passes it to the view and
 * shows the view only for a non-null layout. refreshFlag copies the activity's autoCollageIndex
 * into collageFlag.
 */
package com.camera.function.main.ui;

import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the collage state of the camera screen: the layout applied from the collage panel and
 * the auto-collage flag, and the view that shows both over the preview.
 */
public class CollageController {

    private final CameraPreviewActivity activity;
    public CollageView collageView;
    /** The auto-collage flag, 0 to 3, as stepped by CollageToggleListener. */
    public int collageFlag;
    /** The applied layout ("1x2" ... "3x3"), null when no collage is applied. */
    public String collageLayout;

    public CollageController(CameraPreviewActivity activity, ViewGroup container) {
        this.activity = activity;
        collageView = new CollageView(activity);
        // Starts hidden, since no layout is applied until setCollageLayout is called with a
        // non-null value.
        collageView.setVisibility(View.GONE);
        container.addView(collageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Takes the flag from the activity's auto-collage step. */
    public void refreshFlag() {
        collageFlag = activity.autoCollageIndex;
    }

    /** Shows the grid of the layout, or hides the view for null. */
    public void setCollageLayout(String layout) {
        collageLayout = layout;
        collageView.setLayout(layout);
        collageView.setVisibility(layout == null ? View.GONE : View.VISIBLE);
    }
}
