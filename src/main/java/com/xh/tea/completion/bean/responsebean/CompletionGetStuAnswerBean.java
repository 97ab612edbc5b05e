package com.xh.tea.completion.bean.responsebean;

/**
 * The data of the answer that fetches (or stores) one student's completion answers: the answer
 * sheet filled with that student's answers.
 */
public class CompletionGetStuAnswerBean {

    /**
     * Null until set, so a reader must handle an answer that carried no sheet.
     */
    private CompletionAnswerSheetBean answerSheet;

    public CompletionAnswerSheetBean getAnswerSheet() {
        return answerSheet;
    }

    public void setAnswerSheet(CompletionAnswerSheetBean answerSheet) {
        this.answerSheet = answerSheet;
    }
}
