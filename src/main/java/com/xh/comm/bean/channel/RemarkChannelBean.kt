/*
 * Flattens a task id and two integer fields, isTag and stuId, into a Parcel and back. Both ints
 * are read by position, so swapping the read order would silently exchange their values.
 */
package com.xh.comm.bean.channel

import android.os.Parcel
import android.os.Parcelable

data class RemarkChannelBean(var taskId:String ?= null ,var isTag:Int = 0,var stuId:Int = 0):Parcelable {
    companion object CREATOR : Parcelable.Creator<RemarkChannelBean> {
        override fun createFromParcel(parcel: Parcel): RemarkChannelBean {
            return RemarkChannelBean(parcel)
        }

        override fun newArray(size: Int): Array<RemarkChannelBean?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this(
        parcel.readString(), parcel.readInt(), parcel.readInt()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(taskId)
        // isTag is written as a raw int, so any value, not only 0 or 1, comes back unchanged.
        parcel.writeInt(isTag)
        parcel.writeInt(stuId)
    }
}
