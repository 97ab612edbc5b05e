/*
 * Connects the note editor's toolbar (send, sync, close, the "more" popup and the thumbnail
 * indicator) to the NoteSaveViewModel singleton and to the handwriting page currently on screen.
 * Page switches arrive through the page-change listener, which saves the outgoing page's
 * thumbnail, rebinds the info-change listener and recomputes which buttons are checked. Syncing
 * runs as a chain: save the thumbnail, wait in SaveThumbUtil until pending saves finish, then ask
 * the view model to sync. The result comes back on mSyncListener, posted to the main handler, and
 * may then close the page or open the history list. init must run first because it stores the
 * views and registers the listeners, and clearAll unregisters them; the flags isCanSync,
 * isLockSyncStatus and isCloseAfterSaving are shared between click handlers and those callbacks.
 */
package com.xh.notestu.ui.assist;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.ConfirmDialog;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.log.HLog;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.notestu.NoteManager;
import com.xh.notestu.R;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.ui.dialog.NoteMorePopWindow;
import com.xh.notestu.ui.dialog.NoteSendDialog;
import com.xh.notestu.ui.layout.NoteHistoryListLayout;
import com.xh.notestu.ui.layout.NoteThumbLayout;
import com.xh.notestu.ui.listener.ILoadListener;
import com.xh.notestu.ui.utils.SaveThumbUtil;
import com.xh.notestu.ui.view.NewNoteIndicatorView;
import com.xh.notestu.ui.view.NoteHandWritingView;
import com.xh.notestu.viewmodel.NoteSaveViewModel;
import com.xh.notestu.viewmodel.listener.OnCheckSyncHelper;
import com.xh.notestu.viewmodel.listener.OnHistoryNotePreviewModeHelper;
import com.xh.notestu.viewmodel.listener.OnNoteSendHelper;
import com.xh.notestu.viewmodel.listener.OnNoteSyncHelper;
import com.xh.statistics.StatisticsManager;

import frame.toast.UnifiedToast;
import frame.utils.MLog;
import frame.view.InterceptHandWritingView;
import frame.view.check.CheckImageView;
import frame.view.check.CheckTextView;

import java.util.List;

public class NoteBtnAssist {
    private static final String TAG = "NoteBtnAssist";
    private static String PARENT_TAG = NoteManager.PARENT_TAG;

    /**
     * Only one confirm dialog is kept: showConfirmDialog dismisses a still-showing one before
     * replacing it.
     */
    private ConfirmDialog mConfirmDialog;
    /**
     * Every page's bean, set by the page-change listener; isHaveInEditAll scans it so sync stays
     * disabled while any page, not just the visible one, is in edit.
     */
    private List<NoteBean> mNoteBeanList;
    /**
     * Null until the first page change. Until then refreshBtnStatus does nothing and handleSync
     * only runs its callback.
     */
    private NoteHandWritingView curNoteHandWritingView;
    private NoteSendDialog mNoteSendDialog;

    /**
     * True while there are changes to sync. It is raised by any info change unless a sync is
     * locked, overwritten by onNoteNeedSave, and ANDed with "no page in edit" to check the sync
     * button.
     */
    private boolean isCanSync;
    /**
     * Mirrors the checked state of the send button so each new "more" popup enables its send entry
     * the same way.
     */
    private boolean isEnableSendNote = false;
    /**
     * Set when close is pressed with unsynced changes; a successful sync then calls doClose again.
     * New edits (when unlocked) or re-enabling the sync button clear it.
     */
    private boolean isCloseAfterSaving = false;

    private CheckTextView ctvSend;
    private CheckImageView civSync;
    private ImageView ivClose;

    private RelativeLayout rlEditMain;
    private NoteThumbLayout mNoteThumbLayout;
    private ImageView ivMore;
    private NoteMorePopWindow noteMorePopWindow;
    /**
     * Shared by every page's thumbnail save; checkToWait defers a task until those saves are done.
     */
    private SaveThumbUtil mSaveThumbUtil;
    private SaveThumbUtil mSaveThumbUtil1;
    private ILoadListener onLoadListener;

    private NoteHistoryListLayout noteHistoryListLayout;
    /**
     * True from the start of handleSync until mSyncListener reports a result. While set, edits
     * neither re-arm isCanSync nor cancel a pending close-after-save.
     */
    private boolean isLockSyncStatus;

    public SaveThumbUtil getSaveThumbUtil() {
        return mSaveThumbUtil;
    }

    /**
     * Fires on changes to the current page. The button state is refreshed even while a sync is
     * locked.
     */
    private NoteHandWritingView.OnInfoChangeListener mInfoChangeListener = changed -> {
        if (!isLockSyncStatus) {
            isCloseAfterSaving = false;
            isCanSync = true;
        }
        refreshBtnStatus();
    };

    /**
     * The lambda parameters shadow the fields, hence the this. assignments. The thumbnail is saved
     * before the swap so it is written for the outgoing page; swapping first would save the new
     * page instead.
     */
    private HandleWriteAssist.IPageChangeListener mPageChangeListener = (mNoteBeanList, curNoteHandWritingView) -> {
        saveThumbImg(false, null);
        this.mNoteBeanList = mNoteBeanList;
        this.curNoteHandWritingView = curNoteHandWritingView;
        if (curNoteHandWritingView != null) {
            curNoteHandWritingView.setOnInfoChangeListener(mInfoChangeListener);
            refreshBtnStatus();
        }
    };

    /**
     * The send ran on a background executor, so the result is posted to the main handler before
     * views and toasts are touched. A failure re-enables the send button; a success hands the
     * result to NoteManager.doSend.
     */
    private OnNoteSendHelper.OnNoteSendListener mNoteSendListener = (success, result, s) -> Utils.sHandler.post(() -> {
        setLoadStatus(false);
        if (!success) {
            UnifiedToast.showError(s);
            setSendBtn(true);
        } else {
            NoteManager.getInstance().doSend(result);
        }
    });
    /**
     * Prompts only when the check succeeded and at least one note needs downloading. A difference
     * that is upload-only shows no dialog here.
     */
    private OnCheckSyncHelper.OnCheckSyncListener mCheckSyncListener = (success, s, noteBeanTempList, needUploadList, needDownloadList) -> Utils.sHandler.post(() -> {
        if (success && needDownloadList != null && needDownloadList.size() > 0) {
            showSyncTip(noteBeanTempList, needUploadList, needDownloadList);
        }
    });
    private OnNoteSyncHelper.OnNoteSyncListener mSyncListener = new OnNoteSyncHelper.OnNoteSyncListener() {
        @Override
        public void onNoteSync(boolean success, String error) {
            // In every case this clears the loading state, unlocks sync status and stops the spin.
            // On success the sync button is unchecked. Then either the pending close runs, or, if
            // the "more" popup is still open because its history entry started this sync, the
            // history list opens.
            Utils.sHandler.post(() -> {
                setLoadStatus(false);
                isLockSyncStatus = false;
                setSyncAnim(false);
                if (success) {
                    setSyncBtn(false);
                    if (isCloseAfterSaving) {
                        doClose();
                    } else if (noteMorePopWindow != null && noteMorePopWindow.isShowing()) {
                        doShowHistoryListLayout();
                    }
                } else {
                    HLog.d(TAG, "笔迹保存失败 msg：" + error);
                    // An empty error is logged but not shown.
                    if (!TextUtils.isEmpty(error)) {
                        UnifiedToast.showError(error);
                    }
                }
            });
        }

        @Override
        public void onNoteNeedSave(boolean needSave) {
            HLog.d(TAG, "按钮状态isNeedSync：" + needSave);
            Utils.sHandler.post(() -> {
                // Overwrites isCanSync directly, even while isLockSyncStatus is set.
                isCanSync = needSave;
                refreshBtnStatus();
            });
        }
    };

    private OnHistoryNotePreviewModeHelper.OnPreviewHistoryModeListener onPreviewHistoryModeListener = new OnHistoryNotePreviewModeHelper.OnPreviewHistoryModeListener() {
        @Override
        public void onPreviewModeChanged(boolean isPreview) {
            // While a history version is previewed, the buttons that would close, sync or add
            // pages are hidden. They are restored when preview mode ends.
            if (isPreview) {
                ivMore.setVisibility(View.GONE);
                ivClose.setVisibility(View.GONE);
                civSync.setVisibility(View.GONE);
                nivIndicator.setAddViewVisibility(false);
            } else {
                ivMore.setVisibility(View.VISIBLE);
                ivClose.setVisibility(View.VISIBLE);
                civSync.setVisibility(View.VISIBLE);
                nivIndicator.setAddViewVisibility(true);
            }
        }
    };
    private ViewPager vpHandleWrite;
    private NewNoteIndicatorView nivIndicator;

    public HandleWriteAssist.IPageChangeListener getPageChangeListener() {
        return mPageChangeListener;
    }

    /**
     * Views are stored before initListener because the click handlers and callbacks reference
     * them. refreshBtnStatus is a no-op here until a page has been delivered. Afterwards the send
     * button is hidden unless AI mode is on, where it is relabelled as a report button.
     */
    public void init(CheckTextView ctvSend,
                     CheckImageView civSync,
                     ImageView ivClose,
                     RelativeLayout rlEditMain,
                     ViewPager vpHandleWrite,
                     NewNoteIndicatorView nivIndicator,
                     ImageView ivMore) {
        this.ctvSend = ctvSend;
        this.civSync = civSync;
        this.ivClose = ivClose;
        this.vpHandleWrite = vpHandleWrite;
        this.rlEditMain = rlEditMain;
        this.nivIndicator = nivIndicator;
        this.ivMore = ivMore;

        this.mSaveThumbUtil = new SaveThumbUtil();
        initConfig();
        initListener();
        refreshBtnStatus();

        //报错按钮
        ctvSend.setVisibility(View.GONE);
        if (StudentClassRoomConfig.getInstance().isYunKeTangAiMode()) {
            ctvSend.setVisibility(View.VISIBLE);
            ctvSend.setText("报错");
        }
    }

    private void initConfig() {
        // Asks the view model to compare local notes with the cloud; the outcome is reported
        // through its check-sync listeners.
        NoteSaveViewModel.getInstance().checkSync(true);
    }

    /**
     * Teardown counterpart of init: it closes the layouts and dialogs and removes the four
     * view-model listeners so the singleton stops calling into this instance. The page fields and
     * the view click listeners are left as they are.
     */
    public void clearAll() {
        if (mNoteThumbLayout != null) {
            mNoteThumbLayout.clearAll();
        }
        if (noteHistoryListLayout != null) {
            noteHistoryListLayout.clearAll();
        }
        if (mNoteSendDialog != null && mNoteSendDialog.isShowing()) {
            mNoteSendDialog.dismiss();
        }
        NoteSaveViewModel.getInstance().removeOnCheckSyncListener(mCheckSyncListener);
        NoteSaveViewModel.getInstance().removeOnNoteSendListener(mNoteSendListener);
        NoteSaveViewModel.getInstance().removeOnNoteSyncListener(mSyncListener);
        NoteSaveViewModel.getInstance().removeOnNotePreviewModeListener(onPreviewHistoryModeListener);
        this.mNoteSendDialog = null;
        this.onLoadListener = null;

        if (this.noteMorePopWindow != null && this.noteMorePopWindow.isShowing()) {
            this.noteMorePopWindow.dismiss();
        }
        this.noteMorePopWindow = null;
    }

    private void initListener() {
        NoteSaveViewModel.getInstance().addOnCheckSyncListener(mCheckSyncListener);
        NoteSaveViewModel.getInstance().addOnNoteSendListener(mNoteSendListener);
        NoteSaveViewModel.getInstance().addOnNoteSyncListener(mSyncListener);
        NoteSaveViewModel.getInstance().addOnNotePreviewModeListener(onPreviewHistoryModeListener);
        // Acts only when the click is not a rapid repeat, the super-role check does not intercept,
        // and the button is checked. The network helper must return false before anything is sent.
        // The tracking call runs on every path, including the early return.
        ctvSend.setOnClickListener(view -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                //超级角色屏蔽
                if (SuperRoleConfig.isInterceptInteractive(false)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (ctvSend.isChecked()) {
                    if (StudentClassRoomConfig.getInstance().isYunKeTangAiMode()) {
                        if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                            handSendCourseError();
                        }
                    } else {
                        StatisticsManager.onStatisticsClick("点击_笔记本_发送");
                        if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                            handleSend();
                        }
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Only a checked sync button (unsynced changes and no page in edit) starts a sync, with
        // loading shown and no forced thumbnail save.
        civSync.setOnClickListener(view -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                if (civSync.isChecked()) {
                    StatisticsManager.onStatisticsClick("点击_笔记本_同步");
                    if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                        handleSync(false, true,null);
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        ivClose.setOnClickListener(view -> {
            doClose();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // In preview mode a new thumbnail layout is built on every click, and the position passed
        // is one less than the indicator's index.
        nivIndicator.setIndicatorShowThumbClickListener(() -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                if (NoteSaveViewModel.getInstance().isPreviewHistoryMode()) {
                    mNoteThumbLayout = new NoteThumbLayout(rlEditMain.getContext(), noteBean -> {
                        Log.d(TAG, "NoteThumbAssist: 选中noteBean: " + noteBean);
                        vpHandleWrite.setCurrentItem(noteBean.getIndex());
                    });
                    mNoteThumbLayout.showPreview(rlEditMain, nivIndicator.getmCurrentIndex() - 1);

                } else {

                    // Outside preview the thumbnails need a saved image of the current page, so a
                    // page with unfinished shape or edit state blocks opening them.
                    if (curNoteHandWritingView != null) {
                        InterceptHandWritingView handWritingView = curNoteHandWritingView.getHandWritingView();
                        if (handWritingView != null && (handWritingView.isGeometryEditable() || handWritingView.isEditable())) {
                            ToastUtils.showShortSafe("有图形笔记未保存,请先处理");
                            return;
                        }
                    }

                    if (mNoteThumbLayout == null) {
                        mNoteThumbLayout = new NoteThumbLayout(rlEditMain.getContext(), noteBean -> {
                            Log.d(TAG, "NoteThumbAssist: 选中noteBean: " + noteBean);
                            vpHandleWrite.setCurrentItem(noteBean.getIndex());
                        });
                    }
                    // Loading stays on until every pending thumbnail save finishes; only then is
                    // the layout shown, on the main handler. The last argument tells it whether
                    // the history list is open.
                    setLoadStatus(true);
                    saveThumbImg(false, null);
                    mSaveThumbUtil.checkToWait(() -> Utils.sHandler.post(() -> {
                        setLoadStatus(false);
                        mNoteThumbLayout.show(rlEditMain, nivIndicator.getmCurrentIndex() - 1, noteHistoryListLayout != null && noteHistoryListLayout.isShow());
                    }));
                }

            }
        });
        // A new popup is built on each click with the current send state. Each callback returns
        // null, the value these callbacks are expected to return.
        ivMore.setOnClickListener((view) -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                noteMorePopWindow = new NoteMorePopWindow(view.getContext(), view);
                noteMorePopWindow.setEnableNoteSend(isEnableSendNote);
                noteMorePopWindow.initLayout(R.dimen.dp_164, R.dimen.dp_128);
                noteMorePopWindow.setOnSendCallback(() -> {
                    if (SuperRoleConfig.isInterceptInteractive(false)) {
                        return null;
                    }
                    if (StudentClassRoomConfig.getInstance().isYunKeTangAiMode()) {
                        if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                            handSendCourseError();
                            if (noteMorePopWindow != null) {
                                noteMorePopWindow.dismiss();
                            }
                        }
                    } else {

                        StatisticsManager.onStatisticsClick("点击_笔记本_发送");
                        if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                            handleSend();
                            if (noteMorePopWindow != null) {
                                noteMorePopWindow.dismiss();
                            }
                        }
                    }
                    return null;
                });
                // If changes are pending, history is not opened here: the sync runs first, and
                // mSyncListener opens history on success because the popup is still showing.
                noteMorePopWindow.setOnNoteHistoryCallback(() -> {
                    if (civSync.isChecked()) {
                        handleSync(false, true, null);
                    } else {
                        doShowHistoryListLayout();
                    }
                    return null;
                });
                noteMorePopWindow.showAsDropDown(view);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * Lets the host react just before the history list is opened.
     */
    public static interface OnHistoryShowListener {
        void onShow();
    }

    private OnHistoryShowListener onHistoryShowListener;

    public void setOnHistoryShowListener(OnHistoryShowListener onHistoryShowListener) {
        this.onHistoryShowListener = onHistoryShowListener;
    }

    /**
     * Any visible history list is hidden and replaced by a new one whose callbacks forward
     * preview, restore, revert and close actions to the view model.
     */
    private void doShowHistoryListLayout() {
        if (onHistoryShowListener != null) {
            onHistoryShowListener.onShow();
        }
        if (noteHistoryListLayout != null && noteHistoryListLayout.isShow()) {
            noteHistoryListLayout.hide();
        }
        noteHistoryListLayout = new NoteHistoryListLayout(rlEditMain.getContext(), new NoteHistoryListLayout.OnHistoryStatusListener() {
            @Override
            public void onPreviewSelected(List<NoteBean> list, boolean isCurrentNote) {
                HLog.d(TAG, "进入预览模式中..... isCurrentNote: " + isCurrentNote);
                NoteSaveViewModel.getInstance().setmPreviewNoteBeanList(list, isCurrentNote);
            }

            @Override
            public void onRestoreSelected(List<NoteBean> list) {
                HLog.d(TAG, "进入还原历史版本笔记中.....");
                NoteSaveViewModel.getInstance().restoreHistoryNoteBeanList(list);
            }

            @Override
            public void onRevertCurrentNote() {
                HLog.d(TAG, "返回当前的版本中.....");
                NoteSaveViewModel.getInstance().revertCurrentNoteBeanList();
            }

            @Override
            public void onClosePreviewMode() {
                HLog.d(TAG, "笔记本关闭预览模式了 setPreviewHistoryMode(false)");
                NoteSaveViewModel.getInstance().setPreviewHistoryMode(false);
            }

        });
        // The history list is shown and preview mode entered in a posted task, so this runs after
        // the current handler work. Entering preview mode then hides toolbar buttons through
        // onPreviewModeChanged.
        Utils.sHandler.post(() -> {
            noteHistoryListLayout.show(rlEditMain);
            NoteSaveViewModel.getInstance().setPreviewHistoryMode(true);
        });
        if (noteMorePopWindow != null) {
            noteMorePopWindow.dismiss();
        }
    }

    /**
     * With unsynced changes, closing becomes sync-then-close. Without network the flag stays set,
     * so the next successful sync closes the page. Otherwise the page hides at once, and a
     * "needClear" tag on the close icon also leaves fullscreen and clears the tag, so this happens
     * once.
     */
    private void doClose() {
        if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            if (civSync.isChecked()) {
                isCloseAfterSaving = true;
                StatisticsManager.onStatisticsClick("点击_笔记本_同步");
                if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    handleSync(false, true,null);
                }
            } else {
                StatisticsManager.onStatisticsClick("点击_笔记本_关闭");
                closePage();
                if ("needClear".equals(ivClose.getTag())) {
                    ivClose.setTag(null);
                    NoteManager.getInstance().closeFullscreen();
                }
            }
        }
    }

    public void closePage() {
        NoteManager.getInstance().hide();
    }

    /**
     * 笔迹同步
     * @param forceSave   是否要强制保存笔迹
     * @param showLoading 是否显示loading状态
     * @param runnable 缩略图保存完成后的回调
     */
    public void handleSync(boolean forceSave, boolean showLoading, Runnable runnable) {
        // With no current page there is nothing to sync, so the callback runs at once. Otherwise
        // the spin, optional loading and lock are set first. They are cleared only by
        // mSyncListener.
        MLog.d(PARENT_TAG, TAG, "handleSync: ");
        if (curNoteHandWritingView == null) {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        setSyncAnim(true);
        if (showLoading) {
            setLoadStatus(true);
        }
        isLockSyncStatus = true;
        saveThumbImg(forceSave, () -> {
            // syncNote is queued until pending thumbnail saves finish, while runnable runs right
            // after queuing, so it does not wait for the sync itself.
            mSaveThumbUtil.checkToWait(() -> {
                MLog.d(PARENT_TAG, TAG, "handleSync: saveThumbImg");
                NoteSaveViewModel.getInstance().syncNote();
            });
            if (runnable != null) {
                runnable.run();
            }
        });
    }

    /**
     * Saves only when the page reports unsaved changes or the caller forces it; otherwise the
     * callback, if any, runs synchronously.
     */
    private void saveThumbImg(boolean forceSave, Runnable runnable) {
        if (curNoteHandWritingView != null && (curNoteHandWritingView.isNeedSave() || forceSave)) {
            curNoteHandWritingView.saveThumbImg(mSaveThumbUtil,runnable);
        } else {
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    /**
     * On confirm, clearing the bitmap paint of the current page is delegated to the page itself.
     */
    private void handleClear() {
        showConfirmDialog("确认清除当前笔记本\n内容？")
                .setDialogListener(new IDialogListener() {
                    @Override
                    public void onConfirm(String... msgs) {
                        super.onConfirm(msgs);
                        setClearBtn(false);
                        if (curNoteHandWritingView != null) {
                            curNoteHandWritingView.clearBitmapPaint();

                        }
                    }
                });
    }

    /**
     * The strokes are read on the calling thread before bitmaps are built on the executor. A null
     * bottom bitmap is reverted on the main handler. The report is sent with anonymity set to
     * false; its result arrives through mNoteSendListener.
     */
    private void handSendCourseError() {
        showConfirmDialog("将本页笔记报错至制作者？")
                .setDialogListener(new IDialogListener() {
                    @Override
                    public void onConfirm(String... msgs) {
                        super.onConfirm(msgs);
                        setLoadStatus(true);
                        setSendBtn(false);
                        String strokes = getSendStrokes();
                        Utils.mostExecutor.execute(() -> {
                            if (curNoteHandWritingView != null) {
                                Bitmap bottomBitmap = curNoteHandWritingView.getBottomBitmap();
                                if (bottomBitmap == null) {
                                    Utils.sHandler.post(() -> {
                                        setLoadStatus(false);
                                        setSendBtn(true);
                                        UnifiedToast.showError("获取图片失败");
                                    });
                                    return;
                                }

                                Bitmap renderBitmap = curNoteHandWritingView.getRenderBitmap(bottomBitmap);

                                HLog.d(TAG, "onConfirm: bottomBitmap.width = " + bottomBitmap.getWidth() + " bottomBitmap.height = " + bottomBitmap.getHeight());
                                HLog.d(TAG, "onConfirm: renderBitmap.width = " + renderBitmap.getWidth() + " renderBitmap.height = " + renderBitmap.getHeight());
                                NoteSaveViewModel.getInstance().sendQuesNoteToNet(bottomBitmap, renderBitmap, strokes, false);
                            }
                        });

                    }
                });

    }

    /**
     * Any older send dialog is dismissed and a new one is built on the current activity. The
     * anonymity choice is read after dismiss, then the same bitmap pipeline as the report path
     * runs, with that choice passed through.
     */
    private void handleSend() {
        if (mNoteSendDialog != null && mNoteSendDialog.isShowing()) {
            mNoteSendDialog.dismiss();
        }
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        mNoteSendDialog = new NoteSendDialog(activity);
        mNoteSendDialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... msgs) {
                super.onConfirm(msgs);
                mNoteSendDialog.dismiss();
                setLoadStatus(true);
                boolean isAnonymity = mNoteSendDialog.isAnonymityChecked();
                String strokes = getSendStrokes();
                setSendBtn(false);
                Utils.mostExecutor.execute(() -> {
                    if (curNoteHandWritingView != null) {
                        Bitmap bottomBitmap = curNoteHandWritingView.getBottomBitmap();
                        if (bottomBitmap == null) {
                            Utils.sHandler.post(() -> {
                                setLoadStatus(false);
                                setSendBtn(true);
                                UnifiedToast.showError("获取图片失败");
                            });
                            return;
                        }
                        Bitmap renderBitmap = curNoteHandWritingView.getRenderBitmap(bottomBitmap);

                        HLog.d(TAG, "onConfirm: bottomBitmap.width = " + bottomBitmap.getWidth() + " bottomBitmap.height = " + bottomBitmap.getHeight());
                        HLog.d(TAG, "onConfirm: renderBitmap.width = " + renderBitmap.getWidth() + " renderBitmap.height = " + renderBitmap.getHeight());
                        NoteSaveViewModel.getInstance().sendQuesNoteToNet(bottomBitmap, renderBitmap, strokes, isAnonymity);
                    }
                });

            }
        });
        mNoteSendDialog.toShow();
    }

    /**
     * Confirming downloads the cloud data by passing the lists from the check straight back to
     * syncNote with a true flag.
     */
    private void showSyncTip(List<NoteBean> noteBeanTempList, List<NoteBean> needUploadList, List<NoteBean> needDownloadList) {
        showConfirmDialog("检测到云端数据\n是否下载")
                .setDialogListener(new IDialogListener() {
                    @Override
                    public void onConfirm(String... msgs) {
                        super.onConfirm(msgs);
                        NoteSaveViewModel.getInstance().syncNote(noteBeanTempList, needUploadList, needDownloadList, true);
                    }
                });
    }

    /**
     * The dialog is already shown when returned; callers attach their listener to the returned
     * instance afterwards.
     */
    private ConfirmDialog showConfirmDialog(String str) {
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        mConfirmDialog = new ConfirmDialog(activity);
        mConfirmDialog.setTitle(str).toShow();
        return mConfirmDialog;
    }

    /**
     * Returns null when there is no page or no inner view, or when the view has not been laid out
     * (width or height of 0 or less).
     */
    private String getSendStrokes() {
        if (curNoteHandWritingView == null) {
            return null;
        }
        InterceptHandWritingView handWritingView = curNoteHandWritingView.getHandWritingView();
        if (handWritingView == null || handWritingView.getWidth() <= 0 || handWritingView.getHeight() <= 0) {
            return null;
        } else {
            return handWritingView.getStrokesSaveGeometry();
        }
    }

    private void setClearBtn(boolean isCanClear) {
    }

    /**
     * Re-enabling sync means new unsynced changes, so any pending close-after-save is dropped.
     */
    private void setSyncBtn(boolean isCanSync) {
        this.isCanSync = isCanSync;
        civSync.setCheck(isCanSync);
        if (isCanSync) {
            isCloseAfterSaving = false;
        }
    }

    /**
     * Spins the sync icon around its centre, one full turn every 500 ms at constant speed,
     * repeating until clearAnimation.
     */
    private void setSyncAnim(boolean isLoading) {
        if (isLoading) {
            RotateAnimation animation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(500);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.RESTART);
            animation.setInterpolator(new LinearInterpolator());
            civSync.startAnimation(animation);
        } else {
            civSync.clearAnimation();
        }
    }

    /**
     * Super students never get a checked send button or popup entry, but the page still receives
     * the raw flag. Example: canSend true for a super student gives the button unchecked,
     * isEnableSendNote false, and setCanSend(true) on the page.
     */
    private void setSendBtn(boolean canSend) {
        isEnableSendNote = canSend && !SuperRoleConfig.isSuperStu();
        ctvSend.setCheck(canSend && !SuperRoleConfig.isSuperStu());
        if (curNoteHandWritingView != null) {
            curNoteHandWritingView.setCanSend(canSend);
        }
    }

    /**
     * Send depends only on the visible page (not in edit and able to send); sync depends on every
     * page. Example: viewing page 1 while page 2 is in edit can leave send checked but sync
     * unchecked.
     */
    private void refreshBtnStatus() {
        if (curNoteHandWritingView == null) {
            return;
        }
        boolean isNowInEdit = curNoteHandWritingView.isInEdit();
        boolean isHaveInEditAll = isHaveInEditAll();
        setClearBtn(!isNowInEdit && curNoteHandWritingView.isHaveContent());
        setSendBtn(!isNowInEdit && curNoteHandWritingView.isCanSend());
        setSyncBtn(!isHaveInEditAll && isCanSync);

        HLog.d(TAG, "refreshBtnStatus: isNowInEdit = " + isNowInEdit + " isHaveInEditAll = " + isHaveInEditAll + " isHaveContent() = " + curNoteHandWritingView.isHaveContent() + " isCanSend() = " + curNoteHandWritingView.isCanSend());
    }

    /**
     * A null list counts as no page in edit.
     */
    private boolean isHaveInEditAll() {
        if (mNoteBeanList != null) {
            for (NoteBean bean : mNoteBeanList) {
                if (bean.isInEdit()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Does nothing when no listener is set, as after clearAll.
     */
    private void setLoadStatus(boolean isLoad) {
        if (onLoadListener != null) {
            onLoadListener.onLoad(isLoad);
        }
    }

    public void setLoadListener(ILoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }
}
