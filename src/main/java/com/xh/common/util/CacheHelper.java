package com.xh.common.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * In-memory hand-over of objects too large for an Intent: the sender stores the object under a
 * fresh key and passes the key; the receiver takes it back out.
 */
public class CacheHelper {
    private static final CacheHelper INSTANCE = new CacheHelper();
    private final Map<Long, Object> mMemory = new ConcurrentHashMap<>();
    /**
     * Seeded with the clock and incremented atomically, so each key is unique within the process.
     */
    private final AtomicLong mKey = new AtomicLong(System.currentTimeMillis());

    public static CacheHelper getInstance() {
        return INSTANCE;
    }

    public long generateKey() {
        return mKey.incrementAndGet();
    }

    public void addDataToMemory(long key, Object data) {
        // A null value removes the entry, since ConcurrentHashMap refuses null values.
        if (data == null) {
            mMemory.remove(key);
        } else {
            mMemory.put(key, data);
        }
    }

    /**
     * Reading leaves the entry held until removeDataFromMemory is called.
     */
    public Object getDataFromMemCache(long key) {
        return mMemory.get(key);
    }

    public void removeDataFromMemory(long key) {
        mMemory.remove(key);
    }
}
