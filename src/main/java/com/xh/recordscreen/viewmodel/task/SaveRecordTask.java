/*
 * Sends a recording's metadata to the save endpoint as a RequestSave body. The request and reply
 * handling are the same as in the report flow: the URL comes from RecordScreenNetWork.getSaveUrl
 * with userId and classId, the body goes out as a POST, and the result is true only when the
 * reply's "code" is 200.
 */
package com.xh.recordscreen.viewmodel.task;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.recordscreen.viewmodel.network.RecordScreenNetWork;

import frame.utils.JSONUtil;
import frame.utils.MLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveRecordTask {
    private static final String TAG = "SaveRecordTask";
    private static String PARENT_TAG = ScreenRecordManager.PARENT_TAG;

    /**
     * A separate type from ReportRecordTask's listener even though the method shape is the same. A
     * variable declared as that other interface cannot be passed here.
     */
    public interface OnReportRecordListener {
        void onResult(boolean isSuccess, String msg);
    }

    /**
     * userId and classId fill the save template's format slots in that order. reportListener may
     * be null, because each path checks it.
     */
    public static void saveRecord(RequestSave requestSave, String userId, String classId, OnReportRecordListener reportListener) {
        // A template with more than two format specifiers makes String.format throw before the
        // request is sent.
        String url = String.format(RecordScreenNetWork.getSaveUrl(), userId, classId);

        MLog.d(PARENT_TAG, TAG, "report: url = " + url);
        MLog.d(PARENT_TAG, TAG, "report: requestSave = " + requestSave);
        HttpBusinessBaseReq.baseHttpBusinessRequest(HttpRequest.RequestMethod.POST, url, requestSave, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A reply with any code other than 200, for example 401, reports false and
                    // passes along the server's msg.
                    long code = JSONUtil.getInt(jsonObject, "code");
                    String msg = JSONUtil.getString(jsonObject, "msg");

                    if (reportListener != null) {
                        reportListener.onResult(code == 200, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (reportListener != null) {
                        reportListener.onResult(false, "解析失败!");
                    }
                }
            }

            @Override
            public void failedCallBack(int i, String s) {
                // The integer argument from the failure callback is dropped. Only its text is
                // forwarded.
                if (reportListener != null) {
                    reportListener.onResult(false, s);
                }
            }
        }, "SA104028");
    }

    /**
     * Save request body. Unlike RequestReport, it has no audio or video URL, it adds type, and
     * taskId cannot be changed from outside.
     */
    public static class RequestSave {
        private String fileName;
        private String classroomId;
        private String classroomName;
        private long createTime;

        private String mediaUrl;
        private List<Integer> students;
        /**
         * No method assigns taskId, so every instance returns and sends "123".
         */
        private String taskId = "123";
        private String taskName;
        private long timeLength;

        private int userId;
        /**
         * Stays 0 unless setType is called.
         */
        private int type;

        public RequestSave() {
        }

        public String getClassroomId() {
            return classroomId;
        }

        public void setClassroomId(String classroomId) {
            this.classroomId = classroomId;
        }

        public String getClassroomName() {
            return classroomName;
        }

        public void setClassroomName(String classroomName) {
            this.classroomName = classroomName;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getMediaUrl() {
            return mediaUrl;
        }

        public void setMediaUrl(String mediaUrl) {
            this.mediaUrl = mediaUrl;
        }

        public List<Integer> getStudents() {
            return students;
        }

        public void setStudents(List<Integer> students) {
            this.students = students;
        }

        public String getTaskId() {
            return taskId;
        }

        // taskId keeps its fixed value
        public void setTaskId(String taskId) {
        }

        public String getTaskName() {
            return taskName;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public long getTimeLength() {
            return timeLength;
        }

        public void setTimeLength(long timeLength) {
            this.timeLength = timeLength;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Used by saveRecord's debug log to show the outgoing body.
         */
        @Override
        public String toString() {
            return "RequestReport{" +
                    ", classroomId='" + classroomId + '\'' +
                    ", classroomName='" + classroomName + '\'' +
                    ", createTime=" + createTime +
                    ", mediaUrl='" + mediaUrl + '\'' +
                    ", students=" + students +
                    ", type='" + type + '\'' +
                    ", taskId='" + taskId + '\'' +
                    ", taskName='" + taskName + '\'' +
                    ", timeLength=" + timeLength +
                    ", userId=" + userId +
                    ", fileName='" + fileName + '\'' +
                    '}';
        }
    }
}
