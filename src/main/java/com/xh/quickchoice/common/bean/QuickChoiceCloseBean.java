/*
 * Collects the results shown when a quick closed-book round ends: per-question answer statistics,
 * a best-student list, per-student score entries, the answer count, a start index and question
 * total, and the desktop and round ids. Each field is reached only through its getter and setter,
 * and toString prints them all for logging.
 */
package com.xh.quickchoice.common.bean;

import java.util.List;

public class QuickChoiceCloseBean {
    /**
     * 答题情况 二维数组
     */
    private List<List<Integer>> answerStatistics;
    /**
     * 最好成绩 stuId name time
     */
    private List<PackingResultBean.BestStuBean.StuBean> bestStu;

    /**
     * 单个正确率数组 64位二进制数，每一位代表这位学生的正确率 1代表正确 0代表错误 左边高位
     */
    private List<ScoreStuBean> scoreList;

    /**
     * 回答人数
     */
    private long answers;
    /**
     * 总数量
     */
    private int totalQuestionNum;
    /**
     * 起始题号
     */
    private int startIndex;

    /**
     * 桌面id
     */
    private String desktopId;

    /**
     * 快速闭卷进行中id
     */
    private String quickSelectId;

    public String getQuickSelectId() {
        return quickSelectId;
    }

    public void setQuickSelectId(String quickSelectId) {
        this.quickSelectId = quickSelectId;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getTotalQuestionNum() {
        return totalQuestionNum;
    }

    public void setTotalQuestionNum(int totalQuestionNum) {
        this.totalQuestionNum = totalQuestionNum;
    }

    /**
     * The answer count is a long while the question counts are int, so assigning it to an int
     * field elsewhere needs an explicit cast.
     */
    public long getAnswers() {
        return answers;
    }

    public void setAnswers(long answers) {
        this.answers = answers;
    }

    public List<List<Integer>> getAnswerStatistics() {
        return answerStatistics;
    }

    /**
     * The setter keeps the caller's list reference rather than a copy, so later changes to that
     * list show up through the getter. The same holds for the other list setters.
     */
    public void setAnswerStatistics(List<List<Integer>> answerStatistics) {
        this.answerStatistics = answerStatistics;
    }

    /**
     * The list holds PackingResultBean.BestStuBean.StuBean elements, not the nested BestStuBean
     * declared in this class, so code that fills it must build that other type.
     */
    public List<PackingResultBean.BestStuBean.StuBean> getBestStu() {
        return bestStu;
    }

    public void setBestStu(List<PackingResultBean.BestStuBean.StuBean> bestStu) {
        this.bestStu = bestStu;
    }

    public List<ScoreStuBean> getScoreList() {
        return scoreList;
    }

    public void setScoreList(List<ScoreStuBean> scoreList) {
        this.scoreList = scoreList;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    @Override
    public String toString() {
        // Null fields print as the word null. The two id strings are wrapped in single quotes,
        // while the lists rely on their own toString.
        return "QuickChoiceCloseBean{" +
                "answerStatistics=" + answerStatistics +
                ", bestStu=" + bestStu +
                ", scoreList=" + scoreList +
                ", answers=" + answers +
                ", totalQuestionNum=" + totalQuestionNum +
                ", startIndex=" + startIndex +
                ", desktopId='" + desktopId + '\'' +
                ", quickSelectId='" + quickSelectId + '\'' +
                '}';
    }

    /**
     * 最佳成绩
     */
    public static class BestStuBean {

        /**
         * Being static, this nested class can be created without an enclosing QuickChoiceCloseBean
         * instance.
         */
        private String name;
        private String stuId;
        private long time;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStuId() {
            return stuId;
        }

        public void setStuId(String stuId) {
            this.stuId = stuId;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        @Override
        public String toString() {
            // Uses the same format as the outer toString, quoting name and stuId and printing time
            // as a plain number.
            return "BestStuBean{" +
                    "name='" + name + '\'' +
                    ", stuId='" + stuId + '\'' +
                    ", time=" + time +
                    '}';
        }
    }

}
