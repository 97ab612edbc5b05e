/*
 * Drives the student's sync pages from teacher heartbeats received through ContextMessage. After
 * addListener registers the listener, each "action_teacher_keepsync" message that arrives while
 * the app is in the foreground reaches doHandleSyncOper. That method restarts a 15-second timeout
 * and then either closes every sync page (task type 0) or asks for the teacher's sync task when
 * the student's task id does not match. checkToolStatus then compares the heartbeat's quick tool
 * with the one SynRecoverHelper holds and broadcasts a close when they differ. If no heartbeat
 * restarts the timeout in time, the handler closes all sync pages with the timeout toast, and
 * removeCallbacksAndMessages undoes the registration and the pending timeout.
 */
package com.xh.studesktop.helper;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.xh.aiqa.qacollect.ui.StuAiQACollectActivity;
import com.xh.aiqa.qadetail.ui.StuAiQADetailActivity;
import com.xh.aiqa.qadetail.ui.TeaAiQADetailActivity;
import com.xh.business_module.bean.Heartbeat;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.helper.SynRecoverHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.pdf.cloudbean.ui.StuCloudBeanActivity;
import com.xh.pdf.doc.homework.ui.StuHomeworkDocActivity;
import com.xh.stumoduleconfig.sign.SignManager;

import java.util.Stack;

/**
 * 描述：学生端同步页面控制类
 */
public class SyncPageControlHelper {
    /**
     * Single shared instance, created on the first getInstance call and kept for the life of the
     * process.
     */
    private static SyncPageControlHelper syncPageControlHelper;
    /**
     * Creates the instance at most once; the method lock and the class lock both guard the null
     * check.
     */
    public static synchronized SyncPageControlHelper getInstance() {
        if (syncPageControlHelper == null) {
            synchronized (SyncPageControlHelper.class) {
                if (syncPageControlHelper == null) {
                    syncPageControlHelper = new SyncPageControlHelper();
                }
            }
        }
        return syncPageControlHelper;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates this instance, so
     * handleMessage runs on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is the only one posted, by checkTimeout; arriving here means 15 seconds
            // passed with no heartbeat restarting it.
            if(msg.what == 1){
                HLog.e("chf","同步心跳超时");
                //超时
                closeAllSynPage(true);
            }
        }
    };


    /**
     * Dispatches by message type: connection changes close the quick tool, teacher heartbeats go
     * to doHandleSyncOper, and a reconnect triggers recovery of sync data.
     */
    private ContextMessage.IMessageListener messageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String type, Object bean) {
            //老师断开、老师上线或学生未连接时关闭快捷工具
           if("teacher_outline_action".equals(type) || "teacher_online_action".equals(type)  ||
                   "update_student_noconnection_status".equals(type)){
                     ContextMessage.sendMsg("quicktool_close_action",new Heartbeat());
           }else if(type.equals("action_teacher_keepsync")){
                //老师同步中
                if(ContextMessage.isAppOnForeground()){
                    // A heartbeat ignored in the background does not renew the timeout, so a
                    // timeout armed earlier can still fire and close the sync pages.
                    doHandleSyncOper((Heartbeat) bean);
                }else{
                    ZhLog.logNoToSave("老师同步中 学生处于后台忽略");
                }
           }else if("update_student_connect_status".equals(type)){
               // On reconnect, before class starts all sync data is requested; during class the
               // teacher's current sync task is requested; after class ends nothing is asked.
               if (!UpClassStateHelper.isUpClass()) {
                   //老师未上课
                   StartServiceHelper.getInstance().stuAskForAllSyncData();
               } else {
                   //老师已上课
                   if (!UpClassStateHelper.isEndUpClass()) {
                       //老师未下课
                       //发送进入页面恢复同步
                       SynRecoverHelper.stuGetTeaSyncTask();
                   }
               }
           }
        }
    };

    /**
     * Handles one heartbeat. Example: taskType 0 and toolType 0 clear the student task id, close
     * the sync pages without the timeout text, then broadcast a quick-tool close.
     */
    public void doHandleSyncOper(Heartbeat bean) {
        // A null heartbeat returns before checkTimeout, so it does not restart the timeout.
        if(bean == null) return;
        ZhLog.log("老师同步中 同步中获取同步进本参数:headBeat.getTaskId()："+bean.getTaskId()+"    headBeat.getTaskType()："+bean.getTaskType()+"    headBeat.getToolType()："+bean.getToolType()+"    headBeat.getToolId()："+bean.getToolId());
        ZhLog.logNoToSave("老师同步中 学生端收到老师同步心跳指令ContextMessage.isAppOnForeground(): "+ContextMessage.isAppOnForeground());
        ZhLog.logNoToSave("chf "+bean+" stusync "+SynRecoverHelper.isSynStatus()+" stutaskid "+SynRecoverHelper.getSynTaskId());
        // Restarted before any branch, so the timeout fires only after 15 seconds with no non-null
        // foreground heartbeat.
        checkTimeout();
        // The task id is cleared before the pages close, and the tool check follows the closing.
        if(bean.getTaskType() == 0){
            //非同步状态 退出自由模式页面
            //学生端把taskId置空
            SynRecoverHelper.setSynTaskId(null);
            //首先关闭所有同步页面
            closeAllSynPage(false);
            checkToolStatus(bean);
        }else{
            //同步状态 但是传过来的taskId不等于老师同步taskId
            if(!StudentClassRoomConfig.getInstance().classIsOver() && !SynRecoverHelper.verifySynStatusAndTaskId(bean.getTaskId())){
                ZhLog.logNoToSave("老师同步中 学生不在同步页面");
                HLog.d("chf",bean+" stusync "+SynRecoverHelper.isSynStatus()+" stutaskid "+SynRecoverHelper.getSynTaskId());
                // Requests the teacher's current sync task so the student can re-enter the
                // matching page.
                SynRecoverHelper.stuGetTeaSyncTask();
            }else{
                //两种情况 1.学生同步中的taskId和老师的同步taskId相同 直接走状态判断。
                // 2.学生已下课 但是还是收到老师同步中指令，只打印日志
                if(StudentClassRoomConfig.getInstance().classIsOver()){
                    HLog.i("chf","学生已下课");
                }else{
                    ZhLog.logNoToSave("老师同步中 学生已经在同步页面");
                }
                // Both the matching-task case and the class-over case still reconcile the quick
                // tool.
                checkToolStatus(bean);
            }
        }
    }

    /**
     * 检查当前快捷工具和老师端同步是否一致 不一致时关闭快捷工具
     */
    private void checkToolStatus(Heartbeat bean){
        // Tool type 0 in the heartbeat closes any open student quick tool without comparing ids.
        if(bean.getToolType() == 0){
            ContextMessage.sendMsg("quicktool_close_action",bean);
        } else {
            ZhLog.log("老师同步中 同步中获取同步进本参数:SynRecoverHelper.getToolId()："+SynRecoverHelper.getToolId()
                    +"    SynRecoverHelper.getToolType()："+SynRecoverHelper.getToolType());
            // Differs if the types differ or the ids differ; TextUtils.equals counts two null ids
            // as equal, so that pair does not trigger a close.
            if(bean.getToolType()!=SynRecoverHelper.getToolType() ||
                    !TextUtils.equals(bean.getToolId(),SynRecoverHelper.getToolId())){
                HLog.d("chf","学生快捷工具状态不对 "+SynRecoverHelper.getToolType()+" "+SynRecoverHelper.getToolId());
                ContextMessage.sendMsg("quicktool_close_action",bean);
                // For these five tool types the close is followed by a full sync data request, and
                // only when the student is syncing or the heartbeat's task type is 0; other types
                // just log.
                if(bean.getToolType() == 5
                        ||bean.getToolType() == 15
                        ||bean.getToolType() == 8
                        ||bean.getToolType() == 10
                        ||bean.getToolType() == 16){
                    if(SynRecoverHelper.isSynStatus() || bean.getTaskType() == 0){
                        //学生同步中或老师心跳中的tasktype是0时请求全部同步数据
                        StartServiceHelper.getInstance().stuAskForAllSyncData();
                    }
                }else{
                    ZhLog.logNoToSave("学生快捷工具已开启，忽略");
                }
            }
        }
    }

    /**
     * 添加检查学生端同步页超时情况
     */
    public void checkTimeout(){
        //满足条件时才开始超时计时
        if(!StudentClassRoomConfig.getInstance().isAutoClass() && !StudentClassRoomConfig.getInstance().isFormalToOne()){
            //取消已有 超时计时
            handler.removeMessages(1);
            //15秒超时自动关闭
            handler.sendEmptyMessageDelayed(1,15*1000);
        }
    }

    /**
     * Must be called before heartbeats are handled at all.
     */
    public void addListener(){
        HLog.i("chf", "添加心跳监听");
        //添加老师心跳监听事件
        ContextMessage.addMessageListener(messageListener);
    }

    /**
     * Clears every pending handler message, including the timeout, so no page is closed after the
     * listener is removed.
     */
    public void removeCallbacksAndMessages(){
        HLog.i("chf", "移除心跳监听");
        //移除老师心跳监听事件
        ContextMessage.removeMessageListener(messageListener);
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 关闭所有同步页面
     */
    private void closeAllSynPage(boolean isTimeout){
        // Walks the activity stack from the top (last index) down to the bottom.
        final Stack<BaseActivity> activityStack = AppManager.getAppManager().getActivityStack();
        if(activityStack!=null && activityStack.size()>0){
            for(int i = activityStack.size()-1; i >= 0 ; i--){
                BaseActivity baseActivity = activityStack.get(i);
                if(baseActivity!=null){
                    String className = baseActivity.getClass().getSimpleName();
                    // Activities that SynRecoverHelper does not report as sync pages stay open.
                    if(!SynRecoverHelper.isSynActivity(className)){
                        continue;
                    }
                    // The sign-in camera page is skipped even when it counts as a sync page.
                    if(SignManager.getInstance().getStuTakeCameraActivity().getSimpleName().equals(className)){
                        continue;
                    }
                    // The unfinished-sign page closes through SignManager.syncTimeOut, and the
                    // toast shows only when that call returns true.
                    if(SignManager.getInstance().getStuUnFinishSignActivity().getSimpleName().equals(className)){
                        //签到页面经常有弹出框 这里需要写独特的返回方法
                        if(SignManager.getInstance().syncTimeOut(baseActivity)){
                            toast(isTimeout);
                        }
                    }else if("StuCloudBeanActivity".equals(className)){
                        // This page and the next four are asked to tryFinish, and the toast shows
                        // only when tryFinish returns true.
                        StuCloudBeanActivity stuCloudBeanActivity = (StuCloudBeanActivity) baseActivity;
                        if(stuCloudBeanActivity.tryFinish()){
                            toast(isTimeout);
                        }
                    }else if("StuHomeworkDocActivity".equals(className)){
                        StuHomeworkDocActivity stuHomeworkDocActivity = (StuHomeworkDocActivity) baseActivity;
                        if(stuHomeworkDocActivity.tryFinish()){
                            toast(isTimeout);
                        }
                    }else if("StuAiQADetailActivity".equals(className)){
                        StuAiQADetailActivity stuAiQADetailActivity = (StuAiQADetailActivity) baseActivity;
                        if(stuAiQADetailActivity.tryFinish()){
                            toast(isTimeout);
                        }
                    }else if("TeaAiQADetailActivity".equals(className)){
                        TeaAiQADetailActivity teaAiQADetailActivity = (TeaAiQADetailActivity) baseActivity;
                        if(teaAiQADetailActivity.tryFinish()){
                            toast(isTimeout);
                        }
                    }else if("StuAiQACollectActivity".equals(className)){
                        StuAiQACollectActivity stuAiQACollectActivity = (StuAiQACollectActivity) baseActivity;
                        if(stuAiQACollectActivity.tryFinish()){
                            toast(isTimeout);
                        }
                    }else{
                        // Any other sync page is finished directly and always reaches toast.
                        baseActivity.finish();
                        toast(isTimeout);
                    }
                }
            }
        }
    }

    /**
     * Shows text only while SynRecoverHelper reports sync status; each page closed in one pass can
     * show its own toast.
     */
    private void toast(boolean isTimeout){
        if(SynRecoverHelper.isSynStatus()) {
            if(isTimeout){
                ToastUtils.showShort("长时间未收到老师消息，退出同步");
            }else{
                ToastUtils.showShort("退出同步");
            }
        }
    }
}
