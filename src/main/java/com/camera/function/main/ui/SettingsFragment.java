/*
 * Loads the preferences XML, then removes the other camera's picture size and video size entries
 * so only the open camera's keys remain. In collage mode the open camera's picture size entry is
 * removed too. Otherwise a change to it maps the new size to a ratio through
 * CameraPreviewActivity.ratioFromSize and broadcasts the matching action inside this app's
 * package.
 */
package com.camera.function.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.camera.ga.R;

/**
 * The settings list SettingsActivity shows: the floating camera button, the camera at start, and
 * the open camera's picture size and video size. Arguments: isCameraFacingFront picks the front or
 * rear camera's keys; isCollageMode drops the picture size, since a collage layout sets the
 * preview itself. A new picture size sends update_[ratio]_btn_state for CollageFragment.
 */
public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        Bundle args = getArguments();
        // Missing arguments count as the rear camera and not collage mode.
        boolean front = args != null && args.getBoolean("isCameraFacingFront", false);
        boolean collage = args != null && args.getBoolean("isCollageMode", false);
        String camera = front ? "front" : "rear";
        String other = front ? "rear" : "front";

        PreferenceScreen screen = getPreferenceScreen();
        screen.removePreference(findPreference(other + "_camera_resolution"));
        screen.removePreference(findPreference(other + "_camera_video_size"));

        Preference resolution = findPreference(camera + "_camera_resolution");
        if (collage) {
            screen.removePreference(resolution);
        } else {
            resolution.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String ratio = CameraPreviewActivity.ratioFromSize((String) newValue);
                    Intent intent = new Intent("update_" + ratio + "_btn_state");
                    // Restricting the intent to this package keeps the broadcast inside the app.
                    intent.setPackage(getActivity().getPackageName());
                    getActivity().sendBroadcast(intent);
                    // Returning true lets the preference store the new value.
                    return true;
                }
            });
        }
    }
}
