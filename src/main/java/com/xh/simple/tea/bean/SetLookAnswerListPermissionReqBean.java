package com.xh.simple.tea.bean;

import java.util.List;

/**
 * Body of …/question/updateStuSearch/task/{taskId}: whether students may look at the class's
 * answer list, as an authority change {t, sign, authorities}, signed like the other authority calls.
 */
public class SetLookAnswerListPermissionReqBean {

    private long t;
    private String sign;
    private List<AuthoritiesBean> authorities;

    /**
     * t and sign are only carried, set once with no setters. The authorities list is kept as
     * passed, not copied.
     */
    public SetLookAnswerListPermissionReqBean(long t, String sign, List<AuthoritiesBean> authorities) {
        this.t = t;
        this.sign = sign;
        this.authorities = authorities;
    }

    public long getT() {
        return t;
    }

    public String getSign() {
        return sign;
    }

    public List<AuthoritiesBean> getAuthorities() {
        return authorities;
    }

    @Override
    public String toString() {
        return "SetLookAnswerListPermissionReqBean{t=" + t + ", sign='" + sign + "', authorities=" + authorities + "}";
    }

    /**
     * One authority: its code, the operation (type) and who grants it (authBy).
     */
    public static class AuthoritiesBean {
        private int code;
        private int type;
        private int authBy;

        /**
         * All three values are ints, so swapped arguments still compile; keep the order code,
         * type, authBy.
         */
        public AuthoritiesBean(int code, int type, int authBy) {
            this.code = code;
            this.type = type;
            this.authBy = authBy;
        }

        public int getCode() {
            return code;
        }

        public int getType() {
            return type;
        }

        public int getAuthBy() {
            return authBy;
        }

        @Override
        public String toString() {
            return "AuthoritiesBean{code=" + code + ", type=" + type + ", authBy=" + authBy + "}";
        }
    }
}
