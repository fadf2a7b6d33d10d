package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;

import java.io.IOException;

public class ThemeUtil {

    public static void setImageResource(Context context, ImageView iv, int resId) {
        if (iv != null) {
            iv.setImageResource(resId);
        }
    }

    /**
     * Shows the GIF in res/raw and plays it; where Android cannot play it, its first frame.
     */
    public static void setGifResource(Context context, ImageView iv, int rawResId) {
        if (iv == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Drawable gif = ImageDecoder.decodeDrawable(ImageDecoder.createSource(context.getResources(), rawResId));
                iv.setImageDrawable(gif);
                if (gif instanceof Animatable) {
                    ((Animatable) gif).start();
                }
                return;
            } catch (IOException e) {
                // shown below as a still picture
            }
        }
        iv.setImageResource(rawResId);
    }

    /**
     * Puts the drawable at the right of the text.
     */
    public static void setDrawableRight(Context context, TextView view, int resId) {
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    /**
     * A solid background of color with corners of radius pixels.
     */
    public static void setSolideBg(View view, int color, int radius) {
        view.setBackground(ViewBackGroundUtil.myCustomShape(radius, color, 0, color));
    }

    /**
     * A 1dp outline of color with corners of radius pixels, and no fill.
     */
    public static void setStrokeBg(View view, int color, int radius) {
        view.setBackground(ViewBackGroundUtil.myCustomShape(radius, Color.TRANSPARENT, Util.toDip(1), color));
    }
}
