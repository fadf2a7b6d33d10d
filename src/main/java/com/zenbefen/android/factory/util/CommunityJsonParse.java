/*
 * Turns community answers into beans. getBBSBeanList maps each board object through
 * JsonUtil.parseList, while getBBSTabBeanList parses the tab array itself and lets any JSON error
 * reach the caller.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.CommunityBBSBean;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static com.zenbefen.android.factory.util.json.JsonUtil.parseJsonBykey;

/**
 * Reads the community's answers of "bbs_forum_index": the tabs (fid=0) and a tab's boards.
 */
public class CommunityJsonParse {

    /**
     * The boards of the answer; a bad answer gives an empty list.
     */
    public static ArrayList<CommunityBBSBean> getBBSBeanList(String json) {
        return JsonUtil.parseList(json, obj -> {
            CommunityBBSBean bean = new CommunityBBSBean();
            bean.setId(parseJsonBykey(obj, "id"));
            bean.setTitle(parseJsonBykey(obj, "title"));
            bean.setBrief(parseJsonBykey(obj, "brief"));
            // The board picture comes from the "logo" key and the link from "outlink", keys whose
            // names differ from their setters.
            bean.setPicUrl(parseJsonBykey(obj, "logo"));
            bean.setCares_num(parseJsonBykey(obj, "cares_num"));
            bean.setAll_post_num(parseJsonBykey(obj, "all_post_num"));
            bean.setIs_open_outlink(parseJsonBykey(obj, "is_open_outlink"));
            bean.setOutLink(parseJsonBykey(obj, "outlink"));
            return bean;
        });
    }

    /**
     * Unlike getBBSBeanList, a malformed answer or a non-object element throws here; each tab
     * keeps only its id and title.
     */
    public static List<TagBean> getBBSTabBeanList(String json) throws Exception {
        List<TagBean> list = new ArrayList<>();
        // An empty array "[]" gives an empty list.
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            TagBean bean = new TagBean();
            bean.setId(parseJsonBykey(array.getJSONObject(i), "id"));
            bean.setTitle(parseJsonBykey(array.getJSONObject(i), "title"));
            list.add(bean);
        }
        return list;
    }
}
