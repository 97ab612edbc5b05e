/*
 * Turns this layout into a hold-to-talk recorder. A long press runs a chain of checks and an
 * optional countdown, then asks AudioManager to prepare. Its wellPrepared callback reaches
 * mStateHandler, which shows the recording dialog and starts a background thread that advances
 * mTime every 100 ms. On release, touch handling decides whether the recording was too short,
 * finished, or cancelled by dragging outside the bounds; an over-time tick ends the recording on
 * its own. AsideDialogManager shows each phase, and dismissing its recording dialog calls back
 * onDismiss, which releases the recorder and resets the shared state.
 */
package com.xh.business_module.record;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.log.HLog;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;

import frame.utils.FileSizeUtil;
import frame.utils.MemInfoUtil;

import java.io.File;

public class AsideAudioRecordRelative extends RelativeLayout implements AudioManager.AudioStageListener, AsideDialogManager.IDialogDismissListener {

    private static final int STATE_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_WANT_TO_CANCEL = 3;
    /**
     * Pixels a finger may stray above the top or below the bottom before the gesture counts as a
     * cancel; horizontally there is no margin.
     */
    private static final int DISTANCE_Y_CANCEL = 50;
    private static final String TAG = "AudioRecordRelative";
    /**
     * Shortest accepted recording in seconds, compared against mTime on release; since mTime grows
     * by 0.1 per tick, a release before about eight ticks is rejected as too short.
     */
    public static final float MIN_LIMIT = 0.8f;

    private int mCurrentState = STATE_NORMAL;
    private boolean isRecording = false;
    /**
     * Elapsed seconds, written by the voice-level thread and read on the handler's thread; reset()
     * sets it back to 0.
     */
    private float mTime = 0;
    private boolean isOverTime = false;
    /**
     * Set only when the long-press checks pass; ACTION_UP uses it to tell a real recording attempt
     * from a short tap.
     */
    private boolean mReady;
    private boolean mIsPosting;//是否在消息队列中发送消息

    private AsideDialogManager mDialogManager;
    private AudioManager mAudioManager;
    /**
     * Seconds after which the timer thread stops the recording by itself; changeable through
     * setMaxRecordTime.
     */
    private int mMaxRecordTime = 30;
    private int mRemainedTime = 10; //剩余多少秒提示

    private boolean mHasRecordPromission = true;

    private boolean isHasCountDown = false;

    public void setAudioRecorderCheckListener(AudioRecorderCheckListener audioRecorderCheckListener) {
        this.audioRecorderCheckListener = audioRecorderCheckListener;
    }

    private AudioRecorderCheckListener audioRecorderCheckListener;

    public boolean isHasRecordPromission() {
        return mHasRecordPromission;
    }

    public void setHasRecordPromission(boolean hasRecordPromission) {
        mHasRecordPromission = hasRecordPromission;
    }

    public AsideAudioRecordRelative(Context context) {
        this(context, null);
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    public boolean canSetListener() {
        return mListener != null;
    }

    public AsideAudioRecordRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDialogManager = new AsideDialogManager();
        mDialogManager.setDialogDismissListener(this);
        // mkdirs runs on the parent of the record path, so only the containing directory is
        // created when the path itself is missing.
        String dir = FilePathUtil.getRecordPath();
        File file1 = new File(dir);
        if (!file1.exists()) {
            File file = new File(file1.getParent());
            file.mkdirs();
        }
        mAudioManager = new AudioManager(dir);
        mAudioManager.setOnAudioStageListener(this);
        // Each early return true consumes the long press without recording: no network, the
        // microphone is busy, an interceptor refuses, or permission is off. Returning false after
        // success leaves the event unconsumed.
        setOnLongClickListener(v -> {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return true;
            }
            if (!AudioRecorderCheckStatusHelper.getInstance().validateMicAvailability()) {
                HLog.d(TAG, "AudioRecordRelative: \u68c0\u6d4b\u5230\u5176\u4ed6\u5e94\u7528\u6b63\u5728\u4f7f\u7528\u5f55\u97f3\u529f\u80fd\uff0c\u8bf7\u5148\u7ed3\u675f\u540e\u518d\u4f7f\u7528\u8be5\u529f\u80fd");
                ToastUtils.showShort("\u68c0\u6d4b\u5230\u5176\u4ed6\u5e94\u7528\u6b63\u5728\u4f7f\u7528\u5f55\u97f3\u529f\u80fd\uff0c\u8bf7\u5148\u7ed3\u675f\u540e\u518d\u4f7f\u7528\u8be5\u529f\u80fd");
                return true;
            }
            if (audioRecorderCheckListener != null && (audioRecorderCheckListener == null || audioRecorderCheckListener.hasIntercept())) {
                if (audioRecorderCheckListener != null) {
                    HLog.d(TAG, "AudioRecordRelative: \u6682\u4e0d\u652f\u6301\u8be5\u529f\u80fd");
                    audioRecorderCheckListener.callBackIntercept("\u6682\u4e0d\u652f\u6301\u8be5\u529f\u80fd");
                }
                return true;
            }
            // With a countdown the recorder is prepared only after the countdown ends. Either way,
            // changeState here only stores STATE_RECORDING, because isRecording stays false until
            // wellPrepared arrives.
            if (isHasRecordPromission()) {
                mReady = true;
                if (isHasCountDown) {
                    if (mDialogManager != null) {
                        mDialogManager.showCountDown(new AsideDialogManager.IDialogDismissListener() {
                            @Override
                            public void onDismiss() {
                                mAudioManager.prepareAudio();
                                changeState(STATE_RECORDING);
                            }
                        });
                    }
                } else {
                    mAudioManager.prepareAudio();
                    changeState(STATE_RECORDING);
                }
            } else {
                return true;
            }
            return false;
        });
    }

    @Override
    public boolean isInEditMode() {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                HLog.d(TAG, "\u5f00\u59cb\u5f55\u97f3 \u5e73\u677f\u53ef\u7528\u7a7a\u95f4\u5927\u5c0f: " + FileSizeUtil.formatFileSize(MemInfoUtil.getAvailableSDMemorySize(), 3) + "mb");
                // Keeps parent containers from taking over the gesture while the finger is down,
                // so the later MOVE and UP events reach this view.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (canSetListener()) {
                    mListener.pressDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                // Moving back inside the bounds restores STATE_RECORDING unless the time limit has
                // already ended the recording.
                if (isRecording) {
                    if (wantToCancel(x, y)) {
                        changeState(STATE_WANT_TO_CANCEL);
                    } else if (!isOverTime) {
                        changeState(STATE_RECORDING);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // After an over-time stop the handler has already delivered the file, and its
                // reset() also clears mReady, so a later release takes the !mReady path below.
                if (isOverTime) {
                    return super.onTouchEvent(event);
                }
                if (canSetListener()) {
                    mListener.pressRelease();
                }
                // A release without a passed long press, such as a short tap, only resets state.
                if (!mReady) {
                    HLog.d(TAG, "onTouchEvent: \u9996\u5148\u5224\u65ad\u662f\u5426\u6709\u89e6\u53d1onlongclick\u4e8b\u4ef6\uff0c\u6ca1\u6709\u7684\u8bdd\u76f4\u63a5\u8fd4\u56dereset");
                    reset();
                    return super.onTouchEvent(event);
                }
                //如果按的时间太短，还没准备好或者时间录制太短，就离开了
                if (!isRecording || mTime < MIN_LIMIT) {
                    HLog.d(TAG, "onTouchEvent: \u5982\u679c\u6309\u7684\u65f6\u95f4\u592a\u77ed\uff0c\u8fd8\u6ca1\u51c6\u5907\u597d\u6216\u8005\u65f6\u95f4\u5f55\u5236\u592a\u77ed\uff0c\u5c31\u79bb\u5f00\u4e86");
                    // For example, releasing at mTime 0.5 lands here: the recording is cancelled,
                    // the dialog switches to the too-short look, and it is then dismissed through
                    // MSG_DIALOG_DIMISS.
                    mDialogManager.tooShort();
                    mAudioManager.cancel();
                    mStateHandler.sendEmptyMessage(MSG_DIALOG_DIMISS);
                    reset();
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else if (mCurrentState == STATE_RECORDING) {
                    HLog.d(TAG, "onTouchEvent: STATE_RECORDING");
                    //正常录制结束
                    if (isOverTime) {
                        return super.onTouchEvent(event);
                    }
                    // While this flag is set, dispatchTouchEvent swallows every touch until the
                    // delayed block below clears it, so a new press cannot start during the 500 ms
                    // wait.
                    mIsPosting = true;

                    // After 500 ms the recorder is released and, when a file path exists, the
                    // listener receives mTime truncated to whole seconds, so 4.7 s is reported as
                    // 4. mReady is checked again because a reset during the wait clears it.
                    Utils.sHandler.postDelayed(() -> {
                        if (mReady) {
                            mAudioManager.release();
                            if (canSetListener()) {
                                if (mAudioManager != null && !TextUtils.isEmpty(mAudioManager.getCurrentFilePath())) {
                                    mListener.onFinished((int) mTime, mAudioManager.getCurrentFilePath());
                                }
                            }
                        }
                        reset();
                        getParent().requestDisallowInterceptTouchEvent(false);
                        setEnabled(true);
                        mIsPosting = false;
                        mDialogManager.dismissDialog();
                    }, 500);
                } else if (mCurrentState == STATE_WANT_TO_CANCEL) {
                    HLog.d(TAG, "onTouchEvent: STATE_WANT_TO_CANCEL");
                    mAudioManager.cancel();
                    mDialogManager.dismissDialog();
                    reset();
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                HLog.d(TAG, "onTouchEvent: ACTION_CANCEL");
                // Treated like a cancelled recording: the audio is discarded and the parent may
                // intercept touches again.
                handCancelRecord();
                getParent().requestDisallowInterceptTouchEvent(false);
                if (canSetListener()) {
                    mListener.pressRelease();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While the delayed finish from ACTION_UP is pending, touch events are consumed here and
        // never reach onTouchEvent.
        if (mIsPosting)
            return true;
        return super.dispatchTouchEvent(event);
    }

    public void removeAllMsg() {
        mStateHandler.removeMessages(0);
    }

    /**
     * 取消录制
     */
    public void handCancelRecord() {
        mAudioManager.cancel();
        mDialogManager.dismissDialog();
        reset();
    }

    /**
     * 是否已震动提示剩余时间
     */
    boolean isShcok;

    private void showRemainedTime() {
        // With a 30 s limit and mTime near 20.5, remainedTime is (int) 9.5 = 9, which is below
        // mRemainedTime 10, so the text shows 9. The first such tick vibrates, and isShcok blocks
        // further vibration until reset.
        int remainedTime = (int) (mMaxRecordTime - mTime);
        if (remainedTime < mRemainedTime) {
            if (!isShcok) {
                isShcok = true;
                doShock();
            }
            String ret = "\u8fd8\u53ef\u4ee5\u8bf4 <font color='#ff0000'> " + remainedTime + " </font>\u79d2";
            mDialogManager.getTipsTxt().setText(Html.fromHtml(ret));
        }
    }

    private Vibrator vibrator;

    private void doShock() {
        vibrator = (Vibrator) Utils.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Waits 100 ms, vibrates 400 ms, pauses 100 ms, vibrates 400 ms; repeat index -1 plays the
        // pattern once.
        vibrator.vibrate(new long[]{100, 400, 100, 400}, -1);
    }

    @Override
    public void wellPrepared() {
        mStateHandler.sendEmptyMessage(MSG_AUDIO_PREPARED);
    }

    private static final int MSG_AUDIO_PREPARED = 0x110;
    private static final int MSG_VOICE_CHANGE = 0x111;
    private static final int MSG_DIALOG_DIMISS = 0x112;
    private static final int MSG_VOICE_STOP = 0x004;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the view. The timer thread posts here, which keeps every dialog update on that thread.
     */
    private Handler mStateHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // isRecording is set before the thread starts because the thread's loop exits as
                // soon as it reads false.
                case MSG_AUDIO_PREPARED:
                    HLog.d(TAG, "handleMessage: \u6309\u4f4f\u8bf4\u8bdd\u63a7\u4ef6:\u663e\u793a\u5e94\u8be5\u662f\u5728audio end prepare\u4e4b\u540e\u56de\u8c03");
                    mDialogManager.showRecordingDialog();
                    isRecording = true;
                    new Thread(mGetVoiceLevelRunnable).start();
                    break;
                case MSG_VOICE_CHANGE:
                    showRemainedTime();
                    // The level is passed on unchanged; AsideDialogManager maps anything outside
                    // 1..5 to 5.
                    mDialogManager.updateVoiceLevel(mAudioManager.getVoiceLevel(7));
                    break;

                case MSG_DIALOG_DIMISS:
                    mDialogManager.dismissDialog();
                    break;

                // Time limit reached: the file is delivered as on a normal release, then reset()
                // clears isOverTime and mReady again.
                case MSG_VOICE_STOP:
                    isOverTime = true;
                    mAudioManager.release();
                    if (canSetListener()) {
                        if (mAudioManager != null && !TextUtils.isEmpty(mAudioManager.getCurrentFilePath())) {
                            mListener.onFinished((int) mTime, mAudioManager.getCurrentFilePath());
                        }
                    }
                    mDialogManager.dismissDialog();
                    reset();
                    break;
            }
        }
    };

    private Runnable mGetVoiceLevelRunnable = new Runnable() {

        @Override
        public void run() {
            // The loop ends once reset() clears isRecording. With a 30 s limit, MSG_VOICE_STOP is
            // sent on the first check after mTime passes 30, about 300 ticks in.
            while (isRecording) {
                try {
                    if (mTime > mMaxRecordTime) {
                        mStateHandler.sendEmptyMessage(MSG_VOICE_STOP);
                        return;
                    }
                    Thread.sleep(100);
                    mTime += 0.1f;

                    mStateHandler.sendEmptyMessage(MSG_VOICE_CHANGE);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Returns every per-recording flag to its idle value. It is reached from release, cancel, the
     * over-time stop and the dialog's dismiss callback; changeState(STATE_NORMAL) makes no dialog
     * change.
     */
    private void reset() {
        isRecording = false;
        changeState(STATE_NORMAL);
        mReady = false;
        mTime = 0;
        isOverTime = false;
        isShcok = false;
        removeAllMsg();
    }

    /**
     * On a view 100 px tall, y = -60 counts as a cancel while y = -40 does not; any x left of 0 or
     * right of the width cancels.
     */
    private boolean wantToCancel(int x, int y) {
        if (x < 0 || x > getWidth()
                || y < -DISTANCE_Y_CANCEL || y > getHeight() + DISTANCE_Y_CANCEL) {
            return true;
        }
        return false;
    }

    /**
     * Calls with the current state do nothing, so ACTION_MOVE can call this on every event without
     * redrawing the dialog.
     */
    private void changeState(int state) {
        if (mCurrentState != state) {
            mCurrentState = state;
            switch (state) {
                case STATE_RECORDING:
                    if (isRecording) {
                        mDialogManager.recording();
                    }
                    break;
                case STATE_WANT_TO_CANCEL:
                    mDialogManager.wantToCancel();
                    break;
                default:
                    break;
            }
        }
    }

    public interface AudioFinishRecorderListener {

        void pressDown();

        void pressRelease();

        void onFinished(int audioTime, String path);
    }

    private AudioFinishRecorderListener mListener;

    public boolean isHasCountDown() {
        return isHasCountDown;
    }

    public void setHasCountDown(boolean hasCountDown) {
        isHasCountDown = hasCountDown;
    }

    /**
     * Runs whenever the recording dialog is dismissed, including through this class's own
     * dismissDialog calls, so each dismissal also releases the recorder and resets state.
     */
    @Override
    public void onDismiss() {
        mAudioManager.release();
        reset();
    }

    /**
     * Consulted on long press: when hasIntercept returns true, recording is refused and
     * callBackIntercept receives a message string.
     */
    public interface AudioRecorderCheckListener {
        boolean hasIntercept();//是否拦截

        void callBackIntercept(String no);//拦截后的回调
    }

    public void setMaxRecordTime(int maxRecordTime) {
        mMaxRecordTime = maxRecordTime;
    }
}
