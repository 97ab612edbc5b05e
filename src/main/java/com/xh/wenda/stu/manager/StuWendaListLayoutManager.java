/*
 * Coordinates the student-side Q&A overlay as a lazily created singleton. Socket-driven calls
 * (teacher status, judge results, other students' replies, favourite/like changes) either open or
 * close the StuWendaListLayout, or refresh its list or the open detail. User actions from the
 * detail layout come in through mOnStuWendaDetailLayoutListener and go out as StuWendaModel
 * requests. The listener fields then route results back into the layout, hiding the progress
 * dialog on success and on failure. Three pieces of state are shared: the layout, askAnswerId and
 * mTaskId. Most requests send mTaskId, so setTaskId should be called before a session starts, and
 * clear() resets the layout and askAnswerId.
 */
package com.xh.wenda.stu.manager;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.xh.business_module.askanswer.StuPlayerStatusHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.Log;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewHandler;
import com.xh.wenda.common.bean.AnswerStatusBean;
import com.xh.wenda.common.bean.StuSocketAskAnswerBean;
import com.xh.wenda.common.bean.TeaAskAnswerStatus;
import com.xh.wenda.common.bean.TeaSocketAskAnswerBean;
import com.xh.wenda.common.bean.WendaDetailBean;
import com.xh.wenda.common.model.ProcessUrlHelper;
import com.xh.wenda.common.model.WendaModel;
import com.xh.wenda.record.stu.bean.StuGetTotalQuestionReqBean;
import com.xh.wenda.stu.bean.StuRushToAnswerBean;
import com.xh.wenda.stu.model.StuWendaModel;
import com.xh.wenda.stu.ui.view.StuWendaDetailLayout;
import com.xh.wenda.stu.ui.view.StuWendaListLayout;

public class StuWendaListLayoutManager {
    /**
     * Null until showStuWendaListLayout runs and again after clear(). Most handlers check it and
     * do nothing while it is null.
     */
    private StuWendaListLayout stuWendaListLayout;
    /**
     * Id of the current Q&A session. It is set by showStuWendaListLayout, nulled by clear(), and
     * passed to every request that concerns the session.
     */
    private String askAnswerId;
    /**
     * Set only through setTaskId and sent with most model requests. It stays null until that call.
     */
    private String mTaskId;

    private final String TAG = "StuWendaListLayoutManager";

    private static StuWendaListLayoutManager instance;


    /**
     * Double-checked lazy creation under the class lock, so concurrent first calls still yield a
     * single instance.
     */
    public static StuWendaListLayoutManager getInstance() {
        if (instance == null) {
            synchronized (StuWendaListLayoutManager.class) {
                if (instance == null) {
                    instance = new StuWendaListLayoutManager();
                }
            }
        }
        return instance;
    }

    public String getStuName() {
        String nickName = StudentClassRoomConfig.getInstance().getNickName();
        // TextUtils.isEmpty also treats null as empty, so a missing nickname falls back to "学生".
        return TextUtils.isEmpty(nickName) ? "学生" : nickName;
    }

    /**
     * 刷新接收到新问题
     */
    public void receiveNewQuestion() {
        // Passes false here, whereas the socket-driven list refreshes in handleTeaJudgeStatus and
        // receiveStuReply pass true.
        if (stuWendaListLayout != null)
            stuWendaListLayout.receiveNewQuestion(false);
    }

    /**
     * 问答状态 显示 隐藏悬浮窗
     */
    public void handleAskAnswerStatus(TeaAskAnswerStatus status) {
        // Calling toString on status means a null status throws before any state changes.
        HLog.d(TAG, "学生接收问答信息teaAskAnswerStatus: " + status.toString());

        String askAnswerId = status.getAskAnswerId();

        // Only 3 (open) and 1 (close) are handled; any other status value is ignored.
        int askAnswerStatus = status.getAskAnswerStatus();
        // 开启问答
        if (askAnswerStatus == 3) {
            showStuWendaListLayout(askAnswerId, status.getStartTime());
            StuPlayerStatusHelper.sendMsg(false);
            // The 200 ms delay runs getStuState on the main thread after the layout has been
            // shown. It captures the local askAnswerId, while mTaskId is read when the Runnable
            // runs.
            if (status.isSingleStu()) {  // 单独发给该学生时，请求恢复答题状态
                HLog.d(TAG, "请求恢复接口");
                ViewHandler.runOnMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getStuState(askAnswerId);
                    }
                }, 200);
            }
        } else if (askAnswerStatus == 1) {
            // Closing removes and discards the layout before the player message is sent with true,
            // the opposite of the false sent on open.
            closeAskAnswer();
            StuPlayerStatusHelper.sendMsg(true);
        }
    }

    /**
     * 教师评判该学生是否通过
     */
    public void handleTeaJudgeStatus(final TeaSocketAskAnswerBean bean) {
        if (stuWendaListLayout != null) {
            // The toast only appears when the judged student is this one and the status is 0. The
            // refresh below runs for every judge message, whoever it concerns.
            if (StudentClassRoomConfig.getInstance().getStudentId() == bean.getStuId()) {
                if (bean.getStatus() == 0) {
                    ToastUtils.showShort("审核未通过，继续抢答吧!");
                }
            }
            // When a detail is open, it is reloaded only if the message's picId matches the one
            // shown. Otherwise the list itself is refreshed.
            if (stuWendaListLayout.isDetailLayoutShow()) {
                // 获取当前问题的picId
                String detailPicId = stuWendaListLayout.getDetailLayout().getPicId();
                String picId = bean.getPicId();
                // A null or empty picId skips the reload entirely. The session id comes from the
                // field, not from the bean.
                if (!TextUtils.isEmpty(picId))
                    if (picId.equals(detailPicId)) {
                        // This reload shows no progress dialog, but mOnStuWendaDetailListener
                        // still calls hideProgress on both outcomes.
                        getWendaDetail(0, askAnswerId, picId, mOnStuWendaDetailListener);
                    }
            }else {
                stuWendaListLayout.receiveNewQuestion(true);
            }
        }
    }

    /**
     * 接收到学生回复
     */
    public void receiveStuReply(final StuSocketAskAnswerBean bean) {
        if (stuWendaListLayout != null) {
            // Same routing as handleTeaJudgeStatus: reload the open detail when its picId matches,
            // otherwise refresh the list with true.
            if (stuWendaListLayout.isDetailLayoutShow()) {
                // 获取当前问题的picId
                String detailPicId = stuWendaListLayout.getDetailLayout().getPicId();
                String picId = bean.getPicId();
                if (!TextUtils.isEmpty(picId))
                    if (picId.equals(detailPicId)) {
                        getWendaDetail(0, askAnswerId, picId, mOnStuWendaDetailListener);
                    }
            }else {
                stuWendaListLayout.receiveNewQuestion(true);
            }
        }
    }

    /**
     * 获取学生的恢复状态
     */
    private void getStuState(String askAnswerId) {
        // The result goes to mOnAskAnswerStatusListener, which only logs and shows toasts.
        StuWendaModel.stuGetAskAnswerStatus(mTaskId, askAnswerId, mOnAskAnswerStatusListener);
    }

    public void setTaskId(String taskId) {
        this.mTaskId = taskId;
    }


    /**
     * 显示问答图片列表界面
     */
    public void showStuWendaListLayout(String askAnswerId, long startTime) {
        // The field is updated even when a layout already exists. The existing layout is reused
        // and shown with the new id until clear() nulls it.
        this.askAnswerId = askAnswerId;
        if (stuWendaListLayout == null) {
            stuWendaListLayout = new StuWendaListLayout();
        }
        stuWendaListLayout.show(mTaskId, askAnswerId, startTime);
        // The detail listener is re-set on every show, including when the layout was reused.
        stuWendaListLayout.setOnStuWendaDetailLayoutListener(mOnStuWendaDetailLayoutListener);
    }

    /**
     * 抢答
     */
    private void startRushToAnswer(WendaDetailBean.DataBean wendaData) {

        // Progress is shown here, and both outcomes of mOnStuStartRushToAnswerListener hide it
        // again.
        CommonDialogHelper.getInstance().showProgress(false);
        StuWendaModel.stuRushToAnswer(mTaskId, askAnswerId, wendaData.getPicId(), mOnStuStartRushToAnswerListener);
    }

    /**
     * 获取问题详情
     */
    public void getWendaDetail(int operatorType, String askAnswerId, String picId, StuWendaModel.OnStuWendaDetailListener onStuWendaDetailListener) {
        // Reads the current selection from stuWendaListLayout, so the layout must already exist
        // when this is called.
        StuWendaModel.getStuWendaDetail(mTaskId, askAnswerId, picId, operatorType, stuWendaListLayout.getCurSelect(), onStuWendaDetailListener);
    }

    /**
     * 重新提问
     */
    public void resendWenDa(final String picId, Bitmap newHandWriteBitmap, String byteArrayList) {
        // Unlike sendWenDa and sendAnswer, which rely on the detail-layout listener to show
        // progress, resend shows its own.
        CommonDialogHelper.getInstance().showProgress(false);

        // Writes the bitmap and stroke data to local files first. The upload request starts only
        // once both paths are available.
        ProcessUrlHelper.generateLocalPath(newHandWriteBitmap, byteArrayList, new ProcessUrlHelper.GenerateListerner() {
            @Override
            public void generateSuccess(String webpPath, String strokePath) {
                Log.d(TAG, "webpPath: " + webpPath + "strokesPath:" + strokePath);

                StuWendaModel.stuSendWendaAgain(mTaskId, askAnswerId, picId, webpPath, strokePath, mOnStuSendWendaAgainListener);
            }

            @Override
            public void generateFail() {
                // Path generation failure is reported with local code -10. The listener already
                // hides progress, and hideProgress is then called again here.
                mOnStuSendWendaAgainListener.onStuSendWendaAgainFailed(-10, "生成路径失败");
                CommonDialogHelper.getInstance().hideProgress();
            }
        });
    }

    /**
     * 提问
     */
    public void sendWenDa(final String picId, Bitmap newHandWriteBitmap, String newStrokeData, final boolean isAnonymous, final StuWendaModel.OnStuSendWendaListener onStuSendWendaListener) {
        ProcessUrlHelper.generateLocalPath(newHandWriteBitmap, newStrokeData, new ProcessUrlHelper.GenerateListerner() {
            @Override
            public void generateSuccess(String webpPath, String strokePath) {
                Log.d(TAG, "webpPath: " + webpPath + "strokesPath:" + strokePath);
                // isAnonymous is forwarded unchanged. The result goes to the caller-supplied
                // listener, not to a field.
                StuWendaModel.stuSendWenda(mTaskId, askAnswerId, picId, webpPath, strokePath, isAnonymous, onStuSendWendaListener);
            }

            @Override
            public void generateFail() {
                // Reports failure to the caller's listener with code -10, the same code used by
                // the other path-generation failures.
                onStuSendWendaListener.onStuSendWendaFailed(-10, "生成路径失败");
                CommonDialogHelper.getInstance().hideProgress();
            }
        });

    }

    /**
     * 回答
     */
    public void sendAnswer(final String picId, Bitmap newHandWriteBitmap, String newStrokeData, final StuWendaModel.OnStuSendAnswerListener onStuSendAnswerListener) {
        ProcessUrlHelper.generateLocalPath(newHandWriteBitmap, newStrokeData, new ProcessUrlHelper.GenerateListerner() {
            @Override
            public void generateSuccess(String webpPath, String strokePath) {
                Log.d(TAG, "webpPath: " + webpPath + "strokesPath:" + strokePath);
                // Uploads the two generated paths as the answer for picId within the current
                // session.
                StuWendaModel.stuSendAnswer(mTaskId, askAnswerId, picId, webpPath, strokePath, onStuSendAnswerListener);
            }

            @Override
            public void generateFail() {
                onStuSendAnswerListener.onStuSendAnswerFailed(-10, "生成路径失败");
                CommonDialogHelper.getInstance().hideProgress();
            }
        });
    }

    /**
     * 学生放弃回答
     */
    public void abandonAnswer(String picId) {
        // No progress dialog is used for abandoning. Success only notifies a layout that still
        // exists, and failure shows the code and message.
        StuWendaModel.stuAbandonAnswer(mTaskId, askAnswerId, picId, new StuWendaModel.OnStuAbandonListener() {
            @Override
            public void onStuAbandonSuccess(StuRushToAnswerBean data) {
                if (stuWendaListLayout != null) {
                    stuWendaListLayout.onStuAbandonSuc();
                }
            }

            @Override
            public void onStuAbandonFail(int code, String msg) {
                ToastUtils.showShortSafe("弃答失败！code:" + code + ",msg:" + msg);
            }
        });
    }

    /*
        获取学生恢复状态回掉
     */
    private StuWendaModel.OnAskAnswerStatusListener mOnAskAnswerStatusListener = new StuWendaModel.OnAskAnswerStatusListener() {
        @Override
        public void onSuccess(String picId) {
            HLog.d(TAG, "问答状态 picId： " + picId);
            if (!TextUtils.isEmpty(picId)) {
                ToastUtils.showShortSafe("恢复到详情抢答: picId:" + picId);
            }
        }

        @Override
        public void onFailed(int code, String msg) {
            HLog.d(TAG, "获取恢复状态失败 code: " + code + " msg: " + msg);
            ToastUtils.showShortSafe("获取恢复状态失败 code: " + code + " msg: " + msg);
        }
    };

    /**
     * clear() also removes the view and then nulls the layout and askAnswerId, so the next open
     * builds a fresh layout.
     */
    private void closeAskAnswer() {
        if (stuWendaListLayout != null)
            stuWendaListLayout.removeView();
        clear();
    }


    /**
     * 离线时直接关闭问答框
     */
    public void offLineCloseAskAnswer() {
        // Acts only while a layout exists, so going offline with no overlay open sends no player
        // message.
        if (stuWendaListLayout != null) {
            closeAskAnswer();
            StuPlayerStatusHelper.sendMsg(true);
        }
    }

    public void stuThanks(String picId, int mStudentId, String mStudentAskResContent, String mTeacherReplyResContent, int currentItem, WendaModel.IGoodQualityListener iThanksTeaCallBack) {
        // Adds the current classroom desktop id from the config and the current askAnswerId to the
        // caller's arguments.
        WendaModel.getInstance().markGoodQualityOrThank(mTaskId, StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(), askAnswerId, picId, mStudentId,
                mStudentAskResContent, mTeacherReplyResContent, currentItem, iThanksTeaCallBack);
    }

    public void getStuWendaList(StuGetTotalQuestionReqBean bean, WendaModel.IStuAnswersObserver answersObserver) {
        // Pure pass-through that depends on none of this class's state.
        WendaModel.getInstance().getStuWendaList(bean, answersObserver);
    }

    /**
     * 收到收藏或者点赞
     */
    public void answerStatusChanged(final AnswerStatusBean bean) {
        if (stuWendaListLayout != null) {
            // Same picId matching as the socket handlers. On the list path, though, the bean is
            // handed to the layout rather than triggering a full refresh.
            if (stuWendaListLayout.isDetailLayoutShow()) {
                // 获取当前问题的picId
                String detailPicId = stuWendaListLayout.getDetailLayout().getPicId();
                String picId = bean.getPicId();
                if (!TextUtils.isEmpty(picId))
                    if (picId.equals(detailPicId)) {
                        getWendaDetail(0, askAnswerId, picId, mOnStuWendaDetailListener);
                    }
            } else {
                stuWendaListLayout.answerStatusChanged(bean);
            }
        }
    }

    /**
     * A second call only nulls askAnswerId again, because the layout is already null.
     */
    public void clear() {
        if (stuWendaListLayout != null) {
            stuWendaListLayout.removeView();
            stuWendaListLayout = null;
        }
        askAnswerId = null;
    }

    /*
    问答列表布局监听器
     */
    private StuWendaDetailLayout.OnStuWendaDetailLayoutListener mOnStuWendaDetailLayoutListener = new StuWendaDetailLayout.OnStuWendaDetailLayoutListener() {
        @Override
        public void onWendaDetail(int operatorType, String picId) {
            // Progress is shown before the fetch, and mOnStuWendaDetailListener hides it.
            CommonDialogHelper.getInstance().showProgress(false);
            getWendaDetail(operatorType, askAnswerId, picId, mOnStuWendaDetailListener);
        }

        @Override
        public void wendaSend(String picId, Bitmap newHandWriteBitmap, String newStrokeData, boolean isAnonymous) {
            CommonDialogHelper.getInstance().showProgress(false);
            sendWenDa(picId, newHandWriteBitmap, newStrokeData, isAnonymous, mOnStuSendWendaListener);
        }

        @Override
        public void wendaReSend(String picId, Bitmap newHandWriteBitmap, String newStrokeData) {
            // No progress is shown here because resendWenDa shows it itself.
            resendWenDa(picId, newHandWriteBitmap, newStrokeData);
        }

        @Override
        public void wendaAnswerSend(String picId, Bitmap newHandWriteBitmap, String newStrokeData) {
            CommonDialogHelper.getInstance().showProgress(false);
            sendAnswer(picId, newHandWriteBitmap, newStrokeData, mOnStuSendAnswerListener);
        }

        @Override
        public void stuRushToAnswer(WendaDetailBean.DataBean wendaData) {
            startRushToAnswer(wendaData);
        }

        @Override
        public void stuAbandonAnswer(String picId) {
            abandonAnswer(picId);
        }
    };


    /*
        回答之后的回掉
     */
    private StuWendaModel.OnStuSendAnswerListener mOnStuSendAnswerListener = new StuWendaModel.OnStuSendAnswerListener() {
        @Override
        public void onStuSendAnswerSuccess(String picId) {
            CommonDialogHelper.getInstance().hideProgress();
            if (stuWendaListLayout != null && stuWendaListLayout.getDetailLayout() != null) {
                stuWendaListLayout.getDetailLayout().refresh();
                // The broadcast is sent only when a detail layout exists, so an answer that
                // succeeds after the overlay closed is not announced.
                WendaStuSendHelper.sendAskReply(StudentClassRoomConfig.getInstance().getStudentId(), getStuName(), askAnswerId, picId);
            }
        }

        @Override
        public void onStuSendAnswerFailed(int code, String msg) {
            CommonDialogHelper.getInstance().hideProgress();
            ToastUtils.showShort("回答失败！code:" + code + ",msg:" + msg);
        }
    };

    /*
        提问之后的回掉
     */
    private StuWendaModel.OnStuSendWendaListener mOnStuSendWendaListener = new StuWendaModel.OnStuSendWendaListener() {
        @Override
        public void onStuSendWendaSuccess() {
            CommonDialogHelper.getInstance().hideProgress();
            // Unlike the answer callback, the start message is sent before the layout check, so it
            // goes out on every success.
            WendaStuSendHelper.sendStartAskAnswer(StudentClassRoomConfig.getInstance().getStudentId());
            if (stuWendaListLayout != null && stuWendaListLayout.getDetailLayout() != null) {
                stuWendaListLayout.getDetailLayout().refresh();
            }
        }

        @Override
        public void onStuSendWendaFailed(int code, String msg) {
            CommonDialogHelper.getInstance().hideProgress();
            ToastUtils.showShort("发送提问失败！code:" + code + ",msg:" + msg);
        }
    };

    /*
    重新提问之后的回掉
 */
    private StuWendaModel.OnStuSendWendaAgainListener mOnStuSendWendaAgainListener = new StuWendaModel.OnStuSendWendaAgainListener() {
        @Override
        public void onStuSendWendaAgainSuccess() {
            CommonDialogHelper.getInstance().hideProgress();
            // A success toast is shown only for resending, not for a first send.
            ToastUtils.showShort("重新提问成功");
            if (stuWendaListLayout != null && stuWendaListLayout.getDetailLayout() != null) {
                stuWendaListLayout.getDetailLayout().refresh();
            }
        }

        @Override
        public void onStuSendWendaAgainFailed(int code, String msg) {
            CommonDialogHelper.getInstance().hideProgress();
            ToastUtils.showShort("重新提问失败！code:" + code + ",msg:" + msg);
        }
    };

    /*
        获取问答详情之后的回掉
     */
    private StuWendaModel.OnStuWendaDetailListener mOnStuWendaDetailListener = new StuWendaModel.OnStuWendaDetailListener() {
        @Override
        public void onStuWendaDetailSuccess(WendaDetailBean data) {
            CommonDialogHelper.getInstance().hideProgress();
            if (stuWendaListLayout != null && stuWendaListLayout.getDetailLayout() != null) {
                // data.getData() replaces the detail's content, and only if the detail layout is
                // still attached.
                stuWendaListLayout.getDetailLayout().updateData(data.getData());
            }
        }

        @Override
        public void onStuWendaDetailFailed(int code, String msg) {
            CommonDialogHelper.getInstance().hideProgress();
            if (stuWendaListLayout != null && stuWendaListLayout.getDetailLayout() != null)
                stuWendaListLayout.getDetailLayout().setCurrentPosition();
            HLog.d(TAG, "获取问答详情失败code： " + code + " msg: " + msg);

            ToastUtils.showShortSafe("获取详情失败code: " + code + " msg: " + msg);
        }
    };


    /*
        抢答之后的回掉
     */
    private StuWendaModel.OnStuStartRushToAnswerListener mOnStuStartRushToAnswerListener = new StuWendaModel.OnStuStartRushToAnswerListener() {
        @Override
        public void onStuRushAnswerSuccess(StuRushToAnswerBean data) {
            CommonDialogHelper.getInstance().hideProgress();
            HLog.d(TAG, "抢答成功：" + data.toString());
            // 抢答成功之后，开始作答
            if (stuWendaListLayout != null) {
                ((StuWendaDetailLayout) stuWendaListLayout.getDetailLayout()).startAnswer(0);
            }
        }

        @Override
        public void onStuRushAnswerFail(int code, String msg) {
            CommonDialogHelper.getInstance().hideProgress();
            HLog.d(TAG, "抢答失败: code: " + code + " msg: " + msg);
            // 200 表示该问题已被抢答
            if (code == 200) {
                ToastUtils.showShortSafe("问题已被抢答");
                // A refresh after a lost rush pulls the detail's current state from the server.
                if (stuWendaListLayout != null && stuWendaListLayout.getDetailLayout() != null)
                    stuWendaListLayout.getDetailLayout().refresh();
            } else {
                // Any other failure shows only the server's message text, without the code.
                ToastUtils.showShortSafe(msg);
            }
        }
    };
}
