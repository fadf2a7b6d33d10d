/*
 * Builds request URLs for a live-streaming service with two base paths, an anchor (host) API and a
 * client (viewer) API, each carrying Variable.API_KEY as a path segment. The public static string
 * fields are joined once, when the class loads. The static get...Url methods instead read
 * Variable.MOD_XX_USER_ID and Variable.SETTING_USER_TOKEN each time they are called, so they
 * follow the current login. Paged builders add api.page and a fixed api.size of DEFAULT_PAGE_SZIE.
 * The singleton's init must run once at startup to set up XXEngineManager and to request
 * XXApiUtil's gift, score, currency, extra-set and comment-set data.
 */
package com.zenbefen.android.factory.constants;

import android.content.Context;

import com.zenbefen.android.factory.manager.XXEngineManager;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.xxutil.XXApiUtil;

public class ModXingXiuApi {

    public static String SHOW_LIVE = "https://show.example/share/#/live/";
    public static String SHOW_VIDEO = "https://show.example/share/#/video/";

    //主播端
    public static String API_ANCHOR = "https://show.example/anchorapi/" + Variable.API_KEY + "/";
    /**
     * Both base paths embed Variable.API_KEY as it was when the class loaded. Setting API_KEY
     * later leaves these fields, and every field built from them, unchanged.
     */
    public static String API_CLIENT = "https://show.example/clientapi/" + Variable.API_KEY + "/";
    /**
     * Each derived field copies the base value when the class is initialised. The fields are not
     * final, but reassigning API_ANCHOR or API_CLIENT later does not update these copies.
     */
    public static String XX_ANCHOR = API_ANCHOR + "users/";
    public static String XX_ANCHOR_LOGIN = API_ANCHOR + "m2o_login/";
    public static String XX_ANCHOR_NOTICES = API_ANCHOR + "live/notices/";
    /**
     * The caller appends the bucket name, which gives the same string getUploadBucketTokenUrl
     * builds.
     */
    public static String API_QINIU = API_ANCHOR + "upload_token/?bucket=";

    //用户端
    public static String XX_CLIENT = API_CLIENT + "users/";
    public static String XX_CLIENT_LOGIN = API_CLIENT + "m2o_login/";
    public static String XX_NOTICES = API_CLIENT + "live/notices/";
    public static String XX_LIVE_CONTENTS = API_CLIENT + "live/contents/";
    public static String XX_COLUMN_CONTENTS = API_CLIENT + "column/contents/";
    public static String XX_COLUMN_USERS = API_CLIENT + "column/users/";
    public static String XX_FOLLOW = API_CLIENT + "follow/";
    public static String XX_UNFOLLOW = API_CLIENT + "unfollow/";
    public static String XX_ENTER_ROOM = API_CLIENT + "live/enter_room/";
    public static String XX_LEAVE_ROOM = API_CLIENT + "live/leave_room/";
    public static String XX_LIVE_RESERVER = API_CLIENT + "live/reserver/";
    public static String XX_LIVE_CANCEL_RESERVER = API_CLIENT + "live/cancel_reserver/";
    public static String XX_SCORE = API_CLIENT + "score/";
    public static String XX_GET_GIFT_LIST = API_CLIENT + "gifts/";
    public static String XX_CURRENCY_TYPE = API_CLIENT + "currency_type/";
    public static String XX_EXTRA_SET = API_CLIENT + "extra_set/";
    public static String XX_GET_RECORD_CONTENT = API_CLIENT + "record/contents/";
    public static String XX_GET_LIVE_CONTENT = API_CLIENT + "live/room/";
    public static String XX_GET_CONTENTS = API_CLIENT + "news/contents/";
    public static String XX_COMMENT_SET = API_CLIENT + "comment_set/";
    public static String ALL_CONTENTS = API_CLIENT + "column/all_contents/";
    private static ModXingXiuApi instance;
    /**
     * Sent as api.size by every paged URL builder in this class.
     */
    public static final int DEFAULT_PAGE_SZIE = 10;


    /**
     * Creates the instance lazily. The second null check inside the class lock stops two threads
     * that both saw null from each creating one.
     */
    public static ModXingXiuApi getInstance() {
        if (instance == null) {
            synchronized (ModXingXiuApi.class) {
                if (instance == null) {
                    instance = new ModXingXiuApi();
                }
            }
        }
        return instance;
    }

    /**
     * Static, so the once-only guard in init holds for the whole process rather than per instance.
     */
    private static Context mContext;

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {
        // Only the first call does the setup; later calls return without effect, even with a
        // different context. The five XXApiUtil requests are started with null callbacks, so this
        // method receives no result from them.
        if (mContext == null) {
            mContext = context;
            XXEngineManager.get().init(context);
            XXApiUtil.getInstance(context).initGiftList(null);
            XXApiUtil.getInstance(context).initGlobalScore(null);
            XXApiUtil.getInstance(context).initCurrenyType(null);
            XXApiUtil.getInstance(context).initExtraSetRule(null);
            XXApiUtil.getInstance(context).initCommentSet(null);
        }
    }

    /**
     * Example: userId "42" and page 3 give API_ANCHOR +
     * "users/42/incomes/?api.page=3&api.size=10".
     */
    public static String getAnchorIncomeUrl(String userId, int page) {
        return API_ANCHOR + "users/" + userId + "/incomes/?api.page=" + page + "&api.size=" + DEFAULT_PAGE_SZIE;
    }

    public static String getFansListUrl(String userId, int page) {
        //没有用户信息走未注册
        if (!Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
            // When the token is empty, the else branch puts 0 into this path segment instead, so
            // the path keeps the same shape.
            return API_ANCHOR + "users/" + userId + "/followers/" + Variable.SETTING_USER_TOKEN + "/?api.page=" + page + "&api.size=" + DEFAULT_PAGE_SZIE;
        } else {
            return API_ANCHOR + "users/" + userId + "/followers/0/?api.page=" + page + "&api.size=" + DEFAULT_PAGE_SZIE;
        }
    }

    public static String getFansContributeUrl(String userId, boolean isSingleRoom, int page) {
        // With isSingleRoom true, the same userId is added again as room_user_id. For example,
        // userId 7 and page 1 end in "?api.page=1&api.size=10&room_user_id=7".
        String api = API_ANCHOR + "users/" + userId + "/intimacies/?api.page=" + page + "&api.size=" + DEFAULT_PAGE_SZIE;
        if (isSingleRoom) {
            api += "&room_user_id=" + userId;
        }
        return api;
    }

    public static String getEditNoticeDetailsUrl(String notices_id) {
        return API_ANCHOR + "live/notices/" + notices_id + "/";
    }

    public static String getLiveNoticesUrl() {
        // Reads the current MOD_XX_USER_ID at call time instead of taking it as an argument. The
        // push, create, close and anchor-info URLs below do the same.
        return API_ANCHOR + "live/" + Variable.MOD_XX_USER_ID + "/notices/";
    }

    public static String getSendGiftList(String userId, int page) {
        // Inserts SETTING_USER_TOKEN as it is, without the 0 substitution used by getFansListUrl.
        return API_CLIENT + "users/" + userId + "/present_gifts/" + Variable.SETTING_USER_TOKEN + "/?api.page=" + page + "&api.size=" + DEFAULT_PAGE_SZIE;
    }

    /**
     * 获取IM token接口
     *
     * @param userId
     * @return
     */
    public static String getImToken(String userId) {
        return API_ANCHOR + "users/" + userId + "/im_token/";
    }

    /**
     * 申请直播权限的接口
     *
     * @param userId
     * @return
     */
    public static String getApplyForHostUrl(String userId) {
        return API_CLIENT + "live/right_apply/" + userId + "/";
    }

    /**
     * 查询申请状态的接口
     *
     * @param userId
     * @return
     */
    public static String getApplyStatusUrl(String userId) {
        return API_CLIENT + "apply/" + userId + "/";
    }

    /**
     * 获取主播的权限
     *
     * @param userId
     * @return
     */
    public static String getLivePermission(String userId) {
        return API_ANCHOR + "users/" + userId + "/live_permission/";
    }

    /**
     * 获取预告详情
     *
     * @param mNoticesId
     * @return
     */
    public static String getAnchorNoticeDetail(String mNoticesId) {
        // The user_id query parameter is added only when an anchor user id is known.
        if (!Util.isEmpty(Variable.MOD_XX_USER_ID)) {
            return API_ANCHOR + "live/notices/" + mNoticesId + "/?user_id=" + Variable.MOD_XX_USER_ID;
        } else {
            return API_ANCHOR + "live/notices/" + mNoticesId + "/";
        }

    }

    /**
     * 删除预告的接口
     *
     * @return
     */
    public static String cancelAnchorNotice(String mNoticesId) {
        // The path order is the current user id, then delete, then the notice id.
        return API_ANCHOR + "live/notices/" + Variable.MOD_XX_USER_ID + "/delete/" + mNoticesId + "/";
    }

    /**
     * 获取推流地址的接口。
     *
     * @return
     */
    public static String getPushWebUrl() {
        return API_ANCHOR + "live/" + Variable.MOD_XX_USER_ID + "/push_url/";
    }

    /**
     * 推流成功后创建直播间接口。
     *
     * @return
     */
    public static String getCreateRoomUrl() {
        return API_ANCHOR + "live/" + Variable.MOD_XX_USER_ID + "/create_room/";
    }

    /**
     * 关闭直播间的接口。
     *
     * @return
     */
    public static String getCloseRoomUrl() {
        return API_ANCHOR + "live/" + Variable.MOD_XX_USER_ID + "/close_room/";
    }

    /**
     * 获取七牛的token
     *
     * @return
     */

    public static String getUploadBucketTokenUrl(String bucket) {
        // Produces the same string as API_QINIU + bucket.
        return API_ANCHOR + "upload_token/?bucket=" + bucket;
    }

    /**
     * 获取用户数据
     *
     * @param userId
     * @return
     */

    public static String getUserDataUrl(String userId) {
        return API_CLIENT + "users/" + userId + "/";
    }

    /**
     * 获取房间成员列表
     *
     * @param roomId
     * @return
     */
    public static String getRoomMembersUrl(String roomId) {
        return API_CLIENT + "live/room_members/?room_id=" + roomId;
    }

    /**
     * 发送礼物
     *
     * @param hostId
     * @return
     */
    public static String getSendGiftUrl(int hostId) {
        // The host id is an int, so it appears in the path as a decimal number.
        return API_CLIENT + "present/" + hostId + "/";
    }

    /**
     * 获取主播所有信息
     *
     * @return
     */
    public static String getAnchorInfoUrl() {
        return API_ANCHOR + "users/" + Variable.MOD_XX_USER_ID + "/";
    }

    /**
     * 获取预告日历列表
     *
     * @return
     */
    public static String getMyNoticeListUrl(String userId) {
        return API_ANCHOR + "live/notices/" + userId + "/calendar/";
    }

    /**
     * 获取主播视频列表
     *
     * @return
     */
    public static String getAnchorVideoListUrl(String userId, int page) {
        return API_ANCHOR + "users/" + userId + "/contents/?api.page=" + page + "&api.size=" + DEFAULT_PAGE_SZIE;
    }

    /**
     * 获取"我"关注的主播列表
     *
     * @return
     */
    public static String getFollowAnchorUrl(String userId, int page) {
        // XX_CLIENT already ends in users/, so this matches the API_CLIENT + "users/" shape used
        // elsewhere. The token goes in without an empty check.
        return XX_CLIENT + userId + "/followings/" + Variable.SETTING_USER_TOKEN + "/?api.page=" + page + "&api.size=" + DEFAULT_PAGE_SZIE;
    }

    /*
     *  获取直播主页面的预告url
     */
    public static String getMainNoticeUrl(int pageNumber) {
        // Without a user id, the notices are requested with paging only; with one, user_id comes
        // first in the query string.
        if (Util.isEmpty(Variable.MOD_XX_USER_ID)) {
            return API_CLIENT + "live/notices/?api.page=" + pageNumber + "&api.size=" + DEFAULT_PAGE_SZIE;
        } else {
            return API_CLIENT + "live/notices/?user_id=" + Variable.MOD_XX_USER_ID + "&api.page=" + pageNumber + "&api.size=" + DEFAULT_PAGE_SZIE;
        }
    }

    /*
     * 回放时增加观众数
     */
    public static String getAddAudienceUrl() {
        return API_CLIENT + "record/add_audience/";
    }

    public static String getGiveUpRoomUrl() {
        return API_ANCHOR + "live/giveup_room/";
    }

    public static String getDeleteRecordVideoUrl() {
        // Same path as getAnchorVideoListUrl, but for the current user and without paging
        // parameters.
        return API_ANCHOR + "users/" + Variable.MOD_XX_USER_ID + "/contents/";
    }
}
