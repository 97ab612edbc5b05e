/*
 * A single tip row that inflates a layout with one TextView. Once attached to a window, it asks
 * the listener set by its container to remove it 2 seconds later. Detaching or calling
 * cancelAnimation removes that pending callback, so a row taken off screen sooner never fires the
 * listener. The callback is posted on the TextView, so it must be removed through that same view.
 */
package com.xh.business_module.sign.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.business_module.R;
import com.xh.xhcore.common.util.XHLog;

public class PopupClassItemView extends LinearLayout {

    private View mRootView;
    private Context mContext;
    private TextView mTextView;
    private ObjectAnimator mMObjectAnimator;
    private boolean isCanRemove = false;
    private int type;
    public PopupClassItemView(Context context) {
        this(context, null);
    }

    public PopupClassItemView(Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupClassItemView(Context context, @androidx.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * Runs through the TextView's message queue on the UI thread; with no listener set, the row
     * simply stays.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if(removeItemListener != null) {
                removeItemListener.removeItem(PopupClassItemView.this);
            }
        }
    };

    private void initView() {
        // Passing this as the root attaches the inflated views directly under this row.
        mRootView = View.inflate(mContext, R.layout.popip_class_tip_item_layout,this);
        mTextView = mRootView.findViewById(R.id.tipTv);

    }

    public int getType() {
        return type;
    }

    public void setData(String content) {
        mTextView.setText(content);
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
        // Each attach posts a fresh callback, so a pooled row that is added again gets its own
        // 2-second delay.
        mTextView.postDelayed(mRunnable, 2000l);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XHLog.d("wwww", this + " onDetachedFromWindow");
        cancelAnimation();
    }

    public void cancelAnimation() {
        // Exceptions are caught and printed so teardown during detach cannot throw.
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

    /**
     * Set by ClassTipLinearLayout.addItem and kept until replaced, so a pooled row holds its last
     * listener until it is reused.
     */
    private OnRemoveItemListener removeItemListener;
    public void setRemoveItemListener(OnRemoveItemListener listener) {
         removeItemListener = listener;
    }

    public interface OnRemoveItemListener {
        void removeItem(View view);
    }
}
