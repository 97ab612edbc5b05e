/*
 * Builds REST paths for answer-card requests from classroom context kept in public static fields.
 * init must run first: it takes classroom, desktop and user IDs from the teacher or student
 * classroom config and stores the task ID. initStatisticsData then supplies the sub-task ID and
 * the comma-joined desktop IDs used by the statistics, transcript, per-student and detail paths.
 * Each getter fills a path template with String.format and appends optional query parameters only
 * when their values are non-empty, while role checks choose between teacher and student templates
 * or, for the correction center, switch task IDs or use a fixed path.
 */
package com.xh.answersheet.common.config;

import android.text.TextUtils;

import com.xh.answersheet.teacher.ui.teaanswersheet.bean.StatisticsResBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;

import java.util.Locale;
import java.util.Set;

public class AnswerCardRequestConfig {
    private static final String VERSION_CODE_V1 = "/api/v1";
    private static final String VERSION_CODE_V2 = "/api/v2";
    private static final String VERSION_CODE_V5 = "/api/v5";

    public static String classRoomId;//课堂Id
    public static String classTaskId;//课堂任务ID
    public static String deskTopId;//课堂桌面Id
    public static String taskId;//任务Id
    /**
     * Zero until init sets it to 1; sent as the appType query value.
     */
    private static int appType;
    /**
     * Task ID the correction center uses in getStuAnswerUrl in place of taskId when it is
     * non-null.
     */
    public static String stuTaskId;
    /**
     * Placeholders in order: classroom, desktop, user (%d), task, appType (%d); arguments must
     * follow this order.
     */
    private static final String STATE_BY_TASK_URL = VERSION_CODE_V1 + "/answerCard/classroom/%s/desktop/%s/user/%d/taskId/%s/answerCardIdByTask?appType=%d";
    /**
     * Task comes before answer card here, the reverse of TRANSCRIPT_LIST_URL.
     */
    private static String STATISTICS_URL = VERSION_CODE_V1 + "/answerCard/classroom/%s/desktop/%s/tea/%d/task/%s/answerCard/%s/answerCardStatistics?desktopIds=%s&appType=%d";
    //学生获取答题卡详情
    private static String STU_GET_ANSWER_CARD_DETAIL = VERSION_CODE_V1 + "/answerCard/classroom/%s/desktop/%s/student/%d/answerCardId/%s/viewAnswerCard";
    //教师获取答题卡详情
    private static String TEA_GET_ANSWER_CARD_DETAIL = VERSION_CODE_V1 + "/answerCard/classroom/%s/desktop/%s/tea/%d/answerCardId/%s/viewAnswerCard";
    //教师答题卡小题统计接口
    private static String ANSWER_CARD_SMALL_TOPIC_STATISTICS = VERSION_CODE_V5 + "/answerCard/classroom/%s/desktop/%s/tea/%d/answerCard/%s/scanTopic/%s/topic/%s/smallTopicStatic?desktopIds=%s&taskId=%s&appType=%d";
    //改分批阅接口
    private static String CORRECT_URL = VERSION_CODE_V5 + "/answerCard/classroom/%s/desktop/%s/tea/%d/task/%s/answerCard/%s/scanTopic/%s/topic/%s/smallTopicCorrect";
    /**
     * Has no placeholders, so getCorrectUrl returns it unchanged for the correction center.
     */
    private static String CORRECT_URL_CORRECT_CENTER = VERSION_CODE_V5 + "/answerCard/correct/scanTopic/topic/smallTopicCorrect";
    //学生答题卡批阅TaskId传 批阅任务Id
    private static String STU_ANSWER_CARD_GET_STU_SCORE = VERSION_CODE_V5 + "/answerCard/classroom/%s/desktop/%s/tea/%d/task/%s/answerCard/%s/stu/%d/score";
    //教师答题卡批阅看某个学生的情况：
    private static String TEA_ANSWER_CARD_GET_STU_SCORE = VERSION_CODE_V5 + "/answerCard/classroom/%s/desktop/%s/tea/%d/task/%s/answerCard/%s/stu/%d/transcript?desktopIds=%s";
    //获取答题卡情况及答题卡未参与人列表
    private static String TRANSCRIPT_LIST_URL = VERSION_CODE_V5 + "/answerCard/classroom/%s/desktop/%s/tea/%d/answerCard/%s/task/%s/transcriptList?desktopIds=%s&appType=%d";

    private static String DELETE_ANSWER_CARD = VERSION_CODE_V2 + "/answerCard/classroom/%s/desktop/%s/tea/%d/taskId/%s/deleteCard";

    /**
     * Raw desktop ID set kept alongside its joined form desktopIds; initStatisticsData replaces
     * both.
     */
    public static Set<String> desktopIdsSet;
    private static String desktopIds;
    /**
     * Teacher ID or student ID depending on the client role at init, formatted with %d.
     */
    public static int userId;

    public static void init(String task) {
        appType = 1;
        // The role decides which config singleton supplies the IDs; on the student side the user
        // ID is the student ID.
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
            deskTopId = ClassRoomConfig.getInstance().getCurrentDefaultClassRoomDeskTopId();
            userId = ClassRoomConfig.getInstance().getUserId();
        } else {
            classRoomId = StudentClassRoomConfig.getInstance().getClassRoomId();
            deskTopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
            userId = StudentClassRoomConfig.getInstance().getStudentId();
        }
        taskId = task;
    }

    //学生界面获取任务收卡状态的任务ID
    public static String getAnswerCardStateUrl() {
        return String.format(Locale.getDefault(), STATE_BY_TASK_URL, classRoomId, deskTopId
                , userId, taskId, appType);
    }

    public static void initStatisticsData(String classTaskIdParam, Set<String> desktopIdsSetParam) {
        desktopIdsSet = desktopIdsSetParam;
        classTaskId = classTaskIdParam;
        // Joined once here so every URL built afterwards reuses the same desktopIds string.
        desktopIds = getIds(desktopIdsSetParam);
    }

    //统计接口
    public static String getStatisticsUrl(String answerCardId) {
        String statisticsUrl="";

        statisticsUrl = String.format(Locale.getDefault(), STATISTICS_URL, classRoomId, deskTopId
                , userId, taskId, answerCardId, desktopIds, appType);
        // The sub-task is appended only when set; e.g. classTaskId "t2" adds &subTaskId=t2 after
        // appType.
        if (!TextUtils.isEmpty(classTaskId)){
            statisticsUrl = statisticsUrl + "&subTaskId=" + classTaskId;
        }
        return statisticsUrl;
    }

    //完成/未完成任务：
    public static String getTranscriptListUrl(String answerCardId) {
        // Arguments follow this template's answer card then task order.
        String url = String.format(Locale.getDefault(), TRANSCRIPT_LIST_URL
                , classRoomId, deskTopId, userId, answerCardId, taskId, desktopIds, appType);
        if (!TextUtils.isEmpty(classTaskId)){
            url = url + "&subTaskId=" + classTaskId;
        }
        return url;
    }

    //未参与学生接口
    public static String getNoParticipateStuUrl(String answerCardId) {
        // Reuses the transcript-list URL, whose response carries both the completion data and the
        // non-participant list.
        return getTranscriptListUrl(answerCardId);
    }


    /**
     * Joins the IDs with commas in the set's iteration order and drops the trailing comma; e.g.
     * {"a","b"} can give "a,b", and an empty set gives "".
     */
    public static String getIds(Set<String> idSet) {
        String idStr = "";
        StringBuilder stringBuilder = new StringBuilder();
        for (String desktopId : idSet) {
            System.out.println(desktopId);
            stringBuilder.append(desktopId).append(",");
        }
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            idStr = stringBuilder.toString();
        }
        return idStr;
    }

    //获取某个学生的答题情况
    public static String getStuAnswerUrl(String answerCardId, long studentId) {
        String url;
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            //传批改中的任务ID
            String allTaskId;
            // In the correction center with a known stuTaskId, that ID replaces taskId and
            // classTaskId is cleared; the clear stays in the shared field, so later statistics,
            // transcript and detail URLs omit subTaskId until initStatisticsData sets it again.
            if (RoleJudgmentHelper.getInstance().isCorrectCenter() && stuTaskId != null) {
                allTaskId = stuTaskId;
                //批阅中心只有一个任务ID
                classTaskId = null;
            } else {
                allTaskId = taskId;
            }

            url = String.format(Locale.getDefault(), TEA_ANSWER_CARD_GET_STU_SCORE, classRoomId, deskTopId
                    , userId, allTaskId, answerCardId, studentId, desktopIds);
            //传subTaskId
            String tempTaskId = allTaskId;
            if (!TextUtils.isEmpty(classTaskId)) {
                tempTaskId = classTaskId;
            }
            url = url + "&subTaskId=" + tempTaskId;

        } else {
            // Student form: userId fills the tea slot and studentId the stu slot.
            url = String.format(Locale.getDefault(), STU_ANSWER_CARD_GET_STU_SCORE, classRoomId, deskTopId
                    , userId, taskId, answerCardId, studentId);
        }
        return url;
    }



    //学生作答之后的答卷接口
    public static String getAnswerDetailUrl(String answerCardId, StatisticsResBean.StatisticsDataTopicBean statisticsDataTopicBean) {
        String answerDetailUrl = String.format(Locale.getDefault(), ANSWER_CARD_SMALL_TOPIC_STATISTICS, classRoomId
                , deskTopId, userId, answerCardId, statisticsDataTopicBean.getScanTopicId(), statisticsDataTopicBean.getTopicId()
                , desktopIds, taskId, appType);
        // The item ID is sent under both itemID and smallId.
        String itemId = statisticsDataTopicBean.getItemId();
        if (!TextUtils.isEmpty(itemId)) {
            answerDetailUrl = answerDetailUrl + "&itemID=" + itemId;
            answerDetailUrl = answerDetailUrl + "&smallId=" + itemId + "";
        }

        if (!TextUtils.isEmpty(classTaskId)) {
            answerDetailUrl = answerDetailUrl + "&subTaskId=" + classTaskId;
        }
        String smallItemId = statisticsDataTopicBean.getSmallItemId();
        if (!TextUtils.isEmpty(smallItemId)) {
            answerDetailUrl = answerDetailUrl + "&smallItemId=" + smallItemId;
        }
        // level is always appended, last, whatever its value.
        answerDetailUrl=answerDetailUrl+"&level="+statisticsDataTopicBean.getLevel();
        return answerDetailUrl;
    }

    public static String getAnswerCardDetailUrl(String answerCardId) {
        String url;
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            // The teacher and student templates differ only in the tea or student path segment.
            url = String.format(Locale.getDefault(), TEA_GET_ANSWER_CARD_DETAIL, classRoomId, deskTopId
                    , userId, answerCardId);
        } else {
            url = String.format(Locale.getDefault(), STU_GET_ANSWER_CARD_DETAIL, classRoomId, deskTopId
                    , userId, answerCardId);
        }

        return url;
    }

    /**
     * Uses the taskId from init, not an answer-card ID.
     */
    public static String getDeleteAnswerCardUrl() {
        String url = String.format(Locale.getDefault(), DELETE_ANSWER_CARD, classRoomId, deskTopId
                , userId, taskId);
        return url;
    }

    //改分批阅接口
    public static String getCorrectUrl(String answerCardId, StatisticsResBean.StatisticsDataTopicBean statisticsDataTopicBean) {
        String url;
        // The bean is not read in the correction-center branch; only the classroom branch needs
        // its scan-topic and topic IDs.
        if (RoleJudgmentHelper.getInstance().isCorrectCenter()) {
            //批阅中心
            url = CORRECT_URL_CORRECT_CENTER;
        } else {
            url = String.format(Locale.getDefault(), CORRECT_URL, classRoomId
                    , deskTopId, userId, taskId, answerCardId, statisticsDataTopicBean.getScanTopicId(), statisticsDataTopicBean.getTopicId());
        }
        return url;
    }

}
