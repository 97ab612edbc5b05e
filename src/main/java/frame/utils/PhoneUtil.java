/*
 * Static getters for device and network facts, each with a fallback when a service or value is
 * missing. The fallbacks are "" for strings, "NONE" for no active network and PHONE_TYPE_NONE for
 * the phone type.
 */
package frame.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Device and network facts for diagnostics logs.
 */
public class PhoneUtil {
    public static String getBasebandVersion() {
        // getRadioVersion can return null when the radio version is not known.
        String radio = Build.getRadioVersion();
        return radio == null ? "" : radio;
    }

    public static String getUserAgent() {
        // http.agent is a system property; "" is returned if it is unset.
        return System.getProperty("http.agent", "");
    }

    public static String getConnectTypeName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // With no active network, "NONE" is returned instead of a type name such as "WIFI".
        return info == null ? "NONE" : info.getTypeName();
    }

    public static String getNetWorkOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator name may be empty when the device is not registered on a network.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    public static int getPhoneType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? TelephonyManager.PHONE_TYPE_NONE : tm.getPhoneType();
    }
}
