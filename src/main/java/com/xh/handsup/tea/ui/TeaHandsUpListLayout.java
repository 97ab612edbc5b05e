/*
 * Shows the teacher's fixed-size panel listing students with raised hands, added to the current
 * activity at the low view level. show rebuilds the view and adapter each time. addCallStuInfo and
 * removeCallStu update the adapter and the clear button's visibility, and work only between show
 * and hide, because hide sets the adapter to null. Tapping clear empties the list and hides the
 * panel, and tapping an item passes its bean to the listener. That listener must be set after
 * show, since show calls hide first.
 */
package com.xh.handsup.tea.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.handsup.bean.TutorStuHandsUpBean;
import com.xh.handsup.tea.adapter.TutorHandsUpStuAdapter;
import com.xh.handsup_module.R;

import frame.utils.MathUtil;
import frame.utils.ViewUtil;
import frame.view.alpha.AlphaTextView;

/**
 * 老师端举手用户列表页面
 */
public class TeaHandsUpListLayout {
    private final String TAG = "TeaHandsUpListLayout";
    private View mContentView;
    private OnCallStuListener mOnCallStuListener;
    private TutorHandsUpStuAdapter mTutorHandsUpStuAdapter;
    private RecyclerView mStuRv;
    private AlphaTextView mClearTv;
    private boolean isScrollBottom;


    /**
     * 初始化控件
     */
    public void show() {
        HLog.d(TAG,"显示 TeaHandsUpListLayout");
        // Drops any previous panel and adapter before a new one is inflated.
        hide();
        init();
        final BaseActivity activity = AppManager.getAppManager().currentActivity();
        ViewGroup contentView = (ViewGroup) activity.getContentView();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                (int) activity.getResources().getDimension(R.dimen.dp_200),
                (int) activity.getResources().getDimension(R.dimen.dp_400));
        // Needed because init inflates with a null root, which leaves the view without the layout
        // params from its XML; the panel is fixed at dp_200 by dp_400.
        mContentView.setLayoutParams(layoutParams);
        ViewUtil.addView(contentView, mContentView, ViewUtil.ViewLevel.LOW);
    }

    /**
     * 隐藏
     */
    public void hide() {
        ViewUtil.removeFromParent(mContentView);
        if (mTutorHandsUpStuAdapter != null) {
            mTutorHandsUpStuAdapter.clear();
        }
        mOnCallStuListener = null;
        mTutorHandsUpStuAdapter = null;
    }

    /**
     * 添加学生举手信息
     * @param stuHandsUpBean
     */
    public void addCallStuInfo(TutorStuHandsUpBean stuHandsUpBean) {
        HLog.d(TAG, "学生举手添加stuHandsUpBean: " + stuHandsUpBean.toString());

        // The first student makes the clear button and the panel visible again after clearStu or
        // showOrHideCallLayout(false) hid them.
        if (mTutorHandsUpStuAdapter.getData().size() == 0) {
            mClearTv.setVisibility(View.VISIBLE);
            mContentView.setVisibility(View.VISIBLE);
        }
        mTutorHandsUpStuAdapter.addCallStuInfo(stuHandsUpBean);
        if (isScrollBottom) {
            int count = mTutorHandsUpStuAdapter.getItemCount();
            // Runs only when the list rested at its bottom; count - 1 is the last position, passed
            // through MathUtil.limitValue.
            mStuRv.scrollToPosition(MathUtil.limitValue(0, count, count - 1));
        }
    }

    /**
     * 删除举手学生(通话完成时操作)
     */
    public void removeCallStu(int stuId) {
        HLog.d(TAG, "通话完成移除学生stuId: " + stuId);
        mTutorHandsUpStuAdapter.removeCallStu(stuId);
        // 统计数量
        if (mTutorHandsUpStuAdapter.getData().size() == 0) {
            mClearTv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 清除举手学生
     */
    public void clearStu() {
        if (mTutorHandsUpStuAdapter != null) {
            mTutorHandsUpStuAdapter.clear();
        }
        // Also hides the panel until the next add or showOrHideCallLayout(true).
        showOrHideCallLayout(false);
    }

    /**
     * 展示/隐藏列表
     * @param isVisible
     */
    public void showOrHideCallLayout(boolean isVisible) {
        if (isVisible) {
            mContentView.setVisibility(View.VISIBLE);
            // The clear button is shown only when there are students to clear.
            if(mTutorHandsUpStuAdapter!=null && mTutorHandsUpStuAdapter.getData().size()>0){
                mClearTv.setVisibility(View.VISIBLE);
            }
            HLog.d(TAG,  "TeaHandsUpListLayout 显示");
        } else {
            HLog.d(TAG,  "TeaHandsUpListLayout 隐藏");
            mClearTv.setVisibility(View.INVISIBLE);
            mContentView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 点击学生列表项回调给外面
     */
    public interface OnCallStuListener {
        void onCallStu(TutorStuHandsUpBean stuHandsUpBean);
    }

    public void setOnCallStuListener(OnCallStuListener onCallStuListener) {
        mOnCallStuListener = onCallStuListener;
    }

    /**
     * 初始化组件
     */
    private void init() {
        mContentView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.tea_hands_up_list_layout, null);
        findView();
        initAdapter();
        initListener();
    }

    private void initListener() {
        mClearTv.setOnClickListener(v -> {
            HLog.d(TAG, "清除举手学生");
            // Taps caught by the quick-click check do not clear the list, though the click is
            // still tracked.
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                clearStu();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter() {
        mStuRv.setLayoutManager(new LinearLayoutManager(Utils.getContext()));
        mTutorHandsUpStuAdapter = new TutorHandsUpStuAdapter();
        mTutorHandsUpStuAdapter.setOnCallStuItemClickListener(stuHandsUpBean -> {
            HLog.d(TAG, "点击举手学生：stuHandsUpBean： " + (stuHandsUpBean == null ? "null" : stuHandsUpBean.toString()));

            // Null items are dropped here, so the listener is never called with null.
            if (stuHandsUpBean == null) {
                return;
            }

            if (null != mOnCallStuListener) {
                mOnCallStuListener.onCallStu(stuHandsUpBean);
            }
        });
        mStuRv.setAdapter(mTutorHandsUpStuAdapter);

        isScrollBottom = true;
        mStuRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll movement clears the flag; it is set again only when scrolling stops
                // with nothing more below.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                     if (!mStuRv.canScrollVertically(1)) {
                         //说明到达底部
                         isScrollBottom = true;
                    } else {
                        //未到达底部
                         isScrollBottom= false;
                    }
                }else{
                    isScrollBottom= false;
                }
            }
        });
    }

    /**
     * 找到子控件
     */
    private void findView() {
        mClearTv = mContentView.findViewById(R.id.clear_hand_up_tv);
        mStuRv = mContentView.findViewById(R.id.hands_up_stu_rv);
        // Starts hidden because the list is empty right after init.
        mClearTv.setVisibility(View.INVISIBLE);
    }
}
