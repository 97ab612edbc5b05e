/*
 * Presenter of the class picker: set the keyword and the class and subject filters, then
 * searchClasses runs the search.
 */
package com.xh.pdf.presenter;

import com.xh.xhcore.common.base.IBasePresenter;

import java.util.List;

/**
 * Classroom search of the class picker, paged.
 */
public interface ISelectClassesPresenter extends IBasePresenter {
    void updateSearchKeyWord(String searchKeyWord);

    void updateSearchConditions(List<Integer> classIds, List<Integer> subjectIds);

    void searchClasses();
}
