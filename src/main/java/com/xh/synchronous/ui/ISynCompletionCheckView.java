/*
 * The presenter drives the sync blank-check page through these calls: the blank list laid out in a
 * given column count, the task material, a failure state, and a refresh flagged by two booleans.
 */
package com.xh.synchronous.ui;

import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.tea.completion.bean.responsebean.CompletionSingle;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

/**
 * 同步课堂-填空题批阅 page (SynCompletionCheckFragment).
 */
public interface ISynCompletionCheckView extends IBaseView {
    void setRefreshUi(boolean isCorrect, boolean cancelTokenState);

    void showCompletionData(List<CompletionSingle> list, int columNum);

    void showGetTaskFailed();

    void showMaterialInfo(MaterialInfoEntity materialInfoEntity);
}
