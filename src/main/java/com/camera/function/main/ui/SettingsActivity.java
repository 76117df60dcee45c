/*
 * Hosts the settings preference screen in a full-screen activity with a title bar and a back
 * button. The camera-facing and collage flags from the launching intent are forwarded as fragment
 * arguments. The fragment is added to the back stack after a short delay. Back navigation pops
 * nested screens and resets the title, and finishes once only the root fragment remains.
 */
package com.camera.function.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.camera.function.main.util.PreviewRefresher;
import com.camera.ga.R;

public class SettingsActivity extends AppCompatActivity {

	PreviewRefresher activityHelper;
	private ImageButton backButton;
	TextView titleView;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 activityHelper = new PreviewRefresher(this);
		Intent intent = getIntent();
		// Both flags default to false when the launching intent omits them.
		final Boolean isCameraFacingFront = intent.getBooleanExtra(
				"isCameraFacingFront", false);
		final Boolean isCollageMode = intent.getBooleanExtra("isCollageMode",
				false);
		final Bundle args = new Bundle();
		args.putBoolean("isCameraFacingFront", isCameraFacingFront);
		args.putBoolean("isCollageMode", isCollageMode);
		// The fragment is added 200 ms after posting to the decor view. commitAllowingStateLoss
		// lets the commit proceed even after state has been saved, and any IllegalStateException
		// is only printed.
		getWindow().getDecorView().postDelayed(new Runnable() {

			@Override
			public void run() {

				try {
					SettingsFragment settingfragment = new SettingsFragment();
					settingfragment.setArguments(args);
					// Adding to the back stack makes the root fragment count as one entry, which
					// both back handlers rely on.
					getFragmentManager()
							.beginTransaction()
							.add(com.camera.ga.R.id.prefs_container, settingfragment,
									"PREFERENCE_FRAGMENT").addToBackStack(null)
							.commitAllowingStateLoss();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		}, 200);
		titleView = (TextView) findViewById(com.camera.ga.R.id.title);
		backButton = (ImageButton) findViewById(com.camera.ga.R.id.back);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// One entry means only the root settings fragment is shown, so the activity
				// closes. Otherwise a nested screen is popped and the title returns to the camera
				// settings string.
				if (getFragmentManager().getBackStackEntryCount() == 1) {
					finish();
				} else {
					getFragmentManager().popBackStack();
					titleView.setText(getResources().getString(
							com.camera.ga.R.string.camera_settings));
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Applies the same rule as the back button in place of the default back behaviour.
		if (getFragmentManager().getBackStackEntryCount() == 1) {
			finish();
		} else {
			getFragmentManager().popBackStack();
			titleView.setText(getResources().getString(
					com.camera.ga.R.string.camera_settings));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
