package com.xh.simple.tea.presenter;

/**
 * Presenter of one page of the revision detail: queries the students of the revision list.
 */
public interface IModifyDetailPresenter {

    void queryModifyList(String taskId, boolean isYouJiao);
}
