/*
 * Wraps the student side of the classroom question-and-answer feature in static calls that talk to
 * the server. Each call builds a REST path from the current classroom id and desktop id, which are
 * picked by client role, and sends it through HttpBusinessBaseReq. Every call except the
 * screenshot count turns the reply into listener callbacks: code 200 leads to success, and any
 * other code or a transport failure leads to the failed method. The ask, answer and re-ask calls
 * first batch-upload a thumbnail and a handwriting file, then post a WendaScreenshotBean holding
 * the returned URLs to a private endpoint method. No instance state is kept; every id is read from
 * the singleton configs at the moment a request is built.
 */
package com.xh.wenda.stu.model;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.comm.manager.UploadFileManager;
import com.xh.common.base.BaseResBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.wenda.common.bean.WendaDetailBean;
import com.xh.wenda.common.bean.WendaScreenshotBean;
import com.xh.wenda.stu.bean.StuGetAskAnswerStatus;
import com.xh.wenda.stu.bean.StuRushToAnswerBean;
import com.xh.wenda.stu.bean.StuScreenshootNumBean;
import com.xh.wenda.stu.bean.StuScreenshootResBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 学生问答接口
 */
public class StuWendaModel {

    /**
     * Log tag for most calls here; the screenshot, upload and status calls log under "devlog"
     * instead.
     */
    private static String TAG = "StuWendaModel";

    /**
     * On a teacher client the desktop comes from the ViewPager position in ClassRoomConfig;
     * otherwise it is the student's current classroom desktop. It is read fresh on every call, so
     * a URL built inside an upload callback uses the desktop current at callback time, not at the
     * moment the upload started.
     */
    private static String getDesktopId() {
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
           return ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        } else {
            return StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        }
    }

    /**
     * Same role split as getDesktopId: teacher clients read ClassRoomConfig, and student clients
     * read StudentClassRoomConfig.
     */
    private static String getClassRoomId() {
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
           return ClassRoomConfig.getInstance().getClassRoomId();
        } else {
           return StudentClassRoomConfig.getInstance().getClassRoomId();

        }
    }

    /**
     * Always reads the student id from StudentClassRoomConfig, whatever the client role; the int
     * is placed into paths with %s, which prints its decimal form.
     */
    private static int getUserId() {
        return StudentClassRoomConfig.getInstance().getStudentId();
    }


    /**
     *  获取学生问答详情接口
     * @param taskId 任务ID
     * @param askAnswerId 问答ID
     * @param picId  图片id
     * @param offset 偏移量
     * @param type  请求类型
     */
    public static void getStuWendaDetail(String taskId, String askAnswerId, String picId, int offset, int type, final OnStuWendaDetailListener listener) {
        // Only the routing ids go into the path, for example classroom "r1", desktop "d2", task
        // "t3", pic "p4" gives "/api/v1/classrooms/r1/desktops/d2/tasks/t3/pics/p4"; askAnswerId
        // is sent as a parameter instead.
        String url = String.format(Locale.getDefault(), "/api/v1/classrooms/%s/desktops/%s/tasks/%s/pics/%s", getClassRoomId(), getDesktopId(), taskId, picId);
        // Request parameters handed to baseHttpMapRequest alongside the GET path; askAnswerStatus
        // is always sent as 0 from this method.
        Map<String, Object> map = new HashMap<>();
        map.put("offset", offset);
        map.put("stuId", getUserId());
        map.put("askAnswerId", askAnswerId);
        map.put("type", type);
        map.put("askAnswerStatus", 0);
        HLog.d(TAG, "学生问答详情url: " + url + "map:" + map.toString());
        HttpBusinessBaseReq.baseHttpMapRequest("", HttpRequest.RequestMethod.GET, url, map, true, new BaseRequestCallBack<WendaDetailBean>() {
            @Override
            public void successCallBack(WendaDetailBean bean) {
                // Success needs code 200; only then is the payload checked. When data is empty a
                // toast is shown and the method returns without calling either listener method, so
                // the caller gets no callback in that case.
                if (bean.getCode() == 200) {
                    if (bean == null || bean.getData() == null) {
                        HLog.d(TAG, "学生问答详情成功,接口返回为空");
                        ToastUtils.showShort("学生问答详情接口返回为空");
                        return;
                    }
                    HLog.d(TAG, "学生问答详情成功： " + bean.getData().toString());
                    if (listener != null) listener.onStuWendaDetailSuccess(bean);
                } else {
                    // A non-200 reply is passed on with the server's own code and message.
                    HLog.d(TAG, "学生问答详情失败： code: " + bean.getCode() + " msg: " + bean.getMsg());
                    if (listener != null) listener.onStuWendaDetailFailed(bean.getCode(), bean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // Transport-level failure; code and msg come from the HTTP layer rather than from
                // a parsed body.
                HLog.d(TAG, "学生问答详情失败： code: " + code + " msg: " + msg);
                if (listener != null) listener.onStuWendaDetailFailed(code, msg);
            }
        });


    }

    /**
     * Two steps: upload the thumbnail and handwriting files, then post the ask. The callback reads
     * index 0 as the thumbnail URL and index 1 as the handwriting URL, so the two paths must be
     * added in this order. listener must not be null, because the upload failure callback calls it
     * directly.
     */
    public static void stuSendWenda(String taskId, String askAnswerId, String picId, String thumbnailPath, String handwritingPath, boolean isAnonymous, OnStuSendWendaListener listener) {
        List<String> stringList = new ArrayList<>();
        stringList.add(thumbnailPath);
        stringList.add(handwritingPath);

        UploadFileManager.INSTANCE.batchUpload(stringList, new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onBatchSuccessCallBack(List<String> resultList) {
                // The body is built only after the batch reports success; user id and nickname are
                // read at this point, not when stuSendWenda was called.
                WendaScreenshotBean bean = new WendaScreenshotBean();
                bean.setUserId(getUserId());
                bean.setUserName(StudentClassRoomConfig.getInstance().getNickName());
                bean.setThumbnailUrl(resultList.get(0));
                bean.setHandwritingUrl(resultList.get(1));
                bean.setPicUrl("-1");   // 给后台
                sendWendaMsg(taskId, askAnswerId, picId, bean, isAnonymous, listener);
            }

            @Override
            public void onFailedCallBack(String path, int errorCode, String errorStr) {
                // An upload failure skips the HTTP request entirely and reports the upload error
                // code with a "提问失败: " prefix on its message.
                listener.onStuSendWendaFailed(errorCode, "提问失败: "+errorStr);
                HLog.d(TAG, " 提问笔记上传失败 code: "+errorCode+"msg: "+errorStr);
            }

        },true);
    }

    /**
     * Same upload-then-post flow as stuSendWenda, but with no anonymity choice; it ends in
     * sendWendaAnswer. The same order rule holds: thumbnail at index 0, handwriting at index 1.
     * listener must be non-null because the upload failure path calls it without a check.
     */
    public static void stuSendAnswer(String taskId, String askAnswerId, String picId, String thumbnailPath, String handwritingPath,OnStuSendAnswerListener listener) {
        List<String> stringList = new ArrayList<>();
        stringList.add(thumbnailPath);
        stringList.add(handwritingPath);

        UploadFileManager.INSTANCE.batchUpload(stringList, new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onBatchSuccessCallBack(List<String> resultList) {
                WendaScreenshotBean bean = new WendaScreenshotBean();
                bean.setUserId(getUserId());
                bean.setUserName(StudentClassRoomConfig.getInstance().getNickName());
                bean.setThumbnailUrl(resultList.get(0));
                bean.setHandwritingUrl(resultList.get(1));
                bean.setPicUrl("-1");   // 给后台
                sendWendaAnswer(taskId, askAnswerId, picId, bean,listener);
            }

            @Override
            public void onFailedCallBack(String path, int errorCode, String errorStr) {
                // Upload failures are reported with a "回答失败: " prefix, so callers can tell them
                // from HTTP failures, whose messages come straight from the server or transport.
                listener.onStuSendAnswerFailed(errorCode, "回答失败: "+errorStr);
                HLog.d(TAG, " 回答笔记上传失败 code: "+errorCode+"msg: "+errorStr);
            }

        },true);
    }

    /**
     * 给图片进行回答
     */
    private static void sendWendaAnswer(String taskId, String askAnswerId, String picId, WendaScreenshotBean bean, OnStuSendAnswerListener listener) {
        // Posts the answer under the ask-answer and picture, addressed to "/replys/student"; the
        // anonymity query is built here from the literal false, so it is always
        // "?anonymous=false".
        String url = String.format(Locale.getDefault(), "/api/v1/classrooms/%s/desktops/%s/tasks/%s/askanswers/%s/pics/%s/replys/student", getClassRoomId(), getDesktopId(), taskId, askAnswerId, picId) + "?anonymous=" + false;
        HLog.d(TAG, "学生发送回答url: " + url + " body: " + bean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, bean, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean response) {
                HLog.d(TAG, "学生发送回答成功： " + response.toString());
                if (response.getCode() == 200) {
                    // The picId is handed back so a caller that answers several pictures can tell
                    // which one went through.
                    if (listener != null) listener.onStuSendAnswerSuccess(picId);
                } else {
                    HLog.d(TAG, "学生发送回答失败： code: " + response.getCode() + " msg: " + response.getMsg());
                    if (listener != null) listener.onStuSendAnswerFailed(response.getCode(), response.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d(TAG, "学生发送回答失败： code: " + code + " msg: " + msg);
                if (listener != null) listener.onStuSendAnswerFailed(code, msg);
            }
        });

    }

    /**
     * 给图片进行提问
     */
    private static void sendWendaMsg(String taskId, String askAnswerId, String picId, WendaScreenshotBean bean, boolean isAnonymous, OnStuSendWendaListener listener) {
        // Unlike the answer path, the asking student's id is part of the path under "/stus/", and
        // the caller's flag is appended by string concatenation, for example isAnonymous true
        // gives "...pics/p4/ask?anonymous=true".
        String url = String.format(Locale.getDefault(), "/api/v1/classrooms/%s/desktops/%s/tasks/%s/askanswers/%s/stus/%s/pics/%s/ask", getClassRoomId(), getDesktopId(), taskId, askAnswerId, getUserId(), picId) + "?anonymous=" + isAnonymous;
        HLog.d(TAG, "学生发送问答url: " + url + " body: " + bean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, bean, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean response) {
                HLog.d(TAG, "学生发送问答成功： " + response.toString());
                // A reply that parses but carries a code other than 200 goes to the failed
                // callback with the server's code and message.
                if (response.getCode() == 200) {
                    if (listener != null) listener.onStuSendWendaSuccess();
                } else {
                    HLog.d(TAG, "学生发送问答失败： code: " + response.getCode() + " msg: " + response.getMsg());
                    if (listener != null) listener.onStuSendWendaFailed(response.getCode(), response.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d(TAG, "学生发送问答失败： code: " + code + " msg: " + msg);
                if (listener != null) listener.onStuSendWendaFailed(code, msg);
            }
        });
    }


    /**
     * Re-ask flow: the same two-file upload, then a post to the "/ask/again" endpoint. listener
     * must be non-null, because the upload failure path calls it directly.
     */
    public static void stuSendWendaAgain(String taskId, String askAnswerId, String picId, String thumbnailPath, String handwritingPath,OnStuSendWendaAgainListener listener) {
        List<String> stringList = new ArrayList<>();
        stringList.add(thumbnailPath);
        stringList.add(handwritingPath);

        UploadFileManager.INSTANCE.batchUpload(stringList, new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onBatchSuccessCallBack(List<String> resultList) {
                // The student id is carried only in this body, because the re-ask path has no
                // "/stus/" segment.
                WendaScreenshotBean bean = new WendaScreenshotBean();
                bean.setUserId(getUserId());  // 发起提问的学生Id
                bean.setUserName(StudentClassRoomConfig.getInstance().getNickName());
                bean.setThumbnailUrl(resultList.get(0));
                bean.setHandwritingUrl(resultList.get(1));
                bean.setPicUrl("-1");   // 给后台
                sendWendaMsgAgain(taskId, askAnswerId, picId, bean,listener);
            }

            @Override
            public void onFailedCallBack(String path, int errorCode, String errorStr) {
                listener.onStuSendWendaAgainFailed(errorCode, "提问失败: "+errorStr);
                HLog.d(TAG, " 提问笔记上传失败 code: "+errorCode+"msg: "+errorStr);
            }

        },true);
    }


    /**
     * 重新发起提问
     */
    private static void sendWendaMsgAgain(String taskId, String askAnswerId, String picId, WendaScreenshotBean bean, OnStuSendWendaAgainListener listener) {
        // Path ends in "/ask/again" and has neither a student id segment nor an anonymity query,
        // unlike sendWendaMsg.
        String url = String.format(Locale.getDefault(), "/api/v1/classrooms/%s/desktops/%s/tasks/%s/askanswers/%s/pics/%s/ask/again", getClassRoomId(), getDesktopId(), taskId, askAnswerId, picId);
        HLog.d(TAG, "学生重新发起问答url: " + url + "body: " + bean.toString());

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, bean, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean response) {
                HLog.d(TAG, "学生重新发起问答成功： " + response.toString());
                if (response.getCode() == 200) {
                    if (listener != null) listener.onStuSendWendaAgainSuccess();
                } else {
                    HLog.d(TAG, "学生重新发起问答失败： code: " + response.getCode() + " msg: " + response.getMsg());
                    if (listener != null) listener.onStuSendWendaAgainFailed(response.getCode(), response.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d(TAG, "学生重新发起问答失败： code: " + code + " msg: " + msg);
                if (listener != null) listener.onStuSendWendaAgainFailed(code, msg);
            }
        });
    }


    /**
     * 学生开始抢答
     * @param taskId 任务Id
     * @param askAnswerId 问答Id
     * @param picId 图片Id
     */
    public static void stuRushToAnswer(String taskId, String askAnswerId, String picId, final OnStuStartRushToAnswerListener listener){
        // Claims the right to answer; the student id is in the path, so the POST is sent with a
        // null body.
        String url = String.format(Locale.getDefault(), "/api/v1/classrooms/%s/desktops/%s/tasks/%s/askanswers/%s/pics/%s/stus/%s/answer/try", getClassRoomId(), getDesktopId(), taskId, askAnswerId, picId, getUserId());
        HLog.d(TAG, "学生开始抢答url: " + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, null, new BaseRequestCallBack<StuRushToAnswerBean>() {
            @Override
            public void successCallBack(StuRushToAnswerBean bean) {
                HLog.d(TAG, "学生开始抢答成功： " + bean.toString());
                // Code 200 alone does not mean the claim was won: the data must be present and
                // report isSuccess. For example, a reply with code 200 and success false calls
                // onStuRushAnswerFail(200, msg).
                if (bean.getCode() == 200) {
                    StuRushToAnswerBean.RushAnswer rushAnswer = bean.getData();
                    if (rushAnswer == null || !rushAnswer.isSuccess()) {
                        HLog.d(TAG, "学生开始抢答失败： code: " + bean.getCode()+" msg: "+bean.getMsg());
                        if (listener != null) listener.onStuRushAnswerFail(bean.getCode(), bean.getMsg());
                        return;
                    }
                    // The whole response bean is passed on success so the caller can read the
                    // RushAnswer data itself.
                    if (listener != null) listener.onStuRushAnswerSuccess(bean);
                } else {
                    HLog.d(TAG, "学生开始抢答失败： code: " + bean.getCode() + " msg: " + bean.getMsg());
                    if (listener != null) listener.onStuRushAnswerFail(bean.getCode(), bean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d(TAG, "学生开始抢答失败： code: " + code + " msg: " + msg);
                if (listener != null) listener.onStuRushAnswerFail(code, msg);
            }
        });

    }

    /**
     * 学生弃答
     * @param taskId 任务Id
     * @param askAnswerId 问答Id
     * @param picId 图片Id
     * @param listener
     */
    public static void stuAbandonAnswer(String taskId, String askAnswerId, String picId , final OnStuAbandonListener listener) {
        // Gives up a claimed answer with a DELETE; the map request is sent with a null parameter
        // map because all ids are in the path.
        String url = String.format(Locale.getDefault(), "/api/v1/classrooms/%s/desktops/%s/tasks/%s/askanswers/%s/pics/%s/stus/%s/answer/giveup", getClassRoomId(), getDesktopId(), taskId, askAnswerId, picId, getUserId());
        HLog.d(TAG, "学生弃答url: " + url);
        HttpBusinessBaseReq.baseHttpMapRequest("", HttpRequest.RequestMethod.DELETE, url, null, true, new BaseRequestCallBack<StuRushToAnswerBean>() {
            @Override
            public void successCallBack(StuRushToAnswerBean bean) {
                HLog.d(TAG, "学生弃答成功： " + bean.toString());
                // Success depends only on code 200; the data inside the StuRushToAnswerBean reply
                // is not checked here, unlike stuRushToAnswer.
                if (bean.getCode() == 200) {
                    if (listener != null) listener.onStuAbandonSuccess(bean);
                } else {
                    HLog.d(TAG, "学生弃答失败： code: " + bean.getCode() + " msg: " + bean.getMsg());
                    if (listener != null) listener.onStuAbandonFail(bean.getCode(), bean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d(TAG, "学生弃答失败： code: " + code + " msg: " + msg);
                if (listener != null) listener.onStuAbandonFail(code, msg);
            }
        });
    }

    /**
     * 学生保存截图接口
     */
    public static void stuScreenshoot(String taskId, WendaScreenshotBean wendaScreenshotBean, final OnStuScreenshootListener stuScreenshootListener) {
        // A progress dialog is shown before the request; both callbacks hide it, so every finished
        // request dismisses it once.
        CommonDialogHelper.getInstance().showProgress(false);

        // Reads the same value that getUserId returns.
        int studentId = StudentClassRoomConfig.getInstance().getStudentId();

        String url = String.format(Locale.getDefault(), "/api/v1/classrooms/%s/desktops/%s/tasks/%s/stus/%s/screenshot", getClassRoomId(), getDesktopId(), taskId, studentId);
        // The full screenshot bean is logged along with the URL, so the log shows exactly what was
        // posted.
        HLog.d("devlog", "学生保存截图请求url: " + url + " wendaScreenshotBean="+wendaScreenshotBean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, wendaScreenshotBean, new BaseRequestCallBack<StuScreenshootResBean>() {
            @Override
            public void successCallBack(StuScreenshootResBean response) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d("devlog", "学生保存截图成功： " + response.toString());
                // On code 200 only the data part of the reply is passed on, not the whole response
                // bean.
                if (response.getCode() == 200) {
                    if (stuScreenshootListener != null)
                        stuScreenshootListener.onStuScreenshootSuccess(response.getData());
                } else {
                    HLog.d("devlog", "学生保存截图失败： code: " + response.getCode() + " msg: " + response.getMsg());
                    if (stuScreenshootListener != null)
                        stuScreenshootListener.onStuScreenshootFailed(response.getCode(), response.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d("devlog", "学生保存截图失败： code: " + code + " msg: " + msg);
                if (stuScreenshootListener != null)
                    stuScreenshootListener.onStuScreenshootFailed(code, msg);
            }
        });
    }

    /**
     * Callback shape used only by uploadStorkes; on success it receives the list of URLs returned
     * for the uploaded files.
     */
    public interface OnUploadListener {
        void onSuccess(List<String> urlPaths);

        void onFailed(int code, String msg);
    }


    /**
     * 上传文件
     */
    public static void uploadStorkes(List<String> filePaths, final OnUploadListener uploadListener) {
        // Uploads through HttpBaseUpload directly to a fixed full upload address, instead of
        // through UploadFileManager as the ask and answer flows do; the two empty-string arguments
        // are passed as they are. uploadListener must be non-null, because both callbacks call it
        // directly.
        HttpBaseUpload.batchUpload("http://files.example/FileServer/file/upload/CA104004", filePaths, "", "",
                new RequestCallBack.UploadListener() {

                    @Override
                    public void onSuccess(String srcPath, String message,String recovery, String... response) {
                        // response 返回的是文件下载的url.
                        HLog.d("devlog", "上传文件服务成功：" + message+" url: "+ Arrays.asList(response).toString());
                        // Arrays.asList gives a fixed-size list backed by the varargs array, so
                        // receivers can read it or set entries but cannot add or remove.
                        uploadListener.onSuccess(Arrays.asList(response));
                    }

                    @Override
                    public void onFailed(String srcPath, int errorCode, String errorMsg) {
                        HLog.d("devlog", "上传文件服务失败，errorCode："+errorCode+" errorStr: "+errorMsg);
                        uploadListener.onFailed(errorCode, errorMsg);
                    }

                    // Progress updates are ignored; callers learn only of the final success or
                    // failure.
                    @Override
                    public void onProgress(double progress) {
                    }
                });
    }




    //====================================== 接口回调 ===================================//


    public interface OnStuWendaDetailListener {
        /**
         * Receives the parsed detail bean on code 200 with data present; codes and messages from
         * both non-200 replies and transport failures arrive in the failed method.
         */
        void onStuWendaDetailSuccess(WendaDetailBean wendaDetailBean);
        void onStuWendaDetailFailed(int code, String msg);
    }

    public interface OnStuSendWendaListener {
        /**
         * Called only after both files uploaded and the ask endpoint returned code 200.
         */
        void onStuSendWendaSuccess();

        /**
         * The code is the upload error code when the upload step failed, otherwise the HTTP or
         * server code.
         */
        void onStuSendWendaFailed(int code, String msg);
    }

    public interface OnStuSendAnswerListener {
        /**
         * picId is the one passed to stuSendAnswer, echoed back after a code 200 reply.
         */
        void onStuSendAnswerSuccess(String picId);

        void onStuSendAnswerFailed(int code, String msg);
    }


    public interface OnStuSendWendaAgainListener {
        /**
         * Called only after both files uploaded and the "/ask/again" endpoint returned code 200.
         */
        void onStuSendWendaAgainSuccess();

        void onStuSendWendaAgainFailed(int code, String msg);
    }

    public interface OnStuAbandonListener {
        /**
         * Receives the raw reply bean on code 200 without any check of its data.
         */
        void onStuAbandonSuccess(StuRushToAnswerBean bean);
        void onStuAbandonFail(int code, String msg);
    }

    public interface OnStuStartRushToAnswerListener {
        /**
         * Called only when the reply has code 200 and its RushAnswer data reports success.
         */
        void onStuRushAnswerSuccess(StuRushToAnswerBean bean);
        /**
         * Also called with code 200 when the server answered but the claim was not won.
         */
        void onStuRushAnswerFail(int code, String msg);
    }

    public interface OnStuScreenshootListener {
        /**
         * Receives only the data part of the save reply, not the whole bean.
         */
        void onStuScreenshootSuccess(StuScreenshootResBean.StuScreenshootBean bean);
        void onStuScreenshootFailed(int code, String msg);
    }


    public interface OnAskAnswerStatusListener {
        /**
         * Receives the status as the string that the reply's data holds.
         */
        void onSuccess(String status);
        void onFailed(int code, String msg);
    }

    /**
     * Fetches the student's saved ask-answer status with a progress dialog shown for the whole
     * request; both callbacks hide it before notifying the listener.
     */
    public static void stuGetAskAnswerStatus(String taskId, String askAnswerId, final OnAskAnswerStatusListener onAskAnswerStatusListener) {
        CommonDialogHelper.getInstance().showProgress(false);

        int studentId = StudentClassRoomConfig.getInstance().getStudentId();

        // Uses %d for the int student id, which gives the same decimal digits that %s does in the
        // other paths.
        String url = String.format(Locale.getDefault(), "/api/v1/classrooms/%s/desktops/%s/tasks/%s/askanswers/%s/stus/%d/status", getClassRoomId(), getDesktopId(), taskId, askAnswerId, studentId);
        HLog.d("devlog", "学生请求恢复状态url: " + url );
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<StuGetAskAnswerStatus>() {
            @Override
            public void successCallBack(StuGetAskAnswerStatus status) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d("devlog", "学生状态获取成功： " + status.toString());
                // Only code 200 delivers the status; any other code goes to onFailed with the
                // server's code and message.
                if (status.getCode() == 200) {
                    if (onAskAnswerStatusListener != null)
                        onAskAnswerStatusListener.onSuccess(status.getData());
                } else {
                    HLog.d("devlog", "学生状态获取失败： code: " + status.getCode() + " msg: " + status.getMsg());
                    if (onAskAnswerStatusListener != null)
                        onAskAnswerStatusListener.onFailed(status.getCode(), status.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d("devlog", "学生状态获取失败： code: " + code + " msg: " + msg);
                if (onAskAnswerStatusListener != null)
                    onAskAnswerStatusListener.onFailed(code, msg);
            }
        });
    }


    /**
     * 获取学生保存截图数量
     */
    public static void stuGetScreenshootNum(){
        // Fetches how many screenshots the student has saved. It takes no listener: the result
        // goes out as a broadcast, and failures are only logged.
        int studentId = StudentClassRoomConfig.getInstance().getStudentId();

        String url = String.format(Locale.getDefault(), "/api/v1/classrooms/%s/desktops/%s/stus/%s/screenshot/num", getClassRoomId(), getDesktopId(), studentId);
        HLog.d("devlog", "学生获取截图数量url: " + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<StuScreenshootNumBean>() {
            @Override
            public void successCallBack(StuScreenshootNumBean bean) {
                HLog.d("devlog", "学生获取截图数量成功： " + bean.toString());
                if (bean.getCode() == 200) {
                    // On code 200 the count is broadcast through ContextMessage under the key
                    // "stu_screen_shoot_num", so receivers must listen for that key to get it.
                    ContextMessage.sendMsg("stu_screen_shoot_num",bean.getData());
                } else {
                    // A non-200 reply sends no message, so receivers keep whatever count they last
                    // had.
                    HLog.d("devlog", "学生获取截图数量失败： code: " + bean.getCode() + " msg: " + bean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // Transport failures are only logged; no broadcast is sent and no dialog is
                // involved in this call.
                HLog.d("devlog", "学生获取截图数量失败： code: " + code + " msg: " + msg);
            }
        });
    }

}
