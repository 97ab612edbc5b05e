/*
 * A singleton that asks GetRecordStatusTask for the record status list of the current user and
 * classroom. It keeps the latest successful list and passes every result, success or failure, on
 * to the listeners held in OnStatusListHelper. clearAll drops both the cached list and all
 * listeners.
 */
package com.xh.recordscreen.viewmodel;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.recordscreen.OnStatusListHelper;
import com.xh.recordscreen.data.bean.RecordStatusBean;
import com.xh.recordscreen.viewmodel.task.GetRecordStatusTask;

import java.util.List;

/**
 * 录屏状态
 */
public class RecordStatusViewModel {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile RecordStatusViewModel instance;

    private OnStatusListHelper mStatusListHelper;

    private List<RecordStatusBean> mRecordStatusBeanList;

    private RecordStatusViewModel() {
        mStatusListHelper = new OnStatusListHelper();
    }

    public static RecordStatusViewModel getInstance() {
        //只需要在创建实例的时候才同步
        if (instance == null) {
            synchronized (RecordStatusViewModel.class) {
                //进入同步块以后再检测一次实例是否已经被创建
                if (instance == null) {
                    instance = new RecordStatusViewModel();
                }
            }
        }
        return instance;
    }

    public void init() {

    }

    /**
     * Null until the first successful fetch and again after clearAll. A failed fetch leaves the
     * previous list in place.
     */
    public List<RecordStatusBean> getRecordStatusBeanList() {
        return mRecordStatusBeanList;
    }

    /**
     * 获取状态
     */
    public void getRecordStatus() {
        // The user id is sent as a string. A fetched list is kept in mRecordStatusBeanList and
        // passed to the status listeners; a failure goes only to the listeners.
        GetRecordStatusTask.getRecordStatus(String.valueOf(ClassRoomConfig.getInstance().getUserId()), ClassRoomConfig.getInstance().getClassRoomId(), new GetRecordStatusTask.OnGetStatusListener() {
            @Override
            public void onSuccess(List<RecordStatusBean> recordStatusList) {
                doGetSuccess(recordStatusList);
            }

            @Override
            public void onFail(String errorMsg) {
                doGetFail(errorMsg);
            }
        });

    }


    /**
     * 清除
     */
    public void clearAll() {
        // Dropping the cache and the listeners together means a later fetch reaches only listeners
        // that were added after this call.
        mRecordStatusBeanList = null;
        mStatusListHelper.clearListenerList();
    }

    /**
     * Public, so a list can also be pushed in from outside. It then replaces the cache and reaches
     * the listeners exactly like a fetched one.
     */
    public void doGetSuccess(List<RecordStatusBean> recordStatusList){
        mRecordStatusBeanList = recordStatusList;
        mStatusListHelper.doSuccess(recordStatusList);
    }

    /**
     * The cached list is left untouched here, so getRecordStatusBeanList still returns the last
     * good result after a failure.
     */
    public void doGetFail(String errorMsg){
        mStatusListHelper.doFail(errorMsg);
    }
    public void addStatusListListener(OnStatusListHelper.OnStatusListListener onStatusListener) {
        mStatusListHelper.addStatusListListener(onStatusListener);
    }

    public void removeStatusListListener(OnStatusListHelper.OnStatusListListener onStatusListener) {
        mStatusListHelper.removeStatusListListener(onStatusListener);
    }
}
