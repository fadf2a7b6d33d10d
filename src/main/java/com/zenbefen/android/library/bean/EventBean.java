package com.zenbefen.android.library.bean;

/**
 * An event of EventUtil: the module sign and action that it is about, and its value.
 */
public class EventBean {
    public String sign;
    public String action;
    public Object object;
}
