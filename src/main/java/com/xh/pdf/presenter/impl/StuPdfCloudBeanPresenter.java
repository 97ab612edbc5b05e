/*
 * Drives the student side of a PDF homework page: it loads the student's homework from the server,
 * maps a numeric status onto which handwriting layers are shown and whether they can be written
 * on, and submits answers or corrections. A submission runs submitHomework, then a handwriting
 * upload, then submitStrokeUrl and submit, which posts an AnswersBean carrying the timer's
 * duration. The status and the cached stroke strings are shared by all of these steps. A
 * CloudBeanCountTimer calls back onDurationChange and onTimeOut to show elapsed or remaining time
 * and to auto-submit. While a teacher comment runs, status redraws are held back until
 * stopComment, and redraws missed in the background are replayed by checkHomeworkDirty.
 */
package com.xh.pdf.presenter.impl;

import android.graphics.PointF;
import android.text.TextUtils;

import com.example.ppt_module.R;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.dbhelper.CloudBeanDaoHelper;
import com.xh.business_module.livechat.manager.LiveManager;
import com.xh.business_module.log.CustomLogHelper;
import com.xh.business_module.sign.helper.StuCloudPassStatusHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SocketSendStrokeBean;
import com.xh.comm.bean.channel.Ma;
import com.xh.commbean.CommentMsgBean;
import com.xh.commbean.PdfScrollBean;
import com.xh.commbean.PdfSyncBean;
import com.xh.commbean.RestoreStokesBean;
import com.xh.common.bean.NewUploadStuBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.helper.HandWritingViewHelperUtil;
import com.xh.common.log.HLog;
import com.xh.common.log.Log;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.TimeUtil;
import com.xh.pdf.CloudBeanCountTimer;
import com.xh.pdf.bean.CloudBeanCommentsMsgBean;
import com.xh.pdf.http.bean.shared.AnswersBean;
import com.xh.pdf.http.manager.CloudBeanReqManager;
import com.xh.pdf.manager.CloudBeanHandWritingManager;
import com.xh.pdf.ui.IStuCloudBeanView;
import com.xh.player.util.StringUtils;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.List;
import java.util.Map;

public class StuPdfCloudBeanPresenter extends PdfCloudBeanPresenter implements CloudBeanCountTimer.ITimeChangeCallBack {
    private static final int STATUS_NOT_INIT = -1;
    /**
     * Sentinel for timeLimit: while the limit holds this value, onDurationChange draws nothing.
     */
    private static final long TIME_NOT_SET = -1L;
    /**
     * A limit of zero means untimed, so onDurationChange shows elapsed time instead of a
     * countdown.
     */
    private static final long TIME_UNLIMITED = 0L;
    public static final String TAG = "StuPdfCloudBeanPresenter";

    IStuCloudBeanView view;

    CloudBeanCountTimer cloudBeanCountTimer;
    /**
     * Answer strokes written in status 0; they are drawn on the student layer in status 0 and 1,
     * and on the teacher layer in every later status.
     */
    String mStuAnswerStrokes;
    /**
     * Correction strokes written in status 2 or 5, cached here by submitHomework and
     * restoreStrokesFromLocal.
     */
    String mStudentModifyStrokes;
    String mTeaCorrectStrokes;
    /**
     * When non-empty, onTimeOut skips the auto-submit, and showSubmitTip does not pick the time-up
     * message.
     */
    String serverStuStrokes;
    /**
     * When set while status is 0, checkIsEnd forces an auto-submit; in status 1 it takes
     * precedence in showSubmitTip's message.
     */
    boolean isEnd;
    /**
     * Homework stage read by every branch: 0 not submitted, 1 awaiting grading, 2 and 5 awaiting
     * correction, 3 correction awaiting grading, 4 passed. The initial -1 matches none of these
     * cases.
     */
    int status = -1;
    /**
     * In the timer's duration unit, which is milliseconds given the 10 * 1000 threshold used for
     * the last ten seconds.
     */
    long timeLimit = TIME_NOT_SET;
    /**
     * isTimeUp is set by onTimeOut and read by showSubmitTip; homeworkDirty records a redraw
     * skipped in the background; rated selects the toast text in onReceiveScore.
     */
    private boolean isTimeUp, homeworkDirty,rated;
    /**
     * Guards against overlapping submissions; it is set in submitHomework and cleared in
     * submitStrokeUrl when status is 3 or 4.
     */
    boolean isSubmitting;
    /**
     * Any value above zero makes getTipOnPass return the resubmit-correction tip ahead of every
     * other tip.
     */
    long modifiedCount;
    private float mPDFHeight;
    /**
     * In status 0, true shows the timer and the first-submit button text; false shows the resubmit
     * text and a toast.
     */
    boolean isFirstHandIn = true;

    public StuPdfCloudBeanPresenter(IStuCloudBeanView view) {
        super(view);
        this.view = view;
    }

    @Override
    public void stuToolBarInit() {
        if(mViewIsNull())
            return;
    }

    @Override
    public void onViewInit() {
        super.onViewInit();
        //回顾时自动翻开答案
        if(view.isReview() && coverDataManager!=null){
            coverDataManager.setAllOpened(true);
        }
    }

    @Override
    public void onDestroy() {
        if(cloudBeanCountTimer!=null){
            cloudBeanCountTimer.destroy();
        }
    }

    /**
     * Guards run in order. A manual submit with no strokes only shows a toast, whose text depends
     * on whether status is 0. A submit already in flight is refused with a toast. An auto-submit
     * outside status 0 is dropped silently. For example, a timeout with nothing drawn ("" with
     * autoSubmit true in status 0) passes all three guards and reaches the empty-stroke branch
     * below.
     */
    public void submitHomework(String curStrokes,boolean autoSubmit,boolean isTimeUp) {
        if(StringUtils.isEmpty(curStrokes) && !autoSubmit){
            view.showToast(status == 0?"\u4f60\u8fd8\u6ca1\u6709\u505a\u9898\uff0c\u8bf7\u505a\u9898\u540e\u4e0a\u4ea4":"\u4f60\u8fd8\u6ca1\u6709\u8ba2\u6b63\uff0c\u8bf7\u8ba2\u6b63\u540e\u4e0a\u4ea4");
            return;
        }

        if(isSubmitting){
            view.showToast("\u6b63\u5728\u63d0\u4ea4\u4e2d...");
            return;
        }
        if(autoSubmit && status != 0){
            return;
        }
        // Set before the upload starts, so a second tap during the upload hits the guard above.
        isSubmitting = true;
        CommonDialogHelper.getInstance().showProgress(false);
        // Reached only by an auto-submit with nothing drawn; the upload is skipped and a null
        // answer URL is posted.
        if(StringUtils.isEmpty(curStrokes)){
            submitStrokeUrl(null);
            return;
        }
        //按状态暂存作答或订正笔迹
        if(status == 0){
            mStuAnswerStrokes = curStrokes;
        }else{
            mStudentModifyStrokes = curStrokes;
        }
        // The listener is given this presenter, the strokes and both flags.
        CloudBeanHandWritingManager.getInstance().uploadHandWriting(curStrokes, new StuPdfCloudBeanPresenterUploadHandWritingListener(this, curStrokes, autoSubmit, isTimeUp));
    }


    /**
     * Chooses the field from status: 2 and 5 fill modifyAnswer, 0 and 1 fill answer, and 3 and 4
     * post nothing and release the isSubmitting guard.
     */
    final void submitStrokeUrl(String url){
        AnswersBean answersBean = new AnswersBean();
        // Relies on initCountTime having already created the timer.
        answersBean.setCostTime(cloudBeanCountTimer.getDuration());
        answersBean.setTime(System.currentTimeMillis());
        switch (status){
            case 5:
            case 2:
                answersBean.setModifyAnswer(url);
                break;
            case 0: //做题未提交
            case 1:
                answersBean.setAnswer(url);
                break;
            case 3:
            case 4:
                isSubmitting = false;
                return;
        }

        submit(answersBean);
    }


    final void submit(AnswersBean answersBean) {
        CommonDialogHelper.getInstance().showProgress(false);
        // The correction flag is true only for status 2 and 5, and the current view size is sent
        // with the answer.
        CloudBeanReqManager.getInstance().stuSubmitAnswers(getSubTaskId(),
                status == 2||status == 5,
                view.getWidth(), view.getHeight(),
                answersBean, new StuPdfCloudBeanPresenterSubmitCallBack(this, answersBean));
    }

    /**
     * Reloads the homework; the refresh button that leads here is visible only in status 1 and 3.
     */
    public void refreshStatus(){
        getStudentHomework(getSubTaskId());
    }

    /**
     * Tells the teacher this student has submitted, using a type-115 socket message that carries
     * the task id and the student id and is addressed to the configured teacher id.
     */
    final void sendSubmitSuccessToTea(){
        StudentClassRoomConfig config = StudentClassRoomConfig.getInstance();
        NewUploadStuBean newUploadStuBean = new NewUploadStuBean(getPdfTaskId(), config.getStudentId());
        SocketMessage socketMessage =  SocketMessage.getInstance()
                .setDataBean(newUploadStuBean)
                .setMessageType(115)
                .setMessageCreateByWwz();
        int tId = StudentClassRoomConfig.getInstance().getTeacherId();
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, tId);
    }




    public void getStudentHomework(String subTaskId) {
        CommonDialogHelper.getInstance().showProgress();
        // The callback is given this presenter and the sub-task id.
        CloudBeanReqManager.getInstance().getSingleHomework(subTaskId, null, false, new StuPdfCloudBeanPresenterGetHomeworkCallBack(this, subTaskId));
    }


    /**
     * Called on each timer tick. For example, with timeLimit 60000 and duration 52000, leftTime is
     * 8000, so the text turns red and shows the remaining time. With leftTime 500 it turns grey.
     * At exactly 1000 or 10000, neither branch runs and the color stays as it was.
     */
    @Override
    public void onDurationChange(long duration) {
        if(view == null)
            return;
        //不限时
        if(timeLimit == TIME_UNLIMITED){
            //显示做题时长
            String time = TimeUtil.getGapTime(duration);
            view.refreshTimeCount(time);
            return;
        }
        //未设置限时
        if(timeLimit == TIME_NOT_SET){
            return;
        }
        long leftTime = timeLimit - duration;
        // Nothing is redrawn once time has run out; the auto-submit comes from onTimeOut, not from
        // here.
        if(leftTime <= 0){
            //时间到
            return;
        }
        //最后10秒变红
        if(leftTime < 10*1000 && leftTime>1000){
            view.setTimeColor(R.color.red);
        }else if(leftTime<1000){
            view.setTimeColor(R.color.color_cloud_bean_count_down_grey);
        }
        //显示剩余做题时间
        String leftTimeText = TimeUtil.getGapTime(leftTime);
        view.refreshTimeCount("\u9650\u65f6:"+leftTimeText);
    }

    @Override
    public void onTimeOut() {
        // Posted to the view's thread. Only status 0 auto-submits, and not if the server already
        // holds strokes. isTimeUp is set first so that, once status becomes 1, showSubmitTip picks
        // the time-up message.
        view.post(()->{
            view.updateTimeCountStatus(true);
            //未上交
            if(status==0) {
                if (!StringUtils.isEmpty(serverStuStrokes))
                    return;
                isTimeUp = true;
                submitHomework(view.getStuStrokes(), true,true);
            }
        });
    }



    /**
     * Runs only once per presenter. The timer may come up already paused, so the matching pause or
     * resume UI is applied, and the current duration is drawn at once rather than on the next
     * tick.
     */
    final void initCountTime(long bizTime){
        if(cloudBeanCountTimer!=null)
            return;
        cloudBeanCountTimer = new CloudBeanCountTimer(getPdfTaskId(),bizTime);
        cloudBeanCountTimer.setTimeChangeCallBack(this);
        boolean isPause = cloudBeanCountTimer.isPause();
        if(isPause){
            onCloudBeanPause();
        }else {
            onCloudBeanResume();
        }
        view.updateTimeCountStatus(isPause);
        onDurationChange(cloudBeanCountTimer.getDuration());
    }



    /**
     * Locks writing, hides submit and pen tools, then redraws the time once so the frozen value is
     * shown.
     */
    public void onCloudBeanPause(){
        view.showToast("\u4f5c\u4e1a\u5df2\u6682\u505c");
        view.setStuWritingViewWritable(false);
        view.setSubmitButtonVisible(false);
        view.setPenToolsVisible(false);
        if(cloudBeanCountTimer!=null) {
            cloudBeanCountTimer.pause();
            onDurationChange(cloudBeanCountTimer.getDuration());
        }
    }

    /**
     * Editing is re-enabled only in the editable statuses 0, 2 and 5, but the timer resumes in
     * every status.
     */
    public void onCloudBeanResume(){
        if(status ==0 ||
                status == 2||status == 5){
            view.showToast("\u4f5c\u4e1a\u5df2\u5f00\u59cb");
            view.setStuWritingViewWritable(true);
            view.setSubmitButtonVisible(true);
            view.setPenToolsVisible(true);
        }
        if(cloudBeanCountTimer!=null) {
            cloudBeanCountTimer.resume();
        }
    }

    /**
     * A scored answer sets rated, so later score toasts read as updates. The three stroke URLs
     * (answer, teacher reply, correction) are downloaded before the callback continues with this
     * answer.
     */
    final void onHandleAnswer(AnswersBean answersBean){
        if(answersBean.isScoreStatus()){
            rated = true;
            view.updateRate(answersBean.getScore());
        }
        view.showRateMessage(parseRateMessage(answersBean.getComments()));
        //下载笔迹
        downloadStrokes(answersBean.getAnswer(), answersBean.getReply(), answersBean.getModifyAnswer(), new StuPdfCloudBeanPresenterHandleAnswerCallBack(this, answersBean));
    }

    @Override
    public void setPDFHeight(float pdfHeight) {
        super.setPDFHeight(pdfHeight);
        // Also kept here so getPDFHeight can return it.
        this.mPDFHeight = pdfHeight;
    }

    /**
     * When the teacher has ended the homework and it is still unsubmitted, auto-submit without
     * marking time up.
     */
    final void checkIsEnd(){
        if(isEnd && status == 0){
            submitHomework(view.getStuStrokes(), true,false);
        }
    }

    private boolean isFirstHandIn(){
        return isFirstHandIn;
    }

    /**
     * Redraws the whole page for the current status. It does nothing during a teacher comment, and
     * in the background it only marks the page dirty.
     */
    final void onStatusChanged(){
        //点评中不刷新
        if(isCommenting)
            return;
        if(!view.isResume()){
            //在后台时标记，回到前台再刷新
            homeworkDirty = true;
            return;
        }
        // Each redraw starts from empty layers before the strokes for the new status are set.
        view.clearStudentHandWritingStrokes();
        view.clearTeaHandWritingStrokes();
        view.setToolbarTip("");
        // The refresh button shows only while waiting on the teacher (status 1 or 3).
        view.setRefreshStatusButtonVisible(status==1 || status == 3);
        // Passes true for every status except 0 and 1.
        StuCloudPassStatusHelper.getInstance().doChangedStatus(status != 0&&status != 1);
        // The tip is hidden everywhere except status 2 and 5, where it is shown further below.
        if(status!=2 && status!=5){
            view.onHideTip();
        }
        switch (status){
            //未上交
            case 0:
                setStudentHandWritingStrokes(mStuAnswerStrokes);
                view.setStuScale(1f);
                setTeacherHandWritingStrokes(mTeaCorrectStrokes);
                view.bringStuWritingViewToFront(false);
                view.setStuWritingViewWritable(true);
                view.setTimeVisible(isFirstHandIn());
                view.setPenColor(com.xh.business_module.R.color.color_1749B3);
                view.setSubmitButtonVisible(true);
                view.setSubmitButtonText(isFirstHandIn()?"\u4e0a\u4ea4":"\u91cd\u65b0\u4e0a\u4ea4");
                if(!isFirstHandIn()){
                    view.showToast("\u4f5c\u4e1a\u672a\u901a\u8fc7\uff0c\u8bf7\u7ee7\u7eed\u4f5c\u7b54");
                }
                view.setPenToolsVisible(true);
                break;
                //待批改
            case 1:
                setStudentHandWritingStrokes(mStuAnswerStrokes);
                view.setStuScale(1f);
                //暂停倒计时
                cloudBeanCountTimer.pause();
                view.setTimeVisible(false);
                setTeacherHandWritingStrokes(mTeaCorrectStrokes);
                view.bringStuWritingViewToFront(false);
                view.setStuWritingViewWritable(false);
                showSubmitTip();
                view.setSubmitButtonVisible(false);
                view.setPenToolsVisible(false);
                break;
                //待订正
            case 5:case 2:
                // In correction, the original answer goes on the read-only teacher layer next to
                // the teacher's marks, and the writable student layer, brought to the front, holds
                // only the correction strokes.
                setTeacherHandWritingStrokes(mStuAnswerStrokes);
                setTeacherHandWritingStrokes(mTeaCorrectStrokes);
                setStudentHandWritingStrokes(mStudentModifyStrokes);
                view.setStuScale(1f);
                //暂停倒计时
                cloudBeanCountTimer.pause();
                view.setTimeVisible(false);
                view.bringStuWritingViewToFront(true);
                view.setStuWritingViewWritable(true);
                view.setPenColor(com.xh.business_module.R.color.color_FA9D00);
                view.setSubmitButtonVisible(true);
                view.setSubmitButtonText("\u4e0a\u4ea4\u8ba2\u6b63");
                // Computed before openCoverAndMicroRecord runs, so hasCoverNotOpened still
                // reflects the covers as they were before this redraw.
                view.onShowTip(getTipOnPass());
                openCoverAndMicroRecord();
                view.setPenToolsVisible(true);
                break;
                //待批改(订)
            case 3:
                setTeacherHandWritingStrokes(mStuAnswerStrokes);
                setTeacherHandWritingStrokes(mTeaCorrectStrokes);
                setStudentHandWritingStrokes(mStudentModifyStrokes);
                view.setStuScale(1f);
                //暂停倒计时
                cloudBeanCountTimer.pause();
                view.setTimeVisible(false);
                view.bringStuWritingViewToFront(true);
                view.setStuWritingViewWritable(false);
                view.setSubmitButtonVisible(false);
                showSubmitTip();
                openCoverAndMicroRecord();
                view.setPenToolsVisible(false);
                break;
                //已通过
            case 4:
                // All three stroke sets go on the teacher layer, so the student layer stays empty
                // after the clear above.
                setTeacherHandWritingStrokes(mStuAnswerStrokes);
                setTeacherHandWritingStrokes(mStudentModifyStrokes);
                setTeacherHandWritingStrokes(mTeaCorrectStrokes);
                view.bringStuWritingViewToFront(true);
                //暂停倒计时
                cloudBeanCountTimer.pause();
                view.setTimeVisible(false);
                view.setStuWritingViewWritable(false);
                view.showToast("\u8ba2\u6b63\u5df2\u901a\u8fc7");
                view.setSubmitButtonVisible(false);
                openCoverAndMicroRecord();
                view.setPenToolsVisible(false);
                break;
        }

    }

    /**
     * Order decides the tip: a returned correction first, then micro record and unopened covers
     * together, then each alone, then the plain passed tip.
     */
    private String getTipOnPass(){
       if(modifiedCount >0){
           return "\u8ba2\u6b63\u5df2\u53d1\u8fd8\uff0c\u8bf7\u91cd\u65b0\u8ba2\u6b63\u4e0a\u4ea4";
       }
        if(hasMicroRecord() && hasCoverNotOpened()){
            return "\u4f5c\u4e1a\u5df2\u901a\u8fc7\uff0c\u5df2\u5f00\u653e\u5fae\u5f55\u3001\u7b54\u6848\uff0c\u8bf7\u53ca\u65f6\u8ba2\u6b63";
        }
        if(hasMicroRecord()){
            return "\u4f5c\u4e1a\u5df2\u901a\u8fc7\uff0c\u5df2\u5f00\u653e\u5fae\u5f55\uff0c\u8bf7\u53ca\u65f6\u8ba2\u6b63";
        }
        if(hasCoverNotOpened()){
            return "\u4f5c\u4e1a\u5df2\u901a\u8fc7\uff0c\u5df2\u5f00\u653e\u7b54\u6848\uff0c\u8bf7\u53ca\u65f6\u8ba2\u6b63";
        }
        return "\u4f5c\u4e1a\u5df2\u901a\u8fc7\uff0c\u8bf7\u53ca\u65f6\u8ba2\u6b63";
    }

    private boolean hasMicroRecord(){
        return mMicroRecordCourseManager!=null && !mMicroRecordCourseManager.isEmpty();
    }

    private boolean hasCoverNotOpened(){
        return coverDataManager!=null && !coverDataManager.isAllOpened();
    }

    /**
     * Makes the micro record visible and opens every cover.
     */
    private void openCoverAndMicroRecord() {
        setMicroRecordVisible(true);
        //开启封面
        if(coverDataManager!=null){
            coverDataManager.setAllOpened(true);
        }
    }

    /**
     * While true, onStatusChanged returns early; it is set by startComment and cleared by
     * stopComment.
     */
    private boolean isCommenting;

    /**
     * 收到老师发送的点评信令,无论是否在前台都应响应
     * @param commentMsgBean 点评信息
     */
    public void startComment(CommentMsgBean commentMsgBean) {
        // Set first so that status changes during the comment don't redraw. The current strokes go
        // to the local store (only in editable statuses) so that stopComment can bring them back.
        isCommenting = true;
        CommonDialogHelper.getInstance().showProgress(false);
        saveCurrentStrokes(view.getStuStrokes());
        if(!view.isReview())
            view.setToolbarTip(commentMsgBean.getName());
        downloadStrokes(commentMsgBean.getAnswerUrl(), commentMsgBean.getCorrectUrl(), commentMsgBean.getModifyAnswer(), new StuPdfCloudBeanPresenterStartCommentCallBack(this, commentMsgBean));

    }

    /**
     * Toasts are disabled around onStatusChanged so its status toasts don't follow the
     * end-of-comment toast. Local strokes are then restored over the redraw.
     */
    public void stopComment(){
        isCommenting = false;
        view.onStopComment();
        view.showToast("\u8001\u5e08\u5df2\u7ed3\u675f\u70b9\u8bc4");
        view.setRateAndCommentsVisible(true);
        view.setTimeVisible(true);
        view.setToastEnable(false);
        onStatusChanged();
        view.setToastEnable(true);
        restoreStrokesFromLocal();
    }

    private void showSubmitTip(){
        // For status 1, the message priority is: teacher ended, then time up with no server
        // strokes, then plain waiting.
        if(status == 1){
            view.showToast(isEnd?"\u8001\u5e08\u5df2\u6536\u53d6\u4f5c\u4e1a\uff0c\u7b49\u5f85\u6279\u6539":
                            (isTimeUp && StringUtils.isEmpty(serverStuStrokes))?"\u4f5c\u4e1a\u65f6\u95f4\u5230\uff0c\u4f5c\u4e1a\u81ea\u52a8\u4e0a\u4ea4":"\u7b49\u5f85\u8001\u5e08\u6279\u6539");
            view.setToolbarTip("\u5f85\u6279\u6539\u2026");
        }else if (status == 3){
            view.showToast("\u5df2\u4e0a\u4ea4\u8ba2\u6b63\uff0c\u7b49\u5f85\u8001\u5e08\u6279\u6539");
            view.setToolbarTip("\u5f85\u6279\u8ba2\u2026");
        }
    }

    @Override
    public void synTeacherAll(Object mData) {
        if(mViewIsNull())
            return;
        if(mData==null)
            return;
        PdfSyncBean pdfSyncBean = (PdfSyncBean) mData;
        HLog.d("cb","\u62c9\u8001\u5e08\u6570\u636e");
        String roomId = pdfSyncBean.getRoomId();
        CustomLogHelper.logWithSave2Local("PdfPresenter", "pdf\u8fc7\u7a0b\u5f00\u542f\u58f0\u7f51");
        LiveManager.getInstance().startStuLiveChat(roomId);
        PdfScrollBean data = pdfSyncBean.getPdfScrollBean();
        if(data != null) {

            float offX = data.getCurrentOffsetX() * mView.getRlContainer().getWidth();
            float offY = data.getCurrentOffsetY() * mView.getRlContainer().getHeight();
            mView.getZoomPdfView().zoomCenteredTo(data.getZoom(), new PointF(offX, offY));

            mView.getZoomPdfView().moveTo(offX, offY);
            mView.getZoomPdfView().setPositionOffset(data.getProgress());
        }

        String handWritingData = pdfSyncBean.getHandwriting();
        // When there is teacher handwriting, any teacher geometry is cancelled before the comment
        // strokes are restored; when there is none, the teacher layer is cleared.
        if(!TextUtils.isEmpty(handWritingData)) {
            //取消老师几何图形
            view.cancelTeaGeometryView();
            //还原点评手写笔记
            view.restoreCommentStrokes(handWritingData);
        }else{
            view.clearTeaHandWritingStrokes();
        }
    }

    @Override
    public void drawHandWriting(Object data) {
        // The draft flag decides whether the scratch change flag or the note change flag is
        // raised.
        RestoreStokesBean bean = (RestoreStokesBean) data;
        List<Ma> strokes = bean.getStokes();
        view.restoreRealTimeCommentStrokes(strokes);
        if(bean.isDraftStatus()){
            setScratchHasChange(true);
        }else{
            setNoteHasChange(true);
        }
    }



    /**
     * Only the editable statuses 0, 2 and 5 persist strokes; in any other status the call does
     * nothing.
     */
    public void saveCurrentStrokes(String strokes){
        if(status == 0 || status == 2||status == 5){
            CloudBeanDaoHelper.getInstance().saveStuStrokes(getSubTaskId(),strokes);
        }
    }

    final void restoreStrokesFromLocal(){
        //只在可编辑状态下才能缓存
        if(status!=0
                        && status!=2&&status!=5
        ){
            return;
        }
        // An empty local copy leaves the current drawing untouched; a non-empty one replaces the
        // student layer and the cached field for the status.
        String localStrokes = CloudBeanDaoHelper.getInstance().getStuStrokes(getSubTaskId());
        if (!StringUtils.isEmpty(localStrokes)) {
            view.clearStudentHandWritingStrokes();
            setStudentHandWritingStrokes(localStrokes);
            view.setStuScale(1f);
            if(status == 0)
                mStuAnswerStrokes = localStrokes;
            else if(status == 2 || status == 5)
                mStudentModifyStrokes = localStrokes;
        }
    }

    /**
     * Empty strokes leave the scale unchanged.
     */
    private void amendStuScale(String stuStroke){
        if(StringUtils.isEmpty(stuStroke))
            return;
        float stuScale = calScale(stuStroke);
        view.setStuScale(stuScale);
    }

    final void amendTeaScale(String teaStroke){
        if(StringUtils.isEmpty(teaStroke))
            return;
        float stuScale = calScale(teaStroke);
        view.setTeaScale(stuScale);
    }


    /**
     * Fits the stroke's recorded size to the current view. For example, strokes recorded at
     * 1000x800 (ratio 1.25) on a 1200x800 view (ratio 1.5) take max(1.2, 1.0) = 1.2, while on an
     * 800x800 view (ratio 1.0) they take min(0.8, 1.0) = 0.8.
     */
    private float calScale(String stroke){
        Map<String, Integer> strokeWidthAndHeight = HandWritingViewHelperUtil.getWidthAndHeight(stroke);
        int oldWidth = strokeWidthAndHeight.get("width");
        int oldHeight = strokeWidthAndHeight.get("height");
        int curWidth = view.getWidth();
        int curHeight = view.getHeight();
        float currentRatio = (float) curWidth / curHeight;
        float oldRatio = (float) oldWidth / oldHeight;
        float scale;
        if (currentRatio > oldRatio) {
            scale = Math.max((float) curWidth / oldWidth, (float) curHeight / oldHeight);
        } else {
            scale = Math.min((float) curWidth / oldWidth, (float) curHeight / oldHeight);
        }
        Log.d(TAG,"\u4fee\u6b63\u504f\u79fb,oldWidth:"+oldWidth+" oldHeight:"+oldHeight +" curWidth:"+curWidth+"curHeight:"+curHeight+" scale:"+scale+" \u5728\u524d\u53f0\uff1a"+view.isResume());
        return scale;
    }

    /**
     * The scale is set before the strokes are handed to the view.
     */
    final void setStudentHandWritingStrokes(String stuStroke){
        amendStuScale(stuStroke);
        view.setStudentHandWritingStrokes(stuStroke);
    }
    private void setTeacherHandWritingStrokes(String teaStroke){
        amendTeaScale(teaStroke);
        view.setTeacherHandWritingStrokes(teaStroke);
    }

    /**
     * A negative score means the teacher withdrew the score; it is still passed to updateRate.
     */
    public void onReceiveScore(int score){
        if(score>=0){
            view.showToast(rated?"\u5206\u6570\u5df2\u66f4\u65b0":"\u8001\u5e08\u5df2\u6253\u5206");
        }else{
            view.showToast("\u8001\u5e08\u5df2\u53d6\u6d88\u6253\u5206");
        }
        view.updateRate(score);
    }

    /**
     * Confirms leaving: the first button finishes the activity, and the second does nothing.
     */
    public  void showQuitTipDialog(){


        CommonNewInstanceDialogHelper.getInstance()
                .setTitle("\u9000\u51fa\u540e\u9650\u65f6\u4e0d\u4f5c\u505c\u6b62")
                .setFirstButtonText("\u9000\u51fa")
                .setSecButtonText("\u53d6\u6d88")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        view.finshActivity();
                    }

                    @Override
                    public void secButtonClick() {

                    }
                })
                .show();
    }

    /**
     * Empty input and JSON that fails to parse are both ignored.
     */
    public void showRateMessage(String commitMsg){
        if(StringUtils.isEmpty(commitMsg))
            return;
        CloudBeanCommentsMsgBean cloudBeanCommentsMsgBean = GsonUtil.fromJson(CloudBeanCommentsMsgBean.class, commitMsg);
        if(cloudBeanCommentsMsgBean == null)
            return;
        view.showRateMessage(parseRateMessage(cloudBeanCommentsMsgBean.getComments()));
    }

    @Override
    public void drawGeometry(Object data) {
        if(mViewIsNull())
            return;
        if(data == null)
            return;
        // The data is cast to SocketSendStrokeBean, and its strokes are drawn as live geometry.
        SocketSendStrokeBean geometryBean = (SocketSendStrokeBean) data;
        view.restoreRealtimeGeometryStrokes(geometryBean.getStrokes());
    }

    @Override
    public void initStuModule(int socketDataStreamType, int socketDataType) {
    }

    @Override
    public void stuSynNote(Object data) {
    }

    public float getPDFHeight() {
        return mPDFHeight;
    }

    /**
     * The flag is cleared at once, so further calls made before the posted redraw runs don't queue
     * another. If the view is still in the background when the redraw runs, onStatusChanged marks
     * it dirty again.
     */
    public void checkHomeworkDirty(){
        if(homeworkDirty){
            view.post(()->onStatusChanged());
            homeworkDirty = false;
        }
    }


}
