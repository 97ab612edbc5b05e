/*
 * Carries one page of notes with the total page count, the pair the note-picking presenter
 * receives in queryOnePageNoteListSuccess; page may be null.
 */
package com.xh.new_wenda.stu.bean.res;

import java.util.List;

/**
 * One page of notes and the number of pages.
 */
public class QueryNotesListDetailBean {

    private int totalPage;
    private List<NotePageItemBean> page;

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<NotePageItemBean> getPage() {
        return page;
    }

    public void setPage(List<NotePageItemBean> page) {
        this.page = page;
    }
}
