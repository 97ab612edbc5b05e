/*
 * Shows one student's leaving message as a clickable item that fades out on its own. Attaching it
 * to a window schedules a fade that starts after 4000 ms and runs for 1000 ms. When the fade ends,
 * the registered IOnDisappeared callback is told, so the owning layout can remove the item.
 * setInfo binds a LeavingMsgBean and picks the background from its marked status, and setStatus
 * changes that status later. Clicks reach the OnItemClickListener only while the item is not
 * fading and its message is unmarked.
 */
package com.xh.leaveingmsg.tea.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.leaveingmsg.bean.LeavingMsgBean;
import com.xh.leavingmsg.R;

import java.util.Locale;

public class PopTeaLeavingMsgItemView extends LinearLayout implements View.OnClickListener {


    private TextView mStuNameTv;
    private TextView mContentTv;
    private View mContentView;
    private LeavingMsgBean mLeavingMsgBean;
    /**
     * Cleared once the fade begins and set again on detach, so a reused item accepts clicks again.
     */
    private boolean isCanClick = true;
    private ObjectAnimator mMObjectAnimator;


    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    private OnItemClickListener mOnItemClickListener;


    public interface OnItemClickListener {
        public void onClick(LeavingMsgBean leavingMsgBean);
    }

    public PopTeaLeavingMsgItemView(Context context) {
        this(context, null);
    }

    public PopTeaLeavingMsgItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Read once per instance when it is built; onClick uses this cached value.
     */
    private boolean isTutorApp = RoleJudgmentHelper.getInstance().isBaiFenYunApp();

    public PopTeaLeavingMsgItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

        // Inflating with this view as root attaches the layout and returns this view, so
        // mContentView is the item itself, and the click listener and the posted fade cover the
        // whole item.
        mContentView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.popup_leaving_msg_item_layout, this);
        mStuNameTv = findViewById(R.id.item_stu_name_tv);
        mContentTv = findViewById(R.id.item_stu_content_tv);
        mContentView.setOnClickListener(this);
    }

    public void setInfo(LeavingMsgBean leavingMsgBean) {
        mLeavingMsgBean = leavingMsgBean;
        HLog.d("参数: ", leavingMsgBean.toString());
        // Marked status 1 gives the selected background; any other value gives the plain one.
        setBackgroundResource(leavingMsgBean.getMarkedStatus() == 1 ? R.drawable.leaving_content_select_bg : R.drawable.leaving_content_bg);
        // In that app's small class, the name line joins class name and nickname with a dash, e.g.
        // "Class1" and "Stu1" give "Class1-Stu1".
        if (RoleJudgmentHelper.getInstance().isBaiFenYunApp() && DivisionClassManager.getInstance().isSmallClass()) {
            mStuNameTv.setText(String.format(Locale.getDefault(), "%s-%s", leavingMsgBean.getClassName(), leavingMsgBean.getNickname()));
        } else {
            mStuNameTv.setText(leavingMsgBean.getNickname());
        }
        mContentTv.setText(leavingMsgBean.getMsgContent());
    }

    public LeavingMsgBean getLeavingMsgBean() {
        return mLeavingMsgBean;
    }

    public void setStatus(int status) {
        // Ignored until setInfo has bound a bean; otherwise the bean itself is updated, so a later
        // onClick sees the new status.
        if (mLeavingMsgBean != null) {
            mLeavingMsgBean.setMarkedStatus(status);
            setBackgroundResource(status == 1 ? R.drawable.leaving_content_select_bg : R.drawable.leaving_content_bg);
        }
    }

    public void removeRunnable() {
        if (mContentView != null) {
            mContentView.removeCallbacks(mRunnable);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach restarts the 4000 ms countdown, so a view taken from a pool fades again
        // after the full delay.
        mContentView.postDelayed(mRunnable, 4000);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching cancels the pending fade start and any running fade animator, and re-enables
        // clicks for reuse.
        isCanClick = true;
        HLog.d("wwww", this + " onDetachedFromWindow");
        try {
            mContentView.removeCallbacks(mRunnable);
            if (mMObjectAnimator != null) {
                mMObjectAnimator.cancel();
            }
            clearAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //延时后开始透明度渐隐动画，动画结束后回调消失
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            isCanClick = false;
            mMObjectAnimator = ObjectAnimator.ofFloat(PopTeaLeavingMsgItemView.this, "alpha", 1f, 0);
            mMObjectAnimator.setInterpolator(new LinearInterpolator());
            mMObjectAnimator.setDuration(1000);
            mMObjectAnimator.start();


            // When the 1000 ms fade finishes, the owner's callback is told so it can remove this
            // view.
            mMObjectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (iOnDisappeared != null) {
                        iOnDisappeared.onDisappeared();
                    }
                }
            });
        }
    };

    public interface IOnDisappeared {
        void onDisappeared();
    }

    private IOnDisappeared iOnDisappeared;

    public IOnDisappeared getiOnDisappeared() {
        return iOnDisappeared;
    }

    public void setiOnDisappeared(IOnDisappeared iOnDisappeared) {
        this.iOnDisappeared = iOnDisappeared;
    }

    @Override
    public void onClick(View v) {
        // A click counts only when it is not filtered as too quick, no fade has begun, the message
        // is still unmarked (status 0), a listener is set and the app is the tutor app; the
        // analytics tracking below runs for every click.
        if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            if (isCanClick && mLeavingMsgBean.getMarkedStatus() == 0) {
                if (mOnItemClickListener != null && isTutorApp) {
                    mOnItemClickListener.onClick(mLeavingMsgBean);
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
