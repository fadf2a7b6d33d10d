package com.zenbefen.android.factory.parse;

import com.zenbefen.android.factory.bean.ContributeTagBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import static com.zenbefen.android.factory.util.json.JsonUtil.parseJsonBykey;

/**
 * Reads the content server's answers for the contribute module.
 */
public class ContributeJsonUtil {

    /**
     * The categories of a "contribute_sort" answer, an array of {id, name}.
     */
    public static ArrayList<ContributeTagBean> getSubmitTag(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        ArrayList<ContributeTagBean> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            list.add(new ContributeTagBean(parseJsonBykey(obj, "id"), parseJsonBykey(obj, "name")));
        }
        return list;
    }
}
