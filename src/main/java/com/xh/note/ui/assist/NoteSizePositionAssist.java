/*
 * Sizes and positions a floating note editing panel (rlEditMain), along with a drag handle image
 * and a writing toolbar that follow it. init stores the views, computes screen-based defaults in
 * initConfig and hooks two touch paths. Corner drags routed from the popup's dispatch listener
 * resize the panel in handleStretchEvent, and drags on the handle move it in handleMoveEvent. Both
 * paths end in setPositionInfo, which clamps the handle inside the screen, places the panel,
 * handle and toolbar, and reports the new x to an optional listener. When a computed width reaches
 * 90% of the screen width, checkIsFullWindow switches to a full-screen layout that hides the
 * handle and border.
 */
package com.xh.note.ui.assist;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.comm.weiget.HandWritingToolsView;
import com.xh.common.base.AppManager;
import com.xh.common.log.LLog;
import com.xh.note.R;
import com.xh.notestu.ui.view.EditPopupView;

import frame.utils.ScreenUtil;

public class NoteSizePositionAssist {

    /**
     * 拖动时x坐标改变的监听
     */
    public interface OnMoveChangeListener {
        /**
         * 改变x坐标
         *
         * @param x 新的x坐标
         */
        void onChangeX(int x);
    }

    /**
     * 小窗口最大使用屏幕的百分比
     */
    private static final float SMALL_WINDOW_MAX_RATE = 0.9f;
    /**
     * 小窗口最小使用屏幕的百分比
     */
    private static final float SMALL_WINDOW_MIN_RATE = 0.6f;
    /**
     * 触摸view离屏幕边界的最小距离
     */
    private static final int TOUCH_MIN_DISTANCE = 10;
    /**
     * 开启伸缩模式触摸在父view四个角的最大距离
     */
    private static final int MAX_BORDER_DISTANCE = 20;

    /**
     * Corner codes stored in nowScalePosition by handleStretchEvent to choose how a corner drag
     * changes size and translation; -1 means no corner was hit.
     */
    private static final int SCALE_LEFT_TOP = 1;
    private static final int SCALE_RIGHT_TOP = 2;
    private static final int SCALE_RIGHT_BOTTOM = 3;
    private static final int SCALE_LEFT_BOTTOM = 4;
    /**
     * 窗口类型，小窗口
     */
    private static final int TYPE_SMALL_WINDOW = 1;
    /**
     * 窗口类型，全屏
     */
    private static final int TYPE_FULL_WINDOW = 2;
    /**
     * Optional receiver of the panel's x after each placement; setOnMoveChangeListener ignores
     * null, so clearOnMoveChangeListener is the only way to remove it.
     */
    private OnMoveChangeListener onMoveChangeListener;

    private EditPopupView editPopupView;
    private RelativeLayout rlEditMain;
    /**
     * Looked up inside rlEditMain by init; made visible for the small-window type and invisible
     * for the full-window type, together with touchView.
     */
    private View viewBorder;
    private HandWritingToolsView handWritingToolsView;
    /**
     * 触摸view
     */
    private ImageView touchView;
    /**
     * 屏幕的宽度
     */
    private int screenWidth;
    /**
     * 屏幕的高度
     */
    private int screenHeight;
    /**
     * 触摸View 的尺寸
     */
    private int touchViewWidth;
    /**
     * 工具栏的默认top
     */
    private int toolsNormalTop;
    /**
     * 工具栏的宽度
     */
    private int toolWidth;
    /**
     * 默认的比例
     */
    private float defaultContentRate;
    /**
     * 按下时编辑栏的x偏移
     */
    private int downParentX;
    /**
     * 按下时编辑栏的y偏移
     */
    private int downParentY;
    /**
     * 按下时的x坐标
     */
    private int downX;
    /**
     * 按下时的y坐标
     */
    private int downY;

    /**
     * Panel edges at ACTION_DOWN in translation coordinates: left and top are the translations,
     * and right and bottom add the width and height. Corner hit tests and resizes use these
     * snapshot values, not the live view.
     */
    private int downRight;
    private int downBottom;
    private int downLeft;
    private int downTop;
    /**
     * 按下的宽度
     */
    private int downWidth;
    /**
     * 按下的高度
     */
    private int downHeight;
    /**
     * 窗口类型
     */
    private int windowType;
    /**
     * 是否保持竖屏
     */
    private boolean isKeepPortrait;
    /**
     * Corner grabbed at the last ACTION_DOWN, or -1; it also decides the return value of
     * handleStretchEvent for every event of that gesture.
     */
    private int nowScalePosition = -1;


    /**
     * 最小宽度
     */
    private int minWidth;

    /**
     * Must run before show or any touch event. initConfig uses touchView, and through
     * setEditMainInfo and switchWindowType also rlEditMain, viewBorder and handWritingToolsView,
     * so all fields are assigned first.
     */
    public void init(EditPopupView editPopupView,RelativeLayout rlEditMain,HandWritingToolsView handWritingToolsView,ImageView touchView) {
        this.editPopupView = editPopupView;
        this.rlEditMain = rlEditMain;
        viewBorder = rlEditMain.findViewById(R.id.view_border);
        this.handWritingToolsView = handWritingToolsView;
        this.touchView = touchView;
        initConfig();
        initListener();
    }

    /**
     * Recomputes the layout only when the current activity's screen size differs from the size
     * cached by initConfig; otherwise the panel keeps its current size and place.
     */
    public void show() {
        int newScreenWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
        int newScreenTotalHeight = ScreenUtil.getScreenTotalHeight(AppManager.getAppManager().currentActivity());
        if (screenWidth != newScreenWidth || screenHeight != newScreenTotalHeight) {
            // 如果屏幕宽高参数改变了就刷新数据
            initConfig();
        }
    }

    /**
     * 获取默认的比例
     */
    public float getDefaultContentRate() {
        return defaultContentRate;
    }

    public boolean isKeepPortrait() {
        return isKeepPortrait;
    }

    private void initConfig() {
        // Portrait is kept when the classroom config has an empty version name; inside this class
        // the flag only decides how defaultContentRate is oriented below.
        isKeepPortrait = TextUtils.isEmpty(StudentClassRoomConfig.getInstance().getVersionName());
        screenWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
        screenHeight = ScreenUtil.getScreenTotalHeight(AppManager.getAppManager().currentActivity());
        // The default panel is 60% of the screen width with the screen's own aspect. For example,
        // on 1920x1200 it is 1152 wide and 1200*1152/1920 = 720 high.
        int defaultWidth = (int) (screenWidth * SMALL_WINDOW_MIN_RATE);
        int defaultHeight = screenHeight * defaultWidth / screenWidth;
        toolWidth = (int) AppManager.getAppManager().currentActivity().getResources().getDimension(R.dimen.dp_50);
        toolsNormalTop = (int) AppManager.getAppManager().currentActivity().getResources().getDimension(R.dimen.dp_30);
        touchViewWidth = (int) AppManager.getAppManager().currentActivity().getResources().getDimension(R.dimen.dp_36);
        // Lifts the handle by half its size; setPositionInfo later applies the same half-size lift
        // relative to the panel's top.
        touchView.setTranslationY(-touchViewWidth / 2);

        minWidth = defaultWidth;
        // Width over height of the default size, which equals the screen ratio. It is forced to at
        // most 1 when portrait is kept and to at least 1 otherwise, so 1152/720 = 1.6 becomes
        // 0.625 in keep-portrait mode.
        defaultContentRate = defaultWidth * 1f / defaultHeight;
        if (isKeepPortrait) {
            defaultContentRate = defaultContentRate > 1 ? 1 / defaultContentRate : defaultContentRate;
        } else {
            defaultContentRate = defaultContentRate < 1 ? 1 / defaultContentRate : defaultContentRate;
        }

        // Since 60% is below the 90% threshold, this records the small-window type and places the
        // panel flush with the bottom-right corner, with the handle clamped inside the screen.
        if (!checkIsFullWindow(defaultWidth)) {

            setEditMainInfo(defaultWidth, defaultHeight, screenWidth - defaultWidth, screenHeight - defaultHeight, true);
        }
    }

    /**
     * 初始化各种监听事件
     */
    private void initListener() {
        NoteSizePositionAssist that = this;
        // Every event the popup dispatches is offered to the corner-resize handler, and its
        // boolean result is handed back to the popup.
        editPopupView.setOnDispatchListener(ev -> that.handleStretchEvent(ev));
        editPopupView.setOnShowListener(isVisible -> {
        });

        // Always returning true keeps the handle receiving the rest of the gesture after
        // ACTION_DOWN.
        touchView.setOnTouchListener((v, event) -> {
            that.handleMoveEvent(event);
            return true;
        });
    }

    /**
     * 处理伸缩事件
     */
    private boolean handleStretchEvent(MotionEvent event) {
        if (rlEditMain == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Snapshots size and translation so each MOVE is computed from the down state plus
                // the total finger offset, not accumulated step by step.
                downWidth = rlEditMain.getWidth();
                downHeight = rlEditMain.getHeight();
                downLeft = (int) rlEditMain.getTranslationX();
                downTop = (int) rlEditMain.getTranslationY();
                downRight = downLeft + downWidth;
                downBottom = downTop + downHeight;
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                LLog.d("NoteSizePositionAssist","handleStretchEvent: ");
                // Corners are tested in the order left-top, right-top, right-bottom, left-bottom,
                // and the first match wins. A press elsewhere stores -1, so the rest of that
                // gesture resizes nothing.
                if (isDownPoint(downLeft, downTop, event)) {
                    nowScalePosition = SCALE_LEFT_TOP;
                } else if (isDownPoint(downRight, downTop, event)) {
                    nowScalePosition = SCALE_RIGHT_TOP;
                } else if (isDownPoint(downRight, downBottom, event)) {
                    nowScalePosition = SCALE_RIGHT_BOTTOM;
                } else if (isDownPoint(downLeft, downBottom, event)) {
                    nowScalePosition = SCALE_LEFT_BOTTOM;
                } else {
                    nowScalePosition = -1;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // Only horizontal finger motion counts. dy is derived from dx with the screen
                // ratio so the panel keeps the screen's aspect; for example, dx = 100 on 1920x1200
                // gives dy = 62 after integer division.
                int dx = (int) (event.getRawX() - downX);
                // 高度按屏幕宽高比随宽度变化
                int dy = screenHeight * dx / screenWidth;

                if (nowScalePosition != -1) {
                    int newWidth = 0, newHeight = 0, newTranX = 0, newTranY = 0;
                    switch (nowScalePosition) {
                        // Dragging the left-top corner right moves the left and top edges inward
                        // and shrinks both sides. For example, from 1152x720 with dx = 100 the
                        // panel becomes 1052x658, moved by +100 and +62.
                        case SCALE_LEFT_TOP:
                            newTranX = downLeft + dx;
                            newTranY = downTop + dy;
                            newWidth = downWidth - dx;
                            newHeight = downHeight - dy;
                            break;
                        // The top edge moves up by dy while the height grows by dy, so the bottom
                        // edge stays fixed as the width grows to the right.
                        case SCALE_RIGHT_TOP:
                            newTranX = downLeft;
                            newTranY = downTop - dy;
                            newWidth = downWidth + dx;
                            newHeight = downHeight + dy;
                            break;
                        case SCALE_RIGHT_BOTTOM:
                            newTranX = downLeft;
                            newTranY = downTop;
                            newWidth = downWidth + dx;
                            newHeight = downHeight + dy;
                            break;
                        // The left edge moves by dx while the width shrinks by dx, so the right
                        // edge stays fixed; the top stays put and the bottom moves up by dy.
                        case SCALE_LEFT_BOTTOM:
                            newTranX = downLeft + dx;
                            newTranY = downTop;
                            newWidth = downWidth - dx;
                            newHeight = downHeight - dy;
                            break;
                    }
                    // At 90% of the screen width or more, checkIsFullWindow switches to full
                    // screen itself and this step is skipped. Below that, setEditMainInfo still
                    // rejects widths under minWidth.
                    if (!checkIsFullWindow(newWidth)) {
                        setEditMainInfo(newWidth, newHeight, newTranX, newTranY, true);
                    }
                }
                break;
            default:
                break;
        }
        // True for every event of a gesture that began on a corner, including its DOWN and UP.
        return nowScalePosition != -1;
    }

    /**
     * 处理拖动事件
     */
    private void handleMoveEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Switches to the pressed icon and snapshots the panel translation; MOVE then adds the
            // total finger offset to this snapshot.
            case MotionEvent.ACTION_DOWN:
                touchView.setImageResource(R.drawable.note_icon_drag_down);
                downParentX = (int) rlEditMain.getTranslationX();
                downParentY = (int) rlEditMain.getTranslationY();
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - downX);
                int dy = (int) (event.getRawY() - downY);
                int tranX = downParentX + dx;
                int tranY = downParentY + dy;
                // Only the position changes; the current width lets setPositionInfo centre the
                // handle over the panel.
                setPositionInfo(rlEditMain.getWidth(), tranX, tranY, true);
                break;
            case MotionEvent.ACTION_UP:
                touchView.setImageResource(R.drawable.note_icon_drag);
                break;
            default:
                break;
        }
    }

    /**
     * 判断是否是点击的是四个顶点的方位
     */
    private boolean isDownPoint(float tX, float tY, MotionEvent ev) {
        LLog.d("NoteSizePositionAssist","isDownPoint: pointX = " + tX + " pointY = " + tY + " ev.getRawX() = " + ev.getRawX() + " ev.getRawY() = " + ev.getRawY());
        // A corner counts as hit when the touch lies within MAX_BORDER_DISTANCE pixels of it on
        // each axis, inclusive on x and exclusive on y; the logged raw coordinates are not part of
        // the test.
        return Math.abs(ev.getX() - tX) <= MAX_BORDER_DISTANCE && Math.abs(ev.getY() - tY) < MAX_BORDER_DISTANCE;
    }

    /**
     * 设置位置和大小信息
     *
     * @param width     宽
     * @param height    高
     * @param x         初始坐标x
     * @param y         初始坐标y
     * @param isChecked 是否需要把触摸view限制在屏幕边界内
     */
    private void setEditMainInfo(int width, int height, int x, int y, boolean isChecked) {
        // Widths below minWidth are ignored and leave size and position unchanged; the full-screen
        // call passes screenWidth, which is never below minWidth.
        if (width < minWidth) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = rlEditMain.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        rlEditMain.setLayoutParams(layoutParams);
        setPositionInfo(width, x, y, isChecked);
    }

    /**
     * 设置位置信息
     *
     * @param width     编辑栏目宽
     * @param x         初始坐标x
     * @param y         初始坐标y
     * @param isChecked 是否需要把触摸view限制在屏幕边界内
     */
    private void setPositionInfo(int width, int x, int y, boolean isChecked) {
        // Centres the handle horizontally over the panel so that it straddles the top edge. For
        // example, width 1152, handle 36 and x = 768 give a handle x of 558 + 768 = 1326.
        int _touchViewX = (width - touchViewWidth) / 2 + x;
        int _touchViewY = y - touchViewWidth / 2;
        // Keeps the handle at least TOUCH_MIN_DISTANCE pixels inside every screen edge. It then
        // derives the panel position back from the clamped handle, so the panel moves only as far
        // as its handle may.
        if (isChecked) {
            if (_touchViewX < TOUCH_MIN_DISTANCE) {
                _touchViewX = TOUCH_MIN_DISTANCE;
            } else if (_touchViewX > screenWidth - TOUCH_MIN_DISTANCE - touchViewWidth) {
                _touchViewX = (int) (screenWidth - TOUCH_MIN_DISTANCE - touchViewWidth);
            }

            if (_touchViewY < TOUCH_MIN_DISTANCE) {
                _touchViewY = TOUCH_MIN_DISTANCE;
            } else if (_touchViewY > screenHeight - TOUCH_MIN_DISTANCE - touchViewWidth) {
                _touchViewY = (int) (screenHeight - TOUCH_MIN_DISTANCE - touchViewWidth);
            }

            // Inverse of the handle formula. A handle clamped to x = 10 on a 1152-wide panel puts
            // the panel at 10 - 558 = -548, partly off screen.
            x = _touchViewX - (width - touchViewWidth) / 2;
            y = _touchViewY + touchViewWidth / 2;
        }

        rlEditMain.setTranslationX(x);
        rlEditMain.setTranslationY(y);
        touchView.setTranslationX(_touchViewX);
        touchView.setTranslationY(_touchViewY);

        // The toolbar and the listener both receive the final, possibly clamped, panel position.
        setToolViewInfo(x, y);
        if (onMoveChangeListener != null) {
            onMoveChangeListener.onChangeX(x);
        }
    }

    /**
     * 检查现在是否是全屏显示
     */
    private boolean checkIsFullWindow(int width) {
        // The width's share of the screen picks the type: 1728/1920 = 0.9 counts as full window,
        // while 1727 stays small.
        float rate = width * 1f / screenWidth;
        int windowType;
        boolean isFullWindow;
        if (rate < SMALL_WINDOW_MAX_RATE) {
            isFullWindow = false;
            windowType = TYPE_SMALL_WINDOW;
        } else {
            isFullWindow = true;
            windowType = TYPE_FULL_WINDOW;
        }
        // Always called; switchWindowType does nothing unless the type actually changes.
        switchWindowType(windowType);
        return isFullWindow;
    }

    /**
     * 切换窗口类型
     */
    private void switchWindowType(int windowType) {
        // The field starts at 0, which matches neither type, so the first call always applies a
        // layout.
        if (windowType == this.windowType) {
            return;
        }
        switch (windowType) {
            case TYPE_SMALL_WINDOW:
                touchView.setVisibility(View.VISIBLE);
                viewBorder.setVisibility(View.VISIBLE);
                handWritingToolsView.setBackgroundResource(R.drawable.note_bg_tools_left);
                handWritingToolsView.setTranslationX(0);

                break;
            case TYPE_FULL_WINDOW:
                touchView.setVisibility(View.INVISIBLE);
                viewBorder.setVisibility(View.INVISIBLE);
                // The left margin set by setToolViewInfo for x = 0 is -toolWidth, so shifting
                // right by toolWidth puts the toolbar at the screen's left edge.
                handWritingToolsView.setTranslationX(toolWidth);
                handWritingToolsView.setBackgroundResource(R.drawable.note_bg_tools_right);

                // Fills the screen from 0,0 without clamping; through setPositionInfo this also
                // places the toolbar and reports x = 0 to the listener.
                setEditMainInfo(screenWidth, screenHeight, 0, 0, false);
                break;
            default:
                break;
        }
        this.windowType = windowType;
    }

    /**
     * 设置工具栏位置
     */
    private void setToolViewInfo(float x, float y) {
        if (handWritingToolsView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) handWritingToolsView.getLayoutParams();
            // Places the toolbar toolWidth left of the panel and toolsNormalTop below its top
            // using margins rather than translation; the cast requires RelativeLayout layout
            // params.
            layoutParams.setMargins((int) (x - toolWidth), (int) y + toolsNormalTop, 0, 0);
            handWritingToolsView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Null is ignored, so any existing listener is kept.
     */
    public void setOnMoveChangeListener(OnMoveChangeListener onMoveChangeListener) {
        if (onMoveChangeListener != null) {
            this.onMoveChangeListener = onMoveChangeListener;
        }
    }

    public void clearOnMoveChangeListener() {
        this.onMoveChangeListener = null;
    }
}
