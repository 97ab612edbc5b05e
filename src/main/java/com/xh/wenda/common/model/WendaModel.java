/*
 * A lazily created singleton that sends the ask-answer HTTP requests: the teacher's records, a
 * student's records, per-class statistics, and marking a picture as good quality or thanked. Every
 * request method follows one sequence. It shows the shared progress dialog, builds a REST path
 * with String.format, and hides the dialog in both the success and failure callbacks. Then it
 * routes the result: body code 200 goes to the success callback with the data. Any other body code
 * goes to the failure callback with that code and message. A transport failure goes to the failure
 * callback with its own code and message. Observers may be null and are then skipped. The only
 * state held is the singleton instance.
 */
package com.xh.wenda.common.model;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.wenda.common.bean.WendaDetailBean;
import com.xh.wenda.record.stu.bean.StuGetTotalQuestionReqBean;
import com.xh.wenda.record.tea.bean.TeaGetTotalQuestionReqBean;
import com.xh.wenda.stu.bean.StuGetWendaListBean;
import com.xh.wenda.stu.bean.StuGetWendaListResBean;
import com.xh.wenda.tea.bean.ClassListReq;
import com.xh.wenda.tea.bean.ClassStatisticsListBean;
import com.xh.wenda.tea.bean.ClassStatisticsListResBean;
import com.xh.wenda.tea.bean.TeaGetWendaListBean;
import com.xh.wenda.tea.bean.TeaGetWendaListResBean;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WendaModel {

    private static WendaModel instance;

    /**
     * The lock is taken only while no instance exists. Later calls return the stored object
     * without synchronizing.
     */
    public static WendaModel getInstance() {
        if (instance == null) {
            synchronized (WendaModel.class) {
                if (instance == null) {
                    instance = new WendaModel();
                }
            }
        }
        return instance;
    }

    /**
     * 获取 老师端自己发起的问答记录
     */
    public void getTeaWendaList(final TeaGetTotalQuestionReqBean reqBean,
                                final ITeaAnswersObserver queryQuestionAnswersObserver) {
        // Every showProgress here is matched by hideProgress in both callbacks. A new result path
        // must also hide it, or the dialog stays on screen.
        CommonDialogHelper.getInstance().showProgress(false);
        // For example, teacherId 7, classroom c1, desktop d1 and task t1 give
        // /api/v1/teachers/7/classrooms/c1/desktops/d1/tasks/t1/askanswers. %d requires
        // getTeacherId to return an integral type.
        String url = String.format(Locale.getDefault(),
                "/api/v1/teachers/%d/classrooms/%s/desktops/%s/tasks/%s/askanswers",
                reqBean.getTeacherId(),
                reqBean.getClassroomId(),
                reqBean.getDesktopId(),
                reqBean.getTaskId());
        HLog.d("xhhyj", "\u8bf7\u6c42 \u8001\u5e08\u67e5\u770b\u95ee\u7b54\u8bb0\u5f55 \u8bf7\u6c42url: " + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, reqBean, new BaseRequestCallBack<TeaGetWendaListResBean>() {
            @Override
            public void successCallBack(TeaGetWendaListResBean teaGetWendaListResBean) {
                HLog.d("xhhyj", "\u67e5\u770b\u95ee\u7b54\u8bb0\u5f55\u6210\u529f");
                CommonDialogHelper.getInstance().hideProgress();
                // A successful HTTP exchange is not enough. Only body code 200 counts as success,
                // and any other code is passed to onQueryFail with the server's code and message.
                if (teaGetWendaListResBean.getCode() == 200) {
                    if (queryQuestionAnswersObserver != null) {
                        queryQuestionAnswersObserver.onQuerySuccess(teaGetWendaListResBean.getData());
                    }
                } else {
                    HLog.d("xhhyj", "\u67e5\u770b\u95ee\u7b54\u8bb0\u5f55\u5931\u8d25\uff0ccode\uff1a" + teaGetWendaListResBean.getCode() + ",msg:" + teaGetWendaListResBean.getMsg());
                    if (queryQuestionAnswersObserver != null) {
                        queryQuestionAnswersObserver.onQueryFail(teaGetWendaListResBean.getCode(), teaGetWendaListResBean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d("xhhyj", "\u67e5\u770b\u95ee\u7b54\u8bb0\u5f55\u5931\u8d25\uff0ccode\uff1a" + errorCode + ",msg:" + errorMsg);
                if (queryQuestionAnswersObserver != null) {
                    queryQuestionAnswersObserver.onQueryFail(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Mirrors getTeaWendaList for the student side. It differs only in the path, the bean types
     * and the observer it reports to.
     */
    public void getStuWendaList(final StuGetTotalQuestionReqBean reqBean,
                                final IStuAnswersObserver queryQuestionAnswersObserver) {
        CommonDialogHelper.getInstance().showProgress(false);
        // For example, classroom c1, desktop d1, task t1 and student 42 give
        // /api/v1/classrooms/c1/desktops/d1/tasks/t1/stus/42. stuId must be integral for %d.
        String url = String.format(Locale.getDefault(),
                "/api/v1/classrooms/%s/desktops/%s/tasks/%s/stus/%d",
                reqBean.getClassroomId(),
                reqBean.getDesktopId(),
                reqBean.getTaskId(),
                reqBean.getStuId());
        HLog.d("xhhyj", "\u8bf7\u6c42 \u5b66\u751f\u67e5\u770b\u95ee\u7b54\u8bb0\u5f55 \u8bf7\u6c42url: " + url + " stuGetTotalQuestionListReqBean=" + reqBean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, reqBean, new BaseRequestCallBack<StuGetWendaListResBean>() {
            @Override
            public void successCallBack(StuGetWendaListResBean stuGetWendaListResBean) {
                HLog.d("xhhyj", "\u67e5\u770b\u95ee\u7b54\u8bb0\u5f55\u6210\u529f");
                CommonDialogHelper.getInstance().hideProgress();
                if (stuGetWendaListResBean.getCode() == 200) {
                    if (queryQuestionAnswersObserver != null) {
                        queryQuestionAnswersObserver.onQuerySuccess(stuGetWendaListResBean.getData());
                    }
                } else {
                    HLog.d("xhhyj", "\u67e5\u770b\u95ee\u7b54\u8bb0\u5f55\u5931\u8d25\uff0ccode\uff1a" + stuGetWendaListResBean.getCode() + ",msg:" + stuGetWendaListResBean.getMsg());
                    if (queryQuestionAnswersObserver != null) {
                        queryQuestionAnswersObserver.onQueryFail(stuGetWendaListResBean.getCode(), stuGetWendaListResBean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d("xhhyj", "\u67e5\u770b\u95ee\u7b54\u8bb0\u5f55\u5931\u8d25\uff0ccode\uff1a" + errorCode + ",msg:" + errorMsg);
                if (queryQuestionAnswersObserver != null) {
                    queryQuestionAnswersObserver.onQueryFail(errorCode, errorMsg);
                }
            }
        });
    }


    /**
     * Reports a list of per-class statistics. An empty list or a null data field from the server
     * is passed to onQuerySuccess as is.
     */
    public void getClassList(ClassListReq req, final IClassStatisticsListObserver iClassStatisticsListObserver) {
        CommonDialogHelper.getInstance().showProgress(false);
        // Unlike getTeaWendaList, teacherId is formatted with %s here, so any type is accepted
        // through its string form.
        String url = String.format(Locale.getDefault(),
                "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/askanswer/statistics",
                req.getTeacherId(),
                req.getClassroomId(),
                req.getDesktopId(),
                req.getTaskId()
        );
        // askAnswerStatus=0 is always sent. askAnswerId is appended only when non-empty, e.g. id
        // "a9" gives "?askAnswerStatus=0&askAnswerId=a9".
        if (!TextUtils.isEmpty(req.getAskAnswerId())) {
            url += "?askAnswerStatus=0" + "&askAnswerId=" + req.getAskAnswerId();
        } else {
            url += "?askAnswerStatus=0";
        }
        HLog.d("xhhyj", "\u8bf7\u6c42 \u6559\u5e08\u7aef\u73ed\u7ea7\u7edf\u8ba1\u5217\u8868 \u8bf7\u6c42url: " + url + " req=" + req.toString());
        // No request object is passed. Every parameter travels in the URL built above.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<ClassStatisticsListResBean>() {
            @Override
            public void successCallBack(ClassStatisticsListResBean resBean) {
                HLog.d("xhhyj", "\u8bf7\u6c42 \u6559\u5e08\u7aef\u73ed\u7ea7\u7edf\u8ba1\u5217\u8868\u6210\u529f");
                CommonDialogHelper.getInstance().hideProgress();
                if (resBean.getCode() == 200) {
                    if (iClassStatisticsListObserver != null) {
                        iClassStatisticsListObserver.onQuerySuccess(resBean.getData());
                    }
                } else {
                    HLog.d("xhhyj", "\u6559\u5e08\u7aef\u73ed\u7ea7\u7edf\u8ba1\u5217\u8868\u5931\u8d25\uff0ccode\uff1a" + resBean.getCode() + ",msg:" + resBean.getMsg());
                    if (iClassStatisticsListObserver != null) {
                        iClassStatisticsListObserver.onQueryFail(resBean.getCode(), resBean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d("xhhyj", "\u6559\u5e08\u7aef\u73ed\u7ea7\u7edf\u8ba1\u5217\u8868\u5931\u8d25\uff0ccode\uff1a" + errorCode + ",msg:" + errorMsg);
                if (iClassStatisticsListObserver != null) {
                    iClassStatisticsListObserver.onQueryFail(errorCode, errorMsg);
                }
            }
        });
    }

    private static String getDesktopId() {
        String desktopId = "";
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        } else {
            desktopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        }
        return desktopId;
    }

    /**
     * Reads the classroom id from the teacher or the student config depending on the client role.
     * markGoodQualityOrThank uses this instead of taking the id as an argument.
     */
    private static String getClassRoomId() {
        String classRoomId = "";
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        } else {
            classRoomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        }
        return classRoomId;
    }

    /**
     * desktopId and taskId come from the caller, but the classroom id comes from the current
     * role's config, so both must refer to the same classroom.
     */
    public void markGoodQualityOrThank(String taskId, String desktopId, String askAnswerId, String picId,
                                       int operateType, String operatorId, String replyId, int tagType, IGoodQualityListener listener) {
        String url = String.format(Locale.getDefault(),
                "/api/v1/classrooms/%s/desktops/%s/tasks/%s/askanswers/%s/pics/%s/tag",
                getClassRoomId(), desktopId, taskId,
                askAnswerId, picId);
        CommonDialogHelper.getInstance().showProgress(false);
        // The same four values go into both the POST map and the query string. Query values are
        // concatenated without encoding, so a null operatorId or replyId appears as the text
        // "null".
        Map<String, Object> map = new HashMap<>();
        map.put("operateType", operateType);
        map.put("operatorId", operatorId);
        map.put("replyId", replyId);
        map.put("tagType", tagType);
        url += "?operateType=" + operateType + "&operatorId=" + operatorId +
                "&replyId=" + replyId +
                "&tagType=" + tagType;
        HLog.d("xhhyj", "\u6807\u8bb0\u4f18\u8d28\u63d0\u95ee\u3001\u4f18\u8d28\u56de\u7b54\u3001\u611f\u8c22url: " + url);
        HttpBusinessBaseReq.baseHttpMapRequest("", HttpRequest.RequestMethod.POST, url, map, true, new BaseRequestCallBack<WendaDetailBean>() {
            @Override
            public void successCallBack(WendaDetailBean wendaDetailBean) {
                CommonDialogHelper.getInstance().hideProgress();
                // wendaDetailBean.toString is logged before the code is checked, so failed
                // responses are logged here too.
                HLog.d("xhhyj", "\u6807\u8bb0\u4f18\u8d28\u63d0\u95ee\u3001\u4f18\u8d28\u56de\u7b54\u3001\u611f\u8c22\u6210\u529f\uff1a " + wendaDetailBean.toString());
                // On success the tagType and operateType that were sent are echoed back, so the
                // caller knows which mark took effect.
                if (wendaDetailBean.getCode() == 200) {
                    if (listener != null) {
                        listener.markSuccess(tagType, operateType);
                    }
                } else {
                    HLog.d("xhhyj", "\u6807\u8bb0\u4f18\u8d28\u63d0\u95ee\u3001\u4f18\u8d28\u56de\u7b54\u3001\u611f\u8c22\u5931\u8d25\uff1a code: " + wendaDetailBean.getCode() + " msg: " + wendaDetailBean.getMsg());
                    if (listener != null) {
                        listener.markFail(wendaDetailBean.getCode(), wendaDetailBean.getMsg());
                    }
                }

            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d("xhhyj", "\u6807\u8bb0\u4f18\u8d28\u63d0\u95ee\u3001\u4f18\u8d28\u56de\u7b54\u3001\u611f\u8c22\u5931\u8d25\uff1a code: " + errorCode + " msg: " + errorMsg);
                if (listener != null) {
                    listener.markFail(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Receives the result of getTeaWendaList. onQueryFail carries either a body code or a
     * transport error code.
     */
    public interface ITeaAnswersObserver {
        void onQuerySuccess(TeaGetWendaListBean teaQuestionAnswersBean);

        void onQueryFail(int errorCode, String errorMsg);

    }

    /**
     * Receives the result of getStuWendaList, with the same failure split as the teacher observer.
     */
    public interface IStuAnswersObserver {
        void onQuerySuccess(StuGetWendaListBean stuQuestionAnswersBean);

        void onQueryFail(int errorCode, String errorMsg);
    }

    /**
     * markSuccess returns the tag and operation values from the request, not from the response.
     */
    public interface IGoodQualityListener {
        void markSuccess(int tagType, int operateType);

        void markFail(int errorCode, String errorMsg);
    }

    /**
     * Receives the per-class statistics list from getClassList.
     */
    public interface IClassStatisticsListObserver {
        void onQuerySuccess(List<ClassStatisticsListBean> data);

        void onQueryFail(int errorCode, String errorMsg);
    }
}
