/*
 * Holds one download entry for the handwriting strokes of a question or answer: a flag telling
 * question from answer, its id, the online address of the strokes and, once set, their local path.
 * Instances travel through a Parcel, so writeToParcel and the Parcel constructor must handle the
 * four fields in the same order. CREATOR rebuilds instances from a Parcel.
 */
package com.xh.wenda.record.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadQuestionAnswerBean implements Parcelable {

    /**
     * 区分是学生的问题还是回答
     */
    private boolean isQuestion;

    /**
     * 问题或回答的id号
     */
    private String replyId;

    /**
     * 问题或回答的笔迹在线地址
     */
    private String onlineStrokesUrl;

    /**
     * 笔迹本地地址
     */
    private String localStrokesPath;

    /**
     * Leaves localStrokesPath null; it is filled only through setLocalStrokesPath or when read
     * back from a Parcel.
     */
    public DownloadQuestionAnswerBean(boolean isQuestion, String replyId, String onlineStrokesUrl) {
        this.isQuestion = isQuestion;
        this.replyId = replyId;
        this.onlineStrokesUrl = onlineStrokesUrl;
    }

    public boolean isQuestion() {
        return isQuestion;
    }

    public void setQuestion(boolean question) {
        isQuestion = question;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getOnlineStrokesUrl() {
        return onlineStrokesUrl;
    }

    public void setOnlineStrokesUrl(String onlineStrokesUrl) {
        this.onlineStrokesUrl = onlineStrokesUrl;
    }

    public String getLocalStrokesPath() {
        return localStrokesPath;
    }

    public void setLocalStrokesPath(String localStrokesPath) {
        this.localStrokesPath = localStrokesPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written as a byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.isQuestion ? (byte) 1 : (byte) 0);
        dest.writeString(this.replyId);
        dest.writeString(this.onlineStrokesUrl);
        dest.writeString(this.localStrokesPath);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; changing one order without
     * the other shifts every later field.
     */
    protected DownloadQuestionAnswerBean(Parcel in) {
        this.isQuestion = in.readByte() != 0;
        this.replyId = in.readString();
        this.onlineStrokesUrl = in.readString();
        this.localStrokesPath = in.readString();
    }

    public static final Creator<DownloadQuestionAnswerBean> CREATOR = new Creator<DownloadQuestionAnswerBean>() {
        @Override
        public DownloadQuestionAnswerBean createFromParcel(Parcel source) {
            return new DownloadQuestionAnswerBean(source);
        }

        @Override
        public DownloadQuestionAnswerBean[] newArray(int size) {
            return new DownloadQuestionAnswerBean[size];
        }
    };
}
