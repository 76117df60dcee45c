/*
 * Shows a panel of aspect-ratio and collage-grid buttons over the camera preview and keeps their
 * selected images in step with the host activity. onCreate registers a receiver for three
 * state-update actions. onCreateView inflates the panel, wires the nine buttons to one shared
 * click listener and highlights the ratio derived from the saved camera resolution. A click asks
 * CameraPreviewActivity to apply a ratio or collage layout and updates the activity's collage and
 * auto-collage buttons. It then swaps images so exactly one panel button shows its selected
 * drawable, and hides the collage background. The host activity must be a CameraPreviewActivity,
 * since it is cast and its views are looked up by id.
 */
package com.camera.function.main.ui;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.camera.ga.R;

public class CollageFragment extends Fragment{

	private View rootView;
	/**
	 * Host activity, cast in onCreateView; the listener and receiver use it to apply layouts and
	 * to find views that live in the activity layout rather than in this fragment.
	 */
	private CameraPreviewActivity cameraActivity;
	/**
	 * Panel buttons; every handler rewrites all nine images so that only the chosen one shows its
	 * _slt drawable.
	 */
	private ImageButton ratio16x9Button;
	private ImageButton ratio1x1Button;
	private ImageButton ratio4x3Button;
	private ImageButton collage1x2Button;
	private ImageButton collage2x1Button;
	private ImageButton collage2x2Button;
	private ImageButton collage3x1Button;
	private ImageButton collage3x3Button;
	private ImageButton collage1x3Button;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver lets other components move the highlight to 4x3, 1x1 or full screen without
		// a click here; it is unregistered in onDestroy, so the two calls must stay paired.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("update_4x3_btn_state");
		intentFilter.addAction("update_1x1_btn_state");
		intentFilter.addAction("update_fs_btn_state");
		getActivity().registerReceiver(updateReceiver, intentFilter);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching, because the fragment framework adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_collage,
				container, false);
		cameraActivity = ((CameraPreviewActivity)getActivity());
		ratio16x9Button = (ImageButton)rootView.findViewById(R.id.ib_ratio_16x9);
		ratio1x1Button = (ImageButton)rootView.findViewById(R.id.ib_ratio_1x1);
		ratio4x3Button = (ImageButton)rootView.findViewById(R.id.ib_ratio_4x3);
		collage1x2Button = (ImageButton)rootView.findViewById(R.id.ib_collage_1x2);
		collage2x1Button = (ImageButton)rootView.findViewById(R.id.ib_collage_2x1);
		collage2x2Button = (ImageButton)rootView.findViewById(R.id.ib_collage_2x2);
		collage1x3Button = (ImageButton)rootView.findViewById(R.id.ib_collage_1x3);
		collage3x1Button = (ImageButton)rootView.findViewById(R.id.ib_collage_3x1);
		collage3x3Button = (ImageButton)rootView.findViewById(R.id.ib_collage_3x3);
		// All nine buttons share one listener, which dispatches on the view id.
		ratio16x9Button.setOnClickListener(ratioClickListener);
		ratio1x1Button.setOnClickListener(ratioClickListener);
		ratio4x3Button.setOnClickListener(ratioClickListener);
		collage1x2Button.setOnClickListener(ratioClickListener);
		collage2x1Button.setOnClickListener(ratioClickListener);
		collage2x2Button.setOnClickListener(ratioClickListener);
		collage1x3Button.setOnClickListener(ratioClickListener);
		collage3x1Button.setOnClickListener(ratioClickListener);
		collage3x3Button.setOnClickListener(ratioClickListener);    

        // The saved resolution of the default camera decides which ratio starts highlighted.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(cameraActivity);
        // Any stored value other than default_rear_camera selects the front-camera resolution key.
        boolean isRearCamera = prefs.getString("preference_default_camera","default_rear_camera").equals("default_rear_camera");
        // A single space is the fallback when no resolution is stored, and is read below as full
        // screen.
        String size = prefs.getString((isRearCamera ? "rear_camera_resolution" :"front_camera_resolution"), " ");
        String ratio;
        // For example, an unset rear resolution gives " " and so "fs"; a stored size is turned
        // into a ratio string by CameraPreviewActivity.ratioFromSize.
        if(size.equals(" "))
        	ratio = "fs";
        else
        	ratio = CameraPreviewActivity.ratioFromSize(size);
        
		// Only the 16x9, 4x3 or 1x1 button is marked here, and any ratio string other than 4x3 or
		// 1x1 highlights 16x9. A collage layout is therefore never preselected when the view is
		// created.
		switch (ratio) {
		case "4x3":
			ratio4x3Button.setImageResource(R.drawable.ratio_4x3_slt);
			break;
		case "fs":
			ratio16x9Button.setImageResource(R.drawable.ratio_16x9_slt);
			break;
		case "1x1":
			ratio1x1Button.setImageResource(R.drawable.ratio_1x1_slt);
			break;
		default:
			ratio16x9Button.setImageResource(R.drawable.ratio_16x9_slt);
			break;
		}
        
		return rootView;
	}

	/**
	 * Shared click handler. Ratio buttons call applyAspectRatio with 0 as the second argument and
	 * re-enable video switching. Collage buttons call applyCollageLayout, disable video switching
	 * and show the auto-collage button, which ratio modes hide.
	 */
	private View.OnClickListener ratioClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// These buttons belong to the activity layout, so they are found through the activity
			// rather than through rootView.
			ImageButton collageButton = (ImageButton) cameraActivity.findViewById(R.id.ib_collage);
			ImageButton autoCollageButton = (ImageButton) cameraActivity.findViewById(R.id.ib_auto_collage);
			switch (view.getId()) {
			// Full screen skips the scenes-effect broadcast that the 1x1 and 4x3 cases send.
			case R.id.ib_ratio_16x9:
				cameraActivity.applyAspectRatio("fs",0);
				updateSwitchVideoButton(true);
				collageButton.setImageResource(R.drawable.ic_ratio_fs);
				autoCollageButton.setVisibility(View.INVISIBLE);
				// falls through to reset the button images
			default:
				ratio16x9Button.setImageResource(R.drawable.ratio_16x9_slt);
				ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
				ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
				collage1x2Button.setImageResource(R.drawable.collage_1x2);
				collage2x1Button.setImageResource(R.drawable.collage_2x1);
				collage2x2Button.setImageResource(R.drawable.collage_2x2);
				collage1x3Button.setImageResource(R.drawable.collage_1x3);
				collage3x1Button.setImageResource(R.drawable.collage_3x1);
				collage3x3Button.setImageResource(R.drawable.collage_3x3);
				break;
			case R.id.ib_ratio_1x1:
				// When a scenes effect is active, the removal broadcast goes out before the ratio
				// is changed.
				if(CameraApplication.isScenesEffectApplied)
					cameraActivity.sendBroadcast(new Intent("remove_scenes_effect_when_not_full_mode"));
				cameraActivity.applyAspectRatio("1x1",0);
				updateSwitchVideoButton(true);
				collageButton.setImageResource(R.drawable.ic_ratio_1x1);
				autoCollageButton.setVisibility(View.INVISIBLE);
				ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
				ratio1x1Button.setImageResource(R.drawable.ratio_1x1_slt);
				ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
				collage1x2Button.setImageResource(R.drawable.collage_1x2);
				collage2x1Button.setImageResource(R.drawable.collage_2x1);
				collage2x2Button.setImageResource(R.drawable.collage_2x2);
				collage1x3Button.setImageResource(R.drawable.collage_1x3);
				collage3x1Button.setImageResource(R.drawable.collage_3x1);
				collage3x3Button.setImageResource(R.drawable.collage_3x3);
				break;
			case R.id.ib_ratio_4x3:
				if(CameraApplication.isScenesEffectApplied)
					cameraActivity.sendBroadcast(new Intent("remove_scenes_effect_when_not_full_mode"));
				cameraActivity.applyAspectRatio("4x3",0);
				updateSwitchVideoButton(true);
				collageButton.setImageResource(R.drawable.ic_ratio_4x3);
				autoCollageButton.setVisibility(View.INVISIBLE);
				ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
				ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
				ratio4x3Button.setImageResource(R.drawable.ratio_4x3_slt);
				collage1x2Button.setImageResource(R.drawable.collage_1x2);
				collage2x1Button.setImageResource(R.drawable.collage_2x1);
				collage2x2Button.setImageResource(R.drawable.collage_2x2);
				collage1x3Button.setImageResource(R.drawable.collage_1x3);
				collage3x1Button.setImageResource(R.drawable.collage_3x1);
				collage3x3Button.setImageResource(R.drawable.collage_3x3);
				break;
			// Collage cases pass the grid as a string such as "1x2" and leave all three ratio
			// buttons unselected.
			case R.id.ib_collage_1x2:
				cameraActivity.applyCollageLayout("1x2");
				updateSwitchVideoButton(false);
				collageButton.setImageResource(R.drawable.ic_collage_1x2);
				autoCollageButton.setVisibility(View.VISIBLE);
				ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
				ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
				ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
				collage1x2Button.setImageResource(R.drawable.collage_1x2_slt);
				collage2x1Button.setImageResource(R.drawable.collage_2x1);
				collage2x2Button.setImageResource(R.drawable.collage_2x2);
				collage1x3Button.setImageResource(R.drawable.collage_1x3);
				collage3x1Button.setImageResource(R.drawable.collage_3x1);
				collage3x3Button.setImageResource(R.drawable.collage_3x3);
				break;
			case R.id.ib_collage_2x1:	
				cameraActivity.applyCollageLayout("2x1");
				updateSwitchVideoButton(false);
				collageButton.setImageResource(R.drawable.ic_collage_2x1);
				autoCollageButton.setVisibility(View.VISIBLE);
				ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
				ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
				ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
				collage1x2Button.setImageResource(R.drawable.collage_1x2);
				collage2x1Button.setImageResource(R.drawable.collage_2x1_slt);
				collage2x2Button.setImageResource(R.drawable.collage_2x2);
				collage1x3Button.setImageResource(R.drawable.collage_1x3);
				collage3x1Button.setImageResource(R.drawable.collage_3x1);
				collage3x3Button.setImageResource(R.drawable.collage_3x3);
				break;
			case R.id.ib_collage_2x2:	
				cameraActivity.applyCollageLayout("2x2");
				updateSwitchVideoButton(false);
				collageButton.setImageResource(R.drawable.ic_collage_2x2);
				autoCollageButton.setVisibility(View.VISIBLE);
				ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
				ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
				ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
				collage1x2Button.setImageResource(R.drawable.collage_1x2);
				collage2x1Button.setImageResource(R.drawable.collage_2x1);
				collage2x2Button.setImageResource(R.drawable.collage_2x2_slt);
				collage1x3Button.setImageResource(R.drawable.collage_1x3);
				collage3x1Button.setImageResource(R.drawable.collage_3x1);
				collage3x3Button.setImageResource(R.drawable.collage_3x3);
				break;
			case R.id.ib_collage_1x3:
				cameraActivity.applyCollageLayout("1x3");
				updateSwitchVideoButton(false);
				collageButton.setImageResource(R.drawable.ic_collage_1x3);
				autoCollageButton.setVisibility(View.VISIBLE);
				ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
				ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
				ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
				collage1x2Button.setImageResource(R.drawable.collage_1x2);
				collage2x1Button.setImageResource(R.drawable.collage_2x1);
				collage2x2Button.setImageResource(R.drawable.collage_2x2);
				collage1x3Button.setImageResource(R.drawable.collage_1x3_slt);
				collage3x1Button.setImageResource(R.drawable.collage_3x1);
				collage3x3Button.setImageResource(R.drawable.collage_3x3);
				break;
			case R.id.ib_collage_3x1:
				cameraActivity.applyCollageLayout("3x1");
				updateSwitchVideoButton(false);
				collageButton.setImageResource(R.drawable.ic_collage_3x1);
				autoCollageButton.setVisibility(View.VISIBLE);
				ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
				ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
				ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
				collage1x2Button.setImageResource(R.drawable.collage_1x2);
				collage2x1Button.setImageResource(R.drawable.collage_2x1);
				collage2x2Button.setImageResource(R.drawable.collage_2x2);
				collage1x3Button.setImageResource(R.drawable.collage_1x3);
				collage3x1Button.setImageResource(R.drawable.collage_3x1_slt);
				collage3x3Button.setImageResource(R.drawable.collage_3x3);
				break;
			case R.id.ib_collage_3x3:
				cameraActivity.applyCollageLayout("3x3");
				updateSwitchVideoButton(false);
				collageButton.setImageResource(R.drawable.ic_collage_3x3);
				autoCollageButton.setVisibility(View.VISIBLE);
				ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
				ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
				ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
				collage1x2Button.setImageResource(R.drawable.collage_1x2);
				collage2x1Button.setImageResource(R.drawable.collage_2x1);
				collage2x2Button.setImageResource(R.drawable.collage_2x2);
				collage1x3Button.setImageResource(R.drawable.collage_1x3);
				collage3x1Button.setImageResource(R.drawable.collage_3x1);
				collage3x3Button.setImageResource(R.drawable.collage_3x3_slt);
				break;
			}
			// Runs after every branch, so any choice hides the collage background panel.
			cameraActivity.findViewById(R.id.rl_collage_bg).setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * Mirrors only the highlight and video-switch parts of the ratio clicks. It does not call
	 * applyAspectRatio or touch the activity's collage buttons. It reads the button fields, which
	 * are assigned in onCreateView.
	 */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// A null intent or an unknown action leaves the panel unchanged.
			if(intent!=null){
				String action = intent.getAction();
				if(action.equals("update_4x3_btn_state")){
					updateSwitchVideoButton(true);
					ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
					ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
					ratio4x3Button.setImageResource(R.drawable.ratio_4x3_slt);
					collage1x2Button.setImageResource(R.drawable.collage_1x2);
					collage2x1Button.setImageResource(R.drawable.collage_2x1);
					collage2x2Button.setImageResource(R.drawable.collage_2x2);
					collage1x3Button.setImageResource(R.drawable.collage_1x3);
					collage3x1Button.setImageResource(R.drawable.collage_3x1);
					collage3x3Button.setImageResource(R.drawable.collage_3x3);
				}else
				if(action.equals("update_1x1_btn_state")){
					updateSwitchVideoButton(true);
					ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
					ratio1x1Button.setImageResource(R.drawable.ratio_1x1_slt);
					ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
					collage1x2Button.setImageResource(R.drawable.collage_1x2);
					collage2x1Button.setImageResource(R.drawable.collage_2x1);
					collage2x2Button.setImageResource(R.drawable.collage_2x2);
					collage1x3Button.setImageResource(R.drawable.collage_1x3);
					collage3x1Button.setImageResource(R.drawable.collage_3x1);
					collage3x3Button.setImageResource(R.drawable.collage_3x3);
				}else
				if(action.equals("update_fs_btn_state")){
					updateSwitchVideoButton(true);
					ratio16x9Button.setImageResource(R.drawable.ratio_16x9_slt);
					ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
					ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
					collage1x2Button.setImageResource(R.drawable.collage_1x2);
					collage2x1Button.setImageResource(R.drawable.collage_2x1);
					collage2x2Button.setImageResource(R.drawable.collage_2x2);
					collage1x3Button.setImageResource(R.drawable.collage_1x3);
					collage3x1Button.setImageResource(R.drawable.collage_3x1);
					collage3x3Button.setImageResource(R.drawable.collage_3x3);
				}
			}
		}
	};
	
	/**
	 * True is used for ratio modes and false for collage modes. False makes the button unclickable
	 * and shows the inactive drawable as both its image and its background.
	 */
	public final void updateSwitchVideoButton(boolean state){
		ImageButton ibSwitchVideo = (ImageButton) cameraActivity.findViewById(R.id.ib_switch_video);
		if(state){
			ibSwitchVideo.setClickable(true);
			ibSwitchVideo.setImageResource(R.drawable.ic_switch_video);
			ibSwitchVideo.setBackgroundResource(R.drawable.ic_switch_video);
		}
		else{
			ibSwitchVideo.setClickable(false);
			ibSwitchVideo.setImageResource(R.drawable.ic_switch_video_useless);
			ibSwitchVideo.setBackgroundResource(R.drawable.ic_switch_video_useless);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters, through the same activity, the receiver registered in onCreate.
		if(updateReceiver != null){
			getActivity().unregisterReceiver(updateReceiver);
		}
	}
}
