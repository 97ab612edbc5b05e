package com.xh.new_wenda.stu.presenter;

import com.xh.new_wenda.stu.bean.res.NotePageItemBean;
import com.xh.new_wenda.stu.bean.res.QueryNotesListDetailBean;

import java.util.List;

/**
 * Picking notes to ask about (TotalAskQuestionPresenter): pages through the student's notes and
 * sends the chosen ones as a question. StudentAskQuestionModel answers the note queries here.
 */
public interface ITotalAskQuestionPresenter extends IStudentAskQuestionPresenter {

    /**
     * Starts paging again from the first page.
     */
    void queryFirstPageNoteList();

    void queryNextPageNoteList();

    /**
     * pageIndex tells the view whether to replace its notes (initOnePageNoteList) or add to them
     * (addOnePageNoteList).
     */
    void queryOnePageNoteListSuccess(int pageIndex, QueryNotesListDetailBean detailBean);

    void queryOnePageNoteListFailed();

    void goToAskQuestion(boolean isMerge, List<NotePageItemBean> checkedList);

    void startSingleAskActivity(boolean isMerge, String imageUrl, String annotation);

    void updateCheckNum(boolean isCheckedMoreThanOne);

    void onMsgEvent(String action, Object msg);
}
