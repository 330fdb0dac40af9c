package com.wellevia.album;

public final class R {

	private R() {
	}

	public static final class id {
		private id() {
		}

		public static final int _album_cropView = 0x7f08000c;
		public static final int _album_folder_content = 0x7f08000d;
		public static final int _album_folder_layout = 0x7f08000e;
		public static final int _album_folder_list_view = 0x7f08000f;
		public static final int _album_iv_arrow = 0x7f080010;
		public static final int _album_iv_back = 0x7f080011;
		public static final int _album_iv_close = 0x7f080012;
		public static final int _album_iv_crop = 0x7f080013;
		public static final int _album_iv_folder_checked = 0x7f080014;
		public static final int _album_iv_folder_img = 0x7f080015;
		public static final int _album_iv_recordBtn = 0x7f080016;
		public static final int _album_iv_save = 0x7f080017;
		public static final int _album_iv_switch = 0x7f080018;
		public static final int _album_landscape_folder_list_view = 0x7f080019;
		public static final int _album_ly_checked = 0x7f08001a;
		public static final int _album_name_layout = 0x7f08001b;
		public static final int _album_photoView = 0x7f08001c;
		public static final int _album_ratio_layout = 0x7f08001d;
		public static final int _album_ratio_list = 0x7f08001e;
		public static final int _album_select_layout = 0x7f08001f;
		public static final int _album_shade = 0x7f080020;
		public static final int _album_takePhoto = 0x7f080021;
		public static final int _album_title_layout = 0x7f080022;
		public static final int _album_tv_cancel = 0x7f080023;
		public static final int _album_tv_checked = 0x7f080024;
		public static final int _album_tv_finish = 0x7f080025;
		public static final int _album_tv_folder_image_count = 0x7f080026;
		public static final int _album_tv_folder_name = 0x7f080027;
		public static final int _album_tv_hint = 0x7f080028;
		public static final int _album_tv_image_indicator = 0x7f080029;
		public static final int _album_tv_index = 0x7f08002a;
		public static final int _album_tv_next = 0x7f08002b;
		public static final int _album_tv_title = 0x7f08002c;
		public static final int _album_tv_video_duration = 0x7f08002d;
		public static final int _album_videoView = 0x7f08002e;
		public static final int _album_view_pager = 0x7f08002f;
		public static final int bottom_layout = 0x7f08006f;
		public static final int image_grid_view = 0x7f08009e;
		public static final int image_view_crop = 0x7f08009f;
		public static final int iv_img = 0x7f0800a5;
		public static final int lyBottom = 0x7f0800eb;
		public static final int ly_head = 0x7f0800ec;
		public static final int parent = 0x7f0800fa;
		public static final int tv_crop_size = 0x7f080136;
		public static final int view_overlay = 0x7f08013c;
		public static final int wellevia_album_btn_next = 0x7f08019e;
		public static final int wellevia_album_btn_ok = 0x7f08019f;
		public static final int wellevia_album_coverList = 0x7f0801a0;
		public static final int wellevia_album_cover_layout = 0x7f0801a1;
		public static final int wellevia_album_head = 0x7f0801a2;
		public static final int wellevia_album_img_cover = 0x7f0801a3;
		public static final int wellevia_album_iv_rotate = 0x7f0801a4;
		public static final int wellevia_album_joiner_iv_stop = 0x7f0801a5;
		public static final int wellevia_album_joiner_pb_loading = 0x7f0801a6;
		public static final int wellevia_album_joiner_tv_msg = 0x7f0801a7;
		public static final int wellevia_album_layout_player = 0x7f0801a8;
		public static final int wellevia_album_loading_layout = 0x7f0801a9;
		public static final int wellevia_album_mUGCKitVideoCut = 0x7f0801aa;
		public static final int wellevia_album_page_title = 0x7f0801ab;
		public static final int wellevia_album_page_title_layout = 0x7f0801ac;
		public static final int wellevia_album_page_title_left_group = 0x7f0801ad;
		public static final int wellevia_album_page_title_left_icon = 0x7f0801ae;
		public static final int wellevia_album_page_title_left_text = 0x7f0801af;
		public static final int wellevia_album_page_title_right_group = 0x7f0801b0;
		public static final int wellevia_album_page_title_right_icon = 0x7f0801b1;
		public static final int wellevia_album_page_title_right_text = 0x7f0801b2;
		public static final int wellevia_album_range_slider = 0x7f0801b3;
		public static final int wellevia_album_recycler_view = 0x7f0801b4;
		public static final int wellevia_album_seekbar = 0x7f0801b5;
		public static final int wellevia_album_titleBar_layout = 0x7f0801b6;
		public static final int wellevia_album_tvBack = 0x7f0801b7;
		public static final int wellevia_album_tvSave = 0x7f0801b8;
		public static final int wellevia_album_tv_choose_duration = 0x7f0801b9;
		public static final int wellevia_album_tv_msg = 0x7f0801ba;
		public static final int wellevia_album_tv_title = 0x7f0801bb;
		public static final int wellevia_album_video_cut_layout = 0x7f0801bc;
		public static final int wellevia_album_video_edit_view = 0x7f0801bd;
		public static final int wellevia_album_video_play_layout = 0x7f0801be;
	}

	public static final class drawable {
		private drawable() {
		}

		public static final int wellevia_album_ic_arrow = 0x7f0700e0;
		public static final int wellevia_album_ic_back = 0x7f0700e1;
		public static final int wellevia_album_ic_camera_switch = 0x7f0700e2;
		public static final int wellevia_album_ic_crop = 0x7f0700e3;
		public static final int wellevia_album_ic_ensure = 0x7f0700e4;
		public static final int wellevia_album_ic_take_back = 0x7f0700e5;
		public static final int wellevia_album_ic_take_camera = 0x7f0700e6;
		public static final int wellevia_album_shape_finish = 0x7f0700e7;
		public static final int wellevia_album_shape_image_selected_bg = 0x7f0700e8;
		public static final int wellevia_album_shape_preview_checked = 0x7f0700e9;
		public static final int wellevia_album_shape_seek_thumb = 0x7f0700ea;
		public static final int wellevia_album_shape_video_selected_bg = 0x7f0700eb;
		public static final int wellevia_album_tv_next_bg = 0x7f0700ec;
		public static final int wellevia_album_ugckit_ic_progress_left = 0x7f0700ed;
		public static final int wellevia_album_ugckit_ic_progress_line = 0x7f0700ee;
		public static final int wellevia_album_ugckit_ic_progress_right = 0x7f0700ef;
		public static final int wellevia_album_ugckit_icon_rotate_video_view = 0x7f0700f0;
		public static final int wellevia_album_ugckit_jointer_btn_cancel = 0x7f0700f1;
		public static final int wellevia_album_video_select = 0x7f0700f2;
	}


	public static final class layout {
		private layout() {
		}
        public static final int wellevia_album_activity_image_browser_layout = 0x7f0b0050;
        public static final int wellevia_album_activity_image_crop_layout = 0x7f0b0051;
        public static final int wellevia_album_activity_image_preview_layout = 0x7f0b0052;
        public static final int wellevia_album_activity_image_selector_layout = 0x7f0b0053;
        public static final int wellevia_album_activity_media_take = 0x7f0b0054;
        public static final int wellevia_album_activity_video_cover = 0x7f0b0055;
        public static final int wellevia_album_activity_video_edit = 0x7f0b0056;
        public static final int wellevia_album_folder_item = 0x7f0b0057;
        public static final int wellevia_album_image_preview_item = 0x7f0b0058;
        public static final int wellevia_album_image_selector_item = 0x7f0b0059;
        public static final int wellevia_album_item_cover = 0x7f0b005a;
        public static final int wellevia_album_landscape_folder_item = 0x7f0b005b;
        public static final int wellevia_album_ucrop_view = 0x7f0b005c;
        public static final int wellevia_album_ugckit_dialog_ugc_tip = 0x7f0b005d;
        public static final int wellevia_album_ugckit_item_edit_view = 0x7f0b005e;
        public static final int wellevia_album_ugckit_layout_joiner_progress = 0x7f0b005f;
        public static final int wellevia_album_ugckit_title_bar_layout = 0x7f0b0060;
        public static final int wellevia_album_ugckit_video_cut_kit = 0x7f0b0061;
        public static final int wellevia_album_ugckit_video_cut_layout = 0x7f0b0062;
        public static final int wellevia_album_ugckit_video_play_layout = 0x7f0b0063;
	}

	public static final class string {
		private string() {
		}
        public static final int ugckit_does_not_support_android_version_below_4_3 = 0x7f0e0059;
        public static final int ugckit_video_cutter_activity_load_video_success_already_picked = 0x7f0e005a;
        public static final int ugckit_video_cutter_activity_oncreate_an_unknown_error_occurred_the_path_cannot_be_empty = 0x7f0e005b;
        public static final int ugckit_video_cutter_activity_video_main_handler_edit_failed = 0x7f0e005c;
        public static final int ugckit_video_cutting = 0x7f0e005d;
        public static final int ugckit_video_editer_activity_cancel_video_generation = 0x7f0e005e;
	}

	public static final class style {
		private style() {
		}
        public static final int ALBUM_ACTIVITY_THEME = 0x7f0f0000;
        public static final int ALBUM_UGCKitConfirmDialogStyle = 0x7f0f0001;
        public static final int ALBUM_UGCKitDialogFragmentStyle = 0x7f0f0002;
        public static final int ALBUM_UGCKitNormalDialog = 0x7f0f0003;
	}

	public static final class color {
		private color() {
		}

        public static final int _album_c_23333b = 0x7f050000;
        public static final int _album_c_806120 = 0x7f050001;
        public static final int _album_c_98a2a8 = 0x7f050002;
        public static final int _album_c_99e8cf94 = 0x7f050003;
        public static final int _album_c_bec8ce = 0x7f050004;
        public static final int _album_c_dce5eb = 0x7f050005;
        public static final int _album_c_e8cf94 = 0x7f050006;
        public static final int ugckit_black = 0x7f05006f;
        public static final int ugckit_color_accent = 0x7f050070;
        public static final int ugckit_white = 0x7f050071;
        public static final int wellevia_album_tv_next_color = 0x7f050080;
	}
}
