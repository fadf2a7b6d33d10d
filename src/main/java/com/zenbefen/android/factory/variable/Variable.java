package com.zenbefen.android.factory.variable;

import android.content.Intent;

/**
 * Values shared across the app: screen size, paging, the signed-in member and device ids.
 */
public class Variable {
    public static int WIDTH;
    public static float DESITY;
    public static int DEFAULT_COUNT = 20;

    public static String SETTING_USER_ID = "";
    public static String SETTING_USER_NAME = "";
    public static String SETTING_USER_TOKEN = "";
    public static String SETTING_USER_MOBILE = "";
    public static String SETTING_USER_AVATAR = "";

    /** The device position (filled by LocationUtil) and the configured city for when there is none. */
    public static String LAT = "";
    public static String LNG = "";
    public static String LOCATION_ADDRESS = "";
    public static String CITY_NAME = "";
    /** Whether push notifications are wanted (the settings' switch). */
    public static boolean IS_RECEIVE_NOTIFY = true;

    public static String ANDROID_ID = "";
    public static String ANDROID_KEY = "";
    public static String APP_VERSION_NAME = "";
    public static String GETUI_INSTALLATIONID = "";
    /** The customer (and sub-customer) that the statistics events are counted for. */
    public static String CUSTOMER_ID = "";
    public static String CHILD_CUSTOMER_ID = "";
    /** The first start after installing, and the first open (the statistics' "insta"). */
    public static boolean IS_FIRST_INSTAL;
    public static boolean IS_FIRST_OPEN;
    /** The statistics client's address (API statistics/cloud; a path is on the content server). */
    public static String CLOUDSTATISTICURL = "";
    /** The web pages that shared links open, when configured (else the item's own link). */
    public static String SHARE_Default_Link = "";

    public static int REQUEST_MEDIA_PROJECTION = 1001;
    public static Intent CAPTUREINTENT;
    public static int CAPTURERESULT;
}
