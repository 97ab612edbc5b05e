package com.xh.comm.simple.ui;

import com.xh.xhcore.common.base.IBaseView;

/**
 * View of the screen where the teacher sets the reference answer of a short-answer task.
 */
public interface ISimpleTeaAnswerView extends IBaseView {
    void initTeacherRole(boolean isTeacher);

    void restoreContent(int baseWidth, int baseHeight, String cutImagePath, int[] cutImagePadding, String inputContent,
                        int[] textCursorPos, String handwritingContent);

    void setTeacherAnswerSuccess();

    void addFloatingPicView(String imagePath);
}
