/*
 * Builds REST paths for cloud-bean homework tasks, sends them through
 * HttpBusinessBaseReq.baseHttpBusinessRequest, and hands each reply to a CloudBeanCallBack.
 * Teacher-side calls read user, classroom and desktop ids from ClassRoomConfig, while the student
 * calls read them from StudentClassRoomConfig. The one piece of shared state is mExtendBean:
 * getSingleHomework loads it from the fetched answer, and stuSubmitAnswers later stamps the
 * student's canvas size on it and sends it. For the submission to carry the fetched extend data,
 * the homework must be fetched first. Most success paths go through onSuccessInner, which turns a
 * non-200 body code into onFails. Transport failures are forwarded to onFails with their code and
 * message.
 */
package com.xh.pdf.http.manager;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.business_module.division_class.StuRelationManager;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.GsonUtil;
import com.xh.networkclient.HttpRequest;
import com.xh.pdf.http.bean.req.CloudBeanCreateReviewReqBean;
import com.xh.pdf.http.bean.req.CloudBeanCreateReviewReqItemBean;
import com.xh.pdf.http.bean.req.CloudBeanForceHandInReqBean;
import com.xh.pdf.http.bean.req.CloudBeanPreCommentReqBean;
import com.xh.pdf.http.bean.req.CloudBeanPressParam;
import com.xh.pdf.http.bean.req.CloudBeanStuAnswerListReqBean;
import com.xh.pdf.http.bean.req.CloudBeanStuListOverViewReqBean;
import com.xh.pdf.http.bean.req.CloudBeanTeaCommentReqBean;
import com.xh.pdf.http.bean.req.CloudBeanTeaCorrectReqBean;
import com.xh.pdf.http.bean.req.CloudBeanTeaGradeReqBean;
import com.xh.pdf.http.bean.req.CloudBeanTeaMarkStuReqBean;
import com.xh.pdf.http.bean.req.CloudBeanUpdatePreCommentReqBean;
import com.xh.pdf.http.bean.req.StuSubmitHomeworkReqBean;
import com.xh.pdf.http.bean.res.CloudBeanDetailResBean;
import com.xh.pdf.http.bean.res.CloudBeanSingleHomeworkResBean;
import com.xh.pdf.http.bean.res.CloudBeanStuListOverViewResBean;
import com.xh.pdf.http.bean.res.CloudBeanStuSubmitResBean;
import com.xh.pdf.http.bean.res.CloudBeanStudentListResBean;
import com.xh.pdf.http.bean.res.CloudBeanTeaPreCommentsResBean;
import com.xh.pdf.http.bean.res.CloudBeanTeaReviewListResBean;
import com.xh.pdf.http.bean.res.ReviewDetailResBean;
import com.xh.pdf.http.bean.shared.AnswersBean;
import com.xh.pdf.http.bean.shared.ExtendBean;
import com.xh.player.util.StringUtils;
import com.xh.responsebean.ClassRoomListResponseBean;
import com.xh.responsebean.UnCompletedStudentResponseData;

import java.util.ArrayList;
import java.util.List;

public class CloudBeanReqManager {
    /**
     * Public server error codes that callers can compare against the errorCode given to onFails;
     * nothing in this class checks them itself.
     */
    public static final int CLOUD_BEAN_ANSWER_NOT_EXIST = 101001; // 答案不存在
    public static final int CLOUD_BEAN_ANSWER_HAS_SUBMIT = 101003; // 任务已经提交
    public static final int CORRECT_CLOUD_BEAN_ANSWER_ILLEGAL = 101002; // 修正答案不合法

    private static final String TAG = "CloudBeanReqManager";
    /**
     * Created lazily by getInstance and then reused for every request, so mExtendBean is shared
     * across all callers of the singleton.
     */
    private static CloudBeanReqManager instance;

    /**
     * Starts as an empty ExtendBean so a submit before any fetch still has an object to set sizes
     * on; replaced by getSingleHomework and mutated by stuSubmitAnswers.
     */
    private ExtendBean mExtendBean = new ExtendBean();

    /**
     * Private so the only way to obtain the manager is getInstance.
     */
    private CloudBeanReqManager() {
    }

    /**
     * The outer null check skips locking once the instance exists; the inner check under the class
     * lock stops two threads that both saw null from each creating an instance.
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

    /**
     * Both branches use the same path template but fill it differently: the teacher branch uses
     * the studentId argument and the desktop of the current pager position, the student branch
     * ignores studentId and uses its own id. Example: teacher 5, classroom 7, desktop 9, task t1,
     * student 3 gives
     * /api/v4/cloudBean/teachers/5/classrooms/7/desktops/9/tasks/t1/answers/students/3.
     */
    public void getSingleHomework(String taskId, String studentId, boolean isTeacher, final CloudBeanCallBack<CloudBeanSingleHomeworkResBean> callBack) {
        String url;
        if (isTeacher) {
            ClassRoomConfig configInstance = ClassRoomConfig.getInstance();
            url = String.format("/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/answers/students/%s",
                    configInstance.getUserId(), configInstance.getClassRoomId(),
                    configInstance.getDesktopIdByViewPagerPosition(), taskId, studentId);
        } else {
            StudentClassRoomConfig configInstance = StudentClassRoomConfig.getInstance();
            url = String.format("/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/answers/students/%s",
                    configInstance.getTeacherId(), configInstance.getClassRoomId(), configInstance.getCurrentClassRoomDeskTopId(),
                    taskId, configInstance.getStudentId());
        }
        // Captured by the anonymous callback so the success and failure logs can show which path
        // was requested.
        final String requestUrl = url;

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, requestUrl, null, new BaseRequestCallBack<CloudBeanSingleHomeworkResBean>() {
            @Override
            public void successCallBack(CloudBeanSingleHomeworkResBean result) {
                HLog.d(TAG, "url:" + requestUrl + " result:" + GsonUtil.toJsonStr(result));
                // A null body or null data is reported as onFails with code 0 and a message
                // suggesting the teacher may have deleted the task; no success callback runs in
                // that case.
                if (result != null && result.getData() != null) {
                    // Only when an answer exists is the shared extend replaced; with no answer,
                    // mExtendBean keeps whatever the previous fetch or submit left in it.
                    if (result.getData().getCloudBeanAnswer() != null) {
                        mExtendBean = result.getData().getCloudBeanAnswer().getExtend();
                        // A missing extend in the answer is swapped for a fresh ExtendBean so the
                        // setters in stuSubmitAnswers have an object to write to.
                        if (mExtendBean == null) {
                            mExtendBean = new ExtendBean();
                        }
                    }
                    // Still goes through onSuccessInner, so a body with a non-200 code ends in
                    // onFails even though data was present.
                    callBack.onSuccessInner(result);
                } else {
                    callBack.onFails(0, "返回为空，请检查任务是否被老师删除");
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                callBack.onFails(code, msg);
                HLog.d(TAG, "url:" + requestUrl + " code:" + code + " msg:" + msg);
            }
        });
    }

    /**
     * isUpdate chooses PUT for changing an existing answer and POST for a first submission; the
     * path is built entirely from the student's own config plus taskId.
     */
    public void stuSubmitAnswers(String taskId, boolean isUpdate, int stuWidth, int stuHeight, AnswersBean answersBean, final CloudBeanCallBack<CloudBeanStuSubmitResBean> callBack) {
        StudentClassRoomConfig configInstance = StudentClassRoomConfig.getInstance();
        String url = String.format("/api/v4/cloudBean/teachers/%s/students/%s/classrooms/%s/desktops/%s/tasks/%s/answer",
                configInstance.getTeacherId(), configInstance.getStudentId(), configInstance.getClassRoomId(),
                configInstance.getCurrentClassRoomDeskTopId(), taskId);
        // An empty nick name is only logged as an error; the submission still goes out with the
        // empty name.
        if (StringUtils.isEmpty(configInstance.getNickName())) {
            HLog.e(TAG, "学生nickName为空，学生id：" + configInstance.getStudentId() + " taskId:" + taskId);
        }
        // An anonymous ArrayList subclass whose initializer block adds answersBean, so the body
        // always carries a one-element answer list; cost time comes from that same answer and the
        // class name from the student relation.
        final StuSubmitHomeworkReqBean bean = new StuSubmitHomeworkReqBean(new ArrayList<AnswersBean>() {
            {
                add(answersBean);
            }
        }, answersBean.getCostTime(), configInstance.getNickName(), StuRelationManager.getStuRelation().getClassName());
        // Writes the caller's width and height onto the shared extend, which is then attached to
        // the body, so the extend fetched by getSingleHomework travels back with the current
        // canvas size.
        mExtendBean.setStuWidth(stuWidth);
        mExtendBean.setStuHeight(stuHeight);
        bean.setExtend(mExtendBean);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", isUpdate ? HttpRequest.RequestMethod.PUT : HttpRequest.RequestMethod.POST,
                url, bean, new BaseRequestCallBack<CloudBeanStuSubmitResBean>() {
                    @Override
                    public void successCallBack(CloudBeanStuSubmitResBean result) {
                        HLog.d(TAG, "url:" + url + " requestBody:" + GsonUtil.toJsonStr(bean) + " result:" + GsonUtil.toJsonStr(result));
                        callBack.onSuccessInner(result);
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        callBack.onFails(code, msg);
                        HLog.d(TAG, "url:" + url + " reqBean:" + toJson(bean) + " code:" + code + " msg:" + msg);
                    }
                });
    }

    /**
     * Teacher adopts a correction for one student; the desktop segment comes from
     * getStuDesktopIdByStuId, so in a small class it is that student's desktop rather than the
     * classroom's.
     */
    public void correctQuestion(String taskId, int studentId, CloudBeanTeaCorrectReqBean correctReqBean, final CloudBeanCallBack<BaseResBean> callBack) {
        final ClassRoomConfig configInstance = ClassRoomConfig.getInstance();
        String url = String.format("/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/stu/%s/adopt",
                configInstance.getUserId(), configInstance.getClassRoomId(), getStuDesktopIdByStuId(studentId),
                taskId, studentId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, correctReqBean, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean bean) {
                HLog.d(TAG, "url:" + url + " requestBody:" + GsonUtil.toJsonStr(correctReqBean) + " result:" + GsonUtil.toJsonStr(bean));
                callBack.onSuccessInner(bean);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                callBack.onFails(code, msg);
                HLog.d(TAG, "url:" + url + " correctReqBean:" + toJson(correctReqBean) + " code:" + code + " msg:" + msg);
            }
        });
    }

    /**
     * The body is only the list from getGradeBeans, while both logs serialize the whole
     * gradeReqBean.
     */
    public void gradeQuestion(String taskId, int studentId, CloudBeanTeaGradeReqBean gradeReqBean, final CloudBeanCallBack<BaseResBean> callBack) {
        final ClassRoomConfig configInstance = ClassRoomConfig.getInstance();
        String url = String.format("/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/students/%s/score",
                configInstance.getUserId(), configInstance.getClassRoomId(), getStuDesktopIdByStuId(studentId),
                taskId, studentId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, gradeReqBean.getGradeBeans(), new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean bean) {
                HLog.d(TAG, "url:" + url + " requestBody:" + GsonUtil.toJsonStr(gradeReqBean) + " result:" + GsonUtil.toJsonStr(bean));
                callBack.onSuccessInner(bean);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                callBack.onFails(code, msg);
                HLog.d(TAG, "url:" + url + " gradeReqBean:" + toJson(gradeReqBean) + " code:" + code + " msg:" + msg);
            }
        });
    }

    /**
     * Like gradeQuestion, the body is commentReqBean.getGradeBeans() rather than the wrapper bean,
     * posted to the comments path for the student's desktop.
     */
    public void commentQuestion(String taskId, int studentId, CloudBeanTeaCommentReqBean commentReqBean, final CloudBeanCallBack<BaseResBean> callBack) {
        final ClassRoomConfig configInstance = ClassRoomConfig.getInstance();
        String url = String.format("/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/students/%s/comments",
                configInstance.getUserId(), configInstance.getClassRoomId(), getStuDesktopIdByStuId(studentId),
                taskId, studentId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, commentReqBean.getGradeBeans(), new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean bean) {
                HLog.d(TAG, "url:" + url + " requestBody:" + GsonUtil.toJsonStr(commentReqBean) + " result:" + GsonUtil.toJsonStr(bean));
                callBack.onSuccessInner(bean);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                callBack.onFails(code, msg);
                HLog.d(TAG, "url:" + url + " commentReqBean:" + toJson(commentReqBean) + " code:" + code + " msg:" + msg);
            }
        });
    }

    /**
     * The body is String.valueOf of the tag flag, so the server receives "true" or "false" by PUT.
     */
    public void updateStudentMark(String taskId, int studentId, CloudBeanTeaMarkStuReqBean markStuReqBean, final CloudBeanCallBack<BaseResBean> callBack) {
        final ClassRoomConfig configInstance = ClassRoomConfig.getInstance();
        String url = String.format("/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/stu/%s/updateTag",
                configInstance.getUserId(), configInstance.getClassRoomId(), getStuDesktopIdByStuId(studentId),
                taskId, studentId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, String.valueOf(markStuReqBean.isTag()), new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean bean) {
                HLog.d(TAG, "url:" + url + " requestBody:" + GsonUtil.toJsonStr(markStuReqBean) + " result:" + GsonUtil.toJsonStr(bean));
                callBack.onSuccessInner(bean);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                callBack.onFails(code, msg);
                // Unlike the other failure logs, this one concatenates the bean with its toString
                // rather than its JSON form.
                HLog.d(TAG, "url:" + url + " markStuReqBean:" + markStuReqBean + " code:" + code + " msg:" + msg);
            }
        });
    }

    /**
     * Uses the classroom's begin desktop id, not a per-student desktop; successes are passed on
     * without logging.
     */
    public void getStudentAnswerList(String taskId, CloudBeanStuAnswerListReqBean reqBean, final CloudBeanCallBack<CloudBeanStudentListResBean> callBack) {
        final ClassRoomConfig configInstance = ClassRoomConfig.getInstance();
        String url = String.format("/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/answerList",
                configInstance.getUserId(), configInstance.getClassRoomId(),
                configInstance.getBeginClassRoomDeskTopId(), taskId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, reqBean, new BaseRequestCallBack<CloudBeanStudentListResBean>() {
            @Override
            public void successCallBack(CloudBeanStudentListResBean result) {
                callBack.onSuccessInner(result);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                callBack.onFails(code, msg);
                HLog.d(TAG, "url:" + url + " reqBean:" + toJson(reqBean) + " code:" + code + " msg:" + msg);
            }
        });
    }

    /**
     * Sent as PUT; the reply is parsed as the same student list type that getStudentAnswerList
     * uses.
     */
    public void forceHandIn(String taskId, CloudBeanForceHandInReqBean reqBean, final CloudBeanCallBack<CloudBeanStudentListResBean> callBack) {
        final ClassRoomConfig configInstance = ClassRoomConfig.getInstance();
        String url = String.format("/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/forceHandIn",
                configInstance.getUserId(), configInstance.getClassRoomId(),
                configInstance.getBeginClassRoomDeskTopId(), taskId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, reqBean, new BaseRequestCallBack<CloudBeanStudentListResBean>() {
            @Override
            public void successCallBack(CloudBeanStudentListResBean result) {
                HLog.d(TAG, "url:" + url + " requestBody:" + GsonUtil.toJsonStr(reqBean) + " result:" + GsonUtil.toJsonStr(result));
                callBack.onSuccessInner(result);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                callBack.onFails(code, msg);
                HLog.d(TAG, "url:" + url + " reqBean:" + toJson(reqBean) + " code:" + code + " msg:" + msg);
            }
        });
    }

    /**
     * Plain GET of the task overview with no body, using the classroom's begin desktop id.
     */
    public void getCloudBeanDetail(String taskId, final CloudBeanCallBack<CloudBeanDetailResBean> callBack) {
        final ClassRoomConfig configInstance = ClassRoomConfig.getInstance();
        String url = String.format("/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/overview",
                configInstance.getUserId(), configInstance.getClassRoomId(),
                configInstance.getBeginClassRoomDeskTopId(), taskId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<CloudBeanDetailResBean>() {
            @Override
            public void successCallBack(CloudBeanDetailResBean result) {
                HLog.d(TAG, "url:" + url + " result:" + GsonUtil.toJsonStr(result));
                callBack.onSuccessInner(result);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                callBack.onFails(code, msg);
                HLog.d(TAG, "url:" + url + " code:" + code + " msg:" + msg);
            }
        });
    }

    /**
     * Submission overview is fetched by POST so the filter in reqBean can go in the body; the
     * request bean is logged on both success and failure.
     */
    public void stuListOverView(String taskId, CloudBeanStuListOverViewReqBean reqBean, final CloudBeanCallBack<CloudBeanStuListOverViewResBean> callBack) {
        final ClassRoomConfig configInstance = ClassRoomConfig.getInstance();
        String url = String.format("/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/submit/overview",
                configInstance.getUserId(), configInstance.getClassRoomId(),
                configInstance.getBeginClassRoomDeskTopId(), taskId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, reqBean, new BaseRequestCallBack<CloudBeanStuListOverViewResBean>() {
            @Override
            public void successCallBack(CloudBeanStuListOverViewResBean result) {
                HLog.d(TAG, "url:" + url + " reqBean:" + toJson(reqBean) + " result:" + GsonUtil.toJsonStr(result));
                callBack.onSuccessInner(result);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                callBack.onFails(code, msg);
                HLog.d(TAG, "url:" + url + " reqBean:" + toJson(reqBean) + " code:" + code + " msg:" + msg);
            }
        });
    }

    /**
     * The classroom id comes from the argument rather than from ClassRoomConfig, so review lists
     * can be read for a classroom other than the current one.
     */
    public void teaGetReviewList(String classRoomId, final CloudBeanCallBack<CloudBeanTeaReviewListResBean> callBack) {
        String url = String.format("/api/v4/cloudBean/teachers/%s/classrooms/%s/review",
                ClassRoomConfig.getInstance().getUserId(), classRoomId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<CloudBeanTeaReviewListResBean>() {
            @Override
            public void successCallBack(CloudBeanTeaReviewListResBean result) {
                callBack.onSuccessInner(result);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                callBack.onFails(code, msg);
            }
        });
    }

    /**
     * Each review entry becomes one request bean holding its classroom, desktop and task ids, in
     * input order; an empty list posts an empty array to the fixed v1 path.
     */
    public void createReviewTask(List<CloudBeanTeaReviewListResBean.DataBean> items, final CloudBeanCallBack<BaseResBean> callBack) {
        List<CloudBeanCreateReviewReqBean> list = new ArrayList<>();
        for (CloudBeanTeaReviewListResBean.DataBean item : items) {
            CloudBeanCreateReviewReqItemBean classroom = new CloudBeanCreateReviewReqItemBean(item.getClassroomId(),
                    item.getDesktopId(), item.getTaskId());
            list.add(new CloudBeanCreateReviewReqBean(classroom));
        }
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, "/api/v1/create/task/cloudBeanReview", list, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean result) {
                callBack.onSuccessInner(result);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                callBack.onFails(code, msg);
            }
        });
    }

    /**
     * 根据学生id获取当前学生所在桌面id
     */
    private String getStuDesktopIdByStuId(int stuId) {
        // In small-class mode each student may sit at a different desktop, looked up by student
        // id; otherwise every student maps to the classroom's begin desktop.
        if (DivisionClassManager.getInstance().isSmallClass()) {
            return DivisionClassManager.getInstance().getDesktopIdByStuId(stuId);
        }
        return ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId();
    }

    /**
     * Class ids are joined with underscores, so [3, 8, 12] becomes 3_8_12; a null or empty list
     * leaves out the classId parameter.
     */
    public void searchClassRoom(List<Integer> classIds, int gradeId, int page, int pageSize, String content, final CloudBeanCallBack<ClassRoomListResponseBean> callBack) {
        StringBuilder classIdBuilder = new StringBuilder();
        if (classIds != null) {
            for (int i = 0; i < classIds.size(); i++) {
                Integer classId = classIds.get(i);
                if (i != 0) {
                    classIdBuilder.append("_");
                }
                classIdBuilder.append(classId);
            }
        }
        // userId, page, size and a fixed isEnd=1 are always sent; the optional filters are
        // appended after them.
        StringBuilder builder = new StringBuilder("/api/v1/tea/search/classroom?userId=" + ClassRoomConfig.getInstance().getUserId() + "&page=" + page + "&size=" + pageSize + "&isEnd=1");
        if (classIdBuilder.length() > 0) {
            builder.append("&classId=").append(classIdBuilder);
        }
        // -1 means no filter; any other gradeId is sent under the query name subject.
        if (gradeId != -1) {
            builder.append("&subject=").append(gradeId);
        }
        // Search text is appended to the query exactly as given, and only when non-empty.
        if (!TextUtils.isEmpty(content)) {
            builder.append("&content=").append(content);
        }
        final String url = builder.toString();
        ZhLog.log(url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<ClassRoomListResponseBean>() {
            @Override
            public void successCallBack(ClassRoomListResponseBean result) {
                // Calls onSuccess directly, without the code 200 check that onSuccessInner applies
                // in the other methods.
                callBack.onSuccess(result);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                callBack.onFails(code, msg);
                HLog.d(TAG, "url:" + url + " code:" + code + " msg:" + msg);
            }
        });
    }

    /**
     * GET of the review overview for the current classroom and begin desktop; neither outcome is
     * logged.
     */
    public void getReviewDetail(String taskId, final CloudBeanCallBack<ReviewDetailResBean> callBack) {
        final ClassRoomConfig configInstance = ClassRoomConfig.getInstance();
        String url = String.format("/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/reviewOverview",
                configInstance.getUserId(), configInstance.getClassRoomId(),
                configInstance.getBeginClassRoomDeskTopId(), taskId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<ReviewDetailResBean>() {
            @Override
            public void successCallBack(ReviewDetailResBean result) {
                callBack.onSuccessInner(result);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                callBack.onFails(code, msg);
            }
        });
    }

    /**
     * Parameters go in the query string rather than the path, using the teacher id, begin desktop
     * id and task id.
     */
    public void getUncompletedStu(String taskId, final CloudBeanCallBack<UnCompletedStudentResponseData> callBack) {
        String url = "/api/v1/task/uncompleted?userId=" + ClassRoomConfig.getInstance().getUserId() + "&desktopId=" +
                ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId() + "&taskId=" + taskId;
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<UnCompletedStudentResponseData>() {
            @Override
            public void successCallBack(UnCompletedStudentResponseData result) {
                // Checks for code 200 itself and reports getDesc as the message; on 200 the result
                // then passes the same check again inside onSuccessInner.
                if (result.getCode() == 200) {
                    callBack.onSuccessInner(result);
                } else {
                    callBack.onFails(result.getCode(), result.getDesc());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                callBack.onFails(code, msg);
            }
        });
    }

    /**
     * Same preComments path as updatePreComments, but requested with GET and reqBean passed as the
     * request argument.
     */
    public void getPreComment(String taskId, CloudBeanPreCommentReqBean reqBean, final CloudBeanCallBack<CloudBeanTeaPreCommentsResBean> callBack) {
        final ClassRoomConfig configInstance = ClassRoomConfig.getInstance();
        String url = String.format("/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/preComments",
                configInstance.getUserId(), configInstance.getClassRoomId(),
                configInstance.getBeginClassRoomDeskTopId(), taskId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, reqBean, new BaseRequestCallBack<CloudBeanTeaPreCommentsResBean>() {
            @Override
            public void successCallBack(CloudBeanTeaPreCommentsResBean result) {
                HLog.d(TAG, "url:" + url + " requestBody:" + GsonUtil.toJsonStr(reqBean) + " result:" + GsonUtil.toJsonStr(result));
                callBack.onSuccessInner(result);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                callBack.onFails(code, msg);
                HLog.d(TAG, "url:" + url + " reqBean:" + toJson(reqBean) + " code:" + code + " msg:" + msg);
            }
        });
    }

    /**
     * Shares the preComments path with getPreComment; POST here stores the teacher's prepared
     * comments.
     */
    public void updatePreComments(String taskId, CloudBeanUpdatePreCommentReqBean reqBean, final CloudBeanCallBack<BaseResBean> callBack) {
        final ClassRoomConfig configInstance = ClassRoomConfig.getInstance();
        String url = String.format("/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/preComments",
                configInstance.getUserId(), configInstance.getClassRoomId(),
                configInstance.getBeginClassRoomDeskTopId(), taskId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, reqBean, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean result) {
                HLog.d(TAG, "url:" + url + " requestBody:" + GsonUtil.toJsonStr(reqBean) + " result:" + GsonUtil.toJsonStr(result));
                callBack.onSuccessInner(result);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                callBack.onFails(code, msg);
                HLog.d(TAG, "url:" + url + " reqBean:" + toJson(reqBean) + " code:" + code + " msg:" + msg);
            }
        });
    }

    /**
     * Posts a press reminder for the task on the classroom's begin desktop, with reqBean as the
     * body.
     */
    public void pressForDelivery(String taskId, CloudBeanPressParam reqBean, final CloudBeanCallBack<BaseResBean> callBack) {
        final ClassRoomConfig configInstance = ClassRoomConfig.getInstance();
        String url = String.format("/api/v4/cloudBean/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/press",
                configInstance.getUserId(), configInstance.getClassRoomId(),
                configInstance.getBeginClassRoomDeskTopId(), taskId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, reqBean, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean result) {
                HLog.d(TAG, "url:" + url + " requestBody:" + GsonUtil.toJsonStr(reqBean) + " result:" + GsonUtil.toJsonStr(result));
                callBack.onSuccessInner(result);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                callBack.onFails(code, msg);
                HLog.d(TAG, "url:" + url + " reqBean:" + toJson(reqBean) + " code:" + code + " msg:" + msg);
            }
        });
    }

    /**
     * Thin wrapper over GsonUtil.toJsonStr used by the failure logs to print request beans.
     */
    private String toJson(Object obj) {
        return GsonUtil.toJsonStr(obj);
    }

    /**
     * Callers implement onSuccess and onFails; the manager reaches the private onSuccessInner
     * because it encloses this class, so callers never see that helper. A body with code 200 goes
     * to onSuccess, while one with code 101001 goes to onFails(101001, msg).
     */
    public static abstract class CloudBeanCallBack<T extends BaseResBean> {
        public abstract void onSuccess(T t);

        public abstract void onFails(int errorCode, String errorMsg);

        private void onSuccessInner(T t) {
            // The body code, not the transport result, decides success, so an HTTP-level success
            // can still end in onFails with the server's message.
            if (t.getCode() == 200) {
                onSuccess(t);
            } else {
                onFails(t.getCode(), t.getMsg());
            }
        }
    }
}
