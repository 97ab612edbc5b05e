/*
 * Teacher-side presenter that asks the server to start or stop a sync task and, for some sync
 * types, records the session as a micro recording. Sync start and stop go through SynStateHelper,
 * and the view gets the result or a failure dialog. A successful start may create a
 * MicroRecordManager and register a listener with the view, which forwards handwriting, image,
 * page and scale events to it. Stopping the sync while that recorder is recording first stops and
 * saves it, then sends the stop request from the recorder's callback. setTaskType and setTaskId
 * should be called before setSynState, because their values are read when the request is built and
 * when the recorder is created.
 */
package com.xh.synchronous.presenter.impl;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.helper.SynStateHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.Log;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.player.widget.MakerHandWritingView;
import com.xh.player.widget.RecordPdfHandWritingView;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.synchronous.manager.MicroRecordManager;
import com.xh.synchronous.presenter.ISynchronousPapersPresenter;
import com.xh.synchronous.ui.ISynTeacherView;
import com.xh.tea.image.image.presenter.impl.ImageNotePresenter;

public class SynTeaPresenter extends ImageNotePresenter<ISynTeacherView> implements ISynchronousPapersPresenter {

    private static final String TAG = "SynTeaPresenter";
    /**
     * Passed to SynStateHelper on every setSynState call.
     */
    private int taskType;
    /***微录使用的taskId***/
    private String mTaskId;
    /**
     * Stays null until a sync start passes needMicroRecordForSync, and each such start replaces it
     * with a new instance.
     */
    private MicroRecordManager microRecordManager;

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }
    public void setTaskId(String taskId) {
        this.mTaskId = taskId;
    }

    /**
     * Per the log text, stopSyn 0 asks to start the sync and 1 asks to stop it.
     */
    @Override
    public void setSynState(int stopSyn, String taskId) {
        HLog.d(TAG,stopSyn == 0 ? "请求开启同步，taskId" + taskId : "请求关闭同步，taskId"+ taskId);

        //老师关闭同步的时候，如果是微录同步，将微录保存
        if(stopSyn == 1 && needStopAndSaveMicroRecord()){
            // The stop request is deferred, and setSynState is called again with the same
            // arguments once the recorder has stopped.
            microRecordManager.stopRecord(() -> {
                setSynState(stopSyn, taskId);
            });
            return;
        }
        //向服务器发送请求
        new SynStateHelper().setTaskType(taskType)
                .setSynState(stopSyn, taskId, new SynStateHelper.SynStateListener(){

                    @Override
                    public void setSynStateSuccess(int state) {
                        HLog.d(TAG, "同步状态成功： "+ state);
                        HLog.e(TAG, "bulala同步成功时间："+ System.currentTimeMillis());
                        if(mView != null) {
                            // The view receives the requested stopSyn, while the recording
                            // decision below uses the state returned by the server.
                            mView.setSynStateSuccess(stopSyn);
                        }
                        // Recording starts only when the server reports state 0, which this class
                        // sends as its start request.
                        if(state == 0){
                            startMicroRecordForSync();
                        }
                    }

                    @Override
                    public void setSynStateFailed(int flag, String msg, int errorCode, String errorMsg, String errorDetail) {
                        // The fallback shows a dialog carrying the requested stopSyn, so the view
                        // can tell whether a start or a stop failed.
                        HttpCallBackHandleHelper.getInstance().doHandleError(errorCode, errorMsg, errorDetail, () -> {
                            if(mView != null) {
                                mView.showFailedDialog(stopSyn,msg, errorCode,errorMsg);
                            }
                        });
                    }
                });
    }

    public int getTotalStudentCount() {
        // Counts every student class item held by RelationManager.
        return RelationManager.getInstance().getAllStudentClassItems().size();
    }

    /**
     * 开始同步微录
     */
    private void startMicroRecordForSync() {
        // Returns early unless the global recording type and the view's sync type both allow
        // recording.
        if(!needMicroRecordForSync()){
            Log.d(TAG, "startMicroRecordForSync false");
            return;
        }

        if(mView == null){
            return;
        }

        //获取文件夹
        String courseRootDir = FilePathUtil.getMicroRecordPath();
        Log.d(TAG,"taskId:" + mTaskId + " courseRootDir:" + courseRootDir);

        // A new recorder is built for each sync start, using the stored task id, the micro-record
        // folder and the view's sync type, with null as its first argument.
        microRecordManager = new MicroRecordManager(null, mTaskId, courseRootDir, mView.getSynchronousType());

        // Recording itself does not begin here; it starts in onDataInit, and the other callbacks
        // pass view events straight to the recorder.
        mView.initMicroRecordImageListener(new MicroRecordManager.IRecordListener() {

            @Override
            public void bindExplainView(MakerHandWritingView makerHandWritingView) {
                Log.d(TAG, "同步 bindExplainView: makerHandWritingView： " + makerHandWritingView);
                microRecordManager.binderExplainHandWritingView(makerHandWritingView);

                // The explain view is bound before the explain layer is recorded as on, so strokes
                // recorded next have a view to attach to.
                microRecordManager.recordExplainLayerAction(true);
            }

            @Override
            public void unbindingExplainView() {
                Log.d(TAG, "同步 unbindingExplainView: ");
                // Unbinding reverses binding: clear the explain strokes, unbind the view, record
                // the layer as off, then restore the normal handwriting view's status.
                microRecordManager.recordExplainHandWritingViewClear();
                microRecordManager.unbindingExplainHandWritingView();
                microRecordManager.recordExplainLayerAction(false);
                microRecordManager.restoreHandWritingViewStatus();
            }

            @Override
            public void onExplainStrokeLoad(String stroke, int pageIndex) {
                // The recorded explain layer is cleared before a loaded stroke is recorded, so
                // each load replaces what was there instead of stacking on it.
                microRecordManager.recordExplainHandWritingViewClear();
                Log.d(TAG, "同步 onExplainStrokeLoad stroke: "+ stroke + " \n 索引pageIndex： " + pageIndex);
                microRecordManager.recordExplainStroke(stroke, pageIndex);
            }

            @Override
            public void onExplainClear() {
                Log.d(TAG, "同步 onExplainClear: ");
                microRecordManager.recordExplainHandWritingViewClear();
            }

            @Override
            public void onExplainRevoke() {
                Log.d(TAG, "同步 onExplainRevoke: ");
                microRecordManager.recordExplainRevoke();
            }

            @Override
            public boolean isRecording() {
                return microRecordManager.isRecording();
            }

            @Override
            public void onDataInit() {
                Log.d(TAG, "同步 onDataInit isRecording: " + microRecordManager.isRecording());
                // Skips startRecord when recording is already under way, so repeated data
                // initialisation does not restart the recorder.
                if(microRecordManager.isRecording()){
                    return;
                }
                microRecordManager.startRecord();
            }

            @Override
            public void onStrokeLoad(String stroke, int pageIndex) {
                microRecordManager.recordStroke(stroke, pageIndex);
            }

            @Override
            public void onDraftStrokeLoad(String stroke, int pageIndex) {
                Log.d(TAG, "同步 onDraftStrokeLoad");
                microRecordManager.recordDraftStroke(stroke, pageIndex);
            }

            @Override
            public void onPageImageLoad(Bitmap pageImage, Rect rect, int pageIndex) {
                // rect.toString() is called here, so this callback needs a non-null rect.
                Log.d(TAG, "同步 onPageImageLoad rect:" + rect.toString());
                microRecordManager.recordImage(pageImage, rect, pageIndex);
            }

            @Override
            public void onPageLargeImageLoad(String imageFilePath, Rect rect, int index) {
                Log.d(TAG, "同步 大图加载 imageFilePath:"+ imageFilePath + " index: " + index + " rect: " +  rect.toString());
                microRecordManager.recordLargeImage(imageFilePath, rect, index);
            }

            @Override
            public void onHandWritingParamChange(int index, int handwritingWidth, int handwritingHeight, int sourceImageWidth, int sourceImageHeight) {
                Log.d(TAG, "同步 大图手写宽高:index = " + index + " mHandwritingWidth= " + handwritingWidth +
                        " mHandwritingHeight= " + handwritingHeight + "sourceImageWidth=" + sourceImageWidth +
                        " sourceImageHeight=" + sourceImageHeight);
                microRecordManager.onHandWritingParamChange(index, handwritingWidth, handwritingHeight, sourceImageWidth, sourceImageHeight);
            }

            //1.大图 练习题手写
            @Override
            public void onHandWritingChange(RecordPdfHandWritingView handWritingView) {
                Log.d(TAG, "同步 大图手写 onHandWritingChange" + handWritingView);
                // The overloads take either a RecordPdfHandWritingView (large image) or a
                // MakerHandWritingView, and each binds the main or draft layer.
                microRecordManager.binderHandWritingView(handWritingView);
            }
            //2.大图稿纸手写
            @Override
            public void onDraftHandWritingChange(RecordPdfHandWritingView handWritingView) {
                HLog.d(TAG, "同步 大图稿纸手写 onDraftHandWritingChange" + handWritingView);
                microRecordManager.binderDraftHandWritingView(handWritingView);
            }
            //1.练习题手写
            @Override
            public void onHandWritingChange(MakerHandWritingView makerHandWritingView) {
                HLog.d(TAG, "同步 onHandWritingChange" + makerHandWritingView);
                microRecordManager.binderHandWritingView(makerHandWritingView);
            }
            //2.稿纸手写
            @Override
            public void onDraftHandWritingChange(MakerHandWritingView makerHandWritingView) {
                HLog.d(TAG, "同步 onDraftHandWritingChange" + makerHandWritingView);
                microRecordManager.binderDraftHandWritingView(makerHandWritingView);
            }

            @Override
            public void onPageChange(int pageIndex) {
                HLog.d(TAG, "同步翻页onPageChange pageIndex:" + pageIndex);
                microRecordManager.recordPageChange(pageIndex);
            }

            @Override
            public void onScaleChange(float scale, float subX, float subY, int pageIndex) {
                // The page index is not passed on, and only the scale and the two offsets are
                // recorded.
                microRecordManager.recordPageScale(scale, subX, subY);
            }

            @Override
            public void onDraftHandWiringVisible(boolean canDraw) {
                HLog.d(TAG, "同步稿纸切换:" + canDraw);
                microRecordManager.recordDraftAction(canDraw);
            }

            @Override
            public void onClearStroke(boolean isDraft) {
                // isDraft picks which layer is recorded as cleared: the draft layer or the main
                // handwriting layer.
                if (isDraft) {
                    microRecordManager.recordDraftHandWritingViewClear();
                }else {
                    microRecordManager.recordHandWritingViewClear();
                }
            }

            @Override
            public void recordRevoke(boolean isDraft) {
                microRecordManager.recordRevoke(isDraft);
            }

            @Override
            public void setNoPathPenStatus() {
                microRecordManager.setNoPathPenStatus();
            }
        });
    }

    /**
     * 结束本次同步微录，保存微录
     */
    public void stopMicroRecord() {
        // Does nothing unless a recorder exists and is recording. It stops without a progress
        // dialog and with no completion callback.
        if (needStopAndSaveMicroRecord()) {
            microRecordManager.setShowProgressDialog(false);
            microRecordManager.stopRecord(null);
        }
    }

    /**
     * 判断开始同步时是否需要录制微录
     * @return false:不需要录制微录
     */
    protected boolean needMicroRecordForSync() {
        if(mView == null){
            return false;
        }
        // Recording is needed only when the global record type is 1 and the view's sync type is 7
        // or 21. For example, sync type 7 with record type 1 gives true, and sync type 7 with any
        // other record type gives false.
        boolean openGlobalMicroRecord = ScreenRecordManager.getInstance().getRecordType() == 1;
        int synchronousType = mView.getSynchronousType();
        boolean canRecordType = (synchronousType == 7 || synchronousType == 21);

        return openGlobalMicroRecord && canRecordType;
    }

    //是否需要保存微录
    private boolean needStopAndSaveMicroRecord() {
        // Returns false before the first recorder is created, so setSynState and stopMicroRecord
        // never touch a null manager.
        return microRecordManager != null && microRecordManager.isRecording();
    }
}
