/*
 * Student-side class record model. It takes the classroom, desktop and student ids from
 * StudentClassRoomConfig to build request paths, and it saves correction notes. A save writes each
 * note's strokes to a local text file on a ThreadManager thread and uploads the file or files
 * through UploadFileManager. It then POSTs the uploaded file URLs, with answer and event ids, to
 * the task's class record path. Outcomes go to the StuClassRecord callback as `correctSuccess` or
 * `correctFail`, which the presenter matches against its queue of pending saves.
 */
package com.xh.classrecord.stu.model;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.classrecord.common.AbstractRequestCallBack;
import com.xh.classrecord.common.BaseClassRecordModel;
import com.xh.classrecord.stu.bean.CorrectNoteBean;
import com.xh.classrecord.stu.bean.StuCorrectBean;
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

public class StuBaseClassRecordModel extends BaseClassRecordModel {

    /**
     * Receives save outcomes, and is also returned by `getCallBack` as the base model's
     * ClassRecordCallback.
     */
    StuClassRecord classRecordCallback;

    public StuBaseClassRecordModel(StuClassRecord classRecordCallback) {
        this.classRecordCallback = classRecordCallback;
    }

    @Override
    public ClassRecordCallback getCallBack() {
        return classRecordCallback;
    }

    @Override
    public String getClassRoomId() {
        return StudentClassRoomConfig.getInstance().getClassRoomId();
    }

    @Override
    public String getDesktopId(int type) {
        // The type argument is not used; every caller gets the current classroom desktop id.
        return StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
    }

    @Override
    public String getTaskUrl(String taskId) {
        String request_url = "/api/v4/students/%s/classroom/%s/desktops/%s/tasks/%s/class_record/overview";
        // The placeholders are filled in order: student id, classroom id, desktop id, task id.
        return String.format(Locale.getDefault(), request_url, StudentClassRoomConfig.getInstance().getStudentId(), getClassRoomId(), getDesktopId(0), taskId);
    }

    /**
     * 保存批改
     *
     * @param bean
     */
    public void saveCorrect(CorrectNoteBean bean) {
        // The fields are read on the calling thread before the background task starts, so the save
        // uses these values even if the bean is changed later.
        String eventId = bean.getEventId();
        String answerId = bean.getAnswerId();
        String content = bean.getStrokes();
        String taskId = bean.getTaskId();
        String nodeId = bean.getRecordId();

        ThreadManager.getInstance().execute(() -> {
            // The local file is keyed by event and answer id, so saving the same answer again
            // overwrites its earlier file.
            String strokesStr = FilePathUtil.getCorrectStrokeFile(eventId, answerId + ".txt");
            boolean isSuccess = FileUtil.writeFile(strokesStr, content);
            if (isSuccess) {
                // On upload success, the remote file URL is sent as a one-item list to
                // `uploadCorrectMsg`.
                UploadFileManager.INSTANCE.singleUpload(strokesStr, new UploadFileManager.UploadFileResultObserver() {
                    @Override
                    public void onSingleSuccessCallBack(String fileUrl) {
                        List<StuCorrectBean> list = new ArrayList<>();
                        list.add(new StuCorrectBean(answerId, eventId, fileUrl));
                        uploadCorrectMsg(list, taskId, nodeId);
                    }

                    @Override
                    public void onFailedCallBack(String path, int responseCode, String errorMessage) {
                        // This upload failure calls the callback directly on the upload manager's
                        // thread, not through ViewHandler.
                        classRecordCallback.correctFail();
                        HLog.d("StuBaseClassRecordModel", " 学生笔记未上传成功 code: " + responseCode + "msg: " + errorMessage);
                    }
                }, true);
            } else {
                // This branch runs on the ThreadManager thread, so the failure is posted to the
                // main thread.
                postCorrectFail();
                HLog.d("StuBaseClassRecordModel", " 学生笔记保存本地未写成功 ");
            }
        });
    }

    /**
     * Used where a failure is detected on a background thread, so the presenter sees it on the
     * main thread.
     */
    private void postCorrectFail() {
        ViewHandler.runOnMain(() -> classRecordCallback.correctFail());
    }

    private void uploadCorrectMsg(List<StuCorrectBean> classRecordList, String taskId,
                                  String nodeId) {
        // The note's record id is the last path segment. The body is the list of answer id, event
        // id and uploaded file URL entries.
        String request_url = "/api/v4/students/%s/classrooms/%s/desktops/%s/tasks/%s/class_records/%s";
        String url = String.format(Locale.getDefault(), request_url, StudentClassRoomConfig.getInstance().getStudentId(),
                getClassRoomId(), getDesktopId(0), taskId, nodeId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, classRecordList,
                new AbstractRequestCallBack<BaseResBean>() {
                    @Override
                    public void onSuccess(BaseResBean bean) {
                        bean.toString();
                        // `correctSuccess` is reached only after both the file upload and this
                        // POST have succeeded.
                        classRecordCallback.correctSuccess();
                    }

                    @Override
                    public void onFailure(int errCode, String msg) {
                        classRecordCallback.correctFail();
                        HLog.d("StuBaseClassRecordModel", " 笔记信息未上传成功 code: " + errCode + "msg: " + msg);
                    }
                });
    }

    /**
     * 全部批改
     *
     * @param changeNote
     */
    public void saveAllCorrect(HashMap<String, CorrectNoteBean> changeNote) {
        // All file writes run on one background thread before a single batch upload.
        ThreadManager.getInstance().execute(() -> {
            List<String> allStuStrokes = new ArrayList<>();
            List<CorrectNoteBean> allCorrectNote = new ArrayList<>();
            // Each note is written to its own file; a note whose write fails is logged and left
            // out of the upload while the others continue. If no note is written, correctFail
            // is reported once.
            for (Map.Entry<String, CorrectNoteBean> next : changeNote.entrySet()) {
                CorrectNoteBean correctNoteBean = next.getValue();
                String eventId = correctNoteBean.getEventId();
                String answerId = correctNoteBean.getAnswerId();
                String content = correctNoteBean.getStrokes();
                String strokesStr = FilePathUtil.getCorrectStrokeFile(eventId, answerId + ".txt");
                boolean isSuccess = FileUtil.writeFile(strokesStr, content);
                if (isSuccess) {
                    allStuStrokes.add(strokesStr);
                    allCorrectNote.add(correctNoteBean);
                } else {
                    HLog.d("StuBaseClassRecordModel", " 学生笔记保存本地未写成功 ");
                }
            }
            // A batch reports `correctFail` only when no note was written at all; partial write
            // failures still upload the rest.
            if (allCorrectNote.isEmpty()) {
                postCorrectFail();
                return;
            }
            // Paths and notes are added together, so index i of `allStuStrokes` matches
            // `allCorrectNote.get(i)`.
            UploadFileManager.INSTANCE.batchUpload(allStuStrokes, new UploadFileManager.UploadFileResultObserver() {
                @Override
                public void onBatchSuccessCallBack(List<String> strokesList) {
                    List<StuCorrectBean> classRecordList = new ArrayList<>();
                    // Pairing is by index: the URL at position i is stored with note i's answer
                    // and event ids. This relies on `strokesList` coming back in the same order as
                    // the paths sent.
                    for (int i = 0; i < strokesList.size(); i++) {
                        classRecordList.add(new StuCorrectBean(allCorrectNote.get(i).getAnswerId(),
                                allCorrectNote.get(i).getEventId(),
                                strokesList.get(i)));
                    }
                    // The task and record ids come from the first written note only, so every note
                    // in the batch is posted to that note's path.
                    uploadCorrectMsg(classRecordList, allCorrectNote.get(0).getTaskId(),
                            allCorrectNote.get(0).getRecordId());
                }

                @Override
                public void onFailedCallBack(String path, int responseCode, String errorMessage) {
                    classRecordCallback.correctFail();
                    HLog.d("StuBaseClassRecordModel", " 学生全部笔记未上传成功 code: " + responseCode + "msg: " + errorMessage);
                }

            }, true);
        });
    }

    /**
     * Adds save-outcome callbacks to ClassRecordCallback; the presenter pairs each call with its
     * oldest pending save.
     */
    public interface StuClassRecord extends ClassRecordCallback {
        void correctSuccess();

        void correctFail();
    }
}
