/*
 * Drives the teacher's choice answer-sheet screen. It asks ChoiceAnswerModel, which is built with
 * this presenter, for a task or for one student's sheet, and the model reports back through the
 * success and failure methods here. Those methods turn each returned question into a
 * TeaStudentTopicAnswerInfo row and push the rows, times, scores and material to the view. Setting
 * the correct answer takes two calls: checkTopicIsFinish gathers the chosen answers into
 * answerList, then setCorrectAnswer sends them, and on success the task is reloaded with the id
 * kept in mTaskId. Attaching or detaching material broadcasts a socket message, marks the
 * TaskDetail related and updates the stored answer sheet entity.
 */
package com.xh.choice.tea.choice.presenter.impl;

import android.text.TextUtils;

import com.xh.authority.AppPermissionManager;
import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ChoiceAnswerSheetEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.ChoiceAnswerSheetDaoHelper;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SocketSendMaterialBean;
import com.xh.choice.tea.choice.model.IChoiceAnswerModel;
import com.xh.choice.tea.choice.model.impl.ChoiceAnswerModel;
import com.xh.choice.tea.choice.presenter.IChoiceAnswerPresenter;
import com.xh.choice.tea.choice.ui.IChoiceAnswerView;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.stu.choice.bean.responsebean.ChoiceStuSingleAnswerBean;
import com.xh.tea.choice.bean.TeaStudentTopicAnswerInfo;
import com.xh.tea.choice.bean.newresponsebean.ChoiceNewAnswerSheet;
import com.xh.tea.choice.bean.newresponsebean.ChoiceNewTaskDetailBean;
import com.xh.tea.choice.bean.newresponsebean.ChoiceSingleSelectionBean;
import com.xh.tea.choice.bean.requestbean.ChoiceTeaSetAnswerReqBean;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChoiceAnswerPresenter extends XhBasePresenter<IChoiceAnswerView> implements IChoiceAnswerPresenter {

    private final String TAG = ChoiceAnswerPresenter.class.getSimpleName();
    /**
     * Answers gathered by checkTopicIsFinish and sent by setCorrectAnswer; it is cleared and
     * refilled on each check and otherwise keeps what the last check gathered.
     */
    private List<Integer> answerList = new ArrayList<>();
    private IChoiceAnswerModel mChoiceAnswerModel;
    /**
     * Task id from the last getTaskDetail or getSingleStuAnswer call; it is reused to reload after
     * an answer is set and to find the stored answer sheet when material is attached.
     */
    private String mTaskId;

    public ChoiceAnswerPresenter() {
        mChoiceAnswerModel = new ChoiceAnswerModel(this);
    }

    @Override
    public void getTaskDetail(String taskId) {
        mTaskId = taskId;
        boolean isNoNet = NetWorkCheckHelper.getInstance()
                .noNetWorkCheck();
        // With no network both indicators are stopped and no request is built or sent.
        if (isNoNet) {
            this.mView.hideProgress();
            this.mView.hideSwipRefresh();
            return;
        }
        String desktopId = ClassRoomConfig.getInstance()
                .getUnDividerClassDesktopId();//当前桌面
        int userId = ClassRoomConfig.getInstance()
                .getUserId();//老师id
        String classRoomId = ClassRoomConfig.getInstance()
                .getClassRoomId();//班级id
        // The request carries the task id with the current desktop, teacher and class ids read
        // from ClassRoomConfig at call time.
        BaseTaskDetailReqBean reqBean = new BaseTaskDetailReqBean(
                taskId, userId, desktopId, classRoomId);

        // When permission 106 is held, the request is posted through ViewHandler with a 300 ms
        // delay, and the model is null-checked when it runs; otherwise it is sent at once.
        if (AppPermissionManager.getInstance().hasPermission(106)) {
            ViewHandler.runOnMainDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mChoiceAnswerModel != null) {
                        mChoiceAnswerModel.getChoiceTaskDetail(reqBean);
                    }
                }
            }, 300);
        } else {
            mChoiceAnswerModel.getChoiceTaskDetail(reqBean);
        }
    }

    /**
     * TaskDetail kept by getMaterialInfo so the asynchronous material callback can mark it related
     * after the fetch returns.
     */
    private TaskDetail mTaskDetail; //choice答案卡还是通过taskDetail配置数据

    @Override
    public void getChoiceTaskSuccess(ChoiceNewTaskDetailBean bean) {
        // Does nothing once the view is detached. A null bean or answer sheet only shows a toast
        // and returns before the indicators are hidden.
        if (null != mView) {
            if (bean == null || bean.getAnswerSheet() == null) {
                ToastUtils.showShort("返回数据为空!");
                return;
            }
            ChoiceNewAnswerSheet answerSheet = bean.getAnswerSheet();
            MaterialInfoEntity material = bean.getMaterial();
            handleDataShowView(material, answerSheet);
            this.mView.hideProgress();
            this.mView.hideSwipRefresh();

        }
    }

    @Override
    public void getTaskFailed(int code, String msg, String errorInfo) {
        // Code 431 switches the view to its task-deleted state; every other code goes to the
        // shared error handler, which falls back to a toast with the message and code.
        if (null != mView) {
            this.mView.hideProgress();
            this.mView.hideSwipRefresh();
            if (code == 431) {
                mView.showTaskDeleted();
            } else {
                //处理错误信息（显示提示语）
                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, errorInfo, () -> ToastUtils.showShort("msg: " + msg + " code: " + code));
            }
        }
    }


    /**
     * Builds the rows, then gives the view the rows with the sheet style, the assigned time and
     * points, and the created, current and end times with the all-submitted flag. Material is
     * shown only when it is non-null.
     */
    private void handleDataShowView(MaterialInfoEntity materialInfo,
                                    ChoiceNewAnswerSheet answerSheet) {
        List<TeaStudentTopicAnswerInfo> allProblem = initChoiceAnswerData(answerSheet);
        if (null != mView) {
            //题数据
            mView.setChoiceData(allProblem, answerSheet.getStyle());
            //布置时间  、分值
            mView.showTimeAndPoints(answerSheet.getTime(), answerSheet.getPoints());
            //答题时间
            long nowTime = answerSheet.getNowTime();
            long createTime = answerSheet.getCreateTime();
            long endTime = answerSheet.getEndTime();
            mView.showTimeConsuming(
                    createTime, nowTime, answerSheet.isAllSubmited(), endTime);
            //附件材料
            if (materialInfo != null) {
                mView.showMaterialInfo(materialInfo);
            }
        }
    }

    //处理答案数据
    private List<TeaStudentTopicAnswerInfo> initChoiceAnswerData(ChoiceNewAnswerSheet answerSheet) {
        // Builds one row per question in list order. Topic indexes start at 1, so the third
        // question gets index 3. Expects a non-null question list and a non-null option list on
        // each question.
        List<TeaStudentTopicAnswerInfo> allProblem = new ArrayList<>();
        List<ChoiceSingleSelectionBean> questions = answerSheet.getQuestions();
        TeaStudentTopicAnswerInfo problem = null;
        for (int index = 0, maxSize = questions.size(); index < maxSize; index++) {
            problem = new TeaStudentTopicAnswerInfo();
            ChoiceSingleSelectionBean quesBean = questions.get(index);
            List<ChoiceSingleSelectionBean.OptionsBean> options = quesBean.getOptions();
            //答案是否正确标识
            problem.setCorrectState(quesBean.getResult());
            int topicIndex = index + 1;
            problem.setTopicIndex(topicIndex);
            // The selectable-option count is the size of this question's option list, e.g. four
            // options give 4.
            problem.setTopicSelectionNum(options.size());
            // Every row shares the sheet's style and corrected flag; the per-question result
            // becomes the row's correct state.
            problem.setStyle(answerSheet.getStyle());
            problem.setOptions(options);
            problem.setIsCorrectAnswer(answerSheet.isCorrected());
            problem.initTeaAnswerList(quesBean, topicIndex);
            allProblem.add(problem);
        }
        return allProblem;
    }

    //递减排序 （ps:Collections.sort 是递增排序）变更为递减排序
    private void sortByPercent(List<ChoiceSingleSelectionBean.OptionsBean> options) {
        Collections.sort(options, (o1, o2) -> {
            if (o1 != null && o2 != null) {
                return Integer.compare(o2.getCount(), o1.getCount());
            }
            return 0;
        });
    }

    //选项在班级排名 递增
    private void sortByChildIndex(List<ChoiceSingleSelectionBean.OptionsBean> options) {
        Collections.sort(options, (o1, o2) -> {
            if (o1 != null && o2 != null) {
                return Integer.compare(o1.getIndex(), o2.getIndex());
            }
            return 0;
        });

    }

    /*按照选项对象的 “百分比” 或者 “在班级的排名” 进行排序*/
    public void sortSelection(final List<TeaStudentTopicAnswerInfo> data, final boolean isSortByPercent) {
        new AbstractRxAsyncTask<String>() {

            @Override
            protected String call() {
                for (TeaStudentTopicAnswerInfo info : data) {
                    List<ChoiceSingleSelectionBean.OptionsBean> options = info.getOptions();
                    // One flag picks the order for every row, so all rows end up sorted the same
                    // way.
                    if (isSortByPercent) {
                        sortByPercent(options);
                    } else {
                        sortByChildIndex(options);
                    }
                }
                return "done";
            }

            @Override
            protected void onResult(String s) {
                if (null != mView) {
                    mView.refreshData();
                }
            }
        }.execute();
    }

    /***获取设置答案失败回调****/
    @Override
    public void getFailed(int code, String msg, String errorInfo) {
        // Stops both indicators and routes the error to the shared handler, with a toast of
        // message and code as fallback.
        if (null != mView) {
            this.mView.hideProgress();
            this.mView.hideSwipRefresh();
            //处理错误信息（显示提示语）
            HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, errorInfo, () -> ToastUtils.showShort("msg: " + msg + " code: " + code));
        }
    }


    /****选择题答案卡设置正确答案*******/
    @Override
    public void setCorrectAnswer(String correctAnswer) {
        String viewPagerPosition = ClassRoomConfig.getInstance()
                .getDesktopIdByViewPagerPosition();
        int teaUserId = XHSPUtil.getInt("teacher_userId");
        String classid = ClassRoomConfig.getInstance().getClassRoomId();
        ChoiceTeaSetAnswerReqBean reqBean =
                new ChoiceTeaSetAnswerReqBean(correctAnswer, teaUserId, viewPagerPosition, classid, answerList);
        // The progress indicator stays up until setAnswerSuccess or a failure callback hides it.
        mView.showProgress();
        mChoiceAnswerModel.setCorrectAnswer(reqBean);
    }

    /*设置正确答案返回*/
    @Override
    public void setAnswerSuccess() {
        if (mView != null) {
            mView.hideProgress();
            mView.setShowSetAnswerSuccess();
        }
        getTaskDetail(mTaskId);

        HLog.d(TAG, "setAnswerSuccess: 设置答案成功!");
    }


    /*设置正确答案时 判定是否有选项没选中*/
    @Override
    public boolean checkTopicIsFinish(List<TeaStudentTopicAnswerInfo> problems) {
        // Clearing first keeps answers from an earlier check out of the next request.
        answerList.clear();//每次点击前清空之前保存的状态
        for (TeaStudentTopicAnswerInfo problem : problems) {
            List<Integer> setAnswerList = problem.getSetAnswerList();
            if (Utils.isListEmpty(setAnswerList)) {
                continue;
            }
            answerList.addAll(setAnswerList);
        }
        return true;
    }


    /**** 获取某个学生的答卷 *****/
    @Override
    public void getSingleStuAnswer(String taskId, int classmateId, boolean isRefresh) {
        mTaskId = taskId;
        mChoiceAnswerModel.getSingleStuAnswer(taskId, classmateId);
    }

    /*获取某位同学选择题答题卡详情*/
    @Override
    public void getSingleStuAnswerSuccess(ChoiceStuSingleAnswerBean bean) {
        // Expects a non-null bean. It renders the student's sheet before stopping both indicators.
        if (mView != null) {
            final ChoiceNewAnswerSheet choiceStuSingleAnswer = bean.getAnswerSheet();
            showStudentAnswer(choiceStuSingleAnswer);
            mView.hideProgress();
            mView.hideSwipRefresh();
        }
    }

    //显示学生某份答案
    private void showStudentAnswer(ChoiceNewAnswerSheet answerSheet) {
        List<TeaStudentTopicAnswerInfo> allProblem = new ArrayList<>();
        List<ChoiceSingleSelectionBean> questions = answerSheet.getQuestions();
        int maxSize = questions.size();
        ChoiceSingleSelectionBean quesBean = null;
        for (int index = 0; index < maxSize; index++) {
            quesBean = questions.get(index);
            List<ChoiceSingleSelectionBean.OptionsBean> optionList = quesBean.getOptions();
            int result = quesBean.getResult();
            TeaStudentTopicAnswerInfo problem = new TeaStudentTopicAnswerInfo();
            int topicIndex = index + 1;
            problem.setTopicIndex(topicIndex);
            problem.setOptions(optionList);
            problem.setTopicSelectionNum(optionList.size());
            problem.setStyle(answerSheet.getStyle());
            problem.setIsCorrectAnswer(answerSheet.isCorrected());
            problem.setCorrectState(result);
            problem.initStuAnswerList(quesBean, topicIndex, null);
            allProblem.add(problem);
        }

        // The rows are built even when the view is detached; only the view updates are skipped.
        if (mView != null) {
            mView.setChoiceData(allProblem, answerSheet.getStyle());
            mView.showTimeAndPoints(answerSheet.getTime(), answerSheet.getPoints());
            if (!TextUtils.isEmpty(answerSheet.getClassName())) {
                //传递当前班级班级  在选择题图表页面作为标题
                ContextMessage.sendMsg("choice_student_class_name", answerSheet.getClassName());
            }
            // Score, ranking and class total are shown only for a corrected sheet.
            if (answerSheet.isCorrected()) {//展示
                int ranking = answerSheet.getRanking();
                int totalCount = answerSheet.getTotalCount();
                mView.showStuScore(answerSheet.getScore(), ranking, totalCount);
            }
        }
    }

    /*获取某位同学选择题答题卡详情失败*/
    @Override
    public void getSingleStuAnswerFailed(int code, String msg, String errorInfo) {
        if (mView != null) {
            this.mView.hideProgress();
            this.mView.hideSwipRefresh();
            HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, errorInfo, () -> ToastUtils.showShort("msg: " + msg + " code: " + code));
        }
    }

    //根据材料id 获取材料详情（）
    private void getMaterialInfo(String materialId, int positionInDesktopAdapter, TaskDetail mTaskDetail) {
        this.mTaskDetail = mTaskDetail;
        String currentDesktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        int userId = ClassRoomConfig.getInstance().getUserId();
        BaseTaskDetailReqBean reqBean = new BaseTaskDetailReqBean(
                materialId, userId, currentDesktopId);
        mView.showProgress();
        CreateTaskHelper.getInstance().getMaterialDetail(reqBean, new CreateTaskHelper.IGetMaterialDetailListener() {
            @Override
            public void getMaterialDetailSuccess(MaterialInfoEntity materialInfoEntity) {
                // On success the material is stored locally under its type, the task is marked
                // related with that type, and the view receives it. A null entity only stops the
                // progress indicator.
                if (mView != null) {
                    mView.hideProgress();
                    if (materialInfoEntity != null) {
                        MaterialInfoEntityDaoHelper.newInstance().insert(
                                materialInfoEntity, materialInfoEntity.getType());
                        setRelated(positionInDesktopAdapter, ChoiceAnswerPresenter.this.mTaskDetail, materialInfoEntity.getType());
                        mView.getMaterialSuccess(materialInfoEntity);
                    }
                }
            }

            @Override
            public void getMaterialDetailFailed(int code, String msg, String errorInfo) {
                if (mView != null) {
                    mView.hideProgress();
                    // Failures go to the shared handler, falling back to a toast with the code and
                    // message.
                    HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, errorInfo, () -> ToastUtils.showShort("获取失败！" + "code: " + code + " msg: " + msg));
                }
            }
        });
    }

    /******************附加云空间**********/
    @Override
    public void setAttachDetail(String cloudLinkId, boolean isUseCloudAttach, String materialId, int adapterPosition) {
        final TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(cloudLinkId);
        SocketMessage socketMessage = null;
        // When attaching, a locally stored material is broadcast to all tablets and the task is
        // marked related with the material's type. When it is not stored, it is fetched first and
        // marked in the callback, with no broadcast.
        if (isUseCloudAttach) {//关联素材
            SocketSendMaterialBean bean = new SocketSendMaterialBean(cloudLinkId);
            MaterialInfoEntity materialEntity = MaterialInfoEntityDaoHelper.newInstance().query(materialId);
            if (materialEntity == null) {
                getMaterialInfo(materialId, adapterPosition, taskDetail);
            } else {
                materialEntity.setImages(materialEntity.getImages());
                materialEntity.setAudios(materialEntity.getAudios());
                bean.setMaterialInfoEntity(materialEntity);
                socketMessage = SocketMessage
                        .getInstance()
                        .setDataBean(bean)
                        .setMessageType(ISocketCode.CODE_ATTACH_MATERIAL)
                        .setMessageCreateByWwz();
                //发送消息给平板
                StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
                //平板通知设置选中状态
                setRelated(adapterPosition, taskDetail, materialEntity.getType());
            }
        } else {//关联云空间
            // Detaching broadcasts only the cloud link id as a cancel message and marks the task
            // with type 0.
            socketMessage = SocketMessage
                    .getInstance()
                    .setDataBean(cloudLinkId)
                    .setMessageType(ISocketCode.CODE_CANCEL_ATTACH_MATERIAL)
                    .setMessageCreateByWwz();
            //发送消息给平板
            StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
            //平板通知设置选中状态
            setRelated(adapterPosition, taskDetail, 0);
        }

        //区分选择题答案
        ChoiceAnswerSheetEntity entity = ChoiceAnswerSheetDaoHelper.newInstance()
                .queryByTaskId(mTaskId);
        // The stored answer sheet for mTaskId records the material id when attaching and an empty
        // id when detaching; if none is stored nothing is written.
        if (entity != null) {
            entity.setAnswerSheetId(isUseCloudAttach ? materialId : "");
            ChoiceAnswerSheetDaoHelper.newInstance().insert(entity);
        }

    }

    /*设置选中状态*/
    private void setRelated(int adapterPosition, TaskDetail mTaskDetail, int supportedType) {
        mTaskDetail.setIsRelated(supportedType);
        TaskDetailDaoHelper.getInstance().updateTaskDetail(mTaskDetail);
        mTaskDetail.setAdapterPosition(adapterPosition);
        //通知平板端 设置自己点击的关联item选中
        ContextMessage.sendMsg("attach_refresh_desktop_adapter_position_info",
                mTaskDetail);
    }
}
