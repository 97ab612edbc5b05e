/*
 * Keeps one process-wide entry point over a single MicroRecordCourseManager session and forwards
 * recording, view-binding and drawing-event calls to it. init creates the session and hands any
 * earlier one its removeBefore step first, so init must run before the other methods. Most of the
 * other methods dereference the session without a check and throw NullPointerException if called
 * first. onPageChanged, setNoPathPenStatus and setRecordType ignore a missing session, and
 * isAllUpload, isHasMicroRecordAnswerList and isMaxCount return fixed defaults instead. Listeners
 * and bound views are not copied across when init replaces the session, so callers must set them
 * again afterwards.
 */
package com.xh.moduleconfig.microrecord;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.xh.microrecord.manager.MicroRecordCourseManager;
import com.xh.microrecord.manager.TeaMicroRecordManager;
import com.xh.pdf.manager.PdfBridgeManager;
import com.xh.pdf.weiget.PdfHandWritingView;
import com.xh.pdf.weiget.ZoomPDFView;
import com.xh.player.widget.MakerHandWritingView;
import com.xh.player.widget.RecordPdfHandWritingView;
import com.xh.simple.tea.manager.ImageBridgeManager;

public class MicroRecordModuleManager {
    /**
     * Lazily created singleton instance; it is read and written only inside getInstance.
     */
    private static MicroRecordModuleManager microRecordModuleManager;
    /**
     * Current recording session: null until the first init, then replaced by each later init.
     */
    private MicroRecordCourseManager microRecordCourseManager;


    /**
     * The synchronized modifier already serializes callers on the class lock, so the inner block
     * takes the same monitor again; together they make sure only one instance is ever created.
     */
    public static synchronized MicroRecordModuleManager getInstance() {
        if (microRecordModuleManager == null) {
            synchronized (MicroRecordModuleManager.class) {
                if (microRecordModuleManager == null) {
                    microRecordModuleManager = new MicroRecordModuleManager();
                }
            }
        }
        return microRecordModuleManager;
    }


    /**
     * The old session's removeBefore runs before the replacement is constructed, so whatever
     * teardown it performs happens before the new session is set up. The six arguments are passed
     * to the new session unchanged.
     */
    public void init(String courseId, boolean isEnabled, ViewGroup rootView, boolean isAddFeedbackView, String resType, String resourceDescription) {
        if (null != microRecordCourseManager)
            microRecordCourseManager.removeBefore();
        microRecordCourseManager = new MicroRecordCourseManager(courseId, isEnabled, rootView, isAddFeedbackView, resType, resourceDescription);
    }

    public void onPageChanged(int pageIndex) {
        if (null != microRecordCourseManager) {
            microRecordCourseManager.onPageChanged(pageIndex);
        }
    }

    /**
     * Adapts a PdfBridgeManager listener to the course manager's TeaMicroRecordManager listener
     * type, forwarding start and stop one-to-one. The adapter is attached only to the current
     * session, so it must be set after init.
     */
    public void setOnRecordStatusListener(PdfBridgeManager.OnRecordStatusListener listener) {
        microRecordCourseManager.setOnRecordStatusListener(new TeaMicroRecordManager.OnRecordStatusListener() {

            @Override
            public void onStartRecord() {
                listener.onStartRecord();
            }


            @Override
            public void onStopRecord() {
                listener.onStopRecord();
            }
        });
    }

    /**
     * Does the same adaptation for ImageBridgeManager listeners; both setters feed the same
     * course-manager setter.
     */
    public void setImageOnRecordStatusListener(ImageBridgeManager.OnRecordStatusListener listener) {
        microRecordCourseManager.setOnRecordStatusListener(new TeaMicroRecordManager.OnRecordStatusListener() {

            @Override
            public void onStartRecord() {
                listener.onStartRecord();
            }


            @Override
            public void onStopRecord() {
                listener.onStopRecord();
            }
        });
    }

    public boolean isRecording() {
        return microRecordCourseManager.isRecording();
    }

    public void show(boolean flag) {
        microRecordCourseManager.show(flag);
    }

    /**
     * Returns true when init has never run, rather than throwing as the unchecked methods do.
     */
    public boolean isAllUpload() {
        if (microRecordCourseManager == null) {
            return true;
        }
        return microRecordCourseManager.isAllUpload();
    }

    public boolean isDeleted() {
        return microRecordCourseManager.isDeleted();
    }

    public boolean isShowingConfirmDialog() {
        return microRecordCourseManager.isShowingConfirmDialog();
    }

    public void setShowingConfirmDialog(boolean showingConfirmDialog) {
        microRecordCourseManager.setShowingConfirmDialog(showingConfirmDialog);
    }

    public boolean isEmpty() {
        return microRecordCourseManager.isEmpty();
    }

    public void stopRecord(boolean cancel) {
        microRecordCourseManager.stopRecord(cancel);
    }

    public void startRecord(String videoPath) {
        microRecordCourseManager.startRecord(videoPath);
    }

    public void setResourceLocalPath(String localPath) {
        microRecordCourseManager.setResourceLocalPath(localPath);
    }

    /**
     * Binds the PDF handwriting and zoom views to the current session; isUnBindPDFHandWritingView
     * below asks the session for the resulting bound state.
     */
    public void bindViews(PdfHandWritingView pdfHandWritingView, ZoomPDFView zoomPDFView) {
        microRecordCourseManager.bindViews(pdfHandWritingView,zoomPDFView);
    }
    public boolean isUnBindPDFHandWritingView(){
        return microRecordCourseManager.isUnBindPDFHandWritingView();
    }


    /**
     * Several binder names here map to differently named course-manager methods: this one calls
     * bindPDfDraftViews, and binderLargeDraftHandWritingView calls bingLargeDraftImageView.
     */
    public void binderPDfDraftHandWritingView(RecordPdfHandWritingView recordPdfHandWritingView) {
        microRecordCourseManager.bindPDfDraftViews(recordPdfHandWritingView);
    }

    public void bindImageViews(MakerHandWritingView makerHandWritingView) {
        microRecordCourseManager.bindImageViews(makerHandWritingView);
    }

    public void binderDraftHandWritingView(MakerHandWritingView makerHandWritingView) {
        microRecordCourseManager.binderDraftHandWritingView(makerHandWritingView);
    }

    public void binderLargeDraftHandWritingView(RecordPdfHandWritingView recordPdfHandWritingView) {
        microRecordCourseManager.bingLargeDraftImageView(recordPdfHandWritingView);
    }

    /**
     * Pen, pen size and surface size are passed through unchanged.
     */
    public void onHandWritingParamChange(int currentPen, int currentPenSize, int currentSurfaceWidth, int currentSurfaceHeight) {
        microRecordCourseManager.onHandWritingParamChange(currentPen, currentPenSize, currentSurfaceWidth, currentSurfaceHeight);
    }

    public void bingLargeImageView(RecordPdfHandWritingView recordHandWritingView) {
        microRecordCourseManager.bingLargeImageView(recordHandWritingView);
    }

    public void recordImageScale(float scale, float xOffset, float yOffset) {

        microRecordCourseManager.recordImageScale(scale, xOffset, yOffset);
    }

    public void recordDraftAction(boolean isUndo) {
        microRecordCourseManager.recordDraftAction(isUndo);
    }

    public void recordStrokeLoad(boolean isLoadStroke, String filePath) {
        microRecordCourseManager.recordStrokeLoad(isLoadStroke, filePath);
    }

    /**
     * The path overload forwards to recordLargeImage, while the Bitmap overload below forwards to
     * recordImage, so the argument type alone decides which session method runs.
     */
    public void recordImage(String imagePath, Rect rect, int pageIndex) {
        microRecordCourseManager.recordLargeImage(imagePath, rect, pageIndex);
    }

    public void recordImage(Bitmap bitmap, Rect rect, int pageIndex) {
        microRecordCourseManager.recordImage(bitmap, rect, pageIndex);
    }

    public void recordClear(boolean isClearAll) {
        microRecordCourseManager.recordClear(isClearAll);
    }

    public void recordRevoke() {
        microRecordCourseManager.recordRevoke();
    }

    public void setNoPathPenStatus() {
        if (null != microRecordCourseManager) {
            microRecordCourseManager.setNoPathPenStatus();
        }
    }

    /**
     * Guarded like onPageChanged: before init the call does nothing.
     */
    public void setRecordType(int filePathType, String resourceFilePath) {
        if (null != microRecordCourseManager) {
            microRecordCourseManager.setRecordType(filePathType, resourceFilePath);
        }
    }

    /**
     * Both this query and isMaxCount return false when no session exists.
     */
    public boolean isHasMicroRecordAnswerList() {
        if (null != microRecordCourseManager) {
            return microRecordCourseManager.isHasMicroRecordAnswerList();
        }
        return false;
    }

    public boolean isMaxCount() {
        if (null != microRecordCourseManager) {
            return microRecordCourseManager.isMaxCount();
        }
        return false;
    }
    /**
     * Not guarded, so calling it before init throws. It also leaves the session field set, so
     * later calls still reach the same course manager.
     */
    public void onDestroy(){
        microRecordCourseManager.onDestroy();
    }

    public boolean isRecordPausing() {
        return microRecordCourseManager.isRecordPausing();
    }

}
