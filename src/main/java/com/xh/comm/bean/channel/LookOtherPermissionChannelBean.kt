/*
 * Moves a task id and a boolean show/hide flag through a Parcel. writeToParcel emits a string and
 * then an int, and the Parcel constructor reads them back in that same order. Adding or reordering
 * a field means changing both places together.
 */
package com.xh.comm.bean.channel

import android.os.Parcel
import android.os.Parcelable

data class LookOtherPermissionChannelBean(
    var taskId: String? = null,
    var isOpen: Boolean = false, //控制是否显示别人提交的草稿文件，true 显示 false不显示。
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<LookOtherPermissionChannelBean> {
        override fun createFromParcel(parcel: Parcel): LookOtherPermissionChannelBean {
            return LookOtherPermissionChannelBean(parcel)
        }

        override fun newArray(size: Int): Array<LookOtherPermissionChannelBean?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this(
        parcel.readString(), parcel.readInt() != 0
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(taskId)
        // The flag is stored as an int. For example, isOpen true writes 1 and reads back as true.
        parcel.writeInt((if (isOpen) 1 else 0))
    }
}
