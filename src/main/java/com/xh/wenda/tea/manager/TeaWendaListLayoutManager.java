/*
 * Connects the teacher's question-and-answer list screen to the network models. It owns one
 * TeaWendaListLayout and sends that layout's detail actions (load detail, review, answer, mark
 * good or thank) to TeaWendaModel or WendaModel. The asynchronous results come back to refresh the
 * layout, show toasts and hide the progress dialog. The detail, answer, review and thanks requests
 * pass mTaskId, which only showTeaWendaListLayout sets, so that call must come first. Most result
 * callbacks check teaWendaListLayout for null, because clear or forceClosePreview can drop it
 * before a result arrives. Socket events such as new questions, student replies and status changes
 * also enter here and reach the layout only while it exists.
 */
package com.xh.wenda.tea.manager;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.xh.business_module.arouter.IWendaListener;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.wenda.common.bean.AnswerStatusBean;
import com.xh.wenda.common.bean.AnswerStrokeBean;
import com.xh.wenda.common.bean.StartWendaBean;
import com.xh.wenda.common.bean.StuSocketAskAnswerBean;
import com.xh.wenda.common.bean.TeaWendaDetailBean;
import com.xh.wenda.common.model.ProcessUrlHelper;
import com.xh.wenda.common.model.WendaModel;
import com.xh.wenda.record.tea.bean.TeaGetTotalQuestionReqBean;
import com.xh.wenda.tea.bean.ClassListReq;
import com.xh.wenda.tea.model.TeaWendaModel;
import com.xh.wenda.tea.ui.view.TeaWendaDetailLayout;
import com.xh.wenda.tea.ui.view.TeaWendaListLayout;

import java.util.ArrayList;
import java.util.List;

public class TeaWendaListLayoutManager {
    private final String TAG = "TeaWendaListLayoutManager";
    private TeaWendaListLayout teaWendaListLayout;


    public TeaWendaListLayoutManager() {
    }

    private static TeaWendaListLayoutManager instance;
    /**
     * 任务Id
     */
    private String mTaskId;

    /**
     * Creates the shared instance on first use, with double-checked locking on the class object.
     */
    public static TeaWendaListLayoutManager getInstance() {
        if (instance == null) {
            synchronized (TeaWendaListLayoutManager.class) {
                if (instance == null) {
                    instance = new TeaWendaListLayoutManager();
                }
            }
        }
        return instance;
    }

    /**
     * Receives the detail layout's user actions; showTeaWendaListLayout installs it on the list
     * layout and clear detaches it.
     */
    private TeaWendaDetailLayout.OnTeaWendaDetailLayoutListener onTeaWendaDetailLayoutListener =
            new TeaWendaDetailLayout.OnTeaWendaDetailLayoutListener() {
                @Override
                public void onWendaDetail(int offset, String picId, int type, String desktopId) {
                    HLog.d(TAG, "获取当前详情：" + "offset：  " + offset + " picId: " + picId);
                    // A null desktopId falls back to the list layout's current desktop; the
                    // request also carries the current ask-answer id, the all-class flag and the
                    // current selection, and its result arrives in mTeaWendaDetailListener.
                    TeaWendaModel.getTeaWendaDetail(mTaskId, picId, offset, WendaTeaManager.getInstance().getAskAnswerId(), type, teaWendaListLayout.isAllClass(),
                            desktopId == null ? teaWendaListLayout.getCurDesktopId() : desktopId, teaWendaListLayout.getCurSelect(), mTeaWendaDetailListener);
                }

                @Override
                public void wendaShenhe(String picId, String replyId, Bitmap bitmap, String text, int pass, String desktopId, int userId) {
                    // The progress dialog opened here for review, and in answerWenda for answers,
                    // stays up until the matching result listener or a failed image composition
                    // hides it.
                    CommonDialogHelper.getInstance().showProgress(false);
                    teaJudgeWenda(WendaTeaManager.getInstance().getAskAnswerId(), picId, replyId, bitmap, text, pass, desktopId, userId);
                }

                @Override
                public void answerWenda(String picId, String replyId, Bitmap bitmap, String text, String desktopId) {
                    CommonDialogHelper.getInstance().showProgress(false);
                    teaAnswerWenda(WendaTeaManager.getInstance().getAskAnswerId(), picId, replyId, bitmap, text, desktopId);
                }

                @Override
                public void teaMarkGood(String picId, String desktopId, int goodQuality, String thanksText, int thanksType) {
                    // The current user's numeric id is turned into a string for teaThanks; the
                    // outcome arrives in mIGoodQualityListener.
                    teaThanks(picId, desktopId, goodQuality, ClassRoomConfig.getInstance().getUserId() + "", thanksText, thanksType);
                }
            };

    private WendaModel.IGoodQualityListener mIGoodQualityListener = new WendaModel.IGoodQualityListener() {
        @Override
        public void markSuccess(int goodQuality, int status) {
            // The layout may have been removed while the mark request was running.
            if (teaWendaListLayout == null) return;
            // Reloads the detail view, then casts getDetailLayout to TeaWendaDetailLayout to push
            // the returned quality and status into it.
            teaWendaListLayout.getDetailLayout().refresh();
            ((TeaWendaDetailLayout) teaWendaListLayout.getDetailLayout()).updateGoodQualityStatus(goodQuality, status);
        }

        @Override
        public void markFail(int code, String msg) {
            // No progress dialog is opened for marking, so a failure only shows a toast with the
            // server code and message.
            ToastUtils.showShortSafe("标记失败code:" + code + " msg: " + msg);
        }
    };

    /**
     * Composes the teacher's bitmap and text into an image through ProcessUrlHelper, then submits
     * the resulting image and thumbnail URLs as the answer; the dialog is hidden on composition
     * failure here or later in mOnTeaAnswerWendaListener.
     */
    private void teaAnswerWenda(String askAnswerId, String picId, String replyId, Bitmap bitmap, String text, String desktopId) {
        ProcessUrlHelper.generateLocalPath(bitmap, text, new ProcessUrlHelper.GenerateListerner() {
            @Override
            public void generateSuccess(String imageUrl, String thumbUrl) {
                // With no explicit desktop and no layout to take one from, nothing is submitted
                // and only the progress dialog is closed.
                if (desktopId == null && teaWendaListLayout == null) {
                    CommonDialogHelper.getInstance().hideProgress();
                    return;
                }
                TeaWendaModel.teaAnswerWenda(mTaskId, desktopId == null ? teaWendaListLayout.getCurDesktopId() : desktopId,
                        askAnswerId, picId, imageUrl, thumbUrl, mOnTeaAnswerWendaListener);
            }

            @Override
            public void generateFail() {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d(TAG, "笔记合成失败!");
            }
        });
    }

    private TeaWendaModel.OnTeaAnswerWendaListener mOnTeaAnswerWendaListener =
            new TeaWendaModel.OnTeaAnswerWendaListener() {
                @Override
                public void onTeaAnswerSuccess() {
                    // The dialog is closed first; the detail view is then reloaded to show the new
                    // answer, but only if the layout still exists.
                    CommonDialogHelper.getInstance().hideProgress();
                    if (teaWendaListLayout != null)
                        teaWendaListLayout.getDetailLayout().refresh();
                }

                @Override
                public void onTeaAnswerFailed(int code, String msg) {
                    ToastUtils.showShortSafe("老师回答失败code: " + code + " msg: " + msg);
                    CommonDialogHelper.getInstance().hideProgress();
                }
            };

    /**
     * 显示问答列表
     */
    public void showTeaWendaListLayout(String taskId) {
        // Stored before show so that every later detail, answer, review and thanks request targets
        // this task.
        mTaskId = taskId;
        // An existing layout is reused, so a second call shows it again with the new task id
        // instead of building a new one.
        if (teaWendaListLayout == null) {
            teaWendaListLayout = new TeaWendaListLayout();
        }
        teaWendaListLayout.show(taskId);
        teaWendaListLayout.setOnTeaWendaDetailLayoutListener(onTeaWendaDetailLayoutListener);
    }

    /**
     * Unlike clear, this removes the view without first detaching the detail listener; afterwards
     * every layout-dependent call does nothing until showTeaWendaListLayout runs again.
     */
    public void forceClosePreview() {
        if (teaWendaListLayout != null) {
            teaWendaListLayout.removeView();
            teaWendaListLayout = null;
        }
    }

    /**
     * 收到新的问题
     */
    public void receiveNewQuestion(String desktopId) {
        if (teaWendaListLayout != null) {
            if (DivisionClassManager.getInstance().isSmallClass()) {
                // In small-class mode the event is dropped only when both checks fail. Example:
                // layout sub-desktop A, view-pager page desktop B and an event from C is dropped;
                // an event from A, or page desktop A, lets it through.
                if (!TextUtils.equals(teaWendaListLayout.getCurSubDeskTopId(), ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition()))
                    if (!TextUtils.equals(desktopId, teaWendaListLayout.getCurSubDeskTopId()))
                        return;
            }
            // false marks this as a new question; receiveStuReply passes true for a student reply.
            teaWendaListLayout.receiveNewQuestion(false);
        }
    }

    /**
     * 收到学生回答的问题
     */
    public void receiveStuReply(StuSocketAskAnswerBean stuReplyWenda) {
        if (teaWendaListLayout != null) {
            // While a detail view is open, only a reply to the same picture refreshes it; replies
            // with an empty picId or for another picture are ignored.
            if (teaWendaListLayout.isDetailLayoutShow()) {
                String picId = teaWendaListLayout.getDetailLayout().getPicId();
                if (!TextUtils.isEmpty(stuReplyWenda.getPicId())) {
                    if (stuReplyWenda.getPicId().equals(picId)) {
                        teaWendaListLayout.getDetailLayout().refresh();
                    }
                }
            } else {
                // When the list is showing instead, the reply is handed to the list with the flag
                // set to true.
                teaWendaListLayout.receiveNewQuestion(true);
            }
        }
    }

    private void teaJudgeWenda(String askId, String picId, String replyId, Bitmap bitmap, String text, int pass, String desktopId, int userId) {
        // Non-empty text means the bitmap and text are first composed into an image whose URLs go
        // with the verdict; empty text skips composition and submits with an AnswerStrokeBean that
        // carries only the user id.
        if (!TextUtils.isEmpty(text)) {
            ProcessUrlHelper.generateLocalPath(bitmap, text, new ProcessUrlHelper.GenerateListerner() {
                @Override
                public void generateSuccess(String imageUrl, String thumbUrl) {
                    TeaWendaModel.teaJudgeWenda(mTaskId, desktopId, askId, picId, replyId, imageUrl, thumbUrl, pass, mOnTeaJudgeWendaListener, userId);
                }

                @Override
                public void generateFail() {
                    // Composition failed, so no request is sent and only the dialog opened in
                    // wendaShenhe is closed.
                    CommonDialogHelper.getInstance().hideProgress();
                }
            });
        } else {
            AnswerStrokeBean bean = new AnswerStrokeBean();
            bean.setUserId(userId);
            TeaWendaModel.teaJudgeWenda(mTaskId, desktopId, askId, picId, replyId, bean, pass, mOnTeaJudgeWendaListener);
        }
    }

    private TeaWendaModel.OnTeaJudgeWendaListener mOnTeaJudgeWendaListener =
            new TeaWendaModel.OnTeaJudgeWendaListener() {
                @Override
                public void onTeaJudgeWendaSuccess(String picId, String replyId, int pass, int userId) {
                    // After a successful review the verdict is also broadcast through
                    // WendaTeaSendHelper with the picture, pass value, user and reply ids, and the
                    // dialog is closed whether or not the layout still exists.
                    if (teaWendaListLayout != null)
                        teaWendaListLayout.getDetailLayout().refresh();
                    WendaTeaSendHelper.sendTeaPassStatus("", picId, pass, userId, replyId);
                    CommonDialogHelper.getInstance().hideProgress();
                }

                @Override
                public void onTeaJudegWendaFailed(int code, String msg) {
                    CommonDialogHelper.getInstance().hideProgress();
                    HLog.d(TAG, "审核失败code: " + code + " msg: " + msg);
                    ToastUtils.showShortSafe("审核失败code: " + code + " msg: " + msg);
                }
            };

    /**
     * A true open flag closes the session given by askId and reports through onCloseSuc or
     * onCloseFail; false starts a new session for taskId and reports through onStartSuc or
     * onStartFail.
     */
    public void openOrCloseWenda(String taskId, String askId, boolean open, OpenOrCloseCallback callback) {
        if (open) {
            teaCloseAskAnswer(taskId, askId, callback);
        } else {
            teaStartAskAnswer(taskId, callback);
        }
    }

    /**
     * Results are relayed to the caller's callback; with a null callback they are dropped.
     */
    private void teaStartAskAnswer(String taskId, OpenOrCloseCallback callback) {
        TeaWendaModel.teaStartWenda(taskId, new TeaWendaModel.OnTeaStartWendaListener() {
            @Override
            public void onTeaStartWendaSuccess(StartWendaBean askAnswerId) {
                if (callback != null) {
                    callback.onStartSuc(askAnswerId);
                }
            }

            @Override
            public void onTeaStartWendaFailed(int code, String msg) {
                if (callback != null) {
                    callback.onStartFail(code, msg);
                }
            }
        });
    }

    /**
     * Closing reuses the start-listener type, so its success and failure methods are mapped to
     * onCloseSuc and onCloseFail.
     */
    private void teaCloseAskAnswer(String taskId, String askId, OpenOrCloseCallback callback) {
        TeaWendaModel.teaCloseWenda(taskId, askId,
                new TeaWendaModel.OnTeaStartWendaListener() {
                    @Override
                    public void onTeaStartWendaSuccess(StartWendaBean askAnswerId) {
                        if (callback != null) {
                            callback.onCloseSuc(askAnswerId);
                        }
                    }

                    @Override
                    public void onTeaStartWendaFailed(int code, String msg) {
                        if (callback != null) {
                            callback.onCloseFail(code, msg);
                        }
                    }
                });
    }

    /**
     * For a single openOrCloseWenda call only the start pair or only the close pair can fire,
     * depending on the open flag.
     */
    public interface OpenOrCloseCallback {
        void onStartSuc(StartWendaBean bean);

        void onStartFail(int code, String msg);

        void onCloseSuc(StartWendaBean bean);

        void onCloseFail(int code, String msg);
    }

    private TeaWendaModel.OnTeaWendaDetailListener mTeaWendaDetailListener = new TeaWendaModel.OnTeaWendaDetailListener() {
        @Override
        public void onTeaWendaDetailSuccess(TeaWendaDetailBean teaWendaDetailBean) {
            // Fills the open detail view with the fetched data unless the layout was removed in
            // the meantime; a failure is logged and shown as a toast and leaves the view
            // unchanged.
            if (teaWendaListLayout == null) return;
            teaWendaListLayout.getDetailLayout().updateData(teaWendaDetailBean.getData());
        }

        @Override
        public void onTeaWendaDetailFailed(int code, String msg) {
            HLog.d(TAG, "获取问答详情失败code: " + code + " msg: " + msg);
            ToastUtils.showShortSafe("获取失败code: " + code + " msg: " + msg);
        }
    };

    /**
     * Public, and also used by the detail listener's teaMarkGood; it uses the stored task id and
     * the current ask-answer id, and marking and thanking both report to mIGoodQualityListener.
     */
    public void teaThanks(String picId, String desktopId, int goodQuality, String userId, String msg, int thanksType) {
        WendaModel.getInstance().markGoodQualityOrThank(mTaskId, desktopId, WendaTeaManager.getInstance().getAskAnswerId(), picId, goodQuality, userId, msg, thanksType, mIGoodQualityListener);
    }

    /**
     * 老师端获取学生答题数据
     */
    public void getTeaWendaList(TeaGetTotalQuestionReqBean bean, WendaModel.ITeaAnswersObserver listener) {
        // Plain pass-through to WendaModel; it does not depend on the layout or mTaskId.
        WendaModel.getInstance().getTeaWendaList(bean, listener);
    }

    /**
     * 老师端-班级列表
     */
    public void getClassList(ClassListReq bean, WendaModel.IClassStatisticsListObserver listener){
        // Plain pass-through as well; the observer receives the result directly from WendaModel.
        WendaModel.getInstance().getClassList(bean, listener);
    }

    /**
     * Status changes are forwarded only while a layout exists; otherwise they are dropped.
     */
    public void answerStatusChanged(AnswerStatusBean bean) {
        if (teaWendaListLayout != null) {
            teaWendaListLayout.answerStatusChanged(bean);
        }
    }

    /**
     * Detaches the detail listener before removing the view, so the discarded layout no longer
     * calls back into this manager.
     */
    public void clear() {
        if (teaWendaListLayout != null) {
            teaWendaListLayout.setOnTeaWendaDetailLayoutListener(null);
            teaWendaListLayout.removeView();
            teaWendaListLayout = null;
        }
    }

    public long getStartTime() {
        if (teaWendaListLayout != null) {
            return teaWendaListLayout.getStartTime();
        }
        // -1 signals that no layout is open.
        return -1;
    }


    /**
     * 答题Listener
     */
    private List<IWendaListener> mStudentListListenerList = new ArrayList<>();
    /**
     * Duplicates, compared by equals, are ignored; null is not rejected here, and onShowTime skips
     * null entries.
     */
    public void addOnStudentListListener(IWendaListener listener) {
        if (!mStudentListListenerList.contains(listener))
            mStudentListListenerList.add(listener);
    }

    public void removeOnStudentListListener(IWendaListener listener) {
        mStudentListListenerList.remove(listener);
    }
    /**
     * Sends the show-time flag to each registered listener in registration order.
     */
    public void onShowTime(boolean isShowTime) {
        if (mStudentListListenerList == null)   return;
        for (IWendaListener iWendaListener : mStudentListListenerList) {
            if (iWendaListener != null)
                iWendaListener.showTime(isShowTime);
        }
    }
}
