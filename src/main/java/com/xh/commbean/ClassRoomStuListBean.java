/*
 * Child row for the expandable class list: at level 1 with item type 1, it sits under a
 * ClassRoomShowBean and carries a student's name, user id and a sort key. As a Parcelable it
 * writes stuName, stuUserId and letters in that order, and the Parcel constructor reads them back
 * in the same order.
 */
package com.xh.commbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * @describe 描述:班级内学生名单
 */
public class ClassRoomStuListBean extends AbstractExpandableItem<Object> implements MultiItemEntity, Parcelable {
    /**
     * 姓名
     */
    protected String stuName;
    /**
     * 学生Id
     */
    protected long stuUserId;
    /**
     * 作为排序使用(12345 - ABCDE)
     */
    protected String letters;

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public long getStuUserId() {
        return stuUserId;
    }

    public void setStuUserId(long stuUserId) {
        this.stuUserId = stuUserId;
    }

    public ClassRoomStuListBean() {
    }

    /**
     * letters stays null until setLetters is called.
     */
    public ClassRoomStuListBean(String stuName, long stuUserId) {
        this.stuName = stuName;
        this.stuUserId = stuUserId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A mismatch with the Parcel constructor's order shifts every later read, for example a
        // long read from the bytes of a string.
        dest.writeString(this.stuName);
        dest.writeLong(this.stuUserId);
        dest.writeString(this.letters);
    }

    /**
     * Protected, so outside code rebuilds instances through CREATOR; the fields are protected too,
     * so subclasses can reuse this layout.
     */
    protected ClassRoomStuListBean(Parcel in) {
        this.stuName = in.readString();
        this.stuUserId = in.readLong();
        this.letters = in.readString();
    }

    public static final Creator<ClassRoomStuListBean> CREATOR = new Creator<ClassRoomStuListBean>() {
        @Override
        public ClassRoomStuListBean createFromParcel(Parcel source) {
            return new ClassRoomStuListBean(source);
        }

        @Override
        public ClassRoomStuListBean[] newArray(int size) {
            return new ClassRoomStuListBean[size];
        }
    };

    @Override
    public int getItemType() {
        // Differs from the group row's 0, so an adapter can tell student rows from class rows.
        return 1;
    }

    @Override
    public int getLevel() {
        return 1;
    }

    @Override
    public String toString() {
        return "ClassRoomStuListBean{" +
                "stuName='" + stuName + '\'' +
                ", stuUserId=" + stuUserId +
                ", letters='" + letters + '\'' +
                '}';
    }
}
