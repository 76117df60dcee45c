package com.camera.function.main.ui;

import android.view.View;

import com.camera.function.main.util.ClickGuard;
import com.camera.ga.R;

final class SwitchCameraListener implements android.view.View.OnClickListener
{
    final CameraPreviewActivity activity;
    final CameraPreviewActivity owner;

    SwitchCameraListener(CameraPreviewActivity previewActivity)
    {
        activity = owner = previewActivity;
    }

    public void onClick(View view)
    {
        owner.getApplicationContext();
        activity.takePicture();
        final CameraPreviewActivity activity1 = activity;
        activity1.resetFilter();
        // The guard, keyed on the switch button's id, drops rapid repeat taps. takePicture and
        // resetFilter above still run on every tap.
        if (!ClickGuard.isFastClick(R.id.ib_switch_camera))
            activity1.switchCamera(0);
    }
}
