/*
 * Runs the camera screen. onCreate finds the views, builds the helper objects and wires every
 * control; onResume opens the camera matching glRender.isFrontCamera and onPause closes it, so the
 * camera is held only while the screen is in front. The six pro rows share one settingCallback:
 * taps in any SettingAdapter and moves of the bubble bar go through whichever callback
 * setSettingCallback last installed, and that callback stores, applies and labels the value.
 * Stickers from asset folders or downloaded folders feed one StickerAdapter, whose localMode tells
 * placeSticker which list its positions index. scenesStickerId and the CameraApplication flags
 * track a tab-4 sticker so the broadcast receiver can remove it.
 */
package com.camera.function.main.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.camera.function.main.camera.CameraController;
import com.camera.function.main.effect.storage.StorageUtils_Effect;
import com.camera.function.main.glessential.CameraPreview;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.sticker.StickerView;
import com.camera.function.main.ui.seekbar.BubbleSeekBar;
import com.camera.function.main.util.LabelFormatter;
import com.camera.ga.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * The camera screen: opens the camera, lays out the preview and its controls, and joins the
 * listeners, tasks and panels of the ui package.
 */
public class CameraPreviewActivity extends Activity {
    /** The switchMode value that leaves pro mode. */
    static final int MODE_NORMAL = 10001;

    /** Screen height / width, read once in onCreate. */
    public static float screenRatio;
    public static float aspectRatio;

    /** The auto-collage state, 0 to 3, stepped by CollageToggleListener. */
    int autoCollageIndex;
    CollageController collageController;
    GLRender glRender = new GLRender();
    CameraPreview preview;
    PreviewLayoutManager previewLayoutManager;
    FocusOverlayDrawer focusOverlayDrawer;
    final UiController uiController = new UiController();
    PopupWindow guideView;

    ImageButton autoCollageButton;
    ImageButton colorTemperatureButton;
    ImageButton ledButton;
    ImageButton compareButton;
    ImageButton beautyButton;
    ImageButton filterButton;
    ImageButton stickerButton;
    ImageButton randomFilterButton;
    TextView hintText;
    View previewBottomLayout;
    View cancelProModeBar;
    View seekBarContainer;
    SeekBar exposureSeekBar;

    View exposureLayout;
    ImageView exposureButton;
    BubbleSeekBar bubbleSeekBar;
    TextView exposureLabel;
    View isoLayout;
    ImageView isoButton;
    RecyclerView isoPanel;
    TextView isoLabel;
    View sceneLayout;
    ImageView sceneButton;
    RecyclerView scenePanel;
    TextView sceneLabel;
    View whiteBalanceLayout;
    ImageView whiteBalanceButton;
    RecyclerView whiteBalancePanel;
    TextView whiteBalanceLabel;
    View colorLayout;
    ImageView colorButton;
    RecyclerView colorPanel;
    TextView colorLabel;
    View focusLayout;
    ImageView focusButton;
    RecyclerView focusPanel;
    TextView focusLabel;

    /**
     * The value lists start empty. Each SettingAdapter stores a reference to its list, not a copy,
     * so entries added here later show once the adapter is notified.
     */
    final ArrayList<String> isoValues = new ArrayList<>();
    final ArrayList<String> sceneValues = new ArrayList<>();
    final ArrayList<String> whiteBalanceValues = new ArrayList<>();
    final ArrayList<String> colorValues = new ArrayList<>();
    final ArrayList<String> focusValues = new ArrayList<>();
    SettingAdapter isoAdapter;
    SettingAdapter sceneAdapter;
    SettingAdapter whiteBalanceAdapter;
    SettingAdapter colorAdapter;
    SettingAdapter focusAdapter;
    /**
     * The one callback all pro panels share. While it is null, SettingAdapter taps and bubble bar
     * moves are ignored.
     */
    SettingCallback settingCallback;

    /** Entry 0 is the HDR state, entry 1 the pro state. */
    final ArrayList<String> modeStates = new ArrayList<>(Arrays.asList("hdr_useless", "pro_off"));
    ModeAdapter modeAdapter;
    FilterAdapter filterAdapter;

    View effectScrollView;
    View effectList;
    View effectRecycler;
    View filterList;
    View emojiRecycler;
    View bottomRecycler;
    FrameLayout beautyLayout;
    View filterPanel;
    View effectSeekLayout;
    int selectedTab;
    boolean filterActive;
    boolean busy;
    boolean proModeActive;
    boolean hideFaceRects;
    /** Video mode: the layout takes its ratio from the stored video size. */
    boolean videoMode;
    boolean galleryEnabled;

    StickerView stickerView;
    StickerTabAdapter stickerTabAdapter;
    StickerAdapter stickerAdapter;
    OnlineTabAdapter onlineTabAdapter;
    final ArrayList<String> stickerAssets = new ArrayList<>();
    /**
     * The tab last chosen by selectStickerTab. placeSticker checks it for 4 to mark the placed
     * sticker as the scenes effect.
     */
    int stickerTab;
    /**
     * The id stickerView.addSticker returned for the scenes sticker, or -1 when none is placed.
     * The receiver removes that sticker by this id.
     */
    int scenesStickerId = -1;

    private SharedPreferences prefs;
    private TextView cameraLabel;
    private View overlay;
    /**
     * Wall-clock time in ms until which the overlay keeps redrawing itself. refreshOverlay sets it
     * one second ahead.
     */
    private long overlayUntil;
    /**
     * The last device orientation, rounded to 0, 90, 180 or 270. takePicture hands it to the
     * picture screen.
     */
    private int deviceOrientation;
    private OrientationEventListener orientationListener;

    /**
     * Handles the two actions registered in onCreate. A sticker-pack path opens that folder in the
     * sticker list; the other action removes the scenes sticker.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("show_online_sticker".equals(intent.getAction())) {
                // The broadcast must carry a "path" extra, since File(String) throws
                // NullPointerException for null.
                showOnlineStickers(new File(intent.getStringExtra("path")));
            } else if (scenesStickerId != -1) {
                stickerView.removeSticker(scenesStickerId);
                // The id and the application flag are reset together, so both say no scenes
                // sticker is placed.
                scenesStickerId = -1;
                CameraApplication.isScenesEffectApplied = false;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_preview);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        android.util.DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Both ratios are height / width in pixels; for example, a portrait 1080x1920 screen gives
        // 1920 / 1080 ≈ 1.78.
        screenRatio = aspectRatio = metrics.heightPixels / (float) metrics.widthPixels;
        // The stored default camera decides which facing openCamera looks for. Any value other
        // than default_front_camera means the rear camera.
        glRender.isFrontCamera = prefs.getString("preference_default_camera", "default_rear_camera")
                .equals("default_front_camera");

        View previewView = findViewById(R.id.preview);
        // The helpers take this activity and must exist before the overlay and the init methods
        // below, which call them.
        preview = new CameraPreview(this, previewView);
        previewLayoutManager = new PreviewLayoutManager(this);
        focusOverlayDrawer = new FocusOverlayDrawer(this);
        collageController = new CollageController(this, (ViewGroup) findViewById(R.id.rl_collage_indicator));
        cameraLabel = (TextView) findViewById(R.id.camera_label);
        hintText = (TextView) findViewById(R.id.hint_text);
        previewBottomLayout = findViewById(R.id.bottom_bar);
        cancelProModeBar = findViewById(R.id.cancel_pro_mode);
        stickerView = (StickerView) findViewById(R.id.sticker_view);

        // The overlay shares the preview's layout params, so it follows every preview re-layout.
        overlay = new View(this) {
            @Override
            protected void onDraw(Canvas canvas) {
                focusOverlayDrawer.drawFocusRing(canvas);
                focusOverlayDrawer.drawAnimatedRing(canvas);
                focusOverlayDrawer.drawFaceRects(canvas);
                // Keeps asking for a frame about every 16 ms, roughly 60 a second, until
                // overlayUntil passes. Focus and shutter animations therefore play for one second
                // after each refreshOverlay.
                if (System.currentTimeMillis() < overlayUntil) {
                    postInvalidateDelayed(16);
                }
            }
        };
        ((ViewGroup) previewView.getParent()).addView(overlay, 1, previewView.getLayoutParams());
        // Focus changes and face changes both restart the one-second redraw window.
        preview.onFocusChanged = preview.onFacesChanged = new Runnable() {
            @Override
            public void run() {
                refreshOverlay();
            }
        };
        previewView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focus is requested on release, at the touch point in the preview view's own
                // coordinates.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    preview.focusAt(event.getX(), event.getY());
                }
                // Returning true for ACTION_DOWN is what lets the listener receive the later
                // ACTION_UP. It also keeps the gesture from other handlers of this view.
                return true;
            }
        });

        // These run after the fields above are set, because their listeners and the first sticker
        // tab use preview, collageController, cancelProModeBar and stickerView.
        initTopAndBottomBars();
        initProPanel();
        initLists();

        IntentFilter filter = new IntentFilter("show_online_sticker");
        filter.addAction("remove_scenes_effect_when_not_full_mode");
        // From API 33 the export flag can be passed; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app. The receiver is unregistered in onDestroy.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }

        // Created here but enabled only between onResume and onPause, so no orientation callbacks
        // arrive while the camera is closed.
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                onDeviceTurned(orientation);
            }
        };
    }

    private void initTopAndBottomBars() {
        findViewById(R.id.ib_switch_camera).setOnClickListener(new SwitchCameraListener(this));
        autoCollageButton = (ImageButton) findViewById(R.id.ib_auto_collage);
        autoCollageButton.setOnClickListener(new CollageToggleListener(this));
        final View collagePanel = findViewById(R.id.rl_collage_bg);
        findViewById(R.id.ib_collage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel toggles between VISIBLE and INVISIBLE, so it keeps its space in the
                // layout while hidden.
                collagePanel.setVisibility(collagePanel.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            }
        });
        final View modeList = findViewById(R.id.mode_list);
        findViewById(R.id.ib_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses GONE, as UiController.collapse does, so either one can close the list and
                // the other reopens it correctly.
                modeList.setVisibility(modeList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        findViewById(R.id.ib_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CameraPreviewActivity.this, SettingsActivity.class);
                // The settings screen learns which camera is active; a non-null collageLayout
                // counts as collage mode.
                intent.putExtra("isCameraFacingFront", glRender.isFrontCamera);
                intent.putExtra("isCollageMode", collageController.collageLayout != null);
                startActivity(intent);
            }
        });
        findViewById(R.id.ib_switch_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between photo and video, swaps the shutter icon to match, and lays out
                // again, since the layout's ratio source depends on videoMode.
                videoMode = !videoMode;
                ((ImageButton) findViewById(R.id.tpb)).setImageResource(
                        videoMode ? R.drawable.ic_record : R.drawable.ic_take_photo);
                refreshLayout();
            }
        });
        FloatingCameraButton floatingButton = (FloatingCameraButton) findViewById(R.id.floating_camera_button);
        // The floating button and the shutter button both end in the same takePicture.
        floatingButton.setOnFloatingCBClickListener(new FloatingCameraButton.OnFloatingCBClickListener() {
            @Override
            public void onTap() {
                takePicture();
            }
        });
        findViewById(R.id.tpb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        cancelProModeBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // switchMode restores the normal controls first and the flag is cleared after, in
                // the same order ModeAdapter uses.
                switchMode(MODE_NORMAL);
                proModeActive = false;
            }
        });

        compareButton = (ImageButton) findViewById(R.id.ib_compare);
        beautyButton = (ImageButton) findViewById(R.id.ib_beauty);
        filterButton = (ImageButton) findViewById(R.id.ib_filter);
        stickerButton = (ImageButton) findViewById(R.id.ib_sticker);
        randomFilterButton = (ImageButton) findViewById(R.id.ib_random_filter);
        beautyButton.setOnClickListener(new PhotoModeListener(this));
        filterButton.setOnClickListener(new ModeTabListener(this));
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStickers();
            }
        });

        ledButton = (ImageButton) findViewById(R.id.ib_led);
        seekBarContainer = findViewById(R.id.led_seek_container);
        exposureSeekBar = (SeekBar) findViewById(R.id.exposure_seek_bar);
        ledButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selected LED button is turned off through resetFlashUi. Otherwise the torch is
                // set only when a camera is open, and ExposureAdjustTask then runs with progress
                // 0.
                if (ledButton.isSelected()) {
                    resetFlashUi();
                } else if (preview.cameraController != null) {
                    setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    new ExposureAdjustTask(CameraPreviewActivity.this, 0).run();
                }
            }
        });
        exposureSeekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags adjust exposure; progress changes made from code report fromUser
                // false and are ignored.
                if (fromUser) {
                    new ExposureAdjustTask(CameraPreviewActivity.this, progress).run();
                }
            }
        });
    }

    private void initProPanel() {
        exposureLayout = findViewById(R.id.exposure_layout);
        exposureButton = (ImageView) findViewById(R.id.exposure_button);
        bubbleSeekBar = (BubbleSeekBar) findViewById(R.id.bubble_seek_bar);
        exposureLabel = (TextView) findViewById(R.id.exposure_label);
        isoLayout = findViewById(R.id.iso_layout);
        isoButton = (ImageView) findViewById(R.id.iso_button);
        isoPanel = (RecyclerView) findViewById(R.id.iso_panel);
        isoLabel = (TextView) findViewById(R.id.iso_label);
        sceneLayout = findViewById(R.id.scene_layout);
        sceneButton = (ImageView) findViewById(R.id.scene_button);
        scenePanel = (RecyclerView) findViewById(R.id.scene_panel);
        sceneLabel = (TextView) findViewById(R.id.scene_label);
        whiteBalanceLayout = findViewById(R.id.white_balance_layout);
        whiteBalanceButton = (ImageView) findViewById(R.id.white_balance_button);
        whiteBalancePanel = (RecyclerView) findViewById(R.id.white_balance_panel);
        whiteBalanceLabel = (TextView) findViewById(R.id.white_balance_label);
        colorLayout = findViewById(R.id.color_layout);
        colorButton = (ImageView) findViewById(R.id.color_button);
        colorPanel = (RecyclerView) findViewById(R.id.color_panel);
        colorLabel = (TextView) findViewById(R.id.color_label);
        focusLayout = findViewById(R.id.focus_layout);
        focusButton = (ImageView) findViewById(R.id.focus_button);
        focusPanel = (RecyclerView) findViewById(R.id.focus_panel);
        focusLabel = (TextView) findViewById(R.id.focus_label);
        colorTemperatureButton = (ImageButton) findViewById(R.id.color_temperature_button);

        exposureLayout.setOnClickListener(new ExposureButtonListener(this));
        isoLayout.setOnClickListener(new IsoButtonListener(this, prefs));
        sceneLayout.setOnClickListener(new SceneButtonListener(this, prefs));
        whiteBalanceLayout.setOnClickListener(new WhiteBalanceButtonListener(this, prefs));
        colorLayout.setOnClickListener(new ColorButtonListener(this, prefs));
        focusLayout.setOnClickListener(new FocusButtonListener(this, prefs));
        colorTemperatureButton.setOnClickListener(new ColorTemperatureButtonListener(this));

        // ISO gets no label pairs, so every ISO value is shown through LabelFormatter.
        isoAdapter = new SettingAdapter(isoValues);
        // Label arguments come in value, label pairs. A value missing from the map falls back to
        // LabelFormatter.
        sceneAdapter = new SettingAdapter(sceneValues, "auto", "Auto", "hdr", "HDR", "night", "Night",
                "portrait", "Portrait", "landscape", "Landscape", "sports", "Sports", "beach", "Beach",
                "snow", "Snow", "sunset", "Sunset", "party", "Party", "fireworks", "Fireworks");
        whiteBalanceAdapter = new SettingAdapter(whiteBalanceValues, "auto", "Auto", "incandescent",
                "Incandescent", "fluorescent", "Fluorescent", "daylight", "Daylight", "cloudy-daylight",
                "Cloudy", "shade", "Shade", "twilight", "Twilight");
        colorAdapter = new SettingAdapter(colorValues, "none", "Standard", "mono", "Mono", "negative",
                "Negative", "sepia", "Sepia", "solarize", "Solarize", "posterize", "Posterize", "aqua", "Aqua");
        // The focus keys keep the focus_mode_ prefix, which FocusCallback strips for its label.
        focusAdapter = new SettingAdapter(focusValues, "focus_mode_auto", "Auto",
                "focus_mode_continuous_picture", "Continuous", "focus_mode_macro", "Macro",
                "focus_mode_infinity", "Infinity", "focus_mode_fixed", "Fixed");
        isoPanel.setAdapter(isoAdapter);
        scenePanel.setAdapter(sceneAdapter);
        whiteBalancePanel.setAdapter(whiteBalanceAdapter);
        colorPanel.setAdapter(colorAdapter);
        focusPanel.setAdapter(focusAdapter);
        bubbleSeekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && settingCallback != null) {
                    // The bar's float progress, for example 1.5, is passed as the text "1.5";
                    // ExposureCallback turns it back into a compensation index.
                    settingCallback.onSettingSelected(String.valueOf(bubbleSeekBar.getProgressFloat()));
                }
            }
        });
    }

    private void initLists() {
        modeAdapter = new ModeAdapter();
        ((RecyclerView) findViewById(R.id.mode_list)).setAdapter(modeAdapter);
        filterAdapter = new FilterAdapter();
        RecyclerView filters = (RecyclerView) findViewById(R.id.filter_list);
        filters.setAdapter(filterAdapter);
        // The same RecyclerView is kept as a plain View for the visibility switches in
        // showStickers.
        filterList = filters;
        effectList = findViewById(R.id.effect_list);
        effectRecycler = findViewById(R.id.online_effect_list);
        emojiRecycler = findViewById(R.id.sticker_list);
        bottomRecycler = findViewById(R.id.sticker_tab_list);
        effectScrollView = findViewById(R.id.sticker_tab_scroll);
        beautyLayout = (FrameLayout) findViewById(R.id.beauty_layout);
        filterPanel = findViewById(R.id.filter_panel);
        effectSeekLayout = findViewById(R.id.effect_seek_layout);

        stickerAdapter = new StickerAdapter(this, stickerAssets);
        // In local mode, positions index stickerAssets. The selectStickerTab(0) call at the end
        // fills that list.
        stickerAdapter.localMode = true;
        stickerAdapter.setOnItemClickListener(new StickerAdapter.StickerClickListener() {
            @Override
            public void onItemSelected(int position) {
                placeSticker(position);
            }

            @Override
            public void onItemReselected() {
                // A repeat tap keeps the sticker already placed.
            }
        });
        ((RecyclerView) emojiRecycler).setAdapter(stickerAdapter);
        stickerTabAdapter = new StickerTabAdapter(this);
        stickerTabAdapter.setOnItemClickListener(new StickerTabAdapter.TabClickListener() {
            @Override
            public void onTabClicked(int position, String updateUrl) {
                // Only the position matters here; the update URL is not used.
                selectStickerTab(position);
            }
        });
        ((RecyclerView) bottomRecycler).setAdapter(stickerTabAdapter);
        onlineTabAdapter = new OnlineTabAdapter(this);
        onlineTabAdapter.setOnItemClickListener(new OnlineTabAdapter.OnlineTabClickListener() {
            @Override
            public void onTabClicked(int position, String updateUrl) {
                // The online tabs 0, 1 and 2 stand for the sticker tabs 0, 7 and 8.
                selectStickerTab(position == 0 ? 0 : position + 6);
            }
        });
        ((RecyclerView) effectRecycler).setAdapter(onlineTabAdapter);
        // Starts on local tab 0, which fills stickerAssets from sticker/0 and clears any
        // selection.
        selectStickerTab(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is opened again on every resume, because onPause always closes it.
        openCamera();
        orientationListener.enable();
    }

    @Override
    protected void onPause() {
        super.onPause();
        orientationListener.disable();
        // Orientation updates stop before the camera closes, so no rotation work runs against a
        // closing camera.
        preview.closeCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // Pending sticker downloads are cancelled along with the receiver, so neither outlives the
        // screen.
        stickerTabAdapter.cancelDownloads();
    }

    private void openCamera() {
        int facing = glRender.isFrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Takes the first camera with the wanted facing. If none matches, id stays 0; for example,
        // a front request on a device with only a back camera opens camera 0.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                id = i;
                break;
            }
        }
        if (preview.openCamera(id)) {
            // HdrModeUpdateTask runs only after a successful open. It is posted to the decor view,
            // so it runs on the UI thread after openCamera returns.
            getWindow().getDecorView().post(new HdrModeUpdateTask(this));
        }
        // The layout is refreshed whether or not the camera opened.
        refreshLayout();
    }

    /** Lays the screen out for the stored ratio now, and again once the views have their sizes. */
    private void refreshLayout() {
        previewLayoutManager.refreshFloatingButton();
        previewLayoutManager.updateCollageRatioIcons();
        // The posted pass repeats only the floating-button refresh; the collage ratio icons are
        // updated once.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                previewLayoutManager.refreshFloatingButton();
            }
        });
    }

    private void refreshOverlay() {
        // Pushes the redraw window to one second from now. invalidate draws the first frame, and
        // onDraw keeps posting more until the window ends.
        overlayUntil = System.currentTimeMillis() + 1000;
        overlay.invalidate();
    }

    void onDeviceTurned(int orientation) {
        // ORIENTATION_UNKNOWN is reported when no angle can be read, for example with the device
        // lying flat; the last rounded value is kept.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        // Rounds to the nearest multiple of 90. 44 gives 89 / 90 * 90 = 0, 46 gives 90, and 330
        // gives 375 / 90 * 90 = 360, which % 360 turns back into 0.
        int rounded = (orientation + 45) / 90 * 90 % 360;
        // Controls rotate only when the rounded value changes, not on every sensor tick.
        if (rounded != deviceOrientation) {
            // sensorOffset gets the new value before rotateControls runs.
            deviceOrientation = previewLayoutManager.sensorOffset = rounded;
            previewLayoutManager.rotateControls();
        }
    }

    /** Takes a picture, saves the camera's JPEG and shows it. */
    public void takePicture() {
        // With no camera open, nothing happens, not even the shutter animation.
        if (preview.cameraController == null) {
            return;
        }
        // The shutter animation starts, and the overlay redraws for a second while the camera
        // captures.
        focusOverlayDrawer.startAnimation(true);
        refreshOverlay();
        // The rotation is read at the press, so turning the device before the JPEG arrives does
        // not change it.
        final int rotation = deviceOrientation;
        preview.takePicture(new CameraController.PictureListener() {
            @Override
            public void onPictureTaken(byte[] jpeg) {
                // The file goes in the app's own external pictures folder and is named by the
                // current time in ms, as IMG_<millis>.jpg.
                File dir = getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
                File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(jpeg);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // ShowPictureActivity gets the absolute file path and the rotation captured at the
                // press.
                Intent intent = new Intent(CameraPreviewActivity.this, ShowPictureActivity.class);
                intent.putExtra(ShowPictureActivity.SAVED_IMAGE_FILE, file.getAbsolutePath());
                intent.putExtra(ShowPictureActivity.SAVED_IMAGE_ROTATION, rotation);
                startActivity(intent);
            }
        });
    }

    /** Opens the other camera; the argument is not used. */
    public void switchCamera(int unused) {
        // The old camera closes before the facing flag flips, so openCamera then looks up the
        // other facing.
        preview.closeCamera();
        glRender.isFrontCamera = !glRender.isFrontCamera;
        openCamera();
        cameraLabel.post(new CameraLabelFadeTask(this, cameraLabel));
    }

    public void resetFilter() {
        // Index 0 is "Original", so resetting to it also clears filterActive.
        filterActive = false;
        filterAdapter.selected = 0;
        filterAdapter.notifyDataSetChanged();
    }

    public void selectFilterTab(int tab) {
        selectedTab = tab;
        filterButton.setSelected(true);
        beautyButton.setSelected(false);
    }

    public void initBeautyPanel() {
        filterButton.setSelected(false);
    }

    public void selectBeautyTab(int tab) {
        // Unlike selectFilterTab, this leaves the other button's selection alone; initBeautyPanel
        // is what clears the filter button.
        selectedTab = tab;
        beautyButton.setSelected(true);
    }

    /** Hides the collage panel and the mode list, which would cover the bottom lists. */
    public void hideControls() {
        findViewById(R.id.rl_collage_bg).setVisibility(View.INVISIBLE);
        uiController.collapse();
    }

    public void switchMode(int mode) {
        // Only MODE_NORMAL is handled. Any other value returns with nothing changed.
        if (mode != MODE_NORMAL) {
            return;
        }
        // Leaving pro mode first closes every pro panel, resets the colour temperature bar and
        // hides the hint, then hides the pro views.
        resetAllModes();
        findViewById(R.id.pro_mode).setVisibility(View.GONE);
        cancelProModeBar.setVisibility(View.GONE);
        // Entry 1 goes back to "pro_off", and the mode list is notified so that entry redraws in
        // white.
        modeStates.set(1, "pro_off");
        modeAdapter.observable.notifyChanged();
        compareButton.setVisibility(View.VISIBLE);
        beautyButton.setVisibility(View.VISIBLE);
        filterButton.setVisibility(View.VISIBLE);
        stickerButton.setVisibility(View.VISIBLE);
        // The LED button becomes clickable again and shows its off icon.
        ledButton.setClickable(true);
        ledButton.setImageResource(R.drawable.ic_led_off);
    }

    public boolean isProMode() {
        return proModeActive;
    }

    public boolean isHdrSupported() {
        // False while supportedSceneModes is null. True only when the camera lists an "hdr" scene
        // mode.
        return preview.supportedSceneModes != null && preview.supportedSceneModes.contains("hdr");
    }

    public boolean isGuideShowing() {
        // A guide that was never created counts as not showing.
        return guideView != null && guideView.isShowing();
    }

    public boolean isTiltShiftOn() {
        return preview.roundWrapper != null;
    }

    public boolean isTiltLineShift() {
        return preview.lineWrapper != null;
    }

    /** Closes the panels and the colour temperature bar and hides the hint. */
    public void resetAllModes() {
        closePanel();
        resetColorTemperatureButton();
        hintText.setVisibility(View.INVISIBLE);
    }

    public void resetFlashUi() {
        // Flash is switched off on the camera if one is open. The button and both exposure bars
        // reset even with no camera.
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        ledButton.setSelected(false);
        ledButton.setImageResource(R.drawable.ic_led_off);
        exposureSeekBar.setVisibility(View.GONE);
        seekBarContainer.setVisibility(View.GONE);
    }

    private void setFlashMode(String mode) {
        // A RuntimeException from the camera is logged and swallowed, so the callers' UI updates
        // after this call still run.
        try {
            if (preview.cameraController != null) {
                preview.cameraController.setFlashMode(mode);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void resetColorTemperatureButton() {
        colorTemperatureButton.setSelected(false);
        colorTemperatureButton.setImageResource(R.drawable.selector_color_temperature);
        // Turning the button off also hides the colour temperature seek bar.
        findViewById(R.id.sb_color_temperature).setVisibility(View.GONE);
    }

    /** Sets the pro exposure bar's range and the LED exposure bar's length from the camera. */
    public void initSupportedExposureSetting() {
        // info is null when no camera is open or the camera reports no exposure range; the
        // exposure row is then hidden.
        CameraController.ExposureInfo info = preview.cameraController == null ? null
                : preview.cameraController.getExposureInfo();
        if (info == null) {
            exposureLayout.setVisibility(View.GONE);
            return;
        }
        exposureLayout.setVisibility(View.VISIBLE);
        // The bar's ends are index times step. With minExposure -4, maxExposure 4 and step 0.5,
        // the bubble bar spans -2.0 to 2.0 EV in steps of 0.5.
        bubbleSeekBar.setRange(info.minExposure * info.step, info.maxExposure * info.step, info.step);
        // The LED bar runs from 0 to the number of index steps, which is 8 in that example.
        exposureSeekBar.setMax(info.maxExposure - info.minExposure);
    }

    /** Sets the pro exposure bar to the given value in EV. */
    public void selectProSetting(int value) {
        bubbleSeekBar.setProgressFloat(value);
    }

    public boolean isPanelOpen() {
        // A panel counts as open while its row is selected; closeRow clears that selection.
        return exposureLayout.isSelected() || isoLayout.isSelected() || sceneLayout.isSelected()
                || whiteBalanceLayout.isSelected() || colorLayout.isSelected() || focusLayout.isSelected();
    }

    public void closePanel() {
        // All six rows are closed whichever one was open, so no panel is left showing.
        closeExposurePanel();
        closeIsoPanel();
        closeScenePanel();
        closeWhiteBalancePanel();
        closeColorPanel();
        closeFocusPanel();
    }

    /**
     * One close routine for every row, so each close leaves the same state: row deselected, normal
     * icon, panel gone, label white. For exposure the panel is the bubble seek bar.
     */
    private void closeRow(View row, ImageView button, int icon, View panel, TextView label) {
        row.setSelected(false);
        button.setImageResource(icon);
        panel.setVisibility(View.GONE);
        label.setTextColor(Color.WHITE);
    }

    public void closeExposurePanel() {
        closeRow(exposureLayout, exposureButton, R.drawable.ic_exposure_btn, bubbleSeekBar, exposureLabel);
    }

    public void closeIsoPanel() {
        closeRow(isoLayout, isoButton, R.drawable.ic_iso, isoPanel, isoLabel);
    }

    public void closeScenePanel() {
        closeRow(sceneLayout, sceneButton, R.drawable.ic_scene, scenePanel, sceneLabel);
    }

    public void closeWhiteBalancePanel() {
        closeRow(whiteBalanceLayout, whiteBalanceButton, R.drawable.ic_white_balance, whiteBalancePanel, whiteBalanceLabel);
    }

    public void closeColorPanel() {
        closeRow(colorLayout, colorButton, R.drawable.ic_color, colorPanel, colorLabel);
    }

    public void closeFocusPanel() {
        closeRow(focusLayout, focusButton, R.drawable.ic_focus, focusPanel, focusLabel);
    }

    public void setSettingCallback(SettingCallback callback) {
        // Replaces any earlier callback; only the latest one gets taps and bar moves.
        settingCallback = callback;
    }

    /** Stores a picture resolution of the given ratio for the open camera and lays out again. */
    public void applyAspectRatio(String ratio, int unused) {
        // Each ratio maps to a fixed size that ratioFromSize maps back: "4x3" becomes 1600x1200,
        // "1x1" becomes 1200x1200, and anything else becomes 1920x1080, read back as "fs".
        String size = ratio.equals("4x3") ? "1600x1200" : ratio.equals("1x1") ? "1200x1200" : "1920x1080";
        // Front and rear cameras keep separate stored resolutions, and the key follows the camera
        // in use.
        prefs.edit().putString(glRender.isFrontCamera ? "front_camera_resolution" : "rear_camera_resolution", size)
                .apply();
        // Choosing a ratio clears the collage layout before the screen is laid out again.
        collageController.setCollageLayout(null);
        refreshLayout();
    }

    public void applyCollageLayout(String layout) {
        collageController.setCollageLayout(layout);
    }

    /** "4x3", "1x1" or, for any other ratio, "fs" for a "WxH" size. */
    public static String ratioFromSize(String size) {
        // The size must be two integers joined by "x". Anything else throws: NumberFormatException
        // for "axb", ArrayIndexOutOfBoundsException for "1600".
        String[] parts = size.split("x");
        int width = Integer.parseInt(parts[0].trim());
        int height = Integer.parseInt(parts[1].trim());
        if (width == height) {
            return "1x1";
        }
        // Cross-multiplying finds 4:3 either way round without division. 1600x1200 gives 1600 * 3
        // = 4800 = 1200 * 4, and 1200x1600 gives 1200 * 4 = 4800 = 1600 * 3.
        if (width * 3 == height * 4 || width * 4 == height * 3) {
            return "4x3";
        }
        // Every other size, for example 1920x1080 (5760 against 4320), counts as full screen.
        return "fs";
    }

    /** VGA is 4:3; HD and full HD are 16:9, shown full screen. */
    public static String ratioFromVideoSize(String videoSize) {
        // This is an exact string match, so any key other than video_size_vga gives "fs".
        return videoSize.equals("video_size_vga") ? "4x3" : "fs";
    }

    private void showStickers() {
        // The collage panel and mode list are hidden first so they don't cover the sticker lists.
        // The filter list and beauty layout go INVISIBLE, which keeps their space.
        hideControls();
        effectScrollView.setVisibility(View.VISIBLE);
        bottomRecycler.setVisibility(View.VISIBLE);
        findViewById(R.id.sticker_scroll).setVisibility(View.VISIBLE);
        emojiRecycler.setVisibility(View.VISIBLE);
        filterList.setVisibility(View.INVISIBLE);
        beautyLayout.setVisibility(View.INVISIBLE);
    }

    /** Fills the sticker list from the app's assets (tabs 0 to 6) or a downloaded pack. */
    void selectStickerTab(int tab) {
        stickerTab = tab;
        // Only tab 4 turns the scenes effect on; choosing any other tab turns it off.
        CameraApplication.scenesEffectEnabled = tab == 4;
        // Tabs above 6 read downloaded packs: tab 7 reads the "emojis" folder and every higher tab
        // reads the "other" folder.
        if (tab > 6) {
            showOnlineStickers(new File(StorageUtils_Effect.getDownloadDir(), tab == 7 ? "emojis" : "other"));
            return;
        }
        // The list is cleared first, so if the asset listing fails the tab shows empty, not the
        // previous tab's stickers.
        stickerAssets.clear();
        try {
            for (String name : getAssets().list("sticker/" + tab)) {
                // Entries are full asset paths, for example sticker/2/name.png, which placeSticker
                // opens directly.
                stickerAssets.add("sticker/" + tab + "/" + name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        stickerAdapter.localMode = true;
        // Back in local mode, the selection is cleared so no highlight carries over to a sticker
        // at the same position in the new list.
        stickerAdapter.clearSelection();
    }

    void showOnlineStickers(File folder) {
        ArrayList<String> paths = new ArrayList<>();
        // listFiles returns null for a missing or unreadable folder, which leaves the list empty.
        File[] files = folder.listFiles();
        if (files != null) {
            // listFiles gives no order guarantee, so sorting by path keeps the list in a stable
            // order.
            Arrays.sort(files);
            for (File file : files) {
                paths.add(file.getAbsolutePath());
            }
        }
        // The adapter gets a new list and stickerAssets is left alone. localMode false makes
        // positions index this list.
        stickerAdapter.stickerUrls = paths;
        stickerAdapter.localMode = false;
        stickerAdapter.clearSelection();
    }

    void placeSticker(int position) {
        Bitmap bitmap = null;
        if (stickerAdapter.localMode) {
            try (InputStream in = getAssets().open(stickerAssets.get(position))) {
                // An asset error or a failed decode leaves bitmap null, and then nothing is
                // placed.
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            bitmap = BitmapFactory.decodeFile(stickerAdapter.stickerUrls.get(position));
        }
        if (bitmap == null) {
            return;
        }
        int id = stickerView.addSticker(bitmap);
        // A sticker placed from tab 4 becomes the scenes sticker. Only the latest id is kept, and
        // the receiver removes that one.
        if (stickerTab == 4) {
            scenesStickerId = id;
            CameraApplication.isScenesEffectApplied = true;
        }
    }

    /** Collapses the mode list. */
    final class UiController {
        void collapse() {
            findViewById(R.id.mode_list).setVisibility(View.GONE);
        }
    }

    /** A pro panel's choice: it is applied to the camera, stored and shown. */
    interface SettingCallback {
        void onSettingSelected(String value);
    }

    /** Stores the value under its key, sets it on the camera, and shows it on the label and hint. */
    abstract class PanelCallback implements SettingCallback {
        private final String key;
        private final TextView label;

        PanelCallback(String key, TextView label) {
            this.key = key;
            this.label = label;
        }

        abstract void apply(CameraController camera, String value);

        String labelOf(String value) {
            return LabelFormatter.format(value);
        }

        @Override
        public void onSettingSelected(String value) {
            // Exposure passes a null key, so its value is shown and applied but not stored.
            if (key != null) {
                prefs.edit().putString(key, value).apply();
            }
            // With no camera open, the value is still stored and shown but not applied.
            if (preview.cameraController != null) {
                try {
                    apply(preview.cameraController, value);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            // The row label and the hint show the same text.
            label.setText(labelOf(value));
            hintText.setText(labelOf(value));
        }
    }

    final class ExposureCallback extends PanelCallback {
        ExposureCallback() {
            super(null, exposureLabel);
        }

        @Override
        void apply(CameraController camera, String value) {
            // The EV value is divided by the step and rounded to a compensation index; with step
            // 0.5, "1.0" becomes 2. Without exposure info nothing is applied.
            CameraController.ExposureInfo info = camera.getExposureInfo();
            if (info != null) {
                camera.setExposureCompensation(Math.round(Float.parseFloat(value) / info.step));
            }
        }

        @Override
        String labelOf(String value) {
            // Only the exact text "0.0" is shortened to "0"; other values such as "1.5" are shown
            // as given.
            return value.equals("0.0") ? "0" : value;
        }
    }

    final class IsoCallback extends PanelCallback {
        IsoCallback() {
            super("preference_iso", isoLabel);
        }

        @Override
        void apply(CameraController camera, String value) {
            camera.setIso(value);
        }
    }

    final class SceneCallback extends PanelCallback {
        SceneCallback() {
            super("preference_scene", sceneLabel);
        }

        @Override
        void apply(CameraController camera, String value) {
            camera.setSceneMode(value);
        }
    }

    final class WhiteBalanceCallback extends PanelCallback {
        WhiteBalanceCallback() {
            super("preference_white_balance", whiteBalanceLabel);
        }

        @Override
        void apply(CameraController camera, String value) {
            camera.setWhiteBalance(value);
        }
    }

    final class ColorCallback extends PanelCallback {
        ColorCallback() {
            super("preference_color", colorLabel);
        }

        @Override
        void apply(CameraController camera, String value) {
            camera.setColorEffect(value);
        }

        @Override
        String labelOf(String value) {
            // "none" is shown as the formatted "standard"; every other effect name is formatted as
            // it is.
            return LabelFormatter.format(value.equals("none") ? "standard" : value);
        }
    }

    final class FocusCallback extends PanelCallback {
        FocusCallback() {
            super("preference_focus_mode", focusLabel);
        }

        @Override
        void apply(CameraController camera, String value) {
            // The value keeps its focus_mode_ prefix, and CameraPreview.focusModeToCamera converts
            // it for the camera.
            camera.setFocusMode(CameraPreview.focusModeToCamera(value));
        }

        @Override
        String labelOf(String value) {
            // "focus_mode_" is 11 characters, so "focus_mode_macro" shows as the formatted
            // "macro". Values must carry that prefix, or substring throws.
            return LabelFormatter.format(value.substring(11));
        }
    }

    /** A row of text items; the shown text comes from itemMap, else from the value itself. */
    abstract class TextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Items are plain white TextViews built in code, with 16 px padding left and right and
            // 8 px top and bottom.
            TextView view = new TextView(CameraPreviewActivity.this);
            view.setPadding(16, 8, 16, 8);
            view.setTextColor(Color.WHITE);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            bind((TextView) holder.itemView, position);
            // The listener captures the position at bind time and is replaced each time the view
            // is bound again.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(position);
                }
            });
        }

        abstract void bind(TextView view, int position);

        abstract void onItemClick(int position);
    }

    /** The values of one pro panel; a tap goes through the setting callback that is set. */
    final class SettingAdapter extends TextAdapter {
        final ArrayList<String> values;
        final LinkedHashMap<String, String> itemMap = new LinkedHashMap<>();

        SettingAdapter(ArrayList<String> values, String... labels) {
            this.values = values;
            // Labels are read two at a time, value then label; an odd count throws
            // ArrayIndexOutOfBoundsException on the last pair. The LinkedHashMap keeps insertion
            // order.
            for (int i = 0; i < labels.length; i += 2) {
                itemMap.put(labels[i], labels[i + 1]);
            }
        }

        @Override
        void bind(TextView view, int position) {
            String value = values.get(position);
            // Known values show their fixed label, for example "cloudy-daylight" shows as
            // "Cloudy"; all others go through LabelFormatter.
            view.setText(itemMap.containsKey(value) ? itemMap.get(value) : LabelFormatter.format(value));
        }

        @Override
        void onItemClick(int position) {
            if (settingCallback != null) {
                settingCallback.onSettingSelected(values.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return values.size();
        }
    }

    /** The mode list: HDR, shown as set by HdrModeUpdateTask, and pro, which a tap enters or leaves. */
    final class ModeAdapter extends TextAdapter {
        @Override
        void bind(TextView view, int position) {
            String state = modeStates.get(position);
            view.setText(LabelFormatter.format(state));
            // States ending in "_useless" are grey, states ending in "_on" use the selected
            // colour, and anything else, such as "pro_off", is white.
            view.setTextColor(state.endsWith("_useless") ? Color.GRAY
                    : state.endsWith("_on") ? getResources().getColor(R.color.selected) : Color.WHITE);
        }

        @Override
        void onItemClick(int position) {
            // Only entry 1, pro mode, reacts; taps on the HDR entry are ignored.
            if (position != 1) {
                return;
            }
            // proModeActive is cleared here after switchMode, since switchMode itself does not
            // touch it.
            if (proModeActive) {
                switchMode(MODE_NORMAL);
                proModeActive = false;
            } else {
                new ProModeTask(CameraPreviewActivity.this).run();
                refreshLayout();
            }
        }

        @Override
        public int getItemCount() {
            return modeStates.size();
        }
    }

    /** The filter names; the GL renderer that would apply them is not part of this program. */
    final class FilterAdapter extends TextAdapter {
        final String[] names = {"Original", "Mono", "Sepia", "Vivid"};
        /**
         * Collects each TextView the first time it is bound, with no duplicates. Entries are never
         * removed.
         */
        final ArrayList<View> views = new ArrayList<>();
        int selected;

        @Override
        void bind(TextView view, int position) {
            if (!views.contains(view)) {
                views.add(view);
            }
            view.setText(names[position]);
            // Only the item at selected is marked, so notifyDataSetChanged after a choice moves
            // the mark.
            view.setSelected(position == selected);
        }

        @Override
        void onItemClick(int position) {
            selected = position;
            // Index 0 is "Original", the one choice that leaves filterActive false.
            filterActive = position != 0;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return names.length;
        }
    }

    /** A seek bar listener that only reacts to progress changes. */
    abstract static class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
