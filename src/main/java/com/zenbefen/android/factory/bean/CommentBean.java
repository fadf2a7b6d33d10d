/*
 * Holds one comment as five String fields with getters and setters. No field is checked, so any of
 * them may be null when the source leaves it out.
 */
package com.zenbefen.android.factory.bean;

/**
 * A comment on an item: who wrote it (name and avatar URL), when, and what.
 */
public class CommentBean {
    private String id;
    private String username;
    private String avatar;
    /**
     * The comment's text as received, without trimming or escaping.
     */
    private String content;
    /**
     * Kept as given; nothing here parses or formats the time.
     */
    private String create_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
