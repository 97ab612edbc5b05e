/*
 * Walks a view tree depth-first in child order, handing each descendant to the callback before
 * descending into it; the root group itself is never handed over.
 */
package com.xh.common.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Visits every view under a view group.
 */
public class ViewLooper {

    public interface ViewChildLooper {
        void looperChild(View child);
    }

    public static void loopChildren(ViewGroup group, ViewChildLooper looper) {
        if (group == null || looper == null) {
            return;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            looper.looperChild(child);
            if (child instanceof ViewGroup) {
                loopChildren((ViewGroup) child, looper);
            }
        }
    }
}
