package com.zenbefen.android.factory.views.floatwindow.util;

public class FloatViewUtil {
    /** Whether the quick-entry float may show (attrs/canShowQuickEntry). */
    public static boolean OPENSHOWQUICKENTRY;
}
