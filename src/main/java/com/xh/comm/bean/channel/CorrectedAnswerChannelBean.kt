/*
 * Carries a task id, a student id and one teacher reply item between Android components as a
 * Parcelable. createFromParcel reads the fields in the same order that writeToParcel writes them:
 * string, int, then the nested Parcelable.
 */
package com.xh.comm.bean.channel

import android.os.Parcel
import android.os.Parcelable
import com.xh.tea.bean.req.TeacherReplyReqBean

data class CorrectedAnswerChannelBean(
    var taskId: String? = null,
    var stuId: Int = 0,
    var replyListBean: TeacherReplyReqBean.ReplyListBean? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<CorrectedAnswerChannelBean> {
        override fun createFromParcel(parcel: Parcel): CorrectedAnswerChannelBean {
            return CorrectedAnswerChannelBean(
                parcel.readString(),
                parcel.readInt(),
                parcel.readParcelable(CorrectedAnswerChannelBean::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<CorrectedAnswerChannelBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
 
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(taskId)
        parcel.writeInt(stuId)
        parcel.writeParcelable(replyListBean, flags)
    }



}
