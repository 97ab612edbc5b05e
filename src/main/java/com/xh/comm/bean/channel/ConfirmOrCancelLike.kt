/*
 * Passes a task id and an Int like value through a Parcel, writing and reading them in that order.
 */
package com.xh.comm.bean.channel

import android.os.Parcel
import android.os.Parcelable

/**
 * isLike is an Int rather than a Boolean, so any value passes through the Parcel unchanged, and it
 * defaults to 0.
 */
data class ConfirmOrCancelLike(var taskId: String? = null,var isLike:Int=0):Parcelable{
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(taskId)
        parcel.writeInt(isLike)
    }

    companion object CREATOR : Parcelable.Creator<ConfirmOrCancelLike> {
        override fun createFromParcel(parcel: Parcel): ConfirmOrCancelLike {
            return ConfirmOrCancelLike(
                parcel.readString(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ConfirmOrCancelLike?> {
            return arrayOfNulls(size)
        }
    }
}
