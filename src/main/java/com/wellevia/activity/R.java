package com.wellevia.activity;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int animationSpeed = 2130903081;
        public static final int auto_reset_area = 2130903090;
        public static final int auto_reset_enable = 2130903091;
        public static final int edit_view = 2130903169;
        public static final int panel_layout = 2130903292;
        public static final int panel_toggle = 2130903293;
        public static final int panel_trigger = 2130903294;
        public static final int selectedColor = 2130903315;
        public static final int status_bar_color = 2130903329;
        public static final int unselectedColor = 2130903382;

        private attr() {
        }
    }

    public static final class layout {
        public static final int wp_act_layout_webview_vod = 2131427390;
        public static final int console_log_layout = 2131427356;
        public static final int wp_act_common_chat_for_web = 2131427384;
        public static final int wp_act_common_chat_with_titlebar_layout = 2131427385;
        public static final int wp_act_emotion_item_layout = 2131427386;
        public static final int wp_act_emotion_row_item_container = 2131427387;
        public static final int wp_act_layout_video_live_web = 2131427388;
        public static final int wp_act_layout_video_vod = 2131427389;
        public static final int wp_act_panel_add_layout = 2131427391;
        public static final int wp_act_panel_emotion_layout = 2131427392;
        public static final int wp_act_pre_photo_list = 2131427393;
        public static final int wp_act_pre_view_img = 2131427394;
        public static final int wp_act_webview_layout = 2131427395;
        public static final int wp_activity_image_selector = 2131427396;
        public static final int wp_crop_image_activity = 2131427397;
        public static final int wp_crop_image_view = 2131427398;
        public static final int wp_folder_popup_layout = 2131427399;
        public static final int wp_item_folder = 2131427400;
        public static final int wp_item_image_selector = 2131427401;
        public static final int wp_video_preview = 2131427402;
        public static final int wp_view_status_bar_layout = 2131427403;
        public static final int wp_vod_float_window_view = 2131427404;
        public static final int wp_vod_item_player_controller = 2131427405;
        public static final int wp_vod_player_mask = 2131427406;
        public static final int wp_vod_player_setting = 2131427407;

        private layout() {
        }
    }

    public static final class id {

        /**
         * 播放器容器
         */
        public static final int wp_player_container = 2131231105;
        /**
         * 播放器
         */
        public static final int vodPlayer = 2131231037;
        public static final int vodWebViewContainer = 2131231039;
        public static final int vodWebView = 2131231038;

        public static final int wp_act_panel_iv_voice = 2131231051;
        public static final int wp_act_panel_send = 2131231059;
        public static final int wp_act_panel_voice_txt = 2131231066;
        public static final int wp_act_panel_chat_container = 2131231041;
        public static final int wp_act_panel_panel_container = 2131231056;
        public static final int wp_act_panel_panel_emotion = 2131231057;
        public static final int wp_act_panel_panel_more = 2131231058;
        public static final int wp_act_panel_view_group_top = 2131231062;
        public static final int wp_act_panel_view_group_container = 2131231061;
        public static final int wp_act_panel_view_group_bottom = 2131231060;
        public static final int wp_act_panel_hs = 2131231048;
        public static final int wp_act_panel_ll_emotion_containers = 2131231054;
        public static final int wp_act_panel_emotion_send = 2131231047;
        public static final int wp_act_panel_emotion_btn = 2131231045;
        public static final int wp_act_panel_navigation_view = 2131231055;
        public static final int wp_act_panel_emotion_d_line = 2131231046;
        public static final int wp_act_panel_edit_text = 2131231044;
        public static final int actPlayerContainerLayout = 2131230801;
        public static final int wp_act_panel_delete_btn = 2131231043;
        public static final int gamewebviewdiy = 2131230868;
        public static final int wp_act_panel_content_view = 2131231042;
        public static final int ap_act_panel_add_btn = 2131230824;
        public static final int wp_act_panel_voice_tips = 2131231065;
        public static final int wp_act_panel_voice_animation = 2131231064;
        public static final int wp_act_panel_web_right = 2131231067;
        public static final int wp_panel_panel_switch_layout = 2131231102;

        public static final int wp_act_panel_indicator = 2131231050;
        public static final int wp_act_panel_ll_album = 2131231052;
        public static final int wp_act_panel_image = 2131231049;
        public static final int wp_act_panel_ll_camera = 2131231053;

        //日志控制台
        /**
         * 日志控制台根布局
         */
        public static final int console_bottom = 2131230841;
        /**
         * 按钮布局
         */
        public static final int console_btn = 2131230842;
        /**
         * 清除日志按钮
         */
        public static final int console_clear = 2131230843;
        /**
         * 关闭控制台按钮
         */
        public static final int console_hide = 2131230844;
        /**
         * 日志类型指示器
         */
        public static final int console_tab_indicator = 2131230845;
        /**
         * 日志显示 ViewPager 容器
         */
        public static final int console_viewpager = 2131230846;
        /**
         * 日志显示列表
         */
        public static final int log_console_module = 2131230954;
        public static final int cropImageView = 2131230849;
        public static final int CropOverlayView = 2131230722;
        public static final int CropProgressBar = 2131230723;
        public static final int ImageView_image = 2131230725;
        public static final int wp_act_panel_view_pager = 2131231063;
        public static final int wp_lv_setting = 2131231101;
        public static final int wp_item_img_frame = 2131231084;
        public static final int wp_item_img = 2131231082;
        public static final int wp_item_img_blur = 2131231083;
        public static final int wp_item_selector_num = 2131231085;
        public static final int wp_item_selector_num_origin = 2131231086;
        public static final int wp_img_selector_grid = 2131231079;
        public static final int wp_img_selector_header = 2131231080;
        public static final int wp_img_selector_folder_name = 2131231078;
        public static final int wp_img_selector_close = 2131231077;
        public static final int wp_img_selector_next = 2131231081;
        public static final int wp_video_preview_title = 2131231124;
        public static final int wp_video_duration = 2131231121;
        public static final int wp_video_preview_select = 2131231123;
        public static final int wp_video_select_num = 2131231126;
        public static final int wp_video_start_play = 2131231127;
        public static final int wp_video_close = 2131231119;
        public static final int wp_video_select = 2131231125;
        public static final int wp_iv_close = 2131231089;
        public static final int wp_iv_float_window = 2131231091;
        public static final int wp_vp_container = 2131231133;
        public static final int wp_pb_float_progress = 2131231104;
        public static final int wp_crop_close = 2131231068;
        public static final int wp_crop_finish = 2131231069;

        public static final int flVodShowViewGroup = 2131230865;
        public static final int gamediyview = 2131230867;
        public static final int immersion_navigation_bar_view = 2131230880;

        public static final int wp_video_control = 2131231120;
        public static final int wp_tv_rate_tips = 2131231115;
        public static final int wp_view_bottom_mask = 2131231129;
        public static final int wp_view_top_mask = 2131231132;
        public static final int wp_view_stand_line = 2131231131;
        public static final int wp_view_bottom_line = 2131231128;
        public static final int wp_ll_header = 2131231100;
        public static final int wp_iv_back = 2131231087;
        public static final int wp_tv_backstage = 2131231110;
        public static final int wp_tv_title = 2131231116;
        public static final int wp_iv_float_play = 2131231090;
        public static final int wp_iv_play = 2131231095;
        public static final int wp_tv_duration = 2131231113;
        public static final int wp_sb_progress = 2131231108;
        public static final int wp_videoView = 2131231118;
        public static final int wp_fl_float_container = 2131231071;
        public static final int wp_pb_change_progress = 2131231103;
        public static final int wp_tv_video_status = 2131231117;
        public static final int wp_ll_change_status = 2131231099;
        public static final int fast = 2131230862;
        public static final int faster = 2131230863;
        public static final int fastest = 2131230864;
        public static final int standard = 2131231007;
        public static final int slow = 2131230998;
        public static final int slowest = 2131230999;
        public static final int wp_tv_rate = 2131231114;
        public static final int wp_tv_definition = 2131231112;
        public static final int wp_rl_play_info = 2131231107;
        public static final int wp_iv_left_btn = 2131231094;
        public static final int wp_video_flag = 2131231122;
        public static final int wp_iv_right_btn = 2131231096;
        public static final int wp_folder_item = 2131231073;
        public static final int wp_iv_change_status = 2131231088;
        public static final int wp_rl_float_play_info = 2131231106;
        public static final int wp_iv_float_window_restore = 2131231092;
        public static final int wp_fl_float_window_mask = 2131231072;
        public static final int wp_iv_save_photo = 2131231097;
        public static final int wp_iv_save_video = 2131231098;
        public static final int wp_iv_fullscreen = 2131231093;
        public static final int wp_first_img = 2131231070;
        public static final int wp_view_photo = 2131231130;
        public static final int wp_status_bar = 2131231109;

        public static final int wp_folder_popup_root = 2131231076;
        public static final int wp_folder_popup_list = 2131231075;
        public static final int wp_tv_content = 2131231111;
        public static final int wp_folder_name = 2131231074;

        private id() {
        }
    }

    public static final class drawable {
        public static final int wp_act_play_start = 2131165374;
        public static final int wp_act_play_pause = 2131165372;
        public static final int console_input_bg = 2131165279;
        public static final int wp_act_chat_voice_tips_drawable = 2131165340;
        public static final int wp_act_drawable_round_5 = 2131165341;
        public static final int wp_act_emotion_emoj = 2131165342;
        public static final int wp_act_emotion_keyboard = 2131165343;
        public static final int wp_act_nav_back = 2131165344;
        public static final int wp_act_nav_close = 2131165345;
        public static final int wp_act_nav_front = 2131165346;
        public static final int wp_act_nav_open = 2131165347;
        public static final int wp_act_nav_refresh = 2131165348;
        public static final int wp_act_net_error = 2131165349;
        public static final int wp_act_net_error_retry = 2131165350;
        public static final int wp_act_panel_container_bg = 2131165351;
        public static final int wp_act_panel_content_view_bg = 2131165352;
        public static final int wp_act_panel_edit_text_bg = 2131165353;
        public static final int wp_act_panel_edit_text_copy_bg = 2131165354;
        public static final int wp_act_panel_icon_add = 2131165355;
        public static final int wp_act_panel_icon_delete = 2131165356;
        public static final int wp_act_panel_icon_emotion_send = 2131165357;
        public static final int wp_act_panel_icon_emotion_send_select = 2131165358;
        public static final int wp_act_panel_icon_emotion_send_unselected = 2131165359;
        public static final int wp_act_panel_icon_image = 2131165360;
        public static final int wp_act_panel_icon_img_camera = 2131165361;
        public static final int wp_act_panel_icon_voice_normal = 2131165362;
        public static final int wp_act_panel_icon_voice_pressed = 2131165363;
        public static final int wp_act_panel_ll_album_bg = 2131165364;
        public static final int wp_act_panel_web_right_icon = 2131165365;
        public static final int wp_act_play_back = 2131165366;
        public static final int wp_act_play_brightness = 2131165367;
        public static final int wp_act_play_close = 2131165368;
        public static final int wp_act_play_float_window = 2131165369;
        public static final int wp_act_play_fullscreen = 2131165370;
        public static final int wp_act_play_lock = 2131165371;
        public static final int wp_act_play_save_video = 2131165373;
        public static final int wp_act_play_unlock = 2131165375;
        public static final int wp_act_play_volume = 2131165376;
        public static final int wp_act_play_volume_high = 2131165377;
        public static final int wp_act_play_volume_low = 2131165378;
        public static final int wp_act_play_volume_mute = 2131165379;
        public static final int wp_act_pre_view_img_close = 2131165380;
        public static final int wp_act_pre_view_img_left = 2131165381;
        public static final int wp_act_pre_view_img_right = 2131165382;
        public static final int wp_act_selector_edit_focus = 2131165383;
        public static final int wp_act_selector_emotion_btn = 2131165384;
        public static final int wp_act_selector_send_btn = 2131165385;
        public static final int wp_act_shape_edit_cursor = 2131165386;
        public static final int wp_act_shape_edit_selected = 2131165387;
        public static final int wp_act_shape_edit_unselected = 2131165388;
        public static final int wp_act_shape_input_layout = 2131165389;
        public static final int wp_act_webview_save_photo = 2131165390;
        public static final int wp_bg_palyer_status = 2131165391;
        public static final int wp_bg_player_mask = 2131165392;
        public static final int wp_bg_player_progress = 2131165393;
        public static final int wp_bg_player_seekbar = 2131165394;
        public static final int wp_bg_player_seekbar_thumb = 2131165395;
        public static final int wp_color_send_btn = 2131165396;
        public static final int wp_friend_album_arrow = 2131165397;
        public static final int wp_friend_album_close = 2131165398;
        public static final int wp_friend_album_header_bg = 2131165399;
        public static final int wp_friend_album_next = 2131165400;
        public static final int wp_friend_album_next_checked = 2131165401;
        public static final int wp_friend_video_flag = 2131165402;
        public static final int wp_friend_video_flag_bg = 2131165403;
        public static final int wp_friend_video_start_play = 2131165404;
        public static final int wp_image_check_bg = 2131165405;
        public static final int wp_image_frame = 2131165406;
        public static final int wp_image_un_check_bg = 2131165407;

        private drawable() {
        }
    }

    public static final class color {
        /**
         * 日志控制台颜色 - 背景
         */
        public static final int log_console_black = 2131034173;
        /**
         * 日志控制台颜色
         */
        public static final int log_console_gray_light = 2131034177;
        /**
         * 日志控制台颜色
         */
        public static final int log_console_gray = 2131034174;
        /**
         * 日志控制台颜色
         */
        public static final int log_console_gray_dark = 2131034175;
        /**
         * 日志控制台颜色
         */
        public static final int log_console_gray_deep = 2131034176;
        /**
         * 日志控制台颜色
         */
        public static final int log_console_green = 2131034178;
        /**
         * 日志控制台颜色
         */
        public static final int log_console_level_debug = 2131034180;
        /**
         * 日志控制台颜色
         */
        public static final int log_console_level_info = 2131034182;
        /**
         * 日志控制台颜色
         */
        public static final int log_console_level_warn = 2131034183;
        /**
         * 日志控制台颜色
         */
        public static final int log_console_level_error = 2131034181;
        /**
         * 日志控制台颜色
         */
        public static final int log_console_level_all = 2131034179;
        /**
         * 日志控制台颜色 - TabLayout 中选中的颜色
         */
        public static final int log_console_tab_select = 2131034184;
        public static final int wp_act_net_error_tip = 2131034226;
        public static final int wp_act_net_progress_bar = 2131034227;
        public static final int log_console_white = 2131034185;
        public static final int wp_friend_grid_bg = 2131034228;

        public static final int wp_friend_image_folder_select_bg = 2131034229;
        public static final int wp_friend_image_folder_unselect_bg = 2131034230;
        public static final int wp_friend_normal_text = 2131034236;
        public static final int wp_friend_white = 2131034239;
        public static final int wp_friend_popup_bg = 2131034237;
        public static final int wp_friend_video_preview_bg = 2131034238;


        public static final int wp_friend_img_next_select_text = 2131034233;
        public static final int wp_friend_img_next_unselect_text = 2131034234;
        public static final int wp_friend_img_check = 2131034231;
        public static final int wp_friend_img_check_frame = 2131034232;
        public static final int wp_friend_img_un_check = 2131034235;

        private color() {
        }
    }

    public static final class dimen {
        /**
         * 日志控制台 - 高度
         */
        public static final int console_height = 2131099733;
        /**
         * 日志控制台 - 宽度
         */
        public static final int console_width = 2131099738;
        /**
         * 日志控制台 - 左边距
         */
        public static final int console_margin_left = 2131099734;
        /**
         * 日志控制台 - 竖直方向 padding
         */
        public static final int console_padding_v = 2131099736;
        /**
         * 日志控制台 - 水平方向 padding
         */
        public static final int console_padding_h = 2131099735;
        /**
         * 日志控制台 - 圆角半径
         */
        public static final int console_radius = 2131099737;
        public static final int log_console_divider = 2131099772;
        public static final int log_console_divider_v_margin = 2131099773;
        public static final int log_console_height_tab = 2131099774;
        public static final int log_console_height_tab_second = 2131099775;
        public static final int log_console_indicator_height = 2131099776;
        public static final int log_console_module_width = 2131099777;
        public static final int log_console_text_size_btn = 2131099778;
        public static final int log_console_text_size_log = 2131099779;
        public static final int log_console_text_size_tab = 2131099780;

        private dimen() {
        }
    }

    public static final class style {
        public static final int console_text = 2131689845;
        public static final int console_tab = 2131689844;
        public static final int console_button = 2131689838;
        public static final int console_log = 2131689842;
        public static final int console_log2 = 2131689843;
        public static final int console_average = 2131689837;
        public static final int console_divider_v_base = 2131689841;
        public static final int console_divider_v = 2131689840;
        public static final int console_divider_h = 2131689839;

        private style() {
        }
    }

    public static final class string {
        public static final int wp_act_panel_send = 2131624048;
        public static final int wp_act_panel_input_content = 2131624047;
        public static final int wp_act_img_js_success = 2131624041;
        public static final int wp_act_img_js_failed = 2131624040;
        public static final int wp_act_img_select = 2131624042;
        public static final int wp_act_net_error = 2131624043;
        public static final int wp_act_net_error_tip = 2131624046;
        public static final int wp_act_net_error_close = 2131624044;
        public static final int wp_act_net_error_retry = 2131624045;

        public static final int wp_act_tip_blue_connect = 2131624052;
        public static final int wp_act_tip_blue_connect_permission = 2131624053;
        public static final int wp_act_tip_retry_permission = 2131624063;
        public static final int wp_act_tip_read_external_storage = 2131624061;
        public static final int wp_act_tip_write_external_storage = 2131624064;
        public static final int wp_act_tip_read_write_storage = 2131624062;
        public static final int wp_act_tip_open_files = 2131624059;
        public static final int wp_act_tip_mic_permission = 2131624054;
        public static final int wp_act_tip_microphone = 2131624055;
        public static final int wp_act_tip_open_camera = 2131624056;
        public static final int wp_act_tip_open_camera_permission = 2131624058;
        public static final int wp_act_tip_open_camera_and_storage_permission = 2131624057;
        public static final int wp_act_error_cancel = 2131624034;
        public static final int wp_act_tip_open_type_camera = 2131624060;
        public static final int wp_act_error_app_not_implement = 2131624033;
        public static final int wp_act_error_wrong_extension = 2131624039;
        public static final int wp_act_error_no_permission = 2131624037;
        public static final int wp_act_error_function_not_exist = 2131624035;
        public static final int wp_act_error_param = 2131624038;
        public static final int wp_act_error_net = 2131624036;
        public static final int wp_act_security_domain_tip = 2131624049;
        public static final int wp_act_domain_invalid = 2131624032;
        public static final int wp_act_web_first_page = 2131624065;
        public static final int wp_act_web_last_page = 2131624066;
        public static final int wp_friend_img_album_next = 2131624068;
        public static final int wp_friend_img_album_finish = 2131624067;
        public static final int wp_act_tip_android_13_photos = 2131624050;
        public static final int wp_act_tip_android_13_videos = 2131624051;


        /**
         * 控制台名称
         */
        public static final int console_name = 2131623977;
        public static final int console_clear = 2131623975;
        public static final int console_hide = 2131623976;
        public static final int console_tab_debug = 2131623979;
        public static final int console_tab_info = 2131623981;
        public static final int console_tab_warn = 2131623982;
        public static final int console_tab_error = 2131623980;
        public static final int console_tab_all = 2131623978;


        public static final int wp_log_start_success = 2131624069;

        private string() {
        }
    }

    public static final class xml {
        public static final int activity_file_paths = 2131820544;

        private xml() {
        }
    }

    public static final class styleable {
        public static final int[] RelativeContentContainer = {2130903090, 2130903091, 2130903169};
        public static final int RelativeContentContainer_auto_reset_area = 0;
        public static final int RelativeContentContainer_auto_reset_enable = 1;
        public static final int RelativeContentContainer_edit_view = 2;

        public static final int[] Indicator = {2130903315, 2130903382};
        public static final int Indicator_selectedColor = 0;
        public static final int Indicator_unselectedColor = 1;

        public static final int[] FrameContentContainer = {2130903090, 2130903091, 2130903169};
        public static final int FrameContentContainer_auto_reset_area = 0;
        public static final int FrameContentContainer_auto_reset_enable = 1;
        public static final int FrameContentContainer_edit_view = 2;

        public static final int[] LinearContentContainer = {2130903090, 2130903091, 2130903169};
        public static final int LinearContentContainer_auto_reset_area = 0;
        public static final int LinearContentContainer_auto_reset_enable = 1;
        public static final int LinearContentContainer_edit_view = 2;

        public static final int[] PanelSwitchLayout = {2130903081};
        public static final int PanelSwitchLayout_animationSpeed = 0;

        public static final int[] PanelView = {2130903292, 2130903293, 2130903294};
        public static final int PanelView_panel_layout = 0;
        public static final int PanelView_panel_toggle = 1;
        public static final int PanelView_panel_trigger = 2;

        public static final int[] StatusBarView = {2130903329};
        public static final int StatusBarView_status_bar_color = 0;

        private styleable() {
        }
    }
}
