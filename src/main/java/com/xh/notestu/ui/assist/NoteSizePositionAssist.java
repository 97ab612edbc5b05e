/*
 * Sizes and positions a note-editing panel with view translations, switching it between a small
 * window that can be dragged and stretched and a full window over the usable screen area. init
 * stores the views, then initConfig measures that area (cropped to 16:9 unless portrait is kept)
 * and restores the size and position saved in PositionInfoConfig's static fields, which outlive
 * this object. Dragging the handle goes through handleMoveEvent to setPositionInfo; corner
 * stretches go through handleStretchEvent, checkIsFullWindow and setEditMainInfo. Reaching 90% of
 * the screen width flips to the full window, which records the small geometry so that the switch
 * button can restore it. init must run before any other method, since all of them use the stored
 * views.
 */
package com.xh.notestu.ui.assist;

import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.base.AppManager;
import com.xh.common.log.LLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.notestu.R;
import com.xh.notestu.ui.view.EditPopupView;
import com.xh.notestu.viewmodel.NoteSaveViewModel;
import com.xh.notestu.viewmodel.PositionInfoConfig;
import com.xh.notestu.viewmodel.listener.OnHistoryNotePreviewModeHelper;

import frame.utils.ScreenUtil;
import frame.view.check.CheckImageView;
import frame.view.check.CheckTextView;

/**
 * <pre>
 *     desc   : 控制笔记的 大小及位置 辅助类
 *              坐标系, view 的 translationX/Y
 * </pre>
 */

public class NoteSizePositionAssist {

    private static final String TAG = "NoteSizePositionAssist";

    /**
     * Values for windowType, which starts at 0, so the first switchWindowType call always applies
     * its branch.
     */
    private static final int TYPE_SMALL_WINDOW = 1;
    private static final int TYPE_FULL_WINDOW = 2;

    /**
     * Corner ids held in nowScalePosition while a stretch is in progress; -1 means no corner was
     * grabbed.
     */
    private static final int SCALE_LEFT_TOP = 1;
    private static final int SCALE_RIGHT_TOP = 2;
    private static final int SCALE_RIGHT_BOTTOM = 3;
    private static final int SCALE_LEFT_BOTTOM = 4;

    private static final int TOUCH_MIN_DISTANCE = 10;

    /**
     * Both rates are compared against width / screenWidth: at 0.9 or above the panel becomes full
     * window, and 0.6 gives the default and minimum width.
     */
    private final static float SMALL_WINDOW_MAX_RATE = 0.9f;//缩小窗口最大比例
    private final static float SMALL_WINDOW_MIN_RATE = 0.6f;//缩小窗口最小比例

    // 边界距离
    private static final int MAX_BORDER_DISTANCE = 20;

    /**
     * Views come from init; viewBorder is looked up inside rlEditMain.
     */
    private EditPopupView editPopupView;
    private RelativeLayout rlEditMain;
    private ImageView touchView;
    private View viewBorder;
    private int toolsNormalTop;
    private int touchViewWidth;
    private int normalBtnMarginTop;
    private CheckTextView ctvSend;
    private CheckImageView civSync;
    private ImageView ivClose;
    private CheckImageView civScreenSwitch;
    private TextView tvGotoClass;

    /**
     * Aspect ratio handed out through getDefaultContentRate: 9/16 when portrait is kept, otherwise
     * 16/9.
     */
    private float defaultContentRate;

    /**
     * Panel bounds and finger position recorded on ACTION_DOWN of a stretch; downX/downY are also
     * overwritten by handleMoveEvent, so the two gestures share them.
     */
    private int downLeft;
    private int downRight;
    private int downTop;
    private int downBottom;
    private int downX;
    private int downY;

    /**
     * Panel translation at the start of a handle drag.
     */
    private int downParentX;
    private int downParentY;

    private int nowScalePosition = -1;
    /**
     * Usable area, possibly cropped to 16:9; left and top are that area's offset, used as the
     * full-window translation.
     */
    private int screenWidth;
    private int screenHeight;
    private int top;
    private int left;
    /**
     * Equals 60% of screenWidth; setEditMainInfo ignores any smaller width.
     */
    private int minWidth;
    private int toolWidth;
    private int windowType;
    private int statusHeight;

    // 是否强制竖排
    private boolean isKeepPortrait;
    private int downHeight;
    private int downWidth;
    private boolean needFullscreen;

    public void init(EditPopupView editPopupView, RelativeLayout rlEditMain, ImageView touchView, CheckTextView ctvSend, CheckImageView civSync, ImageView ivClose, CheckImageView civScreenSwitch, TextView tvGotoClass) {
        this.civScreenSwitch = civScreenSwitch;
        this.editPopupView = editPopupView;
        this.rlEditMain = rlEditMain;
        viewBorder = rlEditMain.findViewById(R.id.view_border);
        this.touchView = touchView;
        this.ctvSend = ctvSend;
        this.civSync = civSync;
        this.ivClose = ivClose;
        this.tvGotoClass = tvGotoClass;

        initConfig();
        initListener();
    }

    public void setNeedFullscreen(boolean needFullscreen) {
        this.needFullscreen = needFullscreen;
    }

    /**
     * Reinitialises only when the measured size differs from the stored one. When initConfig
     * cropped the width or height to 16:9, the stored value never matches the measured one, so in
     * that case every show reinitialises.
     */
    public void show() {
        int tempScreenWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
        int tempScreenHeight = ScreenUtil.getScreenTotalHeight(AppManager.getAppManager().currentActivity());
        if (this.screenWidth != tempScreenWidth || this.screenHeight != tempScreenHeight) {
            // 触发再次初始化
            initConfig();
        }
    }

    public float getDefaultContentRate() {
        return defaultContentRate;
    }

    public boolean isKeepPortrait() {
        return isKeepPortrait;
    }

    /**
     * Pairs with initListener's registration; also drops the layout listener.
     */
    public void clearAll() {
        NoteSaveViewModel.getInstance().removeOnNotePreviewModeListener(onPreviewHistoryModeListener);
        clearOnLayoutChangeListener();
    }

    /**
     * Portrait is kept when the classroom version name is empty. Example for a 2400x1080 screen
     * without portrait: videoWidth16 = 1080*16/9 = 1920 < 2400, so left = 240 and screenWidth =
     * 1920. Then defaultWidth = 1152 and defaultWindowHeight = 1152*1080/1920 = 648, so the height
     * always follows the area's ratio.
     */
    private void initConfig() {
        isKeepPortrait = TextUtils.isEmpty(StudentClassRoomConfig.getInstance().getVersionName());

        screenWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
        screenHeight = ScreenUtil.getScreenTotalHeight(AppManager.getAppManager().currentActivity());
        if (!isKeepPortrait) {
            // 横屏16 : 9
            int videoWidth16 = screenHeight * 16 / 9;
            if (screenWidth > videoWidth16) {
                left = (screenWidth - videoWidth16) / 2;
                screenWidth = videoWidth16;
            } else {
                int videoHeight9 = screenWidth * 9 / 16;
                top = (screenHeight - videoHeight9) / 2;
                screenHeight = videoHeight9;
            }
        }

        int defaultWidth = (int) (screenWidth * SMALL_WINDOW_MIN_RATE);
        int defaultHeight = defaultWidth * screenHeight / screenWidth;
        int defaultWindowWidth = PositionInfoConfig.width == -1 ? defaultWidth : PositionInfoConfig.width;
        int defaultWindowHeight = defaultWindowWidth * screenHeight / screenWidth;

        toolWidth = (int) AppManager.getAppManager().currentActivity().getResources().getDimension(R.dimen.dp_40);
        toolsNormalTop = (int) AppManager.getAppManager().currentActivity().getResources().getDimension(R.dimen.dp_30);
        touchViewWidth = (int) AppManager.getAppManager().currentActivity().getResources().getDimension(R.dimen.dp_36);
        normalBtnMarginTop = (int) Utils.getContext().getResources().getDimension(R.dimen.dp_10);
        statusHeight = (int) Utils.getContext().getResources().getDimension(R.dimen.status_height);

        // Raises the handle by half its size so it straddles the panel's top edge, matching the
        // offset setPositionInfo applies.
        touchView.setTranslationY(-touchViewWidth / 2);

        minWidth = defaultWidth;
        defaultContentRate = 16 * 1.0f / 9;

        // The ratio starts at 16/9, so the landscape branch never inverts it; only the portrait
        // branch turns it into 9/16.
        if (isKeepPortrait) {
            defaultContentRate = defaultContentRate > 1 ? 1 / defaultContentRate : defaultContentRate;
        } else {
            if (defaultContentRate < 1) {
                defaultContentRate = 1 / defaultContentRate;
            }
        }

        //初始化上次活动的宽和高
        PositionInfoConfig.lastMainWidth = PositionInfoConfig.lastMainWidth == -1 ? defaultWindowWidth : PositionInfoConfig.lastMainWidth;
        PositionInfoConfig.lastMainHeight = PositionInfoConfig.lastMainHeight == -1 ? defaultWindowHeight : PositionInfoConfig.lastMainHeight;

        PositionInfoConfig.print(1);

        // checkIsFullWindow also applies the window type. Below 90% the panel is placed at its
        // saved translation, or by default in the bottom-right corner: 1920-1152 = 768, 1080-648 =
        // 432.
        if (!checkIsFullWindow(defaultWindowWidth, false)) {
            // 是否之前拖动过位置
            int oldTransX = PositionInfoConfig.transX == -1 ? (screenWidth - defaultWindowWidth) : PositionInfoConfig.transX;
            int oldTransY = PositionInfoConfig.transY == -1 ? (screenHeight - defaultWindowHeight) : PositionInfoConfig.transY;
            setEditMainInfo(defaultWindowWidth, defaultWindowHeight, oldTransX, oldTransY, true);
        }
    }

    private void initListener() {
        NoteSaveViewModel.getInstance().addOnNotePreviewModeListener(onPreviewHistoryModeListener);

        // handleStretchEvent returns true while a corner is being stretched.
        editPopupView.setOnDispatchListener(ev -> handleStretchEvent(ev));
        editPopupView.setOnShowListener(isShow -> {
        });
        touchView.setOnTouchListener((v, event) -> {
            // While the go-to-class button is visible, the handle and the stretch handler both
            // ignore touches.
            if (tvGotoClass.getVisibility() == View.VISIBLE) return false;
            handleMoveEvent(event);
            return true;
        });
        // Quick repeated clicks are filtered out. The button's checked state at click time chooses
        // the target: checked goes to full window, unchecked back to small with the geometry
        // recorded when the full window was entered. Click tracking runs either way.
        civScreenSwitch.setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
                if (civScreenSwitch.isChecked()) {
                    switchWindowType(TYPE_FULL_WINDOW, true);
                } else {
                    switchWindowType(TYPE_SMALL_WINDOW, true);
                    setEditMainInfo(PositionInfoConfig.lastMainWidth, PositionInfoConfig.lastMainHeight, PositionInfoConfig.lastTranX, PositionInfoConfig.lastTranY, true);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * On DOWN it takes the panel's bounds from its translation and size and tests the four corners
     * in a fixed order. On MOVE only horizontal finger travel counts, and moveY is derived from
     * the area's ratio to keep the shape. Example at 1920x1080, LEFT_TOP, moveX = -100: moveY =
     * -56, so width grows by 100, height by 56, left by -100 and top by -56, keeping the
     * bottom-right corner fixed.
     */
    private boolean handleStretchEvent(MotionEvent ev) {
        if (rlEditMain == null) return false;
        if (tvGotoClass.getVisibility() == View.VISIBLE) return false;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downWidth = rlEditMain.getWidth();
                downHeight = rlEditMain.getHeight();
                downLeft = ((int) rlEditMain.getTranslationX());
                downTop = ((int) rlEditMain.getTranslationY());
                downRight = downLeft + downWidth;
                downBottom = downTop + downHeight;

                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();

                LLog.d(TAG, "handleStretchEvent: ");
                if (isDownPoint(downLeft, downTop, ev)) {
                    nowScalePosition = SCALE_LEFT_TOP;
                } else if (isDownPoint(downRight, downTop, ev)) {
                    nowScalePosition = SCALE_RIGHT_TOP;
                } else if (isDownPoint(downRight, downBottom, ev)) {
                    nowScalePosition = SCALE_RIGHT_BOTTOM;
                } else if (isDownPoint(downLeft, downBottom, ev)) {
                    nowScalePosition = SCALE_LEFT_BOTTOM;
                } else {
                    nowScalePosition = -1;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                final int moveX = (int)(ev.getRawX() - downX);

                if (nowScalePosition != -1) {
                    // 按屏幕比例缩放高度
                    final int moveY = screenHeight * moveX / screenWidth;
                    int changeWidth = 0;
                    int changeHeight = 0;
                    int changeLeft;
                    int changeTop;
                    switch (nowScalePosition) {
                        case SCALE_LEFT_TOP:
                            changeLeft = downLeft + moveX;
                            changeTop = downTop + moveY;
                            changeWidth = downWidth - moveX;
                            changeHeight = downHeight - moveY;
                            break;
                        // Top moves up by moveY while height grows by the same amount, so the
                        // bottom-left corner stays put.
                        case SCALE_RIGHT_TOP:
                            changeLeft = downLeft;
                            changeTop = downTop - moveY;
                            changeWidth = downWidth + moveX;
                            changeHeight = downHeight + moveY;
                            break;
                        // Top stays fixed while left and width move, so the top-right corner stays
                        // put.
                        case SCALE_LEFT_BOTTOM:
                            changeLeft = downLeft + moveX;
                            changeTop = downTop;
                            changeWidth = downWidth - moveX;
                            changeHeight = downHeight - moveY;
                            break;
                        case SCALE_RIGHT_BOTTOM:
                            changeLeft = downLeft;
                            changeTop = downTop;
                            changeWidth = downWidth + moveX;
                            changeHeight = downHeight + moveY;
                            break;
                        default:
                            // Unreachable, because nowScalePosition is one of the four corners
                            // here.
                            return nowScalePosition != -1;
                    }
                    // A width of 90% or more snaps to the full window instead of being applied; a
                    // width below minWidth is dropped by setEditMainInfo.
                    if (!checkIsFullWindow(changeWidth, true)) {
                        setEditMainInfo(changeWidth, changeHeight, changeLeft, changeTop, true);
                    }
                }
                break;
            default:
                break;

        }

        // nowScalePosition is not reset on UP, so it keeps its value until the next DOWN.
        return nowScalePosition != -1;
    }

    /**
     * New translation = translation at DOWN + finger delta in raw screen coordinates; the current
     * width is passed so the size is unchanged, and setPositionInfo clamps the result.
     */
    private void handleMoveEvent(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downParentX = (int) rlEditMain.getTranslationX();
                downParentY = (int) rlEditMain.getTranslationY();
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int)(event.getRawX() - downX);
                int moveY = (int)(event.getRawY() - downY);
                int thisX = downParentX + moveX;
                int thisY = downParentY + moveY;
                setPositionInfo(rlEditMain.getWidth(), thisX, thisY, true);
                break;
            default:
                break;
        }
    }

    /**
     * The corner counts as hit within 20 px of the event's getX/getY: inclusive on x, exclusive on
     * y.
     */
    private boolean isDownPoint(float pointX, float pointY, MotionEvent ev) {
        LLog.d(TAG, "isDownPoint: pointX = " + pointX + " pointY = " + pointY + " ev.getRawX() = " + ev.getRawX() + " ev.getRawY() = " + ev.getRawY());
        return Math.abs(ev.getX() - pointX) <= MAX_BORDER_DISTANCE && Math.abs(ev.getY() - pointY) < MAX_BORDER_DISTANCE;
    }

    /**
     * A width below minWidth makes the whole call a no-op, position included, so a stretch past
     * the minimum freezes the panel.
     */
    private void setEditMainInfo(int width, int height, int thisX, int thisY, boolean needCheckScreen) {
        if (width >= minWidth) {
            ViewGroup.LayoutParams layoutParams = rlEditMain.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            rlEditMain.setLayoutParams(layoutParams);

            setPositionInfo(width, thisX, thisY, needCheckScreen);
        }

    }
    /**
     * Saves the requested, unclamped values to PositionInfoConfig first. The handle sits centred
     * horizontally on the panel's top edge; with needCheckScreen the handle is clamped 10 px
     * inside the area, and the panel translation is recomputed from it. Example with a 36 px
     * handle and transY = 0: newTranY = -18, clamped to 10, so transY becomes 28.
     */
    private void setPositionInfo(int width, int transX, int transY, boolean needCheckScreen) {
        Log.d(TAG, "setPositionInfo: width: " + width + " transX: " + transX + " transY: " + transY);
        PositionInfoConfig.width = width;
        PositionInfoConfig.transX = transX;
        PositionInfoConfig.transY = transY;
        PositionInfoConfig.print(2);

        // touchView的坐标转换
        int newTranX = transX + (width - touchViewWidth) / 2;
        int newTranY = transY - touchViewWidth / 2;
        // 修正坐标
        if (needCheckScreen) {
            int padding = 10;
            if (newTranX < padding) {
                newTranX = padding;
            } else if (newTranX > (screenWidth - padding - touchViewWidth)) {
                newTranX = screenWidth - padding - touchViewWidth;
            }

            if (newTranY < padding) {
                newTranY = padding;
            } else if (newTranY > (screenHeight - padding - touchViewWidth)) {
                newTranY = screenHeight - padding - touchViewWidth;
            }

            transX = newTranX - (width - touchViewWidth) / 2;
            transY = newTranY + touchViewWidth / 2;
        }

        rlEditMain.setTranslationX(transX);
        rlEditMain.setTranslationY(transY);
        touchView.setTranslationX(newTranX);
        touchView.setTranslationY(newTranY);

        // 通知布局变化
        if (onLayoutChangeListener != null) {
            onLayoutChangeListener.onChange(width, transX, transY);
        }
    }

    /**
     * Example: 1728/1920 = 0.9, which switches to the full window and returns true; any lower
     * ratio switches to the small window.
     */
    private boolean checkIsFullWindow(int width, boolean userScaleWidth) {
        float rate = width * 1.0f / screenWidth;
        int type = TYPE_SMALL_WINDOW;
        boolean isFullWindow = false;
        if (rate >= SMALL_WINDOW_MAX_RATE) {
            isFullWindow = true;
            type = TYPE_FULL_WINDOW;
        }

        switchWindowType(type, userScaleWidth);
        return isFullWindow;
    }

    // 全部窗口
    public void fullScreen() {
        switchWindowType(TYPE_FULL_WINDOW, false);
    }

    /**
     * Does nothing when the type is already current. The full branch records the small geometry
     * only for user actions, then fills the area at (left, top) without clamping. It calls
     * setEditMainInfo, not checkIsFullWindow, so it cannot re-enter itself.
     */
    private void switchWindowType(int type, boolean userScaleWidth) {
        if (type != windowType) {
            switch (type) {
                case TYPE_SMALL_WINDOW:
                    civScreenSwitch.setCheck(true);
                    touchView.setVisibility(View.VISIBLE);
                    viewBorder.setVisibility(View.VISIBLE);
                    setMarginTop(normalBtnMarginTop, tvGotoClass);
                    setMarginTop(normalBtnMarginTop, ctvSend);
                    setMarginTop(normalBtnMarginTop, civSync);
                    setMarginTop(normalBtnMarginTop, civScreenSwitch);
                    setMarginTop(normalBtnMarginTop, ivClose);
                    break;
                case TYPE_FULL_WINDOW:
                    civScreenSwitch.setCheck(false);
                    touchView.setVisibility(View.INVISIBLE);
                    viewBorder.setVisibility(View.INVISIBLE);
                    if (userScaleWidth) {
                        PositionInfoConfig.lastMainWidth = rlEditMain.getWidth();
                        PositionInfoConfig.lastMainHeight = rlEditMain.getHeight();
                        PositionInfoConfig.lastTranX = ((int) rlEditMain.getTranslationX());
                        PositionInfoConfig.lastTranY = ((int) rlEditMain.getTranslationY());
                        PositionInfoConfig.print(3);
                    }
                    setEditMainInfo(screenWidth, screenHeight, left, top, false);
                    // In full window the buttons drop below the status bar.
                    int marginTop = statusHeight + normalBtnMarginTop;
                    setMarginTop(marginTop, tvGotoClass);
                    setMarginTop(marginTop, ctvSend);
                    setMarginTop(marginTop, civSync);
                    setMarginTop(marginTop, civScreenSwitch);
                    setMarginTop(marginTop, ivClose);
                    break;
            }

            windowType = type;
        }
    }

    private void setMarginTop(int value, View view) {
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        mlp.setMargins(mlp.leftMargin, value, mlp.rightMargin, mlp.bottomMargin);
        view.setLayoutParams(mlp);
    }

    /**
     * Handed out through the getter; it forces the full window and records the small geometry for
     * later restore.
     */
    private NoteBtnAssist.OnHistoryShowListener onHistoryShowListener = new NoteBtnAssist.OnHistoryShowListener() {
        @Override
        public void onShow() {
            if (windowType != TYPE_FULL_WINDOW) {
                switchWindowType(TYPE_FULL_WINDOW, true);
            }
        }
    };

    public NoteBtnAssist.OnHistoryShowListener getOnHistoryShowListener() {
        return onHistoryShowListener;
    }

    /**
     * Registered in initListener and removed in clearAll. Leaving history mode shows the
     * go-to-class button when needFullscreen is set, and the window switch otherwise.
     */
    private OnHistoryNotePreviewModeHelper.OnPreviewHistoryModeListener onPreviewHistoryModeListener =  new OnHistoryNotePreviewModeHelper.OnPreviewHistoryModeListener() {
        @Override
        public void onPreviewModeChanged(boolean isHistoryMode) {
            if (isHistoryMode) {
                // 进入历史模式, 隐藏切换按钮
                civScreenSwitch.setVisibility(View.GONE);
                tvGotoClass.setVisibility(View.GONE);
            } else {
                if (needFullscreen){
                    tvGotoClass.setVisibility(View.VISIBLE);
                }else{
                    civScreenSwitch.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Called after every setPositionInfo with the final width and translation.
     */
    private OnLayoutChangeListener onLayoutChangeListener;

    public interface OnLayoutChangeListener {
        void onChange(int newWidth, int newTranX, int newTranY);
    }

    public void setOnLayoutChangeListener(OnLayoutChangeListener onLayoutChangeListener) {
        this.onLayoutChangeListener = onLayoutChangeListener;
    }

    public void clearOnLayoutChangeListener() {
        this.onLayoutChangeListener = null;
    }
}
