/*
 * Builds the bar entirely in code, sized from one height of 48 passed through Util.toDip: the back
 * button is a square of that size, the title and the menu row are that tall. The back button stays
 * hidden until setBackView gives it an image. The listener is read at tap time, so it may be
 * attached after menus are added. The divider and the progress line share the bottom edge, and the
 * progress line, added later, draws over the divider while visible.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;

/**
 * The app's own action bar: a back button on the left, the title in the middle, menu buttons on
 * the right and a progress line along the bottom. Taps on back (type BACK) and on the menus go to
 * the OnMenuClickListener.
 */
public class ActionBarView extends RelativeLayout {
    /**
     * Menu types should differ from -2 so that back can be told apart from a menu in onMenuClick.
     */
    public static final int BACK = -2;

    public interface OnMenuClickListener {
        void onMenuClick(int type, View v);
    }

    private final ImageView backView;
    private final TextView titleView;
    private final LinearLayout rightLayout;
    private final View divider;
    private final ProgressBar progressBar;
    private OnMenuClickListener listener;

    public ActionBarView(Context context) {
        super(context);
        // The colour comes from the configuration under "attrs/navBarBackground", with "#ED5565"
        // when it is not set.
        setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/navBarBackground", "#ED5565"));
        int height = Util.toDip(48);
        backView = new ImageView(context);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        backView.setVisibility(GONE);
        addView(backView, new LayoutParams(height, height));
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMenuClick(BACK, v);
                }
            }
        });
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        // The title is centred on the whole bar, not between back and menus, so a long single-line
        // title can run under them.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);
        rightLayout = new LinearLayout(context);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rightParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        // Menus sit at the right edge in the order addMenu receives them.
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightLayout, rightParams);
        divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#22000000"));
        LayoutParams dividerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        dividerParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(divider, dividerParams);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setVisibility(GONE);
        LayoutParams progressParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.toDip(3));
        progressParams.addRule(ALIGN_PARENT_BOTTOM);
        // Added after the divider, so the progress line covers it while shown.
        addView(progressBar, progressParams);
        setMinimumHeight(height);
        // a fixed height: wrapped, the lines aligned to the bottom would stretch the bar to its parent
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public LinearLayout getRightLayout() {
        return rightLayout;
    }

    /**
     * Showing an image is the only way to make the back button visible.
     */
    public void setBackView(int drawableRes) {
        backView.setImageResource(drawableRes);
        backView.setVisibility(VISIBLE);
    }

    public void setHide_actionBar(boolean hide) {
        setVisibility(hide ? GONE : VISIBLE);
    }

    public void hideDivider() {
        divider.setVisibility(GONE);
    }

    /**
     * Adds a menu button on the right; its taps report type.
     */
    public void addMenu(final int type, View menu) {
        // The listener set here replaces any click listener the menu view already had.
        rightLayout.addView(menu);
        menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMenuClick(type, v);
                }
            }
        });
    }

    public void setProgress(int progress) {
        // Each call makes the line visible again; with ProgressBar's default maximum of 100, 50
        // fills half.
        progressBar.setVisibility(VISIBLE);
        progressBar.setProgress(progress);
    }

    public void hideProgress() {
        progressBar.setVisibility(GONE);
    }

    /**
     * Hides the progress line at the end of a task, whether it succeeded or not.
     */
    public void hideProgress(boolean success) {
        // Same as hideProgress(); success is not read.
        hideProgress();
    }
}
