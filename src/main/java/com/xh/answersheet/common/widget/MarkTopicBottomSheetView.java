/*
 * Switches an answer area between two states kept in isFold. initView must be called first with
 * the full and compact content layouts, and it routes clicks from this view and the full layout to
 * onClick. A click from the view with id content_layout sets isFold to true: it blanks the tip and
 * shows the compact layout. A click on this view while isFold is true hides the compact layout,
 * shows a tip in the content layout and sets isFold to false.
 */
package com.xh.answersheet.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.answersheet.R;
import com.xh.view.util.DisplayUtil;

public class MarkTopicBottomSheetView extends FrameLayout implements View.OnClickListener {

    private FrameLayout mChildContentLayout;
    private FrameLayout mChildSimpleContentLayout;
    private TextView mTipTextView;
    public boolean isFold;

    public MarkTopicBottomSheetView(Context context) {
        this(context, null);
    }

    public MarkTopicBottomSheetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarkTopicBottomSheetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void initView(FrameLayout childContentLayout, FrameLayout childSimpleContentLayout) {
        mChildContentLayout = childContentLayout;
        mChildSimpleContentLayout = childSimpleContentLayout;
        mChildContentLayout.setOnClickListener(this::onClick);
        this.setOnClickListener(this::onClick);


    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches outside the content area are ignored while unfolded
        if (!inRectContent(ev) && !isFold) {
            // Returning false for the down event also means the rest of that gesture is not
            // delivered to this view.
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    private Rect rectContent;

    private boolean inRectContent(MotionEvent e) {
        // Looked up on each touch. If rl_content is absent, every touch counts as outside, so
        // nothing is dispatched while isFold is false. The Rect is reused across calls.
        LinearLayout contentLayout = findViewById(R.id.rl_content);
        if (contentLayout != null) {
            if (rectContent == null) {
                rectContent = new Rect();
            }
            contentLayout.getHitRect(rectContent);
            return rectContent.contains((int) e.getX(), (int) e.getY());
        }

        return false;
    }

    private void showTipText() {
        if (mTipTextView == null) {
            mTipTextView = new TextView(getContext());
            mTipTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_B2B2B2));
            // The dp value is converted to pixels, so the size is set in pixel units.
            mTipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dp2px(getContext(), 20));
            LayoutParams params;
            params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;

            mTipTextView.setLayoutParams(params);
        }
        mTipTextView.setText("点击展开答题区域");
        // The tip is created once and added only to an empty content layout, so it never stacks.
        // After folding it stays attached with empty text.
        if (mChildContentLayout.getChildCount() == 0) {
            mChildContentLayout.addView(mTipTextView);
        }
    }


    @Override
    public void onClick(View v) {
        if (v == this) {
            if (isFold) {
                showTipText();
                mChildSimpleContentLayout.setVisibility(GONE);
                isFold = false;
            }
        } else if (v.getId() == R.id.content_layout) {
            if (!isFold) {
                if (mTipTextView != null) {
                    mTipTextView.setText("");
                }
                mChildSimpleContentLayout.setVisibility(VISIBLE);
                isFold = true;
            }


        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
