/*
 * Forwards teacher pen actions to the screen-recording side as MicroRecordExplainBean messages on
 * one message key. Each public method first checks needMicroRecord and returns silently when it is
 * false, and the numeric code in the bean tells the actions apart.
 */
package com.xh.explain.tea.manager;

import com.xh.business_module.bean.MicroRecordExplainBean;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.common.util.ContextMessage;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.recordscreen.ScreenRecordManager;

/**
 * 讲解 和 微课对接的管理对象
 */
public class RecordExplainBridgeManager {

    private static RecordExplainBridgeManager instance = null;

    private RecordExplainBridgeManager() {
    }

    /**
     * Synchronized method with an additional inner check under the class lock.
     */
    public static synchronized RecordExplainBridgeManager getInstance() {
        if (instance == null) {
            synchronized (RecordExplainBridgeManager.class) {
                if (instance == null) {
                    instance = new RecordExplainBridgeManager();
                }
            }
        }
        return instance;
    }

    /**
     * True only when the record type is 1, synType is in the listed set and syncing is active;
     * synType 21 passes here though ExplainTeaManager's dialog check does not include it.
     */
    private boolean needMicroRecord(int synType) {
        return ((ScreenRecordManager.getInstance().getRecordType() == 1))
                && (synType == 15
                || synType == 12
                || synType == 13
                || synType == 7
                || synType == 21)
                && !OnSyncStatusHelper.getInstance().isNotSync();
    }

    /**
     * 绑定手写 view
     */
    public void bindHandView(SyncHandWritingView handView, int synType) {
        if (!needMicroRecord(synType)) return;
        // Only this action carries the hand view; the others send an empty string.
        ContextMessage.sendMsg("explain_micro_record_status_msg",
                new MicroRecordExplainBean(1, handView));
    }

    /**
     * 清除所有笔记
     */
    public void clearAllAction(int synType) {
        if (!needMicroRecord(synType)) return;
        ContextMessage.sendMsg("explain_micro_record_status_msg", new MicroRecordExplainBean(3, ""));
    }

    /**
     * 撤销笔记
     */
    public void revokeStrokesAction(int synType) {
        if (!needMicroRecord(synType)) return;
        ContextMessage.sendMsg("explain_micro_record_status_msg", new MicroRecordExplainBean(5, ""));
    }

    /**
     * 设置无辅助的点笔
     */
    public void setNoPathPen(int synType) {
        if (!needMicroRecord(synType)) return;
        ContextMessage.sendMsg("explain_micro_record_status_msg", new MicroRecordExplainBean(6, ""));
    }
}
