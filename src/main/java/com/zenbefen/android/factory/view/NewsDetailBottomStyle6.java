/*
 * Inflates a three-button bar and reports each tap by its index in the id array. The favourite
 * state lives only as its view's selected flag, which the layout's drawables can show.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.compnewsdetailstyle6.R;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;

/**
 * The style-6 detail's bottom bar: comment, favourite and share. Taps go to the
 * OnBottomClickListener by type; the favourite shows whether the item is stored.
 */
public class NewsDetailBottomStyle6 extends LinearLayout {
    public static final int COMMENT = 0;
    public static final int FAVOR = 1;
    public static final int SHARE = 2;

    public interface OnBottomClickListener {
        void onBottomClick(int type);
    }

    private final View favorView;
    private OnBottomClickListener listener;

    public NewsDetailBottomStyle6(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.news_detail_bottom_style6, this);
        // The index here is the reported type, so the ids must stay in the order of COMMENT, FAVOR
        // and SHARE.
        int[] ids = {R.id.detail6_comment, R.id.detail6_favor, R.id.detail6_share};
        for (int i = 0; i < ids.length; i++) {
            final int type = i;
            findViewById(ids[i]).setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    // The listener is read at tap time, so it may be set after construction; taps
                    // before that are ignored.
                    if (listener != null) {
                        listener.onBottomClick(type);
                    }
                }
            });
        }
        favorView = findViewById(R.id.detail6_favor);
    }

    public void setOnBottomClickListener(OnBottomClickListener listener) {
        this.listener = listener;
    }

    public void setFavor(boolean isFavor) {
        // Only the selected flag changes; the bar keeps no favourite state of its own.
        favorView.setSelected(isFavor);
    }
}
