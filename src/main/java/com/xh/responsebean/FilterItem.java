package com.xh.responsebean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.smartclassstu.homepage.ui.adapter.FilterAdapter;

import java.io.Serializable;

/**
 * One option of a filter or menu list: its text, its code and its type.
 */
public class FilterItem implements Serializable, MultiItemEntity {
    private String content;
    /**
     * The code and type are fixed at construction because there are no setters.
     */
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

    /** In FilterAdapter a FilterItem is a hide-list row. */
    @Override
    public int getItemType() {
        // This ignores the type field, so every FilterItem reports the same row type whatever type
        // holds.
        return FilterAdapter.TYPE_LEVEL_HIDE_LIST;
    }
}
