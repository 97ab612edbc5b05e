/*
 * Holds one simple image's width and height ratios, both 0f by default, and makes them Parcelable
 * as two floats.
 */
package com.xh.business_module.synchronous.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 单个简单图形的宽度和高度比
 */
data class SynSimpleImageRatioBean(var imageWidthRatio: Float = 0f, var imageHeightRatio: Float = 0f) : Parcelable {

    companion object CREATOR : Parcelable.Creator<SynSimpleImageRatioBean> {
        override fun createFromParcel(parcel: Parcel): SynSimpleImageRatioBean {
            return SynSimpleImageRatioBean(parcel)
        }

        override fun newArray(size: Int): Array<SynSimpleImageRatioBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads width first and then height, matching writeToParcel; reversing the order on either
     * side would silently swap the two ratios.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readFloat(),
            parcel.readFloat()
    )


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(imageWidthRatio)
        parcel.writeFloat(imageHeightRatio)
    }

    override fun describeContents(): Int {
        return 0
    }
}
