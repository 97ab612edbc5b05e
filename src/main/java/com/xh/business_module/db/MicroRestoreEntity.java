/*
 * Carries saved state for a micro lesson: owner and location ids, a source file path, its mp4 and
 * image paths and an uploaded URL, timing, progress, display flags, a view pager position, and
 * student and answer ids. It crosses Android components as a Parcel: writeToParcel writes 22
 * values and the Parcel constructor reads them back in the same order. The full constructor sets
 * most fields but leaves progress, isOldVersion and isCurrentClass at their defaults.
 */
package com.xh.business_module.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 微课重建表
 */
public class MicroRestoreEntity implements Parcelable {

    /**
     * Boxed so it can be null; the parcel code keeps a null through writeValue and readValue.
     */
    private Long id;

    private String bussinessId;
    private String userId;
    private String classRoomId;
    private String deskId;
    private String filePath;

    private String mp4Path;
    private String imagePath;
    private String fileUrl;

    private long   time;
    private int    progress;
    private boolean isPic;
    private boolean isPrepare;

    private String name;
    private int vpPosition;
    private long createTime;
    private int tag;
    private int stuId;
    private long answerId;
    private String packageName;
    /**
     * Not set by the full constructor, so it starts false and changes only through setOldVersion
     * or a parcel read.
     */
    private boolean isOldVersion;
    public boolean isOldVersion() {
        return this.isOldVersion;
    }
    public void setOldVersion(boolean oldVersion) {
        this.isOldVersion = oldVersion;
    }

    /**
     * Takes 19 values. progress stays 0, and isOldVersion and isCurrentClass stay false, unless
     * they are set afterwards.
     */
    public MicroRestoreEntity(Long id, String bussinessId, String userId, String classRoomId, String deskId, String filePath, String mp4Path, String imagePath, String fileUrl, long time, boolean isPic, boolean isPrepare, String name, int vpPosition, long createTime, int tag, int stuId, long answerId, String packageName) {
        this.id = id;
        this.bussinessId = bussinessId;
        this.userId = userId;
        this.classRoomId = classRoomId;
        this.deskId = deskId;
        this.filePath = filePath;
        this.mp4Path = mp4Path;
        this.imagePath = imagePath;
        this.fileUrl = fileUrl;
        this.time = time;
        this.isPic = isPic;
        this.isPrepare = isPrepare;
        this.name = name;
        this.vpPosition = vpPosition;
        this.createTime = createTime;
        this.tag = tag;
        this.stuId = stuId;
        this.answerId = answerId;
        this.packageName = packageName;
    }

    public MicroRestoreEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBussinessId() {
        return bussinessId;
    }

    public void setBussinessId(String bussinessId) {
        this.bussinessId = bussinessId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getClassRoomId() {
        return classRoomId;
    }

    public void setClassRoomId(String classRoomId) {
        this.classRoomId = classRoomId;
    }

    public String getDeskId() {
        return deskId;
    }

    public void setDeskId(String deskId) {
        this.deskId = deskId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getMp4Path() {
        return mp4Path;
    }

    public void setMp4Path(String mp4Path) {
        this.mp4Path = mp4Path;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean getIsPic() {
        return isPic;
    }

    public void setIsPic(boolean isPic) {
        this.isPic = isPic;
    }

    public boolean getIsPrepare() {
        return this.isPrepare;
    }

    public void setIsPrepare(boolean isPrepare) {
        this.isPrepare = isPrepare;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVpPosition() {
        return vpPosition;
    }

    public void setVpPosition(int vpPosition) {
        this.vpPosition = vpPosition;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public long getAnswerId() {
        return answerId;
    }

    public void setAnswerId(long answerId) {
        this.answerId = answerId;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Declared after the accessors but parcelled between isOldVersion and packageName. It also
     * starts false because no constructor argument sets it.
     */
    private boolean isCurrentClass;

    public boolean isCurrentClass() {
        return isCurrentClass;
    }

    public void setCurrentClass(boolean currentClass) {
        isCurrentClass = currentClass;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records a type tag with the value, so a null id round-trips. It must be
        // paired with readValue, not readLong.
        dest.writeValue(this.id);
        dest.writeString(this.bussinessId);
        dest.writeString(this.userId);
        dest.writeString(this.classRoomId);
        dest.writeString(this.deskId);
        dest.writeString(this.filePath);
        dest.writeString(this.mp4Path);
        dest.writeString(this.imagePath);
        dest.writeString(this.fileUrl);
        dest.writeLong(this.time);
        // progress travels right after time; within this class its value comes only from an
        // earlier parcel read.
        dest.writeInt(this.progress);
        // Booleans are written as one byte each, 1 for true and 0 for false, and read back with !=
        // 0.
        dest.writeByte(this.isPic ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPrepare ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeInt(this.vpPosition);
        dest.writeLong(this.createTime);
        dest.writeInt(this.tag);
        dest.writeInt(this.stuId);
        dest.writeLong(this.answerId);
        // These last three values must stay in this order to match the end of the Parcel
        // constructor.
        dest.writeByte(isOldVersion ? (byte)1 : (byte)0);
        dest.writeByte(isCurrentClass ? (byte)1 : (byte)0);
        dest.writeString(packageName);
    }

    /**
     * Mirrors writeToParcel value by value. Inserting or removing a read here without the same
     * change there shifts every value after it.
     */
    protected MicroRestoreEntity(Parcel in) {
        // readValue with Long's class loader returns null when a null id was written, so the cast
        // yields a null Long rather than failing.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.bussinessId = in.readString();
        this.userId = in.readString();
        this.classRoomId = in.readString();
        this.deskId = in.readString();
        this.filePath = in.readString();
        this.mp4Path = in.readString();
        this.imagePath = in.readString();
        this.fileUrl = in.readString();
        this.time = in.readLong();
        this.progress = in.readInt();
        // Any nonzero byte counts as true.
        this.isPic = in.readByte() != 0;
        this.isPrepare = in.readByte() != 0;
        this.name = in.readString();
        this.vpPosition = in.readInt();
        this.createTime = in.readLong();
        this.tag = in.readInt();
        this.stuId = in.readInt();
        this.answerId = in.readLong();
        this.isOldVersion = in.readByte() != 0;
        this.isCurrentClass = in.readByte() != 0;
        this.packageName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel framework uses this to rebuild instances through the constructor above and to
     * allocate typed arrays.
     */
    public static final Creator<MicroRestoreEntity> CREATOR = new Creator<MicroRestoreEntity>() {
        @Override
        public MicroRestoreEntity createFromParcel(Parcel source) {
            return new MicroRestoreEntity(source);
        }

        @Override
        public MicroRestoreEntity[] newArray(int size) {
            return new MicroRestoreEntity[size];
        }
    };
}
