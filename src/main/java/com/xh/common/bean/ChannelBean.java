package com.xh.common.bean;

/**
 * The voice channel of a class.
 */
public class ChannelBean {
    private String channelId;
    /**
     * The class has getters only, and no toString of its own.
     */
    private String token;

    public String getChannelId() {
        return channelId;
    }

    public String getToken() {
        return token;
    }
}
