/*
 * Caches, for each day, whether the current user has a class, and tells listeners when checks
 * finish. Callers ask requestCheckHasClass for a date range. If every day is already cached and no
 * refresh is forced, nothing happens; otherwise CheckClassTask receives the user id, the range and
 * the shared cache map, and its completion reaches listeners as onResult through
 * OnCalendarClassHelper. callbackLocalDate writes single days directly, and
 * requestForceCheckedDate either re-checks a few days or wipes the cache and asks listeners to
 * request again. init must run before any request so the cache is reset and userId is set.
 */
package com.xh.calendar;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.calendar.task.CheckClassTask;
import com.xh.calendar.utils.CalendarUtil;
import com.xh.common.clientrole.RoleJudgmentHelper;

import frame.utils.MLog;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

/**
 * 日历数据管理
 */
public class XhCalendarDataManager {

    private static final String TAG = "XhCalendarDataManager";
    private static String PARENT_TAG = XhCalendarManager.PARENT_TAG;

    /**
     * Holder class: the instance is built on the first getInstance call, and class initialization
     * makes that creation happen once.
     */
    private static class XhCalendarDataManagerInstance {
        private final static XhCalendarDataManager INSTANCE = new XhCalendarDataManager();
    }

    public static XhCalendarDataManager getInstance() {
        return XhCalendarDataManagerInstance.INSTANCE;
    }

    private XhCalendarDataManager() {

    }

    /**
     * Set by init according to the client role; it stays 0 until init runs.
     */
    private int userId;
    /**
     * Keyed by the value CalendarUtil.getMilliseconds gives for a day. A value of 2 means a class,
     * 1 means checked with no class, and a missing key means not yet checked. Hashtable methods
     * are synchronized, and the same map is handed to CheckClassTask.
     */
    private Map<Long, Integer> hasClassMap = new Hashtable<>();

    private OnCalendarClassHelper mCalendarClassHelper = new OnCalendarClassHelper();

    public void init() {
        // A new map replaces the old one, so results from before init are discarded.
        hasClassMap = new Hashtable<>();
        if (RoleJudgmentHelper.getInstance().isStudentClient()) {
            userId = StudentClassRoomConfig.getInstance().getStudentId();
        } else {
            userId = ClassRoomConfig.getInstance().getUserId();
        }
    }

    /**
     * 是否有课
     */
    public boolean hasClass(LocalDate date) {
        Integer valueInt = hasClassMap.get(CalendarUtil.getMilliseconds(date));
        // A missing key and a value of 1 both read as no class, so a caller cannot tell an
        // unchecked day from a free day here.
        return valueInt != null ? valueInt == 2 : false;
    }

    /**
     * 强制刷新检测
     */
    public void requestForceCheckedDate(List<LocalDate> localDateList, boolean isForceRefresh) {
        MLog.d(PARENT_TAG, TAG, "requestForceCheckedDate: localDateList: " + localDateList + "" +
                " isForceRefresh：" + isForceRefresh);
        // A forced refresh, or more than three dates, clears the whole cache and asks listeners to
        // request again. For example, four dates take this branch, while two dates lead to two
        // forced single-day checks below.
        if (isForceRefresh || (localDateList != null && localDateList.size() > 3)) {
            //包含月
            hasClassMap.clear();
            doRequestRepeat();
        } else if (localDateList != null) {
            for (LocalDate localDate : localDateList) {
                // Each date becomes its own one-day range, forced so the cache is bypassed, with a
                // null tag.
                requestCheckHasClass(localDate, localDate, null, true);
            }
        }
    }

    /**
     * 查询是否有课.
     *
     * @param startLocalDate 日期
     * @param endLocalDate   日期
     * @param tag            标记  可空
     */
    public void requestCheckHasClass(LocalDate startLocalDate, LocalDate endLocalDate, String
            tag, boolean isForceRefresh) {
        MLog.d(PARENT_TAG, TAG, "requestCheckHasClass: startDate: " + startLocalDate + " " +
                "endLocalDate: " + endLocalDate);
        // Without force, a range whose days are all cached returns with no request and no listener
        // callback.
        if (!isForceRefresh && hasAllChecked(startLocalDate, endLocalDate)) {
            return;
        }
        // The callback passes the caller's tag, force flag and range to doCalendarClass, so
        // listeners can match the result to their request.
        CheckClassTask.requestCheckClass(userId, startLocalDate, endLocalDate, hasClassMap, (isSuccess, errorMsg) ->
                XhCalendarDataManager.this.doCalendarClass(isSuccess, tag, isForceRefresh, startLocalDate, endLocalDate, errorMsg)
        );
    }

    public void callbackLocalDate(LocalDate localDate, boolean isClass) {
        MLog.d(PARENT_TAG, TAG, "callbackLocalDate: date: " + localDate + " hasClass: " + isClass);
        if (localDate != null) {
            // Stores 2 for a class and 1 for none, then notifies listeners as a successful forced
            // result for that one day.
            hasClassMap.put(CalendarUtil.getMilliseconds(localDate), isClass ? 2 : 1);
            doCalendarClass(true, null, true, localDate, localDate, "");
        }
    }

    /**
     * 时间范围内的日期是否都已检测
     */
    private boolean hasAllChecked(LocalDate startLocalDate, LocalDate endLocalDate) {
        long time = System.currentTimeMillis();

        LocalDate localDate = startLocalDate;
        // When end is after start, tests each day from start up to but not including end: a start
        // on the 1st and an end on the 3rd tests the 1st and the 2nd.
        if (endLocalDate.isAfter(startLocalDate)) {
            while (!localDate.equals(endLocalDate)) {
                if (hasClassMap.keySet() == null || !hasClassMap.containsKey(CalendarUtil.getMilliseconds(localDate))) {
                    return false;
                }
                localDate = localDate.plusDays(1);
            }
        } else if (endLocalDate.equals(startLocalDate)) {
            // A single-day range is tested directly.
            return hasClassMap.containsKey(CalendarUtil.getMilliseconds(localDate));
        }
        MLog.d(PARENT_TAG, TAG, "hasAllChecked: 时间： " + (System.currentTimeMillis() - time) / 1000);
        // Reached when every tested day was cached, and also when end is before start, because no
        // day is tested in that case.
        return true;
    }

    public void doCalendarClass(boolean isSuccess, String tag, boolean isForceRefresh, LocalDate
            startLocalDate, LocalDate endLocalDate, String errorMsg) {
        mCalendarClassHelper.doCalendarClass(isSuccess, tag, isForceRefresh, startLocalDate, endLocalDate, errorMsg);
    }

    /**
     * 重新请求
     */
    public void doRequestRepeat() {
        mCalendarClassHelper.doRequestRepeat();
    }

    /**
     * 添加日历上课回调.
     *
     * @param onCalendarClassListener 日历上课回调.
     */
    public void addCalendarClassListener(OnCalendarClassHelper.OnCalendarClassListener onCalendarClassListener) {
        mCalendarClassHelper.addCalendarClassListener(onCalendarClassListener);
    }

    public void removeCalendarClassListener(OnCalendarClassHelper.OnCalendarClassListener onCalendarClassListener) {
        mCalendarClassHelper.removeCalendarClassListener(onCalendarClassListener);
    }
}
