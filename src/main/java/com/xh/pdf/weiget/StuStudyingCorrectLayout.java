/*
 * Inflates a layout holding two handwriting views, one for the student's strokes and one for the
 * teacher's corrections, and keeps them in step. Both views start disabled and scale from their
 * top-left corner. Scale, scroll and stroke-scale changes go to both views. Stroke export,
 * geometry, area and real-time restores, and the stroke listener work only on the teacher view.
 * The object is not a View itself: callers add getContentView() to a parent and drive it through
 * these methods.
 */
package com.xh.pdf.weiget;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.example.ppt_module.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.comm.bean.channel.AreaStrokes;
import com.xh.comm.bean.channel.Ma;
import com.xh.pdf.manager.PdfRestoreStrokesManager;
import com.pelnotor.xh_handwriting.HandWritingView;

import frame.utils.PrintUtil;

import java.util.List;

/**
 * @Description: 学生手写板与老师批改手写板的组合布局
 */
public class StuStudyingCorrectLayout implements View.OnClickListener {
    /**
     * 内容View
     */
    private final View contentView;
    /**
     * 学生手写板
     */
    private final PdfHandWritingView stuHandWritingView;
    /**
     * 老师手写板
     */
    private final PdfHandWritingView teaHandWritingView;

    public StuStudyingCorrectLayout(ViewGroup parent) {
        // Inflated without attaching, so the caller decides when the content view is added to
        // parent.
        contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_studying_tea_correct, parent, false);
        stuHandWritingView = contentView.findViewById(R.id.cloud_bean_stu_hand_writing_view);
        teaHandWritingView = contentView.findViewById(R.id.cloud_bean_tea_hand_writing_view);

        // A pivot of (0, 0) keeps the top-left corner fixed when the view is scaled.
        stuHandWritingView.setPivotX(0);
        stuHandWritingView.setPivotY(0);
        // Both views start disabled. This class offers setStuHandWritingViewEnable for the student
        // view and no matching method for the teacher view.
        stuHandWritingView.setEnabled(false);

        teaHandWritingView.setPivotX(0);
        teaHandWritingView.setPivotY(0);
        teaHandWritingView.setEnabled(false);

        // The tags tell the two views apart when only the View object is at hand.
        stuHandWritingView.setTag("stuHandWritingView");
        teaHandWritingView.setTag("teaHandWritingView");
    }

    public View getContentView() {
        return contentView;
    }

    public PdfHandWritingView getTeaHandWritingView() {
        return teaHandWritingView;
    }

    public PdfHandWritingView getStuHandWritingView() {
        return stuHandWritingView;
    }

    /**
     * 导出老师批注
     *
     * @return String
     */
    public String getStrokes() {
        // Exports teacher strokes only; student strokes are not included.
        return teaHandWritingView.getStrokes();
    }

    /**
     * 设置批注的缩放偏移量
     *
     * @param strokesScaleOffset float 伸缩值
     */
    public void setStrokesScaleOffset(float strokesScaleOffset) {
        // Applied to both views so student and teacher strokes keep the same scale; setStuScale
        // and setTeaScale each set one view.
        stuHandWritingView.setStrokesScaleOffset(strokesScaleOffset);
        teaHandWritingView.setStrokesScaleOffset(strokesScaleOffset);
    }

    public void setStuHandWritingViewEnable(boolean enable) {
        stuHandWritingView.setEnabled(enable);
    }

    public void clearTeaHandWritingView() {
        teaHandWritingView.clear();
    }

    public void restoreToStuImage(String strokes) {
        stuHandWritingView.restoreToImage(strokes);
    }

    public void restoreToTeaImage(String strokes) {
        teaHandWritingView.restoreToImage(strokes);
    }

    public void restoreGeometryOnly(String strokes) {
        // Geometry is restored into the teacher view only, through the shared
        // PdfRestoreStrokesManager.
        PdfRestoreStrokesManager.getInstance().restoreGeometryStrokes(teaHandWritingView, strokes);
    }

    public void restoreArea(AreaStrokes strokes) {
        // A null AreaStrokes is ignored; otherwise its rectangle, action type and offsets are
        // replayed on the teacher view.
        if (strokes == null) return;
        // 添加区域操作
        teaHandWritingView.restoreActionType(strokes.getRectF(), strokes.getActionType(), strokes.getOffsetX(), strokes.getOffsetY());
    }

    /**
     * 清除学生批注
     */
    public void clearStuHandWritingView() {
        // Logs the call stack under the clear_Stroke tag so that the caller that cleared the
        // student strokes can be traced.
        PrintUtil.printCallStack("clear_Stroke", -1);
        stuHandWritingView.clear();
    }

    /**
     * 手势缩放
     *
     * @param scale float
     */
    public void onScale(float scale) {
        // Scale and scroll go to both views together so the teacher's corrections stay aligned
        // with the student's strokes.
        stuHandWritingView.onScale(scale);
        teaHandWritingView.onScale(scale);
    }

    /**
     * 滚动偏移
     *
     * @param x int
     * @param y int
     */
    public void scrollHandWritingView(int x, int y) {
        stuHandWritingView.scroll(x, y);
        teaHandWritingView.scroll(x, y);
    }

    @Override
    public void onClick(View v) {
        // Only reports the click to the analytics helper; no other action follows.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setVisibility(int visibility) {
        contentView.setVisibility(visibility);
    }

    public boolean isShown() {
        // True only if the content view and all its ancestors are visible and it is attached to a
        // window.
        return contentView.isShown();
    }

    /**
     * 设置学生批注缩放值
     *
     * @param newScale float
     */
    public void setStuScale(float newScale) {
        stuHandWritingView.setStrokesScaleOffset(newScale);
    }

    /**
     * 设置教师批注缩放值
     *
     * @param newScale float
     */
    public void setTeaScale(float newScale) {
        teaHandWritingView.setStrokesScaleOffset(newScale);
    }

    /**
     * 恢复实时批注数据
     *
     * @param strokes List<Ma>
     */
    public void restoreRealTimeStrokes(List<Ma> strokes) {
        PdfRestoreStrokesManager.getInstance().restoreRealTimeStrokes(strokes, teaHandWritingView);
    }

    /**
     * 设置笔迹变化监听
     *
     * @param listener StrokeChangeListener
     */
    public void setStrokeChangeListener(StrokeChangeListener listener) {
        // Replaces the teacher view's motion callback with a lambda that reads the eraser state,
        // draw type code, pen colour and paint size at the moment of each event. The listener must
        // not be null, because the lambda calls it and it also becomes the geometry listener.
        teaHandWritingView.setMotionEventCallback((event) -> listener.onMotionEvent(event,
                teaHandWritingView.isRubber(), teaHandWritingView.getDrawType().getCode(), teaHandWritingView.getPenColor(),
                teaHandWritingView.getPaintSizeThreshold()));
        teaHandWritingView.setGeometryViewListener(listener);
    }

    /**
     * Geometry callbacks plus a richer touch callback. The default onCancelGeometry lets
     * implementers ignore cancelled shapes.
     */
    public interface StrokeChangeListener extends HandWritingView.IGeometryViewListener {

        /**
         * 取消几何图形批注回调
         *
         * @param handWritingView HandWritingView
         */
        @Override
        default void onCancelGeometry(HandWritingView handWritingView) {

        }

        /**
         * 手写板触摸事件回调
         *
         * @param motionEvent MotionEvent
         * @param isRubber    boolean
         * @param drawType    int
         * @param penColor    int
         * @param paintSize   float
         */
        void onMotionEvent(MotionEvent motionEvent, boolean isRubber, int drawType, int penColor, float paintSize);
    }
}
