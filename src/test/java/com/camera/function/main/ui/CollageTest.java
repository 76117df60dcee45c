/*
 * Tests for the ratio and collage panel that ib_collage opens on the camera screen, and for the
 * auto-collage button. Each test installs the fake cameras, resets the static scenes flag and
 * starts the activity. It then taps panel buttons, sends broadcasts or calls listeners and
 * receivers directly, and checks the stored resolution, the collage controller's fields, the
 * clickability of the video switch and which drawable each image button was created from. The last
 * two tests check the static helpers ClickGuard and LabelFormatter on their own, without an
 * activity.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;

import com.camera.function.main.util.ClickGuard;
import com.camera.function.main.util.LabelFormatter;
import com.camera.ga.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystemClock;

/** The ratio and collage panel and the auto-collage button of the camera screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraShadows.Device.class)
public class CollageTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CameraPreviewActivity activity;

    @Before
    public void install() {
        CameraShadows.install();
        // A static flag outlives each test, so it is reset before each one.
        CameraApplication.isScenesEffectApplied = false;
    }

    private CameraPreviewActivity start() {
        activity = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the panel with ib_collage and taps one of its buttons. */
    private void tapInPanel(int id) {
        activity.findViewById(R.id.ib_collage).performClick();
        // Checks that the panel really opened before its button is tapped.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_collage_bg).getVisibility());
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int image(int id) {
        // getCreatedFromResId gives the drawable resource id the button's image was loaded from.
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Each argument is the drawable expected on that ratio button; the "_slt" variant marks the
     * selected one.
     */
    private void assertRatioHighlight(int r16x9, int r1x1, int r4x3) {
        assertEquals(r16x9, image(R.id.ib_ratio_16x9));
        assertEquals(r1x1, image(R.id.ib_ratio_1x1));
        assertEquals(r4x3, image(R.id.ib_ratio_4x3));
    }

    @Test
    public void ratioStoresResolutionAndClosesPanel() {
        start();
        // Set so the ratio tap has a scenes effect to remove and must send the broadcast checked
        // at the end.
        CameraApplication.isScenesEffectApplied = true;
        tapInPanel(R.id.ib_ratio_1x1);
        // The stored resolution is checked through ratioFromSize; the " " default applies only if
        // nothing was stored.
        String size = PreferenceManager.getDefaultSharedPreferences(app).getString("rear_camera_resolution", " ");
        assertEquals("1x1", CameraPreviewActivity.ratioFromSize(size));
        assertEquals(R.drawable.ic_ratio_1x1, image(R.id.ib_collage));
        // A ratio leaves video switching available, unlike a collage layout.
        assertTrue(activity.findViewById(R.id.ib_switch_video).isClickable());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ib_auto_collage).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_collage_bg).getVisibility());
        assertRatioHighlight(R.drawable.ratio_16x9, R.drawable.ratio_1x1_slt, R.drawable.ratio_4x3);
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "remove_scenes_effect_when_not_full_mode".equals(i.getAction())));
    }

    @Test
    public void collageLayoutShowsGridAndDisablesVideo() {
        start();
        tapInPanel(R.id.ib_collage_2x2);
        assertEquals("2x2", activity.collageController.collageLayout);
        assertEquals(View.VISIBLE, activity.collageController.collageView.getVisibility());
        assertFalse(activity.findViewById(R.id.ib_switch_video).isClickable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ib_auto_collage).getVisibility());
        assertEquals(R.drawable.ic_collage_2x2, image(R.id.ib_collage));
        assertEquals(R.drawable.collage_2x2_slt, image(R.id.ib_collage_2x2));
        // While a collage layout is chosen, no ratio button shows the selected image.
        assertRatioHighlight(R.drawable.ratio_16x9, R.drawable.ratio_1x1, R.drawable.ratio_4x3);
        // A ratio afterwards takes the grid off again.
        tapInPanel(R.id.ib_ratio_16x9);
        // Picking a ratio clears the layout to null and hides the grid.
        assertNull(activity.collageController.collageLayout);
        assertEquals(View.GONE, activity.collageController.collageView.getVisibility());
    }

    @Test
    public void ratioChangedInSettingsMovesHighlight() {
        start();
        // Going through a real broadcast shows the panel's receiver is registered on this action.
        activity.sendBroadcast(new Intent("update_4x3_btn_state"));
        shadowOf(Looper.getMainLooper()).idle();
        assertRatioHighlight(R.drawable.ratio_16x9, R.drawable.ratio_1x1, R.drawable.ratio_4x3_slt);
    }

    @Test
    public void autoCollageStepsThroughFourFlags() {
        start();
        int[] icons = {R.drawable.ic_auto_collage_1, R.drawable.ic_auto_collage_2,
                R.drawable.ic_auto_collage_3, R.drawable.ic_auto_collage_0};
        // Four clicks walk the index 1, 2, 3, 0, and the icons follow in that order, ending back
        // on ic_auto_collage_0.
        for (int i = 0; i < 4; i++) {
            activity.autoCollageButton.performClick();
            assertEquals((i + 1) % 4, activity.autoCollageIndex);
            assertEquals((i + 1) % 4, activity.collageController.collageFlag);
            assertEquals(icons[i], image(R.id.ib_auto_collage));
        }
    }

    @Test
    public void storedRatioIsHighlightedAtOpen() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("rear_camera_resolution", "1600x1200").commit();
        start();
        assertRatioHighlight(R.drawable.ratio_16x9, R.drawable.ratio_1x1, R.drawable.ratio_4x3_slt);
    }

    @Test
    public void unknownButtonOnlyResetsImagesAndClosesPanel() {
        start();
        tapInPanel(R.id.ib_collage_3x1);
        activity.findViewById(R.id.ib_collage).performClick();
        // The listener is called with a new View whose id matches none of the panel's buttons.
        View.OnClickListener listener = shadowOf((View) activity.findViewById(R.id.ib_ratio_4x3))
                .getOnClickListener();
        listener.onClick(new View(activity));
        // Only the images reset: the 3x1 layout stays, its button loses "_slt", and the highlight
        // goes to 16x9.
        assertEquals("3x1", activity.collageController.collageLayout);
        assertEquals(R.drawable.collage_3x1, image(R.id.ib_collage_3x1));
        assertRatioHighlight(R.drawable.ratio_16x9_slt, R.drawable.ratio_1x1, R.drawable.ratio_4x3);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_collage_bg).getVisibility());
    }

    @Test
    public void receiverIgnoresUnknownAction() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("rear_camera_resolution", "1600x1200").commit();
        start();
        // Set to false first, so any change the receiver made would show.
        activity.findViewById(R.id.ib_switch_video).setClickable(false);
        BroadcastReceiver panelReceiver = null;
        // Picks the receiver registered for update_4x3_btn_state; with several matches the last
        // wins, with none the call below throws.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction("update_4x3_btn_state")) {
                panelReceiver = w.getBroadcastReceiver();
            }
        }
        // An action the receiver does not know leaves the highlight and the video switch as they
        // were.
        panelReceiver.onReceive(activity, new Intent("update_other_btn_state"));
        assertRatioHighlight(R.drawable.ratio_16x9, R.drawable.ratio_1x1, R.drawable.ratio_4x3_slt);
        assertFalse(activity.findViewById(R.id.ib_switch_video).isClickable());
    }

    @Test
    public void clickGuardDropsRepeatOnSameIdOnly() {
        // A repeat on the same id within the interval is fast, while a first call on another id is
        // not.
        assertFalse(ClickGuard.isFastClick(R.id.ib_collage_1x2));
        assertTrue(ClickGuard.isFastClick(R.id.ib_collage_1x2));
        assertFalse(ClickGuard.isFastClick(R.id.ib_collage_2x1));
        ShadowSystemClock.advanceBy(Duration.ofMillis(ClickGuard.INTERVAL_MS));
        // After exactly INTERVAL_MS, a repeat on 2x1 no longer counts as fast.
        assertFalse(ClickGuard.isFastClick(R.id.ib_collage_2x1));
    }

    @Test
    public void labelsReplaceSeparatorsAndCapitalise() {
        // Hyphens and underscores become spaces, and only the first letter is capitalised.
        assertEquals("Continuous picture", LabelFormatter.format("continuous-picture"));
        assertEquals("Cloudy daylight", LabelFormatter.format("cloudy_daylight"));
        assertEquals("Auto", LabelFormatter.format("auto"));
    }
}
