package com.xh.communits;

import android.text.TextUtils;

/**
 * Micro-lesson viewing counts.
 */
public class CwpSeeResultHelper {
    private static final CwpSeeResultHelper INSTANCE = new CwpSeeResultHelper();

    public static CwpSeeResultHelper getInstance() {
        return INSTANCE;
    }

    /** How many users are in the comma-separated id list of the viewers. */
    public int calcSeeNumber(String viewedIds) {
        // A null or empty list means no viewers.
        if (TextUtils.isEmpty(viewedIds)) {
            return 0;
        }
        int count = 0;
        // Blank entries are skipped and repeated ids are each counted, so "a,,a, " gives 2.
        for (String id : viewedIds.split(",")) {
            if (!TextUtils.isEmpty(id.trim())) {
                count++;
            }
        }
        return count;
    }
}
