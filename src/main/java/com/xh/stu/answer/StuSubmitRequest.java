/*
 * Describes a student's answer-card submission as public fields. The request carries ids and a
 * list of TopicSubmit, each TopicSubmit carries a topic type and a list of TopicAnswer, and each
 * TopicAnswer fills whichever answer shape suits its question kind. ExerciseItem can hold lists of
 * itself, so answer items can nest. No field is validated or required by the code.
 */
package com.xh.stu.answer;

import java.util.List;

public class StuSubmitRequest {
    public int studentId;
    public int teacherId;

    /**
     * Carried as a plain flag; nothing in these classes reads it.
     */
    public boolean isFinal;
    public String answerCardId;
    public String taskId;
    public String desktopId;
    public String classroomId;
    /**
     * 答题卡
     */
    public List<TopicSubmit> stuAnswerCards;

    @Override
    public String toString() {
        // Prints only the answer cards, leaving out the ids and isFinal.
        return "StuSubmitRequest{" +
                "stuAnswerCards=" + stuAnswerCards  +
                '}';
    }

    /**
     * 每道题
     */
    public static final class TopicSubmit {
        public String answerCardId;
        public int stuId;
        /**
         * 专题id
         */
        public String scanTopicId;
        public int topicType;
        /**
         * 答案
         */
        public List<TopicAnswer> stuScanTopicAnswer;

        @Override
        public String toString() {
            // Unlike the outer request, this prints every field of the topic.
            return "TopicSubmit{" +
                    "answerCardId='" + answerCardId + '\'' +
                    ", stuId=" + stuId +
                    ", scanTopicId='" + scanTopicId + '\'' +
                    ", stuScanTopicAnswer=" + stuScanTopicAnswer  +
                    ", topicType=" + topicType  +
                    '}';
        }

        /**
         * Choice and true/false answers go in the single stuAnswer string, while fill-in,
         * short-answer and composition answers go in the three lists. The composition list holds
         * ExerciseItemExt, so each of its entries also carries level and smallId.
         */
        public static final class TopicAnswer {
            public String topicId;

            /**
             * 选择答题 和 判断题
             * A B
             * TRUE、FALSE
             */
            public String stuAnswer;
            /**
             * 用于填空题
             */
            public List<ExerciseItem> stuExerciseItemAnswer;

            /**
             * 用于简答题、作图题
             */
            public List<ExerciseItem> stuShortAnswerItemAnswers;

            /**
             * 用于作文、语文解析
             */
            public List<ExerciseItemExt> stuExerciseOneFloorItemAnswers;

            /**
             * subStuExerciseItemAnswerPluses and shortAnswerItemAnswers are lists of this same
             * type, so an item can hold nested items to any depth.
             */
            public static class ExerciseItem {
                public int id;
                /**
                 * 答案
                 */
                public String stuAnswer;

                /**
                 * 用于简答题  作图题
                 * 答案缩略图
                 */
                public String stuAnswerThumbnailUrl;


                /**
                 * 简答题嵌入填空题
                 */
                public List<ExerciseItem> subStuExerciseItemAnswerPluses;

                /**
                 * 用于填空、作文、语文解析类
                 */
                public List<ExerciseItem> shortAnswerItemAnswers;

                @Override
                public String toString() {
                    // Only id and stuAnswer are printed; the thumbnail URL and both nested lists
                    // are left out.
                    return "ExerciseItem{" +
                            "id=" + id +
                            ", stuAnswer='" + stuAnswer + '\'' +
                            '}';
                }
            }

            /**
             * 用于作文、语文解析
             */
            public static class ExerciseItemExt extends ExerciseItem {
                /**
                 * 级别 1: 作文 ； 2: 语文解析；
                 * 1:竖排  2:横排
                 */
                public int level;
                /**
                 * 小题id  里面存id
                 */
                public int smallId;
            }

            @Override
            public String toString() {
                // Leaves out stuShortAnswerItemAnswers and stuExerciseOneFloorItemAnswers, so the
                // text for short-answer or composition answers shows none of their items.
                return "TopicAnswer{" +
                        "topicId='" + topicId + '\'' +
                        ", stuAnswer='" + stuAnswer + '\'' +
                        ", stuExerciseItemAnswer=" + stuExerciseItemAnswer  +
                        '}';
            }
        }

    }
}
