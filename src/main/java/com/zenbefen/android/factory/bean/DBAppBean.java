package com.zenbefen.android.factory.bean;

/**
 * A cached answer of a module's own data: the raw JSON of url and when it was saved
 * (milliseconds); Util.save writes it.
 */
public class DBAppBean {
    private int id;
    private String url;
    private String data;
    private String save_time;
}
