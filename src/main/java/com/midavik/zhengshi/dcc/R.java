package com.midavik.zhengshi.dcc;

public final class R {

    public static final class color {
        public static final int black = 2130771968;
        public static final int purple_200 = 2130771969;
        public static final int purple_500 = 2130771970;
        public static final int purple_700 = 2130771971;
        public static final int teal_200 = 2130771972;
        public static final int teal_700 = 2130771973;
        public static final int white = 2130771974;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837505;
        public static final int ic_launcher_background = 2130837506;
        public static final int ic_launcher_foreground = 2130837507;
        public static final int landscape = 2130837508;
        public static final int layabox = 2130837509;
        public static final int qk_game_load01 = 2130837510;
        public static final int qk_game_load02 = 2130837511;
        public static final int qk_game_load03 = 2130837512;
        public static final int qk_game_load04 = 2130837513;
        public static final int qk_game_load05 = 2130837514;
        public static final int qk_game_load06 = 2130837515;
        public static final int qk_game_load07 = 2130837516;
        public static final int qk_game_load08 = 2130837517;
        public static final int qk_game_loadbg = 2130837518;
        public static final int qk_game_loading = 2130837519;
    }

    public static final class id {
        public static final int btn_finish = 2130903040;
        public static final int btn_login = 2130903041;
        public static final int btn_logout = 2130903042;
        public static final int btn_opengame = 2130903043;
        public static final int btn_pay = 2130903044;
        public static final int btn_uploadUserInfo = 2130903045;
        public static final int layout = 2130903046;
        public static final int logoView = 2130903047;
        public static final int qk_img_loading = 2130903048;
        public static final int tipsView = 2130903049;
        public static final int tool_bar = 2130903050;
        public static final int tv_userInfo = 2130903051;
    }

    public static final class layout {
        public static final int activity_main = 2130968576;
        public static final int hostdemo_main = 2130968577;
        public static final int qk_game_view_loading = 2130968578;
        public static final int splash_dialog = 2130968579;
    }

    public static final class mipmap {
        public static final int background = 2131034112;
        public static final int ic_launcher = 2131034113;
        public static final int ic_launcher_round = 2131034114;
        public static final int wanxin_icon = 2131034115;
    }

    public static final class string {
        public static final int action_settings = 2131099648;
        public static final int alert_dialog_title = 2131099649;
        public static final int app_name = 2131099650;
        public static final int on_back_pressed = 2131099651;
    }

    public static final class style {
        public static final int Splash = 2131165184;
        public static final int qk_game_style_loading = 2131165185;
    }

    public static final class xml {
        public static final int filepaths = 2131230720;
        public static final int wd_network_security_config = 2131230721;
    }
}
