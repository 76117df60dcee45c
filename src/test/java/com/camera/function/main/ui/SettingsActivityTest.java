package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.camera.ga.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private SettingsActivity open(boolean front, boolean collage) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra("isCameraFacingFront", front).putExtra("isCollageMode", collage);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return activity;
    }

    private SettingsFragment fragment(SettingsActivity activity) {
        return (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.prefs_container);
    }

    @Test
    public void showsRearCameraSettingsAfter200Ms() {
        SettingsFragment fragment = fragment(open(false, false));
        assertNotNull(fragment.findPreference("preference_floating_camera_button"));
        assertNotNull(fragment.findPreference("preference_default_camera"));
        assertNotNull(fragment.findPreference("rear_camera_resolution"));
        assertNotNull(fragment.findPreference("rear_camera_video_size"));
        assertNull(fragment.findPreference("front_camera_resolution"));
        assertNull(fragment.findPreference("front_camera_video_size"));
    }

    @Test
    public void frontCameraShowsFrontKeys() {
        SettingsFragment fragment = fragment(open(true, false));
        assertNotNull(fragment.findPreference("front_camera_resolution"));
        assertNull(fragment.findPreference("rear_camera_video_size"));
    }

    @Test
    public void collageModeHidesResolution() {
        SettingsFragment fragment = fragment(open(false, true));
        assertNull(fragment.findPreference("rear_camera_resolution"));
        assertNotNull(fragment.findPreference("rear_camera_video_size"));
    }

    @Test
    public void backButtonCloses() {
        SettingsActivity activity = open(false, false);
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyCloses() {
        SettingsActivity activity = open(false, false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resolutionChoiceIsStoredAndBroadcast() {
        SettingsActivity activity = open(false, false);
        ListPreference pref = (ListPreference) fragment(activity).findPreference("rear_camera_resolution");
        ListView list = fragment(activity).getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == pref) {
                list.performItemClick(null, i, i);
            }
        }
        ((AlertDialog) pref.getDialog()).getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3000x3000", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("rear_camera_resolution", null));
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("update_1x1_btn_state", sent.getAction());
    }
}
