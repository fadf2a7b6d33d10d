package com.zenbefen.android.library.rongim;

public final class R {
    public static final class style {
        public static final int AppBaseTheme = 2131558459;
        public static final int AppTheme = 2131558460;
        public static final int Bubble_TextAppearance_Dark = 2131558653;
        public static final int Bubble_TextAppearance_Light = 2131558654;
        public static final int ClusterIcon_TextAppearance = 2131558660;
    }
    public static final class string {
        public static final int app_name = 2131296302;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131492893;
        public static final int activity_vertical_margin = 2131492969;
    }
}
