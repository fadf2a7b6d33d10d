/*
 * Holds one column or on-demand item as a Serializable bean of String fields with getters and
 * setters. Two derived views sit on top of the fields: getIndexpicBean wraps the cover URL in an
 * ImageData, and getShareMap gathers the fields that sharing hands on. Nothing here checks any
 * value, so both views can carry nulls through.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A column or an on-demand item.
 */
public class VodBean implements Serializable {
    private String id;
    private String name;
    private String title;
    private String brief;
    private String icon;
    /**
     * Unlike FavorBean and SlideImageDataBean, the cover here is a bare URL string;
     * getIndexpicBean wraps it in an ImageData.
     */
    private String indexpic;
    /**
     * These flags are text, so compare them as strings.
     */
    private String is_audio;
    private String is_subscrible;
    private String mmid;
    private String content_update_time;
    private String publish_time;
    private String logo;
    private String video;
    /**
     * The click count as text; parse it before doing any arithmetic.
     */
    private String click_num;
    /**
     * The link shared through getShareMap under the key "content_url".
     */
    private String content_url;
    private String content_id;
    /**
     * content_id and content_fromid are separate fields; neither is derived from the other or from
     * id.
     */
    private String content_fromid;
    private String column_id;
    private String column_name;
    private String module_id;
    private String bundle_id;
    private String site_id;
    private String keywords;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(String indexpic) {
        this.indexpic = indexpic;
    }

    public String getIs_audio() {
        return is_audio;
    }

    public void setIs_audio(String is_audio) {
        this.is_audio = is_audio;
    }

    public String getIs_subscrible() {
        return is_subscrible;
    }

    public void setIs_subscrible(String is_subscrible) {
        this.is_subscrible = is_subscrible;
    }

    public String getMmid() {
        return mmid;
    }

    public void setMmid(String mmid) {
        this.mmid = mmid;
    }

    public String getContent_update_time() {
        return content_update_time;
    }

    public void setContent_update_time(String content_update_time) {
        this.content_update_time = content_update_time;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getClick_num() {
        return click_num;
    }

    public void setClick_num(String click_num) {
        this.click_num = click_num;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getContent_fromid() {
        return content_fromid;
    }

    public void setContent_fromid(String content_fromid) {
        this.content_fromid = content_fromid;
    }

    public String getColumn_id() {
        return column_id;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getBundle_id() {
        return bundle_id;
    }

    public void setBundle_id(String bundle_id) {
        this.bundle_id = bundle_id;
    }

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /**
     * The cover as an image bean.
     */
    public ImageData getIndexpicBean() {
        // Only the URL is filled in, so width and height stay 0; image code that scales by size
        // gets no dimensions from it. A null indexpic gives an ImageData with a null URL.
        ImageData image = new ImageData();
        image.setUrl(indexpic);
        return image;
    }

    /**
     * What sharing the item hands on: title, brief, link and picture.
     */
    public Map<String, String> getShareMap() {
        // A fresh HashMap on each call, so callers can change it without touching the bean.
        Map<String, String> map = new HashMap<>();
        map.put("title", title);
        // The brief is shared under the key "content", not "brief".
        map.put("content", brief);
        map.put("content_url", content_url);
        // The cover URL goes under "pic". A HashMap accepts null values, so unset fields are still
        // present as keys with null values.
        map.put("pic", indexpic);
        return map;
    }
}
