/*
 * Connects the record-class helper to the student preview screen. init registers one listener with
 * OnRecordClassHelper. When that helper reports a recording to play, the listener opens
 * StuPreviewRecordActivity from the current foreground activity and passes it the recording path.
 * clear empties the helper's whole listener list, not only this manager's entry.
 */
package com.xh.stumoduleconfig.recordclass;

import android.content.Intent;

import com.xh.business_module.db.MicroRestoreEntity;
import com.xh.common.base.AppManager;
import com.xh.microclass.restore.strategy.OnRecordClassHelper;
import com.xh.stusynplayer.stu.ui.StuPreviewRecordActivity;
import com.xh.xhcore.common.util.XHActivityUtil;

public class RecordClassModuleManager {

    private static RecordClassModuleManager instance;

    private RecordClassModuleManager() {
    }

    public static RecordClassModuleManager getInstance() {
        // Double-checked creation: the lock is taken only while the instance is still null.
        if (instance == null) {
            synchronized (RecordClassModuleManager.class) {
                if (instance == null) {
                    instance = new RecordClassModuleManager();
                }
            }
        }
        return instance;
    }

    public void init() {
        OnRecordClassHelper.getInstance().addMicroClassUpEndListener(onRecordClassListener);
    }

    public void clear() {
        OnRecordClassHelper.getInstance().clearListenerList();
    }

    // 录课回调
    private OnRecordClassHelper.OnRecordClassListener onRecordClassListener =
            new OnRecordClassHelper.OnRecordClassListener() {
                @Override
                public boolean onMicroClassPlay(String recordPath, boolean isCollectHide) {
                    Intent intent = new Intent();
                    intent.putExtra("path", recordPath);
                    intent.putExtra("fromMaterials", true);
                    intent.putExtra("isCollectHide", isCollectHide);
                    // Launches from whichever activity AppManager reports as current at callback
                    // time.
                    XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(),
                            StuPreviewRecordActivity.class,
                            intent);
                    // Returning true reports the play request as handled here.
                    return true;
                }

                @Override
                public boolean onUpLoadEnd(int id, MicroRestoreEntity reTimes) {
                    // Returning false leaves upload completion to other listeners or the helper.
                    return false;
                }
            };

}
