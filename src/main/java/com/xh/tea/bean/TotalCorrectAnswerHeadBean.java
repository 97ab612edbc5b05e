/*
 * Holds a correction state, two long values and two integer-to-integer maps, and carries them
 * between Android components through Parcel. writeToParcel writes the three scalars, then each map
 * as a count followed by its key and value pairs. The Parcel constructor reads everything back in
 * exactly that order, so the writer and the reader must change together. Because a null map is
 * written as an empty one, both maps are non-null HashMaps after a round trip, even when they were
 * null before it.
 */
package com.xh.tea.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class TotalCorrectAnswerHeadBean implements Parcelable {
    private int correctState;
    private long currentTime;
    private long costTime;
    private Map<Integer, Integer> submitMap;
    private Map<Integer, Integer> correctMap;

    /**
     * Leaves correctState and costTime at 0 and both maps null; writeToParcel still copes with
     * this because it writes null maps as empty.
     */
    public TotalCorrectAnswerHeadBean(long currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * Stores the given map references as they are, so later changes made by the caller to those
     * maps show through this bean.
     */
    public TotalCorrectAnswerHeadBean(int correctState, long currentTime, long costTime, Map<Integer, Integer> submitMap, Map<Integer, Integer> correctMap) {
        this.correctState = correctState;
        this.currentTime = currentTime;
        this.costTime = costTime;
        this.submitMap = submitMap;
        this.correctMap = correctMap;
    }


    public int getCorrectState() {
        return correctState;
    }

    public void setCorrectState(int correctState) {
        this.correctState = correctState;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public long getCostTime() {
        return costTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    /**
     * Returns the stored map itself and may return null for a bean built with the one-argument
     * constructor.
     */
    public Map<Integer, Integer> getSubmitMap() {
        return submitMap;
    }

    public void setSubmitMap(Map<Integer, Integer> submitMap) {
        this.submitMap = submitMap;
    }

    public Map<Integer, Integer> getCorrectMap() {
        return correctMap;
    }

    public void setCorrectMap(Map<Integer, Integer> correctMap) {
        this.correctMap = correctMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.correctState);
        dest.writeLong(this.currentTime);
        dest.writeLong(this.costTime);
        // Each map is written as its size followed by key/value pairs. A null map is written as an
        // empty one.
        Map<Integer, Integer> submitMap = this.submitMap != null ? this.submitMap : new HashMap<Integer, Integer>();
        Map<Integer, Integer> correctMap = this.correctMap != null ? this.correctMap : new HashMap<Integer, Integer>();
        // The count lets the reader know how many pairs follow. For example, {1=2, 3=4} is written
        // as 2 and then 1, 2, 3, 4, each through writeValue, which also records the value's type.
        dest.writeInt(submitMap.size());
        for (Map.Entry<Integer, Integer> entry : submitMap.entrySet()) {
            dest.writeValue(entry.getKey());
            dest.writeValue(entry.getValue());
        }
        dest.writeInt(correctMap.size());
        for (Map.Entry<Integer, Integer> entry : correctMap.entrySet()) {
            dest.writeValue(entry.getKey());
            dest.writeValue(entry.getValue());
        }
    }

    protected TotalCorrectAnswerHeadBean(Parcel in) {
        this.correctState = in.readInt();
        this.currentTime = in.readLong();
        this.costTime = in.readLong();
        // The reads mirror writeToParcel step for step; reading a field out of order would shift
        // every field read after it.
        int submitMapSize = in.readInt();
        // The size read just before is used as the initial capacity; a count of 0 gives an empty
        // map and skips the loop.
        this.submitMap = new HashMap<Integer, Integer>(submitMapSize);
        for (int i = 0; i < submitMapSize; i++) {
            // The cast matches what writeToParcel stored through writeValue for Integer keys and
            // values.
            Integer key = (Integer) in.readValue(Integer.class.getClassLoader());
            Integer value = (Integer) in.readValue(Integer.class.getClassLoader());
            this.submitMap.put(key, value);
        }
        int correctMapSize = in.readInt();
        this.correctMap = new HashMap<Integer, Integer>(correctMapSize);
        for (int i = 0; i < correctMapSize; i++) {
            Integer key = (Integer) in.readValue(Integer.class.getClassLoader());
            Integer value = (Integer) in.readValue(Integer.class.getClassLoader());
            this.correctMap.put(key, value);
        }
    }

    /**
     * Android looks up this static CREATOR to rebuild instances; it hands the Parcel to the
     * protected constructor.
     */
    public static final Parcelable.Creator<TotalCorrectAnswerHeadBean> CREATOR = new Parcelable.Creator<TotalCorrectAnswerHeadBean>() {
        @Override
        public TotalCorrectAnswerHeadBean createFromParcel(Parcel source) {
            return new TotalCorrectAnswerHeadBean(source);
        }

        @Override
        public TotalCorrectAnswerHeadBean[] newArray(int size) {
            return new TotalCorrectAnswerHeadBean[size];
        }
    };
}
