/*
 * Shows a full-size image on top of a centred text label and can spin the image in endless turns.
 * The setters store each value, push it to the child view at once, and return the view so calls
 * can be chained. Spinning runs only while the auto-spin flag is set and the view is attached to a
 * window. Setting the flag or attaching starts it, and clearing the flag or detaching cancels it.
 */
package com.xh.business_module.schoolmode.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.business_module.R;

public class CircleProgressBar extends RelativeLayout {

    private String text;
    private int textColor;
    private int resId;
    private int textSize;

    private ValueAnimator mValueAnimator;
    /**
     * Length of one full 360-degree turn, in milliseconds.
     */
    private final static int ANIM_DURATION = 1500;
    private boolean isAutoAnim;
    private boolean isAttachWindow;
    private ImageView ivImg;
    private TextView tvText;

    public CircleProgressBar(Context context) {
        super(context);
        init(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs inside every constructor before any setter can be called, so text, textColor and resId
     * still hold their defaults of null and 0 here, and both child views start empty.
     */
    private void init(Context context) {
        // Must be set before createTextView, which reads textSize when it sizes the label.
        textSize=(int)context.getResources().getDimension(R.dimen.dp_26);
        tvText = createTextView(context);
        if (textColor != 0) {
            tvText.setTextColor(textColor);
        }
        if (!TextUtils.isEmpty(text)) {
            tvText.setText(text);
        }
        // The image is added after the label, so RelativeLayout draws it on top of the text.
        ivImg = createImageView(context);
        if (resId != 0) {
            ivImg.setImageResource(resId);
        }
    }


    public CircleProgressBar setText(String text) {
        this.text = text;
        if (tvText != null) {
            tvText.setText(text);
        }
        return this;
    }

    public CircleProgressBar setTextColor(int textColor) {
        this.textColor = textColor;

        if (tvText != null) {
            tvText.setTextColor(textColor);
        }
        return this;
    }


    public CircleProgressBar setCircleImg(int resId) {
        this.resId = resId;

        if (ivImg != null) {
            ivImg.setImageResource(resId);
        }
        return this;
    }


    /**
     * When the view is not attached, only the flag is recorded; onAttachedToWindow starts the spin
     * later if the flag is still true.
     */
    public CircleProgressBar setAutoAnim(boolean b) {
        this.isAutoAnim = b;

        if (isAttachWindow) {
            if (isAutoAnim) {
                doAnim();
            } else {
                if (mValueAnimator != null && mValueAnimator.isRunning()) {
                    mValueAnimator.cancel();
                }
            }
        }

        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttachWindow = true;
        if (isAutoAnim) {
            doAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttachWindow = false;
        // Cancels the endless animator so it stops rotating ivImg while the view is off screen;
        // isAutoAnim is kept, so attaching again restarts the spin.
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }
    }

    private TextView createTextView(Context context) {
        TextView textView = new TextView(context);
        ViewGroup.LayoutParams textParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setGravity(Gravity.CENTER);
       // getDimension already returned pixels, so the size is applied in PX units rather than
       // being scaled a second time.
       textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        addView(textView, textParams);
        return textView;
    }

    private ImageView createImageView(Context context) {
        ImageView img = new ImageView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(img, params);
        return img;
    }

    /**
     * Cancels any running animator first so two animators never rotate the image at once. The
     * angle goes linearly from 0 to 360 in 1500 ms and then restarts, so 750 ms into a turn the
     * image sits at 180 degrees.
     */
    private void doAnim() {
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }
        mValueAnimator = ValueAnimator.ofFloat(0, 360f);
        mValueAnimator.setDuration(ANIM_DURATION);
        mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mValueAnimator.setRepeatMode(ValueAnimator.RESTART);
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.addUpdateListener(animation -> {
            float rotation = (float) animation.getAnimatedValue();
            ivImg.setRotation(rotation);
        });

        mValueAnimator.start();
    }
}
