/*
 * Sets up and tears down the student side of a synchronized lesson. initSyn passes the screen size
 * to the Q&A, quick-write and explain managers. It also installs a StuSynModuleHelper callback
 * that forwards screenshot and handwriting-visibility events to WendaStuManager, and subscribes a
 * hands-up status listener. exitSyn removes that listener and clears only the explain manager; the
 * Q&A, quick-write and callback setup stay in place.
 */
package com.xh.stumoduleconfig.syn;

import android.graphics.Bitmap;

import com.xh.business_module.arouter.tutorhandup.StuTutorHandsUpHelper;
import com.xh.explain.stu.manager.ExplainStuManager;
import com.xh.handsup.stu.StuHandsUpManager;
import com.xh.quickhandwrite.stu.manger.QuickWriteStuManger;
import com.xh.stumoduleconfig.wenda.StuWendaModuleManager;
import com.xh.synchronous.manager.StuSynModuleHelper;
import com.xh.wenda.stu.manager.WendaStuManager;

/**
 * 同步课配置管理类
 *
 */

public class StuSynModuleManager {

    private static StuSynModuleManager instance;

    private StuSynModuleManager() {
    }

    public static StuSynModuleManager getInstance() {
        // Double-checked creation: the lock is taken only while the instance is still null.
        if (instance == null) {
            synchronized (StuSynModuleManager.class) {
                if (instance == null) {
                    instance = new StuSynModuleManager();
                }
            }
        }
        return instance;
    }

    /**
     * tutorCourseId and classRoomId are accepted but not used.
     */
    public void initSyn(int width, int height, int tutorCourseId, String classRoomId) {
        StuWendaModuleManager.getInstance().init(width, height);
        // Runs on every initSyn, so each call passes a new anonymous callback to
        // StuSynModuleHelper.
        setCallbacks();
        QuickWriteStuManger.getInstance().init(width, height);
        ExplainStuManager.getInstance().init(width, height);
        // The same field object is used here and in exitSyn, so removal matches the listener that
        // was added.
        StuTutorHandsUpHelper.getInstance().addSyncStatusQuickAnswerListener(mOnHandsUpStatusListener);
    }

    public void exitSyn() {
        StuTutorHandsUpHelper.getInstance().removeSyncQuickAnswerStatusListener(mOnHandsUpStatusListener);
        ExplainStuManager.getInstance().clear();
    }

    /**
     * 方法参数回调
     */
    private void setCallbacks() {
        StuSynModuleHelper.getInstance().setStuSynCallback(new StuSynModuleHelper.StuSynCallback() {
            @Override
            public void screenShot(Bitmap bitmap) {
                WendaStuManager.getInstance().screenShot(bitmap);
            }

            @Override
            public void stuGetScreenshootNum() {
                WendaStuManager.getInstance().stuGetScreenshootNum();
            }

            @Override
            public void stuHideHandWriting() {
                WendaStuManager.getInstance().stuHideHandWriting();
            }

            @Override
            public void stuShowHandWriting() {
                WendaStuManager.getInstance().stuShowHandWriting();
            }
        });
    }

    // 快速回答举手回调
    private StuTutorHandsUpHelper.OnHandsUpStatusListener mOnHandsUpStatusListener = new StuTutorHandsUpHelper.OnHandsUpStatusListener() {
        @Override
        public void onStatus(int status) {
            // Only status 1 raises a hand; every other status value is ignored.
            if (status == 1) {
                // Sends the hands-up to the teacher with an empty string and 0 as its arguments.
                StuHandsUpManager.getInstance().sendStuHandsUpToTea("", 0);
            }
        }
    };

}
