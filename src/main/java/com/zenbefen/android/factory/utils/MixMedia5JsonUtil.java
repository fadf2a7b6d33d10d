/*
 * Parses JSON strings into bean lists for slide images and subscribed channels. Each indexpic
 * object becomes an ImageData via parseImages, and emptyImage is the fallback when that object is
 * absent or cannot be read. Both list parsers wrap the whole parse in one catch and return what
 * they collected so far, so malformed input gives an empty or partial list rather than an error.
 */
package com.zenbefen.android.factory.utils;

import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.MixMediaSubscribeChannelBean;
import com.zenbefen.android.factory.bean.SlideImageDataBean;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.util.ConvertUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MixMedia5JsonUtil {
    /**
     * data must be a JSON array of objects. A non-object element throws from getJSONObject and
     * ends the loop, keeping only the beans added before it.
     */
    public static ArrayList<SlideImageDataBean> getIndexList(String data) {
        ArrayList<SlideImageDataBean> indexList = new ArrayList<SlideImageDataBean>();
        try {
            JSONArray array = new JSONArray(data);
            int size = array.length();
            for (int i = 0; i < size; i++) {
                SlideImageDataBean bean = new SlideImageDataBean();
                JSONObject indexObj = array.getJSONObject(i);
                bean.setId(JsonUtil.parseJsonBykey(indexObj, "id"));
                bean.setContent_fromid(JsonUtil.parseJsonBykey(indexObj, "content_fromid"));
                bean.setModule_id(JsonUtil.parseJsonBykey(indexObj, "module_id"));
                bean.setTitle(JsonUtil.parseJsonBykey(indexObj, "title"));
                bean.setOutlink(JsonUtil.parseJsonBykey(indexObj, "outlink"));
                bean.setName(JsonUtil.parseJsonBykey(indexObj, "name"));
                bean.setUpdate_time(JsonUtil.parseJsonBykey(indexObj, "update_time"));
                try {
                    // getJSONObject throws, rather than returning null, when indexpic is missing
                    // or not an object, so the catch below is what supplies emptyImage in that
                    // case.
                    JSONObject picObj = indexObj.getJSONObject("indexpic");
                    if (picObj != null)
                        bean.setIndexpic(parseImages(picObj));
                    else
                        bean.setIndexpic(emptyImage());
                } catch (Exception e) {
                    e.printStackTrace();
                    bean.setIndexpic(emptyImage());
                }

                indexList.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return indexList;

    }


    /**
     * The URL is a plain concatenation of host, dir, filepath and filename with no separators
     * added; "h/" + "d/" + "p/" + "f.jpg" gives "h/d/p/f.jpg". Height and width are set only when
     * their keys exist. A conversion that throws sets 0, while a missing key leaves the ImageData
     * default.
     */
    public static ImageData parseImages(JSONObject picObj) {
        ImageData bean = new ImageData();
        String url = JsonUtil.parseJsonBykey(picObj, "host") + JsonUtil.parseJsonBykey(picObj, "dir") + JsonUtil.parseJsonBykey(picObj, "filepath") + JsonUtil.parseJsonBykey(picObj, "filename");
        bean.setUrl(url);
        try {
            if (picObj.has("imgheight")) {
                bean.setHeight(ConvertUtils.toInt(JsonUtil.parseJsonBykey(picObj, "imgheight")));
            }
        } catch (Exception e) {
            bean.setHeight(0);
        }
        try {
            if (picObj.has("imgwidth")) {
                bean.setWidth(ConvertUtils.toInt(JsonUtil.parseJsonBykey(picObj, "imgwidth")));
            }
        } catch (Exception e) {
            bean.setWidth(0);
        }
        return bean;
    }

    /**
     * Expects an array of groups, each holding a "data" array, and flattens the channels of all
     * groups into one list in order. The opt accessors return null instead of throwing, so groups
     * without data and non-object entries are skipped rather than ending the parse.
     */
    public static ArrayList<MixMediaSubscribeChannelBean> parseSubscribeChannel(String data) {
        ArrayList<MixMediaSubscribeChannelBean> mixMediaSubscribeChannelBeanList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(data);
            if (array != null) {
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    JSONObject obj = array.optJSONObject(i);
                    if (obj != null && obj.optJSONArray("data") != null) {
                        JSONArray array2 = obj.optJSONArray("data");
                        for (int j = 0; j < array2.length(); j++) {
                            MixMediaSubscribeChannelBean mixMediaSubscribeChannelBean = new MixMediaSubscribeChannelBean();
                            JSONObject indexObj = array2.optJSONObject(j);
                            if (indexObj != null) {
                                mixMediaSubscribeChannelBean.setBrief(JsonUtil.parseJsonBykey(indexObj, "brief"));
                                mixMediaSubscribeChannelBean.setColumn_id(JsonUtil.parseJsonBykey(indexObj, "column_id"));
                                mixMediaSubscribeChannelBean.setMdid(JsonUtil.parseJsonBykey(indexObj, "mdid"));
                                mixMediaSubscribeChannelBean.setName(JsonUtil.parseJsonBykey(indexObj, "name"));
                                try {
                                    JSONObject picObj = indexObj.optJSONObject("indexpic");
                                    if (picObj != null)
                                        mixMediaSubscribeChannelBean.setIndexpic(parseImages(picObj));
                                    else
                                        mixMediaSubscribeChannelBean.setIndexpic(emptyImage());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mixMediaSubscribeChannelBean.setIndexpic(emptyImage());
                                }
                                mixMediaSubscribeChannelBeanList.add(mixMediaSubscribeChannelBean);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mixMediaSubscribeChannelBeanList;
    }

    /**
     * Returns a new instance on each call with an empty URL and zero size.
     * MixMedia5Utils.loadImage treats the empty URL as a cue to show its placeholder.
     */
    public static ImageData emptyImage() {
        ImageData bean = new ImageData();
        bean.setUrl("");
        bean.setHeight(0);
        bean.setWidth(0);
        return bean;
    }
}
