package com.xh.new_wenda.tea.ui;

import com.xh.new_wenda.common.ui.IWendaDetailView;

/**
 * Teacher question detail (TeaWendaDetailActivity): recording a spoken answer, and marking or
 * deleting students' answers.
 */
public interface ITeaWendaDetailView extends IWendaDetailView {

    /**
     * @param duration recorded time so far, in milliseconds
     */
    void setRecordTime(long duration);

    /**
     * @param state 0 when the teacher has answered already, 1 otherwise
     */
    void setAnswerStatus(int state);

    /**
     * @param myId role of the selected entry: 1 teacher answer, 2 student answer
     */
    void setAnswerSelectRole(String answerId, int myId);

    /**
     * The time comes already formatted as text, not in milliseconds.
     */
    void setRecordPlayTime(String recordTime);

    /**
     * position is the entry's place in the answer list.
     */
    void deleteAnswer(int position);
}
