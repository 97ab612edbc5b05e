/*
 * Two-field request where type selects the attribute and value is the flag to store; both are
 * plain setters, false and 0 until set.
 */
package com.xh.pdf.http.bean.req;

/**
 * 修改自学笔记属性请求：type 为属性（收藏/推荐/公开），value 为新值
 */
public class TagReq {

    private int type;
    private boolean value;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
