/*
 * Runs the student side of a cloud homework document. It loads the student's own answer record,
 * restores the stroke layers and a timer, and lets the student submit answers or modifications
 * through a chain of asynchronous steps: submitHomework, submitHomeworkWithAnswerCard,
 * submitHomeworkChecked, createAndUploadThumb, uploadThumb, uploadHandWriting, submitStrokeUrl,
 * then submit, each continuing from the previous step's callback. The integer status field is
 * shared by most methods and decides which stroke layers are painted, whether writing and the
 * submit button are enabled, which request field receives submitted strokes, and whether local
 * drafts are saved or restored. The same presenter also has a helper-correction mode, where it
 * locks another student's answer, shows it read-only and uploads correction strokes or a grade for
 * it. Teacher socket events for comments, scores, full sync and real-time strokes are handed to
 * this class and painted on the view.
 */
package com.xh.pdf.cloudbean.presenter;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.TextUtils;

import com.example.ppt_module.R;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.CloudBeanDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.division_class.StuRelationManager;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.livechat.manager.LiveManager;
import com.xh.business_module.log.CustomLogHelper;
import com.xh.business_module.sign.helper.StuCloudPassStatusHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SocketSendStrokeBean;
import com.xh.comm.bean.channel.AreaStrokes;
import com.xh.comm.bean.channel.Ma;
import com.xh.comm.manager.UploadFileManager;
import com.xh.commbean.AnswerCardStuScoreMessageBean;
import com.xh.commbean.CloudBeanDocumentAnswerMessageBean;
import com.xh.commbean.CommentMsgBean;
import com.xh.commbean.PdfScrollBean;
import com.xh.commbean.PdfSyncBean;
import com.xh.commbean.RestoreStokesBean;
import com.xh.common.bean.NewUploadStuBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.convert.ConvertWebpTools;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.helper.HandWritingViewHelperUtil;
import com.xh.common.log.HLog;
import com.xh.common.log.Log;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.TimeUtil;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.handwritingtool.uils.InitialPenColor;
import com.xh.pdf.PdfManager;
import com.xh.pdf.cloudbean.bean.AnswersBean;
import com.xh.pdf.cloudbean.bean.CloudBeanAnswerBean;
import com.xh.pdf.cloudbean.bean.CloudBeanCommentsMsgBean;
import com.xh.pdf.cloudbean.bean.res.CloudBeanSingleHomeworkResBean;
import com.xh.pdf.doc.homework.bean.res.DocStuSubmitResBean;
import com.xh.pdf.cloudbean.manager.CloudBeanChannelHelper;
import com.xh.pdf.cloudbean.manager.CloudBeanHandWritingManager;
import com.xh.pdf.cloudbean.manager.CloudBeanReqManager;
import com.xh.pdf.cloudbean.manager.CloudBeanReqManager2;
import com.xh.pdf.cloudbean.manager.LockCorrectReqBean;
import com.xh.pdf.cloudbean.ui.IStuCloudBeanView;
import com.xh.pdf.cloudbean.weiget.CloudBeanCountTimer;
import com.xh.pdf.manager.PdfBridgeManager;
import com.xh.pdf.ui.impl.IPdfView;
import com.xh.pdf.utils.PdfDialogUtils;
import com.xh.player.util.StringUtils;
import com.xh.stu.answer.StudentAnswerHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.util.DensityUtil;

import frame.utils.PrintUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

/**
 * Implements the timer callback so that CloudBeanCountTimer reports elapsed duration and timeout
 * here. The instance registers itself as the callback in initCountTime.
 */
public class StuPdfCloudBeanPresenter extends SamePdfCloudBeanPresenter implements CloudBeanCountTimer.ITimeChangeCallBack {
    public static final String TAG = "StuPdfCloudBeanPresenter";
    /**
     * Sentinel for "no record loaded yet". When setStatus receives it, the PDF status comes out
     * false, because the status > 0 test fails.
     */
    private static final int STATUS_NOT_INIT = -1;
    /**
     * timeLimit keeps this value until the server record arrives, and onDurationChange draws
     * nothing while it holds.
     */
    private static final long TIME_NOT_SET = -1;
    /**
     * A limit of zero selects count-up display in onDurationChange. restoreMyStrokes gives the
     * timer Long.MAX_VALUE for any limit at or below zero.
     */
    private static final long TIME_UNLIMITED = 0;
    /**
     * Workflow step taken from the server record. Here, 0 is the answering step, where
     * first-answer strokes are written. Steps 2 and 5 are where modification strokes are written.
     * Steps 1, 3 and 4 are read-only, and 3 and above set the PDF status true outright.
     */
    private int status = STATUS_NOT_INIT;
    private IStuCloudBeanView view;
    private CloudBeanCountTimer cloudBeanCountTimer;
    /**
     * Limit from the server time multiplied by 1000, so it compares directly with timer durations.
     */
    private long timeLimit = TIME_NOT_SET;
    /**
     * Server end flag. checkIsEnd forces a submit while this is set and status is still 0.
     */
    private boolean isEnd;
    private boolean isAnswerAllRight;
    /**
     * True until restoreMyStrokes finds existing answer strokes. In status 0 it picks the submit
     * button text and whether the timer is visible, and it gates the first-homework broadcast.
     */
    private boolean isFirstHandIn = true;
    /**
     * Server modify count, read only by getTipOnPass, where any positive value selects the first
     * tip.
     */
    private long modifiedCount;
    /**
     * Set when a loaded answer already carries a score. onReceiveScore uses it to choose between
     * its two toasts.
     */
    private boolean rated;
    /**
     * Answer strokes downloaded from the server. When non-empty, onTimeOut skips its auto submit
     * and showSubmitTip does not pick the time-up message.
     */
    private String serverStuStrokes;
    private boolean isTimeUp;

    /**
     * While true, onStatusChanged returns early so that the comment layout is kept. stopComment
     * clears it before repainting.
     */
    private boolean isCommenting;//是否正在点评
    /**
     * First-answer strokes. They come from the server download, are replaced by a local draft in
     * status 0, and are overwritten by the strokes of a status-0 submit.
     */
    private String mStuAnswerStrokes;
    private String mTeaCorrectStrokes;//老师的矫正笔迹
    /**
     * Modification strokes. They are written by a submit outside status 0, by the server download,
     * and by a local draft in status 2 or 5.
     */
    private String mStudentModifyStrokes;

    /**
     * Another student's answer locked for helper correction. It is set in queryStuAnswerSuccess,
     * read by the correction and grade calls, and nulled after a correction succeeds.
     */
    private CloudBeanAnswerBean mStuHomeworkResBean;
    /**
     * Id used both to lock answers for helper correction and as this student's record id once
     * queryMineAnswerSuccess runs.
     */
    private String mCloudBeanId;
    /**
     * True when the record's correctUserIds contains this student's id. It decides whether the
     * correction entry is visible in statuses 1 to 5.
     */
    private boolean mIsInHelpCorrectList;
    /**
     * Set when a status repaint is requested while the view is not resumed. checkHomeworkDirty
     * replays the repaint later.
     */
    private boolean homeworkDirty;

    /**
     * An empty id or "0" means the homework has no answer card; see hasAnswerCard.
     */
    private String answerCardId = "0"; //对答题卡作业有用
    private PdfDialogUtils pdfDialogUtils = new PdfDialogUtils();
    /**
     * Blocks a second submit while the upload and request chain runs; submitHomework only toasts
     * while it is set.
     */
    private boolean isSubmitting;
    /**
     * -1 means no cloud score yet, and getTotalScore then reports -1 regardless of the card score.
     */
    private float cloudBeanScore = -1;
    /**
     * Card mark from the record or from card score messages, added to cloudBeanScore in
     * getTotalScore.
     */
    private float answerCardScore;
    /**
     * Whether the document has a subjective part. It is read only when strokes are empty, to
     * choose between a dialog, a toast or letting a card-only answer through.
     */
    private boolean haveSubjectiveAnswer = true;
    /**
     * Set by determineTheFirstCloudBeanTask. It makes onStatusChanged store the status in the
     * classroom config and allows the first-homework broadcast.
     */
    private boolean isFirstCloudBeanTask;

    /**
     * Runs setStatus with the not-initialised value once, so the PDF status starts false before
     * any server data arrives.
     */
    public StuPdfCloudBeanPresenter(IStuCloudBeanView view) {
        super(view);
        this.view = view;
        //初始化状态
        setStatus(status);
    }

    /**
     * Only guards against a missing view; no toolbar setup happens for this role.
     */
    @Override
    public void stuToolBarInit() {
        if (mViewIsNull()) {
            return;
        }

    }

    /**
     * In review mode every cover is marked opened as soon as the view is ready.
     */
    @Override
    public void onViewInit() {
        super.onViewInit();
        if (view.isReview() && coverDataManager != null) {
            coverDataManager.setAllOpened(true);
        }
    }

    /**
     * Releases the count timer; nothing else is torn down here.
     */
    @Override
    public void onDestroy() {
        if (cloudBeanCountTimer != null) {
            cloudBeanCountTimer.destroy();
        }
    }

    /**
     * 交作业
     *
     * @param stuStrokes
     */
    public void submitHomework(Bitmap bitmap, String stuStrokes, boolean force, boolean isTimeUp) {
        // Returns without submitting when SuperRoleConfig reports a super student, logging only.
        if (SuperRoleConfig.isSuperStu()) {
            Log.d(TAG, "\u8d85\u7ea7\u5b66\u751f\u65e0\u6cd5\u4ea4\u4f5c\u4e1a");
            return;
        }
        //检测主观答案
        boolean isEmptyAnswer = StringUtils.isEmpty(stuStrokes);
        // Empty strokes without force: with an answer card, a subjective part and status 0, a
        // dialog asks the student to keep answering. Without a card, or outside status 0, a toast
        // is shown instead, and both cases submit nothing. With a card in status 0 but no
        // subjective part, the check falls through so the card alone can be submitted.
        if (isEmptyAnswer && !force) {
            boolean isExistAnswerCard = hasAnswerCard();
            boolean nowIsTeaCorrect = status == 0;
            //如果为主观题，进行提示
            if (isExistAnswerCard && haveSubjectiveAnswer && nowIsTeaCorrect) {
                pdfDialogUtils.showConfirmDialog("\u4e0a\u4ea4\u4f5c\u4e1a", "\u4e3b\u89c2\u9898\u672a\u505a\u7b54\uff0c\u8bf7\u7ee7\u7eed\u505a\u7b54", "\u7ee7\u7eed\u505a\u9898", true, null);
                return;
            } else if (!isExistAnswerCard || !nowIsTeaCorrect) {
                // The toast text depends on whether this is the first answer (status 0) or a
                // modification step.
                if (nowIsTeaCorrect) {
                    view.showToast("\u4f60\u8fd8\u6ca1\u6709\u505a\u9898\uff0c\u8bf7\u505a\u9898\u540e\u4e0a\u4ea4");
                } else {
                    view.showToast("\u4f60\u8fd8\u6ca1\u6709\u8ba2\u6b63\uff0c\u8bf7\u8ba2\u6b63\u540e\u4e0a\u4ea4");
                }

                return;
            }
        }
        // Placed after the empty check, so a repeated tap during an upload only shows a toast.
        if (isSubmitting) {
            view.showToast("\u6b63\u5728\u63d0\u4ea4\u4e2d...");
            return;
        }
        //还是订正的状态
        if (force && status != 0) {
            return;
        }
        // For card homework in status 0, readyUp on the answer sheet runs first. Everything else
        // continues in its callback, where the card's own answers are inspected.
        if (hasAnswerCard() && status == 0) {
            //准备上交作业
            PdfBridgeManager.getInstance().getAnswerSheetInterface().readyUp(answerCardId, () -> {
                StudentAnswerHelper stuAnswerHelper = PdfBridgeManager.getInstance().getAnswerSheetInterface().getStuAnswerHelper(answerCardId);
                // An untouched card blocks a normal submit with a dialog, while a forced submit
                // goes on with an empty card.
                if (stuAnswerHelper.isAllNotAnswer() && !force) {
                    pdfDialogUtils.showConfirmDialog("\u4e0a\u4ea4\u4f5c\u4e1a", "\u7b54\u9898\u5361\u672a\u505a\u7b54\uff0c\u8bf7\u7ee7\u7eed\u505a\u7b54", "\u7ee7\u7eed\u505a\u9898", true, null);
                    return;
                }
                // Unanswered card questions: a normal submit asks for confirmation showing the
                // count, and only the second button proceeds. Forced or timed-out submits proceed
                // directly.
                if (stuAnswerHelper.notHasAnswerTopicList.size() != 0) {
                    //还未全面做完
                    if (!force && !isTimeUp) {
                        //提示
                        pdfDialogUtils.showOptionDialog("\u4e0a\u4ea4\u4f5c\u4e1a", "\u7ee7\u7eed\u505a\u9898", "\u786e\u5b9a\u4e0a\u4ea4", String.format("\u7b54\u9898\u5361\u8fd8\u6709%d\u9898\u672a\u7b54\uff0c\u662f\u5426\u786e\u8ba4\u4e0a\u4ea4\uff1f", stuAnswerHelper.notHasAnswerTopicList.size()), true, new PdfDialogUtils.DialogCallback() {
                            @Override
                            public void onFirstButtonClicked() {

                            }

                            @Override
                            public void onSecondButtonClicked() {
                                submitHomeworkWithAnswerCard(bitmap, stuStrokes, force, isTimeUp);
                            }
                        });
                    } else {
                        submitHomeworkWithAnswerCard(bitmap, stuStrokes, force, isTimeUp);
                    }

                } else {
                    submitHomeworkWithAnswerCard(bitmap, stuStrokes, force, isTimeUp);
                }
            });
        } else {
            submitHomeworkWithAnswerCard(bitmap, stuStrokes, force, isTimeUp);
        }
    }

    /**
     * For card homework in status 0, startFile on the answer sheet must report no error before the
     * main submit proceeds. On error this code shows nothing and the chain stops, with
     * isSubmitting still false because it is only set in submitHomeworkChecked.
     */
    private void submitHomeworkWithAnswerCard(Bitmap bitmap, String stuStrokes, boolean force, boolean isTimeUp) {
        if (hasAnswerCard() && status == 0) {
            //提交作业
            PdfBridgeManager.getInstance().getAnswerSheetInterface().startFile(answerCardId, hasError -> {
                if (!hasError) {
                    submitHomeworkChecked(bitmap, stuStrokes, force, isTimeUp);
                }
            });
        } else {
            submitHomeworkChecked(bitmap, stuStrokes, force, isTimeUp);
        }

    }

    /**
     * Stores the strokes in the field that matches the status and saves the card answer. It then
     * either submits straight away with no thumbnail when the strokes are empty, or renders and
     * uploads a thumbnail first.
     */
    private void submitHomeworkChecked(Bitmap bitmap, String stuStrokes, boolean force, boolean isTimeUp) {
        // Without a student relation the submit is dropped before any state or UI changes.
        if (StuRelationManager.getStuRelation() == null) return;
        // Set before the asynchronous chain; it is cleared only by the submit callbacks, by a
        // thumbnail or handwriting failure, or by submitStrokeUrl for status 3 and 4.
        isSubmitting = true;
        CommonDialogHelper.getInstance().showProgress(false);
        // In status 0 the strokes count as the first answer; in every other status they count as
        // modification strokes.
        if (status == 0) {
            this.mStuAnswerStrokes = stuStrokes;
            if (hasAnswerCard()) {
                PdfBridgeManager.getInstance().getAnswerSheetInterface().saveCardAnswer(answerCardId);
            }
        } else {
            mStudentModifyStrokes = stuStrokes;
        }
        // Empty strokes reach this point only for a card-only answer or a forced submit.
        // submitStrokeUrl then receives null for both the thumbnail URL and the stroke URL.
        if (StringUtils.isEmpty(stuStrokes)) {
            submitStrokeUrl(null, null);
            return;
        }
        createAndUploadThumb(bitmap, stuStrokes, force, isTimeUp);
    }

    /**
     * 生成并且上传缩略图
     */
    private void createAndUploadThumb(Bitmap bitmap, String stuStrokes, boolean force, boolean isTimeUp) {
        //转成webp
        String outPath = FilePathUtil.getFilePathWithTime(0, ".webp");
        // The bitmap is converted to webp at quality 100 into a time-stamped file. The success
        // callback passes that path on to uploadThumb.
        ConvertWebpTools convertWebpTools = ConvertWebpTools.getInstance();
        convertWebpTools.convertToWebp(bitmap, 100, outPath, new ConvertWebpTools.IConverListener() {
            @Override
            public void beginConvert() {

            }

            @Override
            public void endConvert(String outPath) {
                HLog.d(TAG, "\u672c\u5730\u7f29\u7565\u56fe\u751f\u6210\u6210\u529f endConvert: outPath=" + outPath);
                uploadThumb(outPath, stuStrokes, force, isTimeUp);
            }

            @Override
            public void convertError(String errorMsg) {
                // Progress is hidden and isSubmitting cleared before the retry dialog. Retry
                // restarts at submitHomework with a fresh thumbnail taken from the view, not the
                // original bitmap.
                CommonDialogHelper.getInstance().hideProgress();
                isSubmitting = false;
                showFailDialog("\u751f\u6210\u7f29\u7565\u56fe\u5931\u8d25:" + errorMsg, false, () -> submitHomework(view.getThumbnail(), stuStrokes, force, isTimeUp));
            }
        });
    }

    /**
     * Uploads the webp file. The returned URL is carried through uploadHandWriting and ends up as
     * the answer thumbnail.
     */
    private void uploadThumb(String outPath, String stuStrokes, boolean force, boolean isTimeUp) {
        UploadFileManager.INSTANCE.singleUpload(outPath, new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onSingleSuccessCallBack(String url) {
                uploadHandWriting(url, stuStrokes, force, isTimeUp);
            }

            @Override
            public void onFailedCallBack(String filePath, int failedCount, String taskId) {
                // Same recovery as a conversion failure: the guard is cleared, then retry
                // re-enters the whole chain from submitHomework.
                CommonDialogHelper.getInstance().hideProgress();
                isSubmitting = false;
                showFailDialog("\u4e0a\u4f20\u7f29\u7565\u56fe\u5931\u8d25", false, () -> submitHomework(view.getThumbnail(), stuStrokes, force, isTimeUp));
            }
        }, true);
    }

    /**
     * Uploads the stroke text. Its URL and the thumbnail URL from the previous step are both
     * passed to submitStrokeUrl.
     */
    private void uploadHandWriting(String url, String stuStrokes, boolean force, boolean isTimeUp) {
        CloudBeanHandWritingManager.getInstance().uploadHandWriting(stuStrokes, new CloudBeanHandWritingManager.OnUploadHandWritingListener() {
            @Override
            public void onUploadSuccess(String strokeUrl) {
                submitStrokeUrl(url, strokeUrl);
            }

            @Override
            public void onUploadFail(String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                isSubmitting = false;
                showFailDialog("\u4e0a\u4f20\u7b14\u8bb0\u5931\u8d25:" + msg, false, () -> submitHomework(view.getThumbnail(), stuStrokes, force, isTimeUp));
            }
        });
    }


    /**
     * Here bitmap is the thumbnail URL and s is the stroke URL. The body gets the timer duration
     * as cost time and the current wall-clock time. Statuses 0 and 1 put s in the answer field, 2
     * and 5 in the modify field, and any other unlisted status sends neither. Statuses 3 and 4
     * stop without a request.
     */
    private void submitStrokeUrl(String bitmap, String s) {
        AnswersBean answers = new AnswersBean();
        answers.setThumbnail(bitmap);
        // Requires cloudBeanCountTimer, which is created in restoreMyStrokes through
        // initCountTime.
        answers.setCostTime(cloudBeanCountTimer.getDuration());
        answers.setTime(System.currentTimeMillis());
        switch (status) {
            case 0:
            case 1:
                answers.setAnswer(s);
                break;
            case 2:
            case 5:
                answers.setModifyAnswer(s);
                break;
            case 3:
            case 4:
                isSubmitting = false;
                return;
            default:
                break;
        }
        // An empty stroke URL only prints the call stack for diagnosis; the submit still goes
        // ahead.
        if (TextUtils.isEmpty(s)) {
            PrintUtil.printCallStack("ggg", -1);
        }
        submit(answers);
    }

    /**
     * Sends the answers with the sub task id, the card id, a flag that is true for status 2 or 5,
     * and the view size. Both outcomes clear isSubmitting.
     */
    private void submit(AnswersBean answers) {
        CommonDialogHelper.getInstance().showProgress(false);
        // Captured before the request because onSuccess changes status before this value is read.
        final boolean isStuCorrectOrModifyStatus = status == 2 || status == 5;
        CloudBeanReqManager2.INSTANCE.stuSubmitAnswers(getSubTaskId(), answerCardId, status == 2 || status == 5, view.getWidth(), view.getHeight(), answers, new CloudBeanReqManager.CloudBeanCallBack<DocStuSubmitResBean>() {
            @Override
            public void onSuccess(DocStuSubmitResBean stuSubmitResBean) {
                sendSubmitSuccessToTea();
                CommonDialogHelper.getInstance().hideProgress();
                // Keeps the pre-submit status, so the reload below happens only after a
                // first-answer submit.
                int oldStatus = status;
                boolean autoPass = false;
                // From status 0, the server's autoPass flag moves to 2, otherwise to 1; any other
                // status moves to 3. Example: first submit with autoPass false gives status 1, and
                // onStatusChanged then shows the refresh button and makes writing read-only.
                if (status == 0) {
                    autoPass = stuSubmitResBean.getData() != null && stuSubmitResBean.getData().isAutoPass();
                    //第一次上交已完成
                    setStatus(autoPass ? 2 : 1);
                    view.onFirstSubmitSuccess();
                } else {
                    setStatus(3);
                }
                view.onSubmitSuccess();
                onStatusChanged();
                // The local draft for this sub task is cleared, so restoreStrokesFromLocal cannot
                // bring back strokes that were already submitted.
                CloudBeanDaoHelper.getInstance().clearStuStrokes(getSubTaskId());
                isSubmitting = false;
                // Broadcasts the first-homework event only for a first hand-in on the first cloud
                // bean task, and never for a modification submit.
                if (isFirstHandIn() && isFirstCloudBeanTask && !isStuCorrectOrModifyStatus) {
                    ContextMessage.sendMsg("action_stu_submit_first_homework_success", null);
                }
                // After a first-answer submit the record is reloaded, which runs
                // queryMineAnswerSuccess and restoreMyStrokes again against the server copy.
                if (oldStatus == 0) {
                    getStudentHomework(getSubTaskId());
                }
            }

            @Override
            public void onFails(int errorCode, String failString) {
                isSubmitting = false;
                CommonDialogHelper.getInstance().hideProgress();
                // The already-submitted error re-syncs status from the server instead of offering
                // a retry. Other errors offer a retry of the same answers object, without
                // uploading the files again.
                if (errorCode == CloudBeanReqManager.CLOUD_BEAN_ANSWER_HAS_SUBMIT) {
                    view.showToast(failString);
                    refreshStatus();
                } else {
                    showFailDialog(failString, true, () -> submit(answers));
                }

                // The refresh button is shown after any failure, so the student can re-sync by
                // hand.
                view.setRefreshStatusButtonVisible(true);
            }
        });
    }

    /**
     * 状态同步
     */
    public void refreshStatus() {
        // Reloads this student's record; the result flows through queryMineAnswerSuccess.
        getStudentHomework(getSubTaskId());
    }

    /**
     * 提交到老师
     */
    private void sendSubmitSuccessToTea() {
        // Builds a socket message of type 115 carrying the PDF task id and this student's id, and
        // sends it to the class teacher.
        StudentClassRoomConfig classRoomConfig = StudentClassRoomConfig.getInstance();
        NewUploadStuBean uploadStuBean = new NewUploadStuBean(getPdfTaskId(), classRoomConfig.getStudentId());
        SocketMessage socketMessage = SocketMessage.getInstance().setDataBean(uploadStuBean).setMessageType(115).setMessageCreateByWwz();
        int teacherId = StudentClassRoomConfig.getInstance().getTeacherId();
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, teacherId);
    }

    /**
     * 获取并锁定现在要矫正的学生答案
     *
     * @param mCloudBeanId
     */
    public void getAndLockCorrectStuAnswer(String mCloudBeanId) {
        // Helper-correction entry: locks one other student's answer for this desk top id and cloud
        // bean id. Handwriting is disabled until that answer has been painted.
        this.mCloudBeanId = mCloudBeanId;
        CommonDialogHelper.getInstance().showProgress();
        view.enableStuHandWriting(false);

        // The request list holds only the current desk top id.
        List<String> helpCorrectList = new ArrayList<>();
        helpCorrectList.add(StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId());
        LockCorrectReqBean reqBean = new LockCorrectReqBean(this.mCloudBeanId, helpCorrectList, getSubTaskId());
        CloudBeanReqManager2.INSTANCE.getAndLockCorrectStuAnswer(reqBean, (bean) -> {
            queryStuAnswerSuccess(bean);
            return null;
        }, (integer, s) -> {
            CommonDialogHelper.getInstance().hideProgress();
            // Error code 8410 shows a confirm dialog whose button finishes the activity. Other
            // errors offer a retry with the stored id.
            if (8410 == integer) {
                mPdfDialogUtils.showConfirmDialog(s, false, () -> ((IPdfView) mView).finshActivity());
            } else {
                showFailDialog(s, false, () -> getAndLockCorrectStuAnswer(this.mCloudBeanId));
            }

            return null;
        });

    }

    /**
     * Applies this student's own record. Null data shows a dialog that closes the activity.
     * Otherwise it copies the id, helper list membership, subjective flag, status, first answer,
     * modify count, card mark, end flag and time limit, then loads the strokes as the student's
     * own.
     */
    private void queryMineAnswerSuccess(CloudBeanSingleHomeworkResBean.DataBean stuHomeworkResBean) {
        if (stuHomeworkResBean == null) {
            CommonDialogHelper.getInstance().setTitle("").setMsgContent("\u5df2\u7ecf\u6ca1\u6709\u9700\u8981\u6279\u6539\u7684\u4f5c\u4e1a\u5566\uff01").setFirstButtonText("\u786e\u5b9a").setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                @Override
                public void firstButtonClick() {
                    CommonDialogHelper.getInstance().showProgress(false);
                    mView.finshActivity();
                }

                @Override
                public void secButtonClick() {

                }
            }).showSingleDialog(DensityUtil.dp2px(360), false);
        } else {
            mCloudBeanId = stuHomeworkResBean.getId();
            if (stuHomeworkResBean != null && stuHomeworkResBean.getCorrectUserIds() != null) {
                mIsInHelpCorrectList = stuHomeworkResBean.getCorrectUserIds().contains(StudentClassRoomConfig.getInstance().getStudentId());
            }
            haveSubjectiveAnswer = stuHomeworkResBean.getDocumentAnswer() == 1;
            AnswersBean answersBean = null;
            if (stuHomeworkResBean.getCloudBeanAnswer() != null) {

                // Status is replaced only when it differs. The view is notified here just for 1
                // and 2; the full repaint for every status comes later from restoreMyStrokes.
                if (status != stuHomeworkResBean.getCloudBeanAnswer().getStatus()) {
                    setStatus(stuHomeworkResBean.getCloudBeanAnswer().getStatus());
                    if (status == 1 || status == 2) {
                        view.onStatusChanged(status);
                    }
                }
                // Only the first answer entry of the record is used.
                if (!stuHomeworkResBean.getCloudBeanAnswer().getAnswers().isEmpty()) {
                    answersBean = (AnswersBean) stuHomeworkResBean.getCloudBeanAnswer().getAnswers().get(0);
                }
                modifiedCount = stuHomeworkResBean.getCloudBeanAnswer().getModifyCount();
                answerCardScore = stuHomeworkResBean.getCloudBeanAnswer().getAnswerCardMark();
            } else {
                // No answer record means nothing has been submitted yet, so status 0.
                setStatus(0);
            }
            isEnd = stuHomeworkResBean.isEnd();
            //获取限时时间
            timeLimit = stuHomeworkResBean.getTime() * 1000;
            onHandleAnswer(true, answersBean == null ? new AnswersBean() : answersBean, stuHomeworkResBean.isEnabledScoring());
        }
    }

    /**
     * 查询到需要批改的学生答案
     *
     * @param stuHomeworkResBean
     */
    private void queryStuAnswerSuccess(CloudBeanAnswerBean stuHomeworkResBean) {
        // Stored first, even when null, so that later correction and grade calls use this answer.
        this.mStuHomeworkResBean = stuHomeworkResBean;
        if (stuHomeworkResBean == null) {
            CommonDialogHelper.getInstance().setTitle("").setMsgContent("\u5df2\u7ecf\u6ca1\u6709\u9700\u8981\u6279\u6539\u7684\u4f5c\u4e1a\u5566\uff01").setFirstButtonText("\u786e\u5b9a").setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                @Override
                public void firstButtonClick() {
                    CommonDialogHelper.getInstance().showProgress(false);
                    mView.finshActivity();
                }

                @Override
                public void secButtonClick() {

                }
            }).showSingleDialog(DensityUtil.dp2px(360), false);
        } else {
            // Shows the first answer read-only via onHandleAnswer(false, ...). Other helpers are
            // notified with flag true here and with false in onUpdateCorrectStrokeSuccess.
            AnswersBean answersBean = (AnswersBean) stuHomeworkResBean.getAnswers().get(0);
            onHandleAnswer(false, answersBean == null ? new AnswersBean() : answersBean, stuHomeworkResBean.isEnabledScoring());
            CloudBeanChannelHelper.INSTANCE.stuSendNotifyHelpCorrectMsg(getSubTaskId(), mCloudBeanId, mStuHomeworkResBean.getStuId(), true);
        }

    }

    /**
     * 获取学生作业
     *
     * @param subTaskId
     */
    public void getStudentHomework(String subTaskId) {
        // Handwriting stays disabled while loading. restoreMyStrokes enables it again once the
        // strokes have been downloaded.
        CommonDialogHelper.getInstance().showProgress();
        view.enableStuHandWriting(false);
        CloudBeanReqManager2.INSTANCE.getSingleHomework(subTaskId, null, false, new CloudBeanReqManager.CloudBeanCallBack<CloudBeanSingleHomeworkResBean>() {
            @Override
            public void onSuccess(CloudBeanSingleHomeworkResBean cloudBeanSingleHomeworkResBean) {
                queryMineAnswerSuccess(cloudBeanSingleHomeworkResBean.getData());
            }

            @Override
            public void onFails(int errorCode, String failString) {
                CommonDialogHelper.getInstance().hideProgress();
                showFailDialog(failString, true, () -> getStudentHomework(subTaskId));
            }
        });

    }

    /**
     * 是否获得了全部满意的答案
     *
     * @param isAnswerAllRight
     */
    public void setAnswerAllRight(boolean isAnswerAllRight) {
        // Re-runs setStatus with the same status only to recompute the PDF status from the new
        // flag.
        this.isAnswerAllRight = isAnswerAllRight;
        //更新状态
        setStatus(this.status);
    }

    /**
     * Besides storing status, pushes a boolean to PdfManager. It is true for status 3 or higher.
     * Below that it needs status > 0 and isAnswerAllRight, plus, when an answer sheet helper
     * exists for the card id, no unanswered card questions. Example: status 1, all right, one card
     * question unanswered gives false. No repaint happens here.
     */
    private void setStatus(int status) {
        this.status = status;
        if (status >= 3) {
            PdfManager.getInstance().setPdfStatus(true);
        } else {
            StudentAnswerHelper stuAnswerHelper = PdfBridgeManager.getInstance().getAnswerSheetInterface().getStuAnswerHelper(answerCardId);
            if (stuAnswerHelper != null) {
                boolean isAllQuestionAnswer = stuAnswerHelper.notHasAnswerTopicList.size() == 0;
                PdfManager.getInstance().setPdfStatus(isAllQuestionAnswer && isAnswerAllRight && status > 0);
            } else {
                PdfManager.getInstance().setPdfStatus(isAnswerAllRight && status > 0);
            }
        }

    }

    @Override
    public void onDurationChange(long duration) {
        if (view != null) {
            if (timeLimit == TIME_UNLIMITED) {
                //计时模式
                String timeCount = TimeUtil.getGapTime(duration);
                view.refreshTimeCount(timeCount);
            } else if (timeLimit != TIME_NOT_SET) {
                //限时模式
                long remainingTime = timeLimit - duration;
                if (remainingTime > 0) {
                    if (remainingTime < 10000 && remainingTime > 1000) {
                        //红色
                        view.setTimeColor(R.color.red);
                    } else if (remainingTime < 1000) {
                        //灰色
                        view.setTimeColor(R.color.color_cloud_bean_count_down_grey);
                    }
                    String timeCount = TimeUtil.getGapTime(remainingTime);
                    view.refreshTimeCount("\u9650\u65f6:" + timeCount);
                }
            }
        }
    }

    /**
     * Runs on the view's thread via post. Only status 0 reacts: isTimeUp is set before a forced
     * submit with the view's current strokes, so showSubmitTip can choose the time-up message
     * afterwards.
     */
    @Override
    public void onTimeOut() {
        //更新时间
        view.post(() -> {
            view.updateTimeCountStatus(true);
            if (status == 0) {
                if (!StringUtils.isEmpty(serverStuStrokes)) {
                    //如果有存储了上次上交的笔迹，说明服务端将通知，本次不处理
                    return;
                }
                isTimeUp = true;
                submitHomework(view.getThumbnail(), view.getStuStrokes(), true, true);
            }
        });

    }

    /**
     * Creates the timer once per presenter, and later calls return early so that restoring again
     * does not reset it. The timer's own pause state decides whether the pause or resume UI is
     * applied, then the current duration is drawn immediately.
     */
    private void initCountTime(long timeLimit) {
        if (cloudBeanCountTimer != null) {
            return;
        }
        cloudBeanCountTimer = new CloudBeanCountTimer(getPdfTaskId(), timeLimit);
        cloudBeanCountTimer.setTimeChangeCallBack(this);
        boolean pause = cloudBeanCountTimer.isPause();
        if (pause) {
            onCloudBeanPause();
        } else {
            onCloudBeanResume();
        }
        view.updateTimeCountStatus(pause);
        onDurationChange(cloudBeanCountTimer.getDuration());
    }

    /**
     * Makes writing read-only and hides submit and correction. Outside the simple app it also
     * hides the pen tools, then pauses the timer and redraws its value.
     */
    public void onCloudBeanPause() {
        if (!isTraining()) {
            view.showToast("\u4f5c\u4e1a\u5df2\u6682\u505c");
        }
        view.setStuWritingViewWritable(false);

        view.setSubmitButtonVisible(false);
        view.setStuCorrectVisibility(false);
        if (!RoleJudgmentHelper.getInstance().isSimpleApp()) {
            view.setPenToolsVisible(false);
        }
        if (cloudBeanCountTimer != null) {
            cloudBeanCountTimer.pause();
            onDurationChange(cloudBeanCountTimer.getDuration());
        }
    }

    /**
     * The UI is unlocked only in status 0, 2 or 5. Under training only status 0 unlocks, and that
     * early return also skips resuming the timer. In other statuses only the timer is resumed.
     */
    public void onCloudBeanResume() {
        if (status == 0 || status == 2 || status == 5) {
            if (!isTraining()) {
                view.showToast("\u4f5c\u4e1a\u5df2\u5f00\u59cb");
            }

            if (isTraining() && status != 0) {
                return;
            }
            view.setStuWritingViewWritable(true);
            view.setSubmitButtonVisible(true);
            view.setStuCorrectVisibility(false);
            view.setPenToolsVisible(true);
        }
        if (cloudBeanCountTimer != null) {
            cloudBeanCountTimer.resume();
        }
    }

    /**
     * 处理自己或其他学生的作答
     *
     * @param papers 作答内容
     */
    private void onHandleAnswer(boolean isModify, AnswersBean papers, boolean enabledScoring) {
        //加载答案
        if (papers.isScoreStatus()) {
            // A scored answer marks the presenter rated and shows the sum of this score and the
            // card score.
            rated = true;
            cloudBeanScore = papers.getScore();
            view.updateRate(getTotalScore());
        }
        // Comments are shown first. Then the answer, reply and modify URLs are downloaded
        // together, and the callback sends the three results to the own or other-student restore
        // according to isModify.
        view.showRateMessage(papers.getCloudBeanComments());
        //下载笔记
        downloadStrokes(papers.getAnswer(), papers.getReply(), papers.getModifyAnswer(), new PdfCloudBeanPresenter.DownloadStrokeCallBack() {
            @Override
            public void onDownloadStrokeBack(String stuAnswerStrokes, String teaCorrectStrokes, String stuModifyStrokes) {
                CommonDialogHelper.getInstance().hideProgress();
                if (isModify) {
                    restoreMyStrokes(stuAnswerStrokes, teaCorrectStrokes, stuModifyStrokes);
                } else {
                    restoreOtherStudentStrokes(stuAnswerStrokes, teaCorrectStrokes, stuModifyStrokes);
                }

            }

            @Override
            public void onDownloadFail(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                view.enableStuHandWriting(true);
                // Code 107000404 gets a fixed message instead of the server text. Retry reruns the
                // whole handling with the same papers.
                showFailDialog(code == 107000404 ? "\u7b14\u8bb0\u4e0b\u8f7d\u5931\u8d25" : msg, false, () -> onHandleAnswer(isModify, papers, enabledScoring));
            }
        });
        // Runs right after the download starts, not inside its callback.
        view.showOrHideStuCorrectScoreLayout(enabledScoring);

    }

    /**
     * 显示其他学生的笔记，不需要老师的矫正
     *
     * @param stuAnswerStrokes
     */
    private void restoreOtherStudentStrokes(String stuAnswerStrokes, String teaCorrectStrokes, String stuModifyStrokes) {
        // Only the answer strokes are painted; the teacher correction and modification strokes are
        // ignored for another student's answer.
        view.clearStudentHandWritingStrokes();
        setStudentHandWritingStrokes(stuAnswerStrokes);
        view.setStuScale(1.0f);
    }

    /**
     * 自己的笔记，可能需要老师矫正
     *
     * @param stuAnswerStrokes
     * @param teaCorrectStrokes
     */
    private void restoreMyStrokes(String stuAnswerStrokes, String teaCorrectStrokes, String stuModifyStrokes) {
        // On the first restore (timer still null), toasts are disabled while the status UI is
        // built. The task info is requested when sync is on.
        view.enableStuHandWriting(true);
        if (cloudBeanCountTimer == null) {
            view.setToastEnable(false);
            if (OnSyncStatusHelper.getInstance().isSync()) {
                view.askForTaskInfo();
            }
        }

        // A non-positive limit becomes Long.MAX_VALUE for the timer, while timeLimit itself keeps
        // 0 for the count-up display.
        initCountTime(timeLimit <= 0 ? Long.MAX_VALUE : timeLimit);
        // No earlier answer strokes means this is the first hand-in.
        isFirstHandIn = StringUtils.isEmpty(stuAnswerStrokes);
        this.mStuAnswerStrokes = stuAnswerStrokes;
        this.mTeaCorrectStrokes = teaCorrectStrokes;
        this.mStudentModifyStrokes = stuModifyStrokes;
        serverStuStrokes = stuAnswerStrokes;
        // Order matters here. onStatusChanged paints the server strokes, then
        // restoreStrokesFromLocal replaces the student layer with any local draft. Only then can
        // checkIsEnd force a submit using the view's current strokes.
        onStatusChanged();
        view.setToastEnable(true);
        restoreStrokesFromLocal();
        checkIsEnd();

    }

    /**
     * Copy of the height passed to setPDFHeight, read back by getPDFHeight.
     */
    private float mPDFHeight;

    @Override
    public void setPDFHeight(float pdfHeight) {
        super.setPDFHeight(pdfHeight);
        this.mPDFHeight = pdfHeight;
    }

    /**
     * Forces a submit without the time-up flag when the server marks the homework ended and status
     * is still 0.
     */
    public void checkIsEnd() {
        if (isEnd && status == 0) {
            submitHomework(view.getThumbnail(), view.getStuStrokes(), true, false);
        }
    }

    /**
     * Records the status for the first cloud bean task, then repaints. It skips the repaint while
     * a comment is running, and while the view is in the background it sets homeworkDirty for
     * checkHomeworkDirty.
     */
    private void onStatusChanged() {
        if (isFirstCloudBeanTask) {
            StudentClassRoomConfig.getInstance().setStudentFirstCloudBeanStatus(status);
        }
        if (isCommenting) {
            //正在点评，此状态不改变,保持点评
            return;
        } else if (!this.view.isResume()) {
            //没有在前台，记录并且等待切换
            homeworkDirty = true;
            return;
        }
        // Both layers are cleared first, because each case below repaints the layers from the
        // stored stroke fields.
        view.clearStudentHandWritingStrokes();
        view.clearTeaHandWritingStrokes();
        view.setToolbarTip("");
        view.setRefreshStatusButtonVisible(status == 1 || status == 3);
        // Passes true for every status other than 0 and 1.
        StuCloudPassStatusHelper.getInstance().doChangedStatus(status != 0 && status != 1);
        if (status != 2 && status != 5) {
            view.onHideTip();
        }
        switch (status) {
            // Answer is writable with the 1749B3 pen colour and the submit button is visible. The
            // button text depends on first hand-in and training, and a repeat hand-in also shows a
            // toast.
            case 0://初始化也是这个状态
                //显示自己的笔迹
                setStudentHandWritingStrokes(mStuAnswerStrokes);
                view.setStuScale(1.0f);
                setTeacherHandWritingStrokes(mTeaCorrectStrokes);
                view.bringStuWritingViewToFront(false);
                view.setStuWritingViewWritable(true);
                view.setTimeVisible(isFirstHandIn());
                view.setPenColor(InitialPenColor.COLOR_1749B3);
                view.setSubmitButtonVisible(true);
                view.setStuCorrectVisibility(false);
                view.setSubmitButtonText(isFirstHandIn() ? (isTraining() ? "\u63d0\u4ea4" : "\u4e0a\u4ea4") : "\u91cd\u65b0\u4e0a\u4ea4");
                if (!isFirstHandIn()) {
                    view.showToast("\u4f5c\u4e1a\u672a\u901a\u8fc7\uff0c\u8bf7\u7ee7\u7eed\u4f5c\u7b54");
                }
                view.setPenToolsVisible(true);
                break;
            // Read-only view of the submitted answer. This case pauses the timer, so the timer
            // must already exist.
            case 1:
                //仅仅显示学生自己的笔迹
                setStudentHandWritingStrokes(mStuAnswerStrokes);
                view.setStuScale(1.0f);
                cloudBeanCountTimer.pause();
                view.setTimeVisible(false);

                setTeacherHandWritingStrokes(mTeaCorrectStrokes);
                view.bringStuWritingViewToFront(false);
                view.setStuWritingViewWritable(false);
                showSubmitTip();
                view.setSubmitButtonVisible(false);
                view.setStuCorrectVisibility(mIsInHelpCorrectList);
                view.setPenToolsVisible(false);
                break;
            // The earlier answer and the teacher corrections go to the teacher layer, and the
            // student writes modifications on top with the FA9D00 pen colour. Training makes the
            // layer read-only and hides submit and pen tools.
            case 2:
            case 5:
                setTeacherHandWritingStrokes(mStuAnswerStrokes);//用老师的笔迹显示学生以前的答案
                setTeacherHandWritingStrokes(mTeaCorrectStrokes);//显示老师的矫正
                setStudentHandWritingStrokes(mStudentModifyStrokes);
                view.setStuScale(1.0f);
                cloudBeanCountTimer.pause();
                view.setTimeVisible(false);
                view.bringStuWritingViewToFront(true);
                view.setStuWritingViewWritable(!isTraining());
                view.setPenColor(InitialPenColor.COLOR_FA9D00);
                view.setSubmitButtonVisible(!isTraining());
                view.setStuCorrectVisibility(mIsInHelpCorrectList);
                view.setSubmitButtonText("\u4e0a\u4ea4\u8ba2\u6b63");
                // getTipOnPass runs before openCoverAndMicroRecord, so hasCoverNotOpened still
                // sees the covers as they were before this repaint.
                view.onShowTip(getTipOnPass());
                openCoverAndMicroRecord();
                view.setPenToolsVisible(!isTraining());
                break;
            // Same layering as 2 and 5, but nothing is writable and the submit tip is shown.
            case 3:
                setTeacherHandWritingStrokes(mStuAnswerStrokes);//用老师的笔迹显示学生以前的答案
                setTeacherHandWritingStrokes(mTeaCorrectStrokes);
                setStudentHandWritingStrokes(mStudentModifyStrokes);
                view.setStuScale(1.0f);
                cloudBeanCountTimer.pause();
                view.setTimeVisible(false);
                view.bringStuWritingViewToFront(true);
                view.setStuWritingViewWritable(false);
                view.setSubmitButtonVisible(false);
                view.setStuCorrectVisibility(mIsInHelpCorrectList);
                showSubmitTip();
                openCoverAndMicroRecord();
                view.setPenToolsVisible(false);
                break;
            // All three stroke sets go to the teacher layer and nothing is writable.
            case 4:
                setTeacherHandWritingStrokes(mStuAnswerStrokes);//用老师的笔迹显示学生以前的答案
                setTeacherHandWritingStrokes(mStudentModifyStrokes);
                setTeacherHandWritingStrokes(mTeaCorrectStrokes);
                view.bringStuWritingViewToFront(true);
                cloudBeanCountTimer.pause();
                view.setTimeVisible(false);
                view.setStuWritingViewWritable(false);
                view.showToast("\u8ba2\u6b63\u5df2\u901a\u8fc7");
                view.setSubmitButtonVisible(false);
                view.setStuCorrectVisibility(mIsInHelpCorrectList);
                openCoverAndMicroRecord();
                view.setPenToolsVisible(false);
                break;
            // Any other status only notifies the view, skipping the layout work.
            default:
                view.onStatusChanged(status);
                return;
        }
        view.onStatusChanged(status);
    }

    /**
     * 更新老师的回复笔迹
     */
    public void updateReplyStrokes(String subTaskId) {
        // Refetches the record only to get the reply URL; status is not touched. A missing answer
        // list returns quietly.
        CloudBeanReqManager2.INSTANCE.getSingleHomework(subTaskId, null, false, new CloudBeanReqManager.CloudBeanCallBack<CloudBeanSingleHomeworkResBean>() {
            @Override
            public void onSuccess(CloudBeanSingleHomeworkResBean cloudBeanSingleHomeworkResBean) {
                CloudBeanSingleHomeworkResBean.DataBean stuHomeworkResBean = cloudBeanSingleHomeworkResBean.getData();
                if (stuHomeworkResBean.getCloudBeanAnswer() == null || stuHomeworkResBean.getCloudBeanAnswer().getAnswers().isEmpty()) {
                    return;
                }
                AnswersBean answersBean = (AnswersBean) stuHomeworkResBean.getCloudBeanAnswer().getAnswers().get(0);
                downloadReplyStrokes(answersBean.getReply());
            }

            @Override
            public void onFails(int errorCode, String failString) {
                showFailDialog(failString, true, () -> updateReplyStrokes(subTaskId));
            }
        });

    }

    /**
     * 下载回复笔记
     */
    private void downloadReplyStrokes(String reply) {
        // On success the teacher layer is rebuilt: the earlier answer, then the modification
        // strokes (into the teacher layer in status 4, the student layer in status 3), then the
        // new reply on top. Other statuses do not redraw the modification strokes.
        CloudBeanHandWritingManager.getInstance().downloadHandWriting(reply, new CloudBeanHandWritingManager.OnDownloadHandWritingListener() {
            @Override
            public void onDownloadSuccess(String strokes) {
                mTeaCorrectStrokes = strokes;
                view.clearTeaHandWritingStrokes();
                setTeacherHandWritingStrokes(mStuAnswerStrokes);
                if (status == 4) {
                    setTeacherHandWritingStrokes(mStudentModifyStrokes);
                } else if (status == 3) {
                    setStudentHandWritingStrokes(mStudentModifyStrokes);
                }
                setTeacherHandWritingStrokes(mTeaCorrectStrokes);
                view.showToast("\u8001\u5e08\u7b14\u8ff9\u5df2\u66f4\u65b0");
            }

            @Override
            public void onDownloadFail(int code, String msg) {
                showFailDialog(msg, true, () -> downloadReplyStrokes(reply));
            }
        });
    }

    private boolean isFirstHandIn() {
        return isFirstHandIn;
    }

    /**
     * Picks one of five tips. A positive modifiedCount wins; after that come micro record plus an
     * unopened cover, micro record only, unopened cover only, and otherwise the default.
     */
    private String getTipOnPass() {
        if (modifiedCount > 0) {
            return "\u8ba2\u6b63\u5df2\u53d1\u8fd8\uff0c\u8bf7\u91cd\u65b0\u8ba2\u6b63\u4e0a\u4ea4";

        } else if (hasMicroRecord() && hasCoverNotOpened()) {
            return "\u4f5c\u4e1a\u5df2\u901a\u8fc7\uff0c\u5df2\u5f00\u653e\u5fae\u5f55\u3001\u7b54\u6848\uff0c\u8bf7\u53ca\u65f6\u8ba2\u6b63";

        } else if (hasMicroRecord()) {
            return "\u4f5c\u4e1a\u5df2\u901a\u8fc7\uff0c\u5df2\u5f00\u653e\u5fae\u5f55\uff0c\u8bf7\u53ca\u65f6\u8ba2\u6b63";

        } else if (hasCoverNotOpened()) {
            return "\u4f5c\u4e1a\u5df2\u901a\u8fc7\uff0c\u5df2\u5f00\u653e\u7b54\u6848\uff0c\u8bf7\u53ca\u65f6\u8ba2\u6b63";

        }
        return "\u4f5c\u4e1a\u5df2\u901a\u8fc7\uff0c\u8bf7\u53ca\u65f6\u8ba2\u6b63";

    }

    /**
     * True only when a micro record manager exists and holds entries.
     */
    private boolean hasMicroRecord() {
        return mMicroRecordCourseManager != null && !mMicroRecordCourseManager.isEmpty();
    }

    /**
     * True when a cover manager exists and at least one cover is still closed.
     */
    private boolean hasCoverNotOpened() {
        return coverDataManager != null && !coverDataManager.isAllOpened();
    }

    /**
     * Opening covers here is what later makes hasCoverNotOpened false.
     */
    private void openCoverAndMicroRecord() {
        setMicroRecordVisible(true);
        if (coverDataManager != null)
            coverDataManager.setAllOpened(true);
    }

    /**
     * 点评——开始
     *
     * @param commentMsgBean
     */
    public void startComment(CommentMsgBean commentMsgBean) {
        // isCommenting is set first so that any status change during the comment is deferred. The
        // current view strokes are saved as a draft (only in status 0, 2 and 5) so that
        // stopComment can restore them.
        isCommenting = true;
        CommonDialogHelper.getInstance().showProgress(false);
        //保存当前笔迹
        saveCurrentStrokes(view.getStuStrokes());
        if (!view.isReview()) {
            view.setToolbarTip(commentMsgBean.getName());
        }
        downloadStrokes(commentMsgBean.getAnswerUrl(), commentMsgBean.getCorrectUrl(), commentMsgBean.getModifyAnswer(), new PdfCloudBeanPresenter.DownloadStrokeCallBack() {
            @Override
            public void onDownloadStrokeBack(String stuAnswerStrokes, String teaCorrectStrokes, String stuModifyStrokes) {
                CommonDialogHelper.getInstance().hideProgress();
                view.clearStudentHandWritingStrokes();
                view.clearTeaHandWritingStrokes();
                // Answer, modification and correction strokes all go into the student layer.
                // amendTeaScale additionally sets the teacher layer scale from the correction
                // strokes.
                setStudentHandWritingStrokes(stuAnswerStrokes);
                setStudentHandWritingStrokes(stuModifyStrokes);
                amendTeaScale(teaCorrectStrokes);
                setStudentHandWritingStrokes(teaCorrectStrokes);
                view.bringStuWritingViewToFront(false);
                if (!RoleJudgmentHelper.getInstance().isSimpleApp()) {
                    view.setPenToolsVisible(false);
                }

                view.setRateAndCommentsVisible(false);
                setMicroRecordVisible(false);
                view.setStuWritingViewWritable(false);
                view.setTimeVisible(false);
                view.setSubmitButtonVisible(false);
                view.onStartComment();
                view.setRefreshStatusButtonVisible(false);
                if (!view.isReview()) {
                    view.showToast("\u8001\u5e08\u5df2\u5f00\u59cb\u70b9\u8bc4");
                }

            }

            @Override
            public void onDownloadFail(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                // Retry reruns startComment in full, including saving the draft again.
                showFailDialog("\u4e0b\u8f7d\u70b9\u8bc4\u5b66\u751f\u7b14\u8bb0\u5931\u8d25", false, () -> startComment(commentMsgBean));
            }
        });
    }

    /**
     * 关闭点评
     */
    public void stopComment() {
        // Clears the flag before onStatusChanged so the repaint is not skipped. Toasts are
        // suppressed during the repaint, and restoreStrokesFromLocal then brings back the draft
        // saved by startComment.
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

    /**
     * 是否是链云课小应用且来自训练平台
     *
     * @return true 是且来自训练平台，不做提示
     */
    public boolean isTraining() {
        // Both conditions are required: the classroom came from the training platform and the app
        // is the one RoleJudgmentHelper identifies.
        return StudentClassRoomConfig.getInstance().isFromTrainingPlatform() && RoleJudgmentHelper.getInstance().isLianYunKeApp();
    }

    /**
     * In status 1 the toast prefers the end flag, then time-up when no server strokes existed,
     * else the default. Status 3 has a single toast. Both set a toolbar tip, and training shows
     * nothing.
     */
    private void showSubmitTip() {
        if (isTraining()) {
            return;
        }
        if (status == 1) {
            view.showToast(isEnd ? "\u8001\u5e08\u5df2\u6536\u53d6\u4f5c\u4e1a\uff0c\u7b49\u5f85\u6279\u6539" : (isTimeUp && StringUtils.isEmpty(serverStuStrokes)) ? "\u4f5c\u4e1a\u65f6\u95f4\u5230\uff0c\u4f5c\u4e1a\u81ea\u52a8\u4e0a\u4ea4" : "\u7b49\u5f85\u8001\u5e08\u6279\u6539");
            view.setToolbarTip("\u5f85\u6279\u6539\u2026");
        } else if (status == 3) {
            view.showToast("\u5df2\u4e0a\u4ea4\u8ba2\u6b63\uff0c\u7b49\u5f85\u8001\u5e08\u6279\u6539");
            view.setToolbarTip("\u5f85\u6279\u8ba2\u2026");
        }
    }

    @Override
    public void synTeacherAll(Object obj) {
        if (mViewIsNull()) {
            return;
        }
        if (obj == null) {
            return;
        }
        PdfSyncBean pdfSyncBean = (PdfSyncBean) obj;
        HLog.d("cb", "\u62c9\u8001\u5e08\u6570\u636e");
        String roomId = pdfSyncBean.getRoomId();
        CustomLogHelper.logWithSave2Local("PdfPresenter", "pdf\u8fc7\u7a0b\u5f00\u542f\u58f0\u7f51");
        LiveManager.getInstance().startStuLiveChat(roomId);
        //滚动状态
        PdfScrollBean pdfScrollBean = pdfSyncBean.getPdfScrollBean();
        if (pdfScrollBean != null) {
            float currentOffsetX = pdfScrollBean.getCurrentOffsetX();
            float currentOffsetY = pdfScrollBean.getCurrentOffsetY();
            // Offsets arrive as fractions of the container size. Example: 0.5 on a 1000 px wide
            // container gives 500 px.
            float xOffset = currentOffsetX * mView.getRlContainer().getWidth();
            float yOffset = currentOffsetY * mView.getRlContainer().getHeight();
            mView.getZoomPdfView().zoomCenteredTo(pdfScrollBean.getZoom(), new PointF(xOffset, yOffset));
            mView.getZoomPdfView().moveTo(xOffset, yOffset);
            mView.getZoomPdfView().setPositionOffset(pdfScrollBean.getProgress());
        }

        //笔迹
        String teaCorrectStrokes = pdfSyncBean.getHandwriting();
        // Empty handwriting clears the teacher layer. Otherwise geometry drawing is cancelled
        // before the comment strokes are restored.
        if (!TextUtils.isEmpty(teaCorrectStrokes)) {
            view.cancelTeaGeometryView();
            view.restoreCommentStrokes(teaCorrectStrokes);
        } else {
            view.clearTeaHandWritingStrokes();
        }

    }

    @Override
    public void drawHandWriting(Object obj) {
        RestoreStokesBean restoreStokesBean = (RestoreStokesBean) obj;
        List<Ma> strokePointList = restoreStokesBean.getStokes();
        view.restoreRealTimeCommentStrokes(strokePointList);
        if (restoreStokesBean.isDraftStatus()) {
            setScratchHasChange(true);
        } else {
            setNoteHasChange(true);
        }
    }

    /**
     * 保存当前笔迹
     *
     * @param strokes
     */
    public void saveCurrentStrokes(String strokes) {
        // Only statuses 0, 2 and 5 keep a draft; other statuses ignore the call.
        if (status == 0 || status == 2 || status == 5) {
            CloudBeanDaoHelper.getInstance().saveStuStrokes(getSubTaskId(), strokes, null);
        }

    }

    /**
     * Saves the stored first-answer strokes rather than what is currently on the view.
     */
    public void saveCurrentStrokes() {
        saveCurrentStrokes(mStuAnswerStrokes);
    }

    /**
     * 恢复笔记
     */
    private void restoreStrokesFromLocal() {
        // Counterpart of saveCurrentStrokes. A draft replaces the student layer and becomes the
        // first answer in status 0, or the modification strokes in 2 and 5, so later submits and
        // repaints use it.
        if (status != 0 && status != 2 && status != 5) {
            return;
        }
        String strokesData = CloudBeanDaoHelper.getInstance().getStuStrokes(getSubTaskId());
        if (StringUtils.isEmpty(strokesData)) {
            return;
        }
        view.clearStudentHandWritingStrokes();
        setStudentHandWritingStrokes(strokesData);
        view.setStuScale(1.0f);
        //重置状态处理
        if (status == 0) {
            mStuAnswerStrokes = strokesData;
        } else if (status == 2 || status == 5) {
            mStudentModifyStrokes = strokesData;
        }
    }

    /**
     * Empty strokes leave the student scale unchanged.
     */
    private void amendStuScale(String pathStr) {
        if (StringUtils.isEmpty(pathStr)) {
            return;
        }
        float scale = calScale(pathStr);
        view.setStuScale(scale);
    }

    /**
     * Empty strokes leave the teacher scale unchanged.
     */
    private void amendTeaScale(String pathStr) {
        if (StringUtils.isEmpty(pathStr)) {
            return;
        }
        float scale = calScale(pathStr);
        view.setTeaScale(scale);
    }

    /**
     * Reads the canvas size recorded with the strokes and compares aspect ratios. A relatively
     * wider view uses the larger ratio, otherwise the smaller one. Example: 1000x500 on a 1200x500
     * view: 2.4 > 2.0, so max(1.2, 1.0) = 1.2. On an 800x600 view: 1.33 < 2.0, so min(0.8, 1.2) =
     * 0.8.
     */
    private float calScale(String pathStr) {
        Map<String, Integer> widthAndHeight = HandWritingViewHelperUtil.getWidthAndHeight(pathStr);
        int oldWidth = widthAndHeight.get("width");
        int oldHeight = widthAndHeight.get("height");
        int curWidth = view.getWidth();
        int curHeight = view.getHeight();
        float scale;
        if (curWidth / (float) curHeight > oldWidth / (float) oldHeight) {
            float widthScale = curWidth / (float) oldWidth;
            float heightScale = curHeight / (float) oldHeight;
            scale = Math.max(widthScale, heightScale);
        } else {
            float widthScale = curWidth / (float) oldWidth;
            float heightScale = curHeight / (float) oldHeight;
            scale = Math.min(widthScale, heightScale);
        }
        Log.d(TAG, "\u4fee\u6b63\u504f\u79fb,oldWidth:" + oldWidth + " oldHeight:" + oldHeight + " curWidth:" + curWidth + "curHeight:" + curHeight + " scale:" + scale + " \u5728\u524d\u53f0\uff1a" + view.isResume());
        return scale;
    }

    /**
     * The student layer scale is set from the strokes' own canvas size before the strokes are
     * handed over.
     */
    private void setStudentHandWritingStrokes(String teaCorrectStroke) {
        amendStuScale(teaCorrectStroke);
        view.setStudentHandWritingStrokes(teaCorrectStroke);
    }

    /**
     * The teacher layer scale is set from the strokes' own canvas size before the strokes are
     * handed over.
     */
    private void setTeacherHandWritingStrokes(String teaCorrectStroke) {
        amendTeaScale(teaCorrectStroke);
        view.setTeacherHandWritingStrokes(teaCorrectStroke);
    }

    /**
     * 收到老师打分
     *
     * @param score 分数
     */
    public void onReceiveScore(float score) {
        // The score is stored before the toast, and negative values get the withdrawal toast.
        // rated comes only from loaded answers, so it chooses the toast by whether a scored answer
        // had been loaded.
        this.cloudBeanScore = score;
        if (score >= 0) {
            view.showToast(rated ? "\u5206\u6570\u5df2\u66f4\u65b0" : "\u8001\u5e08\u5df2\u6253\u5206");
        } else {
            view.showToast("\u8001\u5e08\u5df2\u53d6\u6d88\u6253\u5206");
        }

        view.updateRate(getTotalScore());
    }

    /**
     * The first button finishes the activity; the second only closes the dialog.
     */
    public void showQuitTipDialog() {
        CommonNewInstanceDialogHelper.getInstance().setTitle("\u9000\u51fa\u540e\u9650\u65f6\u4e0d\u4f5c\u505c\u6b62").setFirstButtonText("\u9000\u51fa").setSecButtonText("\u53d6\u6d88").setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
            @Override
            public void firstButtonClick() {
                view.finshActivity();
            }

            @Override
            public void secButtonClick() {
            }
        }).show();
    }

    /**
     * 显示老师点评
     *
     * @param commentMsg 老师点评消息
     */
    public void showRateMessage(String commentMsg) {
        // Comments are accepted when the message task id matches either the sub task id or the PDF
        // task id.
        if (StringUtils.isEmpty(commentMsg)) {
            return;
        }
        CloudBeanCommentsMsgBean msgBean = GsonUtil.fromJson(CloudBeanCommentsMsgBean.class, commentMsg);
        if (msgBean != null && (getSubTaskId().equals(msgBean.getTaskId()) || getPdfTaskId().equals(msgBean.getTaskId()))) {
            view.showRateMessage(msgBean.getComments());
        }
    }

    @Override
    public void drawGeometry(Object obj) {

        // Ignores the event when the view or payload is missing, otherwise draws the geometry
        // strokes.
        if (mViewIsNull()) {
            return;
        }

        if (obj == null) {
            return;
        }

        SocketSendStrokeBean socketSendStrokeBean = (SocketSendStrokeBean) obj;
        view.restoreRealtimeGeometryStrokes(socketSendStrokeBean.getStrokes());
    }


    @Override
    public void drawAreaStrokes(Object obj) {

        // Ignores the event when the view or payload is missing, otherwise draws the area strokes.
        if (mViewIsNull()) {
            return;
        }

        if (obj == null) {
            return;
        }
        AreaStrokes strokes = (AreaStrokes) obj;
        view.restoreRealtimeAreaStrokes(strokes);
    }


    public float getPDFHeight() {
        return mPDFHeight;
    }

    /**
     * Meant for when the view is in front again: posts the deferred repaint and clears the flag.
     */
    public void checkHomeworkDirty() {
        if (homeworkDirty) {
            android.util.Log.d("ggg", "checkHomeworkDirty: ");
            view.post(this::onStatusChanged);
            homeworkDirty = false;
        }
    }


    public void setAnswerCardId(String answerCardId) {
        this.answerCardId = answerCardId;
    }

    /**
     * Both an empty id and "0" mean no card; "0" is the field's default.
     */
    private boolean hasAnswerCard() {
        return !StringUtils.isEmpty(answerCardId) && !"0".equals(answerCardId);
    }

    public void updateAnswerCardMessage(String data) {
        if (StringUtils.isEmpty(data)) {
            return;
        }
        AnswerCardStuScoreMessageBean messageBean = GsonUtil.fromJson(AnswerCardStuScoreMessageBean.class, data);

        // Only a message for this sub task id updates the score.
        if (messageBean != null && (getSubTaskId().equals(messageBean.getTaskId()))) {
            updateAnswerCardScoreAndCheckVisible(messageBean.getScore());
        }
    }

    /**
     * Example: cloud score 8 and card score 2 show 10; while the cloud score is -1 the view gets
     * -1.
     */
    public void updateAnswerCardScoreAndCheckVisible(float score) {
        this.answerCardScore = score;
        view.updateRate(getTotalScore());
    }

    /**
     * Returns -1 whenever no cloud score exists, so a card score alone is not shown.
     */
    private float getTotalScore() {
        if (cloudBeanScore == -1) {
            return -1;
        }
        return cloudBeanScore + answerCardScore;
    }

    /**
     * Takes effect at the next empty-stroke check in submitHomework.
     */
    public void updateDocumentAnswerSwitch(String json) {
        if (json == null) {
            return;
        }
        CloudBeanDocumentAnswerMessageBean messageBean = GsonUtil.fromJson(CloudBeanDocumentAnswerMessageBean.class, json);
        if (getSubTaskId().equals(messageBean.getTaskId())) {
            this.haveSubjectiveAnswer = messageBean.haveSubjectiveAnswer();
        }
    }

    public void determineTheFirstCloudBeanTask() {
        // Walks the desk top's tasks in ascending order. The flag is set when this sub task id
        // matches a task id before the first type-18 task has been passed, or matches any entry's
        // sub task id. The type-18 check follows the match, so that task can still match itself.
        // The flag is only ever set true here.
        ArrayList<TaskDetail> allTaskList = TaskDetailDaoHelper.getInstance().queryAllTaskListAsc(StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId());
        if (allTaskList != null) {
            boolean hasNotFound18CloudBean = true;
            for (TaskDetail taskDetail : allTaskList) {
                if (hasNotFound18CloudBean && getSubTaskId().equals(taskDetail.getTaskId())
                        || getSubTaskId().equals(taskDetail.getSubTaskId())) {
                    isFirstCloudBeanTask = true;
                }
                if (taskDetail.getTaskType() == 18) {
                    //找到第一个云课本，关闭
                    hasNotFound18CloudBean = false;
                }
            }
        }
    }

    public String getCloudBeanId() {
        return mCloudBeanId;
    }

    @Override
    public void onUpdateCorrectStrokeSuccess(CloudBeanAnswerBean bean) {
        CloudBeanChannelHelper.INSTANCE.stuSendNotifyHelpCorrectMsg(getSubTaskId(), mCloudBeanId, mStuHomeworkResBean.getStuId(), false);
        mStuHomeworkResBean = null;
        view.clearStudentHandWritingStrokes();
        view.clearTeaHandWritingStrokes();
        getAndLockCorrectStuAnswer(mCloudBeanId);
    }

    public void requestTeaCorrect(String teaStrokes, float score) {
        // Uploads the correction strokes, then requests correction of the locked answer with the
        // uploaded URL, the fixed argument 1 and the score. Progress is hidden when that request
        // completes.
        CommonDialogHelper.getInstance().showProgress(true);
        uploadStrokes(teaStrokes, (s) -> {
            requestTeaCorrect(mStuHomeworkResBean, 1, s, score, () -> CommonDialogHelper.getInstance().hideProgress());
        });

    }

    public void updateCorrectStroke(String strokes) {
        updateCorrectStroke(mStuHomeworkResBean, strokes);
    }

    /**
     * Parses the text with Float.parseFloat, which throws NumberFormatException for non-numeric
     * input.
     */
    public void onGrade(String score) {
        onGrade(mStuHomeworkResBean, Float.parseFloat(score));
    }

    /**
     * Student note sync is ignored in this role.
     */
    @Override
    public void stuSynNote(Object obj) {
    }

    @Override
    public Pair<Integer, Integer> initTeaWidthAndHeight() {
        return new Pair<>(view.getWidth(), view.getHeight());
    }

    @Override
    public void requestTeaCorrectSuccess(CloudBeanAnswerBean answer) {
        onUpdateCorrectStrokeSuccess(answer);
    }

    /**
     * A successful grade needs no follow-up here; the helper stays on the current answer.
     */
    @Override
    public void gradeSuccess(CloudBeanAnswerBean answer, float score) {

    }

    @Override
    public void initStuModule(int staticModuleSize, int updateModuleSize) {

    }

    @Override
    public void onGradeFailed(int errCode, String errMsg) {

    }
}
