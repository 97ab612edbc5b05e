/*
 * Request sent to create a whiteboard. It carries the user, classroom and desktop ids, an optional
 * paper-work task id, a list of per-image entries, and the screen height and width. Both public
 * constructors fill that screen size from SimpleCommonUtils on the device that builds the object.
 * The Parcel constructor instead restores whatever size the sender wrote. The bean is Parcelable
 * so it can pass between Android components, and each nested image entry is rebuilt through
 * BlankImageReqBean.CREATOR.
 */
package com.xh.tea.blankboard.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.xh.comm.utils.SimpleCommonUtils;

import java.util.List;

public class BlankCreateReqBean implements Parcelable {

    private int userId;

    private String classroomId;

    private String desktopId;

    private List<BlankImageReqBean> images;

    private String paperWorkTaskId;

    /**
     * Filled from SimpleCommonUtils.getRealHeight/getRealWidth in both public constructors; the
     * setters can overwrite them afterwards.
     */
    private int teaHeight;
    private int teaWidth;
    public int getTeaHeight() {
        return teaHeight;
    }

    public void setTeaHeight(int teaHeight) {
        this.teaHeight = teaHeight;
    }

    public int getTeaWidth() {
        return teaWidth;
    }

    public void setTeaWidth(int teaWidth) {
        this.teaWidth = teaWidth;
    }

    /**
     * Only the screen size is set here: userId stays 0, and the ids, image list and task id stay
     * null until their setters run.
     */
    public BlankCreateReqBean() {
        this.teaHeight = SimpleCommonUtils.getRealHeight();
        this.teaWidth = SimpleCommonUtils.getRealWidth();
    }

    /**
     * The caller's list is stored by reference, so later changes the caller makes to it appear in
     * this request; paperWorkTaskId stays null until setPaperWorkTaskId.
     */
    public BlankCreateReqBean(int userId, String classroomId, String desktopId, List<BlankImageReqBean> images) {
        this.userId = userId;
        this.classroomId = classroomId;
        this.desktopId = desktopId;
        this.images = images;
        this.teaHeight = SimpleCommonUtils.getRealHeight();
        this.teaWidth = SimpleCommonUtils.getRealWidth();
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    @Override
    public String toString() {
        // Prints the image list under the label "boards" and leaves out the screen size and task
        // id.
        return "BlankCreateReqBean{" +
                "userId=" + userId +
                ", classroomId='" + classroomId + '\'' +
                ", desktopId='" + desktopId + '\'' +
                ", boards=" + images +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order must match the read order in the Parcel constructor: userId,
        // classroomId, desktopId, teaHeight, teaWidth, images, paperWorkTaskId. Changing one side
        // alone shifts every later field.
        parcel.writeInt(userId);
        parcel.writeString(classroomId);
        parcel.writeString(desktopId);
        parcel.writeInt(teaHeight);
        parcel.writeInt(teaWidth);
        parcel.writeTypedList(images);
        parcel.writeString(paperWorkTaskId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors writeToParcel field for field; a parcel written with a null image list yields null
     * here rather than an empty list.
     */
    protected BlankCreateReqBean(Parcel parcel) {
        userId = parcel.readInt();
        classroomId = parcel.readString();
        desktopId = parcel.readString();
        teaHeight = parcel.readInt();
        teaWidth = parcel.readInt();
        // Each element is read by BlankImageReqBean's own Parcel constructor, so that class's
        // field order must also match its writer or paperWorkTaskId, read next, comes out shifted.
        images = parcel.createTypedArrayList(BlankImageReqBean.CREATOR);
        paperWorkTaskId = parcel.readString();
    }

    public String getPaperWorkTaskId() {
        return paperWorkTaskId;
    }

    public void setPaperWorkTaskId(String paperWorkTaskId) {
        this.paperWorkTaskId = paperWorkTaskId;
    }

    /**
     * The Android framework finds this public static final field by name to rebuild instances from
     * a Parcel.
     */
    public static final Creator<BlankCreateReqBean> CREATOR = new Creator<BlankCreateReqBean>() {
        @Override
        public BlankCreateReqBean createFromParcel(Parcel in) {
            return new BlankCreateReqBean(in);
        }

        @Override
        public BlankCreateReqBean[] newArray(int size) {
            return new BlankCreateReqBean[size];
        }
    };
}
