/*
 * Opens the settings screen under Robolectric, with the camera facing and collage flags passed as
 * intent extras. It checks which preferences the fragment shows, how the screen closes, and what
 * choosing a rear resolution stores and broadcasts. Every test opens a fresh activity and lets 200
 * ms of main-looper time pass, the delay these tests allow for the list to appear.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.*;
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

    /**
     * Both flags go in as boolean extras; setup() takes the activity to resumed, and idle(200)
     * moves the looper clock forward so delayed work posted during setup runs.
     */
    private static SettingsActivity open(boolean front, boolean collage) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra("isCameraFacingFront", front).putExtra("isCollageMode", collage);
        var activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle(200);
        return activity;
    }

    private static void idle(int ms) {
        // idleFor advances the main looper's clock and runs the tasks that fall due within that
        // time, so delays pass without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static SettingsFragment list(SettingsActivity activity) {
        // The preference fragment sits in prefs_container and is found through the framework
        // fragment manager, matching the android.preference classes in use.
        return (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.prefs_container);
    }

    @Test
    public void showsRearCameraSettingsAfter200Ms() {
        var list = list(open(false, false));
        // With the rear camera and no collage, the general keys and both rear keys exist and the
        // front keys do not.
        for (String key : new String[] {"preference_floating_camera_button", "preference_default_camera",
                "rear_camera_resolution", "rear_camera_video_size"}) {
            assertNotNull(key, list.findPreference(key));
        }
        assertNull(list.findPreference("front_camera_resolution"));
        assertNull(list.findPreference("front_camera_video_size"));
    }

    @Test
    public void frontCameraShowsFrontKeys() {
        var list = list(open(true, false));
        // Front facing swaps the rear keys for the front ones.
        assertNotNull(list.findPreference("front_camera_resolution"));
        assertNull(list.findPreference("rear_camera_video_size"));
    }

    @Test
    public void collageModeHidesResolution() {
        var list = list(open(false, true));
        // Collage mode drops the resolution choice but keeps the video size.
        assertNull(list.findPreference("rear_camera_resolution"));
        assertNotNull(list.findPreference("rear_camera_video_size"));
    }

    @Test
    public void backButtonAndKeyClose() {
        var activity = open(false, false);
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
        // A second activity is needed because the first one is already finishing.
        activity = open(false, false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chosenResolutionIsStoredAndItsRatioBroadcast() {
        var activity = open(false, false);
        ListPreference pref = (ListPreference) list(activity).findPreference("rear_camera_resolution");
        ListView rows = list(activity).getView().findViewById(android.R.id.list);
        // Confirms that position 2 of the list view is the rear resolution row, so the click below
        // opens the right dialog.
        assertSame(pref, rows.getItemAtPosition(2));
        rows.performItemClick(null, 2, 2);
        idle(100);
        ((AlertDialog) pref.getDialog()).getListView().performItemClick(null, 1, 1);
        idle(100);
        assertEquals("3000x3000", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("rear_camera_resolution", null));
        // Only the first broadcast is read: choosing a 3000x3000 resolution is expected to send
        // the 1x1 update action.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("update_1x1_btn_state", sent.getAction());
    }
}
