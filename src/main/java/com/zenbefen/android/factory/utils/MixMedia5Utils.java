/*
 * Loads an ImageData into an ImageView through ImageLoaderUtil. It falls back to a placeholder
 * resource via ThemeUtil when there is no data, no URL, or the hosting Activity is already gone.
 */
package com.zenbefen.android.factory.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;

import java.util.HashMap;

public class MixMedia5Utils {
    /**
     * default_pic 0 means the caller gave none, so ImageLoaderUtil.loading_50 is used. The loader
     * receives a map with the URL, the placeholder, the image's own size as "w,h" and the
     * requested size; width 300 and height 200 become "300,200".
     */
    public static void loadImage(Context mContext, ImageData imagesData, ImageView imageView, int width, int height, int default_pic) {
        if (default_pic == 0) {
            default_pic = ImageLoaderUtil.loading_50;
        }
        if (imagesData != null && !isActivityDestroyed(mContext)) {
            if (TextUtils.isEmpty(imagesData.getUrl())) {
                ThemeUtil.setImageResource(mContext, imageView, default_pic);
            } else {
                HashMap<String, Object> map = new HashMap<>();
                map.put(ImageLoaderUtil.IMAGE_URL, TextUtils.isEmpty(imagesData.getUrl()) ? "" : imagesData.getUrl());
                int pic_w = 0, pic_h = 0;
                // A string built from an int is never empty, so the image's width and height are
                // always copied.
                if (!TextUtils.isEmpty("" + imagesData.getWidth()))
                    pic_w = imagesData.getWidth();
                if (!TextUtils.isEmpty("" + imagesData.getHeight()))
                    pic_h = imagesData.getHeight();
                map.put(ImageLoaderUtil.PLEASE_HOLDER, default_pic);
                map.put(ImageLoaderUtil.ORIGINAL_WIDTH_HEIGHT, pic_w + "," + pic_h);
                map.put(ImageLoaderUtil.WIDTH_HEIGHT, width + "," + height);
                ImageLoaderUtil.loadingImg(mContext, imageView, map, null);
            }
        } else {
            ThemeUtil.setImageResource(mContext, imageView, default_pic);
        }

    }

    //判断Context是否销毁
    @SuppressLint("NewApi")
    private static boolean isActivityDestroyed(Context mContext) {
        // Only an Activity can count as destroyed; any other Context returns false.
        // Activity.isDestroyed needs API 17 (JELLY_BEAN_MR1), so older versions use isFinishing in
        // its place.
        boolean isFinishing = false;

        if (mContext instanceof Activity) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                isFinishing = ((Activity) mContext).isFinishing();
            } else {
                isFinishing = ((Activity) mContext).isDestroyed();
            }
        }

        return isFinishing;
    }
}
