/*
 * Turns answer strings into beans. Each public list method hands JsonUtil.parseList a function
 * that maps one JSON object to one bean. getVodList maps items through getVodDetailBean.
 * getLiveData and getChannelData both fill the shared channel fields through getChannel, and
 * getChannelData then adds the stream URL and one PlayBean per programme.
 */
package com.zenbefen.android.factory.parse;

import com.zenbefen.android.factory.bean.MixMediaBean;
import com.zenbefen.android.factory.bean.MixMediaChannelBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.player.bean.PlayBean;

import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import static com.zenbefen.android.factory.util.json.JsonUtil.parseJsonBykey;

/**
 * Reads the content server's lists of columns, items and channels; a bad answer gives an empty
 * list.
 */
public class MixMediaJsonParse {

    /**
     * Each element becomes a VodBean through getVodDetailBean, which callers can also use on a
     * single detail object.
     */
    public static ArrayList<VodBean> getVodList(String json) {
        return JsonUtil.parseList(json, MixMediaJsonParse::getVodDetailBean);
    }

    /**
     * Copies the item fields one by one, each JSON key to the setter of the same name (including
     * "is_subscrible" as spelled); a key the answer lacks gets whatever parseJsonBykey gives for
     * it.
     */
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
        bean.setLogo(parseJsonBykey(obj, "logo"));
        bean.setVideo(parseJsonBykey(obj, "video"));
        bean.setClick_num(parseJsonBykey(obj, "click_num"));
        bean.setContent_url(parseJsonBykey(obj, "content_url"));
        bean.setContent_id(parseJsonBykey(obj, "content_id"));
        bean.setContent_fromid(parseJsonBykey(obj, "content_fromid"));
        bean.setColumn_id(parseJsonBykey(obj, "column_id"));
        bean.setColumn_name(parseJsonBykey(obj, "column_name"));
        bean.setModule_id(parseJsonBykey(obj, "module_id"));
        bean.setBundle_id(parseJsonBykey(obj, "bundle_id"));
        bean.setSite_id(parseJsonBykey(obj, "site_id"));
        bean.setKeywords(parseJsonBykey(obj, "keywords"));
        return bean;
    }

    public static ArrayList<MixMediaBean> getLiveData(String json) {
        // Live channels need only the common channel fields, so a plain MixMediaBean is filled.
        return JsonUtil.parseList(json, obj -> getChannel(new MixMediaBean(), obj));
    }

    /**
     * Generic so that one routine fills the common fields of MixMediaBean or its subtype
     * MixMediaChannelBean and returns the caller's own type, letting getChannelData go on to set
     * the stream and programmes without a cast.
     */
    private static <T extends MixMediaBean> T getChannel(T bean, JSONObject obj) {
        bean.setId(parseJsonBykey(obj, "id"));
        bean.setName(parseJsonBykey(obj, "name"));
        bean.setLogo(parseJsonBykey(obj, "logo"));
        bean.setProgram(parseJsonBykey(obj, "program"));
        bean.setNextprogram(parseJsonBykey(obj, "nextprogram"));
        bean.setAudio_only(parseJsonBykey(obj, "audio_only"));
        bean.setOutlink(parseJsonBykey(obj, "outlink"));
        return bean;
    }

    /**
     * The channel detail: each channel with its stream and its programmes.
     */
    public static ArrayList<MixMediaChannelBean> getChannelData(String json) {
        return JsonUtil.parseList(json, obj -> {
            MixMediaChannelBean bean = getChannel(new MixMediaChannelBean(), obj);
            bean.setM3u8(parseJsonBykey(obj, "m3u8"));
            // optJSONArray gives null for a missing or non-array "programs", and the loop
            // condition checks for that, so such a channel simply gets no programmes added.
            JSONArray programs = obj.optJSONArray("programs");
            for (int j = 0; programs != null && j < programs.length(); j++) {
                // An element that is not a JSON object makes getJSONObject throw, which ends this
                // channel's mapping.
                JSONObject p = programs.getJSONObject(j);
                PlayBean play = new PlayBean();
                play.setDates(parseJsonBykey(p, "dates"));
                play.setStart_time(parseJsonBykey(p, "start_time"));
                play.setStime(parseJsonBykey(p, "stime"));
                play.setTitle(parseJsonBykey(p, "title"));
                play.setDisplay(parseJsonBykey(p, "display"));
                play.setZhi_play(parseJsonBykey(p, "zhi_play"));
                // Programmes are appended in the answer's order to the list the bean already
                // holds.
                bean.getPrograms().add(play);
            }
            return bean;
        });
    }
}
