package com.xh.responsebean;

import java.io.Serializable;

/**
 * One option of a filter or menu list: its text, its code and its type.
 */
public class FilterItem implements Serializable {
    private String content;
    private int code;
    private int type;

    public FilterItem(String content, int code, int type) {
        this.content = content;
        this.code = code;
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public int getCode() {
        return code;
    }

    public int getType() {
        return type;
    }
}
