/*
 * Reports the start and end of each touch gesture to one optional listener, then lets ViewPager
 * handle the event as usual.
 */
package com.zenbefen.android.factory.ui.views.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of a carousel; it tells its listener when a finger comes down on it and when it
 * lifts.
 */
public class SlideViewPager extends ViewPager {

    public interface OnDispatchTouchEventListener {
        void onTouchDown();

        void onTouchUp();
    }

    private OnDispatchTouchEventListener touchListener;

    public SlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDispatchTouchEventListener(OnDispatchTouchEventListener listener) {
        touchListener = listener;
    }

    /**
     * Runs before any child or the pager's own touch handling, so the listener hears of gestures
     * even when a child consumes them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                touchListener.onTouchDown();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touchListener.onTouchUp();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
