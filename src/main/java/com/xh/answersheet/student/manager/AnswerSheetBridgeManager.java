/*
 * Keeps one shared, lazily created instance that holds two callback slots, one for binding and
 * unbinding the handwriting view of the current answer sheet and one for screenshot-button clicks,
 * so code that never references the other side can still reach it through getInstance. Each setter
 * simply replaces its slot, and each getter returns null until something has been set.
 */
package com.xh.answersheet.student.manager;

import android.view.View;

import com.pelnotor.xh_handwriting.HandWritingView;

public class AnswerSheetBridgeManager {

    private static AnswerSheetBridgeManager instance;

    private IAnswerSheetObserver mAnswerSheetObserver;

    private IScreenShotClickObserver mScreenShotClickObserver;

    private AnswerSheetBridgeManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AnswerSheetBridgeManager getInstance() {
        if (instance == null) {
            instance = new AnswerSheetBridgeManager();
        }
        return instance;
    }

    public IAnswerSheetObserver getAnswerSheetObserver() {
        return mAnswerSheetObserver;
    }

    public void setAnswerSheetObserver(IAnswerSheetObserver answerSheetObserver) {
        mAnswerSheetObserver = answerSheetObserver;
    }

    public IScreenShotClickObserver getScreenShotClickObserver() {
        return mScreenShotClickObserver;
    }

    public void setScreenShotClickObserver(IScreenShotClickObserver screenShotClickObserver) {
        mScreenShotClickObserver = screenShotClickObserver;
    }

    public interface IScreenShotViewObserver {
        /**
         * 截屏生成view
         * @param screenShotView
         */
        void onScreenShotView(View screenShotView);
    }

    /**
     * The view observer passed in is the callback to run once the screenshot view exists.
     */
    public interface IScreenShotClickObserver {
        /**
         * 点击截屏按钮
         *
         * @param screenShotViewObserver 截屏后的回调
         */
        void onScreenShotClick(IScreenShotViewObserver screenShotViewObserver);
    }

    public interface IAnswerSheetObserver {
        /**
         * 绑定当前答题卡的手写工具类
         *
         * @param handWritingView
         */
        void onBindHandWritingToolView(HandWritingView handWritingView);

        /***
         * 取消绑定当前答题卡的手写工具类
         *
         * @param handWritingView
         */
        void onUnBindHandWritingToolView(HandWritingView handWritingView);
    }
}
