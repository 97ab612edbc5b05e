/*
 * Set-only analytics record of a classroom's begin and end timestamps and its length in seconds.
 */
package com.xh.commbean;

/**
 * Analytics record of a class's length.
 */
public class ClassRoomBury {
    private String classRoomId;
    private long beginTimestamp;
    private long endTimestamp;
    /**
     * Stored as given; it is not worked out here from the two timestamps.
     */
    private long durationSeconds;

    public void setClassRoomId(String classRoomId) {
        this.classRoomId = classRoomId;
    }

    public void setBeginTimestamp(long beginTimestamp) {
        this.beginTimestamp = beginTimestamp;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public void setDurationSeconds(long durationSeconds) {
        this.durationSeconds = durationSeconds;
    }
}
