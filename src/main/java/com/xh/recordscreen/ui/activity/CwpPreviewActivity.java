/*
 * Plays an unzipped courseware file and moves on to the next record in the same screen when it
 * ends. Once playback is within LAST_TIP_TIME of the end, it asks ScreenRecordPlayManager once for
 * the next record with playNextRecord(2) and keeps the result. onPlayComplete then either starts
 * that kept record through startPlayCwp, or lets the manager pick the next record and finish this
 * activity. startPlayCwp's callback calls resetCourseData, which reloads the player with the new
 * path and re-arms the near-end check.
 */
package com.xh.recordscreen.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.xh.business_module.cwpplayer.CommonCwpPlayerActivity;
import com.xh.common.base.AppManager;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.recordscreen.ScreenRecordPlayManager;
import com.xh.recordscreen.data.bean.RecordResponse;

public class CwpPreviewActivity extends CommonCwpPlayerActivity {

    /**
     * Compared against duration minus progress, in the same units the player reports: with a
     * duration of 60000 and progress 55000 the gap is 5000, which is not more than 5000, so the
     * lookup fires.
     */
    public static final int LAST_TIP_TIME = 5000;
    private static final String TAG = "CwpPreviewActivity";
    /**
     * Makes the near-end lookup run at most once per course; resetCourseData clears it for the
     * next one.
     */
    private boolean isShowTip;
    /**
     * Filled near the end of playback, then used and cleared in onPlayComplete.
     */
    private RecordResponse nextRecordResponse;

    /**
     * Starts from whatever activity AppManager reports as current, passing the courseware path
     * under the "path" extra.
     */
    public static void play(final String cwpPath) {
        Log.d(TAG, "play: cwpPath: " + cwpPath);
        Intent intent = new Intent(Utils.getContext(), CwpPreviewActivity.class);
        intent.putExtra("path", cwpPath);
        AppManager.getAppManager().currentActivity().startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return super.getLayoutResId();
    }


    @Override
    public void showUnzipFailed() {
        // Single-button dialog whose only button closes this player; the second-button callback is
        // left empty.
        CommonDialogHelper.getInstance()
                .setMsgContent("课件解压失败!")
                .setFirstButtonText("退出")
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        finish();
                    }

                    @Override
                    public void secButtonClick() {

                    }
                })
                .showSingleDialog(false);
    }

    @Override
    public void onPrepareStart() {
        super.onPrepareStart();
        CommonDialogHelper.getInstance().showProgress();
    }

    @Override
    public void onPrepareComplete() {
        super.onPrepareComplete();
        // The flag is set before resumePlayer so playback starts by itself once preparation
        // completes.
        playing = true;
        resumePlayer();
    }

    @Override
    public void onProgressChange(int progress) {
        super.onProgressChange(progress);
        if (!isShowTip && mPlayerController != null) {
            int totalProgress = mPlayerController.getDuration();
            // A zero duration is skipped; otherwise 0 - progress would always be 5000 or less and
            // the lookup would fire at once.
            if (totalProgress != 0) {
                if (totalProgress - progress <= LAST_TIP_TIME) {
                    isShowTip = true;
                    RecordResponse nextResponse = ScreenRecordPlayManager.getInstance()
                            .playNextRecord(2);
                    // A null result leaves any earlier value in place, and onPlayComplete then
                    // falls back to the manager.
                    if (nextResponse != null) {
                        nextRecordResponse = nextResponse;
                    }
                }
            }
        }
    }

    @Override
    public void onPlayComplete() {
        super.onPlayComplete();
        Log.d(TAG, "onPlayComplete: nextRecordResponse: " + nextRecordResponse);
        if (nextRecordResponse == null) {
            // No record was found near the end, so the manager decides what comes next and may
            // close this activity through finish.
            ScreenRecordPlayManager.getInstance().playNextRecord(this::finish);
        } else {
            // Reuses this activity: the callback stores the new position as the record index and
            // reloads the course with the new path.
            ScreenRecordPlayManager.getInstance().startPlayCwp(nextRecordResponse, (path, position) -> {
                ScreenRecordPlayManager.getInstance().setRecordIndex(position);
                resetCourseData(path);
            });
            // Cleared so that a later completion does not play the same record again.
            nextRecordResponse = null;
        }
    }

    @Override
    public void onUnZipCwpComplete(String cwpPath) {
        super.onUnZipCwpComplete(cwpPath);
    }

    /**
     * 重置微课数据数据
     */
    public void resetCourseData(String playPath) {
        HLog.d(TAG, "切换微课播放 path： " + playPath);
        // An empty path returns before pausing, so the current course keeps playing.
        if (TextUtils.isEmpty(playPath)) {
            return;
        }
        mPlayerController.pausePlayer();
        // The player is paused and the seed colors are reset before initCourse loads the new path;
        // isShowTip is cleared so the near-end lookup can fire for the new course.
        setSeed(colors[0], colors[1], colors[1], colors[1], 1f);
        isShowTip = false;
        initCourse(playPath);
    }

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();

        // Stops any download the manager still has running once this player is gone.
        ScreenRecordPlayManager.getInstance().cancelDownload();
    }
}
