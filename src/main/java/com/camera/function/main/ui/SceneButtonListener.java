/*
 * Opens or closes the scene mode panel, with sceneLayout's selected state marking it open. Opening
 * highlights the button and label, shows the stored scene (default "auto") in hintText, closes the
 * other five setting panels and installs a SceneCallback. Closing the panel hides hintText.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.camera.function.main.util.LabelFormatter;
import com.camera.ga.R;

final class SceneButtonListener implements android.view.View.OnClickListener
{
    final CameraPreviewActivity activity;
    final SharedPreferences preferences;

    SceneButtonListener(CameraPreviewActivity previewActivity, SharedPreferences sharedpreferences)
    {
        activity = previewActivity;
        preferences = sharedpreferences;
    }

    public void onClick(View view)
    {
        if (activity.sceneLayout.isSelected()) {
            activity.closeScenePanel();
            activity.hintText.setVisibility(View.INVISIBLE);
            return;
        }
        activity.sceneLayout.setSelected(true);
        activity.sceneButton.setImageResource(R.drawable.ic_scene_slt);
        activity.scenePanel.setVisibility(View.VISIBLE);
        activity.sceneLabel.setTextColor(activity.getResources().getColor(R.color.selected));
        activity.hintText.setVisibility(View.VISIBLE);
        String s = preferences.getString("preference_scene", "auto");
        activity.hintText.setText(LabelFormatter.format(s));
        activity.closeIsoPanel();
        activity.closeColorPanel();
        activity.closeWhiteBalancePanel();
        activity.closeExposurePanel();
        activity.closeFocusPanel();
        // The callback is installed last, after the other panels are closed, so setting picks
        // route to the scene mode.
        activity.setSettingCallback(activity.new SceneCallback());
    }
}
