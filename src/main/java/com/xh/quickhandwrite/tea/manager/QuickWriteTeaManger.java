/*
 * Runs the teacher side of a quick-write session as a lazily created singleton. The teacher
 * starts, pauses, resumes and stops the session through QuickWriteTeaModel, and each result comes
 * back through a listener held in a field here. A successful start builds and shows the list
 * layout and broadcasts the start. A stop result, or a forced stop, tears the session down through
 * closeQuickHandWrite. The shared state is currentStatus (one of the STATUS_* values, reported
 * through doQuickStatus), isPauseStatus (true while paused for screen sharing),
 * currentExplainStuId (the student holding the pen, 0 for none) and the mDetails cache. init()
 * must register the model listeners before a start is requested, init(width, height, synType) sets
 * the dimensions and the sync listener, and clear()/clearAll() undo them.
 */
package com.xh.quickhandwrite.tea.manager;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.agoralivechat.AgoraTeaVoiceChatManager;
import com.xh.business_module.arouter.OnTutorTeaExplainListener;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.QuickWriteUpdateStrokesBean;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.DivisionClassLayout;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.business_module.interaction.InteractionEventManager;
import com.xh.business_module.upload.manager.ScreenshotManager;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.xh.common.base.XHApplication;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.listener.Interpolator;
import com.xh.common.log.HLog;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.FileUtil;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.widget.ChoiceSearchStudentDialogFragment;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.quickhandwrite.common.NoteDownloadHelper;
import com.xh.quickhandwrite.common.QuickStatustMsgBean;
import com.xh.quickhandwrite.common.QuickWriteRecommendStatus;
import com.xh.quickhandwrite.common.QuickWriteStatusBean;
import com.xh.quickhandwrite.common.QuickWriteSubmitBean;
import com.xh.quickhandwrite.stu.bean.QuickWriteDetail;
import com.xh.quickhandwrite.stu.bean.QuickWriteMarkResBean;
import com.xh.quickhandwrite.stu.model.task.QuickWriteGetMarkInfoTask;
import com.xh.quickhandwrite.stu.view.QuickWriteStuFloatLayout;
import com.xh.quickhandwrite.tea.model.QuickWriteTeaModel;
import com.xh.quickhandwrite.tea.ui.QuickWriteTeaBigScreenLayout;
import com.xh.quickhandwrite.tea.ui.QuickWriteTeaLayout;
import com.xh.xhcore.common.util.XHScreenUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 老师端管理器
 */

public class QuickWriteTeaManger {

    private static final String TAG = "QuickWriteTeaManger";
    /**
     * Single shared instance, created on the first getInstance call and kept for the life of the
     * process.
     */
    private static QuickWriteTeaManger instance;

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private QuickWriteTeaManger() {
    }

    /**
     * Set by init(width, height, synType). Values 7, 12, 13 and 15 make
     * sendMsgToStuSaveExplainStrokes treat the board as recording. The value is also passed to
     * stopRecordExplain and loadStuStrokes.
     */
    private int synType;
    /**
     * 当前讲解学生的id
     */
    private int currentExplainStuId;
    /**
     * 快写列表开关状态回调
     */
    private OnQuickHandWriteListener mOnQuickHandWriteListener;
    /**
     * 展示快写列表的按钮和列表的ui
     */
    private QuickWriteTeaLayout mQuickWriteTeaLayout;
    /**
     * 快写列表暂停状态
     */
    private boolean isPauseStatus = false;

    /**
     * 左上角的小按钮
     */
    private QuickWriteStuFloatLayout mFloatLayout;

    /**
     * Exposes the class-switch handler so the class tabs can refilter the cached list and reload
     * it for the chosen desktop.
     */
    public DivisionClassLayout.OnClassClickListener getOnClassClickListener() {
        return mOnClassClickListener;
    }

    /**
     * 是否强制关闭快写
     */
    private boolean isForceClose = false;
    /**
     * 当前快写的模式
     */
    private int currentStatus = 2;

    /**
     * Values of currentStatus, passed to OnQuickHandWriteListener and put into
     * QuickWriteStatusBean. STATUS_CLOSE (2) is the initial value and the value the close path
     * sets. The *_WITH_MATERIAL pair is used for an auto-opened session with material: hiding
     * turns 5 into 6 and any other value into 4.
     */
    public static final int STATUS_SHOW = 1;
    public static final int STATUS_CLOSE = 2;
    public static final int STATUS_UN_ENABLED = 3;
    public static final int STATUS_HIDE = 4;
    public static final int STATUS_SHOW_WITH_MATERIAL = 5;
    public static final int STATUS_HIDE_WITH_MATERIAL = 6;


    /**
     * Checks, locks on the class, and checks again, so two threads racing on the first call build
     * only one manager. Every later call returns the same instance without locking.
     */
    public static QuickWriteTeaManger getInstance() {
        if (null == instance) {
            synchronized (QuickWriteTeaManger.class) {
                if (null == instance) {
                    instance = new QuickWriteTeaManger();
                }
            }
        }
        return instance;
    }

    /**
     * The recommend area is visible only while paused. When not paused it is hidden if a layout
     * exists and the method returns early; the paused branch calls the layout directly.
     */
    private void showRecommendName() {
        if (!isPauseStatus) {
            if (mQuickWriteTeaLayout != null)
                mQuickWriteTeaLayout.hideRecommend();
            return;
        }
        mQuickWriteTeaLayout.showRecommend();
    }

    /**
     * Keeps the roster students whose id appears in stuIdList, in roster order, and shows them in
     * the non-participant dialog. A null roster still opens the dialog with an empty list.
     */
    public void showNotParticipantStuList(List<Long> stuIdList) {
        ArrayList<ClassRoomStuListBean> teaAllStudents = RelationManager.getInstance().getTeaAllStudents();
        ArrayList<StudentAnswerInfo> studentNameList = new ArrayList<>();
        if (teaAllStudents != null) {
            for (ClassRoomStuListBean bean : teaAllStudents) {
                if (stuIdList.contains(bean.getStuUserId())) {
                    StudentAnswerInfo info = new StudentAnswerInfo();
                    info.setStuName(bean.getStuName());
                    info.setStuUserId(bean.getStuUserId());
                    info.setLetters(bean.getLetters());
                    studentNameList.add(info);
                }
            }
        }
        Log.d(TAG, "initView: studentNameList: " + studentNameList);
        ChoiceSearchStudentDialogFragment mSearchStudentDialogFragment = ChoiceSearchStudentDialogFragment.newInstance(null, "未参与名单");
        // The dialog mode is 2 once submit-all has been sent and 1 before that. Its submit-all
        // button marks the flag, broadcasts, and closes the dialog.
        mSearchStudentDialogFragment.setStudentAnswerInfos(studentNameList, getIsSubmitAll() ? 2 : 1, new ChoiceSearchStudentDialogFragment.OnClickSubmitAllListener() {
            @Override
            public void onSubmitAll() {
                // The flag is set before the broadcast, so any later sendSynQuickWriteToStu
                // snapshot already carries submit-all.
                QuickWriteTeaManger.this.setSubmitAll(true);
                QuickWriteTeaSendHelper.sendSubmitAll();
                mSearchStudentDialogFragment.dismissAllowingStateLoss();
            }
        }).show(AppManager.getAppManager().currentActivity().getSupportFragmentManager(), "");
    }
    /**
     * 下课时强制关闭快写
     */
    private UpClassStateHelper.OnUpClassStateListener mClassStatusListener =
            new UpClassStateHelper.OnUpClassStateListener() {
                // Every class-state change arrives here, but only the end of class acts. It forces
                // a stop with isClearDesktop false, so the synced status becomes STATUS_CLOSE.
                // Nothing happens when no session layout exists.
                @Override
                public void upClassState(UpClassStateHelper.UpClassState state) {
                    if (UpClassStateHelper.isEndUpClass()) {
                        if (mQuickWriteTeaLayout != null) {
                            forceRequestStopQuickWrite(false);
                        }
                    }
                }
            };
    /**
     * 在线人数变化统计人数回调
     */
    private PersonStatisticsHelper.OnlineChangedListener mOnlineChangedListener =
            new PersonStatisticsHelper.OnlineChangedListener() {
                // Null lists are dropped. The remaining work is posted to the main handler, so
                // changedPersonStatistics touches the layout on the main thread. The total is the
                // roster size and the online count is the size of the online id list, for example
                // 40 and 35.
                @Override
                public void onChanged(
                        final CopyOnWriteArrayList<Integer> onlineList,
                        final ArrayList<ClassRoomStuListBean> totalList) {
                    if (onlineList == null || totalList == null) return;
                    XHApplication.mMainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            //在线总人数
                            int totalNum = totalList.size();
                            //在线同步人数
                            int onlineNum = onlineList.size();
                            HLog.d(TAG, "总人数: " + totalNum + " 同步上线人数 " +
                                    "  : " + onlineNum);
                            QuickWriteTeaManger.this.changedPersonStatistics(onlineList, onlineNum,
                                    totalNum);
                        }
                    });
                }
            };

    private QuickWriteTeaModel.OnStartQuickWriteListener mOnStartQuickWriteListener =
            new QuickWriteTeaModel.OnStartQuickWriteListener() {
                // Builds and shows the session with the server-issued id, then reports event 4 to
                // InteractionEventManager.
                @Override
                public void onStartSuccess(String quickWriterId) {
                    HLog.d(TAG, "开启成功:quickWriterId:  " + quickWriterId);
                    QuickWriteTeaManger.this.showQuickHandWrite(quickWriterId);
                    InteractionEventManager.getInstance().eventStartNet(4);
                }

                // Puts the status back to STATUS_CLOSE and syncs a bean with an empty id and time
                // 0. The bean's status is STATUS_SHOW_WITH_MATERIAL when the start was automatic,
                // and STATUS_UN_ENABLED otherwise.
                @Override
                public void onStartFailed(int code, String msg) {
                    currentStatus = STATUS_CLOSE;
                    ToastUtils.showShortSafe("开启失败! code: " + code + msg);
                    HLog.d(TAG, "开启快写失败code: " + code + " msg: " + msg);

                    QuickWriteStatusHelper.getInstance()
                            .doSyncQuickWriteStatus(new QuickWriteStatusBean("", 0L,
                                    mIsAutoOpen ? STATUS_SHOW_WITH_MATERIAL : STATUS_UN_ENABLED));
                    // Cleared here, so a later manual start is not reported as automatic if it
                    // fails.
                    mIsAutoOpen = false;
                }

            };
    private QuickWriteTeaModel.OnStopQuickWriteListener mOnStopQuickWriteListener =
            new QuickWriteTeaModel.OnStopQuickWriteListener() {
                // Success and failure both close the local session. Only success clears
                // mQuickWriterId, so after success the close broadcast in closeQuickHandWrite
                // sends an empty id, and after a failure it sends the old id.
                @Override
                public void onStopSuccess(String quickWriterId) {
                    HLog.d(TAG, "关闭成功:quickWriterId:  " + quickWriterId);
                    mQuickWriterId = "";
                    closeQuickWrite();
                }

                @Override
                public void onStopFailed(int code, String msg) {
                    HLog.d(TAG, "关闭快写失败code: " + code + " msg: " + msg);
                    closeQuickWrite();
                }

            };
    /**
     * Set true by autoOpenQuickWriteWithMaterial and false by requestStartQuickWrite and
     * onStartFailed. Only onStartFailed reads it.
     */
    private boolean mIsAutoOpen = false;

    private OnSyncStatusHelper.OnSyncStatusListener onSyncStatusListener = new OnSyncStatusHelper.OnSyncStatusListener() {
        @Override
        public void isSync(boolean isOnlySel) {
            QuickWriteTeaSendHelper.isSendWidthAndHeight
                    = OnSyncStatusHelper.getInstance().isNotSync();
            if (!isOnlySel) {
                if (currentStatus != STATUS_CLOSE) {
                    closeQuickWrite();
                }
            }
        }
    };
    /**
     * Teacher canvas height and width given to the layout's show. init sets them, and
     * showQuickHandWrite replaces them with the local screen size when not synced.
     */
    private int mTeaRealHeight;
    private int mTeaRealWidth;


    private DivisionClassLayout.OnClassClickListener mOnClassClickListener =
            new DivisionClassLayout.OnClassClickListener() {
                // Small-class switch. It first takes back any pen, then rebuilds the visible list
                // from the cache. Entries of the chosen desktop are always kept. When the chosen
                // desktop is the current one, every entry is kept; otherwise entries of other
                // desktops are skipped. Kept entries are deselected. A cache of 50 or more is
                // emptied first, so the list then comes only from the reload at the end. The
                // layout is used without a null check, so this handler must only fire while a
                // session is shown.
                @Override
                public void onClassClick(ClassRoomShowBean item) {
                    //小班切换班级，更新列表
                    recoverStuExplain();
                    //是否是当前班级
                    boolean showCurrentClass = TextUtils.equals(item.getDeskTopId(),
                            ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition());
                    List<QuickWriteDetail> list = new ArrayList<>();
                    //数据总集合的数量不小于50时，清空数据
                    if (mDetails.size() >= 50) {
                        HLog.d(TAG, "快写总列表大于50，清除本地总列表");
                        mDetails.clear();
                    }
                    // mDetails is a HashSet, so the rebuilt list follows hash order rather than
                    // submission order.
                    for (QuickWriteDetail detail : mDetails) {
                        if (TextUtils.equals(item.getDeskTopId(),
                                DivisionClassManager.getInstance().getDesktopIdByStuId(detail.getStudentId()))) {
                            //属于选中班级的数据保留
                        } else if (!showCurrentClass) {
                            continue;
                        }
                        detail.setSelected(false);
                        list.add(detail);
                    }
                    // The new-submission hint is shown only when viewing the current desktop.
                    mQuickWriteTeaLayout.setShowNewMsg(showCurrentClass);
                    //刷新数据
                    mQuickWriteTeaLayout.setCurrentList(list);
                    mQuickWriteTeaLayout.setCurrentMaxIndex(0);
                    //切换班级时，改变左上角进度
                    currentDesktopId = item.getDeskTopId();
                    // The cast requires the clicked item to be a SubmitPersonBean; any other
                    // ClassRoomShowBean throws ClassCastException here.
                    mQuickWriteTeaLayout.setStatistcsProgress(((DivisionClassLayout.SubmitPersonBean) item).getSubmitCount(), item.getTotalNum());
                    // Reloads from index 0 for the new desktop. canUpdate is true here, while the
                    // pull-to-refresh path passes false.
                    refreshQuickWriteList(0, true);
                }

                @Override
                public void onScrollTop() {
                    if (mQuickWriteTeaLayout != null) {
                        mQuickWriteTeaLayout.onScrollTop();
                    }
                }
            };
    private QuickWriteTeaModel.OnPauseOrResumeQuickWriteListener mOnPauseOrResumeQuickWriteListener =
            new QuickWriteTeaModel.OnPauseOrResumeQuickWriteListener() {
                // Type 0 ends a pause and type 2 starts one; any other value does nothing. Each
                // branch ignores a repeat: a 0 while not paused, or a 2 while already paused,
                // returns at once.
                @Override
                public void onPauseOrResumeSuccess(String quickWriterId, int operationType,
                                                   int submitNum, Runnable runnable) {
                    HLog.d(TAG, "暂停恢复状态operationType："
                            + (operationType == 0 ? "开启" : "暂停")
                            + " submitNum: " + submitNum
                            + " 快写id：" + quickWriterId);
                    if (operationType == 0) {
                        if (!isPauseStatus()) {
                            return;
                        }
                        // The order on resume is: clear the pause flag, unmark the explaining
                        // student, set the layout status to 0, ask the selected student to save
                        // strokes, close explain (which zeroes the explain id and stops
                        // recording), then tell the students with the layout's start and current
                        // times, or 0 when there is no layout.
                        setPauseStatus(false);
                        if (mQuickWriteTeaLayout != null) {
                            //暂停才有恢复
                            if (getCurrentExplainStuId() != 0) {
                                mQuickWriteTeaLayout.setStuCallStatus(getCurrentExplainStuId(), false);
                            }
                            mQuickWriteTeaLayout.setCurrentStatus(0);
                        }
                        sendMsgToStuSaveExplainStrokes(mQuickWriteTeaLayout.getCurrentSelectedStuId());
                        closeExplain();
                        QuickWriteTeaSendHelper.sendPauseOrResumeToStu(
                                quickWriterId,
                                false,
                                mQuickWriteTeaLayout != null ?
                                        mQuickWriteTeaLayout.getStartTime() : 0,
                                mQuickWriteTeaLayout != null ?
                                        mQuickWriteTeaLayout.
                                                getCurrentTime() : 0);
                    } else if (operationType == 2) {
                        if (isPauseStatus()) {
                            return;
                        }
                        // On pause the students are told first. The pause flag is then set before
                        // startExplain and the layout updates, because setDefaultSelectedStu
                        // (through sendSynStuQuickWriteDetail) and showRecommendName only load mic
                        // strokes and show recommendations when isPauseStatus is true.
                        QuickWriteTeaSendHelper.sendPauseOrResumeToStu(
                                quickWriterId,
                                true,
                                mQuickWriteTeaLayout != null ?
                                        mQuickWriteTeaLayout.getStartTime() : 0,
                                mQuickWriteTeaLayout != null ?
                                        mQuickWriteTeaLayout.
                                                getCurrentTime() : 0);
                        ToastUtils.showShort("已进入同屏状态");
                        setPauseStatus(true);
                        startExplain();
                        if (mQuickWriteTeaLayout != null) {
                            mQuickWriteTeaLayout.setDefaultSelectItem();
                            mQuickWriteTeaLayout.setCurrentStatus(1);
                            setDefaultSelectedStu();

                            showRecommendName();
                            // The caller's runnable runs only when a layout exists and after the
                            // default student has been pushed.
                            if (runnable != null) {
                                runnable.run();
                            }
                        }
                    }
                }

                @Override
                public void onPauseOrResumeFailed(int code, String msg) {
                    HLog.d(TAG, "暂停或继续失败code： " + code + "  msg: " + msg);
                    ToastUtils.showShort("操作失败! code: " + code + msg);
                }
            };
    private View.OnClickListener mOnHideClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            HLog.d(TAG, "隐藏快写列表 showFloatLayout");
            hideOrShowListLayout(true);
            showFloatLayout(view);
            if (!isPauseStatus) {
                if (mCurrentStuDetail != null)
                    mQuickWriteTeaLayout.isShowStuName(true, mCurrentStuDetail.getStudentName());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };
    private View.OnClickListener mOnGetNotParticipateListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            QuickWriteTeaModel.getInstance().getNoParticipateStu(currentDesktopId, null);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            HLog.d(TAG, "显示快写列表 hideFloatLayout");
            showQuickWriteList();
            if (!isPauseStatus) {
                if (mCurrentStuDetail != null)
                    mQuickWriteTeaLayout.isShowStuName(false, mCurrentStuDetail.getStudentName());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };
    private QuickWriteTeaModel.QuickWriteListListener mQuickWriteListListener =
            new QuickWriteTeaModel.QuickWriteListListener() {
                // Subtracts the fetched count from the pending new-submission count, with 0 as the
                // floor. With 5 pending and 3 fetched, 2 remain; with 5 pending and 7 fetched, it
                // is 0. Fetched rows join the cache, where equal details collapse into one entry.
                @Override
                public void onSuccess(List<QuickWriteDetail> list, List<QuickWriteDetail> recommendList, int participationCount, String participationDesc) {
                    mNewSubmitNum = mNewSubmitNum > list.size() ?
                            mNewSubmitNum - list.size() : 0;//获取到数据减去缓存数据，剩余为完成上传数据
                    mDetails.addAll(list);
                    if (null != mQuickWriteTeaLayout) {
                        mQuickWriteTeaLayout.setSubmitStuNum(mNewSubmitNum);
                        mQuickWriteTeaLayout.setcurrentParticipationCount(participationCount, participationDesc);
                        mQuickWriteTeaLayout.addStuAnswerList(list);
                        mQuickWriteTeaLayout.addRecommendList(recommendList);
                        mQuickWriteTeaLayout.setGettingData(false);
                    }
                }

                // Stops the refresh spinner and loading state and resets the change index, so the
                // list can be pulled again.
                @Override
                public void onFailed(int code, String msg) {
                    if (mQuickWriteTeaLayout != null) {
                        mQuickWriteTeaLayout.setRefreshing(false);
                        mQuickWriteTeaLayout.setChangeIndex(0);
                        mQuickWriteTeaLayout.setGettingData(false);
                    }
                    HLog.d(TAG, "快写列表获取失败code: " + code
                            + " msg: " + msg);
                    ToastUtils.showShort("获取数据失败! code: " + code + msg);
                }
            };
    /**
     * The detail from the last successful detail load, which may differ from the row object in the
     * list. Name display and the pen handoff use it, and reset clears it.
     */
    private QuickWriteDetail mCurrentStuDetail;
    private QuickWriteTeaModel.QuickWriteAnswerDetailListener mQuickWriteAnswerDetailListener =
            new QuickWriteTeaModel.QuickWriteAnswerDetailListener() {
                @Override
                public void onSuccess(QuickWriteDetail detail) {
                    // Stores the detail and shows its content. While paused, it copies the
                    // recommend flag and class name from the layout's selected row and pushes the
                    // detail to all students. It then updates recommend visibility.
                    mCurrentStuDetail = detail;
                    if (mQuickWriteTeaLayout != null)
                        mQuickWriteTeaLayout.showDetailInfo(detail.getContent());
                    //暂停中，给全部学生推送详情
                    if (isPauseStatus()) {
                        if (mQuickWriteTeaLayout != null) {
                            QuickWriteDetail stuDetail = mQuickWriteTeaLayout.getStuDetailInfo();
                            detail.setRecommend(stuDetail.isRecommend());
                            detail.setClassName(stuDetail.getClassName());
                            sendSynStuQuickWriteDetail(detail);
                        }
                    }
                    showRecommendName();
                    // 显示推荐名单
                }

                @Override
                public void onFailed(int code, String msg) {
                    HLog.d(TAG, "快写详情获取失败code: " + code
                            + " msg: " + msg);
                    ToastUtils.showShort("详情获取失败!" + "code:" + code + msg);
                }

            };
    private QuickWriteTeaModel.OnMarkStuQuickWriteListener mOnMarkStuQuickWriteListener =
            new QuickWriteTeaModel.OnMarkStuQuickWriteListener() {
                // Operation type 1 means marked and any other value unmarked. The row update and
                // the broadcast to all students happen only when a layout exists.
                @Override
                public void onSuccess(QuickWriteDetail item, int operationType, int position) {
                    HLog.d(TAG, "标记／取消标记成功:operationType "
                            + operationType + " position: " + position);
                    if (null != mQuickWriteTeaLayout) {
                        mQuickWriteTeaLayout.setItemStatus(true,
                                1 == operationType ? true : false, position);
                        QuickWriteTeaSendHelper.sendMarkToAll(1 == operationType ? true : false, item.getStudentId());
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    HLog.d(TAG, "标记／取消标记获取失败code: " + code
                            + " msg: " + msg);
                    ToastUtils.showShort("操作失败!" + "code: " + code + msg);
                }

            };
    private QuickWriteGetMarkInfoTask.Listener getMarkInfoListener =
            new QuickWriteGetMarkInfoTask.Listener() {
                // Ends loading and fills the mark view. While paused, the message DTO is also
                // pushed to every student; sendSynStuQuickWriteDetail ignores a null DTO.
                @Override
                public void onSuccess(QuickWriteMarkResBean.Data data) {
                    if (null != mQuickWriteTeaLayout) {
                        mQuickWriteTeaLayout.setGettingData(false);
                        mQuickWriteTeaLayout.updateBottomViewInMark(data);
                    }
                    if (isPauseStatus()) {
                        sendSynStuQuickWriteDetail(data.getQuickWriterMsgDTO());
                    }

                }

                @Override
                public void onFailed(int code, String msg) {
                    if (mQuickWriteTeaLayout != null) {
                        mQuickWriteTeaLayout.setGettingData(false);
                    }
                    ToastUtils.showShort(msg);
                }
            };
    private QuickWriteTeaModel.OnNotPartecpaiQuickWriteListener mOnNotPartecpaiQuickWriteListener =
            new QuickWriteTeaModel.OnNotPartecpaiQuickWriteListener() {

                // Opens the non-participant dialog only while a session layout exists.
                @Override
                public void onSuccess(List<Long> stuIdList) {
                    if (null != mQuickWriteTeaLayout) {
                        showNotParticipantStuList(stuIdList);
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    ToastUtils.showShort(msg);
                }
            };
    private QuickWriteTeaLayout.OnPauseOrResumeClickListener mOnPauseOrResumeClickListener =
            new QuickWriteTeaLayout.OnPauseOrResumeClickListener() {
                // The layout's 0 is a pause request. Before pausing, a voice status of 0 blocks it
                // with a toast asking to turn on the broadcast, unless isYunKeTangApp() is true.
                // The model is then called with 1 for the layout's 0 and 2 for any other value.
                @Override
                public void onClick(final int operationType, final Runnable runnable) {
                    if (operationType == 0) {
                        //是否开启了广播，在暂停状态下
                        if (AgoraTeaVoiceChatManager.getInstance().getStatus() == 0
                                && !RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                            HLog.d(TAG, "提示未打开广播");
                            ToastUtils.showShortSafe("暂停前请开启语音广播!");
                            return;
                        }
                    }
                    pauseOrResumeQuickWrite("", mQuickWriterId, operationType == 0 ? 1 : 2, runnable);

                }
            };
    private QuickWriteTeaLayout.OnListHideListener mOnListHideListener =
            new QuickWriteTeaLayout.OnListHideListener() {
                // Unlike hideOrShowListLayout, this always sets STATUS_HIDE, so the material
                // variant is not kept.
                @Override
                public void onHide() {
                    HLog.d(TAG, "隐藏快写列表");
                    hideListStatus();
                }
            };
    private QuickWriteTeaLayout.OnItemClickListener mOnItemClickListener =
            new QuickWriteTeaLayout.OnItemClickListener() {
                @Override
                public void onSendMsgToStuSaveExplainStrokes(int stuId) {
                    // Forwards the layout's save request; the guard chain in
                    // sendMsgToStuSaveExplainStrokes still decides whether anything is sent.
                    sendMsgToStuSaveExplainStrokes(stuId);
                }

                @Override
                public void onItemClick(int position, QuickWriteDetail detail) {
                    HLog.d(TAG, "点击快写条目" + "detail: " + detail.toString() + " position: " + position);
                    if (detail.isSelected()) {
                        if (isPauseStatus()) return;
                        if (detail.isMarked()) {
                            HLog.d(TAG, "取消标记" + "position： " + position);
                        } else {
                            HLog.d(TAG, "标记" + "position： " + position);
                        }
                    } else {
                        if (null != mQuickWriteTeaLayout) {
                            mQuickWriteTeaLayout.setItemStatus(true,
                                    detail.isMarked(), position);
                            mQuickWriteTeaLayout.showOrHideViewTip(detail.getUpdateStatus() == 1);
                        }
                        HLog.d(TAG, "选中去获取详情" + " position： " + position);
                        //获取详情
                        getSingleStuQuickWriteDetail(detail);
                        if (mCurrentStuDetail != null
                                && mCurrentStuDetail != detail && isPauseStatus()) {
                            //恢复之前的
                            recoverStuExplain();
                        }
                    }

                }

                @Override
                public void onMarkItemClick(int position, QuickWriteDetail detail) {
                    // Toggles the mark. A marked row sends 0 and an unmarked row sends 1, along
                    // with its index, message id, list position and student id.
                    if (detail.isMarked()) {
                        HLog.d(TAG, "取消标记" + "position： " + position);
                        markStuQuickWrite(0, detail.getIndex(), detail.getQuickWriterMsgId(), position, detail.getStudentId());
                    } else {
                        HLog.d(TAG, "标记" + "position： " + position);
                        markStuQuickWrite(1, detail.getIndex(), detail.getQuickWriterMsgId(), position, detail.getStudentId());
                    }
                }

                @Override
                public void onCallClick(int position, QuickWriteDetail detail) {
                    // Hands the pen to mCurrentStuDetail, the last loaded detail, not to the row
                    // passed in. Nothing happens if no detail has loaded yet.
                    HLog.d(TAG, "点击发起换笔给学生" + "mCurrentStuDetail: " + mCurrentStuDetail);
                    if (mCurrentStuDetail != null) {
                        changedStu(mCurrentStuDetail);
                    }
                }
            };
    /**
     * Submissions announced but not yet fetched. addSubmitNum increments it, a list load reduces
     * it, and it is zeroed on the first submission and by reset, clear and clearData.
     */
    private int mNewSubmitNum = 0;
    /**
     * A pull refresh loads from the layout's index with canUpdate false.
     */
    private QuickWriteTeaLayout.OnRefreshListener mOnRefreshListener = new QuickWriteTeaLayout.OnRefreshListener() {
        @Override
        public void onRefreshNewData(int index) {
            refreshQuickWriteList(index, false);
        }
    };
    private QuickWriteTeaLayout.OnGetMarkListener onGetMarkListener =
            new QuickWriteTeaLayout.OnGetMarkListener() {
                @Override
                public void onGetMark(String quickWriterMsgId) {
                    QuickWriteTeaModel.getInstance().getMarkInfo("", mQuickWriterId, quickWriterMsgId);
                }
            };
    /**
     * Registered with the explain interface by startExplain. On stop-call it asks the selected
     * student to save strokes and then takes the pen back.
     */
    private OnTutorTeaExplainListener mOnTutorTeaExplainListener =
            new OnTutorTeaExplainListener() {
                @Override
                public void onStartStuExplain() {

                }

                @Override
                public void onStopCall() {
                    HLog.d(TAG, "回收手写笔  ");
                    sendMsgToStuSaveExplainStrokes(mQuickWriteTeaLayout.getCurrentSelectedStuId());
                    recoverStuExplain();
                    if (isPauseStatus()) {

                    }
                }
            };
    /**
     * Start time in milliseconds since the epoch, set in showQuickHandWrite. It is sent in the
     * start broadcast and in per-student recover snapshots, and set to 0 on close.
     */
    private long mStartQuickWriteTime = 0;
    /**
     * Submissions counted in this session. A value of 1 in addSubmitNum triggers an immediate list
     * load.
     */
    private int mTotalSubmitNum = 0;
    /**
     * Desktop whose list is shown. It is set to the pager's desktop at start, changed on class
     * click, and set to null on close.
     */
    private String currentDesktopId;
    private Interpolator mBackInterpolator = new Interpolator() {
        @Override
        public boolean interpolator() {
            return mQuickWriteTeaLayout != null && currentStatus != STATUS_CLOSE;
        }
    };
    /**
     * Cache of every fetched detail across desktops, used to refilter on class switch. It is
     * emptied by reset and close, and on class switch once it holds 50 or more.
     */
    private Set<QuickWriteDetail> mDetails = new HashSet<>();
    /**
     * Roster size with a floor of 1, sent in progress and recover messages when not in small-class
     * mode.
     */
    private int mTotalClassNum;
    /**
     * Server id of the running session. Start success sets it and stop success clears it to an
     * empty string.
     */
    private String mQuickWriterId;
    private boolean isSubmitAll = false;

    /**
     * Returns early unless every guard passes: isYunKeTangApp() is true, synType is 7, 12, 13 or
     * 15, the board is synced, the explain interface exists, a layout exists, and the interface
     * reports that strokes must be saved. The student's update status is then set to 1, the value
     * that shows the view tip on item click, and the save request is sent with the session id.
     */
    private void sendMsgToStuSaveExplainStrokes(int stuId) {
        HLog.d(TAG, "通知学生保存讲解笔记" + "stuId：" + stuId + " synType:" + synType
                + " currentActivity: " + AppManager.getAppManager().currentActivity());
        //录制需要通知学生
        boolean isRecordBoard = synType == 15
                || synType == 12
                || synType == 13
                || synType == 7;
        if (!RoleJudgmentHelper.getInstance().isYunKeTangApp()) return;
        if (!isRecordBoard) return;
        if (OnSyncStatusHelper.getInstance().isNotSync()) return;
        if (QuickWriteExplainManager.getInstance().getiQuickWriteExplainManagerInterface() == null) return;
        if (mQuickWriteTeaLayout == null) return;
        if (!QuickWriteExplainManager.getInstance().getiQuickWriteExplainManagerInterface()
                .needToStuSaveStrokes()) return;
        if (mQuickWriteTeaLayout != null) {
            HLog.d(TAG, "sendSaveExplainStrokes 快写讲解笔记保存stuId： " + stuId + " mQuickWriterId: " + mQuickWriterId);
            //保存讲解笔记
            mQuickWriteTeaLayout.updateStuUpdateStatus(stuId, 1);
            QuickWriteTeaSendHelper.sendSaveExplainStrokes(stuId, mQuickWriterId);
        }


    }


    /**
     * 更新个人笔迹
     *
     * @param bean
     */
    public void handleStuStrokesUpdate(QuickWriteUpdateStrokesBean bean) {
        // Ignored without a layout. It deletes the locally stored note file named by the message
        // id under the quick-write note path, then updates the row. If this student is the
        // selected one, the tip is hidden and the note is read again from the bean's URL.
        if (null != mQuickWriteTeaLayout) {
            //更新列表数据
            FileUtil.deleteFile(FilePathUtil.getQuickWriteNotePath() + '/' + bean.getQuickWriterMsgId());
            mQuickWriteTeaLayout.updateStuStrokes(bean);
            //被选中
            if (mQuickWriteTeaLayout.getCurrentSelectedStuId() == bean.getStuId()) {
                mQuickWriteTeaLayout.showOrHideViewTip(false);
                QuickWriteTeaModel.getInstance().readNoteFile(bean.getMsgUrl(),
                        bean.getQuickWriterMsgId(), bean.getStuName(), bean.getStuId());
            }

        }
    }

    /**
     * Registers the stop-call listener before opening teacher explain with (true, true). It is a
     * no-op when no explain interface is set.
     */
    private void startExplain() {
        if (QuickWriteExplainManager.getInstance().getiQuickWriteExplainManagerInterface() != null) {
            QuickWriteExplainManager.getInstance().getiQuickWriteExplainManagerInterface()
                    .addTeaExplainListener(mOnTutorTeaExplainListener);
            QuickWriteExplainManager.getInstance().getiQuickWriteExplainManagerInterface()
                    .teaOpenExplain(true, true);
        }
    }

    /**
     * Zeroes the explain id before closing teacher explain. The recording stop for synType runs
     * even when no explain interface is set.
     */
    private void closeExplain() {
        setCurrentExplainStuId(0);
        if (QuickWriteExplainManager.getInstance().getiQuickWriteExplainManagerInterface() != null) {
            QuickWriteExplainManager.getInstance().getiQuickWriteExplainManagerInterface()
                    .teaCloseExplain();
        }
        RecordQuickWriteBridgeManager.getInstance().stopRecordExplain(synType);
    }

    /**
     * The student id is cast from long to int for the explain interface.
     */
    private void changeExplainToStu(QuickWriteDetail detail) {
        if (QuickWriteExplainManager.getInstance().getiQuickWriteExplainManagerInterface() != null) {
            QuickWriteExplainManager.getInstance().getiQuickWriteExplainManagerInterface()
                    .changedStuExplain((int) detail.getStudentId(), detail.getStudentName());
        }
    }

    private void setCurrentExplainStuId(int stuId) {
        currentExplainStuId = stuId;
    }

    public int getCurrentExplainStuId() {
        return currentExplainStuId;
    }

    /**
     * Unmarks the last pen holder's row if there was one, zeroes the id, and tells the explain
     * interface to recover. The interface call runs even when no student held the pen.
     */
    private void recoverStuExplain() {
        int lastExplainId = getCurrentExplainStuId();
        if (lastExplainId != 0) {
            //恢复一个学生
            if (mQuickWriteTeaLayout != null)
                mQuickWriteTeaLayout.setStuCallStatus(lastExplainId, false);
        }
        //记录当前学生
        setCurrentExplainStuId(0);
        if (QuickWriteExplainManager.getInstance().getiQuickWriteExplainManagerInterface() != null) {
            QuickWriteExplainManager.getInstance().getiQuickWriteExplainManagerInterface()
                    .teaRecoveryStuExplain(true);
        }
    }

    /**
     * Screenshots the layout's mask view with the given QR code URL; no-op without a layout.
     */
    public void startScreenShot(String wxQrCodeUrl) {
        if (mQuickWriteTeaLayout != null)
            ScreenshotManager.startScreenShot(mQuickWriteTeaLayout.getMaskView(), wxQrCodeUrl);
    }

    /**
     * Works only while paused, and the voice broadcast must be on unless isYunKeTangApp() is true.
     * An offline student gets a toast. Handing the pen to the student who already holds it is
     * refused. Otherwise explain switches to the student, the id is recorded, and the row is
     * marked as calling.
     */
    private void changedStu(QuickWriteDetail detail) {
        if (!isPauseStatus()) {
            HLog.d(TAG, "涂鸦没暂停 isPauseReading: false");
            return;
        }
        HLog.d(TAG, "点击切换学生 换笔: " + detail.toString() + " preStuId : " + getCurrentExplainStuId());
        //是否开启广播，切换学生转笔前
        if (AgoraTeaVoiceChatManager.getInstance().getStatus() == 0
                && !RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            HLog.d(TAG, "提示未打开广播");
            ToastUtils.showShortSafe("通话前请开启语音广播!");
            return;
        }
        int stuId = (int) detail.getStudentId();
        if (PersonStatisticsHelper.getInstance().checkUserOnLine(stuId)) {
            if (getCurrentExplainStuId() == stuId) {
                ToastUtils.showShort("已经交笔给该学生！");
                return;
            }
            changeExplainToStu(detail);
            setCurrentExplainStuId(stuId);
            mQuickWriteTeaLayout.setStuCallStatus(stuId, true);
        } else {
            ToastUtils.showShort("该生已离线");
        }
    }


    /**
     * Always hides the progress dialog. It closes the session only when the stop was not forced,
     * because a forced stop has already closed it. The flag is then cleared, so the next stop
     * result closes normally.
     */
    private void closeQuickWrite() {
        CommonDialogHelper.getInstance().hideProgress();
        if (!isForceClose) {
            closeQuickHandWrite(false);
        }
        setForceClose(false);
    }

    /**
     * Builds a new detail from the layout's selected row, using the layout's current strokes as
     * content, and pushes it to all students. Nothing is sent when no row is selected.
     */
    private void setDefaultSelectedStu() {
        QuickWriteDetail item = mQuickWriteTeaLayout.getStuDetailInfo();
        if (item == null) return;
        QuickWriteDetail detail = new QuickWriteDetail();
        detail.setContent(mQuickWriteTeaLayout.getStuStrokes());
        detail.setStudentName(item.getStudentName());
        detail.setRecommend(item.isRecommend());
        detail.setClassName(item.getClassName());
        detail.setStudentId(item.getStudentId());
        sendSynStuQuickWriteDetail(detail);
    }

    /**
     * 隐藏快写列表：带素材显示状态(5)切换为带素材隐藏状态(6)，其余切换为隐藏状态(4)
     */
    private void hideOrShowListLayout(boolean hideSmallBtn) {
        if (currentStatus == STATUS_SHOW_WITH_MATERIAL) {
            currentStatus = STATUS_HIDE_WITH_MATERIAL;
        } else {
            currentStatus = STATUS_HIDE;
        }
        // The listener hears the new status before the layout hides. Despite the name, this always
        // moves to a hidden status.
        doQuickStatus();
        if (mQuickWriteTeaLayout != null)
            mQuickWriteTeaLayout.hideOrShowListLayout(hideSmallBtn);
    }


    /**
     * Drops the reference after hiding, so the next showFloatLayout builds a fresh floating
     * button.
     */
    private void hideFloatLayout() {
        if (mFloatLayout != null) {
            mFloatLayout.hide();
            mFloatLayout = null;
        }
    }

    /**
     * Reuses the floating button if one exists, shows it in the current activity anchored to the
     * view, and reattaches the reopen click handler each time.
     */
    private void showFloatLayout(View v) {
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        if (mFloatLayout == null) {
            mFloatLayout = new QuickWriteStuFloatLayout(activity);
        }
        mFloatLayout.show(activity, v);
        mFloatLayout.setOnClickListener(mOnClickListener);
    }

    /**
     * A null detail is ignored. The teacher's explain strokes are cleared before the broadcast,
     * and mic-recorded strokes are loaded only while paused.
     */
    private void sendSynStuQuickWriteDetail(QuickWriteDetail detail) {
        if (detail == null) return;
        if (QuickWriteExplainManager.getInstance().getiQuickWriteExplainManagerInterface() != null) {
            QuickWriteExplainManager.getInstance().getiQuickWriteExplainManagerInterface()
                    .clearTeaExplainStrokes();
        }
        if (mQuickWriteTeaLayout != null && isPauseStatus())
            mQuickWriteTeaLayout.loadMicRecordStuStrokes();
        QuickWriteTeaSendHelper.sendStuDetailToAll(detail);
    }

    /**
     * A null or empty URL is ignored; otherwise the strokes load through the record bridge for the
     * current synType.
     */
    public void loadStuStrokes(final String url) {
        if (!TextUtils.isEmpty(url)) {
            RecordQuickWriteBridgeManager.getInstance().loadStuStrokes(url, synType);
        }
    }

    /**
     * Acts only while paused and a row is selected. The note file is read asynchronously, its
     * base64 content replaces the detail content, and it is sent to all students when stuId is
     * empty, or only to that student otherwise.
     */
    private void sendSynInfoToSingleStu(String stuId) {
        if (!isPauseStatus()) return;
        final QuickWriteDetail stuDetailInfo = mQuickWriteTeaLayout.getStuDetailInfo();
        if (stuDetailInfo == null) return;
        NoteDownloadHelper.readNoteFile(stuDetailInfo.getMsgUrl(),
                stuDetailInfo.getQuickWriterMsgId(), new NoteDownloadHelper.NoteDownloadListener() {
                    @Override
                    public void onSuccess(String bitmapBase64) {
                        stuDetailInfo.setContent(bitmapBase64);
                        if (TextUtils.isEmpty(stuId)) {
                            QuickWriteTeaSendHelper.sendStuDetailToAllStu(stuDetailInfo);
                        } else {
                            QuickWriteTeaSendHelper.sendStuDetailToSingleStu(stuDetailInfo, stuId);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        ToastUtils.showShort(msg);
                    }
                });
    }


    /**
     * Acts only in STATUS_SHOW, not in the hidden or material states. If the pen holder is missing
     * from the online list during a pause, a disconnect toast is shown for each matching roster
     * entry and the pen is taken back. For example, holder 1001 with online ids [1002, 1003]
     * triggers a recover, while holder 0 is skipped by the id check.
     */
    public void changedPersonStatistics(final CopyOnWriteArrayList<Integer> onlineList, int onlineNum, int totalNum) {
        Log.d(TAG, "总人数: " + totalNum + " 同步上线人数: " + onlineNum);
        if (currentStatus != STATUS_SHOW) return;
        if (!checkStuOnlineStatus(onlineList, getCurrentExplainStuId())) {
            if (currentExplainStuId != 0) {
                if (isPauseStatus()) {
                    ArrayList<ClassRoomStuListBean> allStudentClassItems =
                            RelationManager.getInstance().getAllStudentClassItems();
                    if (allStudentClassItems != null && allStudentClassItems.size() > 0) {
                        for (int i = 0; i < allStudentClassItems.size(); i++) {
                            ClassRoomStuListBean item = allStudentClassItems.get(i);
                            if (item.getStuUserId() == currentExplainStuId) {
                                ToastUtils.showShort(item.getStuName() + "连接断开中...");
                            }
                        }
                    }
                    recoverStuExplain();
                }
            }
        }
    }

    /**
     * The int id is autoboxed, so the lookup matches by Integer value; a null list counts as
     * offline.
     */
    private boolean checkStuOnlineStatus(CopyOnWriteArrayList<Integer> onlineList, int stuId) {
        return onlineList != null && onlineList.contains(stuId);
    }

    /**
     * Sends a rejoining student a snapshot of the session: submit-all, transparency, class and
     * submit totals, id, start and current time, and quick status 2 when paused or 0 otherwise.
     * Nothing is sent once the session is closed. The paused detail then follows through
     * sendSynInfoToSingleStu.
     */
    public void sendSynQuickWriteToStu(final String stuId) {
        if (currentStatus == STATUS_CLOSE) return;
        QuickStatustMsgBean quickStatustMsgBean = new QuickStatustMsgBean();
        quickStatustMsgBean.setSubmitAll(getIsSubmitAll());
        quickStatustMsgBean.setTransparent(getBackgroundColor());
        quickStatustMsgBean.setTotalClassNum(mTotalClassNum);
        quickStatustMsgBean.setTotalSubmitNum(mTotalSubmitNum);
        quickStatustMsgBean.setQuickWriteId(mQuickWriterId);
        quickStatustMsgBean.setStartTime(mStartQuickWriteTime);
        if (null != mQuickWriteTeaLayout)
            quickStatustMsgBean.setCurrentTime(mQuickWriteTeaLayout.getCurrentTime());
        quickStatustMsgBean.setSingle(true);
        quickStatustMsgBean.setQuickStatus(isPauseStatus() ? 2 : 0);
        QuickWriteTeaSendHelper.sendStuRecover(quickStatustMsgBean, stuId);
        sendSynInfoToSingleStu(stuId);
    }

    //恢复发送给所有学生
    public void sendSynQuickWriteToAll() {
        // Only a closed session sends anything: a close broadcast with an empty id. In any other
        // status the method just logs.
        HLog.d(TAG, "老师上线 主动群发关闭快写: currentStatus: " + String.valueOf
                (currentStatus));
        if (currentStatus == STATUS_CLOSE) {
            QuickWriteTeaSendHelper.sendCloseQuickWrite("");
        }
    }

    /**
     * Resets the status to closed and clears the force flag, registers the sync listener, and
     * recomputes the class total. The width/height broadcast flag starts false; showQuickHandWrite
     * sets it true when starting unsynced.
     */
    public void init(int teaRealWidth, int teaRealHeight, int synType) {
        this.mTeaRealWidth = teaRealWidth;
        this.mTeaRealHeight = teaRealHeight;
        this.synType = synType;
        currentStatus = STATUS_CLOSE;
        this.setForceClose(false);
        OnSyncStatusHelper.getInstance().addSyncStatusListener(onSyncStatusListener);
        getClassTotalNum();
        QuickWriteTeaSendHelper.isSendWidthAndHeight = false;
    }

    /**
     * 监听要在开启之前设置
     */
    public void init() {
        // Six model listeners are added and two are set. clear() later nulls the six added ones
        // but leaves the mark-info and non-participant listeners in place.
        HLog.d("xhhyj", "QuickWriteTeaManger 添加监听");
        PersonStatisticsHelper.getInstance().setOnlineChangedListener(mOnlineChangedListener);
        //开启快写
        QuickWriteTeaModel.getInstance().addOnStartQuickWriteListener(mOnStartQuickWriteListener);
        //关闭快写
        QuickWriteTeaModel.getInstance().addOnStopQuickWriteListener(mOnStopQuickWriteListener);
        //暂停或继续
        QuickWriteTeaModel.getInstance().addOnPauseOrResumeQuickWriteListener(mOnPauseOrResumeQuickWriteListener);
        //获取快写列表
        QuickWriteTeaModel.getInstance().addQuickWriteListListener(mQuickWriteListListener);
        //获取单个学生快写列表
        QuickWriteTeaModel.getInstance().addQuickWriteAnswerDetailListener(mQuickWriteAnswerDetailListener);
        //对学生快写标记／取消标记
        QuickWriteTeaModel.getInstance().addOnMarkStuQuickWriteListener(mOnMarkStuQuickWriteListener);
        QuickWriteTeaModel.getInstance().setOnGetMarkInfoListener(getMarkInfoListener);
        QuickWriteTeaModel.getInstance().setOnNotPartecpaiQuickWriteListener(mOnNotPartecpaiQuickWriteListener);
        UpClassStateHelper.getInstance().addUpStateChangeListener(mClassStatusListener);
    }

    /**
     * A null or empty roster yields 1, so a class of 42 gives 42 and an empty one gives 1.
     */
    private void getClassTotalNum() {
        ArrayList<ClassRoomStuListBean> allStudentClassItems =
                RelationManager.getInstance().getAllStudentClassItems();
        if (allStudentClassItems != null && allStudentClassItems.size() != 0) {
            mTotalClassNum = allStudentClassItems.size();
        } else {
            mTotalClassNum = 1;
        }
    }

    public void setForceClose(boolean forceClose) {
        isForceClose = forceClose;
    }

    //老师端开启快写
    public void requestStartQuickWrite() {
        // A manual start clears the auto and force flags, posts the pre-start action, and starts
        // with an empty file name. Its failure syncs STATUS_UN_ENABLED.
        mIsAutoOpen = false;
        setForceClose(false);
        ContextMessage.sendMsg("action_pre_start_quick_write", null);
        getInstance().realStartQuickWrite("");
    }

    /**
     * Marks the start as automatic. When autoOpenQuickWrite is true the status is preset to
     * STATUS_SHOW_WITH_MATERIAL, which showQuickHandWrite keeps instead of using STATUS_SHOW. The
     * file argument is passed on as the start file name.
     */
    public void autoOpenQuickWriteWithMaterial(
            boolean autoOpenQuickWrite, String isCheckQuickWriteFile) {
        mIsAutoOpen = true;
        setForceClose(false);
        if (autoOpenQuickWrite) {
            currentStatus = QuickWriteTeaManger.STATUS_SHOW_WITH_MATERIAL;
        }
        // 自动发起快写
        HLog.d(TAG, "自动发起快写");
        ContextMessage.sendMsg("action_pre_start_quick_write", null);
        getInstance().realStartQuickWrite(isCheckQuickWriteFile);
    }

    /**
     * Shows the progress dialog and asks the model to start. Success and failure come back through
     * mOnStartQuickWriteListener.
     */
    public void realStartQuickWrite(String fileName) {
        CommonDialogHelper.getInstance().showProgress();
        QuickWriteTeaModel.getInstance().startQuickWrite("", fileName);
    }

    //老师端停止快写
    public void requestStopQuickWrite() {
        // The stop result, success or failure, goes through closeQuickWrite, which hides this
        // progress dialog.
        CommonDialogHelper.getInstance().showProgress();
        QuickWriteTeaModel.getInstance().stopQuickWrite("", mQuickWriterId);
    }

    /**
     * Does nothing once closed. It sets the force flag before requesting the stop, closes locally
     * at once, and syncs STATUS_HIDE when clearing the desktop or STATUS_CLOSE otherwise. The flag
     * makes the stop result skip a second close.
     */
    public void forceRequestStopQuickWrite(boolean isClearDesktop) {
        if (currentStatus == STATUS_CLOSE) {
            HLog.d("wwz", "快写已关闭!");
            return;
        }
        HLog.d(TAG, " forceRequestStopQuickWrite 关闭快写 ");
        setForceClose(true);
        QuickWriteTeaModel.getInstance().stopQuickWrite("", mQuickWriterId);
        closeQuickHandWrite(isClearDesktop);
    }

    //老师端获取单个学生快写详情
    private void getSingleStuQuickWriteDetail(QuickWriteDetail detail) {
        QuickWriteTeaModel.getInstance().readNoteFile(detail.getMsgUrl(), detail.getQuickWriterMsgId(), detail.getStudentName(), detail.getStudentId());
    }

    //老师端获取快写列表
    private void refreshQuickWriteList(int currentIndex, boolean canUpdate) {
        // Loads the list page for the shown desktop and session, starting at the given index.
        QuickWriteTeaModel.getInstance().getStuQuickWriteAnswerList(currentDesktopId, mQuickWriterId, currentIndex, canUpdate);
    }

    //老师端暂停或恢复快写
    private void pauseOrResumeQuickWrite(String desktopId, String quickWriterId, int operationType,
                                         Runnable runnable) {
        QuickWriteTeaModel.getInstance().pauseOrResumeQuickWrite
                (desktopId, quickWriterId, operationType, runnable);
    }

    //老师端对单个快写标记
    private void markStuQuickWrite(int showStatus, long index, String quickWriterMsgId, int position, long stuId) {
        // Sends the mark request for the current desktop with a null second argument, carrying the
        // row position back for the result callback.
        QuickWriteTeaModel.getInstance().markStuQuickWrite(currentDesktopId, null, index, quickWriterMsgId, showStatus, position, stuId);
    }

    /**
     * A closed or hidden status becomes STATUS_SHOW, and any other becomes
     * STATUS_SHOW_WITH_MATERIAL. For example, 4 becomes 1 and 6 becomes 5. The listener is told
     * and the floating button is removed.
     */
    public void showQuickWriteList() {
        if (mQuickWriteTeaLayout != null)
            mQuickWriteTeaLayout.showListStatus();
        // 老师端快写隐藏显示状态逻辑判断
        if (currentStatus == STATUS_CLOSE
                || currentStatus == STATUS_HIDE) {
            currentStatus = STATUS_SHOW;
        } else {
            currentStatus = STATUS_SHOW_WITH_MATERIAL;
        }
        doQuickStatus();
        hideFloatLayout();
    }

    /**
     * 设置老师端快写暂停状态， pauseReading = true 表示快写暂停
     *
     * @param pauseReading
     */
    private void setPauseStatus(boolean pauseReading) {
        isPauseStatus = pauseReading;
    }

    /**
     * 老师端快写暂停状态
     *
     * @return
     */
    private boolean isPauseStatus() {
        return isPauseStatus;
    }

    /**
     * 快写背景是否透明
     *
     * @return
     */
    public boolean getBackgroundColor() {
        // Without a layout the background is reported as transparent.
        if (mQuickWriteTeaLayout != null) {
            return mQuickWriteTeaLayout.isTransparent();
        }
        return true;
    }

    /**
     * Resets only per-session counters and the pause/explain state. Status, session id and layout
     * are left as they are.
     */
    public void reset() {
        mDetails.clear();
        setPauseStatus(false);
        mNewSubmitNum = 0;
        mCurrentStuDetail = null;
        currentExplainStuId = 0;
        mTotalSubmitNum = 0;
    }


    /**
     * Detaches explain, resets the counters, and drops the layout reference without hiding it. It
     * nulls the model listeners added in init() and removes the online and class-state listeners.
     * mDetails and currentStatus are not touched.
     */
    public void clear() {
        if (QuickWriteExplainManager.getInstance().getiQuickWriteExplainManagerInterface() != null) {
            QuickWriteExplainManager.getInstance().getiQuickWriteExplainManagerInterface()
                    .addTeaExplainListener(null);
            QuickWriteExplainManager.getInstance().getiQuickWriteExplainManagerInterface().teaClear();
        }
        setPauseStatus(false);
        currentExplainStuId = 0;
        mTotalSubmitNum = 0;
        mNewSubmitNum = 0;
        mQuickWriteTeaLayout = null;
        //开启快写
        QuickWriteTeaModel.getInstance().addOnStartQuickWriteListener(null);
        //关闭快写
        QuickWriteTeaModel.getInstance().addOnStopQuickWriteListener(null);
        //暂停或继续
        QuickWriteTeaModel.getInstance().addOnPauseOrResumeQuickWriteListener(null);
        //获取快写列表
        QuickWriteTeaModel.getInstance().addQuickWriteListListener(null);
        //获取单个学生快写列表
        QuickWriteTeaModel.getInstance().addQuickWriteAnswerDetailListener(null);
        //对学生快写标记／取消标记
        QuickWriteTeaModel.getInstance().addOnMarkStuQuickWriteListener(null);
        HLog.d("xhhyj", "QuickWriteTeaManger 移除监听");
        PersonStatisticsHelper.getInstance().removeOnlineChangedListener(mOnlineChangedListener);
        UpClassStateHelper.getInstance().removeUpStateChangeListener(mClassStatusListener);
    }

    /**
     * Same reset as clear() for explain, counters and layout, but every listener stays registered.
     */
    public void clearData() {
        if (QuickWriteExplainManager.getInstance().getiQuickWriteExplainManagerInterface() != null) {
            QuickWriteExplainManager.getInstance().getiQuickWriteExplainManagerInterface()
                    .addTeaExplainListener(null);
            QuickWriteExplainManager.getInstance().getiQuickWriteExplainManagerInterface().teaClear();
        }
        setPauseStatus(false);
        currentExplainStuId = 0;
        mTotalSubmitNum = 0;
        mNewSubmitNum = 0;
        mQuickWriteTeaLayout = null;
    }

    /**
     * Removes the sync listener added by init(width, height, synType), clears the IM manager, and
     * drops the status listener.
     */
    public void clearAll() {
        OnSyncStatusHelper.getInstance().removeSyncStatusListener(onSyncStatusListener);
        QuickWriteTeaIMManager.getInstance().clearAll();
        mOnQuickHandWriteListener = null;
    }

    /**
     * Ignored once closed. The total is incremented first, so the session's first submission sees
     * 1, zeroes the pending count and loads the list from index 0. Later submissions only raise
     * the badge, for example from 1 to 2 pending.
     */
    public void addSubmitNum(QuickWriteSubmitBean item) {
        if (currentStatus == STATUS_CLOSE) return;
        updateSubmitProgress(item);
        mNewSubmitNum++;
        //首个提交时直接刷新列表
        if (mQuickWriteTeaLayout != null) {
            if (mTotalSubmitNum == 1) {
                mNewSubmitNum = 0;
                mQuickWriteTeaLayout.setRefreshing(true);
                mQuickWriteTeaLayout.setCurrentMaxIndex(0);
                refreshQuickWriteList(0, false);
            } else {
                mQuickWriteTeaLayout.setSubmitStuNum(mNewSubmitNum);
            }
            mQuickWriteTeaLayout.haveNewSubmit();
        }
    }

    /**
     * Reports the submit rate against the online count. In small-class mode the per-desktop totals
     * come from the layout, which is used without a null check; otherwise the roster total and
     * session total are sent, for example 40 and 12.
     */
    private void updateSubmitProgress(QuickWriteSubmitBean bean) {
        mTotalSubmitNum++;
        if (null != mQuickWriteTeaLayout) {
            mQuickWriteTeaLayout.updateStatistcsProgress(mTotalSubmitNum, currentDesktopId, bean);
        }
        QuickWriteStatusHelper.getInstance().doSubmitRate(mTotalSubmitNum, PersonStatisticsHelper.getInstance().getOnlineList().size());

        if (DivisionClassManager.getInstance().isSmallClass()) {
            QuickWriteTeaSendHelper.sendSubmitProgress(bean.getDesktopId(), mQuickWriterId, mQuickWriteTeaLayout.getTotalNum(bean.getDesktopId()), mQuickWriteTeaLayout.getTotalSubmitNum(bean.getDesktopId()));
        } else {
            QuickWriteTeaSendHelper.sendSubmitProgress(bean.getDesktopId(), mQuickWriterId, mTotalClassNum, mTotalSubmitNum);
        }
    }

    /**
     * The order here is: reset, take the local screen size when unsynced, stamp the start time,
     * desktop and id, and keep the material status or set STATUS_SHOW. The layout is created once
     * with its handlers, the big-screen variant when the QR code is shown. The method then adds
     * the back interpolator, shows the layout, broadcasts the start, syncs a STATUS_SHOW bean,
     * starts IM and the head bar, and reports the status.
     */
    private void showQuickHandWrite(String quickWriterId) {
        reset();
        if (OnSyncStatusHelper.getInstance().isNotSync()) {
            mTeaRealWidth = XHScreenUtil.getScreenWidth();
            mTeaRealHeight = SimpleCommonUtils.getRealHeight();
            QuickWriteTeaSendHelper.isSendWidthAndHeight = true;
        }
        mStartQuickWriteTime = System.currentTimeMillis();
        currentDesktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        mQuickWriterId = quickWriterId;
        if (currentStatus != STATUS_SHOW_WITH_MATERIAL) {
            currentStatus = STATUS_SHOW;
        }
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        if (mQuickWriteTeaLayout == null) {
            //大屏模式布局
            if (ScreenConfig.isShowWxQrCode()) {
                mQuickWriteTeaLayout = new QuickWriteTeaBigScreenLayout();
            } else {
                mQuickWriteTeaLayout = new QuickWriteTeaLayout();
            }
            mQuickWriteTeaLayout.addOnPauseOrResumeClickListener(mOnPauseOrResumeClickListener);
            mQuickWriteTeaLayout.addOnListHideListener(mOnListHideListener);
            mQuickWriteTeaLayout.addOnItemClickListener(mOnItemClickListener);
            mQuickWriteTeaLayout.addOnRefreshListener(mOnRefreshListener);
            mQuickWriteTeaLayout.addOnGetMarkListener(onGetMarkListener);
            mQuickWriteTeaLayout.setOnHideClickListener(mOnHideClickListener);
            mQuickWriteTeaLayout.setOnGetNotParticipateListener(mOnGetNotParticipateListener);
        }
        activity.addBackInterpolator(mBackInterpolator);
        mQuickWriteTeaLayout.show(activity, mStartQuickWriteTime, mTeaRealWidth, mTeaRealHeight);
        QuickWriteStatusBean quickWriteStatusBean = new QuickWriteStatusBean(quickWriterId, mStartQuickWriteTime, STATUS_SHOW);
        QuickWriteTeaSendHelper.sendStartQuickWrite(quickWriterId, mStartQuickWriteTime, mQuickWriteTeaLayout.getCurrentTime(), mQuickWriteTeaLayout.isTransparent());
        QuickWriteStatusHelper.getInstance().doSyncQuickWriteStatus(quickWriteStatusBean);
        QuickWriteTeaIMManager.getInstance().init();
        ContextMessage.sendMsg("SHOW_OR_HIDE_SYN_HEAD_BAR", true);
        doQuickStatus();
        // Records tool 10 with the session id in KeepSyncManager.
        KeepSyncManager.setToolInfo(10, quickWriterId);
    }

    public String getQuickWriterId() {
        return mQuickWriterId;
    }

    /**
     * Always STATUS_HIDE, even from a material state.
     */
    private void hideListStatus() {
        currentStatus = STATUS_HIDE;
        doQuickStatus();
    }

    /**
     * While paused, the save request must run before the layout is dropped, because it reads the
     * selected student from the layout. Status becomes STATUS_CLOSE before doQuickStatus, so the
     * listener gets 2 and the back interpolator returns false. The close broadcast carries
     * whatever mQuickWriterId holds at this point.
     */
    private void closeQuickHandWrite(boolean isClearDesktop) {
        if (isPauseStatus()) {
            sendMsgToStuSaveExplainStrokes(mQuickWriteTeaLayout.getCurrentSelectedStuId());
            closeExplain();
        }
        reset();
        setSubmitAll(false);
        mDetails.clear();
        currentStatus = STATUS_CLOSE;
        mStartQuickWriteTime = 0;
        currentDesktopId = null;
        if (mQuickWriteTeaLayout != null) {
            mQuickWriteTeaLayout.setMaskColor(true);
            mQuickWriteTeaLayout.hide();
            mQuickWriteTeaLayout.addOnPauseOrResumeClickListener(null);
            mQuickWriteTeaLayout.addOnListHideListener(null);
            mQuickWriteTeaLayout.addOnItemClickListener(null);
            mQuickWriteTeaLayout.addOnRefreshListener(null);
            mQuickWriteTeaLayout.addOnGetMarkListener(null);
            mQuickWriteTeaLayout.setOnHideClickListener(null);
            mQuickWriteTeaLayout = null;
        }
        AppManager.getAppManager().currentActivity().removeBackInterpolator(mBackInterpolator);
        hideFloatLayout();
        // isClearDesktop decides the synced status: STATUS_HIDE when clearing the desktop,
        // STATUS_CLOSE otherwise.
        QuickWriteStatusBean quickWriteStatusBean = new QuickWriteStatusBean("", 0L, isClearDesktop ? STATUS_HIDE : STATUS_CLOSE);
        QuickWriteTeaSendHelper.sendCloseQuickWrite(mQuickWriterId);

        QuickWriteStatusHelper.getInstance().doSyncQuickWriteStatus(quickWriteStatusBean);
        ContextMessage.sendMsg("SHOW_OR_HIDE_SYN_HEAD_BAR", false);
        doQuickStatus();
        QuickWriteTeaIMManager.getInstance().clearAll();
    }

    /**
     * Sends the current STATUS_* value to the single registered listener; nothing happens without
     * one.
     */
    private void doQuickStatus() {
        if (mOnQuickHandWriteListener != null)
            mOnQuickHandWriteListener.onStatusChange(currentStatus);
    }

    /**
     * One listener only; a new call replaces the old one and null removes it.
     */
    public void setOnQuickHandWriteListener(OnQuickHandWriteListener onPauseReadingListener) {
        mOnQuickHandWriteListener = onPauseReadingListener;
    }

    /**
     * Forwards the colour switch to the explain interface; no-op without one.
     */
    public void switchColor(boolean isOn) {
        if (QuickWriteExplainManager.getInstance().getiQuickWriteExplainManagerInterface() != null) {
            QuickWriteExplainManager.getInstance().getiQuickWriteExplainManagerInterface().switchColor(isOn);
        }
    }

    /**
     * A recommended status shows the hint, and a non-recommended one removes that student's row.
     * Nothing happens without a layout.
     */
    public void hintRecommend(QuickWriteRecommendStatus recommendStatus) {
        if (mQuickWriteTeaLayout != null) {
            if (recommendStatus.isRecommend()) {
                mQuickWriteTeaLayout.setHintRecommend();
            } else {
                mQuickWriteTeaLayout.removeItem(recommendStatus.getStuId());
            }
        }

    }

    /**
     * Receives one of the STATUS_* values each time doQuickStatus runs.
     */
    public interface OnQuickHandWriteListener {
        void onStatusChange(int currentStatus);
    }

    /**
     * Read into the rejoin snapshot and the dialog mode. The dialog's submit-all sets it, and
     * closing the session clears it.
     */
    public boolean getIsSubmitAll() {
        return isSubmitAll;
    }

    public void setSubmitAll(boolean submitAll) {
        isSubmitAll = submitAll;
    }
}
