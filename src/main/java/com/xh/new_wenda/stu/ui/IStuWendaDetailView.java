package com.xh.new_wenda.stu.ui;

import com.xh.new_wenda.common.ui.IWendaDetailView;

/**
 * Student question detail (StuWendaDetailActivity).
 */
public interface IStuWendaDetailView extends IWendaDetailView {

    /**
     * @param answerStatus 1 when the student may answer
     */
    void setAnswerStatus(int answerStatus);
}
