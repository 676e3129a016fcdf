package me.yokeyword.fragmentation;

public final class R {
    public static final class anim {
        public static final int h_fragment_enter = 0x7f010012;
        public static final int h_fragment_exit = 0x7f010013;
        public static final int h_fragment_pop_enter = 0x7f010014;
        public static final int h_fragment_pop_exit = 0x7f010015;
        public static final int no_anim = 0x7f010016;
        public static final int pop_exit_no_anim = 0x7f010017;
        public static final int slide_in_from_bottom = 0x7f01001f;
        public static final int slide_in_from_top = 0x7f010020;
        public static final int slide_out_to_bottom = 0x7f010021;
        public static final int slide_out_to_top = 0x7f010022;
        public static final int v_fragment_enter = 0x7f01002c;
        public static final int v_fragment_exit = 0x7f01002d;
        public static final int v_fragment_pop_enter = 0x7f01002e;
        public static final int v_fragment_pop_exit = 0x7f01002f;
    }

    public static final class attr {
        public static final int el_duration = 0x7f0400b8;
        public static final int el_expanded = 0x7f0400b9;
        public static final int el_parallax = 0x7f0400ba;
        public static final int el_translate_children = 0x7f0400bb;
        public static final int font = 0x7f0400ce;
        public static final int fontProviderAuthority = 0x7f0400d0;
        public static final int fontProviderCerts = 0x7f0400d1;
        public static final int fontProviderFetchStrategy = 0x7f0400d2;
        public static final int fontProviderFetchTimeout = 0x7f0400d3;
        public static final int fontProviderPackage = 0x7f0400d4;
        public static final int fontProviderQuery = 0x7f0400d5;
        public static final int fontStyle = 0x7f0400d6;
        public static final int fontWeight = 0x7f0400d7;
        public static final int indexBarPressBackground = 0x7f0400ee;
        public static final int indexBarTextSize = 0x7f0400ef;
        public static final int layout_expandable = 0x7f040127;
        public static final int llButtonBackground = 0x7f040140;
        public static final int llButtonTextColor = 0x7f040141;
        public static final int llButtonTextSize = 0x7f040142;
        public static final int llEmptyImage = 0x7f040143;
        public static final int llEmptyResId = 0x7f040144;
        public static final int llEmptyText = 0x7f040145;
        public static final int llErrorImage = 0x7f040146;
        public static final int llErrorResId = 0x7f040147;
        public static final int llErrorText = 0x7f040148;
        public static final int llLoadingResId = 0x7f040149;
        public static final int llRetryText = 0x7f04014a;
        public static final int llTextColor = 0x7f04014b;
        public static final int llTextSize = 0x7f04014c;
        public static final int mv_backgroundColor = 0x7f040154;
        public static final int mv_cornerRadius = 0x7f040155;
        public static final int mv_isRadiusHalfHeight = 0x7f040156;
        public static final int mv_isWidthHeightEqual = 0x7f040157;
        public static final int mv_strokeColor = 0x7f040158;
        public static final int mv_strokeWidth = 0x7f040159;
        public static final int ptrAdapterViewBackground = 0x7f040172;
        public static final int ptrAnimationStyle = 0x7f040173;
        public static final int ptrDrawable = 0x7f040174;
        public static final int ptrDrawableBottom = 0x7f040175;
        public static final int ptrDrawableEnd = 0x7f040176;
        public static final int ptrDrawableStart = 0x7f040177;
        public static final int ptrDrawableTop = 0x7f040178;
        public static final int ptrHeaderBackground = 0x7f040179;
        public static final int ptrHeaderSubTextColor = 0x7f04017a;
        public static final int ptrHeaderTextAppearance = 0x7f04017b;
        public static final int ptrHeaderTextColor = 0x7f04017c;
        public static final int ptrListViewExtrasEnabled = 0x7f04017d;
        public static final int ptrMode = 0x7f04017e;
        public static final int ptrOverScroll = 0x7f04017f;
        public static final int ptrRefreshableViewBackground = 0x7f040180;
        public static final int ptrRotateDrawableWhilePulling = 0x7f040181;
        public static final int ptrScrollingWhileRefreshingEnabled = 0x7f040182;
        public static final int ptrShowIndicator = 0x7f040183;
        public static final int ptrSubHeaderTextAppearance = 0x7f040184;
        public static final int styleLoadingLayout = 0x7f0401e0;
        public static final int tl_bar_color = 0x7f040227;
        public static final int tl_bar_stroke_color = 0x7f040228;
        public static final int tl_bar_stroke_width = 0x7f040229;
        public static final int tl_divider_color = 0x7f04022a;
        public static final int tl_divider_padding = 0x7f04022b;
        public static final int tl_divider_width = 0x7f04022c;
        public static final int tl_iconGravity = 0x7f04022d;
        public static final int tl_iconHeight = 0x7f04022e;
        public static final int tl_iconMargin = 0x7f04022f;
        public static final int tl_iconVisible = 0x7f040230;
        public static final int tl_iconWidth = 0x7f040231;
        public static final int tl_indicator_anim_duration = 0x7f040232;
        public static final int tl_indicator_anim_enable = 0x7f040233;
        public static final int tl_indicator_bounce_enable = 0x7f040234;
        public static final int tl_indicator_color = 0x7f040235;
        public static final int tl_indicator_corner_radius = 0x7f040236;
        public static final int tl_indicator_gravity = 0x7f040237;
        public static final int tl_indicator_height = 0x7f040238;
        public static final int tl_indicator_margin_bottom = 0x7f040239;
        public static final int tl_indicator_margin_left = 0x7f04023a;
        public static final int tl_indicator_margin_right = 0x7f04023b;
        public static final int tl_indicator_margin_top = 0x7f04023c;
        public static final int tl_indicator_style = 0x7f04023d;
        public static final int tl_indicator_width = 0x7f04023e;
        public static final int tl_indicator_width_equal_title = 0x7f04023f;
        public static final int tl_tab_padding = 0x7f040240;
        public static final int tl_tab_space_equal = 0x7f040241;
        public static final int tl_tab_width = 0x7f040242;
        public static final int tl_textAllCaps = 0x7f040243;
        public static final int tl_textBold = 0x7f040244;
        public static final int tl_textSelectColor = 0x7f040245;
        public static final int tl_textUnselectColor = 0x7f040246;
        public static final int tl_textsize = 0x7f040247;
        public static final int tl_underline_color = 0x7f040248;
        public static final int tl_underline_gravity = 0x7f040249;
        public static final int tl_underline_height = 0x7f04024a;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f050000;
    }

    public static final class color {
        public static final int notification_action_color_filter = 0x7f06009d;
        public static final int notification_icon_bg_color = 0x7f06009e;
        public static final int ripple_material_light = 0x7f0600b2;
        public static final int secondary_text_default_material_light = 0x7f0600b6;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f07004a;
        public static final int activity_vertical_margin = 0x7f07004b;
        public static final int compat_button_inset_horizontal_material = 0x7f07007f;
        public static final int compat_button_inset_vertical_material = 0x7f070080;
        public static final int compat_button_padding_horizontal_material = 0x7f070081;
        public static final int compat_button_padding_vertical_material = 0x7f070082;
        public static final int compat_control_corner_material = 0x7f070083;
        public static final int def_30dp = 0x7f070084;
        public static final int def_height = 0x7f070085;
        public static final int dp_10 = 0x7f0700b1;
        public static final int dp_4 = 0x7f0700b8;
        public static final int dp_40 = 0x7f0700b9;
        public static final int dp_72 = 0x7f0700bc;
        public static final int header_footer_left_right_padding = 0x7f0700c2;
        public static final int header_footer_top_bottom_padding = 0x7f0700c3;
        public static final int indicator_corner_radius = 0x7f0700cb;
        public static final int indicator_internal_padding = 0x7f0700cc;
        public static final int indicator_right_padding = 0x7f0700cd;
        public static final int notification_action_icon_size = 0x7f0700da;
        public static final int notification_action_text_size = 0x7f0700db;
        public static final int notification_big_circle_margin = 0x7f0700dc;
        public static final int notification_content_margin_start = 0x7f0700dd;
        public static final int notification_large_icon_height = 0x7f0700de;
        public static final int notification_large_icon_width = 0x7f0700df;
        public static final int notification_main_column_padding_top = 0x7f0700e0;
        public static final int notification_media_narrow_margin = 0x7f0700e1;
        public static final int notification_right_icon_size = 0x7f0700e2;
        public static final int notification_right_side_padding_top = 0x7f0700e3;
        public static final int notification_small_icon_background_padding = 0x7f0700e4;
        public static final int notification_small_icon_size_as_large = 0x7f0700e5;
        public static final int notification_subtext_size = 0x7f0700e6;
        public static final int notification_top_pad = 0x7f0700e7;
        public static final int notification_top_pad_large_text = 0x7f0700e8;
        public static final int sp_12 = 0x7f070109;
        public static final int sp_14 = 0x7f07010b;
        public static final int sp_16 = 0x7f07010c;
    }

    public static final class drawable {
        public static final int _loading_layout_button = 0x7f080006;
        public static final int default_ptr_flip = 0x7f0800cf;
        public static final int default_ptr_rotate = 0x7f0800d0;
        public static final int fragmentation_help = 0x7f0800dd;
        public static final int fragmentation_ic_expandable = 0x7f0800de;
        public static final int fragmentation_ic_right = 0x7f0800df;
        public static final int fragmentation_ic_stack = 0x7f0800e0;
        public static final int gradient_roundness_green = 0x7f0800e3;
        public static final int home_dudu = 0x7f0800e8;
        public static final int home_news_empty = 0x7f0800ec;
        public static final int home_news_error = 0x7f0800ed;
        public static final int indicator_arrow = 0x7f08015c;
        public static final int indicator_bg_bottom = 0x7f08015d;
        public static final int indicator_bg_top = 0x7f08015e;
        public static final int login = 0x7f08018a;
        public static final int notification_action_background = 0x7f080197;
        public static final int notification_bg = 0x7f080198;
        public static final int notification_bg_low = 0x7f080199;
        public static final int notification_bg_low_normal = 0x7f08019a;
        public static final int notification_bg_low_pressed = 0x7f08019b;
        public static final int notification_bg_normal = 0x7f08019c;
        public static final int notification_bg_normal_pressed = 0x7f08019d;
        public static final int notification_icon_background = 0x7f08019e;
        public static final int notification_template_icon_bg = 0x7f08019f;
        public static final int notification_template_icon_low_bg = 0x7f0801a0;
        public static final int notification_tile_bg = 0x7f0801a1;
        public static final int notify_panel_notification_icon_bg = 0x7f0801a2;
        public static final int sample_footer_loading = 0x7f0801b8;
        public static final int sample_footer_loading_progress = 0x7f0801b9;
        public static final int shadow_bottom = 0x7f0801bf;
        public static final int shadow_left = 0x7f0801c0;
        public static final int shadow_right = 0x7f0801c1;
    }

    public static final class id {
        public static final int BLOCK = 0x7f090001;
        public static final int BOTH = 0x7f090002;
        public static final int BOTTOM = 0x7f090003;
        public static final int BaseQuickAdapter_databinding_support = 0x7f090004;
        public static final int BaseQuickAdapter_dragging_support = 0x7f090005;
        public static final int BaseQuickAdapter_swiping_support = 0x7f090006;
        public static final int BaseQuickAdapter_viewholder_support = 0x7f090007;
        public static final int LEFT = 0x7f09000d;
        public static final int NONE = 0x7f090011;
        public static final int NORMAL = 0x7f090012;
        public static final int RIGHT = 0x7f090013;
        public static final int SELECT = 0x7f090014;
        public static final int TOP = 0x7f090019;
        public static final int TRIANGLE = 0x7f09001a;
        public static final int action_container = 0x7f090025;
        public static final int action_divider = 0x7f090027;
        public static final int action_image = 0x7f090028;
        public static final int action_text = 0x7f09002f;
        public static final int actions = 0x7f090030;
        public static final int async = 0x7f09004e;
        public static final int blocking = 0x7f09005a;
        public static final int chronometer = 0x7f09007a;
        public static final int empty_image = 0x7f0900c6;
        public static final int empty_text = 0x7f0900c7;
        public static final int error_image = 0x7f0900cd;
        public static final int error_text = 0x7f0900ce;
        public static final int fl_inner = 0x7f0900e1;
        public static final int forever = 0x7f0900e4;
        public static final int gridview = 0x7f0900ee;
        public static final int hierarchy = 0x7f0900f2;
        public static final int icon = 0x7f090100;
        public static final int icon_group = 0x7f090101;
        public static final int info = 0x7f090113;
        public static final int isexpand = 0x7f09011a;
        public static final int italic = 0x7f09011b;
        public static final int iv_tab_icon = 0x7f09017b;
        public static final int line1 = 0x7f090195;
        public static final int line3 = 0x7f090196;
        public static final int ll_tap = 0x7f0901b8;
        public static final int load_more_load_end_view = 0x7f0901bd;
        public static final int load_more_load_fail_view = 0x7f0901be;
        public static final int load_more_loading_view = 0x7f0901bf;
        public static final int loading_progress = 0x7f0901c4;
        public static final int loading_text = 0x7f0901c5;
        public static final int normal = 0x7f0901f0;
        public static final int notification_background = 0x7f0901f1;
        public static final int notification_main_column = 0x7f0901f2;
        public static final int notification_main_column_container = 0x7f0901f3;
        public static final int pull_to_refresh_image = 0x7f090216;
        public static final int pull_to_refresh_progress = 0x7f090217;
        public static final int pull_to_refresh_sub_text = 0x7f090218;
        public static final int pull_to_refresh_text = 0x7f090219;
        public static final int retry_button = 0x7f090229;
        public static final int right_icon = 0x7f09022b;
        public static final int right_side = 0x7f09022c;
        public static final int rtv_msg_tip = 0x7f09025b;
        public static final int scrollview = 0x7f090266;
        public static final int tag_transition_group = 0x7f0902a2;
        public static final int text = 0x7f0902a3;
        public static final int text2 = 0x7f0902a4;
        public static final int time = 0x7f0902b2;
        public static final int title = 0x7f0902b5;
        public static final int tv_prompt = 0x7f0902f6;
        public static final int tv_tab_title = 0x7f0902fa;
        public static final int webview = 0x7f090339;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 0x7f0a0009;
    }

    public static final class layout {
        public static final int _loading_layout_empty = 0x7f0b0000;
        public static final int _loading_layout_error = 0x7f0b0001;
        public static final int _loading_layout_loading = 0x7f0b0002;
        public static final int layout_tab = 0x7f0b00ba;
        public static final int layout_tab_bottom = 0x7f0b00bb;
        public static final int layout_tab_left = 0x7f0b00bc;
        public static final int layout_tab_right = 0x7f0b00bd;
        public static final int layout_tab_segment = 0x7f0b00be;
        public static final int layout_tab_top = 0x7f0b00bf;
        public static final int notification_action = 0x7f0b00c7;
        public static final int notification_action_tombstone = 0x7f0b00c8;
        public static final int notification_template_custom_big = 0x7f0b00cf;
        public static final int notification_template_icon_group = 0x7f0b00d0;
        public static final int notification_template_part_chronometer = 0x7f0b00d4;
        public static final int notification_template_part_time = 0x7f0b00d5;
        public static final int pull_to_refresh_header_horizontal = 0x7f0b00d8;
        public static final int pull_to_refresh_header_vertical = 0x7f0b00d9;
        public static final int quick_view_load_more = 0x7f0b00da;
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0e0016;
        public static final int ic_launcher_round = 0x7f0e0017;
    }

    public static final class string {
        public static final int app_name = 0x7f0f0071;
        public static final int load_end = 0x7f0f0090;
        public static final int load_failed = 0x7f0f0091;
        public static final int loading = 0x7f0f0092;
        public static final int msg_compress_failed = 0x7f0f0097;
        public static final int msg_crop_canceled = 0x7f0f0098;
        public static final int msg_crop_failed = 0x7f0f0099;
        public static final int msg_operation_canceled = 0x7f0f009a;
        public static final int pull_to_refresh_from_bottom_pull_label = 0x7f0f00a2;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f0f00a3;
        public static final int pull_to_refresh_from_bottom_release_label = 0x7f0f00a4;
        public static final int pull_to_refresh_pull_label = 0x7f0f00a5;
        public static final int pull_to_refresh_refreshing_label = 0x7f0f00a6;
        public static final int pull_to_refresh_release_label = 0x7f0f00a7;
        public static final int status_bar_notification_info_overflow = 0x7f0f00b1;
        public static final int tip_compress = 0x7f0f00b6;
        public static final int tip_compress_failed = 0x7f0f00b7;
        public static final int tip_no_camera = 0x7f0f00b8;
        public static final int tip_permission_camera = 0x7f0f00b9;
        public static final int tip_permission_camera_storage = 0x7f0f00ba;
        public static final int tip_permission_storage = 0x7f0f00bb;
        public static final int tip_tips = 0x7f0f00bc;
        public static final int tip_type_not_image = 0x7f0f00bd;
    }

    public static final class style {
        public static final int LoadingLayout = 0x7f1000be;
        public static final int LoadingLayout_Style = 0x7f1000bf;
        public static final int TextAppearance_Compat_Notification = 0x7f10011b;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f10011c;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f10011e;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f100121;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f100123;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f1001a0;
        public static final int Widget_Compat_NotificationActionText = 0x7f1001a1;
    }

    public static final class styleable {
        public static final int CommonTabLayout_tl_divider_color = 0x00000000;
        public static final int CommonTabLayout_tl_divider_padding = 0x00000001;
        public static final int CommonTabLayout_tl_divider_width = 0x00000002;
        public static final int CommonTabLayout_tl_iconGravity = 0x00000003;
        public static final int CommonTabLayout_tl_iconHeight = 0x00000004;
        public static final int CommonTabLayout_tl_iconMargin = 0x00000005;
        public static final int CommonTabLayout_tl_iconVisible = 0x00000006;
        public static final int CommonTabLayout_tl_iconWidth = 0x00000007;
        public static final int CommonTabLayout_tl_indicator_anim_duration = 0x00000008;
        public static final int CommonTabLayout_tl_indicator_anim_enable = 0x00000009;
        public static final int CommonTabLayout_tl_indicator_bounce_enable = 0x0000000a;
        public static final int CommonTabLayout_tl_indicator_color = 0x0000000b;
        public static final int CommonTabLayout_tl_indicator_corner_radius = 0x0000000c;
        public static final int CommonTabLayout_tl_indicator_gravity = 0x0000000d;
        public static final int CommonTabLayout_tl_indicator_height = 0x0000000e;
        public static final int CommonTabLayout_tl_indicator_margin_bottom = 0x0000000f;
        public static final int CommonTabLayout_tl_indicator_margin_left = 0x00000010;
        public static final int CommonTabLayout_tl_indicator_margin_right = 0x00000011;
        public static final int CommonTabLayout_tl_indicator_margin_top = 0x00000012;
        public static final int CommonTabLayout_tl_indicator_style = 0x00000013;
        public static final int CommonTabLayout_tl_indicator_width = 0x00000014;
        public static final int CommonTabLayout_tl_tab_padding = 0x00000015;
        public static final int CommonTabLayout_tl_tab_space_equal = 0x00000016;
        public static final int CommonTabLayout_tl_tab_width = 0x00000017;
        public static final int CommonTabLayout_tl_textAllCaps = 0x00000018;
        public static final int CommonTabLayout_tl_textBold = 0x00000019;
        public static final int CommonTabLayout_tl_textSelectColor = 0x0000001a;
        public static final int CommonTabLayout_tl_textUnselectColor = 0x0000001b;
        public static final int CommonTabLayout_tl_textsize = 0x0000001c;
        public static final int CommonTabLayout_tl_underline_color = 0x0000001d;
        public static final int CommonTabLayout_tl_underline_gravity = 0x0000001e;
        public static final int CommonTabLayout_tl_underline_height = 0x0000001f;
        public static final int[] CommonTabLayout = {
                0x7f04022a, 0x7f04022b, 0x7f04022c, 0x7f04022d,
                0x7f04022e, 0x7f04022f, 0x7f040230, 0x7f040231,
                0x7f040232, 0x7f040233, 0x7f040234, 0x7f040235,
                0x7f040236, 0x7f040237, 0x7f040238, 0x7f040239,
                0x7f04023a, 0x7f04023b, 0x7f04023c, 0x7f04023d,
                0x7f04023e, 0x7f040240, 0x7f040241, 0x7f040242,
                0x7f040243, 0x7f040244, 0x7f040245, 0x7f040246,
                0x7f040247, 0x7f040248, 0x7f040249, 0x7f04024a
        };
        public static final int ExpandableLayout_android_orientation = 0x00000000;
        public static final int ExpandableLayout_el_duration = 0x00000001;
        public static final int ExpandableLayout_el_expanded = 0x00000002;
        public static final int ExpandableLayout_el_parallax = 0x00000003;
        public static final int ExpandableLayout_el_translate_children = 0x00000004;
        public static final int ExpandableLayout_layout_expandable = 0x00000005;
        public static final int[] ExpandableLayout = {
                0x010100c4, 0x7f0400b8, 0x7f0400b9, 0x7f0400ba,
                0x7f0400bb, 0x7f040127
        };
        public static final int FontFamily_fontProviderAuthority = 0x00000000;
        public static final int FontFamily_fontProviderCerts = 0x00000001;
        public static final int FontFamily_fontProviderFetchStrategy = 0x00000002;
        public static final int FontFamily_fontProviderFetchTimeout = 0x00000003;
        public static final int FontFamily_fontProviderPackage = 0x00000004;
        public static final int FontFamily_fontProviderQuery = 0x00000005;
        public static final int[] FontFamily = {
                0x7f0400d0, 0x7f0400d1, 0x7f0400d2, 0x7f0400d3,
                0x7f0400d4, 0x7f0400d5
        };
        public static final int FontFamilyFont_android_font = 0x00000000;
        public static final int FontFamilyFont_android_fontStyle = 0x00000002;
        public static final int FontFamilyFont_android_fontWeight = 0x00000001;
        public static final int FontFamilyFont_font = 0x00000003;
        public static final int FontFamilyFont_fontStyle = 0x00000004;
        public static final int FontFamilyFont_fontWeight = 0x00000005;
        public static final int[] FontFamilyFont = {
                0x01010532, 0x01010533, 0x0101053f, 0x7f0400ce,
                0x7f0400d6, 0x7f0400d7
        };
        public static final int IndexBar_indexBarPressBackground = 0x00000000;
        public static final int IndexBar_indexBarTextSize = 0x00000001;
        public static final int[] IndexBar = {0x7f0400ee, 0x7f0400ef};
        public static final int LoadingLayout_llButtonBackground = 0x00000000;
        public static final int LoadingLayout_llButtonTextColor = 0x00000001;
        public static final int LoadingLayout_llButtonTextSize = 0x00000002;
        public static final int LoadingLayout_llEmptyImage = 0x00000003;
        public static final int LoadingLayout_llEmptyResId = 0x00000004;
        public static final int LoadingLayout_llEmptyText = 0x00000005;
        public static final int LoadingLayout_llErrorImage = 0x00000006;
        public static final int LoadingLayout_llErrorResId = 0x00000007;
        public static final int LoadingLayout_llErrorText = 0x00000008;
        public static final int LoadingLayout_llLoadingResId = 0x00000009;
        public static final int LoadingLayout_llRetryText = 0x0000000a;
        public static final int LoadingLayout_llTextColor = 0x0000000b;
        public static final int LoadingLayout_llTextSize = 0x0000000c;
        public static final int[] LoadingLayout = {
                0x7f040140, 0x7f040141, 0x7f040142, 0x7f040143,
                0x7f040144, 0x7f040145, 0x7f040146, 0x7f040147,
                0x7f040148, 0x7f040149, 0x7f04014a, 0x7f04014b,
                0x7f04014c
        };
        public static final int MsgView_mv_backgroundColor = 0x00000000;
        public static final int MsgView_mv_cornerRadius = 0x00000001;
        public static final int MsgView_mv_isRadiusHalfHeight = 0x00000002;
        public static final int MsgView_mv_isWidthHeightEqual = 0x00000003;
        public static final int MsgView_mv_strokeColor = 0x00000004;
        public static final int MsgView_mv_strokeWidth = 0x00000005;
        public static final int[] MsgView = {
                0x7f040154, 0x7f040155, 0x7f040156, 0x7f040157,
                0x7f040158, 0x7f040159
        };
        public static final int PullToRefresh_ptrAdapterViewBackground = 0x00000000;
        public static final int PullToRefresh_ptrAnimationStyle = 0x00000001;
        public static final int PullToRefresh_ptrDrawable = 0x00000002;
        public static final int PullToRefresh_ptrDrawableBottom = 0x00000003;
        public static final int PullToRefresh_ptrDrawableEnd = 0x00000004;
        public static final int PullToRefresh_ptrDrawableStart = 0x00000005;
        public static final int PullToRefresh_ptrDrawableTop = 0x00000006;
        public static final int PullToRefresh_ptrHeaderBackground = 0x00000007;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 0x00000008;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 0x00000009;
        public static final int PullToRefresh_ptrHeaderTextColor = 0x0000000a;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 0x0000000b;
        public static final int PullToRefresh_ptrMode = 0x0000000c;
        public static final int PullToRefresh_ptrOverScroll = 0x0000000d;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0x0000000e;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 0x0000000f;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 0x00000010;
        public static final int PullToRefresh_ptrShowIndicator = 0x00000011;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 0x00000012;
        public static final int[] PullToRefresh = {
                0x7f040172, 0x7f040173, 0x7f040174, 0x7f040175,
                0x7f040176, 0x7f040177, 0x7f040178, 0x7f040179,
                0x7f04017a, 0x7f04017b, 0x7f04017c, 0x7f04017d,
                0x7f04017e, 0x7f04017f, 0x7f040180, 0x7f040181,
                0x7f040182, 0x7f040183, 0x7f040184
        };
        public static final int SegmentTabLayout_tl_bar_color = 0x00000000;
        public static final int SegmentTabLayout_tl_bar_stroke_color = 0x00000001;
        public static final int SegmentTabLayout_tl_bar_stroke_width = 0x00000002;
        public static final int SegmentTabLayout_tl_divider_color = 0x00000003;
        public static final int SegmentTabLayout_tl_divider_padding = 0x00000004;
        public static final int SegmentTabLayout_tl_divider_width = 0x00000005;
        public static final int SegmentTabLayout_tl_indicator_anim_duration = 0x00000006;
        public static final int SegmentTabLayout_tl_indicator_anim_enable = 0x00000007;
        public static final int SegmentTabLayout_tl_indicator_bounce_enable = 0x00000008;
        public static final int SegmentTabLayout_tl_indicator_color = 0x00000009;
        public static final int SegmentTabLayout_tl_indicator_corner_radius = 0x0000000a;
        public static final int SegmentTabLayout_tl_indicator_height = 0x0000000b;
        public static final int SegmentTabLayout_tl_indicator_margin_bottom = 0x0000000c;
        public static final int SegmentTabLayout_tl_indicator_margin_left = 0x0000000d;
        public static final int SegmentTabLayout_tl_indicator_margin_right = 0x0000000e;
        public static final int SegmentTabLayout_tl_indicator_margin_top = 0x0000000f;
        public static final int SegmentTabLayout_tl_tab_padding = 0x00000010;
        public static final int SegmentTabLayout_tl_tab_space_equal = 0x00000011;
        public static final int SegmentTabLayout_tl_tab_width = 0x00000012;
        public static final int SegmentTabLayout_tl_textAllCaps = 0x00000013;
        public static final int SegmentTabLayout_tl_textBold = 0x00000014;
        public static final int SegmentTabLayout_tl_textSelectColor = 0x00000015;
        public static final int SegmentTabLayout_tl_textUnselectColor = 0x00000016;
        public static final int SegmentTabLayout_tl_textsize = 0x00000017;
        public static final int[] SegmentTabLayout = {
                0x7f040227, 0x7f040228, 0x7f040229, 0x7f04022a,
                0x7f04022b, 0x7f04022c, 0x7f040232, 0x7f040233,
                0x7f040234, 0x7f040235, 0x7f040236, 0x7f040238,
                0x7f040239, 0x7f04023a, 0x7f04023b, 0x7f04023c,
                0x7f040240, 0x7f040241, 0x7f040242, 0x7f040243,
                0x7f040244, 0x7f040245, 0x7f040246, 0x7f040247
        };
        public static final int SlidingTabLayout_tl_divider_color = 0x00000000;
        public static final int SlidingTabLayout_tl_divider_padding = 0x00000001;
        public static final int SlidingTabLayout_tl_divider_width = 0x00000002;
        public static final int SlidingTabLayout_tl_indicator_color = 0x00000003;
        public static final int SlidingTabLayout_tl_indicator_corner_radius = 0x00000004;
        public static final int SlidingTabLayout_tl_indicator_gravity = 0x00000005;
        public static final int SlidingTabLayout_tl_indicator_height = 0x00000006;
        public static final int SlidingTabLayout_tl_indicator_margin_bottom = 0x00000007;
        public static final int SlidingTabLayout_tl_indicator_margin_left = 0x00000008;
        public static final int SlidingTabLayout_tl_indicator_margin_right = 0x00000009;
        public static final int SlidingTabLayout_tl_indicator_margin_top = 0x0000000a;
        public static final int SlidingTabLayout_tl_indicator_style = 0x0000000b;
        public static final int SlidingTabLayout_tl_indicator_width = 0x0000000c;
        public static final int SlidingTabLayout_tl_indicator_width_equal_title = 0x0000000d;
        public static final int SlidingTabLayout_tl_tab_padding = 0x0000000e;
        public static final int SlidingTabLayout_tl_tab_space_equal = 0x0000000f;
        public static final int SlidingTabLayout_tl_tab_width = 0x00000010;
        public static final int SlidingTabLayout_tl_textAllCaps = 0x00000011;
        public static final int SlidingTabLayout_tl_textBold = 0x00000012;
        public static final int SlidingTabLayout_tl_textSelectColor = 0x00000013;
        public static final int SlidingTabLayout_tl_textUnselectColor = 0x00000014;
        public static final int SlidingTabLayout_tl_textsize = 0x00000015;
        public static final int SlidingTabLayout_tl_underline_color = 0x00000016;
        public static final int SlidingTabLayout_tl_underline_gravity = 0x00000017;
        public static final int SlidingTabLayout_tl_underline_height = 0x00000018;
        public static final int[] SlidingTabLayout = {
                0x7f04022a, 0x7f04022b, 0x7f04022c, 0x7f040235,
                0x7f040236, 0x7f040237, 0x7f040238, 0x7f040239,
                0x7f04023a, 0x7f04023b, 0x7f04023c, 0x7f04023d,
                0x7f04023e, 0x7f04023f, 0x7f040240, 0x7f040241,
                0x7f040242, 0x7f040243, 0x7f040244, 0x7f040245,
                0x7f040246, 0x7f040247, 0x7f040248, 0x7f040249,
                0x7f04024a
        };
    }

    public static final class xml {
        public static final int file_paths = 0x7f120001;
    }
}
