/*
 * Holds one student answer as received: an answer sheet type code, a version name and a nested
 * ChoiceNewAnswerSheet, passed between Android components as a Parcelable. Instances start empty
 * from the no-argument constructor and are filled through the setters. writeToParcel writes the
 * int, the string and then the nested sheet, and the Parcel constructor reads them in exactly that
 * order, so adding or reordering a field means changing both methods together.
 */
package com.xh.stu.choice.bean.responsebean;

import android.os.Parcel;
import android.os.Parcelable;

import com.xh.tea.choice.bean.newresponsebean.ChoiceNewAnswerSheet;

/**
 * 描述      获取学生单个答案对象
 *
 */
public class ChoiceStuSingleAnswerBean implements Parcelable {

    private int answerSheetType;
    private String answerSheetVersionName;
    private ChoiceNewAnswerSheet answerSheet;

    public int getAnswerSheetType() {
        return answerSheetType;
    }

    public void setAnswerSheetType(int answerSheetType) {
        this.answerSheetType = answerSheetType;
    }

    public String getAnswerSheetVersionName() {
        return answerSheetVersionName;
    }

    public void setAnswerSheetVersionName(String answerSheetVersionName) {
        this.answerSheetVersionName = answerSheetVersionName;
    }

    public ChoiceNewAnswerSheet getAnswerSheet() {
        return answerSheet;
    }

    public void setAnswerSheet(ChoiceNewAnswerSheet answerSheet) {
        this.answerSheet = answerSheet;
    }

    @Override
    public String toString() {
        return "ChoiceStuSingleAnswerBean{" +
                "answerSheetType=" + answerSheetType +
                ", answerSheetVersionName='" + answerSheetVersionName + '\'' +
                ", answerSheet=" + answerSheet +
                '}';
    }

    public ChoiceStuSingleAnswerBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.answerSheetType);
        dest.writeString(this.answerSheetVersionName);
        // The nested sheet is written with its class name and its own writeToParcel, and the
        // caller's flags are passed on to it.
        dest.writeParcelable(this.answerSheet, flags);
    }

    /**
     * Reads fields in the order writeToParcel wrote them: int, then string, then the nested sheet.
     */
    protected ChoiceStuSingleAnswerBean(Parcel in) {
        this.answerSheetType = in.readInt();
        this.answerSheetVersionName = in.readString();
        // readParcelable finds the sheet's CREATOR by class name, so it is given the class loader
        // of ChoiceNewAnswerSheet to resolve that class.
        this.answerSheet = in.readParcelable(ChoiceNewAnswerSheet.class.getClassLoader());
    }

    /**
     * Android uses this CREATOR to rebuild single instances or arrays of them when the object is
     * unparcelled.
     */
    public static final Parcelable.Creator<ChoiceStuSingleAnswerBean> CREATOR = new Parcelable.Creator<ChoiceStuSingleAnswerBean>() {
        @Override
        public ChoiceStuSingleAnswerBean createFromParcel(Parcel source) {
            return new ChoiceStuSingleAnswerBean(source);
        }

        @Override
        public ChoiceStuSingleAnswerBean[] newArray(int size) {
            return new ChoiceStuSingleAnswerBean[size];
        }
    };
}
