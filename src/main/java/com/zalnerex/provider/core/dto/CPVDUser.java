/*
 * Holds the signed-in user's profile. CPVDUserData turns the whole object into JSON with Gson and
 * back, so the field names below are also the JSON keys in the stored row. Each getter returns its
 * field as it is and each setter replaces it, so the class carries no logic beyond the plain
 * accessors and toString.
 */
package com.zalnerex.provider.core.dto;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The user signed in on the platform (stored by the platform provider, see CPVDUserData).
 * environment: 1 production, 2 gray, 3 test.
 */
public class CPVDUser implements Serializable {

    /**
     * Gson names each JSON key after its field. Renaming any field here means rows stored earlier
     * no longer fill it and read back as 0 or null. saveUser also copies userId into the user_id
     * column.
     */
    private int userId;
    private String username;
    private int userType;
    private int schoolId;
    private String schoolName;
    private String accessToken;
    private String phone;
    /**
     * Gson fills an int that is missing from the JSON with 0, which matches none of the values 1,
     * 2 or 3.
     */
    private int environment;
    private String roles;
    /**
     * This may be null when the JSON has no classIds.
     */
    private int[] classIds;
    private String deviceNum;
    private String openId;
    private String parentMobile;
    private String activateDate;
    private String grade;
    private String sex;
    /**
     * These arrays may also be null.
     */
    private String[] microRestfulArray;
    private String[] microServerArray;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getEnvironment() {
        return environment;
    }

    public void setEnvironment(int environment) {
        this.environment = environment;
    }

    public String getRoles() {
        return roles;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    /**
     * This returns the stored array itself, so writing into it changes this user.
     */
    public int[] getClassIds() {
        return classIds;
    }

    public void setClassIds(int[] classIds) {
        this.classIds = classIds;
    }

    public String getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getParentMobile() {
        return parentMobile;
    }

    public void setParentMobile(String parentMobile) {
        this.parentMobile = parentMobile;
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

    /**
     * The same holds here as for classIds: the stored array is shared.
     */
    public String[] getMicroRestfulArray() {
        return microRestfulArray;
    }

    public void setMicroRestfulArray(String[] microRestfulArray) {
        this.microRestfulArray = microRestfulArray;
    }

    public String[] getMicroServerArray() {
        return microServerArray;
    }

    public void setMicroServerArray(String[] microServerArray) {
        this.microServerArray = microServerArray;
    }

    /**
     * Besides the token, phone, deviceNum, openId, parentMobile, activateDate, grade, sex and
     * microServerArray are also left out. Arrays.toString prints "null" for a null array.
     */
    @Override
    public String toString() {
        // The access token is left out so that logging a user does not leak it.
        return "CPVDUser{userId=" + userId + ", username='" + username + "', userType=" + userType
                + ", schoolId=" + schoolId + ", schoolName='" + schoolName + "', environment=" + environment
                + ", roles='" + roles + "', classIds=" + Arrays.toString(classIds)
                + ", microRestfulArray=" + Arrays.toString(microRestfulArray) + '}';
    }
}
