package com.xh.business_module.arouter;

import com.xh.common.base.BaseActivity;

/**
 * The student's quick-choice tool as the module bridge offers it.
 */
public interface IQuickChoiceStuManager {

    void init();

    void clearAll();

    void addQuickChoiceListener(OnQuickChoiceStuHelper.OnQuickChoiceListener listener);

    void removeQuickChoiceListener(OnQuickChoiceStuHelper.OnQuickChoiceListener listener);

    /**
     * Checks whether the statistics of statisticType for the class openClassId are to be shown
     * over the given activity.
     */
    void checkStatisticShow(BaseActivity activity, int statisticType, String openClassId);

    void clearStatistic();
}
