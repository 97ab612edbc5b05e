/*
 * Keeps string pairs in a java.util.Properties file. Each call reloads the whole file from disk,
 * and put rewrites it in full. Both public methods are synchronized on the class, so calls in this
 * process do not interleave. A missing or unreadable file reads as empty.
 */
package com.xh.xhcore.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Key-value store kept in a properties file at the given path (shared between apps on the device).
 */
public class MMKVUtil {
    public static synchronized String getString(String path, String key, String defaultValue) {
        return load(path).getProperty(key, defaultValue);
    }

    public static synchronized void put(String path, String key, String value) {
        Properties properties = load(path);
        // A null value removes the key, since Properties does not hold null values.
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        // Write failures are swallowed, so the caller cannot tell whether the value was saved.
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        } catch (IOException ignored) {
        }
    }

    private static Properties load(String path) {
        Properties properties = new Properties();
        File file = new File(path);
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException ignored) {
            }
        }
        return properties;
    }
}
