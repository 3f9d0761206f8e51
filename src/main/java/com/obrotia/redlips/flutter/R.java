package com.obrotia.redlips.flutter;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int alpha = 2130968645;
        public static final int coordinatorLayoutStyle = 2130968752;
        public static final int font = 2130968848;
        public static final int fontProviderAuthority = 2130968850;
        public static final int fontProviderCerts = 2130968851;
        public static final int fontProviderFetchStrategy = 2130968852;
        public static final int fontProviderFetchTimeout = 2130968853;
        public static final int fontProviderPackage = 2130968854;
        public static final int fontProviderQuery = 2130968855;
        public static final int fontStyle = 2130968856;
        public static final int fontWeight = 2130968857;
        public static final int keylines = 2130968923;
        public static final int layout_anchor = 2130968930;
        public static final int layout_anchorGravity = 2130968931;
        public static final int layout_behavior = 2130968932;
        public static final int layout_dodgeInsetEdges = 2130968969;
        public static final int layout_insetEdge = 2130968983;
        public static final int layout_keyline = 2130968984;
        public static final int statusBarBackground = 2130969261;
    }

    public static final class color {
        private color() {}

        public static final int notification_action_color_filter = 2131099830;
        public static final int notification_icon_bg_color = 2131099831;
        public static final int ripple_material_light = 2131099879;
        public static final int secondary_text_default_material_light = 2131099881;
    }

    public static final class dimen {
        private dimen() {}

        public static final int compat_button_inset_horizontal_material = 2131165276;
        public static final int compat_button_inset_vertical_material = 2131165277;
        public static final int compat_button_padding_horizontal_material = 2131165278;
        public static final int compat_button_padding_vertical_material = 2131165279;
        public static final int compat_control_corner_material = 2131165280;
        public static final int notification_action_icon_size = 2131165358;
        public static final int notification_action_text_size = 2131165359;
        public static final int notification_big_circle_margin = 2131165360;
        public static final int notification_content_margin_start = 2131165361;
        public static final int notification_large_icon_height = 2131165362;
        public static final int notification_large_icon_width = 2131165363;
        public static final int notification_main_column_padding_top = 2131165364;
        public static final int notification_media_narrow_margin = 2131165365;
        public static final int notification_right_icon_size = 2131165366;
        public static final int notification_right_side_padding_top = 2131165367;
        public static final int notification_small_icon_background_padding = 2131165368;
        public static final int notification_small_icon_size_as_large = 2131165369;
        public static final int notification_subtext_size = 2131165370;
        public static final int notification_top_pad = 2131165371;
        public static final int notification_top_pad_large_text = 2131165372;
    }

    public static final class drawable {
        private drawable() {}

        public static final int notification_action_background = 2131231647;
        public static final int notification_bg = 2131231648;
        public static final int notification_bg_low = 2131231649;
        public static final int notification_bg_low_normal = 2131231650;
        public static final int notification_bg_low_pressed = 2131231651;
        public static final int notification_bg_normal = 2131231652;
        public static final int notification_bg_normal_pressed = 2131231653;
        public static final int notification_icon_background = 2131231654;
        public static final int notification_template_icon_bg = 2131231655;
        public static final int notification_template_icon_low_bg = 2131231656;
        public static final int notification_tile_bg = 2131231657;
        public static final int notify_panel_notification_icon_bg = 2131231658;
    }

    public static final class id {
        private id() {}

        public static final int action_container = 2131296283;
        public static final int action_divider = 2131296285;
        public static final int action_image = 2131296287;
        public static final int action_text = 2131296294;
        public static final int actions = 2131296300;
        public static final int async = 2131296396;
        public static final int blocking = 2131296450;
        public static final int bottom = 2131296457;
        public static final int chronometer = 2131296621;
        public static final int end = 2131296958;
        public static final int forever = 2131297065;
        public static final int icon = 2131297332;
        public static final int icon_group = 2131297337;
        public static final int info = 2131297418;
        public static final int italic = 2131297443;
        public static final int left = 2131297790;
        public static final int line1 = 2131297804;
        public static final int line3 = 2131297806;
        public static final int none = 2131298137;
        public static final int normal = 2131298139;
        public static final int notification_background = 2131298152;
        public static final int notification_main_column = 2131298153;
        public static final int notification_main_column_container = 2131298154;
        public static final int right = 2131298632;
        public static final int right_icon = 2131298639;
        public static final int right_side = 2131298640;
        public static final int start = 2131298889;
        public static final int tag_transition_group = 2131298965;
        public static final int text = 2131298980;
        public static final int text2 = 2131298981;
        public static final int time = 2131299076;
        public static final int title = 2131299100;
        public static final int top = 2131299125;
    }

    public static final class integer {
        private integer() {}

        public static final int status_bar_notification_info_maxnum = 2131361802;
    }

    public static final class layout {
        private layout() {}

        public static final int notification_action = 2131427924;
        public static final int notification_action_tombstone = 2131427925;
        public static final int notification_template_custom_big = 2131427932;
        public static final int notification_template_icon_group = 2131427933;
        public static final int notification_template_part_chronometer = 2131427937;
        public static final int notification_template_part_time = 2131427938;
    }

    public static final class string {
        private string() {}

        public static final int status_bar_notification_info_overflow = 2131624415;
    }

    public static final class style {
        private style() {}

        public static final int TextAppearance_Compat_Notification = 2131689769;
        public static final int TextAppearance_Compat_Notification_Info = 2131689770;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689772;
        public static final int TextAppearance_Compat_Notification_Time = 2131689775;
        public static final int TextAppearance_Compat_Notification_Title = 2131689777;
        public static final int Widget_Compat_NotificationActionContainer = 2131689897;
        public static final int Widget_Compat_NotificationActionText = 2131689898;
        public static final int Widget_Support_CoordinatorLayout = 2131689910;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] ColorStateListItem = {16843173, 16843551, 2130968645};
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int ColorStateListItem_alpha = 2;
        public static final int[] CoordinatorLayout = {2130968923, 2130969261};
        public static final int[] CoordinatorLayout_Layout = {16842931, 2130968930, 2130968931, 2130968932, 2130968969, 2130968983, 2130968984};
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int[] FontFamily = {2130968850, 2130968851, 2130968852, 2130968853, 2130968854, 2130968855};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130968848, 2130968856, 2130968857};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
    }
}
