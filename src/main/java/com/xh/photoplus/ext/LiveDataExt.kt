@file:JvmName("LiveDataExt")

package com.xh.photoplus.ext

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/**
 * Sets the value at once on the main thread, posts it from any other thread.
 */
fun <T> MutableLiveData<T>.set(value: T?) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        this.value = value
    } else {
        // postValue delivers later on the main thread, and values posted before that delivery are
        // replaced by the last one.
        postValue(value)
    }
}
