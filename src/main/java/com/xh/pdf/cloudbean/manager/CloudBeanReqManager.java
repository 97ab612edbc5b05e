/*
 * Sends the cloud-bean task requests for teacher and student clients through one lazily created
 * shared instance. Each public method builds a REST path from the user, classroom and desktop ids
 * held in ClassRoomConfig or StudentClassRoomConfig, or from ids carried in request extras, and
 * passes it with a method and body to HttpBusinessBaseReq.baseHttpBusinessRequest. Replies come
 * back through an anonymous BaseRequestCallBack, which usually logs the URL, body and result as
 * JSON through toJson and then forwards to the caller's CloudBeanCallBack. Most success paths go
 * through onSuccessInner, which turns a null reply or a code other than 200 into onFails. On those
 * paths, callers see onSuccess only for a non-null reply with code 200.
 */
package com.xh.pdf.cloudbean.manager;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.comm.bean.CorrectTaskExtra;
import com.xh.common.base.BaseResBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.GsonUtil;
import com.xh.networkclient.HttpRequest;
import com.xh.pdf.doc.homework.bean.req.DocCorrectStuListReqBean;
import com.xh.pdf.cloudbean.bean.req.CloudBeanCreateReviewReqBean;
import com.xh.pdf.cloudbean.bean.req.CloudBeanCreateReviewReqItemBean;
import com.xh.pdf.cloudbean.bean.req.CloudBeanDocumentAnswerReqBean;
import com.xh.pdf.cloudbean.bean.req.CloudBeanForceHandInReqBean;
import com.xh.pdf.cloudbean.bean.req.CloudBeanPreCommentReqBean;
import com.xh.pdf.cloudbean.bean.req.CloudBeanPressParam;
import com.xh.pdf.cloudbean.bean.req.CloudBeanReqExtras;
import com.xh.pdf.doc.homework.bean.req.DocStuListOverViewReqBean;
import com.xh.pdf.cloudbean.bean.req.CloudBeanTeaCommentReqBean;
import com.xh.pdf.cloudbean.bean.req.CloudBeanTeaCorrectReqBean;
import com.xh.pdf.cloudbean.bean.req.CloudBeanTeaGradeReqBean;
import com.xh.pdf.cloudbean.bean.req.CloudBeanTeaMarkStuReqBean;
import com.xh.pdf.doc.homework.bean.req.DocUpdateCorrectStrokeReqBean;
import com.xh.pdf.cloudbean.bean.req.CloudBeanUpdatePreCommentReqBean;
import com.xh.pdf.cloudbean.bean.res.CloudBeanCorrectStuListResBean;
import com.xh.pdf.cloudbean.bean.res.CloudBeanDetailResBean;
import com.xh.pdf.cloudbean.bean.res.CloudBeanGetDocumentAnswerResBean;
import com.xh.pdf.cloudbean.bean.res.CloudBeanScoreResBean;
import com.xh.pdf.cloudbean.bean.res.CloudBeanStuListOverViewResBean;
import com.xh.pdf.cloudbean.bean.res.CloudBeanStudentListResBean;
import com.xh.pdf.doc.homework.bean.res.DocTeaPreCommentsResBean;
import com.xh.pdf.cloudbean.bean.res.CloudBeanTeaReviewListResBean;
import com.xh.pdf.cloudbean.bean.res.ReviewDetailResBean;
import com.xh.pdf.http.bean.res.UserInfoBean;
import com.xh.responsebean.ClassRoomListResponseBean;
import com.xh.responsebean.UnCompletedStudentResponseData;

import java.util.ArrayList;
import java.util.List;

/***
 * 客户端发送到服务器的请求
 */
public class CloudBeanReqManager {

    /**
     * Log tag used by every HLog.d call in the request callbacks below; the ZhLog call in
     * searchClassRoom does not use it.
     */
    private static final String TAG = "CloudBeanReqManager";

    /**
     * The single shared instance, created on the first getInstance call; the private constructor
     * below keeps other classes from creating more.
     */
    private static CloudBeanReqManager instance;

    private CloudBeanReqManager() {
    }

    /**
     * The first null check runs without a lock, so calls after creation skip synchronization. The
     * second check runs inside the class lock, so two threads racing on the first call cannot both
     * construct an instance.
     */
    public static CloudBeanReqManager getInstance() {
        if (instance == null) {
            synchronized (CloudBeanReqManager.class) {
                if (instance == null) {
                    instance = new CloudBeanReqManager();
                }
            }
        }
        return instance;
    }

    /** 批改题目 */
    public void correctQuestion(String taskId, int stuId, CloudBeanTeaCorrectReqBean correctReqBean, final CloudBeanCallBack<BaseResBean> callBack) {
        // Resolves classroom and desktop in priority order. Extras on the request bean win.
        // Otherwise a teacher client uses its own classroom and the student's desktop from
        // getStuDesktopIdByStuId. A student client uses its own current classroom and desktop.
        String classroomId;
        String desktopId;
        // The request bean must be non-null, because its extras are read first and it is also the
        // POST body.
        CloudBeanReqExtras cloudBeanReqExtras = correctReqBean.getCloudBeanReqExtras();
        if (cloudBeanReqExtras != null) {
            classroomId = cloudBeanReqExtras.getClassroomId();
            desktopId = cloudBeanReqExtras.getDesktopId();
        } else {
            if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
                classroomId = ClassRoomConfig.getInstance().getClassRoomId();
                desktopId = getStuDesktopIdByStuId(stuId);
            } else {
                classroomId = StudentClassRoomConfig.getInstance().getClassRoomId();
                desktopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
            }
        }
        // The url is final so the anonymous callback can capture it for logging. The teacher
        // segment is this client's own user id on a teacher client and the class teacher's id on a
        // student client. With taskId "t1" and stuId 7, the path ends in /tasks/t1/stu/7/adopt.
        final
        String url = String.format("/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/stu/%s/adopt",
                RoleJudgmentHelper.getInstance().isTeacherClient() ? ClassRoomConfig.getInstance().getUserId() : StudentClassRoomConfig.getInstance().getTeacherId(),
                classroomId, desktopId, taskId, stuId);
        // The whole request bean is passed as the body, while gradeQuestion and commentQuestion
        // post only their grade list.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, correctReqBean, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean result) {
                HLog.d(TAG, "url:" + url +
                        " requestBody:" + toJson(correctReqBean) +
                        " result:" + toJson(result));
                // onSuccessInner checks the business code again, so a delivered reply whose code
                // is not 200 still reaches onFails.
                callBack.onSuccessInner(result);
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                // Failures reported by BaseRequestCallBack skip onSuccessInner and pass their code
                // and message to the caller unchanged.
                callBack.onFails(errorCode, errorMsg);
                HLog.d(TAG, "url:" + url +
                        " correctReqBean:" + toJson(correctReqBean) +
                        " code:" + errorCode +
                        " msg:" + errorMsg);
            }
        });
    }

    /** 给题目打分 */
    public void gradeQuestion(String taskId, int stuId, CloudBeanTeaGradeReqBean gradeReqBean, final CloudBeanCallBack<CloudBeanScoreResBean> callBack) {
        // Uses the same extras-first lookup as correctQuestion, including the student-client
        // branch that reads StudentClassRoomConfig.
        String classroomId;
        String desktopId;
        CloudBeanReqExtras cloudBeanReqExtras = gradeReqBean.getCloudBeanReqExtras();
        if (cloudBeanReqExtras != null) {
            classroomId = cloudBeanReqExtras.getClassroomId();
            desktopId = cloudBeanReqExtras.getDesktopId();
        } else {
            if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
                classroomId = ClassRoomConfig.getInstance().getClassRoomId();
                desktopId = getStuDesktopIdByStuId(stuId);
            } else {
                classroomId = StudentClassRoomConfig.getInstance().getClassRoomId();
                desktopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
            }
        }
        // Same id order as correctQuestion, but the student segment is /students/ rather than
        // /stu/ and the path ends in score. For task "t1" and student 7, the path ends in
        // /tasks/t1/students/7/score.
        final
        String url = String.format("/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/students/%s/score",
                RoleJudgmentHelper.getInstance().isTeacherClient() ? ClassRoomConfig.getInstance().getUserId() : StudentClassRoomConfig.getInstance().getTeacherId(),
                classroomId, desktopId, taskId, stuId);
        // Only the list from getGradeBeans is posted, not the wrapper bean. The reply is parsed as
        // CloudBeanScoreResBean, and both logs still print the whole wrapper bean.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, gradeReqBean.getGradeBeans(), new BaseRequestCallBack<CloudBeanScoreResBean>() {
            @Override
            public void successCallBack(CloudBeanScoreResBean result) {
                HLog.d(TAG, "url:" + url + " requestBody:" + toJson(gradeReqBean) + " result:" + toJson(result));
                callBack.onSuccessInner(result);
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                callBack.onFails(errorCode, errorMsg);
                HLog.d(TAG, "url:" + url + " gradeReqBean:" + toJson(gradeReqBean) + " code:" + errorCode + " msg:" + errorMsg);
            }
        });
    }

    /** 老师给题目评分和评语 **/
    public void commentQuestion(String taskId, int stuId, CloudBeanTeaCommentReqBean commentReqBean, final CloudBeanCallBack<BaseResBean> callBack) {
        // There is no student-client branch here. Without extras, the classroom comes from
        // ClassRoomConfig and the desktop from getStuDesktopIdByStuId, whatever the client role.
        String classroomId;
        String desktopId;
        CloudBeanReqExtras cloudBeanReqExtras = commentReqBean.getCloudBeanReqExtras();
        ClassRoomConfig classRoomConfig = ClassRoomConfig.getInstance();
        if (cloudBeanReqExtras != null) {
            classroomId = cloudBeanReqExtras.getClassroomId();
            desktopId = cloudBeanReqExtras.getDesktopId();
        } else {
            classroomId = classRoomConfig.getClassRoomId();
            desktopId = getStuDesktopIdByStuId(stuId);
        }
        // The teacher segment is ClassRoomConfig's user id in every case. This endpoint uses the
        // v5 prefix, while correctQuestion and gradeQuestion use v4.
        final String url = String.format("/api/v5/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/students/%s/comments", classRoomConfig.getUserId(), classroomId, desktopId, taskId, stuId);
        // As in gradeQuestion, only the grade list from the bean is posted as the body.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, commentReqBean.getGradeBeans(), new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean result) {
                HLog.d(TAG, "url:" + url + " requestBody:" + toJson(commentReqBean) + " result:" + toJson(result));
                callBack.onSuccessInner(result);
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                callBack.onFails(errorCode, errorMsg);
                HLog.d(TAG, "url:" + url + " commentReqBean:" + toJson(commentReqBean) + " code:" + errorCode + " msg:" + errorMsg);
            }
        });
    }


    /** 老师更新学生题目标记状态 */
    public void updateStudentMark(String taskId, int stuId, CloudBeanTeaMarkStuReqBean markStuReqBean, final CloudBeanCallBack<BaseResBean> callBack) {
        // Same teacher-only lookup as commentQuestion: extras first, then ClassRoomConfig's
        // classroom and the per-student desktop.
        String classroomId;
        String desktopId;
        CloudBeanReqExtras cloudBeanReqExtras = markStuReqBean.getCloudBeanReqExtras();
        ClassRoomConfig classRoomConfig = ClassRoomConfig.getInstance();
        if (cloudBeanReqExtras != null) {
            classroomId = cloudBeanReqExtras.getClassroomId();
            desktopId = cloudBeanReqExtras.getDesktopId();
        } else {
            classroomId = classRoomConfig.getClassRoomId();
            desktopId = getStuDesktopIdByStuId(stuId);
        }
        final String url = String.format("/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/stu/%s/updateTag", classRoomConfig.getUserId(), classroomId, desktopId, taskId, stuId);
        // The PUT body is the tag flag turned into the string "true" or "false" rather than the
        // bean itself.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, String.valueOf(markStuReqBean.isTag()), new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean result) {
                HLog.d(TAG, "url:" + url + " requestBody:" + toJson(markStuReqBean) + " result:" + toJson(result));
                callBack.onSuccessInner(result);
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                callBack.onFails(errorCode, errorMsg);
                // Unlike the success log, this log joins the bean through its toString rather than
                // toJson.
                HLog.d(TAG, "url:" + url + " markStuReqBean:" + markStuReqBean + " code:" + errorCode + " msg:" + errorMsg);
            }
        });
    }

    /** 获取学生作业列表 */
    public void getStudentAnswerList(String taskId, String reqBean, final CloudBeanCallBack<CloudBeanStudentListResBean> callBack) {
        // Every path id comes from ClassRoomConfig, and the desktop is getBeginClassRoomDeskTopId
        // rather than a per-student lookup.
        ClassRoomConfig classRoomConfig = ClassRoomConfig.getInstance();
        // url is not declared final, but it is never reassigned, so the anonymous callback can
        // still capture it.
        String url = String.format("/api/v5/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/answerList",
                classRoomConfig.getUserId(), classRoomConfig.getClassRoomId(), classRoomConfig.getBeginClassRoomDeskTopId(), taskId);
        // reqBean is a caller-built string, so it is logged before the request as it is.
        HLog.d(TAG, "getStudentAnswerList: 请求 获取学生作业列表 url=" + url + " reqBean=" + reqBean);
        // The prebuilt string reqBean is posted as the body; nothing in this method inspects or
        // changes it.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, reqBean, new BaseRequestCallBack<CloudBeanStudentListResBean>() {
            @Override
            public void successCallBack(CloudBeanStudentListResBean result) {
                // No success log here; the result goes straight to the code check in
                // onSuccessInner.
                callBack.onSuccessInner(result);
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                callBack.onFails(errorCode, errorMsg);
                HLog.d(TAG, "url:" + url + " reqBean:" + toJson(reqBean) + " code:" + errorCode + " msg:" + errorMsg);
            }
        });
    }

    /** 强制交卷 */
    public void forceHandIn(String taskId, CloudBeanForceHandInReqBean reqBean, final CloudBeanCallBack<CloudBeanStudentListResBean> callBack) {
        // Targets the whole task on the begin desktop, so no student id appears in the path; any
        // student selection can only travel in reqBean.
        ClassRoomConfig classRoomConfig = ClassRoomConfig.getInstance();
        final String url = String.format("/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/forceHandIn", classRoomConfig.getUserId(),
                classRoomConfig.getClassRoomId(), classRoomConfig.getBeginClassRoomDeskTopId(), taskId);
        // Sent with PUT, and the reply is parsed as the same student-list type that
        // getStudentAnswerList returns.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, reqBean, new BaseRequestCallBack<CloudBeanStudentListResBean>() {
            @Override
            public void successCallBack(CloudBeanStudentListResBean result) {
                HLog.d(TAG, "url:" + url + " requestBody:" + toJson(reqBean) + " result:" + toJson(result));
                callBack.onSuccessInner(result);
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                callBack.onFails(errorCode, errorMsg);
                HLog.d(TAG, "url:" + url + " reqBean:" + toJson(reqBean) + " code:" + errorCode + " msg:" + errorMsg);
            }
        });

    }

    /** 获取云朵详情 */
    public void getCloudBeanDetail(String taskId, CorrectTaskExtra extra, final CloudBeanCallBack<CloudBeanDetailResBean> callBack) {
        // With no extra, the overview is fetched for the current classroom and the taskId
        // argument. With an extra, the classroom and task come from the extra's publish classroom
        // and origin task, so the taskId argument is ignored, and appType=5 is appended as a
        // query.
        ClassRoomConfig classRoomConfig = ClassRoomConfig.getInstance();
        String u;
        if (extra == null) {
            u = String.format("/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/overview",
                    classRoomConfig.getUserId(), classRoomConfig.getClassRoomId(), classRoomConfig.getBeginClassRoomDeskTopId(), taskId);
        } else {
            u = String.format("/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/overview",
                    classRoomConfig.getUserId(), extra.getPublishClassroomId(), classRoomConfig.getBeginClassRoomDeskTopId(), extra.getOriginTaskId());
            u += "?appType=5";
        }
        // u is assigned on two branches and then extended, so it is copied into a final variable
        // that the callback can capture.
        final String url = u;
        // A GET with a null body; all inputs are in the path and query.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<CloudBeanDetailResBean>() {
            @Override
            public void successCallBack(CloudBeanDetailResBean result) {
                HLog.d(TAG, "url:" + url + " result:" + toJson(result));
                callBack.onSuccessInner(result);
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                callBack.onFails(errorCode, errorMsg);
                HLog.d(TAG, "url:" + url + " code:" + errorCode + " msg:" + errorMsg);
            }
        });
    }

    /** 班级云朵列表总览 */
    public void stuListOverView(String taskId, DocStuListOverViewReqBean reqBean, final CloudBeanCallBack<CloudBeanStuListOverViewResBean> callBack) {
        // Ids come from ClassRoomConfig with the begin desktop. Any filter for the overview
        // travels in the POSTed reqBean.
        ClassRoomConfig classRoomConfig = ClassRoomConfig.getInstance();
        // Declared final before its single assignment, which lets the callback capture it.
        final String url;
        url = String.format("/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/submit/overview",
                classRoomConfig.getUserId(), classRoomConfig.getClassRoomId(), classRoomConfig.getBeginClassRoomDeskTopId(), taskId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, reqBean, new BaseRequestCallBack<CloudBeanStuListOverViewResBean>() {
            @Override
            public void successCallBack(CloudBeanStuListOverViewResBean result) {
                HLog.d(TAG, "url:" + url + " reqBean:" + toJson(reqBean) + " result:" + toJson(result));
                callBack.onSuccessInner(result);
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                callBack.onFails(errorCode, errorMsg);
                HLog.d(TAG, "url:" + url + " reqBean:" + toJson(reqBean) + " code:" + errorCode + " msg:" + errorMsg);
            }
        });
    }

    /** 老师复核列表接口 */
    public void teaGetReviewList(String classroomId, final CloudBeanCallBack<CloudBeanTeaReviewListResBean> callBack) {
        // The classroom comes from the caller rather than ClassRoomConfig, and the path has no
        // desktop or task segment.
        ClassRoomConfig classRoomConfig = ClassRoomConfig.getInstance();
        final String url = String.format("/api/v4/cloudBean/teachers/%s/classrooms/%s/review", classRoomConfig.getUserId(), classroomId);
        // Neither outcome is logged; both the result and any failure go straight to the caller.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<CloudBeanTeaReviewListResBean>() {
            @Override
            public void successCallBack(CloudBeanTeaReviewListResBean result) {
                callBack.onSuccessInner(result);
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                callBack.onFails(errorCode, errorMsg);
            }
        });
    }

    /** 创建复核任务 */
    public void createReviewTask(List<CloudBeanTeaReviewListResBean.DataBean> list, final CloudBeanCallBack<BaseResBean> callBack) {
        // Each review row becomes one request bean wrapping its classroom, desktop and task ids,
        // in list order. An empty list still sends a request with an empty list body. A null list
        // throws before any request is made.
        List<CloudBeanCreateReviewReqBean> reqList = new ArrayList<>();
        for (CloudBeanTeaReviewListResBean.DataBean dataBean : list) {
            CloudBeanCreateReviewReqItemBean itemBean = new CloudBeanCreateReviewReqItemBean(dataBean.getClassroomId(), dataBean.getDesktopId(), dataBean.getTaskId());
            CloudBeanCreateReviewReqBean reqBean = new CloudBeanCreateReviewReqBean(itemBean);
            reqList.add(reqBean);
        }
        // The path is fixed and carries no ids; everything the server needs is in reqList.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, "/api/v1/create/task/cloudBeanReview", reqList, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean result) {
                callBack.onSuccessInner(result);
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                callBack.onFails(errorCode, errorMsg);
            }
        });
    }

    //  通过学生id及小班/大班 获取学生desktopId
    private String getStuDesktopIdByStuId(int stuId) {
        // In small-class mode, each student's desktop is looked up by id. Otherwise every stuId
        // maps to the same begin desktop id from ClassRoomConfig.
        if (DivisionClassManager.getInstance().isSmallClass()) {
            return DivisionClassManager.getInstance().getDesktopIdByStuId(stuId);
        }
        return ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId();
    }

    /**
     * 已作答状态码
     */
    public static final int CLOUD_BEAN_ANSWER_HAS_SUBMIT = 101003;
    /**
     * 批改的作答不合法
     */
    public static final int CORRECT_CLOUD_BEAN_ANSWER_ILLEGAL = 101002;
    /**
     * 作答不存在
     */
    public static final int CLOUD_BEAN_ANSWER_NOT_EXIST = 101001;

    /**
     * 云朵任务回调（试卷/作业 详情等）
     *
     * @param <T>
     */
    public static abstract class CloudBeanCallBack<T extends BaseResBean> {

        /**
         * Being package-private, this can be called only from this package; subclasses outside it
         * implement only onSuccess and onFails. A null reply becomes onFails(500, ...). Any code
         * other than 200 becomes onFails with the server's code and msg, so a reply with code
         * 101003 arrives as onFails(101003, msg) and can be matched against
         * CLOUD_BEAN_ANSWER_HAS_SUBMIT.
         */
        void onSuccessInner(T dataBean) {
            if (dataBean == null) {
                onFails(500, "返回数据为空");
                return;
            }
            if (dataBean.getCode() == 200) {
                onSuccess(dataBean);
            } else {
                onFails(dataBean.getCode(), dataBean.getMsg());
            }
        }

        /**
         * Reached through onSuccessInner only for a non-null reply with code 200. searchClassRoom
         * calls it directly instead.
         */
        public abstract void onSuccess(T dataBean);

        /**
         * Receives both failures reported by the request callback and business codes from the
         * server, so handlers compare code against the constants above.
         */
        public abstract void onFails(int code, String msg);
    }

    /** 搜索班级 */
    public void searchClassRoom(List<Integer> subjectList, int subject, int pageNum, int pageSize,
                                String searchContent, boolean isShowArchive,
                                boolean isCurrent, final CloudBeanCallBack<ClassRoomListResponseBean> callBack) {
        // Subject ids are joined with underscores, so [3, 5, 9] becomes "3_5_9". A null or empty
        // list leaves the builder empty, and no classId parameter is added.
        StringBuilder subjectParam = new StringBuilder();
        for (int i = 0; subjectList != null && i < subjectList.size(); i++) {
            Integer integer = subjectList.get(i);
            // The separator goes before every element except the first, so no leading or trailing
            // underscore appears.
            if (i != 0) {
                subjectParam.append("_");
            }
            subjectParam.append(integer);
        }
        // userId, page and size are always present, so each optional parameter below can start
        // with "&".
        StringBuilder sb = new StringBuilder(
                "/api/v2/tea/search/classroom" +
                        "?userId=" + ClassRoomConfig.getInstance().getUserId() +
                        "&page=" + pageNum +
                        "&size=" + pageSize);
        // When isCurrent is true, isEnd=1 is added; when it is false, no isEnd parameter is sent
        // at all.
        if (isCurrent) {
            sb.append("&isEnd=1");
        }
        if (subjectParam.length() > 0) {
            sb.append("&classId=");
            sb.append(subjectParam);
        }
        // A subject of -1 means no subject filter, so the parameter is left out.
        if (subject != -1) {
            sb.append("&subject=");
            sb.append(subject);
        }
        // Null or empty search content adds no content parameter; otherwise the text is appended
        // as given.
        if (!TextUtils.isEmpty(searchContent)) {
            sb.append("&content=");
            sb.append(searchContent);
        }
        // Only a true value adds the parameter; false omits it rather than sending false.
        if (isShowArchive) {
            sb.append("&isShowArchive=true");
        }
        // The full assembled URL is logged through ZhLog before the request is sent.
        ZhLog.log(sb.toString());

        final String url = sb.toString();
        // A GET with a null body; every filter is in the query string built above.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<ClassRoomListResponseBean>() {
            @Override
            public void successCallBack(ClassRoomListResponseBean result) {
                // The result goes straight to onSuccess without passing through onSuccessInner.
                callBack.onSuccess(result);
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                callBack.onFails(errorCode, errorMsg);
                HLog.d(TAG, "url:" + url + " code:" + errorCode + " msg:" + errorMsg);
            }
        });
    }

    /** 获取复核顶部信息（小班） */
    public void getReviewDetail(String taskId, final CloudBeanCallBack<ReviewDetailResBean> callBack) {
        // Ids come from ClassRoomConfig with the begin desktop. Neither outcome is logged.
        ClassRoomConfig classRoomConfig = ClassRoomConfig.getInstance();
        final String url = String.format("/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/reviewOverview",
                classRoomConfig.getUserId(), classRoomConfig.getClassRoomId(), classRoomConfig.getBeginClassRoomDeskTopId(), taskId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<ReviewDetailResBean>() {
            @Override
            public void successCallBack(ReviewDetailResBean result) {
                callBack.onSuccessInner(result);
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                callBack.onFails(errorCode, errorMsg);
            }
        });
    }

    /** 获取复核未提交学生列表 （小班/大班） */
    public void getUncompletedStu(String taskId, final CloudBeanCallBack<UnCompletedStudentResponseData> callBack) {
        // Built by concatenation on the v1 path, with userId, desktopId and taskId as query
        // parameters and no classroom id. With user 12, desktop "d1" and task "t1", this gives
        // /api/v1/task/uncompleted?userId=12&desktopId=d1&taskId=t1.
        final String url = "/api/v1/task/uncompleted" +
                "?userId=" + ClassRoomConfig.getInstance().getUserId()
                + "&desktopId=" + ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId()
                + "&taskId=" + taskId;
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<UnCompletedStudentResponseData>() {
            @Override
            public void successCallBack(UnCompletedStudentResponseData result) {
                // Checks code 200 itself and reports other codes with getDesc rather than the
                // getMsg that onSuccessInner uses. The 200 case then passes through
                // onSuccessInner, which checks the code again.
                if (result.getCode() == 200) {
                    callBack.onSuccessInner(result);
                } else {
                    callBack.onFails(result.getCode(), result.getDesc());
                }
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                callBack.onFails(errorCode, errorMsg);
            }
        });

    }

    /** 拉取预评语 */
    public void getPreComment(String taskId, CloudBeanPreCommentReqBean reqBean, final CloudBeanCallBack<DocTeaPreCommentsResBean> callBack) {
        // Uses the same preComments path as updatePreComments. The two differ in HTTP method, body
        // type and reply type.
        ClassRoomConfig classRoomConfig = ClassRoomConfig.getInstance();
        final String url = String.format("/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/preComments",
                classRoomConfig.getUserId(), classRoomConfig.getClassRoomId(), classRoomConfig.getBeginClassRoomDeskTopId(), taskId);
        // Sent as a GET, with reqBean passed in the body argument, and the reply is parsed as
        // DocTeaPreCommentsResBean.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, reqBean, new BaseRequestCallBack<DocTeaPreCommentsResBean>() {
            @Override
            public void successCallBack(DocTeaPreCommentsResBean result) {
                HLog.d(TAG, "url:" + url + " requestBody:" + toJson(reqBean) + " result:" + toJson(result));
                callBack.onSuccessInner(result);
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                callBack.onFails(errorCode, errorMsg);
                HLog.d(TAG, "url:" + url + " reqBean:" + toJson(reqBean) + " code:" + errorCode + " msg:" + errorMsg);
            }
        });
    }

    /** 更新预评语 */
    public void updatePreComments(String taskId, CloudBeanUpdatePreCommentReqBean reqBean, final CloudBeanCallBack<BaseResBean> callBack) {
        // Same path as getPreComment, but sent as a POST with the update bean, and the reply is
        // read only as a BaseResBean.
        ClassRoomConfig classRoomConfig = ClassRoomConfig.getInstance();
        final String url = String.format("/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/preComments",
                classRoomConfig.getUserId(), classRoomConfig.getClassRoomId(), classRoomConfig.getBeginClassRoomDeskTopId(), taskId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, reqBean, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean result) {
                HLog.d(TAG, "url:" + url + " requestBody:" + toJson(reqBean) + " result:" + toJson(result));
                callBack.onSuccessInner(result);
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                callBack.onFails(errorCode, errorMsg);
                HLog.d(TAG, "url:" + url + " reqBean:" + toJson(reqBean) + " code:" + errorCode + " msg:" + errorMsg);
            }
        });
    }

    /** 催促交卷 */
    public void pressForDelivery(String taskId, CloudBeanPressParam reqBean, final CloudBeanCallBack<BaseResBean> callBack) {
        // Targets the whole task on the begin desktop. Any student selection for the reminder
        // travels in reqBean.
        ClassRoomConfig classRoomConfig = ClassRoomConfig.getInstance();
        final String url = String.format("/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/press",
                classRoomConfig.getUserId(), classRoomConfig.getClassRoomId(), classRoomConfig.getBeginClassRoomDeskTopId(), taskId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, reqBean, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean result) {
                HLog.d(TAG, "url:" + url + " requestBody:" + toJson(reqBean) + " result:" + toJson(result));
                callBack.onSuccessInner(result);
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                callBack.onFails(errorCode, errorMsg);
                HLog.d(TAG, "url:" + url + " reqBean:" + toJson(reqBean) + " code:" + errorCode + " msg:" + errorMsg);
            }
        });
    }

    /** 上传整张试卷的手写笔迹 */
    public void updateCorrectStroke(String taskId, int stuId, String reply, CloudBeanReqExtras cloudBeanReqExtras, final CloudBeanCallBack<BaseResBean> callBack) {
        // When extras are present, they replace the taskId argument as well as the classroom and
        // desktop. Other extras-aware methods in this class keep the caller's taskId.
        String classroomId;
        String desktopId;
        if (cloudBeanReqExtras != null) {
            taskId = cloudBeanReqExtras.getTaskId();
            classroomId = cloudBeanReqExtras.getClassroomId();
            desktopId = cloudBeanReqExtras.getDesktopId();
        } else {
            // Without extras, this falls back to the same role-based lookup as correctQuestion.
            if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
                classroomId = ClassRoomConfig.getInstance().getClassRoomId();
                desktopId = getStuDesktopIdByStuId(stuId);
            } else {
                classroomId = StudentClassRoomConfig.getInstance().getClassRoomId();
                desktopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
            }
        }

        // The teacher segment is always ClassRoomConfig's user id, even on a student client,
        // whereas correctQuestion uses StudentClassRoomConfig's teacher id there.
        final
        String url = String.format("/api/v5/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/stu/%s/modifyReply",
                ClassRoomConfig.getInstance().getUserId(), classroomId, desktopId, taskId, stuId);
        // Only the reply string is wrapped into a fresh bean for the PUT body; stuId travels in
        // the path.
        final DocUpdateCorrectStrokeReqBean reqBean = new DocUpdateCorrectStrokeReqBean();
        reqBean.setReply(reply);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, reqBean, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean result) {
                HLog.d(TAG, "url:" + url + " requestBody:" + toJson(reqBean) + " result:" + toJson(result));
                callBack.onSuccessInner(result);
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                callBack.onFails(errorCode, errorMsg);
                HLog.d(TAG, "url:" + url + " reqBean:" + toJson(reqBean) + " code:" + errorCode + " msg:" + errorMsg);
            }
        });
    }

    /** 分页获取批改学生列表 */
    public void correctStuList(String taskId, DocCorrectStuListReqBean reqBean, int offset, int size, final CloudBeanCallBack<CloudBeanCorrectStuListResBean> callBack) {
        // Paging is by offset and size in the query, plus the type from reqBean.
        ClassRoomConfig classRoomConfig = ClassRoomConfig.getInstance();
        String u = String.format("/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/page", classRoomConfig.getUserId(), classRoomConfig.getClassRoomId(), classRoomConfig.getBeginClassRoomDeskTopId(), taskId);
        // For size 20, offset 40 and type 1, the appended query is ?size=20&offset=40&type=1.
        u += "?size=" + size;
        u += "&offset=" + offset;
        u += "&type=" + reqBean.getType();
        final String url = u;
        // A GET with a null body; reqBean contributes only its type and appears otherwise in the
        // logs.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<CloudBeanCorrectStuListResBean>() {
            @Override
            public void successCallBack(CloudBeanCorrectStuListResBean result) {
                HLog.d(TAG, "url:" + url + " requestBody:" + toJson(reqBean) + " result:" + toJson(result));
                callBack.onSuccessInner(result);
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                callBack.onFails(errorCode, errorMsg);
                HLog.d(TAG, "url:" + url + " reqBean:" + toJson(reqBean) + " code:" + errorCode + " msg:" + errorMsg);
            }
        });
    }

    /** 设置老师显示答案 */
    public void documentAnswerChange(String taskId, boolean studentHandIn, boolean otherWatchAndEdit, final CloudBeanCallBack<BaseResBean> callBack) {
        // studentHandIn is inverted: true becomes 0 and false becomes 1. otherWatchAndEdit maps
        // true to 1 and false to 0. So (true, true) sends 0 and 1.
        final CloudBeanDocumentAnswerReqBean reqBean = new CloudBeanDocumentAnswerReqBean(taskId, !studentHandIn ? 1 : 0, otherWatchAndEdit ? 1 : 0);
        // The path is fixed and carries no ids; the taskId travels inside the PUT body.
        final String url = "/api/v5/cloudBean/documentAnswer";
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, reqBean, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean result) {
                HLog.d(TAG, "url:" + url + " requestBody:" + toJson(reqBean) + " result:" + toJson(result));
                callBack.onSuccessInner(result);
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                callBack.onFails(errorCode, errorMsg);
                HLog.d(TAG, "url:" + url + " reqBean:" + toJson(reqBean) + " code:" + errorCode + " msg:" + errorMsg);
            }
        });
    }

    /** 老师获取显示答案开关状态 */
    public void getDocumentAnswerSwitch(String taskId, final CloudBeanCallBack<CloudBeanGetDocumentAnswerResBean> callBack) {
        // The desktop comes from getDesktopIdByViewPagerPosition rather than the begin desktop
        // used elsewhere. Task "t1" on desktop "d2" gives
        // /api/v5/cloudBean/documentAnswer?taskId=t1&desktopId=d2.
        final String url = "/api/v5/cloudBean/documentAnswer" + String.format("?taskId=%s&desktopId=%s", taskId, ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<CloudBeanGetDocumentAnswerResBean>() {
            @Override
            public void successCallBack(CloudBeanGetDocumentAnswerResBean result) {
                // There is no request body, so the URL is logged again in the requestBody slot.
                HLog.d(TAG, "url:" + url + " requestBody:" + url + " result:" + toJson(result));
                callBack.onSuccessInner(result);
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                callBack.onFails(errorCode, errorMsg);
                HLog.d(TAG, "url:" + url + " reqBean:" + url + " code:" + errorCode + " msg:" + errorMsg);
            }
        });
    }

    /** 通过学生id查询学生基本信息 */
    public void searchUserInfo(String userId, final CloudBeanCallBack<UserInfoBean> callBack) {
        // The caller's userId is placed directly in the path, and the request is a POST with a
        // null body.
        final String url = String.format("/api/v1/student/%s", userId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, null, new BaseRequestCallBack<UserInfoBean>() {
            @Override
            public void successCallBack(UserInfoBean result) {
                HLog.d(TAG, "url:" + url + " result:" + toJson(result));
                callBack.onSuccessInner(result);
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                callBack.onFails(errorCode, errorMsg);
                HLog.d(TAG, "url:" + url + " code:" + errorCode + " msg:" + errorMsg);
            }
        });
    }

    /**
     * Serializes log payloads through GsonUtil. It is used only inside HLog messages and never to
     * build a request body.
     */
    private String toJson(Object object) {
        return GsonUtil.toJsonStr(object);
    }


}
