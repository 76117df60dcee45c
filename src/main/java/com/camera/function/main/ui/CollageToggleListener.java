/*
 * Handles clicks on the auto collage button. It advances the activity's index and icon, has
 * collageController recompute its flag, then pushes that flag to collageView.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.camera.ga.R;

/**
 * Steps autoCollageIndex through four values, each with its own icon, then refreshes the collage
 * flag.
 */
final class CollageToggleListener
        implements android.view.View.OnClickListener
{
    final CameraPreviewActivity activity;

    CollageToggleListener(CameraPreviewActivity previewActivity)
    {
        activity = previewActivity;
    }

    /**
     * An index outside 0..3 matches no branch and stays unchanged, yet the flag is still refreshed
     * and pushed.
     */
    public void onClick(View view)
    {
        // Cycles 0 -> 1 -> 2 -> 3 -> 0
        if(activity.autoCollageIndex == 2){
            activity.autoCollageIndex = 3;
            activity.autoCollageButton.setImageResource(R.drawable.ic_auto_collage_3);
        } else if (activity.autoCollageIndex == 3) {
            activity.autoCollageIndex = 0;
            activity.autoCollageButton.setImageResource(R.drawable.ic_auto_collage_0);
        } else if(activity.autoCollageIndex == 0) {
            activity.autoCollageIndex = 1;
            activity.autoCollageButton.setImageResource(R.drawable.ic_auto_collage_1);
        } else if(activity.autoCollageIndex == 1) {
            activity.autoCollageIndex = 2;
            activity.autoCollageButton.setImageResource(R.drawable.ic_auto_collage_2);
        }
        activity.collageController.refreshFlag();
        // refreshFlag runs first so that collageView receives the flag derived from the new index.
        activity.collageController.collageView.setCollageFlag(activity.collageController.collageFlag);
    }
}
