/*
 * Runs the teacher's question detail screen: it records a micro-lecture over a screenshot of the
 * question image and submits the result as a new or revised answer, and it deletes questions and
 * answers, recommends questions, tops answers and saves correction comments. Each server action is
 * a static TeaWendaDetailModel call that reports back through the callback interfaces this class
 * implements, and most successes reload the detail via getWendaDetail. The recorder listener fills
 * microPath, microImgPath and microDuration; sendAnswer, saveTeaAnswer and setStrokesChange read
 * them, and reset clears them. The controller is built in attach and dropped in destroy, so
 * recording calls belong between the two.
 */
package com.xh.new_wenda.tea.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.comm.utils.SimpleHandWritingViewHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.helper.HandWritingViewHelperUtil;
import com.xh.common.helper.ThreadManager;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.TimeUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.microrecord.MicroRecordController;
import com.xh.microrecord.lisener.MicroRecordListener;
import com.xh.microrecord.widget.RecordScrollView;
import com.xh.new_wenda.common.bean.AnswerBean;
import com.xh.new_wenda.common.bean.WendaDetailBean.Data;
import com.xh.new_wenda.common.presenter.BaseWendaDetailPresenter;
import com.xh.new_wenda.common.util.NewWendaDownLoadHelper;
import com.xh.new_wenda.tea.bean.CommentBean;
import com.xh.new_wenda.tea.manager.TeaNewWenDaMsgHelper;
import com.xh.new_wenda.tea.model.impl.TeaWendaDetailModel;
import com.xh.new_wenda.tea.presenter.ITeaWendaDetailPresenter;
import com.xh.new_wenda.tea.ui.ITeaWendaDetailView;
import com.xh.player.widget.MakerHandWritingView;
import com.xh.recordscreen.record.RecordPackageStatusHelper;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * @describe 老师端问答详情页面Presenter
 */
public class TeaWenDaDetailPresenter extends BaseWendaDetailPresenter<ITeaWendaDetailView> implements
        ITeaWendaDetailPresenter, TeaWendaDetailModel.
        DeleteQuestionCallBack, TeaWendaDetailModel.DeleteAnswerCallBack,
        TeaWendaDetailModel.RecommendQuestionCallBack, TeaWendaDetailModel.CommentCallback,
        TeaWendaDetailModel.TopAnswerCallback {

    String mMicroRecordPath;
    /**
     * Built by initMicroRecord during attach and set to null in destroy; stopRecord, resumeRecord
     * and pauseRecord dereference it without a check.
     */
    MicroRecordController mController;
    /**
     * Set to true as soon as startRecord schedules its background work, before the controller has
     * actually started recording.
     */
    private boolean isRecording = false;
    /**
     * Output path reported by onPackageCourseComplete; when it is still empty, saveTeaAnswer
     * treats the answer as having no new recording.
     */
    private String microPath;
    private String microImgPath;
    /**
     * Latest recorded length, updated on every progress tick and again on completion, then cleared
     * to 0 by reset.
     */
    private long microDuration;
    private static final String TAG = "TeaWenDaDetailPresenter";

    public TeaWenDaDetailPresenter() {
        // The recording directory is resolved once here and handed to the controller builder.
        mMicroRecordPath = FilePathUtil.getMicroRecordPath();
    }

    public boolean isRecording() {
        return isRecording;
    }

    @Override
    public void attach(ITeaWendaDetailView view) {
        // super.attach must run first so that mView is set before initMicroRecord casts it to
        // Context.
        super.attach(view);
        initMicroRecord();
    }

    @Override
    public void initMicroRecord() {
        // mView is cast to Context, so the attached view must be a Context such as the hosting
        // Activity.
        mController = new MicroRecordController.Builder((Context) mView)
                .setMicroRecordPath(mMicroRecordPath)
                .setCourseType("IMAGE").build();
        mController.setRecordListener(new MicroRecordListener() {
            @Override
            public void onPackageCourseStart() {
                // taskId stays registered as packaging from this start until
                // onPackageCourseComplete removes it.
                RecordPackageStatusHelper.Companion.addPackageRecord(taskId);
            }

            @Override
            public void onRecordProgress(long l) {
                if (mView != null) {
                    mView.setRecordTime(l);
                    microDuration = l;
                }
            }

            @Override
            public void onPackageCourseComplete(String s, String thumbnail, long duration) {
                HLog.d(TAG, "onPackageCourseComplete path:" + s + " thumbnail:$" + thumbnail + " duration:" + duration);
                // The outputs are kept only while a view is attached, but the progress dialog
                // opened by stopRecord is hidden and the package entry is removed either way.
                if (mView != null) {
                    microDuration = duration;
                    microPath = s;
                    microImgPath = thumbnail;
                }
                CommonDialogHelper.getInstance().hideProgress();
                RecordPackageStatusHelper.Companion.removePackageRecord(taskId);
            }

            @Override
            public void onPackageCourseProgress(int progress) {

            }
        });
    }

    @Override
    public void startRecord(final Rect rect, final MakerHandWritingView handWritingViewCanWrite, final RecordScrollView recordScrollView, String strokes) {
        if (mView != null) {
            // The dialog stays up until the posted main-thread runnable below hides it.
            CommonDialogHelper.getInstance().showProgress(false);
            // Screenshotting, drawing strokes and encoding the PNG run off the main thread, and
            // only the controller wiring goes back to it.
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    HLog.d(TAG, "image rect:" + rect.toString());
                    View ivBgView = mView.getIvBaseMap();
                    Bitmap bitmap = ScreenshotViewUtil.getInstance().saveViewToBitmap(ivBgView);
                    // The stroke string is drawn onto the background screenshot, so the inserted
                    // image shows the question together with its existing handwriting.
                    Bitmap bitmap1 = SimpleHandWritingViewHelper.getBitmapWithStrokes(bitmap, strokes);
                    // The file name is fixed, so every recording writes to the same path in the
                    // image cache.
                    final String imgPath = FilePathUtil.getImageLocalCache() + "/" + "lll" + ".png";
                    BufferedOutputStream bos;
                    // If opening or writing the file throws, the error is only printed and the
                    // main-thread step still inserts imgPath.
                    try {
                        bos = new BufferedOutputStream(new FileOutputStream(imgPath));
                        bitmap1.compress(Bitmap.CompressFormat.PNG, 100, bos);
                        bos.flush();
                        bos.close();
                    } catch (final FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                    Utils.sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The listeners are attached before startRecord so that the first
                            // strokes and scrolls are captured, and the image is inserted only
                            // after recording has started.
                            handWritingViewCanWrite.setHandWritingListener(mController.obtainHandWritingListener());
                            recordScrollView.setScrollRecorder(mController.obtainScrollRecordListener());
                            mController.startRecord();
                            mController.insertImage(new RectF(rect), imgPath);
                            CommonDialogHelper.getInstance().hideProgress();
                        }
                    });
                    // This log can run before the posted runnable does, because post only queues
                    // it.
                    HLog.d(TAG, "generate img path:" + imgPath);
                }
            });
            this.isRecording = true;
        }
    }

    @Override
    public void stopRecord() {
        mController.stopRecord();
        // The progress dialog shown here is hidden by onPackageCourseComplete once packaging
        // finishes.
        CommonDialogHelper.getInstance().showProgress(false);
        this.isRecording = false;
    }

    @Override
    public void destroy() {
        mController = null;
        mPlayerController = null;
        // Broadcasts questionId so that other screens can refresh this question after the page
        // closes.
        ContextMessage.sendMsg("action_new_wenda_single_info", questionId);
    }

    @Override
    public void reset() {
        // Deselects every answer and drops the last recording's outputs, so a later sendAnswer
        // will not resubmit an old video.
        for (Data.Answer answer : mAnswerList) {
            answer.setSelect(false);
        }
        microPath = null;
        microImgPath = null;
        microDuration = 0;
    }

    @Override
    public void answerSuccess(AnswerBean bean) {
        super.answerSuccess(bean);
    }

    public void resumeRecord() {
        mController.resumeRecord();
        isRecording = true;
    }

    public void pauseRecord() {
        this.isRecording = false;
        mController.pauseRecord();
    }

    public void sendAnswer() {
        // Combines the current strokes with the recorder outputs; with nothing recorded the URL
        // and image are null and the duration is 0.
        AnswerBean bean = new AnswerBean();
        bean.setHandWritingUrl(mView.getMakerView().getStrokes());
        bean.setMicroRecordUrl(microPath);
        bean.setImage(microImgPath);
        bean.setMicroRecordDuration((int) microDuration);
        sendAnswer(bean);
    }

    public void delQuestion() {
        TeaWendaDetailModel.teaDeleteQuestion(taskId, questionId, this);
    }

    @Override
    public void delQuestionSuccess() {
        ToastUtils.showShort("删除成功");
        // 通知删除问题
        TeaNewWenDaMsgHelper.sendDeleteQues(questionId);
        // The view is the hosting Activity, so a successful delete closes the page.
        if (mView != null) {
            ((Activity) mView).finish();
        }
    }

    @Override
    public void delQuestionFail(int code, String msg) {
        ToastUtils.showShortSafe("删除失败code: " + code + " msg: " + msg);
    }

    public void delAnswer(int position) {
        // position indexes mAnswerList directly and must be within its bounds.
        TeaWendaDetailModel.teaDeleteAnswer(taskId, questionId, mAnswerList.get(position).getAnswerId(), this);
    }

    @Override
    public void topAnswer(String answerId) {
        TeaWendaDetailModel.topAnswer(taskId, 1, questionId, answerId, this);
    }

    /**
     * 设置答案状态   文字老师已回答/老师待回答
     *
     * @param data
     */
    @Override
    public void setContent(Data data) {
        super.setContent(data);
        if (mView == null) {
            return;
        }
        // The flag turns true if any answer's userId matches the logged-in user, for example
        // answers from users 5 and 7 with the current user 7 give status 0 (answered), and
        // otherwise the status is 1.
        boolean isHadAnswer = false;
        List<Data.Answer> answers = data.getAnswers();
        if (answers != null && answers.size() > 0) {
            for (Data.Answer answer : answers) {
                if (answer.getUserId() == ClassRoomConfig.getInstance().getUserId()) {
                    isHadAnswer = true;
                }
            }
        }
        mView.setAnswerStatus(isHadAnswer ? 0 : 1);
    }

    @Override
    public void setCurrentData(int position) {
        super.setCurrentData(position);
        if (mView == null) {
            return;
        }
        // 设置刷新可用状态
        mView.setRefreshEnable(position == 0);
        if (mAnswerList != null && mAnswerList.size() > 0) {
            // 恢复答案的拖条 进度 对钩图标
            if (mAnswerList.get(position) != null) {
                // Restores the selection state for the shown answer from its id and role.
                mView.setAnswerSelectRole(mAnswerList.get(position).getAnswerId(),
                        mAnswerList.get(position).getRole());
            }
        }
    }

    /**
     * 设置笔迹
     *
     * @param answer
     * @param strokes
     */
    @Override
    protected void loadAnswerStrokes(Data.Answer answer, String strokes) {
        if (mView == null) {
            return;
        }

        // (1, "老师"); (2, "学生");
        if (answer.getRole() == 1) {
            // 学生题干
            mView.setNotCanDrawStrokes(questionStrokes);
            // 老师回答
            mView.setCanDrawStrokes(strokes);
        } else {
            String mergeStrokes = HandWritingViewHelperUtil.mergeStrokes(new String[]{questionStrokes,strokes});
            // 学生回答
            mView.setNotCanDrawStrokes(mergeStrokes);
        }
    }

    public void recommendQuestion(int recommendStatus) {
        TeaWendaDetailModel.recommendQuestion(taskId, recommendStatus, questionId, this);
    }

    @Override
    public void delAnswerSuccess(String answerId) {
        TeaNewWenDaMsgHelper.sendDeleteAnswer(this.questionId, answerId);
        if (mView != null) {
            getWendaDetail();
        }
    }

    @Override
    public void delAnswerFail(int code, String msg) {
        ToastUtils.showShortSafe("删除失败code: " + code + " msg: " + msg);
    }


    /**
     * 老师的随堂听恢复
     */
    public void recoveryTeaRecord() {
        if (mView == null) {
            return;
        }
        // Only the first teacher-role answer is restored, and the method returns right after it.
        for (int i = 0; i < mAnswerList.size(); i++) {
            if (mAnswerList.get(i).getRole() == 1) {
                recoveryAnswer(mAnswerList.get(i));
                return;
            }
        }
    }

    private void recoveryAnswer(Data.Answer answer) {
        // 笔迹
        if (!TextUtils.isEmpty(answer.getHandWritingUrl())) {
            // Strokes are downloaded asynchronously, and the callback drops them if the view has
            // detached in the meantime, while a failure is ignored.
            NewWendaDownLoadHelper.loadStrokes(answer.getHandWritingUrl(), answer.getAnswerId(), new NewWendaDownLoadHelper.LoadStrokesCallBack() {
                @Override
                public void loadStrokesSuccess(String strokes) {
                    if (mView != null) {
                        mView.setCanDrawStrokes(strokes);
                    }
                }

                @Override
                public void loadStrokesFail(String msg) {
                }
            });
        }
        // 语音
        if (!TextUtils.isEmpty(answer.getMicroRecordUrl()) && mView != null) {
            // Only the play time is shown for an existing recording, formatted from the answer's
            // stored duration.
            mView.setRecordPlayTime(TimeUtil.getGapTime(answer.getDuration()));
        }
    }


    @Override
    public void recommendQuestionSuccess(int recommendStatus) {
        if (mView != null) {
            // A recommendStatus of 1 means recommended, and any other value shows the question as
            // not recommended.
            mView.setRecommendStatus(recommendStatus == 1, "");
        }
    }

    @Override
    public void recommendQuestionFail(int code, String msg) {
        ToastUtils.showShortSafe("推荐失败code: " + code + " msg: " + msg);
    }

    /**
     * 标记指定答案的笔迹已修改，老师答案同时记下录制时长
     */
    public void setStrokesChange(String answerId) {
        if (mAnswerList != null) {
            for (int i = 0; i < mAnswerList.size(); i++) {
                // The matching answer is flagged changed and all others are cleared, so the
                // isStrokeChange check below sees the flag only on that answer.
                if (TextUtils.equals(mAnswerList.get(i).getAnswerId(), answerId)) {
                    // A teacher answer takes over the new recording length only when something was
                    // recorded, that is when microDuration is not 0.
                    if (mAnswerList.get(i).getRole() == 1 && microDuration != 0) {
                        mAnswerList.get(i).setDuration((int) microDuration);
                    }
                    mAnswerList.get(i).setStrokeChange(true);
                } else {
                    mAnswerList.get(i).setStrokeChange(false);
                }
            }
        }
    }

    @Override
    public void saveComment(String answerId) {
        if (mView != null) {
            CommentBean requestBean = new CommentBean();
            // The comment holds only the current strokes on the drawing view, sent with an empty
            // string as the third upload argument.
            String handWritingUrl = mView.getMakerView().getStrokes();
            requestBean.setHandWritingUrl(handWritingUrl);
            TeaWendaDetailModel.uploadComment(requestBean, taskId, "", questionId, answerId, this);
        }
    }

    @Override
    public void saveTeaAnswer(Data.Answer answer) {
        // With no new recording but an existing video, the answer is revised using its old video,
        // image and duration together with the current strokes. In every other case sendAnswer
        // submits whatever was recorded.
        if (TextUtils.isEmpty(microPath)) {
            if (!TextUtils.isEmpty(answer.getMicroRecordUrl())) {
                AnswerBean bean = new AnswerBean();
                if (mView != null) {
                    bean.setHandWritingUrl(mView.getMakerView().getStrokes());
                    bean.setMicroRecordUrl(answer.getMicroRecordUrl());
                    bean.setImage(answer.getImage());
                    bean.setMicroRecordDuration(answer.getDuration());
                    HLog.d(TAG, "老师修改回答 microPath:" + microPath);
                    TeaWendaDetailModel.reviseAnswer(bean, taskId, ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(), questionId, this);
                }
                // The return also runs when the view is gone, so in that case nothing is sent.
                return;
            }
        }
        sendAnswer();
    }

    @Override
    public void commentSuccess(String answerId, CommentBean bean) {
        if (mView != null) {
            getWendaDetail();
        }
    }

    @Override
    public void commentFail(int code, String msg) {
        ToastUtils.showShortSafe("保存失败code: " + code + " msg: " + msg);
    }

    @Override
    public void topAnswerSuccess(String answerId) {
        // Success reloads the detail so that the new order appears, unlike the other successes
        // this one does not check mView.
        getWendaDetail();
    }

    @Override
    public void topAnswerFail(int code, String msg) {
        ToastUtils.showShortSafe("置顶回答失败code: " + code + " msg: " + msg);
    }

    public boolean isStrokeChange() {
        if (mAnswerList != null) {
            for (int i = 0; i < mAnswerList.size(); i++) {
                // The first selected answer decides the result, and false is returned when none is
                // selected or the list is null.
                if (mAnswerList.get(i).isSelect()) {
                    return mAnswerList.get(i).isStrokeChange();
                }
            }
        }
        return false;
    }

    /**
     * Asks whether to save the selected answer before moving on. For a teacher answer, "don't
     * save" reloads the detail and "save" goes to saveTeaAnswer. For any other answer, "don't
     * save" switches to position and "save" uploads a comment. With nothing selected it does
     * nothing.
     */
    public void dealClick(final int position) {
        if (mAnswerList != null) {
            for (int i = 0; i < mAnswerList.size(); i++) {
                final Data.Answer answer = mAnswerList.get(i);
                if (answer.isSelect()) {
                    if (answer.getRole() == 1) {
                        CommonDialogHelper.getInstance().setTitle("是否保存答案")
                                .setFirstButtonText("不保存").setSecButtonText("保存")
                                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                                    @Override
                                    public void firstButtonClick() {
                                        getWendaDetail();
                                    }

                                    @Override
                                    public void secButtonClick() {
                                        saveTeaAnswer(answer);
                                    }
                                }).show(false);
                    } else {
                        CommonDialogHelper.getInstance().setTitle("是否保存问答批改笔记")
                                .setFirstButtonText("不保存").setSecButtonText("保存")
                                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                                    @Override
                                    public void firstButtonClick() {
                                        notSave(position);
                                    }

                                    @Override
                                    public void secButtonClick() {
                                        saveComment(answer.getAnswerId());
                                    }
                                }).show(false);
                    }
                    return;
                }
            }
        }


    }

    private void notSave(int position) {
        // Switches to the requested answer without uploading, then tells the view that the answer
        // data has changed.
        setCurrentData(position);
        if (mView != null) {
            mView.answerDataChange();
        }
    }

    public long getRecordDuration() {
        return microDuration;
    }
}
