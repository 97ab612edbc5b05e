/*
 * Request body that saves the teacher's accepted answers: a map from an Integer key to its list of
 * accepted strings, plus the task, type, course and class fields passed to BaseTaskDetailReqBean.
 * For Parcel transport the map is written as a single Serializable after the superclass fields.
 */
package com.xh.tea.completion.bean.requestbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.xh.business_module.bean.BaseTaskDetailReqBean;

import java.util.HashMap;
import java.util.List;

/**
 * 老师端 填空题 保存设置的答案 传输实体类
 */

public class CompletionTeaSetAnswer extends BaseTaskDetailReqBean {

    /**
     * Each Integer key holds every accepted answer string for that entry.
     */
    private HashMap<Integer, List<String>> answer;

    public CompletionTeaSetAnswer(String taskId, int taskType, String courseId, String classId,
                                  HashMap<Integer, List<String>> answer) {
        super(taskId, taskType, courseId, classId);

        this.answer = answer;
    }

    public HashMap<Integer, List<String>> getAnswer() {
        return answer;
    }

    public void setAnswer(HashMap<Integer, List<String>> answer) {
        this.answer = answer;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // The map and the List implementations inside it must be Serializable, or writing fails.
        dest.writeSerializable(this.answer);
    }

    /**
     * Leaves answer null.
     */
    public CompletionTeaSetAnswer() {
    }

    protected CompletionTeaSetAnswer(Parcel in) {
        super(in);
        // Unchecked cast; it reads the value written last by writeToParcel, after the superclass
        // fields.
        this.answer = (HashMap<Integer, List<String>>) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CompletionTeaSetAnswer> CREATOR = new Parcelable.Creator<CompletionTeaSetAnswer>() {
        @Override
        public CompletionTeaSetAnswer createFromParcel(Parcel source) {
            return new CompletionTeaSetAnswer(source);
        }

        @Override
        public CompletionTeaSetAnswer[] newArray(int size) {
            return new CompletionTeaSetAnswer[size];
        }
    };
}
