/*
 * Process-wide holder for the teacher-side student view. It shows or hides an entry button
 * according to the sync state and the app role, creates and shows the view assist in start(), and
 * forwards socket messages and queries to it. init() registers for sync changes; losing sync ends
 * and drops the assist, and clearAll() unregisters and forgets every listener and the assist.
 */
package com.xh.business_module.yinda;

import com.xh.business_module.socketmsg.SocketMessage;
import com.xh.business_module.synchronous.bean.RecoveryVoiceAnswerBean;
import com.xh.business_module.yinda.tea.view.YinDaStudentsViewAssist;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ViewHandler;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.communits.RoleJudgmentHelper;

public class YinDaManager {
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile YinDaManager instance;
    private YinDaStudentsViewAssist mTeacherAssist;
    private boolean isShowBtn;
    private OnYinDaListener onYinDaListener;
    private OnStartListener onStartListener;
    private OnSyncStatusHelper.OnSyncStatusListener mSyncStatusListener = new OnSyncStatusHelper.OnSyncStatusListener() {
        @Override
        public void isSync(boolean syncStatus) {
            doShowBtn(syncStatus);
            if (!syncStatus) {
                if (mTeacherAssist != null) {
                    mTeacherAssist.endSyn();
                    mTeacherAssist = null;
                }
            }
        }
    };

    public static YinDaManager getInstance() {
        if (instance == null) {
            synchronized (YinDaManager.class) {
                if (instance == null) {
                    instance = new YinDaManager();
                }
            }
        }
        return instance;
    }

    private YinDaManager() {
    }

    public boolean isShowBtn() {
        return isShowBtn;
    }


    public void init() {
        OnSyncStatusHelper.getInstance().addSyncStatusListener(mSyncStatusListener);
    }

    public void doShowBtn(boolean isSync) {
        // The button shows only while synced and when not running as the smart-class app; any set
        // listener gets each recomputed value.
        isShowBtn = !RoleJudgmentHelper.getInstance().isSmartClassApp() && isSync;
        if (onYinDaListener != null) {
            onYinDaListener.isShowBtn(isShowBtn);
        }
    }

    public void onMsg(final SocketMessage msg) {
        // Posted to the main thread; a message that arrives while no assist exists is dropped.
        ViewHandler.runOnMain(() -> {
            if (mTeacherAssist != null) {
                mTeacherAssist.onMsg(msg);
            }
        });
    }

    public void removeTimer() {
        ViewHandler.runOnMain(() -> {
            if (mTeacherAssist != null) {
                mTeacherAssist.removeTimer();
            }
        });
    }

    public boolean isYinDaViewInited() {
        return mTeacherAssist != null;
    }

    public void start() {
        if (onStartListener != null) {
            onStartListener.onStart();
        }
        // The assist is created once and reused, and each call shows it on the current top
        // activity.
        if (mTeacherAssist == null) {
            mTeacherAssist = new YinDaStudentsViewAssist();
        }
        mTeacherAssist.show(ContextMessage.getTopActivity());
    }

    public void clearAll() {
        OnSyncStatusHelper.getInstance().removeSyncStatusListener(mSyncStatusListener);
        isShowBtn = false;
        onYinDaListener = null;
        onStartListener = null;
        mTeacherAssist = null;
    }


    /**
     * Delegates to the assist, which exists only from start() until sync ends or clearAll() runs.
     */
    public int getStuStatus(int stuId) {

        return mTeacherAssist.getStuStatus(stuId);
    }

    public RecoveryVoiceAnswerBean recovery(int stuId) {
        return mTeacherAssist.recovery(stuId);
    }


    public void setOnYinDaListener(OnYinDaListener onYinDaListener) {
        this.onYinDaListener = onYinDaListener;
        // The current button state is pushed at once, so a listener set late does not wait for the
        // next sync change.
        if (onYinDaListener != null) {
            onYinDaListener.isShowBtn(isShowBtn);
        }
    }

    public void clearOnYinDaListener() {
        this.onYinDaListener = null;
    }

    public void setOnStartListener(OnStartListener onStartListener) {
        this.onStartListener = onStartListener;
    }


    public void clearOnStartListener() {
        this.onStartListener = null;
    }

    public interface OnYinDaListener {
        void isShowBtn(boolean isShow);
    }

    public interface OnStartListener {
        void onStart();
    }
}
