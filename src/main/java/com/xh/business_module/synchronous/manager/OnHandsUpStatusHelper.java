/*
 * Acts as one shared hub for hands-up and explanation state. Callers get the single instance
 * through getInstance and register OnHandsUpStatusListener subclasses. The do... methods then
 * update the explaining flag and pass each event to every registered listener. Separate
 * single-slot listeners receive sync-type and page-change notifications, and the current page and
 * call-permit flag are stored for later reads. The explaining flag is static and shared, while
 * doExplainStop clears the view holder and sync-type listener, so they must be set again before
 * the next explanation uses them.
 */
package com.xh.business_module.synchronous.manager;

import com.xh.common.widget.CheckStateImageView;

import java.util.ArrayList;
import java.util.List;

public class OnHandsUpStatusHelper {

    // 声明一个静态的引用
    private volatile static OnHandsUpStatusHelper instance;
    /**
     * Created on the first add and set back to null by clearListenerList; every broadcast checks
     * for null, so firing an event with no listeners does nothing.
     */
    private List<OnHandsUpStatusListener> onHandsUpStatusListenerList; // 举手状态监听
    /**
     * Static, so isExplaining() reads it without the instance; doExplainStart and
     * doStuExplainStart set it true, and the stop, close and sync-close methods set it false.
     */
    private static boolean isExplaining = false;  //正在讲解中
    /**
     * Reset to null at the end of doExplainStop.
     */
    private ViewHolder viewHolder;
    private OnSyncTypeChangedListener onSyncTypeChangedListener;//对题作用是镇权时需要关闭第一步提交点击状态
    /**
     * Changed only by setPageChange, so it stays 0 until the first page change is reported.
     */
    private int currentPage=0;//当前页码，同步时用户使用。
    private OnPageChangeListener mOnPageChangeListener;//页码改变的监听
    /**
     * Defaults to true and is changed only through setCallPermit.
     */
    private boolean isCallPermit=true;//是否允许呼叫老师
    public ViewHolder getViewHolder() {
        return viewHolder;
    }

    public void setViewHolder(ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    // 给外部一个获取该类的实例对象
    public static OnHandsUpStatusHelper getInstance() {
        // The first check skips locking once the instance exists; the second check inside the lock
        // stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (OnHandsUpStatusHelper.class) {
                if (instance == null) {
                    instance = new OnHandsUpStatusHelper();
                }
            }
        }
        return instance;
    }

    public static boolean isExplaining() {
        return isExplaining;
    }

    /**
     * 学生讲解 / 大面积教学
     */
    public void doExplainStart() {
        // The flag is set before notifying so listeners that call isExplaining() already see true.
        isExplaining = true;
        if (onHandsUpStatusListenerList != null) {
            // Iterating over a copy lets a listener add or remove itself inside its callback
            // without a ConcurrentModificationException on the live list.
            for (OnHandsUpStatusListener listener : new ArrayList<>(onHandsUpStatusListenerList)) {
                listener.onStartExplain();
            }
        }
    }

    /**
     * 学生关闭 老师 同步 大面积教学
     */
    public void doExplainStop() {
        isExplaining = false;
        if (onHandsUpStatusListenerList != null) {
            for (OnHandsUpStatusListener listener : new ArrayList<>(onHandsUpStatusListenerList)) {
                listener.onStopExplain();
            }
        }
        // Runs after the listeners are notified, so they can still use the view holder and
        // sync-type listener during onStopExplain.
        setViewHolder(null);
        onSyncTypeChangedListener=null;
    }

    /**
     * 老师 别的学生发起讲解
     */
    public void doOtherStudentExplainStart()
    {
        // Unlike the other start methods, this leaves isExplaining unchanged.
        if (onHandsUpStatusListenerList != null) {
            for (OnHandsUpStatusListener listener : new ArrayList<>(onHandsUpStatusListenerList)) {
                listener.otherStudentExplainStart();
            }
        }
    }

    /**
     * 老师 学生 开始讲解 申请讲解
     */
    public void doStuExplainStart() {
        isExplaining = true;
        if (onHandsUpStatusListenerList != null) {
            for (OnHandsUpStatusListener listener : new ArrayList<>(onHandsUpStatusListenerList)) {
                listener.onStuStartExplain();
            }
        }
    }

    /**
     * 老师 学生 开始讲解 关闭讲解
     */
    public void doStuExplainclose() {
        isExplaining = false;
        if (onHandsUpStatusListenerList != null) {
            for (OnHandsUpStatusListener listener : new ArrayList<>(onHandsUpStatusListenerList)) {
                listener.onStuCloseExplain();
            }
        }
    }

    /**
     * 关闭 学生讲解
     */
    public void doSyncClose(SyncCloseConfirmListener confirmListener) {
        // Every listener receives the same confirm callback; whether and how it is invoked is left
        // to the listeners.
        isExplaining = false;
        if (onHandsUpStatusListenerList != null) {
            for (OnHandsUpStatusListener listener : new ArrayList<>(onHandsUpStatusListenerList)) {
                listener.onCloseSync(confirmListener);
            }
        }
    }

    /**
     * 关闭 学生讲解
     */
    public void doSyncClose() {
        isExplaining = false;
        if (onHandsUpStatusListenerList != null) {
            for (OnHandsUpStatusListener listener : new ArrayList<>(onHandsUpStatusListenerList)) {
                listener.onCloseSync();
            }
        }
    }

    /**
     * 点击取消 老师接听或系统通道轮转
     */
    public void doHandsUpClick(OnHandsUpCancleListener onHandsUpCancleListener) {
        // Forwards the cancel callback without touching the explaining flag.
        if (onHandsUpStatusListenerList != null) {
            for (OnHandsUpStatusListener listener : new ArrayList<>(onHandsUpStatusListenerList)) {
                listener.onHandsUpClick(onHandsUpCancleListener);
            }
        }
    }

    /**
     * 设置监听器
     *
     * @param listener
     */
    public void addHandsUpStatusListener(OnHandsUpStatusListener listener) {
        if (onHandsUpStatusListenerList == null) {
            onHandsUpStatusListenerList = new ArrayList<>();
        }
        // Null is ignored, and contains uses equals, so a listener added twice is stored once and
        // notified once per event.
        if (listener != null && !onHandsUpStatusListenerList.contains(listener)) {
            onHandsUpStatusListenerList.add(listener);
        }
    }

    /**
     * 移除监听器
     *
     * @param listener
     */
    public void removeHandsUpStatusListener(OnHandsUpStatusListener listener) {
        if (onHandsUpStatusListenerList != null && listener != null) {
            onHandsUpStatusListenerList.remove(listener);
        }
    }

    /**
     * 清空监听器
     *
     */
    public void clearListenerList() {
        // Drops the whole list instead of emptying it; the next addHandsUpStatusListener creates a
        // fresh one.
        onHandsUpStatusListenerList = null;
    }

    /**
     * 设置镇权模块激活状态
     */
    public void setSyncType(int syncType) {
        // Only one sync-type listener is held, so a new setter call replaces the old one; with
        // none set, the value is dropped.
        if (onSyncTypeChangedListener != null) {
            onSyncTypeChangedListener.onSyncTypeChanged(syncType);
        }
    }

    /**
     * 页码切换
     */
    public void setPageChange(int currPage,int totalPage){
        // Stored before notifying, so getCurrentPage already returns the new page inside
        // onPageChanged.
        currentPage=currPage;
        if(mOnPageChangeListener !=null){
            mOnPageChangeListener.onPageChanged(currPage,totalPage);
        }
    }
    /**
     * 获取当前页码。给 提问使用
     */
    public int getCurrentPage(){
        return currentPage;
    }

    /**
     * 设置页码切换监听器
     *
     * @param listener
     */
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.mOnPageChangeListener = listener;
    }

    /**
     * 设置出题作用监听器(意义是 点击进入镇权后要关闭第一步的点击状态)
     *
     * @param listener
     */
    public void setOnSyncTypeChangedListener(OnSyncTypeChangedListener listener) {
        this.onSyncTypeChangedListener = listener;
    }



    public boolean isCallPermit() {
        return isCallPermit;
    }

    public void setCallPermit(boolean callPermit) {
        isCallPermit = callPermit;
    }

    /**
     * 举手状态监听
     */
    public static class OnHandsUpStatusListener {
        /**
         * Empty bodies let subclasses override only the events they need.
         */
        public void onStartExplain() {
        }

        public void onStopExplain() {
        }

        public void onStuStartExplain() {
        }

        public void onStuCloseExplain() {
        }

        public void onCloseSync() {
        }

        public void onCloseSync(SyncCloseConfirmListener confirmListener) {
        }

        public void onHandsUpClick(OnHandsUpCancleListener onHandsUpCancleListener) {
        }

        public void otherStudentExplainStart(){}
    }
    /**
     * Carries the stem image view from the code that sets it to the code that reads it through
     * getViewHolder.
     */
    public static class ViewHolder {
        public CheckStateImageView getStemIv() {
            return stemIv;
        }

        public void setStemIv(CheckStateImageView stemIv) {
            this.stemIv = stemIv;
        }
        private CheckStateImageView stemIv;//操作出题布局的第一步骤控件，修改使其可点击
    }
    /**
     * 镇权监听
     */
    public interface OnSyncTypeChangedListener {
        public void onSyncTypeChanged(int syncType);
    }
    /**
     * 页码切换的监听
     */
    public interface OnPageChangeListener {
        public void onPageChanged(int currPage, int totalPage);
    }
    /**
     * 取消 老师接听
     */
    public interface OnHandsUpCancleListener {
        public void onHandsUpCancel();
    }

    public interface SyncCloseConfirmListener {
        public void onSyncCloseConfirmed(boolean isClose);
    }
}
