package com.xh.responsebean

import android.os.Parcel

/**
 * An independent copy of the label, made by writing it to a parcel and reading it back, so edits to
 * the copy leave the original alone; null when the parcel cannot be read back.
 */
fun LabelBean.deepClone(): LabelBean? {
    val parcel = Parcel.obtain()
    return try {
        writeToParcel(parcel, 0)
        // Rewind before reading, or the read starts at the end of what was just written.
        parcel.setDataPosition(0)
        LabelBean.createFromParcel(parcel)
    } catch (e: RuntimeException) {
        null
    } finally {
        // Runs on both success and failure, returning the parcel to the pool.
        parcel.recycle()
    }
}
