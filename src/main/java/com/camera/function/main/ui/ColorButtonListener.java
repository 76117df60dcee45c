/*
 * Opens or closes the colour effect panel of the pro settings bar, with colorLayout's selected
 * state marking it open. A click on an open panel closes it and hides the hint. A click on a
 * closed panel highlights the button and label, shows the stored colour effect in hintText and
 * closes the other five setting panels. It then installs a ColorCallback so later picks apply to
 * colour.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.camera.function.main.util.LabelFormatter;
import com.camera.ga.R;

final class ColorButtonListener implements android.view.View.OnClickListener
{
    final CameraPreviewActivity activity;
    final SharedPreferences preferences;

    ColorButtonListener(CameraPreviewActivity previewActivity, SharedPreferences sharedpreferences)
    {
        activity = previewActivity;
        preferences = sharedpreferences;
    }

    public void onClick(View view)
    {
        if(activity.colorLayout.isSelected()) {
            activity.closeColorPanel();
            activity.hintText.setVisibility(View.INVISIBLE);
            return;
        }
        activity.colorLayout.setSelected(true);
        activity.colorButton.setImageResource(R.drawable.ic_color_slt);
        activity.colorPanel.setVisibility(View.VISIBLE);
        activity.colorLabel.setTextColor(activity.getResources().getColor(R.color.selected));
        activity.hintText.setVisibility(View.VISIBLE);
        String s = preferences.getString("preference_color", "none");
        // A stored "none", which is also the default, is displayed as "standard" before
        // formatting.
        if(s.equals("none"))
            s = "standard";
        activity.hintText.setText(LabelFormatter.format(s));
        activity.closeIsoPanel();
        activity.closeScenePanel();
        activity.closeWhiteBalancePanel();
        activity.closeExposurePanel();
        activity.closeFocusPanel();
        activity.setSettingCallback(activity.new ColorCallback());
    }
}
