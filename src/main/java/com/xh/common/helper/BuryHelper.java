/*
 * Builds analytics records for classroom duration, sync disconnects, RTC engine state and resource
 * downloads, and submits them. Each record method takes the classroom id, name, role label and
 * user id from ClassRoomConfig on the teacher client and from StudentClassRoomConfig otherwise. It
 * then serializes the bean or map with GsonUtil and passes the JSON to
 * DataCollectionHelper.setBury with level 1 and one of the code constants below. The class holds
 * no state; every value is read from the config singletons and the clock at call time.
 */
package com.xh.common.helper;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.helper.DataCollectionHelper;
import com.xh.commbean.ClassRoomBury;
import com.xh.commbean.RtcStateBury;
import com.xh.commbean.SyncBreakOffBury;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.NetWorkUtil;
import com.xh.ws.sockethelper.StudentWebSocketHelper;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.xhcore.common.statistic.DataCollectionUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuryHelper {

    //课程时长
    private static final String CLASS_DURATION_TIME = "10172";
    //音频质量
    public static final String AUDIO_STATE_QUALITY = "10246";
    //断网
    public static final String CONNECTION_LOST = "10247";

    /**
     * Public codes such as this are passed in by callers as the type argument of setRtcEngineBury.
     */
    public static final String ON_ERROR = "10248";

    public static final String ON_LEAVE_CHANNEL = "10250";

    public static final String ON_REJOIN_SUCCESS = "10251";
    //设置同步断网状态
    private static final String SYNC_BOUND_OFF = "10245";

    //封面打点
    public static final String BURY_TYPE_COVER = "10409";
    //微课录制打点
    public static final String BURY_TYPE_MICRO_RECORD = "10408";
    //课件库全网浏览打点
    public static final String BURY_TYPE_COURSE_LIB_VIEW_CWP_OR_MP4 = "10415";
    //资源全网下载打点
    public static final String BURY_TYPE_RESOURCE_DOWN_YKT = "10281";
    public static final String BURY_TYPE_RESOURCE_DOWN_LYK = "10282";
    public static final String BURY_TYPE_RESOURCE_DOWN_BFY = "10283";

    /**
     * 记录课程时长
     *
     * @param beginTime        开始时间戳
     * @param onlineTimeRecord 在线时间段记录
     */
    public static void setClassroomDurationBury(long beginTime, List<Map<Integer, Long>> onlineTimeRecord) {
        ClassRoomBury classRoomBury = new ClassRoomBury();

        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            classRoomBury.setClassRoomId(ClassRoomConfig.getInstance().getClassRoomId());
        } else {
            classRoomBury.setClassRoomId(StudentClassRoomConfig.getInstance().getClassRoomId());
        }

        classRoomBury.setBeginTimestamp(beginTime);
        classRoomBury.setEndTimestamp(System.currentTimeMillis());
        // The end timestamp is the current time, but the duration is the summed online intervals,
        // so it can be shorter than end minus begin.
        classRoomBury.setDurationSeconds(getDurationTime(onlineTimeRecord));
        String jsonStr = GsonUtil.toJsonStr(classRoomBury);
        LLog.d("xhhyj", "设置课程时长：" + jsonStr);
        DataCollectionHelper.setBury(1, CLASS_DURATION_TIME, jsonStr);
        // Only this recorder calls dumpBury right after setBury.
        DataCollectionUtil.dumpBury();
    }

    /**
     * Sums online intervals and returns whole seconds. Each map must hold exactly two entries, key
     * 0 being the start and key 1 the end in milliseconds. For example, {0:1000,1:61500} adds
     * 60500, {0:5000,1:5000} is logged and skipped as non-positive, and the total 60500 / 1000
     * gives 60.
     */
    private static long getDurationTime(List<Map<Integer, Long>> onlineTimeRecord) {
        long duration = 0;
        if (onlineTimeRecord != null && onlineTimeRecord.size() > 0) {
            for (Map<Integer, Long> onlineTimeRecordItem : onlineTimeRecord) {
                if (onlineTimeRecordItem != null && onlineTimeRecordItem.size() == 2) {
                    try {
                        // If a two-entry map lacks key 0 or 1, unboxing the null throws; the catch
                        // below logs it and the loop continues with the next interval.
                        long start = onlineTimeRecordItem.get(0);
                        long end = onlineTimeRecordItem.get(1);
                        long curValue = end - start;
                        if (curValue > 0) {
                            duration += curValue;
                        } else {
                            HLog.d("xhhyj", "课堂在线时间统计出错:" + "start:" + start + ",end:" + end);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        HLog.d("xhhyj", "获取统计时间错误:" + e.getMessage());
                    }
                } else {
                    HLog.d("xhhyj", "课堂在线时间存储错误");
                }
            }
        }
        return (duration / 1000);
    }


    /**
     * 学生断网打点
     *
     * @param status    消息类型
     * @param useTime   连接状态
     * @param errorCode 同步状态
     */
    public static void setStudentSyncBoundOffBury(String status, Object useTime, int errorCode) {
        // Records only for the no-connection status message when useTime is a Boolean false; any
        // other value, true included, is ignored.
        if (status.equals("update_student_noconnection_status") && useTime instanceof Boolean && !((boolean) useTime)) {
            //net error
            setSyncBoundOffBury(errorCode);
        }
    }


    public static void setSyncBoundOffBury(int errorCode) {
        SyncBreakOffBury bury = new SyncBreakOffBury();

        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            bury.setClassRoomId(ClassRoomConfig.getInstance().getClassRoomId());
            bury.setChannelName(ClassRoomConfig.getInstance().getClassroomName());
            bury.setUserRole("主播");
            // Channel status is "1" when the socket reports connected and "0" otherwise; the
            // student branch uses checkOnlineOnly for the same field.
            bury.setChannelStatus(TeacherWebSocketHelper.getInstance().getBoxConnectStatus() ? "1" : "0");
            bury.setUserId(String.valueOf(ClassRoomConfig.getInstance().getUserId()));
        } else {
            bury.setClassRoomId(StudentClassRoomConfig.getInstance().getClassRoomId());
            bury.setChannelName(StudentClassRoomConfig.getInstance().getClassName());
            bury.setUserRole("观众");
            bury.setChannelStatus(StudentWebSocketHelper.getInstance().checkOnlineOnly() ? "1" : "0");
            bury.setUserId(String.valueOf(StudentClassRoomConfig.getInstance().getStudentId()));
        }

        // The error code is stored as text in the synchronize status field.
        bury.setSynchronizeStatus(String.valueOf(errorCode));
        bury.setNetworkStatus(NetWorkUtil.isNetworkAvailable() ? "1" : "0");
        bury.setTimestamp(String.valueOf(System.currentTimeMillis()));

        String jsonStr = GsonUtil.toJsonStr(bury);
        HLog.d("BuryHelper", jsonStr);
        DataCollectionHelper.setBury(1, SYNC_BOUND_OFF, jsonStr);
    }


    /***
     * RTC 状态打点
     * @param type 打点类型
     * @param bury 打点数据
     */
    public static void setRtcEngineBury(String type, RtcStateBury bury) {
        String jsonStr = GsonUtil.toJsonStr(bury);
        HLog.d("BuryHelper", jsonStr);
        // The caller chooses the event code, so one bean type serves the audio-quality,
        // connection-lost, error, leave and rejoin events.
        DataCollectionHelper.setBury(1, type, jsonStr);
    }

    /***
     * 生成 RTC 打点公共数据
     * @param channelName 频道名
     * @return 打点数据
     */
    public static RtcStateBury getCommonRtcEngineBean(String channelName) {
        // Returns a bean holding only the shared fields; callers add their event-specific values
        // before passing it to setRtcEngineBury.
        RtcStateBury bury = new RtcStateBury();

        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            bury.setClassRoomId(ClassRoomConfig.getInstance().getClassRoomId());
            bury.setClassName(ClassRoomConfig.getInstance().getClassroomName());
            bury.setUserRole("主播");
            bury.setUserId(String.valueOf(ClassRoomConfig.getInstance().getUserId()));
        } else {
            bury.setClassRoomId(StudentClassRoomConfig.getInstance().getClassRoomId());
            bury.setClassName(StudentClassRoomConfig.getInstance().getClassName());
            bury.setUserRole("观众");
            bury.setUserId(String.valueOf(StudentClassRoomConfig.getInstance().getStudentId()));
        }

        bury.setChannelName(channelName);
        bury.setTimeStamp(String.valueOf(System.currentTimeMillis()));

        return bury;
    }

    /**
     * 资源下载打点
     *
     * @param resourceId   资源 id
     * @param resourceType 资源类型
     */
    public static void setResourceDownloadBury(String resourceId, int resourceType) {
        // Download events are recorded only on non-student clients.
        if (RoleJudgmentHelper.getInstance().isStudentClient()) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("ResourceID", resourceId);
        map.put("ResourceType", resourceType);
        String jsonStr = GsonUtil.toJsonStr(map);
        HLog.d("BuryHelper", jsonStr);
        // The code depends on the app variant: the LianYunKe check runs first, then BaiFenYun, and
        // any other app keeps the default YKT code.
        String bizCode = BURY_TYPE_RESOURCE_DOWN_YKT;
        if (RoleJudgmentHelper.getInstance().isLianYunKeApp()) {
            bizCode = BURY_TYPE_RESOURCE_DOWN_LYK;
        } else if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
            bizCode = BURY_TYPE_RESOURCE_DOWN_BFY;
        }
        DataCollectionHelper.setBury(1, bizCode, jsonStr);
    }

}
