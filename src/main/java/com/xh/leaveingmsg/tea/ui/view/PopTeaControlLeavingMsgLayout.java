/*
 * Teacher-side pop-up panel that pairs a PopTeaLeavingMsgLayout with a hide/show button and a
 * forbid button. The message operations of BaseLeavingMsgLayout are forwarded to that inner
 * layout, while the buttons toggle its visibility. The hide button's own visibility carries the
 * panel state: VISIBLE is normal, INVISIBLE means every message has gone, and GONE means messages
 * are forbidden. The forbid button reports each change to LeavingMsgManager.
 */
package com.xh.leaveingmsg.tea.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.leaveingmsg.bean.LeavingMsgBean;
import com.xh.leaveingmsg.tea.manager.LeavingMsgManager;
import com.xh.leavingmsg.R;
import com.xh.view.util.DisplayUtil;

import frame.view.alpha.AlphaImageView;

public class PopTeaControlLeavingMsgLayout extends BaseLeavingMsgLayout implements View.OnClickListener {

    private PopTeaLeavingMsgLayout mPopTeaLeavingMsgLayout;
    private AlphaImageView mHideOrShowIv;
    private AlphaImageView mForbiddenIv;

    public PopTeaControlLeavingMsgLayout(Context context) {
        this(context, null);
    }

    public PopTeaControlLeavingMsgLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PopTeaControlLeavingMsgLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        // Inflated with this panel as the parent, so the layout's views become its direct
        // children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.tea_control_leaving_msg_layout, this);
        mPopTeaLeavingMsgLayout = rootView.findViewById(R.id.pop_control_leaving_msg_ll);
        mHideOrShowIv = rootView.findViewById(R.id.leaving_hide_iv);
        mForbiddenIv = rootView.findViewById(R.id.leaving_forbidden_iv);
        mHideOrShowIv.setOnClickListener(this);
        mForbiddenIv.setOnClickListener(this);

        // When every message has disappeared the hide/show button becomes INVISIBLE, unless it is
        // GONE (forbidden). addItem() makes it visible again.
        mPopTeaLeavingMsgLayout.setiOnAllDisappeared(new PopTeaLeavingMsgLayout.IOnAllDisappeared() {
            @Override
            public void onAllDisappeared() {
                if (mHideOrShowIv != null && mHideOrShowIv.getVisibility() != GONE) {
                    mHideOrShowIv.setVisibility(INVISIBLE);
                }
            }
        });
    }

    @Override
    public void setOnItemClickListener(PopTeaLeavingMsgItemView.OnItemClickListener listener) {
        mPopTeaLeavingMsgLayout.setOnItemClickListener(listener);
    }

    @Override
    public void resetView(PopTeaLeavingMsgItemView exceptView) {
        mPopTeaLeavingMsgLayout.resetView(exceptView);
    }

    @Override
    public void addItem(LeavingMsgBean bean) {
        mPopTeaLeavingMsgLayout.addItem(bean);
        // Any state other than VISIBLE is switched back, including GONE. A new message therefore
        // brings the hide button back even while forbidden.
        if (mHideOrShowIv != null && mHideOrShowIv.getVisibility() != VISIBLE) {
            mHideOrShowIv.setVisibility(VISIBLE);
        }
    }

    @Override
    public void removeView() {
        mPopTeaLeavingMsgLayout.removeView();
    }

    /**
     * 设置一个item的状态
     * @param msgId
     * @param markStatus
     */
    @Override
    public void setItemStatus(long msgId, int markStatus) {
        mPopTeaLeavingMsgLayout.setItemStatus(msgId,markStatus);
    }

    @Override
    public void onClick(View v) {
        int checkedId = v.getId();
        // Toggles the list only between VISIBLE and INVISIBLE, so a GONE list is left as it is.
        // The forbid button is hidden with the list and shown again with it.
        if (checkedId== R.id.leaving_hide_iv) {//隐藏／显示
            int visibility = mPopTeaLeavingMsgLayout.getVisibility();
            if (visibility == View.VISIBLE) {
                mForbiddenIv.setVisibility(View.INVISIBLE);
                mPopTeaLeavingMsgLayout.setVisibility(INVISIBLE);
                // The leaving_hide icon marks a hidden list and leaving_open marks a shown one.
                mHideOrShowIv.setImageResource(R.drawable.leaving_hide);
            } else if (visibility == View.INVISIBLE) {
                mForbiddenIv.setVisibility(View.VISIBLE);
                mPopTeaLeavingMsgLayout.setVisibility(VISIBLE);
                mHideOrShowIv.setImageResource(R.drawable.leaving_open);
            }
        } else if (checkedId== R.id.leaving_forbidden_iv) {//禁言
            // The forbidden state is read from the hide button: GONE means forbidden. Forbidding
            // hides the list and zeroes the margin, and allowing restores the -10dp margin and the
            // list. An INVISIBLE button (every message gone) counts as not forbidden.
            int visibility = mHideOrShowIv.getVisibility();
            // The params object is changed in place and set again at the end of this branch so the
            // new margin is applied.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mForbiddenIv.getLayoutParams();
            if (visibility != View.GONE) {
                mHideOrShowIv.setVisibility(View.GONE);
                params.leftMargin = DisplayUtil.dp2px(getContext(), 0.0F);
                mPopTeaLeavingMsgLayout.setVisibility(INVISIBLE);
                forbiddenOrAllowLeaveWord(true);
            } else if (visibility == View.GONE) {
                params.leftMargin = DisplayUtil.dp2px(getContext(), -10.0F);
                // The open icon is restored because the list becomes visible in the same step.
                mHideOrShowIv.setImageResource(R.drawable.leaving_open);
                mHideOrShowIv.setVisibility(View.VISIBLE);
                mPopTeaLeavingMsgLayout.setVisibility(View.VISIBLE);
                forbiddenOrAllowLeaveWord(false);
            }
            mForbiddenIv.setLayoutParams(params);
        }
        // Reported to the Sensors analytics helper for any click handled here.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void forbiddenOrAllowLeaveWord(boolean isForbidden) {
        // The forbid or allow change is handed to LeavingMsgManager.
        LeavingMsgManager.getInstance().forbiddenOrAllowLeaveWord(isForbidden);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // All child views, including the inflated panel, are removed once this view leaves its
        // window.
        removeAllViews();
    }
}
