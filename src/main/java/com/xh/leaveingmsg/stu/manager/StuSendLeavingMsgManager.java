/*
 * Student-side controller for leaving messages, used as a lazily created singleton whose init()
 * runs when setLeaveSynState(true) arrives. init() builds the input and pop layouts and registers
 * listeners with ContextMessage, OnLeaveHandHelper and the default and server socket handlers.
 * Socket messages are handled only while SynRecoverHelper reports sync: types 1250 and 1252 update
 * the forbidden flag, 1253 feeds the barrage, and 100003 shows a teacher reply. Sends go through
 * StuLeavingMsgModel, and its success callback locks the leave button and posts delayed runnables
 * to unlock it. isForbidden and isTextEnable together decide type 2 clickability, and clear()
 * resets them and detaches the handlers.
 */
package com.xh.leaveingmsg.stu.manager;

import android.text.TextUtils;

import com.xh.business_module.arouter.OnLeaveHandHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.division_class.StuRelationManager;
import com.xh.business_module.helper.SynRecoverHelper;
import com.xh.business_module.leave.BarrageManager;
import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.common.base.XHApplication;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ViewHandler;
import com.xh.leaveingmsg.bean.LeavingMsgBean;
import com.xh.leaveingmsg.bean.LeavingMsgStatusBean;
import com.xh.leaveingmsg.bean.PopMsgBean;
import com.xh.leaveingmsg.stu.bean.TeaReplayMsgBean;
import com.xh.leaveingmsg.stu.model.StuLeavingMsgModel;
import com.xh.leaveingmsg.stu.ui.view.StuLeavingMsgInputLayout;
import com.xh.leaveingmsg.stu.ui.view.StuPopLeavingLayout;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.http.strategy.LogUtils;

/**
 * 文件描述 学生用户发送留言管理类
 */
public class StuSendLeavingMsgManager {
    private static final String TAG = "StuSendLeavingMsgManager";

    /**
     * Created in getInstance, which checks for null both before and inside the class lock, so two
     * first calls that race create one instance.
     */
    private static StuSendLeavingMsgManager instance;

    /**
     * Created in init() only when null; clear() drops it, so the next init() builds a new input
     * layout.
     */
    private StuLeavingMsgInputLayout mLeavingMsgInputLayout;
    /**
     * Created in init() when null; clear() only hides it, so the same pop layout is reused after a
     * later init().
     */
    private StuPopLeavingLayout mStuPopLeavingLayout;
    /**
     * Set from the status bean of 1250 and 1252 messages; while true, type 2 clickability stays
     * false.
     */
    private boolean isForbidden;
    /**
     * False during the cool-down after a type 2 send, until mRunnable sets it back;
     * handleForbidden ANDs it in, so lifting a ban mid-cool-down keeps the button locked.
     */
    private boolean isTextEnable = true;
    /**
     * Read once when the singleton is built; it selects a 60 s cool-down instead of 10 s after a
     * type 2 send.
     */
    private boolean isTutorApp =  RoleJudgmentHelper.getInstance().isBaiFenYunApp();
    /**
     * Keeps init() from registering listeners twice; only clear() resets it.
     */
    private boolean isInit = false;

    private StuSendLeavingMsgManager() {
    }

    public static StuSendLeavingMsgManager getInstance() {
        if (instance == null) {
            synchronized (StuSendLeavingMsgManager.class) {
                if (instance == null) {
                    instance = new StuSendLeavingMsgManager();
                }
            }
        }
        return instance;
    }


    /**
     * Only true acts, running init(); false leaves everything registered, and teardown goes
     * through clear().
     */
    public void setLeaveSynState(boolean isSyn) {
        if (isSyn) {
            init();
        }

    }

    /**
     * Hides the input layout on either connection-loss action; all other actions are ignored.
     */
    private ContextMessage.IMessageListener messageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String action, Object obj) {
            // 掉线或断开连接时收起输入框
            if ("teacher_outline_action".equals(action) || "update_student_noconnection_status".equals(action)) {
                HLog.d(TAG, "收到掉线 action: " + action);
                if (mLeavingMsgInputLayout != null) {
                    mLeavingMsgInputLayout.hide();
                }
            }
        }
    };

    /**
     * Ends the type 2 cool-down by re-enabling text and setting clickability from isForbidden as
     * it stands when the delay ends, so a ban that arrived meanwhile still applies.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                isTextEnable = true;
                OnLeaveHandHelper.getInstance().leaveClickable(!isForbidden, 2);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Re-enables type 0 clickability after its delay without checking isForbidden.
     */
    private Runnable mImgMsgRunnable = new Runnable() {
        @Override
        public void run() {
            try {

                OnLeaveHandHelper.getInstance().leaveClickable(true, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * 留言发送结果回调
     */
    private StuLeavingMsgModel.OnSendLeavingMsgListener mOnSendLeavingMsgListener = new StuLeavingMsgModel.OnSendLeavingMsgListener() {
        @Override
        public void onSendSuccess(LeavingMsgBean leavingMsgBean) {
            // For type 2: hide and reset the input, lock the button, show the sent message in the
            // pop layout, then schedule the unlock.
            if (leavingMsgBean.getType() == 2) {
                hideLayout();
                if (mLeavingMsgInputLayout != null) {
                    mLeavingMsgInputLayout.restInputContent();
                    mLeavingMsgInputLayout.clearInputText();
                }
                isTextEnable = false;
                OnLeaveHandHelper.getInstance().leaveClickable(false, leavingMsgBean.getType());
                mStuPopLeavingLayout.setLeavingMsgStatus(leavingMsgBean, leavingMsgBean.getType());

                // Example: outside the tutor app the delay is 10*1000 = 10000 ms; inside it,
                // 60*1000 = 60000 ms.
                XHApplication.mMainHandler.postDelayed(mRunnable, isTutorApp?60*1000:10*1000);
            }

            // Type 0 locks only its own button for 10 s and leaves the input layout and
            // isTextEnable untouched; other types match neither branch and change nothing.
            if (leavingMsgBean.getType() == 0) {
                OnLeaveHandHelper.getInstance().leaveClickable(false, leavingMsgBean.getType());
                XHApplication.mMainHandler.postDelayed(mImgMsgRunnable, 10 * 1000);
            }

        }

        @Override
        public void onSendFailed(int code, String msg) {
            // Only logged; the button state is unchanged, so the student can try again.
            HLog.d(TAG, "留言发送失败 code： " + code + " msg: " + msg);
        }
    };


    /**
     * Returns false while not in sync, so the message is left unconsumed; type 100003 sets handled
     * before the call, so it counts as consumed even if handling throws.
     */
    private MessageHandleForServerHelper.OnMessageHandlerListener onMessageServerHandlerListener = new MessageHandleForServerHelper.OnMessageHandlerListener() {
        @Override
        public boolean onMessageHandler(SocketMessage socketMessage) {
            if (!SynRecoverHelper.isSynStatus()) return false;
            boolean handled = false;
            try {
                String data = socketMessage.getData();
                switch (socketMessage.getType()) {
                    case 100003:
                        handled = true;
                        handleTeaReplayMsg(data);
                        return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return handled;
        }
    };

    /**
     * Consumes types 1250, 1252 and 1253 and posts the work to the main thread; true is returned
     * before the posted runnable runs, so later failures don't affect the result.
     */
    private MessageHandleForDefaultHelper.OnMessageHandlerListener mMessageHandlerListener = new MessageHandleForDefaultHelper.OnMessageHandlerListener() {
        @Override
        public boolean onMessageHandler(final SocketMessage socketMessage) {
            if (!SynRecoverHelper.isSynStatus()) return false;
            boolean handled = false;
            try {
                final String data = socketMessage.getData();
                switch (socketMessage.getType()) {
                    case 1250:
                        handled = true;
                        ViewHandler.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                initLeavingMsg(data);
                            }
                        });
                        return true;
                    case 1252:
                        handled = true;
                        ViewHandler.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                handleForbidden(data);
                            }
                        });
                        return true;
                    case 1253:
                        handled = true;
                        ViewHandler.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    handleLeavingPopMsg(data);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        return true;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return handled;
        }
    };


    private void handleTeaReplayMsg(String data) {
        HLog.d(TAG, "收到老师留言回复：data： " + data);
        final TeaReplayMsgBean teaReplayMsgBean = GsonUtil.fromJson(TeaReplayMsgBean.class, data);
        // A message that doesn't parse is dropped without a log.
        if (teaReplayMsgBean == null) return;

        String to_classroomId = teaReplayMsgBean.getClassroomId();
        int to = teaReplayMsgBean.getTo();
        HLog.d(TAG, " 当前classroomId: " + StudentClassRoomConfig.getInstance().getClassRoomId() + " 学生id： " + StudentClassRoomConfig.getInstance().getStudentId());


        // The reply is shown only when both the classroom id and the student id match this
        // student; the config id is the receiver of equals, so a null incoming classroom id just
        // fails the match.
        if (StudentClassRoomConfig.getInstance().getClassRoomId().equals(to_classroomId) && StudentClassRoomConfig.getInstance().getStudentId() == to) { //如果classroomId与stuId对的上
            ViewHandler.runOnMain(new Runnable() {
                @Override
                public void run() {
                    // The layout may not exist yet if init() hasn't run, hence the check inside
                    // the posted runnable.
                    if (mStuPopLeavingLayout != null) {
                        mStuPopLeavingLayout.showTeaReplyMsg(teaReplayMsgBean.getMsgContent());
                    }

                }
            });
        }
    }

    private void initLeavingMsg(String leavingMsgInfo) {
        HLog.d(TAG, "留言禁言 : " + leavingMsgInfo);

        LeavingMsgStatusBean leavingMsgStatusBean = GsonUtil.fromJson(LeavingMsgStatusBean.class, leavingMsgInfo);
        if (leavingMsgStatusBean == null) return;

        // Initial status sets clickability from the forbidden flag alone, without isTextEnable,
        // and re-attaches the send callback.
        isForbidden = leavingMsgStatusBean.isForbidden();
        initWordsGroupId("");
        OnLeaveHandHelper.getInstance().leaveClickable(!isForbidden, 2);

    }

    private void handleForbidden(String data) {
        HLog.d(TAG, "留言禁言 data : " + data);

        LeavingMsgStatusBean leavingMsgStatusBean = GsonUtil.fromJson(LeavingMsgStatusBean.class, data);
        if (leavingMsgStatusBean == null) return;

        isForbidden = leavingMsgStatusBean.isForbidden();
        // On a ban the open input is hidden; e.g. a ban lifted during a cool-down gives true &&
        // false = false, so the button stays locked until mRunnable.
        if (isForbidden) {
            hideLayout();
        }
        OnLeaveHandHelper.getInstance().leaveClickable(!isForbidden && isTextEnable, 2);
    }


    /**
     * 只有学生当前桌面与消息所属桌面一致时才显示弹幕
     */
    private void handleLeavingPopMsg(String leavingMsgInfo) {
        StuRelationManager.StuRelation stuRelation = StuRelationManager.getStuRelation();
        // An empty id is kept when there is no relation; TextUtils.equals also treats two nulls as
        // equal, so a message with no desktop id shows only when the current desktop id is null
        // too.
        String currentDesktopId = "";
        if (stuRelation != null)
            currentDesktopId = stuRelation.getCurrentDesktopId();
        HLog.d(TAG, "留言消息leavingMsgInfo : " + leavingMsgInfo + " 学生当前桌面: " + currentDesktopId);
        PopMsgBean popMsgBean = GsonUtil.fromJson(PopMsgBean.class, leavingMsgInfo);
        if (popMsgBean == null) {
            return;
        }

        if (TextUtils.equals(currentDesktopId, popMsgBean.getSubDeskTopId())) {
            // Type 2 content goes to the text barrage, type 0 content to the image barrage with
            // the sender's nickname; other types are dropped.
            if (popMsgBean.getType() == 2)
                BarrageManager.getInstance().addItem(popMsgBean.getMsgContent());
            else if (popMsgBean.getType() == 0)
                BarrageManager.getInstance().addImgItem(popMsgBean.getMsgContent(), popMsgBean.getNickname());
        }
    }

    /**
     * The groupId argument is only logged; the effect is attaching mOnSendLeavingMsgListener to
     * the model, which clear() detaches.
     */
    private void initWordsGroupId(String groupId) {
        HLog.d(TAG, "initGroupId:" + groupId);
        StuLeavingMsgModel.getInstance().setOnSendLeavingMsgListener(mOnSendLeavingMsgListener);

    }

    public void init() {
        if (isInit) {
            HLog.d(TAG, "已经初始化了！不要重复init");
            return;
        }
        // Set before any registration, so a second call returns early until clear() resets the
        // flag.
        isInit = true;

        if (mLeavingMsgInputLayout == null) {
            mLeavingMsgInputLayout = new StuLeavingMsgInputLayout();
        }

        if (mStuPopLeavingLayout == null) {
            mStuPopLeavingLayout = new StuPopLeavingLayout();
        }
        ContextMessage.addMessageListener(messageListener);
        OnLeaveHandHelper.getInstance().putLeaveListener("open_leave_click", leaveHandImp);
        OnLeaveHandHelper.getInstance().putLeaveListener("mutex_leave_other_event", mutexEventImp);
        MessageHandleForDefaultHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
        MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(onMessageServerHandlerListener);

        // Without this the model reports no send results here, and no lock or cool-down follows a
        // send.
        initWordsGroupId("");
    }

    public void sendEmojiMsg(String msg, int type) {
        HLog.d(TAG, "学生发送表情: msg: " + msg + " type: " + type);
        // Locking and cool-down happen later, in mOnSendLeavingMsgListener, and only when the
        // model reports success.
        StuLeavingMsgModel.getInstance().sendLeavingMsg(msg, type);
    }

    public void showLeavingMsgLayout() {
        if (mLeavingMsgInputLayout != null)
            mLeavingMsgInputLayout.show();
    }

    public void hideLayout() {
        if (mLeavingMsgInputLayout != null)
            mLeavingMsgInputLayout.hide();
    }

    public void clear() {
        // Flags go back to their starting values, so a later init() starts unforbidden with text
        // enabled.
        isInit = false;
        isForbidden = false;
        isTextEnable = true;
        StuLeavingMsgModel.getInstance().setOnSendLeavingMsgListener(null);
        mLeavingMsgInputLayout = null;
        // Pending unlock runnables are cancelled so they cannot change button state after
        // teardown.
        XHApplication.mMainHandler.removeCallbacks(mRunnable);
        XHApplication.mMainHandler.removeCallbacks(mImgMsgRunnable);
        if (mStuPopLeavingLayout != null) mStuPopLeavingLayout.hide();
        OnLeaveHandHelper.getInstance().removeLeaveHandListener("open_leave_click");
        OnLeaveHandHelper.getInstance().removeLeaveHandListener("leave_clickable");
        OnLeaveHandHelper.getInstance().removeLeaveHandListener("mutex_leave_other_event");
        MessageHandleForDefaultHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
        MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(onMessageServerHandlerListener);
        ContextMessage.addMessageListener(messageListener);
    }

    /**
     * Registered under open_leave_click; each click opens the input layout.
     */
    private OnLeaveHandHelper.LeaveHandImp leaveHandImp = new OnLeaveHandHelper.LeaveHandImp() {
        @Override
        public void onLeaveHandClick() {
            LogUtils.e("cb", "click监听执行了！！！");
            showLeavingMsgLayout();
        }
    };
    /**
     * Registered under mutex_leave_other_event; it only hides the input, and a false flag does
     * nothing.
     */
    private OnLeaveHandHelper.LeaveHandImp mutexEventImp = new OnLeaveHandHelper.LeaveHandImp() {
        @Override
        public void onMutexEvent(boolean ishide) {
            LogUtils.e("cb", "mutex互斥监听执行了！！！");
            if (ishide) {
                hideLayout();
            }

        }
    };
}
