package com.zenbefen.android.factory.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Backgrounds drawn in code.
 */
public class ViewBackGroundUtil {

    /**
     * A rectangle with corners of radius pixels, filled with fillColor, with a stroke of
     * strokeWidth pixels in strokeColor.
     */
    public static Drawable myCustomShape(int radius, int fillColor, int strokeWidth, int strokeColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(radius);
        shape.setColor(fillColor);
        shape.setStroke(strokeWidth, strokeColor);
        return shape;
    }
}
