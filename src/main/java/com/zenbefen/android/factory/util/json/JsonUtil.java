package com.zenbefen.android.factory.util.json;

import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.ModuleBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonUtil {

    /**
     * The value under key as text; "" when the key is absent or null.
     */
    public static String parseJsonBykey(JSONObject obj, String key) {
        if (obj == null || obj.isNull(key)) {
            return "";
        }
        return obj.optString(key, "");
    }

    /**
     * The modules of a menu answer (name, icon, module_id, outlink); a bad answer gives an empty
     * list.
     */
    public static List<ModuleBean> parseModule(String json) {
        List<ModuleBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                ModuleBean bean = new ModuleBean();
                bean.setName(parseJsonBykey(obj, "name"));
                bean.setIcon(parseJsonBykey(obj, "icon"));
                bean.setModule_id(parseJsonBykey(obj, "module_id"));
                bean.setOutlink(parseJsonBykey(obj, "outlink"));
                list.add(bean);
            }
        } catch (Exception e) {
            list.clear();
        }
        return list;
    }

    /**
     * The comments of a comment list answer; a bad answer gives an empty list.
     */
    public static ArrayList<CommentBean> getCommentBeanList(String json) {
        ArrayList<CommentBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                CommentBean bean = new CommentBean();
                bean.setId(parseJsonBykey(obj, "id"));
                bean.setUsername(parseJsonBykey(obj, "username"));
                bean.setAvatar(parseJsonBykey(obj, "avatar"));
                bean.setContent(parseJsonBykey(obj, "content"));
                bean.setCreate_time(parseJsonBykey(obj, "create_time"));
                list.add(bean);
            }
        } catch (Exception e) {
            list.clear();
        }
        return list;
    }

    /**
     * A flat map as a JSON object (a null value as null).
     */
    public static String map2json(Map<String, ?> map) {
        return new JSONObject(map).toString();
    }
}
