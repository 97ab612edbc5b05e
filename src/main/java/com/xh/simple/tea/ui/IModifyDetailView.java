package com.xh.simple.tea.ui;

import com.xh.simple.comm.bean.StudentNameDetailBean;

import java.util.List;

/**
 * View of the list of students who revised (modified) their answers, grouped by first letter.
 */
public interface IModifyDetailView {

    void setModifyDetailListData(List<StudentNameDetailBean> studentNameDetailBeans);

    /**
     * msg and code are the failed query's message and error code.
     */
    void queryModifyListFailed(String msg, int code);
}
