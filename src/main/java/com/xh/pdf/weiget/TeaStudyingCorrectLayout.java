package com.xh.pdf.weiget;

import android.view.ViewGroup;

/**
 * @Description: 老师批改自学笔记时的组合布局：下层为学生笔记，上层为老师批改，老师一层可书写
 */
public class TeaStudyingCorrectLayout extends StuStudyingCorrectLayout {

    public TeaStudyingCorrectLayout(ViewGroup parent) {
        super(parent);
    }

    public void setTeaHandWritingViewEnable(boolean enable) {
        getTeaHandWritingView().setEnabled(enable);
    }

    /**
     * 老师批改手写板的触摸与几何图形回调
     */
    public interface StrokeChangeListener extends StuStudyingCorrectLayout.StrokeChangeListener {
    }
}
