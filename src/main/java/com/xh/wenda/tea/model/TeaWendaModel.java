/*
 * Wraps the teacher-side question-and-answer HTTP calls: load a task picture's detail, start and
 * finish a session, submit a teacher's answer, judge a student's reply, and fetch the ids of
 * students who have not sent. Each call builds a REST path from the user id and classroom id read
 * from ClassRoomConfig, plus a desktop id from ClassRoomConfig or from the caller. It then sends
 * the request and turns the result into one success or one failure callback on a listener
 * interface declared here. The answer and judge calls first batch-upload two local files, a
 * thumbnail and a handwriting file. They then hand the resulting URLs to an overload that posts
 * them as an AnswerStrokeBean. Every method is static and the class keeps no state of its own, so
 * each request reads the shared ClassRoomConfig values at the moment it is built.
 */
package com.xh.wenda.tea.model;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.comm.manager.UploadFileManager;
import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.wenda.common.bean.AnswerStrokeBean;
import com.xh.wenda.common.bean.StartWendaBean;
import com.xh.wenda.common.bean.TeaWendaDetailBean;
import com.xh.wenda.tea.bean.TeaGetUnsendIdsResBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stateless holder of static request methods; all context comes from ClassRoomConfig,
 * DivisionClassManager and the parameters.
 */
public class TeaWendaModel {
    /**
     * Tag for most HLog lines here; getUnsendCount also logs once under a separate literal tag.
     */
    private static String TAG = TeaWendaModel.class.getSimpleName();

    /**
     * Desktop id as ClassRoomConfig reports it now, looked up on each call; detail, start and
     * close use it, while judge, answer and getUnsendCount take the desktop id as a parameter
     * instead.
     */
    private static String getDesktopId() {
        return ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
    }

    /**
     * Classroom id from ClassRoomConfig; every request path here except getUnsendCount's takes
     * this segment from here.
     */
    private static String getClassRoomId() {
        return ClassRoomConfig.getInstance().getClassRoomId();
    }

    /**
     * Current user id, used as the teachers path segment in every URL and as operatorId in the
     * judge query.
     */
    private static int getUserId() {
        return ClassRoomConfig.getInstance().getUserId();
    }

    /**
     * 获取老师问答详情
     *
     * @param taskId
     * @param taskPicId
     * @param askId
     * @param replayId
     * @param stuId
     * @param model
     * @param targetDesktopId
     * @param type
     * @param listener
     */
    public static void getTeaWendaDetail(String taskId,
                                         String taskPicId,
                                         int askId,
                                         String replayId,
                                         int stuId,
                                         int model,
                                         String targetDesktopId,
                                         int type,
                                         final OnTeaWendaDetailListener listener) {
        // Progress is shown before the request; both successCallBack and failedCallBack hide it
        // first, so every response path closes the dialog.
        CommonDialogHelper.getInstance().showProgress(false);
        String desktopId = getDesktopId();
        String classRoomId = getClassRoomId();
        int userId = getUserId();
        // Int and string ids all go through %s, e.g. user 7, classroom c1, desktop d2, task t3,
        // pic p4 gives /api/v1/teachers/7/classrooms/c1/desktops/d2/tasks/t3/pics/p4.
        String url = String.format(Locale.getDefault(), "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/pics/%s", userId, classRoomId, desktopId, taskId, taskPicId);
        Map<String, Object> map = new HashMap<>();
        // The askId argument is sent under the key offset, not under an ask id key.
        map.put("offset", askId);
        map.put("stuId", stuId);
        // A null replayId is sent as an empty string so the parameter is always present.
        map.put("askAnswerId", replayId == null ? "" : replayId);
        map.put("model", model);
        map.put("targetDesktopId", targetDesktopId);
        // Negative type values are clamped to 0, e.g. -1 becomes 0 while 3 stays 3.
        map.put("type", type < 0 ? 0 : type);
        // askAnswerStatus is always 0 here, the same value the judge request puts in its query.
        map.put("askAnswerStatus", 0);
        HLog.d(TAG, "老师问答详情url: " + url + " map: " + map.toString());
        HttpBusinessBaseReq.baseHttpMapRequest("", HttpRequest.RequestMethod.GET, url, map, true,
                new BaseRequestCallBack<TeaWendaDetailBean>() {
                    @Override
                    public void successCallBack(TeaWendaDetailBean teaWendaDetailBean) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d(TAG, "老师问答详情成功： " + teaWendaDetailBean.toString());
                        int code = teaWendaDetailBean.getCode();
                        // An HTTP success still carries a business code; only 200 counts as
                        // success, and any other code is reported through the same failure
                        // callback as a transport error.
                        if (code == 200) {
                            if (listener != null) {
                                listener.onTeaWendaDetailSuccess(teaWendaDetailBean);
                            }
                        } else {
                            HLog.d(TAG, "老师问答详情失败： code: " + code + " msg: " + teaWendaDetailBean.getMsg());
                            if (listener != null) {
                                // Business failures pass the bean's own code and msg, so the
                                // listener cannot tell them apart from network failures except by
                                // the code value.
                                listener.onTeaWendaDetailFailed(teaWendaDetailBean.getCode(), teaWendaDetailBean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d(TAG, "老师问答详情失败： code: " + code + " msg: " + msg);
                        if (listener != null) {
                            listener.onTeaWendaDetailFailed(code, msg);
                        }
                    }
                });
    }

    /**
     * Starts a session for a task by POSTing with no body; on code 200 the StartWendaBean reaches
     * onTeaStartWendaSuccess, and its data is logged as the new question id.
     */
    public static void teaStartWenda(String taskId,
                                     final OnTeaStartWendaListener listener) {
        CommonDialogHelper.getInstance().showProgress(false);
        String desktopId = getDesktopId();
        String classRoomId = getClassRoomId();
        int userId = getUserId();
        // The path ends in askanswer/ (singular, trailing slash), unlike the askanswers/{askId}
        // paths used by judge, answer and close.
        String url = String.format(Locale.getDefault(), "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/askanswer/", userId, classRoomId, desktopId, taskId);
        // The query is appended after formatting: model=1 when DivisionClassManager reports a
        // small class, otherwise model=0.
        url += "?model=" + (DivisionClassManager.getInstance().isSmallClass() ? 1 : 0);
        HLog.d(TAG, "老师开始问答url: " + url);
        HttpBusinessBaseReq.baseHttpMapRequest("", HttpRequest.RequestMethod.POST, url, null, true,
                new BaseRequestCallBack<StartWendaBean>() {
                    @Override
                    public void successCallBack(StartWendaBean startWendaBean) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d(TAG, "老师开始问答成功： " + startWendaBean.toString() + ",问答id:" + startWendaBean.getData());
                        int code = startWendaBean.getCode();
                        if (code == 200) {
                            if (listener != null) {
                                listener.onTeaStartWendaSuccess(startWendaBean);
                            }
                        } else {
                            HLog.d(TAG, "老师开始问答失败： code: " + code + " msg: " + startWendaBean.getMsg());
                            if (listener != null) {
                                listener.onTeaStartWendaFailed(startWendaBean.getCode(), startWendaBean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d(TAG, "老师开始问答失败： code: " + code + " msg: " + msg);
                        if (listener != null) {
                            listener.onTeaStartWendaFailed(code, msg);
                        }
                    }
                });
    }


    /**
     * 老师去审核学生通过
     *
     * @param taskId
     * @param deskTopId
     * @param askId
     * @param taskPicId
     * @param replayId
     * @param thumbnailPath
     * @param handwritingPath
     * @param pass
     * @param onTeaJudgeWendaListener
     * @param stuId
     */
    public static void teaJudgeWenda(String taskId,
                                     String deskTopId,
                                     String askId,
                                     String taskPicId,
                                     String replayId,
                                     String thumbnailPath,
                                     String handwritingPath,
                                     int pass,
                                     final OnTeaJudgeWendaListener onTeaJudgeWendaListener,
                                     int stuId) {
        // Order matters: index 0 is the thumbnail and index 1 the handwriting file, and the
        // success callback reads the remote URLs back by those same positions.
        List<String> uploadFilePathList = new ArrayList<>();
        uploadFilePathList.add(thumbnailPath);
        uploadFilePathList.add(handwritingPath);

        // No progress dialog is shown during the upload; the one shown by the overload appears
        // only after both files have uploaded.
        UploadFileManager.INSTANCE.batchUpload(uploadFilePathList, new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onBatchSuccessCallBack(List<String> remoteUrls) {
                // The stroke bean carries the student id passed in, not the teacher's; the
                // overload later echoes this value to onTeaJudgeWendaSuccess as stuId.
                AnswerStrokeBean answerStrokeBean = new AnswerStrokeBean();
                answerStrokeBean.setUserId(stuId);
                // Relies on remoteUrls keeping the input order, e.g. [thumbUrl, handUrl]; swapping
                // the list order above would swap the two URLs.
                answerStrokeBean.setThumbnailUrl(remoteUrls.get(0));
                answerStrokeBean.setHandwritingUrl(remoteUrls.get(1));
                // Continues with the bean-based overload, which shows progress and posts the judge
                // request.
                teaJudgeWenda(taskId, deskTopId, askId, taskPicId, replayId, answerStrokeBean, pass, onTeaJudgeWendaListener);
            }

            @Override
            public void onFailedCallBack(String s, int code, String msg) {
                // An upload failure goes straight to onTeaJudegWendaFailed with the upload code
                // and a prefixed message; no judge request is sent.
                onTeaJudgeWendaListener.onTeaJudegWendaFailed(code, "审核失败: " + msg);
                HLog.d(TAG, " 审核笔记上传失败 code: " + code + "msg: " + msg);
            }
        }, true);
    }

    /**
     * 老师去审核学生通过
     *
     * @param taskId
     * @param deskTopId
     * @param askId
     * @param taskPicId
     * @param replayId
     * @param answerStrokeBean
     * @param pass
     * @param onTeaJudgeWendaListener
     */
    public static void teaJudgeWenda(String taskId,
                                     String deskTopId,
                                     String askId,
                                     String taskPicId,
                                     String replayId,
                                     AnswerStrokeBean answerStrokeBean,
                                     int pass,
                                     final OnTeaJudgeWendaListener onTeaJudgeWendaListener) {
        // Posts the judge request with an already built stroke bean; the upload-based overload
        // calls this, and callers holding remote URLs can call it directly.
        CommonDialogHelper.getInstance().showProgress(false);
        int userId = getUserId();
        // Uses the caller's desktop id rather than getDesktopId().
        String desktopId = deskTopId;
        String classRoomId = getClassRoomId();
        // Path example: user 7, classroom c1, desktop d2, task t3, ask a1, pic p4, reply r5 gives
        // .../tasks/t3/askanswers/a1/pics/p4/replys/r5/judge.
        String url = String.format(Locale.getDefault(), "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/askanswers/%s/pics/%s/replys/%s/" +
                "judge", userId, classRoomId, desktopId, taskId, askId, taskPicId, replayId);
        // The query adds the current user as operatorId and pass as operateType, e.g. user 7 with
        // pass 1 gives ?operatorId=7&operateType=1&askAnswerStatus=0.
        url += "?operatorId=" + getUserId() + "&operateType=" + pass + "&askAnswerStatus=0";
        HLog.d(TAG, "老师审核回答请求url: " + url + "body: " + answerStrokeBean.toString());
        // The stroke bean is sent as the POST body, which is why the log line prints it as body.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, answerStrokeBean,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean baseRes) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d(TAG, "老师审核回答成功： " + baseRes.toString());
                        int code = baseRes.getCode();
                        if (code == 200) {
                            if (onTeaJudgeWendaListener != null) {
                                // Success echoes back the picture id, reply id, pass value and the
                                // bean's user id, so the caller can update the matching reply
                                // without tracking the request itself.
                                onTeaJudgeWendaListener.onTeaJudgeWendaSuccess(taskPicId, replayId, pass, answerStrokeBean.getUserId());
                            }
                        } else {
                            HLog.d(TAG, "老师审核回答失败： code: " + code + " msg: " + baseRes.getMsg());
                            if (onTeaJudgeWendaListener != null) {
                                onTeaJudgeWendaListener.onTeaJudegWendaFailed(baseRes.getCode(), baseRes.getMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d(TAG, "老师审核回答失败： code: " + code + " msg: " + msg);
                        if (onTeaJudgeWendaListener != null) {
                            onTeaJudgeWendaListener.onTeaJudegWendaFailed(code, msg);
                        }
                    }
                });
    }

    /**
     * 老师回答
     *
     * @param taskId
     * @param deskTopId
     * @param askId
     * @param taskPicId
     * @param thumbnailPath
     * @param handwritingPath
     * @param onTeaAnswerWendaListener
     */
    public static void teaAnswerWenda(String taskId,
                                      String deskTopId,
                                      String askId,
                                      String taskPicId,
                                      String thumbnailPath,
                                      String handwritingPath,
                                      final OnTeaAnswerWendaListener onTeaAnswerWendaListener) {

        // Same two-file order as in teaJudgeWenda: thumbnail first, handwriting second.
        List<String> uploadFilePathList = new ArrayList<>();
        uploadFilePathList.add(thumbnailPath);
        uploadFilePathList.add(handwritingPath);

        UploadFileManager.INSTANCE.batchUpload(uploadFilePathList, new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onBatchSuccessCallBack(List<String> remoteUrls) {
                AnswerStrokeBean answerStrokeBean = new AnswerStrokeBean();
                // The answer is attributed to the current user from ClassRoomConfig, unlike the
                // judge path, which uses a student id.
                answerStrokeBean.setUserId(getUserId());
                answerStrokeBean.setThumbnailUrl(remoteUrls.get(0));
                answerStrokeBean.setHandwritingUrl(remoteUrls.get(1));
                // Hands the uploaded URLs to the bean-based overload, which shows progress and
                // posts the answer.
                teaAnswerWenda(taskId, deskTopId, askId, taskPicId, answerStrokeBean, onTeaAnswerWendaListener);
            }

            @Override
            public void onFailedCallBack(String s, int code, String msg) {
                // Upload failures go to onTeaAnswerFailed with the upload's code and a prefixed
                // message, and no answer request is made.
                onTeaAnswerWendaListener.onTeaAnswerFailed(code, "审核失败: " + msg);
                HLog.d(TAG, " 老师回答文件上传失败 code: " + code + "msg: " + msg);
            }
        }, true);
    }

    /**
     * 老师回答
     *
     * @param taskId
     * @param deskTopId
     * @param askId
     * @param taskPicId
     * @param answerStrokeBean
     * @param onTeaAnswerWendaListener
     */
    public static void teaAnswerWenda(String taskId,
                                      String deskTopId,
                                      String askId,
                                      String taskPicId,
                                      AnswerStrokeBean answerStrokeBean,
                                      final OnTeaAnswerWendaListener onTeaAnswerWendaListener) {
        // Posts a teacher answer with an already built stroke bean; the progress dialog is hidden
        // on every response path.
        CommonDialogHelper.getInstance().showProgress(false);
        int userId = getUserId();
        String desktopId = deskTopId;
        String classRoomId = getClassRoomId();
        // The path targets replys/teacher under the ask and picture; no reply id is needed because
        // this creates the teacher's reply.
        String url = String.format(Locale.getDefault(), "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/askanswers/%s/pics/%s/" +
                "replys/teacher", userId, classRoomId, desktopId, taskId, askId, taskPicId);
        HLog.d(TAG, "老师回答请求url: " + url + " body: " + answerStrokeBean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, answerStrokeBean,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean baseRes) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d(TAG, "老师回答成功： " + baseRes.toString());
                        int code = baseRes.getCode();
                        if (code == 200) {
                            if (onTeaAnswerWendaListener != null) {
                                // Success carries no data, so callers must keep whatever context
                                // they need to refresh after an answer.
                                onTeaAnswerWendaListener.onTeaAnswerSuccess();
                            }
                        } else {
                            HLog.d(TAG, "老师回答失败： code: " + code + " msg: " + baseRes.getMsg());
                            if (onTeaAnswerWendaListener != null) {
                                onTeaAnswerWendaListener.onTeaAnswerFailed(baseRes.getCode(), baseRes.getMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d(TAG, "老师回答失败： code: " + code + " msg: " + msg);
                        if (null != onTeaAnswerWendaListener) {
                            onTeaAnswerWendaListener.onTeaAnswerFailed(code, msg);
                        }
                    }
                });
    }

    /**
     * 老师关闭问答
     *
     * @param taskId
     * @param askId
     * @param listener
     */
    public static void teaCloseWenda(String taskId,
                                     String askId,
                                     final OnTeaStartWendaListener listener) {
        // Finishes the session identified by askId, with the same progress-dialog handling as the
        // other calls.
        CommonDialogHelper.getInstance().showProgress(false);
        String desktopId = getDesktopId();
        String classRoomId = getClassRoomId();
        int userId = getUserId();
        String url = String.format(Locale.getDefault(), "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/askanswers/%s/finish",
                userId, classRoomId, desktopId, taskId, askId);
        // Same small-class model flag as teaStartWenda: 1 for a small class, otherwise 0.
        url += "?model=" + (DivisionClassManager.getInstance().isSmallClass() ? 1 : 0);
        HLog.d(TAG, "老师关闭问答url: " + url);
        HttpBusinessBaseReq.baseHttpMapRequest("", HttpRequest.RequestMethod.POST, url, null, true,
                new BaseRequestCallBack<StartWendaBean>() {
                    @Override
                    public void successCallBack(StartWendaBean startWendaBean) {
                        CommonDialogHelper.getInstance().hideProgress();
                        // The log prints the askId argument as the question id, not a value from
                        // the response.
                        HLog.d(TAG, "老师关闭问答成功： " + startWendaBean.toString() + ",问答id:" + askId);
                        int code = startWendaBean.getCode();
                        if (code == 200) {
                            if (listener != null) {
                                listener.onTeaStartWendaSuccess(startWendaBean);
                            }
                        } else {
                            HLog.d(TAG, "老师关闭问答失败： code: " + code + " msg: " + startWendaBean.getMsg());
                            if (listener != null) {
                                listener.onTeaStartWendaFailed(startWendaBean.getCode(), startWendaBean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d(TAG, "老师关闭问答失败： code: " + code + " msg: " + msg);
                        if (listener != null) {
                            listener.onTeaStartWendaFailed(code, msg);
                        }
                    }
                });
    }

    /**
     * Fetches the ids of students who have not sent, using the caller's classroom and desktop ids;
     * only the user id comes from ClassRoomConfig, and no progress dialog is shown or hidden.
     */
    public static void getUnsendCount(String classRoomId, String desktopId, String taskId, final OnTeaGetUnsendIdsListener onTeaGetUnsendIdsListener) {
        HLog.d("xhhyj", "getUnsendCount, classRoomId:" + classRoomId + ",desktopId:" + desktopId);
        int userId = getUserId();
        // Path example: user 7, classroom c1, desktop d2, task t3 gives
        // .../tasks/t3/askanswer/unsend_stu_ids, under the singular askanswer segment used by
        // start.
        String url = String.format(Locale.getDefault(), "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/askanswer/unsend_stu_ids",
                userId, classRoomId, desktopId, taskId);
        HLog.d(TAG, "老师获取未发送截图学生id，url: " + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<TeaGetUnsendIdsResBean>() {
                    @Override
                    public void successCallBack(TeaGetUnsendIdsResBean res) {
                        HLog.d(TAG, "老师获取未发送截图学生id成功： " + res.toString());
                        int code = res.getCode();
                        if (code == 200) {
                            if (onTeaGetUnsendIdsListener != null) {
                                // Passes the response data straight through as the id list; the
                                // method hands over the ids, not a computed count.
                                onTeaGetUnsendIdsListener.onTeaGetUnsendIdsSuc(res.getData());
                            }
                        } else {
                            HLog.d(TAG, "老师获取未发送截图学生id失败： code: " + code + " msg: " + res.getMsg());
                            if (onTeaGetUnsendIdsListener != null) {
                                onTeaGetUnsendIdsListener.onTeaGetUnsendIdsFailed(res.getCode(), res.getMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HLog.d(TAG, "老师获取未发送截图学生id失败： code: " + code + " msg: " + msg);
                        if (null != onTeaGetUnsendIdsListener) {
                            onTeaGetUnsendIdsListener.onTeaGetUnsendIdsFailed(code, msg);
                        }
                    }
                });
    }

    /**
     * Receives getTeaWendaDetail's result: the whole detail bean on code 200, otherwise a code and
     * message from either the server body or the transport.
     */
    public interface OnTeaWendaDetailListener {
        /**
         * 获取详情成功
         *
         * @param teaWendaDetailBean
         */
        void onTeaWendaDetailSuccess(TeaWendaDetailBean teaWendaDetailBean);

        /**
         * 获取详情失败
         *
         * @param code
         * @param msg
         */
        void onTeaWendaDetailFailed(int code, String msg);
    }

    /**
     * Shared by teaStartWenda and teaCloseWenda; both report a StartWendaBean on success and a
     * code and message on failure.
     */
    public interface OnTeaStartWendaListener {
        /**
         * 老师开始问答成功
         *
         * @param startWendaBean
         */
        void onTeaStartWendaSuccess(StartWendaBean startWendaBean);

        /**
         * 老师开始问答失败
         *
         * @param code
         * @param msg
         */
        void onTeaStartWendaFailed(int code, String msg);
    }

    /**
     * Receives teaAnswerWenda's result; the failure callback covers upload, business-code and
     * transport failures alike.
     */
    public interface OnTeaAnswerWendaListener {
        /**
         * 老师回答成功
         */
        void onTeaAnswerSuccess();

        /**
         * 老师回答失败
         *
         * @param code
         * @param msg
         */
        void onTeaAnswerFailed(int code, String msg);
    }

    /**
     * Success echoes the judged reply's picture id, reply id, pass value and the stroke bean's
     * user id; failure covers upload, business-code and transport errors.
     */
    public interface OnTeaJudgeWendaListener {
        /**
         * 老师审核通过成功
         *
         * @param taskPicId
         * @param replayId
         * @param pass
         * @param stuId
         */
        void onTeaJudgeWendaSuccess(String taskPicId, String replayId, int pass, int stuId);

        /**
         * 审核失败
         *
         * @param code
         * @param msg
         */
        void onTeaJudegWendaFailed(int code, String msg);
    }

    /**
     * Receives getUnsendCount's result: the student ids from the response data, or a code and
     * message on a non-200 code or transport failure.
     */
    public interface OnTeaGetUnsendIdsListener {
        void onTeaGetUnsendIdsSuc(List<Long> unsendIds);

        void onTeaGetUnsendIdsFailed(int code, String msg);
    }
}
