/*
 * Wraps a single int status that reads 0 until set; toString renders it as
 * SynchronizerStuStatusBean{status=N}.
 */
package com.xh.stusynplayer.stu.bean;

/**
 * The synchronizer's state (socket 623): 0 closed, 2 running.
 */
public class SynchronizerStuStatusBean {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "SynchronizerStuStatusBean{" + "status=" + status + "}";
    }
}
