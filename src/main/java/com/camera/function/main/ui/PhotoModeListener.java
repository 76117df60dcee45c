/*
 * Switches the bottom area to the beauty controls. It closes any open panel, hides every list and
 * the filter and effect bars, shows beautyLayout and leaves pro mode when allowed. It then builds
 * the beauty panel and reselects the stored tab.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.camera.ga.R;

final class PhotoModeListener implements android.view.View.OnClickListener
{
    final CameraPreviewActivity activity;

    PhotoModeListener(CameraPreviewActivity previewActivity)
    {
        activity = previewActivity;
    }

    public void onClick(View view)
    {
        if (activity.isPanelOpen())
            activity.closePanel();
        activity.effectScrollView.setVisibility(View.INVISIBLE);
        activity.effectList.setVisibility(View.INVISIBLE);
        activity.effectRecycler.setVisibility(View.INVISIBLE);
        activity.filterList.setVisibility(View.INVISIBLE);
        activity.emojiRecycler.setVisibility(View.INVISIBLE);
        activity.bottomRecycler.setVisibility(View.INVISIBLE);
        activity.beautyLayout.setVisibility(View.VISIBLE);
        activity.hideControls();
        activity.filterPanel.setVisibility(View.INVISIBLE);
        activity.effectSeekLayout.setVisibility(View.INVISIBLE);
        activity.findViewById(R.id.sticker_tab_divider).setVisibility(View.GONE);
        activity.findViewById(R.id.effect_top_divider).setVisibility(View.GONE);
        activity.findViewById(R.id.effect_bottom_divider).setVisibility(View.GONE);
        // Pro mode is left only on the rear camera and when not busy. The switch to MODE_NORMAL
        // happens before proModeActive is cleared.
        if (!activity.glRender.isFrontCamera && activity.proModeActive && !activity.busy)
        {
            activity.switchMode(CameraPreviewActivity.MODE_NORMAL);
            activity.proModeActive = false;
        }
        // initBeautyPanel runs before selectBeautyTab so the tab is selected on a built panel.
        activity.initBeautyPanel();
        activity.selectBeautyTab(activity.selectedTab);
    }
}
