package com.xh.ws.socketrelation.interfaces;

/**
 * A socket message handler. BusinessApp registers the handlers; HandleSocketMsgService hands each
 * parsed SocketMessage to the first handler whose create tag equals the message's create tag.
 */
public interface SocketMsgDoHandAction {

    /**
     * @param msg the parsed com.xh.ws.socketrelation.bean.SocketMessage
     */
    void doHandleMsg(Object msg);

    /**
     * @return the create tag of the messages this handler takes
     */
    String getCreateTag();
}
