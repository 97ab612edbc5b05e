/*
 * A sign-out notice row: setData shows a fixed icon and the given name followed by a sign-out
 * suffix. Two seconds after the row is attached, a callback posted on its TextView starts a
 * 3-second linear fade from opaque to transparent and sets isCanRemove when the fade ends.
 * Detaching drops the pending callback and cancels a running fade. removeRunnable lets the
 * container drop the callback before pooling. The row never removes itself; its container decides
 * when it leaves.
 */
package com.xh.business_module.sign.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.business_module.R;
import com.xh.xhcore.common.util.XHLog;

public class PopupSignOutItemView extends LinearLayout {

    private View mRootView;
    private Context mContext;
    private TextView mTextView;
    private ObjectAnimator mMObjectAnimator;
    private boolean isCanRemove = false;
    private ImageView mImageView;
    private int type;
    public PopupSignOutItemView(Context context) {
        this(context, null);
    }

    public PopupSignOutItemView(Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupSignOutItemView(Context context, @androidx.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: alpha falls linearly from 1 to 0 over 3000 ms, so it is 0.5 at 1500 ms and
            // the row is fully faded about 5 seconds after attach.
            mMObjectAnimator = ObjectAnimator.ofFloat(PopupSignOutItemView.this,"alpha",1f, 0f);
            mMObjectAnimator.setInterpolator(new LinearInterpolator());
            mMObjectAnimator.setDuration(3000);
            mMObjectAnimator.start();
            // onAnimationEnd also runs when the fade is cancelled, because Animator.cancel ends
            // the animation too, so isCanRemove becomes true either way.
            mMObjectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    XHLog.d("www","动画执行完成!");
                    // 标记为可从父布局中移除
                    isCanRemove = true;
                }
            });
        }
    };

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.popup_sign_out_item_layout,this);
        mImageView = mRootView.findViewById(R.id.item_image_view);
        mTextView = mRootView.findViewById(R.id.item_content_tv);

    }

    public int getType() {
        return type;
    }

    public void setData(String name) {
        // Both the icon and the text are set on every call, so a reused row shows only the new
        // name.
        mImageView.setImageResource(R.mipmap.pop_item_sign_out_icon);
        mTextView.setText( name + "已签退");
    }

    public void setViewAlpha(float alpha) {
        setAlpha(alpha);
    }

    public boolean isCanRemove() {
        return isCanRemove;
    }

    public void removeRunnable() {
        if (null != mTextView) {
            mTextView.removeCallbacks(mRunnable);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach posts a new callback, so a pooled row that is added again waits another 2
        // seconds before fading.
        mTextView.postDelayed(mRunnable, 2000l);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XHLog.d("wwww", this + " onDetachedFromWindow");
        // A cancelled fade leaves alpha where it stopped; the container's resetView sets it back
        // to 1 when pooling.
        try {
            mTextView.removeCallbacks(mRunnable);
            if (null != mMObjectAnimator) {
                mMObjectAnimator.cancel();
            }
            clearAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
