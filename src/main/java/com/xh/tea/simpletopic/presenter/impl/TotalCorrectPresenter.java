/*
 * Runs the teacher's whole-class correction screen for one task: it asks the model for task
 * details, then reads the answer sheet, task record, material and first page of student answers
 * from the local database and pushes them to the view with a header bean that encodes the
 * correction state. Flags read from the answer sheet (modify round, final comment, forced submit,
 * handwriting) and the sort choice are kept as fields and gate later actions such as menus, final
 * comment and modify. Model callbacks and onMsgEvent actions write results back to the database
 * and reload the first pages of the main and remark lists through two page cursors. initIntent
 * must run first, because every query and message filter uses mTaskId.
 */
package com.xh.tea.simpletopic.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SimpleAnswerSheetBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper;
import com.xh.business_module.menu.MenuBean;
import com.xh.comm.bean.DownloadReplyFileSuccessBean;
import com.xh.comm.bean.channel.RemarkChannelBean;
import com.xh.comm.bean.channel.SubmitWorkChannelBean;
import com.xh.comm.manager.UploadReplyFileManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.bean.ChannelForceHandInBean;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.manager.RelationManager;
import com.xh.common.manager.TeaForceHandInManager;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.stu.bean.result.CommonResBean;
import com.xh.tea.bean.TotalCorrectAnswerHeadBean;
import com.xh.tea.bean.other.CorrectStudentChannelBean;
import com.xh.tea.bean.other.UpdateTagChannelBean;
import com.xh.tea.bean.req.BaseTeaReqBean;
import com.xh.tea.bean.req.StartModifyReqBean;
import com.xh.tea.bean.req.TeaGetTaskDetailBean;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.tea.bean.res.CorrectAnswerResBean;
import com.xh.tea.intentservice.AudioDownLoadBean;
import com.xh.tea.manager.CorrectChannelManager;
import com.xh.tea.simpletopic.model.ITotalCorrectModel;
import com.xh.tea.simpletopic.model.impl.TotalCorrectModel;
import com.xh.tea.simpletopic.presenter.ITotalCorrectPresenter;
import com.xh.tea.simpletopic.ui.ITotalCorrectView;
import com.xh.tea.simpletopic.ui.impl.SimpleTeaAnswerTeaActivity;
import com.xh.tea.simpletopic.ui.impl.SingleCorrectActivity;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHActivityUtil;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Each use of the inherited mView is guarded by a null check; getTaskDetailInfo,
 * closeFinalComment, startModify and part of openFinalComment also skip their model request when
 * no view is attached.
 */
public class TotalCorrectPresenter extends XhBasePresenter<ITotalCorrectView> implements ITotalCorrectPresenter {

    private static final String TAG = "TotalCorrectPresenter";
    /**
     * Built in the constructor with this presenter passed in; the task detail, reply sending,
     * final comment and modify requests all go through it.
     */
    private ITotalCorrectModel mModel;

    /**
     * Read from the "taskId" extra and used as the key of every database query and channel filter,
     * so it stays null until initIntent runs.
     */
    private String mTaskId;
    /**
     * Falls back to -1 when the intent carries no "taskType" extra; only passed on to the view,
     * activities and channel messages.
     */
    private int mTaskType;
    //答题体原本的总人数
    private int mOriginTotalNumber;
    //修改次数
    private int mModifyCount;
    //终评是否开启
    private boolean mFinalScoreIsOpen;
    //强制收取全部作业是否已经开启
    private boolean mForcedSubmitIsOpen;
    //是否是手写答题体
    private boolean mIsHandWriting;
    //是否按点赞数排序
    private boolean mIsSortByLikeNum;
    //教材id
    private String mMaterialId;

    /**
     * Page cursor for the main student list: it rises by one after each fetched page and is reset
     * to 0 whenever the list is reloaded from the top.
     */
    private int mOffset;
    /**
     * Same kind of page cursor, but for the remark list, reset by
     * queryFirstPageRemarkStudentAnswerList.
     */
    private int mRemarkOffset;

    //已提交作业的学生id
    private List<Integer> mSubmitStudents = new ArrayList<>();
    //学生作答情况
    private TotalCorrectAnswerHeadBean mCorrectAnswerHeadBean;

    public TotalCorrectPresenter() {
        mModel = new TotalCorrectModel(this);
    }

    @Override
    public void initIntent(Intent intent) {
        // Must be called before any other method; onMsgEvent calls mTaskId.equals without a null
        // check in most branches.
        mTaskId = intent.getStringExtra("taskId");
        mTaskType = intent.getIntExtra("taskType", -1);
    }

    @Override
    public void getTaskDetailInfo(boolean isNetworkRequest) {
        // Clears the submission tracking before reloading; the result comes back through
        // onMsgEvent under the two task-detail actions.
        mSubmitStudents.clear();
        mOffset = 0;
        if (mView != null) {
            // Progress is shown only for network requests, but the task-detail actions hide it in
            // both cases.
            if (isNetworkRequest) {
                mView.showProgress();
            }
            mModel.getTaskDetailInfo(new TeaGetTaskDetailBean(mTaskId));
        }
    }

    /**
     * Two phases: call() reads the database and sets the presenter's flags, and onResult gets the
     * answered-student count returned by call() and builds the view from the values call() stored.
     */
    private void getTaskDetailSuccessCallBack() {
        mOffset = 0;
        //后台读取数据库，完成后刷新页面
        new AbstractRxAsyncTask<Integer>() {

            // These fields carry the values read in call() over to onResult.
            private SimpleAnswerSheetBean mAnswerSheetBean;
            private MaterialInfoEntity mMaterialInfoEntity;
            private List<SimpleStuAnswersBean> mStuAnswersBeanList;
            private long mEndTime;

            @Override
            protected Integer call() {
                //从数据库中获取答题体
                mAnswerSheetBean = TeacherAnswerSheetDaoHelper.getInstance().queryAnswersSheetBean(mTaskId);
                // Without an answer sheet every flag keeps its earlier value, and onResult only
                // ends the progress and refresh indicators.
                if (mAnswerSheetBean != null) {
                    TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(mTaskId);
                    if (taskDetail != null) {
                        mOriginTotalNumber = taskDetail.getOriginTotalNumber();
                    } else {
                        // The toast does not stop the load; mOriginTotalNumber keeps its earlier
                        // value (0 on first load), which also keeps the auto forced-submit check
                        // below from firing.
                        ToastUtils.showShort("未找到任务！");
                    }
                    // A nonzero finalScore means final comment is open, writeType 0 means
                    // handwriting, and a nonzero endTime is taken below to mean forced submit is
                    // already on.
                    mFinalScoreIsOpen = mAnswerSheetBean.getFinalScore() != 0;
                    mModifyCount = mAnswerSheetBean.getModifyCount();
                    mIsHandWriting = mAnswerSheetBean.getWriteType() == 0;
                    mMaterialId = mAnswerSheetBean.getMaterialId();
                    mEndTime = mAnswerSheetBean.getEndTime();
                    mForcedSubmitIsOpen = mEndTime != 0;
                    if (mMaterialId != null) {
                        mMaterialInfoEntity = MaterialInfoEntityDaoHelper.newInstance().query(mMaterialId);
                    }
                }
                //获取学生答题情况列表的第一页
                mStuAnswersBeanList = queryFirstPageStudentAnswerList();
                return TeacherAnswerSheetDaoHelper.getInstance().queryAnsweredStudentNum(mTaskId);
            }

            @Override
            protected void onResult(Integer answeredNum) {
                if (mView == null) {
                    return;
                }
                if (mAnswerSheetBean != null) {
                    //开始时间
                    long startTime = mAnswerSheetBean.getStartTime() -
                            (mAnswerSheetBean.getNowTime() - System.currentTimeMillis());
                    // In round 0 with no answers the empty layout is shown; any later round always
                    // takes the list path with isModifying true, even if nobody has answered yet.
                    if (mModifyCount == 0) {
                        if (answeredNum == 0) {
                            mView.initEmptyStudentAnswerListData(mForcedSubmitIsOpen,
                                    startTime, mEndTime - mAnswerSheetBean.getStartTime());
                        } else {
                            setStudentAnswerList(false, mStuAnswersBeanList,
                                    startTime, mEndTime - mAnswerSheetBean.getStartTime(), answeredNum);
                        }
                    } else {
                        setStudentAnswerList(true, mStuAnswersBeanList,
                                startTime, mEndTime - mAnswerSheetBean.getStartTime(), answeredNum);
                    }
                    // True when the first page is null or empty, so the view can switch to its
                    // no-data layout.
                    mView.setViewsVisibility(mStuAnswersBeanList == null || mStuAnswersBeanList.size() == 0);
                    mView.initListAdapterHandWriting(mIsHandWriting);
                    mView.initMaterialButton(mTaskId, mTaskType, mMaterialInfoEntity);
                    // The submit-all button stays enabled only while no end time is recorded, that
                    // is, while forced submit is off.
                    mView.setBtnSubmitTotalEnable(mEndTime == 0);
                    mView.setFinalCommentSelect(mFinalScoreIsOpen);
                    //如果收取完全部作业，自动打开强制收取
                    if (mOriginTotalNumber > 0 && mOriginTotalNumber == answeredNum) {
                        if (mEndTime == 0) {
                            openForcedSubmit(false);
                        }
                    }
                }
                // Runs in every case, including a missing answer sheet, so the spinner and
                // pull-to-refresh never stay active.
                mView.hideProgress();
                mView.endRefreshing();
            }
        }.execute();

    }

    /**
     * Picks the header state by priority: 3 when final comment is open (with the counts from
     * queryFinalCommentData), otherwise 1 when forced submit is on, 2 during a modify round, else
     * 0. The last argument is the unsubmitted count, e.g. 40 original students with 35 answered
     * gives 5.
     */
    private void setStudentAnswerList(boolean isModifying, List<SimpleStuAnswersBean> beans,
                                      long startTime, long endTime, int answeredNum) {
        if (mFinalScoreIsOpen) {
            int[] data = queryFinalCommentData();
            // The final-comment header uses a constructor that takes only the duration and the
            // three comment counts, not the local start time.
            mCorrectAnswerHeadBean = new TotalCorrectAnswerHeadBean(3, endTime,
                    data[0], data[1], data[2], answeredNum, mOriginTotalNumber - answeredNum);
        } else {
            int correctState;
            if (mForcedSubmitIsOpen) {
                correctState = 1;
            } else {
                if (isModifying) {
                    correctState = 2;
                } else {
                    correctState = 0;
                }
            }
            mCorrectAnswerHeadBean = new TotalCorrectAnswerHeadBean(correctState, startTime, endTime,
                    answeredNum, mOriginTotalNumber - answeredNum);
        }
        if (mView != null) {
            mView.initStudentAnswerListData(beans, mCorrectAnswerHeadBean);
        }
    }

    @Override
    public int[] queryFinalCommentData() {
        // Callers read indexes 0, 1 and 2 of the returned array as all, part and none comment
        // counts.
        return TeacherAnswerSheetDaoHelper.getInstance().queryFinalCommentData(mTaskId);
    }

    @Override
    public int[] querySelfCommentData() {
        // Index 3 is filled with whatever is left of the original total after the first three
        // counts: 40 students with 20, 10 and 5 gives 5. The DAO array must therefore have at
        // least four entries.
        int[] data = TeacherAnswerSheetDaoHelper.getInstance().querySelfCommentsData(mTaskId);
        data[3] = mOriginTotalNumber - data[0] - data[1] - data[2];
        return data;
    }

    @Override
    public List<MenuBean> getMenuBeans(boolean enable) {
        // The string array must hold at least four entries; their order fixes which menu each
        // enable rule applies to.
        String[] menus = Utils.getContext().getResources().getStringArray(R.array.total_correct_moreoper);
        List<MenuBean> list = new ArrayList<>();
        MenuBean itemBean0 = new MenuBean();
        itemBean0.setMenuName(menus[0]);
        itemBean0.setClickEnable(enable);
        MenuBean itemBean1 = new MenuBean();
        itemBean1.setMenuName(menus[1]);
        // The second menu item also needs final comment to be closed.
        itemBean1.setClickEnable(enable && !mFinalScoreIsOpen);
        MenuBean itemBean2 = new MenuBean();
        itemBean2.setMenuName(menus[2]);
        // The third item stays clickable whatever enable is.
        itemBean2.setClickEnable(true);
        MenuBean itemBean3 = new MenuBean();
        itemBean3.setMenuName(menus[3]);
        itemBean3.setClickEnable(enable);
        list.add(itemBean0);
        list.add(itemBean1);
        list.add(itemBean2);
        list.add(itemBean3);
        return list;
    }

    @Override
    public void intStudentListDialog(int type) {
        //添加学生列表布局，已收取作业的学生列表和未收取作业的学生列表
        if (mView != null) {
            // Must run before the two getters, which read the lists this call loads for the task
            // and type.
            RelationManager.getInstance().getStudentInfoList(mTaskId, type);
            ArrayList<StudentAnswerInfo> unSubmitRelationBean = RelationManager.getInstance().getUnFinishStuList();
            ArrayList<StudentAnswerInfo> submittedWorkStudent = RelationManager.getInstance().getFinishStuList();
            // The first argument is fixed at 1 whatever type was passed.
            mView.showStudentListDialog(1, unSubmitRelationBean, submittedWorkStudent);
        }
    }

    @Override
    public void startSingleCorrectActivity(boolean isRemark, int position) {
        List<SimpleStuAnswersBean> beans;
        if (isRemark) {
            beans = TeacherAnswerSheetDaoHelper.getInstance().queryAllRemarkStudentAnswersList(mTaskId);
        } else {
            beans = TeacherAnswerSheetDaoHelper.getInstance().queryAllStudentAnswersList(mTaskId, mIsSortByLikeNum);
        }
        // A null list opens nothing; an empty one still starts the activity with no ids.
        if (beans == null) {
            return;
        }
        ArrayList<Integer> stuIds = new ArrayList<>();
        for (SimpleStuAnswersBean student : beans) {
            stuIds.add(student.getStuId());
        }
        //单人批改
        if (mView != null) {
            SingleCorrectActivity.startSingleCorrectActivity((BaseActivity) mView, mTaskId,
                    mTaskType, mMaterialId, mIsHandWriting, stuIds, position);
        }
    }

    @Override
    public void startSingleCorrectActivity(ArrayList<StudentAnswerInfo> beans, int correctStudentId) {
        ArrayList<Integer> stuIds = new ArrayList<>();
        for (StudentAnswerInfo studentAnswerInfo : beans) {
            // getStuUserId is narrowed to int to match the id list SingleCorrectActivity takes.
            stuIds.add((int) studentAnswerInfo.getStuUserId());
        }
        //单人批改
        if (mView != null) {
            SingleCorrectActivity.startSingleCorrectActivity((BaseActivity) mView,
                    mTaskId, mTaskType, mMaterialId, mIsHandWriting, stuIds, correctStudentId);
        }
    }

    //学生答题情况列表第一页数据
    private List<SimpleStuAnswersBean> queryFirstPageStudentAnswerList() {
        mOffset = 0;
        return queryNextPageStudentAnswerList();
    }

    @Override
    public List<SimpleStuAnswersBean> queryNextPageStudentAnswerList() {
        // The cursor advances even when the page comes back null or empty, so calling this again
        // asks for the page after that.
        List<SimpleStuAnswersBean> studentAnswersBeanList =
                TeacherAnswerSheetDaoHelper.getInstance().queryNextPageStudentAnswersList(mTaskId, mIsSortByLikeNum, mOffset);
        mOffset++;
        return studentAnswersBeanList;
    }

    @Override
    public List<SimpleStuAnswersBean> queryFirstPageRemarkStudentAnswerList() {
        mRemarkOffset = 0;
        return queryNextPageRemarkStudentAnswerList();
    }

    @Override
    public List<SimpleStuAnswersBean> queryNextPageRemarkStudentAnswerList() {
        List<SimpleStuAnswersBean> studentAnswersBeanList =
                TeacherAnswerSheetDaoHelper.getInstance().queryNextPageRemarkStudentAnswersList(mTaskId, mRemarkOffset);
        mRemarkOffset++;
        return studentAnswersBeanList;
    }

    @Override
    public void sendAllReply(List<TeacherReplyReqBean.ReplyListBean> list) {
        // A null list means send every pending reply stored for the task; a caller's list is sent
        // as given.
        if (list == null) {
            list = TeacherAnswerSheetDaoHelper.getInstance().queryAllStudentAnswerReplies(mTaskId);
        }
        //先上传批改笔迹，上传完回调发送数据
        if (list == null || list.size() == 0) {
            // The send button is re-enabled here only on this empty path; otherwise the success
            // and failed callbacks re-enable it.
            if (mView != null) {
                mView.setSendEnable(true);
                ToastUtils.showShort("没有待发送的笔迹！");
            }
            return;
        }

        // Reply files are uploaded first; the lambda then sends the request with the beans the
        // upload manager passes back.
        UploadReplyFileManager.getInstance().startFirstUpload(list, replyListBeans ->
                mModel.sendAllReply(new TeacherReplyReqBean(mTaskId, replyListBeans)));
    }

    @Override
    public void sendAllReplySuccessCallBack(List<CorrectAnswerResBean.IsCorrectBean> isCorrectBeans,
                                            TeacherReplyReqBean teacherReplyReqBean) {
        ToastUtils.showShort("批改成功！");
        // Nothing is written or refreshed unless the request bean is present.
        if (teacherReplyReqBean != null) {
            List<TeacherReplyReqBean.ReplyListBean> replyBeans = teacherReplyReqBean.getReplyList();
            // For each sent reply, the first result with the same stuId gives its isCorrected
            // value; replies with no matching result are left unchanged in the database.
            for (TeacherReplyReqBean.ReplyListBean replyBean : replyBeans) {
                int stuId = replyBean.getStuId();
                for (CorrectAnswerResBean.IsCorrectBean isCorrectBean : isCorrectBeans) {
                    if (isCorrectBean.getStuId() == stuId) {
                        TeacherAnswerSheetDaoHelper.getInstance().
                                updateOnlineAnswerReply(mTaskId, isCorrectBean.getIsCorrected(), replyBean);
                        break;
                    }
                }
            }
            if (mView != null) {
                // Reloads both lists from the updated database before the button is re-enabled.
                updateDataAfterSendReply();
                mView.setSendEnable(true);
                mView.hideProgress();
            }
        }
    }

    @Override
    public void sendAllReplyFailedCallBack(int errorCode, String msg) {
        // Hides the progress and shows the code and message before the send button is enabled
        // again.
        showErrorMsg(errorCode, msg);
        if (mView != null) {
            mView.setSendEnable(true);
        }
    }

    @Override
    public void startEditTeaAnswerActivity(boolean isModify) {
        if (mView != null) {
            // Opens the answer activity with only the task id and a teacher flag; mView is cast to
            // Context for the start.
            Intent intent = new Intent();
            intent.putExtra("taskId", mTaskId);
            intent.putExtra("isTeacher", true);
            XHActivityUtil.startActivity((Context) mView, SimpleTeaAnswerTeaActivity.class, intent);
        }
    }

    @Override
    public void openForcedSubmit(boolean isModify) {
        if (mView != null) {
            mView.showProgress();
        }
        TeaForceHandInManager.getInstance().doTeaForceHandIn(new BaseTeaReqBean(mTaskId),
                new TeaForceHandInManager.TeaForceHandInListener() {
                    @Override
                    public void onSuccess(Object object) {
                        // Set before the view check, so the flag changes even when no view is
                        // attached.
                        mForcedSubmitIsOpen = true;
                        if (mView != null) {
                            mView.hideProgress();
                            mView.setBtnSubmitTotalEnable(false);
                            // A Double result is taken as a time value and truncated to long
                            // before the view stops its clock.
                            if (object instanceof Double) {
                                mView.stopTimeClock(((Double) object).longValue());
                            }
                            //发送要求全部学生提交作业的消息
                            ChannelForceHandInBean channelForceHandInBean = new ChannelForceHandInBean(
                                    ClassRoomConfig.getInstance().getClassRoomId(),
                                    ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(),
                                    mTaskId, mTaskType);
                            // Tells the students' devices to submit, using the current classroom
                            // id and the desktop id of the current pager page.
                            CorrectChannelManager.getInstance().sendAskAllStudentSubmitMsg(channelForceHandInBean);
                            //如果是开启修改状态，就打开修改弹窗
                            if (isModify) {
                                mView.startModifyDelay();
                            }
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg, String responseBodyString) {
                        // mForcedSubmitIsOpen stays false on failure, so a later call retries the
                        // request.
                        HttpCallBackHandleHelper.getInstance().doHandleError(errorCode, errorMsg, responseBodyString, null);
                        if (mView != null) {
                            mView.hideProgress();
                        }
                    }
                });
    }

    @Override
    public void openFinalComment() {
        if (mFinalScoreIsOpen) {
            //弹窗提示是否需要清除评分
            if (mView != null) {
                mView.showRemindClearDataDialog();
            }
        } else {
            if (mForcedSubmitIsOpen) {
                if (mView != null) {
                    mView.showProgress();
                    mModel.openOrCloseFinalComment(true, new BaseTeaReqBean(mTaskId));
                }
            } else {
                // The format argument "终评" names the feature in the shared "before all submit"
                // message.
                ToastUtils.showShort(Utils.getString(R.string.start_something_before_all_submit, "终评"));
            }
        }
    }

    @Override
    public void closeFinalComment() {
        if (mView != null) {
            // Closing has no forced-submit precondition, unlike opening.
            mView.showProgress();
            mModel.openOrCloseFinalComment(false, new BaseTeaReqBean(mTaskId));
        }
    }

    @Override
    public void doFinalCommentSuccessCallBack(boolean isOpen, List<CorrectAnswerResBean.IsCorrectBean> beans) {
        //修改成功保存数据到数据库
        TeacherAnswerSheetDaoHelper.getInstance().openOrCloseFinalScore(mTaskId, isOpen, beans);
        if (mView != null) {
            mView.hideProgress();
            // The flag and header change only when a view is attached.
            mFinalScoreIsOpen = isOpen;
            mView.setFinalCommentSelect(isOpen);
            //重新加载数据
            resetListHeadView(isOpen);
        }
        //消息通知其他端
        CorrectChannelManager.getInstance().sendCloseFinalCommentMsg(mTaskId, isOpen);
    }

    /**
     * Zeroes the comment counts and sets state 3 on open or 1 on close; 1 fits the close case
     * because opening required forced submit. It then reloads the first page of the main list.
     */
    private void resetListHeadView(boolean isOpen) {
        mOffset = 0;
        if (mCorrectAnswerHeadBean != null) {
            mCorrectAnswerHeadBean.setAllComment(0);
            mCorrectAnswerHeadBean.setPartComment(0);
            mCorrectAnswerHeadBean.setNoneComment(0);
            mCorrectAnswerHeadBean.setCorrectState(isOpen ? 3 : 1);
            if (mView != null) {
                mView.initStudentAnswerListData(queryNextPageStudentAnswerList(), mCorrectAnswerHeadBean);
            }
        }
    }

    @Override
    public void doFinalCommentFailedCallBack(boolean isOpen, int errorCode, String msg) {
        showErrorMsg(errorCode, msg);
    }

    @Override
    public boolean isSortByLikeNum() {
        return mIsSortByLikeNum;
    }

    @Override
    public void setSortMethod(boolean isSortByLikeNum) {
        this.mIsSortByLikeNum = isSortByLikeNum;
        mOffset = 0;
        if (mView != null) {
            List<SimpleStuAnswersBean> beans = queryFirstPageStudentAnswerList();
            // On the empty-list path the header is null, so the re-sorted page is fetched but not
            // pushed.
            if (beans != null && mCorrectAnswerHeadBean != null) {
                mView.initStudentAnswerListData(beans, mCorrectAnswerHeadBean);
            }
        }
    }

    @Override
    public boolean finalCommentIsOpen() {
        return mFinalScoreIsOpen;
    }

    @Override
    public void startModify(boolean startCountdown) {
        Log.d(TAG, "startModify: 是否已经开启了全部收取=" + mForcedSubmitIsOpen
                + " 是否需要先去收作业，再打开修改=" + startCountdown);
        //如果没有开启全部收取作业，自动先去开启收作业
        if (startCountdown && !mForcedSubmitIsOpen) {
            openForcedSubmit(true);
        } else {
            if (mView != null) {
                mView.showProgress();
                mModel.startModify(new StartModifyReqBean(mTaskId, mModifyCount + 1));
            }
        }
    }

    @Override
    public void startModifySuccessCallBack(CommonResBean commonResBean) {
        XHLog.d(TAG, "成功： " + commonResBean.toString());
        if (mView != null) {
            mView.hideProgress();
            // Clears the submitter set so new submissions are counted for the new round only.
            mSubmitStudents.clear();
            mModifyCount++;
            mForcedSubmitIsOpen = false;
            // Expects getData to hold a Double, which is truncated to long for the database.
            TeacherAnswerSheetDaoHelper.getInstance().startAnswersSheetModify(mTaskId, mModifyCount,
                    ((Double) commonResBean.getData()).longValue());
            mView.startModifySuccess(System.currentTimeMillis(), mOriginTotalNumber);
            mView.setBtnSubmitTotalEnable(true);
        }
        // Other devices are notified even when no view is attached.
        CorrectChannelManager.getInstance().sendStartModifyMsg(mTaskId);
    }

    @Override
    public void startModifyFailedCallBack(int errorCode, String msg) {
        // 449 is the server code for the maximum number of revisions; every other code goes to the
        // generic message.
        if (errorCode == 449) {
            //超过最大修改次数，单独提示
            if (mView != null) {
                mView.hideProgress();
                ToastUtils.showShort(R.string.max_number_of_revisions_has_been_exceeded);
            }
        } else {
            showErrorMsg(errorCode, msg);
        }
    }

    @Override
    public void onMsgEvent(String action, Object msg) {
        // Each action handles only messages whose task id matches this presenter's task, except
        // the two task-detail actions.
        switch (action) {
            case "action_tea_get_task_detail_finally"://获取任务详情完毕
                //返回任务详情
                getTaskDetailSuccessCallBack();
                break;

            case "action_tea_get_task_detail_failed"://获取任务详情失败
                if (mView != null) {
                    mView.hideProgress();
                    mView.endRefreshing();
                }
                break;

            case "action_socket_stu_submit_answer":
                //学生提交作业
                SubmitWorkChannelBean channelBean = (SubmitWorkChannelBean) msg;
                if (mTaskId.equals(channelBean.getTaskId())) {
                    ToastUtils.showShort("收到学生作业");
                    int stuId = channelBean.getStuId();
                    // getStuId is boxed, and contains compares by value, so a student who submits
                    // twice is counted once.
                    if (!mSubmitStudents.contains(stuId)) {
                        mSubmitStudents.add(stuId);
                    }
                    if (mView != null) {
                        mView.newStudentSubmitAnswer(mSubmitStudents.size());
                    }
                }
                break;

            case "action_tea_update_tag":
                //老师点击标记
                UpdateTagChannelBean updateTagChannelBean = (UpdateTagChannelBean) msg;
                // Refreshes the student's own row from the database, then reloads the remark list
                // from page one, which resets mRemarkOffset.
                if (updateTagChannelBean != null && mTaskId.equals(updateTagChannelBean.getTaskId())) {
                    if (mView != null) {
                        int stuId = updateTagChannelBean.getStuId();
                        SimpleStuAnswersBean simpleStuAnswersBean =
                                TeacherAnswerSheetDaoHelper.getInstance().queryStuAnswersBean(mTaskId, stuId);
                        mView.updateStudentAnswerInfo(stuId, simpleStuAnswersBean);
                    }

                    //刷新点赞列表
                    List<SimpleStuAnswersBean> list = queryFirstPageRemarkStudentAnswerList();
                    if (mView != null) {
                        mView.initStudentRemarkAnswerListData(list);
                    }
                }
                break;

            case "action_socket_stu_confirm_or_cancel_remark":
                //学生修改状态
                RemarkChannelBean channelData = (RemarkChannelBean) msg;
                if (mTaskId.equals(channelData.getTaskId())) {
                    int stuId = channelData.getStuId();
                    //老师更改自己状态
                    SimpleStuAnswersBean bean = TeacherAnswerSheetDaoHelper.getInstance().queryStuAnswersBean(mTaskId, stuId);
                    if (bean != null) {
                        // Writes the student's new tag state to the database before updating that
                        // row; the remark list is not reloaded here.
                        bean.setIsTag(channelData.getIsTag());
                        TeacherAnswerSheetDaoHelper.getInstance().updateSingleStudentAnswer(bean);

                        //刷新UI
                        if (mView != null) {
                            mView.updateStudentAnswerInfo(stuId, bean);
                        }
                    }
                }
                break;
            case "action_tea_do_something_to_student_answer":
                //老师或代表老师端操作了答题体
                CorrectStudentChannelBean channelBean1 = (CorrectStudentChannelBean) msg;
                if (mTaskId.equals(channelBean1.getTaskId())) {
                    // Changes from another teacher-side device get the same full refresh as after
                    // this device sends replies.
                    updateDataAfterSendReply();
                }
                break;

            case "action_reply_file_all_download_success":
                Log.d("ReplyFileDebug", "onMsgEvent: 批改笔迹下载成功，更新页面");
                DownloadReplyFileSuccessBean successBean = (DownloadReplyFileSuccessBean) msg;
                // The try block also covers a wrong message type or a failing query, which are
                // printed instead of ending the event handler.
                try {
                    if (mTaskId != null && mTaskId.equals(successBean.getTaskId())) {
                        List<Integer> list = successBean.getStuIds();
                        if (list != null) {
                            for (Integer stuId : list) {
                                SimpleStuAnswersBean bean = TeacherAnswerSheetDaoHelper.getInstance().queryStuAnswersBean(mTaskId, stuId);
                                if (mView != null) {
                                    // The row is updated in both the main and remark lists; a null
                                    // bean from the query is passed on as is.
                                    mView.updateStudentAnswerInfo(stuId, bean);
                                    mView.updateRemarkStudentAnswerInfo(stuId, bean);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case "action_action_down_audio_success":
                AudioDownLoadBean audioDownLoadBean = (AudioDownLoadBean) msg;
                // Only plays audio whose task id matches; the comparison runs before the view
                // check.
                if (audioDownLoadBean.getAnswerSheetTaskId().equals(mTaskId)) {
                    if (mView != null) {
                        mView.showPlayAudioDialog(audioDownLoadBean.getLocalAudioUrl(), audioDownLoadBean.getAudioTime());
                    }
                }
                break;
        }
    }

    /**
     * Reloads the first pages of both lists, resetting both cursors. The header counts come from
     * the final comment data even when final comment is closed.
     */
    private void updateDataAfterSendReply() {
        if (mView == null) {
            return;
        }
        //刷新数据
        List<SimpleStuAnswersBean> beans = queryFirstPageStudentAnswerList();
        if (mCorrectAnswerHeadBean != null) {
            int[] data = queryFinalCommentData();
            mCorrectAnswerHeadBean.setAllComment(data[0]);
            mCorrectAnswerHeadBean.setPartComment(data[1]);
            mCorrectAnswerHeadBean.setNoneComment(data[2]);
            mView.initStudentAnswerListData(beans, mCorrectAnswerHeadBean);
        }

        //刷新点赞列表
        List<SimpleStuAnswersBean> list = queryFirstPageRemarkStudentAnswerList();
        mView.initStudentRemarkAnswerListData(list);
    }

    /**
     * Also hides the progress, so every failure path that uses this also ends the spinner when a
     * view is attached.
     */
    private void showErrorMsg(int errorCode, String msg) {
        if (mView != null) {
            mView.hideProgress();
            ToastUtils.showShort("msg: " + msg + " code: " + errorCode);
        }
    }
}
