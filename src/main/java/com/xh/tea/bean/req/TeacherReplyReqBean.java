/*
 * Builds the reply body as a tree. TeacherReplyReqBean holds one ReplyListBean per student, each
 * holds one IndexesBean per question index, and each of those holds TimesBean reply entries. Only
 * the three nested types are Parcelable. Each one's Parcel constructor reads fields in exactly the
 * order its writeToParcel writes them, and lists are nested through writeTypedList and
 * createTypedArrayList with the child's CREATOR. The outer bean is a plain object for the request
 * body.
 */
package com.xh.tea.bean.req;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of the teacher's correction reply: per student the score, the thumbnail and, per question
 * index, the reply stroke files with their times. ReplyListBean is Parcelable because the upload
 * services receive the lists through intents.
 */
public class TeacherReplyReqBean {

    private String classroomId;
    private String desktopId;
    private String taskId;
    private int stuId;
    private List<ReplyListBean> replyList;

    /**
     * Short form: classroomId and desktopId stay null and stuId stays 0; the other constructor
     * sets all five fields.
     */
    public TeacherReplyReqBean(String taskId, List<ReplyListBean> replyList) {
        this.taskId = taskId;
        this.replyList = replyList;
    }

    public TeacherReplyReqBean(String classroomId, String desktopId, String taskId, int stuId, List<ReplyListBean> replyList) {
        this.classroomId = classroomId;
        this.desktopId = desktopId;
        this.taskId = taskId;
        this.stuId = stuId;
        this.replyList = replyList;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public String getTaskId() {
        return taskId;
    }

    public List<ReplyListBean> getReplyList() {
        return replyList;
    }

    /**
     * Stores the given list itself; later changes to it show up in this body.
     */
    public void setReplyList(List<ReplyListBean> replyList) {
        this.replyList = replyList;
    }

    @Override
    public String toString() {
        return "TeacherReplyReqBean{classroomId='" + classroomId + "', desktopId='" + desktopId
                + "', taskId='" + taskId + "', stuId=" + stuId + ", replyList=" + replyList + '}';
    }

    public static class ReplyListBean implements Parcelable {
        private int stuId;
        private int finalScore;
        private String thumbnailUrl;
        /** 0 score only, 1 reply files only, 2 score and reply files. */
        private int replyType;
        private List<IndexesBean> indexes;

        /**
         * Index form: thumbnailUrl stays null. The thumbnail form below leaves indexes null
         * instead, until addIndexes or setIndexes. Neither constructor sets replyType, which is 0
         * until setReplyType.
         */
        public ReplyListBean(int finalScore, List<IndexesBean> indexes, int stuId) {
            this.finalScore = finalScore;
            this.indexes = indexes;
            this.stuId = stuId;
        }

        public ReplyListBean(int finalScore, String thumbnailUrl, int stuId) {
            this.finalScore = finalScore;
            this.thumbnailUrl = thumbnailUrl;
            this.stuId = stuId;
        }

        /**
         * Must mirror writeToParcel field for field: stuId, finalScore, thumbnailUrl, replyType,
         * indexes. Changing one side alone shifts every later value.
         */
        protected ReplyListBean(Parcel in) {
            stuId = in.readInt();
            finalScore = in.readInt();
            thumbnailUrl = in.readString();
            replyType = in.readInt();
            // A null list written by writeTypedList comes back as null here, not as an empty list.
            indexes = in.createTypedArrayList(IndexesBean.CREATOR);
        }

        public int getStuId() {
            return stuId;
        }

        public int getFinalScore() {
            return finalScore;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
        }

        public void setReplyType(int replyType) {
            this.replyType = replyType;
        }

        public List<IndexesBean> getIndexes() {
            return indexes;
        }

        public void setIndexes(List<IndexesBean> indexes) {
            this.indexes = indexes;
        }

        /** Adds one index entry, creating the list on first use. */
        public void addIndexes(IndexesBean indexesBean) {
            // Lazy creation lets either constructor be followed by addIndexes; after setIndexes
            // the entry is added to the caller's list.
            if (indexes == null) {
                indexes = new ArrayList<>();
            }
            indexes.add(indexesBean);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(stuId);
            dest.writeInt(finalScore);
            dest.writeString(thumbnailUrl);
            dest.writeInt(replyType);
            // writeTypedList calls each IndexesBean's writeToParcel, so the nested read order
            // matters as much as this one.
            dest.writeTypedList(indexes);
        }

        @Override
        public int describeContents() {
            // 0: no file descriptors are written.
            return 0;
        }

        /**
         * Parcel finds the nested types through a public static final field named CREATOR;
         * renaming it breaks reading them back.
         */
        public static final Creator<ReplyListBean> CREATOR = new Creator<ReplyListBean>() {
            @Override
            public ReplyListBean createFromParcel(Parcel in) {
                return new ReplyListBean(in);
            }

            @Override
            public ReplyListBean[] newArray(int size) {
                return new ReplyListBean[size];
            }
        };

        @Override
        public String toString() {
            return "ReplyListBean{stuId=" + stuId + ", finalScore=" + finalScore + ", thumbnailUrl='"
                    + thumbnailUrl + "', replyType=" + replyType + ", indexes=" + indexes + '}';
        }

        /**
         * One question index of a student's reply and its timed reply entries.
         */
        public static class IndexesBean implements Parcelable {
            private int index;
            private List<TimesBean> times;

            public IndexesBean(int index, List<TimesBean> times) {
                this.index = index;
                this.times = times;
            }

            /**
             * Reads index then times, the order writeToParcel writes them.
             */
            protected IndexesBean(Parcel in) {
                index = in.readInt();
                times = in.createTypedArrayList(TimesBean.CREATOR);
            }

            public int getIndex() {
                return index;
            }

            public List<TimesBean> getTimes() {
                return times;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(index);
                dest.writeTypedList(times);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<IndexesBean> CREATOR = new Creator<IndexesBean>() {
                @Override
                public IndexesBean createFromParcel(Parcel in) {
                    return new IndexesBean(in);
                }

                @Override
                public IndexesBean[] newArray(int size) {
                    return new IndexesBean[size];
                }
            };

            @Override
            public String toString() {
                return "IndexesBean{index=" + index + ", times=" + times + '}';
            }

            /**
             * One reply entry: a strokes file, an optional online path, its time and a JSON
             * string.
             */
            public static class TimesBean implements Parcelable {
                /** Local or online path of the reply strokes file. */
                private String reply;
                private String onlineReply;
                private long time;
                private String wkJson;

                /**
                 * onlineReply stays null here; it is still written, since writeString accepts
                 * null.
                 */
                public TimesBean(String reply, long time, String wkJson) {
                    this.reply = reply;
                    this.time = time;
                    this.wkJson = wkJson;
                }

                public TimesBean(String reply, String onlineReply, long time, String wkJson) {
                    this.reply = reply;
                    this.onlineReply = onlineReply;
                    this.time = time;
                    this.wkJson = wkJson;
                }

                /**
                 * Order reply, onlineReply, time, wkJson, matching writeToParcel; time is a long
                 * on both sides.
                 */
                protected TimesBean(Parcel in) {
                    reply = in.readString();
                    onlineReply = in.readString();
                    time = in.readLong();
                    wkJson = in.readString();
                }

                public String getReply() {
                    return reply;
                }

                /**
                 * reply is the one TimesBean field that can change after construction.
                 */
                public void setReply(String reply) {
                    this.reply = reply;
                }

                public String getOnlineReply() {
                    return onlineReply;
                }

                public long getTime() {
                    return time;
                }

                public String getWkJson() {
                    return wkJson;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(reply);
                    dest.writeString(onlineReply);
                    dest.writeLong(time);
                    dest.writeString(wkJson);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                public static final Creator<TimesBean> CREATOR = new Creator<TimesBean>() {
                    @Override
                    public TimesBean createFromParcel(Parcel in) {
                        return new TimesBean(in);
                    }

                    @Override
                    public TimesBean[] newArray(int size) {
                        return new TimesBean[size];
                    }
                };

                @Override
                public String toString() {
                    return "TimesBean{reply='" + reply + "', onlineReply='" + onlineReply
                            + "', time=" + time + ", wkJson='" + wkJson + "'}";
                }
            }
        }
    }
}
