package com.xh.calendar.task;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.http.HttpRequestResources;
import com.xh.calendar.utils.CalendarUtil;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;
import com.xh.requestbean.ClassListRequestBean;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.ClassRoomListResponseBean;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.LocalDate;

/**
 * Asks the class list (calendar type) for the classrooms between two days and marks each day of
 * the range in the calendar's map: 2 when a classroom starts on it, 1 when none does.
 */
public class CheckClassTask {

    /**
     * Classrooms asked for at once; a range of a month page holds far fewer.
     */
    private static final int PAGE_SIZE = 1000;

    /**
     * Exactly one call is made per request. The message is empty on success.
     */
    public interface OnCheckClassListener {
        void onResult(boolean isSuccess, String errorMsg);
    }

    /**
     * @param startLocalDate first day
     * @param endLocalDate   the day after the last one; the same day as start checks that day alone
     */
    public static void requestCheckClass(int userId, LocalDate startLocalDate, LocalDate endLocalDate,
                                         Map<Long, Integer> hasClassMap, OnCheckClassListener listener) {
        // The end day is exclusive. For example, start the 1st and end the 8th gives lastDay the
        // 7th, so seven days are checked. An end on or before start checks the start day alone.
        final LocalDate lastDay = endLocalDate.isAfter(startLocalDate) ? endLocalDate.minusDays(1) : startLocalDate;
        long startTime = startLocalDate.toDate().getTime();
        // This is the start of the day after lastDay, so classrooms that begin late on the last
        // day are still asked for.
        long endTime = lastDay.plusDays(1).toDate().getTime();
        ClassListRequestBean requestBean = new ClassListRequestBean(0, PAGE_SIZE, 0, endTime, startTime, 1, null, null);
        requestBean.setRequestTypeCalendar();
        // A student client asks for its own classrooms; any other client uses the teacher list.
        // userId fills %d either way.
        String url = String.format(Locale.getDefault(), RoleJudgmentHelper.getInstance().isStudentClient()
                ? "/api/v4/students/%d/classrooms/" : HttpRequestResources.TEA_GET_CLASSROOM_LIST, userId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, requestBean, new BaseRequestCallBack<ClassRoomListResponseBean>() {
            @Override
            public void successCallBack(ClassRoomListResponseBean responseBean) {
                // When the code is not 200, the map is left as it was and the server's msg is
                // passed on.
                if (responseBean.getCode() != 200) {
                    listener.onResult(false, responseBean.getMsg());
                    return;
                }
                // Every day is set to 1 before any 2 is written. This keeps days without a
                // classroom from staying absent or stale, and 2 must come last so it is not
                // overwritten.
                for (LocalDate day = startLocalDate; !day.isAfter(lastDay); day = day.plusDays(1)) {
                    hasClassMap.put(CalendarUtil.getMilliseconds(day), 1);
                }
                // With no data or no page, every day stays 1 and the result still counts as
                // success.
                List<ClassRoomDetail> page = responseBean.getData() == null ? null : responseBean.getData().getPage();
                if (page != null) {
                    for (ClassRoomDetail detail : page) {
                        // The day of the start time is taken in the default time zone. This
                        // matches the keys getMilliseconds makes.
                        LocalDate day = new LocalDate(detail.getStartTime());
                        // Classrooms outside the range are ignored, so no key outside the range is
                        // written.
                        if (!day.isBefore(startLocalDate) && !day.isAfter(lastDay)) {
                            hasClassMap.put(CalendarUtil.getMilliseconds(day), 2);
                        }
                    }
                }
                listener.onResult(true, "");
            }

            @Override
            public void failedCallBack(int code, String msg) {
                listener.onResult(false, msg);
            }
        });
    }
}
