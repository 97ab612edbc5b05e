/*
 * Teacher-side socket listener that turns student status messages into a new-message count on the
 * cloud bean view. It claims the two status message types at once and moves the rest of the work
 * onto the main thread. There the JSON data is parsed into CloudBeanStuStatusChangeMsg and
 * compared with the presenter's pdf task id. Only a matching task id raises the count, by one per
 * message.
 */
package com.xh.pdf.presenter.impl;

import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ViewHandler;
import com.xh.pdf.http.bean.res.CloudBeanStuStatusChangeMsg;
import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * Socket listener on the teacher side that counts new student status messages for the open task.
 */
class TeaPdfCloudBeanPresenterStuStatusListener implements MessageHandleForServerHelper.OnMessageHandlerListener {
    final TeaPdfCloudBeanPresenter presenter;

    TeaPdfCloudBeanPresenterStuStatusListener(TeaPdfCloudBeanPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onMessageHandler(SocketMessage socketMessage) {
        // only student status change messages are handled here
        if (1011010 == socketMessage.getType() || 1011011 == socketMessage.getType()) {
            // Parsing and the view update run on the main thread; the view may be gone by then, so
            // it is checked inside.
            ViewHandler.runOnMain(() -> {
                if (this.presenter.cloudBeanView == null) {
                    return;
                }
                CloudBeanStuStatusChangeMsg stuStatusChangeMsg = GsonUtil.fromJson(CloudBeanStuStatusChangeMsg.class, socketMessage.getData());
                // Data that fails to parse gives null and changes no count; a message for another
                // task is ignored in the same way.
                if (stuStatusChangeMsg != null && this.presenter.getPdfTaskId().equals(stuStatusChangeMsg.getTaskId())) {
                    this.presenter.cloudBeanView.increaseNewMsgCount();
                }
            });
            // Returning true marks both status types as handled even when the task id does not
            // match.
            return true;
        }
        // Any other message type returns false, reporting it as not handled here.
        return false;
    }
}
