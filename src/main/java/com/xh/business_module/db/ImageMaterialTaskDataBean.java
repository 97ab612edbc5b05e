/*
 * Wraps a MaterialInfoEntity with the material type, the answer-sheet type and the version names
 * of the material and the answer sheet, and makes the whole set Parcelable. Writing nests the
 * material through its own Parcelable code, then writes the two ints and two strings; the Parcel
 * constructor reads them back in that exact order.
 */
package com.xh.business_module.db;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageMaterialTaskDataBean implements Parcelable {

    /**
     * Must be Parcelable itself, since writeToParcel hands it to writeParcelable; may be null.
     */
    private MaterialInfoEntity material;

    //材料类型 0试题材料(配套制作 任务) 1教学材料(同步课堂 习题)
    private int materialType;

    //答卷类型 0自定义 1选择题 2填空题 3拓展卡
    private int answerSheetType;

    private String materialVersionName;
    private String answerSheetVersionName;

    public MaterialInfoEntity getMaterial() {
        return material;
    }

    public void setMaterial(MaterialInfoEntity material) {
        this.material = material;
    }

    public int getMaterialType() {
        return materialType;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public int getAnswerSheetType() {
        return answerSheetType;
    }

    public void setAnswerSheetType(int answerSheetType) {
        this.answerSheetType = answerSheetType;
    }

    /**
     * Fields start null or 0 until set.
     */
    public ImageMaterialTaskDataBean() {
    }


    public String getMaterialVersionName() {
        return materialVersionName;
    }

    public void setMaterialVersionName(String materialVersionName) {
        this.materialVersionName = materialVersionName;
    }

    public String getAnswerSheetVersionName() {
        return answerSheetVersionName;
    }

    public void setAnswerSheetVersionName(String answerSheetVersionName) {
        this.answerSheetVersionName = answerSheetVersionName;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The material goes first because the Parcel constructor reads it first; reordering these
        // writes would make every later field read the wrong bytes.
        dest.writeParcelable(this.material, flags);
        dest.writeInt(this.materialType);
        dest.writeInt(this.answerSheetType);
        dest.writeString(this.materialVersionName);
        dest.writeString(this.answerSheetVersionName);
    }

    protected ImageMaterialTaskDataBean(Parcel in) {
        // Uses MaterialInfoEntity's class loader so the nested object's class can be found while
        // unmarshalling.
        this.material = in.readParcelable(MaterialInfoEntity.class.getClassLoader());
        this.materialType = in.readInt();
        this.answerSheetType = in.readInt();
        this.materialVersionName = in.readString();
        this.answerSheetVersionName = in.readString();
    }

    public static final Parcelable.Creator<ImageMaterialTaskDataBean> CREATOR = new Parcelable.Creator<ImageMaterialTaskDataBean>() {
        @Override
        public ImageMaterialTaskDataBean createFromParcel(Parcel source) {
            return new ImageMaterialTaskDataBean(source);
        }

        @Override
        public ImageMaterialTaskDataBean[] newArray(int size) {
            return new ImageMaterialTaskDataBean[size];
        }
    };

}
