/*
 * Singleton that switches a student classroom into or out of school mode. doHandClassRoomError
 * maps server status codes: 453 opens school mode, 454 closes it, 452 shows a retry dialog, and
 * anything else gets a generic error toast. openSchoolModel parses the class id, stores it in
 * serverClassId and, on success, calls setSchoolModel. setSchoolModel looks up the box IP for that
 * id, saves it with the flag in StudentClassRoomConfig and broadcasts the change. serverClassId is
 * shared state, so setSchoolModel(true) uses whatever openSchoolModel or setServerClassId stored
 * last.
 */
package com.xh.smartclassstu.helper;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.schoolmode.stu.schoolmodel.SchoolModelStepManager;
import com.xh.business_module.schoolmode.stu.schoolmodel.SchoolModelStuCloseManager;
import com.xh.business_module.schoolmode.stu.schoolmodel.SchoolModelStuOpenManager;
import com.xh.commbean.UpdateSchoolModeBean;
import com.xh.common.constants.CommonConstant;
import com.xh.common.dialog.SingleBtnDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.xhcore.common.http.XHMicroServer;
import com.zalnerex.basket.BasketManager;

import frame.utils.PLog;

/****************************************************
 * <b>类描述</b>	：	处理 课堂进入校内模式 和 课堂退出校内模式 的逻辑
 ****************************************************/
public class StuClassRoomSchoolModeHelper {

    /**
     * Listener from the latest doHandClassRoomError call; it replaces the previous one even when
     * the status never uses it.
     */
    private ClickListener mClickListener;

    public static final int SYNC_ERROR = 452;
    public static final int SYNC_OUT_NOTACCESS_INSIDE = 453;
    public static final int SYNC_IUT_NOTACCESS_INSIDE = 454;

    private static StuClassRoomSchoolModeHelper sStuClassRoomSchoolModeHelper;

    private int serverClassId;

    public void setServerClassId(int serverClassId) {
        this.serverClassId = serverClassId;
    }

    public int getServerClassId() {
        return serverClassId;
    }

    /**
     * Lazily creates the single instance; because the method is synchronized, the inner check also
     * runs under the class lock.
     */
    public static synchronized StuClassRoomSchoolModeHelper getInstance() {
        if (sStuClassRoomSchoolModeHelper == null) {
            synchronized (StuClassRoomSchoolModeHelper.class) {
                if (sStuClassRoomSchoolModeHelper == null) {
                    sStuClassRoomSchoolModeHelper = new StuClassRoomSchoolModeHelper();
                }
            }
        }
        return sStuClassRoomSchoolModeHelper;
    }

    /**
     * 处理错误
     *
     * @param status
     * @param info
     * @param data
     */
    public void doHandClassRoomError(int status, String info, String data, ClickListener listener) {
        // Stored before the branch, so the 452 dialog reads the field when its button is pressed;
        // if another call came in meanwhile, that newer listener is used.
        mClickListener = listener;
        if (status == SYNC_OUT_NOTACCESS_INSIDE) {
            PLog.d("StuClassRoomHelper", "doHandClassRoomError: 详情接口提示，直接打开校内模式 desc = " + data);
            // The data string is handed over as the class id; text that is not a number falls back
            // to CommonConstant.CLASS_ID inside openSchoolModel.
            openSchoolModel(data,false);
        } else if (status == SYNC_IUT_NOTACCESS_INSIDE) {
            PLog.d("StuClassRoomHelper", "doHandClassRoomError: 详情接口提示，直接关闭校内模式");
            closeSchoolModel();
        } else if (status == SYNC_ERROR) {
            // On confirm, a stored listener takes over; with none, the exit_current_class_mode
            // message is sent with an empty body.
            SingleBtnDialogHelper.getInstance().setSecButtonText("确定").setCallBackListener(() -> {
                if (mClickListener == null) {
                    ContextMessage.sendMsg("exit_current_class_mode", "");
                } else {
                    mClickListener.onClick();
                }
            }).setMsgContent("该课堂正在切换校内模式，<br />请稍后重试。").show(false);
        } else {
            HttpCallBackHandleHelper.getInstance().showErrorToast(status, info);
        }
    }

    /**
     * 开启校内模式
     */
    public void openSchoolModel(Object classIdObj, boolean isSchoolMode) {

        // Starts at CommonConstant.CLASS_ID and only a String argument is parsed. An Integer or
        // null keeps the default. A string like "12a" throws, is printed and also keeps the
        // default, while "1024" gives classId 1024.
        int classId = CommonConstant.CLASS_ID;
        try {
            if (classIdObj instanceof String) {
                classId = Integer.valueOf((String) classIdObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        HLog.d("StudentDeskTopActivity", "onMsgEvent: classId = " + classId);
        // 重置serverClassId
        serverClassId = classId;

        // The callback's status picks the branch. True shows step 2 of the step dialog, sets
        // school mode and checks the sync schedule for the current classroom. False hides the step
        // dialog. serverClassId already holds the new id here, which matters because
        // setSchoolModel reads it.
        SchoolModelStuOpenManager.getInstance().stuOpenSchoolMode(isSchoolMode, classId, status -> {

            HLog.d("StudentDeskTopActivity", "onMsgEvent onSuccess: 切换成功，正在重启课堂 status = " + status);
            if (status) {
                SchoolModelStepManager.getInstance().showStepDialog(true, 2);
                //设置校内模式
                setSchoolModel(true);
                SchoolModelStuOpenManager.getInstance().checkSyncSchedule(StudentClassRoomConfig.getInstance().getClassRoomId());

            } else {
                SchoolModelStepManager.getInstance().hideStepDialog(true);
            }
        });
    }

    /**
     * 关闭校内模式
     */
    public void closeSchoolModel() {
        // Closing only starts the schedule check in SchoolModelStuCloseManager; the local flag and
        // box IP are not touched here.
        SchoolModelStuCloseManager.getInstance().checkSyncSchedule(StudentClassRoomConfig.getInstance().getClassRoomId());
    }

    /**
     * The box IP is stored first, then the flag, and the broadcast goes last, so receivers see
     * both values already updated in StudentClassRoomConfig.
     */
    public void setSchoolModel(boolean isSchoolModel) {
        HLog.d("StudentDeskTopActivity", "setSchoolModel: isSchoolModel = " + isSchoolModel);
        if (!isSchoolModel) {
            SchoolModelStuOpenManager.getInstance().exitSchoolMode();
            //清空本地存储的校内模式的boxIpAddress
            StudentClassRoomConfig.getInstance().setSchoolModeBoxIpAddress("");
        } else {
            // 获取底层服务的ip
            String actualIp = XHMicroServer.getInstance().getActualIp(BasketManager.getInstance().getIMServerType(serverClassId), serverClassId);
            HLog.d("StudentDeskTopActivity", "setSchoolModel: ws地址 initIntent serverClassId = " + serverClassId + " actualIp = " + actualIp);
            // The IP comes from XHMicroServer for the server type BasketManager reports for
            // serverClassId, so an id never set is passed on as 0.
            StudentClassRoomConfig.getInstance().setSchoolModeBoxIpAddress(actualIp);
        }
        StudentClassRoomConfig.getInstance().setSchoolMode(isSchoolModel);
        //刷新classroom表格数据
        UpdateSchoolModeBean msgInfo = new UpdateSchoolModeBean();
        msgInfo.setClassroomId(StudentClassRoomConfig.getInstance().getClassRoomId());
        msgInfo.setServerClassId(serverClassId);
        msgInfo.setSchoolMode(isSchoolModel);
        // The message carries the classroom id, serverClassId and the new flag so the classroom
        // table can be refreshed from it.
        ContextMessage.sendMsg("schoolmode_change_success_update_classroom", msgInfo);
    }

    public interface ClickListener {
        void onClick();
    }
}
