/*
 * Keeps events in one static list, which is also its lock. The setBury overloads wrap their
 * arguments in a BuryEvent and add it. dumpBury takes the list out under the lock and writes the
 * copy outside it, so adding never waits on file I/O. Events stay only in memory until dumpBury is
 * called.
 */
package com.xh.xhcore.common.statistic;

import android.util.Log;

import com.google.gson.Gson;
import com.xh.xhcore.common.base.XhBaseApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Collects analytics events in memory; dumpBury appends them to "bury/bury.log" under the app's
 * files (one JSON event a line) and clears the list.
 */
public class DataCollectionUtil {
    private static final String TAG = "DataCollectionUtil";
    private static final Gson GSON = new Gson();
    private static final List<BuryEvent> sEvents = new ArrayList<>();

    public static void setBury(BuryEvent event) {
        // Null events are ignored.
        if (event == null) {
            return;
        }
        synchronized (sEvents) {
            sEvents.add(event);
        }
    }

    public static void setBury(int eventCode, String eventKeyName) {
        setBury(eventCode, eventKeyName, null);
    }

    public static void setBury(int eventCode, String eventKeyName, String customEntity) {
        BuryEvent event = new BuryEvent();
        event.setType(eventCode);
        event.setName(eventKeyName);
        event.setData(customEntity);
        setBury(event);
    }

    public static void setBury(String eventName, Map<String, ?> data) {
        BuryEvent event = new BuryEvent();
        event.setName(eventName);
        // Gson writes a null map as "null"; this overload leaves type at 0.
        event.setData(GSON.toJson(data));
        setBury(event);
    }

    public static void dumpBury() {
        List<BuryEvent> events;
        synchronized (sEvents) {
            // Copy and clear happen under one lock, so no event added meanwhile is lost or written
            // twice.
            events = new ArrayList<>(sEvents);
            sEvents.clear();
        }
        // Events were already removed above, so with no context they are not kept.
        if (events.isEmpty() || XhBaseApplication.mContext == null) {
            return;
        }
        File dir = new File(XhBaseApplication.mContext.getFilesDir(), "bury");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        // Append mode; Gson's default compact output has no line breaks, so each event takes
        // exactly one line, and null fields are left out.
        try (FileWriter writer = new FileWriter(new File(dir, "bury.log"), true)) {
            for (BuryEvent event : events) {
                writer.write(GSON.toJson(event) + "\n");
            }
        } catch (IOException e) {
            // On a write error, lines already written stay and the rest of the batch is lost.
            Log.e(TAG, "dumpBury", e);
        }
    }
}
