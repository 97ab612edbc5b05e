/*
 * Posts a finished recording's metadata to the report endpoint and turns the server reply into one
 * true/false result for the caller. report puts the user and classroom ids into the URL template
 * from RecordScreenNetWork, sends the RequestReport as a POST body through HttpBusinessBaseReq,
 * and routes both the success and failure callbacks to OnReportRecordListener. A report counts as
 * successful only when the reply parses as a JSON object and its "code" is 200. Parse errors and
 * transport failures both give false. reportTest skips the template and helper and sends a fixed
 * sample body through NetworkUtil.
 */
package com.xh.recordscreen.viewmodel.task;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.GsonUtil;
import com.xh.networkclient.HttpRequest;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.recordscreen.viewmodel.network.NetworkUtil;
import com.xh.recordscreen.viewmodel.network.RecordScreenNetWork;

import frame.utils.JSONUtil;
import frame.utils.MLog;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportRecordTask {
    private static final String TAG = "ReportRecordTask";
    private static String PARENT_TAG = ScreenRecordManager.PARENT_TAG;

    /**
     * Receives the outcome of report or reportTest. msg is the server's "msg" field, a fixed
     * parse-failure text, or the failure text passed in by the transport callback.
     */
    public interface OnReportRecordListener {
        void onResult(boolean isSuccess, String msg);
    }

    /**
     * userId and classId fill the template's format slots in that order. reportListener may be
     * null, because every callback path checks it before use.
     */
    public static void report(RequestReport requestSave, String userId, String classId, OnReportRecordListener reportListener) {
        // If the template holds more than two format specifiers, String.format throws
        // MissingFormatArgumentException here, before any request is built.
        String url = String.format(RecordScreenNetWork.getReportUrl(), userId, classId);

        MLog.d(PARENT_TAG, TAG, "report: url = " + url);
        MLog.d(PARENT_TAG, TAG, "report: requestSave = " + requestSave);
        HttpBusinessBaseReq.baseHttpBusinessRequest(HttpRequest.RequestMethod.POST, url, requestSave, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The code is read as an int and widened to long. It is compared only against
                    // 200.
                    long code = JSONUtil.getInt(jsonObject, "code");
                    String msg = JSONUtil.getString(jsonObject, "msg");

                    if (reportListener != null) {
                        // A reply that arrives through the success callback but carries another
                        // code, for example 500, still reports false here, with the server's msg
                        // attached.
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
                if (reportListener != null) {
                    reportListener.onResult(false, s);
                }
            }
        }, "SA104028");
    }

    /**
     * Request body for report. The fields travel as the recording's metadata, and students keeps
     * the list reference it is given.
     */
    public static class RequestReport {
        private String audioUrl;

        private String classroomId;
        private String classroomName;
        private long createTime;

        private String mediaUrl;
        private List<Integer> students;
        private String taskId;
        private String taskName;
        private long timeLength;

        private int userId;
        private String videoUrl;
        private String fileName;

        public RequestReport() {
        }

        /**
         * Stores every argument unchanged. students is kept by reference, so later changes to the
         * caller's list show up in the body.
         */
        public RequestReport(String audioUrl, String classroomId, String classroomName, long createTime, String mediaUrl, List<Integer> students, String taskId, String taskName, long timeLength, int userId, String videoUrl, String fileName) {
            this.audioUrl = audioUrl;
            this.classroomId = classroomId;
            this.classroomName = classroomName;
            this.createTime = createTime;
            this.mediaUrl = mediaUrl;
            this.students = students;
            this.taskId = taskId;
            this.taskName = taskName;
            this.timeLength = timeLength;
            this.userId = userId;
            this.videoUrl = videoUrl;
            this.fileName = fileName;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public void setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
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

        public void setTaskId(String taskId) {
            this.taskId = taskId;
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

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        /**
         * Used by report's debug log so that every field of the outgoing body appears in one line.
         */
        @Override
        public String toString() {
            return "RequestReport{" +
                    "audioUrl='" + audioUrl + '\'' +
                    ", classroomId='" + classroomId + '\'' +
                    ", classroomName='" + classroomName + '\'' +
                    ", createTime=" + createTime +
                    ", mediaUrl='" + mediaUrl + '\'' +
                    ", students=" + students +
                    ", taskId='" + taskId + '\'' +
                    ", taskName='" + taskName + '\'' +
                    ", timeLength=" + timeLength +
                    ", userId=" + userId +
                    ", videoUrl='" + videoUrl + '\'' +
                    ", fileName='" + fileName + '\'' +
                    '}';
        }
    }

    /**
     * Builds a fixed sample body and posts it, serialized with GsonUtil, to a fixed address
     * through NetworkUtil.performPost. The outcome goes to listener, which may be null.
     */
    public static void reportTest(OnReportRecordListener listener) {
        // Arrays.asList with no arguments gives an empty fixed-size list, so students goes out as
        // an empty array.
        List<Integer> integerList = Arrays.asList();
        RequestReport requestReport = new RequestReport(
                "http://audio-store.example/5d48ca60c847d920ba9a1aaf7be4e9c9_eb619ba856ec40e8af4518fe9caed6d7.m3u8",
                "XYL7AB",
                "9:33同步",
                1585804469732L,
                null,
                integerList,
                "86LWZ22FF2",
                "综合探究七 感悟工业时代的社会变迁",
                3742000,
                127846,
                "http://video-store.example/CA104005/screen_record_XYL7AB_8fb73a25-6b8b-406d-969a-e84fbf8a741e.mp4",
                "综合探究七感悟工业时代的_综合探究七 感悟工业时代的社会变迁_9:33同步");

        // Fixed address. It does not come from RecordScreenNetWork, so changing the report
        // template does not affect this method.
        String url = "http://record-api.example/api/v1/users/127846/classrooms/XYL7AB/";
        MLog.d(PARENT_TAG, TAG, "report: url = " + url);
        MLog.d(PARENT_TAG, TAG, "report: requestSave = " + requestReport);

        NetworkUtil.performPost(url, GsonUtil.toJsonStr(requestReport), null, (isSuccess, code, msg) -> {
            MLog.d(PARENT_TAG, TAG, "report: isSuccess = " + isSuccess +
                    " code = " + code +
                    " msg = " + msg);
            if (listener != null) {
                // msgCode starts as the transport code. For example, with code 200 and a body that
                // is not JSON, the parse throws, msgCode stays 200, and the result depends only on
                // isSuccess.
                int msgCode = code;
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    msgCode = JSONUtil.getInt(jsonObject, "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // True only when the transport succeeded and msgCode equals 200. The raw body is
                // passed on as the message.
                listener.onResult(isSuccess && msgCode == 200, msg);
            }
        });
    }
}
