/*
 * Shows a round floating image button over the current activity's content view, lets the user drag
 * it, and reports a tap to a click listener. The button's top-left translation is kept in
 * curViewX/curViewY across show and hide calls, so a later show reuses the last dragged spot until
 * resetInfo sets the -1 sentinel again. A touch listener tells a tap from a drag: ACTION_DOWN
 * records the finger and button positions, ACTION_MOVE moves the button inside the screen bounds,
 * and ACTION_UP or ACTION_CANCEL fires onClick only if the finger stayed within the threshold.
 * Screen size is read again on each show and each ACTION_DOWN.
 */
package com.xh.quickchoice.stu.view.button;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xh.business_module.R;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;

import frame.utils.MathUtil;
import frame.utils.ScreenUtil;
import frame.utils.ViewUtil;

public class QuickChoiceButtonLayout {

    /**
     * Largest finger movement, in raw pixels on either axis, that still counts as a tap rather
     * than a drag.
     */
    private static final int CLICK_MIX_DISTANCE = 10;

    private static final String TAG = "QuickChoiceButtonLayout";
    private ImageView contentView;

    /**
     * Pixel translation of the button's top-left corner, or -1 when no position is known yet.
     */
    private int curViewX = -1;
    private int curViewY = -1;
    private float downX;
    private float downY;
    /**
     * Button position at ACTION_DOWN; each move adds the total finger offset to it, so rounding
     * error does not build up over a drag.
     */
    private int downLastX;
    private int downLastY;
    private boolean isClickValid;

    private View.OnClickListener clickListener;

    /**
     * Gaps kept from the right and bottom edges when the button falls back to the bottom-right
     * corner.
     */
    private int buttonRight;
    private int buttonBottom;
    private int screenWidth;
    private int screenHeight;
    private int defaultSize;

    private boolean isShow;

    public QuickChoiceButtonLayout(Context context) {
        initConfig(context);
        isShow = false;
    }

    private void initConfig(Context context) {
        defaultSize = (int) context.getResources().getDimension(R.dimen.dp_64);
        screenWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
        screenHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());

        buttonRight = (int) context.getResources().getDimension(R.dimen.dp_10);
        buttonBottom = (int) context.getResources().getDimension(R.dimen.dp_14);
    }

    public void show(BaseActivity context, int viewCx, int viewCy) {
        // Removes any earlier button first, so each show leaves only one button attached.
        hide();
        screenWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
        screenHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
        // A -1 coordinate means the caller had no anchor. The centre is then placed at the
        // bottom-right corner, e.g. width 1080, size 128, right gap 20 gives centre x 996.
        if (viewCx == -1 || viewCy == -1) {
            Log.d(TAG, "show: 异常位置，设置为右下角");
            viewCx = screenWidth - defaultSize / 2 - buttonRight;
            viewCy = screenHeight - defaultSize / 2 - buttonBottom;
        }
        // Only the first show, or the first after resetInfo, takes the given centre. Later calls
        // keep the dragged position, e.g. centre 996 becomes left edge 932.
        if (curViewX == -1 || curViewY == -1) {
            curViewX = viewCx - defaultSize / 2;
            curViewY = viewCy - defaultSize / 2;
        }
        contentView = genNoteBtn(context);
        initListener();
        isShow = true;
        ViewGroup contentViewGroup = (ViewGroup) context.getContentView();
        // Clamping keeps the whole button on screen. The limits use the screen size read at the
        // start of this show.
        curViewX = MathUtil.limitValue(0, screenWidth - defaultSize, curViewX);
        curViewY = MathUtil.limitValue(0, screenHeight - defaultSize, curViewY);
        contentView.setTranslationX(curViewX);
        contentView.setTranslationY(curViewY);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewUtil.addView(contentViewGroup, contentView, ViewUtil.ViewLevel.HIGH);
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public boolean isShow() {
        return isShow;
    }

    public void hide() {
        ViewUtil.removeFromParent(contentView);
        isShow = false;
    }

    private void initListener() {
        contentView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isClickValid = true;
                    downX = event.getRawX();
                    downY = event.getRawY();
                    downLastX = curViewX;
                    downLastY = curViewY;
                    screenWidth = ScreenUtil.getScreenWidth(AppManager.getAppManager().currentActivity());
                    screenHeight = ScreenUtil.getContentHeight(AppManager.getAppManager().currentActivity());
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Offset is measured from the down point, not from the previous move event.
                    int disX = (int) (event.getRawX() - downX);
                    int disY = (int) (event.getRawY() - downY);

                    // Once the drag passes the threshold the gesture stays a drag, even if the
                    // finger comes back near where it started.
                    if (!isClickValid || Math.abs(disX) > CLICK_MIX_DISTANCE || Math.abs(disY) > CLICK_MIX_DISTANCE) {
                        isClickValid = false;
                    }

                    // Bounds keep the whole button visible. A drag to 932 + 200 = 1132 stops at
                    // 1080 - 128 = 952.
                    curViewX = MathUtil.limitValue(0, screenWidth - defaultSize, downLastX + disX);
                    curViewY = MathUtil.limitValue(0, screenHeight - defaultSize, downLastY + disY);

                    contentView.setTranslationX(curViewX);
                    contentView.setTranslationY(curViewY);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (isClickValid) {
                        isClickValid = false;
                        onClick();
                    }
                    break;
                default:
                    break;
            }
            // Consuming every event lets this listener receive the MOVE and UP events of the
            // gesture.
            return true;
        });
    }

    private ImageView genNoteBtn(Context context) {
        ImageView btn = new ImageView(context);
        btn.setScaleType(ImageView.ScaleType.FIT_XY);
        btn.setImageResource(com.xh.quick_choice_module.R.mipmap.quick_choice_stu_icon_float);
        return btn;
    }

    private void onClick() {
        if (this.clickListener != null) {
            this.clickListener.onClick(contentView);
        }
    }

    /**
     * Brings back the sentinel so the next show places the button at the given anchor again.
     */
    public void resetInfo() {
        curViewX = -1;
        curViewY = -1;
    }

    public void clearAll() {

    }
}
