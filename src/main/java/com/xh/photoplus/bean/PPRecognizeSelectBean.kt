/*
 * Holds one recognized region: its id, the view-relative and hand-drawn rectangles, the
 * bitmap-relative crop rectangle, and the selection state and order. It is also written to and
 * read from a Parcel, so writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.xh.photoplus.bean

import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable

/**
 * 识别的数据
 * @property onlyId String 全局唯一ID
 * @property imgPoints RectF 当前识别的点，是相对于imageView 的点
 * @property handPoints RectF 保存手绘的点，是相对于imageView 的点
 * @property points RectF 通过@imgPoints 算出来的相对于bitmap 的点,也会根据@handPoints 的点算出相对于bitmap 的点,也就是裁切的点
 * @property selectState Int 是否是选中状态
 * @property index Int 选中的顺序
 * @property isSelectStateClick Boolean 点击的是选中
 */
data class PPRecognizeSelectBean(
    val onlyId: String = "",
    val imgPoints: RectF,
    var handPoints: RectF = RectF(),
    val points: RectF = RectF(),
    var selectState: Int = 0,
    var index: Int = 0,
    var isSelectStateClick: Boolean = false
) : Parcelable {

    /**
     * Reads values in writeToParcel's order; each rectangle is asserted non-null, and the last int
     * maps any non-zero value to true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readParcelable(PPRecognizeSelectBean::class.java.classLoader)!!,
        parcel.readParcelable(PPRecognizeSelectBean::class.java.classLoader)!!,
        parcel.readParcelable(PPRecognizeSelectBean::class.java.classLoader)!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt() != 0
    )

    // isSelectStateClick is deliberately left out of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PPRecognizeSelectBean

        if (onlyId != other.onlyId) return false
        // RectF equality compares the four coordinates, so distinct rectangle objects with the
        // same bounds still match.
        if (imgPoints != other.imgPoints) return false
        if (handPoints != other.handPoints) return false
        if (points != other.points) return false
        if (selectState != other.selectState) return false
        return index == other.index
    }

    override fun hashCode(): Int {
        // Hashes the same fields equals compares: it starts from onlyId's hash, then multiplies by
        // 31 and adds each following field in turn.
        var result = onlyId.hashCode()
        result = 31 * result + imgPoints.hashCode()
        result = 31 * result + handPoints.hashCode()
        result = 31 * result + points.hashCode()
        result = 31 * result + selectState
        // handPoints, selectState and index are mutable, so changing them alters the hash of a
        // bean already stored in a hashed collection.
        result = 31 * result + index
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(onlyId)
        parcel.writeParcelable(imgPoints, flags)
        parcel.writeParcelable(handPoints, flags)
        parcel.writeParcelable(points, flags)
        parcel.writeInt(selectState)
        parcel.writeInt(index)
        // Stores the flag as 1 or 0, matching the non-zero test used when reading.
        parcel.writeInt(if (isSelectStateClick) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PPRecognizeSelectBean> {
        override fun createFromParcel(parcel: Parcel): PPRecognizeSelectBean =
            PPRecognizeSelectBean(parcel)

        override fun newArray(size: Int): Array<PPRecognizeSelectBean?> = arrayOfNulls(size)
    }
}
