/*
 * Builds analytics events as key/value maps, turns them into JSON with JsonUtil.map2json and hands
 * the string to a statistics client that is found only by reflection. Most senders start from
 * getAppInfos, which gathers device, app, user, location and network fields; they then add content
 * fields and usually a create_time in whole seconds before calling sendEvent. sendAdContent starts
 * from an empty map instead. sendEvent, connect and disConnect each fetch the client through
 * statisticsWebsockt and call its sendEvent, connect or disconnect method by name, so those names
 * and signatures must match the client class. Lookup or call failures are printed and swallowed,
 * so callers get no signal that an event was dropped.
 */
package com.zenbefen.android.factory.util.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.DeviceUtils;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.ReflectUtil;
import com.zenbefen.android.util.SharedPreferenceService;
import com.zenbefen.android.util.ThreadPoolUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudStatisticsUtil {

    /**
     * Calls the static getInstance(Context, String) on the class named in the string, passing
     * Variable.CLOUDSTATISTICURL, and returns its result. If the class or method is missing or the
     * call throws, the exception is printed and null is returned. The callers then throw a
     * NullPointerException at getClass, which their own catch blocks absorb.
     */
    public static Object statisticsWebsockt(Context mContext) {
        Object object = null;
        try {
            object = ReflectUtil.invokeByStaticMethod("com.zenbefen.android.factory.MXUCloudStatisticsUtil", "getInstance", new Class[]{Context.class,
                    String.class}, new Object[]{mContext, Variable.CLOUDSTATISTICURL});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public static void connect(Context mContext) {
        try {
            Object object = statisticsWebsockt(mContext);
            // getDeclaredMethod finds only a method declared on the client's own class, not an
            // inherited one, and here it must take no arguments.
            Method method = object.getClass().getDeclaredMethod("connect");
            method.invoke(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void disConnect(Context mContext) {
        try {
            Object object = statisticsWebsockt(mContext);
            Method method = object.getClass().getDeclaredMethod("disconnect");
            method.invoke(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unpacks the bean into the long sendDuraContent overload, which adds data_num only for
     * op_type "duration". A null bean sends nothing.
     */
    public static void sendDuraContent(Context mContext, CloudStatisticsShareBean bean, String op_type) {
        if (bean != null) {
            sendDuraContent(mContext, bean.getSite_id(), bean.getContent_id(), bean.getContent_fromid(), bean.getTitle(), bean.getColumn_id(), bean.getColumn_name()
                    , bean.getBundle_id(), op_type, bean.getData_num(), bean.getContent_type());
        }
    }

    public static void sendContent(Context mContext, CloudStatisticsShareBean bean, String op_type) {
        if (bean != null) {
            sendContent(mContext, bean.getSite_id(), bean.getContent_id(), bean.getContent_fromid(), bean.getTitle(), bean.getPublish_time(), bean.getColumn_id(), bean.getColumn_name()
                    , bean.getModule_id(), bean.getBundle_id(), op_type);
        }
    }

    /**
     * Uses bean.getId() rather than getContent_id() as the content id. It routes to the
     * eight-argument sendContent, which sets content_type "default" and leaves out site_id,
     * content_fromid and module_id.
     */
    public static void sendDefaultContent(Context mContext, CloudStatisticsShareBean bean, String op_type) {
        if (bean != null) {
            sendContent(mContext, bean.getId(), bean.getColumn_name(), bean.getColumn_id(), bean.getPublish_time()
                    , bean.getBundle_id(), bean.getTitle(), op_type);
        }
    }


    /**
     * Same path as sendDuraContent(bean), except that bean.getId() is the content id.
     */
    public static void sendLiveContent(Context mContext, CloudStatisticsShareBean bean, String op_type) {
        if (bean != null) {
            sendDuraContent(mContext, bean.getSite_id(), bean.getId(), bean.getContent_fromid(), bean.getTitle(), bean.getColumn_id(), bean.getColumn_name()
                    , bean.getBundle_id(), op_type, bean.getData_num(), bean.getContent_type());
        }
    }

    /**
     * Schedules a repeating task through ThreadPoolUtil that sends a live event with online "1"
     * and data_con "1"; the inline note gives the 10000 as a 10 s period. The executor is returned
     * so the caller can shut it down. A null bean schedules nothing and returns null.
     */
    public static ScheduledExecutorService sendLiveOnlineContent(final Context mContext, final CloudStatisticsShareBean bean) {
        if (bean != null) {
            return ThreadPoolUtil.executeScheduleAtFixedRate(new Runnable() {//每10s 传递数据
                @Override
                public void run() {
                    sendLiveContent(mContext, bean.getSite_id(), bean.getId(), "1", bean.getBundle_id(), "1", bean.getTitle());
                }
            }, 10000);
        }
        return null;

    }

    /**
     * Sends a single live event with data_con "0", against the "1" that the repeating task in
     * sendLiveOnlineContent keeps sending.
     */
    public static void sendLiveOnDisContent(Context mContext, CloudStatisticsShareBean bean) {
        sendLiveContent(mContext, bean.getSite_id(), bean.getId(), "1", bean.getBundle_id(), "0", bean.getTitle());
    }

    /**
     * Builds a content event whose content_type comes from CloudContentType.content, with every
     * column, module and bundle field copied as given.
     */
    private static void sendContent(Context mContext, String site_id, String content_id, String content_fromid, String title, String publish_time, String column_id, String column_name, String module_id, String bundle_id, String op_type) {
        HashMap<String, Object> params = getAppInfos(mContext);
        params.put("site_id", site_id);
        params.put("data_content_id", content_id);
        params.put("data_content_fromid", content_fromid);
        params.put("data_title", title);
        params.put("data_publish_time", publish_time);
        params.put("data_column_id", column_id);
        params.put("data_column_name", column_name);
        params.put("data_bundle_id", bundle_id);
        params.put("module_id", module_id);
        params.put("op_type", op_type);
        params.put("content_type", String.valueOf(CloudContentType.content));
        // Integer division truncates the millisecond clock to whole seconds, and the empty-string
        // prefix makes the long a String. For example, 12345678 ms becomes "12345".
        params.put("create_time", "" + System.currentTimeMillis() / 1000);
        sendEvent(mContext, JsonUtil.map2json(params));
    }

    /**
     * Both column fields are added only when column_id is non-empty. An empty column_id therefore
     * leaves data_column_id and data_column_name out of the JSON, whatever column_name holds.
     */
    private static void sendContent(Context mContext, String id, String column_name, String column_id, String publish_time, String bundle_id, String title, String op_type) {
        HashMap<String, Object> params = getAppInfos(mContext);
        params.put("data_content_id", id);
        params.put("data_publish_time", publish_time);
        if (!TextUtils.isEmpty(column_id)) {
            params.put("data_column_id", column_id);
        }
        if (!TextUtils.isEmpty(column_id)) {
            params.put("data_column_name", column_name);
        }
        params.put("data_title", title);
        params.put("data_bundle_id", bundle_id);
        params.put("op_type", op_type);
        params.put("content_type", "default");
        params.put("create_time", "" + System.currentTimeMillis() / 1000);
        sendEvent(mContext, JsonUtil.map2json(params));
    }

    /**
     * content_type is taken from the caller rather than fixed. data_num is sent only for op_type
     * "duration" with a non-empty value; op_type "click" with data_num "30" sends no data_num.
     */
    public static void sendDuraContent(Context mContext, String site_id, String live_id, String content_fromid, String title, String column_id, String column_name, String bundle_id, String op_type, String data_num, String content_type) {
        HashMap<String, Object> params = getAppInfos(mContext);
        params.put("site_id", site_id);
        params.put("data_content_id", live_id);
        params.put("data_content_fromid", content_fromid);
        params.put("data_title", title);
        params.put("data_column_id", column_id);
        params.put("data_column_name", column_name);
        params.put("data_bundle_id", bundle_id);
        params.put("op_type", op_type);
        params.put("content_type", content_type);
        if (!TextUtils.isEmpty(data_num) && TextUtils.equals("duration", op_type)) {
            params.put("data_num", data_num);
        }
        params.put("create_time", "" + System.currentTimeMillis() / 1000);
        sendEvent(mContext, JsonUtil.map2json(params));
    }


    /**
     * Sends a live event typed CloudContentType.live. online and data_con pass through unchanged:
     * "1"/"1" from the repeating task and "1"/"0" from sendLiveOnDisContent.
     */
    public static void sendLiveContent(Context mContext, String site_id, String id, String online, String bundle_id, String data_con, String title) {
        HashMap<String, Object> params = getAppInfos(mContext);
        params.put("site_id", site_id);
        params.put("data_content_id", id);
        params.put("data_title", title);
        params.put("data_bundle_id", bundle_id);
        params.put("online", online);
        params.put("data_con", data_con);
        params.put("content_type", String.valueOf(CloudContentType.live));
        params.put("create_time", "" + System.currentTimeMillis() / 1000);
        sendEvent(mContext, JsonUtil.map2json(params));

    }


    /**
     * Column event with the fixed bundle id "regColumn". Unlike the content senders, it sets no
     * op_type, content_type or create_time.
     */
    public static void sendColumnContent(Context mContext, String column_id, String column_name, String publish_time, String title) {
        HashMap<String, Object> params = getAppInfos(mContext);
        params.put("data_column_id", column_id);
        params.put("data_column_name", column_name);
        params.put("data_publish_time", publish_time);
        params.put("data_bundle_id", "regColumn");
        params.put("data_title", title);
        sendEvent(mContext, JsonUtil.map2json(params));
    }

    /**
     * Starts from an empty map rather than getAppInfos, so the ad event carries only the fields
     * put here, with bundle id "adv" and no create_time. The JSON is logged before it is sent.
     */
    public static void sendAdContent(Context mContext, String content_id, String content_fromid, String column_id, String column_name, String publish_time, String title, String op_type) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("data_content_id", content_id);
        hashMap.put("data_content_fromid", content_fromid);
        hashMap.put("data_column_id", column_id);
        hashMap.put("data_column_name", column_name);
        hashMap.put("data_publish_time", publish_time);
        hashMap.put("data_bundle_id", "adv");
        hashMap.put("data_title", title);
        hashMap.put("op_type", op_type);
        hashMap.put("content_type", String.valueOf(CloudContentType.content));
        LogUtil.i("ivy", "埋点数据=" + JsonUtil.map2json(hashMap));
        sendEvent(mContext, JsonUtil.map2json(hashMap));
    }

    /**
     * Takes JSON that is already serialized. The reflective lookup of the client and its
     * one-String sendEvent method runs again on every call.
     */
    public static void sendEvent(Context mContext, String event) {
        try {
            Object object = statisticsWebsockt(mContext);
            Method method = object.getClass().getDeclaredMethod("sendEvent", String.class);
            method.invoke(object, event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh map on each call, so each sender can add its own keys without touching other
     * events. Location is read from SharedPreferenceService under "longitude" and "latitude", with
     * "" when absent. The network field is "WiFi" when Util.isWifiActive is true, otherwise
     * "CellNetwork".
     */
    private static HashMap<String, Object> getAppInfos(Context mContext) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("device_token", Util.getDeviceToken(mContext));
        hashMap.put("customer_id", Variable.CUSTOMER_ID);
        hashMap.put("customer_id_2", Variable.CHILD_CUSTOMER_ID);
        hashMap.put("appid", Variable.ANDROID_ID);
        hashMap.put("system", Util.getSystem());
        hashMap.put("types", Util.getTypes());
        hashMap.put("debug", Util.getDebug());
        hashMap.put("program_type", "Android");
        hashMap.put("program_version", Util.getVersionName(mContext));
        hashMap.put("program_name", Util.getProgramName(mContext));
        hashMap.put("ugps_type", "1");
        hashMap.put("long", SharedPreferenceService.getInstance(mContext).get("longitude", ""));
        hashMap.put("lati", SharedPreferenceService.getInstance(mContext).get("latitude", ""));
        hashMap.put("phone_num", Variable.SETTING_USER_MOBILE);
        hashMap.put("iccid", Util.getICCID(mContext));
        // The conditional yields the String "1" for a first install, otherwise the Integer 2 for a
        // first open, otherwise the Integer 0, so the value's type depends on the branch taken.
        hashMap.put("insta", (Variable.IS_FIRST_INSTAL ? "1" : Variable.IS_FIRST_OPEN ? 2 : 0));
        hashMap.put("imei", Util.getIMEI(mContext));
        hashMap.put("network", (Util.isWifiActive(mContext) ? "WiFi" : "CellNetwork"));
        hashMap.put("member_id", Variable.SETTING_USER_ID);
        hashMap.put("client_type", "android");
        hashMap.put("user_id", Variable.SETTING_USER_ID);
        hashMap.put("user_name", Variable.SETTING_USER_NAME);
        hashMap.put("mac", DeviceUtils.getMacAddress());
        hashMap.put("in_ip", DeviceUtils.getPhoneIP(mContext));
        // GetNetIp makes a blocking HTTP request each time the common fields are built. It catches
        // Exception itself and returns "" on failure, so this catch only guards the put.
        try {
            hashMap.put("ip", GetNetIp());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    /**
     * 获取外网ip地址
     */
    public static String GetNetIp() {
        // Requests a fixed endpoint and, on HTTP 200, reads the body as UTF-8 lines and extracts
        // the "cip" field from its first brace-delimited object. Any other status or failure
        // returns "". The connection is disconnected in finally on every path.
        URL infoUrl = null;
        InputStream inStream = null;
        String ipLine = "";
        HttpURLConnection httpConnection = null;
        try {
            infoUrl = new URL("http://pv.sohu.com/cityjson?ie=utf-8");
            URLConnection connection = infoUrl.openConnection();
            httpConnection = (HttpURLConnection) connection;
            int responseCode = httpConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inStream = httpConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        inStream, "utf-8"));
                StringBuilder strber = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null)
                    strber.append(line + "\n");
                inStream.close();
// 从反馈的结果中提取出IP地址
                int start = strber.indexOf("{");
                int end = strber.indexOf("}");
                // Example: a body of var r = {"cip":"x"}; gives the substring {"cip":"x"}, so "x"
                // is returned. If a brace is missing, or "}" comes first, substring throws and the
                // outer catch leaves ipLine as "".
                String json = strber.substring(start, end + 1);
                if (json != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // optString returns "" when the key is absent, so a body without cip also
                        // yields "".
                        ipLine = jsonObject.optString("cip");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return ipLine;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }
        return ipLine;
    }


}
