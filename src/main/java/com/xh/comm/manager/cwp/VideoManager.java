/*
 * Counts a server clock forward one second at a time on the main looper and broadcasts
 * "action_video_limit" when it reaches the cwp lock time. The clock starts at lockTime minus
 * endForCwpLockedExpired, and each runnable tick adds 1000 and posts the value to the handler,
 * which compares it with lockTime. A negative expiry broadcasts false and stops at once, and a
 * lockTime of zero or less never starts the count. start and remove create and drop the handler.
 */
package com.xh.comm.manager.cwp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.xh.business_module.bean.EndClassTime;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;

public class VideoManager {
    long serviceTime = 0;
    long lockTime = 0;
    private EndClassTime endUpClassTimeBean;
    long endForCwpLockedExpired = 0;

    public VideoManager(EndClassTime endUpClassTimeBean) {
        this.endUpClassTimeBean = endUpClassTimeBean;
        lockTime = endUpClassTimeBean.getEndForCwpLockedTime();
        endForCwpLockedExpired = endUpClassTimeBean.getEndForCwpLockedExpired();
    }

    private Handler mHandler;

    public void start() {
        // Any earlier loop is cancelled first, so calling start twice does not leave two loops
        // ticking.
        remove();
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    long serviceTime = (long) msg.obj;
                    // Example: with lockTime 100000 and expiry 5000, the clock starts at 95000 and
                    // the first tick sends 96000. The value 100000 arrives on the fifth tick,
                    // about four seconds after start, and the loop stops and broadcasts true.
                    if (serviceTime >= lockTime) {
                        HLog.e("videoManager", "serviceTime:" + serviceTime);
                        if (mHandler != null) {
                            mHandler.removeCallbacks(mRunnable);
                        }
                        ContextMessage.sendMsg("action_video_limit", true);
                    }
                }
            }
        };
        mHandler.postDelayed(mRunnable, 0);
    }


    public void remove() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
        }
    }


    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (lockTime > 0) {
                // A negative remaining time broadcasts false and ends the loop without ticking.
                if (endForCwpLockedExpired < 0) {
                    HLog.e("videoManager", "endForCwpLockedExpired return");
                    ContextMessage.sendMsg("action_video_limit", false);
                    remove();
                    return;
                }
                // Zero marks the first tick. remove does not reset this field, so restarting
                // resumes from the previous value.
                if (serviceTime == 0) {
                    serviceTime = lockTime - endForCwpLockedExpired;
                }
                serviceTime = serviceTime + 1000;
                Message message = mHandler.obtainMessage();
                message.what = 1;
                message.obj = serviceTime;
                mHandler.sendMessage(message);
                mHandler.postDelayed(mRunnable, 1000);
            } else {
                HLog.e("videoManager", "endForCwpLockTime return");
            }


        }
    };
}
