/*
 * Toggles the colour temperature seek bar, with the button's selected state marking it open. A
 * second click calls resetColorTemperatureButton. Opening first closes any other open panel so the
 * two are not shown together.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.camera.ga.R;

/**
 * 色温按钮点击监听
 */
final class ColorTemperatureButtonListener implements android.view.View.OnClickListener
{
    final CameraPreviewActivity activity;

    ColorTemperatureButtonListener(CameraPreviewActivity previewActivity)
    {
        activity = previewActivity;
    }

    public void onClick(View view)
    {
        //如果按下按钮
        if(activity.colorTemperatureButton.isSelected())
            activity.resetColorTemperatureButton();
        else {
            if (activity.isPanelOpen())
                activity.closePanel();
            activity.colorTemperatureButton.setSelected(true);
            activity.colorTemperatureButton.setImageResource(R.drawable.selector_color_temperature_slt);
            activity.findViewById(R.id.sb_color_temperature).setVisibility(View.VISIBLE);
        }
    }
}
