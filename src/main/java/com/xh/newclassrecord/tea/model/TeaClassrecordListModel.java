/*
 * Static wrappers around HttpBusinessBaseReq. Each method fills one IClassrecordUrl template with
 * String.format, logs the URL, sends the request and forwards the callback to its own observer
 * type. The list and publication requests pass the server's code and message through on failure.
 * The two single-item requests instead read classroom, desktop and user from ClassRoomConfig and
 * report failure as a null result. No state is kept between calls.
 */
package com.xh.newclassrecord.tea.model;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.classrecord.common.AbstractRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.newclassrecord.common.IClassrecordUrl;
import com.xh.newclassrecord.tea.bean.ClassInfoBean;
import com.xh.newclassrecord.tea.bean.ClassListReq;
import com.xh.newclassrecord.tea.bean.ClassRecordBean;
import com.xh.newclassrecord.tea.bean.PublicClassReq;
import com.xh.newclassrecord.tea.bean.StudentListBean;
import com.xh.stu.bean.result.CommonResBean;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The teacher's class record requests (paths in IClassrecordUrl): a class's interactions and
 * students page by page, the classes' statistics, making a class's answers public, and one
 * interaction or one student again after a detail page changed it.
 */
public class TeaClassrecordListModel {
    private static final String TAG = "TeaClassrecordListModel";

    /**
     * In each observer pair here, onQuerySuccess gets resBean.getData() unchecked, so it may see
     * null if the response carries no data. onQueryFail gets the code and message from
     * AbstractRequestCallBack unchanged.
     */
    public interface IClassInteractListObserver {
        void onQuerySuccess(List<ClassRecordBean> classRecordBeans);

        void onQueryFail(int code, String msg);
    }

    public interface IStudentListObserver {
        void onQuerySuccess(List<StudentListBean> studentListBeans);

        void onQueryFail(int code, String msg);
    }

    /**
     * onQuerySuccess gets the isPublic value that was requested, not a value read from the
     * response.
     */
    public interface IPublicClassObserver {
        void onQuerySuccess(boolean result);

        void onQueryFail(int code, String msg);
    }

    public interface IClassStatisticsListObserver {
        void onQuerySuccess(List<ClassInfoBean> classInfoBeans);

        void onQueryFail(int code, String msg);
    }

    /**
     * Gets one interaction again; null when the request fails.
     */
    public interface ISingleClassRecordObserver {
        void onResult(ClassRecordBean result);
    }

    /**
     * Gets one student again; null when the request fails.
     */
    public interface ISingleStudentObserver {
        void onResult(StudentListBean result);
    }

    /**
     * Paged query parameters with Integer values: pageParams(2, 20) gives {page=2, size=20}. A new
     * map is built for every call, so two requests never share one.
     */
    private static Map<String, Object> pageParams(int pageIndex, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", pageIndex);
        params.put("size", pageSize);
        return params;
    }

    /**
     * Fills the template with three Strings in order: classroom, desktop, task. The page and size
     * travel as parameters, not in the path.
     */
    public static void getClassInteract(ClassListReq req, int pageIndex, int pageSize, IClassInteractListObserver observer) {
        String url = String.format(Locale.getDefault(), IClassrecordUrl.TEA_CLASS_INTERACT_LIST,
                req.getClassroomId(), req.getDesktopId(), req.getTaskId());
        HLog.d(TAG, "本班互动项目列表 url: " + url + " page=" + pageIndex);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, pageParams(pageIndex, pageSize),
                new AbstractRequestCallBack<CommonResBean<List<ClassRecordBean>>>() {
                    @Override
                    public void onSuccess(CommonResBean<List<ClassRecordBean>> resBean) {
                        // The page is passed on exactly as the response holds it, so the observer
                        // must handle both an empty list and null.
                        observer.onQuerySuccess(resBean.getData());
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        observer.onQueryFail(code, msg);
                    }
                });
    }

    /**
     * Same flow as getClassInteract with another template and item type; page and size are sent
     * the same way through pageParams.
     */
    public static void getStudentList(ClassListReq req, int pageIndex, int pageSize, IStudentListObserver observer) {
        String url = String.format(Locale.getDefault(), IClassrecordUrl.TEA_STUDENT_LIST,
                req.getClassroomId(), req.getDesktopId(), req.getTaskId());
        HLog.d(TAG, "全班学生列表 url: " + url + " page=" + pageIndex);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, pageParams(pageIndex, pageSize),
                new AbstractRequestCallBack<CommonResBean<List<StudentListBean>>>() {
                    @Override
                    public void onSuccess(CommonResBean<List<StudentListBean>> resBean) {
                        observer.onQuerySuccess(resBean.getData());
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        observer.onQueryFail(code, msg);
                    }
                });
    }

    /**
     * Not paged, so params is null. The template takes four arguments, ending with the int userId
     * after classroom, desktop and task.
     */
    public static void getClassList(ClassListReq req, IClassStatisticsListObserver observer) {
        String url = String.format(Locale.getDefault(), IClassrecordUrl.TEA_CLASS_STATISTICS,
                req.getClassroomId(), req.getDesktopId(), req.getTaskId(), req.getUserId());
        HLog.d(TAG, "全班学生数据统计 url: " + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new AbstractRequestCallBack<CommonResBean<List<ClassInfoBean>>>() {
                    @Override
                    public void onSuccess(CommonResBean<List<ClassInfoBean>> resBean) {
                        observer.onQuerySuccess(resBean.getData());
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        observer.onQueryFail(code, msg);
                    }
                });
    }

    /**
     * The query string is added after formatting, for example the formatted path followed by
     * ?isPublic=true. The template's result must therefore carry no query string of its own, or
     * the URL would get a second '?'.
     */
    public static void publicClass(PublicClassReq req, IPublicClassObserver observer) {
        String url = String.format(Locale.getDefault(), IClassrecordUrl.TEA_PUBLIC_CLASS,
                req.getClassroomId(), req.getDesktopId(), req.getTaskId()) + "?isPublic=" + req.isPublic();
        HLog.d(TAG, "公布参与者列表 url: " + url);
        // PUT with no params map; the new state travels only in the URL's query.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, null,
                new AbstractRequestCallBack<CommonResBean<Object>>() {
                    @Override
                    public void onSuccess(CommonResBean<Object> resBean) {
                        // The response body is typed Object and never read. Success reports the
                        // requested state, so the caller learns the new state without a second
                        // query.
                        observer.onQuerySuccess(req.isPublic());
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        observer.onQueryFail(code, msg);
                    }
                });
    }

    /**
     * Classroom, desktop and user are read from ClassRoomConfig at call time, with the desktop
     * taken from getDesktopIdByViewPagerPosition. The result therefore depends on that shared
     * state when the call is made, not when the caller was set up. The template order is
     * classroom, desktop, task, event, user.
     */
    public static void getClassrecordSingleInfo(String taskId, String eventId, ISingleClassRecordObserver observer) {
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        String url = String.format(Locale.getDefault(), IClassrecordUrl.TEA_CLASSRECORD_SINGLE_INFO,
                config.getClassRoomId(), config.getDesktopIdByViewPagerPosition(), taskId, eventId, config.getUserId());
        HLog.d(TAG, "单个记分详情 url: " + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new AbstractRequestCallBack<CommonResBean<ClassRecordBean>>() {
                    @Override
                    public void onSuccess(CommonResBean<ClassRecordBean> resBean) {
                        observer.onResult(resBean.getData());
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // The failure is only logged here. The observer gets null and never sees
                        // the code or message.
                        HLog.d(TAG, "单个记分详情失败 code=" + code + " msg=" + msg);
                        observer.onResult(null);
                    }
                });
    }

    /**
     * Unlike getClassrecordSingleInfo, the template starts with the student id, then classroom,
     * desktop, task and user. stuId is passed as the String it arrived as.
     */
    public static void getStudentListSingleInfo(String taskId, String stuId, ISingleStudentObserver observer) {
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        String url = String.format(Locale.getDefault(), IClassrecordUrl.TEA_STUDENTLIST_SINGLE_INFO,
                stuId, config.getClassRoomId(), config.getDesktopIdByViewPagerPosition(), taskId, config.getUserId());
        HLog.d(TAG, "单个学生详情 url: " + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new AbstractRequestCallBack<CommonResBean<StudentListBean>>() {
                    @Override
                    public void onSuccess(CommonResBean<StudentListBean> resBean) {
                        // If getData() returns null on success, the observer receives the same
                        // null as on failure, so null alone cannot tell the two apart.
                        observer.onResult(resBean.getData());
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        HLog.d(TAG, "单个学生详情失败 code=" + code + " msg=" + msg);
                        observer.onResult(null);
                    }
                });
    }
}
