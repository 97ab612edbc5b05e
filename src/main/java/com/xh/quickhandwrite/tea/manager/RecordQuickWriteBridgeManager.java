/*
 * Singleton that passes quick-write explain events on to the screen-recording side by posting a
 * MicroRecordExplainBean under one message key through ContextMessage. Each public method first
 * checks needMicroRecord and drops the event when recording does not apply. It posts state 2 with
 * the explain type when explaining stops, or state 4 with the stroke data when student strokes are
 * loaded.
 */
package com.xh.quickhandwrite.tea.manager;

import com.xh.business_module.bean.MicroRecordExplainBean;
import com.xh.common.util.ContextMessage;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.recordscreen.ScreenRecordManager;

public class RecordQuickWriteBridgeManager {
    private RecordQuickWriteBridgeManager() {
    }

    private static RecordQuickWriteBridgeManager instance;

    /**
     * The method itself is synchronized, so the inner lock and the second null check always run
     * while the class lock is already held.
     */
    public static synchronized RecordQuickWriteBridgeManager getInstance() {
        if (instance == null) {
            synchronized (RecordQuickWriteBridgeManager.class) {
                if (instance == null) {
                    instance = new RecordQuickWriteBridgeManager();
                }
            }
        }
        return instance;
    }

    /**
     * All three conditions must hold: the recording type is 1, microType is one of the five listed
     * values, and the sync helper does not report a not-synced state. For example, microType 12
     * with record type 1 passes only while synced.
     */
    private boolean needMicroRecord(int microType) {
        // 录屏类型为 1、讲题类型属于需要处理的类型，且不处于未同步状态
        return ScreenRecordManager.getInstance().getRecordType() == 1
                && (microType == 15
                || microType == 12
                || microType == 13
                || microType == 7
                || microType == 21)
                && !OnSyncStatusHelper.getInstance().isNotSync();
    }

    /**
     * 停止录屏讲解
     *
     * @param microType 讲题类型
     */
    public void stopRecordExplain(int microType) {
        if (!needMicroRecord(microType)) {
            return;
        }

        ContextMessage.sendMsg("explain_micro_record_status_msg", new MicroRecordExplainBean(2, microType));
    }

    /**
     * 加载学生笔迹
     *
     * @param strokes   笔顺数据
     * @param microType 讲题类型
     */
    public void loadStuStrokes(String strokes, int microType) {
        if (!needMicroRecord(microType)) {
            return;
        }

        ContextMessage.sendMsg("explain_micro_record_status_msg", new MicroRecordExplainBean(4, strokes));
    }

}
