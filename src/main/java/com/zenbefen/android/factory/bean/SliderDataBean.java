package com.zenbefen.android.factory.bean;

/**
 * A slide's texts: its title and brief.
 */
public class SliderDataBean {
    private String title;
    private String brief;

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }
}
