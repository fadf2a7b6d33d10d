/*
 * Holds one community board as plain String fields with getters and setters. The counts and the
 * outlink flag stay text, and no field is checked or converted.
 */
package com.zenbefen.android.factory.bean;

/**
 * A board of the community ("bbs_forum_index"): its logo, follower and post counts, and the
 * outlink it opens when is_open_outlink is "1".
 */
public class CommunityBBSBean {
    private String id;
    private String title;
    private String brief;
    private String picUrl;
    /**
     * Both counts are strings, so parse them before comparing: as text, "10" sorts before "9".
     */
    private String cares_num;
    private String all_post_num;
    /**
     * Held as text; the class comment gives "1" as the value that opens outLink, so compare it as
     * a string, not as a boolean.
     */
    private String is_open_outlink;
    /**
     * Read only for the outlink case; it may be empty when the flag is not "1".
     */
    private String outLink;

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

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getCares_num() {
        return cares_num;
    }

    public void setCares_num(String cares_num) {
        this.cares_num = cares_num;
    }

    public String getAll_post_num() {
        return all_post_num;
    }

    public void setAll_post_num(String all_post_num) {
        this.all_post_num = all_post_num;
    }

    public String getIs_open_outlink() {
        return is_open_outlink;
    }

    public void setIs_open_outlink(String is_open_outlink) {
        this.is_open_outlink = is_open_outlink;
    }

    public String getOutLink() {
        return outLink;
    }

    public void setOutLink(String outLink) {
        this.outLink = outLink;
    }
}
