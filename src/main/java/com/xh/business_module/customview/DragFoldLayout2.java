/*
 * Hosts a floating bar that the user can fold and drag around the screen. Child 0 is a generated
 * button container holding ivFold, and the view at index 1 is the content that folding hides.
 * onMeasure and onLayout place the visible children side by side in one row. The bar's position
 * exists only as translationX/Y, mirrored into curPercentX/Y as fractions of the screen size so
 * that each drag can resume from it. onInterceptTouchEvent decides when a gesture becomes a drag
 * and onTouchEvent moves the view; while isUnDraged is set, every layout pass snaps the bar back
 * to the bottom-right corner through layoutRightBottomInner.
 */
package com.xh.business_module.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.xhcore.common.util.DensityUtil;

import frame.utils.ScreenUtil;

/**
 * Description: 可折叠浮动布局
 */
public class DragFoldLayout2 extends ConstraintLayout {

    /**
     * Set once a gesture moves past the touch slop; from then on onInterceptTouchEvent keeps the
     * events and onTouchEvent translates the view. It is reset on every ACTION_DOWN.
     */
    private boolean isDrag;
    /**
     * When true, every onLayout snaps the bar back to the bottom-right corner using
     * offsetX/offsetY. Starting a drag clears it, so a position the user chose survives later
     * layouts.
     */
    private boolean isUnDraged;
    /**
     * Added at child index 0; it holds ivFold and, only while folded, the HorseRaceView behind it.
     */
    private FrameLayout foldLayout;
    /**
     * Its selected state means expanded: selected shows the content child next to a narrow button,
     * and unselected hides the content.
     */
    private ImageView ivFold;
    /**
     * Picks the blue or the gray drawable set in switchBtn; set by blueStyle.
     */
    private boolean isBlue;

    /**
     * Extra offsets added to the corner position, kept so that the snaps in onLayout reuse the
     * last values passed to layoutRightBottom(x, y, ...) or upLayout(x, y, ...).
     */
    private int offsetX;
    private int offsetY;
    /**
     * Makes onLayout read locationInWindow only on its first pass.
     */
    private boolean getFirstPos = true;

    /**拖动的最大左边距和最大上边距*/
    private int maxTranslationX, maxTranslationY;
    /**拖动的最小左边距和最小上边距*/
    private int minTranslationX, minTranslationY;
    /**屏幕宽高*/
    public int screenWidth, screenHeight;

    /**当前子view宽高*/
    private int childHeight, childWidth;
    /**
     * Button height, ivFold's width while folded, and the bar height assumed by the corner
     * formulas.
     */
    private int height = DensityUtil.dp2px(56);
    /**
     * Gap kept from the right and bottom screen edges when snapping to the corner.
     */
    private int margin = DensityUtil.dp2px(5);
    /**
     * ivFold's width while expanded.
     */
    private int foldWidth = DensityUtil.dp2px(24);

    /**按下的x坐标*/
    private float downX;
    /**按下的y坐标*/
    private float downY;
    /**按下时的x平移量*/
    private int downLastX;
    /**按下时的y平移量*/
    private int downLastY;

    /**
     * Window coordinates from the first layout. The corner formulas subtract them because
     * translation is measured from where layout placed the view.
     */
    private int[] locationInWindow = new int[2];
    /**
     * Current translation as a fraction of screen width and height; ACTION_DOWN multiplies these
     * back into pixels to get the drag's starting point.
     */
    public float curPercentX, curPercentY;

    /**
     * Edges captured at ACTION_DOWN and at the end of a drag; onLayout's parameters with the same
     * names shadow these fields.
     */
    int l, r, t, b;
    /**
     * Field initializers run after the super constructor, so getContext() is already valid here.
     */
    private int scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    public DragFoldLayout2(Context context) {
        super(context);
        init(context, null);
    }

    public DragFoldLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Caches the screen size used by every bound, percentage and corner calculation, then adds the
     * fold button as child 0.
     */
    private void init(Context context, AttributeSet attrs) {
        screenWidth = ScreenUtil.getScreenWidth(context);
        screenHeight = ScreenUtil.getRealScreenHeight(context);

        setBackgroundResource(R.drawable.bg_open_white);

        addFoldView();
    }

    /**
     * Builds the button container and wires the fold toggle. The HorseRaceView is created once
     * here and attached only while folded. Because foldLayout goes in at index 0, any child added
     * later starts at index 1, the slot that getChildAt(1) treats as the content.
     */
    private void addFoldView() {
        foldLayout = new FrameLayout(getContext());
        foldLayout.setBackgroundResource(R.drawable.bg_fold_gray);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(height, height);
        HorseRaceView horseRaceView = new HorseRaceView(getContext());
        horseRaceView.setColor(0xff84bbff, 0xff3082fc);
        horseRaceView.setLayoutParams(layoutParams);
        ivFold = new ImageView(getContext());
        int pad = DensityUtil.dp2px(7);
        ivFold.setPadding(pad, pad, pad, pad);
        ivFold.setImageResource(R.drawable.ic_fold_gray);
        ConstraintLayout.LayoutParams layoutParams1 = new ConstraintLayout.LayoutParams(foldWidth, height);
        ivFold.setLayoutParams(layoutParams1);
        foldLayout.addView(ivFold);
        addView(foldLayout, 0);

        // Starts expanded, with the content shown.
        ivFold.setSelected(true);
        ivFold.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling to unselected folds the bar: ivFold widens to height with larger
                // padding, and the HorseRaceView is inserted beneath it at index 0. Toggling back
                // restores the narrow button and removes the HorseRaceView.
                ivFold.setSelected(!ivFold.isSelected());
                if (ivFold.isSelected()) {
                    ivFold.getLayoutParams().width = foldWidth;
                    ivFold.setPadding(pad, pad, pad, pad);
                    foldLayout.removeView(horseRaceView);
                } else {
                    ivFold.getLayoutParams().width = height;
                    int pad = DensityUtil.dp2px(20);
                    ivFold.setPadding(pad, pad, pad, pad);
                    foldLayout.addView(horseRaceView, 0);
                }
                switchBtn(ivFold.isSelected());

                // Reassigning the layout params requests a new layout so that the width changed
                // above takes effect.
                ivFold.setLayoutParams(ivFold.getLayoutParams());
                // While folded the content is GONE, so onMeasure leaves it out and the bar shrinks
                // to the button's width.
                View view = getChildAt(1);
                if (view != null) {
                    view.setVisibility(ivFold.isSelected() ? VISIBLE : GONE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private boolean isFold() {
        return !ivFold.isSelected();
    }

    /**
     * Chooses the icon and container background from the fold state and isBlue: expanded uses the
     * fold icons, folded uses the open icons.
     */
    private void switchBtn(boolean selected) {
        if (selected) {
            ivFold.getLayoutParams().width = foldWidth;
            if (isBlue) {
                ivFold.setImageResource(R.drawable.ic_fold_white);
                foldLayout.setBackgroundResource(R.drawable.bg_fold_blue);
            } else {
                ivFold.setImageResource(R.drawable.ic_fold_gray);
                foldLayout.setBackgroundResource(R.drawable.bg_fold_gray);
            }
        } else {
            if (isBlue) {
                ivFold.setImageResource(R.drawable.ic_open_white);
                foldLayout.setBackgroundResource(R.drawable.bg_open_blue_dark);
            } else {
                ivFold.setImageResource(R.drawable.ic_open_blue);
                foldLayout.setBackgroundResource(R.drawable.bg_open_gray);
            }
        }
    }

    /**
     * Switches to the blue drawables, repainting the button for its current state and the bar
     * background.
     */
    public void blueStyle() {
        isBlue = true;
        if (foldLayout == null) {//还没有初始化
            return;
        }
        switchBtn(ivFold.isSelected());
        setBackgroundResource(R.drawable.bg_open_blue_light);
    }

    /**
     * Sees every gesture before the children do. ACTION_DOWN records the raw start point and the
     * starting translation. Once movement on either axis reaches the touch slop, it closes the tip
     * popup and returns true, so the children get ACTION_CANCEL and the rest of the gesture goes
     * to onTouchEvent. Below the slop, taps reach ivFold as usual.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isDrag = false;
                downX = event.getRawX();
                downY = event.getRawY();
                // For example, curPercentX 0.5 on a 1080-px-wide screen gives a starting
                // translation of 540.
                downLastX = (int) (curPercentX * screenWidth);
                downLastY = (int) (curPercentY * screenHeight);

                l = getLeft();
                r = getRight();
                t = getTop();
                b = getBottom();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int moveX = (int) (event.getRawX() - downX);
                int moveY = (int) (event.getRawY() - downY);
                // 手动判断进行拦截
                if (!isDrag && (Math.abs(moveX) >= scaledTouchSlop || Math.abs(moveY) >= scaledTouchSlop)) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    isDrag = true;
                    isUnDraged = false;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * 标记为未拖动，布局时回到右下角
     */
    public void upLayout() {
        isUnDraged = true;
    }

    /**
     * Moves the bar while isDrag is set. The target is the finger's raw displacement plus the
     * translation at ACTION_DOWN. If either axis falls outside the bounds computed in onLayout,
     * the event is consumed and the view stays at its last accepted spot instead of being clamped
     * to the edge.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int moveX = (int) (event.getRawX() - downX);
                int moveY = (int) (event.getRawY() - downY);
                if (isDrag) {
                    //拖动
                    int translateX = moveX + downLastX;
                    int translateY = moveY + downLastY;
                    // For example, with bounds 0..780 a target of 800 is refused and the
                    // translation stays where it was.
                    if (translateX < minTranslationX || translateX > maxTranslationX) {
                        return true;
                    }
                    if (translateY < minTranslationY || translateY > maxTranslationY) {
                        return true;
                    }
                    setTranslationX(translateX);
                    setTranslationY(translateY);

                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        l = getLeft();
                        r = getRight();
                        t = getTop();
                        b = getBottom();
                    }
                    // Only accepted positions are stored, so the next drag resumes from where the
                    // view actually is.
                    curPercentX = translateX * 1.0f / screenWidth;
                    curPercentY = translateY * 1.0f / screenHeight;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private PopupWindow popupWindow;
    /**
     * Toggles a small hint popup anchored to ivFold: if the popup is already showing, a call only
     * dismisses it.
     */
    private void showTip() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        popupWindow = new PopupWindow(getContext());
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(DensityUtil.dp2px(45));
        TextView textView = new TextView(getContext());
        int padding = DensityUtil.dp2px(10);
        textView.setPadding(padding, DensityUtil.dp2px(2), padding, padding);
        textView.setBackgroundResource(R.drawable.bg_pop_drag);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(12));
        textView.setText("长按拖动");
        popupWindow.setContentView(textView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(null);
        // A negative y offset of twice the button height lifts the popup above the anchor instead
        // of dropping it below.
        popupWindow.showAsDropDown(ivFold, 0, -height*2);
    }

    /**
     * Snaps to the corner with no extra offset but leaves offsetX/offsetY untouched, so later
     * snaps in onLayout still use whatever offsets were stored before.
     */
    public void layoutRightBottom() {
        isUnDraged = true;
        layoutRightBottomInner(0, 0, null);
    }

    /**
     * As above; the runnable runs after the translation has been applied.
     */
    public void layoutRightBottom(Runnable runnable) {
        isUnDraged = true;
        layoutRightBottomInner(0, 0, runnable);
    }

    /**
     * 右下角布局
     */
    public void layoutRightBottom(int x, int y, Runnable runnable) {
        isUnDraged = true;
        // Stored so that the snaps in onLayout keep the same offsets.
        this.offsetX = x;
        this.offsetY = y;
        layoutRightBottomInner(x, y, runnable);
    }

    /**
     * 按指定的y坐标在右下角布局
     */
    public void upLayout(int x, int y, Runnable runnable) {
        isUnDraged = true;
        this.offsetX = x;
        post(new Runnable() {
            @Override
            public void run() {
                // Picks the offset that makes the corner formula give exactly y. Substituting it
                // into y1 cancels every other term, so translationY ends up equal to y.
                offsetY = y - (screenHeight - height - margin - locationInWindow[1]);
                layoutRightBottomInner(x, offsetY, runnable);
            }
        });
    }

    /**
     * Deferred with post. x1 puts the bar's right edge (content width plus button width) margin
     * pixels from the screen's right side, and y1 puts its bottom margin pixels from the screen's
     * bottom, assuming the bar is height tall. Each is shifted by x or y and turned into a
     * translation by subtracting the first-layout window position. Example: screen 1080,
     * childWidth 600, foldWidth 72, margin 15, x 0 and origin 0 give x1 = 393.
     */
    private void layoutRightBottomInner(int x, int y, Runnable runnable) {
        post(new Runnable() {
            @Override
            public void run() {
                int x1 = screenWidth - childWidth - foldWidth - margin + x - locationInWindow[0];
                int y1 = screenHeight - height - margin + y - locationInWindow[1];
                curPercentX = x1 * 1.0f / screenWidth;
                curPercentY = y1 * 1.0f / screenHeight;
                setTranslationX(x1);
                setTranslationY(y1);
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }

    /**
     * Lays the visible children out left to right from the left padding, each centred vertically,
     * without applying ConstraintLayout constraints. When the layout changes, it recomputes the
     * drag bounds so the layout box plus translation stays on screen. For example, left 0 and
     * right 300 on a 1080-px screen allow translationX from 0 to 780. Only translationX is pulled
     * back into range here.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childLeft = this.getPaddingLeft();
        int childTop = this.getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View childView = this.getChildAt(i);
            if (childView.getVisibility() != GONE) {
                // This local height is the vertical centring offset and shadows the field.
                int height = (this.getMeasuredHeight() - childView.getMeasuredHeight()) / 2;
                childView.layout(childLeft, childTop + height,
                        childLeft + childView.getMeasuredWidth(),
                        childTop + childView.getMeasuredHeight() + height);
                childLeft += childView.getMeasuredWidth();
            }
        }

        if (changed) {
            maxTranslationX = screenWidth - r;
            minTranslationX = -l;
            maxTranslationY = screenHeight - b;
            minTranslationY = -t;

            float x = getTranslationX();
            if (x < minTranslationX) {
                setTranslationX(minTranslationX);
                changeCurrentX(minTranslationX);
            }
            if (x > maxTranslationX) {
                setTranslationX(maxTranslationX);
                changeCurrentX(maxTranslationX);
            }
        }

        // Snaps again on every layout until a drag clears isUnDraged, so the corner position
        // follows width changes caused by folding.
        if (isUnDraged) {
            layoutRightBottomInner(offsetX, offsetY, null);
        }

        //第一次获取左上角坐标
        if (getFirstPos) {
            getFirstPos = false;
            getLocationInWindow(locationInWindow);
        }
    }

    /**
     * Measures the bar as a single row: its width is the sum of the visible children's widths and
     * its height is the tallest child's, plus padding, and neither goes below the suggested
     * minimum. measureChildren skips GONE children, so while folded childWidth keeps the width
     * from the last pass in which the content was visible.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = this.getChildCount();
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        if (getChildAt(1) != null) {
            childWidth = getChildAt(1).getMeasuredWidth();
            childHeight = getChildAt(1).getMeasuredHeight();

            // A clickable content view consumes ACTION_DOWN, which keeps later MOVE events passing
            // through onInterceptTouchEvent so that a drag can start on the content.
            getChildAt(1).setClickable(true);
        }

        int maxBottom = 0;
        int maxRight = 0;

        int actualWidth = 0;
        int actualHeight = 0;

        for (int i = 0; i < count; i++) {
            View childView = this.getChildAt(i);
            if (childView.getVisibility() != GONE) {
                actualWidth += childView.getMeasuredWidth();
                actualHeight = Math.max(actualHeight, childView.getMeasuredHeight());
            }
        }
        maxRight += actualWidth;
        maxBottom = maxBottom + actualHeight;

        //加上view内部的padding
        maxRight += (this.getPaddingLeft() + this.getPaddingRight());
        maxBottom += (this.getPaddingTop() + this.getPaddingBottom());

        //宽度高度都需要和建议的最小宽度高度比较
        maxRight = Math.max(maxRight, getSuggestedMinimumWidth());
        maxBottom = Math.max(maxBottom, getSuggestedMinimumHeight());

        setMeasuredDimension(maxRight, maxBottom);
    }

    /**
     * Lets a caller record a translationY it applied itself, as a fraction of screen height, so
     * the next drag starts from there.
     */
    public void changeCurrentY(float y) {
        this.curPercentY = y / screenHeight;
    }

    /**
     * Mirrors a clamped translationX into curPercentX.
     */
    private void changeCurrentX(int l) {
        this.curPercentX = l * 1.0f / screenWidth;
    }

    /**
     * 设置折叠按钮显示
     */
    public void setFoldViewVisibility(boolean visible) {
        if (ivFold != null) {
            ivFold.setVisibility(visible ? VISIBLE : GONE);
        }
    }

}
