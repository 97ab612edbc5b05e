package com.xh.business_module.bean;

/**
 * Micro-lecture lock times of a class: the time from class start to the lock, and the class time
 * that is left (-1 no limit).
 */
public class EndClassTime {
    //从上课到锁屏的间隔时间
    private long endForCwpLockedTime;
    //还能上课的时间 -1表示不限制 正整数表示限制时间
    private long endForCwpLockedExpired;

    /**
     * An immutable pair. The expired value -1 is a marker, not a duration, so keep it out of time
     * arithmetic.
     */
    public EndClassTime(long endForCwpLockedTime, long endForCwpLockedExpired) {
        this.endForCwpLockedTime = endForCwpLockedTime;
        this.endForCwpLockedExpired = endForCwpLockedExpired;
    }

    public long getEndForCwpLockedTime() {
        return endForCwpLockedTime;
    }

    public long getEndForCwpLockedExpired() {
        return endForCwpLockedExpired;
    }
}
