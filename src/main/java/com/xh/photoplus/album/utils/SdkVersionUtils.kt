package com.xh.photoplus.album.utils

import android.os.Build

object SdkVersionUtils {
    /** Android 10 (Q) or later: media are read by content uri, not by file path. */
    @JvmStatic
    fun isQ(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}
