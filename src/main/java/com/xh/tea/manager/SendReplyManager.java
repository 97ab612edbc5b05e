/*
 * Sends a teacher's correction result to the server and, when the server accepts it, forwards each
 * matched student's corrected answer through CorrectChannelManager. The single shared instance
 * stores the caller's observer in a field. The response callbacks read that field when they run,
 * so overlapping sendReply calls report to the observer stored last. Every response path, success
 * or failure, ends with UploadReplyManager.uploadEnd().
 */
package com.xh.tea.manager;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.comm.bean.channel.CorrectedAnswerChannelBean;
import com.xh.comm.manager.UploadReplyManager;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.tea.bean.res.CorrectAnswerResBean;
import com.xh.xhcore.common.util.XHFileUtil;

import java.util.List;

public class SendReplyManager {

    private static final String TAG = "SendReplyManager";
    private static SendReplyManager instance;
    private SendReplyResultObserver mReplyResultObserver;

    private SendReplyManager() {
    }

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static SendReplyManager getInstance() {
        if (instance == null) {
            instance = new SendReplyManager();
        }
        return instance;
    }

    /**
     * 批改作业 发送批改结果给服务端
     */
    public void sendReply(TeacherReplyReqBean teacherReplyReqBean, SendReplyResultObserver mReplyResultObserver) {
        // The observer must be non-null, because the success and server-error branches below call
        // it without a check.
        this.mReplyResultObserver = mReplyResultObserver;

        HLog.d(TAG,
                "批改作业 "
                        + "请求url: " + "/api/v1/question/sendReply"
                        + " 入参： " + teacherReplyReqBean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST,
                "/api/v1/question/sendReply", teacherReplyReqBean, new BaseRequestCallBack<CorrectAnswerResBean>() {
                    @Override
                    public void successCallBack(CorrectAnswerResBean correctAnswerResBean) {
                        // Only code 200 with a non-null data list counts as success. Any other
                        // code, or a null list, goes to failedCallBack with the server's code and
                        // message.
                        if(200 == correctAnswerResBean.getCode()){
                            List<CorrectAnswerResBean.IsCorrectBean> isCorrectBeans = correctAnswerResBean.getData();
                            if(isCorrectBeans != null){

                                // The observer hears of success before any channel message is
                                // sent.
                                SendReplyManager.this.mReplyResultObserver.successCallBack(isCorrectBeans);

                                String mCurrentTaskId = teacherReplyReqBean.getTaskId();
                                for (TeacherReplyReqBean.ReplyListBean list : teacherReplyReqBean.getReplyList()){
                                    int stuId = list.getStuId();
                                    String thumbnailUrl = list.getThumbnailUrl();
                                    // XHFileUtil.deleteFile runs while this log text is built, so
                                    // the local thumbnail is removed for every reply entry,
                                    // matched or not. Removing this log line would also remove the
                                    // deletion.
                                    HLog.d(TAG, "通道发送批改作业:  学生id="+stuId + "，thumbnailUrl=" + thumbnailUrl
                                            +" ,删除本地缩略图成功了吗="+ XHFileUtil.deleteFile(thumbnailUrl));
                                    // A reply entry gets a channel message only if its stuId
                                    // appears in the server's result; break stops at the first
                                    // match, so each entry sends at most one message.
                                    for (CorrectAnswerResBean.IsCorrectBean answerResBean : isCorrectBeans){
                                        if(stuId == answerResBean.getStuId()){
                                            CorrectedAnswerChannelBean correctedAnswerBean = new CorrectedAnswerChannelBean(mCurrentTaskId, stuId, list);
                                            //给特定学生发送 作业批改结果
                                            CorrectChannelManager.getInstance().sendCorrectedAnswerMsg(correctedAnswerBean, stuId);
                                            break;
                                        }
                                    }
                                }
                            }else{
                                SendReplyManager.this.mReplyResultObserver.failedCallBack(correctAnswerResBean.getCode(), correctAnswerResBean.getMsg());
                            }
                        }else {
                            SendReplyManager.this.mReplyResultObserver.failedCallBack(correctAnswerResBean.getCode(), correctAnswerResBean.getMsg());
                        }
                        UploadReplyManager.getInstance().uploadEnd();
                    }

                    @Override
                    public void failedCallBack(int errorCode, String errorMsg) {
                        // The observer is notified from the runnable handed to doHandleError, so
                        // it hears of the failure only when that helper runs it. uploadEnd below
                        // is called directly either way.
                        HttpCallBackHandleHelper.getInstance().doHandleError(errorCode, errorMsg, getHttpMsg(), () -> {
                            //回调
                            if (SendReplyManager.this.mReplyResultObserver != null) {
                                SendReplyManager.this.mReplyResultObserver.failedCallBack(errorCode, errorMsg);
                            }
                        });
                        UploadReplyManager.getInstance().uploadEnd();
                    }
                });
    }

    /**
     * Receives the server's per-student result list on success, or a code and message on a server
     * or network failure.
     */
    public interface SendReplyResultObserver {
        void successCallBack(List<CorrectAnswerResBean.IsCorrectBean> isCorrectBeans);

        void failedCallBack(int errorCode, String errorMsg);
    }
}
