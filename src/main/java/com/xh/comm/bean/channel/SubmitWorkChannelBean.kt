/*
 * SubmitWorkChannelBean is a Parcelable carrier for a task id, a first-submit flag and a student
 * id. The secondary constructor decodes from a Parcel, and CREATOR calls it. The read order there
 * must match writeToParcel: string, bool-as-int, int.
 */
package com.xh.comm.bean.channel

import android.os.Parcel
import android.os.Parcelable

data class SubmitWorkChannelBean(
    var taskId: String? = null,
    var isFirstSubmit: Boolean = false,
    var stuId: Int = 0
) : Parcelable {

    /**
     * Reads the fields in write order; the flag is true for any nonzero int.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(taskId)
        // Encodes the flag as 1 or 0 so the reader's != 0 check restores it.
        parcel.writeInt(if (isFirstSubmit) 1 else 0)
        // Written last, so it must also be read last.
        parcel.writeInt(stuId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SubmitWorkChannelBean> {
        override fun createFromParcel(parcel: Parcel): SubmitWorkChannelBean {
            return SubmitWorkChannelBean(parcel)
        }

        override fun newArray(size: Int): Array<SubmitWorkChannelBean?> {
            return arrayOfNulls(size)
        }
    }


}
