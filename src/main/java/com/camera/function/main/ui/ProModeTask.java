/*
 * Enters pro mode. It reveals the pro_mode bar and its cancel bar, marks slot 1 of modeStates
 * "pro_on", collapses uiController and hides the compare, beauty, filter and sticker buttons. Each
 * setting label is filled from its stored preference. The ISO, scene, white balance, colour and
 * focus lists are then built from what the preview reports as supported. It ends by selecting
 * setting 0 and setting proModeActive, with resetAllModes called both before and after this work.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.camera.function.main.util.LabelFormatter;
import com.camera.ga.R;

import java.util.List;

final class ProModeTask implements Runnable
{
    final CameraPreviewActivity activity;

    ProModeTask(CameraPreviewActivity activity)
    {
        this.activity = activity;
    }
    
    public final void run()
	{
		// Reads the default shared preferences, the same store the setting button listeners are
		// handed, with matching default values.
		SharedPreferences defaultSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(activity);
		
        activity.findViewById(R.id.pro_mode).setVisibility(View.VISIBLE);
        activity.modeStates.set(1, "pro_on");
        activity.modeAdapter.observable.notifyChanged();
        activity.resetAllModes();
        ((TextView) activity.findViewById(R.id.tv_pro_mode)).setText(activity
                        .getResources().getString(R.string.pro_mode));
        activity.cancelProModeBar.setVisibility(View.VISIBLE);
        activity.uiController.collapse();
        activity.compareButton.setVisibility(View.INVISIBLE);
        activity.beautyButton.setVisibility(View.INVISIBLE);
        activity.filterButton.setVisibility(View.INVISIBLE);
        activity.stickerButton.setVisibility(View.INVISIBLE);
            
		// On the front camera the flash UI is reset if it was on, and the LED button stops taking
		// clicks and shows the unusable icon.
		if (activity.glRender != null && activity.glRender.isFrontCamera) {
			if (activity.ledButton.isSelected()) {
				activity.resetFlashUi();
			}
			activity.ledButton.setClickable(false);
			activity.ledButton
					.setImageResource(R.drawable.ic_flash_useless);
			
		}

		String scene = defaultSharedPreferences.getString("preference_scene",
				"auto");
		String whiteBalance = defaultSharedPreferences.getString(
				"preference_white_balance", "auto");
		String color = defaultSharedPreferences.getString("preference_color",
				"none");
		String iso = defaultSharedPreferences.getString("preference_iso", "auto");
		String focusmode = defaultSharedPreferences.getString(
				"preference_focus_mode", "focus_mode_auto");
		activity.sceneLabel.setText(LabelFormatter.format(scene));
		activity.whiteBalanceLabel.setText(LabelFormatter
				.format(whiteBalance));
		if (color.equals("none")) {
			color = "standard";
		}
		activity.colorLabel.setText(LabelFormatter.format(color));
		activity.isoLabel.setText(LabelFormatter.format(iso));
		// Exposure is labelled "0" regardless of the slider's current value.
		activity.exposureLabel.setText("0");
		// Strip the "focus_mode_" prefix
		activity.focusLabel.setText(LabelFormatter.format(focusmode
				.substring(11, focusmode.length())));
		
		// Any exception while reading ISO values hides the ISO setting instead of ending the task.
		try{
			if (activity.preview != null) {
				List<String> list = activity.preview.supportedIsoValues;
				if (list != null) {
					// Each list is filled only while empty, so running this task again appends no
					// duplicates. The adapter is notified once, after filling.
					if (activity.isoValues.size() == 0) {
						for (String i : list) {
							// ISO values are copied as reported, with no check against isoAdapter.
							activity.isoValues.add(i);
						}
						activity.isoAdapter.observable.notifyChanged();
					}
				} else {
					activity.isoLayout.setVisibility(View.GONE);
				}
			}
		}catch(Exception e){
			activity.isoLayout.setVisibility(View.GONE);
		}

		if (null != activity.preview.supportedSceneModes) {
			List<String> list = activity.preview.supportedSceneModes;
			if (activity.sceneValues.size() == 0) {
				for (String i : list) {
					// Only scene modes that have an entry in sceneAdapter.itemMap are kept. If
					// none match, the list stays empty and a later run tries again.
					if (activity.sceneAdapter.itemMap.containsKey(i)) {
						activity.sceneValues.add(i);
					}
				}
				activity.sceneAdapter.observable.notifyChanged();
			}
		} else {
			activity.sceneLayout.setVisibility(View.GONE);
		}

		if (null != activity.preview.supportedWhiteBalances) {
			List<String> list = activity.preview.supportedWhiteBalances;
			if (activity.whiteBalanceValues.size() == 0) {
				for (String i : list) {
					if (activity.whiteBalanceAdapter.itemMap.containsKey(i)) {
						activity.whiteBalanceValues.add(i);
					}
				}
				activity.whiteBalanceAdapter.observable.notifyChanged();
			}
		} else {
			activity.whiteBalanceLayout.setVisibility(View.GONE);
		}

		if (null != activity.preview.supportedColorEffects) {
			List<String> list = activity.preview.supportedColorEffects;
			if (activity.colorValues.size() == 0) {
				for (String i : list) {
					if (activity.colorAdapter.itemMap.containsKey(i)) {
						activity.colorValues.add(i);
					}
				}
				activity.colorAdapter.observable.notifyChanged();
			}
		} else {
			activity.colorLayout.setVisibility(View.GONE);
		}

        // Focus is hidden on the front camera and shown on the rear; with no glRender its
        // visibility is left unchanged.
        if (activity.glRender != null) {
            if (activity.glRender.isFrontCamera) {
                activity.focusLayout.setVisibility(View.GONE);
            } else {
                activity.focusLayout.setVisibility(View.VISIBLE);
            }
        }

		activity.initSupportedExposureSetting();

        // A null focus list leaves focusLayout as set above; unlike the other settings, it is not
        // hidden.
        if (null != activity.preview.supportedFocusValues) {
            List<String> list = activity.preview.supportedFocusValues;
            if (activity.focusValues.size() == 0) {
                for (String i : list) {
                    if (activity.focusAdapter.itemMap.containsKey(i)) {
                        activity.focusValues.add(i);
                    }
                }
                activity.focusAdapter.observable.notifyChanged();
            }
        }

		// Setting 0 is selected as the starting entry before proModeActive is set to true.
		activity.selectProSetting(0);
        activity.proModeActive = true;

		// An open guide is dismissed so it does not stay over the pro mode bar.
		if (activity.isGuideShowing()) {
			activity.guideView.dismiss();
		}
		
		activity.resetAllModes();
    }
}
