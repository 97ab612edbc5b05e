package com.zalnerex.provider.constants;

import android.net.Uri;

/**
 * Contract of the platform provider (CPVDProvider, database zaze_provider.db): its authority and
 * the URIs of its three tables.
 */
public class CPVDConstants {

    /**
     * Must match the authority the provider is declared with, or no resolver call reaches it.
     */
    public static final String AUTHORITY = "com.zalnerex.provider";

    public static final String TABLE_USER = "user";
    public static final String TABLE_MESSAGE = "message";
    public static final String TABLE_CACHE = "cache";

    public static final Uri URI_USER = Uri.parse("content://" + AUTHORITY + "/" + TABLE_USER);
    public static final Uri URI_MESSAGE = Uri.parse("content://" + AUTHORITY + "/" + TABLE_MESSAGE);
    public static final Uri URI_CACHE = Uri.parse("content://" + AUTHORITY + "/" + TABLE_CACHE);
}
