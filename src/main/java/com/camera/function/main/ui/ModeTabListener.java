/*
 * Runs when the tab that shows filterList is clicked. Besides swapping the visible lists, it hides
 * the sticker and effect dividers and calls hideControls. It then restores filter or effect bars
 * according to activity state and finally reselects activity.selectedTab through selectFilterTab.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.camera.ga.R;

/**
 * Switches the bottom area to the filter list: only filterList and randomFilterButton are shown,
 * and the other lists and beautyLayout are hidden.
 */
final class ModeTabListener implements android.view.View.OnClickListener
{
    final CameraPreviewActivity activity;

    ModeTabListener(CameraPreviewActivity previewActivity)
    {
        activity = previewActivity;
    }

    public void onClick(View view)
    {
        activity.effectScrollView.setVisibility(View.INVISIBLE);
        activity.effectList.setVisibility(View.INVISIBLE);
        activity.effectRecycler.setVisibility(View.INVISIBLE);
        activity.filterList.setVisibility(View.VISIBLE);
        activity.emojiRecycler.setVisibility(View.INVISIBLE);
        activity.bottomRecycler.setVisibility(View.INVISIBLE);
        activity.beautyLayout.setVisibility(View.INVISIBLE);
        activity.randomFilterButton.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.sticker_tab_divider).setVisibility(View.GONE);
        activity.findViewById(R.id.effect_top_divider).setVisibility(View.GONE);
        activity.findViewById(R.id.effect_bottom_divider).setVisibility(View.GONE);
        activity.hideControls();
        // With a filter active, its panel returns and the effect strength bar is hidden. Otherwise
        // the strength bar is hidden only while busy, and is left as it was when neither holds.
        if(activity.filterActive) {
            activity.filterPanel.setVisibility(View.VISIBLE);
            activity.effectSeekLayout.setVisibility(View.INVISIBLE);
        } else if (activity.busy) {
            activity.effectSeekLayout.setVisibility(View.INVISIBLE);
        }
        activity.selectFilterTab(activity.selectedTab);
    }
}
