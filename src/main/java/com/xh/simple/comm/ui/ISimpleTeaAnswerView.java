/*
 * View callbacks, beyond those of IBaseView, that a presenter calls to add a floating picture,
 * signal teacher-answer success and restore saved content.
 */
package com.xh.simple.comm.ui;

import com.xh.tea.bean.ImageInfoBean;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface ISimpleTeaAnswerView extends IBaseView {

    void addFloatingPicView(String message);

    void setTeacherAnswerSuccess();

    void restoreContent(int type, int size, List<ImageInfoBean> imageUrls, String pointContent, int[] sizeSpan, String strokes);
}
