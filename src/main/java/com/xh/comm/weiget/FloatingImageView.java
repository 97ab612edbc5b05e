/*
 * Shows an image decoded from a local file in a movable, resizable FrameLayout framed by eight
 * drag handles, plus confirm and cancel buttons. Pressing a handle runs onTouch, which switches
 * the mode from drag to scale and records that handle; it returns false, so the listener does not
 * consume the event. onTouchEvent then passes single-pointer events to singlePointTouch, which
 * calls eventDrag or eventScale. Both edit the shared layoutParams field. On finger up in scale
 * mode, the mode returns to drag and the bitmap is redrawn at the new size. The buttons report to
 * a FloatImageObserver, which can read the result through getBitmap.
 */
package com.xh.comm.weiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;

import com.xh.business_module.R;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.ToastUtils;
import com.xh.xhcore.common.util.XHLog;

public class FloatingImageView extends FrameLayout implements View.OnTouchListener, View.OnClickListener {

    private static final String TAG = "FloatingPicView";

    /**
     * All eight handle ids. initDragPoints and getMaxDistanceDragPoint each walk this full list.
     */
    private int[] dragPointViews = new int[]{R.id.left_top_drag_point, R.id.center_top_drag_point, R.id.right_top_drag_point,
            R.id.right_center_drag_point, R.id.center_left_drag_point, R.id.bottom_left_drag_point,
            R.id.bottom_center_drag_point, R.id.bottom_right_drag_point};

    /**
     * 拖拽缩小或拉伸控制点
     */
    private int[] scaleXDragPointViews = new int[]{R.id.left_top_drag_point, R.id.right_top_drag_point,
            R.id.bottom_left_drag_point, R.id.bottom_right_drag_point,
            R.id.center_left_drag_point, R.id.right_center_drag_point};

    /**
     * 拖拽缩小或拉伸控制点
     */
    private int[] scaleYDragPointViews = new int[]{R.id.left_top_drag_point, R.id.right_top_drag_point,
            R.id.bottom_left_drag_point, R.id.bottom_right_drag_point,
            R.id.center_top_drag_point, R.id.bottom_center_drag_point};

    /**
     * View 拉伸方向与容器相反的方向的 拖拽点,控制点对应的view默认的方向 是坐标轴正方向,
     * 如果拉伸方向与坐标轴方向相反，需要将坐标点放到 needReverseX 数组中，在计算新坐标点的时候需反向计算。
     */
    private int[] needReverseXDragPoints = new int[]{R.id.left_top_drag_point, R.id.center_left_drag_point, R.id.bottom_left_drag_point};
    /**
     * Handles on the top row. Dragging them upward gives a negative Y delta that must grow the
     * height, so eventScale negates their delta and moves the top margin.
     */
    private int[] needReverseYDragPoints = new int[]{R.id.left_top_drag_point, R.id.center_top_drag_point, R.id.right_top_drag_point};

    /**
     * Margins captured on ACTION_DOWN in scale mode. eventScale offsets from these fixed values so
     * a left or top handle keeps the opposite edge still.
     */
    private int lastDragLeftMargin;
    private int lastDragTopMargin;

    private static final int EVENT_DRAG = 0;
    private static final int EVENT_SCALE = 1; // 缩放模式

    /**
     * Starts in drag mode. onTouch sets scale mode when a handle is pressed, and resetEventType
     * sets drag mode again on ACTION_UP.
     */
    private int currentEventType = EVENT_DRAG;
    private float maxDistanceDragPoint[] = new float[2]; // 缩放的时候，离手指最远的拖放点
    private double lastDistance; //最远拖放点与手指间的距离
    private View currentDragPoint = null; //记录当前手势操作拖动的方块
    /**
     * Time of the last ACTION_DOWN, read by isTapTimeOut to drop moves that come too soon after
     * it.
     */
    private long timeDragActionDown;
    /**
     * Raw screen coordinates of the last handled event. eventDrag moves the view by the difference
     * from these, so they are refreshed after every accepted move.
     */
    private int lastX;
    private int lastY;
    /**
     * Finger position and size captured at the start of a scale. eventScale measures the total
     * change from these instead of adding per-event steps, so int truncation does not pile up.
     */
    private int lastDragX;
    private int lastDragY;
    private int lastWidth;
    private int lastHeight;

    private FloatingImageView.FloatImageObserver mFloatImageObserver;

    private ImageView mFloatingAdImage;
    /**
     * FrameLayout 布局方式，绘制View负责的边框（默认扩充的部分），向外扩充一个拖拽点的宽度
     * 扩充两个作用，第一，确保可视区域对角线顶点的"控制点"也能显示出来，
     * 不会因为到达边界而使部分控制点不可见；第二，增大触摸区域，便于用户通过控制点对边框进行伸缩。
     */
    private int dragPointWidth;
    /**
     * Lower bound for both width and height, used in eventScale and scaleBitmap.
     */
    private static final int MIN_SCALE_WIDTH = 80; //定义图片最小的宽度
    private static final int MOVE_PADDING = 4; // 缩放时非可视区和可视区边框的距离

    /**
     * Shared by every touch and resize step. The overridden setLayoutParams keeps it the same
     * object the view holds, and onTouchEvent re-reads it on each event.
     */
    private FrameLayout.LayoutParams layoutParams;

    /**
     * drag point
     */
    private Drawable mDrawableDragPoint;

    /**
     * computeScroll scrolls the parent to this scroller's position while it is animating.
     */
    private Scroller mScroller;
    /**
     * Bounds for dragging. eventDrag lets the view pass each edge by at most one handle width.
     */
    private int screenWidth;
    private int screenHeight;

    private String mImageLocalPath;
    private Bitmap mBitmap;

    /**
     * Order matters here. The bitmap is decoded before initView, which shows it and sizes the
     * layout from it. setScreenArea then needs the layoutParams set by initLayoutParams.
     */
    public FloatingImageView(Context context, String imageLocalPath, FloatingImageView.FloatImageObserver floatImageObserver, int screenWidth, int screenHeight) {
        super(context);
        this.mImageLocalPath = imageLocalPath;
        this.mFloatImageObserver = floatImageObserver;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.mDrawableDragPoint = OneDrawableUnits.getInstance().createDrawable(R.drawable.drag_point_shape);
        this.mBitmap = BitmapFactory.decodeFile(imageLocalPath);
        initView(context);
        setScreenArea();
    }

    public void initView(Context context) {
        // The layout is inflated with this view as root, so the handles and buttons become
        // children that findViewById on this view can reach.
        View includeView = LayoutInflater.from(context).inflate(R.layout.layout_floating_image_add_view, this);
        FrameLayout.LayoutParams tempLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        includeView.setLayoutParams(tempLayoutParams);

        mFloatingAdImage = (ImageView) includeView.findViewById(R.id.iv_floating_image);
        ImageView confirmImage = (ImageView) includeView.findViewById(R.id.btn_floating_confirm);
        ImageView cancelImage = (ImageView) includeView.findViewById(R.id.btn_floating_cancel);

        dragPointWidth = (int) context.getResources().getDimension(R.dimen.dp_8);

        mFloatingAdImage.setImageBitmap(mBitmap);

        cancelImage.setOnClickListener(this);
        confirmImage.setOnClickListener(this);

        mScroller = new Scroller(context);

        // Handles are looked up on this view, so this must run after inflation.
        initDragPoints();
        initLayoutParams();
    }

    /**
     * Description: 屏幕是否放得下当前广告图大小，放不下则缩放bitmap
     */
    public void setScreenArea() {
        // Only the width is checked. For example, a 1200 px wide bitmap on a 1080 px screen gets a
        // layout width of 1080 and keeps its height, and then the bitmap is redrawn.
        if (screenWidth < layoutParams.width) {
            layoutParams.width = screenWidth;
            setLayoutParams(layoutParams);
            scaleBitmap();
        }
    }

    //初始化View，设置OnTouch事件监听器
    private void initDragPoints() {
        // Each handle gets the shared drawable and all four flags set to false.
        // initDragPointsState then sets to true the flags for the lists the handle is in.
        for (int dragPointViewId : dragPointViews) {
            ImageView dragPoint = (ImageView) findViewById(dragPointViewId);
            dragPoint.setImageDrawable(mDrawableDragPoint);
            // Boolean flags are stored as view tags keyed by resource ids. eventScale reads them
            // back with a cast to boolean, so each handle must have all four tags.
            dragPoint.setTag(R.id.needScaleX, false);
            dragPoint.setTag(R.id.needScaleY, false);
            dragPoint.setTag(R.id.needReverseX, false);
            dragPoint.setTag(R.id.needReverseY, false);
            dragPoint.setOnTouchListener(this);
            initDragPointsState(dragPoint);
        }
    }

    //初始化布局参数
    private void initLayoutParams() {
        // This local shadows the field. The setLayoutParams call at the end stores it into the
        // field through the override.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // mBitmap is null when decoding failed, and getWidth then throws the NullPointerException
        // caught here.
        try {
            layoutParams.width = mBitmap.getWidth();
            layoutParams.height = mBitmap.getHeight();
        } catch (NullPointerException e) {
            // On a missing image this logs, shows a toast and finishes the host activity. The
            // context must be a BaseActivity for the cast. The size stays WRAP_CONTENT.
            XHLog.e(TAG, "Picture does not exist!");
            ToastUtils.showShort("Picture does not exist!");
            ((BaseActivity) getContext()).finish();
        }

        // Shifts the view up and left by one handle width, matching the outward border described
        // at dragPointWidth.
        layoutParams.leftMargin = -dragPointWidth;
        layoutParams.topMargin = -dragPointWidth;
        setLayoutParams(layoutParams);
    }

    /**
     * 缩放之后的广告图，重新绘制一个新的大小的图
     */
    public void scaleBitmap() {
        // The handle border on both sides is left out of the size. For example, a 200x150 layout
        // with 16 px handles gives 168x118, and any side under 80 becomes 80.
        int targetWidth = layoutParams.width - dragPointWidth * 2;
        int targetHeight = layoutParams.height - dragPointWidth * 2;

        //缩小到MIN_SCALE_WIDTH情况下的大小。
        if (targetWidth < MIN_SCALE_WIDTH) {
            targetWidth = MIN_SCALE_WIDTH;
        }
        if (targetHeight < MIN_SCALE_WIDTH) {
            targetHeight = MIN_SCALE_WIDTH;
        }

        // The ImageView draws its current rendering onto the new bitmap from the origin. Anything
        // beyond the target size is clipped.
        Bitmap target = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(target);
        mFloatingAdImage.draw(canvas);

        // Replaces the bitmap that getBitmap returns and that resetEventType compares sizes
        // against.
        mBitmap = target;
    }

    private void initDragPointsState(View view) {
        // A handle may be in several lists. left_top gets all four flags, while center_top gets
        // only scaleY and reverseY.
        int viewId = view.getId();
        for (int scaleXDragPointViewId : scaleXDragPointViews) {
            if (scaleXDragPointViewId == viewId) {
                view.setTag(R.id.needScaleX, true);
                break;
            }
        }
        for (int scaleYDragPointViewId : scaleYDragPointViews) {
            if (scaleYDragPointViewId == viewId) {
                view.setTag(R.id.needScaleY, true);
                break;
            }
        }
        for (int needReverseXDragPointViewId : needReverseXDragPoints) {
            if (needReverseXDragPointViewId == viewId) {
                view.setTag(R.id.needReverseX, true);
                break;
            }
        }
        for (int needReverseYDragPointViewId : needReverseYDragPoints) {
            if (needReverseYDragPointViewId == viewId) {
                view.setTag(R.id.needReverseY, true);
                break;
            }
        }
    }

    public int getDragPointWidth() {
        return dragPointWidth;
    }

    @Override
    public void onClick(View view) {
        // Confirm redraws the bitmap at the current size first, so the observer reading getBitmap
        // gets the final result. Cancel only notifies.
        int id = view.getId();
        if (id == R.id.btn_floating_confirm) {
            scaleBitmap();
            if (mFloatImageObserver != null) {
                mFloatImageObserver.onImageSaved(FloatingImageView.this);
            }
        } else if (id == R.id.btn_floating_cancel) {
            if (mFloatImageObserver != null) {
                mFloatImageObserver.onImageCancel(FloatingImageView.this);
            }
        }
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public interface FloatImageObserver {
        void onImageSaved(FloatingImageView floatingImageView);

        void onImageCancel(FloatingImageView floatingImageView);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only marks scale mode and the pressed handle. The press position and size are recorded
        // later, in singlePointTouch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 按下拖拽点时进入缩放模式
            this.currentEventType = EVENT_SCALE;
            currentDragPoint = view;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Re-read on every event so the field matches the params the view currently holds.
        layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        requestDisallowInterceptTouchEvent(true);   //防止父布局拦截触摸事件， 保证有触摸事件被触发
        // Events with more than one pointer are ignored entirely, so a second finger neither drags
        // nor scales.
        if (event.getPointerCount() == 1) { //单点触摸
            singlePointTouch(event);
        }

        return true;        // return true 事件拦截， 不允许传递触摸事件到background
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // The cast requires FrameLayout.LayoutParams. Keeping the field and the view's params as
        // the same object lets later edits to the field reach the next layout pass.
        layoutParams = (LayoutParams) params;
        super.setLayoutParams(layoutParams);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        // While the scroller is still running, this scrolls the parent and invalidates so that
        // another frame, and another call here, follows.
        if (mScroller.computeScrollOffset()) {
            View parent = (View) this.getParent();
            parent.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        }
    }

    //单手指触摸操作
    private void singlePointTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start time for isTapTimeOut.
                timeDragActionDown = System.currentTimeMillis();    //记录手指按下的时间
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();      //记录手指按下时候的坐标

                // In scale mode this snapshots the finger, size and margins that every later
                // eventScale measures from.
                if (currentEventType == EVENT_SCALE) {    //如果是缩放模式，记录最远拖放点
                    lastDragX = lastX;
                    lastDragY = lastY;
                    lastWidth = layoutParams.width;
                    lastHeight = layoutParams.height;
                    maxDistanceDragPoint = getMaxDistanceDragPoint(event.getRawX(), event.getRawY());
                    //最远缩放拖放点与手指间距离
                    lastDistance = distanceScaleEnLarge(event.getRawX(), event.getRawY(), maxDistanceDragPoint);

                    // 按下时控件左上角的边距，偏移量,计算缩放值时需用到
                    lastDragLeftMargin = layoutParams.leftMargin;
                    lastDragTopMargin = layoutParams.topMargin;
                    XHLog.d(TAG, "eventScale down: left=" + lastDragLeftMargin + " top=" + lastDragTopMargin);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Ends scale mode and, if the size changed, redraws the bitmap.
                resetEventType();
                break;
            case MotionEvent.ACTION_MOVE:
                // A dropped move does not update lastX/lastY, so the first accepted move carries
                // the whole offset since the press.
                if (isTapTimeOut()) {
                    // 点击时间过滤
                    break;
                }
                if (currentEventType == EVENT_DRAG) //如果是移动模式
                {
                    eventDrag(event);
                } else if (currentEventType == EVENT_SCALE) //如果是缩放模式
                {
                    eventScale(event);
                }
                // Updated after handling so the next drag step uses only the movement since this
                // event.
                lastX = (int) event.getRawX(); //记录本次移动事件的坐标
                lastY = (int) event.getRawY(); //记录本次移动事件的坐标
                break;
        }
    }

    //离手指最远的拖放点坐标
    private float[] getMaxDistanceDragPoint(float rawX, float rawY) {
        // Compares each handle's window position with the finger and keeps the first one strictly
        // farther than all earlier ones. If no distance is above 0, it returns (0, 0).
        int[] point = new int[2];
        double maxDistance = 0;
        double distance = 0;
        for (int dragPointViewId : dragPointViews) {
            View dragPoint = findViewById(dragPointViewId);
            int[] pointTemp = new int[2];
            dragPoint.getLocationInWindow(pointTemp);
            distance = Math.sqrt((pointTemp[0] - rawX) * (pointTemp[0] - rawX)
                    + (pointTemp[1] - rawY) * (pointTemp[1] - rawY));

            if (distance > maxDistance) {
                maxDistance = distance;
                point = pointTemp;
            }
        }
        return new float[]{point[0], point[1]};
    }


    /**
     * 手指与拖放点之间的距离
     */
    private double distanceScaleEnLarge(float rawX, float rawY, float[] point) {
        // Plain Euclidean distance between the finger and the given point.
        float pointX = point[0] - rawX;
        float pointY = point[1] - rawY;

        return Math.sqrt((pointX * pointX) + (pointY * pointY));
    }

    /**
     * 点击时间过滤
     */
    private boolean isTapTimeOut() {
        // Moves within half the system tap timeout after the press count as a tap. For example, a
        // 100 ms timeout drops moves in the first 50 ms.
        if ((System.currentTimeMillis() - timeDragActionDown) < (ViewConfiguration.getTapTimeout() / 2)) {
            // 点击时间过滤
            return true;
        }
        return false;
    }

    /**
     * 拖动View
     *
     * @param event 触屏事件
     */
    private void eventDrag(MotionEvent event) {
        // 如果一部分出屏幕外，计算基于拓展框left值的偏移点，同时控制不能直接拖放的requstLayout(),闪烁
        int offSetPoint = this.dragPointWidth;
        // Moves the current bounds by the finger delta, then clamps them keeping the layout size.
        // For example, with width 300, screen 1080 and 16 px handles, a right edge of 1120 becomes
        // 1096 and the left edge becomes 796.
        int left = getLeft();
        int right = getRight();
        int offsetX = (int) event.getRawX() - lastX;
        left = left + offsetX;
        right = right + offsetX;

        if (left < (-offSetPoint)) {   //左边距小于负偏移点值
            left = -offSetPoint;
            right = left + layoutParams.width;
        }
        if (right > (screenWidth + offSetPoint)) {
            right = screenWidth + offSetPoint;
            left = right - layoutParams.width;
        }

        int top = getTop();
        int bottom = getBottom();
        int offsetY = (int) event.getRawY() - lastY;
        top = top + offsetY;
        bottom = bottom + offsetY;

        if (top < (-offSetPoint)) {
            top = -offSetPoint;
            bottom = top + layoutParams.height;
        }
        if (bottom > (screenHeight + offSetPoint)) {
            bottom = screenHeight + offSetPoint;
            top = bottom - layoutParams.height;
        }
        // layout() moves the view at once, without a layout pass.
        layout(left, top, right, bottom);

        // 快速拖放后，当左上角超过view原始的位置需修改layoutParams
        layoutParams.leftMargin = getLeft();
        layoutParams.topMargin = getTop();
    }

    /**
     * 缩放View
     *
     * @param event 触屏事件
     */
    private void eventScale(MotionEvent event) {
        // Moves outside the parent are ignored, so the size stays at the last accepted value.
        if (outOfEdgeState(event)) {
            return;
        }

        boolean needScaleX = (boolean) this.currentDragPoint.getTag(R.id.needScaleX);
        boolean needScaleY = (boolean) this.currentDragPoint.getTag(R.id.needScaleY);

        boolean needReverseX = (boolean) currentDragPoint.getTag(R.id.needReverseX);
        boolean needReverseY = (boolean) currentDragPoint.getTag(R.id.needReverseY);
        int targetWidth = lastWidth;
        int targetHeight = lastHeight;

        // Total change since the press, not the change since the last move.
        float newdiffX = event.getRawX() - lastDragX;   //X方向变化的总数值
        float newdiffY = event.getRawY() - lastDragY;   //Y方向变化的总数值

        // For example, dragging the left handle 30 px left gives -30, which becomes 30. The width
        // then grows by 30, and the left margin drops by 30 below.
        if (needReverseX) {
            newdiffX = -newdiffX;       //X,Y方向各自的拖拽点的坐标检测和伸缩的轴方向需要统一。
        }

        if (needReverseY) {
            newdiffY = -newdiffY;
        }

        if (needScaleX) {
            targetWidth = (int) (targetWidth + newdiffX);
        }

        if (needScaleY) {
            targetHeight = (int) (targetHeight + newdiffY);
        }

        View view = (View) getParent();
        // The width may exceed the parent by two handle widths, but the height is capped at the
        // parent height.
        int scaleWidthMax = view.getWidth() + dragPointWidth * 2;
        int scaleHeightMax = view.getHeight();

        targetWidth = targetWidth < MIN_SCALE_WIDTH ? MIN_SCALE_WIDTH : targetWidth;
        targetWidth = targetWidth > scaleWidthMax ? scaleWidthMax : targetWidth;

        targetHeight = targetHeight < MIN_SCALE_WIDTH ? MIN_SCALE_WIDTH : targetHeight;
        targetHeight = targetHeight > scaleHeightMax ? scaleHeightMax : targetHeight;

        layoutParams.width = targetWidth;
        layoutParams.height = targetHeight;

        // Uses the clamped width, so the margin moves only by the real growth and the right edge
        // stays fixed.
        if (needReverseX) {
            layoutParams.leftMargin = lastDragLeftMargin - (targetWidth - lastWidth);   //反向拉伸时同步移动左边距
        }

        if (needReverseY) {
            layoutParams.topMargin = lastDragTopMargin - (targetHeight - lastHeight);   //反向拉伸时同步移动上边距
        }

        setLayoutParams(layoutParams);  //改变布局参数
    }

    private void resetEventType() {
        // Drag mode keeps no state that needs resetting here.
        if (currentEventType != EVENT_SCALE) {
            return;
        }

        currentEventType = EVENT_DRAG;
        lastDistance = 0;

        // The bitmap is redrawn only when the layout size differs from it.
        if (layoutParams != null &&
                (layoutParams.width != mBitmap.getWidth() || layoutParams.height != mBitmap.getHeight())) {
            scaleBitmap();
        }

    }

    /**
     * 判断触摸点是否超出父布局范围
     */
    private boolean outOfEdgeState(MotionEvent event) {
        // True unless the raw point lies strictly inside the parent's rectangle at its window
        // position.
        View parent = (View) getParent();
        int location[] = new int[2];
        parent.getLocationInWindow(location);

        if (!((event.getRawX() > location[0] && event.getRawX() < (parent.getWidth() + location[0]))
                &&
                event.getRawY() > location[1] && event.getRawY() < (parent.getHeight() + location[1]))) {
            return true;
        }
        return false;
    }

    public String getImageLocalPath() {
        return mImageLocalPath;
    }
}
