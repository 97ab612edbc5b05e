package com.xh.xhcore.common.http.strategy.xh.security;

import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;

public class DownloadSecurityUtil {
    /**
     * The file server that trades a private file's URL for a temporary one.
     */
    public static final String EXCHANGE_TEMP_URL_SERVER = "http://files.example/XHFileServer/file/exchangeTempUrl";

    /**
     * Downloads the file at its own URL, without asking for a temporary one (box files).
     */
    public static void secureNoExchangeTempUrl(XHDownloadOkHttpProxy request, SingleDownloadSecurityConfig config) {
        // Only hands the config to the request. No temporary URL is asked for here, so the
        // download keeps its own URL.
        request.setSingleDownloadSecurityConfig(config);
    }
}
