package com.zenbefen.android.factory.bean;

/**
 * A cached list answer: the raw JSON of url and when it was saved (milliseconds).
 */
public class DBListBean {
    private int id;
    private String url;
    private String data;
    private String save_time;

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getData() {
        return data;
    }

    public String getSave_time() {
        return save_time;
    }
}
