/*
 * Fetches completion task details for the teacher and student views and posts the teacher's
 * correct answers, each through HttpBusinessBaseReq with its own callback. Each public method
 * stores its listener in a field of the shared singleton before sending, and the callback reads
 * that field when the response arrives, so it calls the listener set by the latest call to that
 * method. Both detail requests save the returned material through MaterialInfoEntityDaoHelper,
 * then pass the listener the material read back by task id along with the answer sheet. Each
 * response path ends in one success or one failure call.
 */
package com.xh.common.manager;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.db.CompletionAnswerEntity;
import com.xh.business_module.db.CompletionAnswerSheetEntity;
import com.xh.business_module.db.CompletionContentEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SingleStuCompletionAnswerEntity;
import com.xh.business_module.dbhelper.CompletionAnswerEntityDaoHelper;
import com.xh.business_module.dbhelper.CompletionAnswerSheetEntityDaoHelper;
import com.xh.business_module.dbhelper.CompletionContentEntityDaoHelper;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.dbhelper.SingleStuCompletionAnswerDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.tea.completion.bean.requestbean.CompletionTeaSetAnswer;
import com.xh.tea.completion.bean.responsebean.CompletionAnswerSheetBean;
import com.xh.tea.completion.bean.responsebean.CompletionTaskDetailBean;
import com.xh.tea.completion.bean.responsebean.CompletionTaskDetailResBean;

import java.util.Collections;
import java.util.List;

/**
 * 功能描述：老师端获取填空题, 老师端设置填空题答案, 学生端获取填空题
 */
public class CompletionTaskNetManager {
    /**
     * Listener for the teacher detail request; replaced on each getTeaCompletionTaskDetail call
     * and read by its callback at response time.
     */
    private TaskDetailListener mTeaTaskDetailListener;
    /**
     * Listener for the student detail request; replaced on each getStuCompletionTaskDetail call
     * and read by its callback at response time.
     */
    private TaskDetailListener mStuTaskDetailListener;
    /**
     * Listener for setCorrectAnswer; replaced on each call and read when the response arrives.
     */
    private TeaSetCorrectAnswerListener mTeaSetCorrectAnswerListener;

    private final static String TAG = "CompletionTaskNetManager";
    private static CompletionTaskNetManager instance;
    /**
     * Copied from the isNeedSave argument of each detail request; the teacher and student requests
     * both write this one field.
     */
    private boolean mIsNeedSave = true;

    /**
     * Creates the instance on the first call; the second null check inside the lock stops a thread
     * that waited on the lock from creating another instance after a first one exists.
     */
    public static CompletionTaskNetManager getInstance() {
        if (instance == null) {
            synchronized (CompletionTaskNetManager.class) {
                if (instance == null) {
                    instance = new CompletionTaskNetManager();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private CompletionTaskNetManager() {
    }

    /**
     * 老师获取填空题详情
     *
     * @param reqBean               入参
     * @param teaTaskDetailListener 监听
     */
    public void getTeaCompletionTaskDetail(BaseTaskDetailReqBean reqBean, boolean isNeedSave, TaskDetailListener teaTaskDetailListener) {
        mTeaTaskDetailListener = teaTaskDetailListener;
        mIsNeedSave = isNeedSave;
        // Builds the teacher detail path from the request bean; the request goes out as a GET with
        // a null body.
        String subjectUrl = SynSubjectHelper.getTeaSubjectUrl(reqBean);
        HLog.d(TAG, "老师获取填空详情 请求url:" + subjectUrl + " \n请求参数: " + reqBean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, subjectUrl, null, new BaseRequestCallBack<CompletionTaskDetailResBean>() {
            @Override
            public void successCallBack(CompletionTaskDetailResBean resBean) {
                HLog.d("xhhyj", resBean.toString());
                // Only code 200 counts as success; any other server code goes to the failure
                // listener with the server's code and message.
                if (resBean.getCode() == 200) {
                    CompletionTaskDetailBean data = resBean.getData();
                    // A 200 without data is reported as a failure that keeps code 200 and appends
                    // a note to the server message.
                    if (data == null) {
                        mTeaTaskDetailListener.onGetTeaTaskFailed(resBean.getCode(), resBean.getMsg() + "服务器返回数据为空!", getHttpMsg());
                        return;
                    }
                    MaterialInfoEntity material = data.getMaterial();
                    int materialType = data.getMaterialType();
                    // Material is indexed and saved before the answer sheet is checked, so it is
                    // stored even when the sheet is null and the call then fails.
                    MaterialInfoEntityDaoHelper.newInstance().setUrlIndexs(material);
                    MaterialInfoEntityDaoHelper.newInstance().insert(material, materialType);
                    // The listener gets the material read back from the database by task id, not
                    // the object from the response, so it sees what setUrlIndexs and insert
                    // stored.
                    MaterialInfoEntity queryInfoEntity = MaterialInfoEntityDaoHelper
                            .newInstance().query(reqBean.getTaskId());
                    CompletionAnswerSheetBean completionAnswerSheetEntity = data.getAnswerSheet();
                    if (completionAnswerSheetEntity == null) {
                        // A missing answer sheet fails with the server's code and message
                        // unchanged.
                        mTeaTaskDetailListener.onGetTeaTaskFailed(resBean.getCode(), resBean.getMsg(), getHttpMsg());
                    } else {
                        mTeaTaskDetailListener.onGetTeaTaskSuccess(completionAnswerSheetEntity, queryInfoEntity, materialType);
                    }

                } else {
                    HLog.d(TAG, "tea get completion taskDetail success： code: " + resBean.getCode() + " msg: " + resBean.getMsg());
                    mTeaTaskDetailListener.onGetTeaTaskFailed(resBean.getCode(), resBean.getMsg(), getHttpMsg());
                }
            }

            @Override
            public void failedCallBack(int state, String errMsg) {
                HLog.d(TAG, "tea get completion taskDetail failed： code: " + state + " msg: " + errMsg);
                // Transport-level failures pass the callback's state in place of a server code.
                mTeaTaskDetailListener.onGetTeaTaskFailed(state, errMsg, getHttpMsg());
            }
        });
    }

    /**
     * Saves an answer sheet with its child lists: the sheet and its blanks are inserted
     * unconditionally, while teacher answers and student answers are inserted only when their
     * lists are non-empty.
     */
    private void saveToDb(CompletionAnswerSheetEntity completionAnswerSheetEntity) {
        //填空题数据和对应的实体保存数据库
        CompletionAnswerSheetEntityDaoHelper.newInstance().insert(completionAnswerSheetEntity);
        List<CompletionContentEntity> completionContentEntities = completionAnswerSheetEntity.getBlanks();
        CompletionContentEntityDaoHelper.newInstance().insert(completionContentEntities);

        List<CompletionAnswerEntity> completionAnswerEntities = completionAnswerSheetEntity.getTeacherAnswer();
        if (!Utils.isListEmpty(completionAnswerEntities)) {
            CompletionAnswerEntityDaoHelper.newInstance().insertList(completionAnswerEntities);
        }
        List<SingleStuCompletionAnswerEntity> singleStuCompletionAnswerEntities = completionAnswerSheetEntity.getStuAnswers();
        if (!Utils.isListEmpty(singleStuCompletionAnswerEntities)) {
            SingleStuCompletionAnswerDaoHelper.newInstance().insert(singleStuCompletionAnswerEntities);
        }
    }

    /**
     * 学生获取填空题详情
     *
     * @param reqBean               入参
     * @param stuTaskDetailListener 监听
     */
    public void getStuCompletionTaskDetail(BaseTaskDetailReqBean reqBean, boolean isNeedSave, TaskDetailListener stuTaskDetailListener) {
        mStuTaskDetailListener = stuTaskDetailListener;
        mIsNeedSave = isNeedSave;
        // Only the path differs from the teacher request; the request is the same GET with a null
        // body.
        String subjectUrl = SynSubjectHelper.getStuSubjectUrl(reqBean);
        HLog.d(TAG, " 学生获取填空详情 请求url: " + subjectUrl + " 请求参数: " + reqBean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, subjectUrl, null, new BaseRequestCallBack<CompletionTaskDetailResBean>() {
            @Override
            public void successCallBack(CompletionTaskDetailResBean resBean) {
                // Code and data are checked together, so a 200 with null data takes the generic
                // failure branch with no added note, unlike the teacher flow.
                if (resBean.getCode() == 200 && resBean.getData() != null) {
                    CompletionTaskDetailBean data = resBean.getData();
                    if (data.getAnswerSheet() == null) {
                        // Student errors also go through onGetTeaTaskFailed, because both roles
                        // share TaskDetailListener.
                        mStuTaskDetailListener.onGetTeaTaskFailed(resBean.getCode(), resBean.getMsg() + " 服务端返回数据completionAnswerSheetEntity为空!", getHttpMsg());
                        return;
                    }
                    HLog.d(TAG, "学生获取填空详情 成功： ");
                    // Material is saved only when present, but the store is queried by task id
                    // either way, so the listener can receive material stored earlier for that id.
                    if (data.getMaterial() != null) {
                        MaterialInfoEntityDaoHelper.newInstance().setUrlIndexs(data.getMaterial());
                        MaterialInfoEntityDaoHelper.newInstance().insert(data.getMaterial(), data.getMaterialType());
                    }
                    mStuTaskDetailListener.onGetTeaTaskSuccess(data.getAnswerSheet(), MaterialInfoEntityDaoHelper.newInstance().query(reqBean.getTaskId()), data.getMaterialType());
                } else {
                    HLog.d(TAG, "获取填空题详情失败： code: " + resBean.getCode() + " msg: " + resBean.getMsg());
                    mStuTaskDetailListener.onGetTeaTaskFailed(resBean.getCode(), resBean.getMsg(), getHttpMsg());
                }
            }

            @Override
            public void failedCallBack(int state, String errMsg) {
                HLog.d(TAG, "学生获取填空题详情失败： code: " + state + " msg: " + errMsg);
                mStuTaskDetailListener.onGetTeaTaskFailed(state, errMsg, getHttpMsg());
            }
        });
    }

    /**
     * 老师设置填空题答案
     *
     * @param reqBean 入参
     * @param listener 监听
     */
    public void setCorrectAnswer(CompletionTeaSetAnswer reqBean, TeaSetCorrectAnswerListener listener) {
        mTeaSetCorrectAnswerListener = listener;
        // Fixed endpoint; reqBean is sent as the POST body.
        String subjectUrl = "/api/v1/completion/setAnswer";
        HLog.d(TAG, "老师设置填空答案 请求url: " + subjectUrl + " 请求参数: " + reqBean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, subjectUrl, reqBean, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean resBean) {
                // Success carries no data; a non-200 code goes to the failure listener unchanged.
                if (resBean.getCode() == 200) {
                    HLog.d(TAG, "老师设置填空题答案成功： code: " + resBean.getCode() + " msg: " + resBean.getMsg());
                    mTeaSetCorrectAnswerListener.onTeaSetAnswerSuccess();
                } else {
                    HLog.d(TAG, "设置填空题答案失败： code: " + resBean.getCode() + " msg: " + resBean.getMsg());
                    mTeaSetCorrectAnswerListener.onTeaSetAnswerFailed(resBean.getCode(), resBean.getMsg(), getHttpMsg());
                }
            }

            @Override
            public void failedCallBack(int state, String errMsg) {
                HLog.d(TAG, "设置填空题答案失败： code: " + state + " msg: " + errMsg);
                mTeaSetCorrectAnswerListener.onTeaSetAnswerFailed(state, errMsg, getHttpMsg());
            }
        });
    }


    /**
     * Assigns competition-style ranks by descending total points: tied students share a rank, and
     * the next lower score skips the tied places, so scores 90, 90, 80 get ranks 1, 1, 3. Sorts
     * the list in place and writes the rank and the list size into each entry.
     */
    private void calculateStuRank(List<SingleStuCompletionAnswerEntity> stuAnswers) {

        //1. 数据排序
        Collections.sort(stuAnswers, (o1, o2) -> Integer.valueOf(o2.getTotalPoints()).compareTo(Integer.valueOf(o1.getTotalPoints())));

        int totalCount = stuAnswers.size();
        // Score of the current rank group; null means no entry has been read yet.
        Integer maxScore = null;
        int maxRanking = 1;
        // Count of entries after the first that tied the current group's score.
        int equalsRankingIncrement = 0;
        for (SingleStuCompletionAnswerEntity data : stuAnswers) {
            if (maxScore == null) {
                maxScore = data.getTotalPoints();
                maxRanking = 1;
            } else {
                if (data.getTotalPoints() < maxScore) {
                    //遇到一个小于maxScore的，在maxRanking的基础上加上等于maxScore的数量+1，即当前排名
                    maxRanking = maxRanking + equalsRankingIncrement + 1;
                    maxScore = data.getTotalPoints();
                    //重置equalsRankingIncrement
                    equalsRankingIncrement = 0;
                } else {
                    //每遇到一个等于的维持maxRanking不变，equalsRankingIncrement+1
                    equalsRankingIncrement++;
                }
            }
            data.setRanking(maxRanking);
            // Each entry gets the same totalCount, the size of the whole list.
            data.setTotalCount(totalCount);
        }
    }

    /**
     * 获取填空详情监听
     */
    public interface TaskDetailListener {
        /**
         * Receives the answer sheet, the material read back from the database and the material
         * type from the response; teacher and student requests both call it.
         */
        void onGetTeaTaskSuccess(CompletionAnswerSheetBean answerSheetEntity, MaterialInfoEntity materialInfoEntity, int materialType);

        /**
         * code is the server code, or the transport state for network failures; httpMsg comes from
         * the request callback.
         */
        void onGetTeaTaskFailed(int code, String msg, String httpMsg);
    }

    /**
     * 设置填空题标准答案 监听
     */
    public interface TeaSetCorrectAnswerListener {
        void onTeaSetAnswerSuccess();

        void onTeaSetAnswerFailed(int code, String msg, String httpMsg);
    }
}
