/*
 * Nested value holders for one student's answered card. The response's data holds a summary, the
 * card total and a list of sections. Each section lists its questions, and each question lists its
 * blank and short-answer items, which can nest further items of the same class. The classes carry
 * values through plain getters and setters with no checks or conversions, so any field left out
 * stays null, 0 or false. Getters return the stored lists and arrays themselves, so a caller that
 * changes them changes the bean.
 */
package com.xh.answersheet.common.bean;

import com.xh.common.base.BaseResBean;
import com.xh.stu.answer.AnswerCardResBean;

import java.util.List;

/**
 * One student's answer card as the teacher's transcript opens it (v5 .../transcript).
 */
public class StuAnswerCardResBean extends BaseResBean {
    /**
     * Null until setData or the response fills it. Every nested part is reached through this
     * field, so readers check it before going deeper.
     */
    private StuAnswerCardBean data;

    public StuAnswerCardBean getData() {
        return data;
    }

    public void setData(StuAnswerCardBean data) {
        this.data = data;
    }

    /**
     * One student's answered card: the score summary, the card total and the answered sections.
     */
    public static class StuAnswerCardBean {
        /**
         * Summary of the same student. Its own totalScore field is separate from the one below, so
         * the two hold different values if only one of them is set.
         */
        private StuAnswerCardInfoBean studentCompeleteStatis;
        /**
         * This is a primitive float, so a card without a total reads as 0, not null.
         */
        private float totalScore;
        /**
         * Sections in list order. Null when absent, which differs from an empty list for a card
         * with no sections.
         */
        private List<StuAnswerCardScanTopic> stuAnswerCards;

        public StuAnswerCardInfoBean getStudentCompeleteStatis() {
            return studentCompeleteStatis;
        }

        public void setStudentCompeleteStatis(StuAnswerCardInfoBean studentCompeleteStatis) {
            this.studentCompeleteStatis = studentCompeleteStatis;
        }

        public float getTotalScore() {
            return totalScore;
        }

        public void setTotalScore(float totalScore) {
            this.totalScore = totalScore;
        }

        public List<StuAnswerCardScanTopic> getStuAnswerCards() {
            return stuAnswerCards;
        }

        public void setStuAnswerCards(List<StuAnswerCardScanTopic> stuAnswerCards) {
            this.stuAnswerCards = stuAnswerCards;
        }
    }

    /**
     * The student's name, score, rank and marking state (status; correctComplete once every question is marked). totalScore is the card total, copied in from the outer data.
     */
    public static class StuAnswerCardInfoBean {
        /**
         * This is a long, so ids beyond the int range fit. A missing id reads as 0.
         */
        private long studentId;
        private String studentName;
        /**
         * mark is a float, so a fractional score such as 87.5 keeps its fraction.
         */
        private float mark;
        /**
         * rank and status are plain ints that read 0 when absent, so 0 cannot be told apart from
         * "not given".
         */
        private int rank;
        private float totalScore;
        private int status;
        private boolean correctComplete;

        public long getStudentId() {
            return studentId;
        }

        public void setStudentId(long studentId) {
            this.studentId = studentId;
        }

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public float getMark() {
            return mark;
        }

        public void setMark(float mark) {
            this.mark = mark;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public float getTotalScore() {
            return totalScore;
        }

        public void setTotalScore(float totalScore) {
            this.totalScore = totalScore;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public boolean isCorrectComplete() {
            return correctComplete;
        }

        public void setCorrectComplete(boolean correctComplete) {
            this.correctComplete = correctComplete;
        }
    }

    /**
     * One answered section.
     */
    public static class StuAnswerCardScanTopic {
        private String scanTopicId;
        private String topicTitle;
        /**
         * topicType is a bare int. Each question below carries its own type field, and nothing
         * here ties the two together.
         */
        private int topicType;
        /**
         * The section's questions. Each one carries its own number, marks and item lists.
         */
        private List<StuAnswerCardTopic> stuScanTopicAnswer;

        public String getScanTopicId() {
            return scanTopicId;
        }

        public void setScanTopicId(String scanTopicId) {
            this.scanTopicId = scanTopicId;
        }

        public String getTopicTitle() {
            return topicTitle;
        }

        public void setTopicTitle(String topicTitle) {
            this.topicTitle = topicTitle;
        }

        public int getTopicType() {
            return topicType;
        }

        public void setTopicType(int topicType) {
            this.topicType = topicType;
        }

        public List<StuAnswerCardTopic> getStuScanTopicAnswer() {
            return stuScanTopicAnswer;
        }

        public void setStuScanTopicAnswer(List<StuAnswerCardTopic> stuScanTopicAnswer) {
            this.stuScanTopicAnswer = stuScanTopicAnswer;
        }
    }

    /**
     * One answered question: the student's answer, its marking result (right, see AnswerState) and for fill-in and short-answer questions the answered items.
     */
    public static class StuAnswerCardTopic {
        /**
         * A String id, like scanTopicId. The item class below uses an int id instead, so the two
         * kinds of id cannot be compared directly.
         */
        private String topicId;
        private int num;
        /**
         * mark and topicMark are both floats, so values such as 2.5 keep their fraction. The class
         * itself sets no relation between them.
         */
        private float mark;
        private float topicMark;
        private int type;
        private int optionNum;
        /**
         * The answer is kept as one String, and nothing in this class parses or splits it.
         */
        private String stuAnswer;
        private boolean hasSet;
        private boolean showSmallNumber;
        /**
         * Both item lists use StuAnswerCardExercise as their element type, so nothing in an
         * element says which of the two lists it came from.
         */
        private List<StuAnswerCardExercise> stuExerciseItemAnswer;
        private List<StuAnswerCardExercise> stuShortAnswerItemAnswers;
        /**
         * Reuses the one-floor item type from AnswerCardResBean, so a change to that class changes
         * what this field holds.
         */
        private List<AnswerCardResBean.TopicExerciseItemOneFloor> topicExerciseOneFloorItems;

        public String getTopicId() {
            return topicId;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public float getMark() {
            return mark;
        }

        public void setMark(float mark) {
            this.mark = mark;
        }

        public float getTopicMark() {
            return topicMark;
        }

        public void setTopicMark(float topicMark) {
            this.topicMark = topicMark;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getOptionNum() {
            return optionNum;
        }

        public void setOptionNum(int optionNum) {
            this.optionNum = optionNum;
        }

        public String getStuAnswer() {
            return stuAnswer;
        }

        public void setStuAnswer(String stuAnswer) {
            this.stuAnswer = stuAnswer;
        }

        public boolean isHasSet() {
            return hasSet;
        }

        public void setHasSet(boolean hasSet) {
            this.hasSet = hasSet;
        }

        public boolean isShowSmallNumber() {
            return showSmallNumber;
        }

        public void setShowSmallNumber(boolean showSmallNumber) {
            this.showSmallNumber = showSmallNumber;
        }

        public List<StuAnswerCardExercise> getStuExerciseItemAnswer() {
            return stuExerciseItemAnswer;
        }

        public void setStuExerciseItemAnswer(List<StuAnswerCardExercise> stuExerciseItemAnswer) {
            this.stuExerciseItemAnswer = stuExerciseItemAnswer;
        }

        public List<StuAnswerCardExercise> getStuShortAnswerItemAnswers() {
            return stuShortAnswerItemAnswers;
        }

        public void setStuShortAnswerItemAnswers(List<StuAnswerCardExercise> stuShortAnswerItemAnswers) {
            this.stuShortAnswerItemAnswers = stuShortAnswerItemAnswers;
        }

        public List<AnswerCardResBean.TopicExerciseItemOneFloor> getTopicExerciseOneFloorItems() {
            return topicExerciseOneFloorItems;
        }

        public void setTopicExerciseOneFloorItems(List<AnswerCardResBean.TopicExerciseItemOneFloor> topicExerciseOneFloorItems) {
            this.topicExerciseOneFloorItems = topicExerciseOneFloorItems;
        }

        /**
         * Declared after the getters but part of every question's state, like the fields above.
         */
        private int right;

        /**
         * Named like a boolean getter but returns the int right. Callers therefore compare it with
         * values instead of testing it as true or false.
         */
        public int isRight() {
            return right;
        }

        public void setRight(int right) {
            this.right = right;
        }
    }

    /**
     * One answered blank or short-answer item, with the thumbnail of a handwritten answer, the teacher's comment image and, for nested items, their parts.
     */
    public static class StuAnswerCardExercise {
        /**
         * An int id, while the question's topicId above is a String.
         */
        private int id;
        private int num;
        /**
         * An int array with no fixed length here. getNumberTitle returns the array itself, so
         * writes to it change the bean.
         */
        private int[] numberTitle;
        private float mark;
        private float topicMark;
        private String stuAnswer;
        /**
         * Read through getRight here, while StuAnswerCardTopic reads its own int right through
         * isRight.
         */
        private int right;
        private boolean hasSet;
        /**
         * autoCorrect and ketBordMode are plain booleans that read false when absent.
         */
        private boolean autoCorrect;
        private boolean ketBordMode;
        /**
         * Kept as an unparsed String, and null when not set.
         */
        private String imgInfo;
        /**
         * Both image fields are url Strings that stay null when the response gives none, so image
         * loading has to accept null.
         */
        private String stuAnswerThumbnailUrl;
        private String teaCommentUrl;
        /**
         * Children of the same class, so items nest to any depth. Code that walks them recurses
         * and stops at a null or empty list.
         */
        private List<StuAnswerCardExercise> subStuExerciseItemAnswerPluses;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int[] getNumberTitle() {
            return numberTitle;
        }

        public void setNumberTitle(int[] numberTitle) {
            this.numberTitle = numberTitle;
        }

        public float getMark() {
            return mark;
        }

        public void setMark(float mark) {
            this.mark = mark;
        }

        public float getTopicMark() {
            return topicMark;
        }

        public void setTopicMark(float topicMark) {
            this.topicMark = topicMark;
        }

        public String getStuAnswer() {
            return stuAnswer;
        }

        public void setStuAnswer(String stuAnswer) {
            this.stuAnswer = stuAnswer;
        }

        public int getRight() {
            return right;
        }

        public void setRight(int right) {
            this.right = right;
        }

        public boolean isHasSet() {
            return hasSet;
        }

        public void setHasSet(boolean hasSet) {
            this.hasSet = hasSet;
        }

        public boolean isAutoCorrect() {
            return autoCorrect;
        }

        public void setAutoCorrect(boolean autoCorrect) {
            this.autoCorrect = autoCorrect;
        }

        public boolean isKetBordMode() {
            return ketBordMode;
        }

        public void setKetBordMode(boolean ketBordMode) {
            this.ketBordMode = ketBordMode;
        }

        public String getImgInfo() {
            return imgInfo;
        }

        public void setImgInfo(String imgInfo) {
            this.imgInfo = imgInfo;
        }

        public String getStuAnswerThumbnailUrl() {
            return stuAnswerThumbnailUrl;
        }

        public void setStuAnswerThumbnailUrl(String stuAnswerThumbnailUrl) {
            this.stuAnswerThumbnailUrl = stuAnswerThumbnailUrl;
        }

        public String getTeaCommentUrl() {
            return teaCommentUrl;
        }

        public void setTeaCommentUrl(String teaCommentUrl) {
            this.teaCommentUrl = teaCommentUrl;
        }

        /**
         * Returns the stored list itself, so adding to it adds child items in place.
         */
        public List<StuAnswerCardExercise> getSubStuExerciseItemAnswerPluses() {
            return subStuExerciseItemAnswerPluses;
        }

        public void setSubStuExerciseItemAnswerPluses(List<StuAnswerCardExercise> subStuExerciseItemAnswerPluses) {
            this.subStuExerciseItemAnswerPluses = subStuExerciseItemAnswerPluses;
        }
    }
}
