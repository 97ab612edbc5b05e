/*
 * Parcelable carrier for a task id and an open flag. The secondary constructor decodes a Parcel,
 * and CREATOR delegates to it. The constructor must mirror writeToParcel's order.
 */
package com.xh.comm.bean.channel

import android.os.Parcel
import android.os.Parcelable

data class RaiseHandMusicSwitchChannelBean(
    var taskId: String? = null,
    var isOpen: Boolean = false
) : Parcelable {

    /**
     * Reads the string first, then the int flag, which is true when nonzero, matching
     * writeToParcel's order.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt() != 0
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(taskId)
        // Sends the boolean as 1 or 0, since it is read back as an int.
        parcel.writeInt(if (isOpen) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RaiseHandMusicSwitchChannelBean> {
        override fun createFromParcel(parcel: Parcel): RaiseHandMusicSwitchChannelBean {
            return RaiseHandMusicSwitchChannelBean(parcel)
        }

        override fun newArray(size: Int): Array<RaiseHandMusicSwitchChannelBean?> {
            return arrayOfNulls(size)
        }
    }


}
