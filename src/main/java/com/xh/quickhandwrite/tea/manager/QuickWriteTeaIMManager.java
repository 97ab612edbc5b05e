/*
 * Teacher-side message router. init registers one anonymous listener with ContextMessage, and each
 * incoming action string is matched in turn and turned into a call on QuickWriteTeaManger. The
 * actions resend quick write to students coming online or recovering, count submissions, store
 * screenshot records and start screenshots, show recommendations, and apply stroke updates. The
 * class is a package-private lazily created singleton, and nothing is routed until init has been
 * called.
 */
package com.xh.quickhandwrite.tea.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.QuickWriteUpdateStrokesBean;
import com.xh.business_module.db.ScreenshotBean;
import com.xh.business_module.dbhelper.ScreenshotBeanDaoHelper;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ViewHandler;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.quickhandwrite.common.QuickWriteRecommendStatus;
import com.xh.quickhandwrite.common.QuickWriteSubmitBean;

import java.util.List;

/**
 * 消息接收管理器
 */
class QuickWriteTeaIMManager {

    private final String TAG = "QuickWriteTeaIMManager";
    private static volatile QuickWriteTeaIMManager instance;

    public static QuickWriteTeaIMManager getInstance() {
        if (instance == null) {
            synchronized (QuickWriteTeaIMManager.class) {
                if (instance == null) {
                    instance = new QuickWriteTeaIMManager();
                }
            }
        }
        return instance;
    }

    private QuickWriteTeaIMManager() {
    }

    /**
     * Must run before any quick-write message is handled. clearAll does not undo this
     * registration.
     */
    public void init() {
        ContextMessage.addMessageListener(mIMessageListener);
    }

    /**
     * Only clears KeepSyncManager's tool info; the message listener registered by init stays
     * active.
     */
    public void clearAll() {
        KeepSyncManager.clearToolInfo();
    }

    /**
     * Actions are compared in order and at most one branch runs per message; any unmatched action
     * is ignored.
     */
    private ContextMessage.IMessageListener mIMessageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String action, Object data) {
            //学生上线时同步快写
            if (action.equals("action_socket_stu_get_sync_task_action")) {
                // Acts only while the sync helper reports isNotSync and a class is in progress.
                // data must be a ClassRoomTaskSyncRecovery, and only a matching classroom id with
                // a non-empty user id string triggers a resend to those students.
                if (OnSyncStatusHelper.getInstance().isNotSync() && UpClassStateHelper.isUpClass()) {
                    HLog.d(TAG, "学生上线 测试");
                    ClassRoomTaskSyncRecovery mClassroomTaskResumeBean = (ClassRoomTaskSyncRecovery) data;
                    if (ClassRoomConfig.getInstance().getClassRoomId().equals(mClassroomTaskResumeBean.getClassRoomId())) {
                        String userIds = mClassroomTaskResumeBean.getUserIds();
                        if (!TextUtils.isEmpty(userIds)) {
                            QuickWriteTeaManger.getInstance().sendSynQuickWriteToStu(userIds);
                        }
                    }
                }
                //上线时通知学生开始快写
            } else if (action.equals("teacher_connbax_status")) {
                // data must be a Boolean; only an online value resends quick write to all
                // students, and offline is ignored.
                boolean online = (boolean) data;
                if (online) {
                    QuickWriteTeaManger.getInstance().sendSynQuickWriteToAll();
                }
                //学生恢复时重发快写
            } else if (KeepSyncManager.isRecoverAction(action, 10)) {
                // Recover actions recognised by KeepSyncManager for code 10 resend quick write
                // only to the user ids it extracts from data; an empty result sends nothing.
                LLog.d(TAG, " action=" + action);
                String userIds = KeepSyncManager.getRecoverActionUserIds(data);
                if (!TextUtils.isEmpty(userIds)) {
                    QuickWriteTeaManger.getInstance().sendSynQuickWriteToStu(userIds);
                }
                //收到个人提交BEAN
            } else if (action.equals("action_code_stu_submit_quick_write_answer")) {
                HLog.d(TAG, "老师收到学生提交 消息：" + action);
                try {
                    // The payload is a JSON string holding either an array or a single object. For
                    // example, "[{..},{..}]" calls addSubmitNum twice, while "{..}" calls it once.
                    // Cast or parse failures are caught and printed, so a malformed payload is
                    // dropped without counting.
                    String dataS = (String) data;
                    if (dataS == null) return;
                    //数据可以是列表，也可以是单个对象
                    QuickWriteSubmitBean quickWriteSubmitBean;
                    if (dataS.startsWith("[")) {
                        List<QuickWriteSubmitBean> beanList = new Gson().fromJson(dataS, new TypeToken<List<QuickWriteSubmitBean>>() {
                        }.getType());
                        // An empty or unparsable array counts nothing.
                        if (beanList == null || beanList.size() == 0) return;
                        for (QuickWriteSubmitBean item : beanList) {
                            QuickWriteTeaManger.getInstance().addSubmitNum(item);
                        }
                    } else {
                        quickWriteSubmitBean = GsonUtil.fromJson(QuickWriteSubmitBean.class, (String) data);
                        if (quickWriteSubmitBean == null) return;
                        QuickWriteTeaManger.getInstance().addSubmitNum(quickWriteSubmitBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("action_create_callback_suc".equals(action)) {
                // Only type 1 records are handled, and only while width and height sending is on
                // or comment mode is active. Each record is stamped with the current classroom id
                // and saved before the screenshot is scheduled.
                final ScreenshotBean screenshotBean = (ScreenshotBean) data;
                if (screenshotBean != null && screenshotBean.getType() == 1 && (QuickWriteTeaSendHelper.isSendWidthAndHeight || OnSyncStatusHelper.getInstance().isComment())) {
                    screenshotBean.setClassRoomId(ClassRoomConfig.getInstance().getClassRoomId());
                    ScreenshotBeanDaoHelper.newInstance().insertOrReplaceData(screenshotBean);
                    //延迟开始截图处理
                    ViewHandler.runOnMainDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs 300 ms after the record was inserted, using the id of that same
                            // bean, so the stored row exists when the screenshot starts.
                            QuickWriteTeaManger.getInstance().startScreenShot(screenshotBean.getId());
                        }
                    }, 300);
                }
            } else if ("action_code_tea_send_recommend_msg".equals(action)) {
                // A payload that GsonUtil cannot turn into a bean yields null and is ignored.
                QuickWriteRecommendStatus recommendStatusBean = GsonUtil.fromJson(QuickWriteRecommendStatus.class, (String) data);
                HLog.d(TAG, "老师收到推荐 消息：" + data);
                if (recommendStatusBean == null) return;
                QuickWriteTeaManger.getInstance().hintRecommend(recommendStatusBean);
            } else if ("action_stu_send_quick_write_strokes_to_other".equals(action)) {
                // Stroke updates from one student are passed whole to QuickWriteTeaManger; a
                // payload that does not parse is ignored.
                QuickWriteUpdateStrokesBean bean = GsonUtil.fromJson(QuickWriteUpdateStrokesBean.class, (String) data);
                HLog.d(TAG, "老师收到学生快写笔记更新 消息：" + data);
                if (bean == null) return;
                QuickWriteTeaManger.getInstance().handleStuStrokesUpdate(bean);
            }
        }
    };

}
