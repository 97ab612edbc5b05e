/*
 * Carries classroom, desktop, task and invite state through Android Parcels by hand. writeToParcel
 * and createFromParcel must keep the same field order: three strings followed by one int.
 */
package com.xh.comm.bean.channel

import android.os.Parcel
import android.os.Parcelable

data class InviteCorrectChannelBean(
    var classroomId:String? = null,
    var desktopId:String? = null,
    var taskId:String? = null,
    var isInvite:Boolean = false
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(classroomId)
        parcel.writeString(desktopId)
        parcel.writeString(taskId)
        // Parcel has no boolean writer here, so the flag is written as 1 or 0.
        parcel.writeInt(if (isInvite) 1 else 0)
    }

    override fun describeContents(): Int {
        // Returns 0 because no file descriptors are written.
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InviteCorrectChannelBean> {
        override fun createFromParcel(parcel: Parcel): InviteCorrectChannelBean {
            // The reads follow the write order exactly, and any nonzero int becomes true.
            return InviteCorrectChannelBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<InviteCorrectChannelBean?> {
            // Fresh entries are null until they are filled.
            return arrayOfNulls(size)
        }
    }
}
