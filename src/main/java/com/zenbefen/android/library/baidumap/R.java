package com.zenbefen.android.library.baidumap;

public final class R {
    public static final class style {
        public static final int AppBaseTheme = 2131558459;
        public static final int AppTheme = 2131558460;
        public static final int Bubble_TextAppearance_Dark = 2131558653;
        public static final int Bubble_TextAppearance_Light = 2131558654;
        public static final int ClusterIcon_TextAppearance = 2131558660;
    }
    public static final class string {
        public static final int action_settings = 2131297791;
        public static final int app_name = 2131296302;
        public static final int hello_world = 2131297985;
        public static final int route_search_empty = 2131298206;
        public static final int wrong_location_lat = 2131298352;
    }
    public static final class layout {
        public static final int activity_main = 2130968616;
        public static final int text_bubble = 2130969360;
    }
    public static final class id {
        public static final int bmapView = 2131755371;
        public static final int button1 = 2131755372;
        public static final int text = 2131755073;
    }
    public static final class drawable {
        public static final int go_to_road_condition = 2130838348;
        public static final int ic_launcher = 2130838383;
        public static final int metro_line_button_location = 2130838544;
        public static final int metro_line_button_location_pressed_2x = 2130838545;
        public static final int metro_line_button_location_selecter = 2130838546;
        public static final int my_location_gps_locked = 2130838736;
        public static final int my_location_gps_locked_nor = 2130838737;
        public static final int my_location_gps_locked_press = 2130838738;
        public static final int switch_list_2x = 2130839457;
        public static final int switch_list_active_2x = 2130839458;
        public static final int switch_list_selector = 2130839459;
        public static final int switch_map_2x = 2130839460;
        public static final int switch_map_active_2x = 2130839461;
        public static final int switch_map_selector = 2130839462;
        public static final int transfer_endsation_bg = 2130839523;
        public static final int transfer_startsation_bg = 2130839524;
        public static final int zoomin_idle_tool = 2130840208;
        public static final int zoomin_idle_tool_dis = 2130840209;
        public static final int zoomin_idle_tool_hl = 2130840210;
        public static final int zoomin_selector = 2130840211;
        public static final int zoomout_idle_tool = 2130840212;
        public static final int zoomout_idle_tool_dis = 2130840213;
        public static final int zoomout_idle_tool_hl = 2130840214;
        public static final int zoomout_selector = 2130840215;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131492893;
        public static final int activity_vertical_margin = 2131492969;
    }
}
