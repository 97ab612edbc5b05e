/*
 * Runs a small popup at the bottom-left of the current activity that shows either the student's
 * just-sent message or a teacher reply, then fades out. Both entry points cancel any pending fade,
 * attach a freshly inflated popup if none is marked as showing, fill the title and text, reset
 * opacity, and post mRunnable to the main handler: after 2 s for a sent message, after 20 s for a
 * reply. mRunnable runs a one-second alpha fade; when it ends, the popup is marked not showing and
 * its message container is hidden.
 */
package com.xh.leaveingmsg.stu.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.XHApplication;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.leaveingmsg.bean.LeavingMsgBean;
import com.xh.leavingmsg.R;
import com.xh.view.util.DisplayUtil;

import frame.utils.TextUtil;
import frame.utils.ViewUtil;

/**
 * 留言
 */
public class StuPopLeavingLayout {
    private final String TAG = "StuPopLeavingLayout";

    private View mContentView;
    private TextView itemTitleTv;
    private LinearLayout mPopLeavingMsgLl;
    private TextView mLeavingMsgContentTv;
    /**
     * Built on the first fade and reused for later fades.
     */
    private ObjectAnimator mMObjectAnimator;

    /**
     * True from show() until hide() or the end of a fade; when false, the next message re-inflates
     * and re-attaches the popup.
     */
    private boolean isShow = false;

    private void init() {
        mContentView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.stu_pop_leaving_layout, null);
        itemTitleTv = (TextView) mContentView.findViewById(R.id.item_title_tv);
        mPopLeavingMsgLl = (LinearLayout) mContentView.findViewById(R.id.pop_stu_leaving_msg_ll);
        mLeavingMsgContentTv = (TextView) mContentView.findViewById(R.id.item_stu_content_tv);
        // The message container starts hidden and becomes visible only when a message is filled
        // in.
        mPopLeavingMsgLl.setVisibility(View.GONE);
    }

    private void show() {
        HLog.d(TAG, "StuPopLeavingLayout 开启");
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        // Detaches any earlier popup before inflating a new one, so only one is attached at a
        // time.
        if (null != mContentView) {
            ViewUtil.removeFromParent(mContentView);
        }
        init();
        isShow = true;
        ViewGroup contentView = (ViewGroup) activity.getContentView();

        // Fixed at 366 dp wide, with height wrapping the content; at a density of 2 this is 732 px
        // wide with a 24 px left margin.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtil.dp2px(mContentView.getContext(), 366f), FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DisplayUtil.dp2px(mContentView.getContext(), 12f);
        layoutParams.gravity = Gravity.START | Gravity.BOTTOM;

        mContentView.setLayoutParams(layoutParams);
        ViewUtil.addView(contentView, mContentView, ViewUtil.ViewLevel.MEDIUM);
    }

    /**
     * 移除View
     */
    public void hide() {
        isShow = false;
        // Cancels the pending fade and any running animation before detaching.
        XHApplication.mMainHandler.removeCallbacks(mRunnable);
        if (null != mMObjectAnimator) {
            mMObjectAnimator.cancel();
        }
        ViewUtil.removeFromParent(mContentView);
    }

    /**
     * @param type type=2 学生发送消息
     */
    public void setLeavingMsgStatus(LeavingMsgBean leavingMsgBean, int type) {
        // Removing the pending fade restarts the countdown for the new message.
        XHApplication.mMainHandler.removeCallbacks(mRunnable);
        if (!isShow) {
            show();
        }
        HLog.d(TAG, " 留言状态:  type: " + type + " beanInfo: " + (leavingMsgBean == null ? " null  " : leavingMsgBean.toString()));
        // For any other type or a null bean, the popup is still attached above, but its content is
        // left unchanged.
        if (type == 2) {
            if (leavingMsgBean != null) {
                itemTitleTv.setText("已发送");// 留言已发送
                mLeavingMsgContentTv.setText(leavingMsgBean.getMsgContent());
                // Alpha is reset because a finished fade leaves the container at 0.
                mPopLeavingMsgLl.setAlpha(1.0f);
                mPopLeavingMsgLl.setVisibility(View.VISIBLE);
                XHApplication.mMainHandler.postDelayed(mRunnable, 2000);
            }
        }
    }

    public void showTeaReplyMsg(final String replyContent) {
        HLog.d(TAG, "老师回复 content: " + replyContent);
        // An empty or null reply is ignored before any state changes.
        if (TextUtil.isEmpty(replyContent)) {
            return;
        }
        XHApplication.mMainHandler.removeCallbacks(mRunnable);
        if (!isShow) {
            show();
        }
        itemTitleTv.setText("老师回复");
        mLeavingMsgContentTv.setText(replyContent);
        mPopLeavingMsgLl.setAlpha(1.0f);
        mPopLeavingMsgLl.setVisibility(View.VISIBLE);
        XHApplication.mMainHandler.postDelayed(mRunnable, 20000);
    }

    /**
     * 延时消失
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mMObjectAnimator == null) {
                mMObjectAnimator = ObjectAnimator.ofFloat(mPopLeavingMsgLl, "alpha", 1f, 0f);
                mMObjectAnimator.setInterpolator(new LinearInterpolator());
                mMObjectAnimator.setDuration(1000);
            }
            mMObjectAnimator.start();
            mMObjectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The view stays attached after fading; the next show() removes it before
                    // inflating a new one.
                    isShow = false;
                    mPopLeavingMsgLl.setVisibility(View.GONE);
                }
            });
        }
    };
}
