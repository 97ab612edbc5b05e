/*
 * Holds the settings of one question type on an answer sheet: title, question and option counts,
 * scores, and answer and marking modes. Counts and scores are kept as the strings they were set
 * with. Each has a companion getter that parses on demand and returns 0 for null, empty or
 * malformed text instead of throwing, so callers can store raw input and still read numbers.
 * toString lists every field with its stored value.
 */
package com.xh.answersheet.teacher.bean;

public class QuestionTypeBean {

    /**
     * optionType and answerType are plain ints; nothing here checks that they hold one of these
     * constants.
     */
    public static final int TYPE_MULTIPLE = 2; //选择题多选
    public static final int TYPE_SINGLE = 1; //选择题单选

    public static final int ANSWER_TYPE_KEYBOARD = 0;//键盘答题
    public static final int ANSWER_TYPE_HANDWRITING =1;//手写答题

    private String title;//题型标题
    private String questionCount;//题目个数
    private int maxNumber;//最大值
    /**
     * Scores are decimal text; getQuestionScoreFloat, getLeakScoreFloat and getTotalScoreFloat
     * parse them.
     */
    private String questionScore;//题目分数(浮点)
    private String optionCount;//选择项个数，如A,B,C,D
    private int optionType;//选择题：单选1.多选2
    private String leakScore;//漏给或者小分(浮点)
    private String totalScore;//分数汇总(浮点)
    private String gapCount;//填空题个数，小分题个数
    private int answerType;//答题类型,0键盘答题，1手写答题
    private int correctType;//批改类型
    private boolean showGapIndex;
    private boolean isBatch;
    private boolean isSplitQuestion;
    private boolean isOldComplete;
    private int addedCount;
    private boolean isDeskBegin;

    private String smallCount;//小题数量
    private boolean smallEdit;//是否可编辑小分

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getQuestionCount() {
        return questionCount;
    }

    /**
     * Integer.valueOf accepts only whole numbers, so "12" gives 12 while "12.0", " 12" or null
     * give 0, the same as a real zero.
     */
    public int getQuestionCountInt() {
        try {
            return Integer.valueOf(questionCount);
        }catch (Exception e){
            return 0;
        }
    }

    public void setQuestionCount(String questionCount) {
        this.questionCount = questionCount;
    }

    public String getOptionCount() {
        return optionCount;
    }

    /**
     * Parsed the same way as the question count; 0 when optionCount is unset or not a whole
     * number.
     */
    public int getOptionCountInt() {
        try {
            return Integer.valueOf(optionCount);
        }catch (Exception e){
            return 0;
        }
    }

    public void setOptionCount(String optionCount) {
        this.optionCount = optionCount;
    }

    public String getQuestionScore() {
        return questionScore;
    }

    /**
     * Float.valueOf takes decimal text, so "2.5" gives 2.5; null throws NullPointerException
     * rather than NumberFormatException, and catching Exception covers both, giving 0.
     */
    public float getQuestionScoreFloat() {
       try {
           return Float.valueOf(questionScore);
       }catch (Exception e){
           return 0f;
       }
    }

    public void setQuestionScore(String questionScore) {
        this.questionScore = questionScore;
    }

    public int getOptionType() {
        return optionType;
    }

    public void setOptionType(int optionType) {
        this.optionType = optionType;
    }

    public String getLeakScore() {
        return leakScore;
    }

    /**
     * Parses the same way as the question score, so an unset leakScore reads as 0, just like one
     * set to "0".
     */
    public float getLeakScoreFloat() {
        try {
            return Float.valueOf(leakScore);
        }catch (Exception e){
            return 0f;
        }
    }

    public void setLeakScore(String leakScore) {
        this.leakScore = leakScore;
    }

    public String getTotalScore() {
        return totalScore;
    }

    /**
     * totalScore is not derived here from questionCount and questionScore; it reads back only what
     * setTotalScore stored.
     */
    public float getTotalScoreFloat() {
        try {
            return Float.valueOf(totalScore);
        }catch (Exception e){
            return 0f;
        }
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public String getGapCount() {
        return gapCount;
    }

    /**
     * Same whole-number parsing as getQuestionCountInt, applied to gapCount.
     */
    public int getGapCountInt() {
        try {
            return Integer.valueOf(gapCount);
        }catch (Exception e){
            return 0;
        }
    }

    public void setGapCount(String gapCount) {
        this.gapCount = gapCount;
    }

    public boolean isShowGapIndex() {
        return showGapIndex;
    }

    public void setShowGapIndex(boolean showGapIndex) {
        this.showGapIndex = showGapIndex;
    }

    public boolean isBatch() {
        return isBatch;
    }

    public void setBatch(boolean batch) {
        isBatch = batch;
    }

    public boolean isSplitQuestion() {
        return isSplitQuestion;
    }

    public void setSplitQuestion(boolean splitQuestion) {
        isSplitQuestion = splitQuestion;
    }

    public int getAddedCount() {
        return addedCount;
    }

    public void setAddedCount(int addedCount) {
        this.addedCount = addedCount;
    }

    public boolean isDeskBegin() {
        return isDeskBegin;
    }

    public void setDeskBegin(boolean deskBegin) {
        isDeskBegin = deskBegin;
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
    }

    public int getAnswerType() {
        return answerType;
    }

    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }

    public int getCorrectType() {
        return correctType;
    }

    public void setCorrectType(int correctType) {
        this.correctType = correctType;
    }

    /**
     * Unlike the other counts, smallCount has no string getter: this is its only reader and
     * returns the parsed int, 0 when unset or malformed.
     */
    public int getSmallCount() {
        try {
            return Integer.valueOf(smallCount);
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * Takes text, like the other count setters, so the value is only checked when getSmallCount
     * parses it.
     */
    public void setSmallCount(String smallCount) {
        this.smallCount = smallCount;
    }

    public boolean isSmallEdit() {
        return smallEdit;
    }

    public void setSmallEdit(boolean smallEdit) {
        this.smallEdit = smallEdit;
    }

    public boolean isOldComplete() {
        return isOldComplete;
    }

    public void setOldComplete(boolean oldComplete) {
        isOldComplete = oldComplete;
    }

    @Override
    public String toString() {
        // Prints the raw strings, not the parsed numbers, so a value the numeric getters read as 0
        // shows here as stored, for example questionCount='abc'.
        return "QuestionTypeBean{" +
                "title='" + title + '\'' +
                ", questionCount='" + questionCount + '\'' +
                ", questionScore='" + questionScore + '\'' +
                ", optionCount='" + optionCount + '\'' +
                ", optionType=" + optionType +
                ", leakScore='" + leakScore + '\'' +
                ", totalScore='" + totalScore + '\'' +
                ", gapCount='" + gapCount + '\'' +
                ", answerType=" + answerType +
                ", correctType=" + correctType +
                ", showGapIndex=" + showGapIndex +
                ", isBatch=" + isBatch +
                ", isSplitQuestion=" + isSplitQuestion +
                ", isOldComplete=" + isOldComplete +
                ", addedCount=" + addedCount +
                ", isDeskBegin=" + isDeskBegin +
                ", maxNumber=" + maxNumber +
                ", smallCount='" + smallCount + '\'' +
                ", smallEdit=" + smallEdit +
                '}';
    }
}
