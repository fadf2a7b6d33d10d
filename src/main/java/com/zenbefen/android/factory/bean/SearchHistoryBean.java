package com.zenbefen.android.factory.bean;

/**
 * A saved search word and when it was last searched (milliseconds).
 */
public class SearchHistoryBean {
    private int id;
    private String keyword;
    private String savetime;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSavetime(String savetime) {
        this.savetime = savetime;
    }
}
