/*
 * Sends micro-course requests for the classroom: uploading a recorded course and registering it,
 * downloading one to local storage, and fetching, reordering and deleting the list. Upload runs in
 * two stages: the file manager first pushes the course and thumbnail files, then
 * addMicroCourseToServer posts their returned URLs. Update, delete, add and the teacher list read
 * the teacher id from shared preferences, and the class room id and container index from
 * ClassRoomConfig, at call time; all but the list build their path with getUrl. Results arrive
 * only through the nested listener interfaces, and the class holds no state besides its log tag.
 */
package com.xh.microrecord.manager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.MicroRecordCourseEntity;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.comm.manager.DownloadFileManager;
import com.xh.comm.manager.UploadFileManager;
import com.xh.common.base.BaseResBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.microrecord.bean.req.InsertMicroRecordReqBean;
import com.xh.microrecord.bean.req.SortMicroRecordReqBean;
import com.xh.microrecord.bean.res.InsertMicroRecordResBean;
import com.xh.microrecord.bean.res.MicroRecordRes;
import com.xh.microrecord.bean.res.MicroRecordTaskDetailResEntity;
import com.xh.networkclient.HttpRequest;
import com.xh.stu.bean.request.BaseStuReqBean;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHSPUtil;

import frame.utils.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 微课相关
 */
public class MicroRecordReqManager {

    private static final String TAG = "MicroRecordReqManager";

    /**
     * 上传微课
     *
     * @param microRecord       微课信息
     * @param resultListener    微课上传结果监听器
     */
    public void upLoadMicroCourse(MicroRecordCourseEntity microRecord,MicroRecordResultListener resultListener){
        // The course file goes in first and the thumbnail second. The success callback relies on
        // that order, reading index 0 as the course URL and index 1 as the thumbnail URL.
        List<String> files = new ArrayList<>();
        files.add(microRecord.getCoursePath());
        files.add(microRecord.getThumbnailPath());
        UploadFileManager.INSTANCE.batchUpload(files, new UploadFileManager.UploadFileResultObserver() {

            @Override
            public void onUploadProgress(double progress) {
                // Progress is forwarded for the whole batch as the upload manager reports it.
                resultListener.onProgress(progress);
            }

            @Override
            public void onBatchSuccessCallBack(List<String> responseList) {
                // The URLs are written onto the entity before registering it, because
                // addMicroCourseToServer sends them from the entity. resultListener is accepted
                // there because it extends OnMicroRecordResultListener.
                microRecord.setCourseUrl(responseList.get(0));
                microRecord.setThumbnailUrl(responseList.get(1));
                addMicroCourseToServer(microRecord,resultListener);
            }

            @Override
            public void onFailedCallBack(String filePath, int code, String errorMessage) {
                // Only the message reaches the listener; the failing path and code are dropped,
                // and the server registration step is never started.
                resultListener.onFail(errorMessage);
            }
        },false);
    }

    /**
     * 下载微课
     *
     * @param courseName        微课名
     * @param url               微课下载地址
     * @param listener          下载结果回调
     */
    public void downloadMicroCourse(String courseName, String url, OnDownloadResultListener listener) {
        // Keeps everything from the last slash on, slash included, so a URL ending in /v/a.mp4
        // yields /a.mp4. The file lands in a folder named after the course under the micro-record
        // directory.
        String audioName = url.substring(url.lastIndexOf("/"));
        String coursePath = FilePathUtil.getMicroRecordPath() + File.separator + courseName + File.separator + audioName;
        DownloadFileManager.INSTANCE.downloadFile(url, coursePath, new DownloadFileManager.DownloadFileObserver() {
            // Start and progress events are ignored; only the final result reaches the listener,
            // which may be null.
            @Override
            public void onStartDownload(boolean downloadDB) {}

            @Override
            public void onDownloadProgress(int i) {}

            @Override
            public void onDownloadSuccess(String s, Object[] objects) {
                if (listener != null){
                    listener.onSuccess(s);
                }
            }

            @Override
            public void onDownloadFailed(int i, String errorMessage) {
                if (listener != null){
                    listener.onFail(errorMessage);
                }
            }
        });
    }

    /**
     * 获取微课列表
     *
     * @param desktopId     资源分组id
     * @param listener      接口调用结果
     */
    public void getMicroCourseList(String desktopId, OnGetMicroRecordListListener listener) {
        // The client role decides the endpoint: teachers send their id, class room and container
        // index, while students send only the desktop id.
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            //教师端
            getTeaMicroCourseList(desktopId, listener);

        } else {
            //学生端
            getStuMicroCourseList(desktopId, listener);
        }
    }

    /**
     * 更新微课排序
     *
     * @param desktopId     资源分组id
     * @param resourceIndex 资源索引
     * @param courseList    微课列表
     * @param listener      更新接口调用结果
     */
    public void updateMicroCourse(String desktopId, int resourceIndex, List<MicroRecordCourseEntity> courseList, OnMicroRecordResultListener listener) {
        // Each course contributes its id and the index it holds right now, so the order sent is
        // whatever indexes the entities carry at call time. The whole list goes in one PATCH.
        List<SortMicroRecordReqBean.MicroRecordSortReq> microRecordSortReqs = new ArrayList<>();
        for (MicroRecordCourseEntity entity : courseList) {
            microRecordSortReqs.add(new SortMicroRecordReqBean.MicroRecordSortReq(entity.getMicroRecordId(), entity.getIndex()));
        }
        String containerIndex = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        // The teacher id is read from shared preferences under teacher_userId.
        int userId = XHSPUtil.getInt("teacher_userId");
        String currentClassId = ClassRoomConfig.getInstance().getClassRoomId();
        SortMicroRecordReqBean sortMicroRecordReq = new SortMicroRecordReqBean(currentClassId, containerIndex, desktopId, userId, microRecordSortReqs);
        // resourceIndex goes into the body as the business index, separate from the per-course
        // indexes.
        sortMicroRecordReq.setBizIndex(resourceIndex);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PATCH, getUrl(userId, currentClassId, containerIndex, desktopId), sortMicroRecordReq, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean baseResBean) {
                // Success requires code 200 in the body as well as a completed request. Any other
                // code sends its description to onFail, and success passes null because no record
                // comes back.
                if (baseResBean.getCode() == 200) {
                    listener.onSuccess(null);
                } else {
                    listener.onFail(baseResBean.getDesc());
                }
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                // Transport failures pass only the message; the error code is dropped.
                listener.onFail(errorMsg);
            }
        });
    }

    /**
     * 删除微课
     *
     * @param desktopId         资源分组id
     * @param microRecordId     微课id
     * @param listener          删除接口调用结果回调
     */
    public void deleteMicroCourse(String desktopId, String microRecordId, OnMicroRecordResultListener listener) {
        String containerIndex = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        int userId = XHSPUtil.getInt("teacher_userId");
        String currentClassId = ClassRoomConfig.getInstance().getClassRoomId();
        // Deletes by appending the record id to the shared micro_records path, with no request
        // body; result handling matches updateMicroCourse.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.DELETE, getUrl(userId, currentClassId, containerIndex, desktopId) + "/" + microRecordId, null, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean baseResBean) {
                if (baseResBean.getCode() == 200) {
                    listener.onSuccess(null);
                } else {
                    listener.onFail(baseResBean.getDesc());
                }

            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                listener.onFail(errorMsg);
            }
        });
    }

    /**
     * 获取教师端微课列表
     */
    private void getTeaMicroCourseList(String desktopId, OnGetMicroRecordListListener listener) {
        String containerIndex = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        int userId = XHSPUtil.getInt("teacher_userId");
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        BaseTaskDetailReqBean baseTaskDetailReqBean = new BaseTaskDetailReqBean(desktopId, userId, containerIndex, classRoomId);
        // The request bean carries desktop id, teacher id, container index and class room id.
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.GET, "/api/v1/tea/classroom/taskDetail",
                baseTaskDetailReqBean, new BaseRequestCallBack<MicroRecordTaskDetailResEntity>() {
                    @Override
                    public void successCallBack(MicroRecordTaskDetailResEntity baseStuLibMaterialInfoResEntity) {
                        if (baseStuLibMaterialInfoResEntity.getCode() == 200) {
                            try {
                                // The material type picks where the records live: type 11 reads
                                // the first words entry, type 14 the first files entry, and any
                                // other type walks every image page. Any exception here, such as
                                // null data or an empty list, is reported as a null list through
                                // onGetMicroRecordList rather than through onFail.
                                switch (baseStuLibMaterialInfoResEntity.getData().getMaterial().getType()) {
                                    case 11:
                                        List<MicroRecordTaskDetailResEntity.DataBean.MaterialBean.FilesBean> wordsFilesList = baseStuLibMaterialInfoResEntity.getData().getMaterial().getWords();
                                        MicroRecordTaskDetailResEntity.DataBean.MaterialBean.FilesBean wordsFilesBean = wordsFilesList.get(0);
                                        listener.onGetMicroRecordList(wordsFilesBean.getMicroRecordList());
                                        break;
                                    case 14:
                                        List<MicroRecordTaskDetailResEntity.DataBean.MaterialBean.FilesBean> filesBeans = baseStuLibMaterialInfoResEntity.getData().getMaterial().getFiles();
                                        MicroRecordTaskDetailResEntity.DataBean.MaterialBean.FilesBean filesBean = filesBeans.get(0);
                                        listener.onGetMicroRecordList(filesBean.getMicroRecordList());
                                        break;
                                    default:
                                        List<MicroRecordTaskDetailResEntity.DataBean.MaterialBean.FilesBean> imageBeans = baseStuLibMaterialInfoResEntity.getData().getMaterial().getImages();
                                        List<MicroRecordRes> entityList = new ArrayList<>();
                                        // Records from each image page are tagged with that page's
                                        // position and concatenated; pages holding 2 and 1 records
                                        // give 3 records with page indexes 0, 0, 1. The words and
                                        // files branches set no page index.
                                        for (int i = 0; i < imageBeans.size(); i++) {
                                            List<MicroRecordRes> entities = imageBeans.get(i).getMicroRecordList();
                                            for (MicroRecordRes entity : entities) {
                                                entity.setPageIndex(i);
                                            }
                                            entityList.addAll(entities);
                                        }
                                        listener.onGetMicroRecordList(entityList);
                                        break;
                                }
                            } catch (Exception e) {
                                listener.onGetMicroRecordList(null);
                                e.printStackTrace();
                            }
                        } else {
                            // A non-200 code reports the body's msg field, whereas the other
                            // requests here use desc.
                            listener.onFail(baseStuLibMaterialInfoResEntity.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String errorMsg) {
                        listener.onFail(errorMsg);
                    }
                });
    }

    /**
     * 获取学生端微课列表
     */
    private void getStuMicroCourseList(String desktopId, OnGetMicroRecordListListener listener) {
        BaseStuReqBean baseTaskDetailReqBean = new BaseStuReqBean(desktopId);
        // An empty desktop id answers with a null list at once, before any request is made.
        if (TextUtil.isEmpty(baseTaskDetailReqBean.getDesktopId())) {
            listener.onGetMicroRecordList(null);
            return;
        }
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.GET, "/api/v1/stu/classroom/taskDetail",
                baseTaskDetailReqBean, new BaseRequestCallBack<MicroRecordTaskDetailResEntity>() {
                    @Override
                    public void successCallBack(MicroRecordTaskDetailResEntity baseStuLibMaterialInfoResEntity) {
                        XHLog.d(TAG, "获取材料详情成功： " + baseStuLibMaterialInfoResEntity.toString());
                        if (baseStuLibMaterialInfoResEntity.getCode() == 200) {
                            try {
                                // Parsing matches getTeaMicroCourseList case for case; only the
                                // added logging differs.
                                switch (baseStuLibMaterialInfoResEntity.getData().getMaterial().getType()) {
                                    case 11:
                                        List<MicroRecordTaskDetailResEntity.DataBean.MaterialBean.FilesBean> wordsFilesList = baseStuLibMaterialInfoResEntity.getData().getMaterial().getWords();
                                        MicroRecordTaskDetailResEntity.DataBean.MaterialBean.FilesBean wordsFilesBean = wordsFilesList.get(0);
                                        listener.onGetMicroRecordList(wordsFilesBean.getMicroRecordList());
                                        break;
                                    case 14:
                                        List<MicroRecordTaskDetailResEntity.DataBean.MaterialBean.FilesBean> filesBeans = baseStuLibMaterialInfoResEntity.getData().getMaterial().getFiles();
                                        MicroRecordTaskDetailResEntity.DataBean.MaterialBean.FilesBean filesBean = filesBeans.get(0);
                                        listener.onGetMicroRecordList(filesBean.getMicroRecordList());
                                        break;
                                    default:
                                        List<MicroRecordTaskDetailResEntity.DataBean.MaterialBean.FilesBean> imageBeans = baseStuLibMaterialInfoResEntity.getData().getMaterial().getImages();
                                        List<MicroRecordRes> entityList = new ArrayList<>();
                                        for (int i = 0; i < imageBeans.size(); i++) {
                                            List<MicroRecordRes> entities = imageBeans.get(i).getMicroRecordList();
                                            for (MicroRecordRes entity : entities) {
                                                entity.setPageIndex(i);
                                            }
                                            entityList.addAll(entities);
                                        }
                                        listener.onGetMicroRecordList(entityList);
                                        break;
                                }
                            } catch (Exception e) {
                                listener.onGetMicroRecordList(null);
                                e.printStackTrace();
                                HLog.d(TAG, "获取微课列表失败: " + e.getMessage() + " " + e.getCause());
                            }
                        } else {
                            listener.onFail(baseStuLibMaterialInfoResEntity.getMsg());
                        }

                    }

                    @Override
                    public void failedCallBack(int errorCode, String errorMsg) {
                        listener.onFail(errorMsg);
                    }
                });
    }

    /**
     * 将微课添加到服务端
     *
     * @param microRecord   微课信息
     * @param listener      添加接口调用结果回调
     */
    private void addMicroCourseToServer(MicroRecordCourseEntity microRecord,OnMicroRecordResultListener listener){
        String containerIndex = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        int userId = XHSPUtil.getInt("teacher_userId");
        String currentClassId = ClassRoomConfig.getInstance().getClassRoomId();
        // The body carries the course's index, the thumbnail and course URLs set by the upload
        // step, the duration narrowed to int by a cast, and the type. taskId fills the tasks
        // segment of the path, and the page index is sent as the business index.
        InsertMicroRecordReqBean reqBean = new InsertMicroRecordReqBean(currentClassId,containerIndex,microRecord.getTaskId(),userId,new InsertMicroRecordReqBean.MicroRecordReq(microRecord.getIndex(),
                microRecord.getThumbnailUrl(),
                microRecord.getCourseUrl(),
                (int)microRecord.getDuration(),
                microRecord.getType()));
        reqBean.setBizIndex(microRecord.getPageIndex());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST,
                getUrl(userId,currentClassId, containerIndex, microRecord.getTaskId()),
                reqBean,
                new BaseRequestCallBack<InsertMicroRecordResBean>() {
                    @Override
                    public void successCallBack(InsertMicroRecordResBean resBean) {
                        if (resBean.getCode() == 200) {
                            // On code 200 the created record from the response data is handed to
                            // onSuccess.
                            listener.onSuccess(resBean.getData());
                        } else {
                            listener.onFail(resBean.getDesc());
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String errorMsg) {
                        listener.onFail(errorMsg);
                    }
                });
    }

    /**
     * Reads the record list from a cached JSON string on the first image of a stored material
     * rather than from the network. A missing material or empty image list yields null, but a null
     * or empty JSON string never calls the listener at all.
     */
    private void getMicroCourseList(OnGetMicroRecordListListener listener, MaterialInfoEntity materialInfo) {
        if (materialInfo == null || materialInfo.getImages() == null || materialInfo.getImages().isEmpty()) {
            listener.onGetMicroRecordList(null);
            return;
        }
        MaterialInfoDetailEntity detailEntity = materialInfo.getImages().get(0);
        String json = detailEntity.getMicroRecordResList();
        if (json != null && !json.isEmpty()) {
            // Gson needs the TypeToken subclass to keep the List<MicroRecordRes> element type at
            // runtime.
            listener.onGetMicroRecordList(new Gson().fromJson(json, new TypeToken<List<MicroRecordRes>>() {
                }.getType()));
        }
    }

    /**
     * Fills the teacher, class room, container and task segments in that order; 7, c1, 2, d9 give
     * /api/v1/teachers/7/classrooms/c1/desktops/2/tasks/d9/micro_records. Callers pass the desktop
     * or task id as the last value.
     */
    private String getUrl(int userId,String microClassId,String containerIndex,String desktopId){
        return String.format(Locale.getDefault(),"/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/micro_records",userId,microClassId,containerIndex,desktopId);
    }

    /**
     * records may be null after a parse exception, for an empty student desktop id, or for missing
     * stored material. onFail covers non-200 codes and transport failures.
     */
    public interface OnGetMicroRecordListListener {

        void onGetMicroRecordList(List<MicroRecordRes> records);

        void onFail(String msg);
    }

    public interface OnMicroRecordResultListener {

        /**
         * microRecord is null after update and delete, and holds the server's created record after
         * an insert.
         */
        void onSuccess(MicroRecordRes microRecord);

        void onFail(String msg);

    }

    /**
     * Adds upload progress so that one object can follow both the file upload and the server
     * registration that follows it.
     */
    public interface MicroRecordResultListener extends OnMicroRecordResultListener{

        void onProgress(double progress);
    }

    public interface OnDownloadResultListener {

        /**
         * Receives the string the download manager passes to onDownloadSuccess.
         */
        void onSuccess(String s);

        void onFail(String msg);
    }
}
