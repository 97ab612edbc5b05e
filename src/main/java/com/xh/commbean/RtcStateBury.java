/*
 * Set-only analytics record of a classroom's voice channel (RTC) state: the classroom, class,
 * channel and user identifiers, a timestamp, and text for a lost connection or an error. Most
 * values are strings, the timestamp included. Two nested records hold a remote audio quality value
 * and the details of a rejoin. Both nested classes take all their values in the constructor and
 * have no setters or getters.
 */
package com.xh.commbean;

/**
 * Analytics record of the voice channel (RTC) state.
 */
public class RtcStateBury {
    private String classRoomId;
    private String className;
    private String channelName;
    private String userRole;
    private String userId;
    private String timeStamp;
    private String connectionLost;
    private String onError;
    private RemoteAudioStatsQualityBury onRemoteAudioStatsQuality;
    private JoinChannelSuccessBury onReJoinChannelSuccess;

    public void setClassRoomId(String classRoomId) {
        this.classRoomId = classRoomId;
    }

    public void setClassName(String className) {
        this.className = className;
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

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setConnectionLost(String connectionLost) {
        this.connectionLost = connectionLost;
    }

    public void setOnError(String onError) {
        this.onError = onError;
    }

    public void setOnRemoteAudioStatsQuality(RemoteAudioStatsQualityBury onRemoteAudioStatsQuality) {
        this.onRemoteAudioStatsQuality = onRemoteAudioStatsQuality;
    }

    public void setOnReJoinChannelSuccess(JoinChannelSuccessBury onReJoinChannelSuccess) {
        this.onReJoinChannelSuccess = onReJoinChannelSuccess;
    }

    /**
     * Quality value reported for remote audio, fixed at construction.
     */
    public static class RemoteAudioStatsQualityBury {
        private int quality;

        public RemoteAudioStatsQualityBury(int quality) {
            this.quality = quality;
        }
    }

    /**
     * Channel name, uid and elapsed value of a successful channel rejoin, fixed at construction.
     */
    public static class JoinChannelSuccessBury {
        private String channel;
        private int uid;
        private int elapsed;

        public JoinChannelSuccessBury(String channel, int uid, int elapsed) {
            this.channel = channel;
            this.uid = uid;
            this.elapsed = elapsed;
        }
    }
}
