package com.zenbefen.android.factory.bean;

/**
 * A cached detail answer: the raw JSON of url and when it was saved (milliseconds).
 */
public class DBDetailBean {
    private int id;
    private String url;
    private String data;
    private String save_time;

    public String getData() {
        return data;
    }
}
