package com.xh.common.log;

import com.xh.common.util.Utils;

/**
 * Keeps operation lines in the operation log file, written off the calling thread.
 */
public class OperationLogHelper {
    private static final OperationLogHelper INSTANCE = new OperationLogHelper();

    public static OperationLogHelper getInstance() {
        return INSTANCE;
    }

    public void startOperationLogService(String content) {
        if (OperationFileHelper.logPath == null) {
            return;
        }
        // Lines sent before init are dropped, not queued. The write runs on Utils.singleThread,
        // off the caller.
        Utils.singleThread.submit(() -> OperationFileHelper.getInstance().save(content));
    }
}
