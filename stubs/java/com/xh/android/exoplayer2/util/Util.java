// Stand-in for the app's repackaged ExoPlayer 2.x (com.xh.android.exoplayer2, not served): the
// members that common/base ScreenConfig and business_module ExoPlayerController call.
package com.xh.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;

import com.xh.android.exoplayer2.C;

import java.util.Locale;

/** Device facts. */
public final class Util {

    /** The device's API level. */
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    /** The device maker, as the system reports it. */
    public static final String MANUFACTURER = Build.MANUFACTURER;

    private Util() {
    }

    /**
     * The kind of media from the file extension (given, or else the last part of the URI path):
     * .mpd DASH, .m3u8 HLS, .ism / .isml / .../manifest SmoothStreaming, else a plain file.
     */
    public static int inferContentType(Uri uri, String overrideExtension) {
        String name = overrideExtension == null || overrideExtension.isEmpty()
                ? uri.getLastPathSegment() : "." + overrideExtension;
        if (name == null) {
            return C.TYPE_OTHER;
        }
        name = name.toLowerCase(Locale.ROOT);
        if (name.endsWith(".mpd")) {
            return C.TYPE_DASH;
        } else if (name.endsWith(".m3u8")) {
            return C.TYPE_HLS;
        } else if (name.endsWith(".ism") || name.endsWith(".isml") || (uri.getPath() != null
                && uri.getPath().toLowerCase(Locale.ROOT).matches(".*\\.isml?/manifest(\\(.+\\))?"))) {
            return C.TYPE_SS;
        }
        return C.TYPE_OTHER;
    }

    /** "appName/versionName (Linux;Android release) ExoPlayerLib". */
    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            versionName = "?";
        }
        // Ends in a bare ExoPlayerLib, unlike ExoPlayer, which appends a slash and its library
        // version.
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib";
    }
}
