package com.xh.communits;

import com.xh.app.UserStuBasicInfoBean;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.Locale;

/**
 * The student's time in class: counted up locally (under the classroom and student) by the
 * keep-alive service, and sent to the server when the class ends.
 */
public class UpClassTimeHelper {
    private static final String TAG = "UpClassTimeHelper";

    /** The preference key of a student's class time in a classroom (shared with studesktop.helper.UpClassTimeHelper). */
    public static String getCountClassTimeKey(String classRoomId, int stuId) {
        // Classroom "12" and student 5 give "12count_class_time5".
        return classRoomId + "count_class_time" + stuId;
    }

    public static long getClassTime(String key) {
        // A key that was never written reads as 0.
        return XHSPUtil.contains(key) ? XHSPUtil.getLong(key) : 0;
    }

    public static void setClassTime(String key, long classTime) {
        XHSPUtil.put(key, classTime);
    }

    /** Sends the counted time; once the server has it, the local count is cleared. */
    public static void upServiceTime(String classRoomId, int stuId, long classTime) {
        String url = String.format(Locale.getDefault(), "/api/v1/school/%s/classrooms/%s/users/%d/standing_time",
                UserStuBasicInfoBean.mSchoolId, classRoomId, stuId) + "?standingTime=" + classTime;
        HLog.d(TAG, "upServiceTime " + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, null, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean baseResBean) {
                // The local count is removed only on code 200; after any other answer or a failure
                // it stays.
                if (baseResBean != null && baseResBean.getCode() == 200) {
                    XHSPUtil.remove(getCountClassTimeKey(classRoomId, stuId));
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.e(TAG, "upServiceTime failed code:" + code + " msg:" + msg);
            }
        });
    }
}
