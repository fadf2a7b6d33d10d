package com.zenbefen.android.factory.login;

import android.content.Context;
import android.os.Bundle;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Sign-in stand-in: the sign-in service and its screens are not part of this program, so goLogin
 * signs the configured member in at the content server ("member/login" of the API map) with no
 * screen, fills the user fields of Variable, and tells the listener and the registered listeners.
 */
public class LoginUtil {
    private static LoginUtil instance;
    private final Set<Object> registered = new LinkedHashSet<>();
    private Context context;

    public static synchronized LoginUtil getInstance(Context context) {
        if (instance == null) {
            instance = new LoginUtil();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * Opens the comment editor for the item that the bundle names; this program holds no comment
     * page, so this gives the "not available" toast.
     */
    public static void goLoginComment(Context ctx, String sign, Bundle bundle) {
        Go2Util.startDetailActivity(ctx, sign, "CommentEdit", null, bundle);
    }

    public void register(Object o) {
        registered.add(o);
    }

    public void unregister(Object o) {
        registered.remove(o);
    }

    public void goLogin(String sign, final ILoginListener listener) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("username", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "member/username", ""));
        params.put("password", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "member/password", ""));
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "member/login", params);
        DataRequestUtil.getInstance(context).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (!ValidateHelper.isValidData(context, response)) {
                    return;
                }
                try {
                    JSONObject member = new JSONObject(response);
                    Variable.SETTING_USER_ID = member.optString("member_id");
                    Variable.SETTING_USER_TOKEN = member.optString("access_token");
                    Variable.SETTING_USER_NAME = member.optString("nick_name");
                    Variable.SETTING_USER_AVATAR = member.optString("avatar");
                    Variable.SETTING_USER_MOBILE = member.optString("mobile");
                } catch (Exception e) {
                    return;
                }
                if (listener != null) {
                    listener.onLoginSuccess(context);
                }
                for (Object o : registered.toArray()) {
                    if (o instanceof ILoginListener && o != listener) {
                        ((ILoginListener) o).onLoginSuccess(context);
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                CustomToast.showToast(context, error, 0);
            }
        });
    }
}
