/*
 * Parcelable record of one student's answer: id, name, elapsed cost, score, and a display time
 * string with a bar length. getTotalTime derives both totalTime and progressLength from cost on
 * every call, so those two stored values only reflect cost after that call. The Parcel constructor
 * and writeToParcel carry all six fields in the same fixed order.
 */
package com.xh.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.xh.common.util.TimeUtil;

public class StudentAnswer implements Parcelable {
    private int stuId;
    private String stuName;
    /**
     * Raw elapsed value. getTotalTime divides it by 1000 before formatting it.
     */
    private long cost;
    private int score ;
    /**
     * Lies in 1..70 once getTotalTime has run.
     */
    private int progressLength;
    private String totalTime;

    public StudentAnswer(){}

    protected StudentAnswer(Parcel in) {
        this.stuId = in.readInt();
        this.stuName = in.readString();
        this.cost = in.readLong();
        this.score = in.readInt();
        this.progressLength = in.readInt();
        this.totalTime = in.readString();
    }

    public static final Creator<StudentAnswer> CREATOR = new Creator<StudentAnswer>() {
        @Override
        public StudentAnswer createFromParcel(Parcel in) {
            return new StudentAnswer(in);
        }

        @Override
        public StudentAnswer[] newArray(int size) {
            return new StudentAnswer[size];
        }
    };

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public long getCost() {
        return cost;
    }

    public void setCost(long cost) {
        this.cost = cost;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getProgressLength() {
        return progressLength;
    }

    public void setProgressLength(int progressLength) {
        this.progressLength = progressLength;
    }

    /**
     * Any value set here is overwritten by the next getTotalTime call.
     */
    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * Sorts cost into buckets. Zero or less gives "00:01" and length 1. Above 1799000 gives
     * "29:59" and 70. Above 300000 formats cost/1000 with length 70.
     */
    public String getTotalTime() {
        if(cost <= 0){
            totalTime = "00:01";
            progressLength = 1;
        }else if(cost > 1799000){
            totalTime = "29:59";
            progressLength = 70;
        }else if(cost > 300000){
            totalTime = TimeUtil.getFormatTimeLength(cost/1000);
            progressLength = 70;
        }else{
            totalTime = TimeUtil.getFormatTimeLength(cost/1000);
            // The length is 7 for each full 30000 of cost, with a floor of 1. Cost 90000 gives 3*7
            // = 21, cost 20000 gives 0 and so 1, and cost 300000 gives 70, matching the next
            // bucket.
            progressLength = (int) (cost/30000)*7 > 0 ? (int) (cost/30000)*7 : 1;
        }
        return totalTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order the Parcel constructor reads. progressLength and totalTime are written
     * as stored, so call getTotalTime first if they must reflect cost.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.stuId);
        dest.writeString(this.stuName);
        dest.writeLong(this.cost);
        dest.writeInt(this.score);
        dest.writeInt(this.progressLength);
        dest.writeString(this.totalTime);
    }
}
