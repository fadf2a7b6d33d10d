package com.zenbefen.android.factory.views.comp.slider;

/**
 * Fills the page of item pos when the slider makes it.
 */
public interface LoadImageCallback {
    void loadImage(int pos, SliderImageViewItem slideItem);
}
