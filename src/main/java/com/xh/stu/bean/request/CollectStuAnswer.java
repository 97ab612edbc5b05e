/*
 * Represents one collected student answer item, holding handwriting, image, draft, material, text
 * and a JSON string, and serves both as a MultiItemEntity list item and as a Parcelable. The id
 * and collectAnswerBeanId fields are boxed Longs, written with writeValue so null survives the
 * parcel round trip. The constructors set different subsets of fields, and any field a constructor
 * skips stays null or zero. Every string getter except getWkJson turns null into empty text.
 */
package com.xh.stu.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CollectStuAnswer implements MultiItemEntity, Parcelable {
    private Long id;
    private Long collectAnswerBeanId;
    private String imgHandwriting;
    private int index;
    private String imageUrl;
    private String draftHandwriting;
    private String materialId;
    private String text;
    private String wkJson;

    @Override
    public int getItemType() {//会默认调用该方法。

        // Constant 2 regardless of which constructor built the object or whether text or image
        // fields are set, so every instance has the same item type.
        return 2;
    }

    public String getImgHandwriting() {
        return imgHandwriting == null ? "" : imgHandwriting;
    }

    public void setImgHandwriting(String imgHandwriting) {
        this.imgHandwriting = imgHandwriting;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getImageUrl() {
        return imageUrl == null ? "" : imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDraftHandwriting() {
        return draftHandwriting == null ? "" : draftHandwriting;
    }

    public void setDraftHandwriting(String draftHandwriting) {
        this.draftHandwriting = draftHandwriting;
    }

    public String getMaterialId() {
        return materialId == null ? "" : materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public String getText() {
        return text == null ? "" : text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Unlike the other string getters, returns null when wkJson was never set.
     */
    public String getWkJson() {
        return this.wkJson;
    }

    public void setWkJson(String wkJson) {
        this.wkJson = wkJson;
    }

    /**
     * Image form: sets imageUrl but leaves text, id and collectAnswerBeanId null. Calls resolve by
     * argument types: (String, int, ...) picks this form, and (int, String, ...) picks the text
     * form below.
     */
    public CollectStuAnswer(String imgHandwriting, int index, String imageUrl, String draftHandwriting, String materialId, String wkJson) {
        // image
        this.imgHandwriting = imgHandwriting;
        this.index = index;
        this.imageUrl = imageUrl;
        this.draftHandwriting = draftHandwriting;
        this.materialId = materialId;
        this.wkJson = wkJson;
    }

    /**
     * Leaves out id and collectAnswerBeanId.
     */
    @Override
    public String toString() {
        return "CollectStuAnswer{" +
                "imgHandwriting='" + imgHandwriting + '\'' +
                ", index=" + index +
                ", imageUrl='" + imageUrl + '\'' +
                ", draftHandwriting='" + draftHandwriting + '\'' +
                ", materialId='" + materialId + '\'' +
                ", text='" + text + '\'' +
                ", wkJson='" + wkJson + '\'' +
                '}';
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCollectAnswerBeanId() {
        return collectAnswerBeanId;
    }

    public void setCollectAnswerBeanId(Long collectAnswerBeanId) {
        this.collectAnswerBeanId = collectAnswerBeanId;
    }

    /**
     * Text form: takes text where the image form takes imageUrl. imageUrl stays null, so
     * getImageUrl returns "".
     */
    public CollectStuAnswer(int index, String text, String imgHandwriting, String draftHandwriting, String materialId, String wkJson) {
        this.index = index;
        this.text = text;
        this.imgHandwriting = imgHandwriting;
        this.draftHandwriting = draftHandwriting;
        this.materialId = materialId;
        this.wkJson = wkJson;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each Long with its type, so a null ID is written and read back as null.
        // writeLong would fail when unboxing null.
        dest.writeValue(this.id);
        dest.writeValue(this.collectAnswerBeanId);
        dest.writeString(this.imgHandwriting);
        dest.writeInt(this.index);
        dest.writeString(this.imageUrl);
        dest.writeString(this.draftHandwriting);
        dest.writeString(this.materialId);
        dest.writeString(this.text);
        dest.writeString(this.wkJson);
    }

    protected CollectStuAnswer(Parcel in) {
        // Reads in write order. readValue returns the boxed Long or null, which the cast passes
        // through.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.collectAnswerBeanId = (Long) in.readValue(Long.class.getClassLoader());
        this.imgHandwriting = in.readString();
        this.index = in.readInt();
        this.imageUrl = in.readString();
        this.draftHandwriting = in.readString();
        this.materialId = in.readString();
        this.text = in.readString();
        this.wkJson = in.readString();
    }

    /**
     * Sets every field, including the two Long IDs that the shorter constructors leave null.
     */
    public CollectStuAnswer(Long id, Long collectAnswerBeanId, String imgHandwriting,
            int index, String imageUrl, String draftHandwriting, String materialId,
            String text, String wkJson) {
        this.id = id;
        this.collectAnswerBeanId = collectAnswerBeanId;
        this.imgHandwriting = imgHandwriting;
        this.index = index;
        this.imageUrl = imageUrl;
        this.draftHandwriting = draftHandwriting;
        this.materialId = materialId;
        this.text = text;
        this.wkJson = wkJson;
    }

    /**
     * Leaves every field null or 0, so string getters give "" and getWkJson gives null.
     */
    public CollectStuAnswer() {
    }

    public static final Creator<CollectStuAnswer> CREATOR = new Creator<CollectStuAnswer>() {
        @Override
        public CollectStuAnswer createFromParcel(Parcel source) {
            return new CollectStuAnswer(source);
        }

        @Override
        public CollectStuAnswer[] newArray(int size) {
            return new CollectStuAnswer[size];
        }
    };
}
