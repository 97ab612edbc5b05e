/*
 * Holds one question's answer state: the question number, the allowed selection count, a flag for
 * whether an answer is set, and the chosen options. Each answer is encoded as question number
 * times ten plus a one-based option number. The constructor builds these codes from stored
 * SelectionEntity rows, while initTeaAnswerList and initStuAnswerList build them from a
 * ChoiceSingleSelectionBean's option statuses. Parcelable support relies on writeToParcel and the
 * Parcel constructor sharing one field order.
 */
package com.xh.tea.choice.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.xh.business_module.db.SelectionEntity;
import com.xh.common.util.Utils;
import com.xh.tea.choice.bean.newresponsebean.ChoiceSingleSelectionBean;

import java.util.ArrayList;
import java.util.List;

public class TeaStudentTopicAnswerInfo implements Parcelable {

    /**
     * 题号
     */
    private int topicIndex;
    /**
     * 该题最多可选个数
     */
    private int topicSelectionNum;
    /**
     * 该题的答案（题号*10 + 选项序号）
     */
    private List<Integer> setAnswerList;
    /**
     * 是否已设置答案
     */
    private boolean isSetAnswer;
    /**
     * 试卷的选题方式
     */
    private int style;
    /**
     * 该学生是否提交了
     */
    private boolean isStudentSubmit;
    /**
     * 批改状态（正确，错误）
     */
    private int correctState = -1;

    /**
     * Set only through setOptions; the init methods read options from the bean they are given, not
     * from this field.
     */
    private List<ChoiceSingleSelectionBean.OptionsBean> options;

    public TeaStudentTopicAnswerInfo() {
    }

    /**
     * Each entity becomes topicIndex * 10 + getChildIndex(), so question 3 with child index 2
     * gives 32. A null list leaves setAnswerList null rather than empty.
     */
    public TeaStudentTopicAnswerInfo(int topicIndex, int topicSelectionNum,
                                     boolean isSetAnswer, List<SelectionEntity> setAnswerList, int style) {
        this.topicIndex = topicIndex;
        this.topicSelectionNum = topicSelectionNum;
        this.isSetAnswer = isSetAnswer;
        if (setAnswerList != null) {
            this.setAnswerList = new ArrayList<>();
            for (SelectionEntity entity : setAnswerList) {
                this.setAnswerList.add(topicIndex * 10 + entity.getChildIndex());
            }
        }
        this.style = style;
    }

    /**
     * Replaces setAnswerList with the options whose status is 2 or 3, numbered from 1 by list
     * position. For index 4 and statuses [1, 3, 0, 2] it yields [42, 44]. The bean's options must
     * be non-null.
     */
    public void initTeaAnswerList(ChoiceSingleSelectionBean bean, int index) {
        setAnswerList = new ArrayList<>();
        List<ChoiceSingleSelectionBean.OptionsBean> options = bean.getOptions();
        int i1 = 0;
        for (int size = options.size(); i1 < size; i1++) {
            ChoiceSingleSelectionBean.OptionsBean item = options.get(i1);
            if(item.getStatus() == 2 || item.getStatus() == 3){
                // The option number comes from the list position, not from OptionsBean.getIndex.
                int value = index*10 + (i1+1);
                setAnswerList.add(value);
            }
        }
    }

    /**
     * Keeps options whose status is 1 or 3, plus any whose encoded value appears in stuAnswerList.
     * For index 2, statuses [1, 0, 0] and stuAnswerList [23] it yields [21, 23]. When
     * Utils.isListEmpty reports the list empty, status alone decides.
     */
    public void initStuAnswerList(ChoiceSingleSelectionBean bean, int index, List<Integer> stuAnswerList) {
        setAnswerList = new ArrayList<>();
        List<ChoiceSingleSelectionBean.OptionsBean> options = bean.getOptions();
        int i1 = 0;
        for (int size = options.size(); i1 < size; i1++) {
            ChoiceSingleSelectionBean.OptionsBean item = options.get(i1);
            int value = index*10 + (i1+1);
            if(item.getStatus() == 1 || item.getStatus() == 3 || (!Utils.isListEmpty(stuAnswerList) && stuAnswerList.contains(value)) ){
                setAnswerList.add(value);
            }
        }
    }

    /**
     * Reads fields in writeToParcel's order. setAnswerList is always a new list here, so a null
     * list that was written comes back empty.
     */
    protected TeaStudentTopicAnswerInfo(Parcel in) {
        topicIndex = in.readInt();
        topicSelectionNum = in.readInt();
        setAnswerList = new ArrayList<>();
        in.readList(setAnswerList, Integer.class.getClassLoader());
        isSetAnswer = in.readByte() != 0;
        style = in.readInt();
        isStudentSubmit = in.readByte() != 0;
        correctState = in.readInt();
    }

    public static final Creator<TeaStudentTopicAnswerInfo> CREATOR = new Creator<TeaStudentTopicAnswerInfo>() {
        @Override
        public TeaStudentTopicAnswerInfo createFromParcel(Parcel in) {
            return new TeaStudentTopicAnswerInfo(in);
        }

        @Override
        public TeaStudentTopicAnswerInfo[] newArray(int size) {
            return new TeaStudentTopicAnswerInfo[size];
        }
    };

    public List<ChoiceSingleSelectionBean.OptionsBean> getOptions() {
        return options;
    }

    public void setOptions(List<ChoiceSingleSelectionBean.OptionsBean> options) {
        this.options = options;
    }

    public int getTopicIndex() {
        return topicIndex;
    }

    public void setTopicIndex(int topicIndex) {
        this.topicIndex = topicIndex;
    }

    public int getTopicSelectionNum() {
        return topicSelectionNum;
    }

    public void setTopicSelectionNum(int topicSelectionNum) {
        this.topicSelectionNum = topicSelectionNum;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public List<Integer> getSetAnswerList() {
        return setAnswerList;
    }

    public void setSetAnswerList(List<Integer> setAnswerList) {
        this.setAnswerList = setAnswerList;
    }

    public boolean isStudentSubmit() {
        return isStudentSubmit;
    }

    public void setStudentSubmit(boolean studentSubmit) {
        isStudentSubmit = studentSubmit;
    }

    /**
     * These two accessors read and write the isSetAnswer flag.
     */
    public boolean getIsCorrectAnswer() {
        return isSetAnswer;
    }

    public void setIsCorrectAnswer(boolean correctAnswer) {
        isSetAnswer = correctAnswer;
    }

    public int getCorrectState() {
        return correctState;
    }

    /**
     * correctState stays at -1 until a state is set.
     */
    public void setCorrectState(int state) {
        correctState = state;
    }

    @Override
    public String toString() {
        return "TeaStudentTopicAnswerInfo{" +
                "topicIndex=" + topicIndex +
                ", topicSelectionNum=" + topicSelectionNum +
                ", setAnswerList=" + setAnswerList +
                ", isSetAnswer=" + isSetAnswer +
                ", style=" + style +
                ", isStudentSubmit=" + isStudentSubmit +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans go out as one byte, 1 or 0, and the constructor reads any non-zero byte back as
     * true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(topicIndex);
        dest.writeInt(topicSelectionNum);
        dest.writeList(setAnswerList);
        dest.writeByte((byte) (isSetAnswer ? 1 : 0));
        dest.writeInt(style);
        dest.writeByte((byte) (isStudentSubmit ? 1 : 0));
        dest.writeInt(correctState);
    }
}
