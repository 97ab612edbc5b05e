/*
 * Response model for the per-question grading statistics screen. The data bean carries the grading
 * mode, the answer mode, the full mark, image size info and a list of tabs. Each tab groups detail
 * beans holding an answer's student count and names, a mark, handwriting strokes and per-student
 * correction records. The outer class's private constants turn the integer mode codes into
 * booleans and header text. Detail beans implement MultiItemEntity, so a multi-item adapter picks
 * each row's layout from itemType.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.common.base.BaseResBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @Description:答题卡小题批改界面统计
 */
public class SmallTopicStatisticsResBean extends BaseResBean {

    private SmallTopicStatisticsDataBean data;
    /**
     * Compared only against correctMode in isCorrectModeAuto and isCorrectModeManual; a value
     * other than 1 or 2 makes both checks return false.
     */
    private static final int EXERCISE_MODE_AUTO = 1; //自动批阅
    private static final int EXERCISE_MODE_MANUAL = 2; //人工批阅
    //答题方式 1键盘输入 2手写输入
    private static final int EXERCISE_KEYBOARD_INPUT = 1; // 键盘输入
    /**
     * Used by getAnswerHeaderStr on its answerMode argument, while isAnswerModeKeyBoard uses the
     * keyboard code on the stored field; any other value counts as neither.
     */
    private static final int EXERCISE_HANDLE_WRITE_INPUT = 2; // 手写输入

    public SmallTopicStatisticsDataBean getData() {
        return data;
    }

    public void setData(SmallTopicStatisticsDataBean data) {
        this.data = data;
    }

    public static class SmallTopicStatisticsDataBean {
        /**
         * There is no getter; the raw code is exposed only through the boolean
         * isAnswerModeKeyBoard.
         */
        private int answerMode;
        private int correctMode; //批阅方式：自动批阅 / 人工批阅
        private List<SmallTopicStatisticsTabBean> tabList;
        /**
         * This is a Boolean wrapper, so getHasSet returns null when the value was never set;
         * unboxing that result into a boolean throws NullPointerException.
         */
        private Boolean hasSet;

        private int topicType;

        private float totalMark;//该题目满分分值
        private String imgInfo; //题目宽；高

        public List<SmallTopicStatisticsTabBean> getTabList() {
            return tabList;
        }

        public void setTabList(List<SmallTopicStatisticsTabBean> tabList) {
            this.tabList = tabList;
        }

        public Boolean getHasSet() {
            return hasSet;
        }

        public void setHasSet(Boolean hasSet) {
            this.hasSet = hasSet;
        }

        public int getTopicType() {
            return topicType;
        }

        public void setTopicType(int topicType) {
            this.topicType = topicType;
        }

        public void setCorrectMode(int correctMode) {
            this.correctMode = correctMode;
        }

        public void setAnswerMode(int answerMode) {
            this.answerMode = answerMode;
        }

        /**
         * true：自动批阅
         */
        public boolean isCorrectModeAuto() {
            // Exact match with 1; an unset correctMode stays 0, so this check and
            // isCorrectModeManual both return false.
            return correctMode == EXERCISE_MODE_AUTO;
        }

        public boolean isCorrectModeManual() {
            return correctMode == EXERCISE_MODE_MANUAL;
        }

        public boolean isAnswerModeKeyBoard() {
            // An unset answerMode stays 0 and returns false here, the same result as handwriting
            // mode 2.
            return answerMode == EXERCISE_KEYBOARD_INPUT;
        }

        public float getTotalMark() {
            return totalMark;
        }

        public void setTotalMark(float totalMark) {
            this.totalMark = totalMark;
        }

        public String getImgInfo() {
            return imgInfo;
        }

        public void setImgInfo(String imgInfo) {
            this.imgInfo = imgInfo;
        }
    }

    /**
     * One tab of the statistics. detailList, choiceCorrect and tabResults all hold detail beans,
     * and right and tabNum feed the header text built in getAnswerHeaderStr.
     */
    public static class SmallTopicStatisticsTabBean implements Serializable {
        private List<SmallTopicStatisticsTabDetailBean> detailList;
        private String tab;// 标题 A： ABC
        private boolean isAllChoice;//标记为选项，和detailList —》choiceCorrect的结合
        private List<SmallTopicStatisticsTabDetailBean> choiceCorrect;//标记为选择选项
        private boolean correctFlag;//是否是正确的选项

        private ArrayList<SmallTopicStatisticsTabDetailBean> tabResults;

        private String answer;
        private String num;
        private boolean show;//重要参数：决定是否标记该题
        private boolean right;//标记该题是对还是错
        private String tabNum;

        public String getTab() {
            return tab;
        }

        public void setTab(String tab) {
            this.tab = tab;
        }

        public List<SmallTopicStatisticsTabDetailBean> getDetailList() {
            return detailList;
        }

        public void setDetailList(List<SmallTopicStatisticsTabDetailBean> detailList) {
            this.detailList = detailList;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        public boolean isRight() {
            return right;
        }

        public void setRight(boolean right) {
            this.right = right;
        }

        public String getTabNum() {
            return tabNum;
        }

        public void setTabNum(String tabNum) {
            this.tabNum = tabNum;
        }

        /**
         * In handwriting mode (2) the raw answer text is the header. Any other mode gets a count
         * header that depends on right: right=true with tabNum "12" gives "答对12人", and false gives
         * "答错12人". A null tabNum is formatted as the text "null".
         */
        public String getAnswerHeaderStr(int answerMode) {
            if (answerMode == EXERCISE_HANDLE_WRITE_INPUT) {//手写：手写批阅
                return answer;
            }
            return String.format(right ? "答对%s人" : "答错%s人", tabNum);
        }

        public ArrayList<SmallTopicStatisticsTabDetailBean> getTabResults() {
            return tabResults;
        }

        public void setTabResults(ArrayList<SmallTopicStatisticsTabDetailBean> tabResults) {
            this.tabResults = tabResults;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public boolean isAllChoice() {
            return isAllChoice;
        }

        /**
         * The field keeps its is-prefixed name, but the accessors are isAllChoice and
         * setAllChoice, so the bean property is exposed as allChoice.
         */
        public void setAllChoice(boolean allChoice) {
            isAllChoice = allChoice;
        }

        public boolean isCorrectFlag() {
            return correctFlag;
        }

        public void setCorrectFlag(boolean correctFlag) {
            this.correctFlag = correctFlag;
        }

        public List<SmallTopicStatisticsTabDetailBean> getChoiceCorrect() {
            // Creates the list on first read, so callers can add to it without a null check; later
            // reads return the same stored list, so those additions persist. After
            // setChoiceCorrect(null), the next read creates a fresh empty list.
            if (choiceCorrect == null) {
                choiceCorrect = new ArrayList<>();
            }
            return choiceCorrect;
        }

        public void setChoiceCorrect(List<SmallTopicStatisticsTabDetailBean> choiceCorrect) {
            this.choiceCorrect = choiceCorrect;
        }
    }

    /**
     * One row in a tab: either an answer with its student count and names, or a single graded
     * answer with its mark, strokes, image path and per-student correction records.
     */
    public static class SmallTopicStatisticsTabDetailBean implements MultiItemEntity, Serializable {

        private String answer;
        private String num;//对/错的学生数量
        /**
         * Returned by getItemType to pick the row layout; it stays 0 unless setItemType is called.
         */
        private int itemType;//标记布局
        private List<String> stuNames;//对/错的学生名字集合
        private String showNamesStr; //拼接名字显示
        private float mark;
        private List<String> name;
        private String strokes;//手写批阅
        private String bitmapPath;
        private String answerHeadStr;

        private boolean corrected;//是否批阅 显示批阅按钮

        /**
         * Stored separately from mark; nothing in this class checks that mark stays within
         * maxScore.
         */
        private float maxScore;
        private boolean isCheck;

        private List<String> stuIds;
        private List<CorrectDetailBean> detailAnswerDTOS;

        private String teaCommentUrl;


        public String getAnswerHeadStr() {
            return answerHeadStr;
        }

        public void setAnswerHeadStr(String answerHeadStr) {
            this.answerHeadStr = answerHeadStr;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        @Override
        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public List<String> getStuNames() {
            return stuNames;
        }

        public void setStuNames(List<String> stuNames) {
            this.stuNames = stuNames;
        }

        public String getShowNamesStr() {
            return showNamesStr;
        }

        public void setShowNamesStr(String showNamesStr) {
            this.showNamesStr = showNamesStr;
        }

        public String getAnswerAndNum() {
            // Builds the label from answer and num, both formatted with %s: answer "A" and num "5"
            // give "选A，5人：", and a null value prints as "null".
            return String.format("选%s，%s人：", answer, num);
        }

        public String getSizeNum() {
            // The count comes from stuNames, not from num, so stuNames must be set before this
            // call. No names give "0人" with no colon; three names give "3人： ", with a full-width
            // colon and a trailing space.
            if (stuNames.size() == 0) {
                return "0人";
            }
            return String.format(Locale.getDefault(), "%d人： ", stuNames.size());
        }

        public float getMark() {
            return mark;
        }

        public void setMark(float mark) {
            this.mark = mark;
        }

        public List<String> getName() {
            return name;
        }

        public void setName(List<String> name) {
            this.name = name;
        }

        public String getStrokes() {
            return strokes;
        }

        public void setStrokes(String strokes) {
            this.strokes = strokes;
        }

        public String getBitmapPath() {
            return bitmapPath;
        }

        public void setBitmapPath(String bitmapPath) {
            this.bitmapPath = bitmapPath;
        }

        public boolean isCorrected() {
            return corrected;
        }

        public void setCorrected(boolean corrected) {
            this.corrected = corrected;
        }

        public float getMaxScore() {
            return maxScore;
        }

        public void setMaxScore(float maxScore) {
            this.maxScore = maxScore;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        public List<String> getStuIds() {
            return stuIds;
        }

        public void setStuIds(List<String> stuIds) {
            this.stuIds = stuIds;
        }

        public List<CorrectDetailBean> getDetailAnswerDTOS() {
            return detailAnswerDTOS;
        }

        public void setDetailAnswerDTOS(List<CorrectDetailBean> detailAnswerDTOS) {
            this.detailAnswerDTOS = detailAnswerDTOS;
        }

        public String getTeaCommentUrl() {
            return teaCommentUrl;
        }

        public void setTeaCommentUrl(String teaCommentUrl) {
            this.teaCommentUrl = teaCommentUrl;
        }
    }

    /**
     * One student's correction record for a topic, made up of ids and a mark. Because the class is
     * not static, an instance can only be created through an enclosing
     * SmallTopicStatisticsResBean.
     */
    public class CorrectDetailBean implements Serializable {
        private String classroomId;
        private String taskId;//作业id
        private String stuId;//学生id
        private String answerCardId;//答题卡id
        private String topicId;//题目ID
        private String desktopId;
        private String scanTopicId;
        /**
         * The score given to this one student, as opposed to the mark on the surrounding detail
         * bean.
         */
        private float mark;
        private String itemId;
        private String subItemId;

        public String getStuId() {
            return stuId;
        }

        public void setStuId(String stuId) {
            this.stuId = stuId;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public String getClassroomId() {
            return classroomId;
        }

        public void setClassroomId(String classroomId) {
            this.classroomId = classroomId;
        }

        public String getAnswerCardId() {
            return answerCardId;
        }

        public void setAnswerCardId(String answerCardId) {
            this.answerCardId = answerCardId;
        }

        public String getScanTopicId() {
            return scanTopicId;
        }

        public void setScanTopicId(String scanTopicId) {
            this.scanTopicId = scanTopicId;
        }

        public String getTopicId() {
            return topicId;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public String getDesktopId() {
            return desktopId;
        }

        public void setDesktopId(String desktopId) {
            this.desktopId = desktopId;
        }

        public float getMark() {
            return mark;
        }

        public void setMark(float mark) {
            this.mark = mark;
        }

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getSubItemId() {
            return subItemId;
        }

        public void setSubItemId(String subItemId) {
            this.subItemId = subItemId;
        }
    }
}
