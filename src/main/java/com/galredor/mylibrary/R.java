package com.galredor.mylibrary;

public final class R {
    public static final class anim {
        public static final int in_from_left = 0x7f040002;
        public static final int in_from_right = 0x7f040003;
        public static final int out_to_left = 0x7f040004;
        public static final int out_to_right = 0x7f040005;
        public static final int scale_acfans = 0x7f040006;
        public static final int translate = 0x7f040008;
        public static final int translate_01 = 0x7f040009;
        public static final int translate_01_back = 0x7f04000a;
        public static final int translate_acfans = 0x7f04000b;
        public static final int translate_back = 0x7f04000c;
        public static final int translate_banner = 0x7f04000d;
        public static final int translate_banner_back = 0x7f04000e;
    }
    public static final class array {
        public static final int days_array = 0x7f0b0000;
        public static final int latest_update = 0x7f0b0006;
        public static final int loading = 0x7f0b0005;
        public static final int month_array = 0x7f0b0001;
        public static final int now_loading = 0x7f0b0004;
        public static final int pull_refresh = 0x7f0b0002;
        public static final int release_refresh = 0x7f0b0003;
    }
    public static final class color {
        public static final int black = 0x7f08001c;
        public static final int blue = 0x7f080020;
        public static final int green = 0x7f08001d;
        public static final int grey = 0x7f080021;
        public static final int lite_blue = 0x7f08001f;
        public static final int orange = 0x7f08001e;
        public static final int white = 0x7f08001b;
    }
    public static final class dimen {
        public static final int content_inner_txt_size = 0x7f050013;
        public static final int indicator_padding = 0x7f050015;
        public static final int title_inner_txt_size = 0x7f050012;
        public static final int title_inner_txt_size_01 = 0x7f050014;
        public static final int title_list_padding = 0x7f050011;
        public static final int title_padding = 0x7f050010;
        public static final int title_size = 0x7f05000f;
    }
    public static final class drawable {
        public static final int ic_launcher = 0x7f020032;
        public static final int left_arrow = 0x7f020042;
        public static final int normal_background = 0x7f020071;
        public static final int refresh_arrow_down = 0x7f020076;
        public static final int right_arrow = 0x7f02007a;
        public static final int selected_background = 0x7f02008d;
        public static final int today_background = 0x7f0200ac;
    }
    public static final class id {
        public static final int calendar_days_grid = 0x7f0d002b;
        public static final int calendar_grid = 0x7f0d002d;
        public static final int calendar_header = 0x7f0d0027;
        public static final int calendar_switcher = 0x7f0d002c;
        public static final int current_month = 0x7f0d0029;
        public static final int date = 0x7f0d002e;
        public static final int next_month = 0x7f0d002a;
        public static final int previous_month = 0x7f0d0028;
        public static final int refresh_arrow = 0x7f0d008c;
        public static final int refresh_des = 0x7f0d0088;
        public static final int refresh_progress = 0x7f0d008b;
        public static final int refresh_text = 0x7f0d0089;
        public static final int refresh_time = 0x7f0d008a;
        public static final int title_txt = 0x7f0d002f;
    }
    public static final class layout {
        public static final int calendar = 0x7f030005;
        public static final int calendar_item = 0x7f030006;
        public static final int day_item = 0x7f030007;
        public static final int fragment_calendar = 0x7f030008;
        public static final int scrollview_header = 0x7f03001e;
    }
    public static final class string {
        public static final int app_name = 0x7f060000;
        public static final int current_month_placeholder = 0x7f06001f;
        public static final int title_calendar = 0x7f060020;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f070007;
        public static final int AppTheme = 0x7f070008;
    }
}
