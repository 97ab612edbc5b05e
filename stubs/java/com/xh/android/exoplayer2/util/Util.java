// Stand-in for the app's repackaged ExoPlayer 2.x (com.xh.android.exoplayer2, not served): the
// members that common/base ScreenConfig calls.
package com.xh.android.exoplayer2.util;

import android.os.Build;

/** Device facts. */
public final class Util {

    /** The device's API level. */
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    /** The device maker, as the system reports it. */
    public static final String MANUFACTURER = Build.MANUFACTURER;

    private Util() {
    }
}
