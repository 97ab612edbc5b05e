/*
 * Runs the teacher side of a live explanation pen session. It keeps one shared status, the student
 * currently holding the pen, the canvas size and a reusable status bean, and it builds a new
 * ExplainTeaLayout whenever a session opens. Each public transition (open, start or switch a
 * student conversation, take the pen back, close, hang up) updates the status, updates the layout
 * when one exists, then broadcasts a SynChangedExplainBean through TutorTeaChannelSendManager. The
 * layout is built from the width, height and task id stored by init. Incoming student strokes and
 * resync requests are dropped while the status is STATUS_CLOSE. The online listener registered in
 * init feeds the counts that show() hands to the layout, and clearAll unregisters it.
 */
package com.xh.explain.tea.manager;

import android.text.TextUtils;

import com.xh.business_module.arouter.OnTutorTeaExplainListener;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.business_module.interaction.InteractionEventManager;
import com.xh.business_module.synchronous.bean.ChannelStokesBean;
import com.xh.comm.bean.channel.AreaStrokes;
import com.xh.comm.bean.channel.Gs;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.common.base.XHApplication;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.explain.bean.ExplainPageAllStrokesBean;
import com.xh.explain.bean.SynChangedExplainBean;
import com.xh.explain.tea.ui.ExplainTeaLayout;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;

public class ExplainTeaManager {

    /**
     * Values held by currentStatus and sent as the explain status to students; STATUS_CLOSE makes
     * most inbound handlers return early.
     */
    public static final int STATUS_CLOSE = 0;
    public static final int STATUS_OPEN = 1;
    public static final int STATUS_STU_EXPLAIN = 2;
    public static final int STATUS_TEA_EXPLAIN = 3;

    private final String TAG = "ExplainTeaManager";

    /**
     * Starts closed, so the restore and resync methods do nothing until a session is opened.
     */
    private int currentStatus = STATUS_CLOSE;
    /**
     * Canvas size given to every new ExplainTeaLayout in show().
     */
    private int mTeaRealWidth;
    private int mTeaRealHeight;
    /**
     * Written on the main thread by mOnlineChangedListener and only read when show() builds a
     * layout, so later changes reach the next layout only.
     */
    private int mTotalNum;
    private int mOnlineNum;
    //当前正在通信的学生ID
    private int currentStuId;
    //当前正在通信的学生名字
    private String currentStuName;
    //消息同步的 taskId
    private String mTaskId;

    /**
     * Replaced on each show() and set to null by clear() and clearData(), which is why most
     * methods null-check it.
     */
    private ExplainTeaLayout mExplainTeaLayout;
    private OnTutorTeaExplainListener mOnTutorTeaExplainListener;
    /**
     * Reused by open, start, switch and recover, so fields from an earlier message (such as
     * stuName) stay until overwritten; sendAllInfoToStu resends it.
     */
    private SynChangedExplainBean mSynChangedExplainBean;
    private static ExplainTeaManager instance;
    /**
     * Passed to RecordExplainBridgeManager to decide whether micro recording follows the pen
     * actions.
     */
    private int synType;

    private ExplainTeaManager() {
    }

    /**
     * Lazy singleton created under a class lock with a second null check.
     */
    public static ExplainTeaManager getInstance() {
        if (instance == null) {
            synchronized (ExplainTeaManager.class) {
                if (instance == null) {
                    instance = new ExplainTeaManager();
                }
            }
        }
        return instance;
    }

    /**
     * Also re-initialises the IM manager and registers the online-count listener; clearAll is the
     * matching teardown.
     */
    public void init(String taskId, int teaRealWidth, int teaRealHeight, int synType) {
        this.synType = synType;
        mTaskId = taskId;
        mTeaRealWidth = teaRealWidth;
        mTeaRealHeight = teaRealHeight;
        TutorTeaExplainIMManager.getInstance().init();
        HLog.d("xhhyj", "ExplainTeaManager 添加监听");
        PersonStatisticsHelper.getInstance().setOnlineChangedListener(mOnlineChangedListener);
    }

    /**
     * 用于老师点击开启画笔
     *
     * @param showKeyboard 第一个值设置是否显示通话，第二个值为 true 时绑定微课录制的手写 view
     */
    public void openExplain(boolean... showKeyboard) {
        // Status is set before show(), which also resets currentStuId to 0 and replaces the
        // layout; the first vararg toggles the speak control, the second, when true, binds the
        // hand view for micro recording.
        currentStatus = STATUS_OPEN;
        show();
        if (mExplainTeaLayout != null) {
            if (showKeyboard.length > 0) {
                mExplainTeaLayout.setIsShowSpeak(showKeyboard[0]);
            }
            mExplainTeaLayout.showTeaSelfExplain();
        }
        ContextMessage.sendMsg("SHOW_OR_HIDE_SYN_HEAD_BAR", true);
        sendOpenExplainMsgToStu();
        // Needs both varargs, e.g. openExplain(true, true); getTeaHandView reads the layout just
        // built by show().
        if (showKeyboard.length > 1 && showKeyboard[1]) {
            RecordExplainBridgeManager.getInstance().bindHandView(getTeaHandView(), synType);
        }

    }

    public void clearStrokesAction() {
        RecordExplainBridgeManager.getInstance().clearAllAction(synType);
    }

    public void setNoPathPen() {
        RecordExplainBridgeManager.getInstance().setNoPathPen(synType);
    }


    public void revokeStrokesAction() {
        RecordExplainBridgeManager.getInstance().revokeStrokesAction(synType);
    }

    /**
     * Expects a layout built by show(); it is null before opening and after clear().
     */
    public SyncHandWritingView getTeaHandView() {
        return mExplainTeaLayout.getTeaHandView();
    }


    /**
     * Replaces any previous bean; stuId 0 means no student holds the pen, and the size comes from
     * the layout rather than the stored fields.
     */
    private void sendOpenExplainMsgToStu() {
        mSynChangedExplainBean = new SynChangedExplainBean();
        mSynChangedExplainBean.setTeaHeight(mExplainTeaLayout.getTeaRealHeight());
        mSynChangedExplainBean.setTeaWidth(mExplainTeaLayout.getTeaRealWidth());
        mSynChangedExplainBean.setExplainStatus(STATUS_OPEN);
        mSynChangedExplainBean.setStuId(0);
        mSynChangedExplainBean.setTaskId(mTaskId);
        TutorTeaChannelSendManager.sendExplainStatus(mSynChangedExplainBean);
    }

    /**
     * 开启与学生通信的画笔
     */
    public void startConversation(int stuId, String stuName) {
        // show() clears currentStuId, so the student fields must be assigned after it; a layout
        // already open is replaced.
        show();
        currentStuId = stuId;
        currentStuName = stuName;
        currentStatus = STATUS_STU_EXPLAIN;
        HLog.d(TAG, "startConversation 的学生信息: stuId: " + currentStuId + " stuName: " + currentStuName);
        if (mExplainTeaLayout != null) {
            mExplainTeaLayout.showStuExplain(stuName, true);
            // The calling flag is only raised when a layout exists.
            ClassRoomConfig.getInstance().setCalling(true);
        }
        ContextMessage.sendMsg("SHOW_OR_HIDE_SYN_HEAD_BAR", true);
        sendStartConversationToStu(stuId, stuName);
    }

    /**
     * Keeps an existing bean so earlier fields carry over; updateCallDuration is called after the
     * start time taken from the layout is set.
     */
    private void sendStartConversationToStu(int stuId, String stuName) {
        if (mSynChangedExplainBean == null) {
            mSynChangedExplainBean = new SynChangedExplainBean();
        }
        mSynChangedExplainBean.setExplainStatus(6);
        mSynChangedExplainBean.setStartTime(mExplainTeaLayout.getStuExplainTime());
        mSynChangedExplainBean.updateCallDuration();
        mSynChangedExplainBean.setTeaHeight(mExplainTeaLayout.getTeaRealHeight());
        mSynChangedExplainBean.setTeaWidth(mExplainTeaLayout.getTeaRealWidth());
        mSynChangedExplainBean.setStuId(stuId);
        mSynChangedExplainBean.setStuName(stuName);
        mSynChangedExplainBean.setTaskId(mTaskId);
        TutorTeaChannelSendManager.sendExplainStatus(mSynChangedExplainBean);
    }

    /**
     * 举手中关闭笔的场景
     */
    public void closeHandsUpExplain(boolean... realClose) {
        // No-op when already closed; otherwise reports the end of the hand-raise call before the
        // shared close path.
        if (currentStatus == STATUS_CLOSE) {
            HLog.d(TAG, "closeHandsUpExplain 讲解已关闭");
            return;
        }
        HLog.d("InteractionEventManager", "closeHandsUpExplain 互动学生举手通话结束");
        InteractionEventManager.getInstance().eventEndNet(6);
        // Any non-empty varargs counts as a real close, so closeHandsUpExplain(false) still takes
        // that branch.
        finishExplain(realClose);

    }

    /**
     * 关闭讲解
     */
    public void closeExplain(boolean... realClose) {
        if (currentStatus == STATUS_CLOSE) {
            HLog.d(TAG, "讲解已关闭");
            return;
        }
        finishExplain(realClose);
    }

    /**
     * Order matters: merged strokes are read from the layout before close() stops it, and clear()
     * runs last, dropping the layout, bean, listener and task id and resetting the IM manager, so
     * addTeaExplainListener must be called again before the next session.
     */
    private void finishExplain(boolean[] realClose) {
        currentStatus = STATUS_CLOSE;
        HLog.d(TAG, "关闭讲解");
        SynChangedExplainBean synChangedExplainBean = new SynChangedExplainBean();
        //举手的强关笔方式才会需要发送合并笔记截屏
        if (realClose.length > 0) {
            HLog.d(TAG, "举手关闭讲解");
            sendMergeStrokes();
            synChangedExplainBean.setRealCloseExplain(true);
            ContextMessage.sendMsg("SHOW_OR_HIDE_SYN_HEAD_BAR", false);
        }
        close();
        ClassRoomConfig.getInstance().setCalling(false);
        synChangedExplainBean.setExplainStatus(STATUS_CLOSE);
        TutorTeaChannelSendManager.sendStopExplain(synChangedExplainBean);
        clear();
    }

    /**
     * 发送合成笔记截屏
     */
    private void sendMergeStrokes() {
        // Without a layout nothing is offered; the dialog appears only for non-empty strokes and a
        // matching sync type.
        if (mExplainTeaLayout != null) {
            String mergeStrokes = mExplainTeaLayout.getMergeStrokes();
            HLog.d(TAG, "讲解结束的合成笔记：" + mergeStrokes.substring(0, Math.min(mergeStrokes.length(), 30)));
            if (!TextUtils.isEmpty(mergeStrokes) && needShowDialog()) {
                CommonDialogHelper.getInstance().setTitle("保留本次笔记?")
                        .setFirstButtonText("不保留")
                        .setSecButtonText("保留")
                        .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                            @Override
                            public void secButtonClick() {
                                // Choosing keep posts the captured merged strokes; choosing not to
                                // keep does nothing.
                                ContextMessage.sendMsg("close_explain_merging_strokes", mergeStrokes);
                            }

                            @Override
                            public void firstButtonClick() {
                            }
                        }).show(false);
            }
        }

    }

    /**
     * 是否需要显示弹框
     */
    private boolean needShowDialog() {
        // Reads the sync type from OnSyncStatusHelper, not the synType field stored by init.
        return OnSyncStatusHelper.getInstance().getSynType() == 15
                || OnSyncStatusHelper.getInstance().getSynType() == 13
                || OnSyncStatusHelper.getInstance().getSynType() == 12
                || OnSyncStatusHelper.getInstance().getSynType() == 7;
    }

    /**
     * 名单中挂断笔的场景
     */
    public void hangUpExplain() {
        // Unlike finishExplain, this always offers the merged strokes and marks a real close, but
        // it neither hides the head bar nor calls clear(), so the stopped layout, bean, task id
        // and listener remain referenced.
        if (currentStatus == STATUS_CLOSE) {
            HLog.d(TAG, "讲解已关闭");
            return;
        }
        HLog.d("InteractionEventManager", "hangUpExplain 互动学生名单通话结束");
        InteractionEventManager.getInstance().eventEndNet(5);
        currentStatus = STATUS_CLOSE;
        HLog.d(TAG, "名单关闭讲解");
        sendMergeStrokes();
        close();
        ClassRoomConfig.getInstance().setCalling(false);
        SynChangedExplainBean synChangedExplainBean = new SynChangedExplainBean();
        synChangedExplainBean.setRealCloseExplain(true);
        synChangedExplainBean.setExplainStatus(STATUS_CLOSE);
        TutorTeaChannelSendManager.sendStopExplain(synChangedExplainBean);
    }

    /**
     * 切换笔的学生信息
     */
    public void changedStuExplain(int stuId, String stuName) {
        // firStu is true when no student holds the pen: after openExplain currentStuId is 0, so
        // the first switch passes true; switching from student 12 to 34 passes false.
        boolean firStu = false;
        if (currentStuId == 0) {
            firStu = true;
        }
        currentStuId = stuId;
        currentStuName = stuName;
        currentStatus = STATUS_STU_EXPLAIN;
        HLog.d(TAG, "换笔的学生信息: stuId: " + currentStuId + " stuName: " + currentStuName);
        if (mExplainTeaLayout != null) {
            mExplainTeaLayout.showStuExplain(stuName, firStu);
        }
        if (mSynChangedExplainBean == null) {
            mSynChangedExplainBean = new SynChangedExplainBean();
        }
        ClassRoomConfig.getInstance().setCalling(true);
        mSynChangedExplainBean.setExplainStatus(STATUS_STU_EXPLAIN);
        // Falls back to the current time when no layout exists.
        mSynChangedExplainBean.setStartTime(mExplainTeaLayout != null ? mExplainTeaLayout.getStuExplainTime() : System.currentTimeMillis());
        mSynChangedExplainBean.updateCallDuration();
        mSynChangedExplainBean.setStuId(stuId);
        mSynChangedExplainBean.setStuName(stuName);
        // This message carries an empty task id, while open, start and recover send mTaskId.
        mSynChangedExplainBean.setTaskId("");
        TutorTeaChannelSendManager.sendExplainStatus(mSynChangedExplainBean);
    }

    /**
     * 回收学生手写笔和通话权限
     */
    public void recoveryStuExplain(boolean... showKeyboard) {
        // Only acts while a student holds the pen in an open session; resetting currentStuId below
        // makes a repeated call return early.
        if (currentStuId == 0 || currentStatus == STATUS_CLOSE) {
            HLog.d(TAG, "currentStuId： " + currentStuId + " currentStatus： " + currentStatus);
            return;
        }
        HLog.d(TAG, "回收学生的手写笔和通话权限 currentStuId： " + currentStuId);
        //设置讲解状态
        currentStuId = 0;
        currentStatus = STATUS_TEA_EXPLAIN;
        if (mExplainTeaLayout != null) {
            if (showKeyboard.length > 0) {
                mExplainTeaLayout.setIsShowSpeak(showKeyboard[0]);
            }
            mExplainTeaLayout.showTeaSelfExplain();
        }
        //发送回收指令
        if (mSynChangedExplainBean == null) {
            mSynChangedExplainBean = new SynChangedExplainBean();
        }
        ClassRoomConfig.getInstance().setCalling(false);
        mSynChangedExplainBean.setExplainStatus(STATUS_TEA_EXPLAIN);
        mSynChangedExplainBean.setTaskId(mTaskId);
        TutorTeaChannelSendManager.sendExplainStatus(mSynChangedExplainBean);
    }

    /**
     * The listener is handed to each layout in show(), so it must be set before opening.
     */
    public void addTeaExplainListener(OnTutorTeaExplainListener listener) {
        mOnTutorTeaExplainListener = listener;
    }


    public void quickWriteSwitchColor(boolean mIsQuickWriteDefaultColor) {
        if (mExplainTeaLayout != null) {
            mExplainTeaLayout.setQuickWriteSwitchColor(mIsQuickWriteDefaultColor);
        }
    }


    /**
     * Each call builds a fresh layout with the stored size and the last online and total counts.
     */
    private void show() {
        HLog.d(TAG, "开讲解");
        currentStuId = 0;
        TutorTeaExplainIMManager.getInstance().init();
        mExplainTeaLayout = new ExplainTeaLayout(mTeaRealWidth, mTeaRealHeight);
        mExplainTeaLayout.addTeaExplainListener(mOnTutorTeaExplainListener);
        mExplainTeaLayout.show(mOnlineNum, mTotalNum);
    }

    /**
     * Detaches the listener and stops the layout but keeps the reference until clear().
     */
    private void close() {
        HLog.d(TAG, "关闭讲解");
        //被动取消教师端通话状态
        currentStuId = 0;
        if (mExplainTeaLayout != null) {
            mExplainTeaLayout.addTeaExplainListener(null);
            mExplainTeaLayout.stopExplain(true);
        }
    }

    /**
     * 清除讲解笔记
     */
    public void clearTeaStrokes() {
        // Clears the teacher's strokes first, then the students'.
        HLog.d(TAG, "清除讲解 笔记");
        clearAllStrokes(true);
        clearAllStrokes(false);
    }

    public void clear() {
        HLog.d(TAG, "讲解 clear");
        TutorTeaExplainIMManager.getInstance().clearAll();
        ClassRoomConfig.getInstance().setCalling(false);
        currentStatus = STATUS_CLOSE;
        mSynChangedExplainBean = null;
        mOnTutorTeaExplainListener = null;
        mExplainTeaLayout = null;
        currentStuId = 0;
        mTaskId = null;
    }

    /**
     * Same resets as clear() except the IM manager is left untouched.
     */
    public void clearData() {
        HLog.d(TAG, "讲解 clearData");
        ClassRoomConfig.getInstance().setCalling(false);
        currentStatus = STATUS_CLOSE;
        mSynChangedExplainBean = null;
        mOnTutorTeaExplainListener = null;
        mExplainTeaLayout = null;
        currentStuId = 0;
        mTaskId = null;
    }

    /**
     * Counterpart of init: resets the IM manager and unregisters the online listener.
     */
    public void clearAll() {
        TutorTeaExplainIMManager.getInstance().clearAll();
        HLog.d("xhhyj", "ExplainTeaManager 移除监听");
        PersonStatisticsHelper.getInstance().removeOnlineChangedListener(mOnlineChangedListener);
    }

    /**
     * Null lists are ignored; counts are written on the main handler and only reach a layout at
     * its next show().
     */
    private PersonStatisticsHelper.OnlineChangedListener mOnlineChangedListener = (inLines, taskIds) -> {
        if (inLines == null || taskIds == null) {
            return;
        }
        /**
         * 事件回调在线程中，需要更新 UI 的操作由主线程来处理
         */
        XHApplication.mMainHandler.post(()->{
            mTotalNum = taskIds.size();
            mOnlineNum = inLines.size();
        });
    };

    /**
     * 讲解已关闭时，告知正在听课的学生讲解关闭的状态
     */
    public void sendSynExplainToAll() {
        // Only sends while closed: a new bean with status 0 and no student or task id.
        if (currentStatus == STATUS_CLOSE) {
            SynChangedExplainBean synChangedExplainBean = new SynChangedExplainBean();
            synChangedExplainBean.setExplainStatus(0);
            TutorTeaChannelSendManager.sendExplainStatus(synChangedExplainBean);
        }
    }

    /**
     * 向指定学生发送讲解状态和全部笔记
     */
    public void sendAllInfoToStu(String toStuId) {
        // Sends, to one student, the status bean with a refreshed call duration, then teacher and
        // student strokes, then the hand configuration.
        if (currentStatus == STATUS_CLOSE) {
            return;
        }
        if (mSynChangedExplainBean != null) {
            mSynChangedExplainBean.updateCallDuration();
            TutorTeaChannelSendManager.sendRecoverToStu(mSynChangedExplainBean, toStuId);
        }
        if (mExplainTeaLayout != null) {
            ExplainPageAllStrokesBean allStrokes = mExplainTeaLayout.getAllStrokes();
            TutorTeaChannelSendManager.sendTeaAllStokes(allStrokes.getTeaAllStrokesBean(), toStuId);
            TutorTeaChannelSendManager.sendStuAllStokes(allStrokes.getStuAllStrokesBean(), toStuId);
            mExplainTeaLayout.setHandConfigToStu();
        }
    }

    /**
     * 学生亮屏时向其发送全部笔记
     */
    public void sendAllStrokesToStu(int stuId) {
        // Same strokes as sendAllInfoToStu, but without the status bean or hand configuration.
        HLog.d(TAG, "学生亮屏发送笔记: stuId: " + stuId+" currentStatus:  "+currentStatus);
        if (currentStatus == STATUS_CLOSE) {
            return;
        }
        if (mExplainTeaLayout != null) {
            ExplainPageAllStrokesBean allStrokes = mExplainTeaLayout.getAllStrokes();
            TutorTeaChannelSendManager.sendTeaAllStokes(allStrokes.getTeaAllStrokesBean(), String.valueOf(stuId));
            TutorTeaChannelSendManager.sendStuAllStokes(allStrokes.getStuAllStrokesBean(), String.valueOf(stuId));
        }
    }

    /**
     * 还原学生的画笔笔记
     *
     * @param bean  数据
     * @param isFir 是否第一次还原笔记，等于true 表示第一次
     */
    public void restoreRealTimeStrokes(ChannelStokesBean bean, boolean isFir) {
        // Dropped when closed or when no layout exists; isFir is passed through unchanged.
        if (currentStatus == STATUS_CLOSE) {
            return;
        }
        if (mExplainTeaLayout != null) {
            mExplainTeaLayout.restoreStuRealTimeStrokes(bean, isFir);
        }
    }

    /**
     * 还原学生的图形笔记
     *
     * @param bean  数据
     * @param isFir 是否第一次还原图形笔记，等于true 表示第一次
     */
    public void restoreGeometryStrokes(Gs bean, boolean isFir) {
        if (currentStatus == STATUS_CLOSE) {
            return;
        }
        if (mExplainTeaLayout != null) {
            mExplainTeaLayout.restoreStuGeometryStrokes(bean, isFir);
        }
    }

    /**
     * 还原学生的区域笔记
     *
     * @param bean  数据
     * @param isFir 是否第一次还原笔记
     */
    public void restoreAreaStrokes(AreaStrokes bean, boolean isFir) {
        if (currentStatus == STATUS_CLOSE) {
            return;
        }
        if (mExplainTeaLayout != null) {
            mExplainTeaLayout.restoreStuAreaStrokes(bean, isFir);
        }
    }

    /**
     * 清除学生的笔记
     */
    public void clearAllStrokes() {
        // Clears student strokes only and respects the closed status, while the boolean overload
        // below checks only for a layout.
        if (currentStatus == STATUS_CLOSE) {
            return;
        }
        if (mExplainTeaLayout != null) {
            mExplainTeaLayout.clearStuStokes();
        }
    }

    /**
     * 清除所有笔记
     *
     * @param isTea 是否是老师删除
     */
    public void clearAllStrokes(boolean isTea) {
        if (mExplainTeaLayout != null) {
            mExplainTeaLayout.clearAllStokes(isTea);
        }
    }

    /**
     * 删除单笔笔记
     *
     * @param isTea 是否是老师删除
     */
    public void revokeStroke(boolean isTea) {
        if (mExplainTeaLayout != null) {
            mExplainTeaLayout.revokeStroke(isTea);
        }
    }


    public void restoreHandWritingConfig(HandWritingToolMoreConfig config) {
        if (mExplainTeaLayout != null) {
            mExplainTeaLayout.restoreHandWritingConfig(config);
        }
    }

    /**
     * False when no layout exists, e.g. after clear() or clearData().
     */
    public boolean needToStuSaveStrokes() {
        if (mExplainTeaLayout == null) {
            return false;
        }
        return mExplainTeaLayout.explainHaveStrokes();
    }
}
