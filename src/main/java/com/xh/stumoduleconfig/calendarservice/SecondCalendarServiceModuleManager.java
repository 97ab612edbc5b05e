/*
 * Lazily created singleton for the second-interaction side of the student calendar service. It
 * keeps at most one pause-time listener, and the private methods doTimeDown and setSecondType
 * forward to it when one is set. getSecondSchemeState builds a state bean with status 1. The
 * synchronized-teaching, scheme and quick-tools methods have empty bodies, as do both callbacks of
 * the quick-write status listener, so calling them changes nothing.
 */
package com.xh.stumoduleconfig.calendarservice;

import com.xh.business_module.arouter.QuickToolsStuStatusListener;
import com.xh.calendar_service.bean.SchemeStateBean;

/**
 * @description: 学生日历相关服务的管理类
 */
public class SecondCalendarServiceModuleManager {
    private final String TAG = "SecondCalendarServiceModuleManager";

    private SecondCalendarServiceModuleManager() {
    }

    private volatile static SecondCalendarServiceModuleManager instance = null;

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static SecondCalendarServiceModuleManager getInstance() {
        if (instance == null) {
            synchronized (SecondCalendarServiceModuleManager.class) {
                if (instance == null) {
                    instance = new SecondCalendarServiceModuleManager();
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
     * Only one listener is kept, so this replaces any earlier one. Passing null makes doTimeDown
     * and setSecondType do nothing.
     */
    public void setOnPlayerPauseTimeListener(OnPlayerPauseTimeListener onPlayerPauseTimeListener) {
        this.onPlayerPauseTimeListener = onPlayerPauseTimeListener;
    }

    private OnPlayerPauseTimeListener onPlayerPauseTimeListener;
    /**
     * The null check makes the call a no-op while no listener is set, and the seconds value is
     * passed on unchanged.
     */
    private void doTimeDown(int second){
        if(onPlayerPauseTimeListener != null){
            onPlayerPauseTimeListener.timeDown(second);
        }
    }
    private void setSecondType(){
        if(onPlayerPauseTimeListener != null){
            onPlayerPauseTimeListener.setSecondType();
        }
    }
    /**
     * Both methods are abstract, so an implementer must supply both, and a lambda cannot be used.
     */
    public interface OnPlayerPauseTimeListener {
        public void setSecondType();

        public void timeDown(int second);
    }


    /**
     * @Description 初始化同步教学
     */
    public void initSyn() {
    }

    /**
     * @Description 显示日程情况
     * @param isDoing 是否进行中
     * @param taskId
     * @param type
     */
    public void showScheme(boolean isDoing, String taskId, int type) {

    }

    /**
     * @Description 切换下一个
     */
    public void doSecondNextScheme(int type) {

    }

    /**
     * @Description 获取二次交互的状态
     */
    public SchemeStateBean getSecondSchemeState() {
        // A new bean is built on each call, so one caller changing it does not affect what later
        // callers receive.
        SchemeStateBean schemeStateBean = new SchemeStateBean();
        schemeStateBean.setStatus(1);
        return schemeStateBean;
    }

    /**
     * @Description 快问快答同步状态监听
     */
    private QuickToolsStuStatusListener onQuickWriteStatusListener = new QuickToolsStuStatusListener() {
        // Empty bodies: submission counts and rates that arrive here are discarded.
        @Override
        public void onSubmitNum(int type, int totalNum, int correctNum, int wrongNum, String questionId, int status) {

        }

        @Override
        public void onSubmitRate(int type, int totalNum, int correctNum) {

        }
    };

    /**
     * @param status
     * @param isAllSub
     * @Description 快问快答开启状态
     */
    public void doQuickToolsStatus(int status, boolean isAllSub) {
    }

    /**
     * @param type
     * @param mType
     * @param isAllSub
     */
    private void doQuickToolsPauseOrResume(int type, String mType, boolean isAllSub) {
    }

    /**
     * @Description 去除同步教学
     */
    public void exitSyn() {

    }

    /**
     * @Description 清空
     */
    public void clearAll() {

    }


}
