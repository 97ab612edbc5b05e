/*
 * Carries a student's submitted choice answers, a cost value and a list of integer answers,
 * between Android components as a Parcelable. writeToParcel writes cost then the list, and the
 * Parcel constructor reads them back in that same order, so the two must change together.
 */
package com.xh.stu.choice.bean.requestbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 学生作答提交答案封装bean
 *
 */
public class ChoiceStuSubmitAnswerBean implements Parcelable {

    private long cost;
    private List<Integer> answers;

    public ChoiceStuSubmitAnswerBean(long cost, List<Integer> answers) {
        // A cost of zero or below is stored as 1, so 0 or -5 both become 1. setCost does not apply
        // this rule.
        this.cost = (cost <= 0) ? 1 : cost;
        this.answers = answers;
    }

    public long getCost() {
        return cost;
    }

    public void setCost(long cost) {
        this.cost = cost;
    }

    public List<Integer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<Integer> answers) {
        this.answers = answers;
    }

    @Override
    public String toString() {
        return "ChoiceStuSubmitAnswerBean{" +
                "cost=" + cost +
                ", answers=" + answers +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.cost);
        dest.writeList(this.answers);
    }

    protected ChoiceStuSubmitAnswerBean(Parcel in) {
        this.cost = in.readLong();
        // readList adds into an existing list, so a fresh ArrayList is made first and filled with
        // the answers that writeList stored.
        this.answers = new ArrayList<Integer>();
        in.readList(this.answers, Integer.class.getClassLoader());
    }

    /**
     * Android looks up this CREATOR to rebuild instances from a Parcel, both singly and as arrays.
     */
    public static final Parcelable.Creator<ChoiceStuSubmitAnswerBean> CREATOR = new Parcelable.Creator<ChoiceStuSubmitAnswerBean>() {
        @Override
        public ChoiceStuSubmitAnswerBean createFromParcel(Parcel source) {
            return new ChoiceStuSubmitAnswerBean(source);
        }

        @Override
        public ChoiceStuSubmitAnswerBean[] newArray(int size) {
            return new ChoiceStuSubmitAnswerBean[size];
        }
    };
}
