/*
 * Singleton wrapper that stores and reads one boolean, the max-score display flag, through
 * XHSPUtil under the key "isShowMaxScore".
 */
package com.xh.comm.manager;

import com.xh.xhcore.common.util.XHSPUtil;

public class SimpleConfigManager {

    private static final String KEY_SHOW_MAX_SCORE = "isShowMaxScore";

    private static SimpleConfigManager instance = null;

    public static SimpleConfigManager getInstance() {

        if (instance == null) {
            instance = new SimpleConfigManager();
        }

        return instance;
    }

    private SimpleConfigManager() {
    }

    public void setIsShowMaxScore(boolean isPrompt) {
        XHSPUtil.put(KEY_SHOW_MAX_SCORE, isPrompt);
    }

    public boolean getIsShowMaxScore() {
        return XHSPUtil.getBoolean(KEY_SHOW_MAX_SCORE);
    }
}
