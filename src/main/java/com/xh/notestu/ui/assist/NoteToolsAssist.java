/*
 * Connects the handwriting tool bar's screenshot, photo, undo and clear-screen actions to
 * whichever note page is currently shown, and hides the bar while a history version is previewed.
 * The listener from getPageChangeListener swaps the target page. The screenshot and photo flows
 * store that page in tempHandWritingView and pass its index as a tag to the crop or photo manager.
 * Each callback applies its result only if that tag still matches the stored page. Photos are
 * compressed and then cropped, and the cropped file is renamed on a background executor before
 * being set on the page from the main handler. clearAll dismisses any dialog and drops the crop,
 * photo and preview-mode listeners set up here.
 */
package com.xh.notestu.ui.assist;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.ConfirmDialog;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.handwritingtool.listener.HandToolObserver;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.imagecrop.ImageCropManager;
import com.xh.imagephoto.ImagePhotoManager;
import com.xh.notestu.ui.utils.HandWritingUtil;
import com.xh.notestu.ui.view.NoteHandWritingView;
import com.xh.notestu.viewmodel.NoteSaveViewModel;
import com.xh.notestu.viewmodel.listener.OnHistoryNotePreviewModeHelper;
import com.xh.statistics.StatisticsManager;
import com.xh.xhcore.common.util.XHScreenUtil;

import frame.toast.UnifiedToast;
import frame.utils.ImageUtil;

import java.io.File;
import java.io.IOException;

public class NoteToolsAssist {

    /**
     * View passed with the current activity's content view to HandWritingUtil.getBitmapByView when
     * taking a screenshot.
     */
    private View contentView;

    private ConfirmDialog mConfirmDialog;

    /**
     * Must not be null, because initListener calls methods on it directly.
     */
    private HandWritingToolView mHandWritingToolsView;

    //对用户不可见
    private NoteHandWritingView tempHandWritingView;

    //对用户可见
    private NoteHandWritingView noteHandWritingView;

    //历史笔记,预览副本和实际笔记本的转换
    private OnHistoryNotePreviewModeHelper.OnPreviewHistoryModeListener onPreviewHistoryModeListener = new OnHistoryNotePreviewModeHelper.OnPreviewHistoryModeListener() {
        @Override
        public void onPreviewModeChanged(boolean isPreview) {
            if (isPreview) {
                mHandWritingToolsView.setVisibility(View.GONE);
            } else {
                mHandWritingToolsView.setVisibility(View.VISIBLE);
            }
        }
    };


    //page数据变化回调
    private final HandleWriteAssist.IPageChangeListener mPageChangeListener = (currentIndex, lastHandWritingView) -> {
        // A null page is ignored, so the previous page stays the target of the tool bar.
        if (lastHandWritingView == null) {
            return;
        }
        this.noteHandWritingView = lastHandWritingView;
        if (mHandWritingToolsView != null) {
            mHandWritingToolsView.setHandWritingView(this.noteHandWritingView.getHandWritingView());
            mHandWritingToolsView.resetUI();
            // Drawing is disabled while a history version is previewed, so a page switched to
            // during preview stays read-only; this only runs when the tool bar exists.
            lastHandWritingView.getHandWritingView().setCanDraw(!NoteSaveViewModel.getInstance().isPreviewHistoryMode());
        }
    };

    /**
     * Registers on the NoteSaveViewModel singleton, so clearAll must be called to remove that
     * listener when this helper is dropped.
     */
    public NoteToolsAssist(View contentView, HandWritingToolView handWritingToolView) {
        this.contentView = contentView;
        this.mHandWritingToolsView = handWritingToolView;
        initView();
        initListener();
    }

    public HandleWriteAssist.IPageChangeListener getPageChangeListener() {
        return mPageChangeListener;
    }

    public void clearAll() {
        if (mConfirmDialog!=null&&mConfirmDialog.isShowing()){
            mConfirmDialog.dismiss();
        }
        mConfirmDialog=null;
        tempHandWritingView = null;
        // Clears the listeners on the shared crop and photo managers, so a crop or photo finishing
        // after this no longer reaches mOnCropListener or mOnPhotoListener.
        ImageCropManager.getInstance().clearCropListener();
        ImagePhotoManager.getInstance().clearPhotoListener();
        NoteSaveViewModel.getInstance().removeOnNotePreviewModeListener(onPreviewHistoryModeListener);
    }


    private void initView() {

    }

    private void initListener() {
        NoteSaveViewModel.getInstance().addOnNotePreviewModeListener(onPreviewHistoryModeListener);
        mHandWritingToolsView.registerScreenshotObserver(() -> {
            if (noteHandWritingView != null) {
                // When an image is being edited or the image limit is reached, a dialog is shown
                // and the screenshot is skipped.
                if (isInterpolator()) {
                    return;
                }
                StatisticsManager.onStatisticsClick("点击_笔记本_截图");
                Bitmap coverBitmap = null;
                BaseActivity activity = AppManager.getAppManager().currentActivity();
                if (activity != null) {
                    // If there is no current activity, coverBitmap stays null and the failure
                    // toast below is shown.
                    coverBitmap = HandWritingUtil.getBitmapByView((ViewGroup) activity.getContentView(), contentView);
                }
                if (coverBitmap != null) {
                    String path = NoteSaveViewModel.getInstance().saveTempBitmap(coverBitmap);
                    // Remembers the page that started the crop so mOnCropListener can check that
                    // the result belongs to it.
                    tempHandWritingView = noteHandWritingView;
                    // The tag is the page index as a string, so page 2 gives "2"; the callbacks
                    // compare against it.
                    ImageCropManager.getInstance().startCrop(Utils.getContext(), path, String.valueOf(tempHandWritingView.getIndex()), true, mOnCropListener);
                } else {
                    UnifiedToast.showMsg("截图失败，请重试！");
                }
            }
        });
        mHandWritingToolsView.registerTakePhotoObserver(() -> {
            if (noteHandWritingView != null) {
                if (isInterpolator()) {
                    return;
                }
                StatisticsManager.onStatisticsClick("点击_笔记本_拍照");
                tempHandWritingView = noteHandWritingView;
                ImagePhotoManager.getInstance().startPhoto(Utils.getContext(), String.valueOf(tempHandWritingView.getIndex()), mOnPhotoListener);
            }
        });
        mHandWritingToolsView.registerRevokeStrokesObserver(() -> {
            if (noteHandWritingView == null) {
                return null;
            }
            noteHandWritingView.revokeStrokesChanged();
            return null;
        });
        mHandWritingToolsView.registerClearStrokesObserver(false, new HandToolObserver.IClearStrokesObserver() {
            @Override
            public void onClearAll() {
                if (noteHandWritingView == null) {
                    return;
                }
                StatisticsManager.onStatisticsClick("点击_笔记本_清屏");
                noteHandWritingView.clearBitmapPaint();
            }
        }, true);
    }


    //图片正在编辑中/图片个数大于三张
    private boolean isInterpolator() {
        // Returns false when there is no page. Edit state is checked first, so if both conditions
        // hold only the edit message is shown.
        if (noteHandWritingView!=null){
            boolean mIsInEditor = noteHandWritingView.isInEdit();
            boolean mIsCanAddImg = noteHandWritingView.isCanAddImg();
            if (mIsInEditor) {
                showMsgDialog("图片正在编辑中");
                return true;
            }
            if (!mIsCanAddImg) {
                showMsgDialog("只能有三张底图");
                return true;
            }
        }
        return false;
    }
    /**
     * Any open dialog is dismissed first so that only one message dialog is on screen.
     */
    private void showMsgDialog(String alertText){
        if(mConfirmDialog != null && mConfirmDialog.isShowing()){
            mConfirmDialog.dismiss();
        }
        mConfirmDialog = new ConfirmDialog(AppManager.getAppManager().currentActivity());
        mConfirmDialog.setTitle(alertText);
        mConfirmDialog.toShow();
    }

    //剪切回调
    private final ImageCropManager.OnCropListener mOnCropListener = (path, tag) -> {
        // Example: a crop started on page 2 gives tag "2". If tempHandWritingView has since become
        // page 3, nowTag is "3" and the result is dropped.
        if (tempHandWritingView != null) {
            String nowTag = String.valueOf(tempHandWritingView.getIndex());
            HLog.d("NoteToolsAssist", ": nowTag = " + nowTag + " tag = " + tag);
            if (TextUtils.equals(nowTag, tag)) {
                // Read on the main thread before the background step so the rename uses the image
                // slot that was current when the crop finished.
                int curImgPosition = tempHandWritingView.getCurImgPosition();
                final NoteHandWritingView cropView = tempHandWritingView;
                Utils.mostExecutor.execute(() -> {
                    String newPath = NoteSaveViewModel.getInstance().renameCropName(cropView.getNoteBean(), path, curImgPosition);
                    // Back on the main handler the page may have been cleared or replaced
                    // meanwhile, so the image is set and the temp reference released only while
                    // it is still the page that started this crop.
                    Utils.sHandler.post(() -> {
                        if (tempHandWritingView == cropView) {
                            cropView.setBotImgPhoto(newPath);
                            tempHandWritingView = null;
                        }
                    });
                });
            }
        }
    };

    //拍照回调
    private final ImagePhotoManager.OnPhotoListener mOnPhotoListener = (path, tag) -> {
        // tempHandWritingView is not cleared here, so the crop started below can still match it in
        // mOnCropListener.
        if (tempHandWritingView == null) {
            return;
        }
        String nowTag = String.valueOf(tempHandWritingView.getIndex());
        HLog.d("NoteToolsAssist", ": nowTag = " + nowTag + " tag = " + tag);
        if (TextUtils.equals(nowTag, tag)) {
            try {
                File imgPath = new File(path);
                // Overwrites the photo at the same path as a screen-sized JPEG at quality 100. If
                // this fails, the error is logged and the crop still starts on the original file.
                ImageUtil.compressImage(imgPath, XHScreenUtil.getScreenWidth(), XHScreenUtil.getScreenHeight(), Bitmap.CompressFormat.JPEG, 100, path);
            } catch (IOException e) {
                HLog.e("NoteToolsAssist", "onTakePhotoClicked: e = " + e);
            }
            ImageCropManager.getInstance().startCrop(Utils.getContext(), path, nowTag, true, mOnCropListener);
        }
    };


}
