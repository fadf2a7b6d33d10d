package com.zenbefen.android.factory.bean;

/**
 * A searched keyword kept in the database, with when it was searched (milliseconds).
 */
public class MixMediaSearchHistoryBean {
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
