/*
 * Holds an answer card as received and turns a student's answers into submit-request objects. The
 * card nests as Card, then a list of ScanTopicBean, then a list of TopicListBean per scanned
 * topic, and each TopicListBean holds up to four child lists: plain exercise items, "plus"
 * exercise items with one level of sub-items, short-answer items, and one-floor items. Every item
 * type implements MultiItemEntity and returns its parentType as the item type, so one multi-type
 * list adapter can show mixed rows. Submission runs top-down: ScanTopicBean.createTopicSubmit
 * calls TopicListBean.createTopicAnswer for each entry, and that calls each child's own creator
 * method. Answers entered on the device sit in localAnswer fields until these creators copy them
 * into request objects.
 */
package com.xh.stu.answer;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.base.BaseResBean;

import frame.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds only the card payload, held in data, to BaseResBean; every submit path starts from the
 * scanTopic list inside that card.
 */
public class AnswerCardResBean extends BaseResBean {

    /**
     * Null until assigned, so callers must check getData() before walking the card's scanTopic
     * list.
     */
    private Card data;

    public Card getData() {
        return data;
    }

    public void setData(Card data) {
        this.data = data;
    }

    /**
     * One row of a one-floor exercise, flat rather than nested, with data about its owning topic
     * copied in (parentId, parentType, parentPos, parentSize). createStuExerciseExtAnswerItem is
     * its only method that builds request data.
     */
    public static class TopicExerciseItemOneFloor implements MultiItemEntity {
        private String id;
        private String parentId;
        private int parentType;
        private String localAnswer; //储存本地答案
        /**
         * Not read by createStuExerciseExtAnswerItem, which always sends stuAnswerThumbnailUrl; a
         * URL stored only here is not submitted from this class.
         */
        private String stuLocalAnswerThumbnailUrl;
        /**
         * Stored only; no method in this class reads parentPos or parentSize apart from their
         * getters.
         */
        private int parentPos;
        private int parentSize;
        private int scanTopicIndex;
        /**
         * Copied as-is into the ExerciseItemExt built at submit time, together with level.
         */
        private int smallId;
        private String answer;
        private int level;
        private int answerMode; //键盘 手写1 图片2
        private int correctMode; //纠错 手动0 自动1
        /**
         * Two separate scores are kept, mark and topicMark; neither is used when the submit item
         * is built.
         */
        private float mark;
        private int step;
        /**
         * Held by reference: the setter keeps the caller's array and the getter returns that same
         * array, so a change made through either one is seen by both.
         */
        private int[] numberTitle;
        /**
         * An int, not a boolean, so values other than 0 and 1 can be stored; nothing here reads
         * it.
         */
        private int right;
        private boolean hasSet;
        /**
         * Protected rather than private, but the submit path never reads it; it uses answer or
         * localAnswer, chosen by answerMode.
         */
        protected String stuAnswer;
        private String stuAnswerThumbnailUrl;
        private float topicMark;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getParentId() {
            return parentId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public int getParentType() {
            return parentType;
        }

        public void setParentType(int parentType) {
            this.parentType = parentType;
        }

        public String getLocalAnswer() {
            return localAnswer;
        }

        public void setLocalAnswer(String localAnswer) {
            this.localAnswer = localAnswer;
        }

        public String getStuLocalAnswerThumbnailUrl() {
            return stuLocalAnswerThumbnailUrl;
        }

        public void setStuLocalAnswerThumbnailUrl(String stuLocalAnswerThumbnailUrl) {
            this.stuLocalAnswerThumbnailUrl = stuLocalAnswerThumbnailUrl;
        }

        public int getParentPos() {
            return parentPos;
        }

        public void setParentPos(int parentPos) {
            this.parentPos = parentPos;
        }

        public int getParentSize() {
            return parentSize;
        }

        public void setParentSize(int parentSize) {
            this.parentSize = parentSize;
        }

        public int getScanTopicIndex() {
            return scanTopicIndex;
        }

        public void setScanTopicIndex(int scanTopicIndex) {
            this.scanTopicIndex = scanTopicIndex;
        }

        public int getSmallId() {
            return smallId;
        }

        public void setSmallId(int smallId) {
            this.smallId = smallId;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getAnswerMode() {
            return answerMode;
        }

        public void setAnswerMode(int answerMode) {
            this.answerMode = answerMode;
        }

        public int getCorrectMode() {
            return correctMode;
        }

        public void setCorrectMode(int correctMode) {
            this.correctMode = correctMode;
        }

        public float getMark() {
            return mark;
        }

        public void setMark(float mark) {
            this.mark = mark;
        }

        public int getStep() {
            return step;
        }

        public void setStep(int step) {
            this.step = step;
        }

        public int[] getNumberTitle() {
            return numberTitle;
        }

        public void setNumberTitle(int[] numberTitle) {
            this.numberTitle = numberTitle;
        }

        /**
         * The view type follows the owning topic's type rather than a type of the row's own; two
         * rows with parentType 3 get the same item type even if their answerMode values differ.
         */
        @Override
        public int getItemType() {
            return parentType;
        }

        /**
         * Builds one entry of stuExerciseOneFloorItemAnswers, as a new object on each call.
         * Example: answerMode 2 with answer "A" and localAnswer "B" sends "A"; answerMode 0 or 1
         * sends "B". level and smallId are copied unchanged.
         */
        public StuSubmitRequest.TopicSubmit.TopicAnswer.ExerciseItemExt createStuExerciseExtAnswerItem() {
            StuSubmitRequest.TopicSubmit.TopicAnswer.ExerciseItemExt ext = new StuSubmitRequest.TopicSubmit.TopicAnswer.ExerciseItemExt();
            // answer mode 2 submits the server-side answer, other modes the locally stored one
            ext.stuAnswer = getAnswerMode() == 2 ? getAnswer() : getLocalAnswer();
            // Copied even when null or empty, unlike createItemPlus, which leaves the URL unset
            // when TextUtil.isEmpty reports it empty.
            ext.stuAnswerThumbnailUrl = getStuAnswerThumbnailUrl();
            ext.level = getLevel();
            ext.smallId = getSmallId();
            return ext;
        }

        /**
         * True only for correctMode 1; 0 and any other value read as not automatic.
         */
        public boolean isAutoCorrect() {
            return correctMode == 1;
        }

        /**
         * True only for answerMode 1; both 0 and 2 return false.
         */
        public boolean isKetBordMode() {
            return answerMode == 1;
        }

        public int getRight() {
            return right;
        }

        public void setRight(int right) {
            this.right = right;
        }

        /**
         * Plain flag with default false; only setHasSet changes it.
         */
        public boolean isHasSet() {
            return hasSet;
        }

        public void setHasSet(boolean hasSet) {
            this.hasSet = hasSet;
        }

        public String getStuAnswer() {
            return stuAnswer;
        }

        public void setStuAnswer(String stuAnswer) {
            this.stuAnswer = stuAnswer;
        }

        public String getStuAnswerThumbnailUrl() {
            return stuAnswerThumbnailUrl;
        }

        public void setStuAnswerThumbnailUrl(String stuAnswerThumbnailUrl) {
            this.stuAnswerThumbnailUrl = stuAnswerThumbnailUrl;
        }

        public float getTopicMark() {
            return topicMark;
        }

        public void setTopicMark(float topicMark) {
            this.topicMark = topicMark;
        }
    }

    /**
     * The card body. Only scanTopic feeds submission, and the card's answerCardId is not passed
     * down on its own: a caller must give it to ScanTopicBean.createTopicSubmit.
     */
    public static class Card {

        private String answerCardId;
        private int teacherId;
        private int numberSet;
        private boolean giveOut;
        private String bindTaskId;
        private boolean handIn;

        /**
         * Plain int that defaults to 0; nothing in this class reads it.
         */
        private int catchPos;
        private String classroomId;
        private String desktopId;
        /**
         * May be null. getScanTopic returns this same list, so adding or removing topics through
         * it changes the card.
         */
        private List<ScanTopicBean> scanTopic;

        public int getCatchPos() {
            return catchPos;
        }

        public void setCatchPos(int catchPos) {
            this.catchPos = catchPos;
        }

        public String getAnswerCardId() {
            return answerCardId;
        }

        public void setAnswerCardId(String answerCardId) {
            this.answerCardId = answerCardId;
        }


        public int getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(int teacherId) {
            this.teacherId = teacherId;
        }


        public int getNumberSet() {
            return numberSet;
        }

        public void setNumberSet(int numberSet) {
            this.numberSet = numberSet;
        }


        public String getClassroomId() {
            return classroomId;
        }

        public void setClassroomId(String classroomId) {
            this.classroomId = classroomId;
        }

        public String getDesktopId() {
            return desktopId;
        }

        public void setDesktopId(String desktopId) {
            this.desktopId = desktopId;
        }

        public boolean isGiveOut() {
            return giveOut;
        }

        public void setGiveOut(boolean giveOut) {
            this.giveOut = giveOut;
        }

        public String getBindTaskId() {
            return bindTaskId;
        }

        public void setBindTaskId(String bindTaskId) {
            this.bindTaskId = bindTaskId;
        }

        public boolean isHandIn() {
            return handIn;
        }

        public void setHandIn(boolean handIn) {
            this.handIn = handIn;
        }


        public List<ScanTopicBean> getScanTopic() {
            return scanTopic;
        }

        public void setScanTopic(List<ScanTopicBean> scanTopic) {
            this.scanTopic = scanTopic;
        }

        /**
         * One scanned topic; createTopicSubmit turns its topicList entries into TopicAnswer
         * objects, keeping their order.
         */
        public static class ScanTopicBean {

            /**
             * An index with the same name is also stored on each item type; nothing here keeps
             * them in sync.
             */
            private int scanTopicIndex;
            private String topicId;
            private int topicType;
            private String topicTitle;
            /**
             * May be null or empty; createTopicSubmit treats both cases the same.
             */
            private List<TopicListBean> topicList;

            public int getScanTopicIndex() {
                return scanTopicIndex;
            }

            public void setScanTopicIndex(int scanTopicIndex) {
                this.scanTopicIndex = scanTopicIndex;
            }

            public String getTopicId() {
                return topicId;
            }

            public void setTopicId(String topicId) {
                this.topicId = topicId;
            }

            public int getTopicType() {
                return topicType;
            }

            public void setTopicType(int topicType) {
                this.topicType = topicType;
            }


            public String getTopicTitle() {
                return topicTitle;
            }

            public void setTopicTitle(String topicTitle) {
                this.topicTitle = topicTitle;
            }

            public List<TopicListBean> getTopicList() {
                return topicList;
            }

            public void setTopicList(List<TopicListBean> topicList) {
                this.topicList = topicList;
            }


            /**
             * Assembles one TopicSubmit for this topic. The answerCardId1 argument is stored
             * without checks, the topic id and type come from this bean, and each answer comes
             * from TopicListBean.createTopicAnswer.
             */
            public StuSubmitRequest.TopicSubmit createTopicSubmit(String answerCardId1) {
                StuSubmitRequest.TopicSubmit topicSubmit = new StuSubmitRequest.TopicSubmit();
                topicSubmit.answerCardId = answerCardId1;
                // Read from the singleton at call time, not cached, so a request built before the
                // classroom config holds a student carries whatever id it returns at that moment.
                int studentId = StudentClassRoomConfig.getInstance().getStudentId();
                topicSubmit.stuId = studentId;
                topicSubmit.scanTopicId = getTopicId();
                topicSubmit.topicType = getTopicType();
                List<ScanTopicBean.TopicListBean> topicList = getTopicList();
                // A null or empty topicList leaves stuScanTopicAnswer unassigned here, rather than
                // setting it to an empty list.
                if (topicList != null) {
                    if (topicList.size() > 0) {
                        List<StuSubmitRequest.TopicSubmit.TopicAnswer> list = new ArrayList<>();
                        // Order is kept: a topicList of [t1, t2] yields [createTopicAnswer(t1),
                        // createTopicAnswer(t2)].
                        for (ScanTopicBean.TopicListBean topicListBean : topicList) {
                            StuSubmitRequest.TopicSubmit.TopicAnswer topicAnswer = topicListBean.createTopicAnswer();
                            list.add(topicAnswer);
                        }
                        topicSubmit.stuScanTopicAnswer = list;
                    }
                }
                return topicSubmit;
            }


            /**
             * One question in a scanned topic. Its four child lists are independent, and
             * createTopicAnswer folds them into one TopicAnswer, where plain exercise items and
             * plus items compete for one output field.
             */
            public static class TopicListBean implements MultiItemEntity {

                private String id;
                private String answer;
                /**
                 * number, optionNum, type and lessMark are stored but not used when building the
                 * submit answer.
                 */
                private int number;
                private float mark;
                private int optionNum;
                private int type;
                private float lessMark;
                private int scanTopicIndex;

                public int getScanTopicIndex() {
                    return scanTopicIndex;
                }

                public void setScanTopicIndex(int scanTopicIndex) {
                    this.scanTopicIndex = scanTopicIndex;
                }

                /**
                 * Prints the child lists through their own toString; it leaves out scanTopicIndex
                 * and the one-floor items list.
                 */
                @Override
                public String toString() {
                    return "TopicListBean{" +
                            "id='" + id + '\'' +
                            ", answer='" + answer + '\'' +
                            ", number=" + number +
                            ", mark=" + mark +
                            ", optionNum=" + optionNum +
                            ", type=" + type +
                            ", lessMark=" + lessMark +
                            ", showSmallNumber=" + showSmallNumber +
                            ", topicExerciseItem=" + topicExerciseItem +
                            ", topicExerciseItemPluses=" + topicExerciseItemPluses +
                            ", topicShortAnswerItems=" + topicShortAnswerItems +
                            ", parentId='" + parentId + '\'' +
                            ", parentType=" + parentType +
                            ", localAnswer='" + localAnswer + '\'' +
                            '}';
                }

                private boolean showSmallNumber;
                private List<TopicExerciseItemBean> topicExerciseItem;
                private List<TopicExerciseItemPlus> topicExerciseItemPluses;
                private List<TopicShortAnswerItem> topicShortAnswerItems;
                private String parentId;
                private int parentType;
                /**
                 * The whole-question answer; it reaches the request only when createTopicAnswer
                 * runs, so setting it after that call does not change an answer already built.
                 */
                private String localAnswer;

                public boolean isShowSmallNumber() {
                    return showSmallNumber;
                }

                public void setShowSmallNumber(boolean showSmallNumber) {
                    this.showSmallNumber = showSmallNumber;
                }

                public List<TopicExerciseItemBean> getTopicExerciseItem() {
                    return topicExerciseItem;
                }

                public void setTopicExerciseItem(List<TopicExerciseItemBean> topicExerciseItem) {
                    this.topicExerciseItem = topicExerciseItem;
                }

                public List<TopicExerciseItemPlus> getTopicExerciseItemPluses() {
                    return topicExerciseItemPluses;
                }

                public void setTopicExerciseItemPluses(List<TopicExerciseItemPlus> topicExerciseItemPluses) {
                    this.topicExerciseItemPluses = topicExerciseItemPluses;
                }

                public List<TopicShortAnswerItem> getTopicShortAnswerItems() {
                    return topicShortAnswerItems;
                }

                public void setTopicShortAnswerItems(List<TopicShortAnswerItem> topicShortAnswerItems) {
                    this.topicShortAnswerItems = topicShortAnswerItems;
                }

                public String getLocalAnswer() {
                    return localAnswer;
                }

                public void setLocalAnswer(String localAnswer) {
                    this.localAnswer = localAnswer;
                }

                public String getParentId() {
                    return parentId;
                }

                public void setParentId(String parentId) {
                    this.parentId = parentId;
                }

                public int getParentType() {
                    return parentType;
                }

                public void setParentType(int parentType) {
                    this.parentType = parentType;
                }


                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getAnswer() {
                    return answer;
                }

                public void setAnswer(String answer) {
                    this.answer = answer;
                }

                public int getNumber() {
                    return number;
                }

                public void setNumber(int number) {
                    this.number = number;
                }

                public float getMark() {
                    return mark;
                }

                public void setMark(float mark) {
                    this.mark = mark;
                }

                public int getOptionNum() {
                    return optionNum;
                }

                public void setOptionNum(int optionNum) {
                    this.optionNum = optionNum;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                /**
                 * Same rule as the other item types: the view type is parentType.
                 */
                @Override
                public int getItemType() {
                    return getParentType();
                }

                /**
                 * Builds this question's submit payload from the child lists in a fixed order:
                 * plain exercise items, then plus items, then short answers, then one-floor items.
                 * Each new object is made fresh, so calling twice gives two independent answers.
                 */
                public StuSubmitRequest.TopicSubmit.TopicAnswer createTopicAnswer() {

                    StuSubmitRequest.TopicSubmit.TopicAnswer topicAnswer = new StuSubmitRequest.TopicSubmit.TopicAnswer();
                    topicAnswer.topicId = getId();
                    topicAnswer.stuAnswer = getLocalAnswer();//到了提交的时候，才把答案给他
                    List<TopicExerciseItemBean> topicExerciseItem = getTopicExerciseItem();
                    // Only a non-null, non-empty list is written; an empty list leaves
                    // stuExerciseItemAnswer as the new TopicAnswer holds it, which the plus block
                    // below then checks.
                    if (topicExerciseItem != null) {
                        if (topicExerciseItem.size() > 0) {
                            ArrayList<StuSubmitRequest.TopicSubmit.TopicAnswer.ExerciseItem> list = new ArrayList<>();
                            for (TopicExerciseItemBean topicExerciseItemBean : topicExerciseItem) {
                                // Each plain exercise item sends only its id and localAnswer; no
                                // thumbnail and no mark.
                                StuSubmitRequest.TopicSubmit.TopicAnswer.ExerciseItem exerciseItem = topicExerciseItemBean.createStuExerciseItem();
                                list.add(exerciseItem);
                            }
                            topicAnswer.stuExerciseItemAnswer = list;
                        }
                    }


                    // The pluses write the same stuExerciseItemAnswer field as the block above.
                    // When topicExerciseItemPluses is non-empty, it replaces what was set there;
                    // an empty one only fills a field left unset. For example, 3 exercise items
                    // plus an empty pluses list still submit the 3 exercise item answers. Moving
                    // this block above the previous one would change which list wins.
                    List<TopicExerciseItemPlus> exerciseItemPluses = getTopicExerciseItemPluses();
                    // Built on every call, even when the block below is skipped, in which case it
                    // is simply dropped.
                    List<StuSubmitRequest.TopicSubmit.TopicAnswer.ExerciseItem> exerciseItemS1 = new ArrayList<>();
                    // A null pluses list skips this block entirely, so the field keeps whatever
                    // the plain exercise items wrote.
                    if (exerciseItemPluses != null && (!exerciseItemPluses.isEmpty() || topicAnswer.stuExerciseItemAnswer == null)) {

                        for (TopicExerciseItemPlus exerciseItemPlus : exerciseItemPluses) {
                            // Only this first level of nesting is read; sub-items are not walked
                            // any deeper.
                            List<TopicExerciseItemPlus> subTopicExerciseItemPlusList = exerciseItemPlus.getSubTopicExerciseItemPlusList();
                            // Reads the private answerMode directly, which Java allows because
                            // both classes are nested in the same top-level class. Example:
                            // answerMode 0 with localAnswer "12" sends "12"; answerMode 2 sends
                            // the answer field instead.
                            String answer = exerciseItemPlus.answerMode == 2 ? exerciseItemPlus.getAnswer() : exerciseItemPlus.getLocalAnswer();
                            // The plus item sends stuAnswerThumbnailUrl, not
                            // stuLocalAnswerThumbnailUrl, and createItemPlus leaves it unset when
                            // empty.
                            StuSubmitRequest.TopicSubmit.TopicAnswer.ExerciseItem item = exerciseItemPlus.createItemPlus(
                                    exerciseItemPlus.getId(),
                                    answer, exerciseItemPlus.getStuAnswerThumbnailUrl());
                            // Always a fresh list, so a plus item without sub-items is sent with
                            // an empty sub list, not a missing one.
                            item.subStuExerciseItemAnswerPluses = new ArrayList<>();

                            // A sub-item's own subTopicExerciseItemPlusList is not read, so
                            // grandchildren are never submitted; a parent with 2 subs yields one
                            // item holding 2 sub entries.
                            if (subTopicExerciseItemPlusList != null && !subTopicExerciseItemPlusList.isEmpty()) {
                                for (TopicExerciseItemPlus subItemPlus : subTopicExerciseItemPlusList) {
                                    String answer1 = subItemPlus.answerMode == 2 ? subItemPlus.getAnswer() : subItemPlus.getLocalAnswer();
                                    // Called on the parent, but createItemPlus reads only its
                                    // arguments, so the result is the same as calling it on
                                    // subItemPlus.
                                    StuSubmitRequest.TopicSubmit.TopicAnswer.ExerciseItem subItem = exerciseItemPlus.createItemPlus(subItemPlus.getId(),
                                            answer1, subItemPlus.getStuAnswerThumbnailUrl());
                                    item.subStuExerciseItemAnswerPluses.add(subItem);
                                }
                            }

                            exerciseItemS1.add(item);
                        }
                        topicAnswer.stuExerciseItemAnswer = exerciseItemS1;
                    }


                    // Unlike the plain exercise block, an empty short-answer list still assigns an
                    // empty list; only null leaves stuShortAnswerItemAnswers unassigned.
                    List<StuSubmitRequest.TopicSubmit.TopicAnswer.ExerciseItem> exerciseItemS = new ArrayList<>();
                    List<TopicShortAnswerItem> topicShortAnswerItems = getTopicShortAnswerItems();
                    if (topicShortAnswerItems != null) {
                        // Nested subTopicShortAnswerItemList entries are not walked, so only
                        // top-level short answers are sent.
                        for (TopicShortAnswerItem shortAnswerItem : topicShortAnswerItems) {
                            // Short answers send the answer field, not localAnswer, so an answer
                            // kept only in localAnswer is not submitted through this path.
                            StuSubmitRequest.TopicSubmit.TopicAnswer.ExerciseItem exerciseItem = shortAnswerItem.createStuShortAnswerItem();
                            exerciseItemS.add(exerciseItem);
                        }
                        topicAnswer.stuShortAnswerItemAnswers = exerciseItemS;
                    }

                    List<StuSubmitRequest.TopicSubmit.TopicAnswer.ExerciseItemExt> oneFloorItemAnswers = new ArrayList<>();
                    // Same null rule as short answers: null leaves stuExerciseOneFloorItemAnswers
                    // unassigned, and empty sets an empty list.
                    List<TopicExerciseItemOneFloor> floors = getTopicExerciseOneFloorItems();
                    if (floors != null) {
                        for (TopicExerciseItemOneFloor item : floors) {
                            StuSubmitRequest.TopicSubmit.TopicAnswer.ExerciseItemExt ext = item.createStuExerciseExtAnswerItem();
                            oneFloorItemAnswers.add(ext);
                        }
                        topicAnswer.stuExerciseOneFloorItemAnswers = oneFloorItemAnswers;
                    }

                    return topicAnswer;
                }

                public float getLessMark() {
                    return lessMark;
                }

                public void setLessMark(float lessMark) {
                    this.lessMark = lessMark;
                }

                /**
                 * Declared apart from the other child lists and not printed by toString, but
                 * createTopicAnswer still submits it.
                 */
                private List<TopicExerciseItemOneFloor> topicExerciseOneFloorItems;

                public List<TopicExerciseItemOneFloor> getTopicExerciseOneFloorItems() {
                    return topicExerciseOneFloorItems;
                }

                public void setTopicExerciseOneFloorItems(List<TopicExerciseItemOneFloor> topicExerciseOneFloorItems) {
                    this.topicExerciseOneFloorItems = topicExerciseOneFloorItems;
                }

                /**
                 * A short-answer row with an int id, unlike the String id of TopicListBean.
                 * createStuShortAnswerItem sends answer and stuAnswerThumbnailUrl; localAnswer and
                 * stuLocalAnswerThumbnailUrl are stored but not sent by this class.
                 */
                public static class TopicShortAnswerItem implements MultiItemEntity {
                    private int id;
                    private float mark;
                    private String answer;
                    private int number;
                    private int answerMode;
                    private int correctMode;
                    private boolean showSmallNumber;
                    /**
                     * The same type nested again; it can hold any depth, but only the top level is
                     * submitted.
                     */
                    private List<TopicShortAnswerItem> subTopicShortAnswerItemList;
                    private String stuAnswerThumbnailUrl;

                    private int scanTopicIndex;

                    /**
                     * Prints sub-items recursively through their own toString; it leaves out
                     * imgInfo and scanTopicIndex.
                     */
                    @Override
                    public String toString() {
                        return "TopicShortAnswerItem{" +
                                "id=" + id +
                                ", mark=" + mark +
                                ", answer='" + answer + '\'' +
                                ", number=" + number +
                                ", answerMode=" + answerMode +
                                ", correctMode=" + correctMode +
                                ", showSmallNumber=" + showSmallNumber +
                                ", subTopicShortAnswerItemList=" + subTopicShortAnswerItemList +
                                ", stuAnswerThumbnailUrl='" + stuAnswerThumbnailUrl + '\'' +
                                ", parentId='" + parentId + '\'' +
                                ", parentType=" + parentType +
                                ", localAnswer='" + localAnswer + '\'' +
                                ", stuLocalAnswerThumbnailUrl='" + stuLocalAnswerThumbnailUrl + '\'' +
                                ", parentPos=" + parentPos +
                                ", parentSize=" + parentSize +
                                '}';
                    }

                    public int getScanTopicIndex() {
                        return scanTopicIndex;
                    }

                    public void setScanTopicIndex(int scanTopicIndex) {
                        this.scanTopicIndex = scanTopicIndex;
                    }

                    public int getParentSize() {
                        return parentSize;
                    }

                    public void setParentSize(int parentSize) {
                        this.parentSize = parentSize;
                    }

                    public int getParentPos() {
                        return parentPos;
                    }

                    public void setParentPos(int parentPos) {
                        this.parentPos = parentPos;
                    }

                    /**
                     * Stored only; no method in this class reads them apart from their getters.
                     */
                    private int parentPos;
                    private int parentSize;

                    public int getId() {
                        return id;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public float getMark() {
                        return mark;
                    }

                    public void setMark(float mark) {
                        this.mark = mark;
                    }

                    public String getAnswer() {
                        return answer;
                    }

                    public void setAnswer(String answer) {
                        this.answer = answer;
                    }

                    public int getNumber() {
                        return number;
                    }

                    public void setNumber(int number) {
                        this.number = number;
                    }

                    public int getAnswerMode() {
                        return answerMode;
                    }

                    public void setAnswerMode(int answerMode) {
                        this.answerMode = answerMode;
                    }

                    public int getCorrectMode() {
                        return correctMode;
                    }

                    public void setCorrectMode(int correctMode) {
                        this.correctMode = correctMode;
                    }

                    public boolean isShowSmallNumber() {
                        return showSmallNumber;
                    }

                    public void setShowSmallNumber(boolean showSmallNumber) {
                        this.showSmallNumber = showSmallNumber;
                    }

                    public List<TopicShortAnswerItem> getSubTopicShortAnswerItemList() {
                        return subTopicShortAnswerItemList;
                    }

                    public void setSubTopicShortAnswerItemList(List<TopicShortAnswerItem> subTopicShortAnswerItemList) {
                        this.subTopicShortAnswerItemList = subTopicShortAnswerItemList;
                    }

                    public String getStuAnswerThumbnailUrl() {
                        return stuAnswerThumbnailUrl;
                    }

                    public void setStuAnswerThumbnailUrl(String stuAnswerThumbnailUrl) {
                        this.stuAnswerThumbnailUrl = stuAnswerThumbnailUrl;
                    }

                    public String getParentId() {
                        return parentId;
                    }

                    public void setParentId(String parentId) {
                        this.parentId = parentId;
                    }

                    public int getParentType() {
                        return parentType;
                    }

                    public void setParentType(int parentType) {
                        this.parentType = parentType;
                    }

                    private String parentId;
                    private int parentType;

                    public String getLocalAnswer() {
                        return localAnswer;
                    }

                    public void setLocalAnswer(String localAnswer) {
                        this.localAnswer = localAnswer;
                    }

                    private String localAnswer; //储存本地答案

                    @Override
                    public int getItemType() {
                        return getParentType();
                    }

                    /**
                     * Builds one short-answer entry as a new object on each call; the thumbnail is
                     * copied even when null or empty, with no TextUtil check.
                     */
                    public StuSubmitRequest.TopicSubmit.TopicAnswer.ExerciseItem createStuShortAnswerItem() {
                        StuSubmitRequest.TopicSubmit.TopicAnswer.ExerciseItem exerciseItem = new StuSubmitRequest.TopicSubmit.TopicAnswer.ExerciseItem();
                        exerciseItem.id = getId();
                        exerciseItem.stuAnswer = getAnswer();
                        exerciseItem.stuAnswerThumbnailUrl = getStuAnswerThumbnailUrl();
                        return exerciseItem;
                    }

                    /**
                     * Plain string; nothing in this class reads it apart from the getter.
                     */
                    private String imgInfo;

                    public String getImgInfo() {
                        return imgInfo;
                    }

                    public void setImgInfo(String imgInfo) {
                        this.imgInfo = imgInfo;
                    }

                    private String stuLocalAnswerThumbnailUrl;

                    public String getStuLocalAnswerThumbnailUrl() {
                        return stuLocalAnswerThumbnailUrl;
                    }

                    public void setStuLocalAnswerThumbnailUrl(String stuLocalAnswerThumbnailUrl) {
                        this.stuLocalAnswerThumbnailUrl = stuLocalAnswerThumbnailUrl;
                    }
                }

                /**
                 * Extends TopicExerciseItemBean, so id, answer, localAnswer, mark and parentType
                 * come from the base. It adds answer and correction modes, two thumbnails and a
                 * list of nested plus items. The choice between answer and localAnswer is made in
                 * TopicListBean.createTopicAnswer, not here.
                 */
                public static class TopicExerciseItemPlus extends TopicExerciseItemBean implements MultiItemEntity {
                    private String stuAnswerThumbnailUrl;

                    public String getStuAnswerThumbnailUrl() {
                        return stuAnswerThumbnailUrl;
                    }

                    public void setStuAnswerThumbnailUrl(String stuAnswerThumbnailUrl) {
                        this.stuAnswerThumbnailUrl = stuAnswerThumbnailUrl;
                    }

                    private int answerMode; //键盘 手写1 图片2
                    private int correctMode; //纠错 手动0 自动1

                    public int getAnswerMode() {
                        return answerMode;
                    }

                    public void setAnswerMode(int answerMode) {
                        this.answerMode = answerMode;
                    }

                    public int getCorrectMode() {
                        return correctMode;
                    }

                    public void setCorrectMode(int correctMode) {
                        this.correctMode = correctMode;
                    }

                    public boolean isShowSmallNumber() {
                        return showSmallNumber;
                    }

                    public void setShowSmallNumber(boolean showSmallNumber) {
                        this.showSmallNumber = showSmallNumber;
                    }

                    /**
                     * Declared here because the base class has no such field; the getter and
                     * setter above reach it.
                     */
                    private boolean showSmallNumber;

                    /**
                     * Sub-items of the same type; createTopicAnswer submits only this first level.
                     */
                    private List<TopicExerciseItemPlus> subTopicExerciseItemPlusList;

                    public String getStuLocalAnswerThumbnailUrl() {
                        return stuLocalAnswerThumbnailUrl;
                    }

                    public void setStuLocalAnswerThumbnailUrl(String stuLocalAnswerThumbnailUrl) {
                        this.stuLocalAnswerThumbnailUrl = stuLocalAnswerThumbnailUrl;
                    }

                    private String stuLocalAnswerThumbnailUrl;

                    public List<TopicExerciseItemPlus> getSubTopicExerciseItemPlusList() {
                        return subTopicExerciseItemPlusList;
                    }

                    public void setSubTopicExerciseItemPlusList(List<TopicExerciseItemPlus> subTopicExerciseItemPlusList) {
                        this.subTopicExerciseItemPlusList = subTopicExerciseItemPlusList;
                    }


                    /**
                     * Uses only its parameters and no instance state. Example:
                     * stuAnswerThumbnailUrl "" or null leaves the URL unassigned, while a
                     * non-empty URL is copied.
                     */
                    public StuSubmitRequest.TopicSubmit.TopicAnswer.ExerciseItem createItemPlus(int id, String stuAnswer, String stuAnswerThumbnailUrl) {
                        StuSubmitRequest.TopicSubmit.TopicAnswer.ExerciseItem exerciseItem = new StuSubmitRequest.TopicSubmit.TopicAnswer.ExerciseItem();
                        exerciseItem.id = id;
                        exerciseItem.stuAnswer = stuAnswer;
                        if (!TextUtil.isEmpty(stuAnswerThumbnailUrl)) {
                            exerciseItem.stuAnswerThumbnailUrl = stuAnswerThumbnailUrl;
                        }
                        return exerciseItem;
                    }

                    /**
                     * Same result as the base method, since both return getParentType.
                     */
                    @Override
                    public int getItemType() {
                        return getParentType();
                    }

                    /**
                     * Reads localAnswer through the getter because that field is private in the
                     * base; it leaves out id, answer and mark.
                     */
                    @Override
                    public String toString() {
                        return "TopicExerciseItemPlus{" +
                                ", localAnswer='" + getLocalAnswer() + '\'' +
                                ", answerMode=" + answerMode +
                                ", correctMode=" + correctMode +
                                ", showSmallNumber=" + showSmallNumber +
                                ", subTopicExerciseItemPlusList=" + subTopicExerciseItemPlusList +
                                ", stuLocalAnswerThumbnailUrl='" + stuLocalAnswerThumbnailUrl + '\'' +
                                '}';
                    }

                    /**
                     * Sends localAnswer and stuLocalAnswerThumbnailUrl without looking at
                     * answerMode or TextUtil, unlike the plus path in createTopicAnswer, which
                     * picks the answer by answerMode and sends stuAnswerThumbnailUrl.
                     */
                    public StuSubmitRequest.TopicSubmit.TopicAnswer.ExerciseItem createStuShortAnswerItem() {
                        StuSubmitRequest.TopicSubmit.TopicAnswer.ExerciseItem exerciseItem = new StuSubmitRequest.TopicSubmit.TopicAnswer.ExerciseItem();
                        exerciseItem.id = getId();
                        exerciseItem.stuAnswer = getLocalAnswer();
                        exerciseItem.stuAnswerThumbnailUrl = getStuLocalAnswerThumbnailUrl();
                        return exerciseItem;
                    }
                }


                /**
                 * Base exercise item, also used as the parent of TopicExerciseItemPlus. Its
                 * getItemType, like the others, returns parentType.
                 */
                public static class TopicExerciseItemBean implements MultiItemEntity {
                    private int id;
                    private int step; //第几步
                    /**
                     * Stored only; the submit item does not include it.
                     */
                    private int scanTopicIndex;

                    public int getScanTopicIndex() {
                        return scanTopicIndex;
                    }

                    public void setScanTopicIndex(int scanTopicIndex) {
                        this.scanTopicIndex = scanTopicIndex;
                    }

                    public int getId() {
                        return id;
                    }

                    private int parentPos;
                    private String parentId;
                    private int parentType;

                    public int getParentPos() {
                        return parentPos;
                    }

                    public void setParentPos(int parentPos) {
                        this.parentPos = parentPos;
                    }

                    public String getParentId() {
                        return parentId;
                    }

                    public void setParentId(String parentId) {
                        this.parentId = parentId;
                    }

                    public int getParentType() {
                        return parentType;
                    }

                    public void setParentType(int parentType) {
                        this.parentType = parentType;
                    }

                    public String getLocalAnswer() {
                        return localAnswer;
                    }

                    public void setLocalAnswer(String localAnswer) {
                        this.localAnswer = localAnswer;
                    }

                    private String localAnswer; //储存本地答案

                    public void setId(int id) {
                        this.id = id;
                    }

                    public int getStep() {
                        return step;
                    }

                    public void setStep(int step) {
                        this.step = step;
                    }


                    public int getNumber() {
                        return number;
                    }

                    public void setNumber(int number) {
                        this.number = number;
                    }

                    /**
                     * Stored only; the submit item does not include number.
                     */
                    private int number;

                    private String answer;

                    public String getAnswer() {
                        return answer;
                    }

                    public void setAnswer(String answer) {
                        this.answer = answer;
                    }

                    private float mark;

                    public float getMark() {
                        return mark;
                    }

                    public void setMark(float mark) {
                        this.mark = mark;
                    }

                    @Override
                    public int getItemType() {
                        return getParentType();
                    }

                    /**
                     * Sends only id and localAnswer, as a new object on each call; the answer
                     * field and mark stay out of the request, so a null localAnswer is sent as
                     * null.
                     */
                    public StuSubmitRequest.TopicSubmit.TopicAnswer.ExerciseItem createStuExerciseItem() {
                        StuSubmitRequest.TopicSubmit.TopicAnswer.ExerciseItem exerciseItem = new StuSubmitRequest.TopicSubmit.TopicAnswer.ExerciseItem();
                        exerciseItem.id = getId();
                        exerciseItem.stuAnswer = getLocalAnswer();
                        return exerciseItem;
                    }
                }
            }
        }
    }
}
