/*
 * Keeps one record of practice progress: an inserted image path with its position, handwriting
 * file paths keyed by page number, keyboard JSON, a page count, a size and a time value, linked to
 * a parent record by answerSheetBeanId. It is Parcelable: the handwriting map is flattened into a
 * count followed by key and value pairs, then rebuilt as a HashMap on read. Every field crosses
 * the Parcel, and the write and read sides must keep the same order and types.
 */
package com.xh.business_module.db;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * 自由练习各个页码的过程数据缓存表
 */

public class SimpleTempAnswerBean implements Parcelable {

    private Long id;
    private Long answerSheetBeanId;
    /**
     * An int, not a boolean; it is 0 unless the full constructor or setIsOnLine sets it.
     */
    private int isOnLine;
    private String addImageUrl; //插入图（地址）
    private Map<Integer, String> handWritingMap; //每页的笔迹文件地址集合
    private String keyboardData; // 键盘json字符串
    /**
     * A float, parceled with writeFloat; nothing here ties it to the number of entries in
     * handWritingMap.
     */
    private float handWritingPages; //笔迹页码数
    private float height;
    private float width;
    /**
     * A long with no unit fixed by this class; it stays 0 until set.
     */
    private long time;
    private float marginLeft;//插入图数据相关
    private float marginTop;//插入图数据相关

    /**
     * Leaves id, answerSheetBeanId, the sizes, the margins and time at null or 0. The caller's map
     * is stored by reference, so later changes to it show up in this object.
     */
    public SimpleTempAnswerBean(Map<Integer, String> handWritingMap, String keyboardData, String addImageUrl, float handWritingPages) {
        this.handWritingMap = handWritingMap;
        this.keyboardData = keyboardData;
        this.addImageUrl = addImageUrl;
        this.handWritingPages = handWritingPages;
    }

    /**
     * Only the map is set; keyboardData and addImageUrl stay null, which writeString accepts.
     */
    public SimpleTempAnswerBean(Map<Integer, String> handWritingMap) {
        this.handWritingMap = handWritingMap;
    }

    /**
     * handWritingMap stays null here, and it must be set before writeToParcel, which calls size()
     * on it.
     */
    public SimpleTempAnswerBean() {

    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getIsOnLine() {
        return isOnLine;
    }

    public void setIsOnLine(int isOnLine) {
        this.isOnLine = isOnLine;
    }

    public String getAddImageUrl() {
        return addImageUrl;
    }

    public void setAddImageUrl(String addImageUrl) {
        this.addImageUrl = addImageUrl;
    }

    public Map<Integer, String> getHandWritingMap() {
        return handWritingMap;
    }

    public void setHandWritingMap(Map<Integer, String> handWritingMap) {
        this.handWritingMap = handWritingMap;
    }

    public float getHandWritingPages() {
        return handWritingPages;
    }

    public void setHandWritingPages(float handWritingPages) {
        this.handWritingPages = handWritingPages;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getMarginLeft() {
        return marginLeft;
    }

    public String getKeyboardData() {
        return keyboardData;
    }

    public void setKeyboardData(String keyboardData) {
        this.keyboardData = keyboardData;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setMarginLeft(float marginLeft) {
        this.marginLeft = marginLeft;
    }

    public float getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(float marginTop) {
        this.marginTop = marginTop;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id and answerSheetBeanId first, then the scalars and strings, with the map in the
     * middle; the flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeValue(this.answerSheetBeanId);
        dest.writeInt(this.isOnLine);
        dest.writeString(this.addImageUrl);
        // The entry count goes first so the reader knows how many pairs follow. For {1:"a.png",
        // 2:"b.png"} this writes 2, then 1, "a.png", 2, "b.png".
        dest.writeInt(this.handWritingMap.size());
        for (Map.Entry<Integer, String> entry : this.handWritingMap.entrySet()) {
            // Keys go through writeValue, so each Integer carries a type tag and a null key is
            // allowed; values use writeString, which also accepts null.
            dest.writeValue(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeString(this.keyboardData);
        dest.writeFloat(this.handWritingPages);
        dest.writeFloat(this.height);
        dest.writeFloat(this.width);
        dest.writeLong(this.time);
        dest.writeFloat(this.marginLeft);
        dest.writeFloat(this.marginTop);
    }

    public Long getAnswerSheetBeanId() {
        return answerSheetBeanId;
    }

    public void setAnswerSheetBeanId(Long answerSheetBeanId) {
        this.answerSheetBeanId = answerSheetBeanId;
    }

    /**
     * Mirrors writeToParcel step for step.
     */
    protected SimpleTempAnswerBean(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.answerSheetBeanId = (Long) in.readValue(Long.class.getClassLoader());
        this.isOnLine = in.readInt();
        this.addImageUrl = in.readString();
        int handWritingMapSize = in.readInt();
        // The HashMap is presized to the count read above. Entry order is not kept, which does not
        // matter because pages are found by key. A count of 0 gives an empty map, so a rebuilt
        // copy never has a null map.
        this.handWritingMap = new HashMap<Integer, String>(handWritingMapSize);
        for (int i = 0; i < handWritingMapSize; i++) {
            // The cast matches the writeValue call that wrote an Integer key.
            Integer key = (Integer) in.readValue(Integer.class.getClassLoader());
            String value = in.readString();
            this.handWritingMap.put(key, value);
        }
        this.keyboardData = in.readString();
        this.handWritingPages = in.readFloat();
        this.height = in.readFloat();
        this.width = in.readFloat();
        this.time = in.readLong();
        this.marginLeft = in.readFloat();
        this.marginTop = in.readFloat();
    }

    /**
     * Sets every field in declaration order; the map is stored as passed, not copied.
     */
    public SimpleTempAnswerBean(Long id, Long answerSheetBeanId, int isOnLine, String addImageUrl, Map<Integer, String> handWritingMap, String keyboardData,
                                float handWritingPages, float height, float width, long time, float marginLeft, float marginTop) {
        this.id = id;
        this.answerSheetBeanId = answerSheetBeanId;
        this.isOnLine = isOnLine;
        this.addImageUrl = addImageUrl;
        this.handWritingMap = handWritingMap;
        this.keyboardData = keyboardData;
        this.handWritingPages = handWritingPages;
        this.height = height;
        this.width = width;
        this.time = time;
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
    }

    /**
     * createFromParcel goes through the protected Parcel constructor; newArray returns an array
     * whose slots are null.
     */
    public static final Creator<SimpleTempAnswerBean> CREATOR = new Creator<SimpleTempAnswerBean>() {
        @Override
        public SimpleTempAnswerBean createFromParcel(Parcel source) {
            return new SimpleTempAnswerBean(source);
        }

        @Override
        public SimpleTempAnswerBean[] newArray(int size) {
            return new SimpleTempAnswerBean[size];
        }
    };
}
