/*
 * Tracks pending stroke event times and, on request, waits on a new thread until none remain. It
 * then posts the "handwriting_callback_data_action" message with a single StrokePoint whose type
 * is ENDFLAG. isEndFlag lets a receiver spot that marker. clearEventTime makes a waiting check
 * exit without posting.
 */
package com.xh.business_module.pushmsgservice;

import com.xh.comm.bean.channel.StrokePoint;
import com.xh.common.util.ContextMessage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class CheckStrokeManager {
    private int ENDFLAG = -1010;
    private boolean isClear = false;
    /**
     * A set, so adding one time twice keeps a single entry, and a single removal clears it.
     */
    private Set<Long> mHashSet = new HashSet<>();

    private static class CheckStrokeManagerHolder{
        private static CheckStrokeManager INSTANCE = new CheckStrokeManager();
    }

    public static CheckStrokeManager getInstance(){
        return CheckStrokeManagerHolder.INSTANCE;
    }

    public void addEventTime(Long eventTime){
        mHashSet.add(eventTime);
    }

    public void removeEventTime(Long eventTime){
        mHashSet.remove(eventTime);
    }

    /**
     * Sets isClear only when something was pending. Clearing an empty set leaves a running check
     * free to post the marker.
     */
    public void clearEventTime(){
        if (!mHashSet.isEmpty()) {
            isClear = true;
            mHashSet.clear();
        }
    }

    /**
     * Polls every 100 ms with no timeout, so the thread ends only once the set is empty. Each call
     * starts another thread, and each one can post its own marker.
     */
    public void checkAllEventSend(){
        isClear = false;
        new Thread(new Runnable() {
            @Override
            public void run() {

                while (true){
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (mHashSet.isEmpty()) {
                        if (isClear) {
                            isClear = false;
                            return;
                        }
                        Vector v = new Vector();
                        // Only the type is read by isEndFlag; the other fields are zero or false.
                        StrokePoint mSp = new StrokePoint(ENDFLAG, 0, 0f, false, 0f, 0f, 0.0, 0);
                        v.add(mSp);
                        ContextMessage.sendMsg("handwriting_callback_data_action", v);
                        return;
                    }
                }
            }
        }).start();
    }

    /**
     * Checks every point's type; an empty list returns false.
     */
    public boolean isEndFlag(List<StrokePoint> list){
        for (StrokePoint p: list) {
            if (p.getType() == ENDFLAG){
                return true;
            }
        }
        return false;
    }
}
