/*
 * Coordinates the student's survey actions as a singleton. init snapshots the student's id, name
 * and classroom id from StudentClassRoomConfig, sets up SurveyConfig and starts the socket bridge.
 * updateSurveyOption submits an answer through UpdateSurveyTask and, on success, tells the teacher
 * over the socket. selectSurvey fetches the current survey through GetSurveyTask. Results go to
 * listeners registered on the two helper objects. clearAll tears down the tasks, the socket bridge
 * and both listener sets.
 */
package com.xh.surveystu.viewmodel;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.common.log.HLog;
import com.xh.surveystu.data.bean.SurveyBean;
import com.xh.surveystu.viewmodel.config.SurveyConfig;
import com.xh.surveystu.viewmodel.listener.OnSelectSurveyHelper;
import com.xh.surveystu.viewmodel.listener.OnUpdateSurveyHelper;
import com.xh.surveystu.viewmodel.task.GetSurveyTask;
import com.xh.surveystu.viewmodel.task.UpdateSurveyTask;

public class SurveyViewModel {
    private static volatile SurveyViewModel instance;
    private OnUpdateSurveyHelper mUpdateSurveyHelper;
    private OnSelectSurveyHelper mSelectSurveyHelper;

    /**
     * Captured only in init, so they stay at their defaults until init runs and do not follow
     * later config changes.
     */
    private long userId;
    private String userName;
    private String classroomId;

    public static SurveyViewModel getInstance() {
        if (instance == null) {
            synchronized (SurveyViewModel.class) {
                if (instance == null) {
                    instance = new SurveyViewModel();
                }
            }
        }
        return instance;
    }

    private SurveyViewModel() {
        mUpdateSurveyHelper = new OnUpdateSurveyHelper();
        mSelectSurveyHelper = new OnSelectSurveyHelper();
    }

    public void init() {
        userId = StudentClassRoomConfig.getInstance().getStudentId();
        userName = StudentClassRoomConfig.getInstance().getNickName();
        classroomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        SurveyConfig.init(classroomId);
        SurveyIMViewModel.getInstance().init();
    }

    public long getUserId() {
        return userId;
    }

    /**
     * The parent desktop id is read from the config on each call, unlike the user fields cached by
     * init.
     */
    public void updateSurveyOption(int selectIndex, SurveyBean surveyBean) {
        UpdateSurveyTask.updateSurveyOption(
                classroomId
                , StudentClassRoomConfig.getInstance().getParentDeskTopId()
                , selectIndex
                , surveyBean
                , userName
                , userId
                , (isSuccess, msg, index) -> {
                    // The socket notice uses the index reported by the callback, not selectIndex
                    // directly. Listeners are notified whether or not the update succeeded, and
                    // only after the socket send.
                    HLog.d("SurveyViewModel", "updateSurveyOption: " + "isSuccess = " + isSuccess + " msg = " + msg
                            + " optionIndex = " + index);
                    if (isSuccess) {
                        SurveyIMViewModel.getInstance().sendToUpdateOptions(surveyBean.getSurveyId(), userName, userId, index);
                    }
                    doUpdateSurveyResult(isSuccess, msg, index);
                }
        );
    }

    public void selectSurvey() {
        // Listeners get the result first. Only after a successful fetch does a super student
        // report their id for that survey to the teacher.
        GetSurveyTask.selectSurvey(StudentClassRoomConfig.getInstance().getParentDeskTopId(), userId, (isSuccess, msg, surveyBean) -> {
            doSelectSurveyResult(isSuccess, msg, surveyBean);
            if (isSuccess && SuperRoleConfig.isSuperStu()) {
                SurveyIMViewModel.getInstance().sendSuperStuId(surveyBean.getSurveyId(), userId);
            }
        });
    }

    /**
     * The singleton instance survives this call, and the socket handler is unregistered, so init
     * must be called again before further use.
     */
    public void clearAll() {
        GetSurveyTask.clearAll();
        UpdateSurveyTask.clearAll();
        SurveyIMViewModel.getInstance().clearAll();
        mUpdateSurveyHelper.clearListenerList();
        mSelectSurveyHelper.clearListenerList();
    }

    private void doUpdateSurveyResult(boolean isSuccess, String msg, int optionIndex) {
        mUpdateSurveyHelper.doUpdateSurvey(isSuccess, msg, optionIndex);
    }

    public void addUpdateSurveyListener(OnUpdateSurveyHelper.OnUpdateSurveyListener onUpdateSurveyListener) {
        mUpdateSurveyHelper.addUpdateSurveyListener(onUpdateSurveyListener);
    }

    public void removeUpdateSurveyListener(OnUpdateSurveyHelper.OnUpdateSurveyListener onUpdateSurveyListener) {
        mUpdateSurveyHelper.removeUpdateSurveyListener(onUpdateSurveyListener);
    }

    private void doSelectSurveyResult(boolean isSuccess, String msg, SurveyBean surveyBean) {
        mSelectSurveyHelper.doSelectSurveyResult(isSuccess, msg, surveyBean);
    }

    public void addSelectSurveyListener(OnSelectSurveyHelper.OnSelectSurveyListener onSelectSurveyListener) {
        mSelectSurveyHelper.addSelectSurveyListener(onSelectSurveyListener);
    }

    public void removeSelectSurveyListener(OnSelectSurveyHelper.OnSelectSurveyListener onSelectSurveyListener) {
        mSelectSurveyHelper.removeSelectSurveyListener(onSelectSurveyListener);
    }
}
