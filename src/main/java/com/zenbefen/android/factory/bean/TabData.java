package com.zenbefen.android.factory.bean;

/**
 * A tab's title with the object it stands for.
 */
public class TabData {
    private String title;
    private Object tag;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
