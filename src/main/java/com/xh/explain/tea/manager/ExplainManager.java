/*
 * Runs the teacher's explain console as one shared instance: it shows a list of the current
 * class's online students, lets the teacher check one and then hand the pen and voice call to
 * them, and takes that back when the student goes offline or the call stops. Online-list changes
 * from DivisionClassManager reach this class only after init() and stop after clearAll(). Each
 * change is filtered against all known students and sorted before it reaches TeaExplainListLayout.
 * ExplainTeaManager carries out opening, switching and closing the explain session. Each status
 * change is passed to ExplainStatusHelper and to the single OnQuickAnswerListener.
 */
package com.xh.explain.tea.manager;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.agoralivechat.AgoraTeaVoiceChatManager;
import com.xh.business_module.arouter.OnTutorTeaExplainListener;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.business_module.division_class.DivisionClassOnLineChangeHelper;
import com.xh.business_module.division_class.OnChangedClassListener;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.base.XHApplication;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ToastUtils;
import com.xh.explain.bean.ExplainStatusBean;
import com.xh.explain.tea.ui.ReadingTeaFloatLayout;
import com.xh.explain.tea.ui.TeaExplainListLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 讲解管理类
 */
public class ExplainManager {

    private final String TAG = "ExplainManager";

    /**
     * 关闭控制台
     */
    public static final int STATUS_CLOSE = 2;

    /**
     * 展开控制台
     */
    public static final int STATUS_SHOW = 1;
    /**
     * 隐藏控制台
     */
    public static final int STATUS_HIDE = 3;

    public interface OnQuickAnswerListener {

        void onStatusChange(int status);
    }

    /**
     * Holds one of the STATUS_ constants and starts closed; online refreshes run only while it is
     * STATUS_SHOW.
     */
    private int currentStatus = STATUS_CLOSE;
    private static volatile ExplainManager instance;
    private ReadingTeaFloatLayout mReadingTeaFloatLayout;
    private TeaExplainListLayout mTeaExplainListLayout;
    /**
     * Class picked in the console; while null, the desktop id comes from ClassRoomConfig's current
     * pager position.
     */
    private ClassRoomShowBean curClassRoomShowBean;
    /**
     * Id of the student who holds the pen, or 0 when none; 0 is used as the "nobody" value
     * throughout.
     */
    private long currentExplainStuId;
    private OnQuickAnswerListener onQuickAnswerListener;

    public static ExplainManager getInstance() {
        if (instance == null) {
            synchronized (ExplainManager.class) {
                if (instance == null) {
                    instance = new ExplainManager();
                }
            }
        }
        return instance;
    }

    private ExplainManager() {

    }

    /**
     * Must run before online changes can refresh the list; clearAll() undoes it.
     */
    public void init() {
        DivisionClassManager.getInstance().addOnLineChangeListener(mOnLineChangeListener);
    }

    public void showExplain() {
        // Clears any previous student before the new session starts, so the offline check in
        // changedPersonStatistics does not act on an earlier student's id.
        setCurrentExplainStuId(0);
        currentStatus = STATUS_SHOW;
        // The layout is nulled in hideExplain, so a new one is built after each close, and
        // listeners are attached again each time.
        if (mTeaExplainListLayout == null) {
            mTeaExplainListLayout = new TeaExplainListLayout();
        }
        mTeaExplainListLayout.setOnHideClickListener(mOnHideClickListener);
        mTeaExplainListLayout.setOnItemClickListener(mOnItemClickListener);
        mTeaExplainListLayout.setOnStartSpeakListener(mOnStartSpeakListener);
        mTeaExplainListLayout.setOnChangedClassListener(mOnChangedClassListener);
        mTeaExplainListLayout.show();
        ExplainStatusHelper.getInstance().doSyncExplainStatus(new ExplainStatusBean(2));
        doQuickStatus();
        startExplain();
        // Runs last, after currentStatus is STATUS_SHOW, because changedPersonStatistics returns
        // early in any other state.
        initData();
    }

    private String getCurDeskTopId() {
        if (curClassRoomShowBean != null) {
            return curClassRoomShowBean.getDeskTopId();
        }
        return ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
    }

    /**
     * Fills the list once from the class list. If no class matches the desktop id, an empty online
     * list is passed and the list shows no students. If the class list is null, nothing is
     * refreshed.
     */
    private void initData() {
        String deskTopId = getCurDeskTopId();
        List<ClassRoomShowBean> mClassRoomShowList = DivisionClassManager.getInstance().getClassList();
        if (mClassRoomShowList != null) {
            ArrayList<Long> onLineList = new ArrayList<>();
            for (ClassRoomShowBean bean : mClassRoomShowList) {
                if (bean.getDeskTopId().equals(deskTopId)) {
                    onLineList = bean.getSyncOnLineList();
                    break;
                }
            }
            changedPersonStatistics(onLineList);
        }
    }

    /**
     * 当前班级切换之后
     */
    private OnChangedClassListener mOnChangedClassListener = new OnChangedClassListener() {
        @Override
        public void onChangedClass(ClassRoomShowBean bean) {
            // The pen is taken back before switching, so no student keeps it across classes.
            recoverStuExplain();
            curClassRoomShowBean = bean;
            initData();
        }
    };

    /**
     * Entries whose letters are "#" go first, and the rest are ordered by String.compareTo on the
     * letters; entries without letters go last. Example: letters B, #, A sort to #, A, B.
     */
    private void sortByName(ArrayList<ClassRoomStuListBean> list) {
        Collections.sort(list, (lhs, rhs) -> {
            if (lhs != null && rhs != null) {
                if (lhs.getLetters() == null || rhs.getLetters() == null) {
                    return lhs.getLetters() == null ? (rhs.getLetters() == null ? 0 : 1) : -1;
                }
                if ("#".equals(lhs.getLetters()) && "#".equals(rhs.getLetters())) {
                    return 0;
                } else if ("#".equals(rhs.getLetters())) {
                    return 1;
                } else if ("#".equals(lhs.getLetters())) {
                    return -1;
                } else {
                    return lhs.getLetters().compareTo(rhs.getLetters());
                }
            } else {
                return -1;
            }
        });
    }

    /**
     * Works like initData, but the list comes from the change callback, so it is never null here.
     */
    private void classChangedPersonStatistics(List<ClassRoomShowBean> mClassRoomShowList) {
        String deskTopId = getCurDeskTopId();
        ArrayList<Long> onLineList = new ArrayList<>();
        for (ClassRoomShowBean bean : mClassRoomShowList) {
            if (bean.getDeskTopId().equals(deskTopId)) {
                onLineList = bean.getSyncOnLineList();
                break;
            }
        }
        changedPersonStatistics(onLineList);
    }

    /**
     * 当前班级学生在线发生改变
     */
    private DivisionClassOnLineChangeHelper.OnLineChangeListener mOnLineChangeListener = new DivisionClassOnLineChangeHelper.OnLineChangeListener() {

        @Override
        public void onResult(List<ClassRoomShowBean> mClassRoomShowList) {
            if (mClassRoomShowList != null) {
                // Posted to the main handler so the refresh runs on the UI thread, not on the
                // callback's thread.
                XHApplication.mMainHandler.post(() -> classChangedPersonStatistics(mClassRoomShowList));
            }
        }
    };

    /**
     * Keeps the students from RelationManager whose id is in onLineList, sorted by letters, and
     * shows them. For example, with ids 5, 7 and 9 online and students 5 and 9 known, the list
     * holds 5 and 9. A null list or any status other than STATUS_SHOW skips the refresh.
     */
    public void changedPersonStatistics(ArrayList<Long> onLineList) {
        if (currentStatus != STATUS_SHOW || onLineList == null) {
            return;
        }
        new AbstractRxAsyncTask<ArrayList<ClassRoomStuListBean>>() {
            @Override
            protected ArrayList<ClassRoomStuListBean> call() {
                ArrayList<ClassRoomStuListBean> list = new ArrayList<>();
                ArrayList<ClassRoomStuListBean> allStudentClassItems = RelationManager.getInstance().getAllStudentClassItems();
                if (allStudentClassItems != null && allStudentClassItems.size() != 0) {
                    for (int i = 0; i < allStudentClassItems.size(); i++) {
                        ClassRoomStuListBean  bean = allStudentClassItems.get(i);
                        long stuId = bean.getStuUserId();
                        if (onLineList.size() > 0 && onLineList.contains(stuId)) {
                            list.add(bean);
                        }
                    }
                    if (list.size() > 0) {
                        sortByName(list);
                    }
                }
                return list;
            }

            @Override
            protected void onResult(ArrayList<ClassRoomStuListBean> list) {
                // Status is checked again because the console may have been closed or hidden while
                // call() ran; hideExplain also nulls the layout.
                if (currentStatus == STATUS_SHOW && mTeaExplainListLayout != null) {
                    mTeaExplainListLayout.initData(list);
                    // If the pen holder (non-zero id) is no longer in onLineList, the pen is taken
                    // back.
                    boolean isStuOnLine = checkStuOnlineStatus(onLineList, currentExplainStuId);
                    if (!isStuOnLine && currentExplainStuId != 0) {
                        handleStuOffLine(list);
                    }
                }
            }
        }.execute();
    }

    /**
     * Shows a toast for any entry in list whose id matches the pen holder, then always calls
     * recoverStuExplain.
     */
    private void handleStuOffLine(ArrayList<ClassRoomStuListBean> list) {
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ClassRoomStuListBean bean = list.get(i);
                if (bean.getStuUserId() == currentExplainStuId) {
                    ToastUtils.showShort(bean.getStuName() + "连接断开中...");
                }
            }
        }
        recoverStuExplain();
    }

    private boolean checkStuOnlineStatus(ArrayList<Long> onLineList, long currentExplainStuId) {
        // Null or empty lists count as offline.
        return onLineList != null && onLineList.size() > 0 && onLineList.contains(currentExplainStuId);
    }

    /**
     * Detaches the listener before clearing ExplainTeaManager.
     */
    public void clear() {
        ExplainTeaManager.getInstance().addTeaExplainListener(null);
        ExplainTeaManager.getInstance().clear();
    }

    /**
     * 关闭讲解
     *
     * @param isForce 是否强制关闭
     */
    public void hideExplain(boolean isForce) {
        HLog.d("ExplainManager", "关闭讲解  hideExplain  isForce: " + isForce);
        // Repeated calls do nothing, so callbacks and status syncs are not sent twice.
        if (currentStatus == STATUS_CLOSE) {
            HLog.d(TAG, "讲解已关闭");
            return;
        }
        currentStatus = STATUS_CLOSE;
        if (mTeaExplainListLayout != null) {
            mTeaExplainListLayout.setOnHideClickListener(null);
            mTeaExplainListLayout.setOnItemClickListener(null);
            mTeaExplainListLayout.setOnStartSpeakListener(null);
            mTeaExplainListLayout.hide();
            mTeaExplainListLayout = null;
        }
        curClassRoomShowBean = null;
        hideFloatLayout();
        closeExplain();
        // Forced closes sync STATUS_HIDE and others STATUS_SHOW; the listener gets currentStatus,
        // which is now STATUS_CLOSE.
        ExplainStatusHelper.getInstance().doSyncExplainStatus(new ExplainStatusBean(isForce ? STATUS_HIDE : STATUS_SHOW));
        doQuickStatus();
    }

    private void startExplain() {
        ExplainTeaManager.getInstance().addTeaExplainListener(mOnTutorTeaExplainListener);
        ExplainTeaManager.getInstance().openExplain();
    }

    private void closeExplain() {
        setCurrentExplainStuId(0);
        ExplainTeaManager.getInstance().closeExplain(true);
    }

    /**
     * Resets the id, the check mark and the shown name to 0, then asks ExplainTeaManager to take
     * the pen back; this runs on stop-call, on class change and when the student goes offline.
     */
    public void recoverStuExplain() {
        HLog.d("ExplainManager", "挂断通话");
        setCurrentExplainStuId(0);
        refreshSelectedStu(0);
        refreshStu(0);
        ExplainTeaManager.getInstance().recoveryStuExplain();
    }

    /**
     * 点击的学生
     */
    private TeaExplainListLayout.OnItemClickListener mOnItemClickListener = bean -> changedStuSelected(bean);

    /**
     * Only moves the check mark; the call is placed later through changedStu.
     */
    private void changedStuSelected(ClassRoomStuListBean bean) {
        long stuId = bean.getStuUserId();
        if (currentExplainStuId == stuId) {
            ToastUtils.showShort("已经交笔给该学生！");
            return;
        }
        refreshSelectedStu(stuId);
    }

    /**
     * 点击发出
     */
    private TeaExplainListLayout.OnStartSpeakListener mOnStartSpeakListener = bean -> changedStu(bean);

    /**
     * 连接学生
     *
     * @param bean
     */
    private void changedStu(ClassRoomStuListBean bean) {
        HLog.d(TAG, "点击的详情: " + bean.toString() + " preStuId : " + currentExplainStuId);
        // A broadcast status of 0 blocks the call, except in the YunKeTang app.
        if (AgoraTeaVoiceChatManager.getInstance().getStatus() == 0
                && !RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            HLog.d(TAG, "提示未打开广播");
            ToastUtils.showShortSafe("通话前请开启语音广播!");
            return;
        }
        long stuId = bean.getStuUserId();
        if (currentExplainStuId == stuId) {
            ToastUtils.showShort("已经交笔给该学生！");
            return;
        }
        // Order: show the name, switch the session in ExplainTeaManager, then record the id; the
        // duplicate check above relies on that id.
        refreshStu(stuId);// 下方显示当前讲解学生名称
        changeExplainToStu(bean);
        setCurrentExplainStuId(stuId);// 改变当前讲解学生的ID
    }

    private void changeExplainToStu(ClassRoomStuListBean bean) {
        ExplainTeaManager.getInstance().changedStuExplain((int) bean.getStuUserId(), bean.getStuName());
    }

    /**
     * 下面讲解显示的学生名字
     *
     * @param stuId
     */
    private void refreshStu(long stuId) {
        if (mTeaExplainListLayout != null) {
            mTeaExplainListLayout.setStuId(stuId);
        }
    }

    /**
     * 学生列表的学生名字打钩
     *
     * @param stuId
     */
    private void refreshSelectedStu(long stuId) {
        if (mTeaExplainListLayout != null) {
            mTeaExplainListLayout.setSelectedStuId(stuId);
        }
    }

    /**
     * Passes true to hideOrShowListLayout to fold the list, then reports STATUS_HIDE;
     * showExplainList reverses this with false and STATUS_SHOW.
     */
    private TeaExplainListLayout.OnHideClickListener mOnHideClickListener = () -> {
        hideOrShowListLayout(true);
        currentStatus = STATUS_HIDE;
        doQuickStatus();
    };

    private OnTutorTeaExplainListener mOnTutorTeaExplainListener = new OnTutorTeaExplainListener() {

        @Override
        public void onStartStuExplain() {

        }

        @Override
        public void onStopCall() {
            HLog.d(TAG, "回收手写笔  ");
            recoverStuExplain();
        }

    };

    private void setCurrentExplainStuId(long currentExplainStuId) {
        this.currentExplainStuId = currentExplainStuId;
    }

    private void hideOrShowListLayout(boolean isShow) {
        if (mTeaExplainListLayout != null) {
            mTeaExplainListLayout.hideOrShowListLayout(isShow);
        }
    }

    public void showExplainList() {
        hideOrShowListLayout(false);
        currentStatus = STATUS_SHOW;
        doQuickStatus();
    }

    private View.OnClickListener mOnClickListener = v -> {
        hideOrShowListLayout(false);
        hideFloatLayout();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    };

    private void hideFloatLayout() {
        if (mReadingTeaFloatLayout != null) {
            mReadingTeaFloatLayout.dismiss();
            mReadingTeaFloatLayout = null;
        }
    }

    /**
     * Reports currentStatus, so callers set the status first.
     */
    private void doQuickStatus() {
        if (onQuickAnswerListener != null) {
            onQuickAnswerListener.onStatusChange(currentStatus);
        }
    }

    public void setOnExplainStatusListener(OnQuickAnswerListener listener) {
        onQuickAnswerListener = listener;
    }

    public void clearAll() {
        DivisionClassManager.getInstance().removeOnLineChangeListener(mOnLineChangeListener);
        onQuickAnswerListener = null;
        curClassRoomShowBean = null;
    }

    /**
     * Sends the given status to the listener without changing currentStatus.
     */
    public void closeBtn(int status) {
        if (onQuickAnswerListener != null) {
            onQuickAnswerListener.onStatusChange(status);
        }
    }

}
