/*
 * Turns the screenshot and take-photo buttons of a handwriting toolbar into a cropped image for
 * the note page currently shown. The listener returned by getPageChangeListener records that page
 * and rebinds the toolbar to it. A button press first checks the page through isInterpolator,
 * remembers it in tempHandWritingView and starts cropping a screenshot or taking a photo tagged
 * with the page index. The photo callback compresses the file and forwards it to cropping. The
 * crop callback renames the file off the main thread, then passes it to the remembered page
 * through setBotImgPhoto.
 */
package com.xh.note.ui.assist;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.xh.comm.weiget.HandWritingToolsView;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.imagecrop.ImageCropManager;
import com.xh.imagephoto.ImagePhotoManager;
import com.xh.note.ui.utils.HandWritingUtil;
import com.xh.note.ui.view.NoteHandWritingView;
import com.xh.note.viewmodel.NoteSaveViewModel;
import com.xh.statistics.StatisticsManager;
import com.xh.xhcore.common.util.XHScreenUtil;

import frame.dialog.ConfirmDialog;
import frame.utils.ImageUtil;

import java.io.File;
import java.io.IOException;

public class NoteToolsAssist {

    /**
     * Holds at most one message dialog; showMsgDialog dismisses the previous one before replacing
     * it.
     */
    private ConfirmDialog mConfirmDialog;
    private HandWritingToolsView mHandWritingToolsView;
    private NoteHandWritingView noteHandWritingView;
    /**
     * Page captured when a screenshot or photo starts, so the asynchronous callbacks deliver to
     * that page even if noteHandWritingView changes meanwhile; it is cleared once a crop result is
     * applied.
     */
    private NoteHandWritingView tempHandWritingView;

    private View contentView;

    /**
     * Both views must be non-null, because the toolbar is configured and observed immediately.
     */
    public NoteToolsAssist(View contentView, HandWritingToolsView handWritingToolsView) {
        this.contentView = contentView;
        mHandWritingToolsView = handWritingToolsView;
        initView();
        initListener();
    }

    /**
     * 获取换页监听
     */
    public HandleWriteAssist.IPageChangeListener getPageChangeListener() {
        return mPageChangeListener;
    }

    /**
     * 释放资源
     */
    public void clearAll() {
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }
        mConfirmDialog = null;
        ImageCropManager.getInstance().clearCropListener();
        ImagePhotoManager.getInstance().clearPhotoListener();
    }

    private void initView() {
        mHandWritingToolsView.setToolType(3);
    }

    private void initListener() {
        NoteToolsAssist that = this;
        mHandWritingToolsView.registerScreenshotObserver(() -> {
            // Does nothing until a page change has set noteHandWritingView, or while the page is
            // in edit mode or cannot take another image.
            if (noteHandWritingView == null || isInterpolator()) {
                return;
            }
            StatisticsManager.onStatisticsClick("点击_笔记本_截图");
            BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
            Bitmap outBmp = null;
            if (baseActivity != null) {
                // Captures contentView inside the activity's content view. Without a current
                // activity, outBmp stays null and is still passed to saveTempBitmap.
                outBmp = HandWritingUtil.getBitmapByView((ViewGroup) baseActivity.getContentView(), that.contentView);
            }
            String tempImgPath = NoteSaveViewModel.getInstance().saveTempBitmap(outBmp);
            tempHandWritingView = noteHandWritingView;
            // The page index as a string is the tag, which the crop callback compares to ignore
            // results meant for another page.
            ImageCropManager.getInstance().startCrop(Utils.getContext(), tempImgPath, String.valueOf(tempHandWritingView.getIndex()), false, mOnCropListener);
        });
        mHandWritingToolsView.registerTakePhotoObserver(() -> {
            if (noteHandWritingView == null || isInterpolator()) {
                return;
            }
            StatisticsManager.onStatisticsClick("点击_笔记本_拍照");
            tempHandWritingView = noteHandWritingView;
            ImagePhotoManager.getInstance().startPhoto(Utils.getContext(), String.valueOf(tempHandWritingView.getIndex()), mOnPhotoListener);
        });
    }

    /**
     * Returns true after showing a message when the page is in edit mode or cannot add an image.
     * Edit mode is checked first, so only its message appears when both conditions hold.
     */
    private boolean isInterpolator() {
        if (noteHandWritingView != null) {
            boolean isInEdit = noteHandWritingView.isInEdit();
            boolean isCanAddImg = noteHandWritingView.isCanAddImg();

            if (isInEdit) {
                showMsgDialog("图片正在编辑中");
                return true;
            } else if (!isCanAddImg) {
                showMsgDialog("只能有一张底图");
                return true;
            }

        }
        return false;
    }

    private void showMsgDialog(String text) {
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }
        mConfirmDialog = new ConfirmDialog(AppManager.getAppManager().currentActivity());
        mConfirmDialog.setTitle(text);
        mConfirmDialog.toShow();
    }

    /**
     * 换页监听
     */
    private HandleWriteAssist.IPageChangeListener mPageChangeListener = (list, view) -> {
        // A null page is ignored, leaving the previous page and toolbar binding in place.
        if (view == null) {
            return;
        }
        noteHandWritingView = view;
        if (mHandWritingToolsView != null) {
            mHandWritingToolsView.setHandWritingView(view.getHandWritingView());
            mHandWritingToolsView.resetUI();
        }
    };

    /**
     * 裁剪回调
     */
    private ImageCropManager.OnCropListener mOnCropListener = (filePath, tag) -> {
        if (tempHandWritingView == null) {
            return;
        }
        // A result whose tag differs from the remembered page's index is dropped, and
        // tempHandWritingView is kept for a later matching result.
        String nowTag = String.valueOf(tempHandWritingView.getIndex());
        HLog.d("NoteToolsAssist", ": nowTag = " + nowTag + " tag = " + tag);
        if (TextUtils.equals(nowTag, tag)) {
            // The image position is read on the main thread before the rename runs on the
            // executor. The result is then posted back to the main handler, which updates the page
            // and releases it.
            final int curImgPosition = tempHandWritingView.getCurImgPosition();
            Utils.mostExecutor.execute(() -> {
                String path = NoteSaveViewModel.getInstance().renameCropName(filePath, curImgPosition);
                Utils.sHandler.post(() -> {
                    if (tempHandWritingView != null) {
                        tempHandWritingView.setBotImgPhoto(path);
                    }
                    tempHandWritingView = null;
                });
            });
        }

    };

    /**
     * 拍照回调
     */
    private ImagePhotoManager.OnPhotoListener mOnPhotoListener = (filePath, tag) -> {
        if (tempHandWritingView == null) {
            return;
        }
        String nowTag = String.valueOf(tempHandWritingView.getIndex());
        HLog.d("NoteToolsAssist", ": nowTag = " + nowTag + " tag = " + tag);
        if (TextUtils.equals(nowTag, tag)) {
            // Recompresses the photo in place to screen size as JPEG at quality 100. A failure is
            // only logged, and cropping still starts with the file as it is.
            try {
                ImageUtil.compressImage(new File(filePath), XHScreenUtil.getScreenWidth(), XHScreenUtil.getScreenHeight(), Bitmap.CompressFormat.JPEG, 100, filePath);
            } catch (IOException e) {
                HLog.e("NoteToolsAssist", "onTakePhotoClicked: e = " + e);
            }
            // Reuses the photo's tag, so the crop result passes the tag check in mOnCropListener
            // while the remembered page is unchanged.
            ImageCropManager.getInstance().startCrop(Utils.getContext(), filePath, nowTag, false, mOnCropListener);
        }
    };
}
