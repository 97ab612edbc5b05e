/*
 * Static helpers that send the current user's question-and-answer requests to the server: fetching
 * a question's detail, uploading and saving an answer, and toggling like and collect states on
 * questions and answers. Each request path is built from getUserId, getClassroomId and
 * getDesktopId, which choose teacher, correction-center or student sources through
 * RoleJudgmentHelper, so callers need no role checks of their own. A call shows a progress dialog
 * before its request, hides it in the server callbacks, and reports to one of the small callback
 * interfaces. Answer upload first uploads local files on a worker thread in a fixed order, then
 * saveAnswer posts the returned URLs.
 */
package com.xh.new_wenda.common.model;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.comm.manager.UploadFileManager;
import com.xh.common.base.BaseResBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.helper.ThreadManager;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.new_wenda.common.bean.AnswerBean;
import com.xh.new_wenda.common.bean.WendaDetailBean;
import com.xh.new_wenda.common.bean.WendaStatusBean;

import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 此类已经判断角色，不需要每个地方单独进行角色判断
 */
public abstract class BaseWendaDetailModel {

    private static final String TAG = "BaseWendaDetailModel";

    //校正中心被传递过来的
    private static String classroomId;
    /**
     * Read only when the teacher client is in correction-center mode, where getDesktopId returns
     * it instead of ClassRoomConfig's value; setDesktopId must run before requests in that mode,
     * otherwise String.format writes "null" into the path.
     */
    private static String desktopId;

    private static final int QUESTION_DELETE = 7001;
    private static final int QUESTION_FORBID = 7002;
    private static final int ANSWER_FORBID = 7003;
    private static final int ANSWER_DELETE = 7004;
    private static final int ANSWER_NOT_ALLOWED = 7005;

    /**
     * Uploads the answer's handwriting, micro record and image, then hands the resulting network
     * URLs to saveAnswer. The desktop id used for the save is taken from getDesktopId here, on the
     * calling thread, before any work is queued.
     */
    public static void uploadAnswer(AnswerBean bean, String ti, String deskId, String qi,
                                    AnswerCallBack answerCallBack) {
        String desktopId = getDesktopId();
        String strokes = bean.getHandWritingUrl();
        String microPath = bean.getMicroRecordUrl();
        String image = bean.getImage();

        CommonDialogHelper.getInstance().showProgress(false);
        // File writing and the upload call run on a ThreadManager worker rather than on the
        // caller's thread.
        ThreadManager.getInstance().execute(() -> {
            // The order of paths added here is the contract with onBatchSuccessCallBack, which
            // reads the returned URLs back by index.
            List<String> list = new ArrayList<>();

            // With strokes the list is [stroke file], or [stroke file, micro record, image] when a
            // micro record path exists; without strokes it is [micro record, image].
            if (!TextUtils.isEmpty(strokes)) {
                // Strokes arrive as text, so they are first written to a file whose path
                // FilePathUtil builds from qi and ti plus ".txt"; that file is what gets uploaded.
                String correctStrokeFile = FilePathUtil.getCorrectStrokeFile(qi, ti + ".txt");
                if (FileUtil.writeFile(correctStrokeFile, strokes)) {
                    list.add(correctStrokeFile);
                    if (!TextUtils.isEmpty(microPath)) {
                        list.add(microPath);
                        list.add(image);
                    }
                } else {
                    // A failed write ends the task here with code -2, and nothing is uploaded.
                    answerCallBack.answerFail(-2, "笔记写入失败");
                    return;
                }
            } else {
                list.add(microPath);
                list.add(image);
            }

            // The final true argument is passed straight to UploadFileManager; the success handler
            // relies on networkUrlList following the order of list.
            UploadFileManager.INSTANCE.batchUpload(list, new UploadFileManager.UploadFileResultObserver() {
                @Override
                public void onBatchSuccessCallBack(List<String> networkUrlList) {
                    // A new bean is built holding only the duration and the uploaded URLs, so no
                    // other field of the input bean reaches the server.
                    AnswerBean uploadedBean = new AnswerBean();
                    uploadedBean.setMicroRecordDuration(bean.getMicroRecordDuration());
                    // Example: strokes and micro record present, URLs [s, m, i] become handwriting
                    // s, micro record m, image i; no strokes, URLs [m, i] become micro record m
                    // and image i.
                    if (!TextUtils.isEmpty(strokes)) {
                        uploadedBean.setHandWritingUrl(networkUrlList.get(0));
                        if (!TextUtils.isEmpty(microPath)) {
                            uploadedBean.setMicroRecordUrl(networkUrlList.get(1));
                            uploadedBean.setImage(networkUrlList.get(2));
                        }
                    } else {
                        uploadedBean.setMicroRecordUrl(networkUrlList.get(0));
                        uploadedBean.setImage(networkUrlList.get(1));
                    }

                    // The progress dialog stays visible here; saveAnswer hides it once the save
                    // request returns.
                    saveAnswer(uploadedBean, ti, desktopId, qi, answerCallBack);
                }

                @Override
                public void onFailedCallBack(String reqFlag, int errorCode, String errorStr) {
                    // Upload failure hides the dialog and passes the uploader's code and message
                    // straight to the caller.
                    CommonDialogHelper.getInstance().hideProgress();
                    answerCallBack.answerFail(errorCode, errorStr);
                    HLog.d(TAG, " 上传回答失败 code: " + errorCode + "msg: " + errorStr);
                }
            }, true);
        });
    }

    /**
     * POSTs the answer bean to the answer path for the given desktop, ti and qi, with user and
     * classroom taken from the role-based getters. The desktopId parameter shadows the static
     * field, so the caller's value is used rather than getDesktopId. The dialog is hidden on every
     * outcome.
     */
    protected static void saveAnswer(AnswerBean bean, String ti, String desktopId, String qi,
                                     AnswerCallBack correctCallBack) {
        int userId = getUserId();
        String url = String.format(Locale.getDefault(),
                "/api/v1/users/%s/classrooms/%s/desktops/%s/tasks/%s/questions/%s/answer", userId
                , getClassroomId(), desktopId, ti, qi);
        HLog.d(TAG, "回答问题请求url: " + url + "bean: " + bean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, bean,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean baseResBean) {
                        CommonDialogHelper.getInstance().hideProgress();
                        // A response that arrives but carries a code other than 200 is shown as a
                        // toast and reported as a failure with the server's own code and message.
                        if (baseResBean.getCode() == 200) {
                            correctCallBack.answerSuccess(bean);
                        } else {
                            ToastUtils.showShort(baseResBean.getMsg());
                            correctCallBack.answerFail(baseResBean.getCode(), baseResBean.getMsg());
                        }
                        HLog.d("TeaBaseClassRecordModel", " 回答问题成功 ");
                    }

                    @Override
                    public void failedCallBack(int i, String error) {
                        CommonDialogHelper.getInstance().hideProgress();
                        correctCallBack.answerFail(i, error);
                        HLog.d("TeaBaseClassRecordModel", " 回答问题失败 code: " + i + "msg: " + error);
                    }
                });
    }

    /**
     * 获取问答的详情
     */
    public static void getWendaDetail(String ti, String ri, String qi, WendaDetailCallBack detailCallBack) {
        // The role-chosen template from getWendaDetailAddress has five placeholders, filled in the
        // order user, classroom, desktop, ti, qi.
        int userId = getUserId();
        String wendaDetailAddress = getWendaDetailAddress();
        String desktopId = getDesktopId();
        String classroomId = getClassroomId();
        String url = String.format(Locale.getDefault(), wendaDetailAddress, userId,
                classroomId, desktopId, ti, qi);
        HLog.d(TAG, "获取问答详情请求url: " + url);
        CommonDialogHelper.getInstance().showProgress(false);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<WendaDetailBean>() {
                    @Override
                    public void successCallBack(WendaDetailBean wendaDetailBean) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d(TAG, "获取问答详情成功 bean:" + wendaDetailBean.toString());
                        // Success needs both code 200 and non-null data; a 200 with null data goes
                        // to detailFail with that response's code and message, so a listener can
                        // receive code 200 as a failure.
                        if (wendaDetailBean.getCode() == 200 && wendaDetailBean.getData() != null) {
                            detailCallBack.detailSuccess(wendaDetailBean.getData());
                        } else {
                            detailCallBack.detailFail(wendaDetailBean.getCode(), wendaDetailBean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int i, String error) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d(TAG, "获取问答详情失败code: " + i + "msg: " + error);
                        detailCallBack.detailFail(i, error);
                    }
                });

    }

    /**
     * 利用更新问题点赞状态接口，对点赞进行改动
     *
     * @param qi             问题id（如果问题是老师发起，则为老师用户id）
     * @param opResult       点赞操作结果（1—点赞，0—取消点赞）
     * @param ti             课前/课中/课后题目id（如果问题来源于系统默认，则为系统默认题目id，否则为题目id_时间戳）
     */
    public static void praiseQuestion(String ti, int opResult, String qi, ZanQuestionCallBack listener) {
        // This path uses the teachers segment whatever the client's role, while user, classroom
        // and desktop still come from the role-based getters.
        String url = String.format(Locale.getDefault(), "/api/v1/teachers/%s/classrooms/%s/desktops/%s" +
                        "/tasks/%s/questions/%s/like_operation"
                , getUserId(), getClassroomId(), getDesktopId(), ti, qi);
        CommonDialogHelper.getInstance().showProgress(false);
        Map<String, Object> map = new HashMap<>();
        // opResult is sent unchanged as likeOperation; no range check is made here.
        map.put("likeOperation", opResult);
        HLog.d(TAG, "点赞提问url: " + url);
        HttpBusinessBaseReq.baseHttpMapRequest("", HttpRequest.RequestMethod.POST, url, map, true,
                new BaseRequestCallBack<WendaStatusBean>() {
                    @Override
                    public void successCallBack(WendaStatusBean wendaStatusBean) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d(TAG, "点赞提问成功： " + wendaStatusBean.toString());
                        // Only code 200 reaches zanQuestionSuccess, which gets opResult and num
                        // from the response data; with a null listener every outcome is only
                        // logged.
                        if (wendaStatusBean.getCode() == 200) {
                            if (listener != null) {
                                listener.zanQuestionSuccess(wendaStatusBean.getData().getOpResult(),
                                        wendaStatusBean.getData().getNum());
                            }
                        } else {
                            HLog.d(TAG, "点赞提问失败： code: " + wendaStatusBean.getCode()
                                    + " msg: " + wendaStatusBean.getMsg());
                            if (listener != null) {
                                listener.zanQuestionFail(wendaStatusBean.getCode(),
                                        wendaStatusBean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int i, String s) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d(TAG, "点赞提问失败： code: " + i + " msg: " + s);
                        if (listener != null) {
                            listener.zanQuestionFail(i, s);
                        }
                    }
                });
    }

    /**
     * 收藏/取消收藏问题
     */
    public static void collectionQuestion(String ti, int opResult, String qi,
                                          CollectionQuestionCallBack listener) {
        // Same flow as praiseQuestion, but the path uses the users segment and the body key is
        // collectOperation.
        String url = String.format(Locale.getDefault(), "/api/v1/users/%s/classrooms/%s/desktops" +
                        "/%s/tasks/%s/questions/%s/collect_operation"
                , getUserId(), getClassroomId(), getDesktopId(), ti, qi);
        CommonDialogHelper.getInstance().showProgress(false);
        Map<String, Object> map = new HashMap<>();
        map.put("collectOperation", opResult);
        HLog.d(TAG, "收藏提问url: " + url);
        HttpBusinessBaseReq.baseHttpMapRequest("", HttpRequest.RequestMethod.POST, url, map, true,
                new BaseRequestCallBack<WendaStatusBean>() {
                    @Override
                    public void successCallBack(WendaStatusBean wendaStatusBean) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d(TAG, "收藏提问成功： " + wendaStatusBean.toString());
                        // Only code 200 counts as success; the listener, when present, receives
                        // the server's opResult and num.
                        if (wendaStatusBean.getCode() == 200) {
                            if (listener != null) {
                                listener.collectionQuestionSuccess(wendaStatusBean.getData().getOpResult(),
                                        wendaStatusBean.getData().getNum());
                            }
                        } else {
                            HLog.d(TAG, "收藏提问失败： code: " + wendaStatusBean.getCode()
                                    + " msg: " + wendaStatusBean.getMsg());
                            if (listener != null) {
                                listener.collectionQuestionFail(wendaStatusBean.getCode(),
                                        wendaStatusBean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int i, String s) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d(TAG, "收藏提问失败： code: " + i + " msg: " + s);
                        if (listener != null) {
                            listener.collectionQuestionFail(i, s);
                        }
                    }
                });
    }


    /**
     * 点赞回答
     *
     * @param ti             课前/课中/课后题目id（如果问题来源于系统默认，则为系统默认题目id，否则为题目id_时间戳）
     * @param isLike         点赞标志（1—点赞，0—取消点赞）
     * @param qi 问题id（如果问题是老师发起，则为老师用户id）
     */
    public static void praiseAnswer(String ti, boolean isLike, String qi,
                                    String answerId, ZanAnswerCallBack  listener) {
        // Path segments here are userIds, classroomIds, desktopIds and taskIds, followed by the
        // question and then answerId.
        String url = String.format(Locale.getDefault(), "/api/v1/userIds/%s/classroomIds/%s/desktopIds/%s" +
                        "/taskIds/%s/questions/%s/answers/%s/like_operation"
                , getUserId(), getClassroomId(), getDesktopId(), ti, qi, answerId);
        CommonDialogHelper.getInstance().showProgress(false);
        Map<String, Object> map = new HashMap<>();
        // The boolean is converted to the 1 or 0 the server field expects.
        map.put("likeOperation", isLike ? 1 : 0);
        HLog.d(TAG, "点赞回答url: " + url);
        HttpBusinessBaseReq.baseHttpMapRequest("", HttpRequest.RequestMethod.POST, url, map, true,
                new BaseRequestCallBack<WendaStatusBean>() {
                    @Override
                    public void successCallBack(WendaStatusBean wendaStatusBean) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d(TAG, "点赞回答成功： " + wendaStatusBean.toString());
                        if (wendaStatusBean.getCode() == 200) {
                            if (listener != null) {
                                // answerId is passed back so a listener shared by several answers
                                // can tell which one changed.
                                listener.zanAnswerSuccess(wendaStatusBean.getData().getOpResult(),
                                        wendaStatusBean.getData().getNum(),answerId);
                            }
                        } else {
                            HLog.d(TAG, "点赞回答失败： code: " + wendaStatusBean.getCode()
                                    + " msg: " + wendaStatusBean.getMsg());
                            if (listener != null) {
                                listener.zanAnswerFail(wendaStatusBean.getCode(),
                                        wendaStatusBean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int i, String s) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d(TAG, "点赞回答失败： code: " + i + " msg: " + s);
                        if (listener != null) {
                            listener.zanAnswerFail(i, s);
                        }
                    }
                });
    }

    /**
     * Only the role segment differs between the two templates; both expect five %s values in the
     * same order.
     */
    private static String getWendaDetailAddress() {
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            return "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/questions/%s/detail";
        } else {
            return "/api/v1/students/%s/classrooms/%s/desktops/%s/tasks/%s/questions/%s/detail";
        }
    }

    /**
     * 在校正中心用，需要传递过来desktopId
     */
    public static void setDesktopId(String desktopId) {
        // Kept in a static field shared by every caller until it is replaced; getDesktopId reads
        // it only for a teacher client in correction-center mode.
        BaseWendaDetailModel.desktopId = desktopId;
    }

    /**
     * 在校正中心用，需要传递过来classroomId
     */
    public static void setClassroomId(String classroomId) {
        // Same lifetime and rule as setDesktopId: getClassroomId returns this value only for a
        // teacher client in correction-center mode.
        BaseWendaDetailModel.classroomId = classroomId;
    }

    /**
     * Three-way choice: teacher in correction center gets the value from setClassroomId, any other
     * teacher gets ClassRoomConfig's classroom id, and a student gets StudentClassRoomConfig's.
     */
    protected static String getClassroomId() {
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            if (RoleJudgmentHelper.getInstance().isCorrectCenter()) {
                return classroomId;
            } else {
                return ClassRoomConfig.getInstance().getClassRoomId();
            }
        } else {
            return StudentClassRoomConfig.getInstance().getClassRoomId();
        }
    }

    /**
     * Same role split as getClassroomId: a correction-center teacher gets the value from
     * setDesktopId, a regular teacher gets ClassRoomConfig's desktop id by view pager position,
     * and a student gets the current classroom desktop id.
     */
    protected static String getDesktopId() {
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            if (RoleJudgmentHelper.getInstance().isCorrectCenter()) {
                return desktopId;
            } else {
                return ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
            }
        } else {
            return StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        }
    }

    /**
     * Unlike the classroom and desktop getters, correction-center mode has no override here: every
     * teacher uses ClassRoomConfig's user id, and a student uses the student id.
     */
    protected static int getUserId() {
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            return ClassRoomConfig.getInstance().getUserId();
        } else {
            return StudentClassRoomConfig.getInstance().getStudentId();
        }
    }

    /**
     * detailSuccess only receives non-null data from a code 200 response; every other result,
     * including transport errors, goes to detailFail.
     */
    public interface WendaDetailCallBack {
        void detailSuccess(WendaDetailBean.Data data);

        void detailFail(int code, String msg);
    }

    /**
     * answerSuccess receives the bean that was posted; after uploadAnswer its URL fields hold the
     * network addresses returned by the upload.
     */
    public interface AnswerCallBack {
        void answerSuccess(AnswerBean answer);

        void answerFail(int code, String msg);
    }

    /**
     * status and number are passed through unchanged from the response data's opResult and num.
     */
    public interface ZanQuestionCallBack {
        void zanQuestionSuccess(int status, int number);
        void zanQuestionFail(int code,String msg);
    }

    /**
     * Called with the same values as ZanQuestionCallBack, taken from the collect response's
     * opResult and num.
     */
    public interface CollectionQuestionCallBack {
        void collectionQuestionSuccess(int status, int number);
        void collectionQuestionFail(int code,String msg);
    }

    /**
     * zanAnswerSuccess adds the answerId the request was made for, next to the response's opResult
     * and num.
     */
    public interface ZanAnswerCallBack {
        void zanAnswerSuccess(int status, int number,String answerId);
        void zanAnswerFail(int code,String msg);
    }
}
