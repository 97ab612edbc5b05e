/*
 * Sends SDK events as broadcast Intents and computes the difference between two collections.
 */
package com.xh.answer.classroom

import android.content.Context
import android.content.Intent

import com.xh.answer.sdk.LogUtils

/**
 * The receiver string is the event name. Either the event or the data may be null and is still put
 * into the Intent.
 */
fun String?.sendBroadcast(context: Context, data: String?) {
    LogUtils.d("event = $this，data = $data")
    Intent(Constants.ACTION_SDK_SERVICE).apply {
        putExtra(Constants.KEY_EVENT, this@sendBroadcast)
        putExtra(Constants.KEY_DATA, data)
        // Inside apply, this refers to the Intent, which is why the event is taken as
        // this@sendBroadcast above.
        context.sendBroadcast(this)
    }
}

/**
 * The same broadcast, called with the event name as the first argument.
 */
@JvmName("sendEventBroadcast")
fun sendBroadcast(event: String?, context: Context, data: String?) = event.sendBroadcast(context, data)

/**
 * Returns a new set holding the elements of this collection that are not in set. A null or empty
 * receiver is returned as it is. For example, [1,2,2,3] surplusTo [2] gives {1,3}.
 */
inline fun <reified E> Collection<E>?.surplusTo(set: Collection<E>?): Collection<E>? {
    if (this.isNullOrEmpty()) {
        return this
    }
    // Copying into a fresh set removes duplicates and leaves the caller's collection untouched by
    // the removeAll call.
    val sourceCollection = mutableSetOf(*this.toTypedArray())
    if (set.isNullOrEmpty()) {
        return sourceCollection
    }
    sourceCollection.removeAll(set)
    return sourceCollection
}
