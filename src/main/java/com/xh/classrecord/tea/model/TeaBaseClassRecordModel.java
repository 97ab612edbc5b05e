/*
 * Teacher-side model that sends HTTP POST requests for scoring, publishing class records and
 * saving correction strokes, reporting every outcome through the TeaClassRecord callback. Saving a
 * correction writes the bean's stroke text to a local file on a worker thread and uploads it with
 * UploadFileManager. The returned URL then replaces the bean's revision field, and the bean list
 * is posted to the same class-record endpoint that scoring uses. The desktop id comes from the
 * view pager position when the object is created and can be replaced with setDeskTopId. In
 * small-class mode, the student's own desktop is used instead.
 */
package com.xh.classrecord.tea.model;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.classrecord.common.AbstractRequestCallBack;
import com.xh.classrecord.common.BaseClassRecordModel;
import com.xh.classrecord.tea.bean.TeaCorrectBean;
import com.xh.comm.manager.UploadFileManager;
import com.xh.common.base.BaseResBean;
import com.xh.common.helper.ThreadManager;
import com.xh.common.log.HLog;
import com.xh.common.util.ViewHandler;
import com.xh.networkclient.HttpRequest;

import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TeaBaseClassRecordModel extends BaseClassRecordModel {
    /**
     * Receives the success or failure result of every request this model starts.
     */
    TeaClassRecord classRecordCallback;
    /**
     * Read once when the instance is built, so later pager moves do not change it unless
     * setDeskTopId is called.
     */
    private String deskTopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();

    public void setDeskTopId(String deskTopId) {
        this.deskTopId = deskTopId;
    }

    /**
     * Each operation here has one success and one failure method; the model calls exactly one of
     * them per request.
     */
    public interface TeaClassRecord extends BaseClassRecordModel.ClassRecordCallback {
        void scoreSuccess();

        void scoreFail();

        void correctSuccess();

        void correctFail();

        void publicAllSuccess();

        void publicAllFail();

        void publicSingleSuccess();

        void publicSingleFail();
    }

    public TeaBaseClassRecordModel(TeaClassRecord classRecordCallback) {
        this.classRecordCallback = classRecordCallback;
    }

    public void teacherScore(List<TeaCorrectBean> list, String taskId, String recordId) {
        int userId = ClassRoomConfig.getInstance().getUserId();
        // In small-class mode, the desktop is taken from the first bean's student, so the list
        // must hold at least one entry there.
        String desktopId = getdesktopIdByStuId(list);

        String url = String.format(Locale.getDefault(),
                "/api/v4/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/class_records/%s",
                userId, getClassRoomId(), desktopId, taskId, recordId);
        HLog.d(TAG, "打分请求url: " + url);

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, list, new AbstractRequestCallBack<BaseResBean>() {
            @Override
            public void onSuccess(BaseResBean data) {
                data.toString();
                classRecordCallback.scoreSuccess();
            }

            @Override
            public void onFailure(int code, String msg) {
                classRecordCallback.scoreFail();
                HLog.d("TeaBaseClassRecordModel", " 打分失败 code: " + code + "msg: " + msg);
            }
        });

    }

    public void teacherPublicAllRecord(String classRecordId, boolean isPublic) {
        String path = String.format(Locale.getDefault(), "/api/v4/classrooms/%s/desktops/%s/class_record/publish_all", getClassRoomId(), deskTopId);
        // isPublic maps to optType 1 and anything else to 2. For example, record R published gives
        // "...publish_all?classrecordId=R&optType=1".
        String url = path + "?classrecordId=" + classRecordId + "&optType=" + (isPublic ? 1 : 2);
        HLog.d(TAG, "公开记录请求url: " + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, null, new AbstractRequestCallBack<BaseResBean>() {
            @Override
            public void onSuccess(BaseResBean data) {
                data.toString();
                classRecordCallback.publicAllSuccess();

            }

            @Override
            public void onFailure(int code, String msg) {
                classRecordCallback.publicAllFail();
                HLog.d("TeaBaseClassRecordModel", " 公开记录失败 code: " + code + "msg: " + msg);
            }
        });
    }

    public void teacherPublicSingleRecord(int stuId, String eventId, boolean isPublic) {
        String path = String.format(Locale.getDefault(), "/api/v4/classrooms/%s/desktops/%s/class_record/publish_event", getClassRoomId(), deskTopId);
        // Same scheme as publishing all, plus the event id and the student id as query parameters.
        String url = path + "?eventId=" + eventId + "&optType=" + (isPublic ? 1 : 2) + "&stuId=" + stuId;
        HLog.d(TAG, "公开单独记录请求url: " + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, null, new AbstractRequestCallBack<BaseResBean>() {
            @Override
            public void onSuccess(BaseResBean data) {
                data.toString();
                classRecordCallback.publicSingleSuccess();
            }

            @Override
            public void onFailure(int code, String msg) {
                classRecordCallback.publicSingleFail();
                HLog.d("TeaBaseClassRecordModel", " 公开记录失败 code: " + code + "msg: " + msg);
            }
        });
    }

    /**
     * 小班返回对应学生的桌面id ，大班使用始终使用同一个桌面id
     */
    private String getdesktopIdByStuId(List<TeaCorrectBean> list) {
        // Outside small-class mode, getDesktopId(0) always resolves to the deskTopId field,
        // because the student id is 0.
        return DivisionClassManager.getInstance().isSmallClass()
                ?
                DivisionClassManager.getInstance().getDesktopIdByStuId(list.get(0).getStuId())
                : getDesktopId(0);
    }

    public void saveCorrect(TeaCorrectBean bean, String taskId, String recordId) {
        // The fields are read before the worker task starts; the bean's revision field is
        // overwritten later, after a successful upload.
        String eventId = bean.getEventId();
        String answerId = bean.getAnswerId();

        String revisionUrl = bean.getTeaRevisionUrl();
        ThreadManager.getInstance().execute(() -> {
            // The file is keyed by event id and named from the answer id, for example answer "a1"
            // gives "a1.txt".
            String file = FilePathUtil.getCorrectStrokeFile(eventId, answerId + ".txt");
            boolean writeResult = FileUtil.writeFile(file, revisionUrl);
            // A failed write reports correctFail and ends here.
            if (!writeResult) {
                postCorrectFail();
                return;
            }
            UploadFileManager.INSTANCE.singleUpload(file, new UploadFileManager.UploadFileResultObserver() {

                @Override
                public void onSingleSuccessCallBack(String url) {
                    // The uploaded URL replaces the stroke text in the same bean, so the POST
                    // carries the URL and not the strokes.
                    List<TeaCorrectBean> list = new ArrayList<>();
                    bean.setTeaRevisionUrl(url);
                    list.add(bean);
                    uploadCorrectMsg(list, taskId, recordId);
                }

                @Override
                public void onFailedCallBack(String filePath, int errorCode, String errorMsg) {
                    // An upload failure reports correctFail and never reaches the POST step.
                    classRecordCallback.correctFail();
                    HLog.d("TeaBaseClassRecordModel", " 上传学生笔记失败 code: " + errorCode + "msg: " + errorMsg);
                }
            }, true);
        });
    }

    private void postCorrectFail() {
        // A write failure happens on the worker thread, so the callback is posted to the main
        // thread.
        ViewHandler.runOnMain(() -> classRecordCallback.correctFail());
    }

    /**
     * Shares the endpoint and desktop choice with teacherScore but reports correctSuccess or
     * correctFail instead of the score callbacks.
     */
    private void uploadCorrectMsg(List<TeaCorrectBean> list, String taskId, String recordId) {
        int userId = ClassRoomConfig.getInstance().getUserId();
        String desktopId = getdesktopIdByStuId(list);

        String url = String.format(Locale.getDefault(),
                "/api/v4/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/class_records/%s",
                userId, getClassRoomId(), desktopId, taskId, recordId);
        HLog.d(TAG, "上传笔记打分请求url: " + url);

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, list, new AbstractRequestCallBack<BaseResBean>() {
            @Override
            public void onSuccess(BaseResBean data) {
                data.toString();
                classRecordCallback.correctSuccess();
            }

            @Override
            public void onFailure(int code, String msg) {
                classRecordCallback.correctFail();
                HLog.d("TeaBaseClassRecordModel", " 上传学生笔记信息失败 code: " + code + "msg: " + msg);
            }
        });


    }

    /**
     * Each entry is written on a worker thread. A failed write drops the entry, while the
     * remaining entries still upload. If no entry is written, correctFail is reported once.
     */
    public void saveAllCorrect(HashMap<String, TeaCorrectBean> correctBeanMap, String taskId, String recordId) {
        ThreadManager.getInstance().execute(() -> {
            List<String> fileList = new ArrayList<>();
            List<TeaCorrectBean> beanList = new ArrayList<>();
            // Only the map values are used; the keys play no part in the paths or the request.
            for (Map.Entry<String, TeaCorrectBean> entry : correctBeanMap.entrySet()) {
                TeaCorrectBean bean = entry.getValue();
                String eventId = bean.getEventId();
                String answerId = bean.getAnswerId();
                String revisionUrl = bean.getTeaRevisionUrl();
                String file = FilePathUtil.getCorrectStrokeFile(eventId, answerId + ".txt");

                boolean writeFile = FileUtil.writeFile(file, revisionUrl);
                // fileList and beanList are appended together, so index i in one always matches
                // index i in the other.
                if (writeFile) {
                    fileList.add(file);
                    beanList.add(bean);
                }
            }
            if (beanList.isEmpty()) {
                postCorrectFail();
                return;
            }
            // A single batch upload covers every written file.
            UploadFileManager.INSTANCE.batchUpload(fileList, new UploadFileManager.UploadFileResultObserver() {
                @Override
                public void onBatchSuccessCallBack(List<String> urlList) {


                    List<TeaCorrectBean> correctBeans = new ArrayList<>();
                    // URLs are paired with beans by position, which relies on the batch result
                    // following fileList order. For example, urlList[1] goes to the second written
                    // bean.
                    for (int i = 0; i < urlList.size(); i++) {
                        TeaCorrectBean teaCorrectBean = beanList.get(i);
                        teaCorrectBean.setTeaRevisionUrl(urlList.get(i));
                        correctBeans.add(teaCorrectBean);
                    }
                    // All uploaded beans go out in one POST.
                    uploadCorrectMsg(correctBeans, taskId, recordId);

                }

                @Override
                public void onFailedCallBack(String filePath, int errorCode, String errorMsg) {
                    classRecordCallback.correctFail();
                    HLog.d("TeaBaseClassRecordModel", " 上传多学生笔记失败 code: " + errorCode + "msg: " + errorMsg);
                }
            }, true);
        });

    }

    @Override
    public BaseClassRecordModel.ClassRecordCallback getCallBack() {
        return classRecordCallback;
    }

    @Override
    public String getClassRoomId() {
        return ClassRoomConfig.getInstance().getClassRoomId();
    }

    @Override
    public String getDesktopId(int studentId) {
        // A student id of 0 means no particular student: getDesktopId(0) returns the field even in
        // small-class mode, and only nonzero ids are looked up per student.
        return (DivisionClassManager.getInstance().isSmallClass() && studentId != 0) ? DivisionClassManager.getInstance().getDesktopIdByStuId(studentId) : deskTopId;
    }

    @Override
    public String getTaskUrl(String taskId) {
        // The overview URL always uses the desktop stored in the field, since it passes student id
        // 0.
        return String.format(Locale.getDefault(), "/api/v4/teachers/%s/classroom/%s/desktops/%s/tasks/%s/class_record/overview",
                ClassRoomConfig.getInstance().getUserId(),
                getClassRoomId(),
                getDesktopId(0),
                taskId
        );
    }
}
