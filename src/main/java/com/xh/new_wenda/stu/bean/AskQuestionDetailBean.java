/*
 * Holds one picture slot of a question: its index plus thumbnail, full-size image and handwriting
 * URLs. It can be passed between Android components as a Parcelable. A bean is built either with
 * all three URLs at once or from one online file, whose type code decides which fields are filled.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.xh.new_wenda.stu.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AskQuestionDetailBean implements  Parcelable {

    /**
     * 图片对于阵列的下标
     */
    private int index;
    /**
     * 缩略图地址
     */
    private String thumbnailUrl;
    /**
     * 大图地址
     */
    private String image;
    /**
     * 手写Path地址
     */
    private String handWritingUrl;

    public AskQuestionDetailBean( int index,String thumbnailUrl,String image,String handWritingUrl) {
        this.index = index;
        this.thumbnailUrl = thumbnailUrl;
        this.image = image;
        this.handWritingUrl = handWritingUrl;
    }

    /**
     * Fields not chosen by fileType stay null, so a bean made here starts with either the image
     * URLs or the handwriting URL, not both.
     */
    public AskQuestionDetailBean( int index, int fileType, String fileUrl) {
        this.index = index;
        setOnlineFileUrl(fileType,fileUrl);
    }

    /**
     * Type 1 puts the same URL in both the thumbnail and the image, type 2 sets only the
     * handwriting URL, and any other type changes nothing. Example: (1, u) gives thumbnailUrl =
     * image = u and leaves handWritingUrl as it was.
     */
    public void setOnlineFileUrl(int fileType,String fileUrl){
        if(fileType == 1){
            this.thumbnailUrl = fileUrl;
            this.image = fileUrl;
        }else if(fileType == 2){
            this.handWritingUrl = fileUrl;
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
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

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * Used by Android to rebuild beans from a Parcel, for example when one is read back from
     * Intent extras.
     */
    public static final Parcelable.Creator<AskQuestionDetailBean> CREATOR = new Parcelable.Creator<AskQuestionDetailBean>() {
        @Override
        public AskQuestionDetailBean createFromParcel(Parcel source) {
            return new AskQuestionDetailBean(source);
        }

        @Override
        public AskQuestionDetailBean[] newArray(int size) {
            return new AskQuestionDetailBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order index, thumbnail, image, handwriting, which is the order the Parcel
        // constructor reads, so adding a field means changing both in step.
        dest.writeInt(this.index);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.image);
        dest.writeString(this.handWritingUrl);
    }

    protected AskQuestionDetailBean(Parcel in) {
        this.index = in.readInt();
        this.thumbnailUrl = in.readString();
        this.image = in.readString();
        this.handWritingUrl = in.readString();
    }

    @Override
    public String toString() {
        return "AskQuestionDetailBean{" +
                "index=" + index +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", image='" + image + '\'' +
                ", handWritingUrl='" + handWritingUrl + '\'' +
                '}';
    }
}
