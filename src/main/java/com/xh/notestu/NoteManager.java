/*
 * Exposes a notebook feature through a lazily created singleton. init registers listeners and
 * shows a floating entry button; show or showFullscreen open a NotePopupLayout over an activity;
 * hide or clearAll take it down again. The page and the button are shown and hidden through
 * PageChangeHelper, whose listener calls back into realToShow, realToDismiss and the button status
 * hooks. Whether the button may appear depends on shared flags set by the floating-window and
 * note-permission sources, each applied on Utils.sHandler before the helper is asked to refresh.
 * Note storage and counting are delegated to NoteSaveViewModel, and outgoing messages to an
 * OnSendListenerHelper.
 */
package com.xh.notestu;

import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.xh.business_module.arouter.OnSendListenerHelper;
import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.helper.FloatingWindowHelper;
import com.xh.comm.utils.ClassRoomVersionUtil;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.communits.OnNoteStatusHelper;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.notestu.data.bean.NoteImgBean;
import com.xh.notestu.ui.layout.NotePopupLayout;
import com.xh.notestu.viewmodel.NoteSaveViewModel;
import com.xh.notestu.viewmodel.PositionInfoConfig;
import com.xh.statistics.StatisticsManager;

import frame.activity.PageChangeHelper;

import org.json.JSONObject;

/**
 * 对外的模块接口
 */
public class NoteManager {

    public static String PARENT_TAG = "Note";
    private static final String TAG = "NoteManager";

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static NoteManager instance = null;

    private PageChangeHelper mPageChangeHelper;
    private NotePopupLayout mNotePopupLayout;

    /**
     * Page classes on which the button must not appear. An empty array hides the button
     * everywhere, because isCanShow returns false for it.
     */
    private Class[] hideClass;

    //组件回调
    private OnSendListenerHelper mSendListenerHelper = new OnSendListenerHelper();

    /**
     * Classroom id from the last showFullscreen, kept so reShow can reopen it; closeFullscreen
     * clears it.
     */
    private String lastClassroomId;

    public static NoteManager getInstance() {
        if (instance == null) {
            synchronized (NoteManager.class) {
                if (instance == null) {
                    instance = new NoteManager();
                }
            }
        }
        return instance;
    }

    private NoteManager() {

    }

    private boolean isStartPoint;//是否开启点读，若开启点读则不能显示笔记本按钮
    private boolean isCanUseNote;
    /**
     * One-shot request that the next realToShow consumes by switching the popup to full screen.
     */
    private boolean needFullscreen = false;

    /**
     * Must run before show or hide can act, because it creates the PageChangeHelper they both go
     * through. It also resets point-read state, reads the note permission, and registers the three
     * status listeners that clearAll removes.
     */
    public void init(BaseActivity baseActivity, Class[] hideClass) {
        this.hideClass = hideClass;
        isStartPoint = false;
        PositionInfoConfig.reset();
        isCanUseNote = ClassRoomPermissionManager.getInstance().getSwitchInfo().isShowNote();

        mPageChangeHelper = new PageChangeHelper(baseActivity.getApplication(), " 笔记本");
        mPageChangeHelper.setPageChangeListener(mPageChangeListener);
        mPageChangeHelper.setRequestActivityFocus(false);

        OnSyncStatusHelper.getInstance().addSyncStatusListener(mISyncStatusListener);
        OnNoteStatusHelper.getInstance().addNoteStatusListener(mNoteCanUseListener);
        FloatingWindowHelper.getInstance().addFloatingWindowListener(mFloatingWindowListener);

        NoteSaveViewModel.getInstance().init(baseActivity);
        //直接显示笔记本按钮
        mPageChangeHelper.showBtn(baseActivity);
    }

    public void checkNeedUploadNote() {
        NoteSaveViewModel.getInstance().checkNeedUploadNote();
    }

    public void autoSyncNote() {
        if (mNotePopupLayout != null && mNotePopupLayout.isShow()) {
            mNotePopupLayout.autoSyncNote();
        }
    }

    /**
     * Packs the image path, size and offset into a NoteImgBean and returns whether
     * NoteSaveViewModel accepted the note.
     */
    public boolean addNewNote(String editInfo, String pngPath, int width, int height, int xOffset, int yOffset, String dirPath) {
        NoteImgBean noteImgBean = new NoteImgBean();
        noteImgBean.setImgPath(pngPath);
        noteImgBean.setTransX(xOffset);
        noteImgBean.setTransY(yOffset);
        noteImgBean.setWidth(width);
        noteImgBean.setHeight(height);
        Log.d(TAG, "addNewNote: noteImgBean: " + noteImgBean);
        return NoteSaveViewModel.getInstance().addNewNote(editInfo, noteImgBean, dirPath, false);
    }

    public int getNoteNumber() {
        return NoteSaveViewModel.getInstance().getNoteNumber();
    }

    public void setNoteNumberListener(NoteSaveViewModel.OnNumberChangedListener noteNumberListener) {
        NoteSaveViewModel.getInstance().setNoteNumberListener(noteNumberListener);
    }

    public boolean canAddNewNote() {
        return NoteSaveViewModel.getInstance().canAddNewNote();
    }

    public void refreshShow() {
        if (mPageChangeHelper != null) {
            mPageChangeHelper.refreshShowStatus();
        }
    }

    /**
     * 显示笔记本
     */
    public void show() {
        HLog.d(TAG, "show: ");
        // The start callback ignores its arguments; it only swaps the button for the page, and
        // does nothing if init has not created the helper.
        NoteSaveViewModel.getInstance().checkToStart((handWritingView, str) -> {
            HLog.d(TAG, "show: 开启显示");
            if (mPageChangeHelper != null) {
                mPageChangeHelper.hideBtn();
                mPageChangeHelper.showPage(AppManager.getAppManager().currentActivity());
            }
        });
    }

    /**
     * 以全屏显示笔记本，支持回显
     */
    public void showFullscreen(BaseActivity baseActivity, String classroomId) {
        // Does nothing while the notebook is open. Otherwise it tears down all state, records the
        // classroom, fixes the classroom version settings and re-runs init with an empty hide
        // list, which keeps the floating button hidden in this mode.
        if (isShow()){
            return;
        }
        // Drops the old helper and listeners so the init below registers a fresh set.
        getInstance().clearAll();
        lastClassroomId = classroomId;
        // Set before init so that the realToShow reached from the callback below opens in full
        // screen.
        needFullscreen = true;
        StudentClassRoomConfig.getInstance().setClassRoomId(classroomId);
        StudentClassRoomConfig.getInstance().setVersionName("v5.2.0");
        ClassRoomVersionUtil.version = 520;
        NoteManager.getInstance().init(baseActivity, new Class[]{});
        NoteSaveViewModel.getInstance().checkToStart((handWritingView, str) -> {
            HLog.d(TAG, "showFullscreen: 开启显示");
            if (mPageChangeHelper != null) {
                mPageChangeHelper.hideBtn();
                // Calls realToShow directly rather than through the helper's showPage, using the
                // activity passed in instead of the current one.
                realToShow(baseActivity);
            }
        });
    }

    public void closeFullscreen() {
        // Only forgets the classroom; an open notebook stays open.
        lastClassroomId = null;
    }

    public void reShow(BaseActivity baseActivity) {
        // Reopens in full screen with the remembered classroom; after closeFullscreen, or before
        // any showFullscreen, it does nothing.
        if (!TextUtils.isEmpty(lastClassroomId)) {
            showFullscreen(baseActivity, lastClassroomId);
        }
    }

    /**
     * 隐藏笔记本
     */
    public void hide() {
        HLog.d(TAG, "hide: 笔记本关闭");
        NoteSaveViewModel.getInstance().setPreviewHistoryMode(false);
        if (mPageChangeHelper != null) {
            mPageChangeHelper.hidePage();
            mPageChangeHelper.showBtn(AppManager.getAppManager().currentActivity());
        }
        // Dropping the layout means the next realToShow builds a new one and fires onOpen(true)
        // again.
        if (mNotePopupLayout != null) {
            mNotePopupLayout.clearAll();
            mNotePopupLayout = null;
        }
    }

    public void clearAll() {
        // Removes the send listeners and the three status listeners, destroys the page helper and
        // clears NoteSaveViewModel. Listeners set through setOnNoteBtnStatusListener and
        // setOnNoteOpenStatusListener are kept.
        mSendListenerHelper.clearListenerList();
        isStartPoint = false;
        if (mPageChangeHelper != null) {
            mPageChangeHelper.clearAll();
            mPageChangeHelper = null;
        }
        OnSyncStatusHelper.getInstance().removeSyncStatusListener(mISyncStatusListener);
        FloatingWindowHelper.getInstance().removeFloatingWindowListener(mFloatingWindowListener);
        OnNoteStatusHelper.getInstance().removeSyncStatusListener(mNoteCanUseListener);
        NoteSaveViewModel.getInstance().clearAll();
        if (mNotePopupLayout != null) {
            mNotePopupLayout.clearAll();
            mNotePopupLayout = null;
        }
    }

    /**
     * 真正去显示页面
     */
    private void realToShow(BaseActivity baseActivity) {
        HLog.d(TAG, "realToShow: ");
        // The layout is built once per open. onOpen(true) fires only when it is created, not on
        // each later show of the same layout.
        if (mNotePopupLayout == null) {
            mNotePopupLayout = new NotePopupLayout();
            mNotePopupLayout.init(baseActivity);
            if (onNoteOpenStatusListener != null) {
                onNoteOpenStatusListener.onOpen(true);
            }
        }
        mNotePopupLayout.show((ViewGroup) baseActivity.getContentView());
        // Clearing the flag first limits full screen to the first show after showFullscreen.
        if (needFullscreen) {
            needFullscreen = false;
            mNotePopupLayout.fullScreen();
        }
        StatisticsManager.onStatisticsPage("笔记本_打开");
    }

    /**
     * Fires onOpen(false) and records the close only when a layout exists. The layout reference is
     * kept, so afterwards isShow depends on the layout's own state.
     */
    private void realToDismiss() {
        HLog.d(TAG, "realToDismiss: ");
        if (mNotePopupLayout != null) {
            mNotePopupLayout.dismiss();
            if (onNoteOpenStatusListener != null) {
                onNoteOpenStatusListener.onOpen(false);
            }
            StatisticsManager.onStatisticsPage("笔记本_关闭");
        }
    }

    public boolean isShow() {
        return mNotePopupLayout != null && mNotePopupLayout.isShow();
    }

    /**
     * The activity argument is unused; the button itself is left to whoever listens through
     * OnNoteBtnStatusListener.
     */
    private void showFloatBtn(BaseActivity baseActivity) {
        HLog.d(TAG, "showFloatBtn: ");
        if (onNoteBtnStatusListener != null) {
            onNoteBtnStatusListener.isShow(true);
        }
    }

    private void hideFloatBtn() {
        HLog.d(TAG, "hideFloatBtn: ");
        if (onNoteBtnStatusListener != null) {
            onNoteBtnStatusListener.isShow(false);
        }
    }

    public void doSend(JSONObject jsonObject) {
        mSendListenerHelper.doSend(jsonObject);
    }

    public void needSaveNoteTip(boolean needSend) {
        // Posted to the shared handler so listeners receive it there whatever thread calls it.
        // doSend and autoSaveNote, by contrast, dispatch on the caller's thread.
        Utils.sHandler.post(() -> mSendListenerHelper.needSaveNoteTip(needSend));
    }

    public void autoSaveNote() {
        mSendListenerHelper.autoSaveNote();
    }

    public void addSendListener(OnSendListenerHelper.OnSendListener sendListener) {
        mSendListenerHelper.addSendListener(sendListener);
    }

    public void removeSendListener(OnSendListenerHelper.OnSendListener sendListener) {
        mSendListenerHelper.removeSendListener(sendListener);
    }

    /**
     * Tracks point-read mode reported by the floating-window source; while it is on, isCanShow
     * keeps the button hidden.
     */
    private FloatingWindowHelper.OnFloatingWindowListener mFloatingWindowListener = isUse -> Utils.sHandler.post(() -> {
        HLog.d(TAG, ": isOpen = " + isUse);
        isStartPoint = isUse;
        if (mPageChangeHelper != null) {
            mPageChangeHelper.refreshShowStatus();
        }
    });

    private OnSyncStatusHelper.OnSyncStatusListener mISyncStatusListener = new OnSyncStatusHelper.OnSyncStatusListener() {

        @Override
        public void isSync(boolean sync) {

        }

        @Override
        public void synState(OnSyncStatusHelper.SynState syn) {
            super.synState(syn);
            // A SYN or COMMENT state closes the notebook; other states, and isSync, are ignored.
            if (syn == OnSyncStatusHelper.SynState.SYN || syn == OnSyncStatusHelper.SynState.COMMENT) {
                hide();
            }
        }
    };

    private OnNoteStatusHelper.AbstractNoteStatusListener mNoteCanUseListener = new OnNoteStatusHelper.AbstractNoteStatusListener() {
        @Override
        public void isCanUseNote(boolean isStart) {
            Utils.sHandler.post(() -> {
                // Logged before the assignment, so the value shown is the previous permission.
                HLog.d(TAG, ": isCanUseNote = " + isCanUseNote);
                isCanUseNote = isStart;
                if (mPageChangeHelper != null) {
                    mPageChangeHelper.refreshShowStatus();
                }
            });
        }
    };

    private OnNoteBtnStatusListener onNoteBtnStatusListener;

    public void setOnNoteBtnStatusListener(OnNoteBtnStatusListener onNoteBtnStatusListener) {
        this.onNoteBtnStatusListener = onNoteBtnStatusListener;
    }

    public void clearOnNoteBtnStatusListener() {
        this.onNoteBtnStatusListener = null;
    }

    private OnNoteOpenStatusListener onNoteOpenStatusListener;

    public void setOnNoteOpenStatusListener(OnNoteOpenStatusListener onNoteOpenStatusListener) {
        this.onNoteOpenStatusListener = onNoteOpenStatusListener;
    }

    public interface OnNoteBtnStatusListener {
        void isShow(boolean isShow);
    }

    public interface OnNoteOpenStatusListener {
        void onOpen(boolean isOpen);
    }

    private PageChangeHelper.BasePageChangeListener mPageChangeListener = new PageChangeHelper.BasePageChangeListener() {

        @Override
        public void showPage(BaseActivity currentActivity) {
            realToShow(currentActivity);
        }

        @Override
        public void hidePage() {
            realToDismiss();
        }

        @Override
        public void showBtn(BaseActivity currentActivity) {
            showFloatBtn(currentActivity);
        }

        @Override
        public void hideBtn(boolean toDismiss) {
            hideFloatBtn();
        }

        @Override
        public boolean isCanShow(Class currentPage) {
            /**
             * 判断是否显示浮标
             * 1、当前页面不在隐藏列表中
             * 2、当前不为点读状态
             * */
            int length = hideClass.length;
            // Example: with hideClass {A}, on page B the button shows only if the classroom lock
            // state is NONE, point-read is off and notes are permitted. On page A it never shows.
            if (length == 0) {
                return false;
            }
            boolean isContain = false;
            for (Class<?> tClass : hideClass) {
                if (tClass == currentPage) {
                    isContain = true;
                    break;
                }
            }

            boolean result;

            result = !isContain && StudentClassRoomConfig.getInstance().getLockState() == StudentClassRoomConfig.ClassLockState.NONE &&
                    !isStartPoint && isCanUseNote;
            return result;
        }

        @Override
        public boolean onBackInterpolator() {
            // True only while the popup layout exists and reports itself shown.
            if (isShow()) {
                return true;
            }
            return false;
        }
    };
}
