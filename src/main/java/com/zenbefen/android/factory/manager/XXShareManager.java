/*
 * Turns the share tags used by the popup's buttons, such as "qzone", into numeric platform codes
 * returned as strings, through one lazily created instance. getInstance builds that instance under
 * a class lock, and its constructor fills a static map of tag to code. getPlatformAsXXSDK calls
 * init again before each lookup so the map is filled even if it is read first through this path.
 */
package com.zenbefen.android.factory.manager;

import java.util.HashMap;
import java.util.Map;

public class XXShareManager {

    public static final int KEY_WEIXIN_SESSION = 0;//微信聊天
    public static final int KEY_WEIXIN_TIMELINE = 1; //微信朋友圈
    public static final int KEY_WEIBO = 2; //新浪微博
    public static final int KEY_QQ = 3; //QQ
    public static final int KEY_QZONE = 4; //QQ空间

    private volatile static XXShareManager mXXShareManager = null;

    private volatile static Map<String, Integer> shareXXSDKMap = null;

    /**
     * Double-checked fill of the static map: the inner check keeps a thread that waited on the
     * lock from rebuilding a map another thread has already filled.
     */
    private void init(){
        if(shareXXSDKMap == null){
            synchronized (this){
                if(shareXXSDKMap == null){
                    shareXXSDKMap = new HashMap<>();
                    shareXXSDKMap.put("weixin_session", KEY_WEIXIN_SESSION);
                    shareXXSDKMap.put("weixin_timeline", KEY_WEIXIN_TIMELINE);
                    shareXXSDKMap.put("qzone", KEY_QZONE);
                    shareXXSDKMap.put("qq", KEY_QQ);
                    shareXXSDKMap.put("weibo", KEY_WEIBO);
                }
            }
        }
    }

    private XXShareManager(){
        init();
    }

    public static XXShareManager getInstance(){
        if(mXXShareManager == null){
            synchronized (XXShareManager.class){
                if(mXXShareManager == null){
                    mXXShareManager = new XXShareManager();
                }
            }
        }
        return mXXShareManager;
    }

    public String getPlatformAsXXSDK(String key){
        init();
        // Any key not in the map, including null, gives "-1"; for example "qzone" finds KEY_QZONE
        // and returns "4", and "weixin" returns "-1".
        return shareXXSDKMap.containsKey(key) ? String.valueOf(shareXXSDKMap.get(key)):"-1";
    }

}
