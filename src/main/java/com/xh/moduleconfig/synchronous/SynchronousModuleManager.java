/*
 * On the teacher side, teaInit installs observers on the simple, choice and completion bridges.
 * Each observer, like startSynTeaActivity, runs the same gate before opening SynTeaActivity from
 * the current activity: the box must be connected and the audio recorder check must pass. On the
 * student side, student2SynActivity checks the network, marks the student as syncing, picks a
 * screen by sync type and passes both to SynEnterManager. stuInit installs a student-list bridge
 * observer that sets up the student list listener.
 */
package com.xh.moduleconfig.synchronous;

import android.content.Intent;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.record.AudioRecorderCheckStatusHelper;
import com.xh.business_module.recoversync.SynEnterManager;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.choice.ChooseBridgeManager;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.ZhLog;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.input.manager.CompletionBridgeManager;
import com.xh.simple.tea.manager.SimpleBridgeManager;
import com.xh.studentlist.manager.StudentListBridgeManager;
import com.xh.studentlist.manager.StudentListStuManager;
import com.xh.synchronous.ui.impl.SynTeaActivity;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;

public class SynchronousModuleManager {

    private static SynchronousModuleManager instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SynchronousModuleManager getInstance(){
        if (instance==null){
            instance = new SynchronousModuleManager();
        }

        return instance;
    }

    private SynchronousModuleManager(){

    }

    public void teaInit(){

        // These observer bodies and startSynTeaActivity repeat the same gate, so a change to the
        // gate must be made in all four places.
        SimpleBridgeManager.getInstance().setSimpleBridgeObserver(new SimpleBridgeManager.SimpleBridgeObserver() {
            @Override
            public void startSyncActivity(Intent intent) {
                // Stops and only logs when the box is not connected.
                if (!TeacherWebSocketHelper.getInstance().getBoxConnectStatus()){
                    ZhLog.log("盒子还没有连接上");
                    return;
                }
                // Stops silently when the recorder check fails.
                if (!AudioRecorderCheckStatusHelper.getInstance().checkAudioRecorderStatus()){
                    return;
                }

                BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
                // setClass replaces any component already set on the caller's intent, so the
                // target is always SynTeaActivity and the caller's extras are kept.
                intent.setClass(baseActivity,SynTeaActivity.class);
                baseActivity.startActivity(intent);
            }
        });

        ChooseBridgeManager.getInstance().setChooseBridgeObserver(new ChooseBridgeManager.ChooseBridgeObserver() {
            @Override
            public void startSyncActivity(Intent intent) {
                if (!TeacherWebSocketHelper.getInstance().getBoxConnectStatus()){
                    ZhLog.log("盒子还没有连接上");
                    return;
                }
                if (!AudioRecorderCheckStatusHelper.getInstance().checkAudioRecorderStatus()){
                    return;
                }

                BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
                intent.setClass(baseActivity,SynTeaActivity.class);
                baseActivity.startActivity(intent);
            }
        });

        CompletionBridgeManager.getInstance().setCompletionBridgeObserver(new CompletionBridgeManager.CompletionBridgeObserver() {
            @Override
            public void startSyncActivity(Intent intent) {
                if (!TeacherWebSocketHelper.getInstance().getBoxConnectStatus()){
                    ZhLog.log("盒子还没有连接上");
                    return;
                }
                if (!AudioRecorderCheckStatusHelper.getInstance().checkAudioRecorderStatus()){
                    return;
                }

                BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
                intent.setClass(baseActivity,SynTeaActivity.class);
                baseActivity.startActivity(intent);
            }
        });
    }

    public void startSynTeaActivity(Intent intent){
        if (!TeacherWebSocketHelper.getInstance().getBoxConnectStatus()){
            ZhLog.log("盒子还没有连接上");
            return;
        }
        if (!AudioRecorderCheckStatusHelper.getInstance().checkAudioRecorderStatus()){
            return;
        }

        BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
        intent.setClass(baseActivity,SynTeaActivity.class);
        baseActivity.startActivity(intent);
    }

    public void student2SynActivity(SynchronousBean synchronousBean){

        // Nothing happens, and the sync status is not set, when noNetWorkCheck returns true.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()){
            return;
        }

        String activityName;
        int type = synchronousBean.getSynType();

        // This flag is set before the screen is chosen, so it is true for every sync type that
        // gets past the network check.
        StudentClassRoomConfig.getInstance().setStuSyncStatus(true);

        // Examples: 22 opens SynStuAiQAListActivity, 11 opens SynStuPlayerActivity, and any other
        // value, such as 0, opens SynStuActivity.
        if (type==22){
            activityName = "SynStuAiQAListActivity";
        }else if (type==11){
            activityName = "SynStuPlayerActivity";
        }else {
            activityName = "SynStuActivity";
        }

        SynEnterManager.getInstance().enterSyn(activityName,synchronousBean);
    }

    public void stuInit(){
        // The teacher-named callback runs the student manager's setup here.
        StudentListBridgeManager.getInstance().setStudentListBridgeObserver(new StudentListBridgeManager.StudentListBridgeObserver() {
            @Override
            public void initStudentListTeaListener() {

                StudentListStuManager.getInstance().initListener();
            }
        });
    }
}
