/*
 * Lists the IM notification types, each pairing an int code with an event name, mostly taken from
 * IMConstant. Two static setValue overloads map an incoming code or name back to a constant and
 * fall back to NONE when nothing matches.
 */
package com.zenbefen.android.library.rongim.bean;

import android.text.TextUtils;

import com.zenbefen.android.library.rongim.IMConstant;

import java.io.Serializable;

public enum XXIMMessageNotifyType implements Serializable {
    /**
     * NONE, with code -1, is what both lookups return when no entry matches.
     */
    NONE(-1, "none"),//无效通知
    ENTER_ROOM(0, IMConstant.IM_EVENT_ENTER_ROOM),//进入直播间消息
    LEAVE_ROOM(1, IMConstant.IM_EVENT_LEAVE_ROOM),//离开直播间消息
    CLOSE_ROOM(2, IMConstant.IM_EVENT_CLOSE_ROOM),//主播关闭直播间
    ROOM_PRESENT(3, IMConstant.IM_EVENT_ROOM_PRESENT),//赠送礼物
    /**
     * A few entries use literal names not defined in IMConstant.
     */
    SET_ROOM_ADMIN(4, "set_room_admin"),//设置管理员通知
    ROOM_FOLLOW(5, IMConstant.IM_EVENT_ROOM_FOLLOW),//关注事件
    SHARE(6, "share"),//分享事件
    LIKE(7, IMConstant.IM_EVENT_LIKE),//喜欢主播
    HOST_PAUSE(8, IMConstant.IM_EVENT_HOST_PAUSE),//主播暂时离开,中场
    HOST_RESUME(9, IMConstant.IM_EVENT_HOST_RESUME),//主播回来了
    FORCE_CLOSE(10, "force_close"),//关闭直播间
    SCENE_EFFECT(11, IMConstant.IM_EVENT_SCENE_EFFECT),//场景特效
    LIVE_CLOSE(12, IMConstant.IM_EVENT_LIVE_CLOSE),//结束直播间
    PUBLISH_NOTICE(13, IMConstant.IM_EVENT_PUBLISH_NOTICE);//公告

    private int value = -1;
    /**
     * getName returns this event string, not Enum.name(); for example, ENTER_ROOM.getName() is
     * "enter_room" while name() is "ENTER_ROOM".
     */
    private String name = "";

    private XXIMMessageNotifyType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /**
     * Scans values() in order and returns the first entry whose code matches; for example, 3 gives
     * ROOM_PRESENT and 99 gives NONE.
     */
    public static XXIMMessageNotifyType setValue(int value) {
        XXIMMessageNotifyType type[] = XXIMMessageNotifyType.values();
        for (XXIMMessageNotifyType e : type) {
            if (value == e.getValue()) {
                return e;
            }
        }
        return XXIMMessageNotifyType.NONE;
    }

    /**
     * The match is exact and case-sensitive: "like" gives LIKE, but "Like" or null gives NONE.
     */
    public static XXIMMessageNotifyType setValue(String name) {
        XXIMMessageNotifyType type[] = XXIMMessageNotifyType.values();
        for (XXIMMessageNotifyType e : type) {
            if (TextUtils.equals(name, e.getName())) {
                return e;
            }
        }
        return XXIMMessageNotifyType.NONE;
    }

}
