package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

public class ThemeUtil {

    public static void setImageResource(Context context, ImageView iv, int resId) {
        if (iv != null) {
            iv.setImageResource(resId);
        }
    }

    /**
     * A solid background of color with corners of radiusPx.
     */
    public static void setSolideBg(View view, int color, int radiusPx) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(radiusPx);
        view.setBackground(background);
    }
}
