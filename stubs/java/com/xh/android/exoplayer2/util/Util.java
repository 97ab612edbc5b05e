// Stand-in for the app maker's repackaged ExoPlayer (com.xh.android.exoplayer2, not served): the
// device constants ScreenConfig reads. Whoever writes the player stand-in adds the members the
// player code calls beside these.
package com.xh.android.exoplayer2.util;

import android.os.Build;

public final class Util {
    /** The platform's SDK level. */
    public static final int SDK_INT = Build.VERSION.SDK_INT;
    /** The device maker, as the platform reports it. */
    public static final String MANUFACTURER = Build.MANUFACTURER;

    private Util() {
    }
}
