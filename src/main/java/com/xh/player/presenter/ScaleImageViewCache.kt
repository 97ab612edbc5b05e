/*
 * A LinkedHashMap in insertion order capped at four views; reading an entry with get does not save
 * it from eviction.
 */
package com.xh.player.presenter

import com.xh.player.widget.ScaleImageView
import java.util.LinkedHashMap

/**
 * 缓存ScaleImageView,最多4个
 */
class ScaleImageViewCache : LinkedHashMap<String, ScaleImageView>() {
    /**
     * Entries are kept in insertion order, so adding a fifth view drops the earliest inserted one.
     * The dropped view is not released here.
     */
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, ScaleImageView>): Boolean {
        return size > 4
    }
}
