/*
 * Opening highlights the button and label, shows whiteBalancePanel and writes the stored white
 * balance (default "auto") into hintText. It then closes the ISO, scene, colour, exposure and
 * focus panels and installs a WhiteBalanceCallback for later picks. Closing runs
 * closeWhiteBalancePanel and hides hintText.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.camera.function.main.util.LabelFormatter;
import com.camera.ga.R;

/**
 * Toggles the white balance panel, with whiteBalanceLayout's selected state marking it open.
 */
final class WhiteBalanceButtonListener implements android.view.View.OnClickListener
{
    final CameraPreviewActivity activity;
    final SharedPreferences preferences;

    WhiteBalanceButtonListener(CameraPreviewActivity previewActivity, SharedPreferences sharedpreferences)
    {
        activity = previewActivity;
        preferences = sharedpreferences;
    }

    public void onClick(View view)
    {
        if(activity.whiteBalanceLayout.isSelected()) {
            activity.closeWhiteBalancePanel();
            activity.hintText.setVisibility(View.INVISIBLE);
            return;
        }
        // Marking the layout selected first means the next click takes the close branch above.
        activity.whiteBalanceLayout.setSelected(true);
        activity.whiteBalanceButton.setImageResource(R.drawable.ic_white_balance_slt);
        activity.whiteBalancePanel.setVisibility(View.VISIBLE);
        activity.whiteBalanceLabel.setTextColor(activity.getResources().getColor(R.color.selected));
        activity.hintText.setVisibility(View.VISIBLE);
        String s = preferences.getString("preference_white_balance", "auto");
        activity.hintText.setText(LabelFormatter.format(s));
        activity.closeIsoPanel();
        activity.closeScenePanel();
        activity.closeColorPanel();
        activity.closeExposurePanel();
        activity.closeFocusPanel();
        activity.setSettingCallback(activity.new WhiteBalanceCallback());
    }
}
