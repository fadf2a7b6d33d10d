package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.widget.ImageView;

public class ThemeUtil {

    public static void setImageResource(Context context, ImageView iv, int resId) {
        if (iv != null) {
            iv.setImageResource(resId);
        }
    }
}
