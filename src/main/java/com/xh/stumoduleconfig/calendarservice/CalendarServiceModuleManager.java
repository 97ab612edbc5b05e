/*
 * Lazily created singleton that exposes the student calendar-service calls: init, sign-in, class
 * evaluation, upload retry, scheme switching and end of class. It also offers add and remove pairs
 * for the listener types of the helper classes in this package. Every body in the shown code is
 * empty, so calls change no state. Listeners passed here are not registered with those helpers.
 * getSchemeType returns 0 and isLastOne returns false.
 */
package com.xh.stumoduleconfig.calendarservice;

/**
 * @description: 学生日历相关服务的管理类
 * @PackagePath: com.xh.stumoduleconfig.calendarservice
 * @FileName: CalendarServiceModuleManager
 */
public class CalendarServiceModuleManager {

    private CalendarServiceModuleManager() {
    }

    private volatile static CalendarServiceModuleManager instance = null;

    /**
     * Double-checked locking on the class; the volatile field keeps a half-built instance from
     * being seen.
     */
    public static CalendarServiceModuleManager getInstance() {
        if (instance == null) {
            synchronized (CalendarServiceModuleManager.class) {
                if (instance == null) {
                    instance = new CalendarServiceModuleManager();
                }
            }
        }
        return instance;
    }

    /**
     * @Description 初始化
     */
    public void init() {

    }

    /**
     * The body is empty, so the listener is not added to IOpenSchemeHelper and gets no openScheme
     * calls through this path.
     */
    public void addOpenSchemeListener(IOpenSchemeHelper.IOpenSchemeListener listener) {
    }

    public void removeOpenSchemeListener(IOpenSchemeHelper.IOpenSchemeListener listener) {
    }

    /**
     * @Description 点击签到图标，开始签到
     */
    public void startSign() {

    }

    /**
     * @Description 签到完成，更新状态
     */
    public void setTaskFinishStates() {

    }

    /**
     * @Description 日程任务监听刷新
     */
    public void addTaskRefreshListener(ITaskRefreshHelper.ITaskRefreshListener listener) {
    }

    public void removeTaskRefreshListener(ITaskRefreshHelper.ITaskRefreshListener listener) {
    }

    /**
     * @Description 日程卡片开始上报测试
     */
    public void startClassEvaluation() {

    }

    /**
     * @Description 获取今日日程
     */
    public void addGetCalendarListener(IGetCalendarHelper.ICalendarGetListener listener) {
    }

    public void removeGetCalendarListener(IGetCalendarHelper.ICalendarGetListener listener) {
    }

    /**
     * @Description 日程卡片重试上报
     */
    public void retryFailedProgress() {

    }

    public void addUpLoadListener(IUploadHelper.IUploadListener listener) {
    }

    public void removeUpLoadListener(IUploadHelper.IUploadListener listener) {
    }

    /**
     * @Description 结束上课
     */
    public void activeEndClass() {

    }

    /**
     * @Description 清空
     */
    public void clearAll() {

    }

    /**
     * @Description 获取当前日程类型
     */
    public int getSchemeType() {
        // Fixed value: callers always see scheme type 0.
        return 0;
    }

    /**
     * @Description 切换下一个
     */
    public void nextScheme() {

    }

    /**
     * @Description 日程子项状态监听
     */
    public void addSchemeStateListener(ISchemeStateHelper.ISchemeStateListener listener) {
    }

    public void removeSchemeStateListener(ISchemeStateHelper.ISchemeStateListener listener) {
    }

    public boolean isLastOne() {
        // Fixed false, so callers are never told they are at the last scheme.
        return false;
    }

}
