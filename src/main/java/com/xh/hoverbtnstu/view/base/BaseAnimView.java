/*
 * Builds a list-item button that swaps its children to match a BtnStatus and, in the HIDE state,
 * spins a background image behind an icon. The constructor's init sizes the item, lets subclasses
 * build the normal and anim icons, creates the back, cover and close views, and only then applies
 * NORMAL and the corner radius, so every child exists before setStatus or setIsLast touch it.
 * setStatus turns the spin on or off through setAnim, and the isAnim flag survives detaching so
 * onAttachedToWindow can restart it. The last setValue value is kept and pushed into whichever
 * icon is shown.
 */
package com.xh.hoverbtnstu.view.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xh.business_module.helper.BtnHelper;
import com.xh.hoverbtnstu.view.KeepImageView;
import com.xh.smartclassstu.R;

import frame.view.RoundAngleRelativeView;

/**
 * Description:具备动画状态的view基类
 */
public abstract class BaseAnimView extends BaseRoundAngleView {
    /**
     * Duration in milliseconds of one full 0 to 360 degree turn of the back image; the animator
     * repeats it without end.
     */
    public static final int ANIM_TIME = 1500;

    private static final String TAG = "BaseAnimView";
    private boolean isAnim = false;

    // normal状态的组件
    protected KeepImageView normalView;

    // hide状态的组件
    protected KeepImageView animIconView;
    protected View animBackView;
    protected RoundAngleRelativeView animCoverView;

    private boolean isLast;

    protected BtnStatus btnStatus = BtnStatus.NORMAL;
    /**
     * Per-position show flags from setShowArray; isValid needs every stored flag to be true.
     */
    private SparseBooleanArray showArray = new SparseBooleanArray();

    /**
     * backWidth and backHeight give the pixel size of the spinning back image, which
     * refreshChildInfo centres using the cached itemHeight.
     */
    protected int backWidth;
    protected int backHeight;
    protected int itemHeight;
    /**
     * Last value passed to setValue, starting at 0; setStatus pushes it again into the icon of the
     * new state.
     */
    protected float value;
    // close状态的组件
    protected View closeView;

    public BaseAnimView(Context context) {
        super(context);
        init(context);
    }

    public BaseAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * initConfig runs after initView, so backWidth, backHeight and itemHeight are still 0 during
     * the first setStatus; they are only read later, in onLayout.
     */
    @Override
    public void init(Context context) {
        Log.d(TAG, "init: ");
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getItemHeight(context)));
        initView(context);
        initConfig(context);
    }

    /**
     * Every call removes all children and adds back only those of the new state, so the same view
     * objects are reused and never added twice. In HIDE the order back, cover, icon stacks the
     * spinning image lowest and the icon on top, and the cover's dp_2 inset leaves only a strip of
     * the image uncovered. INVALID hides the item with GONE. Each branch re-enables clicks, and
     * the closing setValue moves the stored value to the icon now shown.
     */
    @Override
    public void setStatus(BtnStatus btnStatus) {
        this.btnStatus = btnStatus;
        removeAllViews();
        setVisibility(View.VISIBLE);
        Log.d(TAG, "setStatus: btnStatus: " + btnStatus);
        switch (btnStatus) {
            case INVALID:
                setVisibility(View.GONE);
                BtnHelper.getInstance().setCanClick(true);
                break;
            case NORMAL:
                addView(normalView);
                setAnim(false);
                BtnHelper.getInstance().setCanClick(true);
                break;
            case HIDE:
                addView(animBackView);
                addView(animCoverView);
                addView(animIconView);
                setAnim(true);
                BtnHelper.getInstance().setCanClick(true);
                break;
            case CLOSE:
                addView(closeView);
                setAnim(false);
                BtnHelper.getInstance().setCanClick(true);
                break;
        }
        setValue(value);
    }

    /**
     * Rounds only the bottom-left corner, by dp_8, of both this item and the HIDE cover, since the
     * fourth setRadius argument is bottom-left. It does nothing when getContext is null, and the
     * change shows on the next draw.
     */
    @Override
    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
        if (isLast) {
            Context context = getContext();
            if (null != context) {
                setRadius(0, 0, 0, (int)context.getResources().getDimension(R.dimen.dp_8));
                animCoverView.setRadius(0, 0, 0, (int)context.getResources().getDimension(R.dimen.dp_8));
            }
        } else {
            setRadius(0, 0, 0, 0);
            animCoverView.setRadius(0, 0, 0, 0);
        }
    }

    @Override
    public void setShowArray(int pos, boolean isShow) {
        showArray.put(pos, isShow);
    }

    @Override
    public BtnStatus getStatus() {
        return btnStatus;
    }

    @Override
    public void clearAll() {

    }

    /**
     * ANDs all show flags and stops at the first false, and an empty array counts as shown. For
     * flags {0: true, 1: false} the loop ends at index 1, so the item is invalid even in NORMAL.
     */
    @Override
    public boolean isValid() {
        boolean isShow = true;
        for (int i = 0; i < showArray.size(); i++) {
            isShow = isShow && showArray.valueAt(i);
            if (!isShow) {
                break;
            }
        }
        return BtnStatus.INVALID != btnStatus && isShow;
    }

    /**
     * These factory calls run from the constructor, before a subclass's own field initialisers, so
     * the gen methods can rely only on the context.
     */
    protected void initView(Context context) {
        normalView = genNormalView(context);
        animBackView = genBackImageView(context);
        animCoverView = genAnimCoverView(context);
        animIconView = genAnimIconView(context);
        closeView = genCloseView(context);
        Log.d(TAG, "initView: ");
        setStatus(BtnStatus.NORMAL);
        setIsLast(isLast);
    }

    protected void initConfig(Context context) {
        backWidth = (int)context.getResources().getDimension(R.dimen.dp_110);
        backHeight = (int)context.getResources().getDimension(R.dimen.dp_110);
        itemHeight = getItemHeight(context);
    }

    /**
     * Runs after the parent layout so the back image gets fixed, centred bounds instead of the
     * MATCH_PARENT size its layout params ask for.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        refreshChildInfo();
    }

    /**
     * With a 300 px wide item, a 110 px back and an 80 px item height, left is 95 and top is -15,
     * so the image overhangs the item by 15 px above and below.
     */
    private void refreshChildInfo() {
        int left = (getMeasuredWidth() - backWidth) / 2;
        int top = (itemHeight - backHeight) / 2;
        animBackView.layout(left, top, left + backWidth, top + backHeight);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isAnim) {
            doAnim();
        }
    }

    /**
     * Stops the animator but leaves isAnim set, so reattaching while in HIDE starts the spin
     * again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnim();
    }

    private ValueAnimator mValueAnimator;

    /**
     * Replaces any previous animator and turns the back image at constant speed; RESTART jumps
     * from 360 back to 0, which is the same angle.
     */
    public void doAnim() {
        cancelAnim();
        mValueAnimator = ValueAnimator.ofFloat(0, 360f);
        mValueAnimator.setDuration(ANIM_TIME);
        mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mValueAnimator.setRepeatMode(ValueAnimator.RESTART);
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.addUpdateListener(animation -> {
            float y = (float)animation.getAnimatedValue();
            animBackView.setRotation(y);
        });
        mValueAnimator.start();
    }

    @Override
    public void setEnable(boolean isEnable) {
        super.setEnabled(isEnable);
    }

    /**
     * Only HIDE feeds animIconView; NORMAL, CLOSE and INVALID all feed normalView.
     */
    @Override
    public void setValue(float value) {
        this.value = value;
        if (btnStatus == BtnStatus.HIDE) {
            animIconView.setTargetValue(value);
        } else {
            normalView.setTargetValue(value);
        }
    }

    /**
     * Cancels only a running animator but drops the reference in every case, so doAnim always
     * builds a fresh one.
     */
    private void cancelAnim() {
        if (null != mValueAnimator && mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }
        mValueAnimator = null;
    }

    protected void setAnim(boolean isAnim) {
        this.isAnim = isAnim;
        if (isAnim) {
            doAnim();
        } else {
            cancelAnim();
        }
    }

    protected View genBackImageView(Context context) {
        ImageView backView = new ImageView(context);
        backView.setImageResource(R.drawable.hoverbtn_bg_doing);
        backView.setScaleType(ImageView.ScaleType.FIT_XY);
        backView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return backView;
    }

    /**
     * Wraps a full-size coloured View in a RoundAngleRelativeView so setIsLast can round the
     * cover's corner along with the item; the params centre it with a dp_2 margin on every side.
     */
    private RoundAngleRelativeView genAnimCoverView(Context context) {
        int margin = (int)context.getResources().getDimension(R.dimen.dp_2);
        RoundAngleRelativeView coverView = new RoundAngleRelativeView(context);
        View coverColorView = new View(context);
        coverView.setRadius(0, 0, 0, 0);
        coverColorView.setBackgroundColor(context.getResources().getColor(R.color.comm_btn_menu_text_color));
        coverView.addView(coverColorView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.setMargins(margin, margin, margin, margin);
        coverView.setLayoutParams(layoutParams);
        return coverView;
    }

    private ImageView genCloseView(Context context) {
        ImageView closeView = new ImageView(context);
        closeView.setImageResource(R.drawable.hoverbtn_icon_close);
        closeView.setScaleType(ImageView.ScaleType.CENTER);
        closeView.setBackgroundColor(context.getResources().getColor(R.color.comm_btn_menu_text_color));
        closeView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return closeView;
    }

    /**
     * 创建正常的view
     *
     * @param context
     */
    public abstract KeepImageView genNormalView(Context context);

    /**
     * 创建动画View
     *
     * @param context
     */
    public abstract KeepImageView genAnimIconView(Context context);
}
