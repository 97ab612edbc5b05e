package com.xh.business_module.livechat.util;

import java.util.UUID;

/**
 * Helpers of the voice chat.
 */
public class LiveChatUtils {

    /** A new channel name: a random UUID without dashes. */
    public static String getUuid() {
        // 32 hex characters: the 36-character UUID text minus its 4 dashes.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
