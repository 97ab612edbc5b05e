package com.xh.comm.bean.reqBean;

/**
 * Asks for a user's permissions of one type.
 */
public class AuthortyReqBean {
    private String type;
    private int userId;

    public AuthortyReqBean(String type, int userId) {
        this.type = type;
        this.userId = userId;
    }

    public String getType() {
        return type;
    }

    public int getUserId() {
        return userId;
    }
}
