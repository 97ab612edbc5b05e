/*
 * Carries an action type, an x/y offset and an optional RectF for a task, plus a size, an index
 * and three flags, and moves them across a Parcel. writeToParcel and Creator.createFromParcel must
 * list the fields in the same order. Booleans are stored as 0 or 1 ints and the RectF as a nested
 * Parcelable, so adding or reordering a field means changing both methods.
 */
package com.xh.comm.bean.channel

import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable

data class AreaStrokes(
    var taskId: String? = null,
    var actionType: Int = 0,
    var offsetX: Float = 0f,
    var offsetY: Float = 0f,
    var rectF: RectF? = null,
    var isS: Boolean = false,
    var width: Int = 0,
    var height: Int = 0,
    var inx: Int = 0,
    var isM: Boolean = false,
    var isD: Boolean = false
) : Parcelable {
    /**
     * Leaves width, height and inx at 0, and isM and isD false.
     */
    constructor(
        taskId: String?,
        actionType: Int,
        offsetX: Float,
        offsetY: Float,
        rectF: RectF?,
        isS: Boolean
    ) : this(
        taskId, actionType,
        offsetX, offsetY,
        rectF, isS, 0, 0, 0, false, false
    )

    /**
     * Takes width and height before isS, unlike the primary constructor's order.
     */
    constructor(
        taskId: String?,
        actionType: Int,
        offsetX: Float,
        offsetY: Float,
        rectF: RectF?,
        width: Int,
        height: Int,
        isS: Boolean
    ) : this(
        taskId, actionType,
        offsetX, offsetY,
        rectF, isS, width, height, 0, false, false
    )

    constructor(
        taskId: String?,
        actionType: Int,
        offsetX: Float,
        offsetY: Float,
        rectF: RectF?
    ) : this(
        taskId, actionType,
        offsetX, offsetY,
        rectF, false, 0, 0, 0, false, false
    )

    /**
     * Puts rectF first and sets taskId to an empty string rather than null. It delegates to the
     * five-argument constructor, so isS ends up false.
     */
    constructor(
        rectF: RectF?,
        actionType: Int,
        offsetX: Float,
        offsetY: Float
    ) : this(
        "", actionType, offsetX, offsetY,
        rectF
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(taskId)
        parcel.writeInt(actionType)
        parcel.writeFloat(offsetX)
        parcel.writeFloat(offsetY)
        parcel.writeParcelable(rectF, flags)
        // Booleans are written as 1 or 0, and the reader treats any nonzero int as true.
        parcel.writeInt(if (isS) 1 else 0)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeInt(inx)
        parcel.writeInt(if (isM) 1 else 0)
        parcel.writeInt(if (isD) 1 else 0)
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AreaStrokes> = Creator()
    }

    class Creator : Parcelable.Creator<AreaStrokes> {
        override fun createFromParcel(parcel: Parcel): AreaStrokes {
            // The arguments are evaluated left to right, which matches the write order. The nested
            // RectF is rebuilt with this class's class loader.
            return AreaStrokes(
                parcel.readString(), parcel.readInt(),
                parcel.readFloat(), parcel.readFloat(),
                parcel.readParcelable<RectF>(AreaStrokes::class.java.classLoader),
                parcel.readInt() != 0,
                parcel.readInt(), parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<AreaStrokes?> = arrayOfNulls(size)
    }
}
