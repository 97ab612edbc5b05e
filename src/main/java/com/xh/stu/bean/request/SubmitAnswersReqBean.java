/*
 * Builds the answer-submission request: the base student context plus one AnswerQuestionParam.
 * That param holds a thumbnail URL, a list of StudentAnswer items, time spent and a
 * self-assessment code. All three levels are Parcelable and nest their writes: the request writes
 * base fields and then the param, the param writes its answers as a typed list, and each answer
 * writes its own four fields. Each Parcel constructor reads in its own write order, so a field
 * added at one level needs both methods at that level changed.
 */
package com.xh.stu.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * <pre>
 * desc: 提交答案 请求参数
 * </pre>
 */

public class SubmitAnswersReqBean extends BaseStudentReqBean {

    /**
     * May be null: writeParcelable then writes a null marker, and readParcelable returns null.
     */
    private AnswerQuestionParam param;

    public SubmitAnswersReqBean(String taskId, AnswerQuestionParam param) {
        super(taskId);
        this.param = param;
    }

    public AnswerQuestionParam getParam() {
        return param;
    }

    public void setParam(AnswerQuestionParam param) {
        this.param = param;
    }

    /**
     * Prints param through AnswerQuestionParam.toString, which in turn prints each StudentAnswer.
     */
    @Override
    public String toString() {
        return "SubmitAnswersReqBean{" +
                "param=" + param +
                ", classroomId='" + classroomId + '\'' +
                ", desktopId='" + desktopId + '\'' +
                ", taskId='" + taskId + '\'' +
                ", teacherId=" + teacherId +
                ", studentId=" + studentId +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable records the class name before the data, so the reader can look up
        // AnswerQuestionParam's CREATOR.
        dest.writeParcelable(this.param, flags);
    }

    protected SubmitAnswersReqBean(Parcel in) {
        super(in);
        // The class loader lets the recorded class name resolve to AnswerQuestionParam and its
        // CREATOR.
        this.param = in.readParcelable(AnswerQuestionParam.class.getClassLoader());
    }

    /**
     * Needed so unparceling yields the subclass with its param; the base CREATOR would drop it.
     */
    public static final Creator<SubmitAnswersReqBean> CREATOR = new Creator<SubmitAnswersReqBean>() {
        @Override
        public SubmitAnswersReqBean createFromParcel(Parcel source) {
            return new SubmitAnswersReqBean(source);
        }

        @Override
        public SubmitAnswersReqBean[] newArray(int size) {
            return new SubmitAnswersReqBean[size];
        }
    };

    /**
     * 提交答案参数
     */
    public static class AnswerQuestionParam implements Parcelable {
        private String thumbnailUrl;//缩略图
        /**
         * One entry per answered question. The list may be null, in which case it is written as
         * count -1 and read back as null.
         */
        private List<StudentAnswer> answers;
        private int costTime;  //耗时
        private int selfComment;  //自评 0-无对错，1-错，9-对

        /**
         * Stores values as given, with no check of selfComment against the codes on the field.
         */
        public AnswerQuestionParam(String thumbnailUrl, List<StudentAnswer> answers, int costTime, int selfComment) {
            this.thumbnailUrl = thumbnailUrl;
            this.answers = answers;
            this.costTime = costTime;
            this.selfComment = selfComment;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
        }

        public List<StudentAnswer> getAnswers() {
            return answers;
        }

        public void setAnswers(List<StudentAnswer> answers) {
            this.answers = answers;
        }

        public int getCostTime() {
            return costTime;
        }

        public void setCostTime(int costTime) {
            this.costTime = costTime;
        }

        public int getSelfComment() {
            return selfComment;
        }

        public void setSelfComment(int selfComment) {
            this.selfComment = selfComment;
        }

        @Override
        public String toString() {
            return "AnswerQuestionParam{" +
                    "thumbnailUrl='" + thumbnailUrl + '\'' +
                    ", answers=" + answers +
                    ", costTime=" + costTime +
                    ", selfComment=" + selfComment +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.thumbnailUrl);
            // writeTypedList writes the count and then each item's writeToParcel output without
            // class names. That is why the reader passes StudentAnswer.CREATOR to
            // createTypedArrayList.
            dest.writeTypedList(this.answers);
            dest.writeInt(this.costTime);
            dest.writeInt(this.selfComment);
        }

        protected AnswerQuestionParam(Parcel in) {
            this.thumbnailUrl = in.readString();
            // Builds a new ArrayList from the count written above, so the unparceled object owns a
            // separate list.
            this.answers = in.createTypedArrayList(StudentAnswer.CREATOR);
            this.costTime = in.readInt();
            this.selfComment = in.readInt();
        }

        public static final Creator<AnswerQuestionParam> CREATOR = new Creator<AnswerQuestionParam>() {
            @Override
            public AnswerQuestionParam createFromParcel(Parcel source) {
                return new AnswerQuestionParam(source);
            }

            @Override
            public AnswerQuestionParam[] newArray(int size) {
                return new AnswerQuestionParam[size];
            }
        };

        /**
         * One question's answer keyed by index. Which string fields are set depends on the
         * question, and unset ones stay null; writeString and readString carry null through.
         */
        public static class StudentAnswer implements Parcelable {
            private String answer; //客观题答案
            private int index;
            private String reply;
            private String textAnswer; //填空题答案

            public StudentAnswer(String answer, int index, String reply, String textAnswer) {
                this.answer = answer;
                this.index = index;
                this.reply = reply;
                this.textAnswer = textAnswer;
            }

            public String getAnswer() {
                return answer;
            }

            public void setAnswer(String answer) {
                this.answer = answer;
            }

            public int getIndex() {
                return index;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public String getReply() {
                return reply;
            }

            public void setReply(String reply) {
                this.reply = reply;
            }

            public String getTextAnswer() {
                return textAnswer;
            }

            public void setTextAnswer(String textAnswer) {
                this.textAnswer = textAnswer;
            }

            @Override
            public String toString() {
                return "StudentAnswer{" +
                        "answer='" + answer + '\'' +
                        ", index=" + index +
                        ", reply='" + reply + '\'' +
                        ", textAnswer='" + textAnswer + '\'' +
                        '}';
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Written as answer, index, reply, textAnswer. The constructor below reads the
                // same sequence, and the enclosing typed list relies on that fixed layout.
                dest.writeString(this.answer);
                dest.writeInt(this.index);
                dest.writeString(this.reply);
                dest.writeString(this.textAnswer);
            }

            protected StudentAnswer(Parcel in) {
                this.answer = in.readString();
                this.index = in.readInt();
                this.reply = in.readString();
                this.textAnswer = in.readString();
            }

            /**
             * Used by createTypedArrayList in AnswerQuestionParam to rebuild each list element.
             */
            public static final Creator<StudentAnswer> CREATOR = new Creator<StudentAnswer>() {
                @Override
                public StudentAnswer createFromParcel(Parcel source) {
                    return new StudentAnswer(source);
                }

                @Override
                public StudentAnswer[] newArray(int size) {
                    return new StudentAnswer[size];
                }
            };
        }
    }


}
