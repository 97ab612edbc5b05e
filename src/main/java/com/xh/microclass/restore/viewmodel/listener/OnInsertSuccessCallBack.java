package com.xh.microclass.restore.viewmodel.listener;

/**
 * Told when RestoreViewModel has stored a pending micro-class restore entry.
 */
public interface OnInsertSuccessCallBack {

    /**
     * @param msg the stored MicroRestoreEntity as JSON
     */
    void insertSuccess(String msg);
}
