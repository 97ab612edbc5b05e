/*
 * Drives the teacher side of a cloud bean task over a PDF view. loadCloudBean fetches the task
 * detail, which seeds the press counters and end state and then creates the countdown timer.
 * Correcting calls upload the teacher's strokes and then send a correct request with adoptType 0
 * or 1. Comment sessions broadcast start and stop socket messages, and students who join late get
 * the timer, comment and sync state sent to them one by one. The typed view set in attach, the
 * timer, the comment flag and the current answer are shared by all of these flows and are
 * null-checked where callbacks may outlive the view.
 */
package com.xh.pdf.presenter.impl;

import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.commbean.CommentMsgBean;
import com.xh.commbean.PdfSyncBean;
import com.xh.common.base.BaseResBean;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.helper.HandWritingViewHelperUtil;
import com.xh.common.helper.UncompletedStudentDataHelper;
import com.xh.common.log.ZhLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.TimeUtil;
import com.xh.pdf.CloudBeanCountTimer;
import com.xh.pdf.http.bean.req.CloudBeanForceHandInReqBean;
import com.xh.pdf.http.bean.req.CloudBeanPreCommentReqBean;
import com.xh.pdf.http.bean.req.CloudBeanPressParam;
import com.xh.pdf.http.bean.req.CloudBeanTeaCommentReqBean;
import com.xh.pdf.http.bean.req.CloudBeanTeaCorrectReqBean;
import com.xh.pdf.http.bean.req.CloudBeanTeaGradeReqBean;
import com.xh.pdf.http.bean.req.CloudBeanTeaMarkStuReqBean;
import com.xh.pdf.http.bean.req.CloudBeanUpdatePreCommentReqBean;
import com.xh.pdf.http.bean.res.CloudBeanDetailResBean;
import com.xh.pdf.http.bean.res.CloudBeanStudentListResBean;
import com.xh.pdf.http.bean.shared.AnswersBean;
import com.xh.pdf.http.bean.shared.CloudBeanAnswerBean;
import com.xh.pdf.http.bean.shared.ExtendBean;
import com.xh.pdf.http.manager.CloudBeanReqManager;
import com.xh.pdf.ui.ITeaCloudBeanView;
import com.xh.pdf.ui.impl.IPdfView;
import com.xh.pdf.utils.PdfDialogUtils;
import com.xh.player.util.StringUtils;
import com.xh.responsebean.UnCompletedStudentResponseData;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 *老师端云豆presenter
 */

public class TeaPdfCloudBeanPresenter extends PdfCloudBeanPresenter implements CloudBeanCountTimer.ITimeChangeCallBack {
    private static final String TAG = "TeaPdfCloudBeanPresenter";
    /**
     * Typed view reference; it is set in attach and cleared in detach, so asynchronous callbacks
     * check it, or mView, before use.
     */
    ITeaCloudBeanView cloudBeanView;
    /**
     * Cap in milliseconds (1800000 ms = 30 minutes) passed to the timer and used by
     * onDurationChange to switch to the fixed over-30-minutes text.
     */
    public static final int MAX_DURATION = 1800000;
    /**
     * Set only by countTimeComplete. Once true, setCloudBeanDetailResBean marks the task as
     * force-handed-in and initCountTime finishes the timer at once instead of resuming it.
     */
    private boolean allStuSubmit = false;
    /**
     * True while a comment session runs; isSyncing and studentEnter only send comment and sync
     * data while it is set.
     */
    private boolean onComment;
    /**
     * Press counts start from the server detail and are incremented locally after each successful
     * pressDelivery, type 0 here and any other type in the counter below.
     */
    private int toDoPressForDeliveryTimes = 0;
    private int toCorrectPressForDeliveryTimes = 0;

    /**
     * Created only in initCountTime, and never for review mode or the prepare desktop, so every
     * user of it handles null.
     */
    private CloudBeanCountTimer cloudBeanCountTimer;
    /**
     * Answer currently being commented on; studentEnter replays it to late students, and
     * stopComment clears it.
     */
    private CloudBeanAnswerBean currentAnswerBean;

    /**
     * Uses the constructor argument rather than cloudBeanView, which is not assigned until attach.
     * Review mode sets sync type 10, otherwise 1.
     */
    public TeaPdfCloudBeanPresenter(ITeaCloudBeanView view) {
        super(view);
        if (view.isReview()) {
            getPdfSynBean().setType(10);
        } else {
            getPdfSynBean().setType(1);
        }
    }

    private boolean isReview() {
        return cloudBeanView.isReview();
    }

    private boolean isAllStuSubmit() {
        return allStuSubmit;
    }

    private void setAllStuSubmit(boolean allStuSubmit) {
        this.allStuSubmit = allStuSubmit;
    }

    private void increaseToDoPressForDeliveryTimes() {
        toDoPressForDeliveryTimes++;
    }

    private void increaseToCorrectPressForDeliveryTimes() {
        toCorrectPressForDeliveryTimes++;
    }

    /**
     * Overwrites both press counters with the server values. An ended task (isEnd 1) or an
     * all-submitted state shows the force-hand-in state, but the continue-answer control is hidden
     * only when the server reports the task as ended.
     */
    private void setCloudBeanDetailResBean(CloudBeanDetailResBean bean) {
        //设置催交次数
        toDoPressForDeliveryTimes = bean.getData().getPressHandCount();
        toCorrectPressForDeliveryTimes = bean.getData().getPressCorrectCount();
        // 1-已结束
        if (bean.getData().getIsEnd() == 1 || allStuSubmit) {
            updateAlreadyForceHandIn();
            if (bean.getData().getIsEnd() == 1) {
                cloudBeanView.hideAnswerContinue();
            }
        }
    }

    public int getToDoPressForDeliveryTimes() {
        return toDoPressForDeliveryTimes;
    }

    public int getToCorrectPressForDeliveryTimes() {
        return toCorrectPressForDeliveryTimes;
    }

    private void updateAlreadyForceHandIn() {
        cloudBeanView.updateAlreadyForceHandIn();
    }

    public boolean isOnComment() {
        return onComment;
    }

    /**
     * Also pushes the status to the view, so it needs an attached view.
     */
    final void setOnComment(boolean onComment) {
        this.onComment = onComment;
        cloudBeanView.updateCommentStatus(onComment);
    }

    final void setCurrentAnswerBean(CloudBeanAnswerBean currentAnswerBean) {
        this.currentAnswerBean = currentAnswerBean;
    }

    /**
     * The view passed in must implement ITeaCloudBeanView, or the cast fails.
     */
    @Override
    public void attach(IPdfView view) {
        super.attach(view);
        cloudBeanView = (ITeaCloudBeanView) view;
    }

    @Override
    public void detach() {
        super.detach();
        cloudBeanView = null;
    }

    /**
     * Registers the student-status listener here; onDestroy removes it, so the two calls must stay
     * paired.
     */
    @Override
    public void onViewInit() {
        super.onViewInit();
        coverDataManager.setTipVisible(false);
        MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(handlerListener);
    }

    /**
     * Narrows the base sync state to comment sessions only. studentGetSyncData calls
     * super.isSyncing directly, so recovery data is still sent outside a comment.
     */
    @Override
    public boolean isSyncing() {
        return super.isSyncing() && isOnComment();
    }

    @Override
    public void studentGetSyncData(Object o) {
        if (super.isSyncing()) {
            sendStuSynData((ClassRoomTaskSyncRecovery) o);
        }
    }


    /**
     * Brings one newly entered student up to date. The ignored cases are the prepare desktop, a
     * null id, no view and an id that does not parse to an int (it becomes -1). It then sends the
     * timer state, the comment start if a comment is active, and a full canvas sync if syncing,
     * each addressed to this student only.
     */
    @Override
    public void studentEnter(Object stuIdObj) {
        if (cloudBeanView.getIsFromPrepareDeskTop()) {
            return;
        }
        if (stuIdObj == null) {
            return;
        }

        if (mViewIsNull()) {
            return;
        }
        int stuId;
        try {
            stuId = Integer.parseInt(stuIdObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
            stuId = -1;
        }
        if (stuId == -1) {
            return;
        }

        //大课堂同步计时器
        if (cloudBeanCountTimer != null) {
            // Reuses the same pause/resume message types that toggleCountTime broadcasts, so the
            // late student's timer matches the class.
            SocketMessage message = obtainCountTimeStatusMsg(cloudBeanCountTimer.isPause());
            StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(message, stuId);
        }

        // 大课堂同步发送点评
        if (isOnComment() && currentAnswerBean != null) {
            SocketMessage message = obtainSendCommentStartMsg(currentAnswerBean);
            StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(message, stuId);
        }

        // 盒子的大课堂同步
        if (isSyncing()) {
            String stuIdStr = (String) stuIdObj;
            PdfSyncBean pdfSynBean = getPdfSynBean();
            // Command 6 carries the full teacher strokes, scroll position and zoom. Message type
            // 204 sends it from the teacher to one student instead of broadcasting it.
            pdfSynBean.setCommand(6);
            pdfSynBean.setSyncStr("");
            pdfSynBean.setHandwriting(cloudBeanView.getTeaHandWritingViewFullStrokes());
            pdfSynBean.setPdfScrollBean(getScrollBean());
            pdfSynBean.setTeaScale(cloudBeanView.getInitZoom());

            SocketMessage message = new SocketMessage();
            message.setMessageCreateByCanvas();
            message.setDataBean(pdfSynBean);
            //设置消息类型-指定端教师与指定端学生同步数据
            message.setMessageType(204);
            StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(message, Integer.parseInt(stuIdStr));
            LogUtils.d("chf", "老师发送所有数据 " + message.toString());
            //清空未同步的数据
            pdfSynBean.setHandwriting("");
            pdfSynBean.setDraftHw("");
            pdfSynBean.setSyncStr("");

            ZhLog.logppt("学生:" + stuIdStr + "进入!");
        }
    }

    /**
     * Needs the view attached and runs after the task detail has loaded. It then picks one of
     * three cases: all submitted finishes the timer, an already complete timer only shows its
     * final duration, and otherwise the timer is resumed.
     */
    private void initCountTime() {
        //如果是从设备管理界面进入，则不做任何事
        if (cloudBeanView.getIsFromPrepareDeskTop()) {
            return;
        }
        if (isReview()) {
            return;
        }

        cloudBeanCountTimer = new CloudBeanCountTimer(getPdfTaskId(), MAX_DURATION);
        cloudBeanCountTimer.setTimeChangeCallBack(this);

        if (isAllStuSubmit()) {
            doCountTimeComplete();
            return;
        }

        if (cloudBeanCountTimer.isComplete()) {
            cloudBeanView.hideCountTimeDrawableVisible();
            onDurationChange(cloudBeanCountTimer.getDuration());
            return;
        }

        boolean pause = cloudBeanCountTimer.isPause();
        // Resumes unless the timer is paused while a class is in progress. For example, pause true
        // and in class leaves it paused, while pause true outside class resumes it, although the
        // view is still told the earlier pause value below.
        if (!pause || !UpClassStateHelper.isUpClass()) {
            cloudBeanCountTimer.resume();
        }
        cloudBeanView.updateTimeCountStatus(pause);
        onDurationChange(cloudBeanCountTimer.getDuration());
    }

    /**
     * Does nothing in review mode or before loadCloudBean has created the timer. Otherwise it
     * pauses or resumes the timer locally and tells every student, using 1011004 for pause and
     * 1011005 for resume.
     */
    public void toggleCountTime(boolean pause) {
        if (isReview() || cloudBeanCountTimer == null) {
            return;
        }
        if (pause) {
            cloudBeanCountTimer.pause();
        } else {
            cloudBeanCountTimer.resume();
        }

        SocketMessage message = obtainCountTimeStatusMsg(pause);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
    }

    private  SocketMessage obtainCountTimeStatusMsg(boolean pause) {
        SocketMessage message = new SocketMessage();
        message.setMessageCreateByCanvas();
        if (pause) {
            message.setMessageType(1011004);
        } else {
            message.setMessageType(1011005);
        }
        return message;
    }

    /**
     * Removes the listener added in onViewInit, saves the current page and then releases the timer
     * if it exists.
     */
    @Override
    public void onDestroy() {
        MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(handlerListener);
        saveCurPages(getCurPage());
        if (cloudBeanCountTimer != null) {
            cloudBeanCountTimer.destroy();
        }
    }

    /**
     * Timer callback, also called directly after setup. Any duration of 1800000 ms or more shows
     * the fixed text; shorter values are formatted by TimeUtil.getGapTime. It is skipped once the
     * view is detached.
     */
    @Override
    public void onDurationChange(long duration) {
        if (cloudBeanView != null) {
            if (duration >= MAX_DURATION) {
                cloudBeanView.refreshTimeCount("超过30分钟");
            } else {
                String timeText = TimeUtil.getGapTime(duration);
                cloudBeanView.refreshTimeCount(timeText);
            }
        }
    }

    @Override
    public void onTimeOut() {
        if (cloudBeanView != null) {
            cloudBeanView.hideCountTimeDrawableVisible();
        }
    }

    /**
     * Created with the presenter, registered in onViewInit and removed in onDestroy.
     */
    private MessageHandleForServerHelper.OnMessageHandlerListener handlerListener = new TeaPdfCloudBeanPresenterStuStatusListener(this);

    /**
     * Shows the global progress dialog and downloads the three stroke files. The callback receives
     * the flag and URLs to decide how to apply them.
     */
    public void restoreStrokes(boolean flag, String answerUrl, String replyUrl, String modifyAnswerUrl) {
        CommonDialogHelper.getInstance().showProgress(true);
        downloadStrokes(answerUrl, replyUrl, modifyAnswerUrl,
                new TeaPdfCloudBeanPresenterRestoreStrokesCallBack(this, flag, answerUrl, replyUrl, modifyAnswerUrl));
    }

    /**
     * Returns the work to the student for more answering. It refuses while the timer is paused,
     * then uploads the teacher's strokes and sends a correct request with adoptType 0. On success
     * it lowers the local submit count even if the view has gone, and only then updates the UI.
     */
    public void onContinueAnswer(String strokes, final CloudBeanAnswerBean stuInfoBean) {
        if (checkPause(stuInfoBean.getStatus())) {
            return;
        }

        if (cloudBeanView != null) {
            cloudBeanView.showProgress();
        }
        uploadStrokes(strokes, new UpdateStrokeCallBack() {
            @Override
            public void onUpdateStrokeSuccess(final String strokeUrl) {
                requestTeaCorrect(stuInfoBean, 0, strokeUrl, new Runnable() {
                    @Override
                    public void run() {
                        decreaseSubmitCount(stuInfoBean);
                        if (cloudBeanView == null) {
                            return;
                        }
                        cloudBeanView.hideProgress();
                        cloudBeanView.onContinueAnswerSuccess(stuInfoBean.getStuId(), strokeUrl);
                        cloudBeanView.showToast(stuInfoBean.getStuName() + "的作业已发还");
                    }
                });
            }
        });
    }

    /**
     * A paused timer blocks correcting and shows a toast. Status 1 picks the answer-correct layout
     * and any other status the modify-correct layout, and that layout is set visible exactly when
     * paused. It uses cloudBeanView without a null check.
     */
    private boolean checkPause(int status) {
        boolean paused = false;
        if (cloudBeanCountTimer != null && cloudBeanCountTimer.isPause()) {
            paused = true;
            cloudBeanView.showToast("作业暂停状态不可以批改哦");
        }
        if (status == 1) {
            cloudBeanView.setAnswerCorrectLayoutVisible(paused);
        } else {
            cloudBeanView.setModifyCorrectLayoutVisible(paused);
        }
        return paused;
    }

    /**
     * 更新答题卡提交数目
     */
    private void decreaseSubmitCount(CloudBeanAnswerBean bean) {
        TaskDetailDaoHelper dbHelper = TaskDetailDaoHelper.getInstance();
        TaskDetail data = dbHelper.checkWhetherDeleteCompleteNum(getPdfTaskId(), String.valueOf(bean.getStuId()));
        dbHelper.updateTaskDetail(data);
        ContextMessage.sendMsg("attach_refresh_desktop_adapter_position_info", data);
    }

    /**
     * 发送批改请求
     */
    final void requestTeaCorrect(final CloudBeanAnswerBean bean, final int adoptType, final String reply, final Runnable runnable) {
        CloudBeanTeaCorrectReqBean req = new CloudBeanTeaCorrectReqBean();
        ExtendBean extend = bean.getExtend();
        if (extend == null) {
            extend = new ExtendBean();
        }
        extend.setTeaWidth(cloudBeanView.getWidth());
        extend.setTeaHeight(cloudBeanView.getHeight());
        req.setExtend(extend);

        // index固定为0
        CloudBeanTeaCorrectReqBean.QuestionCorrectReqBean questionReq = new CloudBeanTeaCorrectReqBean.QuestionCorrectReqBean();
        questionReq.setIndex(0);
        questionReq.setReply(reply);
        questionReq.setAdoptType(adoptType);
        req.getList().add(questionReq);

        CloudBeanReqManager.getInstance().correctQuestion(getPdfTaskId(), bean.getStuId(), req,
                new TeaPdfCloudBeanPresenterTeaCorrectCallBack(this, runnable, bean, adoptType, reply));
    }

    /**
     * Same flow as onContinueAnswer but with adoptType 1. The submit count is left unchanged, and
     * the toast says the student's micro recording and answer are now open.
     */
    public void onPassAnswer(String strokes, final CloudBeanAnswerBean stuInfoBean) {
        if (checkPause(stuInfoBean.getStatus())) {
            return;
        }

        if (cloudBeanView != null) {
            cloudBeanView.showProgress();
        }
        uploadStrokes(strokes, new UpdateStrokeCallBack() {
            @Override
            public void onUpdateStrokeSuccess(final String strokeUrl) {
                requestTeaCorrect(stuInfoBean, 1, strokeUrl, new Runnable() {
                    @Override
                    public void run() {
                        if (cloudBeanView == null) {
                            return;
                        }
                        cloudBeanView.hideProgress();
                        cloudBeanView.onPassAnswerSuccess(stuInfoBean.getStuId(), strokeUrl);
                        cloudBeanView.showToast("已打开此同学的微录、答案");
                    }
                });
            }
        });
    }

    /**
     * Sends a modified answer back (adoptType 0) after the pause check; unlike onContinueAnswer it
     * leaves the submit count alone and shows no toast.
     */
    public void onContinueModify(String strokes, final CloudBeanAnswerBean stuInfoBean) {
        if (checkPause(stuInfoBean.getStatus())) {
            return;
        }

        if (cloudBeanView != null) {
            cloudBeanView.showProgress();
        }
        uploadStrokes(strokes, new UpdateStrokeCallBack() {
            @Override
            public void onUpdateStrokeSuccess(final String strokeUrl) {
                requestTeaCorrect(stuInfoBean, 0, strokeUrl, new Runnable() {
                    @Override
                    public void run() {
                        if (cloudBeanView == null) {
                            return;
                        }
                        cloudBeanView.hideProgress();
                        cloudBeanView.onContinueModifySuccess(stuInfoBean.getStuId(), strokeUrl);
                    }
                });
            }
        });
    }

    /**
     * Passes a modified answer (adoptType 1). Unlike the other three correcting actions, it does
     * not call checkPause first.
     */
    public void onModifyPass(String strokes, final CloudBeanAnswerBean stuInfoBean) {
        if (cloudBeanView != null) {
            cloudBeanView.showProgress();
        }
        uploadStrokes(strokes, new UpdateStrokeCallBack() {
            @Override
            public void onUpdateStrokeSuccess(final String strokeUrl) {
                requestTeaCorrect(stuInfoBean, 1, strokeUrl, new Runnable() {
                    @Override
                    public void run() {
                        if (cloudBeanView == null) {
                            return;
                        }
                        cloudBeanView.hideProgress();
                        cloudBeanView.onPassModifySuccess(stuInfoBean.getStuId(), strokeUrl);
                    }
                });
            }
        });
    }

    /**
     * Sends one grade at index 0 with the given score. The callback object gets stuId and score so
     * it can report back through gradeSuccess.
     */
    public void onGrade(final int stuId, final int score) {
        if (cloudBeanView != null) {
            cloudBeanView.showProgress();
        }

        CloudBeanTeaGradeReqBean req = new CloudBeanTeaGradeReqBean();
        List<CloudBeanTeaGradeReqBean.GradeBean> gradeBeans = req.getGradeBeans();
        CloudBeanTeaGradeReqBean.GradeBean gradeBean = new CloudBeanTeaGradeReqBean.GradeBean();
        gradeBean.setIndex(0);
        gradeBean.setScore(score);
        gradeBeans.add(gradeBean);

        CloudBeanReqManager.getInstance().gradeQuestion(getPdfTaskId(), stuId, req,
                new TeaPdfCloudBeanPresenterGradeCallBack(this, stuId, score));
    }

    final void gradeSuccess(int stuId, int score) {
        cloudBeanView.onGradeSuccess(stuId, score);
    }

    /**
     * Shows progress through mView but reports success through cloudBeanView. Failure shows the
     * server message and leaves the mark unchanged.
     */
    public void onUpdateMarkStu(final int stuId, final boolean isMark) {
        CloudBeanTeaMarkStuReqBean req = new CloudBeanTeaMarkStuReqBean();
        req.setTag(isMark);
        if (mView != null) {
            mView.showProgress();
        }
        CloudBeanReqManager.getInstance().updateStudentMark(getPdfTaskId(), stuId, req, new CloudBeanReqManager.CloudBeanCallBack<BaseResBean>() {
            @Override
            public void onSuccess(BaseResBean response) {
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                cloudBeanView.onStuMarkSuccess(stuId, isMark);
            }

            @Override
            public void onFails(int code, String msg) {
                if (mView == null) {
                    return;
                }
                mView.showToast(msg);
                mView.hideProgress();
            }
        });
    }

    /**
     * Requests collection from the class desktop and every sub-desktop. On success the view shows
     * the force-hand-in state and hides continue-answer. Both outcomes are dropped if the view has
     * detached.
     */
    public void forceHandIn() {
        CloudBeanForceHandInReqBean req = new CloudBeanForceHandInReqBean();
        req.setDesktopIds(getDesktopIds());
        if (cloudBeanView != null) {
            cloudBeanView.showProgress();
        }
        CloudBeanReqManager.getInstance().forceHandIn(getPdfTaskId(), req, new CloudBeanReqManager.CloudBeanCallBack<CloudBeanStudentListResBean>() {
            @Override
            public void onSuccess(CloudBeanStudentListResBean response) {
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                updateAlreadyForceHandIn();
                cloudBeanView.hideAnswerContinue();

                cloudBeanView.showToast("作业陆续收取中");
            }

            @Override
            public void onFails(int code, String msg) {
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                mView.showToast(msg);
            }
        });
    }

    /**
     * 获取上课端桌面ID及所有子桌面ID
     *
     * @return 上课端桌面ID在首位
     */
    private String[] getDesktopIds() {
        String[] subIds = DivisionClassManager.getInstance().getAllSubDeskTopIds().toArray(new String[0]);
        int length = subIds.length;
        int idsLength = 1 + length;
        String[] allIds = new String[idsLength];
        allIds[0] = ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId();
        System.arraycopy(subIds, 0, allIds, 1, length);
        return allIds;
    }

    /**
     * Empty strokes leave the student scale untouched.
     */
    public void amendStuScaleOffset(String strokes) {
        if (StringUtils.isEmpty(strokes)) {
            return;
        }
        cloudBeanView.setStuScale(calScaleOffset(strokes));
    }

    /**
     * Empty strokes leave the teacher scale untouched.
     */
    public void amendTeaScaleOffset(String strokes) {
        if (StringUtils.isEmpty(strokes)) {
            return;
        }
        cloudBeanView.setTeaScale(calScaleOffset(strokes));
    }

    /**
     * Gets the width and height recorded in the strokes and compares aspect ratios with the board.
     * View 1920x1080 (1.78) against image 1000x1000 (1.0) takes the first branch: max(1.92, 1.08)
     * = 1.92. View 1000x1000 against image 2000x1000 (2.0) takes the second: min(1.0, 0.5) = 0.5.
     */
    private float calScaleOffset(String strokes) {
        Map<String, Integer> widthAndHeight = HandWritingViewHelperUtil.getWidthAndHeight(strokes);
        int imgWidth = widthAndHeight.get("width");
        int imgHeight = widthAndHeight.get("height");
        //获取白板宽高
        int viewWidth = cloudBeanView.getWidth();
        int viewHeight = cloudBeanView.getHeight();

        float extractScale;
        float viewScale = (float) viewWidth / (float) viewHeight;
        // 这里是画板去适应批注的缩放图
        float scale;
        float imgScale = (float) imgWidth / (float) imgHeight;
        if (viewScale > imgScale) {
            scale = (float) viewWidth / imgWidth;
            extractScale = Math.max(scale, (float) viewHeight / imgHeight);
        } else {
            scale = (float) viewHeight / imgHeight;
            extractScale = Math.min(scale, (float) viewWidth / imgWidth);
        }
        return extractScale;
    }

    /**
     * A null bean is ignored. Only the first answer's original, reply and modified-answer URLs are
     * downloaded, and the callback then carries the comment start on.
     */
    public void startComment(CloudBeanAnswerBean bean) {
        if (bean == null) {
            return;
        }
        cloudBeanView.showProgress();
        AnswersBean answer = bean.getAnswers().get(0);
        downloadStrokes(answer.getAnswer(), answer.getReply(), answer.getModifyAnswer(),
                new TeaPdfCloudBeanPresenterStartCommentCallBack(this, bean));
    }

    /**
     * Broadcasts the same scroll bean twice to all students, first as type 2257 and then as type
     * 2256.
     */
    final void sendPdfScrollBean() {
        SocketMessage message = new SocketMessage();
        message.setMessageCreateByCanvas();
        message.setDataBean(getScrollBean());
        message.setMessageType(2257);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
        SocketMessage secondMessage = new SocketMessage();
        secondMessage.setMessageCreateByCanvas();
        secondMessage.setDataBean(getScrollBean());
        secondMessage.setMessageType(2256);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(secondMessage);
    }

    /**
     * 构建开始点评的消息
     */
    final SocketMessage obtainSendCommentStartMsg(CloudBeanAnswerBean bean) {
        SocketMessage message = new SocketMessage();
        message.setMessageCreateByCanvas();

        CommentMsgBean commentBean = new CommentMsgBean();
        commentBean.setName(bean.getStuName());

        AnswersBean answerBean = bean.getAnswers().get(0);
        commentBean.setAnswerUrl(answerBean.getAnswer());
        commentBean.setModifyAnswer(answerBean.getModifyAnswer());
        commentBean.setCorrectUrl(answerBean.getReply());

        ExtendBean extend = bean.getExtend();
        if (extend != null) {
            commentBean.setStuWidth(extend.getStuWidth());
            commentBean.setStuHeight(extend.getStuHeight());
        }

        message.setDataBean(commentBean);
        message.setMessageType(1011002);
        return message;
    }

    /**
     * Only acts while a comment is active. It resumes the timer and tells every desktop to stop
     * (1011003). onCommentStop still receives the bean because currentAnswerBean is cleared after
     * it.
     */
    public void stopComment() {
        if (currentAnswerBean == null) {
            return;
        }
        //停止点评时恢复计时
        toggleCountTimer(false);
        SocketMessage message = obtainSendCommentStopMsg();
        StartServiceHelper.getInstance().sendMsgTeacherIgnoreDeskTopToAll(message);
        setOnComment(false);
        cloudBeanView.onCommentStop(currentAnswerBean);
        setCurrentAnswerBean(null);
        setMicroRecordVisible(true);
    }

    private SocketMessage obtainSendCommentStopMsg() {
        SocketMessage message = new SocketMessage();
        message.setMessageCreateByCanvas();
        message.setMessageType(1011003);
        return message;
    }

    /**
     * The view's timer status is updated even when toggleCountTime returned early in review mode
     * or with no timer.
     */
    final void toggleCountTimer(boolean pause) {
        toggleCountTime(pause);
        cloudBeanView.updateTimeCountStatus(pause);
    }

    /**
     * On success the order matters: the detail is applied first, then the student list is shown,
     * then initCountTime creates the timer, and finally the preset comments are loaded. On failure
     * a dialog offers to exit the activity or retry, and retry simply calls this method again,
     * with the error code added to the message.
     */
    public void loadCloudBean() {
        CloudBeanReqManager.getInstance().getCloudBeanDetail(getPdfTaskId(), new CloudBeanReqManager.CloudBeanCallBack<CloudBeanDetailResBean>() {
            @Override
            public void onSuccess(CloudBeanDetailResBean bean) {
                if (mView == null) {
                    return;
                }
                setCloudBeanDetailResBean(bean);

                mView.hideProgress();
                coverDataManager.setSlideEnable(false);
                cloudBeanView.showStudentListPop();
                initCountTime();
                cloudBeanView.setCorrectCommentList(parseRateMessage(bean.getData().getPreComments()));

            }

            @Override
            public void onFails(int code, String msg) {
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                mPdfDialogUtils.showOptionDialog("退出", "重试", msg + " 错误码:" + code, false, new PdfDialogUtils.DialogCallback() {
                    @Override
                    public void onFirstButtonClicked() {
                        mView.finshActivity();
                    }

                    @Override
                    public void onSecondButtonClicked() {
                        loadCloudBean();
                    }
                });
            }
        });
    }

    /**
     * The scale is set from the strokes before they are drawn, so they render at the fitted size.
     */
    final void setStudentHandWritingStrokes(String strokes) {
        amendStuScaleOffset(strokes);
        cloudBeanView.setStudentHandWritingStrokes(strokes);
    }

    /**
     * The teacher scale is fitted before the strokes are drawn, as for the student strokes.
     */
    final void setTeacherHandWritingStrokes(String strokes) {
        amendTeaScaleOffset(strokes);
        cloudBeanView.setTeacherHandWritingStrokes(strokes);
    }

    /**
     * Records that every student has submitted, so a later initCountTime also finishes the timer.
     * It then shows the collected state and completes the timer now if one exists.
     */
    public void countTimeComplete() {
        setAllStuSubmit(true);
        updateAlreadyForceHandIn();
        doCountTimeComplete();
    }

    /**
     * Shows the final duration and a paused, iconless timer, then marks the timer complete. It is
     * skipped in review mode or when no timer was created.
     */
    private void doCountTimeComplete() {
        if (isReview()) {
            return;
        }
        if (cloudBeanCountTimer == null) {
            return;
        }
        onDurationChange(cloudBeanCountTimer.getDuration());
        updateCountTimeVIewStatus();
        cloudBeanCountTimer.updateComplete();
    }

    private void updateCountTimeVIewStatus() {
        cloudBeanView.hideCountTimeDrawableVisible();
        cloudBeanView.updateTimeCountStatus(true);
    }

    /**
     * 上课中且不是从备课桌面进入时，屏蔽返回
     */
    @Override
    public void onHandPressBack() {
        if (!cloudBeanView.getIsFromPrepareDeskTop() && UpClassStateHelper.isUpClass()) {
            return;
        }
        super.onHandPressBack();
    }

    /**
     * The progress dialog is hidden on both paths, and failure shows no message. The task's call
     * builds the list from the response, and onResult shows it only if the view is still attached.
     */
    public void fetchUncompletedStudents() {
        CommonDialogHelper.getInstance().showProgress(true);
        CloudBeanReqManager.getInstance().getUncompletedStu(getPdfTaskId(), new CloudBeanReqManager.CloudBeanCallBack<UnCompletedStudentResponseData>() {
            @Override
            public void onSuccess(final UnCompletedStudentResponseData result) {
                    new AbstractRxAsyncTask<ArrayList<StudentAnswerInfo>>() {
                        @Override
                        protected ArrayList<StudentAnswerInfo> call() {
                            return UncompletedStudentDataHelper.getUncompletedStudentList(getPdfTaskId(), result);
                        }

                        @Override
                        protected void onResult(ArrayList<StudentAnswerInfo> list) {
                            if (cloudBeanView != null) {
                                cloudBeanView.showUncompletedStudentListDialog(list);
                            }
                            CommonDialogHelper.getInstance().hideProgress();
                        }
                    }.execute();
            }

            @Override
            public void onFails(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
            }
        });
    }

    /**
     * Sends the chosen comments as one entry at index 0. The callback receives the original list
     * and the request entry.
     */
    public void onComment(final CloudBeanAnswerBean bean, final List<String> list) {
        if (cloudBeanView != null) {
            cloudBeanView.showProgress();
        }
        CloudBeanTeaCommentReqBean req = new CloudBeanTeaCommentReqBean();
        List<CloudBeanTeaCommentReqBean.CommentBean> gradeBeans = req.getGradeBeans();
        CloudBeanTeaCommentReqBean.CommentBean commentBean = new CloudBeanTeaCommentReqBean.CommentBean();
        commentBean.setIndex(0);
        commentBean.setComments(combineComments(list));
        gradeBeans.add(commentBean);
        CloudBeanReqManager.getInstance().commentQuestion(getPdfTaskId(), bean.getStuId(), req,
                new TeaPdfCloudBeanPresenterCommentCallBack(this, bean, commentBean, list));
    }

    /**
     * The first item gets no prefix and each later item is preceded by '#'. For example,
     * ["a","b","c"] gives "a#b#c", and an empty list gives "".
     */
    private String combineComments(List<String> list) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            int j = i == 0 ? 0 : 1;
            stringBuilder.append(j == 0 ? "" : "#").append(list.get(i));
        }
        return stringBuilder.toString();
    }

    /**
     * Preset comments are requested for the class desktop and all sub-desktops together.
     */
    public void fetchPreComments() {
        CloudBeanPreCommentReqBean req = new CloudBeanPreCommentReqBean();
        req.setDesktopIds(getDesktopIds());
        CloudBeanReqManager.getInstance().getPreComment(getPdfTaskId(), req, new TeaPdfCloudBeanPresenterFetchPreCommentsCallBack(this));
    }

    public void showComments(String comments) {
        cloudBeanView.showRateMessage(parseRateMessage(comments));
    }

    /**
     * Saves the whole preset comment string for all desktops, and the callback receives the same
     * string.
     */
    public void updatePreComments(final String preComments) {
        CloudBeanUpdatePreCommentReqBean req = new CloudBeanUpdatePreCommentReqBean();
        req.setDesktopIds(getDesktopIds());
        req.setPreComments(preComments);
        CloudBeanReqManager.getInstance().updatePreComments(getPdfTaskId(), req,
                new TeaPdfCloudBeanPresenterUpdatePreCommentsCallBack(this, preComments));
    }

    /**
     * Sends a press reminder to every desktop. On success type 0 increments the to-do counter and
     * any other type the to-correct counter, while a failure leaves both counters unchanged.
     */
    public void pressDelivery(final int type) {
        if (cloudBeanView != null) {
            cloudBeanView.showProgress();
        }
        CloudBeanPressParam param = new CloudBeanPressParam();
        param.setDesktopIds(Arrays.asList(getDesktopIds()));
        param.setType(type);
        CloudBeanReqManager.getInstance().pressForDelivery(getPdfTaskId(), param, new CloudBeanReqManager.CloudBeanCallBack<BaseResBean>() {
            @Override
            public void onSuccess(BaseResBean response) {
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                if (type == 0) {
                    increaseToDoPressForDeliveryTimes();
                } else {
                    increaseToCorrectPressForDeliveryTimes();
                }
            }

            @Override
            public void onFails(int code, String msg) {
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                mView.showToast(msg);
            }
        });
    }
}
