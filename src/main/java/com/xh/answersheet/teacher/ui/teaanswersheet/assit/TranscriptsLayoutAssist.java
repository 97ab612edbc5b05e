/*
 * Shows the transcript list panel docked at the end edge of the current activity and loads its
 * rows. show() removes any panel this instance holds, attaches a new TranscriptsLayout with full
 * height and asks it to load. The layout answers through onGetList, which fetches through
 * TranscriptsTask using the stored answer card id. That call then feeds the data, or an error
 * view, back only while the panel is still attached. Row clicks are passed on to the registered
 * listener, and a close request from the layout detaches the panel and clears its state.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet.assit;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xh.answersheet.common.bean.AnswerStateBean;
import com.xh.answersheet.teacher.ui.teaanswersheet.TranscriptsLayout;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.TranscriptsResBean;
import com.xh.common.base.AppManager;

import frame.utils.ViewUtil;

/**
 * des：成绩单管理类
 **/
public class TranscriptsLayoutAssist {

    /**
     * Also acts as the "panel open" flag: close() and the fetch callbacks check it for null.
     */
    private TranscriptsLayout transcriptsLayout;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile TranscriptsLayoutAssist instance;
    /**
     * Kept from show() until close(); getTranscriptList reads its answer card id for each load.
     */
    private AnswerStateBean answerStateBean;
    /**
     * Not cleared by close(), so one registration covers every panel shown later.
     */
    private ITransLayoutListener transcriptLayoutListener;
    /**
     * Kept so that close() detaches exactly the view that show() attached.
     */
    private View mContentView;

    /**
     * The lock is taken only while no instance exists yet, and the inner check stops two threads
     * from each building one.
     */
    public static TranscriptsLayoutAssist getInstance() {
        if (instance == null) {
            synchronized (TranscriptsLayoutAssist.class) {
                if (instance == null) {
                    instance = new TranscriptsLayoutAssist();
                }
            }
        }
        return instance;
    }

    private TranscriptsLayoutAssist() {
    }

    public void init() {

    }

    /**
     * close() runs first, so calling this again replaces the open panel instead of stacking a
     * second one.
     */
    public void show(AnswerStateBean answerStateBean) {
        close();
        this.answerStateBean = answerStateBean;

        transcriptsLayout = new TranscriptsLayout();
        transcriptsLayout.setOnTranscriptsListener(onTranscriptsEvent);
        mContentView = transcriptsLayout.getContentView();
        ViewGroup parentView = (ViewGroup) AppManager.getAppManager().currentActivity().getContentView();
        // Wraps the width, fills the height and docks at END, so the panel sits at the right edge
        // in left-to-right layouts.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.END;
        mContentView.setLayoutParams(params);

        ViewUtil.addView(parentView, transcriptsLayout.getContentView(), ViewUtil.ViewLevel.HIGH_3);
        // 获取成绩单列表
        transcriptsLayout.getList();
    }


    public void setTranscriptLayoutListener(ITransLayoutListener transcriptLayoutListener) {
        this.transcriptLayoutListener = transcriptLayoutListener;
    }

    /**
     * Connects layout events to this class: a list request becomes a network fetch, row clicks go
     * to the outside listener, and close requests remove the panel.
     */
    private final TranscriptsLayout.OnTranscriptsEvent onTranscriptsEvent = new TranscriptsLayout.OnTranscriptsEvent() {
        @Override
        public void onGetList() {
            getTranscriptList();
        }

        @Override
        public void onItemClick(TranscriptsResBean.TranscriptsBean transcriptsBean) {
            if (transcriptLayoutListener != null) {
                transcriptLayoutListener.onItemClick(transcriptsBean);
            }
        }

        @Override
        public void onClose() {
            close();
        }
    };

    /**
     * TranscriptsTask calls back without switching threads, so these methods run on whatever
     * thread the request callback uses. A null layout means the panel was closed and the result is
     * dropped.
     */
    private void getTranscriptList() {
        TranscriptsTask.getTranscriptList(answerStateBean.answerCardId, new TranscriptsTask.OnGetTranscriptsCallBack() {
            @Override
            public void onGetTranscriptsSuccess(TranscriptsResBean.TranscriptsDataBean data) {
                if (transcriptsLayout != null) {
                    transcriptsLayout.setTranscriptsData(data);
                }
            }

            @Override
            public void onGetFailed(int errorCode, String message) {
                if (transcriptsLayout != null) {
                    transcriptsLayout.setErrorView();
                }

            }
        });
    }

    /**
     * The early return makes repeated calls harmless, and show() relies on that when no panel is
     * open yet.
     */
    public void close() {
        if (transcriptsLayout == null) {
            return;
        }

        answerStateBean = null;
        ViewUtil.removeFromParent(mContentView);
        transcriptsLayout = null;
    }


    /**
     * des  成绩单监听
     */
    public interface ITransLayoutListener {
        /**
         * Gets the clicked transcript entry unchanged from the layout; the panel stays open.
         */
        void onItemClick(TranscriptsResBean.TranscriptsBean transcriptsBean);
    }

}
