package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.util.CustomToast;

import org.json.JSONArray;
import org.json.JSONObject;

public class ValidateHelper {

    public static boolean isValidData(Context context, String response) {
        return isValidData(context, response, true);
    }

    /**
     * True for a JSON answer that is not the server's error object
     * ({"ErrorCode":…,"ErrorText":…}); the error text is shown when showError is set.
     */
    public static boolean isValidData(Context context, String response, boolean showError) {
        if (TextUtils.isEmpty(response)) {
            return false;
        }
        String text = response.trim();
        try {
            if (text.startsWith("[")) {
                new JSONArray(text);
                return true;
            }
            JSONObject obj = new JSONObject(text);
            if (obj.has("ErrorCode")) {
                if (showError) {
                    CustomToast.showToast(context, obj.optString("ErrorText"), 0);
                }
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isHogeValidData(Context context, String response, boolean showError) {
        return isValidData(context, response, showError);
    }

    public static boolean isHogeValidData(Context context, String response) {
        return isValidData(context, response);
    }

    /**
     * "success" for a usable answer, else the server's error text (or "" for an unreadable answer).
     */
    public static String getHogeValidData(Context context, String response) {
        if (isValidData(context, response, false)) {
            return "success";
        }
        try {
            return new JSONObject(response).optString("ErrorText");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Tells that the content server could not be reached.
     */
    public static void showFailureError(Context context, String errorInfo) {
        CustomToast.showToast(context, R.string.error_connection, 0);
    }
}
