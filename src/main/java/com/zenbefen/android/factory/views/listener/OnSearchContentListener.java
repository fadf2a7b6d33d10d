package com.zenbefen.android.factory.views.listener;

/**
 * Told by the search results when the user goes back to edit the search.
 */
public interface OnSearchContentListener {
    void setOnSearchContentListener();
}
