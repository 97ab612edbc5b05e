/*
 * Carries one selection template, made of an identifier, a count and a list of option labels, and
 * can be passed between Android components as a Parcelable. The two-argument constructor leaves
 * tempId null.
 */
package com.xh.tea.choice.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.xh.common.base.BaseResBean;

import java.util.List;

public class SelectorTemplateListOutput extends BaseResBean implements Parcelable {
    /**
     * tempId : string
     * num : 5
     * options : ["A","B","C","D"]
     */

    private String tempId;
    private Integer num;
    private List<String> options;

    public SelectorTemplateListOutput(Integer num, List<String> options) {
        this.num = num;
        this.options = options;
    }

    public String getTempId() {
        return tempId;
    }

    public void setTempId(String tempId) {
        this.tempId = tempId;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeValue keeps nulls for tempId and num. The order tempId, num, options must match the
     * Parcel constructor below.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.tempId);
        dest.writeValue(this.num);
        dest.writeStringList(this.options);
    }

    public SelectorTemplateListOutput() {
    }

    /**
     * Reads fields in the order writeToParcel wrote them. createStringArrayList gives a new list,
     * or null when a null list was written.
     */
    protected SelectorTemplateListOutput(Parcel in) {
        this.tempId = (String) in.readValue(String.class.getClassLoader());
        this.num = (Integer) in.readValue(Integer.class.getClassLoader());
        this.options = in.createStringArrayList();
    }

    /**
     * Android uses this factory to rebuild single instances, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<SelectorTemplateListOutput> CREATOR = new Parcelable.Creator<SelectorTemplateListOutput>() {
        @Override
        public SelectorTemplateListOutput createFromParcel(Parcel source) {
            return new SelectorTemplateListOutput(source);
        }

        @Override
        public SelectorTemplateListOutput[] newArray(int size) {
            return new SelectorTemplateListOutput[size];
        }
    };
}
