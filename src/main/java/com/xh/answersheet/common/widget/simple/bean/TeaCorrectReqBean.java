/*
 * Carries a teacher's comments for one item and sub-item as a Parcelable, so it can be placed in
 * an Intent or Bundle. Each comment is a SingleStuCorrectBean holding a student id and two URLs.
 * Both classes write their fields to a Parcel and read them back in the same order through their
 * protected Parcel constructors, which their CREATOR objects call.
 */
package com.xh.answersheet.common.widget.simple.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * <pre>
 *     desc   : 教师填空题点评上传请求数据类
 * </pre>
 */
public class TeaCorrectReqBean implements Parcelable {

    /**
     * May be null: writeTypedList then writes a null marker, and createTypedArrayList returns null
     * on reading it.
     */
    private List<SingleStuCorrectBean> comments;//单个学生批改数据
    private String itemId;//大题id
    private String subItemId;//小题id

    public TeaCorrectReqBean(List<SingleStuCorrectBean> comments, String itemId, String subItemId) {
        this.comments = comments;
        this.itemId = itemId;
        this.subItemId = subItemId;
    }

    public List<SingleStuCorrectBean> getComments() {
        return comments;
    }

    public void setComments(List<SingleStuCorrectBean> comments) {
        this.comments = comments;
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

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor (list, itemId,
        // subItemId); swapping the two strings would silently exchange their values.
        dest.writeTypedList(this.comments);
        dest.writeString(this.itemId);
        dest.writeString(this.subItemId);
    }

    protected TeaCorrectReqBean(Parcel in) {
        // The nested class's CREATOR rebuilds each element, so the element layout must match
        // SingleStuCorrectBean.writeToParcel.
        this.comments = in.createTypedArrayList(SingleStuCorrectBean.CREATOR);
        this.itemId = in.readString();
        this.subItemId = in.readString();
    }

    /**
     * Android finds this field by its exact name, CREATOR, when it unparcels the object.
     */
    public static final Parcelable.Creator<TeaCorrectReqBean> CREATOR = new Parcelable.Creator<TeaCorrectReqBean>() {
        @Override
        public TeaCorrectReqBean createFromParcel(Parcel source) {
            return new TeaCorrectReqBean(source);
        }

        @Override
        public TeaCorrectReqBean[] newArray(int size) {
            return new TeaCorrectReqBean[size];
        }
    };


    public static class SingleStuCorrectBean implements Parcelable {

        /**
         * Boxed so it can be null; writeValue and readValue carry a null through the Parcel.
         */
        private Long stuId;//学生id
        private String commentUrl;//评论URL路径
        private String commentThumbnailUrl;//评论ThumbnailURL路径

        public SingleStuCorrectBean(Long stuId, String commentUrl, String commentThumbnailUrl) {
            this.stuId = stuId;
            this.commentUrl = commentUrl;
            this.commentThumbnailUrl = commentThumbnailUrl;
        }

        /**
         * Long.parseLong throws NumberFormatException for null, empty or non-numeric text, e.g.
         * "123" gives 123L but "12a" fails.
         */
        public SingleStuCorrectBean(String stuId, String commentUrl, String commentThumbnailUrl) {
            this.stuId = Long.parseLong(stuId);
            this.commentUrl = commentUrl;
            this.commentThumbnailUrl = commentThumbnailUrl;
        }

        public Long getStuId() {
            return stuId;
        }

        public void setStuId(Long stuId) {
            this.stuId = stuId;
        }

        public String getCommentUrl() {
            return commentUrl;
        }

        public void setCommentUrl(String commentUrl) {
            this.commentUrl = commentUrl;
        }

        public String getCommentThumbnailUrl() {
            return commentThumbnailUrl;
        }

        public void setCommentThumbnailUrl(String commentThumbnailUrl) {
            this.commentThumbnailUrl = commentThumbnailUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeValue writes a type tag before the value, which readValue in the Parcel
            // constructor consumes; writeLong would not match that read.
            dest.writeValue(this.stuId);
            dest.writeString(this.commentUrl);
            dest.writeString(this.commentThumbnailUrl);
        }

        protected SingleStuCorrectBean(Parcel in) {
            this.stuId = (Long) in.readValue(Long.class.getClassLoader());
            this.commentUrl = in.readString();
            this.commentThumbnailUrl = in.readString();
        }

        public static final Parcelable.Creator<SingleStuCorrectBean> CREATOR = new Parcelable.Creator<SingleStuCorrectBean>() {
            @Override
            public SingleStuCorrectBean createFromParcel(Parcel source) {
                return new SingleStuCorrectBean(source);
            }

            @Override
            public SingleStuCorrectBean[] newArray(int size) {
                return new SingleStuCorrectBean[size];
            }
        };
    }
}//class end
