package com.xh.ftp;

import com.xh.xhcore.common.util.XHSPUtil;

/**
 * Settings of the teacher's share server (FtpManager / HttpServer). Speeds are in KB/s, sizes in
 * bytes; each may be overridden in XHSPUtil under its key, read again by init.
 */
public class FTPConfig {
    public static final String KEY_MAX_SPEED = "ftp_max_speed";
    public static final String KEY_MIN_USEFUL_SPEED = "ftp_min_useful_speed";
    public static final String KEY_MAX_USEFUL_SPEED = "ftp_max_useful_speed";
    public static final String KEY_MAX_FILE_SIZE = "ftp_max_file_size";
    public static final String KEY_USE_THREAD_NUM = "ftp_use_thread_num";

    /** What the pad's link carries in all, shared between the class's own traffic and the server. */
    private static long maxSpeed = 5 * 1024;
    /** The server never drops below this, so students' downloads go on while the pad is busy. */
    private static long minUsefulSpeed = 512;
    /**
     * 3 * 1024 = 3072 KB/s: the most the server is given.
     */
    private static long maxUsefulSpeed = 3 * 1024;
    /**
     * 500 MB = 524,288,000 bytes.
     */
    private static long maxFileSize = 500L * 1024 * 1024;
    private static int useThreadNum = 8;

    /**
     * Until this runs the getters return the built-in values. Each current value is the fallback,
     * so a missing key keeps it.
     */
    public static void init() {
        maxSpeed = XHSPUtil.get(KEY_MAX_SPEED, maxSpeed);
        minUsefulSpeed = XHSPUtil.get(KEY_MIN_USEFUL_SPEED, minUsefulSpeed);
        maxUsefulSpeed = XHSPUtil.get(KEY_MAX_USEFUL_SPEED, maxUsefulSpeed);
        maxFileSize = XHSPUtil.get(KEY_MAX_FILE_SIZE, maxFileSize);
        useThreadNum = XHSPUtil.get(KEY_USE_THREAD_NUM, useThreadNum);
    }

    public static long getMaxSpeed() {
        return maxSpeed;
    }

    public static long getMinUsefulSpeed() {
        return minUsefulSpeed;
    }

    public static long getMaxUsefulSpeed() {
        return maxUsefulSpeed;
    }

    public static long getMaxFileSize() {
        return maxFileSize;
    }

    public static int getUseThreadNum() {
        return useThreadNum;
    }
}
