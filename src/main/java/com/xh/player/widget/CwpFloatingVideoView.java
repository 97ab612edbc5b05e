/*
 * Shows a video as a floating overlay in a FrameLayout parent that can be dragged and resized from
 * four corner handles, and passes player calls through to XhExoVideoPlayer. Touches reach
 * onTouchEvent and go to singlePointTouch, which moves the view in drag mode or resizes it in
 * scale mode; a down on a handle switches to scale mode and an up or cancel switches back.
 * Resizing is measured from a baseline size (mConvertViewWidth/Height), which scaleBitmap saves
 * when a scale gesture ends or the edit is confirmed. The handles stick out past the view's
 * bounds, so a TouchDelegate on the parent sends touches in an enlarged rect back here and keeps
 * the unaltered event, which lets a down on a handle still start a resize.
 */
package com.xh.player.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.android.exoplayer2.util.Assertions;
import com.xh.player.R;
import com.xh.player.util.ImageUtils;
import com.xh.player.util.StringUtils;
import com.zalnerex.cwpcommonlibrary.utils.VideoUtils;

/**
 * 悬浮视频
 */

public class CwpFloatingVideoView extends RelativeLayout implements View.OnTouchListener, View.OnClickListener {

    public static final String TAG = "CwpFloatingVideoView";
    /**
     * Smallest size in pixels for either side; used as a clamp while scaling and again when saving
     * a baseline.
     */
    private static final int MIN_SCALE_WIDTH = 80;

    /**
     * The two modes held in currentEventType: moving the whole view, or resizing it from a corner
     * handle.
     */
    private static final int EVENT_DRAG = 0;
    private static final int EVENT_SCALE = 1;

    private Bitmap mBitmap;
    private String videoUrl;
    private String videoPath;

    private Scroller mScroller;
    private RelativeLayout videoControlLayout;

    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * How far each handle is pushed past the view's edge by negative margins; getHitRect also
     * grows the hit area by half of this.
     */
    private int dragPointWidth;
    /**
     * The four corner handle ids; used to set up each handle and to hit-test a down that arrives
     * through the delegate.
     */
    int[] dragPointViews = new int[]{
            R.id.left_top_drag_point,
            R.id.right_top_drag_point,
            R.id.bottom_left_drag_point,
            R.id.bottom_right_drag_point};

    /**
     * Every handle appears here and in the Y list, so each corner drag takes the aspect-keeping
     * diagonal branch of eventScale.
     */
    int[] scaleXDragPointViews = new int[]{
            R.id.left_top_drag_point,
            R.id.right_top_drag_point,
            R.id.bottom_left_drag_point,
            R.id.bottom_right_drag_point};

    int[] scaleYDragPointViews = new int[]{
            R.id.left_top_drag_point,
            R.id.right_top_drag_point,
            R.id.bottom_left_drag_point,
            R.id.bottom_right_drag_point};

    /**
     * Handles on the left edge: resizing from them also moves leftMargin, so the right edge stays
     * where it was.
     */
    int[] needReverseXDragPoints = new int[]{
            R.id.left_top_drag_point,
            R.id.bottom_left_drag_point};

    /**
     * Handles on the top edge: resizing from them also moves topMargin, so the bottom edge stays
     * where it was.
     */
    int[] needReverseYDragPoints = new int[]{
            R.id.left_top_drag_point,
            R.id.right_top_drag_point};

    /**
     * Set to EVENT_SCALE by bindDragPoint when a handle gets a down, and set back to EVENT_DRAG by
     * resetEventType on up or cancel.
     */
    int currentEventType = EVENT_DRAG;

    long timeDragActionDown = 0;

    /**
     * Bounds used for clamping in drag and scale; onMeasure refreshes them from the parent.
     */
    int screenWidth = 0;
    int screenHeight = 0;

    /**
     * Screen position of the handle opposite the one being dragged, captured on the down; it
     * anchors the distance used to tell growing from shrinking.
     */
    float[] maxDistanceDragPoint = new float[2];
    View currentDragPoint = null;
    /**
     * Anchor distance at the down of a scale gesture; each move is compared with it, not with the
     * previous move.
     */
    double lastDistance = 0;
    /**
     * Cached params that drag and scale change in place; kept in step by the setLayoutParams
     * override and re-read on every touch.
     */
    FrameLayout.LayoutParams layoutParams;

    /**
     * Raw position of the previous event, so each drag step moves by the change since the last
     * move.
     */
    float lastX;
    float lastY;
    /**
     * Raw position of the down that began the scale gesture; scale offsets are measured from here
     * for the whole gesture.
     */
    float lastDragX;
    float lastDragY;
    /**
     * Margins at the down of a scale gesture; the moving edge is placed relative to these.
     */
    float lastDragLeftMargin;
    float lastDragTopMargin;

    private static final int MOVE_PADDING = 4;
    /**
     * Baseline size for scaling; starts at the bitmap's pixel size and is replaced only by
     * scaleBitmap.
     */
    private int mConvertViewHeight;
    private int mConvertViewWidth;

    private OnVideoActionListener mOnVideoActionListener;
    private XhExoVideoPlayer mPlayer;
    private ImageView mVideoCoverImageView;
    private View border;
    /**
     * True while editing: the border is hidden, the player ignores touches and the ok/cancel
     * controls show.
     */
    private boolean draggable;
    private boolean recordEnable;
    /**
     * Created on the first updateDelegate and installed on the parent; its saved originEvent is
     * read by singlePointTouch.
     */
    private Delegate delegate;

    /**
     * mBitmap must be non-null because initLayoutParams sizes the view from it; an empty videoPath
     * makes checkArgument throw IllegalArgumentException after the fields are set but before
     * initView runs. draggable also becomes the first value of recordEnable.
     */
    public CwpFloatingVideoView(Context context, String videoUrl, String videoPath, Bitmap mBitmap, boolean draggable) {
        super(context);
        this.videoUrl = videoUrl;
        this.videoPath = videoPath;
        Assertions.checkArgument(!StringUtils.isEmpty(videoPath));
        this.draggable = draggable;
        this.recordEnable = draggable;
        this.mBitmap = mBitmap;
        initView(context);
    }

    public void showCover() {
        mVideoCoverImageView.setImageBitmap(mBitmap);
    }

    public Bitmap getScreenShot() {
        return mPlayer.getCurrentBitmap();
    }

    public Bitmap getScreenShot(int currentPosition) {
        // Reads a thumbnail from the local file at the given position instead of from the live
        // player.
        return VideoUtils.INSTANCE.getThumbnail(videoPath, currentPosition);
    }

    /**
     * Removes the delegate from the parent only if it is still this view's, so a delegate put
     * there by something else is left alone.
     */
    @Override
    protected void onDetachedFromWindow() {
        View parent = (View) getParent();
        if (parent.getTouchDelegate() == delegate) {
            parent.setTouchDelegate(null);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Called off the main thread, the pause is posted and runs later; on the main thread it runs
     * at once.
     */
    public void pause() {
        runOnUiThread(() -> {
            Log.d("MVideoPlayer", "VideoView调用暂停");
            mPlayer.pause();
        });
    }

    /**
     * Ok leaves edit mode, tells the listener, then saves the current size as the baseline; cancel
     * only tells the listener. Every click is then passed to the analytics click tracker, whatever
     * its id.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_ok_sel_image) {
            setDraggable(false);
            if (mOnVideoActionListener != null) {
                mOnVideoActionListener.onSetVideo();
            }
            scaleBitmap();
        } else if (i == R.id.iv_cancel_sel_image) {
            if (mOnVideoActionListener != null) {
                mOnVideoActionListener.onDeleteVideo();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Uses the parent as the screen: width is its laid-out width, height is the larger of its
     * measured height and the height from getParentHeight. The parent must be a non-null View for
     * the cast and calls.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View convertView = (View) getParent();
        screenWidth = convertView.getWidth();
        screenHeight = Math.max(convertView.getMeasuredHeight(), getParentHeight());
    }

    public void initView(Context mContext) {
        // Lets the handles, which use negative margins, draw outside this view's bounds.
        setClipChildren(false);
        ViewGroup layout =
                (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.cwp_float_video_view, this, false);
        addView(layout);
        mPlayer = layout.findViewById(R.id.view_cwp_video_player);
        mPlayer.setVideoPath(videoPath);
        mVideoCoverImageView = layout.findViewById(R.id.iv_video_cover);
        videoControlLayout = layout.findViewById(R.id.rl_video_control);
        ImageView mOkImageView = layout.findViewById(R.id.iv_ok_sel_image);
        ImageView mCancelImageView = layout.findViewById(R.id.iv_cancel_sel_image);
        border = findViewById(R.id.view_border);
        // Must be worked out before initDragPoints, which uses it for margins. For example, a 40
        // px drawable with 2dp equal to 4 px gives (40 - 4) / 2 = 18, so each handle sticks out 18
        // px.
        dragPointWidth =
                (ContextCompat.getDrawable(mContext, R.drawable.drag_pointer).getIntrinsicWidth() - MakerHandWritingView.dpToPx(2, getResources())) / 2;
        mCancelImageView.setOnClickListener(this);
        mOkImageView.setOnClickListener(this);
        mScroller = new Scroller(mContext);
        // border and videoControlLayout are looked up above, because setDraggable below touches
        // both.
        initDragPoints();
        initLayoutParams();
        setDraggable(draggable);
        border.setVisibility(draggable ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Playback setup is kept apart from construction; call this before playing.
     */
    public void initPlayer() {
        //本地视频
        mPlayer.init(getContext(), videoPath);
    }

    public void setOnVideoStatusListener(XhExoVideoPlayer.OnVideoStatusListener onVideoStatusListener) {
        mPlayer.setOnVideoStatusListener(onVideoStatusListener);
    }

    /**
     * The first size and the baseline both equal the bitmap's pixel size, and fresh params have
     * zero margins, so the view starts at the parent's top-left corner.
     */
    private void initLayoutParams() {
        mConvertViewHeight = mBitmap.getHeight();
        mConvertViewWidth = mBitmap.getWidth();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mConvertViewWidth, mConvertViewHeight);
        layoutParams.width = mConvertViewWidth;
        layoutParams.height = mConvertViewHeight;
        setLayoutParams(layoutParams);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // The cast requires FrameLayout.LayoutParams; any other params type throws
        // ClassCastException here.
        layoutParams = (FrameLayout.LayoutParams) params;
        super.setLayoutParams(params);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            bindDragPoint(v);
        }
        return false;
    }

    /**
     * All four tags are set to false first, because eventScale casts them to boolean and so needs
     * each one present; initDragPointsState then turns on the ones named in the lists.
     */
    private void initDragPoints() {
        for (int dragPoint : dragPointViews) {
            View dragPointView = findViewById(dragPoint);
            setDragPointMargins(dragPoint, dragPointView);
            dragPointView.setTag(R.id.needScaleX, false);
            dragPointView.setTag(R.id.needScaleY, false);
            dragPointView.setTag(R.id.needReverseX, false);
            dragPointView.setTag(R.id.needReverseY, false);
            dragPointView.setOnTouchListener(this);
            initDragPointsState(dragPointView);
        }
    }

    /**
     * Pushes each handle out by dragPointWidth on its two outer sides, so its centre sits near the
     * view's corner.
     */
    private void setDragPointMargins(int dragPoint, View dragPointView) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dragPointView.getLayoutParams();
        if (dragPoint == R.id.left_top_drag_point) {
            params.setMargins(-dragPointWidth, -dragPointWidth, 0, 0);
        } else if (dragPoint == R.id.right_top_drag_point) {
            params.setMargins(0, -dragPointWidth, -dragPointWidth, 0);
        } else if (dragPoint == R.id.bottom_left_drag_point) {
            params.setMargins(-dragPointWidth, 0, 0, -dragPointWidth);
        } else if (dragPoint == R.id.bottom_right_drag_point) {
            params.setMargins(0, 0, -dragPointWidth, -dragPointWidth);
        }
        dragPointView.setLayoutParams(params);
    }

    /**
     * Each tag becomes true when the handle's id is in the matching list.
     */
    private void initDragPointsState(View dragPointView) {
        int dragPoint = dragPointView.getId();
        for (int index : scaleXDragPointViews) {
            if (index == dragPoint) {
                dragPointView.setTag(R.id.needScaleX, true);
                break;
            }
        }
        for (int index : scaleYDragPointViews) {
            if (index == dragPoint) {
                dragPointView.setTag(R.id.needScaleY, true);
                break;
            }
        }
        for (int index : needReverseXDragPoints) {
            if (index == dragPoint) {
                dragPointView.setTag(R.id.needReverseX, true);
                break;
            }
        }
        for (int index : needReverseYDragPoints) {
            if (index == dragPoint) {
                dragPointView.setTag(R.id.needReverseY, true);
                break;
            }
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            View viewGroup = (View) getParent();
            viewGroup.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        requestDisallowInterceptTouchEvent(true);
        if (event.getPointerCount() == 1) {
            singlePointTouch(event);
        }
        // After each gesture the delegate's rect is updated to the new bounds, so the next touch
        // is tested against the moved or resized view.
        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL || event.getActionMasked() == MotionEvent.ACTION_UP) {
            updateDelegate();
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * When the event came through the parent's delegate, the saved copy is used, because the
     * forwarded event was moved to the view's centre. On that down each handle's on-screen rect is
     * tested, so a touch on a part that sticks out can still start a resize.
     */
    private void singlePointTouch(MotionEvent event) {
        if (delegate != null && delegate.originEvent != null) {
            event = delegate.originEvent;
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                Rect rect = new Rect();
                for (int index : dragPointViews) {
                    View view = findViewById(index);
                    view.getGlobalVisibleRect(rect);
                    if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                        bindDragPoint(view);
                        break;
                    }
                }

            }
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                timeDragActionDown = System.currentTimeMillis();
                float x = event.getRawX();
                float y = event.getRawY();
                lastX = x;
                lastY = y;
                // A scale gesture records its start point, the opposite corner, the anchor
                // distance and the margins, and every later move is measured from these.
                if (currentEventType == EVENT_SCALE) {
                    lastDragX = x;
                    lastDragY = y;
                    maxDistanceDragPoint = getMaxDistanceDragPoint(x, y);
                    lastDistance = distanceScaleEnLarge(x, y, maxDistanceDragPoint);
                    lastDragLeftMargin = layoutParams.leftMargin;
                    lastDragTopMargin = layoutParams.topMargin;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentEventType == EVENT_DRAG) {
                    eventDrag(event);
                } else if (currentEventType == EVENT_SCALE) {
                    eventScale(event);
                }
                // Set after handling, so the next drag step is relative to this event.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetEventType();
                break;
        }
    }

    private void bindDragPoint(View v) {
        currentEventType = EVENT_SCALE;
        currentDragPoint = v;
    }

    /**
     * Moves by the change since the last event and clamps inside the parent. For example, width
     * 200, screenWidth 1080, left 900, move +50 gives 950 to 1150, which is clamped to 880 to
     * 1080. The margins are copied from the new position so a later layout pass keeps it; the
     * params object is changed in place without setLayoutParams.
     */
    private void eventDrag(MotionEvent event) {
        int left = getLeft();
        int right = getRight();
        int top = getTop();
        int bottom = getBottom();
        float offsetX = event.getRawX() - lastX;
        float offsetY = event.getRawY() - lastY;
        left += offsetX;
        right += offsetX;
        if (left < 0) {
            right = layoutParams.width;
            left = 0;
        }
        if (right > screenWidth) {
            left = screenWidth - layoutParams.width;
            right = screenWidth;
        }
        top += offsetY;
        bottom += offsetY;
        if (top < 0) {
            bottom = layoutParams.height;
            top = 0;
        }
        if (bottom > screenHeight) {
            top = screenHeight - layoutParams.height;
            bottom = screenHeight;
        }
        layout(left, top, right, bottom);

        layoutParams.leftMargin = getLeft();
        layoutParams.topMargin = getTop();
    }

    /**
     * Drag gestures return early; a scale gesture saves its final size as the new baseline only
     * when the size differs from the old one.
     */
    private void resetEventType() {
        if (currentEventType != EVENT_SCALE) {
            return;
        }
        currentEventType = EVENT_DRAG;
        lastDistance = 0;
        if (layoutParams != null &&
                (layoutParams.width != mConvertViewWidth || layoutParams.height != mConvertViewHeight)) {
            scaleBitmap();
        }
    }

    /**
     * The current size becomes the new scaling baseline. Each side
     * is at least MIN_SCALE_WIDTH, e.g. 60x200 becomes 80x200.
     */
    public void scaleBitmap() {
        int width = layoutParams.width;
        int height = layoutParams.height;
        mConvertViewWidth = width < MIN_SCALE_WIDTH ? MIN_SCALE_WIDTH : width;
        mConvertViewHeight = height < MIN_SCALE_WIDTH ? MIN_SCALE_WIDTH : height;
    }

    /**
     * True when the raw touch is on or outside the parent's on-screen rect; the comparisons are
     * strict, so the edges count as outside.
     */
    private boolean outOfEdgeState(MotionEvent event) {
        View parent = (View) getParent();
        int[] loc = new int[2];

        parent.getLocationOnScreen(loc);
        boolean inEdgeArea =
                event.getRawX() > loc[0] &&
                        event.getRawX() < loc[0] + parent.getWidth() &&
                        event.getRawY() > loc[1] &&
                        event.getRawY() < loc[1] + parent.getHeight();
        return !inEdgeArea;
    }

    private void eventScale(MotionEvent event) {
        //判断边界（首先认为位置在任何位置都是可以判定边界是否合法的）
        if (outOfEdgeState(event)) {
            return;
        }
        boolean onScaleX = (boolean) currentDragPoint.getTag(R.id.needScaleX);
        boolean onScaleY = (boolean) currentDragPoint.getTag(R.id.needScaleY);
        boolean needReverseX = (boolean) currentDragPoint.getTag(R.id.needReverseX);
        boolean needReverseY = (boolean) currentDragPoint.getTag(R.id.needReverseY);
        // Growing or shrinking is decided against the distance at the down, so it only flips when
        // the touch crosses that starting distance.
        double distnce = distanceScaleEnLarge(event.getRawX(), event.getRawY(), maxDistanceDragPoint);
        boolean onEnLarge = distnce > lastDistance;

        // Sizes are always worked out from the baseline size, and offsets from the down
        // position. mConvertViewWidth and mConvertViewHeight act as the size baseline for the
        // whole gesture and are only reset in resetEventType.
        int finalViewWidth = layoutParams.width;
        int finalViewHeight = layoutParams.height;

        // Absolute values: the direction comes only from onEnLarge, not from the sign of the
        // offset.
        float offsetX = Math.abs(event.getRawX() - lastDragX);
        float offsetY = Math.abs(event.getRawY() - lastDragY);

        int bitmapWidth = mConvertViewWidth;
        int bitmapHeight = mConvertViewHeight;

        // These default to the current margins, so an edge that doesn't move keeps its place.
        int leftMargin = layoutParams.leftMargin;
        int topMargin = layoutParams.topMargin;

        if (onScaleX && onScaleY) {
            //同时改变高宽(保持长宽比例不变)--按对角线的比例来
            float renderDistance = (float) Math.sqrt(offsetX * offsetX + offsetY * offsetY);
            float S = (float) Math.sqrt(bitmapWidth * bitmapWidth + bitmapHeight * bitmapHeight);

            float percent = renderDistance / S;
            //水平方向
            float offsetRenderX = bitmapWidth * (onEnLarge ? percent : -percent);
            finalViewWidth = (int) (bitmapWidth + offsetRenderX);
            //垂直方向
            float offsetRenderY = bitmapHeight * (onEnLarge ? percent : -percent);
            finalViewHeight = (int) (bitmapHeight + offsetRenderY);

            // Moving the margin back by the growth keeps the right and bottom edges fixed; it is
            // applied below only for handles that need it.
            topMargin = (int) (lastDragTopMargin - offsetRenderY);
            leftMargin = (int) (lastDragLeftMargin - offsetRenderX);
        } else if (onScaleX) {
            //只改变宽度
            finalViewWidth = (int) (bitmapWidth + (onEnLarge ? offsetX : -offsetX));
            leftMargin = (int) (lastDragLeftMargin - (onEnLarge ? offsetX : -offsetX));
        } else if (onScaleY) {
            //只改变高度
            finalViewHeight = (int) (bitmapHeight + (onEnLarge ? offsetY : -offsetY));
            topMargin = (int) (lastDragTopMargin - (onEnLarge ? offsetY : -offsetY));
        }
        // Writes the clamped size into layoutParams; when it reports a limit was hit, the margins
        // are not moved, so a blocked resize does not shift the view.
        boolean renderFail = onWidthBeyondLimit(onScaleX, onScaleY, onEnLarge, finalViewWidth, finalViewHeight);

        if (needReverseX && !renderFail) {
            layoutParams.leftMargin = leftMargin;
        }
        if (needReverseY && !renderFail) {
            layoutParams.topMargin = topMargin;
        }

        // Fits the result into the parent. A negative margin is taken off the size: leftMargin -10
        // with width 300 becomes width 290 at margin 0. Overflow past the far edge is cut: margin
        // 900, width 250, screen 1080 gives width 180 at margin 900.
        if (layoutParams.leftMargin < 0) {
            layoutParams.width += layoutParams.leftMargin;
            layoutParams.leftMargin = 0;
        }
        int right = (layoutParams.leftMargin + layoutParams.width) - screenWidth;
        if (right > 0) {
            layoutParams.width -= right;
            layoutParams.leftMargin = screenWidth - layoutParams.width;
        }

        if (layoutParams.topMargin < 0) {
            layoutParams.height += layoutParams.topMargin;
            layoutParams.topMargin = 0;
        }
        int bottom = (layoutParams.topMargin + layoutParams.height) - screenHeight;
        if (bottom > 0) {
            layoutParams.height -= bottom;
            layoutParams.topMargin = screenHeight - layoutParams.height;
        }
        // Applying the params again requests a new layout with the new size and position.
        setLayoutParams(layoutParams);
    }

    /**
     * Clamps each side to at least MIN_SCALE_WIDTH, width to the parent width and height to
     * screenHeight, and always writes both into
     * layoutParams. Returns true when a scaled axis would shrink below MIN_SCALE_WIDTH or grow
     * past those limits.
     */
    private boolean onWidthBeyondLimit(boolean onScaleX, boolean onScaleY, boolean onEnLarge, int finalViewWidth, int finalViewHeight) {
        // Only shrinking below the minimum counts as a left or top limit; growing past the parent
        // counts as a right or bottom limit.
        boolean onWidthBeyondLeft = finalViewWidth < MIN_SCALE_WIDTH && !onEnLarge;
        boolean onHeightBeyondTop = finalViewHeight < MIN_SCALE_WIDTH && !onEnLarge;
        if (finalViewWidth < MIN_SCALE_WIDTH) {
            finalViewWidth = MIN_SCALE_WIDTH;
        }
        if (finalViewHeight < MIN_SCALE_WIDTH) {
            finalViewHeight = MIN_SCALE_WIDTH;
        }

        View parent = (View) getParent();
        // Width is limited by the parent's current width, but height by screenHeight from
        // onMeasure.
        boolean onWidthBeyondRight = finalViewWidth > parent.getWidth() && onEnLarge;
        if (finalViewWidth > parent.getWidth()) {
            finalViewWidth = parent.getWidth();
        }
        boolean onHeightBeyondBottom = finalViewHeight > screenHeight && onEnLarge;
        if (finalViewHeight > screenHeight) {
            finalViewHeight = screenHeight;
        }

        if ((onScaleX && (onWidthBeyondLeft || onWidthBeyondRight)) ||
                (onScaleY && (onHeightBeyondTop || onHeightBeyondBottom))) {
            layoutParams.width = finalViewWidth;
            layoutParams.height = finalViewHeight;
            return true;
        } else {
            layoutParams.width = finalViewWidth;
            layoutParams.height = finalViewHeight;
            return false;
        }
    }

    /**
     * Returns the handle's top-left corner in screen coordinates.
     */
    private int[] findPointById(int pointId) {
        int[] loc = new int[2];
        View view = findViewById(pointId);
        view.getLocationOnScreen(loc);
        return loc;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateDelegate();
    }

    @Override
    public void getHitRect(Rect outRect) {
        super.getHitRect(outRect);
        outRect.left -= dragPointWidth / 2;
        outRect.top -= dragPointWidth / 2;
        outRect.right += dragPointWidth / 2;
        outRect.bottom += dragPointWidth / 2;
    }

    /**
     * Installs the delegate on the parent every time, replacing any delegate the parent held
     * before.
     */
    private void updateDelegate() {
        Rect rect = new Rect();
        getHitRect(rect);
        View parent = (View) getParent();
        if (delegate == null) {
            delegate = new Delegate(rect, this);
        } else {
            delegate.update(rect);
        }
        parent.setTouchDelegate(delegate);
    }

    /**
     * Maps the dragged handle to its diagonal opposite and returns that handle's screen position.
     */
    private float[] getMaxDistanceDragPoint(float x, float y) {
        int dragPointId = currentDragPoint.getId();
        int pointId = -1;
        if (dragPointId == R.id.left_top_drag_point) {
            pointId = R.id.bottom_right_drag_point;
        } else if (dragPointId == R.id.bottom_right_drag_point) {
            pointId = R.id.left_top_drag_point;
        } else if (dragPointId == R.id.right_top_drag_point) {
            pointId = R.id.bottom_left_drag_point;
        } else if (dragPointId == R.id.bottom_left_drag_point) {
            pointId = R.id.right_top_drag_point;
        }
        int[] absolutePos = findPointById(pointId);
        return new float[]{absolutePos[0], absolutePos[1]};
    }

    /**
     * Distance from the anchor to the touch, with any axis set to 0 once the touch crosses to the
     * far side of the anchor from the dragged handle. For example, anchor (100,100), handle
     * (400,300) and touch (50,350) give x 0 and y 250, so the distance is 250.
     */
    private double distanceScaleEnLarge(float x, float y, float[] point) {
        float absMarginX = x - point[0];
        float absMarginY = y - point[1];

        int[] dragPointLocation = new int[2];
        currentDragPoint.getLocationOnScreen(dragPointLocation);
        if ((dragPointLocation[0] > maxDistanceDragPoint[0]) ?
                absMarginX < 0 : absMarginX > 0) {
            absMarginX = 0;
        }
        if ((dragPointLocation[1] > maxDistanceDragPoint[1]) ?
                absMarginY < 0 : absMarginY > 0) {
            absMarginY = 0;
        }

        return Math.sqrt(absMarginX * absMarginX + absMarginY * absMarginY);
    }

    /**
     * Parent-level TouchDelegate that gives touches in the enlarged hit rect to this view. It
     * moves their location onto the view and keeps a copy of each event as the parent received it.
     */
    static class Delegate extends TouchDelegate {
        /**
         * Copy of the event as the parent got it; it is set just before forwarding and read during
         * the forwarded dispatch.
         */
        private MotionEvent originEvent;
        private View mDelegateView;
        private Rect mBounds;
        private Rect mSlopBounds;
        private int mSlop;
        /**
         * Set by a down inside mBounds; the move, up and cancel events that follow are forwarded
         * based on it.
         */
        private boolean mDelegateTargeted;

        /**
         * The bounds are shifted by the parent's scroll, and the slop rect grows by the system
         * touch slop on every side.
         */
        Delegate(Rect bounds, View delegateView) {
            super(bounds, delegateView);
            mDelegateView = delegateView;
            this.mBounds = bounds;
            relativeRect();
            mSlop = ViewConfiguration.get(delegateView.getContext()).getScaledTouchSlop();
            mSlopBounds = new Rect(bounds);
            mSlopBounds.inset(-mSlop, -mSlop);
        }

        /**
         * The given rect is stored and then offset in place, so the caller's Rect object is
         * changed too.
         */
        public void update(Rect rect) {
            this.mBounds = rect;
            relativeRect();
            mSlopBounds = new Rect(mBounds);
            mSlopBounds.inset(-mSlop, -mSlop);
        }

        /**
         * Subtracts the parent's scroll, so a hit rect with top 500 and scrollY 200 becomes 300 in
         * the coordinates the parent's touches use.
         */
        private void relativeRect() {
            View parent = (View) mDelegateView.getParent();
            mBounds.offset(-parent.getScrollX(), -parent.getScrollY());
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            View delegateView = mDelegateView;
            boolean originUp;
            boolean inside;
            boolean sendToDelegate = false;

            if (delegateView == null) {
                return false;
            }

            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (mBounds.contains(x, y)) {
                        originUp = false;
                        inside = true;
                        sendToDelegate = true;
                        mDelegateTargeted = true;
                    } else {
                        originUp = false;
                        inside = true;
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                    sendToDelegate = mDelegateTargeted;
                    if (sendToDelegate) {
                        inside = mSlopBounds.contains(x, y);
                        originUp = true;
                    } else {
                        originUp = true;
                        inside = true;
                    }

                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        sendToDelegate = mDelegateTargeted;
                        mDelegateTargeted = false;
                        originUp = true;
                        inside = true;
                    }
                    break;

                default:
                    originUp = false;
                    inside = true;
                    break;
            }

            boolean handled = false;

            // The copy is taken before setLocation changes the coordinates. Inside the slop rect
            // the event lands at the view's centre, so the view's own hit tests pass; outside, it
            // lands at minus twice the slop on both axes.
            if (sendToDelegate) {
                //保存原事件
                originEvent = MotionEvent.obtain(event);
                if (inside) {
                    event.setLocation(delegateView.getWidth() / 2, delegateView.getHeight() / 2);
                } else {
                    event.setLocation(-(mSlop * 2), -(mSlop * 2));
                }
                handled = delegateView.dispatchTouchEvent(event);
            }
            // Cleared after move, up and cancel; a down's copy stays until the next event reaches
            // the delegate.
            if (originUp) {
                originEvent = null;
            }
            return handled;
        }
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setOnVideoActionListener(OnVideoActionListener onVideoActionListener) {
        this.mOnVideoActionListener = onVideoActionListener;
    }

    public void setPlayEnable(boolean playEnable) {
        mPlayer.setPlayEnable(playEnable);
    }

    /**
     * true enters edit mode: border hidden, player touches off, ok/cancel controls shown; false
     * does the reverse.
     */
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
        border.setVisibility(draggable ? INVISIBLE : VISIBLE);
        mPlayer.setTouchable(!draggable);
        videoControlLayout.setVisibility(draggable ? VISIBLE : INVISIBLE);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        mPlayer.setOnLongClickListener(l);
    }

    /**
     * Runs the task inline on the main thread, or posts it to the main looper from any other
     * thread, in which case it runs later.
     */
    private void runOnUiThread(Runnable runnable) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            mMainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    public interface OnVideoActionListener {
        void onSetVideo();

        void onDeleteVideo();
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public boolean isPausing() {
        return mPlayer.isPausing();
    }

    public boolean isReady() {
        return mPlayer.isReady();
    }

    public boolean isEnd() {
        return mPlayer.isEnd();
    }

    public void resume(final int currentPosition) {
        runOnUiThread(() -> mPlayer.resume(currentPosition));
    }

    public void setOnInteractStatusListener(XhExoVideoPlayer.OnInteractStatusListener interactStatusListener) {
        mPlayer.setOnInteractStatusListener(interactStatusListener);
    }

    public int getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    public void pause(final int currentPosition) {
        runOnUiThread(() -> mPlayer.pause(currentPosition));
    }

    /**
     * Swaps the cover to the player's current frame only when one is available, and stores it as
     * mBitmap.
     */
    private void updateBitmap() {
        Bitmap bitmap = mPlayer.getCurrentBitmap();
        if (bitmap != null) {
            this.mBitmap = bitmap;
            mVideoCoverImageView.setImageBitmap(bitmap);
        }
    }

    public void updateBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            this.mBitmap = bitmap;
            mVideoCoverImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Loads the image from a local path on the main thread and skips it if the Activity is
     * finishing or destroyed. Unlike the other overloads, it doesn't update mBitmap.
     */
    public void updateBitmap(final String image) {
        if (!StringUtils.isEmpty(image)) {
            runOnUiThread(() -> {
                if (isDestroyed(getContext()))
                    return;
                Bitmap bitmap = ImageUtils.getLocalBitmap(image);
                mVideoCoverImageView.setImageBitmap(bitmap);
            });
        }
    }

    public XhExoVideoPlayer getPlayer() {
        return mPlayer;
    }

    public void release() {
        mPlayer.release();
    }

    public void setControllerVisible(boolean isVisible) {
        mPlayer.setControllerVisible(isVisible);
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setOnPlayerChangeListener(XhExoVideoPlayer.OnPlayerChangeListener listener) {
        mPlayer.setOnPlayerChangeListener(listener);
    }

    public void detachPlayer() {
        mPlayer.setPlayer(null);
    }

    public boolean isRecordEnable() {
        return recordEnable;
    }

    public void setRecordEnable(boolean recordEnable) {
        // Also switches the player's volume on or off to match.
        this.recordEnable = recordEnable;
        mPlayer.setVolumeEnable(recordEnable);
    }

    public void recordVideoAction(boolean isEnable, int type) {
        mPlayer.recordVideoAction(isEnable, type);
    }

    /**
     * A null context counts as destroyed; a context that is not an Activity never does.
     */
    private boolean isDestroyed(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            return ((Activity) context).isDestroyed() || ((Activity) context).isFinishing();
        }
        return false;
    }

    public void setVolume(final float volume) {
        runOnUiThread(() -> mPlayer.setVolume(volume));
    }

    public float getVolume() {
        return mPlayer.getVolume();
    }

    public void setFullscreenEnable(boolean enable) {
        mPlayer.setFullscreenEnable(enable);
    }

    /**
     * Uses the height stored in the parent's tag; a missing tag fails on unboxing and any other
     * type fails on the cast, and both fall back to the parent's real height.
     */
    public int getParentHeight() {
        ViewGroup parent = (ViewGroup) getParent();
        try {
            return (int) parent.getTag(R.id.tag_video_parent_height);
        } catch (Exception e) {
            return parent.getHeight();
        }
    }
}
