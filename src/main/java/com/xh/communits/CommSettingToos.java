package com.xh.communits;

import com.xh.common.util.Utils;

/**
 * Sizes of the voice phrase bubbles.
 */
public class CommSettingToos {
    private static final CommSettingToos INSTANCE = new CommSettingToos();
    private static final int MIN_DP = 80;
    private static final int MAX_DP = 300;
    private static final int DP_PER_SECOND = 4;
    private static final int MAX_SECONDS = 60;

    public static CommSettingToos getInstance() {
        return INSTANCE;
    }

    /** The bubble width in pixels for a phrase of timeLength seconds: longer phrases, wider bubbles. */
    public int calcPhraseWidth(int timeLength) {
        // Out-of-range lengths are clamped: negative values count as 0 seconds and anything over
        // 60 counts as 60.
        int seconds = Math.max(0, Math.min(timeLength, MAX_SECONDS));
        // 10 s gives 80 + 40 = 120 dp; the 300 dp cap is reached at 55 s, where 80 + 220 = 300.
        int dp = Math.min(MAX_DP, MIN_DP + seconds * DP_PER_SECOND);
        return Utils.getPixelsFromDp(dp);
    }
}
