/*
 * Packs sync and sign requests into intents for RecoverSyncIntentService, which performs every
 * admission check and the launch. Each intent carries the route and task id under the two shared
 * keys and RECOVER_SYNC_ACTION. setPackage limits it to this app, and it is started through the
 * application context. One instance is shared through a lazily created holder.
 */
package com.xh.business_module.recoversync;

import android.content.Intent;
import android.os.Bundle;

import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.common.util.Utils;

public class SynEnterManager {
    public static final String KEY_ROUTER_PATH = "routerPath";
    public static final String KEY_TASK_ID = "taskId";

    /**
     * The service treats only BEFORE_HAND_SIGN specially, marking sign-out as in progress.
     */
    public enum EnterSignType {
        SYSTEM_START_SIGN,
        RECOVER_SIGN,
        SOCKET_SIGN,
        BEFORE_HAND_SIGN;
    }

    public static SynEnterManager getInstance() {
        return Holder.manager;

    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * makes that creation happen once.
     */
    private static class Holder {
        static SynEnterManager manager = new SynEnterManager();
    }


    /**
     * b must be non-null, and putExtras(b) runs last, so any key in b, including routerPath or
     * taskId, replaces the value set just above.
     */
    public void enterSyn(String routerPath, Bundle b) {
        Intent serviceIntent = new Intent();
        String taskId = b.getString(KEY_TASK_ID);
        if (taskId == null) {
            taskId = "";
        }
        serviceIntent.putExtra(KEY_TASK_ID, taskId);
        serviceIntent.putExtra(KEY_ROUTER_PATH, routerPath);
        serviceIntent.putExtras(b);
        serviceIntent.setAction(RecoverSyncIntentService.RECOVER_SYNC_ACTION);
        serviceIntent.setPackage(Utils.getContext().getPackageName());
        Utils.getContext().startService(serviceIntent);

    }

    /**
     * The bean goes into the nested "bundle" extra, which the service forwards as-is for
     * SynStuPlayerActivity and SynStuActivity; synchronousBean must be non-null.
     */
    public void enterSyn(String routerPath, SynchronousBean synchronousBean) {
        Intent serviceIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("syn_basic_data", synchronousBean);
        serviceIntent.putExtra(KEY_TASK_ID, synchronousBean.getTaskId());
        serviceIntent.putExtra(KEY_ROUTER_PATH, routerPath);
        serviceIntent.putExtra("bundle", bundle);
        serviceIntent.setAction(RecoverSyncIntentService.RECOVER_SYNC_ACTION);
        serviceIntent.setPackage(Utils.getContext().getPackageName());
        Utils.getContext().startService(serviceIntent);
    }


    /**
     * @param parentTaskId         taskId是 子签到任务id 而 parentTaskId 才是 真正的父签到id
     * @param taskId               唯一标识id
     * @param isTeaStartSignTask   是否是老师主动触发签到，补签？
     */
    public void enterSign(String parentTaskId, String taskId, boolean isTeaStartSignTask, boolean isPlay, String classroomName, String roomId, EnterSignType enterSignType) {
        // The route is fixed to the sign screen, and the service compares parent_task_id, not
        // taskId, with the current sync task. The enum is stored as a Serializable extra and read
        // back by cast.
        Intent serviceIntent = new Intent();
        serviceIntent.putExtra(KEY_ROUTER_PATH, "/sign/StuUnFinishSignActivity");
        serviceIntent.putExtra(KEY_TASK_ID, taskId);
        serviceIntent.putExtra("parent_task_id", parentTaskId);
        serviceIntent.putExtra("isTeaStartSignTask", isTeaStartSignTask);
        serviceIntent.putExtra("isPlay", isPlay);
        serviceIntent.putExtra("classroomName", classroomName);
        serviceIntent.putExtra("roomId", roomId);
        serviceIntent.putExtra("enterSignType", enterSignType);

        serviceIntent.setAction(RecoverSyncIntentService.RECOVER_SYNC_ACTION);
        serviceIntent.setPackage(Utils.getContext().getPackageName());
        Utils.getContext().startService(serviceIntent);
    }
}
