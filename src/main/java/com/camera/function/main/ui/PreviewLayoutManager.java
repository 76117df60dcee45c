/*
 * Positions the camera preview and the views stacked around it, picks bar and list colours from
 * the preview ratio, and turns the on-screen controls to follow the device rotation. layoutPreview
 * does most of the work. It derives a ratio string ("fs", "1x1" or "4x3") from the stored
 * video-size or picture-resolution preferences, sizes the preview, places the bottom bar and its
 * buttons, and then copies the preview's top and height into the overlays. refreshFloatingButton
 * and updateBlurMaskLayout read the preview params that layoutPreview leaves behind, so they have
 * to run after it. updateCollageRatioIcons derives the ratio the same way to pick the ratio icons.
 * rotateControls animates the listed controls to a counter-rotation and keeps lastRotation between
 * calls, so the stickers turn only by the change.
 */
package com.camera.function.main.ui;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.Surface;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.camera.function.main.glessential.CameraController;
import com.camera.function.main.sticker.StickerItem;
import com.camera.function.main.sticker.StickerView;
import com.camera.function.main.ui.module.LineView;
import com.camera.function.main.ui.module.RoundView;
import com.camera.function.main.util.DisplayUtil;
import com.camera.function.main.util.LineViewWrapper;
import com.camera.function.main.util.PreviewRefresher;
import com.camera.function.main.util.RoundViewWrapper;
import com.camera.ga.R;
import com.edit.imageeditlibrary.editimage.util.DensityUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Class for manager preview, such as preview layout and control rotation.
 */
final public class PreviewLayoutManager {
    /**
     * Default shared preferences of the activity, read fresh on every layout, so a changed size or
     * button setting takes effect the next time layoutPreview or updateCollageRatioIcons runs.
     */
    SharedPreferences prefs;
    // the rotation applied to the controls last time, the value from 0 to 359
    private int               lastRotation = 0;
    //指向CameraPreviewActivity instance
    public final CameraPreviewActivity activity;
    /**
     * Degrees added to the display rotation in rotateControls before the inverse angle is taken.
     * With 90 here and the display at ROTATION_0, the controls are turned to (360 - 90) % 360 =
     * 270.
     */
    public int sensorOffset;

    /**
     * Package-private. Binds to the activity whose views every method looks up, and loads its
     * default preferences once.
     */
    PreviewLayoutManager(CameraPreviewActivity activity) {
        this.activity = activity;    
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }
    
    /**
     * Lays out the preview first, because updateBlurMaskLayout at the end copies the preview's top
     * margin and height and would otherwise pick up the old values.
     */
    public final void refreshFloatingButton() {
        layoutPreview();
        // A missing preference counts as off, so the floating button stays hidden until the
        // setting is stored as true.
        boolean floating = prefs.getBoolean("preference_floating_camera_button", false);
        View floatingButton = activity.findViewById(R.id.floating_camera_button);

        if (floating)
            floatingButton.setVisibility(View.VISIBLE);
        else floatingButton.setVisibility(View.GONE);
        //同步模糊遮罩的位置和高度
        updateBlurMaskLayout();
    }
    /**
     * Relayout the preview component and the views around it
     * 准确说,是Relayout 摄像预览 view: id=R.id.preview
     */
    public final void layoutPreview() {
        try {
            if(activity != null) {
                //获取 预览视像的: 宽/高 比例关系 //例如 [4x3] [fs] [1x1]
                String ratio;
                // When videoMode is set, the ratio comes from the stored video size.
                // Otherwise it comes from the stored picture resolution. updateCollageRatioIcons
                // repeats this same choice and must stay in step with it.
                if (activity.videoMode) {
                    //!!! 1 Video: 视频
                    final String videoSize;                                
                    // The defaults apply only when no size has been stored. The front camera falls
                    // back to VGA up to 1024 MB of memory and to HD above that, with no FHD tier.
                    // The rear camera has three tiers: up to 1024 MB VGA, 1025–2048 MB HD, above
                    // that FHD.
                    if (activity.glRender.isFrontCamera) {//!!! 1.1 前视
                        if (CameraApplication.getMemoryMb() <= 1024) {
                            videoSize = prefs.getString("front_camera_video_size", "video_size_vga");//min to VGA
                        }else{
                            videoSize = prefs.getString("front_camera_video_size", "video_size_hd");//min HD,
                        }
                    } else //!!! 1.2 后视
                        if (CameraApplication.getMemoryMb() <= 1024) {
                        //min to VGA//后
                        videoSize = prefs.getString("rear_camera_video_size", "video_size_vga");
                    } else  if ((CameraApplication.getMemoryMb() > 1024) && (CameraApplication.getMemoryMb() <= 2048)){
                        videoSize = prefs.getString("rear_camera_video_size", "video_size_hd");//min:HD
                    }else{
                        videoSize = prefs.getString("rear_camera_video_size", "video_size_fhd");//min FHD,
                    }                                
                    // The stored key becomes the ratio string matched in the switches below. Any
                    // result other than "1x1" or "4x3" lands in the full-screen layouts.
                    ratio = CameraPreviewActivity.ratioFromVideoSize(videoSize);
                    //!!! 2 Pictrue : 图片
                } else {
                    //从 SharedPreferences 取得对应 Size 尺码
                    String cam;
                    if (activity.glRender.isFrontCamera)       cam = "front_camera_resolution";
                    else                        cam = "rear_camera_resolution";
                    // A single space is the default meaning no resolution has been saved yet. That
                    // case maps straight to "fs" without calling ratioFromSize.
                    String s = prefs.getString(cam, " ");
                    ratio = (s.equals(" ")) ? "fs" : CameraPreviewActivity.ratioFromSize(s);
                }
                View preview = activity.findViewById(R.id.preview);
                View gallery = activity.findViewById(R.id.civ_gallery);
                View switchVideo = activity.findViewById(R.id.ib_switch_video);
                View topBar = activity.findViewById(R.id.top_bar);
                // getHeight returns 0 until a view has been laid out. Calling this before the
                // first layout pass therefore treats the bars and buttons as having no height.
                int topBarHeight = topBar.getHeight();
                View bottomBar = activity.findViewById(R.id.bottom_bar);
                View beauty = activity.findViewById(R.id.ib_beauty);
                View sticker_view = activity.findViewById(R.id.sticker_view);
                View blurView = activity.findViewById(R.id.blur_view);
                View maskSquare1 = activity.findViewById(R.id.mask_square1);
                View maskSquare2 = activity.findViewById(R.id.mask_square2);
                View rlCollageIndicator = activity.findViewById(R.id.rl_collage_indicator);
                View tpb = activity.findViewById(R.id.tpb);
                View video_progress = activity.findViewById(R.id.video_progress);
                Resources res = activity.getResources();

                RelativeLayout.LayoutParams pl = (RelativeLayout.LayoutParams) preview.getLayoutParams();
                RelativeLayout.LayoutParams bl = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
                RelativeLayout.LayoutParams sl = (RelativeLayout.LayoutParams) sticker_view.getLayoutParams();
                RelativeLayout.LayoutParams tp = (RelativeLayout.LayoutParams) tpb.getLayoutParams();
                RelativeLayout.LayoutParams progress = (RelativeLayout.LayoutParams) video_progress.getLayoutParams();
                RelativeLayout.LayoutParams gl = (RelativeLayout.LayoutParams) gallery.getLayoutParams();
                RelativeLayout.LayoutParams svl = (RelativeLayout.LayoutParams) switchVideo.getLayoutParams();
                RelativeLayout.LayoutParams blurViewLayoutParams = (RelativeLayout.LayoutParams) blurView.getLayoutParams();
                RelativeLayout.LayoutParams maskSquare1LayoutParams = (RelativeLayout.LayoutParams) maskSquare1.getLayoutParams();
                RelativeLayout.LayoutParams maskSquare2LayoutParams = (RelativeLayout.LayoutParams) maskSquare2.getLayoutParams();
                RelativeLayout.LayoutParams rlCollageIndicatorLp = (RelativeLayout.LayoutParams) rlCollageIndicator.getLayoutParams();

                // Screen size in pixels. Every margin below uses the same units, and width * 4 / 3
                // is the height of a 4:3 preview spanning the full width, truncated by integer
                // division (1080 gives 1440).
                final int width = DisplayUtil.getScreenWidth(activity);
                final int height = DisplayUtil.getScreenHeight(activity);

                //判断4x3预览区域和top_bar下方是否还有足够空间放bottom_bar
                boolean isBottomBarFixed = false;
                //bottom_bar所需的高度
                int remain = beauty.getHeight() + gallery.getHeight() / 2;

                // The space the bottom bar needs is twice the beauty height plus half the gallery
                // height. For example, beauty 100 and gallery 120 give (100 + 60) * 2 = 320.
                remain *= 2;

                // The bar is fixed when that space fits under the top bar plus a 4:3 preview. On a
                // 1080x1920 screen with a 120 px top bar, 1920 - 1440 - 120 = 360, and 320 < 360
                // makes it fixed.
                if (remain < height - width * 4 / 3 - topBarHeight) {
                    isBottomBarFixed = true;
                }
                //计算BottomBar和preview的位置
                if (isBottomBarFixed) {
                    // In the fixed case the bar starts where a 4:3 preview under the top bar ends,
                    // 1440 + 120 = 1560 in the example, whatever ratio is chosen, so switching
                    // ratios never moves it.
                    bl.topMargin = width * 4 / 3 + topBarHeight;
                    switch (ratio) {
                        case "fs":
                            // Full screen puts the preview behind both bars, from the screen top
                            // to the screen bottom, and gives both bars the bar_full_screen colour
                            // instead of bar_solid.
                            pl.topMargin = 0;
                            pl.height = height;
                            topBar.setBackgroundColor(res.getColor(R.color.bar_full_screen));
                            bottomBar.setBackgroundColor(res.getColor(R.color.bar_full_screen));
                            break;

                        case "1x1":
                            //↓ topmargin 起始top
                            pl.topMargin = (width * 4 / 3 - width) / 2 + topBarHeight;
                            // The square is centred in the 4:3 area under the top bar. With the
                            // numbers above, (1440 - 1080) / 2 + 120 = 300, so it spans 300 to
                            // 1380.
                            pl.height = width;
                            topBar.setBackgroundColor(res.getColor(R.color.bar_solid));
                            bottomBar.setBackgroundColor(res.getColor(R.color.bar_solid));
                            break;

                        case "4x3":
                            //R.id.preview 预览视图 的起始y
                            pl.topMargin = topBarHeight;
                            //R.id.preview 的真实高度
                            pl.height = width * 4 / 3;
                            topBar.setBackgroundColor(res.getColor(R.color.bar_solid));
                            bottomBar.setBackgroundColor(res.getColor(R.color.bar_solid));
                            break;

                        // Any ratio string other than the three named ones is laid out like "fs".
                        default:
                            pl.topMargin = 0;
                            pl.height = height;
                            topBar.setBackgroundColor(res.getColor(R.color.bar_full_screen));
                            bottomBar.setBackgroundColor(res.getColor(R.color.bar_full_screen));
                            break;
                    }
                } else{
                    // Not fixed: the bar goes at the bottom edge of a 4:3 preview measured from
                    // the screen top if the needed space fits below it. Otherwise the bar is
                    // pulled up so exactly that space remains. For example, beauty 150 and gallery
                    // 200 need 500, which does not fit in 1920 - 1440 = 480, so the bar starts at
                    // 1920 - 500 = 1420.
                    if((beauty.getHeight() + gallery.getHeight() / 2) * 2 < height - width * 4 / 3){
                        bl.topMargin = DisplayUtil.getScreenWidth(activity)*4/3;
                    }else{
                        bl.topMargin = height - (beauty.getHeight() + gallery.getHeight() / 2) * 2;
                    }
                    switch (ratio) {
                        case "fs":
                            pl.topMargin = 0;
                            pl.height = height;
                            topBar.setBackgroundColor(res.getColor(R.color.bar_full_screen));
                            bottomBar.setBackgroundColor(res.getColor(R.color.bar_full_screen));
                            break;

                        case "1x1":
                            // Without the top-bar offset the square is centred in a 4:3 area
                            // measured from the screen top: (1440 - 1080) / 2 = 180, so it spans
                            // 180 to 1260.
                            pl.topMargin = (width * 4 / 3 - width) / 2;
                            pl.height = width;
                            topBar.setBackgroundColor(res.getColor(R.color.bar_solid));
                            bottomBar.setBackgroundColor(res.getColor(R.color.bar_solid));
                            break;

                        case "4x3":
                            // The 4:3 preview here starts at the screen top, under the top bar. So
                            // the top bar takes the full-screen colour while the bottom bar stays
                            // solid.
                            pl.topMargin = 0;
                            pl.height = width * 4 / 3;
                            topBar.setBackgroundColor(res.getColor(R.color.bar_full_screen));
                            bottomBar.setBackgroundColor(res.getColor(R.color.bar_solid));
                            break;

                        default:
                            pl.topMargin = 0;
                            pl.height = height;
                            topBar.setBackgroundColor(res.getColor(R.color.bar_full_screen));
                            bottomBar.setBackgroundColor(res.getColor(R.color.bar_full_screen));
                            break;
                    }
                }
                //将sticker_view 的Margin，Size 与preview 统一
                sl.topMargin = pl.topMargin;
                sl.height = pl.height;
                preview.setLayoutParams(pl);
                sticker_view.setLayoutParams(sl);
                // The collage indicator, and the blur view after it, take the preview's top and
                // height so they cover exactly the preview area.
                rlCollageIndicatorLp.topMargin = pl.topMargin;
                rlCollageIndicatorLp.height = pl.height;
                rlCollageIndicator.setLayoutParams(rlCollageIndicatorLp);
                //将模糊view Top And Height 统一
                blurViewLayoutParams.topMargin = sl.topMargin;
                blurViewLayoutParams.height = sl.height;
                blurView.setLayoutParams(blurViewLayoutParams);
                //bottom_bar 内的按钮垂直居中后再下移 1/6 剩余空间
                final int tpbTopMarginOffset = (height - bl.topMargin - tpb.getHeight())/6 ;
                // Each button is centred in the space from the bar's top to the screen bottom,
                // then lowered by the offset. With the bar at 1560 and a 120 px tpb, 240 px are
                // left, the offset is 40, and the top margin is 1560 + 120 + 40 = 1720.
                tp.topMargin = bl.topMargin + (height - bl.topMargin - tpb.getHeight()) / 2 + tpbTopMarginOffset ;

                // The offset computed from tpb is reused for the other controls, so all four drop
                // by the same amount regardless of their own heights.
                progress.topMargin = bl.topMargin + (height - bl.topMargin - video_progress.getHeight()) / 2 + tpbTopMarginOffset ;
                gl.topMargin = bl.topMargin + (height - bl.topMargin - gallery.getHeight()) / 2+ tpbTopMarginOffset ;
                svl.topMargin = tpbTopMarginOffset + bl.topMargin + (height - bl.topMargin - switchVideo.getHeight()) / 2 ;

                // These shifts change only the bar's own margin: the four button margins were
                // already computed from the unshifted value. Aspect ratios above 2.05 add 80 dp,
                // those above 1.8 up to 2.05 add 25 dp, and 1.8 or less add nothing. The masks and
                // the pro-mode panel below read the shifted value.
                if (CameraPreviewActivity.aspectRatio > 2.05) {
                    bl.topMargin = bl.topMargin + Math.round(DensityUtil.dpToPx(CameraApplication.getAppContext(), 80.0F));
                } else if (CameraPreviewActivity.aspectRatio > 1.8 && CameraPreviewActivity.aspectRatio <= 2.05) {
                    bl.topMargin = bl.topMargin + Math.round(DensityUtil.dpToPx(CameraApplication.getAppContext(), 25.0F));
                }
                bottomBar.setLayoutParams(bl);
                tpb.setLayoutParams(tp);
                video_progress.setLayoutParams(progress);
                gallery.setLayoutParams(gl);
                switchVideo.setLayoutParams(svl);

                //根据预览比例，改变底部list的背景
                RecyclerView mEffectList     = (RecyclerView) activity.findViewById(R.id.effect_list);
                RecyclerView mFilterList     = (RecyclerView) activity.findViewById(R.id.filter_list);
                RecyclerView mOnlineEffectList = (RecyclerView) activity.findViewById(R.id.online_effect_list);
                RecyclerView mStickerList = (RecyclerView) activity.findViewById(R.id.sticker_list);
                RecyclerView stickerTabList = (RecyclerView) activity.findViewById(R.id.sticker_tab_list);
                FrameLayout beatuyLayout = (FrameLayout) activity.findViewById(R.id.beauty_layout);
                View stickerTabDivider = activity.findViewById(R.id.sticker_tab_divider);
                View topDivider = activity.findViewById(R.id.effect_top_divider);
                View bottomDivider = activity.findViewById(R.id.effect_bottom_divider);

                // Only the square layout shows the masks. The upper one runs from the top bar's
                // bottom to the preview top, and the lower one from the preview's bottom to the
                // bar's top. In the fixed 1080x1920 case both are 180 px (120 to 300 and 1380 to
                // 1560).
                if (ratio.equals("1x1")) {
                    //方形preview，上下显示mask。
                    maskSquare1LayoutParams.topMargin = topBar.getHeight();
                    maskSquare1LayoutParams.height = pl.topMargin - maskSquare1LayoutParams.topMargin;
                    maskSquare2LayoutParams.topMargin = pl.topMargin + width;
                    maskSquare2LayoutParams.height = bl.topMargin - maskSquare2LayoutParams.topMargin;
                    maskSquare1.setVisibility(View.VISIBLE);
                    maskSquare2.setVisibility(View.VISIBLE);
                    stickerTabDivider.setVisibility(View.GONE);

                    mEffectList.setBackgroundColor(res.getColor(R.color.list_solid));
                    mOnlineEffectList.setBackgroundColor(res.getColor(R.color.list_solid));
                    mFilterList.setBackgroundColor(res.getColor(R.color.list_solid));
                    mStickerList.setBackgroundColor(res.getColor(R.color.list_solid));
                    topDivider.setBackgroundColor(res.getColor(R.color.list_solid));
                    bottomDivider.setBackgroundColor(res.getColor(R.color.list_solid));
                    stickerTabList.setBackgroundColor(res.getColor(R.color.sticker_tab_solid));
                    // The broadcast goes out for both the square and 4:3 ratios when the
                    // scene-effect flag is set. The full-screen branch sends none.
                    if(CameraApplication.scenesEffectEnabled) {
                        CameraApplication.getAppContext().sendBroadcast(new Intent("remove_scenes_effect_when_not_full_mode"));
                    }
                } else if (ratio.equals("4x3")) {
                    maskSquare1.setVisibility(View.GONE);
                    maskSquare2.setVisibility(View.GONE);
                    stickerTabDivider.setVisibility(View.GONE);

                    mEffectList.setBackgroundColor(res.getColor(R.color.list_solid));
                    mOnlineEffectList.setBackgroundColor(res.getColor(R.color.list_solid));
                    mFilterList.setBackgroundColor(res.getColor(R.color.list_solid));
                    mStickerList.setBackgroundColor(res.getColor(R.color.list_solid));
                    topDivider.setBackgroundColor(res.getColor(R.color.list_solid));
                    bottomDivider.setBackgroundColor(res.getColor(R.color.list_solid));
                    stickerTabList.setBackgroundColor(res.getColor(R.color.sticker_tab_solid));
                    if(CameraApplication.scenesEffectEnabled) {
                        CameraApplication.getAppContext().sendBroadcast(new Intent("remove_scenes_effect_when_not_full_mode"));
                    }
                }else {
                    //全屏布局
                    maskSquare1.setVisibility(View.GONE);
                    maskSquare2.setVisibility(View.GONE);
                    // In full screen the sticker tab divider is hidden only when the gallery is
                    // enabled and the filter list or beauty layout is showing. Otherwise it is
                    // shown.
                    if (activity != null) {
                        if(activity.galleryEnabled) {
                            //显示底部 横向 贴纸选项分割线
                            if(mFilterList.getVisibility() == View.VISIBLE || beatuyLayout.getVisibility() == View.VISIBLE){
                                stickerTabDivider.setVisibility(View.GONE);
                            }else{
                                stickerTabDivider.setVisibility(View.VISIBLE);
                            }
                        }else{
                            stickerTabDivider.setVisibility(View.VISIBLE);
                        }
                    }


                    mEffectList.setBackgroundColor(res.getColor(R.color.list_full_screen));
                    mOnlineEffectList.setBackgroundColor(res.getColor(R.color.list_full_screen));
                    mFilterList.setBackgroundColor(res.getColor(R.color.list_full_screen));
                    mStickerList.setBackgroundColor(res.getColor(R.color.list_full_screen));
                    stickerTabList.setBackgroundColor(res.getColor(R.color.list_full_screen));
                    topDivider.setBackgroundColor(res.getColor(R.color.list_full_screen));
                    bottomDivider.setBackgroundColor(res.getColor(R.color.list_full_screen));
                }

                // The mask params are written back in every branch, but their values change only
                // for "1x1". The other ratios just hide the masks.
                maskSquare1.setLayoutParams(maskSquare1LayoutParams);
                maskSquare2.setLayoutParams(maskSquare2LayoutParams);

                // update pro_mode layout, placed right above bottom_bar
                RelativeLayout rlProMode = (RelativeLayout) activity.findViewById(R.id.pro_mode);
                RelativeLayout.LayoutParams rlProModeLp = (RelativeLayout.LayoutParams) rlProMode.getLayoutParams();

                // The panel's bottom meets the bar's top. On screens with an aspect ratio above
                // 1.8 it is placed 25 dp lower, so it overlaps the shifted bar by 25 dp.
                if (CameraPreviewActivity.aspectRatio > 1.8) {
                    rlProModeLp.topMargin = bl.topMargin - rlProMode.getHeight() + Math.round(DensityUtil.dpToPx(CameraApplication.getAppContext(), 25.0F));
                } else {
                    rlProModeLp.topMargin = bl.topMargin - rlProMode.getHeight();
                }

                rlProMode.setLayoutParams(rlProModeLp);

                //update pro_mode 的曝光和色温控件位置
                View exposureView = activity.findViewById(R.id.rl_exposure);
                RelativeLayout.LayoutParams exposureLp = (RelativeLayout.LayoutParams) exposureView.getLayoutParams();
                // The 20 here is raw pixels, not dp, so the gap above the bar varies with screen
                // density. The same holds for the colour-temperature bar below.
                exposureLp.topMargin = bl.topMargin - exposureView.getHeight() - 20;
                exposureView.setLayoutParams(exposureLp);

                View sbColorTemperatureView = activity.findViewById(R.id.sb_color_temperature);
                RelativeLayout.LayoutParams sbColorTemperatureLp = (RelativeLayout.LayoutParams) sbColorTemperatureView.getLayoutParams();
                sbColorTemperatureLp.topMargin = bl.topMargin - sbColorTemperatureView.getHeight() - 20;
                sbColorTemperatureView.setLayoutParams(sbColorTemperatureLp);

                // The video timer is re-anchored as well, since pro mode may have changed since
                // the last layout.
                updateVideoTimeLayout();

                //按照预览大小重建 RoundView / LineView 的绘制bitmap
                if (pl.height > 0) {
                    CameraController cameraController = activity.preview;
                    RoundViewWrapper roundViewWrapper = cameraController.roundWrapper;
                    LineViewWrapper  lineViewWrapper  = cameraController.lineWrapper;
                    // At most one overlay is rebuilt: when a round wrapper exists, the line
                    // wrapper is left as it is. The new bitmap is as wide as the screen and as
                    // tall as the preview, so drawing lines up with the resized preview.
                    if(roundViewWrapper!=null){
                        RoundView iv = roundViewWrapper.roundView;
                        if (iv.bitmap != null) {
                            iv.bitmap = null;
                        }
                        if (iv.canvas != null) {
                            iv.canvas = null;
                        }
                        // ARGB_4444 takes 2 bytes per pixel, so a 1080x1440 bitmap needs 1080 *
                        // 1440 * 2 = 3,110,400 bytes.
                        iv.bitmap = Bitmap.createBitmap(width, pl.height, Bitmap.Config.ARGB_4444);
                        iv.canvas = new Canvas(iv.bitmap);
                    }else if(lineViewWrapper!=null){
                        LineView iv = lineViewWrapper.lineView;
                        if (iv.bitmap != null) {
                            iv.bitmap = null;
                        }

                        if (iv.canvas != null) {
                            iv.canvas = null;
                        }

                        iv.bitmap = Bitmap.createBitmap(width, pl.height, Bitmap.Config.ARGB_4444);
                        iv.canvas = new Canvas(iv.bitmap);
                    }
                }
                // Runs last, after every layout param above has been set.
                PreviewRefresher.refresh(activity);
            }
        }catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The timer is anchored below the top bar normally and below cancel_pro_mode in pro mode.
     * addRule with the same verb replaces the earlier anchor, so switching back and forth does not
     * stack rules.
     */
    public final void updateVideoTimeLayout() {
        View videoLayout = activity.findViewById(R.id.ll_video_time);
        RelativeLayout.LayoutParams videoLayoutLp = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();

        if(!activity.isProMode()) {
            videoLayoutLp.addRule(RelativeLayout.BELOW, R.id.top_bar);
        }else {
            videoLayoutLp.addRule(RelativeLayout.BELOW, R.id.cancel_pro_mode);
        }

        videoLayout.setLayoutParams(videoLayoutLp);
    }

    /**
     * Reads the preview params last set by layoutPreview. The mask's parent is a FrameLayout, so
     * its params are cast differently from the RelativeLayout siblings handled above.
     */
    public final void updateBlurMaskLayout() {
        View preview = activity.findViewById(R.id.preview);
        RelativeLayout.LayoutParams pl = (RelativeLayout.LayoutParams) preview.getLayoutParams();
        View blurMaskView = activity.findViewById(R.id.iv_blur_mask);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) blurMaskView.getLayoutParams();
        layoutParams.topMargin = pl.topMargin;
        layoutParams.height = pl.height;
        blurMaskView.setLayoutParams(layoutParams);
    }

    /**
     * Uses the same ratio derivation and memory tiers as layoutPreview. If the two are changed
     * apart, the icons will show a ratio the preview is not using.
     */
    public final void updateCollageRatioIcons() {
        String ratio;
        ImageButton ibCollage = (ImageButton) activity.findViewById(R.id.ib_collage);

        if (activity.videoMode) {
            String videoSize;
            if (activity.glRender.isFrontCamera) {
                if (CameraApplication.getMemoryMb() <= 1024) {
                    videoSize = prefs.getString("front_camera_video_size", "video_size_vga");//min to VGA
                } else {
                    videoSize = prefs.getString("front_camera_video_size", "video_size_hd");//min HD,
                }
            } else {
                if (CameraApplication.getMemoryMb() <= 1024) {
                    videoSize = prefs.getString("rear_camera_video_size", "video_size_vga");//min to VGA
                } else if ((CameraApplication.getMemoryMb() > 1024) && (CameraApplication.getMemoryMb() <= 2048)) {
                    videoSize = prefs.getString("rear_camera_video_size", "video_size_hd");//min HD
                } else {
                    videoSize = prefs.getString("rear_camera_video_size", "video_size_fhd");//min FHD,
                }
            }
            ratio = CameraPreviewActivity.ratioFromVideoSize(videoSize);

        } else {
            //将上次保存的圖片尺碼資訊拿出來，重畫按鈕icon
            String cam;
            if (activity.glRender.isFrontCamera) cam = "front_camera_resolution";
            else cam = "rear_camera_resolution";
            String s = prefs.getString(cam, " ");
            ratio = (s.equals(" ")) ? "fs" : CameraPreviewActivity.ratioFromSize(s);
        }

        //以上将Preview 狀態信息榨出來,咱們來說說界面刷新
        switch (ratio) {
            case "1x1":
                ibCollage.setImageResource(R.drawable.ic_ratio_1x1);
                break;
            case "4x3":
                ibCollage.setImageResource(R.drawable.ic_ratio_4x3);
                break;
            case "fs":
            default:
                ibCollage.setImageResource(R.drawable.ic_ratio_fs);
                break;
        }

        // The collage fragment may be absent or may not have a view yet, in which case only the
        // main button is updated. Otherwise exactly one of its three buttons gets its _slt
        // drawable, and "fs" or an unknown ratio selects the 16x9 one.
        Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.fragment_collage);
        if (fragment != null) {
            View fragmentRootView = fragment.getView();
            if (fragmentRootView != null) {
                ImageButton is43 = (ImageButton) fragmentRootView.findViewById(R.id.ib_ratio_4x3);
                ImageButton is11 = (ImageButton) fragmentRootView.findViewById(R.id.ib_ratio_1x1);
                ImageButton is169 = (ImageButton) fragmentRootView.findViewById(R.id.ib_ratio_16x9);

                switch (ratio) {
                    case "1x1":
                        is169.setImageResource(R.drawable.ratio_16x9);
                        is11.setImageResource(R.drawable.ratio_1x1_slt);
                        is43.setImageResource(R.drawable.ratio_4x3);
                        break;
                    case "4x3":
                        is169.setImageResource(R.drawable.ratio_16x9);
                        is11.setImageResource(R.drawable.ratio_1x1);
                        is43.setImageResource(R.drawable.ratio_4x3_slt);
                        break;
                    case "fs":
                    default:
                        is169.setImageResource(R.drawable.ratio_16x9_slt);
                        is11.setImageResource(R.drawable.ratio_1x1);
                        is43.setImageResource(R.drawable.ratio_4x3);
                        break;
                }
            }
        }
    }

    public final void rotateControls() {
        // get the rotation of ui
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // get the degree of userInterfaceRotation
        switch (rotation) {
            case Surface.ROTATION_90:
                rotation = 90;
                break;
            case Surface.ROTATION_180:
                rotation = 180;
                break;
            case Surface.ROTATION_270:
                rotation = 270;
                break;
            case Surface.ROTATION_0:
            default:
                rotation = 0;
                break;
        }

        // 控件需要反向旋转的角度
        rotation = (rotation + sensorOffset) % 360;
        rotation = (360 - rotation) % 360;

        rotateView(activity.findViewById(R.id.ib_switch_camera), rotation);
        rotateView(activity.findViewById(R.id.ib_flash), rotation);
        rotateView(activity.findViewById(R.id.ib_collage), rotation);
        rotateView(activity.findViewById(R.id.ib_more), rotation);
        rotateView(activity.findViewById(R.id.ib_settings), rotation);
        rotateView(activity.findViewById(R.id.ib_beauty), rotation);
        rotateView(activity.findViewById(R.id.ib_filter), rotation);
        rotateView(activity.findViewById(R.id.ib_switch_video), rotation);
        rotateView(activity.findViewById(R.id.ib_compare), rotation);
        rotateView(activity.findViewById(R.id.ib_random_filter), rotation);
        rotateView(activity.findViewById(R.id.civ_gallery), rotation);
        rotateView(activity.findViewById(R.id.ib_led), rotation);
        rotateView(activity.findViewById(R.id.ib_sticker), rotation);

        // The views held in the filter adapter's list are turned the same way as the fixed
        // buttons.
        ArrayList<View> filterViews = activity.filterAdapter.views;
        for (View v : filterViews) {
            rotateView(v, rotation);
        }

        //旋转贴纸
        StickerView mStickerView = (StickerView) activity.findViewById(R.id.sticker_view);
        // Stickers are rotated by the difference from the previous call, not by the absolute
        // angle. Going from 270 to 0 passes -270 to every item's rotate, and invalidate then
        // redraws the view.
        LinkedHashMap<Integer, StickerItem> bank = mStickerView.getBank();
        for (Integer id : bank.keySet()) {
            StickerItem item = bank.get(id);
            item.rotate(rotation - lastRotation);
        }

        mStickerView.invalidate();

        // Stored only after the sticker loop, which needs the old value to compute the difference
        // for this call.
        lastRotation = rotation;
    }

    /**
     * Turns a view to an absolute angle by the shorter way round. A target of 270 from 0 is +270,
     * beyond 181, so -90 is animated instead. A difference of exactly 180 is kept as is. Each turn
     * is animated over 100 ms with ease-in and ease-out.
     */
    private static void rotateView(View v, float rotation) {
        float offset = rotation - v.getRotation();

        if (offset > 181.0f) {
            offset -= 360.0f;
        } else if (offset < -181.0f) {
            offset += 360.0f;
        }

        v.animate().rotationBy(offset)
                .setDuration(100)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .start();
    }

}
