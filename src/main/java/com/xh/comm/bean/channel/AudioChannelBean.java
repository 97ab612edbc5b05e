package com.xh.comm.bean.channel;

/**
 * A voice task sent over the class channel.
 */
public class AudioChannelBean {
    private String taskId;

    public String getTaskId() {
        return taskId;
    }
}
