/*
 * Drives the camera preview activity under Robolectric, with CameraShadows.Device registered as a
 * shadow, and checks pro mode from end to end. It covers entering and leaving pro mode from the
 * mode list, opening one setting panel at a time, and writing choices to both the camera
 * parameters and the default shared preferences. It also checks that rows the camera does not
 * support are hidden. Each test may change preferences or CameraShadows.parameters after the
 * @Before hook and before start(), so those changes exist when the activity is first built.
 * Assertions read the activity's package-visible fields directly.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.camera.ga.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Pro mode: the mode list, the six setting panels, exposure, colour temperature, the tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraShadows.Device.class)
public class ProModeTest {
    /**
     * Built fresh by start() in each test and null until then, so every helper below needs start()
     * to have run first.
     */
    private CameraPreviewActivity activity;

    @Before
    public void install() {
        // Runs before each test body, so any per-test edits to CameraShadows.parameters come after
        // it.
        CameraShadows.install();
    }

    private void start() {
        // setup() takes the activity through create, start and resume, and idling the main looper
        // then runs whatever it posted, so views and labels are settled before any assertion.
        activity = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the second entry of the mode list, which the tests use as the pro toggle: a first
     * click enters pro mode and a second click leaves it.
     */
    private void enterPro() {
        ((ViewGroup) activity.findViewById(R.id.mode_list)).getChildAt(1).performClick();
    }

    /**
     * Reads parameters from CameraShadows.Device.latest(), which is how the tests see what the
     * activity applied to the camera.
     */
    private Camera.Parameters camera() {
        return CameraShadows.Device.latest().getParameters();
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, so icons are compared by
     * R.drawable id rather than by pixels.
     */
    private int image(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void proEntryShowsPanelWithStoredLabelsAndCameraValues() {
        // Stored before start() so the pro labels are filled from them on entry: ISO 400, and
        // focus macro, which is shown as Macro.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("preference_iso", "400").putString("preference_focus_mode", "focus_mode_macro").commit();
        start();
        // Slot 0 of modeStates is the HDR entry and slot 1 is the pro entry; with hdr among the
        // scene values, HDR starts as hdr_off.
        assertEquals("hdr_off", activity.modeStates.get(0));
        enterPro();
        assertEquals("pro_on", activity.modeStates.get(1));
        assertTrue(activity.proModeActive);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pro_mode).getVisibility());
        // Entering pro mode hides the sticker and beauty buttons as INVISIBLE, which keeps their
        // space; leaving restores VISIBLE.
        assertEquals(View.INVISIBLE, activity.stickerButton.getVisibility());
        assertEquals(View.INVISIBLE, activity.beautyButton.getVisibility());
        assertEquals("400", activity.isoLabel.getText().toString());
        assertEquals("Macro", activity.focusLabel.getText().toString());
        // No colour effect was stored, so its label shows the default, Standard.
        assertEquals("Standard", activity.colorLabel.getText().toString());
        // Five ISO values give five children in the ISO panel, one view per value.
        assertEquals(5, activity.isoValues.size());
        assertEquals(5, activity.isoPanel.getChildCount());
        assertTrue(activity.sceneValues.contains("hdr"));
        // Index 1 of the focus values is continuous picture; the next test clicks index 2 and gets
        // macro.
        assertEquals("focus_mode_continuous_picture", activity.focusValues.get(1));
        // The pro entry again leaves pro mode.
        enterPro();
        assertFalse(activity.proModeActive);
        // Leaving pro mode hides the panel with GONE, unlike the INVISIBLE used for the buttons.
        assertEquals(View.GONE, activity.findViewById(R.id.pro_mode).getVisibility());
        assertEquals(View.VISIBLE, activity.stickerButton.getVisibility());
    }

    @Test
    public void rowOpensItsPanelAloneAndChoiceGoesToCamera() {
        start();
        enterPro();
        // Opening scene and then ISO shows that a second row closes the first, so only one panel
        // is open and selected at a time.
        activity.sceneLayout.performClick();
        activity.isoLayout.performClick();
        assertFalse(activity.sceneLayout.isSelected());
        assertEquals(View.GONE, activity.scenePanel.getVisibility());
        assertEquals(View.VISIBLE, activity.isoPanel.getVisibility());
        // The open row's icon switches to its selected drawable.
        assertEquals(R.drawable.ic_iso_slt, image(R.id.iso_button));
        // The hint shows the current ISO, which is Auto until a value is chosen.
        assertEquals("Auto", activity.hintText.getText().toString());
        // Child 3 of the ISO panel is 400, and the choice goes to the camera's iso parameter, the
        // stored preference and both labels.
        activity.isoPanel.getChildAt(3).performClick();
        assertEquals("400", camera().get("iso"));
        assertEquals("400", PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_iso", null));
        assertEquals("400", activity.isoLabel.getText().toString());
        assertEquals("400", activity.hintText.getText().toString());
        // Clicking the open row again closes its panel and hides the hint.
        activity.isoLayout.performClick();
        assertEquals(View.GONE, activity.isoPanel.getVisibility());
        assertEquals(View.INVISIBLE, activity.hintText.getVisibility());

        activity.focusLayout.performClick();
        // Child 2 of the focus panel applies macro focus.
        activity.focusPanel.getChildAt(2).performClick();
        assertEquals("macro", camera().getFocusMode());
        activity.colorLayout.performClick();
        // Child 1 of the colour panel applies the mono effect.
        activity.colorPanel.getChildAt(1).performClick();
        assertEquals("mono", camera().getColorEffect());

        // The exposure bar's value goes through the exposure callback, in steps of the camera's step.
        activity.exposureLayout.performClick();
        assertEquals(View.VISIBLE, activity.bubbleSeekBar.getVisibility());
        // Calls the callback directly instead of dragging the bar; 1.5 becoming compensation 3
        // implies a step of 0.5 in this camera setup, while the label keeps the text as given.
        activity.settingCallback.onSettingSelected("1.5");
        assertEquals(3, camera().getExposureCompensation());
        assertEquals("1.5", activity.exposureLabel.getText().toString());
    }

    @Test
    public void colourTemperatureButtonClosesPanelAndTogglesBar() {
        start();
        enterPro();
        activity.whiteBalanceLayout.performClick();
        // The colour temperature button closes the white balance panel before showing its own bar,
        // and a second press hides the bar with GONE.
        activity.colorTemperatureButton.performClick();
        assertFalse(activity.isPanelOpen());
        assertEquals(View.GONE, activity.whiteBalancePanel.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sb_color_temperature).getVisibility());
        activity.colorTemperatureButton.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.sb_color_temperature).getVisibility());
    }

    @Test
    public void ledAppliesExposureFromMinimumAndToastsFailure() {
        start();
        // The LED works outside pro mode: the first press sets torch, moves exposure compensation
        // to -6, shows the seek bar container at progress 6 and swaps the icon.
        activity.ledButton.performClick();
        assertEquals(-6, camera().getExposureCompensation());
        assertEquals("torch", camera().getFlashMode());
        assertEquals(6, activity.exposureSeekBar.getProgress());
        assertEquals(View.VISIBLE, activity.seekBarContainer.getVisibility());
        assertEquals(R.drawable.ic_led_on, image(R.id.ib_led));
        // Runs an exposure adjustment of 30 on the calling thread, which the test expects to fail:
        // it shows the failure toast and leaves compensation at -6.
        new ExposureAdjustTask(activity, 30).run();
        assertEquals(activity.getString(R.string.failed_to_adjust_exposure_compensation),
                ShadowToast.getTextOfLatestToast());
        assertEquals(-6, camera().getExposureCompensation());
        // A second press turns the flash off and hides the bar with GONE.
        activity.ledButton.performClick();
        assertEquals("off", camera().getFlashMode());
        assertEquals(View.GONE, activity.seekBarContainer.getVisibility());
    }

    @Test
    public void withoutExposureRangeOnlyTheErrorShows() {
        // A range from 0 to 0 means there is no exposure compensation; it is set before start() so
        // the activity sees it.
        CameraShadows.parameters.put("min-exposure-compensation", "0");
        CameraShadows.parameters.put("max-exposure-compensation", "0");
        start();
        activity.ledButton.performClick();
        // The LED press then only shows the error toast, though the button still ends up selected,
        // and pro mode hides the exposure row.
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.ledButton.isSelected());
        enterPro();
        assertEquals(View.GONE, activity.exposureLayout.getVisibility());
    }

    @Test
    public void unsupportedRowsHideAndHdrIsUseless() {
        // Removing these supported-value lists hides the ISO and scene rows and marks HDR as
        // hdr_useless, while rows that still have values, such as colour, stay visible.
        CameraShadows.parameters.remove("iso-values");
        CameraShadows.parameters.remove("scene-mode-values");
        start();
        assertEquals("hdr_useless", activity.modeStates.get(0));
        enterPro();
        assertEquals(View.GONE, activity.isoLayout.getVisibility());
        assertEquals(View.GONE, activity.sceneLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.colorLayout.getVisibility());
    }

    @Test
    public void frontCameraDisablesFlashAndHidesFocusAndKeepsProOnBeautyTab() {
        // Stored so the activity opens on the front camera.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("preference_default_camera", "default_front_camera").commit();
        start();
        // The LED is pressed before pro mode is entered, yet on the front camera it ends up
        // deselected, unclickable and shown with the unavailable icon.
        activity.ledButton.performClick();
        enterPro();
        assertFalse(activity.ledButton.isClickable());
        assertFalse(activity.ledButton.isSelected());
        assertEquals(R.drawable.ic_flash_useless, image(R.id.ib_led));
        // The focus row is hidden on the front camera.
        assertEquals(View.GONE, activity.focusLayout.getVisibility());
        // On the front camera the beauty tab leaves pro mode on, unlike the rear camera in the
        // next test.
        activity.beautyButton.performClick();
        assertTrue(activity.proModeActive);
    }

    @Test
    public void filterAndBeautyTabsSwitchBottomAreaAndBeautyLeavesPro() {
        start();
        enterPro();
        // The filter tab shows the filter list and the random button and keeps pro mode on.
        activity.filterButton.performClick();
        assertEquals(View.VISIBLE, activity.filterList.getVisibility());
        assertEquals(View.INVISIBLE, activity.beautyLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.randomFilterButton.getVisibility());
        assertTrue(activity.proModeActive);
        // The beauty tab swaps the two areas and, on the rear camera, leaves pro mode and sets its
        // mode state to pro_off.
        activity.beautyButton.performClick();
        assertEquals(View.VISIBLE, activity.beautyLayout.getVisibility());
        assertEquals(View.INVISIBLE, activity.filterList.getVisibility());
        assertFalse(activity.proModeActive);
        assertEquals(View.GONE, activity.findViewById(R.id.pro_mode).getVisibility());
        assertEquals("pro_off", activity.modeStates.get(1));
    }
}
