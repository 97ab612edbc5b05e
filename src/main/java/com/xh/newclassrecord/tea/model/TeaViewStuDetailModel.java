/*
 * Teacher-side network calls for one student's class record: fetch its detail, set whether it is
 * public, submit a score, and save correction strokes. Each call fills a REST path with the
 * student id, the current classroom id, and the desktop, task and event ids. Each call reports
 * back through its own callback interface, and every call that shows the progress dialog also
 * hides it in its success and failure paths. Saving strokes is a chain: write the stroke data to a
 * local file on a worker thread, upload that file, replace the bean's revision URL with the
 * returned network URL, then PUT the bean to the same grading endpoint that scoring uses.
 */
package com.xh.newclassrecord.tea.model;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.classrecord.common.AbstractRequestCallBack;
import com.xh.classrecord.tea.bean.TeaCorrectBean;
import com.xh.comm.manager.UploadFileManager;
import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.helper.ThreadManager;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.newclassrecord.common.bean.ClassRecordDetailBean;

import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TeaViewStuDetailModel {
    private static String TAG = "TeaViewStuDetailModel";

    /**
     * Reports the outcome of saveCorrect; isNext is handed back exactly as the caller passed it
     * in.
     */
    public interface CorrectCallBack {
        void correctSuccess(Boolean isNext);
        void correctFail(int code, String msg);
    }

    public interface ScoreCallBack {
        void scoreSuccess(int score);
        void scoreFail(int code, String msg);
    }

    public interface PublicSingleCallBack {
        void publicSingleSuccess(boolean isPublic);
        void publicSingleFail(int code, String msg);
    }

    /**
     * Sends no request body; the flag travels only as a query parameter, so isGroup true gives a
     * URL ending in "public_stu?isPublic=true".
     */
    public static void teacherPublicSingleRecord(int stuId, String dpId, String taskId, String eventId, boolean isGroup, PublicSingleCallBack publicSingleCallBack) {
        String url = "/api/v5/students/%s/classroom/%s/desktops/%s/tasks/%s/events/%s/public_stu";
        // The classroom id is read when the request is built, so it always reflects the current
        // ClassRoomConfig value.
        url = String.format(Locale.getDefault(), url, stuId, getClassRoomId(), dpId, taskId, eventId);
        url += "?isPublic=" + isGroup;
        HLog.d(TAG, "公开单独记录请求url: " + url);
        CommonDialogHelper.getInstance().showProgress(true);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, null, new AbstractRequestCallBack<BaseResBean>() {
            @Override
            public void onSuccess(BaseResBean resBean) {
                CommonDialogHelper.getInstance().hideProgress();
                resBean.toString();
                HLog.d("TeaBaseClassRecordModel", "公开记录成功");
                // The success callback echoes the requested flag rather than anything read from
                // the response.
                publicSingleCallBack.publicSingleSuccess(isGroup);
            }

            @Override
            public void onFailure(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                publicSingleCallBack.publicSingleFail(code, msg);
                HLog.d("TeaBaseClassRecordModel", " 公开记录失败 code: " + code + "msg: " + msg);
            }
        });
    }

    /**
     * 打分
     */
    public static void teacherScore(List<TeaCorrectBean> correctData, int stuId, String taskId, String desktopId, String eventId, ScoreCallBack scoreCallBack) {
        // Same endpoint that uploadCorrectMsg uses; scoring and stroke saving both write to
        // teacher_check_grade.
        String url = "/api/v5/students/%s/classroom/%s/desktops/%s/tasks/%s/events/%s/teacher_check_grade";
        url = String.format(Locale.getDefault(), url, stuId, getClassRoomId(), desktopId, taskId, eventId);
        HLog.d(TAG, "打分请求url: " + url);
        CommonDialogHelper.getInstance().showProgress(true);
        // Only the first bean of correctData is sent, so the list must hold at least one element.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, correctData.get(0),  new AbstractRequestCallBack<BaseResBean>() {
            @Override
            public void onSuccess(BaseResBean resBean) {
                CommonDialogHelper.getInstance().hideProgress();
                resBean.toString();
                HLog.d(TAG, " 打分成功 ");
                // The reported score is read back from the bean that was sent, not from the server
                // response.
                scoreCallBack.scoreSuccess(correctData.get(0).getScore());
            }

            @Override
            public void onFailure(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                scoreCallBack.scoreFail(code, msg);
                HLog.d(TAG, " 打分失败 code: " + code + "msg: " + msg);
            }
        });
    }

    /**
     * 保存笔迹
     */
    public static void saveCorrect(TeaCorrectBean correctData, String taskId, String desktopId, CorrectCallBack correctCallBack, Boolean isNext) {
        // At this point the revision URL field holds the stroke data itself, which becomes the
        // file content; after upload it is overwritten with the network URL.
        String url = correctData.getTeaRevisionUrl();
        int stuId = correctData.getStuId();
        String eventId = correctData.getEventId();
        CommonDialogHelper.getInstance().showProgress(true);
        // The file write and the upload start on a ThreadManager thread, not on the caller's
        // thread.
        ThreadManager.getInstance().execute(() -> {
            // The path is keyed by event id and "<stuId>.txt", so saving again for the same
            // student and event targets the same file.
            String localUrl = FilePathUtil.getCorrectStrokeFile(eventId, stuId + ".txt");
            if (FileUtil.writeFile(localUrl, url)) {
                UploadFileManager.INSTANCE.singleUpload(localUrl, new UploadFileManager.UploadFileResultObserver() {
                    @Override
                    public void onSingleSuccessCallBack(String networkUrl) {
                        List<TeaCorrectBean> uploadMsgData = new ArrayList<>();
                        // This changes the caller's own bean, so after a successful upload it
                        // holds the network URL.
                        correctData.setTeaRevisionUrl(networkUrl);
                        uploadMsgData.add(correctData);
                        // The progress dialog shown by saveCorrect stays up across the upload; it
                        // is hidden only when uploadCorrectMsg's request finishes.
                        uploadCorrectMsg(uploadMsgData, stuId, taskId, desktopId, eventId, correctCallBack, isNext);
                    }

                    @Override
                    public void onFailedCallBack(String localFilePath, int errorCode, String msg) {
                        // Upload failure ends the chain here, so no grading request is sent.
                        CommonDialogHelper.getInstance().hideProgress();
                        correctCallBack.correctFail(errorCode, msg);
                        HLog.d("TeaBaseClassRecordModel", " 上传学生笔记失败 code: " + errorCode + "msg: " + msg);
                    }
                }, true);
            } else {
                CommonDialogHelper.getInstance().hideProgress();
                // -1 is the code reported when the local stroke file could not be written.
                correctCallBack.correctFail(-1, "写入笔迹文件失败");
                HLog.d("TeaBaseClassRecordModel", " 写入笔迹文件失败 path: " + localUrl);
            }
        });
    }

    /**
     * 上传笔迹数据
     */
    private static void uploadCorrectMsg(List<TeaCorrectBean> correctData, int stuId, String taskId, String desktopId, String eventId, CorrectCallBack correctCallBack, Boolean isNext) {
        // Unlike teacherScore, this does not show the progress dialog itself, because saveCorrect
        // already showed it before the upload.
        String url = "/api/v5/students/%s/classroom/%s/desktops/%s/tasks/%s/events/%s/teacher_check_grade";
        url = String.format(Locale.getDefault(), url, stuId, getClassRoomId(), desktopId, taskId, eventId);
        HLog.d(TAG, "上传笔记打分请求url: " + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, correctData.get(0), new AbstractRequestCallBack<BaseResBean>() {
            @Override
            public void onSuccess(BaseResBean resBean) {
                CommonDialogHelper.getInstance().hideProgress();
                resBean.toString();
                // isNext is passed through untouched so the caller can decide what to do after a
                // successful save.
                correctCallBack.correctSuccess(isNext);
            }

            @Override
            public void onFailure(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                correctCallBack.correctFail(code, msg);
                HLog.d("TeaBaseClassRecordModel", " 上传学生笔记信息失败 code: " + code + "msg: " + msg);
            }
        });
    }

    /**
     * Callback for getStuDetail; only the failure method carries rawIndex, the index the caller
     * passed with the request.
     */
    public interface ClassrecordDetailCallBack {
        void detailSuccess(ClassRecordDetailBean.Data data);
        void detailFail(int rawIndex, int code, String msg);
    }

    /**
     * 获取学生详情（老师）
     */
    public static void getStuDetail(String taskId, int stuId, String desktopId, String eventId, int rawIndex, ClassrecordDetailCallBack detailCallBack) {
        // rawIndex is not part of the request; it is only handed back in detailFail so the caller
        // can match a failure to its entry.
        String url = "/api/v5/students/%s/classroom/%s/desktops/%s/tasks/%s/events/%s/info";
        url = String.format(Locale.getDefault(), url, stuId, getClassRoomId(), desktopId, taskId, eventId);
        HLog.d(TAG, "老师获取学生详情请求url: /api/v5/students/%s/classroom/%s/desktops/%s/tasks/%s/events/%s/info");
        CommonDialogHelper.getInstance().showProgress(true);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new AbstractRequestCallBack<ClassRecordDetailBean>() {
            @Override
            public void onSuccess(ClassRecordDetailBean classRecordDetailBean) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d(TAG, "老师获取学生详情成功");
                // Only the Data payload of the response is passed on, not the wrapper bean.
                detailCallBack.detailSuccess(classRecordDetailBean.getData());
            }

            @Override
            public void onFailure(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d(TAG, "老师获取学生详情失败code: " + code + "msg: " + msg);
                detailCallBack.detailFail(rawIndex, code, msg);
            }
        });
    }

    /**
     * Supplies the second placeholder of every URL in this class from the ClassRoomConfig
     * singleton.
     */
    public static String getClassRoomId() {
        return ClassRoomConfig.getInstance().getClassRoomId();
    }
}
