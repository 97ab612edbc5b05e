/*
 * Runs a PDF screen recording. The constructor builds a MicroRecordController whose audio comes
 * from CustomVoiceManager's data stream, pushed into a PCM provider, and sets a RecordListener for
 * packaging. Handwriting views are bound to one of three controller listeners (main, draft,
 * explain), and the clear, revoke and layer methods send drawing actions to the matching listener.
 * startRecord and stopRecord start and stop the voice source and the controller and broadcast
 * start and stop messages. stopRecord also unregisters the audio listener and stores a Runnable
 * that runs once the package is finished, and the finished package is renamed and registered with
 * ScreenRecordManager.
 */
package com.xh.pdf.manager;

import android.content.Context;
import android.view.View;

import com.xh.business_module.agoralivechat.CustomVoiceManager;
import com.xh.business_module.agoralivechat.OnCustomDataHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.Log;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.microrecord.MicroRecordController;
import com.xh.microrecord.audio.AudioPcmProvider;
import com.xh.microrecord.lisener.MicroRecordListener;
import com.xh.player.widget.MakerHandWritingView;
import com.xh.player.widget.RecordHandWritingListener;
import com.xh.player.widget.RecordPDFView;
import com.xh.player.widget.RecordPdfHandWritingView;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.recordscreen.record.RecordPackageStatusHelper;
import com.pelnotor.xh_handwriting.DrawType;

import frame.utils.UuidUtil;

import java.io.File;
import java.util.HashMap;

public class MicroRecordManager {
    private final static String TAG = "MicroRecordManager";

    private final MicroRecordController microRecordController;
    private final RecordHandWritingListener recordHandWritingListener;
    private final OnCustomDataHelper.OnCustomDataListener onCustomDataListener;
    /**
     * Created with the field, so its task id and dialog flag can be set before the controller
     * reports anything.
     */
    private final RecordListener recordListener = new RecordListener();
    private final HashMap<View, RecordHandWritingListener> recordHandWritingListenerHashMap = new HashMap<>();
    /**
     * Listener for the draft board, used by the draft bind, clear and revoke methods.
     */
    private final RecordHandWritingListener draftRecordHandWritingListener;//草稿

    public MicroRecordManager(Context context, String taskId, String microRecordPath, String pdfHandWritingNoteDir, String pdfPath) {
        Log.d(TAG, "taskId:" + taskId + " courseRootDir:" + microRecordPath + " pdfNoteDir:" + pdfHandWritingNoteDir + " pdfPath:" + pdfPath);
        final AudioPcmProvider audioPcmProvider = new AudioPcmProvider();
        onCustomDataListener = new OnCustomDataHelper.OnCustomDataListener() {
            // Reused buffer. It is reallocated only when the chunk length changes, so the provider
            // always gets an array of exactly `length` bytes even if `data` is longer.
            byte[] temp = new byte[1];

            @Override
            public void onData(int length, byte[] data) {
                // A length of -1 carries no audio and is dropped.
                if (length == -1) {
                    return;
                }
                if (temp.length != length) {
                    temp = new byte[length];
                }
                System.arraycopy(data, 0, temp, 0, length);
                audioPcmProvider.write(temp);
            }
        };
        // Registered at construction, before startRecord, and removed only in stopRecord.
        CustomVoiceManager.getInstance().addCustomDataListener(onCustomDataListener);
        microRecordController = new MicroRecordController.Builder(context)
                .setMicroRecordPath(microRecordPath)
                .setResourcePath(pdfPath)
                .setCourseType("PDF")
                .setNeedThumbnailBitmap(false)
                .setAudioProvider(audioPcmProvider)
                .build();
        // The task id marks this task's package as in progress while it is being built.
        recordListener.taskId = taskId;
        recordHandWritingListener = microRecordController.obtainHandWritingListener();
        draftRecordHandWritingListener = microRecordController.obtainMinorHandWritingListener();
        // May be null. Every use of it below checks for null first.
        explainRecordHandWritingListener = microRecordController.obtainExplainHandWritingListener();
        microRecordController.setRecordListener(recordListener);
        microRecordController.setPdfHandWritingNoteDir(pdfHandWritingNoteDir);
    }

    /**
     * false stops the progress dialog from opening when packaging starts. The dialog is still
     * hidden on completion.
     */
    public void setShowProgressDialog(boolean showProgressDialog) {
        recordListener.setShowProgressDialog(showProgressDialog);
    }

    public void binderHandWritingView(RecordPdfHandWritingView testPdfHandWritingView) {
        testPdfHandWritingView.setHandWritingListener(recordHandWritingListener);
    }

    public void binderDraftHandWritingView(RecordPdfHandWritingView draftHandWritingView) {
        draftHandWritingView.setHandWritingListener(draftRecordHandWritingListener);
    }

    private final RecordHandWritingListener explainRecordHandWritingListener;

    public void recordExplainHandWritingViewClear() {
        if (explainRecordHandWritingListener != null) {
            explainRecordHandWritingListener.onClear();
        }
    }

    public void binderExplainHandWritingView(MakerHandWritingView explainHandWritingView) {
        if (explainRecordHandWritingListener != null) {
            explainHandWritingView.setHandWritingListener(explainRecordHandWritingListener);
        }
    }

    /**
     * 取消绑定讲解组件事件
     */
    public void unbindingExplainHandWritingView() {
        if (explainRecordHandWritingListener != null) {
            explainRecordHandWritingListener.clearHandWritingView();
        }
    }

    public void recordExplainLayerAction(boolean isShow) {
        microRecordController.obtainExplainHandwritingLayerAction(isShow);
    }

    /**
     * Sends the main view's current pen size, color and tool to the record listener, so the
     * recording matches what the view shows. A rubber tool is sent as rubber instead of a draw
     * type.
     */
    public void restoreHandWritingViewStatus() {
        if (recordHandWritingListener != null) {
            RecordPdfHandWritingView recordPdfHandWritingView = recordHandWritingListener.getRecordPdfHandWritingView();
            int penColor = recordPdfHandWritingView.getPenColor();
            DrawType drawType = recordPdfHandWritingView.getDrawType();
            int actionType = recordPdfHandWritingView.getActionType();
            final float paintSizeThreshold = recordPdfHandWritingView.getPaintSizeThreshold();

            recordHandWritingListener.onPaintSizeThresholdChange(paintSizeThreshold);
            recordHandWritingListener.onPenColorChange(penColor);
            // 1 为橡皮擦
            if (actionType == 1) {
                recordHandWritingListener.setToRubber();
            } else {
                recordHandWritingListener.onDrawTypeChange(drawType);
            }
        }
    }

    public void recordExplainStroke(String path, int explainStrokePage) {
        microRecordController.createPowerPointStrokeAction(path, explainStrokePage);
    }

    public void recordDraftHandWritingViewAction(boolean show) {//草稿板
        microRecordController.obtainHandwritingLayerAction(show);
    }

    public void recordHandWritingViewClear() {
        if (recordHandWritingListener != null) {
            recordHandWritingListener.onClear();
        }
    }

    public void recordDraftHandWritingViewClear() {
        if (draftRecordHandWritingListener != null) {
            draftRecordHandWritingListener.onClear();
        }
    }

    /**
     * true sends the undo to the draft board's listener; false sends it to the main handwriting
     * listener.
     */
    public void recordRevoke(boolean isEnableExplain) {
        if (isEnableExplain) {
            if (draftRecordHandWritingListener != null) {
                draftRecordHandWritingListener.onRevoke();
            }
        } else {
            if (recordHandWritingListener != null) {
                recordHandWritingListener.onRevoke();
            }
        }
    }

    public void setNoPathPenStatus() {
        if (microRecordController != null)
            microRecordController.setNoPathPenStatus();
    }

    public void onExplainRevoke() {
        if (explainRecordHandWritingListener != null) {
            explainRecordHandWritingListener.onRevoke();
        }
    }

    public void bindPdfView(RecordPDFView pdfView) {
        pdfView.setRecordPdfListener(microRecordController.obtainPdfListener());
    }

    /**
     * The voice source is started before the controller, so audio is flowing when recording
     * begins.
     */
    public void startRecord() {
        CustomVoiceManager.getInstance().checkToStart();
        microRecordController.startRecord();
        ContextMessage.sendMsg("ACTION_MICRO_RECORD_START", "");
        ToastUtils.showShortSafe("录屏功能已开启！");
        Log.d(TAG, "pdf录屏功能已开启");
    }

    public boolean isRecording() {
        return microRecordController.isRecording();
    }

    public void stopRecord(Runnable packageComplete) {
        CustomVoiceManager.getInstance().checkToStop();
        // The callback is stored before stopping, so it is in place when the controller reports
        // that packaging is complete.
        recordListener.packageComplete = packageComplete;
        microRecordController.stopRecord();
        // After this no more audio reaches the PCM provider.
        CustomVoiceManager.getInstance().removeCustomDataListener(onCustomDataListener);
        ContextMessage.sendMsg("ACTION_MICRO_RECORD_STOP", "");
    }

    public void updateStrokeFile(String strokeFileName, String strokeFile) {
        microRecordController.updatePDFPageStroke(strokeFileName, strokeFile);
    }

    static class RecordListener extends MicroRecordListener {
        private Runnable packageComplete;
        private String taskId;
        private boolean showProgressDialog = true;

        public void setShowProgressDialog(boolean showProgressDialog) {
            this.showProgressDialog = showProgressDialog;
        }

        @Override
        public void onPackageCourseStart() {
            // Adds the task to RecordPackageStatusHelper as packaging; the completion callback
            // removes it.
            if (showProgressDialog) {
                CommonDialogHelper.getInstance().showProgress(false);
            }
            RecordPackageStatusHelper.Companion.addPackageRecord(taskId);
            Log.d("microRecordController", "onPackageCourseStart");
        }

        @Override
        public void onPackageCourseProgress(int progress) {
            Log.d("microRecordController", "onPackageCourseProgress progress：" + progress);
        }

        @Override
        public void onPackageCourseComplete(String coursePath, String courseId, long duration) {
            ToastUtils.showShortSafe("录屏已保存到本地！");
            CommonDialogHelper.getInstance().hideProgress();
            // The callback is cleared before it runs, so a later or nested completion cannot run
            // it twice. It runs before the rename below, so it does not see the final file name.
            if (packageComplete != null) {
                Runnable complete = packageComplete;
                packageComplete = null;
                complete.run();
            }
            File orgFile = new File(coursePath);
            // The package gets a random UUID name with the .cwp extension in the same folder, and
            // that path and the duration are what ScreenRecordManager stores.
            File newFile = new File(orgFile.getParent(), UuidUtil.genUUID() + ".cwp");
            orgFile.renameTo(newFile);
            ScreenRecordManager.getInstance().addRecordBean(newFile.getPath(), duration);
            Log.d("microRecordController", "onPackageCourseComplete path：" + newFile.getPath() + " duration:" + duration);
            RecordPackageStatusHelper.Companion.removePackageRecord(taskId);
        }

        @Override
        public void onRecordProgress(long progress) {
        }
    }
}
