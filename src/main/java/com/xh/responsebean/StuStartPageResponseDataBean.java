/*
 * Holds the data of the student start response: accid and token, the net test url, the classroom
 * and a ConfigBean. The nested ConfigBean is a type of its own, apart from
 * StartPageResponseBean's, and adds noviceVideoUrl to cwpLockExpireTime. All fields have getters
 * only.
 */
package com.xh.responsebean;

/**
 * What the student start call returns.
 */
public class StuStartPageResponseDataBean {
    private String accid;
    private String token;
    private String netTestUrl;
    private ClassRoomDetail classroom;
    private ConfigBean configProertyMap;

    public String getAccid() {
        return accid;
    }

    public String getToken() {
        return token;
    }

    public String getNetTestUrl() {
        return netTestUrl;
    }

    public ClassRoomDetail getClassroom() {
        return classroom;
    }

    public ConfigBean getConfigProertyMap() {
        return configProertyMap;
    }

    public static class ConfigBean {
        private long cwpLockExpireTime;
        private String noviceVideoUrl;

        public long getCwpLockExpireTime() {
            return cwpLockExpireTime;
        }

        public String getNoviceVideoUrl() {
            return noviceVideoUrl;
        }
    }
}
