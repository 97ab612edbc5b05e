package com.xh.xhcore.common.http.strategy.xh.security;

public class ConstSecurity {
    /**
     * A file of a private bucket (its path has a "/private/" folder) needs a temporary URL.
     */
    public static boolean isPrivate(String url) {
        // A null URL gives false. The match is case-sensitive and may sit anywhere in the URL.
        return url != null && url.contains("/private/");
    }
}
