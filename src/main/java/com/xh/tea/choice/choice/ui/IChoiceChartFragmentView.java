package com.xh.tea.choice.choice.ui;

import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

/**
 * View of the choice answer chart: shows the names of the students who chose an answer (null when
 * nobody did).
 */
public interface IChoiceChartFragmentView extends IBaseView {

    /**
     * Implementations must accept a null nameList, which stands for nobody choosing.
     */
    void setStudentInfo(List<String> nameList, int index);
}
