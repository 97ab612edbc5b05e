package com.xh.tea.completion.bean.responsebean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * One blank of a fill-in-the-blank task: the student's answer, the teacher's right answers, the
 * marking result and the class statistics. The view type of the grid adapters is the column count
 * (eachRowNum) that the screens set before binding.
 */
public class CompletionSingle implements MultiItemEntity, Serializable {

    private int index;
    private String stuAnswer;
    private List<String> rightAnswer;
    /** 1 right, 0 wrong; 2 counts as unanswered when the answer is empty. */
    private int result;
    private int percent;
    private int count;
    private int rightCount;
    private int eachRowNum;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getStuAnswer() {
        return stuAnswer;
    }

    public void setStuAnswer(String stuAnswer) {
        this.stuAnswer = stuAnswer;
    }

    public List<String> getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(List<String> rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * percent, count and rightCount have getters only, so they come from the parsed answer and the
     * screens cannot change them.
     */
    public int getPercent() {
        return percent;
    }

    public int getCount() {
        return count;
    }

    public int getRightCount() {
        return rightCount;
    }

    public void setEachRowNum(int eachRowNum) {
        this.eachRowNum = eachRowNum;
    }

    @Override
    public int getItemType() {
        // The column count doubles as the view type; it is 0 until setEachRowNum runs, so set it
        // on every item before binding.
        return eachRowNum;
    }
}
