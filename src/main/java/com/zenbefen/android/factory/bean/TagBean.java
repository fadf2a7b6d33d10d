package com.zenbefen.android.factory.bean;

/**
 * A tab of the community: a top-level board whose id lists its boards.
 */
public class TagBean {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
