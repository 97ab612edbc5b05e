/*
 * Connects the PDF screens of a synchronous class to the student-side modules. init hands PDF
 * set-up to PdfModuleManager. initSyn, for course type 13 only, starts the question-answer,
 * quick-writing and explain modules with the room and class ids. It also forwards the PDF helper's
 * screenshot and handwriting events to WendaStuManager and registers a listener that raises the
 * student's hand when the tutor asks for quick answers. exitSyn undoes the listener registration
 * and clears the explain module, so it is meant to follow a matching initSyn.
 */
package com.xh.stumoduleconfig.pdf;

import com.xh.moduleconfig.pdf.PdfModuleManager;
import android.graphics.Bitmap;

import com.xh.business_module.arouter.tutorhandup.StuTutorHandsUpHelper;
import com.xh.explain.stu.manager.ExplainStuManager;
import com.xh.handsup.stu.StuHandsUpManager;
import com.xh.pdf.manager.StuPdfModuleHelper;
import com.xh.quickhandwrite.stu.manger.QuickWriteStuManger;
import com.xh.stumoduleconfig.wenda.StuWendaModuleManager;
import com.xh.wenda.stu.manager.WendaStuManager;

/**
 * @description pdf模块的使用manager
 */
public class StuPdfModuleManager {
    private static StuPdfModuleManager instance;

    private StuPdfModuleManager() {

    }

    /**
     * Checks for null, locks on the class and checks again, so the lock is taken only while no
     * instance exists yet.
     */
    public static StuPdfModuleManager getInstance() {
        if (instance == null) {
            synchronized (StuPdfModuleManager.class) {
                if (instance == null) {
                    instance = new StuPdfModuleManager();
                }
            }
        }
        return instance;
    }

    /**
     * The desk's set-up of the PDF module: the bridges the PDF screens call through (answer sheet,
     * cover blocks, student list) are the ones PdfModuleManager installs.
     */
    public void init() {
        PdfModuleManager.getInstance().managerPdf();
    }

    public void clear() {

    }

    /**
     * Only modleType 13 does anything: for example, 12 or 14 match no case and the method returns
     * with no module started; teaId is not read here.
     */
    public void initSyn(int roomId, int classId, int modleType, String teaId) {
        switch (modleType) {
            case 13:
                // The question-answer module is started with the same room and class before
                // setCallbacks, which routes PDF events to it.
                StuWendaModuleManager.getInstance().init(roomId, classId);
                setCallbacks();
                QuickWriteStuManger.getInstance().init(roomId, classId);
                ExplainStuManager.getInstance().init(roomId, classId);
                // The listener is held in a field so that exitSyn can pass the very same object to
                // removeSyncQuickAnswerStatusListener.
                StuTutorHandsUpHelper.getInstance().addSyncStatusQuickAnswerListener(mOnHandsUpStatusListener);
                break;
        }
    }

    /**
     * 退出同步课
     */
    public void exitSyn() {
        StuTutorHandsUpHelper.getInstance().removeSyncQuickAnswerStatusListener(mOnHandsUpStatusListener);
        ExplainStuManager.getInstance().clear();
    }

    /**
     * 同步课监听
     */
    private StuTutorHandsUpHelper.OnHandsUpStatusListener mOnHandsUpStatusListener = new StuTutorHandsUpHelper.OnHandsUpStatusListener() {
        @Override
        public void onStatus(int handsUpStatus) {
            //收到辅导老师快速回答提问时，举手
            if (handsUpStatus == 1) {
                // The status carries no question, so an empty question id and type 0 are sent.
                StuHandsUpManager.getInstance().sendStuHandsUpToTea("", 0);
            }
        }
    };

    private void setCallbacks() {
        // Installs a new callback on the PDF helper each time, and each of its four methods passes
        // its call on to WendaStuManager unchanged.
        StuPdfModuleHelper.getInstance().setStuPdfCallback(new StuPdfModuleHelper.StuPdfCallback() {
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
}
