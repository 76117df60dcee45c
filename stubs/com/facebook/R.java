/*
 * Stand-in for the R class of the facebook library, which this build does not have. It holds
 * exactly the names the app takes from it, each equal to the app's own resource of the kind its
 * caller uses: attr names stand for drawables, style names for colours, color names for layouts.
 */
package com.facebook;

import com.camera.ga.R.drawable;

public final class R {
    public static final class attr {
        // auto-collage button, states 0 to 3
        public static final int thickness = drawable.ic_auto_collage_0;
        public static final int textColorAlertDialogListItem = drawable.ic_auto_collage_1;
        public static final int theme = drawable.ic_auto_collage_2;
        public static final int textColorSearchUrl = drawable.ic_auto_collage_3;
        // collage layout buttons, normal and selected
        public static final int fontWeight = drawable.collage_1x2_slt;
        public static final int height = drawable.collage_2x1;
        public static final int hideOnContentScroll = drawable.collage_2x1_slt;
        public static final int homeAsUpIndicator = drawable.collage_2x2;
        public static final int homeLayout = drawable.collage_2x2_slt;
        public static final int gapBetweenBars = drawable.collage_1x3;
        public static final int goIcon = drawable.collage_1x3_slt;
        public static final int icon = drawable.collage_3x1;
        public static final int iconTint = drawable.collage_3x1_slt;
        public static final int iconTintMode = drawable.collage_3x3;
        public static final int iconifiedByDefault = drawable.collage_3x3_slt;
        // video switch, on and off
        public static final int dialogPreferredPadding = drawable.ic_switch_video;
        public static final int dialogTheme = drawable.ic_switch_video_useless;
        // sticker tabs, normal and selected
        public static final int trackTint = drawable.ic_tab_sticker_1;
        public static final int trackTintMode = drawable.ic_tab_sticker_1_select;
        public static final int voiceIcon = drawable.ic_tab_sticker_2;
        public static final int windowActionBar = drawable.ic_tab_sticker_2_select;
        public static final int windowFixedWidthMajor = drawable.ic_tab_sticker_3;
        public static final int windowFixedWidthMinor = drawable.ic_tab_sticker_3_select;
        public static final int windowFixedHeightMajor = drawable.ic_tab_sticker_7;
        public static final int windowFixedHeightMinor = drawable.ic_tab_sticker_7_select;
        public static final int windowActionBarOverlay = drawable.ic_tab_other;
        public static final int windowActionModeOverlay = drawable.ic_tab_other_select;
        // sticker highlight
        public static final int multiChoiceItemLayout = drawable.sticker_select_bg;
        // feedback submit button, enabled and disabled
        public static final int paddingTopNoTitle = drawable.bg_submit_on;
        public static final int panelMenuListTheme = drawable.bg_submit_off;
        // feedback reply bubble, unread and read
        public static final int popupTheme = drawable.bg_reply_unread;
        public static final int popupMenuStyle = drawable.bg_reply_read;
        // show picture buttons: on a white background, and over a full-screen picture
        public static final int contentInsetEndWithActions = drawable.ic_cancel_dark;
        public static final int contentPaddingRight = drawable.ic_save_dark;
        public static final int contentDescription = drawable.ic_edit_dark;
        public static final int contentPaddingTop = drawable.ic_saved_dark;
        public static final int contentInsetRight = drawable.ic_cancel_light;
        public static final int contentInsetEnd = drawable.ic_edit_light;
        public static final int controlBackground = drawable.ic_saved_light;
        public static final int track = drawable.bg_bottom_fs;
        // face box
        public static final int paddingBottomNoButtons = drawable.ic_face_box;
    }

    public static final class style {
        public static final int Platform_AppCompat = com.camera.ga.R.color.selected;
        public static final int Base_V26_Theme_AppCompat_Light = com.camera.ga.R.color.focus_success;
        public static final int Base_V26_Theme_AppCompat = com.camera.ga.R.color.focus_failure;
        public static final int TextAppearance_AppCompat_Tooltip = com.camera.ga.R.color.bar_full_screen;
        public static final int MessengerButtonText_White_Small = com.camera.ga.R.color.bar_solid;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu = com.camera.ga.R.color.list_full_screen;
        public static final int Base_Widget_AppCompat_ActionMode = com.camera.ga.R.color.list_solid;
        public static final int Base_Widget_AppCompat_Button = com.camera.ga.R.color.sticker_tab_solid;
        public static final int Base_Widget_AppCompat_ButtonBar_AlertDialog = com.camera.ga.R.color.reply_text_unread;
        public static final int Base_Widget_AppCompat_ButtonBar = com.camera.ga.R.color.reply_text_read;
    }

    public static final class color {
        public static final int bright_foreground_material_light = com.camera.ga.R.layout.activity_show_picture;
        public static final int bright_foreground_inverse_material_dark = com.camera.ga.R.layout.activity_settings;
        public static final int dim_foreground_material_dark = com.camera.ga.R.layout.fragment_collage;
        public static final int com_facebook_messenger_blue = com.camera.ga.R.layout.item_selected_image;
        public static final int com_smart_login_code = com.camera.ga.R.layout.item_feedback_reply;
        public static final int com_facebook_send_button_text_color = com.camera.ga.R.layout.item_feedback_message;
        public static final int com_facebook_button_background_color_pressed = com.camera.ga.R.layout.dialog_sticker_download;
    }
}
