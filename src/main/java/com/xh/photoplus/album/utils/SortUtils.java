/*
 * Sorts album pictures in place by their added date, oldest first; a null list or a list with
 * fewer than two items is left untouched.
 */
package com.xh.photoplus.album.utils;

import com.xh.photoplus.album.entity.LocalMedia;

import java.util.Collections;
import java.util.List;

public final class SortUtils {

    private SortUtils() {
    }

    /** Oldest picture first. */
    public static void sortLocalMediaAddedTime(List<LocalMedia> list) {
        if (list == null || list.size() < 2) {
            return;
        }
        Collections.sort(list, (a, b) -> Long.compare(a.getDateAddedTime(), b.getDateAddedTime()));
    }
}
