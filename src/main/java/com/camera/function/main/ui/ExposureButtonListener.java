/*
 * Opens or closes the exposure compensation slider, with exposureLayout's selected state marking
 * it open. Opening shows bubbleSeekBar, puts its current value in hintText, closes the other five
 * setting panels and installs an ExposureCallback. Closing hides hintText.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.camera.ga.R;

final class ExposureButtonListener implements android.view.View.OnClickListener
{
    final CameraPreviewActivity activity;

    ExposureButtonListener(CameraPreviewActivity previewActivity)
    {
        activity = previewActivity;
    }

    public void onClick(View view)
    {
        if(activity.exposureLayout.isSelected()) {
            activity.closeExposurePanel();
            activity.hintText.setVisibility(View.INVISIBLE);
            return;
        }
        activity.exposureLayout.setSelected(true);
        activity.exposureButton.setImageResource(R.drawable.ic_exposure_btn_slt);
        activity.bubbleSeekBar.setVisibility(View.VISIBLE);
        activity.exposureLabel.setTextColor(activity.getResources().getColor(R.color.selected));
        activity.hintText.setVisibility(View.VISIBLE);

        String s = String.valueOf(activity.bubbleSeekBar.getProgressFloat());
        // String.valueOf of a float zero yields "0.0", which is shown as "0". Other values keep
        // their decimals, so 1.5 shows "1.5" and 2.0 shows "2.0".
        if(s.equals("0.0")) {
            s = "0";
        }
        activity.hintText.setText(s);
        activity.closeIsoPanel();
        activity.closeScenePanel();
        activity.closeColorPanel();
        activity.closeWhiteBalancePanel();
        activity.closeFocusPanel();
        activity.setSettingCallback(activity.new ExposureCallback());
    }
}
