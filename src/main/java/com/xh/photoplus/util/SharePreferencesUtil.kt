/*
 * Reads and writes values in one named preferences file through a SharedPrefUtil created lazily on
 * the first get or put, so PhotoPlus.application() must be ready by then.
 */
package com.xh.photoplus.util

import com.xh.photoplus.PhotoPlus
import com.zaze.utils.SharedPrefUtil

object SharePreferencesUtil {
    private val sharedPrefUtil: SharedPrefUtil by lazy {
        SharedPrefUtil.newInstance(PhotoPlus.application(), buildFileName())
    }

    operator fun <T> get(key: String, defaultObject: T): T {
        return sharedPrefUtil.get(key, defaultObject)
    }

    fun put(key: String, value: Any) {
        sharedPrefUtil.apply(key, value)
    }

    internal fun buildFileName(): String {
        return "photo_plus_data"
    }

}
