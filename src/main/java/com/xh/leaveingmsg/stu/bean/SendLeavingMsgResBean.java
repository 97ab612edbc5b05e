package com.xh.leaveingmsg.stu.bean;

import com.xh.common.base.BaseResBean;
import com.xh.leaveingmsg.bean.LeavingMsgBean;

/**
 * The answer to a student's message to the teacher: the message as the server keeps it.
 */
public class SendLeavingMsgResBean extends BaseResBean {
    private LeavingMsgBean data;

    public LeavingMsgBean getData() {
        return data;
    }

    public void setData(LeavingMsgBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Code and msg from the base bean are printed too, so a log line shows the status next to
        // the message.
        return "SendLeavingMsgResBean{code=" + getCode() + ", msg=" + getMsg() + ", data=" + data + "}";
    }
}
