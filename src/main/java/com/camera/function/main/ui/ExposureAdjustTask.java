/*
 * Applies an exposure compensation step, given as an offset above the camera's minimum, and syncs
 * the exposure seek bar to it. It gets the CameraController from the activity's preview and
 * changes the compensation under the controller's lock, only when the controller is ready. A
 * failure is reported with a toast. Whatever the camera call does, the LED button is then marked
 * on and the seek bar and its container are shown.
 */
package com.camera.function.main.ui;

import android.view.View;
import android.widget.Toast;

import com.camera.function.main.camera.CameraController;
import com.camera.function.main.debug.settings.DebugSettings;
import com.camera.ga.R;

final class ExposureAdjustTask implements Runnable
{
    final CameraPreviewActivity activity;
    /**
     * Steps above ExposureInfo.minExposure; the same number becomes the seek bar progress, except
     * that 0 is replaced by 6 in run.
     */
    final int offset;

    ExposureAdjustTask(CameraPreviewActivity activity, int offset)
    {
        this.activity = activity;
        this.offset = offset;
    }
    
    public final void run()
	{
        if (activity.preview != null)
		{
            CameraController cameraController = activity.preview.cameraController;
            if (cameraController != null)
			{
                CameraController.ExposureInfo exposureInfo = cameraController.getExposureInfo();
                if (exposureInfo != null)
				{
                    // An offset of 0 falls back to 6 steps above the minimum
                    if (offset == 0)
					{
                        // ready is read inside the lock, so the check and the compensation call
                        // happen under one hold of the controller's monitor.
                        synchronized (cameraController)
						{
                            if (cameraController.ready)
							{
                                try
								{
                                    // For example, minExposure -12 gives a compensation of -6 and
                                    // a seek bar progress of 6.
                                    cameraController.setExposureCompensation(exposureInfo.minExposure + 6);
                                }
								catch (RuntimeException e)
								{
                                    e.printStackTrace();
                                    activity.preview.showToast(DebugSettings.exposureToast, activity.getResources().getString(R.string.failed_to_adjust_exposure_compensation));
                                }
                            }
                        }
                        activity.exposureSeekBar.setProgress(6);
                    }
					else
					{
                        synchronized (cameraController)
						{
                            if (cameraController.ready)
							{
                                try
								{
                                    // For example, minExposure -12 with offset 4 sets the
                                    // compensation to -8 and the progress to 4.
                                    cameraController.setExposureCompensation(exposureInfo.minExposure + offset);
                                }
								catch (RuntimeException e)
								{
                                    e.printStackTrace();
                                    activity.preview.showToast(DebugSettings.exposureToast, activity.getResources().getString(R.string.failed_to_adjust_exposure_compensation));
                                }
                            }
                        }
                        activity.exposureSeekBar.setProgress(offset);
                    }
                }
				else
				{
                    // Without exposure info only an error toast is shown, but the controls below
                    // are still revealed.
                    Toast.makeText(activity, activity.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
                activity.ledButton.setSelected(true);
                activity.ledButton.setImageResource(R.drawable.ic_led_on);
                activity.exposureSeekBar.setVisibility(View.VISIBLE);
                activity.seekBarContainer.setVisibility(View.VISIBLE);
            }
        }
    }
}
