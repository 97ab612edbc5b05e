/*
 * Shows a movable, resizable image overlay inside a FrameLayout. The image is loaded from a local
 * path and framed by eight drag-point handles, with confirm and cancel buttons that report to a
 * FloatImageObserver. A touch on the body drags the view within the area given to the constructor.
 * A touch that first lands on a handle switches to scale mode, which resizes the layout params
 * from the size captured at ACTION_DOWN. When a scale gesture ends, or on confirm, scaleBitmap
 * redraws the image view into a new bitmap that getBitmap returns. The layoutParams field is kept
 * pointing at the current params by the setLayoutParams override.
 */
package com.xh.stu.weiget;

import android.content.Context;
import android.graphics.Bitmap;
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

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.comm.utils.SimpleImageUtils;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.ToastUtils;

public class FloatingImageView extends FrameLayout implements View.OnTouchListener, View.OnClickListener {
    private final static String TAG = "FloatingPicView";
    /**
     * Lower bound in pixels for the frame's width and height while scaling, and for each side of
     * the bitmap built by scaleBitmap.
     */
    private final static int MIN_SCALE_WIDTH = 80;
    private final static int EVENT_DRAG = 0x0;
    private final static int EVENT_SCALE = 0x1;
    private final static int MOVE_PADDING = 4;

    /**
     * All eight handles; each one gets the shared drawable, this touch listener and four Boolean
     * tags, and all of them are searched by getMaxDistanceDragPoint.
     */
    private int[] dragPointViews = {R.id.left_top_drag_point, R.id.center_top_drag_point, R.id.right_top_drag_point,
            R.id.right_center_drag_point, R.id.center_left_drag_point, R.id.bottom_left_drag_point,
            R.id.bottom_center_drag_point, R.id.bottom_right_drag_point};
    /**
     * Handles whose drag changes width: the four corners plus the left and right middles, so the
     * top and bottom middles change height only.
     */
    private int[] scaleXDragPointViews = {R.id.left_top_drag_point, R.id.right_top_drag_point,
            R.id.bottom_left_drag_point, R.id.bottom_right_drag_point, R.id.center_left_drag_point,
            R.id.right_center_drag_point};
    private int[] scaleYDragPointViews = {R.id.left_top_drag_point, R.id.right_top_drag_point,
            R.id.bottom_left_drag_point, R.id.bottom_right_drag_point, R.id.center_top_drag_point,
            R.id.bottom_center_drag_point};
    /**
     * Left-edge handles: the X delta is negated and the left margin shifts by the width change,
     * keeping the right edge fixed. For example, dragging one 20px left gives rawX -20, reversed
     * to +20, so width grows by 20 and leftMargin drops by 20.
     */
    private int[] needReverseXDragPoints = {R.id.left_top_drag_point, R.id.center_left_drag_point,
            R.id.bottom_left_drag_point};
    /**
     * Top-edge handles, treated like the left-edge ones but on the Y axis and the top margin.
     */
    private int[] needReverseYDragPoints = {R.id.left_top_drag_point, R.id.center_top_drag_point,
            R.id.right_top_drag_point};

    private int lastX; //上次触摸的X坐标
    private int lastY; //上次触摸的Y坐标
    private int lastDragX; //Scale拖动点TOUCH_DOWN时的X坐标
    private int lastDragY; //Scale拖动点TOUCH_DOWN时的Y坐标
    private int lastWidth; //Scale拖动点TOUCH_DOWN时的图片宽度
    private int lastHeight; //Scale拖动点TOUCH_DOWN时的图片高度
    private int lastDragLeftMargin; //Scale拖动拖动点TOUCH_DOWN时的当前View的左边距
    private int lastDragTopMargin; //Scale拖动点TOUCH_DOWN时的当前View的上边距
    private double lastDistance; //Scale状态时TOUCH_DOWN时的最大距离
    /**
     * Starts as EVENT_DRAG, is set to EVENT_SCALE by a handle's ACTION_DOWN in onTouch, and
     * returns to EVENT_DRAG in resetEventType on ACTION_UP.
     */
    private int currentEventType = EVENT_DRAG; //当前操作事件类型
    private long timeDragActionDown; //按下时的时间
    private int dragPointWidth; //拖动点小View的宽度
    private FrameLayout.LayoutParams layoutParams;
    private ImageView mBtnConfirmAdd;
    private ImageView mBtnCancelAdd;
    /**
     * Window coordinates of the top-left corner of the handle that was farthest from the touch at
     * ACTION_DOWN.
     */
    private float[] maxDistanceDragPoint = new float[2]; //离触摸点最远的拖动点坐标
    private View currentDragPoint = null;
    private ImageView mFloatingAdImage;
    private Scroller mScroller;
    private Bitmap mBitmap;
    private FloatImageObserver mFloatImageObserver;
    private Drawable mDrawableDragPoint;
    private String mImageLocalPath;
    /**
     * Bounds for dragging, and the width cap used by setScreenArea; the height can change later
     * through updateAreaHeight.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Order matters here: the bitmap is loaded before initView because initLayoutParams sizes the
     * frame from it, and setScreenArea reads the layoutParams field that initLayoutParams sets
     * through the override.
     */
    public FloatingImageView(Context context, String imagePath, FloatImageObserver observer, int areaWidth,
                             int areaHeight) {
        super(context);
        mImageLocalPath = imagePath;
        mFloatImageObserver = observer;
        screenWidth = areaWidth;
        screenHeight = areaHeight;
        mDrawableDragPoint = OneDrawableUnits.getInstance().createDrawable(R.drawable.drag_point_shape);
        mBitmap = SimpleImageUtils.scaleBitmapByLimit(imagePath, areaWidth, areaHeight);
        initView(context);
        setScreenArea();
        HLog.d(TAG, "FloatingImageView: imagePath=" + imagePath + " areaWidth=" + areaWidth+" areaHeight="+areaHeight);
    }

    public void initView(Context context) {
        final View rootView = LayoutInflater.from(context).inflate(R.layout.layout_floating_image_add_view, this);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mFloatingAdImage = (ImageView) rootView.findViewById(R.id.iv_floating_image);
        mBtnConfirmAdd = (ImageView) rootView.findViewById(R.id.btn_floating_confirm);
        mBtnCancelAdd = (ImageView) rootView.findViewById(R.id.btn_floating_cancel);
        // Handle size in pixels, also used as the margin by which the handles overhang the image
        // on every side.
        dragPointWidth = (int) context.getResources().getDimension(R.dimen.dp_8);
        mFloatingAdImage.setImageBitmap(mBitmap);
        mBtnCancelAdd.setOnClickListener(this);
        mBtnConfirmAdd.setOnClickListener(this);
        mScroller = new Scroller(context);

        initDragPoints();
        initLayoutParams();
    }

    /**
     * Only narrows the frame: if the bitmap-sized frame is wider than the area, the width is cut
     * to the area width and the bitmap is redrawn, while the height is left unchanged. For
     * example, with an area 720 wide and a bitmap 900 wide, the width becomes 720.
     */
    public void setScreenArea() {
        if (screenWidth >= layoutParams.width) {
            return;
        }
        layoutParams.width = screenWidth;
        setLayoutParams(layoutParams);
        scaleBitmap();
    }

    /**
     * Every tag is first set to false so each handle holds a non-null Boolean that eventScale can
     * unbox, and initDragPointsState then sets the true flags.
     */
    private void initDragPoints() {
        for (int pointViewId : dragPointViews) {
            ImageView dragPoint = (ImageView) findViewById(pointViewId);
            dragPoint.setImageDrawable(mDrawableDragPoint);
            dragPoint.setTag(R.id.needScaleX, false);
            dragPoint.setTag(R.id.needScaleY, false);
            dragPoint.setTag(R.id.needReverseX, false);
            dragPoint.setTag(R.id.needReverseY, false);
            dragPoint.setOnTouchListener(this);
            initDragPointsState(dragPoint);
        }
    }

    /**
     * Sizes the frame to the bitmap and gives it negative margins of one handle width. If the
     * bitmap is null, it logs, shows a toast and finishes the hosting context, cast to
     * BaseActivity.
     */
    private void initLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        try {
            layoutParams.width = mBitmap.getWidth();
            layoutParams.height = mBitmap.getHeight();
        } catch (NullPointerException ex) {
            HLog.e(TAG, "Picture does not exist!");
            ToastUtils.showShort("Picture does not exist!");
            BaseActivity erroActivity = ((BaseActivity) getContext());
            erroActivity.finish();
        }
        layoutParams.leftMargin = -dragPointWidth;
        layoutParams.topMargin = -dragPointWidth;
        // Goes through the override, so the layoutParams field is also set.
        setLayoutParams(layoutParams);
    }

    /**
     * The bitmap size is the frame minus one handle margin on each side, floored at
     * MIN_SCALE_WIDTH; for example, a 300x200 frame with 16px handles gives 268x168. The image
     * view's current drawing is rendered into that ARGB_4444 bitmap, which replaces mBitmap.
     */
    public void scaleBitmap() {
        Bitmap resizeBitmap;
        int width = layoutParams.width - 2 * dragPointWidth;
        int height = layoutParams.height - 2 * dragPointWidth;

        resizeBitmap = Bitmap.createBitmap(Math.max(width, MIN_SCALE_WIDTH), Math.max(height, MIN_SCALE_WIDTH),
                Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(resizeBitmap);
        mFloatingAdImage.draw(canvas);
        mBitmap = resizeBitmap;
    }

    /**
     * Sets each flag to true when the view id appears in the matching array; left_top is in all
     * four arrays, so it scales and reverses on both axes.
     */
    private void initDragPointsState(View dragPointView) {
        //init needScaleX and needScaleY state
        int id = dragPointView.getId();
        for (int viewId : scaleXDragPointViews) {
            if (viewId == id) {
                dragPointView.setTag(R.id.needScaleX, true);
                break;
            }
        }
        for (int viewId : scaleYDragPointViews) {
            if (viewId == id) {
                dragPointView.setTag(R.id.needScaleY, true);
                break;
            }
        }

        //init needReverseX and needReverseY state
        for (int viewId : needReverseXDragPoints) {
            if (viewId == id) {
                dragPointView.setTag(R.id.needReverseX, true);
                break;
            }
        }
        for (int viewId : needReverseYDragPoints) {
            if (viewId == id) {
                dragPointView.setTag(R.id.needReverseY, true);
                break;
            }
        }
    }

    public int getDragPointWidth() {
        return dragPointWidth;
    }

    /**
     * Same result as the confirm button, but without click tracking.
     */
    public void requestImageSaved() {
        scaleBitmap();
        if (mFloatImageObserver != null) {
            mFloatImageObserver.onImageSaved(this);
        }
    }

    /**
     * Goes through the confirm button's click, so onClick runs, including its tracking call; it
     * does nothing if the button was not found.
     */
    public void saveFloatImageView() {
        if (mBtnConfirmAdd != null){
            mBtnConfirmAdd.performClick();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_floating_confirm) {
            scaleBitmap();
            if (mFloatImageObserver != null) {
                mFloatImageObserver.onImageSaved(this);
            }
        } else if (id == R.id.btn_floating_cancel) {
            if (mFloatImageObserver != null) {
                mFloatImageObserver.onImageCancel(this);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }


    /**
     * Only marks the mode and the handle, and returns false so the listener does not consume the
     * event; the ACTION_DOWN then reaches onTouchEvent with EVENT_SCALE already set.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            currentEventType = EVENT_SCALE;
            currentDragPoint = v;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Re-reads the params from the view before each event so that the drag and scale code edit
        // the current object.
        layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        // Asks the parent chain not to intercept the rest of this gesture.
        requestDisallowInterceptTouchEvent(true);
        // Multi-pointer events are ignored entirely.
        if (event.getPointerCount() == 1) {
            singlePointTouch(event);
        }
        // Always consumes the event so that the following MOVE and UP events keep arriving.
        return true;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        layoutParams = (FrameLayout.LayoutParams) params;
        super.setLayoutParams(layoutParams);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            View wrapContainer = (View) getParent();
            wrapContainer.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        }
    }

    /**
     * ACTION_DOWN records the raw position and time, and in scale mode it also snapshots the size,
     * margins and farthest handle. ACTION_MOVE updates lastX/lastY after each step, so dragging
     * uses deltas between events while scaling uses deltas since ACTION_DOWN.
     */
    private void singlePointTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                resetEventType();
                break;
            case MotionEvent.ACTION_DOWN:
                timeDragActionDown = System.currentTimeMillis();
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                if (currentEventType == EVENT_SCALE) {
                    lastDragX = lastX;
                    lastDragY = lastY;
                    lastWidth = layoutParams.width;
                    lastHeight = layoutParams.height;
                    maxDistanceDragPoint = getMaxDistanceDragPoint(event.getRawX(), event.getRawY());
                    lastDistance = distanceScaleEnLarge(event.getRawX(), event.getRawY(), maxDistanceDragPoint);
                    lastDragLeftMargin = layoutParams.leftMargin;
                    lastDragTopMargin = layoutParams.topMargin;
                    HLog.d(TAG, "eventScale down: left=" + lastDragLeftMargin + " top=" + lastDragTopMargin);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves within half the tap timeout after ACTION_DOWN are skipped without updating
                // lastX/lastY, so the first accepted drag delta is measured from the ACTION_DOWN
                // point.
                if (isTapTimeOut()) {
                    break;
                }
                switch (currentEventType) {
                    case EVENT_DRAG:
                        eventDrag(event);
                        break;
                    case EVENT_SCALE:
                        eventScale(event);
                        break;
                }
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            default:
                break;
        }
    }

    /**
     * Comparison is strict, so on a tie the first handle in dragPointViews wins, and if no handle
     * is farther than 0 the result is (0,0).
     */
    private float[] getMaxDistanceDragPoint(float mRawX, float mRawY) {
        double result = 0;
        int[] resultPoint = new int[2];
        for (int id : dragPointViews) {
            View view = findViewById(id);
            int[] location = new int[2];
            view.getLocationInWindow(location);
            float x = location[0];
            float y = location[1];
            double distance = Math.sqrt((x - mRawX) * (x - mRawX) + (y - mRawY) * (y - mRawY));
            if (distance > result) {
                resultPoint = location;
                result = distance;
            }
        }
        return new float[]{resultPoint[0], resultPoint[1]};
    }

    private double distanceScaleEnLarge(float currX, float currY, float[] dragPoint2) {
        float distanceX = dragPoint2[0] - currX;
        float distanceY = dragPoint2[1] - currY;
        return Math.sqrt(distanceX * distanceX + distanceY * distanceY);
    }

    /**
     * True while less than half the system tap timeout has passed since the last ACTION_DOWN.
     */
    private boolean isTapTimeOut() {
        long currentTap = System.currentTimeMillis();
        return currentTap - timeDragActionDown < ViewConfiguration.getTapTimeout() / 2;
    }

    /**
     * Shifts the bounds by the raw delta since the last event, then clamps them so the frame may
     * overhang each edge of the area by one handle width. For example, with 16px handles, an area
     * 720 wide and a frame 300 wide, left stays within -16 to 436.
     */
    private void eventDrag(MotionEvent event) {
        int dragPadding = dragPointWidth;
        int left = getLeft() + ((int) event.getRawX() - lastX);
        int right = getRight() + ((int) event.getRawX() - lastX);
        int leftOffsetX = -dragPadding;//拖动点超出view的部分
        if (left < leftOffsetX) { //屏幕左边越界
            left = leftOffsetX;
            right = left + layoutParams.width;
        }
        if (right > screenWidth + dragPadding) { //屏幕右边越界
            right = screenWidth + dragPadding;
            left = right - layoutParams.width;
        }

        int top = getTop() + ((int) event.getRawY() - lastY);
        int bottom = getBottom() + ((int) event.getRawY() - lastY);
        int topOffsetY = 0 - dragPadding;//拖动点超出view的部分
        if (top < topOffsetY) { //屏幕顶部越界
            top = topOffsetY;
            bottom = top + layoutParams.height;
        }
        if (bottom > screenHeight + dragPadding) { //屏幕底部越界
            bottom = screenHeight + dragPadding;
            top = bottom - layoutParams.height;
        }
        // layout() moves the view at once, and the margins are then copied back so a later layout
        // pass keeps the position.
        layout(left, top, right, bottom);
        layoutParams.leftMargin = getLeft();
        layoutParams.topMargin = getTop();
    }

    /**
     * The size comes from the ACTION_DOWN snapshot plus the total delta since ACTION_DOWN, not
     * added step by step. For example, the bottom-right handle moved 50px right from a width of
     * 300 gives 350.
     */
    private void eventScale(MotionEvent event) {
        // Moves whose raw point falls outside the parent's window bounds are ignored.
        if (outOfEdgeState(event)) {
            return;
        }
        boolean needScaleX = (Boolean) currentDragPoint.getTag(R.id.needScaleX);
        boolean needScaleY = (Boolean) currentDragPoint.getTag(R.id.needScaleY);
        boolean needReverseX = (Boolean) currentDragPoint.getTag(R.id.needReverseX);
        boolean needReverseY = (Boolean) currentDragPoint.getTag(R.id.needReverseY);
        int currentWidth = lastWidth;
        int currentHeight = lastHeight;

        float rawX = event.getRawX() - lastDragX;
        float rawY = event.getRawY() - lastDragY;
        if (needReverseX) {
            rawX = -rawX;
        }
        if (needReverseY) {
            rawY = -rawY;
        }
        if (needScaleX) {
            currentWidth = (int) (currentWidth + rawX);
        }
        if (needScaleY) {
            currentHeight = (int) (currentHeight + rawY);
        }

        View wrapContainer = (View) getParent();
        // The width cap adds both handle overhangs so the frame can span the parent; the height
        // cap has no such allowance.
        int containerMaxWidth = wrapContainer.getWidth() + 2 * dragPointWidth;
        int containerMaxHeight = wrapContainer.getHeight();

        int minWidth = MIN_SCALE_WIDTH;
        int minHeight = MIN_SCALE_WIDTH;
        if (currentWidth < minWidth) {
            currentWidth = minWidth;
        }
        if (currentWidth > containerMaxWidth) {
            currentWidth = containerMaxWidth;
        }
        if (currentHeight < minHeight) {
            currentHeight = minHeight;
        }
        if (currentHeight > containerMaxHeight) {
            currentHeight = containerMaxHeight;
        }
        // size
        layoutParams.width = currentWidth;
        layoutParams.height = currentHeight;

        // margin
        if (needReverseX) {
            layoutParams.leftMargin = lastDragLeftMargin - (currentWidth - lastWidth);
        }
        if (needReverseY) {
            layoutParams.topMargin = lastDragTopMargin - (currentHeight - lastHeight);
        }

        setLayoutParams(layoutParams);
    }

    /**
     * 每次缩放完成后重置事件类型
     */
    private void resetEventType() {
        // Only acts after a scale gesture, and redraws the bitmap when the frame size differs from
        // the bitmap size.
        if (currentEventType != EVENT_SCALE) {
            return;
        }
        currentEventType = EVENT_DRAG;
        lastDistance = 0;
        if (layoutParams != null
                && (layoutParams.width != mBitmap.getWidth() || layoutParams.height != mBitmap.getHeight())) {
            scaleBitmap();
        }
    }

    /**
     * Builds the parent's box from its window location, using its right coordinate and its height
     * as extents. The tests are strict, so a point exactly on an edge counts as outside.
     */
    private boolean outOfEdgeState(MotionEvent event) {
        View wrapParent = (View) getParent();
        int[] local = new int[2];
        wrapParent.getLocationInWindow(local);
        int localX = local[0];
        int localY = local[1];
        int parentRight = wrapParent.getRight();
        int parentHeight = wrapParent.getHeight();
        return !(event.getRawX() > localX && event.getRawX() < (parentRight + localX) && event.getRawY() > localY && event.getRawY() < (parentHeight + localY));
    }

    public String getImageLocalPath() {
        return mImageLocalPath;
    }

    /**
     * Only affects how later drags are clamped; the view is not moved now.
     */
    public void updateAreaHeight(int height) {
        screenHeight = height;
    }

    public interface FloatImageObserver {
        void onImageSaved(FloatingImageView view);

        void onImageCancel(FloatingImageView view);
    }
}
