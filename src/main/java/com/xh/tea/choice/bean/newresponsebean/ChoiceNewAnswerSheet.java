/*
 * Holds one answer sheet as a flat set of task, student, scoring, timing and status fields, plus a
 * rank list and a list of questions. Each question is a ChoiceSingleSelectionBean with its own
 * options. The class does no computation: getters and setters expose each field, and toString
 * prints all of them, including the nested questions. Parcelable support copies the whole tree,
 * questions included, through writeToParcel and the Parcel constructor, which must keep one field
 * order.
 */
package com.xh.tea.choice.bean.newresponsebean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ChoiceNewAnswerSheet implements Parcelable {

    private String taskId;
    private int stuId;
    private int style;
    private boolean corrected;
    private boolean setAnswer;
    private boolean submited;
    private int time;
    private int points;
    private int ranking;
    private int totalCount;
    private int score;
    /**
     * The three timestamps are longs and go through writeLong and readLong; the other numeric
     * fields are 32-bit ints.
     */
    private long createTime;
    private long nowTime;
    private long endTime;
    private String className;
    private boolean allSubmited;
    /**
     * Rebuilt on unparceling by readList into a fresh ArrayList.
     */
    private List<Integer> rankList;
    /**
     * Each element is parceled by ChoiceSingleSelectionBean's own writeToParcel and rebuilt with
     * its CREATOR.
     */
    private List<ChoiceSingleSelectionBean> questions;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public boolean isCorrected() {
        return corrected;
    }

    public void setCorrected(boolean corrected) {
        this.corrected = corrected;
    }

    public boolean isSetAnswer() {
        return setAnswer;
    }

    public void setSetAnswer(boolean setAnswer) {
        this.setAnswer = setAnswer;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getNowTime() {
        return nowTime;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public boolean isSubmited() {
        return submited;
    }

    public void setSubmited(boolean submited) {
        this.submited = submited;
    }

    public List<ChoiceSingleSelectionBean> getQuestions() {
        return questions;
    }

    public void setQuestions(List<ChoiceSingleSelectionBean> questions) {
        this.questions = questions;
    }

    public boolean isAllSubmited() {
        return allSubmited;
    }

    public void setAllSubmited(boolean allSubmited) {
        this.allSubmited = allSubmited;
    }

    public List<Integer> getRankList() {
        return rankList;
    }

    public void setRankList(List<Integer> rankList) {
        this.rankList = rankList;
    }

    /**
     * Nested questions print through ChoiceSingleSelectionBean.toString, which prints its result
     * and its options list.
     */
    @Override
    public String toString() {
        return "ChoiceNewAnswerSheet{" +
                "taskId='" + taskId + '\'' +
                ", stuId=" + stuId +
                ", style=" + style +
                ", corrected=" + corrected +
                ", setAnswer=" + setAnswer +
                ", submited=" + submited +
                ", time=" + time +
                ", points=" + points +
                ", ranking=" + ranking +
                ", totalCount=" + totalCount +
                ", score=" + score +
                ", createTime=" + createTime +
                ", nowTime=" + nowTime +
                ", endTime=" + endTime +
                ", className='" + className + '\'' +
                ", allSubmited=" + allSubmited +
                ", rankList=" + rankList +
                ", questions=" + questions +
                '}';
    }

    /**
     * Zero declares that no file descriptors are among the parceled contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every field is written here, and the Parcel constructor reads them back by position only.
     * Adding, removing or reordering a field here needs the same change there, or every later
     * field reads the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.taskId);
        dest.writeInt(this.stuId);
        dest.writeInt(this.style);
        // Each boolean takes one byte, 1 or 0.
        dest.writeByte(this.corrected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.setAnswer ? (byte) 1 : (byte) 0);
        dest.writeByte(this.submited ? (byte) 1 : (byte) 0);
        dest.writeInt(this.time);
        dest.writeInt(this.points);
        dest.writeInt(this.ranking);
        dest.writeInt(this.totalCount);
        dest.writeInt(this.score);
        dest.writeLong(this.createTime);
        dest.writeLong(this.nowTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.className);
        dest.writeByte(this.allSubmited ? (byte) 1 : (byte) 0);
        // writeList tags each element with its type. writeTypedList writes only the element data
        // and relies on the matching CREATOR at read time.
        dest.writeList(this.rankList);
        dest.writeTypedList(this.questions);
    }

    /**
     * Leaves objects null and numbers zero until setters fill them.
     */
    public ChoiceNewAnswerSheet() {
    }

    /**
     * Mirrors writeToParcel step for step.
     */
    protected ChoiceNewAnswerSheet(Parcel in) {
        this.taskId = in.readString();
        this.stuId = in.readInt();
        this.style = in.readInt();
        // Any non-zero byte reads back as true.
        this.corrected = in.readByte() != 0;
        this.setAnswer = in.readByte() != 0;
        this.submited = in.readByte() != 0;
        this.time = in.readInt();
        this.points = in.readInt();
        this.ranking = in.readInt();
        this.totalCount = in.readInt();
        this.score = in.readInt();
        this.createTime = in.readLong();
        this.nowTime = in.readLong();
        this.endTime = in.readLong();
        this.className = in.readString();
        this.allSubmited = in.readByte() != 0;
        // A fresh list is created first because readList only appends into the list it is given.
        this.rankList = new ArrayList<>();
        in.readList(this.rankList, Integer.class.getClassLoader());
        // createTypedArrayList builds a new list and uses CREATOR to rebuild each question along
        // with its options.
        this.questions = in.createTypedArrayList(ChoiceSingleSelectionBean.CREATOR);
    }

    /**
     * Android calls createFromParcel to rebuild one sheet and newArray to size arrays of them.
     */
    public static final Creator<ChoiceNewAnswerSheet> CREATOR = new Creator<ChoiceNewAnswerSheet>() {
        @Override
        public ChoiceNewAnswerSheet createFromParcel(Parcel source) {
            return new ChoiceNewAnswerSheet(source);
        }

        @Override
        public ChoiceNewAnswerSheet[] newArray(int size) {
            return new ChoiceNewAnswerSheet[size];
        }
    };
}
