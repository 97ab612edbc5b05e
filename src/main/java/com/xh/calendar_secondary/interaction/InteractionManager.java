/*
 * Holds one shared instance that runs one interaction at a time: launchInteraction builds a new
 * InteractionLaunchHelper, sets up AsideDispatcher with the converted event type, resets the
 * submit counters and registers for submit and playback callbacks. Submit counts from
 * InteractionHelper and per-second ticks from the helper are both pushed to AsideDispatcher
 * together with the latest stored counters. The helper's pause and resume events are forwarded
 * with the markpoint's event id. Pause, resume and close calls go to the current helper and do
 * nothing before the first launch.
 */
package com.xh.calendar_secondary.interaction;

import com.xh.calendar_aside.AsideDispatcher;
import com.xh.stusynplayer.stu.bean.MarkpointStuRes;
import com.xh.calendar_secondary.helper.TypeConvertHelper;
import com.xh.common.log.HLog;

import java.util.List;

/**
 * 统一控制 互动
 */
public class InteractionManager {
    private static String TAG = "InteractionManager";
    /**
     * Latest submit state, reset on each launch and resent with every tick.
     */
    private int mSubmitNum;
    private int mTotalNum;
    private int mChoiceCount;
    private int mChoiceCountNum;
    private String mContent;
    InteractionCwpDownloadAndUnZipHelper mInteractionCwpDownloadAndUnZipHelper;
    InteractionLaunchHelper mInteractionPlayHelper;
    MarkpointStuRes markpointRes;
    int pointMode;
    int eventType;
    OnQuickWriteAndAnswerStateListener mOnQuickWriteAndAnswerStateListener;

    /**
     * The holder class creates the instance on first call, and class initialisation guards against
     * creating it twice.
     */
    public static InteractionManager getInstance() {
        return InteractionManagerHolder.INSTATNCE;
    }

    private static class InteractionManagerHolder {
        private static InteractionManager INSTATNCE = new InteractionManager();
    }

    public void init(List<MarkpointStuRes> interactionList) {
        mInteractionCwpDownloadAndUnZipHelper = new InteractionCwpDownloadAndUnZipHelper(interactionList);
    }

    /**
     * Each call creates a new helper and thread and replaces the stored helper.
     */
    public void launchInteraction(int eventType, MarkpointStuRes markpointStuRes) {
        pointMode = markpointStuRes.getPointMode();
        this.eventType = TypeConvertHelper.getOldEventType(eventType);
        mInteractionPlayHelper = new InteractionLaunchHelper(TypeConvertHelper.getOldEventType(eventType),markpointStuRes);
        AsideDispatcher.getAsideDispatcher().init(TypeConvertHelper.getOldEventType(eventType),markpointStuRes);
        initValue();
        markpointRes = markpointStuRes;
        mInteractionPlayHelper.launchInteraction();
        mInteractionPlayHelper.setOnEventLaunchListener(mOnEventLaunchTimeListener);
        InteractionHelper.getInstance().setOnSubmitListener(mOnSubmitListener);
    }

    InteractionHelper.OnSubmitListener mOnSubmitListener = new InteractionHelper.OnSubmitListener() {
        @Override
        public void onSubmitNum(int submitNum, int totalNum) {
            HLog.d(TAG,"eventType:" + eventType+"学生上交 submitNum:"+submitNum +"totalNum:"+totalNum);
            mSubmitNum = submitNum;
            mTotalNum = totalNum;
            AsideDispatcher.getAsideDispatcher().update(submitNum, totalNum, mChoiceCount, mContent, mChoiceCountNum, mInteractionPlayHelper.getTime());
            // Only a count of exactly 1 lets the helper play past its submit-wait points; later
            // counts only update the display.
            if (submitNum == 1) {
                mInteractionPlayHelper.submitPlay();
            }
        }
        @Override
        public void onSubmitNum(int submitNum, int totalNum, int choiceCount, String content, int choiceCountNum) {
            mSubmitNum = submitNum;
            mTotalNum = totalNum;
            mChoiceCount = choiceCount;
            mContent = content;
            mChoiceCountNum = choiceCountNum;
            AsideDispatcher.getAsideDispatcher().update(submitNum, totalNum, mChoiceCount, mContent, mChoiceCountNum, mInteractionPlayHelper.getTime());
            if (submitNum == 1) {
                mInteractionPlayHelper.submitPlay();
            }
        }
    };
    InteractionLaunchHelper.OnEventLaunchListener mOnEventLaunchTimeListener = new InteractionLaunchHelper.OnEventLaunchListener() {
        @Override
        public void onEventLaunchTime(long seconds) {
            // Reuses the last stored counters, so the displayed time advances even without new
            // submissions.
            AsideDispatcher.getAsideDispatcher().update(mSubmitNum, mTotalNum, mChoiceCount, mContent, mChoiceCountNum, seconds);
        }

        @Override
        public void onPause(int time) {
            if(mOnQuickWriteAndAnswerStateListener!=null){
                // markpointRes is set in launchInteraction, which must run first.
                mOnQuickWriteAndAnswerStateListener.onPause(eventType,markpointRes.getEventId(),time);
                HLog.d(TAG,"微录暂停");
            }
        }

        @Override
        public void onResume() {
            if(mOnQuickWriteAndAnswerStateListener!=null){
                mOnQuickWriteAndAnswerStateListener.onResume(eventType,markpointRes.getEventId());
                HLog.d(TAG,"微录恢复");
            }
        }
    };


    public void closeInteraction() {
        if (mInteractionPlayHelper != null) {
            mInteractionPlayHelper.closeInteraction();
        }
    }

    public void clear() {
        // init must have run, because the download helper is created only there.
        mInteractionCwpDownloadAndUnZipHelper.clear();
    }


    private void initValue() {
        mSubmitNum = 0;
        mTotalNum = 0;
        mChoiceCount = 0;
        mChoiceCountNum = 0;
        // Empty rather than null until a submit brings content.
        mContent = "";
    }

    public void setProgress(long progress) {
        if (mInteractionCwpDownloadAndUnZipHelper != null) {
            mInteractionCwpDownloadAndUnZipHelper.setCurrentProgress(progress);
        }
    }

    public void pausePlayer() {
        if(mInteractionPlayHelper!=null) {
            mInteractionPlayHelper.pausePlayer();
        }
    }

    public void resumePlayer() {
        if(mInteractionPlayHelper!=null) {
            mInteractionPlayHelper.resumePlayer();
        }
    }

    public void setOnQuickWriteAndAnswerStateListener(OnQuickWriteAndAnswerStateListener onQuickWriteAndAnswerStateListener) {
        mOnQuickWriteAndAnswerStateListener = onQuickWriteAndAnswerStateListener;
    }

    public interface OnQuickWriteAndAnswerStateListener {
        void onPause(int eventType, String eventId, int time);

        void onResume(int eventType, String eventId);
    }

    public void recoverInteraction(int eventType, MarkpointStuRes interactionList, int status, int eventTime) {
        // Status and time are stored after the launch and take effect only in startPreview, once
        // the helper's player finishes preparing.
        launchInteraction(eventType,interactionList);
        mInteractionPlayHelper.setSatusAndEventTime(status,eventTime);
        HLog.d(TAG,"恢复互动 status:"+ status);
    }
}
