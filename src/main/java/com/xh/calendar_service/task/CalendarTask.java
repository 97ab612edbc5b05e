/*
 * Fetches a student's task calendar for the current classroom desktop over HTTP and posts progress
 * reports back, handing outcomes to optional listeners. getCalendar stores the desktop id, sends a
 * GET and, when the reply has a non-200 code or no data, calls itself again until three failures
 * are counted, then tells the calendar listener. reportProgress posts the current and an optional
 * previous report as a "details" list, reusing the desktop id stored by the latest getCalendar
 * call, so a fetch should come first. A failure counter shared across report calls decides when
 * the report listener hears of a failure.
 */
package com.xh.calendar_service.task;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.calendar_service.bean.CalendarBean;
import com.xh.calendar_service.bean.CalendarDataBean;
import com.xh.calendar_service.bean.ServiceReportBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class CalendarTask {
    private static final int MAX_FAILED_TIMES = 3;
    private static final String TAG = "CalendarTask";
    private final String classRoomId;
    private final int userId;
    private String deskTopId;
    private IReportListener iReportListener;
    /**
     * Shared by every reportProgress call; reset to 0 on a successful report, and the listener is
     * told once it reaches MAX_FAILED_TIMES.
     */
    private int failedUpLoadTimes;
    //行事历获取失败次数
    private int getCalendarFailedTimes = 0;
    private ICalendarGetListener calendarListener;

    public CalendarTask() {
        StudentClassRoomConfig config = StudentClassRoomConfig.getInstance();
        classRoomId = config.getClassRoomId();
        userId = config.getStudentId();
    }

    /**
     * 获取行事历
     */
    public void getCalendar() {
        deskTopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        // With classroom "c1", desktop "d1" and student 7 this yields
        // ".../classroom/c1/desktop/d1/students/7/tasks".
        String path = String.format(Locale.getDefault(), "/api/v1/one-lesson/classroom/%s/desktop/%s/students/%d/tasks", classRoomId, deskTopId, userId);
        String trace_uuid = "";
        HLog.d(TAG, "获取行事历:" + path);
        HttpBusinessBaseReq.baseHttpBusinessRequest(trace_uuid, HttpRequest.RequestMethod.GET, path, null, new BaseRequestCallBack<CalendarDataBean>() {
            @Override
            public void successCallBack(CalendarDataBean calendarDataBean) {
                // A non-200 code and a null payload both go through failedCallBack so they count
                // toward the retry limit.
                if (calendarDataBean.getCode() == 200) {
                    CalendarBean calendarBean = calendarDataBean.getData();
                    if (calendarBean != null) {
                        // Cleared on success so a later fetch starts with a fresh three attempts.
                        getCalendarFailedTimes = 0;
                        getCalendarSuccessResult(calendarBean);
                    } else {
                        failedCallBack(calendarDataBean.getCode(), calendarDataBean.getMsg());
                    }
                } else {
                    failedCallBack(calendarDataBean.getCode(), calendarDataBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d(TAG, "行事历获取失败：" + getCalendarFailedTimes);
                getCalendarFailedTimes++;
                // Trace: first failure makes the count 1 and retries, the second makes it 2 and
                // retries, the third makes it 3 and notifies the listener, so one chain sends at
                // most three requests.
                if (getCalendarFailedTimes >= MAX_FAILED_TIMES) {
                    getCalendarFailedResult(msg);
                    HLog.d(TAG, "行事历三次获取失败，code=" + code + "，msg=" + msg);
                } else {
                    // Retries at once with no delay, re-reading the current desktop id.
                    getCalendar();
                }

            }
        });
    }

    public void getCalendarSuccessResult(CalendarBean calendarBean) {
        HLog.d(TAG, "行事历获取成功");
        // init runs before the listener sees the bean.
        calendarBean.init();
        if (calendarListener != null) {
            calendarListener.getCalendarSuccess(calendarBean);
        }
    }

    public void getCalendarFailedResult(String msg) {
        if (calendarListener != null) {
            calendarListener.failed(msg);
        }
    }

    /**
     * isRetry marks a resend of an earlier failed report; lastReportBean, when given, is sent
     * alongside the current one.
     */
    public void reportProgress(final boolean isRetry, final ServiceReportBean serviceReportBean, ServiceReportBean lastReportBean) {
        String path = String.format(Locale.getDefault(), "/api/v1/one-lesson/classroom/%s/desktop/%s/students/%d/report", classRoomId, deskTopId, userId);
        if (isRetry) {
            HLog.d(TAG, "失败之后重新上传进度");
        }
        ArrayList<ServiceReportBean> list = new ArrayList<>();
        //本次进度
        if (serviceReportBean != null) {
            list.add(serviceReportBean);
        }
        //上次进度
        if (lastReportBean != null) {
            list.add(lastReportBean);
            // Starting at 2 means a single failure of this combined request brings the count to 3
            // and notifies the listener.
            failedUpLoadTimes = 2;
        }
        HashMap<String, ArrayList<ServiceReportBean>> map = new HashMap<>();
        map.put("details", list);
        String trace_uuid = "";
        HttpBusinessBaseReq.baseHttpBusinessRequest(trace_uuid, HttpRequest.RequestMethod.POST, path, map, new BaseRequestCallBack<CalendarDataBean>() {
            @Override
            public void successCallBack(CalendarDataBean calendarDataBean) {
                if (calendarDataBean.getCode() == 200) {
                    if (iReportListener != null) {
                        iReportListener.onReportSuccess(isRetry, serviceReportBean);
                    }
                    // Reset so later uploads count failures from zero again.
                    failedUpLoadTimes = 0;
                } else {
                    failedCallBack(calendarDataBean.getCode(), calendarDataBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                //进度上传失败
                failedUpLoadTimes++;
                if (isRetry) {
                    //重试失败时直接置为最大失败次数
                    failedUpLoadTimes = 3;
                }
                // Without a listener the counter still grows; a fresh upload reports only on its
                // third straight failure (1, 2, then 3).
                if (iReportListener != null && failedUpLoadTimes >= MAX_FAILED_TIMES) {
                    HLog.d(TAG, "reportProgress:failedCallBack;" + failedUpLoadTimes);
                    iReportListener.onFailed(msg, serviceReportBean, isRetry);
                }
            }
        });
    }

    public void setGetCalendarListener(ICalendarGetListener iCalendarGetListener) {
        calendarListener = iCalendarGetListener;
    }

    public void setReportListener(IReportListener iReportListener) {
        this.iReportListener = iReportListener;
    }

    /**
     * Receives the initialised calendar, or the message of the last failure after three attempts.
     */
    public interface ICalendarGetListener {
        void getCalendarSuccess(CalendarBean calendar);

        void failed(String msg);
    }

    /**
     * onFailed receives the current report so the caller can resend it with isRetry set.
     */
    public interface IReportListener {
        void onReportSuccess(boolean isRetry, ServiceReportBean report);

        void onFailed(String msg, ServiceReportBean report, boolean isRetry);
    }
}
