/*
 * Holds one tag (id, name and an optional weight) and lets Android pass it between components in a
 * Parcel. writeToParcel and CREATOR.createFromParcel must handle the fields in the same order: id,
 * name, then weight.
 */
package com.xh.responsebean

import android.os.Parcel
import android.os.Parcelable

data class LabelBean(
    var tagId: String? = null,
    var tagName: String? = null,
    var weight: Int? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tagId)
        parcel.writeString(tagName)
        // presence flag followed by the value
        val weight = this.weight
        if (weight == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(weight)
        }
    }

    companion object CREATOR : Parcelable.Creator<LabelBean> {
        override fun createFromParcel(parcel: Parcel): LabelBean {
            // A flag of 0 means the weight was null, so the second readInt runs only for a nonzero
            // flag, matching the one or two ints written above.
            return LabelBean(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<LabelBean?> {
            return arrayOfNulls(size)
        }
    }

}
