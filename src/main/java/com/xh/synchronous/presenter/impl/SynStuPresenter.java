package com.xh.synchronous.presenter.impl;

import com.xh.synchronous.ui.ISynchronousStudentView;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * Presenter of the student's sync classroom screen. The screen follows the teacher over the
 * socket and its pages load their own data, so it asks nothing of its presenter.
 */
public class SynStuPresenter extends XhBasePresenter<ISynchronousStudentView> {
}
