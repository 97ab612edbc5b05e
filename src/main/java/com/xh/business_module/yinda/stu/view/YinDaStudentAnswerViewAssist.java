/*
 * Builds and drives a full-screen student overlay for a voice-answer session. It inflates a layout
 * over the activity content, then moves through numeric states set by switchStatus: 1 prompts a
 * hand raise, 7 shows the hand raised, 2 waits for a press to answer, 9 is the retry after a
 * too-short recording, 6 is recording, 3 is no answer and 4 is an invalid answer. A long press on
 * the microphone view starts recording through longClickPrepare, and the recorder listener sends
 * the result either to upload-and-submit or to the too-short path. One Runnable ticks a 10-second
 * countdown on mPressedAnswer and submits an abandon when it reaches zero. Volume is saved and set
 * to 0 while recording, results go to the server through YinDaHttp and to peers as socket
 * messages, and show, showAskInit or showRecoverMode must run before switchStatus because they
 * create the views it touches.
 */
package com.xh.business_module.yinda.stu.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.livechat.util.VolumeChangeManager;
import com.xh.business_module.record.AudioManager;
import com.xh.business_module.record.AudioRecordForYinDaRelative;
import com.xh.business_module.socketmsg.SocketMessage;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.VoiceItemBean;
import com.xh.business_module.yinda.DmView;
import com.xh.business_module.yinda.WaterRippleView;
import com.xh.business_module.yinda.YinDaDmBean;
import com.xh.business_module.yinda.http.YinDaHttp;
import com.xh.business_module.yinda.http.bean.SubmitYinDaBean;
import com.xh.common.base.BaseActivity;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.http.RequestCallBack;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.util.XHLog;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;

import frame.utils.ViewUtil;

import java.io.File;
import java.util.List;

/**
 * 音答场景，学生端大屏显示举手，回答
 *
 */
public class YinDaStudentAnswerViewAssist {
    private static final String TAG = "stu_ans";
    private ViewGroup mYinDaStudentsView;
    private Context mContext;
    private FrameLayout mLlStudentAction;
    private View mRlStudentAnswerRoot;
    private View mLlRaiseHand;
    private View mPressedAnswer;
    private TextView tvPressedAnswer;
    private TextView tvPressedCounter;
    private FrameLayout mFlAnswering;
    private ImageView mIvRaiseHandIcon;
    private TextView mTvRaiseHand;
    private TextView mTvRaiseHandTip;
    private WaterRippleView mWaterRippleView;
    private AudioRecordForYinDaRelative mFlMicrophone;
    private TextView mTvRecordCounter;

    /**
     * Seconds left in the answer countdown; reset to 10 when a waiting state starts, when
     * recording starts and when the countdown hits zero, and decremented once per tick by
     * mFiveSecondsAnswerTask.
     */
    private int mPressedSeconds = 10;
    private int mNineSeconds = 9;
    /**
     * A single shared instance, so that removeCallbacks with this object on mPressedAnswer cancels
     * whatever tick is pending.
     */
    private FiveSecondsAnswerTask mFiveSecondsAnswerTask = new FiveSecondsAnswerTask();
    /**
     * Volume read just before muting for a recording; it is written back only when above 0,
     * because a saved 0 means the volume is already where it should be.
     */
    private int mCurVolume;

    private AudioManager mAudioManager;
    private VolumeChangeManager mVolumeChangeManager;
    private ObjectAnimator mObjectAnimator;
    private View mIvRotationBg;
    private DmView mDmView;
    /**
     * Last state passed to switchStatus; the countdown task, longClickPrepare, closeStuYiDa and
     * studentCloseHand branch on it.
     */
    private int mStatus;

    private static final int COUNT_DOWN_TIME = 10;

    /**
     * 是否为第一次回答过短后的第二次录音
     */
    private boolean isSecondRecordVoice = false;
    /**
     * Carries the 2-second delayed closes posted by states 3 and 4; removeRunnable clears every
     * message on it.
     */
    private Handler mHandler = new Handler();
    /**
     * Returned to the microphone view through its check listener; set to true when the answer is
     * abandoned and back to false when a waiting state (2 or 9) begins.
     */
    private boolean hasIntercept = false;

    /**
     * Any touch event on the raise-hand area switches to state 7, and 7 removes this listener, so
     * only the first event of a gesture raises the hand; returning false leaves the event
     * unconsumed.
     */
    private View.OnTouchListener mOnClickListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.ll_raise_hand) {
                switchStatus(7);
            }
            return false;
        }
    };

    /**
     * Rebuilds the overlay and enters state 1; getView must come before switchStatus, which
     * dereferences the view fields it assigns.
     */
    public void show(Activity activity) {
        resetStatus();
        getView(activity);
        initRecordManager();
        switchStatus(1);
        mVolumeChangeManager = new VolumeChangeManager(activity);
    }

    /**
     * Same setup as show but sets no state, so the panels stay as inflated until askStudent or
     * switchStatus picks one.
     */
    public void showAskInit(Activity activity) {
        resetStatus();
        getView(activity);
        initRecordManager();
        mVolumeChangeManager = new VolumeChangeManager(activity);
    }

    private void resetStatus() {
        isSecondRecordVoice = false;
    }

    /**
     * Starts with the answering panel and raise-hand panel hidden; studentCloseHand makes the
     * background transparent unless mStatus, kept from before, is still 6.
     */
    public void showRecoverMode(Activity activity) {
        resetStatus();
        getView(activity);
        mFlAnswering.setVisibility(View.GONE);
        studentCloseHand();
        initRecordManager();
        mVolumeChangeManager = new VolumeChangeManager(activity);
    }

    /**
     * Detaches only the action container, and only outside states 9, 2 and 6, where the student is
     * waiting to answer or recording; the rest of the overlay, including the DmView, stays
     * attached.
     */
    public void closeStuYiDa() {
        if (9 != mStatus && 2 != mStatus && 6 != mStatus) {
            if (mLlStudentAction != null) {
                ViewUtil.removeFromParent(mLlStudentAction);
                answerRootTransparent();
            }
        } else {
            //学生创建音答界面不能擦除
        }
    }

    public void releaseMedia() {
        if (mDmView != null) {
            mDmView.stopPlayer();
        }
    }

    /**
     * Cancels the countdown ticks, the 2-second delayed closes and the DmView dismiss animation,
     * so no callback later runs against views that are no longer shown.
     */
    public void removeRunnable() {
        if (mPressedAnswer != null) {
            mPressedAnswer.removeCallbacks(mFiveSecondsAnswerTask);
        }
        mHandler.removeCallbacksAndMessages(null);
        if (mDmView != null) {
            mDmView.cancelItemDismissAnimation();
        }
    }

    /**
     * Removes any overlay from an earlier call first so repeated show calls do not stack views;
     * the layout is inflated against rootView without attaching, then given MATCH_PARENT params
     * and added at HIGH level. The activity must be a BaseActivity or the cast throws.
     */
    private void getView(Activity activity) {
        mContext = activity;
        BaseActivity currentActivity = (BaseActivity) activity;
        if (mYinDaStudentsView != null) {
            ViewUtil.removeFromParent(mYinDaStudentsView);
        }
        ViewGroup rootView = (ViewGroup) currentActivity.getContentView();
        mYinDaStudentsView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.student_yinda_answer_view, rootView, false);
        ViewGroup.LayoutParams llStudentsParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mYinDaStudentsView.setLayoutParams(llStudentsParam);
        ViewUtil.addView(rootView, mYinDaStudentsView, ViewUtil.ViewLevel.HIGH);
        findView(activity);
    }

    /**
     * When the record path does not exist, only its parent directory is created; the AudioManager
     * is built once and reused, with its directory refreshed on every call.
     */
    private void initRecordManager() {
        String dirString = FilePathUtil.getRecordPath();
        File file = new File(dirString);
        if (!file.exists()) {
            File dir = new File(file.getParent());
            dir.mkdirs();
        }
        if (mAudioManager == null) {
            mAudioManager = new AudioManager();
        }
        mAudioManager.setDirString(dirString);
    }

    /**
     * All lookups search the newly inflated overlay, so every view field is replaced on each show;
     * the answer root starts with the dark translucent colour.
     */
    private void findView(Activity activity) {
        mDmView = (DmView) mYinDaStudentsView.findViewById(R.id.dm_view);
        mLlStudentAction = (FrameLayout) mYinDaStudentsView.findViewById(R.id.ll_student_action);
        mRlStudentAnswerRoot = mYinDaStudentsView.findViewById(R.id.rl_student_answer_root);
        mRlStudentAnswerRoot.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_cc333333));
        mLlRaiseHand = mYinDaStudentsView.findViewById(R.id.ll_raise_hand);
        mIvRaiseHandIcon = (ImageView) mLlRaiseHand.findViewById(R.id.iv_icon);
        mTvRaiseHand = (TextView) mLlRaiseHand.findViewById(R.id.tv_raise_hand);
        mTvRaiseHandTip = (TextView) mLlRaiseHand.findViewById(R.id.tv_raise_hand_tip);
        mPressedAnswer = mYinDaStudentsView.findViewById(R.id.wait_answer);
        mFlMicrophone = (AudioRecordForYinDaRelative) mYinDaStudentsView.findViewById(R.id.fl_microphone);
        mIvRotationBg = mYinDaStudentsView.findViewById(R.id.iv_rotation_bg);
        tvPressedAnswer = (TextView) mPressedAnswer.findViewById(R.id.tv_wait_answer);
        tvPressedCounter = (TextView) mPressedAnswer.findViewById(R.id.tv_wait_answer_tip);
        mFlAnswering = (FrameLayout) mYinDaStudentsView.findViewById(R.id.fl_answering);
        mWaterRippleView = (WaterRippleView) mFlAnswering.findViewById(R.id.water_ripple_view);
        mTvRecordCounter = (TextView) mFlAnswering.findViewById(R.id.tv_record_tip);
        mFlMicrophone.setAudioFinishRecorderListener(new AudioRecordForYinDaRelative.AudioFinishRecorderListener() {
            @Override
            public void onFinished(int seconds, String filePath) {
                XHLog.d("xhhyj", "录音回调地址：" + filePath);
                // An empty path means no file was produced, so nothing is uploaded and only the
                // saved volume is put back.
                if (!TextUtils.isEmpty(filePath)) {
                    //上传到http服务器，返回url
                    sendAnswer(seconds, filePath);
                    // The upload is asynchronous, so the recording panel hides at once rather than
                    // after the server replies.
                    mFlAnswering.setVisibility(View.GONE);
                    mDmView.cancelSilence();
                } else if (mCurVolume > 0) {
                    mVolumeChangeManager.setVolumeValue(mCurVolume);
                }
            }

            @Override
            public void showRemainedTime(int seconds) {
                XHLog.d("xhhyj", "倒计时：" + seconds);
                // Negative values are ignored, leaving the last text in place.
                if (seconds >= 0 && mTvRecordCounter != null) {
                    mTvRecordCounter.setVisibility(View.VISIBLE);
                    mTvRecordCounter.setText(mContext.getString(R.string.yin_da_9_seconds, seconds));
                }
            }

            @Override
            public void pressDown() {

            }

            @Override
            public void pressRelease() {

            }

            @Override
            public void tooShort() {
                XHLog.d("xhhyj", "时间太短");
                if (mCurVolume > 0) {
                    mVolumeChangeManager.setVolumeValue(mCurVolume);
                }
                mDmView.cancelSilence();
                answerTooShort();
            }

            @Override
            public void handOpenCancle() {

            }

            @Override
            public void longClickPrepare() {
                // In state 3 the countdown has already submitted an abandon, so a long press
                // starts no recording; otherwise the recording panel replaces the others, the
                // countdown is cancelled and the DmView is silenced before recordVoice mutes
                // output.
                if (mStatus == 3) {
                    return;
                }
                XHLog.d("xhhyj", "松开发送");
                mLlRaiseHand.setVisibility(View.GONE);
                mPressedAnswer.setVisibility(View.GONE);
                mFlAnswering.setVisibility(View.VISIBLE);
                mTvRecordCounter.setVisibility(View.VISIBLE);
                mTvRecordCounter.setText(R.string.yin_da_release_send);
                mPressedAnswer.removeCallbacks(mFiveSecondsAnswerTask);
                mDmView.setSilence();
                recordVoice();
            }
        });
        if (mFlMicrophone != null) {
            mFlMicrophone.setAudioRecorderCheckListener(new AudioRecordForYinDaRelative.AudioRecorderCheckListener() {
                @Override
                public void callBackIntercept(String intercept) {

                }
                @Override
                public boolean hasIntercept() {
                    return hasIntercept;
                }
            });
        }
    }

    /**
     * Each call creates a new animator that turns the background one full circle every 1000 ms at
     * constant speed and repeats without end.
     */
    private void startRotationAnim() {
        try {
            mObjectAnimator = ObjectAnimator.ofFloat(mIvRotationBg, "rotation", 0f, 360f);
            mObjectAnimator.setInterpolator(new LinearInterpolator());
            mObjectAnimator.setRepeatMode(ObjectAnimator.RESTART);
            mObjectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            mObjectAnimator.setDuration(1000);
            mObjectAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pause keeps the current angle rather than resetting it; ObjectAnimator.pause needs API 19,
     * hence the annotation.
     */
    @RequiresApi(api = 19)
    private void stopAnim() {
        if (mObjectAnimator != null) {
            mObjectAnimator.pause();
        }
    }

    /**
     * Only messages whose student id equals this device's student id change the state; messages
     * for other students are ignored.
     */
    public void askStudent(int status, YinDaDmBean yinDaDmBean) {
        XHLog.e("sdu_ans", "老师提问的学生的Id " + yinDaDmBean.getStuId());
        XHLog.e("sdu_ans", "当前的学生的Id" + StudentClassRoomConfig.getInstance().getStudentId());

        if (yinDaDmBean.getStuId() == StudentClassRoomConfig.getInstance().getStudentId()) {
            switchStatus(status);
        }
    }

    /**
     * States 1, 7, 3 and 4 show the raise-hand panel with different icon and text, 2 and 9 show
     * the press-to-answer panel with the countdown, and 6 shows the recording panel; any other
     * value only updates mStatus.
     */
    public void switchStatus(int status) {
        mStatus = status;
        XHLog.e("sdu_ans", "老师提问的学生的Id " + status);
        XHLog.e("sdu_ans", "当前的学生的Id" + StudentClassRoomConfig.getInstance().getStudentId());
        if (status == 1 || status == 7 || status == 3 || status == 4) {
            mLlRaiseHand.setVisibility(View.VISIBLE);
            mPressedAnswer.setVisibility(View.GONE);
            mFlAnswering.setVisibility(View.GONE);
            if (status == 1) {
                answerRootRecover();
                mIvRaiseHandIcon.setImageResource(R.mipmap.student_yinda_do_not_raise_hand);
                mLlRaiseHand.setOnTouchListener(mOnClickListener);
                mTvRaiseHand.setText(R.string.yin_da_do_not_raise_hand);
                mTvRaiseHandTip.setText(R.string.yin_da_raise_hand_warn);
                toRaiseHand();
            }
            if (status == 7) {
                answerRootRecover();
                mIvRaiseHandIcon.setImageResource(R.mipmap.student_yinda_raise_hand);
                mTvRaiseHand.setText(R.string.yin_da_raise_hand);
                mTvRaiseHandTip.setText(R.string.yin_da_raise_hand_wait);
                mLlRaiseHand.setOnTouchListener(null);
                handRaised();
            }
            if (status == 3) {
                answerRootRecover();
                mIvRaiseHandIcon.setImageResource(R.mipmap.student_yin_da_no_answer);
                mTvRaiseHand.setText(R.string.yin_da_no_answer);
                mLlRaiseHand.setOnTouchListener(null);
                mTvRaiseHandTip.setText(R.string.yin_da_no_answer_tip);

                // After 2 s the panel closes, and because mStatus is then 3 the background also
                // turns transparent.
                mHandler.postDelayed(() -> studentCloseHand(), 2000);
            }
            if (status == 4) {
                answerRootRecover();
                mIvRaiseHandIcon.setImageResource(R.mipmap.student_yin_da_no_answer);
                mTvRaiseHand.setText(R.string.yin_da_invalid_answer);
                mLlRaiseHand.setOnTouchListener(null);
                mTvRaiseHandTip.setText(R.string.yin_da_invalid_answer_tip);

                mHandler.postDelayed(() -> studentCloseHand(), 2000);
            }

        } else if (status == 2 || status == 9) {
            answerRootRecover();
            mPressedAnswer.setVisibility(View.VISIBLE);
            mLlRaiseHand.setVisibility(View.GONE);
            mFlAnswering.setVisibility(View.GONE);
            if (status == 2) {
                // State 2 is a fresh attempt, so clearing the flag lets a too-short recording lead
                // to the retry state 9 instead of an invalid answer.
                isSecondRecordVoice = false;
                tvPressedAnswer.setText(R.string.yin_da_press_answer);
                tvPressedCounter.setText(mContext.getString(R.string.yin_da_answer_time_limit, mPressedSeconds));
            }
            if (status == 9) {
                // The text uses mPressedSeconds before the reset below; on the retry path
                // recordVoice has already set it to 10.
                tvPressedAnswer.setText(mContext.getString(R.string.yin_da_press_answer_counter, mPressedSeconds));
                tvPressedCounter.setText(mContext.getString(R.string.yin_da_voice_too_short));
            }
            //开启动画
            startRotationAnim();

            // Posting with zero delay makes the first tick run on the next loop pass. Example: the
            // first run shows 10 and stores 9, each later run comes 1000 ms apart, the run that
            // shows 1 stores 0, and the eleventh run, about 10 s in, sees 0 and abandons.
            mPressedSeconds = 10;
            hasIntercept = false;
            mPressedAnswer.postDelayed(mFiveSecondsAnswerTask, 0);
            waitAnswer();
        } else if (status == 6) {
            // Recording stops the spinning background and shows only the recording panel with the
            // release-to-send text.
            stopAnim();
            mLlRaiseHand.setVisibility(View.GONE);
            mPressedAnswer.setVisibility(View.GONE);
            mFlAnswering.setVisibility(View.VISIBLE);
            mTvRecordCounter.setVisibility(View.VISIBLE);
            mTvRecordCounter.setText(R.string.yin_da_release_send);
        }
    }

    /**
     * Tells the teacher this student raised a hand: a message of type 503 whose bean carries only
     * this student's id.
     */
    private void handRaised() {
        YinDaDmBean yinDaDmBean = new YinDaDmBean();
        yinDaDmBean.mStuId = StudentClassRoomConfig.getInstance().getStudentId();
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(yinDaDmBean);
        socketMessage.setMessageType(503);
        socketMessage.setMessageCreateZtag();
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().getTeacherId());
    }

    /**
     * Saves the current volume and mutes output while recording. sendAnswer, or a recording that
     * is too short or has no file, restores it. The "recording" item (status 6, message 506) is
     * added locally and broadcast only on the first attempt, so a retry does not add it twice.
     */
    private void recordVoice() {

        //音量减小到0..
        mCurVolume = mVolumeChangeManager.getCurrentVolume();
        mVolumeChangeManager.setVolumeValue(0);

        XHLog.e(TAG, " record Voice");
        // Resetting the counter and cancelling the tick ensures no abandon fires while the student
        // is recording.
        mPressedSeconds = 10;
        mPressedAnswer.removeCallbacks(mFiveSecondsAnswerTask);
        if (!isSecondRecordVoice) {
            int selfStuId = StudentClassRoomConfig.getInstance().getStudentId();
            YinDaDmBean yinDaDmBean = new YinDaDmBean();
            yinDaDmBean.mStuId = selfStuId;
            yinDaDmBean.mStuName = getCpvdName();
            yinDaDmBean.mStatus = 6;
            updateOrAddItem(yinDaDmBean);
            SocketMessage socketMessage = new SocketMessage();
            socketMessage.setDataBean(yinDaDmBean);
            socketMessage.setMessageType(506);

            socketMessage.setMessageCreateZtag();
            StartServiceHelper.getInstance().sendSocketMsgStudentToAll(socketMessage);
        }
    }

    /**
     * The first too-short recording sets the flag and enters state 9 with a new countdown; a
     * second one in the same attempt enters state 4 and submits result 2 with an empty url. Only
     * resetStatus and state 2 clear the flag.
     */
    private void answerTooShort() {
        mPressedAnswer.removeCallbacks(mFiveSecondsAnswerTask);
        if (isSecondRecordVoice) {

            //提交无效回答
            switchStatus(4);
            YinDaHttp.getInstance().submitYinDa(StudentClassRoomConfig.getInstance().getClassRoomId(), StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(),
                    new SubmitYinDaBean(
                            StudentClassRoomConfig.getInstance().getStudentId(),
                            getCpvdName(),
                            2,
                            ""),
                    new BaseRequestCallBack() {
                        @Override
                        public void successCallBack(Object t) {
                            XHLog.d("xhhyj", "学生提交无效回答成功");
                        }

                        @Override
                        public void failedCallBack(int errorCode, String errorMsg) {
                            ToastUtils.showLong("提交无效回答失败，code：" + errorCode + ",msg:" + errorMsg);
                        }
                    });
        } else {
            isSecondRecordVoice = true;
            switchStatus(9);
        }
    }

    /**
     * Uploads the file, and only after the upload returns a url submits result 1 with that url and
     * the recorded seconds; any failure only shows a toast and leaves the state unchanged.
     */
    public void sendAnswer(int seconds, String filePath) {
        YinDaHttp.getInstance().uploadFile(filePath, new RequestCallBack.UploadListener() {
            @Override
            public void onSuccess(String TAG, String key, String url, String... files) {
                XHLog.d("xhhyj", "音频文件上传成功，url：" + url);
                SubmitYinDaBean bean = new SubmitYinDaBean(
                        StudentClassRoomConfig.getInstance().getStudentId(),
                        getCpvdName(),
                        1,
                        url, seconds);
                YinDaHttp.getInstance().submitYinDa(StudentClassRoomConfig.getInstance().getClassRoomId(),
                        StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(), bean, new BaseRequestCallBack() {
                            @Override
                            public void successCallBack(Object t) {
                                XHLog.d("xhhyj", "学生提交有效回答成功");
                                ToastUtils.showShort(R.string.yin_da_student_answer_success);
                                answerRootTransparent();
                            }

                            @Override
                            public void failedCallBack(int errorCode, String errorMsg) {
                                ToastUtils.showLong("提交有效回答失败，code：" + errorCode + ",msg:" + errorMsg);
                            }
                        });
            }

            @Override
            public void onFailed(String TAG, int errorCode, String msg) {
                ToastUtils.showLong("文件上传失败，code：" + errorCode + ",msg:" + msg);
            }

            @Override
            public void onProgress(double percent) {

            }
        });
        // Runs right after the upload starts, not when it ends, so volume comes back whether or
        // not the upload succeeds.
        if (mCurVolume > 0) {
            //音量恢复...
            mVolumeChangeManager.setVolumeValue(mCurVolume);
        }
    }

    /**
     * Colour 0 is fully transparent, so the content underneath shows while the overlay stays
     * attached.
     */
    private void answerRootTransparent() {
        if (mRlStudentAnswerRoot != null) {
            mRlStudentAnswerRoot.setBackgroundColor(0);
        }
    }

    private void answerRootRecover() {
        if (mRlStudentAnswerRoot != null && mContext != null) {
            mRlStudentAnswerRoot.setBackgroundColor(mContext.getResources().getColor(R.color.color_cc333333));
        }
    }

    //从平台获取名字
    private String getCpvdName() {
        // With no stored user the name is an empty string, so submissions and messages still go
        // out, just without a name.
        CPVDUser cpvdUser = CPVDUserData.getUser(Utils.getContext());
        if (cpvdUser != null) {
            return cpvdUser.getUsername();
        }
        XHLog.d("xhhyj", "平台获取cpvdUser为空");
        return "";
    }

    private void waitAnswer() {
    }

    /**
     * Acts only in states 2 and 9, which differ only in the text they update; in any other state a
     * pending tick does nothing and does not post again, which ends the loop.
     */
    class FiveSecondsAnswerTask implements Runnable {

        @Override
        public void run() {
            if (2 == mStatus) {
                tvPressedCounter.setText(mContext.getString(R.string.yin_da_answer_time_limit, mPressedSeconds));
                // At zero the counter goes back to 10 and any other pending copy of this task is
                // removed before the abandon is submitted.
                if (mPressedSeconds == 0) {
                    mPressedSeconds = 10;
                    mPressedAnswer.removeCallbacks(this);
                    XHLog.i(TAG, "待回答 弃答");
                    abandonAnswer();
                } else if (mPressedSeconds > 0) {
                    mPressedSeconds--;
                    mPressedAnswer.postDelayed(this, 1000);
                }
            }

            if (9 == mStatus) {
                tvPressedAnswer.setText(mContext.getString(R.string.yin_da_press_answer_counter, mPressedSeconds));
                tvPressedCounter.setText(mContext.getString(R.string.yin_da_voice_too_short));

                if (mPressedSeconds == 0) {
                    mPressedSeconds = 10;
                    mPressedAnswer.removeCallbacks(this);
                    XHLog.i(TAG, "第一次无效回答 弃答");
                    abandonAnswer();
                } else if (mPressedSeconds > 0) {
                    mPressedSeconds--;
                    mPressedAnswer.postDelayed(this, 1000);
                }
            }
        }

    }

    /**
     * Sets hasIntercept before entering state 3, then submits result 0 with an empty url; state 3
     * closes the panel 2 s later.
     */
    private void abandonAnswer() {
        hasIntercept = true;
        switchStatus(3);
        YinDaHttp.getInstance().submitYinDa(StudentClassRoomConfig.getInstance().getClassRoomId(), StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(),
                new SubmitYinDaBean(
                        StudentClassRoomConfig.getInstance().getStudentId(),
                        getCpvdName(),
                        0,
                        ""),
                new BaseRequestCallBack() {
                    @Override
                    public void successCallBack(Object t) {
                        XHLog.d("xhhyj", "提交弃答成功");
                    }

                    @Override
                    public void failedCallBack(int errorCode, String errorMsg) {
                        ToastUtils.showLong("提交弃答失败，code：" + errorCode + ",msg:" + errorMsg);
                    }
                });
    }

    /**
     * A null list is ignored; each VoiceItemBean is copied into a new YinDaDmBean, with the time
     * cast to int, and added or updated in the DmView, and playVoice runs once after the whole
     * list.
     */
    public void addMulItem(List<VoiceItemBean> voiceItems) {
        if (voiceItems == null) {
            return;
        }
        for (VoiceItemBean voiceItemBean : voiceItems) {
            YinDaDmBean yinDaDmBean = new YinDaDmBean();
            yinDaDmBean.mStatus = voiceItemBean.getStatus();
            yinDaDmBean.mStuId = voiceItemBean.getStuId();
            yinDaDmBean.mStuName = voiceItemBean.getStuName();
            yinDaDmBean.mTime = (int) voiceItemBean.getTime();
            yinDaDmBean.mVoiceUrl = voiceItemBean.getVoiceUrl();
            mDmView.updateOrAddItemInternalOnly(yinDaDmBean);
        }
        mDmView.playVoice();
    }

    /**
     * Adds or updates a single item, then asks the DmView to play.
     */
    public void updateOrAddItem(YinDaDmBean yinDaDmBean) {
        mDmView.updateOrAddItemInternalOnly(yinDaDmBean);
        mDmView.playVoice();
    }

    /**
     * 学生举手
     */
    private void toRaiseHand() {
    }

    /**
     * 学生关闭举手
     */
    public void studentCloseHand() {
        // The dark background is kept while mStatus is 6 so the recording panel stays readable; in
        // every other state it turns transparent.
        if (mLlRaiseHand != null) {
            mLlRaiseHand.setVisibility(View.GONE);
        }
        if (6 != mStatus) {
            answerRootTransparent();
        }
    }
}
