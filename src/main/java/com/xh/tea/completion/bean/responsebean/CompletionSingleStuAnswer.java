/*
 * Holds one student's answer data for a task, made of two string lists and a task id, and carries
 * it between Android components through a Parcel. writeToParcel and the Parcel constructor must
 * keep the same field order, and CREATOR is what Android uses to rebuild instances.
 */
package com.xh.tea.completion.bean.responsebean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CompletionSingleStuAnswer implements Parcelable {

    private List<String> answers;
    private List<String> selectedAnswers;
    private String taskId;

    public List<String> getAnswers() {
        return answers;
    }

    public void setAnswers(List<String> answers) {
        this.answers = answers;
    }

    public List<String> getSelectedAnswers() {
        return selectedAnswers;
    }

    public void setSelectedAnswers(List<String> selectedAnswers) {
        this.selectedAnswers = selectedAnswers;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public String toString() {
        return "CompletionSingleStuAnswer{" +
                "answers=" + answers +
                ", selectedAnswers=" + selectedAnswers +
                ", taskId='" + taskId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (answers, selectedAnswers, taskId) is the wire format; the Parcel
        // constructor reads in exactly this order, so reordering either side scrambles the fields.
        dest.writeStringList(this.answers);
        dest.writeStringList(this.selectedAnswers);
        dest.writeString(this.taskId);
    }

    public CompletionSingleStuAnswer() {
    }

    protected CompletionSingleStuAnswer(Parcel in) {
        // A list written as null by writeStringList comes back as null here, not as an empty list,
        // so getters may return null after unparcelling.
        this.answers = in.createStringArrayList();
        this.selectedAnswers = in.createStringArrayList();
        this.taskId = in.readString();
    }

    /**
     * Android finds this static field by name to recreate the object; newArray only allocates an
     * empty typed array for bulk unparcelling.
     */
    public static final Parcelable.Creator<CompletionSingleStuAnswer> CREATOR = new Parcelable.Creator<CompletionSingleStuAnswer>() {
        @Override
        public CompletionSingleStuAnswer createFromParcel(Parcel source) {
            return new CompletionSingleStuAnswer(source);
        }

        @Override
        public CompletionSingleStuAnswer[] newArray(int size) {
            return new CompletionSingleStuAnswer[size];
        }
    };
}
