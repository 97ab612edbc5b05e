/*
 * Sends a PUT that sets whether one student's picture is shown for a task, then reports the
 * outcome through OnChangePicStatusCallBack. The classroom id is read from ClassRoomConfig when
 * the url is built. The result comes through the business request layer's callback, which is
 * mapped here onto the two callback methods.
 */
package com.xh.common.helper;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The teacher pushes a student's sign-camera photo to the class or holds it back. The server
 * tells the student (socket 100002, "action_sign_pic_status_change").
 */
public class PicShieldTask {
    private static final String TAG = "PicShieldTask";

    public interface OnChangePicStatusCallBack {
        void changePicStatusSuccess(boolean showPic);

        void changePicStatusFailed(int code, String msg);
    }

    public static void changePicStatus(int userId, String taskId, boolean showPic, OnChangePicStatusCallBack callBack) {
        String url = String.format(Locale.getDefault(), "/api/v1/classrooms/%s/tasks/%s/users/%d/pic_status",
                ClassRoomConfig.getInstance().getClassRoomId(), taskId, userId);
        Map<String, Object> body = new HashMap<>();
        // The body is a map {showPic: true or false}; on success the same showPic value that was
        // sent is reported back.
        body.put("showPic", showPic);
        HLog.d(TAG, "changePicStatus: url=" + url + " showPic=" + showPic);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, body, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean bean) {
                // A delivered answer is not enough: only a parsed envelope with code 200 counts as
                // success. A null bean is reported as code 0 with an empty message.
                if (bean != null && bean.getCode() == 200) {
                    callBack.changePicStatusSuccess(showPic);
                } else {
                    callBack.changePicStatusFailed(bean == null ? 0 : bean.getCode(), bean == null ? "" : bean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                callBack.changePicStatusFailed(code, msg);
            }
        });
    }
}
