/*
 * Contract between the student desktop model, the screen and the presenter: the view calls the
 * request methods, and StudentDeskTopModel returns results through the callBack* methods.
 */
package com.xh.smartclassstu.studesktop.presenter;

import com.xh.business_module.db.ClassDetailSimpleDeskTopResponseBean;
import com.xh.business_module.db.TaskDetail;
import com.xh.common.bean.ChannelForceHandInBean;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface IStudentDeskTopPresenter extends IBasePresenter {
    void getClassRoomDetail(String classRoomId);

    /**
     * The model passes the desktops, teacher IP and new-message flag taken from the classroom
     * detail data.
     */
    void callBackClassRoomDetail(ArrayList<ClassDetailSimpleDeskTopResponseBean> desktops, String teaIP, int hasNewMsg);

    void chooseDeskTopId();

    void doHandleDeskTopIds(ArrayList<String> deskTopIds);

    void getAllTaskListByDeskTopId();

    /**
     * Gets the list read back from the local database after the merge; from the model it is never
     * null and may be empty.
     */
    void callBackTaskDetailListBean(ArrayList<TaskDetail> taskDetailList);

    void taskOper(Object obj);

    void openPhraseDialog();

    void autoDownLoadRes(Object obj);

    void taskOperInfo(String deskTopUserKey,Object obj);

    void playPhrase(Object obj);

    void pptSync(Object obj);

    void getCurrentNewTask();

    void newChatMsg(Object obj);

    void openChatDialog();

    /**
     * Gets the recent-task response data as it arrived, which may be null.
     */
    void callBackTaskDetail(TaskDetail taskDetail);

    void checkPptHasDownLoad(TaskDetail taskDetail);

    /**
     * 任务详情
     *
     * @param taskDetail
     * @param position
     */
    void jumpToTaskDetailActivity(TaskDetail taskDetail, int position);

    void recivieNewTask(TaskDetail bean);

    void checkPptResExit(String taskId, String resourceId, String pptUrl, int resourceType, int responseCode, boolean forceHow);

    /**
     * From the model, s carries the server msg or transport message, and errorMsg carries the
     * server desc, or "" for transport failures and recent-task errors.
     */
    void callBackError(int errorCode, String s, String errorMsg);

    void stuKeepSyncVerify();

    /**
     * 通知自动下载资源
     * @param resourceId
     * @param responseCode
     */
    void decideNeedDownload(String taskId, String resourceId, String fileName, String resourceUrl, int responseCode);


    /**
     * 通道连接成功
     */
    void connectSuccess(Object obj,String teaId);

    /**
     * 通道连接失败
     */
    void connectFaild();

    /**
     * 通知销毁课堂
     */
    void destoryClassRoomForStudent(List<Map<Integer,Long>> destroyClassRoomInfos);

    void showForceHandInDialog(ChannelForceHandInBean bean);


}
