/*
 * Exposes the calendar service through one process-wide entry point. getInstance lazily builds the
 * single manager, and init creates the CalendarModel and starts CalendarSedServiceManager. After
 * that, calls either register listeners on helper singletons or forward commands and queries to
 * the model. The model is only created in init, so every method that forwards to it needs init to
 * have run first. clearAll resets the model, two of the listener lists and the second manager.
 */
package com.xh.calendar_service;

import com.xh.calendar_sed.CalendarSedServiceManager;
import com.xh.calendar_service.bean.SchemeStateBean;
import com.xh.calendar_service.bean.ServiceReportBean;
import com.xh.calendar_service.helper.GetCalendarHelper;
import com.xh.calendar_service.helper.OpenSchemeHelper;
import com.xh.calendar_service.helper.SchemeStateHelper;
import com.xh.calendar_service.helper.TaskRefreshHelper;
import com.xh.calendar_service.helper.UploadHelper;
import com.xh.calendar_service.viewmodel.CalendarModel;

public class CalendarServiceManager {

    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed manager.
     */
    private volatile static CalendarServiceManager instance;
    private CalendarModel calendarModel;

    /**
     * The unsynchronized first check skips the lock once the instance exists. The second check,
     * inside the lock, stops two threads that both saw null from each creating a manager.
     */
    public static CalendarServiceManager getInstance() {
        if (instance == null)
            synchronized (CalendarServiceManager.class) {
                if (instance == null)
                    instance = new CalendarServiceManager();
            }
        return instance;
    }

    private CalendarServiceManager() {

    }

    /**
     * Each call replaces the model with a fresh one, so state held by the previous model is no
     * longer reachable through this manager; the companion manager is then initialized.
     */
    public void init() {
        calendarModel = new CalendarModel();

        CalendarSedServiceManager.getInstance().init();

    }

    /**
     * Listeners are not stored here; each add/remove pair forwards to the matching helper
     * singleton, which keeps its own list.
     */
    public void addGetCalendarListener(GetCalendarHelper.ICalendarGetListener iCalendarGetListener) {
        GetCalendarHelper.getInstance().addGetCalendarListener(iCalendarGetListener);
    }

    public void removeGetCalendarListener(GetCalendarHelper.ICalendarGetListener iCalendarGetListener) {
        GetCalendarHelper.getInstance().removeGetCalendarListener(iCalendarGetListener);
    }

    public void addOpenSchemeListener(OpenSchemeHelper.IOpenSchemeListener iOpenSchemeListener) {
        OpenSchemeHelper.getInstance().addOpenSchemeListener(iOpenSchemeListener);
    }

    public void removeOpenSchemeListener(OpenSchemeHelper.IOpenSchemeListener iOpenSchemeListener) {
        OpenSchemeHelper.getInstance().removeOpenSchemeListener(iOpenSchemeListener);
    }

    public void addTaskRefreshListener(TaskRefreshHelper.ITaskRefreshListener iTaskRefreshListener) {
        TaskRefreshHelper.getInstance().addTaskRefreshListener(iTaskRefreshListener);
    }

    public void removeTaskRefreshListener(TaskRefreshHelper.ITaskRefreshListener iTaskRefreshListener) {
        TaskRefreshHelper.getInstance().removeTaskRefreshListener(iTaskRefreshListener);
    }

    public void addUpLoadListener(UploadHelper.IUploadListener iUploadListener) {
        UploadHelper.getInstance().addUpLoadListener(iUploadListener);
    }

    public void removeUpLoadListener(UploadHelper.IUploadListener iUploadListener) {
        UploadHelper.getInstance().removeUpLoadListener(iUploadListener);
    }

    public void addSchemeStateListener(SchemeStateHelper.ISchemeStateListener iSchemeStateListener) {
        SchemeStateHelper.getInstance().addSchemeStateListener(iSchemeStateListener);
    }

    public void removeSchemeStateListener(SchemeStateHelper.ISchemeStateListener iSchemeStateListener) {
        SchemeStateHelper.getInstance().removeSchemeStateListener(iSchemeStateListener);
    }

    public void nextScheme() {
        calendarModel.nextScheme();
    }

    public SchemeStateBean getSchemeState() {
        return calendarModel.getSchemeState();
    }

    public void upLoadProgress(ServiceReportBean serviceReportBean, String failedTip) {
        calendarModel.upLoadProgress(serviceReportBean, failedTip);
    }

    /**
     * Sets the model's class-end flag before the upload so the flag is already in place when the
     * upload runs; the two-argument overload leaves the flag as it is.
     */
    public void upLoadProgress(boolean state, ServiceReportBean serviceReportBean, String failedTip) {
        calendarModel.setUpProgressClassEnd(state);
        calendarModel.upLoadProgress(serviceReportBean, failedTip);
    }

    public boolean isLastOne() {
        return calendarModel.isLastOne();
    }

    /**
     * Only the get-calendar and open-scheme listener lists are cleared; listeners added through
     * the task-refresh, upload and scheme-state methods stay registered until removed. The model
     * object itself is kept, so later calls still reach it.
     */
    public void clearAll() {
        calendarModel.clear();
        GetCalendarHelper.getInstance().clearListenerList();
        OpenSchemeHelper.getInstance().clearListenerList();

        CalendarSedServiceManager.getInstance().clear();
    }

    public void setTaskFinishStates() {
        calendarModel.setTaskFinishStates();
    }

    public void retryFailedProgress(ServiceReportBean serviceReportBean) {
        calendarModel.retryFailedProgress(serviceReportBean);
    }

    /**
     * 开始签到
     */
    public void startSign() {
        calendarModel.startSign();
    }

    /**
     * 主动下课
     */
    public void activeEndClass() {
        calendarModel.activeEndClass();
    }

    /**
     * 评价课堂
     */
    public void startClassEvaluation() {
        calendarModel.startClassEvaluation();
    }
}
