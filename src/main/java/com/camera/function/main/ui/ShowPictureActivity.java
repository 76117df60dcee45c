/*
 * Shows a just-captured photo whose path and rotation arrive as intent extras, and lets the user
 * discard, keep, edit or share it. onCreate decodes the file, sizes the ImageView by the image's
 * aspect ratio, rotates the pixels by the EXIF orientation, asks the media scanner to index the
 * file and wires up a slide-up panel of share targets. Cancel and Back delete the file and its
 * media store row unless saving is set. Save only sets saving, shows a spinner and finishes 500 ms
 * later through the handler. An orientation listener, active between onResume and onPause, turns
 * the four action buttons to follow the device while the screen stays locked in portrait.
 */
package com.camera.function.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.camera.function.main.loading.RotateLoading;
import com.camera.function.main.util.ViewUtil;
import com.camera.ga.R;
import com.edit.imageeditlibrary.editimage.EditImageActivity;

import java.io.File;
import java.io.IOException;

public class ShowPictureActivity extends AppCompatActivity
		implements View.OnClickListener {

	ImageView imageView;
	private ImageView saveButton;
	/**
	 * Set on the first Save tap; once it is set, Cancel and Back keep the file instead of deleting
	 * it.
	 */
	private boolean saving;

	/**
	 * Path of the photo from SAVED_IMAGE_FILE; every action works on this file.
	 */
	String imagePath;

	/**
	 * Holds one connection per file: the constructor connects, the connected callback scans the
	 * path, and completion disconnects. The null MIME type lets the scanner choose the type from
	 * the file extension.
	 */
	private static final class MediaScanner implements
			MediaScannerConnection.MediaScannerConnectionClient {
		private String filePath;
		private MediaScannerConnection mc;

		public MediaScanner(Context context, String filePath) {
			this.filePath = filePath;
			mc = new MediaScannerConnection(context, this);
			mc.connect();
		}

		@Override
		public void onMediaScannerConnected() {
			mc.scanFile(filePath, null);
		}

		@Override
		public void onScanCompleted(String path, Uri uri) {
			mc.disconnect();
		}

	}

	private FrameLayout rootLayout;
	private FrameLayout bottomLayout;
	private LinearLayout buttonLayout;
	private FrameLayout cancelLayout;
	private FrameLayout saveLayout;
	private FrameLayout shareLayout;
	private FrameLayout editLayout;
	private ImageView cancelButton;
	private ImageView shareButton;
	private ImageView editButton;

	private RotateLoading progressBar;

	/**
	 * True only for the full-screen layout, which uses light icons and the light saved icon.
	 */
	private boolean lightBackground = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.activity_show_picture);

		imagePath = getIntent().getStringExtra(SAVED_IMAGE_FILE);
		// The extra is read as an int, defaulting to 0, and widened to float.
		float realRotation = Float.valueOf(getIntent().getIntExtra(SAVED_IMAGE_ROTATION, 0));
		rotation = realRotation;
		// orginalRotation keeps the raw value. The button angle starts at 0 when the capture was
		// at 90 or 270; 0 and 180 pass through unchanged.
		orginalRotation = rotation;

		if (rotation == 270) {
			rotation = 0;
		} else if (rotation == 90) {
			rotation = 0;
		}

		rootLayout = (FrameLayout) findViewById(R.id.root_view);
		bottomLayout = (FrameLayout) findViewById(R.id.bottom_layout);
		imageView = (ImageView) this.findViewById(R.id.image);
		buttonLayout = (LinearLayout) this.findViewById(R.id.btn_layout);
		cancelLayout = (FrameLayout) this.findViewById(R.id.cancel_layout);
		saveLayout = (FrameLayout) this.findViewById(R.id.save_layout);
		shareLayout = (FrameLayout) this.findViewById(R.id.share_layout);
		editLayout = (FrameLayout) this.findViewById(R.id.edit_layout);
		cancelButton = (ImageView) this.findViewById(R.id.btn_cancel);
		saveButton = (ImageView) this.findViewById(R.id.btn_save);
		shareButton = (ImageView) this.findViewById(R.id.btn_share);
		editButton = (ImageView) this.findViewById(R.id.btn_edit);
		progressBar = (RotateLoading) findViewById(R.id.progress_bar);
		rootLayout.setOnClickListener(this);
		cancelLayout.setOnClickListener(this);
		saveLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		editLayout.setOnClickListener(this);

		ViewUtil.applyDimension(buttonLayout, this, R.dimen.picture_button_bar_height);

		// Nothing is displayed when the path is missing or decodes to null, but the buttons are
		// still wired below.
		if (imagePath != null) {
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
			if (bitmap != null) {
				// Compared as exact floats, so only exact 1:1, 4:3 or 3:4 sizes match. For
				// example, 4000x3000 gives the same float as 4.0f/3.0f, and every other ratio
				// falls to the full-screen branch.
				float imageRatio = bitmap.getWidth() * 1.0f
						/ (bitmap.getHeight() * 1.0f);

				// 1/1
				if (imageRatio == 1.0f) {

					imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView
							.getLayoutParams();
					params.width = ScreenUtils.getScreenWidth();
					params.height = ScreenUtils.getScreenWidth();
					imageView.setLayoutParams(params);

					cancelButton
							.setImageResource(R.drawable.ic_cancel_dark);
					saveButton.setImageResource(R.drawable.ic_save_dark);
					editButton
							.setImageResource(R.drawable.ic_edit_dark);
					rootLayout.setBackgroundColor(0xffffffff);

					bottomLayout.setBackground(null);

					lightBackground = false;
					
					// 4/3 3/4
				} else if (imageRatio == (4.0f / 3.0f)
						|| imageRatio == (3.0f / 4.0f)) {

					imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView
							.getLayoutParams();
					params.width = ScreenUtils.getScreenWidth();
					// The (3/3) factor is 1, so the height is 4/3 of the screen width: a 1080 px
					// wide screen gives round(4 * 360) = 1440 px.
					params.height = Math
							.round((3.0f / 3.0f) * 4 * (ScreenUtils
									.getScreenWidth() / 3.0f));
					imageView.setLayoutParams(params);

					cancelButton
							.setImageResource(R.drawable.ic_cancel_dark);
					saveButton
							.setImageResource(R.drawable.ic_save_dark);
					editButton
							.setImageResource(R.drawable.ic_edit_dark);
					rootLayout.setBackgroundColor(0xffffffff);

					bottomLayout.setBackground(null);

					lightBackground = false;

					// full screen
				} else {

					// Any other ratio fills the whole screen and crops around the centre, and the
					// bottom bar gets its own background drawable.
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView
							.getLayoutParams();
					params.width = ScreenUtils.getScreenWidth();
					params.height = ScreenUtils.getScreenHeight();
					imageView.setLayoutParams(params);

					cancelButton
							.setImageResource(R.drawable.ic_cancel_light);
					saveButton.setImageResource(R.drawable.bg_save_video_fs);
					editButton.setImageResource(R.drawable.ic_edit_light);
					rootLayout
							.setBackgroundColor(0xffffffff);
					bottomLayout
							.setBackgroundResource(R.drawable.bg_bottom_fs);

					lightBackground = true;
				}

				// EXIF orientation maps to 90, 180 or 270 degrees; normal, flipped or absent
				// values, and an IOException, leave 0.
				int rotationDegrees = 0;
				try {
					ExifInterface exif = new ExifInterface(imagePath);
					int exifRotation = exif
							.getAttributeInt(
									ExifInterface.TAG_ORIENTATION,
									ExifInterface.ORIENTATION_NORMAL);
					if (exifRotation == ExifInterface.ORIENTATION_ROTATE_90) {
						rotationDegrees = 90;
					} else if (exifRotation == ExifInterface.ORIENTATION_ROTATE_180) {
						rotationDegrees = 180;
					} else if (exifRotation == ExifInterface.ORIENTATION_ROTATE_270) {
						rotationDegrees = 270;
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				}

				Matrix matrix = new Matrix();
				matrix.postRotate(rotationDegrees);

				// Applies the rotation with filtering into a new bitmap, which is the one the view
				// shows.
				rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), matrix, true);

				if (rotatedBitmap != null) {
					imageView.setImageBitmap(rotatedBitmap);
				}
			}
		}

		// goi bottom bar
		snackbarLayout= (LinearLayout) findViewById(R.id.my_snackbar);
		instagramLayout = (LinearLayout) findViewById(R.id.share_instagram);
		twitterLayout = (LinearLayout) findViewById(R.id.share_twitter);
		whatsappLayout = (LinearLayout) findViewById(R.id.share_whatsapp);
		facebookLayout = (LinearLayout) findViewById(R.id.share_facebook);
		linkedinLayout = (LinearLayout) findViewById(R.id.share_linkedin);
		moreLayout = (LinearLayout) findViewById(R.id.share_more);
		downLayout = (LinearLayout) findViewById(R.id.down_btn);
		
		// The panel is made visible, slid down by its own height in 20 ms and then set GONE, so it
		// starts hidden.
		snackbarLayout.setVisibility(View.VISIBLE);
		ObjectAnimator animator = ObjectAnimator.ofFloat(
				snackbarLayout, "translationY", 0.0f,
				snackbarLayout.getHeight());
		animator.setDuration(20);
		animator.start();
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);

				snackbarLayout.setVisibility(View.GONE);

			}
		});

		// The scan is started on a new thread, and any exception from setting it up is ignored.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Media Scanner to update gallery
				try {
					new MediaScanner(
							ShowPictureActivity.this, imagePath);

				} catch (Exception exp) {
				}
			}
		}).start();
		
		// Each share row targets one app package through shareImage.
		facebookLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareImage("com.facebook.katana");
			}
		});

		instagramLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareImage("com.instagram.android");
			}
		});
		
		twitterLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareImage("com.twitter.android");
			}
		});
		
		whatsappLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareImage("com.whatsapp");
			}
		});
		
		linkedinLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareImage("com.linkedin.android");
			}
		});

		// global share

		moreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				try {

					// Generic share: no package is set, so the chooser lists the apps that accept
					// the intent. On Android N and later the stream is a media store content URI;
					// before that it is a file URI. If the file is missing, no stream is attached
					// but the chooser still opens.
					Intent shareIntent = new Intent("android.intent.action.SEND");
					File imageFileToShare = new File(imagePath);
					if (imageFileToShare.exists()
							&& imageFileToShare.isFile()) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							shareIntent.setType("image/*");
							shareIntent.putExtra(Intent.EXTRA_STREAM,
									getContentUri(imageFileToShare));
						} else {
							shareIntent.setType("image/*");
							shareIntent.putExtra(Intent.EXTRA_STREAM,
									Uri.fromFile(imageFileToShare));
						}

					}

					shareIntent.putExtra(Intent.EXTRA_SUBJECT,
							getResources()
									.getString(
											R.string.image_share));
					shareIntent.putExtra(Intent.EXTRA_TEXT, "");
					shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(Intent.createChooser(shareIntent,
							getResources().getString(
									R.string.image_share)));
				} catch (Resources.NotFoundException ex) {
					ex.printStackTrace();
				}
				
			}
		});
		
		downLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the panel only if it is visible: it slides down by its height over 150 ms
				// and is set GONE when the animation ends.
				if (snackbarLayout.getVisibility() == View.VISIBLE) {
					ObjectAnimator animator = ObjectAnimator.ofFloat(
							snackbarLayout, "translationY", 0.0f,
							snackbarLayout.getHeight());
					animator.setDuration(150);
					animator.start();
					animator.addListener(new AnimatorListenerAdapter() {
						
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);

							snackbarLayout.setVisibility(View.GONE);

						}
					});
				}

			}
		});
		
		myOrientListener = new OrientationEventListener(this) {

			@Override
			public void onOrientationChanged(int orientation) {
				// round the sensor angle to the nearest multiple of 90
				int orientationAngle = (orientation + 45) / 90 * 90;
				try {
					if (cancelButton != null) {

						// Sideways angles (90, 270 or 360). A jump between 90 and 270 is mirrored
						// through 360 minus the angle and delayed by 400 ms.
						if (orientationAngle != 0 && orientationAngle != 180) {
							int delay = 0;
							if ((orientationAngle == 90 && rotation == 270)
									|| (orientationAngle == 270 && rotation == 90)) {
								orientationAngle = 360 - orientationAngle;
								delay = 400;
							}

							// When the current angle is larger, the end is raised by 360 so the
							// turn goes forward: moving from 180 to 90, the buttons animate from
							// 180 to 450 and rotation then stores 90.
							if (rotation > orientationAngle) {

								RotateAnimation rotate = new RotateAnimation(
										rotation % 360, orientationAngle + 360,
										RotateAnimation.RELATIVE_TO_SELF, 0.5f,
										RotateAnimation.RELATIVE_TO_SELF, 0.5f);

								// All four buttons share one animation object, and fillAfter holds
								// them at the end angle after the 300 ms turn.
								rotate.setDuration(300);
								rotate.setFillAfter(true);
								rotate.setStartOffset(delay);

								cancelButton.startAnimation(rotate);
								saveButton.startAnimation(rotate);
								shareButton.startAnimation(rotate);
								editButton.startAnimation(rotate);

								rotation = orientationAngle;
							} else {
								RotateAnimation rotate = new RotateAnimation(
										rotation % 360, orientationAngle,
										RotateAnimation.RELATIVE_TO_SELF, 0.5f,
										RotateAnimation.RELATIVE_TO_SELF, 0.5f);

								rotate.setDuration(300);
								rotate.setFillAfter(true);
								rotate.setStartOffset(delay);

								cancelButton.startAnimation(rotate);
								saveButton.startAnimation(rotate);
								shareButton.startAnimation(rotate);
								editButton.startAnimation(rotate);

								rotation = orientationAngle;

							}

						} else if (orientationAngle == 180) {

							int delay = 0;
							// Returning to 180 when the photo was taken at 180 and the buttons sit
							// at 0 first counts 0 as 360, so the turn runs from 360 to 540 after a
							// 300 ms delay.
							if (rotation == 0 && orginalRotation == 180.0f) {
								rotation = 360;
								delay = 300;
							}
							if (rotation > orientationAngle) {

								RotateAnimation rotate = new RotateAnimation(
										rotation, orientationAngle + 360,
										RotateAnimation.RELATIVE_TO_SELF, 0.5f,
										RotateAnimation.RELATIVE_TO_SELF, 0.5f);

								rotate.setDuration(300);
								rotate.setFillAfter(true);
								rotate.setStartOffset(delay);

								cancelButton.startAnimation(rotate);
								saveButton.startAnimation(rotate);
								shareButton.startAnimation(rotate);
								editButton.startAnimation(rotate);

								rotation = orientationAngle;
							} else {
								RotateAnimation rotate = new RotateAnimation(
										rotation, orientationAngle,
										RotateAnimation.RELATIVE_TO_SELF, 0.5f,
										RotateAnimation.RELATIVE_TO_SELF, 0.5f);

								rotate.setDuration(300);
								rotate.setFillAfter(true);
								rotate.setStartOffset(delay);

								cancelButton.startAnimation(rotate);
								saveButton.startAnimation(rotate);
								shareButton.startAnimation(rotate);
								editButton.startAnimation(rotate);

								rotation = orientationAngle;
							}

						} else if (orientationAngle == 0) {

							// Skipped while rotation is 90 or 270. From 360 with an original
							// rotation of 180, the start is taken as 180 and delayed by 400 ms.
							if (rotation != 90 && rotation != 270) {

								int delay = 0;
								if (rotation == 360 && orginalRotation == 180.0f) {
									rotation = 180.0f;
									delay = 400;
								}

								// A negative start animates to -360; otherwise the buttons turn
								// back to 0, so from 180 they animate from 180 to 0.
								if (rotation < orientationAngle) {

									RotateAnimation rotate = new RotateAnimation(
											rotation, orientationAngle - 360,
											RotateAnimation.RELATIVE_TO_SELF, 0.5f,
											RotateAnimation.RELATIVE_TO_SELF, 0.5f);

									rotate.setDuration(300);
									rotate.setFillAfter(true);
									rotate.setStartOffset(delay);

									cancelButton.startAnimation(rotate);
									saveButton.startAnimation(rotate);
									shareButton.startAnimation(rotate);
									editButton.startAnimation(rotate);

									rotation = orientationAngle;
								} else {
									RotateAnimation rotate = new RotateAnimation(
											rotation, orientationAngle,
											RotateAnimation.RELATIVE_TO_SELF, 0.5f,
											RotateAnimation.RELATIVE_TO_SELF, 0.5f);

									rotate.setDuration(300);
									rotate.setFillAfter(true);
									rotate.setStartOffset(delay);

									cancelButton.startAnimation(rotate);
									saveButton.startAnimation(rotate);
									shareButton.startAnimation(rotate);
									editButton.startAnimation(rotate);

									rotation = orientationAngle;
								}
							}
						}
					}

				} catch (Exception ex) {

				}
			}

		};

		// Clearing the window background leaves only the layout's own background to draw.
		getWindow().setBackgroundDrawable(null);

	}

	LinearLayout snackbarLayout;
	private LinearLayout instagramLayout;
	private LinearLayout twitterLayout;
	private LinearLayout whatsappLayout;
	private LinearLayout facebookLayout;
	private LinearLayout linkedinLayout;
	private LinearLayout moreLayout;
	private LinearLayout downLayout;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancel_layout:

			// Cancel deletes the photo only if Save was not tapped, then closes the screen.
			if (!saving) {
				removeImageFile();
			}
			ShowPictureActivity.this.finish();
			overridePendingTransition(
					0,
					R.dimen.abc_action_bar_subtitle_top_margin_material);
			break;
		case R.id.save_layout:
			// A tap while already saving finishes at once. The first tap disables the button,
			// hides its icon behind the spinner and posts SAVE_IMAGE_PROCESS with a 500 ms delay.
			if (saving) {
				ShowPictureActivity.this.finish();
				overridePendingTransition(
						0,
						R.dimen.abc_action_bar_subtitle_top_margin_material);
			}
			saving = true;
			saveLayout.setEnabled(false);
			saveButton.setVisibility(View.GONE);
			progressBar.start();
			handler.sendEmptyMessageDelayed(SAVE_IMAGE_PROCESS, 500);
			break;
		case R.id.edit_layout:
			// The path counts as an image if it contains one of these extensions anywhere, in all
			// lower or all upper case: photo.jpg and photo.JPG match, but photo.Jpg does not.
			String path = imagePath;
			String[] extendArr = { ".jpg", ".png", ".bmp", ".gif", ".JPG",
					".PNG", ".BMP", ".GIF" };
			boolean isImageType = false;
			for (int i = 0; i < extendArr.length; i++) {
				if (path.contains(extendArr[i])) {
					isImageType = true;
					break;
				}
			}

			if (isImageType) {
				// The edited copy goes to a new file in a DCIM subfolder, created if needed and
				// named by the current time in ms plus .jpg. The original path is passed as the
				// source.
				File filepath = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
				File dir = new File(filepath.getAbsolutePath()
						+ File.separator + "s9 camera");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File file = new File(dir, System.currentTimeMillis()
						+ ".jpg");
				String newFilePath = file.getAbsolutePath();
				EditImageActivity.start(
						this, imagePath, newFilePath, "single_image_to_edit");
			}
			break;
		case R.id.share_layout:
			// Shows the share panel and slides it up from its own height to 0 over 350 ms.
			snackbarLayout.setVisibility(View.VISIBLE);
			ObjectAnimator animator = ObjectAnimator.ofFloat(snackbarLayout,
					"translationY", snackbarLayout.getHeight(), 0.0f);
			animator.setDuration(350);
			animator.start();
			break;
		case R.id.root_view:
			// A tap on the background hides an open share panel; otherwise it has no effect.
			if (snackbarLayout != null
					&& snackbarLayout.getVisibility() == View.VISIBLE) {
				ObjectAnimator downAnimator = ObjectAnimator.ofFloat(snackbarLayout,
						"translationY", 0.0f,
						snackbarLayout.getHeight());
				downAnimator.setDuration(350);
				downAnimator.start();
				downAnimator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);

						snackbarLayout.setVisibility(View.GONE);

					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Current angle of the action buttons in degrees; each orientation turn starts from it and
	 * then stores its end angle here.
	 */
	float rotation;
	/**
	 * Rotation from the intent, kept unchanged for the 180-degree special cases.
	 */
	float orginalRotation;
	/**
	 * Upright copy of the decoded photo that is shown in the image view.
	 */
	Bitmap rotatedBitmap;

	private OrientationEventListener myOrientListener;

	@Override
	protected void onResume() {
		super.onResume();
		// Sensor updates run only while the activity is in the foreground.
		myOrientListener.enable();
	}

	@Override
	protected void onPause() {
		super.onPause();
		myOrientListener.disable();

	}

	public Uri getContentUri(File file) {
		String filePath = file.getAbsolutePath();
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
				"_data=? ",
				new String[] { filePath }, null);
		if ((cursor != null) && (cursor.moveToFirst())) {

			int id = cursor.getInt(cursor
					.getColumnIndex(MediaStore.MediaColumns._ID));
			Uri baseUri = Uri.parse("content://media/external/images/media");
			cursor.close();
			return Uri.withAppendedPath(baseUri, String.valueOf(id));
		} else {
			if (cursor != null) {
				cursor.close();
			}

			if (file.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				return getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
			return null;
		}
	}

	/**
	 * Intent extra keys a caller uses to pass the photo path and its rotation.
	 */
	public static final String SAVED_IMAGE_FILE = "saved_image_file";
	public static final String SAVED_IMAGE_ROTATION = "saved_image_rotation";

	private static final int SAVE_IMAGE_PROCESS = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back first closes an open share panel; only when the panel is hidden does it act like
		// Cancel.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (snackbarLayout != null
					&& snackbarLayout.getVisibility() == View.VISIBLE) {
				ObjectAnimator downAnimator = ObjectAnimator.ofFloat(
						snackbarLayout, "translationY", 0.0f,
						snackbarLayout.getHeight());
				downAnimator.setDuration(350);
				downAnimator.start();
				downAnimator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);

						snackbarLayout.setVisibility(View.GONE);

					}
				});
			} else {
				if (!saving) {
					removeImageFile();
				}
				ShowPictureActivity.this.finish();
				overridePendingTransition(
						0,
						R.dimen.abc_action_bar_subtitle_top_margin_material);
			}
		} else {
			// All other keys get the default handling.
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs 500 ms after Save: stops the spinner, shows the saved icon that matches
			// lightBackground, then finishes.
			if (msg.what == SAVE_IMAGE_PROCESS) {
				if (progressBar != null)
					progressBar.stop();
				if (saveButton != null) {
					saveButton.setVisibility(View.VISIBLE);
					if (lightBackground)
						saveButton.setImageResource(R.drawable.ic_saved_light);
					else
						saveButton
								.setImageResource(R.drawable.ic_saved_dark);
				}
				ShowPictureActivity.this.finish();
				overridePendingTransition(
						0,
						R.dimen.abc_action_bar_subtitle_top_margin_material);
			}

		}
	};

	/**
	 * Walks the image rows until one's DATA equals this path and deletes that row by _ID, then
	 * starts a media scan for the path and deletes the file. Does nothing if the file no longer
	 * exists.
	 */
	private void removeImageFile() {
		File fdelete = new File(imagePath);
		if (fdelete.exists()) {
			String[] projection = { MediaStore.Images.Media._ID,
					MediaStore.Images.Media.DATA };
			Cursor imagecursor = getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
					null, null, null);
			if (imagecursor != null) {
				while (imagecursor.moveToNext()) {
					String name = imagecursor.getString(imagecursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					if (name != null && name.equals(fdelete.getPath())) {
						String id = imagecursor
								.getString(imagecursor
										.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
						getContentResolver()
								.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										MediaStore.Images.Media._ID + "=?",
										new String[] { id });
						break;
					}
				}
				imagecursor.close();
			}
			new MediaScanner(
					getApplicationContext(), fdelete.getPath());
			fdelete.delete();
		}
	}

	/**
	 * Builds the same intent as the generic share, but with a fixed subject, and setPackage limits
	 * the handlers to the given app; it is still wrapped in a chooser.
	 */
	private void shareImage(String packageName) {
		Intent shareIntent = new Intent("android.intent.action.SEND");
		File imageFileToShare = new File(imagePath);
		if (imageFileToShare.exists() && imageFileToShare.isFile()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				shareIntent.setType("image/*");
				shareIntent.putExtra(Intent.EXTRA_STREAM,
						getContentUri(imageFileToShare));
			} else {
				shareIntent.setType("image/*");
				shareIntent.putExtra(Intent.EXTRA_STREAM,
						Uri.fromFile(imageFileToShare));
			}
		}
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
		shareIntent.putExtra(Intent.EXTRA_TEXT, "");
		shareIntent.setPackage(packageName);
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(shareIntent, "Share"));
	}
}
