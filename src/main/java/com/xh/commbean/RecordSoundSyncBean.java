/*
 * Carries sound-recording playback sync state (command, speed, play flag, progress, length, task
 * ids and flags) and implements Android's Parcelable. writeToParcel and the Parcel constructor
 * share one field order of 13 values. CREATOR rebuilds beans through the protected constructor.
 * Because nothing labels the values on the wire, both sides must change together.
 */
package com.xh.commbean;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordSoundSyncBean implements Parcelable {

    //0 同步
    public final static int SYNC = 0x00;
    //1 关闭
    public final static int CLOSE_SYNC = 0x01;
    //2 开始播放
    public final static int START_PLAY = 0x02;
    //3 停止播放
    public final static int STOP_PLAY = 0x03;
    //4拖动播放
    public final static int CHANGE_PLAY_SPEED = 0x04;
    //5操作全部数据
    public final static int ALL_DATA = 0x05;

    /**
     * Meant to hold one of the constants 0 to 5; default 0 equals SYNC.
     */
    private int command;
    private String taskId;
    private String subTaskId;
    /**
     * Accessed as getCurrentSpeed and setCurrentSpeed; the accessor names drop the m prefix.
     */
    private float mCurrentSpeed;
    private boolean isPlay;
    /**
     * An int, and no unit is defined here; it is written and read at the same position as the
     * other ints.
     */
    private int currentProgress;
    private int timeLength;
    private boolean recoveryMode;

    private int taskStatus;

    private String desktopId;
    private String sourceId;
    private boolean isShowTool;
    /**
     * A free-form string carried as the last value in the parcel.
     */
    private String memo;

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public boolean isShowTool() {
        return isShowTool;
    }

    public void setShowTool(boolean showTool) {
        isShowTool = showTool;
    }

    public float getCurrentSpeed() {
        return mCurrentSpeed;
    }

    public void setCurrentSpeed(float currentSpeed) {
        mCurrentSpeed = currentSpeed;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
    }

    public int getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(int timeLength) {
        this.timeLength = timeLength;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public boolean isRecoveryMode() {
        return recoveryMode;
    }

    public void setRecoveryMode(boolean recoveryMode) {
        this.recoveryMode = recoveryMode;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getSubTaskId() {
        return subTaskId;
    }

    public void setSubTaskId(String subTaskId) {
        this.subTaskId = subTaskId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The format order is: command, taskId, subTaskId, speed, isPlay, currentProgress,
        // timeLength, recoveryMode, taskStatus, desktopId, sourceId, isShowTool, memo. The
        // constructor below must read in the same sequence.
        dest.writeInt(this.command);
        // writeString accepts null and the matching readString returns null, so unset ids come
        // back unset.
        dest.writeString(this.taskId);
        dest.writeString(this.subTaskId);
        dest.writeFloat(this.mCurrentSpeed);
        // Parcel has no plain boolean write used here, so each flag is sent as one byte: 1 for
        // true and 0 for false.
        dest.writeByte(this.isPlay ? (byte) 1 : (byte) 0);
        dest.writeInt(this.currentProgress);
        dest.writeInt(this.timeLength);
        dest.writeByte(this.recoveryMode ? (byte) 1 : (byte) 0);
        dest.writeInt(this.taskStatus);
        dest.writeString(this.desktopId);
        dest.writeString(this.sourceId);
        dest.writeByte(this.isShowTool ? (byte) 1 : (byte) 0);
        dest.writeString(this.memo);
    }

    /**
     * No-arg constructor for building beans in code; ints and floats start at 0, flags at false
     * and strings at null.
     */
    public RecordSoundSyncBean() {
    }

    protected RecordSoundSyncBean(Parcel in) {
        this.command = in.readInt();
        this.taskId = in.readString();
        this.subTaskId = in.readString();
        this.mCurrentSpeed = in.readFloat();
        // Any nonzero byte reads as true: a byte of 1 gives true and 0 gives false, matching the
        // writer.
        this.isPlay = in.readByte() != 0;
        this.currentProgress = in.readInt();
        this.timeLength = in.readInt();
        this.recoveryMode = in.readByte() != 0;
        this.taskStatus = in.readInt();
        this.desktopId = in.readString();
        this.sourceId = in.readString();
        this.isShowTool = in.readByte() != 0;
        this.memo = in.readString();
    }

    /**
     * The Parcelable contract requires this static CREATOR; newArray supplies typed arrays when
     * lists of beans are unparcelled.
     */
    public static final Parcelable.Creator<RecordSoundSyncBean> CREATOR = new Parcelable.Creator<RecordSoundSyncBean>() {
        @Override
        public RecordSoundSyncBean createFromParcel(Parcel source) {
            return new RecordSoundSyncBean(source);
        }

        @Override
        public RecordSoundSyncBean[] newArray(int size) {
            return new RecordSoundSyncBean[size];
        }
    };
}
