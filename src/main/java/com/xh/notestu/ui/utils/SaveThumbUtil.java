/*
 * Tracks pending saves by tag and holds back one callback until every started save has ended.
 * startSave adds a tag and endSave removes it; once the list is empty, the runnable stored by
 * checkToWait runs once. If nothing is pending, checkToWait runs the runnable at once. All three
 * methods lock on the instance.
 */
package com.xh.notestu.ui.utils;

import android.util.Log;

import java.util.LinkedList;

public class SaveThumbUtil {

    private LinkedList<String> hasSaveList;
    private Runnable waitRunnable;
    private final static String TAG = "SaveThumbUtil";

    public synchronized void startSave(String tag) {
        Log.d(TAG, "startSave: tag: " + tag);

        if (hasSaveList == null) {
            hasSaveList = new LinkedList<>();
        }
        // Duplicates are kept, so a tag started twice needs two endSave calls before the list
        // empties.
        hasSaveList.add(tag);
    }

    public synchronized void endSave(String tag) {
        Log.d(TAG, "endSave: tag: " + tag + " waitRunnable: " + waitRunnable);

        if (hasSaveList != null) {
            hasSaveList.remove(tag);
            if (waitRunnable != null && hasSaveList.isEmpty()) {
                // This fires once no tag is still pending. It runs
                // while this object's lock is held.
                waitRunnable.run();
                waitRunnable = null;
            }
        }
    }

    public synchronized void checkToWait(Runnable runnable) {
        if (hasSaveList != null && hasSaveList.size() != 0) {
            Log.d(TAG, "checkToWait: 加入缓存 runnable: " + runnable);
            // Only one runnable is held, and a later call replaces an earlier one still waiting.
            this.waitRunnable = runnable;
        } else {
            Log.d(TAG, "checkToWait: 直接运行 ");
            runnable.run();
        }
    }
}
