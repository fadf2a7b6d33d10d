/*
 * Holds one slide of the column list with getters and setters for all eight fields. The slide
 * carries both name and title, and its picture is an ImageData object. Nothing here decides
 * whether module_id or outlink is used, or checks any value.
 */
package com.zenbefen.android.factory.bean;

/**
 * A slide of the column list: the column it opens (or its outlink), its name, update time and
 * picture.
 */
public class SlideImageDataBean {
    private String id;
    /**
     * Kept apart from id; neither value is derived from the other.
     */
    private String content_fromid;
    private String module_id;
    private String title;
    private String outlink;
    private String name;
    /**
     * Held as text as received; no date parsing happens here.
     */
    private String update_time;
    /**
     * An ImageData object, so the URL and pixel size come together.
     */
    private ImageData indexpic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent_fromid() {
        return content_fromid;
    }

    public void setContent_fromid(String content_fromid) {
        this.content_fromid = content_fromid;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public ImageData getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(ImageData indexpic) {
        this.indexpic = indexpic;
    }
}
