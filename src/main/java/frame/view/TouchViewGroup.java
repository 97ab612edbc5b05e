/*
 * Hosts a single child view and lets the user pan it with one finger and pinch-zoom it with two,
 * without rotation. A Matrix holds the current transform. Touch handlers update that Matrix, and
 * setChildInfo() then clamps scale and position and copies the result onto the child's translation
 * and scale. The scale range is derived from the visible width over the child's width, and
 * setChildSize() must run after the child is added, because it rebuilds the Matrix and reads
 * childView. Registered listeners receive the visible top-left and scale after every update, and a
 * long press on the child is reported to an optional listener.
 */
package frame.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xh.business_module.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现图片手势缩放和移动,不支持旋转.
 */
public class TouchViewGroup extends FrameLayout {
    protected View childView;//被缩放和移动的View
    protected int childWidth;//孩子的原始宽
    protected int childHeight;//孩子的原始高
    /**
     * Five x,y pairs in child coordinates: top-left, top-right, bottom-left, bottom-right and
     * centre; pointDst holds the same points after mMatrix is applied.
     */
    protected float[] pointSrc;
    protected float[] pointDst;
    protected float scale;//快照的缩放比例
    protected float visibleX;//快照的可视区域左上角的x坐标
    protected float visibleY;//快照的可视区域左上角的y坐标
    /**
     * Margin around the fit scale (defaultViewWidth / childWidth) within which the parent may
     * still intercept touches.
     */
    private static final float MAX_SCALE_DIFF = 0.05f;
    private static final int MIN_MOVE_DISTANCE = 10; // 最小滑动距离
    private static final int LONG_TIME = 700;
    /**
     * Overwritten by setChildSize/setLimitVisibleSize: minScale is the fit-width scale and
     * maxScale is twice it.
     */
    private float maxScale = 1.0f;
    private float minScale = 0.5f;

    /**
     * Pivot for all scaling and the centring offset (viewWidth - childWidth) / 2, set in
     * initConfig.
     */
    private int limitLeft;
    private int limitTop;
    private int defaultViewWidth;
    private int defaultViewHeight;

    /**
     * Last finger position for incremental panning; -1 means no baseline, so the next move only
     * records a position.
     */
    private float fingerDownX;
    private float fingerDownY;
    private float downX;
    private float downY;
    private Matrix mMatrix;
    private double lastFingerDis;
    /**
     * Once the child is zoomed away from the fit scale during a gesture, this stays true until the
     * next ACTION_DOWN and keeps the parent from intercepting.
     */
    private boolean isIntercept;
    /**
     * Moves are ignored until the finger travels past MIN_MOVE_DISTANCE or a second finger lands,
     * so a small jitter does not pan the child.
     */
    private boolean isMoveValid;
    private boolean canTouchScale = true;
    private boolean isClickLong;
    /**
     * Ensures the long-press runnable is posted only once per gesture, on the first move.
     */
    private boolean isPostLongClick;
    private ILongClickListener longClickListener;
    private List<TouchViewGroup.OnChildChangeListener> onChildChangeListenerList;

    public TouchViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TouchViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Child size comes from the styled attributes and falls back to WRAP_CONTENT when they are
     * absent; setClickable keeps this view receiving the whole touch sequence.
     */
    private void init(Context context, AttributeSet attrs) {
        childWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        childHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TouchViewGroup);
        childWidth = typedArray.getLayoutDimension(R.styleable.TouchViewGroup_tvg_child_width, ViewGroup.LayoutParams.WRAP_CONTENT);
        childHeight = typedArray.getLayoutDimension(R.styleable.TouchViewGroup_tvf_child_height, ViewGroup.LayoutParams.WRAP_CONTENT);
        typedArray.recycle();
        setClickable(true);
    }

    /**
     * The child is added before the count is checked, and childView always points at child 0.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        int count = getChildCount();
        if (count > 1) {
            throw new IllegalArgumentException("only one child");
        }
        if (getChildCount() > 0) {
            childView = getChildAt(0);
        }
    }

    /**
     * 设置孩子的宽和高以及父控件可视宽和高
     *
     * @param width      孩子的原始宽
     * @param height     孩子的原始高
     * @param visibleMaxWidth   父控件可视宽
     * @param visibleMaxHeight  父控件可视高
     */
    public void setChildSize(int width, int height, int visibleMaxWidth, int visibleMaxHeight) {
        // Example: a visible width of 1080 and a child width of 2160 give minScale 0.5 and
        // maxScale 1.0.
        maxScale = (minScale = visibleMaxWidth * 1f / width) * 2;
        this.childWidth = width;
        this.childHeight = height;
        this.defaultViewWidth = visibleMaxWidth;
        this.defaultViewHeight = visibleMaxHeight;
        ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
        layoutParams.width = this.childWidth;
        layoutParams.height = this.childHeight;
        childView.setLayoutParams(layoutParams);
        // The Matrix is rebuilt from this view's current size, so any pan or zoom is discarded and
        // the child returns to minScale, centred.
        initConfig(getWidth(), getHeight());
        setChildInfo();
    }

    public void setLimitVisibleSize(int visibleMaxWidth, int visibleMaxHeight) {
        // Changes only the scale range and bounds; setChildInfo then clamps the existing transform
        // into the new range instead of resetting it.
        maxScale = (minScale = visibleMaxWidth * 1f / childWidth) * 2;
        this.defaultViewWidth = visibleMaxWidth;
        this.defaultViewHeight = visibleMaxHeight;
        setChildInfo();
    }

    public void resetInfo() {
        initConfig(getWidth(), getHeight());
        setChildInfo();
    }

    public void setCanTouchScale(boolean canTouchScale) {
        this.canTouchScale = canTouchScale;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reapplies the stored sizes so that limitLeft/limitTop, which depend on
        // getWidth/getHeight, follow the new size.
        setChildSize(childWidth, childHeight, defaultViewWidth, defaultViewHeight);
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
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Clears per-gesture flags so that a long press or move state from the previous
                // gesture cannot carry over.
                isClickLong = false;
                isPostLongClick = false;
                isMoveValid = false;
                downX = event.getX();
                downY = event.getY();
                isIntercept = isInterceptTouch();
                recordPoint(event);
            }
            break;
            //多点触控
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_2_DOWN: {
                // A second finger cancels the long press and also sets isMoveValid, so pinching
                // takes effect at once.
                removeLongClick();
                if (event.getPointerCount() == 1) {
                    recordPoint(event);
                } else if (event.getPointerCount() >= 2) {
                    lastFingerDis = (float) getSpacing(event);
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // The long-press timer starts on the first move event, not on down, and is
                // cancelled by any drift beyond 10 px.
                if (!isPostLongClick) {
                    isPostLongClick = true;
                    postDelayed(mLongClickRunnable, LONG_TIME);
                }
                //判断移动范围
                if (Math.abs(event.getX() - downX) > MIN_MOVE_DISTANCE
                        || Math.abs(event.getY() - downY) > MIN_MOVE_DISTANCE) {
                    removeLongClick();
                }

                //防止误滑动
                if (!isMoveValid || isClickLong) {
                    // After a long press has fired, further moves in this gesture are consumed
                    // without moving the child.
                    return true;
                }
                if (event.getPointerCount() == 1) {
                    oneFingerMove(event);
                } else if (event.getPointerCount() >= 2) {
                    twoFingerScale(event);
                }
                // OR-ed in so that, once zoomed in during a gesture, zooming back near the fit
                // scale does not hand the events back to the parent.
                isIntercept |= isInterceptTouch();
                setChildInfo();
                //父控件不拦截
                getParent().requestDisallowInterceptTouchEvent(isIntercept);
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_2_UP: {
                removeLongClick();
                // Sets the -1 baseline so the remaining finger, or the next gesture, records a
                // fresh position instead of jumping by the gap.
                resetPoint();
            }
            break;
        }
        return true;
    }

    /**
     * 是否拦截,缩放大于0.05 父不拦截,事件向下走
     */
    private boolean isInterceptTouch() {
        // This is the same value as minScale; example: minScale 0.5 and a current scale of 0.56
        // give a difference of 0.06, so the result is true.
        float scaleI = defaultViewWidth * 1f / childWidth;
        //父控件不拦截
        return Math.abs(scale - scaleI) > MAX_SCALE_DIFF;
    }

    private void removeLongClick() {
        isMoveValid = true;
        removeCallbacks(mLongClickRunnable);
    }

    protected void setChildInfo() {
        // The current scale is the mapped top edge length over the original width, since the
        // Matrix only scales uniformly and translates.
        mMatrix.mapPoints(pointDst, pointSrc);
        float childNowWidth = pointDst[2] - pointDst[0];
        float childProportion = childNowWidth / (pointSrc[2] - pointSrc[0]);

        // A scale past either limit is corrected with a post-scale about the same pivot used for
        // pinching, e.g. proportion 1.2 with maxScale 1.0 posts 1/1.2.
        if (childProportion >= maxScale) {
            float diffProportion = maxScale / childProportion;
            childProportion = maxScale;
            mMatrix.postScale(diffProportion, diffProportion, limitLeft, limitTop);
            mMatrix.mapPoints(pointDst, pointSrc);
        } else if (childProportion <= minScale) {
            float diffProportion = minScale / childProportion;
            childProportion = minScale;
            mMatrix.postScale(diffProportion, diffProportion, limitLeft, limitTop);
            mMatrix.mapPoints(pointDst, pointSrc);
        }

        // These locals shadow the fields and hold the scaled size; the fields keep the original
        // size.
        float childWidth = this.childWidth * childProportion;
        float childHeight = this.childHeight * childProportion;
        //孩子view左边距的上下限
        float maxLeft = (childWidth - defaultViewWidth) / 2f + limitLeft;
        float minLeft = -(childWidth - defaultViewWidth) / 2f + limitLeft;
        //孩子view顶边距的上下限
        float maxTop = (childHeight - defaultViewHeight) / 2f + limitTop;
        float minTop = -(childHeight - defaultViewHeight) / 2f + limitTop;

        //孩子view宽或高小于父控件情况
        if (maxTop < minTop) {
            // When the scaled child is smaller than the visible area, the bounds come out
            // reversed; swapping them lets the child move inside that area.
            float value = minTop;
            minTop = maxTop;
            maxTop = value;
        }
        if (maxLeft < minLeft) {
            float value = minLeft;
            minLeft = maxLeft;
            maxLeft = value;
        }
        //左右超出限制
        if (pointDst[0] >= maxLeft) {
            // Each correction remaps the points so that later checks and the final translation use
            // the clamped position.
            mMatrix.postTranslate(-(pointDst[0] - maxLeft), 0);
            mMatrix.mapPoints(pointDst, pointSrc);
        } else if (pointDst[0] <= minLeft) {
            mMatrix.postTranslate(minLeft - pointDst[0], 0);
            mMatrix.mapPoints(pointDst, pointSrc);
        }

        //上下超出限制
        if (pointDst[1] >= maxTop) {
            mMatrix.postTranslate(0, -(pointDst[1] - maxTop));
            mMatrix.mapPoints(pointDst, pointSrc);
        } else if (pointDst[1] <= minTop) {
            mMatrix.postTranslate(0, minTop - pointDst[1]);
            mMatrix.mapPoints(pointDst, pointSrc);
        }

        // The view scales about its centre while the translation moves its unscaled origin, so
        // pointDst[0..1] is applied directly.
        childView.setTranslationX(pointDst[0]);
        childView.setTranslationY(pointDst[1]);
        childView.setScaleX(childProportion);
        childView.setScaleY(childProportion);

        //处理孩子的可视区域左上角坐标
        visibleX = pointDst[0] + (this.childWidth - childWidth) / 2f;
        // The visible top-left is the translation plus half the size lost to scaling about the
        // centre; e.g. 2160 wide at scale 0.5 adds 540.
        visibleY = pointDst[1] + (this.childHeight - childHeight) / 2f;
        scale = childProportion;

        // Listeners are called on every update, including layout-driven ones, not only on touch.
        if (onChildChangeListenerList != null) {
            for (OnChildChangeListener changeListener : onChildChangeListenerList) {
                changeListener.onChildChange(visibleX, visibleY, childProportion);
            }
        }
    }

    private void initConfig(int viewWidth, int viewHeight) {
        // The centre uses integer division, so for odd sizes it is rounded down.
        pointSrc = new float[]{0, 0,
                childWidth, 0,
                0, childHeight,
                childWidth, childHeight,
                childWidth / 2, childHeight / 2
        };
        pointDst = new float[10];
        mMatrix = new Matrix();
        // Negative when the child is larger than this view, e.g. a 1080-wide view and a 2160-wide
        // child give -540.
        int initLeft = (viewWidth - childWidth) / 2;
        int initTop = (viewHeight - childHeight) / 2;
        limitLeft = initLeft;
        limitTop = initTop;
        // Starts at minScale about the centring offset, then shifts by the same offset.
        mMatrix.setScale(minScale, minScale, initLeft, initTop);
        mMatrix.postTranslate(initLeft, initTop);
    }

    /**
     * 单指移动
     *
     * @param event
     */
    private void oneFingerMove(MotionEvent event) {
        // The first move after the baseline is cleared only sets a baseline, which avoids a jump.
        if (fingerDownX == -1 || fingerDownY == -1) {
            recordPoint(event);
            return;
        }
        float upX = event.getX();
        float upY = event.getY();
        mMatrix.mapPoints(pointDst, pointSrc);
        // Applies only the delta since the previous move event and then advances the baseline, so
        // the translation accumulates step by step.
        float dx = upX - fingerDownX;
        float dy = upY - fingerDownY;
        mMatrix.postTranslate(dx, dy);

        fingerDownX = upX;
        fingerDownY = upY;
    }

    /**
     * 双指缩放
     *
     * @param event
     */
    private void twoFingerScale(MotionEvent event) {
        if (!canTouchScale) {
            return;
        }
        // A spacing of 0, with coincident or unmeasured fingers, would divide by zero, so the step
        // is skipped.
        if (lastFingerDis != 0) {
            double newFingerDis = getSpacing(event);
            // Relative to the previous move, not to the gesture start; e.g. spacing going from 300
            // to 330 scales by 1.1.
            float scale = (float) (newFingerDis / lastFingerDis);
            mMatrix.mapPoints(pointDst, pointSrc);
            mMatrix.postScale(scale, scale, limitLeft, limitTop);
            lastFingerDis = newFingerDis;
        }
    }

    protected void recordPoint(MotionEvent event) {
        fingerDownX = event.getX();
        fingerDownY = event.getY();
    }

    protected void resetPoint() {
        fingerDownX = -1;
        fingerDownY = -1;
    }

    protected double getSpacing(MotionEvent event) {
        // Uses pointers 0 and 1 only, so it needs at least two pointers in the event.
        float x = Math.abs(event.getX(0) - event.getX(1));
        float y = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(x * x + y * y);
    }

    public void addOnChildChangeListener(OnChildChangeListener onChildChangeListener) {
        // The list is created on first use, null listeners are ignored and duplicates are kept, so
        // a listener added twice is called twice.
        if (onChildChangeListenerList == null) {
            onChildChangeListenerList = new ArrayList<>();
        }
        if (onChildChangeListener != null) {
            onChildChangeListenerList.add(onChildChangeListener);
        }
    }

    public void removeOnChildChangeListener(OnChildChangeListener onChildChangeListener) {
        if (onChildChangeListenerList != null && onChildChangeListener != null) {
            onChildChangeListenerList.remove(onChildChangeListener);
        }
    }

    public void setLongClickListener(ILongClickListener l) {
        this.longClickListener = l;
    }

    public void clearLongClickListener() {
        this.longClickListener = null;
    }

    public interface ILongClickListener {
        void onLongClick(float x, float y);
    }

    /**
     * Fires only if the down point lies strictly inside the child's current visible rectangle,
     * from visibleX to visibleX + childWidth * scale.
     */
    private Runnable mLongClickRunnable = () -> {
        float viewWidth = childWidth * scale + visibleX;
        float viewHeight = childHeight * scale + visibleY;
        if (downX > visibleX && downX < viewWidth
                && downY > visibleY && downY < viewHeight) {
            // isClickLong is set only when a listener exists, so panning is blocked only after a
            // long press is actually delivered.
            if (longClickListener != null) {
                isClickLong = true;
                longClickListener.onLongClick(downX, downY);
            }
        }
    };

    public interface OnChildChangeListener {
        void onChildChange(float x, float y, float scale);
    }
}
