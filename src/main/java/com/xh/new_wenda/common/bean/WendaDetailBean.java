/*
 * Holds the response for one question's detail view. It is a BaseResBean whose data field carries
 * the question's image and handwriting URL, like, collect and recommend status ints with their
 * counts, the author, a creation time and a list of answers. Each Answer implements
 * MultiItemEntity, so a multi-type list adapter picks its row layout from getItemType, which
 * returns role. An Answer nests its own list of Comment entries. Besides the payload fields,
 * Answer also carries isStrokeChange, currentProgress and isSelect, which change only through
 * their setters.
 */
package com.xh.new_wenda.common.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.common.base.BaseResBean;

import java.util.List;

public class WendaDetailBean extends BaseResBean {

    /**
     * Null until setData is called. Callers reading getData() must handle null, and toString then
     * prints "data=null".
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Prints only data. Nothing from BaseResBean appears, because super.toString() is not called.
     */
    @Override
    public String toString() {
        return "WendaDetailBean{" +
                "data=" + data +
                '}';
    }

    /**
     * The question's detail payload. Its answers list holds the per-answer records, and every
     * other field describes the question itself.
     */
    public static class Data {
        @Override
        public String toString() {
            // Appends answers through List.toString, which calls each Answer's toString and,
            // inside those, each Comment's toString. A long thread therefore yields a long string.
            return "Data{" +
                    "image='" + image + '\'' +
                    ", handWritingUrl='" + handWritingUrl + '\'' +
                    ", likeStatus=" + likeStatus +
                    ", collectStatus=" + collectStatus +
                    ", recommendStatus=" + recommendStatus +
                    ", createTime=" + createTime +
                    ", questionId='" + questionId + '\'' +
                    ", userId=" + userId +
                    ", userName='" + userName + '\'' +
                    ", likeNum=" + likeNum +
                    ", collectNum=" + collectNum +
                    ", answers=" + answers +
                    '}';
        }

        private String image;
        private String handWritingUrl;
        private int likeStatus;
        private int collectStatus;
        private int recommendStatus;
        private long createTime;
        private String questionId;
        private int userId;
        private String userName;
        private int likeNum;
        private int collectNum;
        /**
         * May be null if never set. Code iterating it must check first, since this class fills no
         * default list.
         */
        private List<Answer> answers;


        public int getLikeNum() {
            return likeNum;
        }

        public void setLikeNum(int likeNum) {
            this.likeNum = likeNum;
        }

        public int getCollectNum() {
            return collectNum;
        }

        public void setCollectNum(int collectNum) {
            this.collectNum = collectNum;
        }

        public int getCollectStatus() {
            return collectStatus;
        }

        public void setCollectStatus(int collectStatus) {
            this.collectStatus = collectStatus;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getHandWritingUrl() {
            return handWritingUrl;
        }

        public void setHandWritingUrl(String handWritingUrl) {
            this.handWritingUrl = handWritingUrl;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public int getLikeStatus() {
            return likeStatus;
        }

        public void setLikeStatus(int likeStatus) {
            this.likeStatus = likeStatus;
        }

        public String getQuestionId() {
            return questionId;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public int getRecommendStatus() {
            return recommendStatus;
        }

        public void setRecommendStatus(int recommendStatus) {
            this.recommendStatus = recommendStatus;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        /**
         * Returns the stored list itself, not a copy, so adding or removing through the result
         * changes this Data's answers.
         */
        public List<Answer> getAnswers() {
            return answers;
        }

        public void setAnswers(List<Answer> answers) {
            this.answers = answers;
        }

        /**
         * TEACHER (1), STUDENT (2) and RAW_QUESTION (-2) are plain ints. getItemType returns role
         * unchanged, so an adapter that registers layouts under these constants only matches an
         * Answer whose role holds the same number.
         */
        public static class Answer implements MultiItemEntity {
            public final static int TEACHER=1;
            public final static int STUDENT=2;

            /**
             * Being negative, -2 cannot collide with TEACHER or STUDENT. An Answer whose role is
             * set to -2 reports item type -2.
             */
            public final static int RAW_QUESTION=-2;
            @Override
            public String toString() {
                // Includes the non-payload fields isStrokeChange, currentProgress and isSelect as
                // well, and prints comments through List.toString.
                return "Answer{" +
                        "userName='" + userName + '\'' +
                        ", role=" + role +
                        ", markStatus=" + markStatus +
                        ", topStatus=" + topStatus +
                        ", likeNum=" + likeNum +
                        ", duration=" + duration +
                        ", answerId='" + answerId + '\'' +
                        ", createTime=" + createTime +
                        ", microRecordUrl='" + microRecordUrl + '\'' +
                        ", handWritingUrl='" + handWritingUrl + '\'' +
                        ", comments=" + comments +
                        ", isStrokeChange=" + isStrokeChange +
                        ", likeStatus=" + likeStatus +
                        ", image='" + image + '\'' +
                        ", userId=" + userId +
                        ", currentProgress=" + currentProgress +
                        ", isSelect=" + isSelect +
                        '}';
            }

            private String userName;
            private int role;
            private int markStatus;
            private int topStatus;
            private int likeNum;
            private int duration;
            private String answerId;
            private long createTime;
            private String microRecordUrl;
            private String handWritingUrl;
            /**
             * Null until setComments is called. The getter returns this same list reference.
             */
            private List<Comment> comments;

            public List<Comment> getComments() {
                return comments;
            }

            public void setComments(List<Comment> comments) {
                this.comments = comments;
            }

            /**
             * The accessors are named isStrokeChange/setStrokeChange, while the field itself is
             * isStrokeChange. Tools that derive property names from accessors see "strokeChange".
             */
            public boolean isStrokeChange() {
                return isStrokeChange;
            }

            public void setStrokeChange(boolean strokeChange) {
                isStrokeChange = strokeChange;
            }

            /**
             * A boolean, so it defaults to false until setStrokeChange(true) is called.
             */
            private boolean isStrokeChange;
            private int likeStatus;
            private String image;
            private int userId;
            /**
             * Defaults to 0. Nothing in this class limits its range or relates it to duration.
             */
            private int currentProgress;

            public int getLikeStatus() {
                return likeStatus;
            }

            public void setLikeStatus(int likeStatus) {
                this.likeStatus = likeStatus;
            }

            public String getHandWritingUrl() {
                return handWritingUrl;
            }

            public void setHandWritingUrl(String handWritingUrl) {
                this.handWritingUrl = handWritingUrl;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public int getCurrentProgress() {
                return currentProgress;
            }

            public void setCurrentProgress(int currentProgress) {
                this.currentProgress = currentProgress;
            }

            /**
             * Like isStrokeChange, the getter repeats the field name and the setter drops the
             * "is".
             */
            public boolean isSelect() {
                return isSelect;
            }

            public void setSelect(boolean select) {
                isSelect = select;
            }

            /**
             * Defaults to false. Its value is printed by toString but is not used by getItemType
             * or any other method here.
             */
            private boolean isSelect;

            public String getAnswerId() {
                return answerId;
            }

            public void setAnswerId(String answerId) {
                this.answerId = answerId;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public int getDuration() {
                return duration;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public int getLikeNum() {
                return likeNum;
            }

            public void setLikeNum(int likeNum) {
                this.likeNum = likeNum;
            }

            public int getMarkStatus() {
                return markStatus;
            }

            public void setMarkStatus(int markStatus) {
                this.markStatus = markStatus;
            }

            public String getMicroRecordUrl() {
                return microRecordUrl;
            }

            public void setMicroRecordUrl(String microRecordUrl) {
                this.microRecordUrl = microRecordUrl;
            }

            public int getRole() {
                return role;
            }

            public void setRole(int role) {
                this.role = role;
            }

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }


            public int getTopStatus() {
                return topStatus;
            }

            public void setTopStatus(int topStatus) {
                this.topStatus = topStatus;
            }

            //recyclerview的type区分答案数据模型
            @Override
            public int getItemType() {

                return role;
            }


            /**
             * One comment under an answer: a user id and a handwriting URL, with plain accessors.
             * Its userId defaults to 0 and its URL to null.
             */
            public static class Comment {
                private int userId;
                private String handWritingUrl;

                public int getUserId() {
                    return userId;
                }

                public void setUserId(int userId) {
                    this.userId = userId;
                }

                public String getHandWritingUrl() {
                    return handWritingUrl;
                }

                public void setHandWritingUrl(String handWritingUrl) {
                    this.handWritingUrl = handWritingUrl;
                }

                @Override
                public String toString() {
                    return "Comment{" +
                            "userId=" + userId +
                            ", handWritingUrl='" + handWritingUrl + '\'' +
                            '}';
                }
            }
        }
    }
}
