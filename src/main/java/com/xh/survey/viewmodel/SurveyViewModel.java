/*
 * Entry point for the student side of a survey. It holds the current user and classroom, starts
 * the socket layer, runs the fetch and answer tasks, and forwards their results to listener
 * helpers. init must run first, because it loads the user id, name and classroom id that every
 * later task call passes on. On a successful answer it also notifies the teacher through
 * SurveyIMViewModel before informing the update listeners. clearAll tears down the tasks, the
 * socket listener and both helper lists.
 */
package com.xh.survey.viewmodel;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.survey.data.bean.SurveyBean;
import com.xh.survey.viewmodel.config.SurveyConfig;
import com.xh.survey.viewmodel.listener.OnSelectSurveyHelper;
import com.xh.survey.viewmodel.listener.OnUpdateSurveyHelper;
import com.xh.survey.viewmodel.task.GetSurveyTask;
import com.xh.survey.viewmodel.task.UpdateSurveyTask;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;

public class SurveyViewModel {

    /**
     * These keep their defaults, 0 and null, when no stored user is found in init.
     */
    private long userId;
    private String userName;
    private String classroomId;

    private OnUpdateSurveyHelper mUpdateSurveyHelper;
    private OnSelectSurveyHelper mSelectSurveyHelper;

    private static volatile SurveyViewModel instance;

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
        CPVDUser cpvdUser = CPVDUserData.getUser(Utils.getContext());
        if (cpvdUser != null) {
            userId = cpvdUser.getUserId();
            userName = cpvdUser.getUsername();
        }

        // The classroom id is read before SurveyConfig.init so the config gets the current value;
        // SurveyIMViewModel.init then registers the socket handler.
        classroomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        SurveyConfig.init(classroomId);
        SurveyIMViewModel.getInstance().init();
    }

    public long getUserId() {
        return userId;
    }

    /**
     * The desk id is read at call time, so switching desks changes where the answer is recorded.
     * The teacher is messaged only on success, using the index the task reports back. Update
     * listeners are told of every result, success or not.
     */
    public void updateSurveyOption(int optionIndex, SurveyBean surveyBean) {
        String deskTopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        UpdateSurveyTask.updateSurveyOption(classroomId, deskTopId, optionIndex, surveyBean, userName, userId, (isSuccess, msg, index) -> {
            HLog.d("SurveyViewModel", "updateSurveyOption: isSuccess = " + isSuccess + " msg = " + msg + " optionIndex = " + index);
            if (isSuccess) {
                SurveyIMViewModel.getInstance().sendToUpdateOptions(surveyBean.getSurveyId(), userName, userId, index);
            }
            doUpdateSurveyResult(isSuccess, msg, index);
        });
    }

    public void selectSurvey() {
        // Copies the field into a local so the lambda-based task call uses the value at call time.
        long userId = this.userId;
        String deskTopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        GetSurveyTask.selectSurvey(deskTopId, userId, ((isSuccess, msg, surveyBean) -> doSelectSurveyResult(isSuccess, msg, surveyBean)));
    }

    /**
     * Stops both tasks, unregisters socket handling and empties both helper listener lists; init
     * is needed before reuse.
     */
    public void clearAll() {
        GetSurveyTask.clearAll();
        UpdateSurveyTask.clearAll();
        SurveyIMViewModel.getInstance().clearAll();
        mUpdateSurveyHelper.clearListenerList();
        mSelectSurveyHelper.clearListenerList();
    }

    /**
     * Routes every answer result through the helper that holds the update listeners.
     */
    private void doUpdateSurveyResult(boolean isSuccess, String msg, int optionIndex) {
        mUpdateSurveyHelper.doUpdateSurvey(isSuccess, msg, optionIndex);
    }

    public void addUpdateSurveyListener(OnUpdateSurveyHelper.OnUpdateSurveyListener listener) {
        mUpdateSurveyHelper.addUpdateSurveyListener(listener);
    }

    public void removeUpdateSurveyListener(OnUpdateSurveyHelper.OnUpdateSurveyListener listener) {
        mUpdateSurveyHelper.removeUpdateSurveyListener(listener);
    }

    /**
     * Routes every fetch result through the helper that holds the select listeners.
     */
    private void doSelectSurveyResult(boolean isSuccess, String msg, SurveyBean surveyBean) {
        mSelectSurveyHelper.doSelectSurveyResult(isSuccess, msg, surveyBean);
    }

    public void addSelectSurveyListener(OnSelectSurveyHelper.OnSelectSurveyListener listener) {
        mSelectSurveyHelper.addSelectSurveyListener(listener);
    }

    public void removeSelectSurveyListener(OnSelectSurveyHelper.OnSelectSurveyListener listener) {
        mSelectSurveyHelper.removeSelectSurveyListener(listener);
    }


}
