/*
 * Describes a PPAction with an optional usage limit and a message for when the limit is reached,
 * and writes it to a Parcel. A doNum of -1 means unlimited; otherwise a counter starts at doNum
 * and each consumeDoNum lowers it until canDo returns false.
 */
package com.xh.photoplus.bean

import android.os.Parcel
import android.os.Parcelable
import com.xh.photoplus.PPAction
import java.util.concurrent.atomic.AtomicInteger

data class PPActionData(
    val action: PPAction,
    val doNum: Int = -1,
    val cantDoMsg: String = "此功能今日已达上限，请明天使用"
) : Parcelable {
    /**
     * Created on first use from doNum and never written to the Parcel, so a parcelled copy starts
     * again at doNum.
     */
    private val curNum: AtomicInteger by lazy { AtomicInteger(doNum) }

    constructor(parcel: Parcel) : this(
        PPAction.valueOf(parcel.readString()!!),
        parcel.readInt(),
        parcel.readString()!!
    )

    fun consumeDoNum() {
        if (this.doNum == -1) return
        this.curNum.getAndDecrement()
    }

    fun canDo(): Boolean {
        // With doNum 2, two consumeDoNum calls bring the count to 0 and this returns false.
        return this.doNum == -1 || this.curNum.get() > 0
    }

    fun remainNum(): Int {
        return if (this.doNum == -1) {
            -1
        } else {
            this.curNum.get()
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(action.name)
        parcel.writeInt(doNum)
        parcel.writeString(cantDoMsg)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PPActionData> {
        override fun createFromParcel(parcel: Parcel): PPActionData = PPActionData(parcel)

        override fun newArray(size: Int): Array<PPActionData?> = arrayOfNulls(size)
    }
}
