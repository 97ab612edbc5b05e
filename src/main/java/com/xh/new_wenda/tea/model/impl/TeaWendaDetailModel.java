/*
 * Teacher-side actions on a question-and-answer detail screen: revising an answer, deleting a
 * question or an answer, recommending a question, pinning an answer and posting a comment. Each
 * static method builds a REST path from the user, classroom and desktop ids supplied by the base
 * class plus the caller's ids, sends it through HttpBusinessBaseReq, and reports back through a
 * small callback interface. Business code 200 counts as success; any other code, or a transport
 * failure, goes to the fail method. The revise and comment flows first write handwriting content
 * to a local text file on a worker thread, batch-upload it, and then save using the returned file
 * URL.
 */
package com.xh.new_wenda.tea.model.impl;

import android.text.TextUtils;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.comm.manager.UploadFileManager;
import com.xh.common.base.BaseResBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.helper.ThreadManager;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.new_wenda.common.bean.AnswerBean;
import com.xh.new_wenda.common.bean.WendaRecommendOrTopBean;
import com.xh.new_wenda.common.model.BaseWendaDetailModel;
import com.xh.new_wenda.tea.bean.CommentBean;
import com.xh.new_wenda.tea.bean.DeleteBean;
import com.xh.new_wenda.tea.model.ITeaWendaDetailModel;

import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds no instance state; every operation is static, so nothing is shared between calls except
 * the base-class identifiers and the global progress dialog.
 */
public class TeaWendaDetailModel extends BaseWendaDetailModel implements ITeaWendaDetailModel {

    /**
     * Log tag for most entries here; saveComment logs under its own literal tag instead.
     */
    private static final String TAG = TeaWendaDetailModel.class.getSimpleName();

    public TeaWendaDetailModel() {
    }

    /**
     * 回答订正
     *
     * @param answerBean     回答对象
     * @param taskId         任务id
     * @param questionId     问题id
     * @param answerCallBack 提交回调
     */
    public static void reviseAnswer(AnswerBean answerBean, String taskId, String questionContent, String questionId,
                                    AnswerCallBack answerCallBack) {
        // Read once on the calling thread and passed to saveAnswer, so the upload path and the
        // direct path send the same desktop id.
        String desktopId = getDesktopId();
        String handWritingUrl = answerBean.getHandWritingUrl();

        // The dialog opens before either branch; the write and upload failure paths below hide it,
        // while the success paths hand off to saveAnswer in the base class.
        CommonDialogHelper.getInstance().showProgress(true);
        // The value is treated as raw handwriting content, not a link: it is written into a .txt
        // file and the field is later overwritten with the uploaded URL. Null or empty skips the
        // file and upload entirely.
        if (!TextUtils.isEmpty(handWritingUrl)) {
            // File writing and upload start on a ThreadManager worker, so the caller returns right
            // after the dialog is shown.
            ThreadManager.getInstance().execute(() -> {
                List<String> strings = new ArrayList<>();
                // The file is named after the task inside a per-question location, e.g. taskId
                // "t1" gives "t1.txt"; revising the same task and question again reuses that path.
                String filePath = FilePathUtil.getCorrectStrokeFile(questionId, taskId + ".txt");
                boolean writeSuccess = FileUtil.writeFile(filePath, handWritingUrl);
                // A failed write reports code -2 and returns before any upload, closing the dialog
                // first. The callback is called without a null check, so callers must pass one.
                if (!writeSuccess) {
                    CommonDialogHelper.getInstance().hideProgress();
                    answerCallBack.answerFail(-2, "笔记写入失败");
                    return;
                }
                strings.add(filePath);
                // Exactly one path goes in, so the success list is read at index 0 as that file's
                // URL.
                UploadFileManager.INSTANCE.batchUpload(strings, new UploadFileManager.UploadFileResultObserver() {
                    @Override
                    public void onBatchSuccessCallBack(List<String> baseResBean) {
                        // Mutates the caller's AnswerBean, replacing the handwriting content with
                        // the uploaded URL before it is saved.
                        answerBean.setHandWritingUrl(baseResBean.get(0));
                        saveAnswer(answerBean, taskId, desktopId, questionId, answerCallBack);
                    }

                    @Override
                    public void onFailedCallBack(String fileName, int errorCode, String msg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        answerCallBack.answerFail(errorCode, msg);
                        HLog.d(TAG, " 上传回答失败 code: " + errorCode + "msg: " + msg);
                    }
                }, true);
            });

        } else {
            // Without handwriting the answer is saved directly on the calling thread, with no file
            // written.
            saveAnswer(answerBean, taskId, desktopId, questionId, answerCallBack);
        }
    }

    /**
     * 删除问题callback
     */
    public interface DeleteQuestionCallBack {
        void delQuestionSuccess();

        /**
         * The code is either the server's business code or the transport failure code, depending
         * on which callback path fired.
         */
        void delQuestionFail(int code, String exceptionMsg);
    }


    /**
     * 老师删除问题
     */
    public static void teaDeleteQuestion(String taskId, String questionId, DeleteQuestionCallBack listener) {
        // Deletion targets the collection path for the task's questions; the question to remove is
        // named in the body, not the URL.
        String url = String.format(Locale.getDefault(),
                "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/questions",
                getUserId(), getClassroomId(), getDesktopId(), taskId);
        HLog.d(TAG, "删除提问url: " + url);
        DeleteBean deleteBean = new DeleteBean();
        // The body shape depends on the role. The correct-center role sends a one-element list
        // holding all four ids (classroom, desktop, question, task); any other role sends only a
        // one-element question id array.
        if (RoleJudgmentHelper.getInstance().isCorrectCenter()) {
            DeleteBean.DeleteParam deleteParam = new DeleteBean.DeleteParam();
            deleteParam.setClassroomId(getClassroomId());
            deleteParam.setDesktopId(getDesktopId());
            deleteParam.setQuestionId(questionId);
            deleteParam.setTaskId(taskId);
            List<DeleteBean.DeleteParam> params = new ArrayList<>();
            params.add(deleteParam);
            deleteBean.setDeleteParams(params);
        } else {
            deleteBean.setQuestionIds(new String[]{questionId});
        }

        // Unlike the other operations, no progress dialog is shown for this request, so nothing
        // needs hiding in its callbacks.
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.POST, url, deleteBean,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean tBean) {
                        HLog.d(TAG, "删除提问成功： " + tBean.toString());
                        // A delivered response can still carry a business failure; only code 200
                        // reaches delQuestionSuccess, everything else is routed to delQuestionFail
                        // with the server's message.
                        if (tBean.getCode() == 200) {
                            if (listener != null) {
                                listener.delQuestionSuccess();
                            }
                        } else {
                            HLog.d(TAG, "删除提问失败： code: " + tBean.getCode() + " msg: " + tBean.getMsg());
                            if (listener != null) {
                                listener.delQuestionFail(tBean.getCode(), tBean.getMsg());
                            }
                        }

                    }

                    @Override
                    public void failedCallBack(int code, String errorMsg) {
                        HLog.d(TAG, "删除提问失败： code: " + code + " msg: " + errorMsg);
                        if (listener != null) {
                            listener.delQuestionFail(code, errorMsg);
                        }

                    }
                });
    }

    public interface RecommendQuestionCallBack {
        void recommendQuestionSuccess(int data);

        void recommendQuestionFail(int code, String exceptionMsg);
    }

    /**
     * 推荐取消推荐问题
     *
     * @param taskId             老师任务id
     * @param recommendOperation 推荐操作
     * @param questionId         问题id
     * @param listener           回调
     */
    public static void recommendQuestion(String taskId, int recommendOperation, String questionId, RecommendQuestionCallBack listener) {
        // The question id is part of the path here; the body carries only the operation value.
        String url = String.format(Locale.getDefault(),
                "/api/v1/users/%s/classrooms/%s/desktops/%s/tasks/%s/questions/%s/recommend_operation",
                getUserId(), getClassroomId(), getDesktopId(), taskId, questionId);

        // Both the success and failure callbacks below hide this dialog, whatever the response
        // code.
        CommonDialogHelper.getInstance().showProgress(false);
        Map<String, Object> paraMap = new HashMap<>();
        // The operation value is sent as given; its meaning is decided by the server.
        paraMap.put("recommendOperation", recommendOperation);
        HLog.d(TAG, "推荐提问url: " + url);
        HttpBusinessBaseReq.baseHttpMapRequest("",
                HttpRequest.RequestMethod.POST, url, paraMap, true,
                new BaseRequestCallBack<WendaRecommendOrTopBean>() {
                    @Override
                    public void successCallBack(WendaRecommendOrTopBean tBean) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d(TAG, "推荐提问成功： " + tBean.toString());
                        if (tBean.getCode() == 200) {
                            if (listener != null) {
                                // On success the integer data from the response is handed to the
                                // listener unchanged.
                                listener.recommendQuestionSuccess(tBean.getData());
                            }
                        } else {
                            HLog.d(TAG, "推荐提问失败： code: " + tBean.getCode() + " msg: " + tBean.getMsg());
                            if (listener != null) {
                                listener.recommendQuestionFail(tBean.getCode(), tBean.getMsg());
                            }
                        }

                    }

                    @Override
                    public void failedCallBack(int code, String failedMsg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d(TAG, "推荐提问失败： code: " + code + " msg: " + failedMsg);
                        if (listener != null) {
                            listener.recommendQuestionFail(code, failedMsg);
                        }
                    }
                });
    }

    public interface DeleteAnswerCallBack {
        void delAnswerSuccess(String answerId);

        void delAnswerFail(int code, String exceptionMsg);
    }

    /**
     * 老师删除回答
     *
     * @param answerId 回答id
     * @param listener 回调
     */
    public static void teaDeleteAnswer(String taskId, String questionId, String answerId, DeleteAnswerCallBack listener) {
        // The answer is fully addressed by the path, so the DELETE request below sends a null
        // parameter map.
        String url = String.format(Locale.getDefault(),
                "/api/v1/users/%s/classrooms/%s/desktops/%s/tasks/%s/questions/%s/answers/%s",
                getUserId(), getClassroomId(), getDesktopId(), taskId, questionId, answerId);
        HLog.d(TAG, "删除提问url: " + url);
        HttpBusinessBaseReq.baseHttpMapRequest("",
                HttpRequest.RequestMethod.DELETE, url, null, true,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean tBean) {
                        HLog.d(TAG, "删除提问成功： " + tBean.toString());
                        if (tBean.getCode() == 200) {
                            if (listener != null) {
                                // The success callback receives the answerId argument itself, not
                                // anything read from the response, so the caller can remove that
                                // answer locally.
                                listener.delAnswerSuccess(answerId);
                            }
                        } else {
                            HLog.d(TAG, "删除提问失败： code: " + tBean.getCode() + " msg: " + tBean.getMsg());
                            if (listener != null) {
                                listener.delAnswerFail(tBean.getCode(), tBean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String failedMsg) {
                        HLog.d(TAG, "删除提问失败： code: " + code + " msg: " + failedMsg);
                        if (listener != null) {
                            listener.delAnswerFail(code, failedMsg);
                        }
                    }
                });
    }


    public interface TopAnswerCallback {
        void topAnswerSuccess(String respMsg);

        void topAnswerFail(int code, String exceptionMsg);
    }

    /**
     * 置顶回答
     *
     * @param taskId       任务id
     * @param topOperation 置顶操作
     * @param questionId   问题id
     * @param answerId     回答id
     */
    public static void topAnswer(String taskId, int topOperation, String questionId, String answerId,
                                 TopAnswerCallback topAnswerCallback) {
        // This path uses the plural-id segment style (userIds, classroomIds, …), unlike the delete
        // and recommend paths above.
        String topUrl = String.format(Locale.getDefault(),
                "/api/v1/userIds/%s/classroomIds/%s/desktopIds/%s/taskIds/%s/questions/%s/answers/%s/top_operation",
                getUserId(), getClassroomId(), getDesktopId(), taskId, questionId, answerId);
        // Hidden again in both callbacks, on every response code and on transport failure.
        CommonDialogHelper.getInstance().showProgress(false);
        Map<String, Object> paraMap = new HashMap<>();
        paraMap.put("topOperation", topOperation);
        HLog.d(TAG, "置顶提问url: " + topUrl);
        HttpBusinessBaseReq.baseHttpMapRequest("",
                HttpRequest.RequestMethod.POST, topUrl, paraMap, true,
                new BaseRequestCallBack<WendaRecommendOrTopBean>() {
                    @Override
                    public void successCallBack(WendaRecommendOrTopBean tBean) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d(TAG, "置顶提问成功： " + tBean.toString());
                        if (tBean.getCode() == 200) {
                            if (topAnswerCallback != null) {
                                // The answerId argument is passed as the respMsg value; the
                                // response body is only logged.
                                topAnswerCallback.topAnswerSuccess(answerId);
                            }
                        } else {
                            HLog.d(TAG, "置顶提问失败： code: " + tBean.getCode() + " msg: " + tBean.getMsg());
                            if (topAnswerCallback != null) {
                                topAnswerCallback.topAnswerFail(tBean.getCode(), tBean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String failedMsg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d(TAG, "置顶提问失败： code: " + code + " msg: " + failedMsg);
                        if (topAnswerCallback != null) {
                            topAnswerCallback.topAnswerFail(code, failedMsg);
                        }
                    }
                });
    }

    /**
     * 点评回调
     */
    public interface CommentCallback {
        void commentSuccess(String answerId, CommentBean commentBean);

        void commentFail(int code, String errorMsg);
    }

    /**
     * 上传点评
     *
     * @param commentBean     点评对象
     * @param correctCallBack 点评回调
     */
    public static void uploadComment(CommentBean commentBean, String taskId, String questionContent, String questionId, String answerId,
                                     CommentCallback correctCallBack) {
        //笔迹先上传 评论列表再上传
        String desktopId = getDesktopId();
        // As in reviseAnswer, a non-empty value is handwriting content that is saved to a file and
        // replaced by an upload URL.
        String handWritingUrl = commentBean.getHandWritingUrl();

        CommonDialogHelper.getInstance().showProgress(true);
        // Unlike reviseAnswer, both branches run inside the worker task, so saveComment is always
        // started from the background lambda or the upload callback.
        ThreadManager.getInstance().execute(() -> {
            List<String> strings = new ArrayList<>();
            if (!TextUtils.isEmpty(handWritingUrl)) {
                // A "-comment" suffix keeps this file apart from the revision file for the same
                // task and question, e.g. "t1-comment.txt" beside "t1.txt".
                String filePath = FilePathUtil.getCorrectStrokeFile(questionId, taskId + "-comment" + ".txt");
                boolean writeSuccess = FileUtil.writeFile(filePath, handWritingUrl);
                // Write failure reports code -2 after hiding the dialog and skips both upload and
                // save; the callback is not null-checked anywhere in the comment flow.
                if (!writeSuccess) {
                    CommonDialogHelper.getInstance().hideProgress();
                    correctCallBack.commentFail(-2, "笔记写入失败");

                    return;
                }
                strings.add(filePath);

                UploadFileManager.INSTANCE.batchUpload(strings, new UploadFileManager.UploadFileResultObserver() {
                    @Override
                    public void onBatchSuccessCallBack(List<String> strings) {

                        // A fresh bean is sent carrying only the uploaded URL; no other field of
                        // the caller's commentBean reaches the server. The parameter shadows the
                        // outer list of local paths.
                        CommentBean commentBeanReq = new CommentBean();
                        commentBeanReq.setHandWritingUrl(strings.get(0));
                        saveComment(commentBeanReq, taskId, desktopId, questionId, answerId, correctCallBack);
                    }

                    @Override
                    public void onFailedCallBack(String fileName, int errorCode, String msg) {
                        // Upload failure ends the flow with the uploader's code and message; no
                        // comment request is made.
                        CommonDialogHelper.getInstance().hideProgress();
                        correctCallBack.commentFail(errorCode, msg);
                        HLog.d(TAG, " 上传点评失败 code: " + errorCode + "msg: " + msg);
                    }
                }, true);
            } else {
                // With no handwriting the request still goes out, sending an explicit empty
                // handwriting URL.
                CommentBean commentBeanReq = new CommentBean();
                commentBeanReq.setHandWritingUrl("");
                saveComment(commentBeanReq, taskId, desktopId, questionId, answerId, correctCallBack);
            }
        });
    }

    /**
     * 保存点评
     */
    private static void saveComment(CommentBean commentBeanReq, String taskId, String desktopId, String questionId,
                                    String answerId, CommentCallback correctCallBack) {
        // userId is an int; formatting it with %s simply prints its decimal value into the path.
        int userId = getUserId();
        String commentUrl = String.format(Locale.getDefault(),
                "/api/v1/userIds/%s/classroomIds/%s/desktopIds/%s/taskIds/%s/questions/%s/answers/%s/comment",
                userId, getClassroomId(), desktopId, taskId, questionId, answerId);
        HLog.d(TAG, "点评回答请求url: " + commentUrl);

        // POSTs the bean as the request body to the answer's comment endpoint.
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.POST, commentUrl,
                commentBeanReq, new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean baseResBean) {
                        // Closes the dialog opened in uploadComment, on both the 200 and non-200
                        // branches.
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d("TeaBaseClassRecordModel", " 点评回答成功 baseResBean: " + baseResBean.toString());
                        if (baseResBean.getCode() == 200) {
                            // Success returns the request bean, holding the uploaded URL or an
                            // empty string, so the caller can show the comment without a reload.
                            correctCallBack.commentSuccess(answerId, commentBeanReq);
                        } else {
                            correctCallBack.commentFail(baseResBean.getCode(), baseResBean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String errorMsg) {
                        // Transport failure also closes the dialog and passes the network code and
                        // message straight to the callback.
                        CommonDialogHelper.getInstance().hideProgress();
                        correctCallBack.commentFail(code, errorMsg);
                        HLog.d("TeaBaseClassRecordModel", " 点评回答失败 code: " + code + "msg: " + errorMsg);
                    }
                });
    }
}
