/*
 * Holds a task id, a student id, a status code and a list of VoiceItemBean entries, and carries
 * them across Android Parcel boundaries. writeToParcel writes the four fields in declaration
 * order. The Parcel constructor, reached through CREATOR, reads them back in that same order. The
 * list is written as a typed list, so VoiceItemBean must itself be Parcelable and expose a
 * CREATOR.
 */
package com.xh.business_module.synchronous.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RecoveryVoiceAnswerBean implements Parcelable {

    private String taskId;
    private int stuId;
    /**
     * Exposed as getStatus/setStatus without the m prefix, but toString prints it under the name
     * mStatus.
     */
    private int mStatus;
    private List<VoiceItemBean> voiceInfoList;

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public List<VoiceItemBean> getVoiceInfoList() {
        return voiceInfoList;
    }

    public void setVoiceInfoList(List<VoiceItemBean> voiceInfoList) {
        this.voiceInfoList = voiceInfoList;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public String toString() {
        // The list is printed through its own toString, so what each element shows depends on
        // VoiceItemBean.
        return "RecoveryVoiceAnswerBean{" +
                "taskId='" + taskId + '\'' +
                ", stuId=" + stuId +
                ", mStatus=" + mStatus +
                ", voiceInfoList=" + voiceInfoList +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.taskId);
        dest.writeInt(this.stuId);
        dest.writeInt(this.mStatus);
        // writeTypedList marks a null list separately from an empty one, so a null voiceInfoList
        // comes back as null after unparcelling.
        dest.writeTypedList(this.voiceInfoList);
    }

    public RecoveryVoiceAnswerBean() {
    }

    protected RecoveryVoiceAnswerBean(Parcel in) {
        this.taskId = in.readString();
        this.stuId = in.readInt();
        this.mStatus = in.readInt();
        // Each element is rebuilt through VoiceItemBean.CREATOR into a new ArrayList; this must
        // stay the fourth read to match the write order.
        this.voiceInfoList = in.createTypedArrayList(VoiceItemBean.CREATOR);
    }

    public static final Creator<RecoveryVoiceAnswerBean> CREATOR = new Creator<RecoveryVoiceAnswerBean>() {
        @Override
        public RecoveryVoiceAnswerBean createFromParcel(Parcel source) {
            return new RecoveryVoiceAnswerBean(source);
        }

        @Override
        public RecoveryVoiceAnswerBean[] newArray(int size) {
            return new RecoveryVoiceAnswerBean[size];
        }
    };
}
