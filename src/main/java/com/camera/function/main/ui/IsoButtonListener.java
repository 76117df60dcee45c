/*
 * Opens or closes the ISO panel, with isoLayout's selected state marking it open. Opening
 * highlights the button and label, shows the stored ISO (default "auto") in hintText, closes the
 * other five setting panels and installs an IsoCallback. Closing hides hintText.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.camera.function.main.util.LabelFormatter;
import com.camera.ga.R;

final class IsoButtonListener implements android.view.View.OnClickListener
{
    final CameraPreviewActivity activity;
    final SharedPreferences preferences;

    IsoButtonListener(CameraPreviewActivity previewActivity, SharedPreferences sharedpreferences)
    {
        activity = previewActivity;
        preferences = sharedpreferences;
    }

    public void onClick(View view)
    {
        if(activity.isoLayout.isSelected()) {
            activity.closeIsoPanel();
            activity.hintText.setVisibility(View.INVISIBLE);
            return;
        }
        activity.isoLayout.setSelected(true);
        activity.isoButton.setImageResource(R.drawable.ic_iso_slt);
        activity.isoPanel.setVisibility(View.VISIBLE);
        activity.isoLabel.setTextColor(activity.
                getResources().getColor(R.color.selected));
        activity.hintText.setVisibility(View.VISIBLE);
        // The ISO value is formatted as stored, with no substitution like the colour panel's
        // "none" to "standard".
        String s = preferences.getString("preference_iso", "auto");
        activity.hintText.setText(LabelFormatter.format(s));
        activity.closeScenePanel();
        activity.closeColorPanel();
        activity.closeWhiteBalancePanel();
        activity.closeExposurePanel();
        activity.closeFocusPanel();
        activity.setSettingCallback(activity.new IsoCallback());
    }
}
