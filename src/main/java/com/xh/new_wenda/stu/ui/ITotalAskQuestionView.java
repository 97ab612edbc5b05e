package com.xh.new_wenda.stu.ui;

import com.xh.new_wenda.stu.bean.res.NotePageItemBean;

import java.util.List;

/**
 * The note-picking page (TotalAskQuestionActivity) as TotalAskQuestionPresenter drives it.
 */
public interface ITotalAskQuestionView {

    void setAskClickEnable(boolean enable);

    /**
     * @param fromTeacher true when the teacher has just opened or closed asking
     */
    void setSendClickEnable(boolean enable, boolean fromTeacher);

    /**
     * Replaces the shown notes with the first page. addOnePageNoteList appends later pages. Both
     * get totalPage so the view knows when no pages remain.
     */
    void initOnePageNoteList(int totalPage, int pageIndex, List<NotePageItemBean> itemList);

    void addOnePageNoteList(int totalPage, int pageIndex, List<NotePageItemBean> itemList);

    /**
     * isFirstPage is true when the failed page was the first one.
     */
    void queryOnePageNoteListFailed(boolean isFirstPage);

    void goToAskQuestionSuccess();
}
