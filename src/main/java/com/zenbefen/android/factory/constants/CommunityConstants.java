package com.zenbefen.android.factory.constants;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

/**
 * The community module's settings.
 */
public class CommunityConstants {

    /**
     * The sign of the event module whose posts the community offers to write; "" when none.
     */
    public static String getEventSign(Map<String, String> module_data) {
        return ConfigureUtils.getMultiValue(module_data, "attrs/event_sign", "");
    }

    /**
     * The sign of the voting module whose posts the community offers to write; "" when none.
     */
    public static String getEventVoteSign(Map<String, String> module_data) {
        return ConfigureUtils.getMultiValue(module_data, "attrs/event_vote_sign", "");
    }
}
