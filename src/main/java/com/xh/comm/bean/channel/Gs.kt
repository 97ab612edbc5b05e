/*
 * Holds a task id, an index, a string, a width, a height and two flags, and moves them through a
 * Parcel. The secondary constructors set any field they don't take to zero or false. writeToParcel
 * and createFromParcel must keep one order: string, int, string, int, int, then the two flags.
 */
package com.xh.comm.bean.channel

import android.os.Parcel
import android.os.Parcelable

data class Gs(
    var taskId: String? = null, var inx: Int = 0,
    var sto: String? = null,
    var width: Int = 0,
    var height: Int = 0,

    var isS: Boolean = false,

    var isM: Boolean = false,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Gs> {
        override fun createFromParcel(parcel: Parcel): Gs {
            return Gs(
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Gs?> {
            return arrayOfNulls(size)
        }
    }

    constructor(
        taskId: String?,
        inx: Int, sto: String?, isS: Boolean
    ) : this(taskId, inx, sto, 0, 0, isS, false)

    /**
     * Delegates through the four-argument constructor, so inx becomes 0, width and height 0, and
     * isM false.
     */
    constructor(taskId: String?, sto: String?, isS: Boolean) : this(taskId, 0, sto, isS)
    constructor(taskId: String?, sto: String?) : this(taskId, 0, sto, 0, 0, false, false)
    /**
     * Sets taskId to an empty string rather than the primary default of null.
     */
    constructor(sto: String?, width: Int, height: Int) : this("", 0, sto, width, height, false, false)


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(taskId)
        parcel.writeInt(inx)
        parcel.writeString(sto)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeInt(if (isS) 1 else 0)
        parcel.writeInt(if (isM) 1 else 0)
    }
}
