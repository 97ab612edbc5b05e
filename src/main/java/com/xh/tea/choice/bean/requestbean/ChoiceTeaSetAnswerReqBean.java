/*
 * Holds the integer answers for a task on top of the task-detail fields kept by
 * BaseTaskDetailReqBean, and moves through an Android Parcel. writeToParcel and the Parcel
 * constructor call the base class first, then handle the answers list.
 */
package com.xh.tea.choice.bean.requestbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.xh.business_module.bean.BaseTaskDetailReqBean;

import java.util.ArrayList;
import java.util.List;

public class ChoiceTeaSetAnswerReqBean extends BaseTaskDetailReqBean implements Parcelable {

    /**
     * Stays null after the no-argument constructor until setAnswers is called.
     */
    private List<Integer> answers;

    public ChoiceTeaSetAnswerReqBean(String taskId, int courseId, String taskTitle, String taskType, List<Integer> answers) {
        super(taskId, courseId, taskTitle, taskType);
        this.answers = answers;
    }

    @Override
    public String toString() {
        return "ChoiceTeaSetAnswerReqBean{" +
                "answers=" + answers +
                '}';
    }

    public ChoiceTeaSetAnswerReqBean() {

    }

    public List<Integer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<Integer> answers) {
        this.answers = answers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields are written first and the list last, and the Parcel constructor reads
        // them in the same order. Any new field must go in the same place in both.
        super.writeToParcel(dest, flags);
        dest.writeList(this.answers);
    }

    protected ChoiceTeaSetAnswerReqBean(Parcel in) {
        super(in);
        // readList fills the list it is given, so an empty list must exist before the read.
        this.answers = new ArrayList<Integer>();
        in.readList(this.answers, Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<ChoiceTeaSetAnswerReqBean> CREATOR = new Parcelable.Creator<ChoiceTeaSetAnswerReqBean>() {
        @Override
        public ChoiceTeaSetAnswerReqBean createFromParcel(Parcel source) {
            return new ChoiceTeaSetAnswerReqBean(source);
        }

        @Override
        public ChoiceTeaSetAnswerReqBean[] newArray(int size) {
            return new ChoiceTeaSetAnswerReqBean[size];
        }
    };
}
