/*
 * Builds on the student-note correcting layout so that the teacher's layer can be enabled, written
 * on with a toolbar and read back. Enabling, the toolbar binding and the area listener all act on
 * getTeaHandWritingView(), while getTeaNote returns the parent's getStrokes().
 */
package com.xh.pdf.weiget;

import android.view.ViewGroup;

import com.pelnotor.xh_handwriting.HandWritingView;
import com.xh.handwritingtool.weiget.HandWritingToolView;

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
     * 老师点评留痕：老师一层当前的笔迹
     */
    public String getTeaNote() {
        return getStrokes();
    }

    /**
     * 工具栏（笔、颜色、橡皮）作用于老师一层
     */
    public void bindHandWritingToolView(HandWritingToolView handWritingToolView) {
        handWritingToolView.setHandWritingView(getTeaHandWritingView());
    }

    /**
     * 除触摸与几何图形外，老师一层的范围操作（框选移动等）也回调给 listener
     */
    public void setStrokeChangeListener(StrokeChangeListener listener) {
        // The call to super keeps the parent's registration of the listener. The teacher layer
        // also reports its area actions to the same listener, which is why the listener type
        // extends both interfaces.
        super.setStrokeChangeListener(listener);
        getTeaHandWritingView().setAreaOperationListener(listener);
    }

    /**
     * 老师批改手写板的触摸、几何图形与范围操作回调
     */
    public interface StrokeChangeListener extends StuStudyingCorrectLayout.StrokeChangeListener,
            HandWritingView.IAreaActionListener {

        /**
         * 取消范围操作时无需处理
         */
        @Override
        default void onCancel(int actionType) {
        }
    }
}
