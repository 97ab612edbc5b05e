/*
 * Routes student-list setup and socket messages for both the teacher and the student side through
 * one lazily created shared instance. teaInit and stuInit each set up their side's list manager at
 * once and install a SyncBridgeManager observer that repeats that setup when its callback fires.
 * Only stuInit also registers this object for socket messages. When a teacher asks for student
 * state, handlerAnswerState checks which activity is in front and sends back whether it is an
 * answer screen.
 */
package com.xh.moduleconfig.studentlist;

import android.text.TextUtils;

import com.xh.business_module.arouter.IStudentListListener;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.socketmsg.MessageHandleHelperForStudentList;
import com.xh.common.base.AppManager;
import com.xh.common.log.HLog;
import com.xh.studentlist.bean.StudentStateChannelBean;
import com.xh.studentlist.manager.StudentListChannelManager;
import com.xh.studentlist.manager.StudentListStuManager;
import com.xh.studentlist.manager.StudentListTeaManager;
import com.xh.synchronous.manager.SyncBridgeManager;
import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * Messages reach this class only after initListener registers it, which stuInit does and teaInit
 * does not.
 */
public class StudentListModuleManager implements MessageHandleHelperForStudentList.OnMessageHandlerListener {
    private final static String TAG = "StudentListModuleManager";

    private static StudentListModuleManager instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static StudentListModuleManager getInstance(){
        if (instance==null){
            instance = new StudentListModuleManager();
        }

        return instance;
    }

    private StudentListModuleManager(){

    }

    public void teaInit(){

        StudentListTeaManager.getInstance().initListener();
        // The teacher callback repeats the teacher listener setup, and the student callback is
        // empty, so this observer only affects the teacher side.
        SyncBridgeManager.getInstance().setSyncBridgeObserver(new SyncBridgeManager.SyncBridgeObserver() {
            @Override
            public void initStudentListTeaListener() {
                StudentListTeaManager.getInstance().initListener();
            }

            @Override
            public void initStudentListStuListener() {
            }
        });
    }

    public void stuInit(){

        StudentListStuManager.getInstance().initListener();

        // The mirror of teaInit: only the student callback does work here.
        SyncBridgeManager.getInstance().setSyncBridgeObserver(new SyncBridgeManager.SyncBridgeObserver() {
            @Override
            public void initStudentListTeaListener() {
            }

            @Override
            public void initStudentListStuListener() {
                StudentListStuManager.getInstance().initListener();
            }
        });

        // Registering here is what lets the state request below be answered. clearListener undoes
        // it.
        initListener();
    }

    public void requestOpenStudentList(){
        StudentListTeaManager.getInstance().requestOpen();
    }

    public void requestCloseStudentList(){
        StudentListTeaManager.getInstance().requestClose();
    }

    /**
     * Null is ignored. Other listeners are held by the teacher-side manager, not by this class.
     */
    public void addOnStudentListListener(IStudentListListener iStudentListListener){
        if (iStudentListListener!=null){
            StudentListTeaManager.getInstance().addOnStudentListListener(iStudentListListener);
        }
    }

    public void removeOnStudentListListener(IStudentListListener iStudentListListener){
        if (iStudentListListener!=null){
            StudentListTeaManager.getInstance().removeOnStudentListListener(iStudentListListener);
        }
    }

    public void initListener(){
        MessageHandleHelperForStudentList.getInstance().addOnMessageHandlerListener(this);
    }

    public void clearListener(){
        MessageHandleHelperForStudentList.getInstance().removeOnMessageHandlerListener(this);
    }

    @Override
    public boolean onMessageHandler(SocketMessage socketMessage) {
        boolean ret = false;
        switch (socketMessage.getType()){
            // teacher asks for the students' current state
            case StudentListChannelManager.MESSAGE_TEACHER_SEND_GET_STUDENT_ANSWER_STATE:{
                try {

                    HLog.d(TAG, "onMessageHandler: 收到 老师需要知道学生的状态");

                    handlerAnswerState();

                }catch (Exception e){
                    e.printStackTrace();
                }
                ret = true;

                break;
            }
        }
        return ret;
    }

    private void handlerAnswerState(){
        String activityName = AppManager.getAppManager().currentActivity().getClass().getSimpleName();
        // Compares the simple class name of the front activity. For example, ChoiceStudentActivity
        // gives true and any other screen gives false, so renaming one of these five classes
        // changes the reported state.
        boolean stateFlag = TextUtils.equals("SimpleStudentAnswerActivity", activityName)
                ||TextUtils.equals("StudentCorrectActivity", activityName)
                ||TextUtils.equals("SimpleTeaAnswerStuActivity", activityName)
                ||TextUtils.equals("ChoiceStudentActivity", activityName)
                ||TextUtils.equals("CompletionStudentActivity", activityName)
                ;

        // Both ids are read from StudentClassRoomConfig when the message is sent.
        StudentListChannelManager.getInstance().studentSendSelfState(new StudentStateChannelBean(
                StudentClassRoomConfig.getInstance().getClassRoomId(),
                StudentClassRoomConfig.getInstance().getStudentId(),
                stateFlag
        ));
    }
}
