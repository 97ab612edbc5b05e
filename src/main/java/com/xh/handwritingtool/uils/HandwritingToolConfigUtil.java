package com.xh.handwritingtool.uils;

import android.content.Context;
import android.content.SharedPreferences;

import com.xh.handwritingtool.bean.HandWritingToolConfig;

/**
 * Keeps the last pen size and colour the user chose, per toolbar key (the toolbar's initial
 * colour), so the next toolbar of the same kind starts with them.
 */
public class HandwritingToolConfigUtil {
    private static final String PREFS = "handwriting_tool_config";
    private static final String KEY_SIZE = "pen_size_";
    private static final String KEY_COLOR = "pen_color_";
    /**
     * The key used by the overloads that take no key.
     */
    private static final int DEFAULT_KEY = 0;
    private static final HandwritingToolConfigUtil INSTANCE = new HandwritingToolConfigUtil();

    public static HandwritingToolConfigUtil getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public HandWritingToolConfig getHandwritingToolConfig(Context context) {
        return getHandwritingToolConfig(context, DEFAULT_KEY);
    }

    /** The saved config, or null when none was saved under key. */
    public HandWritingToolConfig getHandwritingToolConfig(Context context, int key) {
        SharedPreferences sp = prefs(context);
        // Only the colour entry decides whether a config was saved under a key. For example, key 5
        // is looked up as "pen_color_5".
        if (!sp.contains(KEY_COLOR + key)) {
            return null;
        }
        // A missing size falls back to 1f. The colour default 0 is never used, because its entry
        // was checked above.
        return new HandWritingToolConfig(sp.getFloat(KEY_SIZE + key, 1f), sp.getInt(KEY_COLOR + key, 0));
    }

    public void setHandwritingToolConfig(Context context, HandWritingToolConfig config) {
        setHandwritingToolConfig(context, DEFAULT_KEY, config);
    }

    public void setHandwritingToolConfig(Context context, int key, HandWritingToolConfig config) {
        // A null config writes nothing, and earlier saved values stay.
        if (config == null) {
            return;
        }
        // Size and colour go in one edit, so both change together. apply commits in memory at once
        // and writes to disk in the background.
        prefs(context).edit().putFloat(KEY_SIZE + key, config.getPenSize()).putInt(KEY_COLOR + key, config.getPenColor()).apply();
    }
}
