package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.factory.MainActivity;
import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.util.CustomToast;

import java.util.Map;

/**
 * Opens screens by name: "Name" is the activity com.zenbefen.android.factory.NameActivity.
 * Inner links made by join() carry the module sign, the name and the arguments.
 */
public class Go2Util {
    public static final String INNER_LINK = "inner://";
    private static final String PACKAGE = "com.zenbefen.android.factory.";

    public static void startDetailActivity(Context ctx, String sign, String className, String outlink, Bundle extras) {
        if (!TextUtils.isEmpty(outlink)) {
            goTo(ctx, "", outlink, "", extras);
            return;
        }
        // a module's own page (no screen name): the launcher with that module's tab selected
        if (TextUtils.isEmpty(className) && ConfigureUtils.menu_signs.contains(sign)) {
            start(ctx, new Intent(ctx, MainActivity.class).putExtra("sign", sign)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            return;
        }
        Class<?> target;
        try {
            target = Class.forName(PACKAGE + className + "Activity");
        } catch (ClassNotFoundException e) {
            target = null;
        }
        if (target == null || !Activity.class.isAssignableFrom(target)) {
            CustomToast.showToast(ctx, ctx.getString(R.string.page_not_available), 0);
            return;
        }
        Intent intent = new Intent(ctx, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("sign", sign);
        start(ctx, intent);
    }

    /**
     * An inner link to the screen className of module sign, with args as its extras.
     */
    public static String join(String sign, String className, Map<String, String> args) {
        Uri.Builder builder = Uri.parse(INNER_LINK + Uri.encode(sign == null ? "" : sign) + "/" + Uri.encode(className))
                .buildUpon();
        if (args != null) {
            for (Map.Entry<String, String> e : args.entrySet()) {
                builder.appendQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return builder.build().toString();
    }

    /**
     * Goes to the outlink when there is one (a web address opens in the browser), otherwise to
     * the inner link.
     */
    public static void goTo(Context ctx, String innerLink, String outlink, String title, Bundle extras) {
        String link = TextUtils.isEmpty(outlink) ? innerLink : outlink;
        if (TextUtils.isEmpty(link)) {
            return;
        }
        if (link.startsWith("http://") || link.startsWith("https://")) {
            start(ctx, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } else if (link.startsWith(INNER_LINK)) {
            Uri uri = Uri.parse(link);
            Bundle bundle = extras == null ? new Bundle() : new Bundle(extras);
            for (String key : uri.getQueryParameterNames()) {
                bundle.putString(key, uri.getQueryParameter(key));
            }
            if (!TextUtils.isEmpty(title)) {
                bundle.putString("title", title);
            }
            String path = uri.getPath();
            startDetailActivity(ctx, uri.getHost(), path == null ? "" : path.replace("/", ""), null, bundle);
        } else {
            CustomToast.showToast(ctx, ctx.getString(R.string.page_not_available), 0);
        }
    }

    /**
     * Signs the member in through the sign-in stand-in (LoginUtil).
     */
    public static void goLoginActivity(Context ctx, String sign) {
        LoginUtil.getInstance(ctx).goLogin(sign, null);
    }

    /**
     * Hands the bundle's title and content_url to Android's share chooser (ACTION_SEND). The
     * last argument is null at every call.
     */
    public static void goShareActivity(Context ctx, String sign, Bundle bundle, Object extra) {
        String title = bundle.getString("title", "");
        String url = bundle.getString("content_url", "");
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(url) ? title : title + " " + url);
        start(ctx, Intent.createChooser(send, title));
    }

    /**
     * Opens the comment list of the item that the bundle names; this program holds no comment
     * page, so this gives the "not available" toast. The flag (false at every call) is not used.
     */
    public static void goToComment(Context ctx, String sign, boolean flag, Bundle bundle) {
        startDetailActivity(ctx, sign, "CommentList", null, bundle);
    }

    private static void start(Context ctx, Intent intent) {
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }
}
