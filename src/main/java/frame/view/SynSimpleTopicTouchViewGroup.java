/*
 * Hosts exactly one child that the user pans with one finger and pinch-zooms with two, tracking
 * the child's corners and center through a Matrix. After each gesture step setChildInfo clamps
 * scale to [minScale, maxScale] and the top-left to a range around the centering offset. It then
 * writes translation and scale to the child and notifies listeners with translation as a fraction
 * of child size. On a student client touches are ignored and upStudentScale applies such fractions
 * instead. The child must be added before setChildSize, which builds the matrix through initConfig
 * before setChildInfo uses it.
 */
package frame.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xh.common.clientrole.RoleJudgmentHelper;

import java.util.ArrayList;
import java.util.List;

public class SynSimpleTopicTouchViewGroup extends FrameLayout {
    private static final int MIN_MOVE_DISTANCE = 10;
    private static final int LONG_TIME = 700;
    private static final float MAX_SCALE_DIFF = 0.05f;
    private View childView;
    private boolean isIntercept;
    /**
     * Starts at -2, the value of ViewGroup.LayoutParams.WRAP_CONTENT, until setChildSize supplies
     * real sizes.
     */
    private int childWidth = -2;
    private int childHeight = -2;
    private Matrix mMatrix;
    /**
     * Ten floats: top-left, top-right, bottom-left, bottom-right and center as x,y pairs in child
     * layout space; pointDst holds the same points after mMatrix, so pointDst[0], pointDst[1] is
     * the transformed top-left.
     */
    private float[] pointSrc;
    private float[] pointDst;
    /**
     * Offset that centers the child in this container, set only in handwriting mode; it is the
     * pivot of every scale and the middle of the allowed translation range.
     */
    private int limitLeft;
    private int limitTop;
    /**
     * -1 marks no recorded finger, so the next one-finger move records instead of jumping.
     */
    private float fingerDownX;
    private float fingerDownY;
    /**
     * Spacing of the first two pointers at the previous scale step; zero disables pinch scaling.
     */
    private double lastFingerDis;
    private float maxScale = 1.0f;
    private float minScale = 0.5f;
    private float scale;
    /**
     * Left and top of the scaled child measured from its layout position, used by the long-press
     * hit test.
     */
    private float visibleX, visibleY;
    private List<OnChildChangeListener> onChildChangeListenerList;
    private boolean canTouchScale = true;

    private boolean isHandWriting;
    private boolean isPostLongClick;
    private float downX, downY;
    private boolean isMoveValid;
    private boolean isClickLong;

    private int defaultViewWidth;
    private int defaultViewHeight;

    public interface OnChildChangeListener {
        void onChildChange(float transX, float transY, float childScale);
    }

    public SynSimpleTopicTouchViewGroup(Context context) {
        super(context);
        setClickable(true);
    }

    public SynSimpleTopicTouchViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);

    }

    /**
     * 设置手写模式
     */
    public void setHandWriting(boolean handWriting) {
        isHandWriting = handWriting;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (getChildCount() > 1) throw new IllegalArgumentException("only one child");
        if (getChildCount() > 0) childView = getChildAt(0);
    }

    public void setChildSize(int childWidth, int childHeight, int defaultViewWidth, int defaultViewHeight) {
        // minScale is the scale at which the child's width exactly fills the visible width, and
        // maxScale doubles it: a 2000-wide child in a 1000-wide visible area gets 0.5 and 1.0.
        minScale = defaultViewWidth * 1.0f / childWidth;
        maxScale = minScale * 2;
        this.childWidth = childWidth;
        this.childHeight = childHeight;
        this.defaultViewWidth = defaultViewWidth;
        this.defaultViewHeight = defaultViewHeight;
        ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
        layoutParams.width = childWidth;
        layoutParams.height = childHeight;
        childView.setLayoutParams(layoutParams);

        //计算边界
        initConfig(getWidth(), getHeight());
        // initConfig above rebuilds the matrix, discarding any earlier pan or zoom, so this clamps
        // the fresh starting state.
        setChildInfo();
    }

    /**
     * 只更新容器的可见宽度
     */
    public void setLimitVisibleSize(int defaultViewWidth, int defaultViewHeight) {
        // Unlike setChildSize, keeps the current matrix and only re-clamps it against the new
        // visible size.
        minScale = defaultViewWidth * 1.0f / childWidth;
        maxScale = minScale * 2;
        this.defaultViewWidth = defaultViewWidth;
        this.defaultViewHeight = defaultViewHeight;
        setChildInfo();
    }

    public void resetInfo() {
        //计算边界
        initConfig(getWidth(), getHeight());
        // Rebuilding the matrix returns the child to its starting scale and position.
        setChildInfo();
    }

    /**
     * 是否支持双指缩放
     */
    public void setCanTouchScale(boolean canTouchScale) {
        this.canTouchScale = canTouchScale;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reapplies the stored sizes so the centering offset and bounds follow the new container
        // size.
        setChildSize(this.childWidth, this.childHeight, this.defaultViewWidth, this.defaultViewHeight);
    }

    public float getVisibleX() {
        return visibleX;
    }

    public float getVisibleY() {
        return visibleY;
    }

    public float getChildScale() {
        return scale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on a student client refuses the gesture, so this view neither moves the
        // child nor consumes the events.
        if (RoleJudgmentHelper.getInstance().isStudentClient()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isClickLong = false;
                isPostLongClick = false;
                isMoveValid = false;
                downX = event.getX();
                downY = event.getY();
                isIntercept = isInterceptTouch();
                recordPoint(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_2_DOWN:
                // A second finger cancels the pending long press and enables movement straight
                // away.
                removeLongClick();
                if (event.getPointerCount() == 1) {
                    recordPoint(event);
                } else if (event.getPointerCount() >= 2) {
                    double spacing = getSpacing(event);
                    lastFingerDis = (float) spacing;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The long-press timer is posted on the first move, not on down, and survives only
                // while the finger stays within 10 pixels of the down point.
                if (!isPostLongClick) {
                    isPostLongClick = true;
                    postDelayed(mLongClickRunnable, LONG_TIME);
                }
                if (Math.abs(event.getX() - downX) > MIN_MOVE_DISTANCE || Math.abs(event.getY() - downY) > MIN_MOVE_DISTANCE) {
                    // Leaving that 10-pixel slop both cancels the long press and sets isMoveValid,
                    // so pan and zoom begin only from here.
                    removeLongClick();
                }
                // Once a long press has fired, moves are ignored until the next down resets
                // isClickLong.
                if (isMoveValid && !isClickLong) {
                    if (event.getPointerCount() == 1) {
                        oneFingerMove(event);
                    } else if (event.getPointerCount() >= 2) {
                        twoFingerScale(event);
                    }
                    // The OR keeps the flag set for the rest of the gesture once the scale strays
                    // from the fill scale; while set, the parent may not intercept and take over
                    // the touch stream.
                    isIntercept |= isInterceptTouch();
                    setChildInfo();
                    getParent().requestDisallowInterceptTouchEvent(isIntercept);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_2_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeLongClick();
                // Clearing the recorded finger whenever a pointer lifts stops the remaining
                // finger's first move from being read as a jump from the old position.
                resetPoint();
                break;
        }
        // Consuming every event, including down, keeps the following moves coming to this view.
        return true;
    }

    private boolean isInterceptTouch() {
        float v = defaultViewWidth * 1.0f / childWidth;
        // With a fill scale of 0.5, a scale of 0.53 differs by 0.03 and returns false, while 0.6
        // returns true.
        return Math.abs(scale - v) > MAX_SCALE_DIFF;
    }

    /**
     * Also sets isMoveValid, so cancelling the long-press wait is what unlocks pan and zoom.
     */
    private void removeLongClick() {
        isMoveValid = true;
        removeCallbacks(mLongClickRunnable);
    }

    /**
     * 设置子view变化之后的情况
     */
    private void setChildInfo() {
        mMatrix.mapPoints(pointDst, pointSrc);
        //当前缩放因子
        float scaleX = (pointDst[2] - pointDst[0]) / (pointSrc[2] - pointSrc[0]);
        if (scaleX >= maxScale) {
            // Rescales about the pivot by the ratio needed to land exactly on the limit: a scale
            // of 1.2 against a maximum of 1.0 is multiplied by about 0.833.
            mMatrix.postScale(maxScale / scaleX, maxScale / scaleX, limitLeft, limitTop);
            mMatrix.mapPoints(pointDst, pointSrc);
            scaleX = maxScale;
        } else if (scaleX <= minScale) {
            mMatrix.postScale(minScale / scaleX, minScale / scaleX, limitLeft, limitTop);
            mMatrix.mapPoints(pointDst, pointSrc);
            scaleX = minScale;
        }
        float actualWidth = childWidth * scaleX;
        float actualHeight = childHeight * scaleX;

        // Here limitLeft and limitTop still mean the fields, because the locals of the same names
        // are declared only below. The top-left may move half the excess of scaled size over
        // visible size either way from the field offset: offset 0, a 2000-wide child at 0.75 and
        // visible width 1000 give 1500 and a range of -250 to 250.
        float limitRight = limitLeft + (actualWidth - defaultViewWidth) / 2;
        float limitBottom = limitTop + (actualHeight - defaultViewHeight) / 2;
        float limitLeft = this.limitLeft - (actualWidth - defaultViewWidth) / 2;
        float limitTop = this.limitTop - (actualHeight - defaultViewHeight) / 2;
        // When the scaled child is smaller than the visible area the excess is negative and the
        // bounds come out reversed, so they are swapped.
        if (limitBottom < limitTop) {
            float temp = limitBottom;
            limitBottom = limitTop;
            limitTop = temp;
        }
        if (limitRight < limitLeft) {
            float temp = limitRight;
            limitRight = limitLeft;
            limitLeft = temp;
        }
        //左侧越界
        if (pointDst[0] >= limitRight) {
            // Equality also lands here with a zero shift; each shift is followed by remapping so
            // later checks and outputs see the moved points.
            mMatrix.postTranslate(-(pointDst[0] - limitRight), 0);
            mMatrix.mapPoints(pointDst, pointSrc);
        }
        //右侧越界
        else if (pointDst[0] <= limitLeft) {
            mMatrix.postTranslate(limitLeft - pointDst[0], 0);
            mMatrix.mapPoints(pointDst, pointSrc);
        }

        //顶部越界
        if (pointDst[1] >= limitBottom) {
            mMatrix.postTranslate(0, -(pointDst[1] - limitBottom));
            mMatrix.mapPoints(pointDst, pointSrc);
        }
        //底部越界
        else if (pointDst[1] <= limitTop) {
            mMatrix.postTranslate(0, limitTop - pointDst[1]);
            mMatrix.mapPoints(pointDst, pointSrc);
        }
        //设置子类信息
        childView.setTranslationX(pointDst[0]);
        childView.setTranslationY(pointDst[1]);
        // The View scales about its own pivot, so the matrix scale is applied separately from the
        // translation taken from the mapped top-left.
        childView.setScaleX(scaleX);
        childView.setScaleY(scaleX);

        //计算距离左侧的间距
        visibleX = (childWidth - actualWidth) / 2 + pointDst[0];
        // Shifting the translated position by half the shrink in size matches scaling about the
        // child's center, the View default pivot.
        visibleY = (childHeight - actualHeight) / 2 + pointDst[1];
        scale = scaleX;
        if (onChildChangeListenerList != null) {
            for (OnChildChangeListener onChildChangeListener : onChildChangeListenerList) {
                // Translation is sent as a fraction of child size, e.g. 250 on a 2000-wide child
                // becomes 0.125, so a receiver with another child size can scale it back.
                onChildChangeListener.onChildChange(pointDst[0] / childWidth, pointDst[1] / childHeight, scaleX);
            }
        }
    }

    /**
     * Applies values reported through a listener directly to the child, without clamping and
     * without touching the matrix.
     */
    public void upStudentScale(float transX, float transY, float childScale) {
        childView.setTranslationX(childWidth * transX);
        childView.setTranslationY(childHeight * transY);
        childView.setScaleX(childScale);
        childView.setScaleY(childScale);
    }

    /**
     * 初始化矩阵
     */
    private void initConfig(int width, int height) {
        //原始坐标，左上角 右上角 左下角 右下角 中点
        pointSrc = new float[]{
                0, 0,
                childWidth, 0,
                0, childHeight,
                childWidth, childHeight,
                childWidth / 2, childHeight / 2,
        };
        pointDst = new float[10];
        mMatrix = new Matrix();
        //如果是手写模式，默认缩放之后的
        if (isHandWriting) {
            // Integer division: a 1200-wide container and 2000-wide child give -400. Outside
            // handwriting mode these keep their previous values and the matrix stays the identity,
            // so the child starts at scale 1 before clamping.
            limitLeft = (width - childWidth) / 2;
            limitTop = (height - childHeight) / 2;
            // Starts at minScale about the centering offset, then shifts by that offset again.
            mMatrix.setScale(minScale, minScale, limitLeft, limitTop);
            mMatrix.postTranslate(limitLeft, limitTop);
        }
    }

    /**
     * 一个手指的时候，实现view的移动
     */
    private void oneFingerMove(MotionEvent event) {
        float downX = event.getX();
        float downY = event.getY();
        //没有记录起始点时先记录，不移动
        if (fingerDownX == -1 || fingerDownY == -1) {
            recordPoint(event);
            return;
        }
        mMatrix.mapPoints(pointDst, pointSrc);
        float transX = downX - fingerDownX;
        float transY = downY - fingerDownY;
        // Translating by the delta since the last event, then storing the new position, makes the
        // pan follow the finger step by step.
        mMatrix.postTranslate(transX, transY);
        fingerDownX = downX;
        fingerDownY = downY;
    }

    /**
     * 两个手指的时候，实现view的缩放
     */
    private void twoFingerScale(MotionEvent event) {
        if (canTouchScale && lastFingerDis != 0) {
            double fingerDis = getSpacing(event);
            // The ratio of new to previous spacing is the scale step: fingers moving from 300 to
            // 330 pixels apart multiply the scale by 1.1.
            float scale = (float) (fingerDis / lastFingerDis);
            mMatrix.mapPoints(pointDst, pointSrc);
            // The pivot is the centering offset, not the point between the fingers; setChildInfo
            // later clamps the result.
            mMatrix.postScale(scale, scale, limitLeft, limitTop);
            lastFingerDis = fingerDis;
        }
    }

    /**
     * 记录第一个手指的点
     */
    protected void recordPoint(MotionEvent event) {
        this.fingerDownX = event.getX();
        this.fingerDownY = event.getY();
    }

    /**
     * 重置第一个手指记录
     */
    protected void resetPoint() {
        fingerDownX = -1;
        fingerDownY = -1;
    }

    /**
     * 获取两个手指的距离
     */
    protected double getSpacing(MotionEvent event) {
        // Uses only pointer indices 0 and 1; further fingers are ignored.
        float x = Math.abs(event.getX(0) - event.getX(1));
        float y = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(x * x + y * y);
    }

    public void addOnChildChangeListener(OnChildChangeListener onChildChangeListener) {
        // Created on first use; null is ignored and the same listener may be added twice.
        if (onChildChangeListenerList == null) {
            onChildChangeListenerList = new ArrayList<>();
        }
        if (onChildChangeListener != null) {
            this.onChildChangeListenerList.add(onChildChangeListener);
        }
    }

    public void removeOnChildChangeListener(OnChildChangeListener onChildChangeListener) {
        if (onChildChangeListenerList != null && onChildChangeListener != null) {
            this.onChildChangeListenerList.remove(onChildChangeListener);
        }
    }

    /**
     * view 长按监听
     */
    private ILongClickListener longClickListener;

    public void setLongClickListener(ILongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void clearLongClickListener() {
        longClickListener = null;
    }

    /**
     * Runs on the UI thread after LONG_TIME unless cancelled, and fires only when the down point
     * lies strictly inside the rectangle starting at visibleX, visibleY and spanning the scaled
     * child. isClickLong is set only when a listener exists, so without one moves are never
     * blocked.
     */
    private Runnable mLongClickRunnable = () -> {
        float rightX = visibleX + childWidth * scale;
        float bottomY = visibleY + childHeight * scale;
        if (downX > visibleX && downX < rightX && downY > visibleY && downY < bottomY) {
            if (longClickListener != null) {
                isClickLong = true;
                longClickListener.onLongClick(downX, downY);
            }
        }
    };

    public interface ILongClickListener {
        void onLongClick(float x, float y);
    }
}
