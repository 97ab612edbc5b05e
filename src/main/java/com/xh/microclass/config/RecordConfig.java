/*
 * Saves and reads an int index through XHSPUtil, under a key built from a fixed prefix plus two
 * caller-supplied parts.
 */
package com.xh.microclass.config;

import com.xh.xhcore.common.util.XHSPUtil;

public class RecordConfig {

    private static final String RECORD_INDEX = "RECORD_INDEX";

    public static void setRecordIndex(long key1, String key2, int index) {
        XHSPUtil.put(RECORD_INDEX + key1 + key2, index);
    }

    public static int getRecordIndex(long key1, String key2) {
        // Returns 1 when no index has been saved for this key.
        return XHSPUtil.get(RECORD_INDEX + key1 + key2, 1);
    }


}
