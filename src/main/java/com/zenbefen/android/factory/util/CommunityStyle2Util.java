package com.zenbefen.android.factory.util;

import android.content.Context;
import android.widget.ImageView;

import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

/**
 * Helpers of the community module's pages.
 */
public class CommunityStyle2Util {

    /**
     * Shows the placeholder, then the image at url scaled to about width x height pixels.
     */
    public static void loadImage(Context context, String url, ImageView iv, int width, int height, int placeholderResId) {
        ImageLoaderUtil.loadingImg(context, url, iv, placeholderResId, width, height);
    }
}
