package com.xh.synchronous.ui;

import com.xh.xhcore.common.base.IBaseView;

/**
 * The student's sync classroom screen (SynStuActivity).
 */
public interface ISynchronousStudentView extends IBaseView {
}
