/*
 * Reply wrapper that nests the student's details in Data; getData stays null until setData is
 * called or the field is filled.
 */
package com.xh.pdf.http.bean.res;

import com.xh.common.base.BaseResBean;

/**
 * 学生个人信息（按学生 id 搜索）
 */
public class UserInfoBean extends BaseResBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created without an outer UserInfoBean; its three string
     * fields start null and have no checks.
     */
    public static class Data {
        /** 真实姓名 */
        private String username;
        /** 账号 */
        private String identity;
        private String schoolName;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getIdentity() {
            return identity;
        }

        public void setIdentity(String identity) {
            this.identity = identity;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }
    }
}
