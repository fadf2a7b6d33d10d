package com.zenbefen.android.library;

import com.zenbefen.android.library.bean.EventBean;

/**
 * The screens' event bus: a screen registers while it is shown to hear EventBeans on its
 * onEventMainThread. (Comments are written in a page that this program does not hold, so no
 * event is posted yet.)
 */
public class EventUtil {
    private static final EventUtil instance = new EventUtil();

    public static EventUtil getInstance() {
        return instance;
    }

    public void register(Object subscriber) {
        // Nothing posts events yet, so no subscriber is kept.
    }

    public void unregister(Object subscriber) {
        // Nothing posts events yet, so no subscriber is kept.
    }

    /**
     * Whether the event is action of module sign.
     */
    public static boolean isEvent(EventBean event, String sign, String action) {
        return event != null && sign != null && sign.equals(event.sign) && action.equals(event.action);
    }
}
