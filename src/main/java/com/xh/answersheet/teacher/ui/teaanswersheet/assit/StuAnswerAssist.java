/*
 * Shows one student's score panel docked at the end edge of the current activity and relays its
 * events to a single listener. show() first removes any panel this instance holds, builds a new
 * StuTranscriptsLayout from the chosen transcript entry and attaches its view full-height. It then
 * stores the entry's task id in the shared request config and lets the layout start loading. Each
 * student card the layout asks for is fetched through StuAnswerTask and handed back only while a
 * panel is still attached. close() detaches the view and clears the per-panel state, so results
 * that arrive later are dropped.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet.assit;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.answersheet.common.bean.AnswerStateBean;
import com.xh.answersheet.common.bean.StuAnswerCardResBean;
import com.xh.answersheet.common.config.AnswerCardRequestConfig;
import com.xh.answersheet.teacher.ui.teaanswersheet.StuTranscriptsLayout;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.PreviewTopicOrderBean;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.TranscriptsResBean;
import com.xh.common.base.AppManager;
import com.xh.common.util.ContextMessage;

import frame.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * des：学生得分统计界面管理类
 **/
public class StuAnswerAssist {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile StuAnswerAssist instance;
    /**
     * Kept from show() until close(); every student card request takes its answer card id from
     * here.
     */
    private AnswerStateBean answerStateBean;
    /**
     * Doubles as the "panel open" flag: null means closed, and close() and the fetch callbacks
     * both test it.
     */
    private StuTranscriptsLayout stuAnswerLayout;
    /**
     * Kept separately from the layout so that close() can detach exactly the view that show()
     * added.
     */
    private View mContentView;
    /**
     * Not cleared by close(), so one registration lasts across every panel shown later.
     */
    private IStuAnswerListener stuAnswerListener;

    /**
     * The lock is taken only while no instance exists yet; the second null check stops two threads
     * that both passed the first check from building two instances.
     */
    public static StuAnswerAssist getInstance() {
        if (instance == null) {
            synchronized (StuAnswerAssist.class) {
                if (instance == null) {
                    instance = new StuAnswerAssist();
                }
            }
        }
        return instance;
    }

    private StuAnswerAssist() {
    }

    public void init() {

    }

    /**
     * The flags, the student count and the transcript entry go straight to the new layout. Calling
     * close() first means this instance never has two panels attached at once.
     */
    public void show(AnswerStateBean answerStateBean, int currentStuCount, boolean isGettingIdentify, TranscriptsResBean.TranscriptsBean transcriptsBean, boolean isAllMark, boolean isFullMark) {
        close();
        this.answerStateBean = answerStateBean;

        stuAnswerLayout = new StuTranscriptsLayout(isGettingIdentify, currentStuCount, transcriptsBean, answerStateBean.getAnswerCardId(), isAllMark, isFullMark);
        stuAnswerLayout.setOnStuScoreListener(onStuScoreListener);
        mContentView = stuAnswerLayout.getContentView();
        // The current activity's content view is cast to ViewGroup, and the FrameLayout parameters
        // below assume it lays out its children as a frame.
        ViewGroup parentView = (ViewGroup) AppManager.getAppManager().currentActivity().getContentView();
        // The width wraps the panel and the height fills the parent. Gravity END docks the panel
        // at the right edge, or at the left edge in right-to-left layouts.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.END;
        mContentView.setLayoutParams(params);

        ViewUtil.addView(parentView, mContentView, ViewUtil.ViewLevel.HIGH_3);

        // The task id is a static field, so it is set before loading starts and each later show()
        // overwrites it.
        AnswerCardRequestConfig.stuTaskId = transcriptsBean.getTaskId();
        // Starts the load; the layout may answer through onGetStuAnswerCard, which leads to
        // getStuAnswerCard below.
        stuAnswerLayout.getStuAnswerCard();
        if (stuAnswerListener != null) {
            stuAnswerListener.showChange(true);
        }
    }


    public void setIStuAnswerListener(IStuAnswerListener stuAnswerListener) {
        this.stuAnswerListener = stuAnswerListener;
    }

    /**
     * Passes the layout's events on: a card request becomes a network fetch, and close, result and
     * score events go to the listener or out as a broadcast.
     */
    private final StuTranscriptsLayout.OnStuScoreListener onStuScoreListener = new StuTranscriptsLayout.OnStuScoreListener() {
        @Override
        public void onGetStuAnswerCard(long stuId) {
            getStuAnswerCard(stuId);
        }

        @Override
        public void onClose(boolean isOpenStatistics, boolean isNotifyHide) {

            // With no listener, the panel is still removed, but neither statistics nor the hide
            // notice is sent.
            if (stuAnswerListener != null) {
                if (isOpenStatistics) {
                    stuAnswerListener.onOpenStatistics();
                }

                if (isNotifyHide) {
                    stuAnswerListener.showChange(false);
                }
            }

            // close() runs after the listener calls, so the panel is still attached while the
            // listener reacts.
            close();
        }

        @Override
        public void onNotifyResult(boolean isAllWatch) {
            // Sent as an app-wide message under this action key instead of through the listener,
            // so any receiver registered for it gets the flag.
            ContextMessage.sendMsg("action_stu_answer_card_result", isAllWatch);
        }

        @Override
        public void onNotifyScore(float currentScore) {
            if (stuAnswerListener != null) {
                stuAnswerListener.onNotifyScore(currentScore);
            }
        }
    };

    /**
     * StuAnswerTask posts both callbacks to the main handler. A result that arrives after close()
     * finds the layout null and is ignored.
     */
    private void getStuAnswerCard(long stuId) {
        StuAnswerTask.getStuAnswerCard(stuId,answerStateBean.getAnswerCardId(), new StuAnswerTask.OnGetStuAnswerCardCallBack() {
            @Override
            public void onGetStuAnswerSuccess(StuAnswerCardResBean.StuAnswerCardInfoBean stuAnswerCardInfoBean, List<MultiItemEntity> mStuPreviewData, ArrayList<PreviewTopicOrderBean> mOrderData, boolean isEntries) {
                if (stuAnswerLayout != null) {
                    stuAnswerLayout.setResult(stuId, stuAnswerCardInfoBean, mStuPreviewData, mOrderData, isEntries);
                }
            }

            @Override
            public void onGetFailed(int errorCode, String message) {
                if (stuAnswerLayout != null) {
                    stuAnswerLayout.setErrorResult();
                }
            }
        });
    }

    /**
     * Reloads the open panel's data; it does nothing while no panel is shown.
     */
    public void refreshScore() {
        if (stuAnswerLayout != null){
            stuAnswerLayout.getStuAnswerCard();
        }
    }

    /**
     * The early return makes repeated calls harmless, and show() relies on that when nothing is
     * open yet.
     */
    public void close() {
        if (stuAnswerLayout == null) {
            return;
        }

        answerStateBean = null;
        ViewUtil.removeFromParent(mContentView);
        stuAnswerLayout = null;
    }


    /**
     * des  学生得分界面监听
     */
    public interface IStuAnswerListener {

        /**
         * Called with true once show() has attached the panel, and with false only when the layout
         * closes with isNotifyHide set, not when close() is called directly.
         */
        void showChange(boolean isShow);

        void onNotifyScore(float currentScore);

        void onOpenStatistics();
    }
}
