/*
 * Parcels a task id, a page index and a visibility flag. Writes go string, int, int. The Parcel
 * constructor reads them in that order and turns the last int back into a Boolean.
 */
package com.xh.comm.bean.channel

import android.os.Parcel
import android.os.Parcelable

data class SynScratchPaperVisible(
    var taskId: String? = null,
    var index: Int = 0, // 草稿大图查看-页码。
    var isOpen: Boolean = false //限制草稿是否显示  true 显示
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<SynScratchPaperVisible> {
        override fun createFromParcel(parcel: Parcel): SynScratchPaperVisible {
            return SynScratchPaperVisible(parcel)
        }

        override fun newArray(size: Int): Array<SynScratchPaperVisible?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this(
        parcel.readString(), parcel.readInt(), parcel.readInt() != 0
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(taskId)
        parcel.writeInt(index)
        // For example, with index 3 and isOpen true, the Parcel holds 3 then 1, and reading gives
        // index 3 and isOpen true. A 0 would give false.
        parcel.writeInt((if (isOpen) 1 else 0))
    }
}
