/*
 * Runs on the activity. It sets slot 0 of modeStates from isHdrSupported and notifies the mode
 * adapter's observable. It then repositions filter_auxiliary_layout with a zero-duration
 * animation, so the move takes effect immediately.
 */
package com.camera.function.main.ui;

import com.camera.ga.R;
import com.image.singleselector.util.DensityUtil;

/** Updates the hdr mode entry and moves the filter layout according to the screen ratio
 */
final class HdrModeUpdateTask implements Runnable
{
    final CameraPreviewActivity activity;

    HdrModeUpdateTask(CameraPreviewActivity previewActivity)
    {
        activity = previewActivity;
    }

    public final void run()
    {
        if (activity.isHdrSupported()){
            // Slot 0 holds the HDR entry; "hdr_useless" is written when HDR is not supported.
            activity.modeStates.set(0, "hdr_off");
        } else {
            activity.modeStates.set(0, "hdr_useless");
        }
        activity.modeAdapter.observable.notifyChanged();
        // On taller screens the shift is a multiple of previewBottomLayout's height. With a 200 px
        // layout, a ratio above 2.05 moves it up 480 px and a ratio in (1.8, 2.05] moves it up 580
        // px. A ratio at or below 1.8 uses a fixed 180 dp.
        if(CameraPreviewActivity.screenRatio > 2.05)
            activity.findViewById(R.id.filter_auxiliary_layout).animate().translationY(-Math.round(activity.previewBottomLayout.getHeight() * 2.4F))
                    .setDuration(0).start();
        else
        if(CameraPreviewActivity.screenRatio > 1.8 && CameraPreviewActivity.screenRatio <= 2.05)
            activity.findViewById(R.id.filter_auxiliary_layout).animate().translationY(-Math.round(activity.previewBottomLayout.getHeight() * 2.9F))
                    .setDuration(0).start();
        else
            activity.findViewById(R.id.filter_auxiliary_layout).animate().translationY(-DensityUtil.dpToPx(activity, 180.0F))
                    .setDuration(0).start();
    }
}
