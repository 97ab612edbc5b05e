/*
 * Tracks the teacher's ongoing sync with student screens. It holds a flag for whether the
 * keep-sync service runs, a list of activity names that count as sync screens, and task and tool
 * details kept in static fields and one shared Heartbeat object. resetKeepSync starts or stops the
 * service according to the in-class state, and clears task info when the top activity is not a
 * sync screen. The static isRecoverAction checks decide whether a socket action belongs to
 * classroom recovery.
 */
package com.xh.business_module.desktophelper;

import android.text.TextUtils;

import com.xh.business_module.bean.Heartbeat;
import com.xh.business_module.helper.SynRecoverHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SynStuFeedbackToTeaBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.communits.OnSyncStatusHelper;

import java.util.ArrayList;
import java.util.Arrays;

public class KeepSyncManager {
    private static volatile KeepSyncManager instance;

    //正在同步状态
    private boolean keepSyncStatus = false;

    public boolean isKeepSyncStatus() {
        return keepSyncStatus;
    }

    /**
     * Set from outside; resetKeepSync only reads it, to avoid starting the service a second time.
     */
    public void setKeepSyncStatus(boolean keepSyncStatus) {
        this.keepSyncStatus = keepSyncStatus;
    }

    /**
     * 同步中的界面类名
     */
    private ArrayList<String> syncClass = new ArrayList<>();

    /**
     * Returns the live list, so a caller's changes alter what isSyn and resetKeepSync match
     * against.
     */
    public ArrayList<String> getSyncClass() {
        return syncClass;
    }

    public static KeepSyncManager getInstance() {
        if (instance == null) {
            synchronized (KeepSyncManager.class){
                if (instance == null){
                    instance = new KeepSyncManager();
                }
            }
        }
        return instance;
    }


    // 传入Activity的SimpleName
    public void setSyncActivityNames(String ...activityNameList){
        // Old names are dropped first. Calling with no arguments or null leaves the list empty,
        // after which isSyn returns false.
        syncClass.clear();
        if (activityNameList != null && activityNameList.length > 0){
            syncClass.addAll(Arrays.asList(activityNameList));
        }
    }

    public void resetKeepSync(){
        try {
            // Any exception in this method is caught and printed, so a failure never reaches the
            // caller.
            BaseActivity currentActivity = AppManager.getAppManager().currentActivity();
            if (currentActivity == null){
                return;
            }
            String activityName = currentActivity.getClass().getSimpleName();
            ZhLog.logNoToSave( "老师同步中 simpleName:"+activityName+" status:"+getInstance().isKeepSyncStatus()+"UpClassStateHelper.isUpClass():"+ UpClassStateHelper.isUpClass() +" 重新开启心跳服务");
            // In class, the service starts only if the flag says it is not running. Out of class,
            // sync-off is reported and the service is stopped whatever the flag says.
            if (UpClassStateHelper.isUpClass()){
                if (!keepSyncStatus){
                    ZhLog.logNoToSave("老师同步中 启动");
                    StartServiceHelper.getInstance().startKeepSyncIntentService();
                }else{
                    ZhLog.logNoToSave("老师同步中 已启动忽略");
                }
            }else{
                ZhLog.logNoToSave("老师同步中 销毁");
                OnSyncStatusHelper.getInstance().doSyncStatus(false);
                StartServiceHelper.getInstance().stopKeepSyncIntentServiceNew();
            }

            // Leaving the sync screens sets the heartbeat task type to 0 and both task ids to
            // null. This runs whether or not class is on.
            if (!syncClass.contains(activityName)){
                setSynTaskInfo(0, null);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 是不是同步中,判断当前的activityName和是否上课
    public boolean isSyn(){
        try {
            BaseActivity currentActivity = AppManager.getAppManager().currentActivity();
            if (currentActivity == null){
                return false;
            }
            String activityName = currentActivity.getClass().getSimpleName();
            // Both must hold: the top activity's simple name is listed and class is on. No current
            // activity, or any exception, gives false.
            return syncClass.contains(activityName) && UpClassStateHelper.isUpClass();
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 恢复课堂【筛选特殊action】
     */
    public static boolean isRecoverAction(String action) {
        // Matches four fixed action strings; a null action matches none.
        return TextUtils.equals(action, "action_socket_student_syn_feedback_to_teacher")
                || TextUtils.equals(action, "action_socket_notifi_teacher_ppt_has_entry")
                || TextUtils.equals(action, "action_socket_notifi_teacher_pdf_has_entry")
                || TextUtils.equals(action, "action_socket_notify_teacher_sync_has_entry");
    }

    /**
     * A String bean is returned as is. For a feedback bean, stuIds wins when non-empty, else the
     * single stuId is used, so empty stuIds with stuId 42 gives "42". Any other type, including
     * null, gives "".
     */
    public static String getRecoverActionUserIds(Object bean) {
        String userId = "";
        if(bean instanceof String){
            userId = (String) bean;
        } else if (bean instanceof SynStuFeedbackToTeaBean) {
            SynStuFeedbackToTeaBean stuFeedbackToTeaBean = (SynStuFeedbackToTeaBean) bean;
            if (TextUtils.isEmpty(stuFeedbackToTeaBean.getStuIds())) {
                userId = String.valueOf(stuFeedbackToTeaBean.getStuId());
            } else {
                userId = stuFeedbackToTeaBean.getStuIds();
            }
        }
        return userId;
    }

    /**
     * 恢复课堂【筛选特殊action】,并且工具类型一致
     */
    public static boolean isRecoverAction(String action, int taskType) {
        if(TextUtils.equals(action, "action_socket_student_syn_feedback_to_teacher")
                || TextUtils.equals(action, "action_socket_notifi_teacher_ppt_has_entry")
                || TextUtils.equals(action, "action_socket_notifi_teacher_pdf_has_entry")
                || TextUtils.equals(action, "action_socket_notify_teacher_sync_has_entry")){
            // Besides matching the action, the tool type last stored through setToolInfo must
            // equal taskType; after clearToolInfo that stored type is 0.
            return getToolType() == taskType;
        }
        return false;
    }

    /**
     * 恢复课堂【筛选特殊action】,不含同步进入的action
     */
    public static boolean isRecoverAction2(String action, int taskType) {
        // Same as the check above without the sync-entry action, so that action always yields
        // false here.
        if (TextUtils.equals(action, "action_socket_student_syn_feedback_to_teacher")
                || TextUtils.equals(action, "action_socket_notifi_teacher_ppt_has_entry")
                || TextUtils.equals(action, "action_socket_notifi_teacher_pdf_has_entry")) {
            return getToolType() == taskType;
        }
        return false;
    }

    private static String synTaskId;

    public static String getSynTaskId() {
        return synTaskId;
    }

    public static void setSynTaskId(String synTaskId) {
        // Assigns and logs only when the new value is a different reference from the stored one.
        if (synTaskId != KeepSyncManager.synTaskId) {
            HLog.d("devlog", "setSynTaskId " + synTaskId);
            KeepSyncManager.synTaskId = synTaskId;
        }
    }

    /**
     * Always assigns, and also writes the type and id into the shared heartbeat; resetKeepSync
     * calls it with 0 and null to clear.
     */
    public static void setSynTaskInfo(int taskType, String taskId){
        HLog.d("devlog", "setSynTaskId " + taskId);
        KeepSyncManager.synTaskId = taskId;
        heartbeat.setTaskType(taskType);
        heartbeat.setTaskId(taskId);
    }

    public static int getSynTaskType() {
        // Assistants read the type from SynRecoverHelper instead of the heartbeat, so
        // setSynTaskInfo does not affect their result.
        if (!RoleJudgmentHelper.getInstance().isAssistant()) {
            return heartbeat.getTaskType();
        } else {
            return SynRecoverHelper.getSynTaskType();
        }
    }

    // 单独存工具类型,用于恢复逻辑
    private static int toolType;
    /**
     * toolType and toolId mirror the heartbeat's tool fields; setToolInfo and clearToolInfo write
     * both copies together.
     */
    private static String toolId;

    /**
     * One heartbeat object is shared by all callers, and getHeartbeatInfo returns that object
     * itself, so changes made through it show up here.
     */
    private static Heartbeat heartbeat = new Heartbeat();

    public static String getToolId() {
        return toolId;
    }

    public static int getToolType() {
        return toolType;
    }

    public static Heartbeat getHeartbeatInfo() {
        return heartbeat;
    }

    public static void setToolInfo(int toolType, String toolId) {
        KeepSyncManager.toolType = toolType;
        KeepSyncManager.toolId = toolId;

        heartbeat.setToolType(toolType);
        heartbeat.setToolId(toolId);
    }

    public static void clearToolInfo() {
        // Clearing sets type 0 and id null in both copies, so isRecoverAction then matches only
        // taskType 0.
        toolType = 0;
        toolId = null;

        heartbeat.setToolType(0);
        heartbeat.setToolId(null);
    }
}
