/*
 * Carries one question-and-answer event between Android components as a Parcelable: a numeric type
 * and status, the affected question and answer ids, the acting user's id and a task id. Callers
 * build it with the (type, status) constructor or with setters. CREATOR and the Parcel constructor
 * rebuild it on the receiving side. writeToParcel and that constructor must handle the six fields
 * in the same order, or values land in the wrong fields.
 */
package com.xh.new_wenda.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NewWendaMsgBean implements Parcelable {
    /**
     * Seven int codes, numbered 0 through 6. Nothing in this class checks that type or status
     * holds one of them, so any int passes through the Parcel unchanged.
     */
    public static final int CODE_QUESTION_STATUS = 0;
    public static final int CODE_ANSWER_STATUS=1;
    public static final int CODE_DELETE_QUESTION=2;
    public static final int CODE_DELETE_ANSWER=3;
    public static final int CODE_THUMBS_UP_QUESTION=4;  //点赞
    public static final int CODE_THUMBS_UP_ANSWER=5;
    public static final int CODE_STU_SEND_QUESTION=6;
    private String taskId;
    private int operationUserId;
    private int type;
    private int status;
    private String answerId;
    private String questionId;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getOperationUserId() {
        return operationUserId;
    }

    public void setOperationUserId(int operationUserId) {
        this.operationUserId = operationUserId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public NewWendaMsgBean() {
    }

    /**
     * The ids and taskId stay null, and operationUserId stays 0, until their setters are called.
     */
    public NewWendaMsgBean(int type, int status) {
        this.type = type;
        this.status = status;
    }

    @Override
    public String toString() {
        return "NewWendaMsgBean{" +
                "type=" + type +
                ", status=" + status +
                ", answerId='" + answerId + '\'' +
                ", questionId='" + questionId + '\'' +
                ", operationUserId=" + operationUserId +
                ", taskId='" + taskId + '\'' +
                '}';
    }

    /**
     * Android finds this public static field by name when unparcelling, so it must keep this name
     * and stay static. newArray only allocates an empty typed array of the requested size.
     */
    public static final Creator<NewWendaMsgBean> CREATOR = new Creator<NewWendaMsgBean>() {
        @Override
        public NewWendaMsgBean createFromParcel(Parcel in) {
            return new NewWendaMsgBean(in);
        }

        @Override
        public NewWendaMsgBean[] newArray(int size) {
            return new NewWendaMsgBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the six fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is type, status, answerId, questionId, operationUserId, taskId. Adding a
        // field means adding it at the same position here and in the Parcel constructor.
        dest.writeInt(this.type);
        dest.writeInt(this.status);
        dest.writeString(this.answerId);
        dest.writeString(this.questionId);
        dest.writeInt(this.operationUserId);
        dest.writeString(this.taskId);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote. A null string written with writeString
     * comes back as null from readString.
     */
    protected NewWendaMsgBean(Parcel in) {
        this.type = in.readInt();
        this.status = in.readInt();
        this.answerId = in.readString();
        this.questionId = in.readString();
        this.operationUserId = in.readInt();
        this.taskId = in.readString();
    }
}
