package com.zenbefen.android.factory.views.comp.slider;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.List;
import java.util.Map;

/**
 * A slider of pictures as the pages use it: sized and configured by setAttr, given its page
 * titles, the items behind the pages and the number of pages, then shown; it pages by itself
 * between setPageStart and setPageStop.
 */
public abstract class SliderImageViewBase extends FrameLayout {

    public SliderImageViewBase(Context context) {
        super(context);
    }

    public abstract void setAttr(Context context, Map<String, String> module_data, int width, int height);

    /**
     * The item shown first.
     */
    public abstract void setPageIndicator(int page);

    public abstract void setTitles(List<String> titles);

    public abstract void setHeadItems(List<?> items);

    /**
     * count pages, each filled by callback when it is made.
     */
    public abstract void setImages(int count, LoadImageCallback callback);

    public abstract void show(Context context);

    public abstract void setPageStart(Context context);

    public abstract void setPageStop();
}
