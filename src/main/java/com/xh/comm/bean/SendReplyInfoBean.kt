/*
 * Parcelable reply summary for one student, made of a final score, a thumbnail URL and an optional
 * list of stroke-file beans written inline in the same parcel.
 */
package com.xh.comm.bean

import android.os.Parcel
import android.os.Parcelable

data class SendReplyInfoBean(
    var stuId: Int = 0,
    var finalScore: Int = 0,
    var thumbnailUrl: String? = null,
    var strokesFileBeanList: MutableList<SendReplyStrokesFileBean>? = null
):Parcelable
{
    // Builds a summary without stroke files. The list stays null and is written as a single 0
    // flag.
    constructor(
        stuId: Int,
        finalScore: Int,
        thumbnailUrl: String?
    ) : this(stuId,finalScore,thumbnailUrl,null)

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(stuId)
        writeInt(finalScore)
        writeString(thumbnailUrl)

        // A 0/1 flag comes before the list so that null and empty lists stay distinct. A null list
        // writes 0, and a two-item list writes 1, then 2, then both items' fields.
        if (strokesFileBeanList == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(strokesFileBeanList!!.size)
            strokesFileBeanList!!.forEach {
                it.writeToParcel(parcel, flags)
            }


        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SendReplyInfoBean> {
            override fun createFromParcel(parcel: Parcel): SendReplyInfoBean = with(parcel) {
                val
                stuId = readInt(); val
                finalScore = readInt(); val
                thumbnailUrl = readString(); val
                // Reads the flag, then the size, then that many SendReplyStrokesFileBean records
                // in order, mirroring writeToParcel.
                strokesFileBeanList = if(readInt()==0) null else MutableList(readInt()
                ) {
                SendReplyStrokesFileBean.
                CREATOR.createFromParcel(parcel)
            }

                //创建参数对象，供需取回实体
                SendReplyInfoBean(stuId,finalScore,thumbnailUrl,strokesFileBeanList)
            }

            override fun newArray(size: Int) = arrayOfNulls<SendReplyInfoBean?>(size)
        }
    }
}
