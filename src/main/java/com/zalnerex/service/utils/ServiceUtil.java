/*
 * Holds standalone static helpers for the platform services. They cover receiver lookup, file MD5,
 * building GET URLs, app labels and the Wi-Fi SSID. Most read the application context themselves,
 * and each one returns a neutral value (false, "", null or the unchanged url) instead of throwing
 * on the failures it handles.
 */
package com.zalnerex.service.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.xh.xhcore.common.base.XhBaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

/**
 * Helpers of the platform services.
 */
public class ServiceUtil {

    /** True when some installed receiver (the platform launcher) listens for the action. */
    public static boolean isLauncherRegisteredAction(String action) {
        // With no application context, the answer is false.
        Context context = XhBaseApplication.mContext;
        if (context == null) {
            return false;
        }
        // Matches by action only, with no package set, so a receiver in any installed app counts.
        List<ResolveInfo> receivers = context.getPackageManager()
                .queryBroadcastReceivers(new Intent(action), 0);
        return receivers != null && !receivers.isEmpty();
    }

    /** Lower-case hex MD5 of the file, or "" when it cannot be read. */
    public static String getMD5(File file) {
        // Missing files, directories and null all give "", the same as a read failure.
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The file is read in 8 KB chunks, so memory stays flat for large files.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Two hex digits per byte, so the 16 digest bytes give a 32-character string.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    /** The url with the parameters appended as an encoded query. */
    public static String buildGetRequest(String url, Map<String, String> params) {
        // With nothing to add, the url is returned as it is, even when it is null.
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Uri.Builder encodes each key and value. A null value is sent as empty, so {a=null}
            // gives "?a=". Parameters follow the map's iteration order, after any query already in
            // the url.
            builder.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return builder.build().toString();
    }

    /** The label of an installed app, or null when it is not installed. */
    public static String getAppName(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    /** The SSID of the connected Wi-Fi, or "" when unknown. */
    public static String getSSID() {
        Context context = XhBaseApplication.mContext;
        if (context == null) {
            return "";
        }
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            // The quotes around the name are removed, so "\"Room1\"" becomes Room1.
            return info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
        } catch (RuntimeException e) {
            return "";
        }
    }
}
