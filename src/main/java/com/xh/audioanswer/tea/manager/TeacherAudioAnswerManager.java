/*
 * Runs the teacher side of an audio answer session and keeps the session id, the on-screen layout
 * and the button-visibility flag in one lazily created singleton. init() must run first. It
 * registers a sync-status listener and a channel-message listener. When sync changes, the flag is
 * recomputed, and losing sync removes the layout. requestToStart and requestToClose call
 * AudioAnswerReqManager, update the layout and broadcast through TeacherChannelSendManager.
 * Incoming student messages whose session id matches are forwarded to the layout on the main
 * thread. Every change is reported to one OnAudioAnswerListener as isShowBtn or as one of the
 * three status constants, and clearAll() undoes the registrations.
 */
package com.xh.audioanswer.tea.manager;

import com.xh.audioanswer.stu.bean.channel.AskPlayBean;
import com.xh.audioanswer.stu.bean.channel.AudioAnswerRecordStateBean;
import com.xh.audioanswer.stu.bean.channel.SubmitAudioAnswerBean;
import com.xh.audioanswer.tea.AudioAnswerLayout;
import com.xh.audioanswer.tea.bean.AudioAnswerDownloadBean;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewHandler;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.communits.RoleJudgmentHelper;

import frame.utils.FileUtil;

public class TeacherAudioAnswerManager implements AudioAnswerLayout.OnHideListener {
    private static final String TAG = "TeacherAudioAnswerManag";
    /**
     * 当前音答界面的状态
     */
    public static final int AUDIO_STATUS_CLOSE = 1;//没有音笔答页面
    public static final int AUDIO_STATUS_SHOW = 2;//音笔答页面打开且显示
    public static final int AUDIO_STATUS_HIDE = 3;//音笔答界面打开但是最小化

    /**
     * Only one listener is held; setAudioAnswerListener replaces it, and clearAll or
     * clearAudioAnswerListener drops it.
     */
    private OnAudioAnswerListener mOnAudioAnswerListener;
    /**
     * Null when no session view exists; replaced in initAudioAnswerLayout and nulled on successful
     * close or loss of sync.
     */
    AudioAnswerLayout mAudioAnswerLayout;
    /**
     * 音答按钮是否显示
     */
    private boolean isShowBtn;

    private static TeacherAudioAnswerManager instance;
    /**
     * Session id from the last successful open; it filters incoming messages and is sent with the
     * close request.
     */
    String mAudioAnswerId;

    private TeacherAudioAnswerManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static TeacherAudioAnswerManager getInstance() {
        if (instance == null) {
            instance = new TeacherAudioAnswerManager();

        }
        return instance;
    }

    /**
     * 添加必要监听
     * 1. 监听同步状态
     * 2. 初始化教师端消息接收
     * 3. 监听音答的过程中的消息
     */
    public void init() {
        OnSyncStatusHelper.getInstance().addSyncStatusListener(mSyncStatusListener);
        TeacherChannelReceiveManager.getInstance().init();
        TeacherChannelReceiveManager.getInstance().setAudioMessageListener(mMessageListener);
    }

    /**
     * 处理同步
     */
    private OnSyncStatusHelper.OnSyncStatusListener mSyncStatusListener = new OnSyncStatusHelper.OnSyncStatusListener() {
        @Override
        public void isSync(boolean isSync) {    // 随时判断是否显示音答按钮
            // Runs on every sync callback, so the button follows sync both ways; when sync is lost
            // only the local view is removed and mAudioAnswerId is kept.
            doShowBtn(isSync);
            if (!isSync && mAudioAnswerLayout != null) {//不在同步中，关闭音答界面
                HLog.d(TAG, "isSync: 不在同步中，关闭音答");
                mAudioAnswerLayout.removeView();
                mAudioAnswerLayout = null;
            }
        }
    };

    private void doShowBtn(boolean isSync) {
        // In the smart-class app this is always false; otherwise it equals isSync, so isSync=true
        // gives true and isSync=false gives false.
        isShowBtn = !RoleJudgmentHelper.getInstance().isSmartClassApp() && isSync;
        if (mOnAudioAnswerListener != null) {
            mOnAudioAnswerListener.isShowBtn(isShowBtn);
        }
    }

    /**
     * 发送开启音答栈的消息，并创建音答UI
     */
    public void requestToStart() {
        // Both callbacks below hide this progress dialog before doing anything else.
        CommonDialogHelper.getInstance().showProgress();
        AudioAnswerReqManager.getInstance().openAudioAnswer(new AudioAnswerReqManager.IRequestResultObserver() {
            @Override
            public void onSuccess(Object result) {
                HLog.d(TAG, "onSuccess: 创建音答成功" + result);
                CommonDialogHelper.getInstance().hideProgress();
                // Only a String result is taken as the session id; any other type hides progress
                // without creating a layout or reporting a status.
                if (result instanceof String) {
                    initAudioAnswerLayout((String) result);
                    // Sent after initAudioAnswerLayout because it reads mAudioAnswerId, which that
                    // method has just set.
                    TeacherChannelSendManager.getInstance().sendAudioAnswerStartMsg(mAudioAnswerId);
                }
            }

            @Override
            public void onFailed(int errCode, String errMessage) {
                CommonDialogHelper.getInstance().hideProgress();
                ViewHandler.runOnMain(() -> ToastUtils.showShort("创建音答失败 code=" + errCode + " msg=" + errMessage));
                // A failed open creates no layout, so CLOSE is reported.
                if (mOnAudioAnswerListener != null) {
                    mOnAudioAnswerListener.onStatusChange(AUDIO_STATUS_CLOSE);
                }
            }
        });
    }

    /**
     * 创建音答的UI界面
     */
    private void initAudioAnswerLayout(String audioAnswerId) {
        mAudioAnswerId = audioAnswerId;
        // Removes the earlier view before replacing the reference, so only one layout stays
        // attached.
        if (mAudioAnswerLayout != null) {
            mAudioAnswerLayout.removeView();
        }
        mAudioAnswerLayout = new AudioAnswerLayout(mAudioAnswerId);
        // The layout attaches to whichever activity is current when the open request succeeds.
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        mAudioAnswerLayout.startShow(activity);
        // Registers this manager so the layout's minimize action comes back to onHideView.
        mAudioAnswerLayout.setOnHideListener(this);
        if (mOnAudioAnswerListener != null) {
            mOnAudioAnswerListener.onStatusChange(AUDIO_STATUS_SHOW);
        }
    }

    /**
     * 发送关闭音答栈的消息，并移除音答UI
     */
    public void requestToClose() {
        CommonDialogHelper.getInstance().showProgress();
        AudioAnswerReqManager.getInstance().closeAudioAnswer(mAudioAnswerId, new AudioAnswerReqManager.IRequestResultObserver() {
            @Override
            public void onSuccess(Object result) {
                CommonDialogHelper.getInstance().hideProgress();
                if (mOnAudioAnswerListener != null) {
                    mOnAudioAnswerListener.onStatusChange(AUDIO_STATUS_CLOSE);
                }
                if (mAudioAnswerLayout != null) {
                    mAudioAnswerLayout.removeView();
                    mAudioAnswerLayout = null;
                }
                //删除从音答页面下载的音频文件
                boolean isDelete = FileUtil.deleteDirectoryFile(FilePathUtil.getAudioAnswerRoot());
                HLog.d(TAG, "requestToClose: 关闭音答页面，删除下载的音答文件b=" + isDelete);

                // The close broadcast goes out last, after the status report and local cleanup.
                TeacherChannelSendManager.getInstance().closeAudioAnswerMsg("");
            }

            @Override
            public void onFailed(int errCode, String errMessage) {
                CommonDialogHelper.getInstance().hideProgress();
                ViewHandler.runOnMain(() -> ToastUtils.showShort("关闭音答失败 code=" + errCode + " msg=" + errMessage));
                if (mOnAudioAnswerListener != null) {
                    // The layout is still attached when closing fails, so SHOW is reported.
                    mOnAudioAnswerListener.onStatusChange(AUDIO_STATUS_SHOW);
                }
            }
        });
    }

    /**
     * 点击音答按钮的操作
     */
    public void requestToShow() {
        // Restores a minimized layout only; with no layout nothing happens and no status is
        // reported.
        if (mAudioAnswerLayout != null) {
            mAudioAnswerLayout.setViewVisibility(true);
            if (mOnAudioAnswerListener != null) {
                mOnAudioAnswerListener.onStatusChange(AUDIO_STATUS_SHOW);
            }
        }
    }

    /*********************************************************
     *                     消息监听
     *********************************************************/
    private TeacherChannelReceiveManager.IAudioMessageListener mMessageListener = new TeacherChannelReceiveManager.IAudioMessageListener() {
        @Override
        protected void onStudentConnect(int stuId) {
            // Unlike the handlers below, this one checks no session id and calls the layout
            // directly, without a main-thread hop.
            if (mAudioAnswerLayout != null) {
                mAudioAnswerLayout.onStudentConnect(stuId);
            }
        }

        @Override
        protected void onIsRecording(final AudioAnswerRecordStateBean bean) {
            // Messages for another session id are dropped; the layout is checked again inside the
            // runnable because it can be nulled before the runnable runs.
            if (mAudioAnswerId != null && mAudioAnswerId.equals(bean.getAudioAnswerId())) {
                ViewHandler.runOnMain(() -> {
                    if (mAudioAnswerLayout != null) {
                        mAudioAnswerLayout.setStudentRecordState(bean);
                    }
                });
            }

        }

        @Override
        protected void onReceiveAudioAnswer(final SubmitAudioAnswerBean bean) {
            if (mAudioAnswerId != null && mAudioAnswerId.equals(bean.getAudioAnswerId())) {
                ViewHandler.runOnMain(() -> {
                    if (mAudioAnswerLayout != null) {
                        mAudioAnswerLayout.receiveAudioAnswer(bean);
                    }
                });
            }
        }

        @Override
        protected void onAskPlay(final AskPlayBean bean) {
            if (mAudioAnswerId != null && mAudioAnswerId.equals(bean.getAudioAnswerId())) {
                ViewHandler.runOnMain(() -> {
                    if (mAudioAnswerLayout != null) {
                        mAudioAnswerLayout.askPlay(bean);
                    }
                });
            }
        }

        @Override
        protected void onDownloadSuccess(final AudioAnswerDownloadBean bean) {
            // Download and out-of-sync events carry no session id check and go to whichever layout
            // exists.
            ViewHandler.runOnMain(() -> {
                if (mAudioAnswerLayout != null) {
                    mAudioAnswerLayout.downloadAnswerSuccess(bean);
                }
            });
        }

        @Override
        public void onStudentOutSync(final int stuId) {
            ViewHandler.runOnMain(() -> {
                if (mAudioAnswerLayout != null) {
                    mAudioAnswerLayout.onStudentOutSync(stuId);
                }
            });
        }
    };

    /**
     * 清除所有监听和状态
     */
    public void clearAll() {
        // Undoes init() and resets the flag and listener; mAudioAnswerLayout and mAudioAnswerId
        // are left as they are.
        OnSyncStatusHelper.getInstance().removeSyncStatusListener(mSyncStatusListener);
        TeacherChannelReceiveManager.getInstance().clearAll();
        isShowBtn = false;
        mOnAudioAnswerListener = null;
    }

    /**
     * 状态监听，当前是否显示音答按钮及音答界面状态
     *
     * @param listener 状态监听
     */
    public void setAudioAnswerListener(OnAudioAnswerListener listener) {
        mOnAudioAnswerListener = listener;
        // Pushes the cached button state at once, so a listener set after a sync change still sees
        // it.
        if (mOnAudioAnswerListener != null) {
            mOnAudioAnswerListener.isShowBtn(isShowBtn);
        }
    }

    public void clearAudioAnswerListener() {
        // Drops only the listener; the sync and message listeners stay registered.
        mOnAudioAnswerListener = null;
    }

    /**
     * 音答页面最小化
     */
    @Override
    public void onHideView() {
        if (mAudioAnswerLayout != null) {
            // HIDE is reported even when no layout exists.
            mAudioAnswerLayout.setViewVisibility(false);
        }
        if (mOnAudioAnswerListener != null) {
            mOnAudioAnswerListener.onStatusChange(AUDIO_STATUS_HIDE);
        }
    }

    /**
     * isShowBtn fires on every sync change and on registration; onStatusChange receives one of the
     * AUDIO_STATUS_ constants.
     */
    public interface OnAudioAnswerListener {
        void isShowBtn(boolean isShowBtn);

        void onStatusChange(int status);
    }
}
