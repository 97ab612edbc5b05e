/*
 * Ties one recording session to a MicroRecordController. The constructor registers a voice-data
 * listener that feeds PCM bytes into the controller's audio provider, and it takes the main,
 * draft, explain and PowerPoint JS listeners from the controller; the binder methods then attach
 * these listeners to handwriting views. Other methods forward clear, revoke, layer, scroll,
 * parameter and stroke actions to those listeners or to the controller, and a sparse array keeps
 * per-page marks. startRecord and stopRecord bracket the session by starting and stopping voice
 * capture around the controller. The nested RecordListener handles packaging: it shows and hides
 * progress, runs the completion callback once, and registers the renamed output file.
 */
package com.xh.ppt.manager;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import com.xh.business_module.agoralivechat.CustomVoiceManager;
import com.xh.business_module.agoralivechat.OnCustomDataHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.Log;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.microrecord.MicroRecordController;
import com.xh.microrecord.audio.AudioPcmProvider;
import com.xh.microrecord.lisener.MicroRecordListener;
import com.xh.microrecord.lisener.PowerPointJsListener;
import com.xh.microrecord.widget.RecordScrollView;
import com.xh.player.widget.MakerHandWritingView;
import com.xh.player.widget.RecordHandWritingListener;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.recordscreen.record.RecordPackageStatusHelper;
import com.pelnotor.xh_handwriting.DrawType;

import frame.utils.UuidUtil;

import java.io.File;

public class MicroRecordManager {
    private final MicroRecordController microRecordController;
    private final RecordListener recordListener;

    private final RecordHandWritingListener recordHandWritingListener;
    private final RecordHandWritingListener draftRecordHandWritingListener;
    private final RecordHandWritingListener explainRecordHandWritingListener;
    private final PowerPointJsListener powerPointJsListener;

    /**
     * Page indexes set by updatePowerPointIndexTrace and read by checkPowerPointIndexTrace.
     */
    private final SparseBooleanArray handwritingIndexTrace = new SparseBooleanArray();

    /**
     * Order matters here: the audio provider and data listener must exist before the builder
     * receives the provider, and the handwriting listeners can only be obtained once the
     * controller is built. taskId is stored on RecordListener so that packaging start and
     * completion add and remove the same package record.
     */
    public MicroRecordManager(Context context, String taskId, String filename, String sourceId) {
        this.recordListener = new RecordListener();

        //======================== 自定义音频格式
        AudioPcmProvider audioPcmProvider = new AudioPcmProvider();
        // Reuses one buffer across callbacks and reallocates only when the length changes.
        // Starting at 1 byte, a first 640-byte chunk allocates 640 bytes, later 640-byte chunks
        // reuse that buffer, and a 320-byte chunk allocates again. Copying into an exact-size
        // array hands the provider only the first length bytes, even when data is larger. A length
        // of -1 is dropped without touching the buffer.
        onCustomDataListener = new OnCustomDataHelper.OnCustomDataListener() {
            byte[] bytes = new byte[1];
            @Override
            public void onData(int length, byte[] data) {
                if (length == -1) return;

                if (bytes.length != length) {
                    bytes = new byte[length];
                }
                System.arraycopy(data, 0, bytes, 0, length);
                audioPcmProvider.write(bytes);
            }
        };
        CustomVoiceManager.getInstance().addCustomDataListener(onCustomDataListener);

        this.microRecordController = new MicroRecordController.Builder(context)
                .setMicroRecordPath(filename)
                .setResourcePath(sourceId)
                .setCourseType("PPT")
                .setNeedThumbnailBitmap(false)
                .setAudioProvider(audioPcmProvider) // 自定义音频采集(voice-engine)
                .build();

        this.microRecordController.setRecordListener(this.recordListener);
        this.recordHandWritingListener = this.microRecordController.obtainHandWritingListener();
        this.draftRecordHandWritingListener = this.microRecordController.obtainMinorHandWritingListener();
        this.powerPointJsListener = this.microRecordController.obtainPowerPointJsListener();
        this.explainRecordHandWritingListener = this.microRecordController.obtainExplainHandWritingListener();

        this.recordListener.taskId = taskId;
    }

    // 麦克风数据采集
    private final OnCustomDataHelper.OnCustomDataListener onCustomDataListener;


    public void setShowProgressDialog(boolean showProgressDialog){
        recordListener.setShowProgressDialog(showProgressDialog);
    }

    /**
     * Precondition: the view must sit in a tree whose root is a ViewGroup holding a
     * RecordScrollView, otherwise the cast or the null search result makes setScrollRecorder fail.
     * The first RecordScrollView found depth-first gets the controller's scroll recorder.
     */
    public void binderHandWritingView(MakerHandWritingView handWritingView) {
        handWritingView.setHandWritingListener(recordHandWritingListener);

        RecordScrollView scrollView = (RecordScrollView) findRecordScrollView((ViewGroup) findRootView(handWritingView));
        scrollView.setScrollRecorder(microRecordController.obtainScrollRecordListener());
    }

    public void binderDraftHandWritingView(MakerHandWritingView draftHandWritingView) {
        draftHandWritingView.setHandWritingListener(draftRecordHandWritingListener);
    }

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
     * When isMinorHandWriting is true the draft listener revokes; otherwise the main listener
     * does. The explain layer uses onExplainRevoke instead.
     */
    public void recordRevoke(boolean isMinorHandWriting) {
        if (isMinorHandWriting) {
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
        microRecordController.setNoPathPenStatus();
    }

    public void onExplainRevoke() {
        if(explainRecordHandWritingListener != null){
            explainRecordHandWritingListener.onRevoke();
        }
    }

    public PowerPointJsListener getPowerPointJsListener() {
        return powerPointJsListener;
    }

    /**
     * Climbs through parents while they are Views and returns the topmost one. It returns the view
     * itself when it has no View parent, for example when it is detached.
     */
    private View findRootView(View view) {
        if (view.getParent() instanceof View) {
            return findRootView(((View)view.getParent()));
        } else {
            return view;
        }
    }

    /**
     * Searches depth-first in child order, so a RecordScrollView nested in an earlier child wins
     * over a later direct child. Returns null when there is none.
     */
    private View findRecordScrollView(ViewGroup viewGroup) {
        for (int index = 0, length = viewGroup.getChildCount(); index < length; index++) {
            View child = viewGroup.getChildAt(index);
            if (child instanceof RecordScrollView) {
                return child;
            } else if (child instanceof ViewGroup) {
                View foundView = findRecordScrollView((ViewGroup) child);
                if (foundView != null) {
                    return foundView;
                }
            }
        }
        return null;
    }

    /**
     * Voice capture is asked to start first, then the controller starts recording. The start
     * message and toast follow only after both calls return.
     */
    public void startRecord() {
        //=================================录音数据传输
        CustomVoiceManager.getInstance().checkToStart();
        microRecordController.startRecord();
        ContextMessage.sendMsg("ACTION_MICRO_RECORD_START", "");
        ToastUtils.showShortSafe("录屏功能已开启！");
        Log.d(MicroRecordManager.class.getSimpleName(), "ppt 录屏功能已开启");
    }

    public boolean isRecording() {
        return microRecordController.isRecording();
    }

    public void recordDraftHandWritingViewAction(boolean add) {
        microRecordController.obtainHandwritingLayerAction(add);
    }

    public void unbindingExplainHandWritingView() {
        if (explainRecordHandWritingListener != null) {
            explainRecordHandWritingListener.clearHandWritingView();
        }
    }

    public void recordExplainLayerAction(boolean add) {
        microRecordController.obtainExplainHandwritingLayerAction(add);
    }

    /**
     * Replays the main view's current pen state into its recording listener. Size threshold and
     * color go first. Then an actionType of 1 is replayed as rubber mode, and any other value
     * replays the draw type instead.
     */
    public void restoreHandWritingViewStatus() {
        if (recordHandWritingListener != null) {
            MakerHandWritingView makerHandWritingView = recordHandWritingListener.getMakerHandWritingView();
            int penColor = makerHandWritingView.getPenColor();
            DrawType drawType = makerHandWritingView.getDrawType();
            int actionType = makerHandWritingView.getActionType();
            float paintSizeThreshold = makerHandWritingView.getPaintSizeThreshold();

            recordHandWritingListener.onPaintSizeThresholdChange(paintSizeThreshold);
            recordHandWritingListener.onPenColorChange(penColor);

            if (actionType == 1) {
                recordHandWritingListener.setToRubber();
            } else {
                recordHandWritingListener.onDrawTypeChange(drawType);
            }
        }
    }

    public void recordExplainStroke(String strokeWithAxis, int color) {
        microRecordController.createPowerPointStrokeAction(strokeWithAxis, color);
    }

    /**
     * packageComplete is stored before stopRecord, so it is already in place whenever the
     * controller reports completion. The data listener is removed afterwards and is not registered
     * again here, so a later startRecord on this instance receives no more PCM data.
     */
    public void stopRecord(Runnable packageComplete) {
        //=================================录音数据传输
        CustomVoiceManager.getInstance().checkToStop();
        recordListener.packageComplete = packageComplete;
        this.microRecordController.stopRecord();
        CustomVoiceManager.getInstance().removeCustomDataListener(onCustomDataListener);
        ContextMessage.sendMsg("ACTION_MICRO_RECORD_STOP", "");
    }

    /**
     * Pages never passed to updatePowerPointIndexTrace read as false; this class only ever sets
     * marks to true.
     */
    public boolean checkPowerPointIndexTrace(int curPage) {
        return handwritingIndexTrace.get(curPage);
    }

    public void recordDraftHandWritingScroll(float scale, float scrollX, float scrollY) {
        microRecordController.obtainPageCanvasMatrixAction(scale, scrollX, scrollY);
    }

    public void recordDraftHandWritingParam(int strokeColor, int rubberSize) {
        microRecordController.obtainPptDraftHandWritingParamAction(0, strokeColor, rubberSize);
    }

    public void updatePowerPointIndexTrace(int indexTrace) {
        handwritingIndexTrace.put(indexTrace, true);
    }

    public void recordPowerPointStroke(String strokeWithAxis) {
        microRecordController.createPowerPointStrokeAction(strokeWithAxis);
    }

    /**
     * Handles the controller's packaging callbacks. taskId is set by the enclosing constructor,
     * packageComplete by stopRecord, and showProgressDialog (default true) by
     * setShowProgressDialog.
     */
    static class RecordListener extends MicroRecordListener {
        private String taskId;
        private Runnable packageComplete;
        private boolean showProgressDialog = true;

        public void setShowProgressDialog(boolean showProgressDialog){
            this.showProgressDialog = showProgressDialog;
        }

        @Override
        public void onRecordProgress(long part) {

        }

        @Override
        public void onPackageCourseStart() {
            // The dialog is shown only when enabled, but onPackageCourseComplete hides progress in
            // either case.
            if(showProgressDialog){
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
        public void onPackageCourseComplete(String cwpPath, String cwpName, long duration) {
            CommonDialogHelper.getInstance().hideProgress();
            ToastUtils.showShortSafe("录屏已保存到本地！");
            // The field is cleared before the callback runs, so each stored callback fires at most
            // once even if completion is reported again.
            if (packageComplete != null) {
                Runnable runnable = packageComplete;
                packageComplete = null;
                runnable.run();
            }
            // The packaged file is renamed within its own directory to a random UUID name with a
            // .cwp extension, and that new path is registered together with the duration.
            File oldFile = new File(cwpPath);
            File newFile = new File(oldFile.getParent(), UuidUtil.genUUID() + ".cwp");
            oldFile.renameTo(newFile);
            ScreenRecordManager.getInstance().addRecordBean(newFile.getPath(), duration);
            Log.d("microRecordController", "onPackageCourseComplete path：" + newFile.getPath() + " duration:" + duration);
            RecordPackageStatusHelper.Companion.removePackageRecord(taskId);
        }
    }
}
