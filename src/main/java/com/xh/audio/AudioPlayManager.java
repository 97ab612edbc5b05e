/*
 * Keeps one process-wide instance that reports audio playback start failures, either straight to a
 * listener or through a two-choice dialog shown on the foreground activity. The dialog's callbacks
 * lead back into stopPlay and reStart. The client role and the activity's class name decide
 * whether the dialog appears at all.
 */
package com.xh.audio;

import android.content.Context;
import android.util.Log;

import com.xh.business_module.livechat.widget.AudioStartFailedDialog;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;

public class AudioPlayManager {
    private static volatile AudioPlayManager instance = null;
    private VoiceChatListener mVoiceChatListener;
    private Context mContext;
    private AudioStartFailedDialog mDialog;
    private String mRtmpUrl;
    // 状态字段
    private int state;
    // 创建一个数组保存一分钟的各秒速度和
    // 添加该数据和吧索引值
    private int speedIndex;
    public static final int SPEED_COUNT_TIMES = 60;
    private long[] speedSum = new long[SPEED_COUNT_TIMES];

    private AudioPlayManager() {
    }

    /**
     * The outer null check skips locking once the instance exists, and the inner one, under the
     * class lock, stops two threads that both saw null from creating two. The field is volatile so
     * other threads see the new object fully built.
     */
    public static AudioPlayManager getInstance() {
        if (instance == null) {
            synchronized (AudioPlayManager.class) {
                if (instance == null) {
                    instance = new AudioPlayManager();
                }
            }
        }
        return instance;
    }

    public void startPlay(Context context, final String rtmpUrl, VoiceChatListener voiceChatListener) {

    }

    public void stopPlay() {

    }

    private void reStart() {

    }

    private void showTip(String tip) {
        Log.d("AudioPlayManager", "showTip: tip = " + tip);
    }

    private void showFailedDialog(final String title, final VoiceChatListener voiceChatListener) {
        Log.d("AudioPlayManager", "showFailedDialog: title = " + title);
        // With no foreground activity there is nowhere to host the dialog, so the failure goes to
        // the listener and playback stops.
        BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
        if (baseActivity == null) {
            if (voiceChatListener != null) {
                voiceChatListener.onStartFailed(title);
            }
            stopPlay();
            return;
        }
        // The title and listener are captured only when the dialog is first created. A later call
        // with a different title or listener still shows and notifies the first ones.
        if (mDialog == null) {
            mDialog = new AudioStartFailedDialog();
            mDialog.setTitle(title).setSelectedStr(new String[]{"\u7ee7\u7eed\u8fdb\u5165", "\u91cd\u8bd5"})
                    .setDialogListener(new AudioStartFailedDialog.AudioDialogListener() {
                        // Cancel counts as a failed start: the listener gets onStartFailed with
                        // the captured title, then playback stops.
                        @Override
                        public void onClickCancel() {
                            if (voiceChatListener != null) {
                                voiceChatListener.onStartFailed(title);
                            }
                            Log.d("AudioPlayManager", "onClickCancel 用户取消同步 ");
                            stopPlay();
                        }

                        // Index 0 tells the listener to carry on and stops playback, index 1
                        // retries, and any other index is ignored.
                        @Override
                        public void onClickIndex(int i) {
                            if (i == 0) {
                                if (voiceChatListener != null) {
                                    voiceChatListener.onFailedContinue();
                                }
                                Log.d("AudioPlayManager", "onClickIndex: 继续进入 " + i);
                                stopPlay();
                            } else if (i == 1) {
                                Log.d("AudioPlayManager", "onClickIndex: 重试");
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
        // Example: a student client on SynStuActivity sees the dialog, but one on any other
        // activity does not, and then the method ends with no listener call and no stopPlay. The
        // isAdded check stops a second show while the dialog is attached.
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
