/*
 * Set-only analytics record of a broken synchronisation in a classroom. It keeps the classroom,
 * channel, user role and id, and the channel, synchronisation and network status at that moment.
 * All fields, the timestamp included, are strings, and any field not set stays null.
 */
package com.xh.commbean;

/**
 * Analytics record of a broken synchronisation.
 */
public class SyncBreakOffBury {
    private String classRoomId;
    private String channelName;
    private String userRole;
    private String userId;
    private String channelStatus;
    private String synchronizeStatus;
    private String networkStatus;
    private String timestamp;

    public void setClassRoomId(String classRoomId) {
        this.classRoomId = classRoomId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setChannelStatus(String channelStatus) {
        this.channelStatus = channelStatus;
    }

    public void setSynchronizeStatus(String synchronizeStatus) {
        this.synchronizeStatus = synchronizeStatus;
    }

    public void setNetworkStatus(String networkStatus) {
        this.networkStatus = networkStatus;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
