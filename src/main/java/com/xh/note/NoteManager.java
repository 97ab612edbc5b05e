/*
 * Process-wide singleton that controls the notebook, which is a draggable floating button plus a
 * popup notebook page. init builds a PageChangeHelper and registers listeners. From then on
 * PageChangeHelper calls back into mPageChangeListener to show or hide the page and the button,
 * and asks isCanShow whether the current page may show them. The sync lock and the floating-window
 * state are held in two flags that feed isCanShow and trigger a refresh when they change. clearAll
 * undoes init, and send events are fanned out through an OnSendListenerHelper.
 */
package com.xh.note;

import android.view.ViewGroup;

import com.xh.business_module.helper.FloatingWindowHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.note.btn.BtnPopup;
import com.xh.note.ui.layout.NotePopupLayout;
import com.xh.note.viewmodel.NoteSaveViewModel;
import com.xh.statistics.StatisticsManager;

import frame.activity.PageChangeHelper;

import org.json.JSONObject;

public class NoteManager {
    /**
     * volatile together with the double-checked lock in getInstance means another thread never
     * sees a half-built instance.
     */
    private static volatile NoteManager instance;
    private final OnSendListenerHelper mSendListenerHelper = new OnSendListenerHelper();
    /**
     * 是否锁定同步
     */
    private boolean isLockSync = false;
    /**
     * True while FloatingWindowHelper reports its window open; it blocks the notebook the same way
     * a sync lock does.
     */
    private boolean isStartPoint;
    /**
     * 不允许展示页面
     */
    private Class[] hideClass;
    private BtnPopup mBtnPopup;
    private NotePopupLayout mNotePopupLayout;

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

    private PageChangeHelper mPageChangeHelper;

    /**
     * A sync status change stores the lock and asks PageChangeHelper to re-evaluate isCanShow at
     * once.
     */
    private OnSyncStatusHelper.OnSyncStatusListener mISyncStatusListener = new OnSyncStatusHelper.OnSyncStatusListener() {
        @Override
        public void isSync(boolean isSync) {
            isLockSync = isSync;
            if (mPageChangeHelper != null) {
                mPageChangeHelper.refreshShowStatus();
            }
        }
    };

    /**
     * The callback is posted to Utils.sHandler before isStartPoint is set and the refresh is
     * requested, so the update runs on that handler's thread rather than the caller's.
     */
    private FloatingWindowHelper.OnFloatingWindowListener mFloatingWindowListener = isOpen -> {
        Utils.sHandler.post(() -> {
            HLog.d("NoteManager", ": isOpen = " + isOpen);
            isStartPoint = isOpen;
            if (mPageChangeHelper != null) {
                mPageChangeHelper.refreshShowStatus();
            }
        });
    };

    private PageChangeHelper.BasePageChangeListener mPageChangeListener = new PageChangeHelper.BasePageChangeListener() {
        @Override
        public void showPage(BaseActivity activity) {
            realToShow(activity);
        }

        @Override
        public void hidePage() {
            realToDismiss();
        }

        @Override
        public void showBtn(BaseActivity activity) {
            showFloatBtn(activity);
        }

        @Override
        public void hideBtn(boolean isAnim) {
            hideFloatBtn();
        }

        @Override
        public boolean isCanShow(Class aClass) {
            // hideClass must already be set by init, because it is iterated here. Classes are
            // compared by identity, so a subclass of a listed class is still allowed. Example:
            // with sync locked this returns false even for an unlisted class.
            boolean isCanShow = true;
            for (Class clazz : hideClass) {
                if (clazz == aClass) {
                    isCanShow = false;
                    break;
                }
            }
            return !isLockSync && !isStartPoint && isCanShow;

        }

        @Override
        public boolean onBackInterpolator() {
            if (isShow()) {
                hide();
                return true;
            }
            return false;
        }
    };

    /**
     * hideClass is stored before the helper is created because isCanShow reads it. The button is
     * shown last, after the listener is attached, so the helper's callback reaches showFloatBtn.
     */
    public void init(BaseActivity activity, Class[] hideClass) {
        this.hideClass = hideClass;
        mBtnPopup = new BtnPopup(activity.getApplicationContext());
        isLockSync = false;
        isStartPoint = false;
        mPageChangeHelper = new PageChangeHelper(activity.getApplication(), " 笔记本");
        mPageChangeHelper.setPageChangeListener(mPageChangeListener);
        mPageChangeHelper.setRequestActivityFocus(false);
        OnSyncStatusHelper.getInstance().addSyncStatusListener(mISyncStatusListener);
        FloatingWindowHelper.getInstance().addFloatingWindowListener(mFloatingWindowListener);
        NoteSaveViewModel.getInstance().init(activity);
        mPageChangeHelper.showBtn(activity);
    }

    public void show(BaseActivity activity) {
        HLog.d("NoteManager", "show: ");
        if (mPageChangeHelper != null) {
            // The button is hidden before the page opens so it is not left over the open page.
            mPageChangeHelper.hideBtn();
            mPageChangeHelper.showPage(activity);
        }
    }

    public void hide() {
        HLog.d("NoteManager", "hide: ");
        if (mPageChangeHelper != null) {
            mPageChangeHelper.hidePage();
            // The button comes back on whichever activity is current, which need not be the one
            // the page opened on.
            mPageChangeHelper.showBtn(AppManager.getAppManager().currentActivity());
        }
    }

    /**
     * Reverses init: listeners are unregistered and each popup is cleared and nulled. After this,
     * show and hide do nothing until init is called again.
     */
    public void clearAll() {
        mSendListenerHelper.clearListenerList();
        isLockSync = false;
        isStartPoint = false;
        if (mPageChangeHelper != null) {
            mPageChangeHelper.clearAll();
            mPageChangeHelper = null;
        }
        OnSyncStatusHelper.getInstance().removeSyncStatusListener(mISyncStatusListener);
        FloatingWindowHelper.getInstance().removeFloatingWindowListener(mFloatingWindowListener);

        NoteSaveViewModel.getInstance().clearAll();

        if (mNotePopupLayout != null) {
            mNotePopupLayout.clearAll();
            mNotePopupLayout = null;
        }
        if (mBtnPopup != null) {
            mBtnPopup.clear();
            mBtnPopup = null;
        }
    }

    /**
     * 真正显示笔记本页面
     */
    private void realToShow(BaseActivity activity) {
        HLog.d("NoteManager", "realToShow: ");
        // The page layout is built lazily on the first show and reused afterwards, attached each
        // time to the given activity's content view.
        if (null == mNotePopupLayout) {
            mNotePopupLayout = new NotePopupLayout();
            mNotePopupLayout.init(activity);
        }
        mNotePopupLayout.show((ViewGroup) activity.getContentView());
        StatisticsManager.onStatisticsPage("笔记本_打开");
    }

    /**
     * 真正隐藏笔记本页面
     */
    private void realToDismiss() {
        HLog.d("NoteManager", "realToDismiss: ");
        if (null != mNotePopupLayout) {
            mNotePopupLayout.dismiss();
            StatisticsManager.onStatisticsPage("笔记本_关闭");
        }
    }

    private boolean isShow() {
        // False before the first show and after clearAll, since the layout is null then.
        return mNotePopupLayout != null && mNotePopupLayout.isShow();
    }

    private void showFloatBtn(BaseActivity activity) {
        HLog.d("NoteManager", "showFloatBtn: ");
        if (null != mBtnPopup) {
            mBtnPopup.show(activity);
        }
    }

    private void hideFloatBtn() {
        HLog.d("NoteManager", "hideFloatBtn: ");
        if (null != mBtnPopup) {
            mBtnPopup.hide();
        }
    }

    /**
     * Forwards the JSON payload to every send listener registered at this moment.
     */
    public void doSend(JSONObject jsonObject) {
        mSendListenerHelper.doSend(jsonObject);
    }

    public void addSendListener(OnSendListenerHelper.OnSendListener listener) {
        mSendListenerHelper.addSendListener(listener);
    }

    public void removeSendListener(OnSendListenerHelper.OnSendListener listener) {
        mSendListenerHelper.removeSendListener(listener);
    }
}
