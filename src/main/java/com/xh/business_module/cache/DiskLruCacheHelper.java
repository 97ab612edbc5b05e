/*
 * Keeps strings on disk through Glide's DiskLruCache, behind one lazily built instance shared by
 * the whole process. The constructor opens the cache once. If that fails, cache stays null and
 * put, getAsString and remove quietly do nothing, returning null or false. Each public method
 * first turns the caller's key into a fixed-width hex file key through hash(), because
 * DiskLruCache accepts only restricted key characters.
 */
package com.xh.business_module.cache;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.xh.common.util.Utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A string cache on disk (the app's cache folder, 50 MB, least recently used first out) for data
 * kept between runs: page positions, cached answers and class data by key. Keys may be any text;
 * they are stored under their MD5.
 */
public class DiskLruCacheHelper {

    private static final long MAX_SIZE = 50L * 1024 * 1024;
    private static volatile DiskLruCacheHelper instance;

    private DiskLruCache cache;

    private DiskLruCacheHelper() {
        try {
            File dir = new File(Utils.getContext().getCacheDir(), "xh_disk_cache");
            // The arguments are app version 1 and one value per entry. Each entry therefore holds
            // a single string at index 0, which put writes and getAsString reads.
            cache = DiskLruCache.open(dir, 1, 1, MAX_SIZE);
        } catch (IOException | RuntimeException e) {
            // The instance is built only once, so a failed open leaves the cache off until the
            // process restarts.
            cache = null;
        }
    }

    public static DiskLruCacheHelper getInstance() {
        if (instance == null) {
            // Double-checked locking: the volatile field lets a second thread see the fully built
            // instance without taking the lock.
            synchronized (DiskLruCacheHelper.class) {
                if (instance == null) {
                    instance = new DiskLruCacheHelper();
                }
            }
        }
        return instance;
    }

    public void put(String key, String value) {
        if (cache == null || key == null) {
            return;
        }
        DiskLruCache.Editor editor = null;
        try {
            // edit() returns null while another edit of the same key is still open, and this write
            // is then dropped.
            editor = cache.edit(hash(key));
            if (editor == null) {
                return;
            }
            // A null value is stored as an empty string, so a later getAsString returns "" rather
            // than null.
            editor.set(0, value == null ? "" : value);
            editor.commit();
            // Flushing after each commit writes the journal at once, so the entry survives a
            // sudden exit.
            cache.flush();
        } catch (IOException e) {
            if (editor != null) {
                // Aborting releases the entry so later edits of the same key are not blocked.
                editor.abortUnlessCommitted();
            }
        }
    }

    /** The stored text, or null when nothing is stored under the key. */
    public String getAsString(String key) {
        if (cache == null || key == null) {
            return null;
        }
        try {
            DiskLruCache.Value value = cache.get(hash(key));
            return value == null ? null : value.getString(0);
        } catch (IOException e) {
            return null;
        }
    }

    public boolean remove(String key) {
        if (cache == null || key == null) {
            return false;
        }
        try {
            return cache.remove(hash(key));
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * MD5 yields 16 bytes, each printed as two lowercase hex digits, so every key maps to 32
     * characters. In the fallback, hashCode -123 becomes "_123", because the minus sign is not
     * allowed in a key.
     */
    private static String hash(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest(key.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(key.hashCode()).replace('-', '_');
        }
    }
}
