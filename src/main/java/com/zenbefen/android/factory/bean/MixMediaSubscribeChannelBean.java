/*
 * Holds one column the member subscribed to, with its picture as an ImageData object. mdid and
 * brief can only be set, with no getter for them in this class, while the column id, name and
 * picture can be read back.
 */
package com.zenbefen.android.factory.bean;

/**
 * A column the member subscribed to: the subscription (mdid), the column, its name, brief and
 * picture.
 */
public class MixMediaSubscribeChannelBean {
    /**
     * The subscription's id, kept apart from column_id.
     */
    private String mdid;
    private String column_id;
    private String name;
    private String brief;
    private ImageData indexpic;

    public void setMdid(String mdid) {
        this.mdid = mdid;
    }

    public String getColumn_id() {
        return column_id;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public ImageData getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(ImageData indexpic) {
        this.indexpic = indexpic;
    }
}
