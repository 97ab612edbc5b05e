/*
 * Decides, on the IntentService worker thread, whether a sync or sign request sent by
 * SynEnterManager may open its screen over the current activity. It first waits until
 * isPreEnterSync reads false, then takes the task id, which is the parent sign id for the sign
 * route. It drops the request if class has ended, the big screen is online or an exit link is
 * running. A task equal to the one already in sync is only logged. A different task is also
 * refused during or after sign-out; otherwise the method sets isPreEnterSync, broadcasts the new
 * task id, builds a route-specific launch intent and starts it on the main thread.
 */
package com.xh.business_module.recoversync;

import android.app.IntentService;
import android.content.Intent;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.helper.BigScreenOnLineStatusHelper;
import com.xh.business_module.helper.SynRecoverHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.constants.ActivityLaunchHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ViewHandler;
import com.xh.xhcore.common.http.strategy.LogUtils;

/**
 * 描述:恢复同步业务
 */
public class RecoverSyncIntentService extends IntentService {

    // Intent 行为
    public final static String RECOVER_SYNC_ACTION = "recover_sync_action";
    private static final String TAG = "RecoverSyncIntentService";

    /**
     * *  带参数的构造方法,name暂时用不上
     *
     * @param name
     */
    public RecoverSyncIntentService(String name) {
        super(name);
    }

    /**
     * The system creates services through a public no-argument constructor, which gives the worker
     * thread an empty name.
     */
    public RecoverSyncIntentService() {
        super("");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // 等待上一次进入同步完成
        while (SynRecoverHelper.isPreEnterSync) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        ClassRoomConfig.getInstance().setIsSendOpenTask(false);

        // 路由
        String routerPath = intent.getStringExtra(SynEnterManager.KEY_ROUTER_PATH);
        String taskId = null;
        //补签
        if ("/sign/StuUnFinishSignActivity".equals(routerPath)) {
            taskId = intent.getStringExtra("parent_task_id");
        } else {
            taskId = intent.getStringExtra(SynEnterManager.KEY_TASK_ID);
        }

        // This check and the two after it run before the same-task test, so they reject even a
        // repeat of the current task; only the class-ended case also clears the student's sync
        // status.
        if (UpClassStateHelper.isEndUpClass()) {
            HLog.d("mkp", "学生课堂已经下课，不能被其他同步带走");
            StudentClassRoomConfig.getInstance().setStuSyncStatus(false);
            return;
        }

        if (BigScreenOnLineStatusHelper.getInstance().isOnLine()) {
            HLog.d("mkp", "大屏在线，小屏不能被带走");
            return;
        }

        if (StudentClassRoomConfig.getInstance().isExitLinkIng()) {
            HLog.d("mkp", "当前退联中，不会进入到其他同步");
            return;
        }

        // A missing id becomes "", so the equals call cannot fail and a request without an id
        // matches a stored sync id of "".
        if (taskId == null) {
            taskId = "";
        }

        // 当前是同步状态并且id相等
        if (SynRecoverHelper.isSynStatus() && taskId.equals(SynRecoverHelper.getSynTaskId())) {
            LogUtils.v("mkp", "相同任务忽略 " + taskId);
        } else {

            // 正在签退，此时不能被其他同步打开
            if (StudentClassRoomConfig.getInstance().getSignOutTempStatus()) {
                HLog.d("mkp", "当前在学生获取签退到成功签退之间，不能被其他同步带走");
                return;
            }

            // 已签退成功，此时不能被进入其他同步系统
            if (StudentClassRoomConfig.getInstance().getSignOutSuccess()) {
                HLog.d("mkp", "当前学生签退成功了，课堂详情获取失败/未下课 接口请求响应过程收到心跳。不能被其他同步带走");
                // 将学生的状态重置，不在同步中
                StudentClassRoomConfig.getInstance().setStuSyncStatus(false);
                return;
            }

            BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
            // Returning here, before the flag is set, keeps the next queued intent from waiting in
            // the loop above.
            if (baseActivity == null) {
                return;
            }

            // This is set before the launch is posted, so the next queued intent waits in the loop
            // above.
            SynRecoverHelper.isPreEnterSync = true;
            HLog.v("mkp", "打开" + routerPath + " taskid " + taskId);
            ContextMessage.sendMsg("action_new_syn_task", taskId);
            Intent newIntent = new Intent();
            newIntent.setClassName(baseActivity, ActivityLaunchHelper.getClassName(routerPath));

            //获取同步的Activity
            if ("SynStuPlayerActivity".equals(routerPath) || "SynStuActivity".equals(routerPath)) {
                newIntent.putExtra("bundle", intent.getBundleExtra("bundle"));
            } else if ("/sign/StuUnFinishSignActivity".equals(routerPath)) {
                newIntent.putExtras(intent.getExtras());
                SynEnterManager.EnterSignType enterSignType = (SynEnterManager.EnterSignType) intent.getSerializableExtra("enterSignType");
                HLog.v("mkp", "打开" + routerPath + " subTaskId " + intent.getStringExtra(SynEnterManager.KEY_TASK_ID));
                HLog.v("mkp", "打开签到类型enterSignType:" + enterSignType);
                // 提前签退类型，记录签退中状态 置为true
                if (enterSignType == SynEnterManager.EnterSignType.BEFORE_HAND_SIGN) {
                    StudentClassRoomConfig.getInstance().setSignOutTempStatus(true);
                }
            } else if ("SynStuAiQAListActivity".equals(routerPath)) {
                newIntent.putExtra(SynEnterManager.KEY_TASK_ID, taskId);
            } else {
                // Other routes get the extras both flat and nested under "bundle".
                newIntent.putExtras(intent.getExtras());
                newIntent.putExtra("bundle", intent.getExtras());
            }

            // The activity is started on the main thread, and any launch exception is only
            // printed.
            ViewHandler.runOnMain(new Runnable() {
                @Override
                public void run() {
                    // 重置同步超时
                    ContextMessage.sendMsg("RESET_SYN_TIMEOUT", null);

                    try {
                        baseActivity.startActivity(newIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // IntentService stops itself once its queue is empty, so this logs at the end of each
        // burst of requests.
        ZhLog.log("同步阻塞任务销毁.................");
    }
}
