/*
 * Copies the display's pixel width and density into the shared Variable fields, which Util.toDip
 * then reads instead of the resources.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.zenbefen.android.factory.variable.Variable;

public class ScreenUtil {

    public static void initScreenProperties(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Variable.WIDTH = dm.widthPixels;
        Variable.DESITY = dm.density;
    }
}
