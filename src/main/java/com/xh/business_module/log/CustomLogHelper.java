/*
 * Writes a message to the debug log when sIsOpenLog is set, and in every case hands a "tag: … msg:
 * …" line to the operation log service; save2Local forwards only the raw message.
 */
package com.xh.business_module.log;

import com.xh.common.log.OperationLogHelper;
import com.xh.xhcore.common.util.XHLog;

public class CustomLogHelper {
    private static boolean sIsOpenLog = true;

    public static void logWithSave2Local(String tag, String msg) {
        if (sIsOpenLog) {
            XHLog.d(tag, msg);
        }
        final String logMsg = "tag: " + tag + "   msg: " + msg;
        OperationLogHelper.getInstance().startOperationLogService(logMsg);
    }

    public static void save2Local(String msg) {
        OperationLogHelper.getInstance().startOperationLogService(msg);
    }
}
