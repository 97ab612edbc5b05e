/*
 * Uploads a student's accumulated classroom standing time to the server, keeping any amount the
 * server did not accept in shared preferences under a key built from the classroom id and student
 * id. upServiceTime adds that pending amount to the new time and posts the total. A 200 response
 * clears the key, and a failed request writes the total back, so unsent time rolls into the next
 * upload. CountTimeBean separately tracks how long the student is away while class is running.
 */
package com.xh.studesktop.helper;

import com.xh.app.UserStuBasicInfoBean;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.Locale;

public class UpClassTimeHelper {


    public static void upServiceTime(long classTime) {
        final String classRoomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        final int stuId = StudentClassRoomConfig.getInstance().getStudentId();
        // Pending time from an earlier failed upload; 0 when no key exists. Example: 300 stored
        // plus a classTime of 120 posts standingTime=420.
        final long countClassTime = getCountClassTime(classRoomId, stuId);
        if (countClassTime != 0) {
            classTime += countClassTime;
        }
        String standingTimeUrl = "/api/v1/school/%s/classrooms/%s/users/%d/standing_time";
        final String upUrl = (String.format(Locale.getDefault(), standingTimeUrl, UserStuBasicInfoBean.
                        mSchoolId, classRoomId, stuId) + "?standingTime=" + classTime);

        LogUtils.e("cb", "url：" + upUrl);
        // Copy of the already summed total, because the anonymous callback needs an effectively
        // final value and classTime was reassigned above.
        final long tempCountTime = classTime;
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, upUrl, null, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean baseResBean) {
                // Only a 200 code clears the pending amount; any other code leaves the stored key
                // as it is.
                if (baseResBean.getCode() == 200) {
                    LogUtils.e("cb", "统计上传成功了:");
                    removeKey(classRoomId, stuId);
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                LogUtils.e("cb", "code:" + code + "msg:" + msg);
                // Overwrites rather than adds: the total already contains the earlier pending
                // amount, so it is not counted twice on the next upload (420 is stored, not 720).
                setCountClassTime(classRoomId, stuId, tempCountTime);
            }
        });


    }

    public static class CountTimeBean {
        public long intoClassTime;//进入课堂的时间
        public long outClassTime;//when student out of class room
        public long startUpTime;
        public long endUpTime;
        public long interValTime;//into class room and out class room interval time

        /**
         * records the time of leaving the class room, only while in class
         */
        public void setOutClassTime() {
            // Records only the first leave while in class; later calls keep the earliest timestamp
            // until getCountInterValTime resets it to 0.
            if (UpClassStateHelper.isUpClass() && outClassTime == 0) {
                outClassTime = System.currentTimeMillis();
            }
        }


        /**
         * return interval time
         */
        public long getCountInterValTime() {
            // Returns the running interval total only when class is on and a leave was recorded,
            // otherwise 0. Example: outClassTime 1000 and now 4000 adds 3000 to interValTime and
            // clears both timestamps.
            if (UpClassStateHelper.isUpClass()) {
                intoClassTime = System.currentTimeMillis();
                if (outClassTime != 0) {
                    long tempIntervalTime = intoClassTime - outClassTime;
                    interValTime += tempIntervalTime;
                    outClassTime = 0;
                    intoClassTime = 0;
                    return interValTime;
                }
            }
            return 0;
        }

        public void resetTime() {
            startUpTime = 0;
            endUpTime = 0;
            interValTime = 0;

        }
    }

    /**
     * 用于存储未到服务器时间
     *
     * @param classTime
     */
    public static void setCountClassTime(String classRoomId, int stuId, long classTime) {
        // Key layout is classRoomId + "count_class_time" + stuId, shared with hasKey and
        // removeKey, so all four methods must build it the same way.
        XHSPUtil.put(classRoomId + "count_class_time" + stuId, classTime);
    }


    /**
     * 课堂id和学生id
     */
    public static long getCountClassTime(String classRoomId, int stuId) {
        // Missing key yields 0, which upServiceTime treats as nothing pending.
        if (hasKey(classRoomId, stuId)) {
            return XHSPUtil.getLong(classRoomId + "count_class_time" + stuId);
        }
        return 0;

    }

    private static boolean hasKey(String classRoomId, int stuId) {
        return XHSPUtil.contains(classRoomId + "count_class_time" + stuId);
    }

    /**
     * Returns whether a stored value was actually removed.
     */
    private static boolean removeKey(String classRoomId, int stuId) {
        if (hasKey(classRoomId, stuId)) {
            XHSPUtil.remove(classRoomId + "count_class_time" + stuId);
            return true;
        }
        return false;
    }


}
