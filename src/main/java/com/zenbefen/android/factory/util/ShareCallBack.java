package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * What follows a shared or submitted piece: the credit it earned.
 */
public class ShareCallBack {

    /**
     * Shows "+score" (or "-score" when plus is false), then text, with the drawable icon (0: none)
     * in the middle of the screen; it rises and fades out.
     */
    public static void showScoreAnimofCenterText(Context context, String score, String text, int icon, boolean plus) {
        if (!(context instanceof Activity)) {
            return;
        }
        final ViewGroup content = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        final TextView view = new TextView(context);
        view.setText((plus ? "+" : "-") + score + " " + text);
        view.setTextColor(Color.parseColor("#ED5565"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        view.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        view.animate().translationY(-Util.toDip(60)).alpha(0).setDuration(1500).withEndAction(new Runnable() {
            @Override
            public void run() {
                content.removeView(view);
            }
        });
    }
}
