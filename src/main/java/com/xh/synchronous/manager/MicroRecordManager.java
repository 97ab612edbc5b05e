/*
 * Turns sync-classroom events into actions of one MicroRecordController. The constructor registers
 * a voice data listener that copies classroom PCM into an AudioPcmProvider, which is the
 * controller's audio source. It also builds the controller and takes from it three recording
 * handwriting listeners: main, draft and explain. The binder methods attach those listeners to the
 * page's writing views and, for the main view, to a RecordScrollView found in the same window. The
 * record methods forward clears, revokes, layer toggles, zoom, page changes, images and stroke
 * files. startRecord starts the recording. stopRecord stops it and removes the voice listener.
 * RecordListener then handles packaging: it shows and hides the progress dialog, runs the stop
 * callback, and registers the renamed course file.
 */
package com.xh.synchronous.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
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
import com.xh.microrecord.widget.RecordScrollView;
import com.xh.player.widget.MakerHandWritingView;
import com.xh.player.widget.RecordHandWritingListener;
import com.xh.player.widget.RecordPdfHandWritingView;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.recordscreen.record.RecordPackageStatusHelper;
import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HandWritingView;

import frame.utils.UuidUtil;

import java.io.File;
import java.util.HashMap;

/**
 * Records the teacher's sync classroom of an image task (synchronous type 7, or 21 for a large
 * image) as a micro lesson: the answer page images, the writing, draft and explain layers, page
 * changes and zoom, and the classroom voice, into one MicroRecordController course.
 */
public class MicroRecordManager {
    /**
     * Also used by the static nested RecordListener for its progress log.
     */
    private static final String TAG = "SynMicroRecordManager";

    /** Synchronous type of a large-image task. */
    private static final int SYN_TYPE_LARGE_IMAGE = 21;

    private final MicroRecordController microRecordController;
    private final RecordHandWritingListener recordHandWritingListener;
    private final RecordHandWritingListener draftRecordHandWritingListener;
    private final RecordHandWritingListener explainRecordHandWritingListener;
    /**
     * The single listener set on the controller. Its taskId, showProgressDialog and
     * packageComplete are filled in by this class before packaging.
     */
    private final RecordListener recordListener = new RecordListener();
    /**
     * Kept as a field so stopRecord removes the same instance the constructor added.
     */
    private final OnCustomDataHelper.OnCustomDataListener onCustomDataListener;

    /**
     * Holds each bound view's own listener, created on the first bind and reused when the same
     * view is bound again.
     */
    private final HashMap<View, RecordHandWritingListener> recordHandWritingListenerHashMap = new HashMap<>();

    public MicroRecordManager(Context context, String taskId, String courseRootDir, int synchronousType) {
        AudioPcmProvider audioPcmProvider = new AudioPcmProvider();
        onCustomDataListener = new OnCustomDataHelper.OnCustomDataListener() {
            // A buffer reused across callbacks and reallocated only when the length changes.
            // Example: repeated 640-byte frames share one array, and a 320-byte frame replaces it.
            byte[] data = new byte[1];

            @Override
            public void onData(int length, byte[] datas) {
                // -1 carries no audio.
                if (length == -1) {
                    return;
                }
                if (data.length != length) {
                    data = new byte[length];
                }
                // The provider is given an array exactly length bytes long, even when datas is
                // larger.
                System.arraycopy(datas, 0, data, 0, length);
                audioPcmProvider.write(data);
            }
        };
        // From here on, classroom voice reaches the provider; stopRecord removes the listener.
        CustomVoiceManager.getInstance().addCustomDataListener(onCustomDataListener);
        // The PCM provider replaces the microphone, so the course gets the classroom voice. The
        // sub type is "LARGE_IMAGE" only for synchronous type 21; type 7, for example, gives "".
        this.microRecordController = new MicroRecordController
                .Builder(context)
                .setMicroRecordPath(courseRootDir)
                .setCourseType("PAGES")
                .setSubCourseType(synchronousType == SYN_TYPE_LARGE_IMAGE ? "LARGE_IMAGE" : "")
                .setNeedThumbnailBitmap(false)
                .setAudioProvider(audioPcmProvider)
                .build();
        // Each recording listener records one layer and drives at most one view at a time;
        // transformListener moves it between views.
        this.recordHandWritingListener = microRecordController.obtainHandWritingListener();
        this.draftRecordHandWritingListener = microRecordController.obtainMinorHandWritingListener();
        this.explainRecordHandWritingListener = microRecordController.obtainExplainHandWritingListener();
        this.microRecordController.setRecordListener(recordListener);
        // The task id is the package record of the course while it is packed.
        recordListener.taskId = taskId;
    }

    public void setShowProgressDialog(boolean showProgressDialog) {
        // Defaults to true; false keeps onPackageCourseStart from showing the progress dialog.
        recordListener.setShowProgressDialog(showProgressDialog);
    }

    // ---- writing layers ----

    public void binderHandWritingView(MakerHandWritingView handWritingView) {
        // Only the main writing view binds the page scroll; the draft and explain binders do not.
        transformListener(handWritingView, recordHandWritingListener);
        bindScrollView(handWritingView);
    }

    /** The writing view of a large-image page. */
    public void binderHandWritingView(RecordPdfHandWritingView handWritingView) {
        transformListener(handWritingView, recordHandWritingListener);
        bindScrollView(handWritingView);
    }

    public void binderDraftHandWritingView(MakerHandWritingView draftHandWritingView) {
        transformListener(draftHandWritingView, draftRecordHandWritingListener);
    }

    /** The draft (scratch) view of a large-image page. */
    public void binderDraftHandWritingView(RecordPdfHandWritingView draftHandWritingView) {
        transformListener(draftHandWritingView, draftRecordHandWritingListener);
    }

    public void binderExplainHandWritingView(MakerHandWritingView explainHandWritingView) {
        transformListener(explainHandWritingView, explainRecordHandWritingListener);
    }

    public void unbindingExplainHandWritingView() {
        // Only detaches the explain listener from its view; no action is recorded.
        explainRecordHandWritingListener.clearHandWritingView();
    }

    /**
     * Each view keeps a listener of its own, set before the recording one, so that one recording
     * listener never drives two views.
     */
    private void transformListener(View view, RecordHandWritingListener listener) {
        // The view must be a RecordPdfHandWritingView or a MakerHandWritingView: any other View
        // fails the cast in the else branch.
        RecordHandWritingListener ownListener = recordHandWritingListenerHashMap.get(view);
        if (ownListener == null) {
            ownListener = new RecordHandWritingListener();
            recordHandWritingListenerHashMap.put(view, ownListener);
        }
        // Drops the view the recording listener held before, so binding a new page moves the
        // listener to it.
        listener.clearHandWritingView();
        if (view instanceof RecordPdfHandWritingView) {
            ((RecordPdfHandWritingView) view).setHandWritingListener(ownListener);
            ((RecordPdfHandWritingView) view).setHandWritingListener(listener);
        } else {
            ((MakerHandWritingView) view).setHandWritingListener(ownListener);
            ((MakerHandWritingView) view).setHandWritingListener(listener);
        }
    }

    /** The page scroll is recorded from the RecordScrollView that holds the writing view, if any. */
    private void bindScrollView(View handWritingView) {
        // Goes up to the topmost View ancestor and then searches that whole tree, so the scroll
        // view need not enclose the writing view. If no RecordScrollView is found, scrolling is
        // not recorded.
        View root = findRootView(handWritingView);
        View scrollView = root instanceof ViewGroup ? findRecordScrollView((ViewGroup) root) : null;
        if (scrollView instanceof RecordScrollView) {
            ((RecordScrollView) scrollView).setScrollRecorder(microRecordController.obtainScrollRecordListener());
        }
    }

    private View findRootView(View view) {
        // Recursion stops at a view whose parent is not a View, such as a detached view, which is
        // returned itself.
        return view.getParent() instanceof View ? findRootView((View) view.getParent()) : view;
    }

    private View findRecordScrollView(ViewGroup viewGroup) {
        // Depth-first in child order: each child is checked, then searched, before its next
        // sibling, so the first RecordScrollView in layout order wins.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof RecordScrollView) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View view = findRecordScrollView((ViewGroup) child);
                if (view != null) return view;
            }
        }
        return null;
    }

    /**
     * Replays the pen of the bound writing view (a large-image page's too) into the recording, so
     * that it starts from the pen the teacher holds.
     */
    public void restoreHandWritingViewStatus() {
        // The listener reports which view it holds; if both are set, the MakerHandWritingView is
        // used.
        MakerHandWritingView handWritingView = recordHandWritingListener.getMakerHandWritingView();
        RecordPdfHandWritingView largeImageView = recordHandWritingListener.getRecordPdfHandWritingView();
        if (handWritingView == null && largeImageView == null) {
            return;
        }
        HandWritingView boundView = handWritingView != null ? handWritingView : largeImageView;
        // The threshold is read from the concrete view type; the pen colour and tool below come
        // from the shared HandWritingView type.
        recordHandWritingListener.onPaintSizeThresholdChange(handWritingView != null
                ? handWritingView.getPaintSizeThreshold() : largeImageView.getPaintSizeThreshold());
        recordHandWritingListener.onPenColorChange(boundView.getPenColor());
        // 1 = eraser
        if (boundView.getActionType() == 1) {
            // The eraser replaces the draw type, so no draw type is replayed in that case.
            recordHandWritingListener.setToRubber();
        } else {
            DrawType drawType = boundView.getDrawType();
            recordHandWritingListener.onDrawTypeChange(drawType);
        }
    }

    // ---- actions ----

    public void recordHandWritingViewClear() {
        recordHandWritingListener.onClear();
    }

    public void recordDraftHandWritingViewClear() {
        draftRecordHandWritingListener.onClear();
    }

    public void recordExplainHandWritingViewClear() {
        explainRecordHandWritingListener.onClear();
    }

    /**
     * The explain layer has its own revoke, recordExplainRevoke; isDraft only chooses between
     * draft and main.
     */
    public void recordRevoke(boolean isDraft) {
        if (isDraft) {
            draftRecordHandWritingListener.onRevoke();
        } else {
            recordHandWritingListener.onRevoke();
        }
    }

    public void recordExplainRevoke() {
        explainRecordHandWritingListener.onRevoke();
    }

    public void recordExplainLayerAction(boolean show) {
        microRecordController.obtainExplainHandwritingLayerAction(show);
    }

    /** The draft layer is shown (true) or hidden. */
    public void recordDraftAction(boolean visible) {
        microRecordController.obtainHandwritingLayerAction(visible);
    }

    public void setNoPathPenStatus() {
        microRecordController.setNoPathPenStatus();
    }

    public void recordPageScale(float scale, float offsetX, float offsetY) {
        // Scale and offsets pass through unchanged; no page index is given, so they apply to the
        // recorder's current page.
        microRecordController.obtainPageCanvasMatrixAction(scale, offsetX, offsetY);
    }

    public void recordPageChange(int targetPage) {
        microRecordController.obtainPageChangeAction(targetPage);
    }

    /** The image of an answer page, placed at rect of the page. */
    public String recordImage(Bitmap bitmap, Rect rect, int pageIndex) {
        // The Rect is copied into a RectF for the controller; the controller's string result is
        // returned as is.
        return microRecordController.insertImage(new RectF(rect), bitmap, pageIndex);
    }

    /** The large image of a page, from its file. */
    public String recordLargeImage(String imageFilePath, Rect rect, int pageIndex) {
        return microRecordController.insertImage(new RectF(rect), imageFilePath, pageIndex);
    }

    /**
     * The writing area of a large-image page was fitted to its image. The recorder takes the
     * course size from the page's scroll view when it packs, so this is only logged.
     */
    public void onHandWritingParamChange(int pageIndex, int handwritingWidth, int handwritingHeight, int sourceImageWidth, int sourceImageHeight) {
        Log.d(TAG, "onHandWritingParamChange: page " + pageIndex + " " + handwritingWidth + "x" + handwritingHeight
                + " image " + sourceImageWidth + "x" + sourceImageHeight);
    }

    /** Strokes loaded onto a page (a local stroke file; remote ones are not recorded). */
    public void recordStroke(String path, int pageIndex) {
        if (!checkStrokeValid(path)) {
            return;
        }
        microRecordController.createPowerPointStrokeAction(path, pageIndex);
    }

    public void recordDraftStroke(String path, int pageIndex) {
        // Draft and explain strokes follow the same path as main strokes; the layer is not
        // distinguished here.
        recordStroke(path, pageIndex);
    }

    public void recordExplainStroke(String path, int pageIndex) {
        recordStroke(path, pageIndex);
    }

    private boolean checkStrokeValid(String path) {
        return TextUtils.isEmpty(path) || !path.startsWith("http");
    }

    // ---- recording ----

    public void startRecord() {
        // The classroom voice is started before the controller starts recording, and the start
        // broadcast goes out after it.
        CustomVoiceManager.getInstance().checkToStart();
        microRecordController.startRecord();
        ContextMessage.sendMsg("ACTION_MICRO_RECORD_START", "");
        ToastUtils.showShortSafe("录屏功能已开启！");
        Log.d(TAG, "同步微录已开启");
    }

    public boolean isRecording() {
        return microRecordController.isRecording();
    }

    /**
     * Stops and packs the course; packageComplete runs once the package is saved.
     */
    public void stopRecord(Runnable packageComplete) {
        // packageComplete is set before stopRecord, which starts the packaging whose completion
        // reads it.
        CustomVoiceManager.getInstance().checkToStop();
        recordListener.packageComplete = packageComplete;
        microRecordController.stopRecord();
        // After this, classroom voice no longer reaches the provider.
        CustomVoiceManager.getInstance().removeCustomDataListener(onCustomDataListener);
        ContextMessage.sendMsg("ACTION_MICRO_RECORD_STOP", "");
    }

    /**
     * Packaging events of the controller: progress dialog, the stop callback, and the saved
     * course registered with the screen recordings.
     */
    static class RecordListener extends MicroRecordListener {

        /**
         * A one-shot callback, cleared before it runs.
         */
        private Runnable packageComplete;
        private String taskId;
        private boolean showProgressDialog = true;

        public void setShowProgressDialog(boolean showProgressDialog) {
            this.showProgressDialog = showProgressDialog;
        }

        @Override
        public void onRecordProgress(long duration) {

        }

        @Override
        public void onPackageCourseStart() {
            // The task stays in the package records from the start of packing until
            // onPackageCourseComplete removes it.
            RecordPackageStatusHelper.Companion.addPackageRecord(taskId);
            if (showProgressDialog) {
                CommonDialogHelper.getInstance().showProgress(false);
            }
        }

        @Override
        public void onPackageCourseProgress(int progress) {
            Log.d(TAG, "onPackageCourseProgress progress：" + progress);
        }

        @Override
        public void onPackageCourseComplete(String path, String tips, long duration) {
            // Runs the callback before the file is renamed. Clearing it first means a second
            // completion cannot run it again.
            CommonDialogHelper.getInstance().hideProgress();
            ToastUtils.showShortSafe("录屏已保存到本地！");
            if (packageComplete != null) {
                Runnable run = packageComplete;
                packageComplete = null;
                run.run();
            }
            File oldFile = new File(path);
            // Renamed in its own directory to a random name. Example: "dir/course.x" becomes
            // "dir/<uuid>.cwp", and addRecordBean gets that new path with the duration.
            File newFile = new File(oldFile.getParent(), UuidUtil.genUUID() + ".cwp");
            oldFile.renameTo(newFile);
            ScreenRecordManager.getInstance().addRecordBean(newFile.getPath(), duration);
            // Removed last, after the course has been registered with the screen recordings.
            RecordPackageStatusHelper.Companion.removePackageRecord(taskId);
        }
    }

    /**
     * What the sync pages report to the recording (set by SynTeaPresenter through
     * SynTeaActivity.initMicroRecordImageListener).
     */
    public interface IRecordListener {
        void bindExplainView(MakerHandWritingView makerHandWritingView);

        void unbindingExplainView();

        void onExplainStrokeLoad(String stroke, int pageIndex);

        void onExplainClear();

        void onExplainRevoke();

        boolean isRecording();

        void onDataInit();

        void onStrokeLoad(String stroke, int pageIndex);

        void onDraftStrokeLoad(String stroke, int pageIndex);

        void onPageImageLoad(Bitmap pageImage, Rect rect, int pageIndex);

        void onPageLargeImageLoad(String imageFilePath, Rect rect, int index);

        void onHandWritingParamChange(int index, int handwritingWidth, int handwritingHeight, int sourceImageWidth, int sourceImageHeight);

        void onHandWritingChange(RecordPdfHandWritingView handWritingView);

        void onDraftHandWritingChange(RecordPdfHandWritingView handWritingView);

        void onHandWritingChange(MakerHandWritingView makerHandWritingView);

        void onDraftHandWritingChange(MakerHandWritingView makerHandWritingView);

        void onPageChange(int pageIndex);

        void onScaleChange(float scale, float subX, float subY, int pageIndex);

        void onDraftHandWiringVisible(boolean canDraw);

        void onClearStroke(boolean isDraft);

        void recordRevoke(boolean isDraft);

        void setNoPathPenStatus();
    }
}
