/*
 * Holds the signed-in member's profile as four String fields with getters and setters, and is
 * Serializable so it can travel inside an Intent or a Bundle. No field is checked, so any may be
 * null.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * The signed-in member's profile: account type, nick name, mobile and avatar URL.
 */
public class UserBean implements Serializable {
    /**
     * The account type as text; no set of values is checked here.
     */
    private String type;
    private String nick_name;
    private String mobile;
    private String avatar;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
