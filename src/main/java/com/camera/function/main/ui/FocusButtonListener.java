/*
 * Opens or closes the focus mode panel, with focusLayout's selected state marking it open. Opening
 * highlights the button and label, shows the stored focus mode in hintText, closes the other five
 * setting panels and installs a FocusCallback. Closing the panel also hides hintText.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.camera.function.main.util.LabelFormatter;
import com.camera.ga.R;

final class FocusButtonListener implements android.view.View.OnClickListener
{
    final CameraPreviewActivity activity;
    final SharedPreferences preferences;

    FocusButtonListener(CameraPreviewActivity previewActivity, SharedPreferences sharedpreferences)
    {
        activity = previewActivity;
        preferences = sharedpreferences;
    }

    public void onClick(View view)
    {
        if(activity.focusLayout.isSelected()) {
            activity.closeFocusPanel();
            activity.hintText.setVisibility(View.INVISIBLE);
            return;
        }
        activity.focusLayout.setSelected(true);
        activity.focusButton.setImageResource(R.drawable.ic_focus_slt);
        activity.focusPanel.setVisibility(View.VISIBLE);
        activity.focusLabel.setTextColor(activity.getResources().getColor(R.color.selected));
        activity.hintText.setVisibility(View.VISIBLE);
        // The default and any stored value must begin with the 11-character "focus_mode_" prefix
        // for the substring below. For example, "focus_mode_continuous_picture" becomes
        // "continuous_picture" before formatting.
        String s = preferences.getString("preference_focus_mode", "focus_mode_auto");
        // Strip the "focus_mode_" prefix
        activity.hintText.setText(LabelFormatter.format(s.substring(11, s.length())));
        activity.closeIsoPanel();
        activity.closeScenePanel();
        activity.closeColorPanel();
        activity.closeWhiteBalancePanel();
        activity.closeExposurePanel();
        activity.setSettingCallback(activity.new FocusCallback());
    }
}
