/*
 * Carries a task id, the board width and height, and three optional parameter strings for
 * handwriting, keyboard and image data through an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order.
 */
package com.xh.comm.bean.channel

import android.os.Parcel
import android.os.Parcelable

/**消息通道使用-参考答案对象*/
data class ChannelTeacherAnswerBean(
    var taskId: String?=null,
    var boardWidth: Int=0,
    var boardHeight: Int=0,
    var handWritingParams: String?=null,
    var keyBoardParams: String?=null,
    var imageParams: String?=null
):Parcelable{
    /**
     * Fields are written in constructor order because Parcel reads are positional, so reordering
     * or adding a field here must be mirrored in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(taskId)
        parcel.writeInt(boardWidth)
        parcel.writeInt(boardHeight)
        parcel.writeString(handWritingParams)
        parcel.writeString(keyBoardParams)
        parcel.writeString(imageParams)
    }

    override fun describeContents(): Int =0

    companion object CREATOR : Parcelable.Creator<ChannelTeacherAnswerBean> {
        override fun createFromParcel(parcel: Parcel): ChannelTeacherAnswerBean {
            // Reads back in the written order, and the two readInt calls fill boardWidth and then
            // boardHeight.
            return ChannelTeacherAnswerBean(
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ChannelTeacherAnswerBean?> {
            return arrayOfNulls(size)
        }
    }
}
