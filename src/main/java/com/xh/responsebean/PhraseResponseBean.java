/*
 * Holds one voice message of a classroom and also serves as an item of a multi-type list.
 * getItemType returns isFrom, so isFrom picks the item layout. Only playStatus and readStatus have
 * setters, so they are the only fields that code can change after the bean is built.
 */
package com.xh.responsebean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A voice phrase message.
 */
public class PhraseResponseBean implements MultiItemEntity {
    private String voiceId;
    private String voiceUrl;
    private int timeLength;
    private long createTime;
    private int playStatus;
    private int readStatus;
    private int isFrom;
    private String classroomId;
    private long fromId;
    private String fromName;

    public String getVoiceId() {
        return voiceId;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public int getTimeLength() {
        return timeLength;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public int getIsFrom() {
        return isFrom;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public long getFromId() {
        return fromId;
    }

    public String getFromName() {
        return fromName;
    }
    
    /**
     * The view type is isFrom itself, so each isFrom value in the data needs a layout registered
     * for that type.
     */
    @Override
    public int getItemType() {
        return isFrom;
    }
}
