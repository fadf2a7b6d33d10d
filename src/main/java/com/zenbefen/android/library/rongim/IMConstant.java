/*
 * Shared constants for the live-room IM layer: a broadcast action, a default message count,
 * announcement texts, event names and message field keys.
 */
package com.zenbefen.android.library.rongim;

public class IMConstant {

	public static final String ACTION_BROADCAST_USER_KICKED = "com.zbsq.core.user.kicked.offline.by.other.client";

	/**
	 * Default number of messages, here 20.
	 */
	public static final int IM_MESSAGE_DEFAULT_COUNT = 20;//默认消息条数

	public static final String IM_MESSAGE_HOST_PAUSE = "主播暂时离开";//主播中场
	public static final String IM_MESSAGE_HOST_RESUME = "主播回来了";//主播回来

	/**
	 * These event strings are matched against incoming names by
	 * XXIMMessageNotifyType.setValue(String). IM_EVENT_TEXT has no entry in that enum, so looking
	 * up "text" there yields NONE.
	 */
	public static final String IM_EVENT_ENTER_ROOM = "enter_room";//进入直播间
	public static final String IM_EVENT_LEAVE_ROOM = "leave_room";//离开直播间
	public static final String IM_EVENT_CLOSE_ROOM = "close_room";//关闭直播间
	public static final String IM_EVENT_ROOM_PRESENT = "room_present";//赠送礼物
	public static final String IM_EVENT_ROOM_FOLLOW = "room_follow";//关注事件
	public static final String IM_EVENT_LIKE = "like";//喜欢主播
	public static final String IM_EVENT_HOST_PAUSE = "host_pause";//主播暂时离开,中场
	public static final String IM_EVENT_HOST_RESUME = "host_resume";//主播回来了
	public static final String IM_EVENT_LIVE_CLOSE = "live_close";//结束直播间
	public static final String IM_EVENT_SCENE_EFFECT = "scene_effect";//场景特效
	public static final String IM_EVENT_PUBLISH_NOTICE = "publish_notice";//公告
	public static final String IM_EVENT_TEXT = "text";//文本聊天信息


	/**
	 * Key names for the fields of an IM message: its event, chat text, gift id and amount, and
	 * combo flag and count.
	 */
	public static final String IM_KEY_EVENT = "event";//IM消息event
	public static final String IM_KEY_MESSAGE = "message";//IM聊天message
	public static final String IM_KEY_GIFT_ID = "gift_id";//赠送礼物id
	public static final String IM_KEY_AMOUNT = "amount";//赠送礼物数量
	public static final String IM_KEY_ISCOMB = "is_comb";//礼物是否连击
	public static final String IM_KEY_COMBNUM = "comb_num";//礼物连击数
}
