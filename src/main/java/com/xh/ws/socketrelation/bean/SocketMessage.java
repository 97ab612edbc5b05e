/*
 * Holds one socket message: an int type, a data text, a tag naming where the message was created,
 * a classroom id, target user ids, a sender id and a forward value. Data can be set raw or as a
 * bean serialized to JSON by GsonUtil. Either way it lands in the same field that every data
 * getter reads. The setMessageCreate methods only set createTag. The fluent setters return this so
 * a message can be built in one chain. getInstance offers one shared object alongside ordinary
 * construction.
 */
package com.xh.ws.socketrelation.bean;

import com.xh.common.util.GsonUtil;

public class SocketMessage {
    //默认
    public static final String DEFAULT_TAG = "default_tag";
    //画板
    public static final String CANVAS_TAG = "canvas_tag";
    public static final String WANGWZ_TAG = "wangwz_tag";
    //音答（MessageHandleForYjjHelper）
    public static final String YUNJJ_TAG = "yunjj_tag";
    public static final String FANGZL_TAG = "fangzl_tag";
    public static final String ONLINE_TAG = "online_tag";
    //服务端
    public static final String SERVER_TAG = "server_tag";
    //简化-老师
    public static final String SIMPLE_TEA_TAG = "simple_tea";
    //简化-学生
    public static final String SIMPLE_STU_TAG = "simple_stu";
    public static final int BIG_SCREEN_TO_PAD_TAG = 111;
    /**
     * 类型
     */
    private int type;
    /**
     * 内容
     */
    private volatile String data;
    /**
     * 消息来源标记
     */
    private String createTag = DEFAULT_TAG;
    /**
     * 课堂ID
     */
    private String classRoomId;

    private int forward;

    public int getForward() {
        return forward;
    }

    public void setForward(int forward) {
        this.forward = forward;
    }


    /**
     * 目标服务终端
     */
    private String userIds;


    private int senderId;

    private static SocketMessage socketMessage;

    /**
     * Returns one object for all callers; because every setter mutates it, values set for one
     * message stay on it until overwritten, unlike messages built with new.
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

    public SocketMessage setClassRoomId(String classRoomId) {
        this.classRoomId = classRoomId;
        return this;
    }


    /**
     * Stores the bean as JSON text in the same field setDataString writes, so whichever of the two
     * is called last wins.
     */
    public SocketMessage setDataBean(Object dataBean) {
        this.data = GsonUtil.toJsonStr(dataBean);
        return this;
    }

    public SocketMessage setDataString(String data) {
        this.data = data;
        return this;
    }

    public SocketMessage setMessageType(int type) {
        this.type = type;
        return this;
    }

    /** The type, read back (Kotlin callers use messageType as a property). */
    public int getMessageType() {
        return type;
    }

    /** The data text (Kotlin callers use dataString as a property). */
    public String getDataString() {
        return data;
    }

    /** The bean as setDataBean serialized it. */
    public Object getDataBean() {
        // Returns the stored data text, the same value getData gives, typed as Object.
        return data;
    }

    /** True when the message carries the simple teacher tag (see setMessageCreateBYSimple). */
    public boolean isMessageCreateBYSimple() {
        // The student simple tag gives false, and with the constant on the left a null tag also
        // gives false.
        return SIMPLE_TEA_TAG.equals(getCreateTag());
    }


    public SocketMessage setMessageCreateByCanvas() {
        setCreateTag(CANVAS_TAG);
        return this;
    }
    public SocketMessage setMessageCreateByWwz() {
        setCreateTag(WANGWZ_TAG);
        return this;
    }

    /**
     * Passing true picks the teacher tag and false the student tag.
     */
    public SocketMessage setMessageCreateBYSimple(boolean isTearch) {
        setCreateTag(isTearch ? SIMPLE_TEA_TAG : SIMPLE_STU_TAG);
        return this;
    }
    public SocketMessage setMessageCreateBYjj() {
        setCreateTag(YUNJJ_TAG);
        return this;
    }

    public SocketMessage setMessageCreateBFzl() {
        setCreateTag(FANGZL_TAG);
        return this;
    }

    public SocketMessage setMessageCreateBDefault() {
        setCreateTag(DEFAULT_TAG);
        return this;
    }

    public SocketMessage setMessageCreateOnline() {
        setCreateTag(ONLINE_TAG);
        return this;
    }

    public SocketMessage setMessageCreateStudentList() {
        // Uses a literal tag string rather than one of this class's constants.
        setCreateTag("MessageHandleForStudentList");
        return this;
    }

    /**
     * getType and getMessageType read the same field; setType writes it like setMessageType but
     * does not return this.
     */
    public int getType() {
        return type;
    }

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

    public String getUserIds() {
        return userIds;
    }

    public void setUserIds(String userIds) {
        this.userIds = userIds;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    @Override
    public String toString() {
        // Includes every field with data in full, so logging a large payload prints all of it.
        return "SocketMessage{" +
                "type=" + type +
                ", data='" + data + '\'' +
                ", createTag='" + createTag + '\'' +
                ", classRoomId='" + classRoomId + '\'' +
                ", forward=" + forward +
                ", userIds=" + userIds +
                ", senderId=" + senderId +
                '}';
    }
}
