/*
 * Ma is a Parcelable value holder for nine fields with defaults. writeToParcel and
 * CREATOR.createFromParcel must read and write the fields in the same order and with the same
 * types. Booleans are sent as ints. Adding, removing or reordering a field means changing both
 * sides together, or later values get read from the wrong bytes.
 */
package com.xh.comm.bean.channel

import android.os.Parcel
import android.os.Parcelable

data class Ma @JvmOverloads constructor(var e: Int = 0, var c: Int = 0, var s: Float = 0f, var r: Boolean = false, var x: Float = 0f, var y: Float = 0f, var p: Double = 0.0, var d: Int = 0, var t: Boolean = false) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(e)
        parcel.writeInt(c)
        parcel.writeFloat(s)
        // Writes 1 for true and 0 for false; the reader treats any nonzero int as true.
        parcel.writeInt(if (r) 1 else 0)
        parcel.writeFloat(x)
        parcel.writeFloat(y)
        parcel.writeDouble(p)
        parcel.writeInt(d)
        parcel.writeInt(if (t) 1 else 0)
    }

    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Ma> {
        override fun createFromParcel(parcel: Parcel): Ma {
            // The arguments follow the write order exactly: int, int, float, bool-as-int, float,
            // float, double, int, bool-as-int.
            return Ma(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readFloat(),
                parcel.readInt() != 0,
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readDouble(),
                parcel.readInt(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Ma?> {
            return arrayOfNulls(size)
        }
    }
}
