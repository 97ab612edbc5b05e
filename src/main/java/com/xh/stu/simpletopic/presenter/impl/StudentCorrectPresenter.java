/*
 * Drives a student's peer-correction screen by asking the model for the next answer to correct,
 * showing it, and optionally sending handwritten reply strokes with that request. The request path
 * is: getNextStuAnswer or sendSingleStudentReply (after upload), then initTeacherReplyReqBean,
 * then mModel.correctingGetNext, then one of the two callbacks. initIntent must run first, since
 * every database lookup, request and socket message is keyed on mTaskId. Each loaded answer sets
 * mToCorrectStuId and mIsTag, which changeAnswerRemark, updateLocalAnswerReply and
 * sendSingleStudentReply then read. requestTime counts consecutive generic failures and is cleared
 * on success.
 */
package com.xh.stu.simpletopic.presenter.impl;

import android.app.Activity;
import android.content.Intent;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.dbhelper.StudentAnswerSheetDaoHelper;
import com.xh.business_module.socketmsg.SocketMessage;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.comm.bean.channel.CorrectedAnswerChannelBean;
import com.xh.comm.bean.channel.RemarkChannelBean;
import com.xh.comm.manager.DialogUnifiedManager;
import com.xh.comm.manager.UploadReplyFileManager;
import com.xh.common.util.ToastUtils;
import com.xh.stu.bean.result.CorrectingGetNextResBean;
import com.xh.stu.simpletopic.model.IStudentCorrectModel;
import com.xh.stu.simpletopic.model.impl.StudentCorrectModel;
import com.xh.stu.simpletopic.presenter.IStudentCorrectPresenter;
import com.xh.stu.simpletopic.ui.IStudentCorrectView;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.tea.bean.req.UpdateTagReqBean;
import com.xh.tea.manager.SingleCorrectReqManager;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHLog;

import java.util.List;

public class StudentCorrectPresenter extends XhBasePresenter<IStudentCorrectView> implements IStudentCorrectPresenter {
    private static final String TAG = "StudentCorrectPresenter";
    /**
     * The model receives this presenter so it can report results through
     * correctingGetNextSuccessCallBack and correctingGetNextFailedCallBack.
     */
    private IStudentCorrectModel mModel = new StudentCorrectModel(this);
    /**
     * Built once on the first request and then reused; the reload dialog resends it with whatever
     * reply list it last carried.
     */
    private TeacherReplyReqBean mTeacherReplyReqBean;//发送回复对象
    private String mTaskId;//作答任务Id
    private int requestTime;
    private boolean mIsTag;
    private int mToCorrectStuId;

    @Override
    public void initIntent(Intent intent) {
        // All later persistence and requests use this id, so a missing extra leaves mTaskId null
        // for everything that follows.
        mTaskId = intent.getStringExtra("taskId");
    }

    @Override
    public void correctingGetNextSuccessCallBack(CorrectingGetNextResBean correctingGetNextResBean, List<TeacherReplyReqBean.ReplyListBean> replyLists) {
        XHLog.d(TAG, "成功： " + correctingGetNextResBean.toString());
        // Resetting here makes the three-retry limit apply to each run of failures, not to the
        // whole session.
        requestTime = 0;
        if (mView != null) {
            mView.hideProgress();
            SimpleStuAnswersBean data = correctingGetNextResBean.getData();
            // A null answer means nothing is left to correct; mIsTag and mToCorrectStuId then keep
            // the previous student's values.
            if (null == data) {
                mView.showCorrectOverDialog();
            } else {
                // Any positive flag counts as tagged, so 1 gives true and 0 gives false.
                mIsTag = data.getIsTag() > 0;
                mToCorrectStuId = data.getStuId();
                mView.setRemarkSelect(mIsTag);
                // 刷新答案
                mView.initStuAnswer(data);
                // 将学生答案保存至本地数据库
                StudentAnswerSheetDaoHelper.getInstance().insertSingleStudentAnswer(mTaskId, false, data);
            }
        }
        //提交的笔迹批改成功！
        if (null != replyLists && replyLists.size() > 0) {
            // This runs even when the view is gone, and only the first reply in the list is
            // written to the database and sent to the teacher.
            ToastUtils.showShort("批改成功！");
            // 更新本地数据库
            StudentAnswerSheetDaoHelper.getInstance().updateOnlineAnswerReply(mTaskId, replyLists.get(0));
            TeacherReplyReqBean.ReplyListBean bean = replyLists.get(0);
            CorrectedAnswerChannelBean correctedAnswerChannelBean = new CorrectedAnswerChannelBean(mTaskId, bean.getStuId(), bean);
            // The teacher id comes from the classroom config at the moment of sending.
            SocketMessage socketMessage = SocketMessage.getInstance()
                    .setDataBean(correctedAnswerChannelBean)
                    .setMessageType(223)
                    .setMessageCreateBYjj();
            //通知老师批改一张答案
            StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().getTeacherId());
        }
    }

    @Override
    public void correctingGetNextFailedCallBack(int errorCode, String msg) {
        if (null == mView) return;
        switch (errorCode) {
            // Codes 434 and 432 share the timeout dialog and 449 shows the permission dialog; none
            // of them touch requestTime.
            case 434:
            case 432:
                mView.showCorrectTimeoutDialog(msg);
                break;
            case 449:
                mView.showPermissionRecycledDialog(msg);
                break;
            default:
                // Worked case: failures one, two and three (requestTime 1 to 3) offer a reload
                // dialog, and the fourth shows the too-many-failures dialog instead.
                requestTime++;
                if (requestTime <= 3) {
                    DialogUnifiedManager.getInstance().showReLoadDataDialog(new DialogUnifiedManager.ReLoadDataDialogClickObserver() {
                        @Override
                        public void onConfirmClick() {
                            mModel.correctingGetNext(mTeacherReplyReqBean);
                        }

                        @Override
                        public void onCancelClick() {
                            // The view is cast to Activity, so this presenter only works when an
                            // Activity is its view.
                            if (null != mView) ((Activity) mView).finish();
                        }
                    });
                } else {
                    mView.showPermissionRecycledDialog("加载失败次数过多，请稍后再试！");
                }
                break;
        }
    }

    @Override
    public void getNextStuAnswer() {
        // A null list fetches the next answer without sending strokes, and it clears any replies
        // left on the reused request bean.
        initTeacherReplyReqBean(null);
    }

    @Override
    public void changeAnswerRemark() {
        // The new tag is the inverse of the current one: when tagged it sends 0, otherwise 1.
        final int newTag = !mIsTag ? 1 : 0;
        UpdateTagReqBean bean = new UpdateTagReqBean(newTag, 2, mToCorrectStuId, mTaskId);

        SingleCorrectReqManager.getInstance().updateTag(bean, new SingleCorrectReqManager.UpdateTagObserver() {
            @Override
            public void successCallBack() {
                // Local state and the view change only after the server accepts; on failure mIsTag
                // stays as it was and only a toast appears.
                mIsTag = newTag > 0;
                if (mView != null) {
                    mView.setRemarkSelect(mIsTag);
                }
                sendChangeRemarkMsg(new RemarkChannelBean(mTaskId, newTag, mToCorrectStuId));
            }

            @Override
            public void failedCallBack(int code, String msg, boolean isFromIntNet) {
                ToastUtils.showShort("code=" + code + " msg=" + msg);
            }
        });

    }

    @Override
    public void updateLocalAnswerReply(int index, List<TeacherReplyReqBean.ReplyListBean.IndexesBean> indexBeans) {
        // 更新本地教师批改答案数据
        StudentAnswerSheetDaoHelper.getInstance().updateLocalAnswerReply(mTaskId, mToCorrectStuId, index, indexBeans);
    }

    @Override
    public void sendSingleStudentReply() {
        // Replies are looked up for the student currently shown, so this depends on a successful
        // load having set mToCorrectStuId.
        List<TeacherReplyReqBean.ReplyListBean> replies = StudentAnswerSheetDaoHelper.getInstance().querySingleStudentAnswerReplies(mTaskId, mToCorrectStuId);
        if (null == replies || replies.size() == 0) {
            ToastUtils.showShort("没有待发送的笔迹！");
            return;
        }
        // Files upload first, and the callback's lists travel with the next-answer request, whose
        // success handler then confirms and notifies the teacher.
        UploadReplyFileManager.getInstance().startFirstUpload(replies, (replyLists) -> sendReplyStrokes(replyLists));
    }

    private void sendReplyStrokes(List<TeacherReplyReqBean.ReplyListBean> replyLists) {
        // If the view has been detached, the uploaded replies are dropped and no request is sent.
        if (mView != null) {
            mView.showProgress();
            initTeacherReplyReqBean(replyLists);
        }
    }

    private void sendChangeRemarkMsg(RemarkChannelBean remarkChannelBean) {
        SocketMessage socketMessage = SocketMessage.getInstance()
                .setDataBean(remarkChannelBean)
                .setMessageType(228)
                .setMessageCreateBYjj();
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().getTeacherId());
    }

    /**
     * Classroom, desktop, task and student ids are captured only on the first call; later calls
     * replace just the reply list.
     */
    private void initTeacherReplyReqBean(List<TeacherReplyReqBean.ReplyListBean> replyLists) {
        if (null == mTeacherReplyReqBean) {
            mTeacherReplyReqBean = new TeacherReplyReqBean(
                    StudentClassRoomConfig.getInstance().getClassRoomId()
                    , StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId()
                    , mTaskId
                    , StudentClassRoomConfig.getInstance().getStudentId()
                    , replyLists);
        } else {
            mTeacherReplyReqBean.setReplyList(replyLists);
        }
        mModel.correctingGetNext(mTeacherReplyReqBean);
    }
}
