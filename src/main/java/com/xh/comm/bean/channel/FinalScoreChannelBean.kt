/*
 * Carries a task id and an on/off flag through an Android Parcel, and the companion named CREATOR
 * rebuilds instances from one. The secondary constructor must read fields in the exact order that
 * writeToParcel writes them: string first, then int.
 */
package com.xh.comm.bean.channel

import android.os.Parcel
import android.os.Parcelable

data class FinalScoreChannelBean(
    var taskId: String? = null,
    var isOpen: Boolean = false, //控制是否显示积分，true 显示 false不显示。默认不显示
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<FinalScoreChannelBean> {
        override fun createFromParcel(parcel: Parcel): FinalScoreChannelBean {
            return FinalScoreChannelBean(parcel)
        }

        override fun newArray(size: Int): Array<FinalScoreChannelBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * A null task id survives the round trip, and any nonzero int reads back as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(), parcel.readInt() != 0
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(taskId)
        parcel.writeInt((if (isOpen) 1 else 0))
    }
}
