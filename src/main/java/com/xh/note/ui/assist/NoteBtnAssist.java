/*
 * Drives the notebook's send, sync, clear and close buttons for whichever handwriting view is
 * current. HandleWriteAssist receives the page-change listener from getPageChangeListener and
 * calls it with the page's views. Each new current view then gets an info-change callback, and
 * that callback re-runs refreshBtnStatus. Clicks start work on the NoteSaveViewModel singleton,
 * and its check-sync, sync and send results are posted to Utils.sHandler before they touch any
 * view. init has to run before a view is delivered, because the button setters write to the fields
 * it fills; clearAll unregisters the view-model listeners.
 */
package com.xh.note.ui.assist;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.Utils;
import com.xh.note.NoteManager;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.note.ui.dialog.NoteSendDialog;
import com.xh.notestu.ui.listener.ILoadListener;
import com.xh.note.ui.view.NoteHandWritingView;
import com.xh.note.viewmodel.NoteSaveViewModel;
import com.xh.notestu.viewmodel.listener.OnCheckSyncHelper;
import com.xh.notestu.viewmodel.listener.OnNoteSendHelper;
import com.xh.note.viewmodel.listener.OnNoteSyncHelper;
import com.xh.statistics.StatisticsManager;

import frame.dialog.ConfirmDialog;
import frame.dialog.listener.IDialogListener;
import frame.toast.UnifiedToast;
import frame.view.InterceptHandWritingView;
import frame.view.check.CheckImageView;
import frame.view.check.CheckTextView;

import java.util.List;

public class NoteBtnAssist {

    /**
     * Set true by init and by any content change while sync is unlocked. Because setSyncBtn writes
     * its argument back here, a refresh while any view is editing also sets it false, and a
     * successful sync does the same.
     */
    private boolean isCanSync; // 是否能够手动同步

    private CheckTextView ctvSend; // 发送问贴按钮
    private CheckImageView civSync; // 同步按钮
    private CheckImageView civClear; // 清除按钮
    private ImageView ivClose; // 关闭按钮

    /**
     * Holds all views of the current page and is replaced on each page change. When null, it
     * counts as no view editing.
     */
    private List<NoteHandWritingView> handWritingViewList;

    /**
     * Clear and send depend only on the current view, while sync checks every view because one
     * button serves them all. For example, if the current view is idle with content and another
     * view is editing, clear is on and sync is off. Without a current view nothing is changed.
     */
    private void refreshBtnStatus() {
        if (curNoteHandWritingView == null) {
            return;
        }
        boolean isNowInEdit = curNoteHandWritingView.isInEdit(); // 现在是否正在执行笔迹操作 现在是否可以使用按钮
        boolean isHaveInEditAll = isHaveInEditAll(); // 是否有笔迹正在编辑 （多个笔迹用一个同步按钮，如果有笔迹正在执行笔迹操作，那么任意笔迹都不能同步）
        setClearBtn(!isNowInEdit && curNoteHandWritingView.isHaveContent()); // 这个笔迹是否有内容 有内容才可以清除
        setSendBtn(!isNowInEdit && curNoteHandWritingView.isCanSend()); // 这个笔迹是否还能发送
        setSyncBtn(!isHaveInEditAll && isCanSync); // 无笔迹在编辑且允许同步时才可以同步
        HLog.d("NoteBtnAssist", "refreshBtnStatus: isNowInEdit = " + isNowInEdit + " isHaveInEditAll = " + isHaveInEditAll + " isHaveContent() = " + curNoteHandWritingView.isHaveContent() + " isCanSend() = " + curNoteHandWritingView.isCanSend());
    }

    // 是否有笔迹正在编辑
    private boolean isHaveInEditAll() {
        if (handWritingViewList != null) {
            for (NoteHandWritingView noteHandWritingView : handWritingViewList) {
                if (noteHandWritingView.isInEdit()) { // 有笔迹正在执行笔迹操作
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Registers the info-change listener on the new current view so its later edits refresh the
     * buttons. With a null current view the list is still stored, but the buttons keep their old
     * state.
     */
    private HandleWriteAssist.IPageChangeListener mPageChangeListener = (handWritingViewList, curNoteHandWritingView) -> {
        this.handWritingViewList = handWritingViewList;
        this.curNoteHandWritingView = curNoteHandWritingView;
        if (curNoteHandWritingView != null) {
            this.curNoteHandWritingView.setOnInfoChangeListener(this.mInfoChangeListener);
            refreshBtnStatus();
        }
    };


    /**
     * The isChange flag is ignored, so any change re-enables sync unless a manual sync holds the
     * lock.
     */
    private NoteHandWritingView.OnInfoChangeListener mInfoChangeListener = isChange -> {
        if (!this.isLockSyncStatus) isCanSync = true;
        refreshBtnStatus();
    };

    public HandleWriteAssist.IPageChangeListener getPageChangeListener() {
        return mPageChangeListener;
    }

    private ConfirmDialog mConfirmDialog;
    NoteSendDialog mNoteSendDialog;

    public void init(CheckTextView ctvSend, CheckImageView civSync, CheckImageView civClear, ImageView ivClose) {
        this.ctvSend = ctvSend;
        this.civSync = civSync;
        this.civClear = civClear;
        this.ivClose = ivClose;
        // Sync starts allowed, and refreshBtnStatus then narrows it by the edit state.
        isCanSync = true; // 初始化后就可以同步
        initConfig();
        initListener();
        refreshBtnStatus();
    }

    private void initConfig() {
        NoteSaveViewModel.getInstance().checkSync();
    }


    /**
     * Mirrors initListener by unregistering the three view-model listeners. After this,
     * setLoadStatus does nothing.
     */
    public void clearAll() {
        if (mNoteSendDialog != null && mNoteSendDialog.isShowing()) {
            mNoteSendDialog.dismiss();
        }
        NoteSaveViewModel.getInstance().removeOnCheckSyncListener(mCheckSyncListener);
        NoteSaveViewModel.getInstance().removeOnNoteSendListener(mNoteSendListener);
        NoteSaveViewModel.getInstance().removeOnNoteSyncListener(mSyncListener);
        mNoteSendDialog = null;
        onLoadListener = null;
    }

    private void initListener() {
        NoteSaveViewModel.getInstance().addOnCheckSyncListener(mCheckSyncListener);
        NoteSaveViewModel.getInstance().addOnNoteSendListener(mNoteSendListener);
        NoteSaveViewModel.getInstance().addOnNoteSyncListener(mSyncListener);

        // Each handler acts only while its button is checked, which serves as the enabled state.
        // The click is counted before the network check, so a click with no network is still
        // recorded, and send and sync then stop there. Clear works offline.
        ctvSend.setOnClickListener(v -> {
            if (ctvSend.isChecked()) {
                StatisticsManager.onStatisticsClick("点击_笔记本_发送");
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return;
                handleSend();
            }
        });

        civSync.setOnClickListener(v -> {
            if (civSync.isChecked()) {
                StatisticsManager.onStatisticsClick("点击_笔记本_同步");
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return;
                handleSync();
            }
        });

        civClear.setOnClickListener(v -> {
            if (civClear.isChecked()) {
                StatisticsManager.onStatisticsClick("点击_笔记本_清屏");
                handleClear();
            }
        });

        ivClose.setOnClickListener(v -> {
            StatisticsManager.onStatisticsClick("点击_笔记本_关闭");
            closePage();
        });
    }

    public void closePage() {
        NoteManager.getInstance().hide();
    }

    /**
     * Offers a download prompt only when sync is allowed and at least one note needs downloading.
     * Otherwise the result, including errorTip, is dropped.
     */
    private OnCheckSyncHelper.OnCheckSyncListener mCheckSyncListener = (isCanSync, errorTip, noteBeanTempList, needUploadList, needDownloadList) -> Utils.sHandler.post(() -> {
        if (isCanSync && needDownloadList != null && needDownloadList.size() > 0) {
            showSyncTip(noteBeanTempList, needUploadList, needDownloadList);
        }
    });


    /**
     * The lock stops content changes from re-enabling sync mid-request. Only mSyncListener
     * releases it and stops the spin and the loading state.
     */
    private void handleSync() {
        setSyncAnim(true);
        setLoadStatus(true);
        isLockSyncStatus = true; // 锁定
        NoteSaveViewModel.getInstance().syncNote();
    }

    /**
     * After success the sync button stays off until the next content change. After failure its
     * state is left alone and a non-empty errorTip is shown.
     */
    private OnNoteSyncHelper.OnNoteSyncListener mSyncListener = (isSuc, errorTip) -> Utils.sHandler.post(() -> {
        setLoadStatus(false);
        isLockSyncStatus = false; // 解锁
        setSyncAnim(false);
        if (isSuc) {
            setSyncBtn(false);
        } else if (!TextUtils.isEmpty(errorTip)) {
            UnifiedToast.showError(errorTip);
        }
    });


    /**
     * The view is cleared only after the user confirms, and the clear button is disabled at once.
     */
    private void handleClear() {
        showConfirmDialog("确认清除当前笔记本\n内容？").setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... args) {
                super.onConfirm(args);
                setClearBtn(false);
                if (curNoteHandWritingView != null) {
                    curNoteHandWritingView.clearBitmapPaint();
                }
            }
        });
    }

    NoteHandWritingView curNoteHandWritingView;

    /**
     * On failure the send button is re-enabled so the user can retry. On success it stays
     * disabled, as handleSend left it, and the note goes to NoteManager.doSend.
     */
    private OnNoteSendHelper.OnNoteSendListener mNoteSendListener = (isSuc, noteBean, errorTip) -> Utils.sHandler.post(() -> {
        setLoadStatus(false);
        if (!isSuc) {
            UnifiedToast.showError(errorTip);
            setSendBtn(true);
        } else {
            UnifiedToast.showOK("发送问贴成功");
            NoteManager.getInstance().doSend(noteBean);
        }
    });


    /**
     * Any send dialog already showing is replaced. The rest runs when the user confirms it.
     */
    private void handleSend() {
        if (mNoteSendDialog != null && mNoteSendDialog.isShowing()) {
            mNoteSendDialog.dismiss();
        }
        BaseActivity curActivity = AppManager.getAppManager().currentActivity();
        mNoteSendDialog = new NoteSendDialog(curActivity);
        mNoteSendDialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... args) {
                super.onConfirm(args);

                mNoteSendDialog.dismiss();
                setLoadStatus(true);

                boolean isAnonymity = mNoteSendDialog.isAnonymityChecked();
                // Read on the UI thread before the executor runs; it may be null when the view has
                // no size. Disabling send here makes repeat clicks do nothing until a result
                // arrives.
                String strokes = getSendStrokes();
                setSendBtn(false);

                // 在线程池中获取Bitmap，避免阻塞UI线程
                Utils.mostExecutor.execute(() -> {
                    // The field is read when the task runs, so a page change in between makes this
                    // the newer view.
                    final Bitmap bottomBitmap = curNoteHandWritingView.getBottomBitmap();
                    // On this early return the load state is cleared and the send button enabled again.
                    if (bottomBitmap == null) {
                        Utils.sHandler.post(() -> {
                            setLoadStatus(false);
                            UnifiedToast.showError("获取图片失败");
                            setSendBtn(true);
                        });
                        return;
                    }
                    // Derived from the bottom bitmap and sent with it, the strokes and the
                    // anonymity flag. The outcome comes back through mNoteSendListener.
                    Bitmap renderBitmap = curNoteHandWritingView.getRenderBitmap(bottomBitmap);
                    HLog.d("NoteBtnAssist", "onConfirm: bottomBitmap.width = " + bottomBitmap.getWidth() + " bottomBitmap.height = " + bottomBitmap.getHeight());
                    HLog.d("NoteBtnAssist", "onConfirm: renderBitmap.width = " + renderBitmap.getWidth() + " renderBitmap.height = " + renderBitmap.getHeight());
                    NoteSaveViewModel.getInstance().sendQuesNoteToNet(bottomBitmap, renderBitmap, strokes, isAnonymity);
                });
            }
        });
        mNoteSendDialog.toShow();
    }


    /**
     * Confirming passes the three lists from the check straight to the syncNote overload. This
     * path sets no loading state or lock, and cancelling does nothing.
     */
    private void showSyncTip(List<NoteBean> noteBeanTempList, List<NoteBean> needUploadList, List<NoteBean> needDownloadList) {
        showConfirmDialog("检测到云端数据\n是否下载").setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... args) {
                super.onConfirm(args);
                NoteSaveViewModel.getInstance().syncNote(noteBeanTempList, needUploadList, needDownloadList);
            }
        });
    }

    /**
     * Only one confirm dialog is tracked, and a showing one is dismissed first. Callers attach
     * their listener to the returned dialog after it is already shown.
     */
    private ConfirmDialog showConfirmDialog(String tip) {
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }

        BaseActivity curActivity = AppManager.getAppManager().currentActivity();
        mConfirmDialog = new ConfirmDialog(curActivity);
        mConfirmDialog.setTitle(tip)
                .toShow();
        return mConfirmDialog;
    }

    // 取出当前笔迹的几何数据，视图未布局时返回 null
    final String getSendStrokes() {
        String strokes = null;
        InterceptHandWritingView handWritingView = curNoteHandWritingView.getHandWritingView();
        if (handWritingView != null && handWritingView.getWidth() > 0 && handWritingView.getHeight() > 0) {
            strokes = handWritingView.getStrokesSaveGeometry();
        }
        return strokes;
    }


    /**
     * True from handleSync until the sync result arrives.
     */
    private boolean isLockSyncStatus; // 锁定同步状态
    /**
     * Keeps isCanSync and the checked state of civSync equal.
     */
    private void setSyncBtn(boolean enable) {
        isCanSync = enable;
        civSync.setCheck(enable);
    }

    private void setSyncAnim(boolean isLoading) {
        if (isLoading) {
            // The icon turns once around its centre every 500 ms and restarts until
            // clearAnimation.
            Animation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(500);//设置动画持续时间
            anim.setRepeatCount(-1);//设置重复次数 -1代表一直
            anim.setRepeatMode(Animation.RESTART);
            anim.setInterpolator(new LinearInterpolator());
            civSync.startAnimation(anim);
        } else {
            civSync.clearAnimation();
        }
    }

    private void setClearBtn(boolean enable) {
        civClear.setCheck(enable);
    }

    /**
     * The flag is also stored on the current view, so a later refreshBtnStatus reading isCanSend
     * keeps a pending send disabled. This needs a current view.
     */
    final void setSendBtn(boolean enable) {
        ctvSend.setCheck(enable);
        curNoteHandWritingView.setCanSend(enable); // 这里表示是否可以发送
    }

    private ILoadListener onLoadListener;

    /**
     * Does nothing when no load listener is set.
     */
    final void setLoadStatus(boolean isLoading) {
        if (onLoadListener != null) {
            onLoadListener.onLoad(isLoading);
        }
    }

    public void setLoadListener(ILoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }


}
