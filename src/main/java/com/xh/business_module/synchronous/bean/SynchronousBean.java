/*
 * A Parcelable message that carries one synchronisation event, with the numeric synType choosing
 * the event. Only the fields that event needs are filled in; the rest keep their defaults of 0,
 * false or null. Callers build it with one of the convenience constructors, or with the
 * no-argument constructor plus setters, and then send it through a Parcel. writeToParcel and the
 * protected Parcel constructor must handle every field in exactly the same order, and CREATOR is
 * how Android rebuilds the object on the receiving side.
 */
package com.xh.business_module.synchronous.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SynchronousBean implements Parcelable {

    private String taskId;
    private int stuId;
    private boolean recoveryMode;//投屏回复模式
    private int synType;         // 类型1：学生提交答案，2学生选择答案，3老师修改答案，4学生通知教师数据已经上传完成，5上传单个学生，6上传所有学生，7老师放大学生图片的缩放比例,8课堂配置信息更改,9教师开启/关闭分享信息  10 学生退出教室
    /**
     * 0-不分组看名单
     * 1-分组看名单
     * 2-选人回答看名单
     * 3-作文标注看名单
     * 4-估分看分层成绩单
     * 5-估分看学生排序成绩单
     * 6-查看简单订正成绩单
     * 7表示分组PK得分板
     */
    private int taskType;
    private String desktopId;
    private String classroomId;
    private int userId;
    private String stuName;
    private int choiceStyle;
    private int stuTotalCount;
    private boolean isFromCollect;
    private String favoId;
    private boolean isSortByPercent;//估分  true-按百分比  false-按分层模式
    private String roomId;//发送方的教室id
    private int teaAreaWidth;//教师端展示区域坐标
    private int teaAreaHeight;//教师端展示区域坐标
    private float teaScaleSize;//教师端展示区域坐标
    private List<String> sendReplyStrokesList;//要发送给老师的之前答题时收到的标记数据
    /**
     * Counterpart of sendReplyStrokesList; both lists are written with writeStringList as a size
     * followed by their strings, so the order of entries survives the trip through a Parcel.
     */
    private List<String> unSendReplyStrokesList;
    /**
     * Nested Parcelable that travels inside this bean through writeParcelable and readParcelable;
     * it may be null.
     */
    private SynSimpleImageRatioBean mImageRatioBean;
    private String path;
    private String sourceId;
    private String wordsGroupId;
    private boolean isComment;
    private int simpleScore;//高中成绩单点评总分；
    private int stuPosition;
    private int stuListSize;

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public int getStuPosition() {
        return stuPosition;
    }

    public void setStuPosition(int stuPosition) {
        this.stuPosition = stuPosition;
    }

    public int getStuListSize() {
        return stuListSize;
    }

    public void setStuListSize(int stuListSize) {
        this.stuListSize = stuListSize;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getWordsGroupId() {
        return wordsGroupId;
    }

    public void setWordsGroupId(String wordsGroupId) {
        this.wordsGroupId = wordsGroupId;
    }

    public List<String> getUnSendReplyStrokesList() {
        return unSendReplyStrokesList;
    }

    public void setSendReplyStrokesList(List<String> unSendReplyStrokesList) {
        this.sendReplyStrokesList = unSendReplyStrokesList;
    }

    public List<String> getSendReplyStrokesList() {
        return sendReplyStrokesList;
    }

    public void setUnSendReplyStrokesList(List<String> sendReplyStrokesList) {
        this.unSendReplyStrokesList = sendReplyStrokesList;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Leaves every field at its Java default; callers set whatever the chosen synType needs
     * through the setters.
     */
    public SynchronousBean() {
    }

    /**
     * Shortcut for events that need only a type and a path. For example, new SynchronousBean(5, p)
     * yields synType 5, path p, and 0, false or null everywhere else.
     */
    public SynchronousBean(int synType,String path) {

        this.synType = synType;
        this.path = path;
    }
    /**
     * Identifies one student within a task; synType stays 0 unless it is set afterwards.
     */
    public SynchronousBean(String stuName,int stuId,String taskId) {

        this.stuName = stuName;
        this.stuId = stuId;
        this.taskId = taskId;
    }

    /**
     * Fills twelve fields at once, storing the isCollect argument in isFromCollect. Fields outside
     * this list, such as taskType, roomId, the teacher area sizes and both stroke lists, keep
     * their defaults.
     */
    public SynchronousBean(int synType,  String taskId, String desktopId,
                           int userId, int stuId, String stuName, int choiceStyle, String classroomId, int stuTotalCount,
                           boolean isCollect, String favoId, boolean isSortByPercent) {

        this.synType = synType;
        this.taskId = taskId;
        this.desktopId = desktopId;
        this.userId = userId;
        this.stuId = stuId;
        this.stuName = stuName;
        this.choiceStyle = choiceStyle;
        this.classroomId = classroomId;
        this.stuTotalCount = stuTotalCount;
        this.isFromCollect = isCollect;
        this.favoId = favoId;
        this.isSortByPercent = isSortByPercent;
    }

    public float getTeaScaleSize() {
        return teaScaleSize;
    }

    public void setTeaScaleSize(float teaScaleSize) {
        this.teaScaleSize = teaScaleSize;
    }

    public int getTeaAreaWidth() {
        return teaAreaWidth;
    }

    public void setTeaAreaWidth(int teaAreaWidth) {
        this.teaAreaWidth = teaAreaWidth;
    }

    public int getTeaAreaHeight() {
        return teaAreaHeight;
    }

    public void setTeaAreaHeight(int teaAreaHeight) {
        this.teaAreaHeight = teaAreaHeight;
    }

    public boolean isFromCollect() {
        return isFromCollect;
    }

    public void setFromCollect(boolean fromCollect) {
        isFromCollect = fromCollect;
    }

    public String getFavoId() {
        // Never returns null, because a missing favoId reads as an empty string. The field itself
        // stays null, and writeToParcel writes that null as it is.
        return favoId == null ? "" : favoId;
    }

    public void setFavoId(String favoId) {
        this.favoId = favoId;
    }

    public boolean isRecoveryMode() {
        return recoveryMode;
    }

    public void setRecoveryMode(boolean recoveryMode) {
        this.recoveryMode = recoveryMode;
    }

    public int getStuTotalCount() {
        return stuTotalCount;
    }

    public void setStuTotalCount(int stuTotalCount) {
        this.stuTotalCount = stuTotalCount;
    }

    public int getSynType() {
        return synType;
    }

    public void setSynType(int synType) {
        this.synType = synType;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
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

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public int getChoiceStyle() {
        return choiceStyle;
    }

    public void setChoiceStyle(int choiceStyle) {
        this.choiceStyle = choiceStyle;
    }

    public boolean isSortByPercent() {
        return isSortByPercent;
    }

    public void setSortByPercent(boolean sortByPercent) {
        isSortByPercent = sortByPercent;
    }

    public boolean isComment() {
        return isComment;
    }

    public void setComment(boolean comment) {
        isComment = comment;
    }

    public SynSimpleImageRatioBean getImageRatioBean() {
        return mImageRatioBean;
    }

    public void setImageRatioBean(SynSimpleImageRatioBean imageRatioBean) {
        mImageRatioBean = imageRatioBean;
    }

    public int getSimpleScore() {
        return simpleScore;
    }

    public void setSimpleScore(int simpleScore) {
        this.simpleScore = simpleScore;
    }

    /**
     * This order is the wire format. The Parcel constructor reads the same 28 values in the same
     * sequence, so adding, removing or moving a field means changing both methods together;
     * otherwise every later read picks up the wrong value. Every field of the class is written
     * here.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.taskType);
        // Each boolean goes out as one byte, 1 or 0, and comes back through readByte() != 0.
        dest.writeByte(this.recoveryMode ? (byte) 1 : (byte) 0);
        dest.writeInt(this.synType);
        dest.writeString(this.taskId);
        dest.writeString(this.desktopId);

        dest.writeString(this.classroomId);
        dest.writeInt(this.userId);
        dest.writeInt(this.stuId);
        dest.writeString(this.stuName);
        dest.writeInt(this.choiceStyle);

        dest.writeInt(this.stuTotalCount);
        dest.writeByte(this.isFromCollect ? (byte) 1 : (byte) 0);
        dest.writeString(this.favoId);
        dest.writeByte(this.isSortByPercent ? (byte) 1 : (byte) 0);
        dest.writeString(this.roomId);
        dest.writeInt(this.teaAreaWidth);
        dest.writeInt(this.teaAreaHeight);
        dest.writeFloat(this.teaScaleSize);
        // The two lists must stay in this order, because the reader calls createStringArrayList
        // twice in the same sequence.
        dest.writeStringList(this.sendReplyStrokesList);
        dest.writeStringList(this.unSendReplyStrokesList);
        // The incoming flags are passed on to the nested bean's own writeToParcel; a null bean is
        // written as a null marker and read back as null.
        dest.writeParcelable(this.mImageRatioBean, flags);
        dest.writeString(this.path);
        dest.writeString(this.sourceId);
        dest.writeString(this.wordsGroupId);
        dest.writeInt(this.simpleScore);
        dest.writeByte(this.isComment ? (byte) 1 : (byte) 0);
        dest.writeInt(this.stuPosition);
        dest.writeInt(this.stuListSize);
    }

    /**
     * Reached through CREATOR, and must read values in exactly the order writeToParcel wrote them.
     * Reading one value too many or too few shifts every field after it.
     */
    protected SynchronousBean(Parcel in) {
        this.taskType = in.readInt();
        this.recoveryMode = in.readByte() != 0;
        this.synType = in.readInt();
        this.taskId = in.readString();
        this.desktopId = in.readString();
        this.classroomId = in.readString();
        this.userId = in.readInt();
        this.stuId = in.readInt();
        this.stuName = in.readString();
        this.choiceStyle = in.readInt();
        this.stuTotalCount = in.readInt();
        this.isFromCollect = in.readByte() != 0;
        this.favoId = in.readString();
        this.isSortByPercent = in.readByte() != 0;
        this.roomId = in.readString();
        this.teaAreaWidth = in.readInt();
        this.teaAreaHeight = in.readInt();
        this.teaScaleSize = in.readFloat();
        // createStringArrayList builds a new ArrayList on the receiving side, so the receiver does
        // not share the sender's list instance.
        this.sendReplyStrokesList = in.createStringArrayList();
        this.unSendReplyStrokesList = in.createStringArrayList();
        // Passing SynSimpleImageRatioBean's class loader lets the Parcel find that class's CREATOR
        // when it rebuilds the nested object.
        this.mImageRatioBean = in.readParcelable(SynSimpleImageRatioBean.class.getClassLoader());
        this.path = in.readString();
        this.sourceId = in.readString();
        this.wordsGroupId = in.readString();
        this.simpleScore = in.readInt();
        this.isComment = in.readByte() != 0;
        this.stuPosition = in.readInt();
        this.stuListSize = in.readInt();
    }

    @Override
    public String toString() {
        // Builds a text dump for logging by plain concatenation, so null fields print as the word
        // null.
        return "SynchronousBean{" +
                "taskId=" + taskId +
                ", stuId=" + stuId +
                ", recoveryMode=" + recoveryMode +
                ", synType=" + synType +
                ", taskType='" + taskType + '\'' +
                ", desktopId='" + desktopId + '\'' +
                ", classroomId='" + classroomId + '\'' +
                ", userId=" + userId +
                ", stuName='" + stuName + '\'' +
                ", choiceStyle=" + choiceStyle +
                ", stuTotalCount=" + stuTotalCount +
                ", isFromCollect=" + isFromCollect +
                ", favoId='" + favoId + '\'' +
                ", isSortByPercent=" + isSortByPercent +
                ", roomId='" + roomId + '\'' +
                ", teaAreaWidth=" + teaAreaWidth +
                ", teaAreaHeight=" + teaAreaHeight +
                ", teaScaleSize=" + teaScaleSize +
                ", sendReplyStrokesList=" + sendReplyStrokesList +
                ", unSendReplyStrokesList=" + unSendReplyStrokesList +
                ", mImageRatioBean=" + mImageRatioBean +
                ", path='" + path + '\'' +
                ", sourceId='" + sourceId + '\'' +
                ", wordsGroupId='" + wordsGroupId + '\'' +
                ", isComment=" + isComment +
                ", simpleScore=" + simpleScore +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written values is a file descriptor.
        return 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR. createFromParcel hands off to
     * the protected Parcel constructor, and newArray allocates arrays of this type for array
     * reads.
     */
    public static final Creator<SynchronousBean> CREATOR = new Creator<SynchronousBean>() {
        @Override
        public SynchronousBean createFromParcel(Parcel in) {
            return new SynchronousBean(in);
        }

        @Override
        public SynchronousBean[] newArray(int size) {
            return new SynchronousBean[size];
        }
    };
}
