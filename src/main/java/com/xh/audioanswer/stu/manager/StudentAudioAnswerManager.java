/*
 * Owns the student's voice-answer view. init registers a listener with
 * StudentChannelReceiveManager, and each teacher event that listener receives is applied to the
 * single StudentAudioAnswerLayout held here. View work is posted to the main thread through
 * ViewHandler. mAudioAnswerId remembers the open session, so preview, invite and stop events
 * carrying another id are ignored. clearAll unregisters the listener and drops both the layout and
 * the id.
 */
package com.xh.audioanswer.stu.manager;

import com.xh.audioanswer.comm.bean.RestoreSelfAnswerBean;
import com.xh.audioanswer.stu.StudentAudioAnswerLayout;
import com.xh.audioanswer.tea.bean.AudioAnswerDownloadBean;
import com.xh.audioanswer.tea.bean.AudioAnswerInviteBean;
import com.xh.audioanswer.tea.bean.AudioAnswerPreviewBean;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.ViewHandler;

import frame.utils.FileUtil;

/**
 * 音答管理
 */
public class StudentAudioAnswerManager {

    private static final String TAG = "AudioAnswerManager";


    public static StudentAudioAnswerManager getInstance() {
        if (instance == null) {
            instance = new StudentAudioAnswerManager();
        }
        return instance;
    }

    private static StudentAudioAnswerManager instance;

    /**
     * The one layout on screen, or null when none is open.
     */
    StudentAudioAnswerLayout mAudioAnswerLayout;
    String mAudioAnswerId;

    private StudentAudioAnswerManager() {
    }

    /**
     * Must run before any event can arrive. It sets up the receiver's listeners and routes their
     * events to mMessageListener.
     */
    public void init() {
        StudentChannelReceiveManager.getInstance().init();
        StudentChannelReceiveManager.getInstance().setAudioMessageListener(mMessageListener);
    }

    public void clearAll() {
        StudentChannelReceiveManager.getInstance().clearAll();
        this.mAudioAnswerLayout = null;
        // Reset to an empty string rather than null, so the id checks below still reach the equals
        // test.
        this.mAudioAnswerId = "";
    }

    private StudentChannelReceiveManager.IAudioMessageListener mMessageListener = new StudentChannelReceiveManager.IAudioMessageListener() {

        @Override
        protected void openAudioLayout(String audioAnswerId, RestoreSelfAnswerBean restoreSelfAnswerBean, boolean needSubmitAnswer) {
            // The id is set inside the posted block, so an event handled before the block runs is
            // still compared against the previous id.
            ViewHandler.runOnMain(() -> {
                mAudioAnswerId = audioAnswerId;
                // Any layout already shown is removed first, so a reopen or restore replaces it
                // instead of stacking a second one.
                if (mAudioAnswerLayout != null) {
                    mAudioAnswerLayout.removeView();
                }
                mAudioAnswerLayout = new StudentAudioAnswerLayout();
                // The layout attaches to whichever activity is on top at the moment the block
                // runs.
                BaseActivity currentActivity = AppManager.getAppManager().currentActivity();
                mAudioAnswerLayout.startShow(currentActivity, audioAnswerId, restoreSelfAnswerBean, needSubmitAnswer);
            });
        }

        @Override
        protected void closeAudioLayout() {
            ViewHandler.runOnMain(() -> {
                if (mAudioAnswerLayout != null) {
                    mAudioAnswerLayout.removeView();
                    mAudioAnswerLayout = null;
                }
            });
            // The deletion runs right away on the calling thread, not in the posted block, and
            // runs even when no layout was open. Its boolean result is only logged.
            HLog.d(TAG, "requestToClose: 关闭音答页面，删除下载的音答文件b=" + FileUtil.deleteDirectoryFile(FilePathUtil.getAudioAnswerRoot()));
        }

        @Override
        protected void onDownloadSuccess(AudioAnswerDownloadBean bean) {
            ViewHandler.runOnMain(() -> {
                // A download result that arrives while no layout is open is discarded.
                if (mAudioAnswerLayout != null) {
                    mAudioAnswerLayout.downloadAnswerSuccess(bean);
                }
            });
        }

        @Override
        protected void previewOrPause(AudioAnswerPreviewBean audioAnswerPreviewBean) {
            // Checked on the calling thread against the current id, so a preview for an older or
            // different answer never reaches the layout.
            if (mAudioAnswerId != null && mAudioAnswerId.equals(audioAnswerPreviewBean.getAudioAnswerId())) {
                ViewHandler.runOnMain(() -> {
                    if (mAudioAnswerLayout != null) {
                        mAudioAnswerLayout.startOrPauseAudio(audioAnswerPreviewBean);
                    }
                });
            }
        }

        @Override
        protected void inviteMeAnswer(AudioAnswerInviteBean audioAnswerInviteBean) {
            if (mAudioAnswerId != null && mAudioAnswerId.equals(audioAnswerInviteBean.getAudioAnswerId())) {
                ViewHandler.runOnMain(() -> {
                    if (mAudioAnswerLayout != null) {
                        mAudioAnswerLayout.inviteMeAnswer(audioAnswerInviteBean);
                    }
                });
            }
        }

        // 只处理当前音答的停止回答指令
        @Override
        protected void stopAnswer(String audioAnswerId) {
            if (mAudioAnswerId != null && mAudioAnswerId.equals(audioAnswerId)) {
                ViewHandler.runOnMain(() -> {
                    if (mAudioAnswerLayout != null) {
                        mAudioAnswerLayout.stopAnswer();
                    }
                });
            }
        }
    };
}
