/*
 * Describes one question as an int result and a list of options, where each OptionsBean carries a
 * status, a text, a count and a percent. Both classes are Parcelable. The question parcels its
 * options with writeTypedList and rebuilds them through OptionsBean.CREATOR.
 * TeaStudentTopicAnswerInfo reads option statuses 1, 2 and 3 to build its encoded answer lists.
 */
package com.xh.tea.choice.bean.newresponsebean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ChoiceSingleSelectionBean implements Parcelable {

    private int result;
    private List<OptionsBean> options;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<OptionsBean> getOptions() {
        return options;
    }

    public void setOptions(List<OptionsBean> options) {
        this.options = options;
    }

    @Override
    public String toString() {
        return "ChoiceSingleSelectionBean{" +
                "result=" + result +
                ", options=" + options +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * result goes first, then the options; the Parcel constructor reads them in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.result);
        dest.writeTypedList(this.options);
    }

    public ChoiceSingleSelectionBean() {
    }

    /**
     * createTypedArrayList returns a new list and calls OptionsBean.CREATOR for each element.
     */
    protected ChoiceSingleSelectionBean(Parcel in) {
        this.result = in.readInt();
        this.options = in.createTypedArrayList(OptionsBean.CREATOR);
    }

    public static final Creator<ChoiceSingleSelectionBean> CREATOR = new Creator<ChoiceSingleSelectionBean>() {
        @Override
        public ChoiceSingleSelectionBean createFromParcel(Parcel source) {
            return new ChoiceSingleSelectionBean(source);
        }

        @Override
        public ChoiceSingleSelectionBean[] newArray(int size) {
            return new ChoiceSingleSelectionBean[size];
        }
    };

    /**
     * The fields are plain data. The only rules attached to status live in
     * TeaStudentTopicAnswerInfo, where 2 or 3 marks an option for initTeaAnswerList, and 1 or 3
     * marks it for initStuAnswerList.
     */
    public static class OptionsBean implements Parcelable {
        /**
         * index : 0
         * status : 1
         * content : A
         * count : 2
         * percent : 66
         */

        private int index;
        private int status;
        private String content;
        private int count;
        private int percent;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getPercent() {
            return percent;
        }

        public void setPercent(int percent) {
            this.percent = percent;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order is status, content, count, percent; OptionsBean(Parcel) must read the same
         * sequence.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.status);
            dest.writeString(this.content);
            dest.writeInt(this.count);
            dest.writeInt(this.percent);
        }

        public OptionsBean() {
        }

        protected OptionsBean(Parcel in) {
            this.status = in.readInt();
            this.content = in.readString();
            this.count = in.readInt();
            this.percent = in.readInt();
        }

        /**
         * ChoiceSingleSelectionBean uses this directly when it rebuilds its options list.
         */
        public static final Parcelable.Creator<OptionsBean> CREATOR = new Parcelable.Creator<OptionsBean>() {
            @Override
            public OptionsBean createFromParcel(Parcel source) {
                return new OptionsBean(source);
            }

            @Override
            public OptionsBean[] newArray(int size) {
                return new OptionsBean[size];
            }
        };
    }
}
