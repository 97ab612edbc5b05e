/*
 * Lists a user's permission entries, each a type and code pair; no setters exist, so the values
 * can only be read.
 */
package com.xh.comm.bean;

import java.util.List;

/**
 * The permissions of a user.
 */
public class AuthorityDTO {
    /**
     * Null when nothing has filled it.
     */
    private List<AuthoritiesBean> authorities;

    public List<AuthoritiesBean> getAuthorities() {
        return authorities;
    }

    public static class AuthoritiesBean {
        private int type;
        private int code;

        public int getType() {
            return type;
        }

        public int getCode() {
            return code;
        }
    }
}
