/*
 * Teacher-side sync presenter. It pushes a sync state through SynStateHelper and reports the
 * result to the view, keeps the classroom student list taken from RelationManager, and maps a task
 * type to an answer state when asking for student info. It also narrows the finished-student list
 * to the students being re-synced and starts the audio download for a material. Call
 * getCurrentRelation before relying on getTotalStudentCount, and setTaskId before
 * getStudentInfoList.
 */
package com.xh.business_module.synchronous.presenter.impl;

import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.helper.SynStateHelper;
import com.xh.business_module.synchronous.presenter.ISynchronousPapersPresenter;
import com.xh.business_module.synchronous.ui.ISynchronousPapersView;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.log.HLog;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.tea.image.image.presenter.impl.ImageNotePresenter;
import com.xh.tea.intentservice.DownloadIntentServiceManager;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;

public class SynTeaPresenter extends ImageNotePresenter<ISynchronousPapersView> implements
        ISynchronousPapersPresenter {

    final static String TAG = "SynTeaPresenter";
    /**
     * 当前教室所有学生的信息列表
     */
    private ArrayList<ClassRoomStuListBean> subItems;

    private String mTaskId;

    public SynTeaPresenter() {
        super();
    }

    public void setTaskId(String taskId) {
        this.mTaskId = taskId;
    }


    /**
     * 发送同步状态
     */
    @Override
    public void setSynState(final int synType, final String msg) {
        // On success the view gets the synType passed in here, not the int the helper reports,
        // which is only logged.
        SynStateHelper.getInstance().setSynState(synType, msg, new SynStateHelper.SynStateListener() {
            @Override
            public void setSynStateSuccess(int msg) {
                HLog.d(TAG, "同步状态成功： " + msg);
                LogUtils.e("bulala同步成功时间：" + System.currentTimeMillis());
                if (mView != null) {
                    mView.setSynStateSuccess(synType);
                }
            }

            @Override
            public void setSynStateFailed(int type, String errMsg, int errCode, String errorDetail, String requestUrl) {
                // Errors go through the shared HTTP error handler, which is given the
                // failed-dialog display as the action to run.
                HttpCallBackHandleHelper.getInstance().doHandleError(errCode, errorDetail, requestUrl, () -> {
                    if (mView != null) {
                        mView.showFailedDialog(synType, errMsg, errCode, errorDetail);
                    }
                });
            }

            // A stop-sync success needs no action in this presenter.
            @Override
            public void setStopSynStateSuccess(int msg) {

            }
        });
    }

    public int getTotalStudentCount() {
        // Before the relation is loaded the count falls back to 1.
        if (subItems == null) {
            // 默认为一个
            return 1;
        }
        return subItems.size();
    }

    public void getCurrentRelation() {
        subItems = RelationManager.getInstance().getCurrentRelation();
    }


    public void getStudentInfoList(int taskType) {
        // Maps task type to answer state: 4 gives 5, 6 gives 6, and 7 to 10 give 7; any other type
        // keeps -1. For example, taskType 9 asks for answer state 7.
        int answerState = -1;
        switch (taskType) {
            case 4:
                answerState = 5;
                break;
            case 6:
                answerState = 6;
                break;
            case 7:
            case 8:
            case 9:
            case 10:
                answerState = 7;
                break;
            default:
                break;
        }
        RelationManager.getInstance().getStudentInfoList(mTaskId, answerState);
    }

    public ArrayList<StudentAnswerInfo> getFinishStuList(ArrayList<Integer> repeatSynStudents) {
        ArrayList<StudentAnswerInfo> finishStuList = RelationManager.getInstance().getFinishStuList();

        // A null or empty re-sync list means every finished student is returned, as
        // RelationManager gives it.
        if (repeatSynStudents == null || repeatSynStudents.size() == 0) {
            // 同步界面的所有已完成的学生
            return finishStuList;
        }
        ArrayList<StudentAnswerInfo> repeatList = new ArrayList<>();
        // The result follows the order of repeatSynStudents and takes the first finished entry for
        // each id. Ids with no finished entry are skipped, and repeated ids are added again; for
        // example, [12, 99] with only 12 finished yields just student 12.
        for (Integer id :
                repeatSynStudents) {
            for (StudentAnswerInfo stuInfo :
                    finishStuList) {
                if (id == stuInfo.getStuUserId()) {
                    repeatList.add(stuInfo);
                    break;
                }
            }
        }

        return repeatList;
    }

    public void decideNeedDownload(String tid, MaterialInfoEntity materialInfoEntity) {
        String mid = materialInfoEntity.getMaterialId();

        long timeLength = 0;
        String localAudioPath = "";
        String requestUrl = "";

        // A local task detail stored under the material id is preferred, because it also gives a
        // local audio path. Otherwise the first audio of the material supplies the URL and length,
        // the local path stays empty, and the material must then have at least one audio.
        TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(mid);
        if (taskDetail != null) {
            requestUrl = taskDetail.getContent();
            localAudioPath = taskDetail.getLocalAudioPath();
            timeLength = taskDetail.getTimeLength();
        } else {
            requestUrl = materialInfoEntity.getAudios().get(0).getAudioUrl();
            timeLength = materialInfoEntity.getAudios().get(0).getTimeLength();
        }

        DownloadIntentServiceManager.getInstance().startDownloadService(tid, mid, requestUrl, localAudioPath, timeLength);
    }

}
