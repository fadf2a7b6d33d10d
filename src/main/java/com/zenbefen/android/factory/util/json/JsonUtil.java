package com.zenbefen.android.factory.util.json;

import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.ModuleBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonUtil {

    /** Reads one element of a list answer. */
    public interface ItemParser<T> {
        T parse(JSONObject obj) throws JSONException;
    }

    /**
     * The elements of a JSON array answer, each read by parser; a bad answer gives an empty list.
     */
    public static <T> ArrayList<T> parseList(String json, ItemParser<T> parser) {
        ArrayList<T> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(parser.parse(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            list.clear();
        }
        return list;
    }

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
        return parseList(json, obj -> {
            ModuleBean bean = new ModuleBean();
            bean.setName(parseJsonBykey(obj, "name"));
            bean.setIcon(parseJsonBykey(obj, "icon"));
            bean.setModule_id(parseJsonBykey(obj, "module_id"));
            bean.setOutlink(parseJsonBykey(obj, "outlink"));
            return bean;
        });
    }

    /**
     * The comments of a comment list answer; a bad answer gives an empty list.
     */
    public static ArrayList<CommentBean> getCommentBeanList(String json) {
        return parseList(json, obj -> {
            CommentBean bean = new CommentBean();
            bean.setId(parseJsonBykey(obj, "id"));
            bean.setUsername(parseJsonBykey(obj, "username"));
            bean.setAvatar(parseJsonBykey(obj, "avatar"));
            bean.setContent(parseJsonBykey(obj, "content"));
            bean.setCreate_time(parseJsonBykey(obj, "create_time"));
            return bean;
        });
    }

    /**
     * A flat map as a JSON object (a null value as null).
     */
    public static String map2json(Map<String, ?> map) {
        return new JSONObject(map).toString();
    }
}
