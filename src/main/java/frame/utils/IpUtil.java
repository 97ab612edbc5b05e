package frame.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Host and port of an address given as "host:port", "scheme://host:port/..." or "host".
 */
public class IpUtil {
    public static String getHost(String address) {
        if (TextUtils.isEmpty(address)) {
            return address;
        }
        Uri uri = Uri.parse(address.contains("://") ? address : "tcp://" + address);
        // When Uri finds no host, the input comes back as given.
        return uri.getHost() == null ? address : uri.getHost();
    }

    public static int getPort(String address) {
        if (TextUtils.isEmpty(address)) {
            return -1;
        }
        Uri uri = Uri.parse(address.contains("://") ? address : "tcp://" + address);
        return uri.getPort();
    }
}
