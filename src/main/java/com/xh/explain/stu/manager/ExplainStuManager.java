/*
 * Runs the student side of an explanation session. A single lazily created instance takes status
 * beans in setStatus and builds an ExplainStuLayout (or SimpleExplainLayout when
 * ScreenConfig.isShowWxQrCode() is true) on first use. It then opens, narrows to one student or
 * closes that layout according to the status code, and shows a start dialog only when the chosen
 * student is this device's student. The listener registered in init closes the layout on
 * disconnect or big-screen close messages, and asks again for strokes when the screen is unlocked.
 * The stroke methods forward to the current layout and do nothing while none exists.
 */
package com.xh.explain.stu.manager;

import android.app.Activity;
import android.content.Intent;

import com.xh.business_module.askanswer.StuPlayerStatusHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.livechat.manager.LiveManager;
import com.xh.business_module.synchronous.bean.ChannelStokesBean;
import com.xh.business_module.synchronous.manager.OnHandsUpStatusHelper;
import com.xh.comm.bean.channel.AreaStrokes;
import com.xh.comm.bean.channel.Gs;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.OnActivityLifeListener;
import com.xh.common.base.ScreenConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.explain.bean.ExplainAllStrokesBean;
import com.xh.explain.bean.SynChangedExplainBean;
import com.xh.explain.stu.task.StuStartExplainNetTask;
import com.xh.explain.stu.ui.BeginToExplainDialog;
import com.xh.explain.stu.ui.ExplainStuLayout;
import com.xh.explain.stu.ui.SimpleExplainLayout;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;

public class ExplainStuManager implements OnActivityLifeListener {
    private static final String TAG = "ExplainStuManager";
    /**
     * Declared volatile so the double-checked locking in getInstance never hands another thread a
     * reference to a half-built instance.
     */
    private static volatile ExplainStuManager instance = null;

    /**
     * Student screen size passed to every layout built by show; it stays 0 until init runs, so
     * setStatus before init builds a 0 by 0 layout.
     */
    private int mStuRealWidth;
    private int mStuRealHeight;

    /**
     * Dialog from the last showStartExplainDialog call, or null once hideExplainDialog has run.
     */
    private BeginToExplainDialog mBeginToExplainDialog;

    /**
     * The outer null check skips the lock after creation. The inner check stops two threads that
     * both saw null from creating two instances.
     */
    public static ExplainStuManager getInstance() {
        if (instance == null) {
            synchronized (ExplainStuManager.class) {
                if (instance == null) {
                    instance = new ExplainStuManager();
                }
            }

        }

        return instance;
    }

    private ExplainStuManager() {
    }

    /**
     * Current layout. Null means no explanation is open: setStatus builds one lazily, and every
     * full close sets it back to null so the next status builds a fresh one.
     */
    private ExplainStuLayout mExplainStuLayout;

    private ContextMessage.IMessageListener messageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String action, Object object) {
            // Disconnect messages are skipped in the classroom modes ignore() reports, and when no
            // layout is open. Otherwise they undo the same things status 0 does.
            if ("teacher_outline_action".equals(action) || "update_student_noconnection_status".equals(action)) {
                HLog.d(TAG, "收到掉线 action: " + action);
                if (ignore()) {
                    return;
                }

                if (mExplainStuLayout != null) {
                    StuPlayerStatusHelper.sendMsg(true);

                    hideExplainDialog();
                    LiveManager.getInstance().setStuChangeRole(false);

                    mExplainStuLayout.closeExplain();
                    mExplainStuLayout = null;
                }
            } else if ("big_screen_online_close_explain".equals(action)) {
                if (mExplainStuLayout != null) {
                    mExplainStuLayout.closeExplain();
                    mExplainStuLayout = null;
                }
            } else if (!"update_student_connect_status".equals(action) && action.equals("action_screen")) {
                String state = (String) object;
                // Intent.ACTION_USER_PRESENT is Android's broadcast for the user unlocking the
                // device. Strokes are requested only if an explanation layout is still open.
                if (state.equals(Intent.ACTION_USER_PRESENT)) {
                    HLog.d(TAG, "屏幕 亮屏 mExplainStuLayout： " + mExplainStuLayout);
                    if (mExplainStuLayout != null) {
                        HLog.d(TAG, "亮屏重新去获取笔记");
                        StuExplainChannelSendManager.sendScreenOnRecoverStrokes();
                    }
                }
            }
        }
    };

    /**
     * True for formal one-to-one or auto classes, in which disconnect messages must not close the
     * explanation.
     */
    private boolean ignore() {
        StudentClassRoomConfig config = StudentClassRoomConfig.getInstance();
        return config.isFormalToOne() || config.isAutoClass();
    }

    /**
     * Call before setStatus. clearAll undoes the listener and IM manager registration made here.
     */
    public void init(int mStuRealWidth, int mStuRealHeight) {
        this.mStuRealWidth = mStuRealWidth;
        this.mStuRealHeight = mStuRealHeight;
        ContextMessage.addMessageListener(messageListener);
        TutorStuExplainIMManager.getInstance().init();
    }

    /**
     * Called only when mExplainStuLayout is null, so no earlier layout is dropped without being
     * closed.
     */
    private void show() {
        HLog.d(TAG, "宽高:mStuRealWidth:  " + mStuRealWidth + " mStuRealHeight: " + mStuRealHeight);

        if (ScreenConfig.isShowWxQrCode()) {
            mExplainStuLayout = new SimpleExplainLayout(mStuRealWidth, mStuRealHeight);
        } else {
            mExplainStuLayout = new ExplainStuLayout(mStuRealWidth, mStuRealHeight);
        }

        mExplainStuLayout.show();
    }

    /**
     * The bean must not be null: the log line handles null, but the next line dereferences it. Any
     * status code, even one no case handles, first builds the layout if needed.
     */
    public void setStatus(SynChangedExplainBean synChangedExplainBean) {
        HLog.d(TAG, "开启: 讲解通话: " + (synChangedExplainBean == null ? " null" : synChangedExplainBean.toString()));
        int tutorStatus = synChangedExplainBean.getExplainStatus();
        long callTime = synChangedExplainBean.getStartTime();
        int stuId = synChangedExplainBean.getStuId();
        String stuName = synChangedExplainBean.getStuName();
        if (mExplainStuLayout == null) {
            show();
        }
        switch (tutorStatus) {
            // In recover mode only the layout is opened. Otherwise the student id decides the
            // role. For example, stuId 42 on the device whose student id is 42 sets the role,
            // shows the dialog and sends the start task, and every other device hides the dialog.
            case 2:
                HLog.d("讲解: ", "stuId: " + stuId + " stuName: " + stuName);
                if (synChangedExplainBean.isRecoverMode()) {
                    StuPlayerStatusHelper.sendMsg(false);
                }

                // The start time is corrected before being read again for the layout.
                synChangedExplainBean.correctStartTime();
                mExplainStuLayout.openExplainSingleStu(stuId, stuName, synChangedExplainBean.getStartTime());

                if (!RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
                    OnHandsUpStatusHelper.getInstance().doStuExplainStart();
                }

                if (!synChangedExplainBean.isRecoverMode()) {
                    if (stuId == StudentClassRoomConfig.getInstance().getStudentId()) {
                        LiveManager.getInstance().setStuChangeRole(true);
                        showStartExplainDialog();
                        StuStartExplainNetTask.stuStartExplain();
                    } else {
                        hideExplainDialog();
                        LiveManager.getInstance().setStuChangeRole(false);
                    }
                }
                break;

            // The teacher's size must be set before openExplain so the layout uses it.
            case 1:
                int width = synChangedExplainBean.getTeaWidth();
                int height = synChangedExplainBean.getTeaHeight();
                if (!RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
                    OnHandsUpStatusHelper.getInstance().doExplainStart();
                }
                LiveManager.getInstance().setStuChangeRole(false);

                StuPlayerStatusHelper.sendMsg(false);
                mExplainStuLayout.setWidthAndHeight(width, height);
                mExplainStuLayout.openExplain();
                break;

            case 0:
                if (!RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
                    OnHandsUpStatusHelper.getInstance().doExplainStop();
                }

                // The player message is sent only for a real close. Setting the field to null
                // afterwards makes the next status build a new layout.
                if (synChangedExplainBean.isRealCloseExplain()) {
                    StuPlayerStatusHelper.sendMsg(true);
                }

                hideExplainDialog();
                LiveManager.getInstance().setStuChangeRole(false);

                mExplainStuLayout.closeExplain();
                mExplainStuLayout = null;
                break;


            // Same steps as case 2, except that the player message is always sent and the hands-up
            // helper is told another student is explaining, after the role is set.
            case 6:
                synChangedExplainBean.correctStartTime();
                StuPlayerStatusHelper.sendMsg(false);
                mExplainStuLayout.openExplainSingleStu(stuId, stuName, synChangedExplainBean.getStartTime());

                if (!synChangedExplainBean.isRecoverMode()) {
                    if (stuId == StudentClassRoomConfig.getInstance().getStudentId()) {
                        LiveManager.getInstance().setStuChangeRole(true);
                        showStartExplainDialog();
                        StuStartExplainNetTask.stuStartExplain();
                    } else {
                        hideExplainDialog();
                        LiveManager.getInstance().setStuChangeRole(false);
                    }
                }

                if (!RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
                    OnHandsUpStatusHelper.getInstance().doOtherStudentExplainStart();
                }

                break;

            // Closes only the single-student part. mExplainStuLayout stays non-null, so later
            // strokes still reach it.
            case 3:
                if (synChangedExplainBean.isRecoverMode()) {
                    StuPlayerStatusHelper.sendMsg(false);
                }

                if (!RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
                    OnHandsUpStatusHelper.getInstance().doStuExplainclose();
                }

                hideExplainDialog();
                LiveManager.getInstance().setStuChangeRole(false);

                mExplainStuLayout.closeExplainSingleStu();

                break;
        }
    }


    /**
     * The dialog is shown only if the current activity is resumed. If one is already added it
     * returns early, so repeated statuses don't stack dialogs. An exception during that check is
     * printed, and a new dialog is then shown.
     */
    private void showStartExplainDialog() {
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        if (!activity.isResume) {
            return;
        }

        try {
            if (mBeginToExplainDialog != null && mBeginToExplainDialog.isAdded()) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mBeginToExplainDialog = new BeginToExplainDialog();
        mBeginToExplainDialog.show(activity.getSupportFragmentManager(), "BeginToExplainDialog");
    }

    /**
     * Hiding the dialog here clears mBeginToExplainDialog together with the activity.
     */
    @Override
    public void onLifeCall(Activity activity, int status) {
        // 7: activity destroyed
        if (7 == status) {
            HLog.d(TAG, "onLifeCall ON_DESTROY  ");
            hideExplainDialog();
        }
    }

    /**
     * Can be called when no dialog exists. The field is nulled even when the dialog was never
     * added.
     */
    private void hideExplainDialog() {
        try {
            if (mBeginToExplainDialog != null && mBeginToExplainDialog.isAdded()) {
                mBeginToExplainDialog.hideDialog();
            }
            mBeginToExplainDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the layout and dialog but keeps the message listener. clearAll is the step that
     * unregisters it.
     */
    public void clear() {

        HLog.d(TAG, "讲解clear");
        if (mExplainStuLayout != null) {
            mExplainStuLayout.closeExplain();
        }
        mExplainStuLayout = null;

        hideExplainDialog();
    }

    /**
     * Leaves any open layout alone, so a full teardown needs clear as well.
     */
    public void clearAll() {
        ContextMessage.removeMessageListener(messageListener);
        TutorStuExplainIMManager.getInstance().clearAll();
    }

    /**
     * Returns an empty string when no explanation is open.
     */
    public String getExplainStrokes() {
        if (mExplainStuLayout != null) {
            return mExplainStuLayout.getMergeStrokes();
        }

        return "";
    }

    /**
     * Clears both stroke kinds: the real-time ones and the ones clearAllStrokes(false) selects.
     */
    public void clearTeaStrokes() {
        clearAllStrokes(true);
        clearAllStrokes(false);
    }

    public void clearAllStrokes(boolean isRealTimeStroke) {
        if (mExplainStuLayout != null) {
            mExplainStuLayout.clearAllStokes(isRealTimeStroke);
        }
    }

    /**
     * Each restore method passes needClear through to the layout and is dropped silently when no
     * layout is open.
     */
    public void restoreTeaRealTimeStrokes(ChannelStokesBean channelStokesBean, boolean needClear) {
        if (mExplainStuLayout != null) {
            mExplainStuLayout.restoreRealTimeStrokes(channelStokesBean, needClear);
        }
    }

    public void restoreTeaGeometryStrokes(Gs gs, boolean needClear) {
        if (mExplainStuLayout != null) {
            mExplainStuLayout.restoreGeometryStrokes(gs, needClear);
        }
    }

    public void restoreTeaAreaStrokes(AreaStrokes areaStrokes, boolean needClear) {
        if (mExplainStuLayout != null) {
            mExplainStuLayout.restoreAreaStrokes(areaStrokes, needClear);
        }
    }

    /**
     * Hands the whole stroke set to the layout at once instead of one stroke kind at a time.
     */
    public void receivedAllStrokes(ExplainAllStrokesBean allStrokes, boolean needClear) {
        if (mExplainStuLayout != null) {
            mExplainStuLayout.restoreTotalStrokes(allStrokes, needClear);
        }
    }

    public void revokeStroke(boolean isRealTimeStroke) {
        if (mExplainStuLayout != null) {
            mExplainStuLayout.revokeStroke(isRealTimeStroke);
        }
    }

    public void restoreHandWritingConfig(HandWritingToolMoreConfig handWritingToolMoreConfig) {
        if (mExplainStuLayout != null) {
            mExplainStuLayout.restoreHandWritingConfig(handWritingToolMoreConfig);
        }
    }
}
