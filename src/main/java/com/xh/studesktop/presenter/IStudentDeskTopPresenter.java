/*
 * Declares the contract for the student desktop presenter, covering class-room detail, task lists,
 * study progress, feedback, PPT and record resources, locking and connection events. The request
 * methods ask for data. The callBack, success and error methods receive results and turn them into
 * updates on the view. In the AI implementation the model is built with the presenter itself, and
 * the presenter forwards model results to its view after checking that the view is still present.
 */
package com.xh.studesktop.presenter;

import com.xh.business_module.bean.Heartbeat;
import com.xh.business_module.db.ClassDetailSimpleDeskTopResponseBean;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.common.bean.ChannelForceHandInBean;
import com.xh.pdf.cloudbean.bean.res.CloudBeanStuScoreListResBean;
import com.xh.responsebean.LockResponseBean;
import com.xh.responsebean.StuClassDetailDataResponseBean;
import com.xh.smartclassstu.bean.PreviewRecordSaveBean;
import com.xh.smartclassstu.courseused.bean.StuStudyFeedBackResBean;
import com.xh.smartclassstu.courseused.bean.StuStudyProgressResBean;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implementations are also IBasePresenter instances, so whatever lifecycle that base defines
 * applies alongside these methods.
 */
public interface IStudentDeskTopPresenter extends IBasePresenter {
    void autoDownLoadRes(Object data);

    /**
     * The AI implementation uses only teacherAddress and the detail bean and ignores the list, the
     * int and both flags, so callers cannot rely on those reaching it.
     */
    void callBackClassRoomDetail(List<ClassDetailSimpleDeskTopResponseBean> deskTopList, String teacherAddress, int value, boolean firstFlag, boolean secondFlag, StuClassDetailDataResponseBean stuClassDetailDataResponseBean);

    void callBackDesktopIds(ArrayList<ClassDetailSimpleDeskTopResponseBean> deskTopList);

    void callBackError(int code, String message, String extra);

    void callBackListError(int code, String message);

    void callBackLockState();

    void callBackOpenLockClassBegin(LockResponseBean.LockDataBean lockDataBean);

    void callBackOpenLockSuccess();

    void callBackTaskDetail(TaskDetail taskDetail);

    void callBackTaskDetailListBean(ArrayList<TaskDetail> taskDetails);

    void callbackStudyProgress(StuStudyProgressResBean.StuStudyBean stuStudyBean, boolean flag);

    void checkPptHasDownLoad(TaskDetail taskDetail, String extra);

    /**
     * This overload and the next share a name but take the same values in a different order (extra
     * and scale move, and status is only here), so check which one a call resolves to before
     * reordering arguments.
     */
    void checkPptResExit(String resourceId, String resourceUrl, String fileName, int pageIndex, int pageCount, float scale, boolean isSync, String extra, int type, int status);

    void checkPptResExit(String resourceId, String resourceUrl, String fileName, String extra, int pageIndex, int pageCount, boolean isSync, float scale, int type);

    void checkRecordResExit(SynchronousBean synchronousBean);

    /**
     * Implementations may not honour deskTopId; the AI presenter substitutes its default desktop.
     */
    void checkTaskStatus(String taskId, String deskTopId);

    void chooseDeskTopId();

    void connectFaild();

    void connectSuccess(Object data, String message);

    void destoryClassRoomForStudent(List<Map<Integer, Long>> classRooms);

    void doHandleDeskTopIds(ArrayList<String> deskTopIds);

    void feedbackSuccess();

    /**
     * The AI presenter also has a two-argument variant taking refresh and loading flags, used by
     * its own flows.
     */
    void getAllTaskListByDeskTopId();

    void getClassRoomDetail(String deskTopId, boolean flag);

    void getCurrentNewTask();

    void getFeedbackStatus();

    void getFeedbackSuccess(List<StuStudyFeedBackResBean.StuFeedBean> feedList);

    void getStuStudyProgress();

    void getTaskStatusSuccess(int status, String taskId);

    void jumpToTaskDetailActivity(boolean flag, TaskDetail taskDetail, int position, String extra);

    void onCloudBeanScoreListRefreshed(List<CloudBeanStuScoreListResBean.DataBean> scoreList);

    void onGetClassroomDetailError(int code, String message, String extra);

    void playPhrase(Object data);

    void pptSync(Object data);

    void recivieNewTask(TaskDetail taskDetail);

    void refreshTaskList();

    /**
     * The AI presenter passes both ints unchanged to the model's report call.
     */
    void reportFeedbackVale(int type, int value);

    void showForceHandInDialog(ChannelForceHandInBean channelForceHandInBean);

    void startForceLock();

    void stuKeepSyncVerify(Heartbeat heartbeat);

    void taskOper(Object data);

    void taskOperInfo(String type, Object data);

    void upRecordPlayTime(PreviewRecordSaveBean previewRecordSaveBean);
}
