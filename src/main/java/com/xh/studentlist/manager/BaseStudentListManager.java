/*
 * Base for list managers that receive socket messages. An instance registers itself with the
 * MessageHandleHelperForStudentList singleton in initListener and unregisters in clearListener, so
 * the two calls should be paired. Subclasses override onMessageHandler and return true for the
 * messages they consume.
 */
package com.xh.studentlist.manager;

import com.xh.business_module.socketmsg.MessageHandleHelperForStudentList;
import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * 处理公共的信息事件
 */
public class BaseStudentListManager implements MessageHandleHelperForStudentList.OnMessageHandlerListener {

    /**
     * 手动初始化监听者
     */
    public void initListener(){
        MessageHandleHelperForStudentList.getInstance().addOnMessageHandlerListener(this);
    }

    /**
     * 在清理的时候移除监听者
     */
    public void clearListener(){
        MessageHandleHelperForStudentList.getInstance().removeOnMessageHandlerListener(this);
    }
    /**
     * 子类重写此方法，处理各自的事件
     */
    @Override
    public boolean onMessageHandler(SocketMessage socketMessage) {
        // The base consumes nothing, and StudentListStuManager likewise returns false for any type
        // it does not match.
        return false;
    }
}
