package com.zenbefen.android.factory.parse;

import com.zenbefen.android.factory.bean.MixMediaBean;
import com.zenbefen.android.factory.bean.VodBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import static com.zenbefen.android.factory.util.json.JsonUtil.parseJsonBykey;

/**
 * Reads the content server's lists of columns, items and channels; a bad answer gives an empty
 * list.
 */
public class MixMediaJsonParse {

    public static ArrayList<VodBean> getVodList(String json) {
        ArrayList<VodBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(getVodDetailBean(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            list.clear();
        }
        return list;
    }

    public static VodBean getVodDetailBean(JSONObject obj) {
        VodBean bean = new VodBean();
        bean.setId(parseJsonBykey(obj, "id"));
        bean.setName(parseJsonBykey(obj, "name"));
        bean.setTitle(parseJsonBykey(obj, "title"));
        bean.setBrief(parseJsonBykey(obj, "brief"));
        bean.setIcon(parseJsonBykey(obj, "icon"));
        bean.setIndexpic(parseJsonBykey(obj, "indexpic"));
        bean.setIs_audio(parseJsonBykey(obj, "is_audio"));
        bean.setIs_subscrible(parseJsonBykey(obj, "is_subscrible"));
        bean.setMmid(parseJsonBykey(obj, "mmid"));
        bean.setContent_update_time(parseJsonBykey(obj, "content_update_time"));
        bean.setPublish_time(parseJsonBykey(obj, "publish_time"));
        bean.setVideo(parseJsonBykey(obj, "video"));
        return bean;
    }

    public static ArrayList<MixMediaBean> getLiveData(String json) {
        ArrayList<MixMediaBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                MixMediaBean bean = new MixMediaBean();
                bean.setId(parseJsonBykey(obj, "id"));
                bean.setName(parseJsonBykey(obj, "name"));
                bean.setLogo(parseJsonBykey(obj, "logo"));
                bean.setProgram(parseJsonBykey(obj, "program"));
                bean.setNextprogram(parseJsonBykey(obj, "nextprogram"));
                bean.setAudio_only(parseJsonBykey(obj, "audio_only"));
                bean.setOutlink(parseJsonBykey(obj, "outlink"));
                list.add(bean);
            }
        } catch (Exception e) {
            list.clear();
        }
        return list;
    }
}
