/*
 * Carries the student-side ask-answer message that the teacher receives over the socket: student
 * id and name, picture id, ask-answer id, an anonymity flag and a desktop id. Each of the two
 * four-argument constructors fills a different subset of fields, and the rest stay at Java
 * defaults (0, null, false) until a setter runs. The whole object is mutable and has no
 * validation. toString prints every field for logging.
 */
package com.xh.wenda.common.bean;

/**
 * @desc : 发送给老师的学生socket消息体
 */

public class StuSocketAskAnswerBean {
    /**
     * {"stuId":1000,"picId":"12345","askAnswerId":"1234512","stuName":"abc","isAnonymous":false}03
     */
    private int stuId;
    private String picId;
    private String askAnswerId;
    private String stuName;
    private boolean isAnonymous;
    /**
     * 添加这个参数，表示主辅座体信息
     */
    private String desktopId;

    @Override
    public String toString() {
        // Null string fields print inside the quotes as the text null, e.g. picId='null', so a
        // missing value still shows up in the log.
        return "StuSocketAskAnswerBean{" +
                "stuId=" + stuId +
                ", picId='" + picId + '\'' +
                ", askAnswerId='" + askAnswerId + '\'' +
                ", stuName='" + stuName + '\'' +
                ", isAnonymous=" + isAnonymous +
                ", desktopId='" + desktopId + '\'' +
                '}';
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public StuSocketAskAnswerBean() {
    }

    /**
     * Sets picId but leaves isAnonymous false and desktopId null.
     */
    public StuSocketAskAnswerBean(int stuId, String picId, String askAnswerId, String stuName) {
        this.stuId = stuId;
        this.picId = picId;
        this.askAnswerId = askAnswerId;
        this.stuName = stuName;
    }

    /**
     * This overload differs from the one above only by its fourth parameter type (boolean vs
     * String), and that type picks it. picId stays null here, so the message carries no picture
     * unless setPicId is called.
     */
    public StuSocketAskAnswerBean(int stuId, String askAnswerId, String stuName, boolean isAnonymous) {
        this.stuId = stuId;
        this.askAnswerId = askAnswerId;
        this.stuName = stuName;
        this.isAnonymous = isAnonymous;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public String getAskAnswerId() {
        return askAnswerId;
    }

    public void setAskAnswerId(String askAnswerId) {
        this.askAnswerId = askAnswerId;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public boolean isAnonymous() {
        return isAnonymous;
    }

    /**
     * Writes the isAnonymous field. The accessor pair is named isAnonymous/setAnonymous rather
     * than after the field.
     */
    public void setAnonymous(boolean anonymous) {
        isAnonymous = anonymous;
    }
}
