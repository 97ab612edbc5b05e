/*
 * Holds one socket message: its numeric type, data text, source tag, classroom id and a forward
 * value. A shared instance is provided whose setters return it, so calls can be chained.
 * setDataBean stores a bean as JSON text through GsonUtil, and each setMessageCreate method stamps
 * one of the tag constants into createTag.
 */
package com.xh.business_module.socketmsg;

import com.xh.common.util.GsonUtil;

public class SocketMessage {
    /**
     * Values stored in createTag by the setMessageCreate methods to record which sender built a
     * message.
     */
    public static final String YUNJJ_TAG = "yunjj_tag";
    public static final String WANGWZ_TAG = "wangwz_tag";
    public static final String CANVAS_TAG = "canvas_tag";
    public static final String ONLINE_TAG = "online_tag";
    public static final String SERVER_TAG = "server_tag";
    public static final String DEFAULT_TAG = "default_tag";
    private static SocketMessage socketMessage;
    //消息类型
    private int type;
    //消息数据
    private volatile String data;
    //标记自己的来源tag
    private String createTag;
    //教室id
    private String classRoomId;
    private int forward;

    public int getForward() {
        return forward;
    }

    public void setForward(int forward) {
        this.forward = forward;
    }

    /**
     * Same guarded lazy creation as the handler's getInstance(): the first call builds the object
     * and later calls reuse it.
     */
    public static synchronized SocketMessage getInstance() {
        if (socketMessage == null) {
            synchronized (SocketMessage.class) {
                if (socketMessage == null) {
                    socketMessage = new SocketMessage();
                }
            }
        }
        return socketMessage;
    }

    public String getClassRoomId() {
        return classRoomId;
    }

    /**
     * Each chaining setter returns the static instance rather than this. A chain begun on
     * getInstance() therefore keeps writing to one shared object, while the same call on an object
     * built another way returns the shared instance, or null before getInstance() has run.
     */
    public SocketMessage setClassRoomId(String classRoomId) {
        this.classRoomId = classRoomId;
        return socketMessage;
    }

    /**
     * Stores JSON text, so receivers read a string from getData() and parse it back into their own
     * bean type.
     */
    public SocketMessage setDataBean(Object bean) {
        this.data = GsonUtil.toJsonStr(bean);

        return socketMessage;
    }
    public SocketMessage setDataString(String dataStr) {
        this.data = dataStr;
        return socketMessage;
    }

    public SocketMessage setMessageType(int type) {
        this.type = type;
        return socketMessage;
    }

    public SocketMessage setMessageCreateByCanvas() {
        setCreateTag(CANVAS_TAG);
        return socketMessage;
    }

    public SocketMessage setMessageCreateByWwz() {
        setCreateTag(WANGWZ_TAG);
        return socketMessage;
    }

    public SocketMessage setMessageCreateBYjj() {
        setCreateTag(YUNJJ_TAG);
        return socketMessage;
    }

    public SocketMessage setMessageCreateBDefault() {
        setCreateTag(DEFAULT_TAG);
        return socketMessage;
    }

    public SocketMessage setMessageCreateOnline() {
        setCreateTag(ONLINE_TAG);
        return socketMessage;
    }

    public int getType() {
        return type;
    }

    /**
     * Plain setters like this one return nothing and cannot be chained, unlike setMessageType and
     * the other setters above.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getCreateTag() {
        return createTag;
    }

    public void setCreateTag(String createTag) {
        this.createTag = createTag;
    }

    /**
     * Returns the shared instance without creating it, so this is null until getInstance() has
     * been called.
     */
    public static SocketMessage getSocketMessage() {
        return socketMessage;
    }

    @Override
    public String toString() {
        return "SocketMessage{" +
                "type=" + type +
                ", data='" + data + '\'' +
                ", createTag='" + createTag + '\'' +
                ", classRoomId='" + classRoomId + '\'' +
                ", forward=" + forward +
                '}';
    }
}
