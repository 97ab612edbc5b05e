/*
 * Holds the signed-in user's fields as plain strings with getters and setters. There is no parsing
 * or checking.
 */
package com.zalnerex.zty;

/**
 * The signed-in user as the platform's cloud apps take it (from the provider's CPVDUser).
 */
public class ZtyUser {

    private String openId;
    private String mobile;
    /**
     * Kept as the text given, and never parsed as a date here.
     */
    private String activateDate;
    private String grade;
    private String sex;
    private String userName;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getActivateDate() {
        return activateDate;
    }

    public void setActivateDate(String activateDate) {
        this.activateDate = activateDate;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
