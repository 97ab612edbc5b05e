/*
 * Holds a task id, the integers t, p and n, and an audio flag, and moves them through a Parcel.
 * writeToParcel writes the fields in declaration order and CREATOR reads them back in that same
 * order, so both sides must change together.
 */
package com.xh.comm.bean.channel

import android.os.Parcel
import android.os.Parcelable

/**
 * [taskId] 题目id
 * @property taskId String?
 * @property t Int
 * @property p Int
 * @property n Int
 * @property audioIsOpen Boolean
 */
data class Vb(var taskId: String? = null, var t: Int = 0, var p: Int = 0, var n: Int = 0, var audioIsOpen: Boolean = false) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Vb> {
        override fun createFromParcel(parcel: Parcel): Vb {
            return Vb(
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<Vb?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Gives Java code, which cannot use Kotlin default arguments, shorter forms. Here n defaults
     * to 0 and audioIsOpen to false.
     */
    constructor(taskId: String?, t: Int, p: Int) : this(taskId, t, p, 0, false)

    constructor(taskId: String?, t: Int, p: Int, n: Int) : this(taskId, t, p, n, false)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(taskId)
        parcel.writeInt(t)
        parcel.writeInt(p)
        parcel.writeInt(n)
        // true is written as 1 and false as 0, which matches the `!= 0` read in createFromParcel.
        parcel.writeInt(if (audioIsOpen) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
