/*
 * Asks whether the current student has already submitted the quick-write. The path is built from
 * the student, classroom and desktop ids in StudentClassRoomConfig plus parentId. The response
 * arrives as a raw string and is parsed by hand: a body code of 200 yields the boolean "data"
 * field, and any other code yields the body's "msg". Parse errors become onFailed(-1, "解析异常"), so
 * callers always get one callback and never an exception.
 */
package com.xh.quickhandwrite.stu.model.task;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;

import frame.utils.JSONUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取学生提交快写状态
 */
public class QuickWriteStuStatusTask {

    private final static String TAG = "QuickWriteStuStatusTask";

    public interface OnGetStuStatusListener {
        void onSuccess(boolean isSubmitted);

        void onFailed(int code, String msg);
    }

    public  static void getStuQuickWriteStatus(String deskTopId,String parentId, OnGetStuStatusListener listener) {
        String url = String.format(Locale.getDefault(), "/api/v4/students/%s/classrooms/%s/desktops/%s/quickwriters/%s/msg/status", StudentClassRoomConfig.getInstance().getStudentId(), StudentClassRoomConfig.getInstance().getClassRoomId(), StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(), parentId);
        HLog.d(TAG, "检查学生上交快写状态url: " + url);
        // The raw-string callback type is what forces the manual JSON parsing below, instead of
        // the typed response beans the other tasks use.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String data) {
                HLog.d(TAG, "学生状态成功：" + data);
                try {
                    // Construction throws JSONException when the string is not a JSON object. For
                    // example, {"code":200,"data":true} leads to onSuccess(true), and
                    // {"code":500,"msg":"x"} leads to onFailed(500, "x").
                    JSONObject jb = new JSONObject(data);
                    int code = JSONUtil.getInt(jb, "code");
                    if (code == 200) {
                        // The submission flag is the whole "data" value, read as a boolean.
                        boolean isSubmitted = JSONUtil.getBoolean(jb, "data");
                        if (listener!=null){
                            listener.onSuccess(isSubmitted);
                        }
                    } else {
                        String msg = JSONUtil.getString(jb, "msg");
                        if (listener!=null){
                            listener.onFailed(code,msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener!=null){
                        // -1 marks a local parse failure, which lets it stand apart from server
                        // codes such as 500.
                        listener.onFailed(-1,"解析异常");
                    }
                }
            }

            @Override
            public void failedCallBack(int errorCode, String msg) {
                HLog.d(TAG, "获取学生快写状态失败 code: " + errorCode + " msg: " + msg);
                if (listener!=null){
                    listener.onFailed(errorCode,msg);
                }
            }
        });
    }
}
