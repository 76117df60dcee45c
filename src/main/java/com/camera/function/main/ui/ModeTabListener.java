package com.camera.function.main.ui;

import android.preference.PreferenceManager;
import android.view.View;

import com.camera.ga.R;

/**
 * Switches the bottom area to the filter list: only filterList and randomFilterButton are shown,
 * and the other lists and beautyLayout are hidden.
 */
final class ModeTabListener implements android.view.View.OnClickListener
{
    final CameraPreviewActivity activity;
    final CameraPreviewActivity owner;

    ModeTabListener(CameraPreviewActivity previewActivity)
    {
        activity = owner = previewActivity;
    }

    public void onClick(View view)
    {
        owner.getApplicationContext();
        CameraPreviewActivity activity1 = activity;
        if (PreferenceManager.getDefaultSharedPreferences(activity1).getBoolean("new_user_statistics", true));
        activity1.effectScrollView.setVisibility(View.INVISIBLE);
        activity1.effectList.setVisibility(View.INVISIBLE);
        activity1.effectRecycler.setVisibility(View.INVISIBLE);
        activity1.filterList.setVisibility(View.VISIBLE);
        activity1.emojiRecycler.setVisibility(View.INVISIBLE);
        activity1.bottomRecycler.setVisibility(View.INVISIBLE);
        activity1.beautyLayout.setVisibility(View.INVISIBLE);
        activity1.randomFilterButton.setVisibility(View.VISIBLE);
        activity1.findViewById(R.id.sticker_tab_divider).setVisibility(View.GONE);
        activity1.findViewById(R.id.effect_top_divider).setVisibility(View.GONE);
        activity1.findViewById(R.id.effect_bottom_divider).setVisibility(View.GONE);
        activity1.hideControls();
        // When a filter is active its panel shows and the seek layout hides. When busy only the
        // seek layout hides. Otherwise both are left as they were.
        if(activity1.filterActive) {
            activity1.filterPanel.setVisibility(View.VISIBLE);
            activity1.effectSeekLayout.setVisibility(View.INVISIBLE);
        } else if (activity1.busy) {
            activity1.effectSeekLayout.setVisibility(View.INVISIBLE);
        }
        // This uses the same selectedTab value as the beauty tab.
        activity1.selectFilterTab(activity1.selectedTab);
    }
}
