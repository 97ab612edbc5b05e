/*
 * Plays one course resource full screen for a student and reports how it was watched. When the
 * intent's taskType is 1, a video is streamed through ExoPlayerController into a texture view.
 * Otherwise a courseware archive is downloaded and unpacked, then played inside PlayerView.
 * initView reads the intent extras first, then findView picks the controller and wires the
 * controls, then initCourse loads the content. onPrepareComplete then sizes the view, sets the
 * seek range, may start playback after 200 ms, and starts the timers. The playing,
 * currentProgress, recoverProgress and isStudyAgain fields are shared by the play, seek, lifecycle
 * and completion handlers. In study modes 1–3 those handlers record play actions and report them
 * through StuCourseCwpTask, and all modes report viewing time through ContextMessage.
 */
package com.xh.stusynplayer.stu.ui;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.android.exoplayer2.ui.BaseSurfaceTextureListener;
import com.xh.android.exoplayer2.ui.PlayerTextureView;
import com.xh.business_module.arouter.OnQuickChoiceEventHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.course.CourseStudyTipDialog;
import com.xh.business_module.customview.UnSynHeadBar;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.exoplayer.ExoPlayerController;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.manager.CloudBeanBatchDownloadManager;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.TimeUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.player.base.IPlayerPrepareListener;
import com.xh.player.base.IPlayerProgressChangeListener;
import com.xh.player.presenter.IPlayerController;
import com.xh.player.presenter.PlayerView;
import com.xh.stu.manager.CheckTaskMaterialManager;
import com.xh.stusynplayer.common.utils.StuCwpUnzipUntil;
import com.xh.stusynplayer.stu.bean.CourseLibMp4ViewTimeBean;
import com.xh.stusynplayer.stu.bean.StuCwpActionDetail;
import com.xh.stusynplayer.stu.bean.StuCwpProgressBean;
import com.xh.stusynplayer.stu.helper.StuCourseCwpTask;
import com.xh.stusynplayer_module.R;
import com.zalnerex.provider.core.font.FontProvider;
import com.zalnerex.provider.core.font.FontType;

import frame.activity.FrameActivity;

import java.util.HashMap;
import java.util.Map;

public class StuPreviewRecordActivity extends FrameActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, IPlayerPrepareListener, IPlayerProgressChangeListener, StuCwpUnzipUntil.OnUnZipCwpListener {
    private final String TAG = StuPreviewRecordActivity.class.getSimpleName();
    private String taskId;//作业id
    private String sourceId;
    private TextView mRateOneTv, mRateTwoTv, mRateThreeTv, mRateFourTv;
    private ImageView mPauseOrStartIv;
    private RelativeLayout mProgressLl;
    private RelativeLayout mRlContent;
    private SeekBar mSeekBar;
    /**
     * Intended play state. resumePlayer and pausePlayer keep it in step with the icon;
     * togglePauseOrResume, onResume and onStopTrackingTouch read it to decide what to do next.
     */
    private boolean playing = false;
    private boolean isProgressLayoutShow = false;
    private IPlayerController mPlayerController;
    private PlayerView mPlayerView;
    private LinearLayout llSeekTip;
    private TextView tvTipCurrentTime, tvTipTotalTime;
    /**
     * Study mode from the intent extra, default 0. 0 is plain preview with no action recording. 1
     * and 3 record every play span. 2 records only until "watch again" is chosen, and its seek bar
     * stays disabled until then.
     */
    private int isStuAiCourseMode = 0;
    /**
     * Holds the open play action (type and start position) set by startRecordCwpProgress;
     * reportStuCwpProgress copies it rather than sending it directly.
     */
    private StuCwpActionDetail progressDetail;//学生作业任务的操作进度
    private StuCwpProgressBean stuCwpProgressBean;//上报的学生作业任务
    /**
     * Last position pushed by onProgressChange, in the same unit as getDuration. It is set to the
     * duration on completion and to 0 on "watch again".
     */
    private int currentProgress = 0;
    /**
     * Position where the first playback starts in onPrepareComplete. Any non-zero value also
     * triggers auto-play there.
     */
    private int recoverProgress = 0;//历史作业操作的延迟播放操作
    private boolean isStudyAgain = false;
    private TextView mCurrentPlayTimeTv, mTotalTimeTv;
    /**
     * Becomes false only after a disconnect in a study mode, so a later reconnect resumes playback
     * only if a loss was seen first.
     */
    private boolean mHasNetWork = true;//是否有网？
    private PlayerTextureView playerTextureView;
    private ProgressBar playerProgressBar;
    GestureFrameLayout mGestureFrameLayout;
    /**
     * 1 selects video mode (ExoPlayer and texture view); any other value, including the default 3,
     * uses the courseware PlayerView.
     */
    private int mResourceType;

    /**
     * Shared by both gesture sources: PlayerView's own controller in courseware mode, or the
     * GestureFrameLayout in video mode. The controls bar starts INVISIBLE, which is not GONE, so a
     * tap before prepare hides it. After onPrepareComplete makes it VISIBLE, taps alternate it
     * between GONE and VISIBLE.
     */
    private GestureController.SimpleOnGestureListener gestureListener = new GestureController.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mProgressLl.getVisibility() == View.GONE) {
                mProgressLl.setVisibility(View.VISIBLE);
            } else {
                mProgressLl.setVisibility(View.GONE);
            }
            return true;
        }
    };


    /**
     * Loads the content named by zipUrl. In video mode the URL goes straight to the controller,
     * with a retry dialog wired to the player's error callback. Otherwise the archive is fetched
     * and unpacked, and the controller is pointed at the unpacked folder.
     */
    private void initCourse(final String zipUrl) {
        mPlayerController.setPptAllWaysFullScreen(true);
        mPlayerController.setPlayerPrepareCallBack(this);
        mPlayerController.setPlayerProgressChangeCallBack(this);
        if (videoPlayerMode()) {
            ExoPlayerController exoPlayerController = (ExoPlayerController) mPlayerController;
            exoPlayerController.setUseOkHttp(StudentClassRoomConfig.getInstance().isFromCourse());
            if (playerProgressBar != null) {
                playerProgressBar.setVisibility(View.VISIBLE);
            }
            // In video mode the URL itself is passed on as the "unzip path"; the controller's
            // initCourse receives the stream address.
            onUnZipCwpComplete(zipUrl);
            // A player error hides the spinner and offers Exit/Retry. Retry shows the spinner
            // again and reloads the same URL, so repeated failures cycle through this listener
            // again.
            exoPlayerController.setErrorListener(() -> {

                if (playerProgressBar != null) {
                    playerProgressBar.setVisibility(View.GONE);
                }

                showErrorDialog("加载异常", true, () -> {
                    if (playerProgressBar != null) {
                        playerProgressBar.setVisibility(View.VISIBLE);
                    }
                    onUnZipCwpComplete(zipUrl);
                });
            });
            return;
        }
        // Takes the text between the last "/" and the last "."; for ".../files/lesson1.zip" this
        // gives "lesson1". A path whose last "." comes before its last "/", or that has no ".",
        // makes substring throw.
        String subStr = zipUrl.substring(zipUrl.lastIndexOf("/") + 1, zipUrl.lastIndexOf("."));//获取文件名
        HLog.d(TAG, "***zipUrl:" + zipUrl + "    name:" + subStr);
        //获取解压后的地址
        final String unzipPath = FilePathUtil.getDownLoadPath() + subStr;
        HLog.d(TAG, "---本地路径是: " + unzipPath);
        // A fresh manager per load; every callback below calls clear() on it once it has finished.
        CloudBeanBatchDownloadManager cloudBeanBatchDownloadManager = new CloudBeanBatchDownloadManager();
        cloudBeanBatchDownloadManager.unzipCwpFile(zipUrl, new CloudBeanBatchDownloadManager.IBatchDownloadCallback() {
            @Override
            public void onDownloadSuccess(Map<String, String> localPathMap) {
                HLog.d("CloudBeanBatchDownloadManager", "onDownloadSuccess");
                // The returned local-path map is handed to the controller before initCourse runs,
                // so the course can be opened with it.
                if (localPathMap != null && mPlayerController != null) {
                    mPlayerController.setVideoUrlPathMap(localPathMap);
                }
                //解压成功
                onUnZipCwpComplete(unzipPath);
                // Cleared only after the course has been handed to the controller.
                cloudBeanBatchDownloadManager.clear();
            }


            @Override
            public void onDownloadFailed(int code, String msg) {
                HLog.d("CloudBeanBatchDownloadManager", "onDownloadFailed code:" + code + ",msg:" + msg);
                // Download failure shows the code and message in a toast before the exit dialog.
                ToastUtils.showLong("加载失败，code:" + code + ",msg:" + msg);
                cloudBeanBatchDownloadManager.clear();
                showUnzipFailed();
            }

            @Override
            public void onUnZipFailed(int code, String msg) {
                HLog.d("CloudBeanBatchDownloadManager", "StuPreviewRecordActivity onUnZipFailed code:" + code + ",msg:" + msg);
                cloudBeanBatchDownloadManager.clear();
                // Unzip failure also deletes the stored resource record for sourceId, unlike
                // download failure.
                ResourceInfoDaoHelper.getInstance().deleteResourceById(sourceId);
                showUnzipFailed();
            }
        });
    }

    /**
     * Single-button dialog whose only button finishes the activity; it is used for download, unzip
     * and unzip-callback failures.
     */
    private void showUnzipFailed() {
        CommonDialogHelper.getInstance().setMsgContent("课件解压失败!").setFirstButtonText("退出")
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {

                    @Override
                    public void firstButtonClick() {
                        finish();
                    }

                    @Override
                    public void secButtonClick() {
                    }
                }).showSingleDialog(false);
    }

    @Override
    public void onClick(View v) {
        // The four rate buttons each pass four colours plus a speed to setSeed. The tapped button
        // gets the highlight colour and the rest get white; speeds are 1.0, 1.25, 1.5 and 2.0.
        int id = v.getId();
        if (id == R.id.play_back_iv) {
            finish();
        } else if (id == R.id.pause_start_iv) {
            togglePauseOrResume();
        } else if (id == R.id.play_rate_one_tv) {
            setSeed(R.color.comm_btn_menu_text_color, R.color.color_ffffff, R.color.color_ffffff, R.color.color_ffffff, 1.0f);
        } else if (id == R.id.play_rate_two_tv) {
            setSeed(R.color.color_ffffff, R.color.comm_btn_menu_text_color, R.color.color_ffffff, R.color.color_ffffff, 1.25f);
        } else if (id == R.id.play_rate_three_tv) {
            setSeed(R.color.color_ffffff, R.color.color_ffffff, R.color.comm_btn_menu_text_color, R.color.color_ffffff, 1.5f);
        } else if (id == R.id.play_rate_four_tv) {
            setSeed(R.color.color_ffffff, R.color.color_ffffff, R.color.color_ffffff, R.color.comm_btn_menu_text_color, 2.0f);
        }
        // Click tracking runs for every view routed here, including the back button after
        // finish().
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Quick repeated clicks are dropped before the flag flips. Playing opens a play action at
     * currentProgress. Pausing closes it with the pause flag true, so each toggle pair gives one
     * report.
     */
    private void togglePauseOrResume() {
        if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            playing = !playing;
            if (playing) {
                resumePlayer();
                //此处开始统计视频播放时间（参照考试）
                startRecordCwpProgress(1, currentProgress);
            } else {
                pausePlayer();
                //此处开始统计视频暂停时间（参照考试）
                reportStuCwpProgress(1, currentProgress, true);
            }
        }
    }

    /**
     * 开始记录作业任务的操作进度
     *
     * @param actionType    作业的操作类型
     * @param starTimeMills 操作开始时间
     */
    private void startRecordCwpProgress(int actionType, int starTimeMills) {
        // Same mode gate as reportStuCwpProgress: modes 1 and 3 always record, mode 2 only before
        // "watch again", and mode 0 never does.
        if (isStuAiCourseMode == 1
                || isStuAiCourseMode == 3
                || (isStuAiCourseMode == 2 && !isStudyAgain)) {
            progressDetail.setCurrentStatus(actionType, starTimeMills);
        }
    }

    /**
     * 结束记录作业任务的操作进度,并上报学生作业进度
     *
     * @param actionType      作业的操作类型
     * @param endTimeMills    操作的结束时间
     * @param isActivePasuise 是否停留为暂停状态？
     */
    private void reportStuCwpProgress(int actionType, int endTimeMills, boolean isActivePasuise) {
        // Reports only when progressDetail's status equals actionType, i.e. a start of the same
        // type was recorded. The copy gets the end position and pause flag, so progressDetail is
        // left unchanged.
        if (isStuAiCourseMode == 1
                || isStuAiCourseMode == 3
                || (isStuAiCourseMode == 2 && !isStudyAgain)) {
            if (actionType == progressDetail.getStatus()) {
                StuCwpActionDetail reportedCwpActionDetail = new StuCwpActionDetail();
                reportedCwpActionDetail.copeData(progressDetail);
                reportedCwpActionDetail.setEndTime(endTimeMills);
                reportedCwpActionDetail.setPause(isActivePasuise);

                // Mode 2 reports the absolute end position as study time. Other modes report the
                // span for type 1: start 30000 and end 90000 give 60000. Any other type gives 0.
                if (isStuAiCourseMode == 2) {
                    stuCwpProgressBean.setStudyTime(endTimeMills);
                } else if (actionType == 1) {
                    stuCwpProgressBean.setStudyTime(endTimeMills - reportedCwpActionDetail.getStartTime());
                } else {
                    stuCwpProgressBean.setStudyTime(0L);
                }
                stuCwpProgressBean.setClientProcess(GsonUtil.toJsonStr(reportedCwpActionDetail));
                StuCourseCwpTask.INSTANCE.reportCwpProgress(stuCwpProgressBean);
            }
        }
    }


    /**
     * Decided once from the intent, so findView, initCourse and onMyDestroy agree on which
     * controller exists.
     */
    private boolean videoPlayerMode() {
        return 1 == mResourceType;
    }

    /**
     * Recolours all four buttons on every call, so exactly one keeps the highlight, then applies
     * the speed to whichever controller is active.
     */
    private void setSeed(int oneColor, int twoColor, int threeColor, int fourColor, float speed) {
        mRateOneTv.setTextColor(getResources().getColor(oneColor));
        mRateTwoTv.setTextColor(getResources().getColor(twoColor));
        mRateThreeTv.setTextColor(getResources().getColor(threeColor));
        mRateFourTv.setTextColor(getResources().getColor(fourColor));
        mPlayerController.setSpeed(speed);
    }

    /**
     * Needs mResourceType and isStuAiCourseMode already read from the intent, because both the
     * controller choice and the seek-bar behaviour depend on them. Rate 1.0 starts highlighted to
     * match the default speed.
     */
    private void findView() {
        mRateOneTv = (TextView) findViewById(R.id.play_rate_one_tv);
        mRateOneTv.setTextColor(getResources().getColor(R.color.comm_btn_menu_text_color));
        mRateTwoTv = (TextView) findViewById(R.id.play_rate_two_tv);
        mRateThreeTv = (TextView) findViewById(R.id.play_rate_three_tv);
        mRateFourTv = (TextView) findViewById(R.id.play_rate_four_tv);
        mRateOneTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        mRateTwoTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        mRateThreeTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        mRateFourTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        mRateOneTv.setOnClickListener(this);
        mRateTwoTv.setOnClickListener(this);
        mRateThreeTv.setOnClickListener(this);
        mRateFourTv.setOnClickListener(this);
        mRlContent = (RelativeLayout) findViewById(R.id.player_rl);

        ImageView backIv = (ImageView) findViewById(R.id.play_back_iv);
        backIv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.player_back_icon));
        backIv.setOnClickListener(this);
        mPauseOrStartIv = (ImageView) findViewById(R.id.pause_start_iv);
        mPauseOrStartIv.setOnClickListener(this);
        mPlayerView = (PlayerView) findViewById(R.id.syn_player_view);



        // Courseware mode reuses PlayerView's controller and gesture handling. Video mode creates
        // its own ExoPlayerController, shows the texture and gesture views, and hides PlayerView.
        // PlayerView is still kept, because the timers post through it.
        if (!videoPlayerMode()) {
            mPlayerController = mPlayerView.getPlayerController();
            mPlayerController.setOnGestureListener(gestureListener);
        } else {
            mPlayerController = new ExoPlayerController(this);

            playerTextureView = (PlayerTextureView) findViewById(R.id.player_texture_view);
            playerProgressBar = (ProgressBar) findViewById(R.id.player_progress_bar);
            mGestureFrameLayout = (GestureFrameLayout) findViewById(R.id.gesture_frameLayout);
            mGestureFrameLayout.setVisibility(View.VISIBLE);
            playerTextureView.setVisibility(View.VISIBLE);
            mPlayerView.setVisibility(View.GONE);
            // The player gets its output surface only when the texture becomes available, so video
            // renders only after this callback.
            playerTextureView.setSurfaceTextureListener(new BaseSurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    ((ExoPlayerController) mPlayerController).setSurface(new Surface(surface));
                }
            });

            mGestureFrameLayout.getController().setOnGesturesListener(gestureListener);

        }

        // Controls start in the paused look and hidden; onPrepareComplete makes them visible.
        mPauseOrStartIv.setImageResource(R.drawable.player_play_icon);
        mProgressLl = (RelativeLayout) findViewById(R.id.progress_ll);
        mProgressLl.setVisibility(View.INVISIBLE);
        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        mCurrentPlayTimeTv = (TextView) findViewById(R.id.current_time_tv);
        mTotalTimeTv = (TextView) findViewById(R.id.total_time_tv);
        mCurrentPlayTimeTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        mTotalTimeTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));

        // In mode 2 the bar is both unlistened and disabled, so a first pass cannot be skipped.
        // showPreFinishDialog re-enables both for "watch again".
        if (isStuAiCourseMode == 2) {
            mSeekBar.setOnSeekBarChangeListener(null);
            //预览拖动时，不响应监听回调
            mSeekBar.setEnabled(false);
        } else {
            mSeekBar.setOnSeekBarChangeListener(this);
        }

        // Only the seek-tip labels show time during a drag; the inline time labels stay hidden.
        mCurrentPlayTimeTv.setVisibility(View.GONE);
        mTotalTimeTv.setVisibility(View.GONE);
        LinearLayout.LayoutParams seekBarLayoutParams = (LinearLayout.LayoutParams) mSeekBar.getLayoutParams();
        seekBarLayoutParams.width = Utils.getPixelsFromDp(1);
        mSeekBar.setLayoutParams(seekBarLayoutParams);
        llSeekTip = (LinearLayout) findViewById(R.id.llSeekTip);
        tvTipCurrentTime = (TextView) findViewById(R.id.tvTipCurrentTime);
        tvTipTotalTime = (TextView) findViewById(R.id.tvTipTotalTime);
        tvTipCurrentTime.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        tvTipTotalTime.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));

        initTouchListener();
    }

    private void initTouchListener() {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame_layout);
    }

    /**
     * A sync-start message from the teacher ends this preview immediately.
     */
    @Override
    public void onMsgEvent(String actionCode, Object bean) {
        super.onMsgEvent(actionCode, bean);
        if ("action_code_teacher_start_syn_activity".equals(actionCode)) {
            HLog.d(TAG, "预览时，收到同步消息，退出预览！");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts playback and opens a new play action only while playing is true.
        if (mPlayerView != null) {
            if (playing) {
                resumePlayer();
                //此处开始统计视频播放时间（参照考试）
                startRecordCwpProgress(1, currentProgress);
            }
        }
        // Restarts the viewing-time timer; it does nothing until onPrepareComplete has run.
        resumeStuCourseLibPreViewTime();
        // The statistic check runs only when a taskId was supplied.
        if (!TextUtils.isEmpty(taskId)) {
            OnQuickChoiceEventHelper.getInstance().doCheckStatisticStuShow(this, 10, taskId);
        }
    }

    /**
     * Both helpers keep the playing flag, the icon and the player in step; pausePlayer also clears
     * playing.
     */
    private void resumePlayer() {
        playing = true;
        mPauseOrStartIv.setImageResource(R.drawable.player_pause_icon);
        mPlayerController.resumePlayer();
    }

    private void pausePlayer() {
        playing = false;
        mPauseOrStartIv.setImageResource(R.drawable.player_play_icon);
        mPlayerController.pausePlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing, reporting and timer upload are wrapped so that an exception there still lets
        // doClearStatistic run below.
        try {
            if (mPlayerView != null) {
                if (playing) {
                    // Closes the open play action with the pause flag set, then uploads the
                    // viewing time accumulated since the last baseline.
                    pausePlayer();
                    //此处统记录作业任务的暂停操作
                    reportStuCwpProgress(1, currentProgress, true);
                }
            }

            saveProgress();

            pauseStuCourseLibPreViewTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        OnQuickChoiceEventHelper.getInstance().doClearStatistic();

    }

    /**
     * Only the ExoPlayerController created in findView is released here; the courseware controller
     * belongs to PlayerView.
     */
    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        if (videoPlayerMode()) {
            ((ExoPlayerController) mPlayerController).release();
        }
    }

    /**
     * Only user drags update the tip, e.g. "01:30" with " / 10:00" beside it, formatted by
     * TimeUtil.getGapTime.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        //只有当手动拖动时，执行以下方法
        if (fromUser) {
            tvTipCurrentTime.setText(TimeUtil.getGapTime(progress));
            tvTipTotalTime.setText(" / " + TimeUtil.getGapTime(seekBar.getMax()));
        }
    }

    /**
     * Switches to the thick drag look and pauses the player without clearing playing, so the drop
     * can resume. If playing, the open action is closed at the drag-start position with the pause
     * flag false.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        llSeekTip.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams seekBarLayoutParams = (LinearLayout.LayoutParams) mSeekBar.getLayoutParams();
        mSeekBar.setLayoutParams(seekBarLayoutParams);
        mSeekBar.setProgressDrawable(getDrawable(R.drawable.player_stu_seekbar_6_bg));
        mSeekBar.setThumb(getDrawable(R.drawable.player_tea_seekbar_thumb_bg));
        mPlayerController.pausePlayer();
        if (playing) {
            reportStuCwpProgress(1, seekBar.getProgress(), false);
        }
    }

    /**
     * Restores the thin bar and removes the thumb. If the controller was nulled in onDestroy, only
     * tracking runs.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        llSeekTip.setVisibility(View.GONE);
        LinearLayout.LayoutParams seekBarLayoutParams = (LinearLayout.LayoutParams) mSeekBar.getLayoutParams();
        mSeekBar.setLayoutParams(seekBarLayoutParams);
        mSeekBar.setProgressDrawable(getDrawable(R.drawable.player_stu_seekbar_bg));
        mSeekBar.setThumb(null);
        if (mPlayerController == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            return;
        }
        // While playing, playback restarts at the dropped position and a new play action opens
        // there. When paused, the player just moves to that position and nothing is reported.
        if (playing) {
            mPauseOrStartIv.setImageResource(R.drawable.player_pause_icon);
            mPlayerController.startPlayer(seekBar.getProgress());
            //此处应该记录作业操作：学生进度栏的播放操作
            startRecordCwpProgress(1, seekBar.getProgress());
        } else {
            mPauseOrStartIv.setImageResource(R.drawable.player_play_icon);
            mPlayerController.pausePlayer(seekBar.getProgress());
            //不上报暂停操作
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }



    /**
     * Set on completion; it keeps a reconnect from resuming playback and stops the mode-2 progress
     * loop.
     */
    private boolean isPlayFinish = false;
    /**
     * Viewing-time upload interval: 5 × 60 × 1000 = 300000 ms.
     */
    private final int DELAY_TIME = 5 * 60 * 1000;
    /**
     * Wall-clock time of the last viewing-time report. It stays 0 until onPrepareComplete, and
     * pauseStuCourseLibPreViewTime checks it to skip reporting before that.
     */
    private long currentPreViewTime = 0l;
    private long preViewStartTime;
    private long preViewEndTime;

    /**
     * Chooses the route for viewing time: a course-library message with CourseLibMp4ViewTimeBean,
     * or the preview-time map from uploadPreviewTime.
     */
    private boolean isStuCourseLibPreviewMp4;

    @Override
    public int getLayoutResId() {
        return R.layout.stu_preview_record_activity_layout;
    }

    /**
     * Reads every extra before findView, because findView branches on mode and type. It then loads
     * the content if a path was given, records the start time, sets up the collect icon, and
     * creates the report objects.
     */
    @Override
    public void initView() {

        super.initView();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Adds the keep-screen-on flag to the window attributes so the screen stays on while the
        // content plays.
        lp.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        Intent intent = getIntent();

        isStuCourseLibPreviewMp4 = intent.getBooleanExtra("stu_course_lib_paper_view_mp4", false);

        //作业任务暂停的进度
        recoverProgress = intent.getIntExtra("progress", 0);
        String uploadNowProgressBeanStr = intent.getStringExtra("nowProgress");
        // recoverProgress falls back to the saved JSON only when the "progress" extra is 0. With
        // "progress" 0 and nowProgress {"duration":600000,"currProgress":120000}, playback resumes
        // at 120000.
        UploadNowProgressBean uploadNowProgressBean = GsonUtil.fromJson(UploadNowProgressBean.class, uploadNowProgressBeanStr);
        if (uploadNowProgressBean != null && recoverProgress == 0) {
            recoverProgress = uploadNowProgressBean.currProgress;
        }

        isStuAiCourseMode = intent.getIntExtra("class_task_stu_course_study_mode", 0);
        taskId = intent.getStringExtra("taskId");
        mResourceType = intent.getIntExtra("taskType", 3);
        String mPath = intent.getStringExtra("path");

        sourceId = intent.getStringExtra("sourceId");
        boolean fromMaterials = intent.getBooleanExtra("fromMaterials", false);
        findView();
        HLog.d(TAG, "StuPreviewRecordActivity 开启 taskId: " + taskId + " sourceId: " + sourceId + " mPath: " + mPath + " fromMaterials: " + fromMaterials + " mResourceType: " + mResourceType + " recoverProgress: " + recoverProgress);
        if (!TextUtils.isEmpty(mPath)) {
            initCourse(mPath);
        }
        preViewStartTime = SystemClock.uptimeMillis();

        ImageView ivStore = (ImageView) findViewById(R.id.ivStore);
        // The collect icon is hidden when the caller asks, when there is no taskId, or in any
        // study mode.
        if (intent.getBooleanExtra("isCollectHide", false)
                || TextUtils.isEmpty(taskId) || isStuAiCourseMode != 0) {
            ivStore.setVisibility(View.GONE);
        } else {
            UnSynHeadBar.initStoreView(ivStore, taskId, 10, sourceId, intent.getStringExtra("taskMemo"));
        }
        // Modes 1 and 3 pass true to the report bean; mode 2 passes false. Total time starts at 0
        // and is filled in onPrepareComplete.
        stuCwpProgressBean = new StuCwpProgressBean(isStuAiCourseMode == 1 || isStuAiCourseMode == 3, StudentClassRoomConfig.getInstance().getClassRoomId()
                , "", StudentClassRoomConfig.getInstance().getStudentId(), StudentClassRoomConfig.getInstance().getNickName(), 0L, taskId, 0);
        progressDetail = new StuCwpActionDetail();

        //检查资源的完整性
        CheckTaskMaterialManager.checkMaterial(taskId);
    }

    /**
     * Only study modes react. A disconnect pauses playback and shows a dialog whose retry runs the
     * network check. The first reconnect after a loss resumes playback unless it has finished,
     * then dismisses the dialog.
     */
    @Override
    protected void netWorkChange(boolean networkConnected, int type) {
        super.netWorkChange(networkConnected, type);
        if (isStuAiCourseMode == 0) {
            return;
        }
        if (!networkConnected) {
            mHasNetWork = false;
            pausePlayer();
            HLog.d(TAG, "netWorkChange: ai上课中无网络，弹窗提示用户没有网络");
            showErrorDialog("网络已断开，请连接网络后点击重试", false, () -> {
                NetWorkCheckHelper.getInstance().noNetWorkCheck();
            });
        } else if (!mHasNetWork) {
            if (!isPlayFinish) {
                resumePlayer();
            }
            mHasNetWork = true;
            CommonDialogHelper.getInstance().dissmissDialog();
        }
    }


    /**
     * Shared two-button dialog: the first button dismisses and finishes, the second runs reTryRun.
     * showFirst is passed through to show().
     */
    private void showErrorDialog(String title, boolean showFirst, Runnable reTryRun) {
        CommonDialogHelper.getInstance().setTitle(title).setFirstButtonText("退出").setSecButtonText("重试")
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        CommonDialogHelper.getInstance().dissmissDialog();
                        finish();
                    }

                    @Override
                    public void secButtonClick() {
                        reTryRun.run();
                    }
                }).show(false, showFirst);
    }


    /**
     * 解压后回调
     *
     * @param unzipPath
     */
    @Override
    public void onUnZipCwpComplete(String unzipPath) {
        // Also called directly with a stream URL in video mode, including on each retry.
        HLog.d(TAG, "onUnZipCwpComplete 解压后的目录: " + unzipPath);
        mPlayerController.initCourse(unzipPath);
    }

    @Override
    public void onUnZipCwpError(String path, String unzipPath) {
        // Hides any progress dialog, then shows the toast and the exit dialog.
        CommonDialogHelper.getInstance().hideProgress();
        HLog.d(TAG, "解压失败path： " + path + " unzipPath： " + unzipPath);
        ToastUtils.showShort("课件解压失败！");
        showUnzipFailed();
    }

    @Override
    public void onUnZipCwpProcess(int progress) {

        // Progress is only logged; no progress UI is driven from here.
        HLog.d(TAG, "onUnZipCwpProcess: progress=" + progress);
    }


    @Override
    public void onPrepareStart() {
        HLog.d(TAG, "onPrepareStart: ");

    }

    /**
     * Sets up everything that needs the content's size and duration: layout, seek range, report
     * total, volume, auto-play, the study-mode runnable and the viewing-time timer.
     */
    @Override
    public void onPrepareComplete() {
        HLog.d(TAG, "onPrepareComplete: ");
        if (playerProgressBar != null) {
            playerProgressBar.setVisibility(View.GONE);
        }
        // Lets resumeStuCourseLibPreViewTime restart the timer from now on.
        isProgressLayoutShow = true;
        CommonDialogHelper.getInstance().hideProgress();
        // Returns early if onDestroy has already nulled the controller.
        if (mPlayerController == null) {
            return;
        }
        initPlayerViewWidthAndHeight();
        mProgressLl.setVisibility(View.VISIBLE);
        int duration = mPlayerController.getDuration();
        if (stuCwpProgressBean != null) {
            stuCwpProgressBean.setTotalTime(duration);
        }

        // Volume 6.0 is applied unless isYunKeTangApp is true; the log line below prints 6.0
        // either way.
        if (!RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            mPlayerController.setVolume(6.0f);
        }
        HLog.d(TAG, "放大系数 ： 6.0");
        Log.d(TAG, "完成: " + duration);
        mSeekBar.setMax(duration);
        mTotalTimeTv.setText(TimeUtil.getGapTime(duration));
        // Fires for a saved position or any study mode. With recoverProgress 0 in mode 1, playback
        // starts from 0 after 200 ms and a play action opens at 0.
        if (recoverProgress != 0 || isStuAiCourseMode != 0) {
            //有上次保存的播放进度或处于学习模式时，延迟200毫秒自动播放
            mTotalTimeTv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPlayerController == null) {
                        return;
                    }
                    playing = true;
                    mPauseOrStartIv.setImageResource(R.drawable.player_pause_icon);
                    mPlayerController.startPlayer(recoverProgress);
                    //此处应该记录作业操作：学生进度的恢复播放
                    startRecordCwpProgress(1, recoverProgress);
                }
            }, 200);
        }

        // Mode 1 runs the study runnable once after 2000 ms; mode 2 starts its progress loop after
        // 5000 ms.
        if (isStuAiCourseMode == 1) {
            mPlayerView.postDelayed(runnable, 2000);
        } else if (isStuAiCourseMode == 2) {
            mPlayerView.postDelayed(runnable, 5000);
        }

        checkStuCourseLibPreViewTime();

    }

    /**
     * Reports a fixed 5000 as soon as the content is ready, sets the baseline, and schedules the
     * periodic report every DELAY_TIME.
     */
    private void checkStuCourseLibPreViewTime() {
        if (isStuCourseLibPreviewMp4) {
            ContextMessage.sendMsg("stu_course_lib_paper_view_mp4_msg", new CourseLibMp4ViewTimeBean(taskId, 5000L));
        } else {
            uploadPreviewTime(5000);
        }
        currentPreViewTime = System.currentTimeMillis();
        mPlayerView.postDelayed(previewMp4TimeRunnable, DELAY_TIME);

    }


    /**
     * The callback is removed before reposting so that pause/resume cycles never leave two timers
     * running.
     */
    private void resumeStuCourseLibPreViewTime() {
        if (isProgressLayoutShow) {
            currentPreViewTime = System.currentTimeMillis();
            mPlayerView.removeCallbacks(previewMp4TimeRunnable);
            mPlayerView.postDelayed(previewMp4TimeRunnable, DELAY_TIME);
        }
    }

    /**
     * Reports the time since the last baseline, e.g. a baseline at 10:00:00 and a pause at
     * 10:01:30 give 90000, then resets the baseline. It runs only after onPrepareComplete, when
     * currentPreViewTime is non-zero.
     */
    private void pauseStuCourseLibPreViewTime() {
        if (mPlayerView != null && previewMp4TimeRunnable != null && currentPreViewTime != 0) {
            mPlayerView.removeCallbacks(previewMp4TimeRunnable);
            if (isStuCourseLibPreviewMp4) {
                ContextMessage.sendMsg("stu_course_lib_paper_view_mp4_msg", new CourseLibMp4ViewTimeBean(taskId, (System.currentTimeMillis() - currentPreViewTime)));
            } else {
                uploadPreviewTime(System.currentTimeMillis() - currentPreViewTime);
            }
            currentPreViewTime = System.currentTimeMillis();
        }
    }

    /**
     * Nulls the runnable so a later pauseStuCourseLibPreViewTime sees null and reports nothing
     * more.
     */
    private void exitStuCourseLibPreViewTime() {
        if (mPlayerView != null && previewMp4TimeRunnable != null && currentPreViewTime != 0) {
            mPlayerView.removeCallbacks(previewMp4TimeRunnable);
        }
        previewMp4TimeRunnable = null;

    }

    /**
     * Each tick reports a full DELAY_TIME, moves the baseline to now, and reposts itself while
     * mPlayerView exists. A pause right after a tick therefore reports only the extra time since
     * that tick.
     */
    private Runnable previewMp4TimeRunnable = new Runnable() {
        @Override
        public void run() {
            currentPreViewTime = System.currentTimeMillis();
            if (isStuCourseLibPreviewMp4) {
                ContextMessage.sendMsg("stu_course_lib_paper_view_mp4_msg", new CourseLibMp4ViewTimeBean(taskId, (long) DELAY_TIME));
            } else {
                uploadPreviewTime(DELAY_TIME);
            }
            if (mPlayerView != null) {
                mPlayerView.postDelayed(this, DELAY_TIME);
            }
        }
    };


    /**
     * Needs a taskId; without one nothing is sent. The payload holds the elapsed time, the seek
     * bar's max as total duration (0 if the bar is null), and the resume JSON from
     * getUploadNowProgressBean.
     */
    private void uploadPreviewTime(long time) {
        if (!TextUtils.isEmpty(taskId)) {
            preViewEndTime = System.currentTimeMillis();
            Map<String, Object> map = new HashMap<>();
            map.put("time", time);
            map.put("taskId", taskId);
            map.put("totalDuration", mSeekBar == null ? 0L : (long) mSeekBar.getMax());
            map.put("nowProgress", getUploadNowProgressBean());
            ContextMessage.sendMsg("action_stu_report_preview_time", map);
        }
    }

    /**
     * 设置PlayerView 显示的宽高
     */
    private void initPlayerViewWidthAndHeight() {
        // courseWidthHeight[0]是宽度， courseWidthHeight[1]时高度
        int mstuRealHeight = SimpleCommonUtils.getRealHeight();
        int mstuRealWidth = SimpleCommonUtils.getRealWidth();
        // Fits the content inside the screen by its smaller scale factor, keeping the aspect
        // ratio.
        int[] courseWidthHeight = mPlayerController.getCourseWidthHeight();
        HLog.d(TAG, "stuPreview 课件的宽高 courseWidthHeight[0]: " + courseWidthHeight[0] + " 高courseWidthHeight[1]: " + courseWidthHeight[1]);
        //设置宽高
        float widthScale = 1.0f * mstuRealWidth / (courseWidthHeight[0]);
        float heightScale = 1.0f * mstuRealHeight / (courseWidthHeight[1]);
        //宽高的缩放比 ，高度和宽度哪个小使用哪个
        float scaleSize = Math.min(widthScale, heightScale);
        // Example: a 1920×1200 screen and 1280×720 content give scales 1.5 and about 1.667. The
        // minimum, 1.5, yields a 1920×1080 area.
        int scaledWidth = (int) (courseWidthHeight[0] * scaleSize);
        int scaledHeight = (int) (courseWidthHeight[1] * scaleSize);

        HLog.d(TAG, "stuPreview mstuRealWidth： " + scaledWidth + " mstuRealHeight： " + scaledHeight + " scaleSize：  " + scaleSize);

        ViewGroup.LayoutParams layoutParams = mRlContent.getLayoutParams();
        // Fallback params for a view that was never laid out; the scaled size is written into
        // either one.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }
        layoutParams.height = scaledHeight;
        layoutParams.width = scaledWidth;

        HLog.d(TAG, "stuPreview setArea 学生原来高=" + mstuRealHeight + " 原来宽=" + mstuRealWidth);
        HLog.d(TAG, "stuPreview setArea 学生现在高=" + scaledHeight + " 现在宽=" + scaledWidth);
        mRlContent.setLayoutParams(layoutParams);


    }


    /**
     * Player position callback. currentProgress feeds pause/complete reports, the mode-2 progress
     * loop and the saved resume point.
     */
    @Override
    public void onProgressChange(int progress) {
        currentProgress = progress;
        mCurrentPlayTimeTv.setText(TimeUtil.getGapTime(progress));
        mSeekBar.setProgress(progress);

    }

    @Override
    public void onPlayComplete() {
        // Posted to the main thread because it updates views. Finish is marked first so the
        // network and mode-2 handlers see it.
        ViewHandler.runOnMain(new Runnable() {
            @Override
            public void run() {
                isPlayFinish = true;
                currentProgress = mPlayerController.getDuration();
                playing = false;
                mPauseOrStartIv.setImageResource(R.drawable.player_play_icon);
                // In mode 2 the first pass closes the action and sends both finish messages; the
                // dialog then appears on every completion, including after "watch again". Modes 1
                // and 3 only report.
                if (isStuAiCourseMode == 2) {
                    //播放结束，弹窗提示
                    if (!isStudyAgain) {
                        //不是复习，此时上报作业结束，并上报学生进度
                        reportStuCwpProgress(1, currentProgress, false);
                        ContextMessage.sendMsg("stu_ai_mode_report_task_finish", taskId);
                        ContextMessage.sendMsg("stu_ai_mode_report_task_cloud_finish", taskId);
                    }
                    showPreFinishDialog();
                } else if (isStuAiCourseMode == 1 || isStuAiCourseMode == 3) {
                    //播放结束，均需要上报进度
                    reportStuCwpProgress(1, currentProgress, false);
                }
            }
        });
    }

    /**
     * Choice 0 ("watch again") enables seeking, resets currentProgress to 0 and toggles playback
     * on. From then on isStudyAgain stops all mode-2 recording. Choice 1 sends the next-task
     * message and finishes.
     */
    private void showPreFinishDialog() {
        CourseStudyTipDialog dialog = new CourseStudyTipDialog(0);
        dialog.setOnClick(i -> {
            if (i == 0) {
                //再看一次
                isStudyAgain = true;
                mSeekBar.setEnabled(true);
                mSeekBar.setOnSeekBarChangeListener(this);
                currentProgress = 0;
                saveProgress();
                //从头播放
                togglePauseOrResume();
            } else if (i == 1) {
                //下一个任务
                ContextMessage.sendMsg("stu_ai_task_finish_task_next_task", taskId);
                finish();
            }
            // The callback must return a value, and null is what it returns.
            return null;
        });
        dialog.removeAndShowDialog("CourseStudyTipDialog2");
    }

    /**
     * Mode 1 runs once, sending the finish message. Mode 2 before "watch again" sends the position
     * every 2000 ms while playing and stops once playback has finished. If currentProgress is
     * still 0 when it fires, it is not reposted.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mPlayerView == null) {
                return;
            }
            if (isStuAiCourseMode == 1) {
                ContextMessage.sendMsg("stu_ai_mode_report_task_finish", taskId);
            } else if (!isStudyAgain) {
                if (isStuAiCourseMode == 2 && currentProgress > 0) {
                    if (playing)
                        ContextMessage.sendMsg("stu_ai_mode_report_player_progress", currentProgress);
                    if (!isPlayFinish) {
                        mPlayerView.postDelayed(this, 2000);
                    } else {
                        mPlayerView.removeCallbacks(this);
                    }
                }


            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only study modes scheduled the runnable, so only they remove it.
        if (mPlayerView != null && isStuAiCourseMode != 0) {
            mPlayerView.removeCallbacks(runnable);

        }

        // Nulling these references makes late posted runnables and seek callbacks take their
        // null-check exits.
        exitStuCourseLibPreViewTime();
        playerTextureView = null;
        mPlayerView = null;
        mPlayerController = null;
        mRlContent = null;
        mGestureFrameLayout = null;
        gestureListener = null;
    }

    /**
     * 当前播放进度（播放结束时返回空字符串）
     */
    public String getUploadNowProgressBean() {
        // The value shown is position == duration; playback is finished and an empty string is
        // returned. Otherwise, e.g. duration 600000 and position 120000, it returns JSON that
        // initView can read back from the "nowProgress" extra.
        int duration = mPlayerController.getDuration();
        if (currentProgress == duration) {
            HLog.d(TAG, "saveProgress: 保存当前播放进度 播放结束，不保存");
            return "";
        }
        HLog.d(TAG, "saveProgress: 保存当前播放进度 currentPosition=" + currentProgress + ", duration=" + duration);
        UploadNowProgressBean uploadNowProgressBean = new UploadNowProgressBean(duration, currentProgress);

        return GsonUtil.toJsonStr(uploadNowProgressBean);
    }

    /**
     * 预览不需要保存播放进度
     */
    private void saveProgress() {
    }


    /**
     * Serialized with Gson; its public field names become the JSON keys "duration" and
     * "currProgress" that initView reads.
     */
    public class UploadNowProgressBean {
        public UploadNowProgressBean(int duration, int currProgress) {
            this.duration = duration;
            this.currProgress = currProgress;
        }

        public int duration;
        public int currProgress;

    }
}
