/*
 * Singleton that starts and tears down the student and teacher sides of the hand-raise and
 * message-board feature. The student side registers StuLeaveHandReceive and shows a
 * LeaveHandLayout over the current activity. The teacher side registers TeaLeaveHandReceive and,
 * when the teacher's leave permission is on, posts the start task id through ContextMessage.
 * clearStu hides the layout, unregisters its listeners and drops it, so the next initStu builds a
 * new one.
 */
package com.xh.business_module.leave;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.xhcore.common.http.strategy.LogUtils;

public class LeaveHandManager {
    private final String TAG = LeaveHandManager.class.getSimpleName();
    private LeaveHandLayout leaveHandLayout;
    private static volatile LeaveHandManager instance;

    /**
     * Evaluated once, when the singleton is built, and kept for the life of the process.
     */
    private final boolean isSmartApp = RoleJudgmentHelper.getInstance().isYunKeTangApp();
    private String currentActName = "";
    public String getCurrentActName() {
        return currentActName ;
    }

    public static LeaveHandManager getInstance() {
        if (instance == null) {
            synchronized (LeaveHandManager.class) {
                if (instance == null) {
                    instance = new LeaveHandManager();
                }
            }
        }
        return instance;
    }
    private LeaveHandManager() {
    }

    public void initStuListener(){
        //监听数据
        StuLeaveHandReceive.getInstance().init();
    }

    public void initStu() {
        // Returns when isYunKeTangApp or isBaiFenYunApp is true, so the floating panel is never
        // created for either.
        if(isSmartApp || RoleJudgmentHelper.getInstance().isBaiFenYunApp()){
            //这两类应用不要悬浮的留言板
            return;
        }
        //显示
        if(leaveHandLayout == null){
            leaveHandLayout = new LeaveHandLayout();
        }
        BaseActivity currentActivity = AppManager.getAppManager().currentActivity();
        if(currentActivity != null){
            show(currentActivity);
        }else{
            HLog.d(TAG,"activity is null!");
        }
    }


    /**
     * The teacher receiver is registered before the permission check, so it listens even when no
     * start task id is posted.
     */
    public void initTea(String startTaskId) {
        //监听数据
        TeaLeaveHandReceive.getInstance().init();
        //同步初始化留言权限
        LogUtils.e(TAG,"同步初始化留言权限：" + ClassRoomConfig.getInstance().getTeaLeavePermission());
        // Returns when isSmartApp is true or the teacher leave permission is off; otherwise the id
        // is posted under "syn_start_task_id".
        if(isSmartApp || !ClassRoomConfig.getInstance().getTeaLeavePermission())  return;
        //初始化同步留言权限
        ContextMessage.sendMsg("syn_start_task_id", startTaskId);
    }

    /**
     * 显示举手和留言板
     */
    private void show(BaseActivity currentActivity) {
        if(leaveHandLayout != null){
            leaveHandLayout.show(currentActivity);
        }
    }

    /**
     * 隐藏举手和留言板
     */
    private void hide() {
        if(leaveHandLayout != null){
            leaveHandLayout.hide();
        }
    }

    /**
     * Hides first, while the layout is still referenced, then unregisters its listeners, then
     * drops it.
     */
    public void clearStu(){
        hide();
        //清除掉留言第三方里面的监听
        if(leaveHandLayout != null){
            leaveHandLayout.clearListener();
            leaveHandLayout = null;
        }
    }

    public void clearStuListener(){
        StuLeaveHandReceive.getInstance().clearListener();
    }

    public void clearTea(){
    }


}
