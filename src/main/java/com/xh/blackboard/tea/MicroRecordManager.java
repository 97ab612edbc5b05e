/*
 * Records a blackboard session by wrapping a MicroRecordController. The constructor routes PCM
 * frames from CustomVoiceManager into an AudioPcmProvider that the controller uses as its audio
 * source, and it fetches the handwriting and explain-handwriting listeners from the controller.
 * The bind methods attach those listeners to handwriting views. The record* methods forward page
 * changes, scaling, images and stroke files to the controller. startRecord and stopRecord bracket
 * a session; stopRecord also detaches the audio listener and stores a callback that RecordListener
 * runs when packaging completes.
 */
package com.xh.blackboard.tea;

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
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.recordscreen.record.RecordPackageStatusHelper;
import com.pelnotor.xh_handwriting.DrawType;

import frame.utils.UuidUtil;

import java.io.File;
import java.util.HashMap;

public class MicroRecordManager {

    private final MicroRecordController microRecordController;
    private final RecordHandWritingListener explainRecordHandWritingListener;
    private final RecordHandWritingListener recordHandWritingListener;
    /**
     * One RecordListener instance is registered with the controller; it carries the task id and
     * the completion callback between stopRecord and the packaging callbacks.
     */
    private final RecordListener recordListener = new RecordListener();
    private final OnCustomDataHelper.OnCustomDataListener onCustomDataListener;

    /**
     * Holds one extra RecordHandWritingListener per bound view, so rebinding the same view reuses
     * the instance created the first time instead of creating another.
     */
    private final HashMap<View, RecordHandWritingListener> recordHandWritingListenerHashMap = new HashMap<>();

    /**
     * The channel becomes the task id that the packaging callbacks add to and remove from
     * RecordPackageStatusHelper; micropath is where the controller saves the course.
     */
    public MicroRecordManager(Context context, String channel, String micropath) {
        AudioPcmProvider audioPcmProvider = new AudioPcmProvider();
        onCustomDataListener = new OnCustomDataHelper.OnCustomDataListener() {

            // The same array is passed to write for every frame while the frame length stays the
            // same; it is reallocated only when the length changes, for example from 640 to 1280
            // bytes.
            byte[] data = new byte[1]; // 先占位，长度根据真实数据变化

            @Override
            public void onData(int length, byte[] datas) {
                // A length of -1 is skipped without writing to the provider.
                if (length == -1) {
                    return;
                }
                if (data.length != length) {
                    data = new byte[length];
                }
                // Copies only the first length bytes of datas, so the buffer always holds exactly
                // one frame; if datas is shorter than length, arraycopy throws
                // IndexOutOfBoundsException.
                System.arraycopy(datas, 0, data, 0, length);
                audioPcmProvider.write(data);
            }
        };
        // Registering here means PCM frames reach the provider from construction onward;
        // stopRecord is the only place the listener is removed.
        CustomVoiceManager.getInstance().addCustomDataListener(onCustomDataListener);
        this.microRecordController = new MicroRecordController
                .Builder(context)
                // 设置微课保存地址
                .setMicroRecordPath(micropath)
                // 设置课程类型
                .setCourseType("PAGES")
                // 设置子课程目录
                .setSubCourseType("BLACK_BOARD")
                // 设置是否需要生成图片
                .setNeedThumbnailBitmap(false)
                // 设置音频来源
                .setAudioProvider(audioPcmProvider)
                .build();
        // Both listeners are fetched once and stay fixed; the bind, clear and revoke methods all
        // act on these same instances.
        this.recordHandWritingListener = microRecordController.obtainHandWritingListener();
        this.explainRecordHandWritingListener = microRecordController.obtainExplainHandWritingListener();
        this.microRecordController.setRecordListener(recordListener);
        recordListener.taskId = channel;
    }

    /**
     * Read only in onPackageCourseStart; it defaults to true, and onPackageCourseComplete hides
     * the dialog either way.
     */
    public void setShowProgressDialog(boolean showProgressDialog) {
        recordListener.setShowProgressDialog(showProgressDialog);
    }

    /**
     * Requires a RecordScrollView somewhere in the same window hierarchy as the view. If none is
     * found, findRecordScrollView returns null and setScrollRecorder throws NullPointerException.
     * If the top view is not a ViewGroup, the cast fails.
     */
    public void binderHandWritingView(MakerHandWritingView handWritingView) {
        transformListener(handWritingView, recordHandWritingListener);
        RecordScrollView innerPageView =
                (RecordScrollView) findRecordScrollView((ViewGroup) findRootView(handWritingView));
        innerPageView.setScrollRecorder(microRecordController.obtainScrollRecordListener());
    }

    public void recordExplainHandWritingViewClear() {
        if (explainRecordHandWritingListener != null) {
            explainRecordHandWritingListener.onClear();
        }
    }

    public void binderExplainHandWritingView(MakerHandWritingView explainHandWritingView) {
        if (explainRecordHandWritingListener != null) {
            transformListener(explainHandWritingView, explainRecordHandWritingListener);
        }
    }

    public void recordHandWritingViewClear() {
        if (recordHandWritingListener != null) {
            recordHandWritingListener.onClear();
        }
    }

    /**
     * Fetches or creates the per-view listener, then calls clearHandWritingView on the recording
     * listener before the view is rebound. It then sets the per-view listener first and the
     * recording listener second.
     */
    private void transformListener(MakerHandWritingView handWritingView, RecordHandWritingListener listener) {
        RecordHandWritingListener recordHandWritingListener = recordHandWritingListenerHashMap.get(handWritingView);
        if (recordHandWritingListener == null) {
            recordHandWritingListener = new RecordHandWritingListener();
            recordHandWritingListenerHashMap.put(handWritingView, recordHandWritingListener);
        }
        listener.clearHandWritingView();
        handWritingView.setHandWritingListener(recordHandWritingListener);
        handWritingView.setHandWritingListener(listener);
    }

    /**
     * Climbs while the parent is itself a View and returns the highest View reached; a view with
     * no View parent is returned unchanged.
     */
    private View findRootView(View view) {
        if (view.getParent() instanceof View) {
            return findRootView((View) view.getParent());
        } else {
            return view;
        }
    }


    /**
     * Searches depth-first in child order and returns the first RecordScrollView found, or null;
     * the group passed in is never tested itself.
     */
    private View findRecordScrollView(ViewGroup view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            View nestView = view.getChildAt(i);
            if (nestView instanceof RecordScrollView) {
                return nestView;
            } else if (nestView instanceof ViewGroup) {
                View targetView = findRecordScrollView((ViewGroup) nestView);
                if (targetView != null) {
                    return targetView;
                }
            }
        }
        return null;
    }

    /**
     * Voice capture is started before the controller, so audio can flow once recording begins; the
     * start is then broadcast as ACTION_MICRO_RECORD_START.
     */
    public void startRecord() {
        CustomVoiceManager.getInstance().checkToStart();
        //开启微课录屏
        microRecordController.startRecord();
        ContextMessage.sendMsg("ACTION_MICRO_RECORD_START", "");
        ToastUtils.showShortSafe("录屏功能已开启！");
        Log.d("MicroRecordManager", "黑板录屏功能已开启");
    }

    public boolean isRecording() {
        return microRecordController.isRecording();
    }

    public void recordRevoke() {
        if (recordHandWritingListener != null) {
            recordHandWritingListener.onRevoke();
        }
    }

    public void setNoPathPenStatus() {
        microRecordController.setNoPathPenStatus();
    }

    public void recordeExplainRevoke() {
        if (explainRecordHandWritingListener != null) {
            explainRecordHandWritingListener.onRevoke();
        }
    }

    public void recordPageScale(float scale, float offsetX, float offsetY) {
        microRecordController.obtainPageCanvasMatrixAction(scale, offsetX, offsetY);
    }

    public void recordPageChange(int targetPage) {
        microRecordController.obtainPageChangeAction(targetPage);
    }

    /**
     * The controller takes a RectF, so the integer Rect is converted; the String that insertImage
     * returns is passed back to the caller unchanged.
     */
    public String recordImage(Bitmap bitmap, Rect onlineRect, int index) {
        RectF tempRect = new RectF(onlineRect);
        return microRecordController.insertImage(tempRect, bitmap, index);
    }


    public void unbindingExplainHandWritingView() {
        if (explainRecordHandWritingListener != null) {
            explainRecordHandWritingListener.clearHandWritingView();
        }
    }

    public void recordExplainLayerAction(boolean show) {
        microRecordController.obtainExplainHandwritingLayerAction(show);
    }

    /**
     * Re-sends the bound view's current brush state to the recording listener: size threshold
     * first, then colour, then either eraser or draw type. A view must already have been bound
     * through binderHandWritingView, because the view is read from the listener.
     */
    public void restoreHandWritingViewStatus() {
        if (recordHandWritingListener != null) {
            MakerHandWritingView handWritingView = recordHandWritingListener.getMakerHandWritingView();
            int penColor = handWritingView.getPenColor();
            DrawType drawType = handWritingView.getDrawType();
            int actionType = handWritingView.getActionType();
            float paintSizeThreshold = handWritingView.getPaintSizeThreshold();
            recordHandWritingListener.onPaintSizeThresholdChange(paintSizeThreshold);
            recordHandWritingListener.onPenColorChange(penColor);
            // 1 = eraser mode
            if (actionType == 1) {
                // In eraser mode only setToRubber is sent, and the view's draw type is not
                // forwarded.
                recordHandWritingListener.setToRubber();
            } else {
                recordHandWritingListener.onDrawTypeChange(drawType);
            }
        }
    }

    /**
     * Uses the same check and controller action as recordStroke.
     */
    public void recordExplainStroke(String path, int pageIndex) {
        if (!checkStrokeValid(path)) {
            return;
        }
        microRecordController.createPowerPointStrokeAction(path, pageIndex);
    }

    public void deleteImage(String onlineRect, int index) {
        microRecordController.deleteImage(onlineRect, index);
    }

    /**
     * Accepts a null or empty path, or any path that does not start with "http". For example,
     * "/sdcard/s.txt" passes, but a path beginning "https" is rejected; the check is
     * case-sensitive.
     */
    private boolean checkStrokeValid(String path) {
        return TextUtils.isEmpty(path) || !path.startsWith("http");
    }

    public void recordStroke(String path, int pageIndex) {
        if (!checkStrokeValid(path)) {
            return;
        }
        microRecordController.createPowerPointStrokeAction(path, pageIndex);
    }

    /**
     * The callback is stored before the controller is stopped, so it is in place when packaging
     * reports completion. A second call before completion replaces the earlier callback.
     */
    public void stopRecord(Runnable runnable) {
        CustomVoiceManager.getInstance().checkToStop();
        recordListener.packageComplete = runnable;
        //关闭微课录屏
        microRecordController.stopRecord();
        CustomVoiceManager.getInstance().removeCustomDataListener(onCustomDataListener);
        ContextMessage.sendMsg("ACTION_MICRO_RECORD_STOP", "");
    }

    /**
     * Receives the packaging lifecycle from the controller; it is static, so it reaches the
     * manager only through the fields set on it.
     */
    static class RecordListener extends MicroRecordListener {

        /**
         * One-shot callback: it is cleared before it runs in onPackageCourseComplete.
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
            // Marks the task as packaging until onPackageCourseComplete removes it.
            RecordPackageStatusHelper.Companion.addPackageRecord(taskId);
            if (showProgressDialog) {
                CommonDialogHelper.getInstance().showProgress(false);
            }
            Log.d("microRecordController", "onPackageCourseStart");
        }

        @Override
        public void onPackageCourseProgress(int progress) {
            Log.d("microRecordController", "onPackageCourseProgress progress：" + progress);
        }

        @Override
        public void onPackageCourseComplete(String path, String tips, long duration) {
            CommonDialogHelper.getInstance().hideProgress();
            ToastUtils.showShortSafe("录屏已保存到本地！");
            if (packageComplete != null) {
                // Clearing the field before running the callback ensures it runs at most once,
                // even if the callback triggers more completion handling.
                Runnable temRun = packageComplete;
                packageComplete = null;
                temRun.run();
            }
            File oldFile = new File(path);
            // The package is renamed in its own directory to a random UUID with the .cwp
            // extension, so dir/name becomes dir/<uuid>.cwp. That new path is then registered with
            // its duration.
            File newFile = new File(oldFile.getParent(), UuidUtil.genUUID() + ".cwp");
            oldFile.renameTo(newFile);
            ScreenRecordManager.getInstance().addRecordBean(newFile.getPath(), duration);
            Log.d("microRecordController", "onPackageCourseComplete path：" + newFile.getPath() + " duration:" + duration);
            RecordPackageStatusHelper.Companion.removePackageRecord(taskId);
        }
    }


    public interface IRecordListener {
        void unbindingExplainView();

        void bindExplainView(MakerHandWritingView explainHandWritingView);

        void onClearStroke(boolean needSaveData);

        void onDeleteImage(String imagePath, int pageIndex);

        void onExplainRevoke();

        void onExplainClear();

        void onExplainStrokeLoad(String path, int pageIndex);

        void setNoPathPen();

        void recordRevoke();

        void onHandWritingChange(MakerHandWritingView handWritingView);

        void onPageChange(int currentPageNumber);

        void onScaleChange(float tempScale, float focusX, float focusY, int page);

        void onDataInit();

        /**
         * Returns a String, matching the value recordImage returns from insertImage.
         */
        String onPageImageLoad(Bitmap bitmap, Rect onlineRect, int index);

        void onStrokeLoad(String path, int pageIndex);
    }

}
