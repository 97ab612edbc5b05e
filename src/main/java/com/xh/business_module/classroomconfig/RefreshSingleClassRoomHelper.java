/*
 * Fetches one classroom's detail from the server, choosing the teacher or student endpoint and
 * user id by the client's role. Every completed request hides the progress dialog. It stores
 * virtual tasks in the database in course-maker mode and treats any code other than 200 as a
 * failure. Code 4906 gets a dialog instead of the listener. refreshSingleClassRoom only broadcasts
 * the result as "refresh_single_classroom" and logs errors. checkClassRoomStatus also shows
 * progress, writes version and layout settings into the role's config singleton, broadcasts, and
 * then forwards to its listener.
 */
package com.xh.business_module.classroomconfig;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.common.base.AppModeManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.NetWorkUtil;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.ClassRoomSingleResponseBean;

import java.util.ArrayList;

/**
 *
 * description :单刷课堂工具类
 */
public class RefreshSingleClassRoomHelper {
    /**
     * Created on first use by getInstance and kept for the life of the process.
     */
    private static RefreshSingleClassRoomHelper refreshSingleClassRoomHelper;
    /**
     * The server error code for which the user sees a dialog and the listener is not called.
     */
    public static final int CLASSROOM_IS_ADJUSTING_ERROR = 4906;

    /**
     * The method is synchronized, so concurrent first calls get the same instance.
     */
    public static synchronized RefreshSingleClassRoomHelper getInstance(){
        if (refreshSingleClassRoomHelper == null){
            synchronized (RefreshSingleClassRoomHelper.class){
                if (refreshSingleClassRoomHelper == null){
                    refreshSingleClassRoomHelper = new RefreshSingleClassRoomHelper();
                }
            }
        }
        return refreshSingleClassRoomHelper;
    }

    /**
     * 单刷课堂
     */
    public void refreshSingleClassRoom(String classroomId){
        // Without a network the call returns with no request, message or log.
        if (!NetWorkUtil.isNetworkAvailable()){
            return;
        }
        getClassRoomDetail(classroomId, new ICheckClassRoomListener() {
            @Override
            public void callBackCheckClassRoom(ClassRoomDetail classRoomDetail) {
                // Only broadcasts; unlike checkClassRoomStatus, it updates no config.
                ContextMessage.sendMsg("refresh_single_classroom", classRoomDetail);
            }

            @Override
            public void checkClassRoomHasError(int errorCode, String errorMsg) {
                // Errors are only logged; code 4906 has already shown its dialog and never reaches
                // here.
                ZhLog.logNoToSave(errorCode + errorMsg);
            }
        });
    }

    /**
     * 单刷课堂
     */
    public void checkClassRoomStatus(String classroomId, int teaWidth, int teaHeight, ICheckClassRoomListener checkClassRoomListener){
        // In online mode, a failed network check ends the call before any dialog appears; in
        // offline mode, noNetWorkCheck is not called and the request always goes out.
        if (!AppModeManager.getInstance().isOffLine() && NetWorkCheckHelper.getInstance().noNetWorkCheck()){
            return;
        }
        // Hidden again by the request callback on both success and failure.
        CommonDialogHelper.getInstance().showProgress();
        getClassRoomDetail(classroomId, teaWidth, teaHeight, new ICheckClassRoomListener() {
            @Override
            public void callBackCheckClassRoom(ClassRoomDetail classRoomDetail) {
                // A teacher client stores the version into ClassRoomConfig; any other client
                // stores it into StudentClassRoomConfig.
                if (RoleJudgmentHelper.getInstance().isTeacherClient()){
                    ClassRoomConfig.getInstance().setVersionName(classRoomDetail.getVersionName());
                    if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()){
                        // A width or height of 0 from the server is replaced by the screen's real
                        // size.
                        ClassRoomConfig.getInstance().setTeaWidth(classRoomDetail.getTeaWidth() == 0 ? SimpleCommonUtils.getRealWidth() : classRoomDetail.getTeaWidth());
                        ClassRoomConfig.getInstance().setTeaHeight(classRoomDetail.getTeaHeight() == 0 ? SimpleCommonUtils.getRealHeight(): classRoomDetail.getTeaHeight());
                        ClassRoomConfig.getInstance().setDotStyle(classRoomDetail.getPointMode());
                    }

                } else {
                    StudentClassRoomConfig.getInstance().setVersionName(classRoomDetail.getVersionName());
                }
                // Config is updated before the broadcast, so anything reading it after the message
                // sees the new values.
                ContextMessage.sendMsg("refresh_single_classroom", classRoomDetail);
                if (checkClassRoomListener != null){
                    checkClassRoomListener.callBackCheckClassRoom(classRoomDetail);
                }
            }

            @Override
            public void checkClassRoomHasError(int errorCode, String errorMsg) {
                if (checkClassRoomListener != null){
                    checkClassRoomListener.checkClassRoomHasError(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * 请求课堂详情
     */
    private void getClassRoomDetail(String classroomId, int teaWidth, int teaHeight,ICheckClassRoomListener checkClassRoomListener){
        // The role picks both the endpoint and which id is sent as userId.
        boolean isTeacher = RoleJudgmentHelper.getInstance().isTeacherClient();
        // When teaWidth is 0, both teaHeight and teaWidth are sent as the screen's real size; for
        // example, (0, 900) sends the screen height, not 900.
        String url =
                (isTeacher ? "/api/v1/tea/classroom/one" :
                        "/api/v1/classroom/flush/one") +"?userId=" +
                        (isTeacher ?
                                ClassRoomConfig.getInstance().getUserId() :
                                StudentClassRoomConfig.getInstance().getStudentId()) +
                        "&classroomId=" + classroomId  +
                        "&teaHeight=" + (teaWidth == 0 ? SimpleCommonUtils.getRealHeight() : teaHeight) +
                        "&teaWidth=" + (teaWidth == 0 ? SimpleCommonUtils.getRealWidth() : teaWidth);
        HLog.d("RefreshSingleClassRoomHelper", "单刷课堂接口:" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequestOnly("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<ClassRoomSingleResponseBean>() {
            @Override
            public void successCallBack(ClassRoomSingleResponseBean classRoomSingleResponseBean) {
                CommonDialogHelper.getInstance().hideProgress();
                // Only code 200 counts as success; any other code is routed through failedCallBack
                // so a single path handles failures.
                if (classRoomSingleResponseBean.getCode() == 200){
                    ClassRoomDetail classRoomDetail = classRoomSingleResponseBean.getData();
                    // Virtual tasks are saved only in course-maker mode, and only when the list is
                    // non-empty.
                    if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()){
                        ArrayList<TaskDetail> virtualTasks = classRoomDetail.getVirtualTaskList();
                        HLog.d("RefreshSingleClassRoomHelper", "单刷课堂接口获取虚拟任务: virtualTaskList: " + (virtualTasks == null ? "null" : virtualTasks.toString()));
                        if (virtualTasks != null && virtualTasks.size() > 0){
                            TaskDetailDaoHelper.getInstance().insert(virtualTasks);
                        }
                    }
                    if (checkClassRoomListener != null){
                        checkClassRoomListener.callBackCheckClassRoom(classRoomDetail);
                    }
                } else {
                    // This calls this callback's own failedCallBack, so hideProgress runs a second
                    // time there.
                    failedCallBack(classRoomSingleResponseBean.getCode(), classRoomSingleResponseBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                CommonDialogHelper.getInstance().hideProgress();
                // For code 4906 the listener hears nothing, so the caller of checkClassRoomStatus
                // gets neither callback.
                if (errorCode == CLASSROOM_IS_ADJUSTING_ERROR){
                    CommonDialogHelper.getInstance()
                            .setMsgContent("课堂调课中，等待新课堂开课")
                            .setFirstButtonText("好的，我知道了")
                            .showSingleDialog(false);
                } else {
                    if (checkClassRoomListener != null){
                        checkClassRoomListener.checkClassRoomHasError(errorCode, errorMsg);
                    }
                }

            }
        });
    }

    /**
     * 请求课堂详情
     */
    private void getClassRoomDetail(String classroomId, ICheckClassRoomListener checkClassRoomListener){
        // Same request as the overload above but without screen-size parameters;
        // refreshSingleClassRoom uses it.
        boolean isTeacher = RoleJudgmentHelper.getInstance().isTeacherClient();
        String url =
                (isTeacher ? "/api/v1/tea/classroom/one" :
                        "/api/v1/classroom/flush/one") +"?userId=" +
                        (isTeacher ?
                                ClassRoomConfig.getInstance().getUserId() :
                                StudentClassRoomConfig.getInstance().getStudentId()) +
                        "&classroomId=" + classroomId ;
        // Logged through ZhLog.logNoToSave, whereas the other overload uses HLog.
        ZhLog.logNoToSave("单刷课堂接口:" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequestOnly("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<ClassRoomSingleResponseBean>() {
            @Override
            public void successCallBack(ClassRoomSingleResponseBean classRoomSingleResponseBean) {
                CommonDialogHelper.getInstance().hideProgress();
                if (classRoomSingleResponseBean.getCode() == 200){
                    ClassRoomDetail classRoomDetail = classRoomSingleResponseBean.getData();
                    if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()){
                        ArrayList<TaskDetail> virtualTasks = classRoomDetail.getVirtualTaskList();
                        HLog.d("RefreshSingleClassRoomHelper", "单刷课堂接口获取虚拟任务: virtualTaskList: " + (virtualTasks == null ? "null" : virtualTasks.toString()));
                        if (virtualTasks != null && virtualTasks.size() > 0){
                            TaskDetailDaoHelper.getInstance().insert(virtualTasks);
                        }
                    }
                    if (checkClassRoomListener != null){
                        checkClassRoomListener.callBackCheckClassRoom(classRoomDetail);
                    }
                } else {
                    failedCallBack(classRoomSingleResponseBean.getCode(), classRoomSingleResponseBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                CommonDialogHelper.getInstance().hideProgress();
                // As in the other overload, code 4906 ends in a dialog, and the listener is
                // skipped.
                if (errorCode == CLASSROOM_IS_ADJUSTING_ERROR){
                    CommonDialogHelper.getInstance()
                            .setMsgContent("课堂调课中，等待新课堂开课")
                            .setFirstButtonText("好的，我知道了")
                            .showSingleDialog(false);
                } else {
                    if (checkClassRoomListener != null){
                        checkClassRoomListener.checkClassRoomHasError(errorCode, errorMsg);
                    }
                }

            }
        });
    }

    /**
     * 回调接口
     */
    public interface ICheckClassRoomListener {
        void callBackCheckClassRoom(ClassRoomDetail classRoomDetail);
        void checkClassRoomHasError(int errorCode, String errorMsg);
    }

    public interface ICheckClassStatus {
        void checkDone(ClassRoomDetail needCheckClassRoomDetail);
    }

    public interface ICheckDownloadStatus {
        void check(boolean needDownload);
    }
}
