package com.zenbefen.android.factory.views.comp;

import android.content.Context;

import com.zenbefen.android.factory.comp.CompSliderStyle9View;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewBase;

import java.util.Map;

public class CompUtil {

    /**
     * The slider of the module's configured style (attrs/CompSlider/style); null for a style that
     * this program does not hold (it holds style 9).
     */
    public static SliderImageViewBase getSliderImage(Context context, Map<String, String> module_data) {
        if ("9".equals(ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/style", ""))) {
            return CompSliderStyle9View.getInstance(context);
        }
        return null;
    }
}
