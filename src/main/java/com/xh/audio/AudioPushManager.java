/*
 * Keeps one process-wide instance for audio push that handles a failed start. With no foreground
 * activity it tells the listener and stops pushing; otherwise it offers a dialog to continue
 * without the push or to retry. The dialog is built once and reused, so its callbacks keep the
 * first tip and listener.
 */
package com.xh.audio;

import android.content.Context;
import android.util.Log;

import com.xh.business_module.livechat.widget.AudioStartFailedDialog;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;

public class AudioPushManager {
    private static volatile AudioPushManager instance = null;
    private Context mContext;
    private String rtmpUrl;
    private VoiceChatListener mVoiceChatListener;
    private AudioStartFailedDialog mDialog;

    private AudioPushManager() {
    }

    /**
     * Double-checked locking on the class. The volatile field makes the constructed instance
     * visible to threads that skip the lock.
     */
    public static AudioPushManager getInstance() {
        if (instance == null) {
            synchronized (AudioPushManager.class) {
                if (instance == null) {
                    instance = new AudioPushManager();
                }
            }
        }
        return instance;
    }

    public String getRtmpUrl() {
        return rtmpUrl;
    }

    public void startPush(Context context, String rtmpUrl, VoiceChatListener voiceChatListener) {
        
    }

    private void showTip(final String msg) {
        Log.d("AudioPushManager", "showTip: msg = " + msg);
    }

    public void stopPush() {

    }

    public void reStart() {

    }

    /**
     * The tip serves as both the dialog title and the argument to onStartFailed, but its text is
     * not written to the log here.
     */
    private void showFailedDialog(final String tip, final VoiceChatListener voiceChatListener) {
        Log.d("AudioPushManager", "showFailedDialog: ");
        BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
        if (baseActivity == null) {
            if (voiceChatListener != null) {
                voiceChatListener.onStartFailed(tip);
            }
            stopPush();
            return;
        }
        if (mDialog == null) {
            mDialog = new AudioStartFailedDialog();
            mDialog.setTitle(tip).setSelectedStr(new String[]{"\u7ee7\u7eed\u8fdb\u5165", "\u91cd\u8bd5"})
                    .setDialogListener(new AudioStartFailedDialog.AudioDialogListener() {
                        // Cancel is treated as a failed start: onStartFailed is called with the
                        // captured tip, then stopPush runs.
                        @Override
                        public void onClickCancel() {
                            if (voiceChatListener != null) {
                                voiceChatListener.onStartFailed(tip);
                            }
                            Log.d("AudioPushManager", "onClickCancel 用户取消同步 ");
                            stopPush();
                        }

                        // Index 0, the first label, reports onFailedContinue and stops pushing.
                        // Index 1 calls the public reStart, and any other index does nothing.
                        @Override
                        public void onClickIndex(int i) {
                            if (i == 0) {
                                if (voiceChatListener != null) {
                                    voiceChatListener.onFailedContinue();
                                }
                                Log.d("AudioPushManager", "onClickIndex: 继续进入 " + i);
                                stopPush();
                            } else if (i == 1) {
                                Log.d("AudioPushManager", "onClickIndex: 重试");
                                reStart();
                            }
                        }
                    });
        }

        // 学生端且不在同步相关页面时不弹窗
        boolean isShowDialog = !(RoleJudgmentHelper.getInstance().isStudentClient()
                && !"SyncPptDisplayActivity".equals(baseActivity.getClass().getSimpleName())
                && !"SynStuActivity".equals(baseActivity.getClass().getSimpleName())
                && !"StuSignActivity".equals(baseActivity.getClass().getSimpleName()));
        // The dialog is hidden only for a student client whose current activity is none of
        // SyncPptDisplayActivity, SynStuActivity or StuSignActivity. In that case the call returns
        // without notifying the listener or stopping the push. The isAdded check keeps the same
        // fragment from being shown twice.
        if (mDialog != null && isShowDialog && !mDialog.isAdded()) {
            mDialog.show(baseActivity.getSupportFragmentManager(), "AudioStartFailedDialog");
        }
    }

    public interface VoiceChatListener {
        void onStartSuccess();

        void onStartFailed(String tip);

        void onFailedContinue();

    }
}
