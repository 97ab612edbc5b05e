package com.xh.xhcore.common.util;

import com.xh.xhcore.common.http.archi.MD5Util;

import java.util.Locale;

public class XHEncryptUtil {
    /**
     * Upper-case hex MD5 of the text.
     */
    public static String encryptMD5ToString(String data) {
        // Locale.US keeps the upper-casing the same in every locale.
        return MD5Util.encode(data).toUpperCase(Locale.US);
    }
}
