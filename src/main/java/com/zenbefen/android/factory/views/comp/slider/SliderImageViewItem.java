package com.zenbefen.android.factory.views.comp.slider;

import android.widget.ImageView;

/**
 * A page of the slider: its picture.
 */
public class SliderImageViewItem {
    private final ImageView imageView;

    public SliderImageViewItem(ImageView imageView) {
        this.imageView = imageView;
    }

    public ImageView getImageView() {
        return imageView;
    }
}
