/*
 * Carries one synchronized playback update between components as a Parcelable: a status code taken
 * from the constants below, playback progress, a room id, total and online counts, and two flags.
 * Each constructor fills a different subset of fields and leaves the rest at their Java defaults.
 * The Parcel constructor must read fields in exactly the order writeToParcel writes them, because
 * a Parcel holds no field names.
 */
package com.xh.business_module.synchronous.synplayer.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SynPlayerBean implements Parcelable {

    /**
     * Status codes for the status field, with distinct values from 0x01 to 0x0B; any other int can
     * still be stored, since nothing here checks it.
     */
    public static final int SYNC_STATISTICS = 0x01;
    public static final int SYN_CHANGED_STATISTICS = 0x02;

    public static final int SYNC_PLAYER_STATE_PAUSE = 0x03;
    public static final int SYNC_PLAYER_STATE_PLAYING = 0x04;
    public static final int SYNC_PLAYER_STATE_PLAYING_AND_CLOSE_STATISTICS = 0x05;

    public static final int SYNC_PLAYER_STATE_PAUSE_AND_START_LIVE = 0x06;

    public static final int SYNC_PLAYER_STATE_PLAYING_AND_STOP_LIVE = 0x07;

    public static final int SYNC_PLAYER_STATE_CONTINUE = 0x08;

    public static final int SYNC_PRE_PLAYER_STATE_PAUSE = 0x09;
    public static final int SYNC_RESET_STATISTICS = 0x0A;

    public static final int SYNC_PREPARE_LIST_PLAYER_STATE_PAUSE = 0x0B;


    private boolean isShowQuickWrite;

    private int status;// 播放状态

    private int currentProgress;//播放进度
    private String roomId;//当前教室id

    private int totalNum;//总人数
    private int onlineNum;//在线人数

    private boolean isPlayingFinished;

    /**
     * isPlayingFinished is set to false here, and totalNum and onlineNum stay 0 because this
     * constructor never assigns them.
     */
    public SynPlayerBean(boolean isShowQuickWrite, int status, int currentProgress, String roomId) {
        this.isShowQuickWrite = isShowQuickWrite;
        this.status = status;
        this.currentProgress = currentProgress;
        this.roomId = roomId;
        this.isPlayingFinished = false;
    }

    public SynPlayerBean(boolean isShowQuickWrite, int status, int currentProgress,
                         String roomId, boolean isPlayingFinished) {
        this.isShowQuickWrite = isShowQuickWrite;
        this.status = status;
        this.currentProgress = currentProgress;
        this.roomId = roomId;
        this.isPlayingFinished = isPlayingFinished;
    }

    /**
     * Count-only form: roomId stays null, currentProgress 0 and both flags false.
     */
    public SynPlayerBean(int status, int totalNum, int onlineNum) {
        this.status = status;
        this.totalNum = totalNum;
        this.onlineNum = onlineNum;
    }

    /**
     * Read order is status, currentProgress, roomId, totalNum, onlineNum, then the two flag bytes;
     * adding or moving a field here without the same change in writeToParcel shifts every later
     * value.
     */
    protected SynPlayerBean(Parcel in) {
        status = in.readInt();
        currentProgress = in.readInt();
        roomId = in.readString();
        totalNum = in.readInt();
        onlineNum = in.readInt();
        // Each flag travels as one byte, and any non-zero byte reads back as true.
        isShowQuickWrite = in.readByte() != 0;
        isPlayingFinished = in.readByte() != 0;
    }

    /**
     * Parcelable requires this static CREATOR, which the platform uses to rebuild instances and
     * arrays from a Parcel.
     */
    public static final Creator<SynPlayerBean> CREATOR = new Creator<SynPlayerBean>() {
        @Override
        public SynPlayerBean createFromParcel(Parcel in) {
            return new SynPlayerBean(in);
        }

        @Override
        public SynPlayerBean[] newArray(int size) {
            return new SynPlayerBean[size];
        }
    };

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getOnlineNum() {
        return onlineNum;
    }

    public void setOnlineNum(int onlineNum) {
        this.onlineNum = onlineNum;
    }

    public boolean isShowQuickWrite() {
        return isShowQuickWrite;
    }

    public void setShowQuickWrite(boolean showQuickWrite) {
        isShowQuickWrite = showQuickWrite;
    }

    /**
     * There is no setter, so this flag is set only by the five-argument constructor or by
     * unparcelling.
     */
    public boolean isPlayingFinished() {
        return isPlayingFinished;
    }

    @Override
    public String toString() {
        return "SynPlayerBean{" +
                "status=" + status +
                ", currentProgress=" + currentProgress +
                ", roomId='" + roomId + '\'' +
                ", totalNum=" + totalNum +
                ", onlineNum=" + onlineNum +
                ", isShowQuickWrite=" + isShowQuickWrite +
                ", isPlayingFinished=" + isPlayingFinished +
                '}';
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeInt(currentProgress);
        // writeString accepts null, so a null roomId survives the round trip and reads back as
        // null.
        dest.writeString(roomId);
        dest.writeInt(totalNum);
        dest.writeInt(onlineNum);
        dest.writeByte((byte) (isShowQuickWrite ? 1 : 0));
        dest.writeByte((byte) (isPlayingFinished ? 1 : 0));
    }

}
