/*
 * Group row for an expandable list: at level 0 with item type 0, it heads a set of
 * ClassRoomStuListBean children held by the AbstractExpandableItem base. It also travels between
 * components as a Parcelable and sorts by deskTopId through compareTo. The counts and the userId
 * lists are set separately, so nothing here keeps syncOnLineNum or onLineNum equal to the sizes of
 * their lists.
 */
package com.xh.commbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;

/**
 * @describe 描述:主页展示的班级信息
 */
public class ClassRoomShowBean extends AbstractExpandableItem<ClassRoomStuListBean> implements MultiItemEntity,
        Comparable<ClassRoomShowBean>, Parcelable {

    /**
     * 主题
     */
    private String title;
    /**
     * 主题 - -二级标题
     */
    private String subTitle;
    /**
     * 在线 - 同步上课呢 -学生数
     */
    private int syncOnLineNum;
    /**
     * 在线 -学生数
     */
    private int onLineNum;
    /**
     * 班级总人数
     */
    private int totalNum;
    /**
     * 课堂Id，后期主要作为唯一标识使用
     */
    private String deskTopId;
    /**
     * 主预习课程班级显示
     */
    private String parentDesktopId;
    /**
     * 子预习 课程班级显示
     */
    private String subDesktopId;
    /**
     * 在线 - 同步上课呢 -学生userId集合
     */
    private ArrayList<Long> syncOnLineList = new ArrayList<>();
    /**
     * 在线 -学生userId集合
     */
    private ArrayList<Long> onLineList = new ArrayList<>();
    /**
     * 是否是全部学生
     */
    private boolean isAllStudent;
    /**
     * 是否为主讲班级(false为助教班级)
     */
    private boolean isPresenterClass;
    /**
     * 助教 - 班级老师
     */
    private int assistantTeacherId;

    /**
     * Leaves both userId lists empty rather than null, through their initializers, and every other
     * field at its default.
     */
    public ClassRoomShowBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so adding or moving a field
     * means changing writeToParcel, this constructor and readFromParcel together.
     * assistantTeacherId is not in the stream, so a restored copy has it at 0.
     */
    protected ClassRoomShowBean(Parcel in) {
        title = in.readString();
        subTitle = in.readString();
        syncOnLineNum = in.readInt();
        onLineNum = in.readInt();
        totalNum = in.readInt();
        deskTopId = in.readString();
        parentDesktopId = in.readString();
        subDesktopId = in.readString();
        // readList adds into the list it is given, so a fresh list is created first. A list
        // written as null is recorded as -1 and comes back here as an empty list.
        syncOnLineList = new ArrayList<Long>();
        in.readList(syncOnLineList, Long.class.getClassLoader());
        onLineList = new ArrayList<Long>();
        in.readList(onLineList, Long.class.getClassLoader());
        // Each boolean is stored as one byte, 1 for true and 0 for false, and any nonzero byte
        // reads back as true.
        isAllStudent = in.readByte() != 0;
        isPresenterClass = in.readByte() != 0;
    }

    /**
     * Parcelable needs this public static field named CREATOR; newArray only allocates the array,
     * leaving every slot null.
     */
    public static final Creator<ClassRoomShowBean> CREATOR = new Creator<ClassRoomShowBean>() {
        @Override
        public ClassRoomShowBean createFromParcel(Parcel in) {
            return new ClassRoomShowBean(in);
        }

        @Override
        public ClassRoomShowBean[] newArray(int size) {
            return new ClassRoomShowBean[size];
        }
    };

    public String getDeskTopId() {
        return deskTopId;
    }

    public void setDeskTopId(String deskTopId) {
        this.deskTopId = deskTopId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getSyncOnLineNum() {
        return syncOnLineNum;
    }

    public void setSyncOnLineNum(int syncOnLineNum) {
        this.syncOnLineNum = syncOnLineNum;
    }

    /**
     * Orders by deskTopId, returning 0 when the values match. If either value is null, the
     * exception is caught and the two count as equal.
     */
    @Override
    public int compareTo(ClassRoomShowBean another) {
        int b;
        try {
            // String.compareTo orders by character code, so ids compare as text rather than
            // numbers: "10" sorts before "9".
            b = this.deskTopId.compareTo(another.getDeskTopId());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return b;
    }

    public String getParentDesktopId() {
        return parentDesktopId;
    }

    public void setParentDesktopId(String parentDesktopId) {
        this.parentDesktopId = parentDesktopId;
    }

    public String getSubDesktopId() {
        return subDesktopId;
    }

    public void setSubDesktopId(String subDesktopId) {
        this.subDesktopId = subDesktopId;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public ArrayList<Long> getSyncOnLineList() {
        return syncOnLineList;
    }

    public void setSyncOnLineList(ArrayList<Long> syncOnLineList) {
        this.syncOnLineList = syncOnLineList;
    }

    public boolean isAllStudent() {
        return isAllStudent;
    }

    public void setAllStudent(boolean allStudent) {
        isAllStudent = allStudent;
    }

    public int getOnLineNum() {
        return onLineNum;
    }

    public void setOnLineNum(int onLineNum) {
        this.onLineNum = onLineNum;
    }

    public ArrayList<Long> getOnLineList() {
        return onLineList;
    }

    public void setOnLineList(ArrayList<Long> onLineList) {
        this.onLineList = onLineList;
    }

    @Override
    public int getItemType() {
        // Type 0 marks the group row and ClassRoomStuListBean returns 1, so a multi-type adapter
        // can pick a layout for each row.
        return 0;
    }

    @Override
    public int getLevel() {
        // Level 0 puts this row at the top of the expandable tree, one level above the student
        // rows at level 1.
        return 0;
    }

    public boolean isPresenterClass() {
        return isPresenterClass;
    }

    public void setPresenterClass(boolean presenterClass) {
        isPresenterClass = presenterClass;
    }

    public int getAssistantTeacherId() {
        return assistantTeacherId;
    }

    public void setAssistantTeacherId(int assistantTeacherId) {
        this.assistantTeacherId = assistantTeacherId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor and readFromParcel field for field.
        // The child rows and expansion state held by the base class are not written, and neither
        // is assistantTeacherId.
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeInt(syncOnLineNum);
        dest.writeInt(onLineNum);
        dest.writeInt(totalNum);
        dest.writeString(deskTopId);
        dest.writeString(parentDesktopId);
        dest.writeString(subDesktopId);
        dest.writeList(syncOnLineList);
        dest.writeList(onLineList);
        dest.writeByte((byte) (isAllStudent ? 1 : 0));
        dest.writeByte((byte) (isPresenterClass ? 1 : 0));
    }

    /**
     * Refills an existing instance from the same layout the Parcel constructor reads. Both lists
     * are replaced with new ones, so references taken earlier from getSyncOnLineList or
     * getOnLineList no longer reflect this object.
     */
    public void readFromParcel(Parcel in) {
        title = in.readString();
        subTitle = in.readString();
        syncOnLineNum = in.readInt();
        onLineNum = in.readInt();
        totalNum = in.readInt();
        deskTopId = in.readString();
        parentDesktopId = in.readString();
        subDesktopId = in.readString();
        syncOnLineList = new ArrayList<Long>();
        in.readList(syncOnLineList, Long.class.getClassLoader());
        onLineList = new ArrayList<Long>();
        in.readList(onLineList, Long.class.getClassLoader());
        isAllStudent = in.readByte() != 0;
        isPresenterClass = in.readByte() != 0;
    }

    @Override
    public String toString() {
        // Omits assistantTeacherId and the child rows.
        return "ClassRoomShowBean{" +
                "title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", syncOnLineNum=" + syncOnLineNum +
                ", onLineNum=" + onLineNum +
                ", totalNum=" + totalNum +
                ", deskTopId='" + deskTopId + '\'' +
                ", parentDesktopId='" + parentDesktopId + '\'' +
                ", subDesktopId='" + subDesktopId + '\'' +
                ", syncOnLineList=" + syncOnLineList +
                ", onLineList=" + onLineList +
                ", isAllStudent=" + isAllStudent +
                ", isPresenterClass=" + isPresenterClass +
                '}';
    }
}
