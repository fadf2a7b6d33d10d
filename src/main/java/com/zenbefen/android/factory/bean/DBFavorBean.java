package com.zenbefen.android.factory.bean;

import java.util.Map;

/**
 * A favourite kept on the device: the item's content id and module, title, picture and the link
 * that opens it again.
 */
public class DBFavorBean {
    private int id;
    private String content_id;
    private String module_id;
    private String title;
    private String pic1;
    private String outlink;

    public DBFavorBean() {
    }

    public DBFavorBean(Map<String, String> item) {
        content_id = item.get("id");
        module_id = item.get("module_id");
        title = item.get("title");
        pic1 = item.get("pic1");
        outlink = item.get("outlink");
    }
}
