/*
 * Wraps the notes list reply: code and msg come from BaseResBean, and data holds one page of notes
 * with the page count.
 */
package com.xh.new_wenda.stu.bean.res;

import com.xh.common.base.BaseResBean;

/**
 * Reply of /api/v1/classRoomNotes/selectNotesList.
 */
public class QueryNotesListResBean extends BaseResBean {

    private QueryNotesListDetailBean data;

    public QueryNotesListDetailBean getData() {
        return data;
    }

    public void setData(QueryNotesListDetailBean data) {
        this.data = data;
    }
}
