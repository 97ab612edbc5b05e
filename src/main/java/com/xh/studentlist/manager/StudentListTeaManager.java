/*
 * Runs the teacher's student list panel as one shared instance. requestOpen builds the layout on
 * the current activity and registers the online-count, broadcast-message, class-state and call
 * listeners; requestClose removes them and shuts down the worker executor, so the two calls must
 * be paired. Between them, connectStudent starts a call and hides the panel with requestHide, and
 * the end of a call (onStopCall, or the student going offline) brings it back with requestShow.
 * Socket messages arrive in onMessageHandler. mStudentListLayout, mCommunicateStuId and the
 * executor are shared by all these paths, and show or call changes are passed on to the registered
 * IStudentListListener objects.
 */
package com.xh.studentlist.manager;

import android.text.TextUtils;

import com.xh.business_module.arouter.IStudentListListener;
import com.xh.business_module.arouter.OnTutorTeaExplainListener;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.customview.SynHeadBar;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.business_module.helper.StudentListStatusHelper;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.listener.Interpolator;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewHandler;
import com.xh.studentlist.StudentListLayout;
import com.xh.studentlist.bean.CommunicateChannelBean;
import com.xh.studentlist.bean.StudentStateChannelBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * All callers share the instance returned by getInstance, so listeners, the current call and the
 * layout are state for the whole app and not for each screen.
 */
public class StudentListTeaManager extends BaseStudentListManager {
    private static   final String TAG="StudentListTeaManager";
    /**
     * Null whenever the panel is not on screen. It is created lazily when the panel is opened or
     * shown and set back to null on hide or close, so each show builds a new layout. Callbacks
     * check it for null, so updates that arrive while the panel is hidden are dropped.
     */
    private StudentListLayout mStudentListLayout;
    /**
     * Holds the last value sent to listeners by onOpenOrCloseStatusChange.
     */
    private boolean mIsShow;

    private static StudentListTeaManager instance;
    public static final String ACTION_STUDENT_LIST_TEACHER_COMMUNICATE_STUDENT_SMART = "action_student_list_teacher_communicate_student_smart";

    private StudentListTeaManager() {

    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static StudentListTeaManager getInstance() {
        if (instance == null) {
            synchronized (StudentListTeaManager.class) {
                if (instance == null) {
                    instance = new StudentListTeaManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void clearListener() {
        // Runs the base cleanup first, then also clears the repeat-entry listener that
        // PersonStatisticsHelper holds.
        super.clearListener();
        PersonStatisticsHelper.getInstance().setStudentRepeatEntrySynListener(null);
    }

   /**
    * Returns true exactly while mStudentListLayout is non-null. It is attached to the activity in
    * requestOpen and detached in requestClose.
    */
   private Interpolator mBackInterpolator=new Interpolator() {
      @Override
      public boolean interpolator() {
         return mStudentListLayout!=null;
      }
   };

    /**
     * Ignores the state argument and asks UpClassStateHelper whether class has ended; if so, the
     * whole list is closed and not just hidden.
     */
    private UpClassStateHelper.OnUpClassStateListener mClassStatusListener = state -> {
        if (UpClassStateHelper.isEndUpClass()) {
            requestClose();
        }
    };

    /**
     * Duplicates are refused on add. Listeners must not add or remove themselves during a
     * callback, because the for-each loops that notify them would then throw
     * ConcurrentModificationException.
     */
    private List<IStudentListListener> mStudentListListenerList = new ArrayList<>();

    /**
     * 打开名单
     */
    public void requestOpen() {
        if (mStudentListLayout == null) {
            mStudentListLayout = new StudentListLayout();
        }
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        mStudentListLayout.startShow(activity);
        onOpenOrCloseStatusChange(true);
        activity.addBackInterpolator(mBackInterpolator);
        // The call listener is only registered when a call interface is available; connectStudent
        // registers it again before each call.
        if (StudentListTeaExplainManager.getInstance().getiStudentListTeaExplainManagerInterface() != null) {
            StudentListTeaExplainManager.getInstance().getiStudentListTeaExplainManagerInterface().addTeaExplainListener(mOnTutorTeaExplainListener);
        }


        HLog.d("xhhyj", "StudentListTeaManager 添加监听");
        PersonStatisticsHelper.getInstance().setOnlineChangedListener(mOnlineChangedListener);
        PersonStatisticsHelper.getInstance().addDesktopOnlineChangedListener(mDesktopOnlineChangedListener);

        ContextMessage.addMessageListener(messageListener);

        UpClassStateHelper.getInstance().addUpStateChangeListener(mClassStatusListener);

        // Each open creates a fresh pool of ten threads; requestClose is what shuts it down.
        mScheduledExecutorService = Executors.newScheduledThreadPool(10);
        StudentListChannelManager.getInstance().openStudentList();
    }


    /**
     * Puts the panel back without registering anything, which relies on the listeners that
     * requestOpen left in place. Listeners and the broadcast both hear that no call is in
     * progress.
     */
    public void requestShow() {
        if (mStudentListLayout == null) {
            mStudentListLayout = new StudentListLayout();
        }
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        mStudentListLayout.startShow(activity);
        onOpenOrCloseStatusChange(true);
        onCommunicateStatusChange(false);
        ContextMessage.sendMsg("action_student_list_teacher_communicate_student", false);
    }

    /**
     * The head bar is hidden and the view removed even when there is no current activity; the
     * listener removals and call teardown after the null check run only when an activity exists.
     */
    public void requestClose() {
        ContextMessage.sendMsg("SHOW_OR_HIDE_SYN_HEAD_BAR", false);
        if (mStudentListLayout != null) {
            mStudentListLayout.removeView();
            mStudentListLayout = null;
        }

        BaseActivity activity = AppManager.getAppManager().currentActivity();
        if (activity == null) {
            return;
        }
        activity.removeBackInterpolator(mBackInterpolator);
        onOpenOrCloseStatusChange(false);
        onCommunicateStatusChange(false);
        if (StudentListTeaExplainManager.getInstance().getiStudentListTeaExplainManagerInterface() != null) {
            // Status 0 is only sent when a call was actually in progress (mCommunicateStuId
            // non-zero), but hang-up and clear run either way.
            if (mCommunicateStuId!=0){
                StudentListStatusHelper.getInstance().doSyncExplainStatus(0);
            }
            StudentListTeaExplainManager.getInstance().getiStudentListTeaExplainManagerInterface().teaHangUpExplain();
            StudentListTeaExplainManager.getInstance().getiStudentListTeaExplainManagerInterface().teaClear();
        }
        // Zero is the no-call marker that the offline listener and the close path test for.
        mCommunicateStuId=0;
        HLog.d("xhhyj", "StudentListTeaManager 移除监听");
        PersonStatisticsHelper.getInstance().removeOnlineChangedListener(mOnlineChangedListener);
        PersonStatisticsHelper.getInstance().removeDesktopOnlineChangedListener(mDesktopOnlineChangedListener);

        ContextMessage.removeMessageListener(messageListener);
        UpClassStateHelper.getInstance().removeUpStateChangeListener(mClassStatusListener);

        // shutdownNow interrupts running answer-state tasks and drops queued ones;
        // onMessageHandler checks isShutdown afterwards, so later answer-state messages are not
        // submitted.
        if (mScheduledExecutorService != null && !mScheduledExecutorService.isShutdown()) {
            mScheduledExecutorService.shutdownNow();
        }
        StudentListChannelManager.getInstance().closeStudentList();
    }

    /**
     * Unlike requestClose, removes only the view: listeners and executor stay live so the offline
     * and onStopCall paths can call requestShow later. Listeners hear that a call is now in
     * progress.
     */
    public void requestHide() {
        if (mStudentListLayout != null) {
            mStudentListLayout.removeView();
            mStudentListLayout = null;
        }
        onOpenOrCloseStatusChange(false);
        onCommunicateStatusChange(true);
        ContextMessage.sendMsg("action_student_list_teacher_communicate_student", true);
    }

    public void addOnStudentListListener(IStudentListListener iStudentListListener) {
        // The contains check keeps one listener from being notified twice per change.
        if (!mStudentListListenerList.contains(iStudentListListener)) {
            mStudentListListenerList.add(iStudentListListener);
        }
    }

    public void removeOnStudentListListener(IStudentListListener iStudentListListener) {
        mStudentListListenerList.remove(iStudentListListener);
    }

    /**
     * Stores the flag before notifying, and skips null entries.
     */
    private void onOpenOrCloseStatusChange(boolean isShow) {
        this.mIsShow = isShow;
        if (mStudentListListenerList != null) {
            for (IStudentListListener iStudentListListener : mStudentListListenerList) {
                if (iStudentListListener != null) {
                    iStudentListListener.onOpenOrCloseStatusChange(mIsShow);
                }
            }
        }

    }

    private void onCommunicateStatusChange(boolean isCommunicate) {
        if (mStudentListListenerList != null) {
            for (IStudentListListener iStudentListListener : mStudentListListenerList) {
                if (iStudentListListener != null) {
                    iStudentListListener.onCommunicateStatusChange(isCommunicate);
                }
            }
        }
    }


    /**
     * 处理接收消息
     */
    @Override
    public boolean onMessageHandler(final SocketMessage socketMessage) {
        CommunicateChannelBean communicateChannelBean;
        // Returns true for the two message types handled here and false for any other, so the
        // caller can pass unhandled types on.
        switch (socketMessage.getType()) {
            case StudentListChannelManager.MESSAGE_STUDENT_SEND_CONFIRM_COMMUNICATE:
                HLog.d(TAG,"onMessageHandler: 收到学生确认通话");
                // A missing or unparsable payload yields null, which only shows an error toast and
                // does not start a call.
                communicateChannelBean = GsonUtil.fromJson(CommunicateChannelBean.class, socketMessage.getData());
                if (communicateChannelBean != null) {
                    // Moved to the main thread because it dismisses the dialog and, through
                    // connectStudent, changes the panel and shows toasts.
                    ViewHandler.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (mStudentListLayout != null) {
                                mStudentListLayout.dismissCommunicateDialog();
                            }
                            connectStudent(communicateChannelBean.getStuId(), communicateChannelBean.getStuName());
                        }
                    });
                } else {
                    ToastUtils.showShort("数据错误");
                }
                return true;
            case StudentListChannelManager.MESSAGE_STUDENT_SEND_SELF_ANSWER_STATE:
                // When the executor is missing or already shut down (before open or after close),
                // the message is dropped but still reported as handled.
                if (mScheduledExecutorService!=null && !mScheduledExecutorService.isShutdown()){
                    mScheduledExecutorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            HLog.d(TAG,"onMessageHandler: 收到学生状态反馈");
                            StudentStateChannelBean bean = GsonUtil.fromJson(StudentStateChannelBean.class, socketMessage.getData());
                            // Feedback for another classroom is ignored; TextUtils.equals also
                            // treats two null ids as a match.
                            if (bean != null && TextUtils.equals(bean.getClassRoomId(), ClassRoomConfig.getInstance().getClassRoomId())) {
                                if (mStudentListLayout != null) {
                                    mStudentListLayout.updateStudentAnswerState(bean);
                                }
                            }
                        }
                    });

                }
               return true;

        }

        return false;
    }

    /**
     * Created in requestOpen and shut down in requestClose; it carries only the answer-state
     * parsing from onMessageHandler.
     */
    private ScheduledExecutorService mScheduledExecutorService;

    /**
     * 人员数量更新监听
     */
    private PersonStatisticsHelper.OnlineChangedListener mOnlineChangedListener = new PersonStatisticsHelper.OnlineChangedListener() {
        @Override
        public void onChanged(final CopyOnWriteArrayList<Integer> onlineStudentList, ArrayList<ClassRoomStuListBean> list) {
            boolean isSyn = ClassRoomConfig.getInstance().isSynState();
            HLog.d(TAG, "onChanged: 同步人数监听 是否是同步中=" + isSyn+"，同步学生数量："+(onlineStudentList==null?0:onlineStudentList.size()));
            // Acts only in sync state; outside sync the desktop listener below feeds the layout
            // instead, so exactly one of the two applies.
            if (!isSyn) {
                return;//不在同步状态
            }

            if (mStudentListLayout != null) {
                // The layout is updated on the caller's thread, while the hang-up check below is
                // posted to the main thread. Example: online list [3, 7] with mCommunicateStuId 5:
                // 5 is missing, so the toast shows, status 0 is sent, the call is hung up, the id
                // resets to 0 and the panel returns. With id 7 nothing happens. A null list skips
                // the check.
                mStudentListLayout.onlineStudentListChanged(onlineStudentList);
            }
            //试图挂断通话
            ViewHandler.runOnMain(new Runnable() {
                @Override
                public void run() {
                    //mCommunicateStuId 表示学生在通话中
                    if (mCommunicateStuId != 0 && onlineStudentList != null && !onlineStudentList.contains(mCommunicateStuId)) {
                        //通话中的学生掉线了
                        ToastUtils.showShort("通话学生掉线啦");
                       HLog.d(TAG, "onChanged: 通话学生掉线啦..... mCommunicateStuId="+mCommunicateStuId);
                        if (StudentListTeaExplainManager.getInstance().getiStudentListTeaExplainManagerInterface() != null) {
                            StudentListStatusHelper.getInstance().doSyncExplainStatus(0);
                            StudentListTeaExplainManager.getInstance().getiStudentListTeaExplainManagerInterface().teaHangUpExplain();
                        }
                        mCommunicateStuId = 0;
                        requestShow();
                    }
                }
            });
        }
    };

    /**
     * 桌面人数更新回调接口
     */
    private PersonStatisticsHelper.DesktopOnlineChangedListener mDesktopOnlineChangedListener = new PersonStatisticsHelper.DesktopOnlineChangedListener() {
        @Override
        public void onChanged(List<Integer> disktopStuList) {
            boolean isSyn = ClassRoomConfig.getInstance().isSynState();
            HLog.d(TAG, "onChanged: 桌面人数监听  是否是同步中=" + isSyn+"，桌面学生数量："+(disktopStuList==null?0:disktopStuList.size()));
            // The reverse of the online listener: handles changes only outside sync, passing the
            // desktop student ids to the same layout method.
            if (isSyn) {
                return;//同步状态下不处理
            }
            if (mStudentListLayout != null) {
                mStudentListLayout.onlineStudentListChanged(disktopStuList);
            }
        }
    };


    private ContextMessage.IMessageListener messageListener = (action, valueObj) -> {
        // A recovery action carries the student ids, which are handed to the layout as an entry
        // event; empty ids or a hidden panel are ignored.
        if (KeepSyncManager.isRecoverAction(action)) {
            String studentId = KeepSyncManager.getRecoverActionUserIds(valueObj);
            if (!TextUtils.isEmpty(studentId) && mStudentListLayout != null) {
                mStudentListLayout.onStudentEntry(studentId);
            }

        } else if ("prepare_tool_class_syn".equals(action)) {
            //清除名单状态
            onCommunicateStatusChange(false);
            requestClose();
        } else if (ACTION_STUDENT_LIST_TEACHER_COMMUNICATE_STUDENT_SMART.equals(action)) {
            // The value must be a CommunicateChannelBean; any other type throws ClassCastException
            // here.
            CommunicateChannelBean bean = (CommunicateChannelBean) valueObj;
            connectStudent(bean.getStuId(), bean.getStuName());
        }
    };

    /**
     * Id of the student in the current call, 0 when none. Set by connectStudent and reset when a
     * call ends or the list closes.
     */
    private int mCommunicateStuId;

    /**
     * 连接学生
     *
     * @param stuId
     * @param stuName
     */
    private void connectStudent(int stuId, String stuName) {
        if (ClassRoomConfig.getInstance().isCalling()) {
            ToastUtils.showShort("当前正在通话中... 请挂断后重试");
            return;
        }
        if (!SynHeadBar.isLock()) {
            ToastUtils.showShort("当前研读中,无法接通");
            return;
        }
        if (StudentListTeaExplainManager.getInstance().getiStudentListTeaExplainManagerInterface() != null) {
            StudentListStatusHelper.getInstance().doSyncExplainStatus(1);
            StudentListTeaExplainManager.getInstance().getiStudentListTeaExplainManagerInterface().addTeaExplainListener(mOnTutorTeaExplainListener);
            StudentListTeaExplainManager.getInstance().getiStudentListTeaExplainManagerInterface().teaStartConversation(stuId, stuName);
        }
        mCommunicateStuId = stuId;
        requestHide();
    }

    /**
     * Registered before each call so the end of a call returns the teacher to the list.
     */
    private OnTutorTeaExplainListener mOnTutorTeaExplainListener = new OnTutorTeaExplainListener() {
        @Override
        public void onStopCall() {//通话结束
            // Mirrors the offline path: status 0, hang up, reset the id to 0, then show the panel
            // again.
            HLog.d(TAG,"onStopCall:去关闭名单中的通话.... ");
            if (StudentListTeaExplainManager.getInstance().getiStudentListTeaExplainManagerInterface() != null) {
                StudentListStatusHelper.getInstance().doSyncExplainStatus(0);
                StudentListTeaExplainManager.getInstance().getiStudentListTeaExplainManagerInterface().teaHangUpExplain();
            }
            mCommunicateStuId = 0;
            requestShow();
        }

        @Override
        public void onStartStuExplain() {
            // Only logs; starting a student explanation changes no state here.
            HLog.d(TAG,"onStartStuExplain:开启名单中的通话了.... ");
        }
    };


}
