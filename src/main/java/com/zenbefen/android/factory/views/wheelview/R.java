package com.zenbefen.android.factory.views.wheelview;

public final class R {
    public static final class color {
        public static final int province_line_border = 2131427768;
    }
    public static final class drawable {
        public static final int timepicker_line = 2130839514;
        public static final int wheel_bg = 2130840094;
        public static final int wheel_coins_bg = 2130840096;
        public static final int wheel_val = 2130840097;
        public static final int wheel_val2 = 2130840098;
    }
    public static final class string {
        public static final int app_name = 2131296302;
    }
}
