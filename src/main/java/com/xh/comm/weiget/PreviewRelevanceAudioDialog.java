/*
 * Plays one audio file for preview in a full-screen dialog, with a play/pause button, a draggable
 * progress bar, elapsed and total time labels and four playback-speed buttons.
 * showPreviewAudioDialog packs the title, path, length and task id into the arguments,
 * onCreateView reads them back, and initView wires the views and creates an AudioPlayerManager
 * with this dialog registered as its callback. The fields isPreviewing and currentPreviewTime
 * carry the play state between clicks, seek-bar drags, player callbacks and lifecycle events.
 * startPreview seeks to currentPreviewTime before starting, and stopPreview stores the player
 * position there before pausing. onPause stops playback, and onDismiss and onDestroyView release
 * the player.
 */
package com.xh.comm.weiget;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.business_module.arouter.OnQuickChoiceEventHelper;
import com.xh.business_module.customview.UnSynHeadBar;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.comm.AudioPlayerManager;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.base.ScreenConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.DateUtils;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.SpecialBarFontUtils;
import com.xh.common.util.ViewHandler;
import com.xh.player.audio.IPlayerManager;
import com.xh.stu.manager.CheckTaskMaterialManager;
import com.xh.tea.manager.MediaPlayerManager;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览课程音频dialog
 */

public class PreviewRelevanceAudioDialog extends BaseDialogFragment implements IPlayerManager.PlayProgressCallBack, MediaPlayerManager.PreviewObserver, View.OnClickListener {
    private static final String TAG = PreviewRelevanceAudioDialog.class.getSimpleName() ;

    private TextView mTvTitle;
    private ImageView mBtnPreviewRelevanceAudio;
    private TextView mTvPreviewTime;
    private TextView mTvTotalTime;
    private CommonSeekBar mAudioProgressBar;
    /**
     * Created in initView; onPause, onDismiss, releaseResources and the click and seek handlers
     * call it without a null check, so they rely on initView having run first.
     */
    private AudioPlayerManager mAudioTrackPlayerManager;

    private String mAudioPath;
    /**
     * Length given by the caller, in the unit used for the seek-bar maximum and progress; 0 means
     * unknown and is replaced by the player's duration on the first play.
     */
    private int mAudioTime;
    private String mTaskMemo;
    /**
     * 任务id
     */
    private String mTaskId;
    /**
     * 记录当前是否处于正在预览的状态
     */
    private boolean isPreviewing;
    private Drawable mDrawablePreview;
    private Drawable mDrawablePause;
    /**
     * 记录预览音频的时候的播放时长
     */
    private int currentPreviewTime;

    /**
     * Last speed applied; the speed buttons compare against it so a click on the already-selected
     * speed does nothing.
     */
    private float mCurrentSpeed;
    private List<TextView> mPlaySpeedBtnList;
    /**
     * Parallel to mSpeedFloatArray by index, so tv_play_speed_three maps to 1.5f; both arrays must
     * keep the same length and order for findViews and onClick.
     */
    private int[] mPlaySpeedBtnIds = new int[]{R.id.tv_play_speed_one, R.id.tv_play_speed_two, R.id.tv_play_speed_three, R.id.tv_play_speed_four};
    private float[] mSpeedFloatArray = new float[]{1f, 1.25f, 1.5f, 2f};

    private ImageView mBackTv;

    /**
     *
     * @param audioTitle 针对key有点歧义
     * @param audioPath
     * @param maxTime
     * @param taskId
     */
    public static void showPreviewAudioDialog(String audioTitle,String audioPath,int maxTime, String taskId) {
        try {
            FragmentManager fragmentManager = AppManager.getAppManager().currentActivity().getSupportFragmentManager();
            Fragment dialog = fragmentManager.findFragmentByTag(PreviewRelevanceAudioDialog.class.getSimpleName());
            // An earlier instance under the same tag is removed first, so a fresh dialog with the
            // new arguments replaces it and getPreviewAudioDialog finds the new one.
            if (dialog != null) {
                fragmentManager.beginTransaction().remove(dialog).commitAllowingStateLoss();
            }
            PreviewRelevanceAudioDialog previewAudioDialog = new PreviewRelevanceAudioDialog();
            Bundle bundle = new Bundle() ;
            // These keys must match the ones read in onCreateView; "taskMemo" holds the title
            // shown in the dialog.
            bundle.putString("taskMemo", audioTitle);
            bundle.putString("AudioPath", audioPath);
            bundle.putInt("AudioTime", maxTime);
            bundle.putString("taskId", taskId);
            previewAudioDialog.setArguments(bundle);
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state, at the cost that the transaction may be lost if that state is restored.
            fragmentManager.beginTransaction().add(previewAudioDialog, PreviewRelevanceAudioDialog.class.getSimpleName()).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the dialog attached to the current activity under the class tag, or null when none
     * is attached.
     */
    public static PreviewRelevanceAudioDialog getPreviewAudioDialog() {
        FragmentManager fragmentManager = AppManager.getAppManager().currentActivity().getSupportFragmentManager();
        return (PreviewRelevanceAudioDialog) fragmentManager.findFragmentByTag(PreviewRelevanceAudioDialog.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        if (window != null) {
            SpecialBarFontUtils.setStatusBarDarkIcon(window, true);
        }
        // If the saved position equals the bar maximum, the audio had reached its end, so the UI
        // is put in the completed state. A maximum of 0 means the length is not known yet (play
        // not pressed), so nothing has ended. Otherwise a show statistic is sent for the teacher
        // or student client.
        if (mAudioProgressBar.getMax() > 0 && currentPreviewTime == mAudioProgressBar.getMax()) {
            onCourseAudioPlayCompleted();
        } else {
            if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
                OnQuickChoiceEventHelper.getInstance().doCheckStatisticTeaShow(mTaskId);
            } else
                OnQuickChoiceEventHelper.getInstance().doCheckStatisticStuShow((BaseActivity) getActivity(), 4, mTaskId);//统计音频谈资料。
        }

    }

    @Override
    protected int getWindowAnimations() {
        return com.xh.business_module.R.style.image_folder_dialog_fragment;
    }

    /**
     * 当dialog因为旋转屏幕或者其他原因不可见的时候需要根据播放情况进行处理
     */
    @Override
    public void onPause() {
        super.onPause();
        // Saves the position and pauses, so onResume can compare currentPreviewTime with the bar
        // maximum and a later play resumes from the same point.
        stopPreview();
        OnQuickChoiceEventHelper.getInstance().doClearStatistic();
    }

    /**
     * 用于preview 和  onPause 重复功能方法
     */
    private void stopPreview() {
        // The position is read before pausing so it records where playback stopped; startPreview
        // later seeks back to this value.
        currentPreviewTime = mAudioTrackPlayerManager.getCurrentPosition();
        mAudioTrackPlayerManager.pauseMediaPlayer();
        mBtnPreviewRelevanceAudio.setImageDrawable(mDrawablePreview);
        isPreviewing = false;
    }

    /**
     * Stores the position and moves the bar at once, but posts the label update and writes it only
     * while previewing, so an update arriving after a pause leaves the elapsed label unchanged.
     */
    @Override
    public void onPreviewDataChanged(String currentAudioPath, int currentPreviewTime, float speed) {
        this.currentPreviewTime = currentPreviewTime;
        LogUtils.e("cb", "当前播放进度是：" + this.currentPreviewTime);
        mAudioProgressBar.setProgress(this.currentPreviewTime);
        if (mTvPreviewTime != null) {
            mTvPreviewTime.post(() -> {
                if (isPreviewing) {
                    mTvPreviewTime.setText(getTimeString(this.currentPreviewTime));
                }

            });
        }
    }

    /**
     * Shows the full length in both labels and fills the bar, e.g. with mAudioTime 90 both labels
     * show second2Time(90); the position is reset to 0 so the next play starts from the beginning.
     */
    @Override
    public void onPreviewComplete(String audioPath) {
        HLog.d(TAG, "onPreviewComplete: 播放完成");
        setPreviewProgress(mAudioTime, mAudioTime);
        mAudioProgressBar.setProgress(mAudioTime);

        mBtnPreviewRelevanceAudio.setImageDrawable(mDrawablePreview);
        isPreviewing = false;
        currentPreviewTime = 0;
    }

    @Override
    public void onStopByError(String audioPath) {
        // An error is handled like a user pause: the position is kept and the button returns to
        // the play icon.
        stopPreview();
    }

    private void setPreviewProgress(int currentTime, int totalTime) {
        mTvPreviewTime.setText(getTimeString(currentTime));
        mTvTotalTime.setText(getTimeString(totalTime));
    }

    private String getTimeString(int currentTime) {
        return DateUtils.second2Time(currentTime);
    }

    @Override
    public void onDestroyView() {
        // Releases the player before the base class tears the view down.
        releaseResources();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments every field keeps its default, so the length is 0 and is then taken
        // from the player on the first play.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTaskMemo = bundle.getString("taskMemo");
            mAudioPath = bundle.getString("AudioPath");
            mAudioTime = bundle.getInt("AudioTime");
            // Defaults to an empty id when the key is absent, so mTaskId is non-null for the
            // equals check in onMsgEvent whenever arguments exist.
            mTaskId = bundle.getString("taskId", "");
        }
        // The material check is recorded only for a student client that has a non-empty task id.
        if (RoleJudgmentHelper.getInstance().isStudentClient() && !TextUtils.isEmpty(mTaskId)) {
            //学生任务详情打点
            CheckTaskMaterialManager.checkMaterial(mTaskId);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getRootViewLayout() {
        if (ScreenConfig.isShowWxQrCode()) {
            return R.layout.layout_preview_relevance_audio_dialog_bigscreen;
        } else {
            return R.layout.layout_preview_relevance_audio_dialog;
        }
    }

    @Override
    protected void initView() {
        // Order matters: views are found before drawables and listeners use them, and the player
        // is created before setPlaySpeed so the default speed reaches it and the speed-button list
        // is already filled.
        setDialogParam();
        findViews();
        setImageViewDrawable();
        setListener();
        // With a length of 0 the total label reads zero and the bar maximum stays 0 until
        // startPreview reads the duration.
        setPreviewProgress(0, mAudioTime);
        LogUtils.e("cb", "最大播放进度是：" + mAudioTime);
        mAudioProgressBar.setMax(mAudioTime);
        HLog.d(TAG, "initView: audioSourcePath" + mAudioPath);
        mAudioTrackPlayerManager = new AudioPlayerManager();
        mAudioTrackPlayerManager.setCallBack(this);
        mAudioTrackPlayerManager.initMediaPlayer(mAudioPath);
        //默认播放的是以1倍速播放
        setPlaySpeed(mSpeedFloatArray[0]);
        mAudioProgressBar.setCanTouch(true);
        //<editor-fold desc="音频任务收藏按钮">

        ImageView ivStore = mRootView.findViewById(R.id.ivStore);
        //学生才显示收藏按钮
        if (RoleJudgmentHelper.getInstance().isStudentClient() && !RoleJudgmentHelper.getInstance().isAssistant()) {
            //只有在学生状态下，收藏按钮UI控件和方法才被成功初始化
            UnSynHeadBar.initStoreView(ivStore, mTaskId, 4, getArguments().getString("sourceId"), mTaskMemo);
        }
        //</editor-fold>
    }

    public void setDialogParam() {
        Window dialogWindow = getDialog().getWindow();
        //有时候功能需求可能需要窗口部分透明，修改透明度就可以了
        if (dialogWindow != null) {
            // A fully transparent background and a dim amount of 0 leave the screen behind the
            // dialog visible and not darkened.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
            dialogWindow.setDimAmount(0.0f);
        }
    }

    private void findViews() {
        mTvTitle = (TextView) mRootView.findViewById(R.id.tv_text_preview_audio);
        mBtnPreviewRelevanceAudio = (ImageView) mRootView.findViewById(R.id.btn_preview_relevance_audio);
        mTvPreviewTime = (TextView) mRootView.findViewById(R.id.tv_preview_time_preview_relevance_audio);
        mTvTotalTime = (TextView) mRootView.findViewById(R.id.tv_total_time_preview_relevance_audio);
        mBackTv = mRootView.findViewById(R.id.preview_audio_back_iv);
        mAudioProgressBar = (CommonSeekBar) mRootView.findViewById(R.id.progressBar_preview_relevance_audio);
        // The list is cleared rather than replaced, so running findViews again does not add the
        // buttons twice.
        if (mPlaySpeedBtnList == null) {
            mPlaySpeedBtnList = new ArrayList<>();
        } else {
            mPlaySpeedBtnList.clear();
        }
        for (int i = 0; i < mPlaySpeedBtnIds.length; i++) {
            TextView view = mRootView.findViewById(mPlaySpeedBtnIds[i]);
            // The tag holds a boxed Float that setPlaySpeed reads back with a cast to match the
            // selected button.
            view.setTag(R.id.tag_play_audio_speed, mSpeedFloatArray[i]);
            view.setOnClickListener(this);
            //因为启动播放是以1倍速播放的，所以要在选中不同的音频速度按钮时做修改
            mPlaySpeedBtnList.add(view);
        }
        mTvTitle.setText(mTaskMemo);
    }

    private void setImageViewDrawable() {
        // The pause icon is shown while audio plays and the preview icon while it is stopped; the
        // button starts in the stopped state.
        mDrawablePause = OneDrawableUnits.getInstance().createDrawable(R.drawable.audio_task_pause_relevance_audio_1);
        mDrawablePreview = OneDrawableUnits.getInstance().createDrawable(R.drawable.audio_task_preview_relevance_audio_1);
        mBtnPreviewRelevanceAudio.setImageDrawable(mDrawablePreview);
    }

    private void setListener() {
        mBtnPreviewRelevanceAudio.setOnClickListener(this);
        mBackTv.setOnClickListener(this);
        mAudioProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //当seek按钮被touch到时,暂停
                mAudioTrackPlayerManager.pauseMediaPlayer();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The dropped position becomes the resume point for the next startPreview.
                currentPreviewTime = seekBar.getProgress();
                // Dropping the thumb at the maximum, e.g. 90 of 90, stops playback, shows the
                // completed state and resets the position to 0 instead of resuming.
                if (currentPreviewTime == seekBar.getMax()) {
                    stopPreview();
                    onCourseAudioPlayCompleted();
                    SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
                    return;
                }
                // While playing, playback resumes from the dropped point; otherwise it stays
                // paused and the label is set here, because the progress callbacks write it only
                // while previewing.
                if (isPreviewing) {
                    startPreview();
                } else {
                    mAudioTrackPlayerManager.pauseMediaPlayer();
                    mBtnPreviewRelevanceAudio.setImageDrawable(mDrawablePreview);
                    mTvPreviewTime.setText(getTimeString(currentPreviewTime));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    /**
     * Reached from both onDismiss and onDestroyView; it pauses only if playing, then stops and
     * releases the player and clears the play flag.
     */
    public void releaseResources() {
        if (isPreviewing) {
            mAudioTrackPlayerManager.pauseMediaPlayer();
        }
        mAudioTrackPlayerManager.stop();
        mAudioTrackPlayerManager.releaseMediaPlayer();
        isPreviewing = false;
    }

    @Override
    protected int getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void netWorkChange(boolean isConnected, int connType) {

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The same button toggles playback, using isPreviewing to choose between start and stop.
        if (viewId == R.id.btn_preview_relevance_audio) {
            if (!isPreviewing) {
                startPreview();
            } else {
                stopPreview();
            }
        } else if (viewId == R.id.preview_audio_back_iv) {
            // Allowing state loss lets the back button close the dialog even after the activity
            // has saved its state.
            dismissAllowingStateLoss();
        } else if (viewId == R.id.tv_play_speed_one) {
            //第一个选项，关联的是0
            if (mCurrentSpeed != mSpeedFloatArray[0]) {
                setPlaySpeed(mSpeedFloatArray[0]);
            }
        } else if (viewId == R.id.tv_play_speed_two) {
            //第二个选项，关联mSpeedFloatArray中的1,如果选项增多请相应的修改
            if (mCurrentSpeed != mSpeedFloatArray[1]) {
                setPlaySpeed(mSpeedFloatArray[1]);
            }
        } else if (viewId == R.id.tv_play_speed_three) {
            if (mCurrentSpeed != mSpeedFloatArray[2]) {
                setPlaySpeed(mSpeedFloatArray[2]);

            }
        } else if (viewId == R.id.tv_play_speed_four) {
            if (mCurrentSpeed != mSpeedFloatArray[3]) {
                setPlaySpeed(mSpeedFloatArray[3]);
            }
        }

        // Every click on a handled view is reported to the analytics helper, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // After releasing, the player is still paused and sought to 0, and the labels, bar and
        // position are all reset to 0 before the base class finishes the dismissal.
        releaseResources();
        if (mAudioTrackPlayerManager != null) {
            mAudioTrackPlayerManager.pauseMediaPlayer();
            mAudioTrackPlayerManager.seekToProgress(0);
        }
        mTvPreviewTime.setText(getTimeString(0));
        mTvTotalTime.setText(getTimeString(0));
        currentPreviewTime = 0;
        mAudioProgressBar.setProgress(0);
        isPreviewing = false;
        super.onDismiss(dialog);
    }

    /**
     * 开始预览音频
     */
    private void startPreview() {
        mBtnPreviewRelevanceAudio.setImageDrawable(mDrawablePause);
        // A saved position past the player's duration restarts from 0, e.g. 120 against a duration
        // of 90 starts at 0.
        if (currentPreviewTime > mAudioTrackPlayerManager.getDuration()) {
            currentPreviewTime = 0;
        }
        mAudioTrackPlayerManager.seekToProgress(currentPreviewTime);
        mAudioTrackPlayerManager.startMediaPlayer();

        // If maxTime was passed as 0, the total label and the bar's maximum stay 0 until play is
        // pressed, then take the player's duration.
        if (mAudioTime == 0) {//未传入时长时，开始播放后从播放器获取实际时长
            mAudioTime = mAudioTrackPlayerManager.getDuration();
            setPreviewProgress(0, mAudioTime);
            mAudioProgressBar.setMax(mAudioTime);
        }
        // Set last, after playback has started, so the progress callbacks begin updating the
        // elapsed label.
        isPreviewing = true;
    }

    @Override
    public void onMsgEvent(String key, Object object) {
        super.onMsgEvent(key, object);
        // A student opening a new task closes this preview.
        if ("action_stu_click_watch_new_task_button".equals(key)) {
            dismissAllowingStateLoss();
        }
        if ("prepare_tool_class_syn".equals(key)) {
            // The event object is cast to PrePareToolTaskModule; a different task id there closes
            // the dialog, while a null id or the same id keeps it open.
            PrePareToolAction.PrePareToolTaskModule module = (PrePareToolAction.PrePareToolTaskModule) object;
            //判断是否和备课工具的taskId一样，不一样，关掉音频预览框
            String tempTaskId = module.getTaskId();
            HLog.e("cb", "任务跳转了啊，dismiss吧___tempTaskId:" + tempTaskId + "__mTaskId:" + mTaskId);
            if (tempTaskId != null && !mTaskId.equals(tempTaskId)) {
                dismissAllowingStateLoss();
            }
        }
    }

    /**
     * @param speed 标识要设置的播放速度
     */
    private void setPlaySpeed(float speed) {
        // Exactly the buttons whose tagged speed equals the new speed are marked selected; the
        // null checks allow a call before the views or the player exist.
        mCurrentSpeed = speed;
        //设置被选中，不被选中的按钮UI的逻辑
        if (mPlaySpeedBtnList != null) {
            for (TextView view : mPlaySpeedBtnList) {
                view.setSelected(speed == (float) view.getTag(R.id.tag_play_audio_speed));
            }
        }
        //设置播放器的播放速度
        if (mAudioTrackPlayerManager != null) {
            mAudioTrackPlayerManager.setSpeed(mCurrentSpeed);
        }
    }

    @Override
    public void onProgressChange(int currentProgress) {
        // Handles player progress the same way as onPreviewDataChanged: the bar moves at once and
        // the label changes only while previewing.
        this.currentPreviewTime = currentProgress;
        LogUtils.e("cb", "当前播放进度是：" + this.currentPreviewTime);
        mAudioProgressBar.setProgress(this.currentPreviewTime);
        if (mTvPreviewTime != null) {
            mTvPreviewTime.post(() -> {
                if (isPreviewing) {
                    mTvPreviewTime.setText(getTimeString(this.currentPreviewTime));
                }

            });
        }
    }

    @Override
    public void onCourseAudioPlayCompleted() {
        HLog.d(TAG, "onPreviewComplete: 播放完成");
        // The UI reset runs through ViewHandler.runOnMain, so this can be called from onResume,
        // from the seek listener or from a player callback and still touch the views safely; it
        // matches onPreviewComplete.
        ViewHandler.runOnMain(() -> {
            setPreviewProgress(mAudioTime, mAudioTime);
            mAudioProgressBar.setProgress(mAudioTime);

            mBtnPreviewRelevanceAudio.setImageDrawable(mDrawablePreview);
            isPreviewing = false;
            currentPreviewTime = 0;
        });
    }

}
