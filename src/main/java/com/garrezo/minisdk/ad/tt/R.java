package com.garrezo.minisdk.ad.tt;

/**
 * TT 广告使用的资源 id
 */
public final class R {

    private R() {}

    public static final class layout {
        public static final int hk_activity_reward_video_ad_play = 0x7f070002;
        public static final int hk_video_finish_popup = 0x7f070003;

        private layout() {}
    }

    /**
     * drawable 文件类
     */
    public static final class drawable {
        public static final int hk_ad_download = 0x7f040006;
        public static final int hk_ad_download_large = 0x7f040007;
        public static final int hk_duration_background = 0x7f040008;
        public static final int hk_ic_close = 0x7f040009;
        public static final int hk_ic_close_dark = 0x7f04000a;
        public static final int hk_ic_download = 0x7f04000b;
        public static final int hk_ic_mute_off = 0x7f04000c;
        public static final int hk_ic_mute_on = 0x7f04000d;
        public static final int hk_mute_toggle = 0x7f04000e;

        private drawable() {}
    }

    /**
     * id 文件类
     */
    public static final class id {
        public static final int hk_ad_bar = 0x7f050012;
        public static final int hk_ad_download = 0x7f050013;
        public static final int hk_ad_download_large = 0x7f050014;
        public static final int hk_ad_guide = 0x7f050015;
        public static final int hk_ad_icon = 0x7f050016;
        public static final int hk_ad_icon_large = 0x7f050017;
        public static final int hk_ad_intro = 0x7f050018;
        public static final int hk_ad_intro_large = 0x7f050019;
        public static final int hk_ad_title = 0x7f05001a;
        public static final int hk_ad_title_large = 0x7f05001b;
        public static final int hk_close = 0x7f05001c;
        public static final int hk_duration = 0x7f05001d;
        public static final int hk_mute_toggle = 0x7f05001e;
        public static final int hk_surface = 0x7f05001f;
        public static final int hk_video_finish_popup = 0x7f050020;

        private id() {}
    }
}
