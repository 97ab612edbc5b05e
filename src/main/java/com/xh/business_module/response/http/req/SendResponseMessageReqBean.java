package com.xh.business_module.response.http.req;

/**
 * Body of a teacher's reply message to a student: the text and its type (MessageType ordinal).
 */
public class SendResponseMessageReqBean {

    private String content;
    /**
     * The MessageType ordinal, for example MessageType.SINGLE_TEXT.ordinal() = 0; it is not
     * checked here.
     */
    private int type;

    public SendResponseMessageReqBean(String content, int type) {
        this.content = content;
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }
}
