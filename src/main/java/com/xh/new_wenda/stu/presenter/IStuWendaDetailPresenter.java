package com.xh.new_wenda.stu.presenter;

/**
 * Student question detail presenter (StuWendaDetailPresenter).
 */
public interface IStuWendaDetailPresenter {

    /**
     * Unregisters the Q&A socket handler; called when the page is destroyed.
     */
    void onDestroy();
}
