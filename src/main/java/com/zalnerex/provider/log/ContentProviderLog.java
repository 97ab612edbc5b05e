package com.zalnerex.provider.log;

import android.util.Log;

/**
 * Log of the platform provider; tags are prefixed with "CPVD_".
 */
public class ContentProviderLog {

    /**
     * Every tag gets this prefix, so filtering on "CPVD_" shows all the provider's lines.
     */
    private static final String PREFIX = "CPVD_";

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }
}
