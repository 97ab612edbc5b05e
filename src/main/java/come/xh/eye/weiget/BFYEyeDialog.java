/*
 * Shows a fixed-size, centered eye-rest dialog that plays a bundled audio track, spins a music
 * icon and counts down ten minutes, showing the time left as mm:ss. initView reads resume state
 * from the arguments built by newInstance, prepares the player synchronously and creates the
 * timer. onPrepared then seeks, starts the audio and the timer, and schedules the spin. The dialog
 * closes through the close button, the timer's end (depending on app, role and class type) or an
 * END_UP_CLASS state. onDestroy runs clear, which releases the player and timer, unregisters the
 * class-state listener and broadcasts close messages.
 */
package come.xh.eye.weiget;

import android.animation.ObjectAnimator;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.comm.weiget.VolumeWaveLineLayout;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.base.XHApplication;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.eye.R;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.zalnerex.provider.core.font.FontProvider;
import com.zalnerex.provider.core.font.FontType;

import come.xh.eye.manager.EyeChannelManager;

import java.io.IOException;

public class BFYEyeDialog extends BaseDialogFragment implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, View.OnClickListener {
    public static final String EYE_DIALOG = "BFYEyeDialog";
    private static final String ARG_CURRENT_POSITION = "currentPosition";
    private static final String ARG_CURRENT_TIMER = "currentTimer";
    private static final String ARG_NEED_ACTIVE_CLOSE = "needActiveClose";
    /**
     * Full countdown length; currentTime holds the part already elapsed, so the timer runs for the
     * remainder.
     */
    private static final long BFY_TIME = 10 * 60 * 1000;//10分钟

    private MediaPlayer mediaPlayer;
    private ImageView musicIv;
    private TextView eyeTimeTv;
    private VolumeWaveLineLayout volumeWaveLineLayout;

    private CountDownTimer countDownTimer;
    private ImageView eyeCloseImg;//关闭按钮
    /**
     * Elapsed countdown time in ms. It is exposed by getCurrentTime and accepted by newInstance,
     * so a replacement dialog can continue the countdown.
     */
    private long currentTime = 0;
    /**
     * Start position for the audio, taken from arguments; it is applied only when positive.
     * getCurrentPosition reads the live player instead of this field.
     */
    private int currentPosition = 0;//播放器播放的位置
    /**
     * Set by the timer's end or the close button. clear reads it to decide whether to send
     * action_next_scheme, so a dismissal from END_UP_CLASS leaves it false.
     */
    private boolean needNext;//是否进入下一环节
    /**
     * Also makes the close button clickable. For students, clear sends
     * auto_class_eye_close_action, and the next-step message is suppressed.
     */
    private boolean needActiveClose;//主动关闭护眼

    public long getCurrentTime() {
        return currentTime;
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.bfy_eye_fragment_dialog;
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getDialogWidth() {
        return Utils.getDimension(R.dimen.dp_440);
    }

    @Override
    protected int getDialogHeight() {
        return Utils.getDimension(R.dimen.dp_360);
    }

    @Override
    protected boolean getOnCancelEnable() {
        return false;
    }

    @Override
    protected boolean getOnCancelTouchOutside() {
        return false;
    }

    @Override
    protected void initView() {
        // With no arguments, the fields keep 0, 0 and false: audio from the start and a full
        // ten-minute countdown.
        if (getArguments() != null) {
            currentPosition = getArguments().getInt(ARG_CURRENT_POSITION, 0);
            currentTime = getArguments().getLong(ARG_CURRENT_TIMER, 0);
            needActiveClose = getArguments().getBoolean(ARG_NEED_ACTIVE_CLOSE, false);
        }

        eyeTimeTv = generateFindViewById(R.id.eye_time_tv);
        eyeTimeTv.setTypeface(FontProvider.getTypeface(FontType.DIN_REGULAR));
        musicIv = generateFindViewById(R.id.music_iv);
        volumeWaveLineLayout = generateFindViewById(R.id.volumeLayout);
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            volumeWaveLineLayout.setVisibility(View.VISIBLE);
            volumeWaveLineLayout.setProgressDrawable();
            volumeWaveLineLayout.addAudioVolumeListener();
        }
        eyeCloseImg = generateFindViewById(R.id.eye_close_dialog);
        // Only these cases get the click listener; otherwise the close button keeps its layout
        // state and does nothing.
        if (RoleJudgmentHelper.getInstance().isTeacherClient() || StudentClassRoomConfig.getInstance().isAutoClass() || needActiveClose) {
            eyeCloseImg.setVisibility(View.VISIBLE);
            eyeCloseImg.setOnClickListener(this);
        }
        createMediaPlayer();
        // Duration is the remainder, e.g. currentTime 240000 gives 360000 ms, ticking each second.
        // The timer is assigned after createMediaPlayer and is started later by onPrepared.
        countDownTimer = new CountDownTimer(BFY_TIME - currentTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                eyeTimeTv.setText(millisecondToMinSecond(millisUntilFinished));
                // Elapsed time is derived from BFY_TIME, not the resumed duration, so it stays a
                // total: 360000 ms left gives 240000 elapsed.
                currentTime = BFY_TIME - millisUntilFinished;
            }

            @Override
            public void onFinish() {
                needNext = true;
                // Inside that app, only a student in an auto class or formal one-to-one class is
                // dismissed here; any other case stays open with needNext set.
                if (!RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {//其它应用直接关闭
                    dismissAllowingStateLoss();
                } else {
                    if (RoleJudgmentHelper.getInstance().isStudentClient() &&
                            (StudentClassRoomConfig.getInstance().isAutoClass() || StudentClassRoomConfig.getInstance().isFormalToOne())) {
                        dismissAllowingStateLoss();
                    }
                }
            }
        };
        // Paired with the removal in clear, so the listener does not outlive the dialog.
        UpClassStateHelper.getInstance().addUpStateChangeListener(upClassStateListener);
    }

    /**
     * Loads eye_music.m4a from the app assets and prepares it synchronously. On IOException the
     * error is only logged and the player stays unprepared, so the audio, countdown and spin
     * started in onPrepared never begin.
     */
    private void createMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.reset();
        try {
            AssetFileDescriptor afd = XHApplication.getXhBaseApplication().getAssets().openFd("eye_music.m4a");
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mediaPlayer.prepare();
            LogUtils.e("cb", "总时长是：" + mediaPlayer.getDuration());
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("cb", e.toString());
        }
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void netWorkChange(boolean isAvailable, int netType) {

    }

    /**
     * Created lazily on the first startAnim and reused by later calls.
     */
    protected ObjectAnimator mObjectAnimator;
    /**
     * Kept as one instance so clearAnimator can remove the same runnable that onPrepared posted.
     */
    private Runnable mRunnableAnim = this::startAnim;

    /**
     * 开始图标旋转动画
     */
    private void startAnim() {
        if (mObjectAnimator == null) {
            // Linear rotation, one full turn per second, repeated indefinitely.
            mObjectAnimator = ObjectAnimator.ofFloat(musicIv, "rotation", 0f, 360.0f);
            mObjectAnimator.setInterpolator(new LinearInterpolator());
            mObjectAnimator.setRepeatMode(ObjectAnimator.RESTART);
            mObjectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            mObjectAnimator.setDuration(1000);
        }
        mObjectAnimator.start();
    }


    /**
     * 当播放器准备好播放时调用
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // The null check skips work if clear has already released the player. Audio and countdown
        // start together, and the spin follows 800 ms later.
        if (mediaPlayer != null) {
            if (currentPosition > 0) {
                mediaPlayer.seekTo(currentPosition);
            }
            musicIv.postDelayed(mRunnableAnim, 800);
            mediaPlayer.start();
            countDownTimer.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Only the spin stops when the track ends; the countdown keeps running and the dialog
        // stays open.
        clearAnimator();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clear();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.eye_close_dialog) {
            // needNext is set before dismissing, so clear, run from onDestroy, sees it and can
            // send the next-step message.
            needNext = true;
            dismissAllowingStateLoss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void clearAnimator() {
        if (musicIv != null) {
            musicIv.clearAnimation();
            // Also drops a spin still waiting in its 800 ms delay, so it cannot start after
            // cleanup.
            musicIv.removeCallbacks(mRunnableAnim);
        }
        if (mObjectAnimator != null) {
            mObjectAnimator.cancel();
        }
    }

    /**
     * Runs from onDestroy. Afterwards getCurrentPosition returns 0, so a resume position must be
     * read before the dialog is destroyed.
     */
    public void clear() {
        currentPosition = 0;
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            EyeChannelManager.sendCloseEyeMsg();
        }

        if (RoleJudgmentHelper.getInstance().isStudentClient() && needActiveClose) {
            ContextMessage.sendMsg("auto_class_eye_close_action", false);
        }

        ContextMessage.sendMsg("action_eye_showing", false);
        clearAnimator();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (countDownTimer != null) {
            // Cancelling stops onTick and onFinish from running against a destroyed dialog.
            countDownTimer.cancel();
            countDownTimer = null;
        }
        UpClassStateHelper.getInstance().removeUpStateChangeListener(upClassStateListener);

        if (RoleJudgmentHelper.getInstance().isStudentClient()) {
            // Both branches require !needActiveClose, so an active-close student never advances
            // here.
            if ((StudentClassRoomConfig.getInstance().isFormalToOne() && !needActiveClose) ||
                    (StudentClassRoomConfig.getInstance().isAutoClass() && !needActiveClose)) {
                LogUtils.e("cb", "护眼此时课堂状态是：" + UpClassStateHelper.getUpClassState());
                // Advances only when the close came from the button or the timer, not from
                // END_UP_CLASS.
                if (needNext) {//正式自动学员
                    ContextMessage.sendMsg("action_next_scheme", "");
                }
            }
        }
    }

    private UpClassStateHelper.OnUpClassStateListener upClassStateListener = state -> {
        if (state == UpClassStateHelper.UpClassState.END_UP_CLASS) {
            dismissAllowingStateLoss();
        }
    };


    /**
     * Strips days and hours and returns only mm:ss. Countdown values stay under ten minutes, so
     * hours are 0. Example: 359500 ms gives 5 minutes, 59500 ms left over, 59 seconds, "05:59".
     */
    private static String millisecondToMinSecond(long milliseconds) {
        long days = milliseconds / (1000 * 60 * 60 * 24);
        long hours = (milliseconds - (days * (1000 * 60 * 60 * 24))) / (1000 * 60 * 60);
        long minutes = (milliseconds - (days * (1000 * 60 * 60 * 24)) - (hours * (1000 * 60 * 60))) / (1000 * 60);
        long seconds = (milliseconds - (days * (1000 * 60 * 60 * 24)) - (hours * (1000 * 60 * 60)) - (minutes * (1000 * 60))) / 1000;
        return (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);
    }

    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Packs resume state (audio position, elapsed ms, active-close flag) into arguments, which
     * initView reads back.
     */
    public static BFYEyeDialog newInstance(int currentPosition, long currentTimer, boolean needActiveClose) {
        Bundle args = new Bundle();
        args.putInt(ARG_CURRENT_POSITION, currentPosition);
        args.putLong(ARG_CURRENT_TIMER, currentTimer);
        args.putBoolean(ARG_NEED_ACTIVE_CLOSE, needActiveClose);
        BFYEyeDialog fragment = new BFYEyeDialog();
        fragment.setArguments(args);
        return fragment;
    }

}
