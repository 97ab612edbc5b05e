/*
 * Carries a student's answers to a completion-style task, and the time spent on it, on top of the
 * classroom, student and task ids held by the base request bean. It is Parcelable: the base fields
 * are written first, then the cost time, then the answers map as a Serializable. The Parcel
 * constructor must read in exactly that order.
 */
package com.xh.stu.compeletion.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.xh.business_module.bean.BaseTaskDetailReqBean;

import java.util.HashMap;

/**
 * Function: 学生完成应用提交答案
 */
public class CompletionStuSubmitAnswerBean extends BaseTaskDetailReqBean {

    //花费的时间
    private long costTime;
    //申明为HashMap  :保证键的唯一性：题号不会重复
    private HashMap<Integer, String> answers;

    public CompletionStuSubmitAnswerBean() {
    }

    public CompletionStuSubmitAnswerBean(String classroomId, int stuId, String taskId, long costTime, HashMap<Integer, String> answers) {
        super(classroomId, stuId, taskId);
        //耗时不大于0时按1记录
        this.costTime = costTime <= 0 ? 1 : costTime;
        // The caller's map is kept by reference, so later changes to it show up in this bean.
        this.answers = answers;
    }

    @Override
    public String toString() {
        return "CompletionStuSubmitAnswerBean{" +
                "costTime=" + costTime +
                ", answers=" + answers +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first so that super(in) in the Parcel constructor consumes them
        // before costTime and answers are read.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.costTime);
        dest.writeSerializable(this.answers);
    }

    protected CompletionStuSubmitAnswerBean(Parcel in) {
        super(in);
        this.costTime = in.readLong();
        // The cast is unchecked because readSerializable returns a plain Serializable; it holds
        // only while the writer is writeToParcel above.
        this.answers = (HashMap<Integer, String>) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CompletionStuSubmitAnswerBean> CREATOR = new Parcelable.Creator<CompletionStuSubmitAnswerBean>() {
        @Override
        public CompletionStuSubmitAnswerBean createFromParcel(Parcel source) {
            return new CompletionStuSubmitAnswerBean(source);
        }

        @Override
        public CompletionStuSubmitAnswerBean[] newArray(int size) {
            return new CompletionStuSubmitAnswerBean[size];
        }
    };
}
