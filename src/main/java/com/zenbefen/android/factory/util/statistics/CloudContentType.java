package com.zenbefen.android.factory.util.statistics;

/**
 * The kind of content a statistics event is about.
 */
public enum CloudContentType {
    content, live
}
