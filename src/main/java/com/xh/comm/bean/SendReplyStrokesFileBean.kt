/*
 * Parcelable stroke record for one student's reply at a given index and time, with the reply held
 * as a string. SendReplyInfoBean writes and reads these records back to back in its parcel.
 */
package com.xh.comm.bean

import android.os.Parcel
import android.os.Parcelable

data class SendReplyStrokesFileBean(
    var stuId: Int = 0,
    var index: Int = 0,
    var time: Long = 0,
    var reply: String? = null
):Parcelable
{
    override fun describeContents() = 0
    // No length prefix is written, so the four fields must be read in exactly this order: int,
    // int, long, string.
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(stuId)
        writeInt(index)
        writeLong(time)
        writeString(reply)
    }
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SendReplyStrokesFileBean> {
            override fun createFromParcel(parcel: Parcel): SendReplyStrokesFileBean = with(parcel) {
                //创建参数对象，供需取回实体
                SendReplyStrokesFileBean(
                    readInt(),
                    readInt(),
                    readLong(),
                    readString()
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<SendReplyStrokesFileBean?>(size)
        }
    }
}
