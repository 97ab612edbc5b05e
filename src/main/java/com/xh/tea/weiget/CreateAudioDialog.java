/*
 * Hosts a fixed-size dialog for recording an audio clip, previewing it against a scrolling
 * waveform, and sending it. Button clicks drive a small state machine kept in currentStatus: -1 is
 * idle or released, 0 is recording, 1 is recording stopped, 3 is previewing and 4 is preview
 * paused. setRecordState toggles the buttons for each state and passes the state on to the
 * WaveSurfaceView. MediaRecorderManager and MediaPlayerManager work on the same timestamped file
 * and call back with index and time data, which is drawn on the wave view and shown as minutes and
 * seconds. Sending first uploads the file, then creates a task from the returned URL, then stores
 * the local path against the new task.
 */
package com.xh.tea.weiget;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.business_module.record.AudioRecorderCheckStatusHelper;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.common.widget.MessageDialogFragment;
import com.xh.stu.bean.request.AudioBean;
import com.xh.stu.bean.request.CreateAudioReqBean;
import com.xh.tea.bean.other.UpdateDbEvent;
import com.xh.tea.manager.MediaPlayerManager;
import com.xh.tea.manager.MediaRecorderManager;
import com.xh.xhcore.common.util.XHFileUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The dialog is its own click listener, wave scroll callback and recorder/player observer, so
 * events from the buttons, the wave view and both managers all land here and share currentStatus
 * and previewTimePoint.
 */
public class CreateAudioDialog extends BaseDialogFragment implements View.OnClickListener,
        WaveSurfaceView.OnScrollCallBack, MediaRecorderManager.RecordObserver, MediaPlayerManager.PreviewObserver {

    private static final String TAG = "CreateAudioDialog";
    /**
     * Recording cap in milliseconds: 1000*60*10*3 = 1,800,000 ms, i.e. 30 minutes, compared
     * against the recorder's reported time in onRecordDataChanged.
     */
    private static final int LIMIT_TIME = 1000 * 60 * 10 * 3;
    /**
     * HOUR and MINUTE are in milliseconds and are used only by getFormatTime.
     */
    private static final long HOUR = 1000 * 60 * 60;
    private static final long MINUTE = 1000 * 60;
    private ImageView mBtnPreviewAudio;
    private ImageView mBtnStartRecord;
    private ImageView mBtnCancelRecord;
    private ImageView mBtnSendAudio;
    private WaveSurfaceView mWaveSurfaceView;
    private Drawable mDrawableStartRecord;
    private Drawable mDrawablePauseRecord;
    private Drawable mDrawableStartPreview;
    private Drawable mDrawablePausePreview;
    private Drawable mDrawableStartSend;
    private AudioTimeTextView mAudioTimeTextView;
    /**
     * 操作buffer数据的匹配工具类
     */
    private MediaRecorderManager mRecorderManager;
    /**
     * 文件播放管理类
     */
    private MediaPlayerManager mPlayerManager;
    /**
     * The whole directory is deleted on cancel, not just the current file.
     */
    private String mRecordDirPath;
    /**
     * The single file that is recorded, previewed, uploaded and finally linked to the created
     * task.
     */
    private String mRecordAudioPath;
    /**
     * 当前录音/播放状态
     */
    private int currentStatus;

    /**
     * Two slots, [index, time in ms]. Recording callbacks fill it, wave scrolling replaces it,
     * startPlay zeroes it on rewind, and startRecord and startPlayer read it as their start point.
     */
    private int[] previewTimePoint;

    /**
     * Stores the state first, then adjusts the controls. Enabled flags change only in the branches
     * that list them, so a flag set elsewhere survives the others.
     */
    private void setRecordState(int status) {
        currentStatus = status;
        switch (status) {
            // Recording: preview, send and scrolling are locked, and the record button shows its
            // pause image.
            case 0:
                mBtnPreviewAudio.setEnabled(false);
                mBtnSendAudio.setEnabled(false);
                mWaveSurfaceView.setScrollEnable(false);
                mBtnStartRecord.setImageDrawable(mDrawablePauseRecord);
                break;
            // Recording stopped: preview, send and scrolling are enabled so the clip can be
            // checked or sent.
            case 1:
                mBtnPreviewAudio.setEnabled(true);
                mBtnSendAudio.setEnabled(true);
                mWaveSurfaceView.setScrollEnable(true);
                mBtnStartRecord.setImageDrawable(mDrawableStartRecord);
                break;
            // Previewing: record and send are locked so the file isn't written or uploaded while
            // it plays.
            case 3:
                mBtnPreviewAudio.setImageDrawable(mDrawablePausePreview);
                mBtnStartRecord.setEnabled(false);
                mBtnSendAudio.setEnabled(false);
                mWaveSurfaceView.setScrollEnable(false);
                break;
            // Preview paused: everything is unlocked again, including the record button.
            case 4:
                mBtnStartRecord.setEnabled(true);
                mBtnSendAudio.setEnabled(true);
                mWaveSurfaceView.setScrollEnable(true);
                mBtnPreviewAudio.setImageDrawable(mDrawableStartPreview);
                break;
            // -1 lands here and leaves the buttons untouched; only the wave view below learns of
            // it.
            default:
                break;
        }
        mWaveSurfaceView.setRecordStatus(status);
    }


    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_create_audio_dialog;
    }

    /**
     * Views must be found before listeners and drawables are attached. Preview and send start
     * disabled because no audio exists yet. A status of -1 lets cancel close without asking.
     */
    @Override
    protected void initView() {
        initFindViewById();
        initListener();
        initClickDrawable();
        mAudioTimeTextView.setTimeContent("00", "00");
        mWaveSurfaceView.setTouchEnable(false);
        mBtnPreviewAudio.setEnabled(false);
        mBtnSendAudio.setEnabled(false);
        currentStatus = -1;
        // Starting at [0, 0] makes the first recording begin at index and time zero.
        previewTimePoint = new int[2];
        initFile();
    }

    private void initFindViewById() {
        mWaveSurfaceView = mRootView.findViewById(R.id.wave_surface_view);
        mBtnPreviewAudio = mRootView.findViewById(R.id.btn_preview_audio);
        mBtnStartRecord = mRootView.findViewById(R.id.btn_start_record);
        mBtnCancelRecord = mRootView.findViewById(R.id.btn_cancel_record_audio);
        mBtnSendAudio = mRootView.findViewById(R.id.btn_send_audio);
        mAudioTimeTextView = mRootView.findViewById(R.id.tv_wave_surface_view_time);
    }

    private void initListener() {
        mBtnPreviewAudio.setOnClickListener(this);
        mBtnStartRecord.setOnClickListener(this);
        mBtnCancelRecord.setOnClickListener(this);
        mBtnSendAudio.setOnClickListener(this);
        mWaveSurfaceView.setScrollCallBack(this);
    }

    private void initClickDrawable() {
        mDrawableStartRecord = OneDrawableUnits.getInstance().createDrawable(R.drawable.audio_task_record_audio_start);
        mDrawablePauseRecord = OneDrawableUnits.getInstance().createDrawable(R.drawable.audio_task_record_audio_pause);
        mDrawableStartPreview = OneDrawableUnits.getInstance().createDrawable(R.drawable.audio_task_preview_audio_start);
        mDrawablePausePreview = OneDrawableUnits.getInstance().createDrawable(R.drawable.audio_task_preview_audio_pause);
        mDrawableStartSend = OneDrawableUnits.getInstance().createDrawable(R.drawable.audio_task_send_record);
        mBtnStartRecord.setImageDrawable(mDrawableStartRecord);
        mBtnPreviewAudio.setImageDrawable(mDrawableStartPreview);
        mBtnSendAudio.setImageDrawable(mDrawableStartSend);
        mBtnCancelRecord.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.close_dialog_button));
    }

    /**
     * 初始化文件手音频数据处理相关类
     */
    private void initFile() {
        //音频文件路径
        mRecordDirPath = FilePathUtil.getAudioPath();
        // The directory must exist before the recorder writes into it.
        XHFileUtil.createOrExistsDir(mRecordDirPath);
        //音频文件名
        String audioFileName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ".amr";
        // The recorder gets the directory and name separately while the player gets the joined
        // path, so both must point to the same file for preview to play what was recorded.
        mRecordAudioPath = mRecordDirPath + audioFileName;
        mRecorderManager = new MediaRecorderManager(mRecordDirPath, audioFileName, this);
        HLog.d(TAG, "initFile: mRecordAudioPath=" + mRecordAudioPath);
        mPlayerManager = new MediaPlayerManager(mRecordAudioPath, this);
    }

    @Override
    public void onTouchStarted() {

    }

    @Override
    public void onTouchFinished(int position) {

    }

    /**
     * Only logs; no state changes here.
     */
    @Override
    public void onCompoundFileFinished(long i) {
        HLog.d(TAG, "onCompoundFileFinished: 音频合并成功");
    }

    /**
     * Saves the latest index and time so a later startRecord or startPlay continues from that
     * point. The wave is drawn on the calling thread, while the label update and cap check are
     * posted to the main thread.
     */
    @Override
    public void onRecordDataChanged(final UpdateDbEvent updateDbEvent) {
        previewTimePoint[0] = updateDbEvent.getIndex();
        previewTimePoint[1] = (int) updateDbEvent.getTime();
        mWaveSurfaceView.drawDataBufferWave(updateDbEvent.getDb(), updateDbEvent.getIndex(), (int) updateDbEvent.getTime());
        ViewHandler.runOnMain(() -> {
            //录音时间计时
            String[] timeArr = getFormatTime(previewTimePoint[1]);
            mAudioTimeTextView.setTimeContent(timeArr[0], timeArr[1]);
            //超出30分钟时，需要停止
            if (previewTimePoint[1] >= LIMIT_TIME) {
                // At the cap, recording stops and state 1 enables preview and send. The record
                // button is then disabled on its own, because setRecordState(1) does not touch its
                // enabled flag; a later state 4 re-enables it.
                mRecorderManager.stopRecord();
                setRecordState(1);
                mBtnStartRecord.setEnabled(false);
                ToastUtils.showShort(R.string.exceeding_the_maximum_length_of_recording);
            }
        });
    }

    /**
     * Moves the waveform with playback and refreshes the time label on the main thread through
     * getFormatTime.
     */
    @Override
    public void onPreviewDataChanged(String path, int index, float time) {
        mWaveSurfaceView.drawScrollWave(index, time);
        ViewHandler.runOnMain(() -> {
            //预览时的时间变化
            String[] timeArr = getFormatTime(index);
            mAudioTimeTextView.setTimeContent(timeArr[0], timeArr[1]);
        });
    }

    /**
     * Scrolling back to the indicator makes the next startPlay see isOnIndicatorLine and rewind to
     * the first wave.
     */
    @Override
    public void onPreviewComplete(String path) {
        mWaveSurfaceView.scrollToIndicator();
        setRecordState(4);
        mPlayerManager.pausePlayer();
    }

    /**
     * A player error is handled exactly like the user pausing the preview.
     */
    @Override
    public void onStopByError(String msg) {
        pausePreview();
    }

    private void pausePreview() {
        mPlayerManager.pausePlayer();
        setRecordState(4);
    }

    @Override
    public void onWaveViewScrolled(int[] indexTime) {
        // This replaces the array reference, so later writes in onRecordDataChanged and startPlay
        // go into the array the wave view supplied.
        previewTimePoint = indexTime;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        HLog.d(TAG, "onHiddenChanged: hidden" + hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        HLog.d(TAG, "setUserVisibleHint: isVisibleToUser" + isVisibleToUser);
    }


    @Override
    protected int getDialogWidth() {
        return Utils.getDimension(R.dimen.dp_600);
    }

    @Override
    protected int getDialogHeight() {
        return Utils.getDimension(R.dimen.dp_380);
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.image_folder_dialog_fragment;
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
    protected void netWorkChange(final boolean networkAvailable, int networkType) {
        //网络改变后，不做任何处理
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    /**
     * Stops recording or pauses preview before the dialog leaves the foreground, leaving it in
     * state 1 or 4.
     */
    @Override
    public void onPause() {
        if (currentStatus == 3) {
            pausePreview();
        } else if (currentStatus == 0) {
            mRecorderManager.stopRecord();
            setRecordState(1);
        }
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are swallowed but still reported to the click tracker, like every
        // other path.
        if (QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int i = v.getId();
        if (i == R.id.btn_preview_audio) {
            // Only from state 1, right after recording, is the player re-initialized before
            // playing. From 4 it resumes on the existing player, and from 3 it pauses.
            if (currentStatus == 1) {
                mPlayerManager.initPlayer();
                startPlay();
            } else if (currentStatus == 3) {
                pausePreview();
            } else if (currentStatus == 4) {
                startPlay();
            }
        } else if (i == R.id.btn_start_record) {
            // Recording may start from idle, stopped or preview-paused. The mic is checked first,
            // and the state moves to 0 only if startRecord succeeds; it resumes from
            // previewTimePoint.
            if (currentStatus == -1 || currentStatus == 1 || currentStatus == 4) {
                boolean isHaveRecordResource = AudioRecorderCheckStatusHelper.getInstance().validateMicAvailability();
                if (isHaveRecordResource) {
                    if (mRecorderManager.startRecord(previewTimePoint)) {
                        setRecordState(0);
                    }
                } else {
                    ToastUtils.showShort("检测到其他应用正在使用录音功能，请先结束后再使用该功能");
                }
            } else if (currentStatus == 0) {
                mRecorderManager.stopRecord();
                setRecordState(1);
            }
        } else if (i == R.id.btn_send_audio) {
            // When there is no network, nothing is uploaded and the button stays usable.
            if (getHasNoNetWorkStatus()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Disabled to block duplicate uploads; each failure path re-enables it.
            mBtnSendAudio.setEnabled(false);
            upLoadAudioFile();
        } else if (i == R.id.btn_cancel_record_audio) {
            // With nothing ever recorded, the dialog closes at once and no confirmation is shown.
            if (currentStatus == -1) {
                // 直接取消关闭
                XHFileUtil.deleteDir(mRecordDirPath);
                releaseResources();
                dismissAllowingStateLoss();
            } else {
                showRemindDismissDialog();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Playing from the indicator line means the previous preview reached the end, so playback
     * restarts from zero instead of from the saved time.
     */
    private void startPlay() {
        if (mWaveSurfaceView.isOnIndicatorLine()) {
            mWaveSurfaceView.scrollToFirstWave();
            previewTimePoint[0] = 0;
            previewTimePoint[1] = 0;
        }
        mPlayerManager.startPlayer(previewTimePoint[1]);
        setRecordState(3);
    }

    /**
     * Step one of sending. Success hands the remote URL to postAudioFile; failure restores the
     * button and hides the progress indicator.
     */
    private void upLoadAudioFile() {
        showProgress();
        HttpBaseUpload.httpUpload("http://upload.example/FileServer/file/upload/CA104004", mRecordAudioPath, new RequestCallBack.UploadListener() {

            @Override
            public void onSuccess(String reqFlag, String localPath, String fileNetUrl, String... resUrl) {
                HLog.d(TAG, "录音文件上传成功:fileNetUrl=" + fileNetUrl);
                //发送音频数据到服务器
                postAudioFile(fileNetUrl);
            }

            @Override
            public void onFailed(String reqFlag, int errorCode, String errorStr) {
                HLog.d(TAG, "录音文件上传失败:reqFlag=" + reqFlag + " errorCode=" + errorCode + " errorStr=" + errorStr);
                ToastUtils.showShort("音频上传至文件服务器失败");
                mBtnSendAudio.setEnabled(true);
                hideProgress();
            }

            @Override
            public void onProgress(double v) {

            }
        });
    }

    /**
     * Halts recording or preview before asking, so nothing runs behind the prompt.
     */
    private void showRemindDismissDialog() {
        if (currentStatus == 3) {
            pausePreview();
        } else if (currentStatus == 0) {
            mRecorderManager.stopRecord();
            setRecordState(1);
        }
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Removes any earlier prompt with the same tag so at most one is shown.
        Fragment delFragment = fragmentManager.findFragmentByTag("remindSendDialog");
        if (null != delFragment) {
            fragmentManager.beginTransaction().remove(delFragment).commit();
        }
        final MessageDialogFragment messageDialogFragment = MessageDialogFragment.newInstance(R.dimen.dp_340, R.dimen.dp_190);
        messageDialogFragment.setIsSingleButton(false)
                .setOnCancelEnable(false)
                .setContentInfo("确认取消发送吗？", R.color.color_333333, R.dimen.dp_24)
                .setOnDoubleBtnTextInfo(R.string.confirm, R.color.comm_btn_menu_text_color, R.dimen.dp_24, R.string.cancel, R.color.color_666666, R.dimen.dp_24)
                .setOnConfirmClickListener(() -> {
                    // Confirming discards everything: the audio directory, the recorder and player
                    // state, this dialog and the prompt.
                    XHFileUtil.deleteDir(mRecordDirPath);
                    releaseResources();
                    dismissAllowingStateLoss();
                    messageDialogFragment.dismissAllowingStateLoss();
                }).setOnCancelClickListener(messageDialogFragment::dismissAllowingStateLoss);
        fragmentManager.beginTransaction().add(messageDialogFragment, "remindSendDialog").commitAllowingStateLoss();
    }

    /**
     * Step two of sending. The duration comes from the wave view rather than the file, and the
     * request carries the desktop id from ClassRoomConfig.
     */
    private void postAudioFile(String audioUrl) {
        HLog.d(TAG, "postAudioFile: previewTimePoint[1]=" + previewTimePoint[1]);
        int audioLength = (int) mWaveSurfaceView.getAudioLength();
        AudioBean audioBean = new AudioBean(audioUrl, 0, audioLength, "");
        CreateAudioReqBean createAudioReqBean = new CreateAudioReqBean(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId(), new AudioBean[]{audioBean}, "");
        //创建录音任务
        CreateTaskHelper.getInstance().createTask(4, createAudioReqBean, new CreateTaskHelper.ICreateTaskCallBackListener() {
            @Override
            public void createTaskSuccess(TaskDetail taskDetail) {
                HLog.d(TAG, "录音任务创建成功:taskDetail=" + taskDetail.toString());
                // isAdded guards the UI calls in case the dialog was dismissed while the request
                // ran.
                if (isAdded()) {
                    hideProgress();
                    mBtnSendAudio.setEnabled(true);
                    dismissAllowingStateLoss();
                }
                // Runs even if the dialog is gone, so the task always gets linked to the local
                // file.
                TaskDetailDaoHelper.getInstance().updateAudioLocalUrl(taskDetail.getTaskId(), mRecordAudioPath);
            }

            @Override
            public void createTaskFailed(int code, String msg) {
                HLog.d(TAG, "录音任务创建失败:code=" + code + " msg=" + msg);
                if (isAdded()) {
                    hideProgress();
                    mBtnSendAudio.setEnabled(true);
                    ToastUtils.showShort("msg: " + msg + " code: " + code);
                }
            }
        });
    }

    /**
     * Drops whole hours, then splits the remainder into minutes and seconds, each zero-padded to
     * two digits. Example: 3,725,000 ms is 1 hour, leaving 125,000 ms, which gives minute 2 and
     * second 5, so "02" and "05".
     */
    public String[] getFormatTime(long msec) {
        long hour = msec - (byte) (msec / HOUR) * HOUR;
        byte minute = (byte) (hour / MINUTE);
        byte second = (byte) ((hour - minute * MINUTE) / 1000);
        timeArray[0] = minute / 10 + "" + minute % 10;
        timeArray[1] = second / 10 + "" + second % 10;
        return timeArray;
    }

    /**
     * One array is reused and returned by every call, so callers must read it before the next
     * call.
     */
    private String[] timeArray = new String[2];

    @Override
    public void onDestroyView() {
        // Releases before the view goes so the recorder and player are not left running.
        releaseResources();
        super.onDestroyView();
    }

    /**
     * Can run twice, on cancel and then in onDestroyView. The second call finds state -1 and skips
     * stopping, then clears the wave and resets the state to -1.
     */
    public void releaseResources() {
        if (currentStatus == 0) {
            mRecorderManager.stopRecord();
        } else if (currentStatus == 3) {
            mPlayerManager.pausePlayer();
        }
        mWaveSurfaceView.clearDrawData();
        setRecordState(-1);
    }
}
