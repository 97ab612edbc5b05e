/*
 * Parcelable pair of a nullable task id and an int r. The fields are written and read in the same
 * order.
 */
package com.xh.comm.bean.channel

import android.os.Parcel
import android.os.Parcelable

data class Mvb(var taskId: String? = null, var r: Int = 0) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString accepts null, and readString gives null back, so a missing taskId survives
        // the round trip.
        parcel.writeString(taskId)
        parcel.writeInt(r)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Mvb> {
        override fun createFromParcel(parcel: Parcel): Mvb {
            // Must match the write order: string first, then int.
            return Mvb(
                    parcel.readString(),
                    parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Mvb?> {
            return arrayOfNulls(size)
        }
    }
}
