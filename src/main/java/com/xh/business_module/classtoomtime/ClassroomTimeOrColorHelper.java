/*
 * Turns a ClassRoomDetail into the text and the color of its time label, in a general form and a
 * teacher-side form. Each public method runs its checks in the same order. First, the LianYunKe
 * app's invalid flag is checked. Next, auto classrooms (classroomType 2 with classroomForm 3) go
 * to private helpers that compare the raw start and end times with the caller's
 * systemCurrentTimeMillis. Otherwise the method switches on the bean's timeStatus.
 * isRecordListener picks a short clock-time form over a date description, and the YunKeTang app
 * gets its own layouts.
 */
package com.xh.business_module.classtoomtime;

import com.xh.business_module.R;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.DateUtils;
import com.xh.common.util.Utils;
import com.xh.responsebean.ClassRoomDetail;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间描述帮助类
 */
public class ClassroomTimeOrColorHelper {

    /**
     * Lazily set singleton reference; the helper keeps no other state, so one instance can be
     * shared by every caller.
     */
    public static ClassroomTimeOrColorHelper classroomTimeOrColorHelper;

    /**
     * Builds the instance on the first call; because the method itself is synchronized, concurrent
     * first callers receive the same object.
     */
    public static synchronized ClassroomTimeOrColorHelper getInstance() {
        if (null == classroomTimeOrColorHelper) {
            synchronized (ClassroomTimeOrColorHelper.class) {
                if (null == classroomTimeOrColorHelper) {
                    classroomTimeOrColorHelper = new ClassroomTimeOrColorHelper();
                }
            }
        }
        return classroomTimeOrColorHelper;
    }

    /**
     * 课程时间展示
     */
    public String getShowDateStr(ClassRoomDetail bean, boolean isRecordListener, long systemCurrentTimeMillis) {
        // In the LianYunKe app, a bean with invalid == 1 skips all other rules and shows the fixed
        // old-classroom label; getShowDateColorResId pairs this with homepage_sub_color.
        if (RoleJudgmentHelper.getInstance().isLianYunKeApp() && bean.getInvalid() == 1) {
            return "旧版课堂";
        }
        // classroomType 2 + classroomForm 3: auto classroom
        boolean isAutoClass = bean.getClassroomType() == 2 && bean.getClassroomForm() == 3;
        // Auto classrooms ignore timeStatus entirely and are judged from start, end and the passed
        // current time.
        if (isAutoClass) {
            return getAutoClassTypeDataStr(bean, isRecordListener, systemCurrentTimeMillis);
        }
        //判断是在生课云课堂端，时间格式不同
        boolean isYunKeTangApp = RoleJudgmentHelper.getInstance().isYunKeTangApp();
        // timeStatus picks the layout below; in the non-record branch any value other than 1, 2 or
        // 3 leaves the builder empty and returns "".
        int time = bean.getTimeStatus();
        StringBuilder stringBuilder = new StringBuilder();
        // The record form shows clock times only: a 09:00 to 10:30 class gives 09:00~10:30, or
        // just 09:00 in the YunKeTang app. timeStatus 4 yields an empty label.
        if (isRecordListener) {
            if (time == 4) {
                return "";
            }
            if (isYunKeTangApp) {
                stringBuilder.append(DateUtils.getDate2Str("HH:mm", new Date(bean.getStartTime())));
            } else {
                stringBuilder.append(DateUtils.getDate2Str("HH:mm", new Date(bean.getStartTime()))).append("~").append(DateUtils.getDate2Str("HH:mm", new Date(bean.getEndTime())));
            }
        } else {
            // Status 1 adds the word today. Outside YunKeTang it reads 今天 09:00~10:30; YunKeTang
            // puts the MM/dd date first and drops the end time.
            if (time == 1) {
                if (isYunKeTangApp) {
                    stringBuilder.append(DateUtils.getDate2Str("MM/dd", new Date(bean.getStartTime()))).append(" ").
                            append("今天").append(" ").append(DateUtils.getDate2Str("HH:mm", new Date(bean.getStartTime())));
                } else {
                    stringBuilder.append("今天").append(" ").append(DateUtils.getDate2Str("HH:mm", new Date(bean.getStartTime()))).append("~").append(DateUtils.getDate2Str("HH:mm", new Date(bean.getEndTime())));
                }
            } else if (time == 2) {
                // Statuses 2 and 3 build identical strings: YunKeTang shows MM/dd, weekday and
                // start time, other apps show yyyy/MM/dd and weekday with no clock time.
                if (isYunKeTangApp) {
                    stringBuilder.append(DateUtils.getDate2Str("MM/dd", new Date(bean.getStartTime()))).append(" ").append(DateUtils.getWeek(new Date(bean.getStartTime()))).append(" ").append(DateUtils.getDate2Str("HH:mm", new Date(bean.getStartTime())));
                } else {
                    stringBuilder.append(new SimpleDateFormat("yyyy/MM/dd").format(new Date(bean.getStartTime()))).append(" ").append(DateUtils.getWeek(new Date(bean.getStartTime())));
                }
            } else if (time == 3) {
                if (isYunKeTangApp) {
                    stringBuilder.append(DateUtils.getDate2Str("MM/dd", new Date(bean.getStartTime()))).append(" ").append(DateUtils.getWeek(new Date(bean.getStartTime()))).append(" ").append(DateUtils.getDate2Str("HH:mm", new Date(bean.getStartTime())));
                } else {
                    stringBuilder.append(new SimpleDateFormat("yyyy/MM/dd").format(new Date(bean.getStartTime()))).append(" ").append(DateUtils.getWeek(new Date(bean.getStartTime())));
                }
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Formats auto classrooms from start, end and systemCurrentTimeMillis. A same-day classroom
     * shows a time range, prefixed with today when it starts on the current day, or a date with
     * weekday. A multi-day classroom shows either a range whose ends may be replaced by 00:00 or
     * 24:00, or a single date marked as start or end.
     */
    private String getAutoClassTypeDataStr(ClassRoomDetail bean, boolean isRecordListener, long systemCurrentTimeMillis) {
        long jsStartTime = bean.getStartTime();
        long jsEndTime = bean.getEndTime();
        String endTimeStr;
        // When DateUtils.afterToday(end, now) is true, the end prints as 24:00 instead of its own
        // HH:mm, and this value feeds every range built below.
        if (DateUtils.afterToday(jsEndTime, systemCurrentTimeMillis)) {
            endTimeStr = "24:00";
        } else {
            endTimeStr = DateUtils.getDate2Str("HH:mm", new Date(bean.getEndTime()));
        }
        //开始和结束是不是同一天
        if (DateUtils.oneDay(jsStartTime, jsEndTime)) {
            //开始时间是不是今天
            if (DateUtils.oneDay(jsStartTime, systemCurrentTimeMillis)) {
                // Starts today and ends the same day: the record form gives 09:00~10:30, otherwise
                // 今天 09:00~10:30; the end may already have become 24:00.
                if (isRecordListener) {
                    return DateUtils.getDate2Str("HH:mm", new Date(bean.getStartTime())) + "~" + endTimeStr;
                } else {
                    return "今天 " + DateUtils.getDate2Str("HH:mm", new Date(bean.getStartTime())) + "~" + endTimeStr;
                }
            } else {
                // A same-day classroom on a day other than today shows only its date and weekday,
                // with no times.
                return new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date(bean.getStartTime())) + " " + DateUtils.getWeek(new Date(bean.getStartTime()));
            }
        } else {//跨天课堂
            // Record form of a multi-day classroom: the start can become 00:00 and the end 24:00,
            // each by its own DateUtils.afterToday check, so both true gives 00:00~24:00.
            if (isRecordListener) {
                String startTimeStr;
                if (DateUtils.afterToday(jsStartTime, systemCurrentTimeMillis)) {
                    startTimeStr = "00:00";
                } else {
                    startTimeStr = DateUtils.getDate2Str("HH:mm", new Date(jsStartTime));
                }
                return startTimeStr + "~" + endTimeStr;
            } else {
                // Once now is strictly past the start, the label switches from the start date with
                // 开课 to the end date with 结束; now equal to the start still shows the start date.
                if (systemCurrentTimeMillis > jsStartTime) {
                    return new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date(jsEndTime)) + " 结束";
                } else {
                    return new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date(jsStartTime)) + " 开课";
                }
            }
        }
    }

    /**
     * 课程时间展示 老师端
     */
    public String getShowDateTeaStr(ClassRoomDetail bean, boolean isRecordListener, long systemCurrentTimeMillis) {
        // Teacher-side twin of getShowDateStr with two differences: the record form always shows
        // start~end, even in YunKeTang, and a preset classroom with timeStatus 4 can show a
        // to-be-set label.
        if (RoleJudgmentHelper.getInstance().isLianYunKeApp() && bean.getInvalid() == 1) {
            return "旧版课堂";
        }
        //判断是在生课云课堂端，时间格式不同
        boolean isYunKeTangApp = RoleJudgmentHelper.getInstance().isYunKeTangApp();
        if (bean.getClassroomType() == 2 && bean.getClassroomForm() == 3) {
            return getAutoClassTypeDataStr(bean, isRecordListener, systemCurrentTimeMillis);
        }
        int time = bean.getTimeStatus();
        StringBuilder stringBuilder = new StringBuilder();
        if (isRecordListener) {
            if (time == 4) {
                return "";
            }
            stringBuilder.append(DateUtils.getDate2Str("HH:mm", new Date(bean.getStartTime()))).append("~").append(DateUtils.getDate2Str("HH:mm", new Date(bean.getEndTime())));
        } else {
            if (time == 1) {
                // Replaces the shared static DateUtils.simpleDateFormat with a new default
                // formatter before the today strings are built; getShowDateStr has no such step.
                DateUtils.simpleDateFormat = new SimpleDateFormat();
                if (isYunKeTangApp) {
                    stringBuilder.append(DateUtils.getDate2Str("MM/dd", new Date(bean.getStartTime()))).append(" ").
                            append("今天").append(" ").append(DateUtils.getDate2Str("HH:mm", new Date(bean.getStartTime())));
                } else {
                    stringBuilder.append("今天").append(" ").append(DateUtils.getDate2Str("HH:mm", new Date(bean.getStartTime()))).append("~").append(DateUtils.getDate2Str("HH:mm", new Date(bean.getEndTime())));
                }
            } else if (time == 2) {
                if (isYunKeTangApp) {
                    stringBuilder.append(DateUtils.getDate2Str("MM/dd", new Date(bean.getStartTime()))).append(" ").append(DateUtils.getWeek(new Date(bean.getStartTime()))).append(" ").append(DateUtils.getDate2Str("HH:mm", new Date(bean.getStartTime())));
                } else {
                    stringBuilder.append(new SimpleDateFormat("yyyy/MM/dd").format(new Date(bean.getStartTime()))).append(" ").append(DateUtils.getWeek(new Date(bean.getStartTime())));
                }
            } else if (time == 3) {
                if (isYunKeTangApp) {
                    stringBuilder.append(DateUtils.getDate2Str("MM/dd", new Date(bean.getStartTime()))).append(" ").append(DateUtils.getWeek(new Date(bean.getStartTime()))).append(" ").append(DateUtils.getDate2Str("HH:mm", new Date(bean.getStartTime())));
                } else {
                    stringBuilder.append(new SimpleDateFormat("yyyy/MM/dd").format(new Date(bean.getStartTime()))).append(" ").append(DateUtils.getWeek(new Date(bean.getStartTime())));
                }
            }else if (time == 4 && bean.getIsPreSet()) {
                // A status-4 classroom without getIsPreSet matches no branch here and returns an
                // empty string.
                if (!RoleJudgmentHelper.getInstance().isTeacherClient()) { //除老师端，其它角色均不显示 待设置开课时间
                    return "";
                }
                stringBuilder.append("待设置开课时间");
            }
        }
        return stringBuilder.toString();
    }



    /**
     * Returns the label color, resolved through Utils.getColor, using the same check order as the
     * text methods. Cases not matched below fall through to a default that differs between
     * YunKeTang and other apps.
     */
    public int getShowDateColorResId(ClassRoomDetail bean, boolean isRecordListener, long systemCurrentTimeMillis) {
        if (RoleJudgmentHelper.getInstance().isLianYunKeApp() && bean.getInvalid() == 1) {
            return Utils.getColor(R.color.homepage_sub_color);
        }
        boolean isYunKeTangApp = RoleJudgmentHelper.getInstance().isYunKeTangApp();
        boolean isAutoClass = bean.getClassroomType() == 2 && bean.getClassroomForm() == 3;
        if (isAutoClass) {
            return getAutoClassTypeColorResId(bean, isRecordListener, systemCurrentTimeMillis);
        }
        int time = bean.getTimeStatus();
        int classroomConsumeStatus = bean.getClassroomConsumeStatus();
        if (isRecordListener) {//时间
            if (isYunKeTangApp) {
                return Utils.getColor(R.color.color_333333);
            }
            // classroomConsumeStatus is read only in this record-form branch outside YunKeTang;
            // value 3 selects color_66000000.
            if (classroomConsumeStatus == 3) {
                return Utils.getColor(R.color.color_66000000);
            }
            return Utils.getColor(R.color.comm_btn_menu_text_color);
        } else {//文字描述
            if (time == 1) {
                return Utils.getColor(R.color.comm_btn_menu_text_color);
            } else if (isYunKeTangApp && time == 3) {
                return Utils.getColor(R.color.color_aaaaaa);
            } else if (time == 2) {
                return Utils.getColor(R.color.color_333333);
            }else if (time == 4 && bean.getIsPreSet()) {
                // A preset status-4 classroom on a non-teacher client falls through to the default
                // color below, like any unmatched status.
                if (RoleJudgmentHelper.getInstance().isTeacherClient()) { //老师端 待设置开课时间颜色
                    return Utils.getColor(R.color.color_bbbbbb);
                }
            }

            if (isYunKeTangApp) {
                return Utils.getColor(R.color.color_B3B3B3);
            } else {
                return Utils.getColor(R.color.homepage_sub_color);
            }
        }
    }

    /**
     * Colors auto classrooms only by comparing now with start and end. The record form switches to
     * color_66000000 after the end. The description form uses comm_btn_menu_text_color strictly
     * between start and end, so now 10:00 for a 09:00 to 10:30 class selects it, and color_333333
     * otherwise.
     */
    private int getAutoClassTypeColorResId(ClassRoomDetail bean, boolean isRecordListener, long systemCurrentTimeMillis) {
        long startTime = bean.getStartTime();
        long endTime = bean.getEndTime();
        if (isRecordListener) {//时间
            if (systemCurrentTimeMillis > endTime) {
                return Utils.getColor(R.color.color_66000000);
            } else {
                return Utils.getColor(R.color.comm_btn_menu_text_color);
            }
        } else {//文字描述
            if (systemCurrentTimeMillis > endTime) {//结课
                return Utils.getColor(R.color.color_333333);
            } else if (systemCurrentTimeMillis > startTime) {
                return Utils.getColor(R.color.comm_btn_menu_text_color);
            } else {
                return Utils.getColor(R.color.color_333333);
            }
        }
    }
}
