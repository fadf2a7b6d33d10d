/*
 * Holds one favourite as the content server returns it, with String fields plus an ImageData
 * picture, all through getters and setters. No field is checked, so absent values stay null.
 */
package com.zenbefen.android.factory.bean;

/**
 * A favourite kept on the content server: the item (content id, module and its page's link),
 * its title and picture.
 */
public class FavorBean {
    private String content_id;
    /**
     * mod_uniqueid and app_uniqueid are separate identifiers, each kept exactly as received.
     */
    private String mod_uniqueid;
    private String app_uniqueid;
    private String title;
    /**
     * Unlike VodBean's indexpic, the picture here is an ImageData object with a URL and a pixel
     * size, not a bare URL string.
     */
    private ImageData indexpic;
    private String module_id;
    /**
     * The link that opens the item's page again; it may be null when the server sends none.
     */
    private String outlink;

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getMod_uniqueid() {
        return mod_uniqueid;
    }

    public void setMod_uniqueid(String mod_uniqueid) {
        this.mod_uniqueid = mod_uniqueid;
    }

    public String getApp_uniqueid() {
        return app_uniqueid;
    }

    public void setApp_uniqueid(String app_uniqueid) {
        this.app_uniqueid = app_uniqueid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ImageData getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(ImageData indexpic) {
        this.indexpic = indexpic;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }
}
