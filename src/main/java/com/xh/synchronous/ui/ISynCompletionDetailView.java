package com.xh.synchronous.ui;

import com.xh.input.tea.teacher.ui.ICompletionDetailView;
import com.xh.xhcore.common.base.IBaseView;

/**
 * 同步课堂-填空题各空答题情况 page (BaseSynCompletionDetailFragment).
 */
public interface ISynCompletionDetailView extends ICompletionDetailView, IBaseView {
}
