/*
 * On a switch camera click it calls takePicture and resetFilter every time. The camera is switched
 * only when ClickGuard does not flag the click on ib_switch_camera as too fast.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.camera.function.main.util.ClickGuard;
import com.camera.ga.R;

final class SwitchCameraListener implements android.view.View.OnClickListener
{
    final CameraPreviewActivity activity;

    SwitchCameraListener(CameraPreviewActivity previewActivity)
    {
        activity = previewActivity;
    }

    public void onClick(View view)
    {
        activity.takePicture();
        activity.resetFilter();
        if (!ClickGuard.isFastClick(R.id.ib_switch_camera))
            activity.switchCamera(0);
    }
}
