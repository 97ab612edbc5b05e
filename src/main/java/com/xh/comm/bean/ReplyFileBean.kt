/*
 * Parcelable record of one student's reply file for a task, holding its online URL and optional
 * download and local paths.
 */
package com.xh.comm.bean

import android.os.Parcel
import android.os.Parcelable

data class ReplyFileBean(
    var taskId: String? = null,
    var stuId: Int = 0,
    var index: Int = 0,
    var time: Long = 0,
    var onlineReplyFileUrl: String? = null,
    var downloadReplyFilePath: String? = null,
    var localReplyFilePath: String? = null
) : Parcelable
{
    // Builds a bean from the online URL alone and leaves downloadReplyFilePath and
    // localReplyFilePath null.
    constructor(
        taskId: String?,
        stuId: Int,
        index: Int,
        time: Long,
        onlineReplyFileUrl: String?
    ) : this(taskId, stuId, index, time, onlineReplyFileUrl, null, null)

    override fun describeContents() = 0
    // The write order must match createFromParcel exactly: string, int, int, long, then three
    // strings. Reordering either side shifts every later read.
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(taskId)
        writeInt(stuId)
        writeInt(index)
        writeLong(time)
        writeString(onlineReplyFileUrl)
        writeString(downloadReplyFilePath)
        writeString(localReplyFilePath)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ReplyFileBean> {
            // Rebuilds the bean through the seven-argument primary constructor. Strings written as
            // null come back as null.
            override fun createFromParcel(parcel: Parcel): ReplyFileBean = with(parcel) {
                ReplyFileBean(
                    readString(),
                    readInt(),
                    readInt(),
                    readLong(),
                    readString(),
                    readString(),
                    readString()
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<ReplyFileBean?>(size)
        }
    }

}
