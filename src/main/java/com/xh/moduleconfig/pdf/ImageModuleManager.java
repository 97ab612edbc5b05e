/*
 * Connects the image bridge to the micro-record module by installing an
 * ImageBridgeManager.IMicroRecordInterface whose callbacks forward to MicroRecordModuleManager.
 * Nothing is wired until managerImage runs. Each callback fetches the module singleton at call
 * time instead of capturing a session, and the module always targets the session made by its
 * latest init, so re-initializing needs no re-registration. A few callbacks are translated rather
 * than passed straight through: initialization fixes the resource type and description, and the
 * overloads for binding views and drafts pick image or large-image bindings by view type.
 */
package com.xh.moduleconfig.pdf;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.xh.moduleconfig.microrecord.MicroRecordModuleManager;
import com.xh.player.widget.MakerHandWritingView;
import com.xh.player.widget.RecordPdfHandWritingView;
import com.xh.simple.tea.manager.ImageBridgeManager;

public class ImageModuleManager {
    /**
     * Lazily created singleton; this class holds no other state, and all session state lives in
     * MicroRecordModuleManager.
     */
    private static ImageModuleManager imageModuleManager;

    /**
     * Synchronized at method level and again on the class, so only one instance is created.
     */
    public static synchronized ImageModuleManager getInstance() {
        if (imageModuleManager == null) {
            synchronized (ImageModuleManager.class) {
                if (imageModuleManager == null) {
                    imageModuleManager = new ImageModuleManager();
                }
            }
        }
        return imageModuleManager;
    }

    /**
     * Registers a new anonymous adapter with the image bridge each time it is called; it must run
     * before the bridge can forward any micro-record call.
     */
    public void managerImage() {
        ImageBridgeManager.getInstance().setMicroRecordInterface(new ImageBridgeManager.IMicroRecordInterface() {
            @Override
            public void initMicroRecord(String courseId, boolean isEnabled, ViewGroup rootView, boolean isAddFeedbackView, boolean isLargeImage) {
                // resType is always "PAGES". The description is "LARGE_IMAGE" when isLargeImage is
                // true and an empty string otherwise; for example, isLargeImage false yields
                // init(courseId, isEnabled, rootView, isAddFeedbackView, "PAGES", "").
                MicroRecordModuleManager.getInstance().init(courseId, isEnabled, rootView, isAddFeedbackView, "PAGES", isLargeImage ? "LARGE_IMAGE" : "");
            }
            @Override
            public void onPageChanged(int position) {
                MicroRecordModuleManager.getInstance().onPageChanged(position);
            }

            @Override
            public void setOnRecordStatusListener(ImageBridgeManager.OnRecordStatusListener listener) {
                // Uses the image-specific setter, because the bridge supplies an
                // ImageBridgeManager.OnRecordStatusListener rather than the PDF listener type.
                MicroRecordModuleManager.getInstance().setImageOnRecordStatusListener(listener);
            }

            @Override
            public boolean isRecording() {
                return MicroRecordModuleManager.getInstance().isRecording();
            }

            @Override
            public boolean isRecordPausing() {
                return MicroRecordModuleManager.getInstance().isRecordPausing();
            }

            @Override
            public void show(boolean flag) {
                MicroRecordModuleManager.getInstance().show(flag);
            }

            @Override
            public boolean isAllUpload() {
                // Follows the module's rule of returning true when no session has been
                // initialized.
                return MicroRecordModuleManager.getInstance().isAllUpload();
            }

            @Override
            public boolean isDeleted() {
                return MicroRecordModuleManager.getInstance().isDeleted();
            }

            @Override
            public boolean isShowingConfirmDialog() {
                return MicroRecordModuleManager.getInstance().isShowingConfirmDialog();
            }

            @Override
            public void setShowingConfirmDialog(boolean showingConfirmDialog) {
                MicroRecordModuleManager.getInstance().setShowingConfirmDialog(showingConfirmDialog);
            }

            @Override
            public boolean isEmpty() {
                return MicroRecordModuleManager.getInstance().isEmpty();
            }

            @Override
            public void stopRecord(boolean cancel) {
                // stopRecord and startRecord pass straight through and throw if init has not run.
                MicroRecordModuleManager.getInstance().stopRecord(cancel);
            }

            @Override
            public void startRecord(String videoPath) {
                MicroRecordModuleManager.getInstance().startRecord(videoPath);
            }

            @Override
            public void setResourceLocalPath(String localPath) {

            }

            @Override
            public void onDestroy() {
                // The module keeps its session reference after this call, so later callbacks still
                // reach the destroyed course manager.
                MicroRecordModuleManager.getInstance().onDestroy();
            }

            @Override
            public void bindViews(RecordPdfHandWritingView recordPdfHandWritingView) {
                // A RecordPdfHandWritingView is routed to bingLargeImageView as the large-image
                // canvas, while the MakerHandWritingView overload below goes to bindImageViews.
                MicroRecordModuleManager.getInstance().bingLargeImageView(recordPdfHandWritingView);
            }

            @Override
            public void binderDraftHandWritingView(RecordPdfHandWritingView recordPdfHandWritingView) {
                // Likewise, the RecordPdfHandWritingView draft overload goes to the large-draft
                // binding, and the MakerHandWritingView overload goes to
                // binderDraftHandWritingView.
                MicroRecordModuleManager.getInstance().binderLargeDraftHandWritingView(recordPdfHandWritingView);
            }

            @Override
            public void onHandWritingParamChange(int currentPen, int currentPenSize, int currentSurfaceWidth, int currentSurfaceHeight) {
                MicroRecordModuleManager.getInstance().onHandWritingParamChange(currentPen, currentPenSize, currentSurfaceWidth, currentSurfaceHeight);
            }

            @Override
            public void bindViews(MakerHandWritingView makerHandWritingView) {
                MicroRecordModuleManager.getInstance().bindImageViews(makerHandWritingView);
            }

            @Override
            public void binderDraftHandWritingView(MakerHandWritingView makerHandWritingView) {
                MicroRecordModuleManager.getInstance().binderDraftHandWritingView(makerHandWritingView);
            }

            @Override
            public void recordImageScale(float scale, float xOffset, float yOffset) {
                // Scale and both offsets are forwarded unchanged.
                MicroRecordModuleManager.getInstance().recordImageScale(scale, xOffset, yOffset);
            }

            @Override
            public void recordDraftAction(boolean isUndo) {
                MicroRecordModuleManager.getInstance().recordDraftAction(isUndo);
            }

            @Override
            public void recordStrokeLoad(boolean isLoadStroke, String filePath) {
                MicroRecordModuleManager.getInstance().recordStrokeLoad(isLoadStroke, filePath);
            }

            @Override
            public void recordImage(String imagePath, Rect rect, int pageIndex) {
                // Path-based images reach the session's recordLargeImage, and Bitmap images reach
                // its recordImage.
                MicroRecordModuleManager.getInstance().recordImage(imagePath, rect, pageIndex);
            }

            @Override
            public void recordImage(Bitmap bitmap, Rect rect, int pageIndex) {
                MicroRecordModuleManager.getInstance().recordImage(bitmap, rect, pageIndex);
            }

            @Override
            public void recordClear(boolean isClearAll) {
                MicroRecordModuleManager.getInstance().recordClear(isClearAll);
            }

            @Override
            public void recordRevoke() {
                MicroRecordModuleManager.getInstance().recordRevoke();
            }

            @Override
            public void setNoPathPen() {
                // Differs in name from the module's setNoPathPenStatus; before init it does
                // nothing.
                MicroRecordModuleManager.getInstance().setNoPathPenStatus();
            }

        });
    }
}
