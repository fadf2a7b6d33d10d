/*
 * Thin static helpers that read a string resource through the given context and pass a view's
 * visibility change on to Util.
 */
package com.zenbefen.android.util;

import android.content.Context;
import android.view.View;

import com.zenbefen.android.factory.util.Util;

public class ResourceUtils {

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static void setVisibility(View view, int visibility) {
        Util.setVisibility(view, visibility);
    }
}
