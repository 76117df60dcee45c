package com.camera.function.main.ui;

import android.preference.PreferenceManager;
import android.view.View;

import com.camera.ga.R;

/**
 * Switches the bottom area to the beauty tab. It hides the effect, filter, emoji and sticker views
 * and shows beautyLayout, and it leaves pro mode when that is allowed.
 */
final class PhotoModeListener implements android.view.View.OnClickListener
{
    final CameraPreviewActivity activity;
    final CameraPreviewActivity owner;

    PhotoModeListener(CameraPreviewActivity previewActivity)
    {
        activity = owner = previewActivity;
    }

    public void onClick(View view)
    {
        owner.getApplicationContext();
        if (activity.glRender.isFrontCamera);
        if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("new_user_statistics", true));
        CameraPreviewActivity activity1 = activity;
        {
            // An open panel is closed before the tab views change.
            if (activity1.isPanelOpen())
                activity1.closePanel();
            activity1.effectScrollView.setVisibility(View.INVISIBLE);
            activity1.effectList.setVisibility(View.INVISIBLE);
            activity1.effectRecycler.setVisibility(View.INVISIBLE);
            activity1.filterList.setVisibility(View.INVISIBLE);
            activity1.emojiRecycler.setVisibility(View.INVISIBLE);
            activity1.bottomRecycler.setVisibility(View.INVISIBLE);
            activity1.beautyLayout.setVisibility(View.VISIBLE);
            activity1.hideControls();
            activity1.filterPanel.setVisibility(View.INVISIBLE);
            activity1.effectSeekLayout.setVisibility(View.INVISIBLE);
            activity1.findViewById(R.id.sticker_tab_divider).setVisibility(View.GONE);
            activity1.findViewById(R.id.effect_top_divider).setVisibility(View.GONE);
            activity1.findViewById(R.id.effect_bottom_divider).setVisibility(View.GONE);
            // Pro mode is left only on the rear camera and when not busy. While busy,
            // proModeActive stays true, so a later tap can still switch.
            if (!activity1.glRender.isFrontCamera && activity1.proModeActive && !activity1.busy)
            {
                activity1.switchMode(10001);
                activity1.proModeActive = false;
            }
            // The beauty panel is initialised before the saved tab is selected.
            activity1.initBeautyPanel();
            activity1.selectBeautyTab(activity1.selectedTab);
        }
    }
}
