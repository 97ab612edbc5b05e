/*
 * Shows the teacher's overlay of students with raised hands. show inflates the layout into the
 * current activity's content view, with a list and a round count badge that the user switches
 * between by tapping. addCallStuInfo adds a student and queues a message, keyed by student id,
 * that removes that student after 10 seconds unless they are the one currently in a call;
 * removeCallStu cancels that message. After each add or removal, stuChanged pushes the count, the
 * highlight state and a spin to the badge. Listeners must be set after show, because show first
 * calls hide, which drops the listener.
 */
package com.xh.handsup.tea.ui;

import android.os.Handler;
import android.os.Message;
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
import com.xh.common.log.Log;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.handsup.bean.TutorStuHandsUpBean;
import com.xh.handsup.tea.adapter.HandsUpStuAdapter;
import com.xh.handsup_module.R;

import frame.utils.ViewUtil;

/**
 * 学生举手界面
 */
public class TeaHandsUpLayout implements View.OnClickListener {
    private final String TAG="TeaHandsUpLayout";
    private View ivToggleStuHandsUpList;
    private RecyclerView mStuRv;
    private View mContentView;
    private HandsUpStuAdapter mHandsUpStuAdapter;
    private boolean isScrollTop;
    private OnCallStuListener mOnCallStuListener;
    private HandsStatisticsView handsStatistics;
    /**
     * Delivers the delayed removal messages; hide clears all of them at once.
     */
    private  RemoveHandsUpItemHandler handsUpItemHandler=new RemoveHandsUpItemHandler();

    private boolean isShowing=false;

    public boolean isShowing() {
        return isShowing;
    }

    private void setShowing(boolean showing) {
        isShowing = showing;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
       // Tapping the badge opens the list (isVisible true), and tapping the close icon folds it
       // back to the badge. Taps caught by the quick-click check are ignored, but the click is
       // still tracked.
       if(id == R.id.iv_close_hands_up_list|| id==R.id.hands_statistics){
           if(!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
               HLog.d(TAG, "展开或者收起举手列表 ");
               boolean isVisible= id == R.id.hands_statistics;
               toggleCallLayout(isVisible);
           }
       }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // 移除举手消息handler类
    private class RemoveHandsUpItemHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Log.d(TAG, "handleMessage what:"+msg.what);
            // The message's what field carries the student id set in obtainDelayRemoveRunnable.
            int stuId = msg.what;

            if (mHandsUpStuAdapter != null) {
                TutorStuHandsUpBean currentStuHandsUpBean = mHandsUpStuAdapter.getCurrentStuHandsUpBean();
                // The student in the current call is kept even after the 10 seconds pass.
                if(currentStuHandsUpBean!=null && currentStuHandsUpBean.getStuId()==stuId){
                    return;
                }
                removeCallStu(stuId);
            }
        }
    }

    /**
     * 初始化控件
     */
    public void show() {
        HLog.d(TAG,"显示 TeaHandsUpLayout");
        // Removes any earlier content view and pending removals before a fresh view and adapter
        // are built, so repeated calls leave a single overlay.
        hide();
        BaseActivity currentActivity = AppManager.getAppManager().currentActivity();
        ViewGroup contentView = (ViewGroup) currentActivity.getContentView();
        init(contentView);
        ViewUtil.addView(contentView, mContentView, ViewUtil.ViewLevel.HIGH_2);
        setShowing(true);
    }

    /**
     * 是否显示
     * @return
     */
    public boolean getVisible() {
        return mContentView.getWindowVisibility() == View.VISIBLE;
    }

    /**
     * 隐藏
     */
    public void hide() {
        ViewUtil.removeFromParent(mContentView);
        if (mHandsUpStuAdapter != null) {
            mHandsUpStuAdapter.clear();
        }
        mOnCallStuListener = null;

        handsUpItemHandler.removeCallbacksAndMessages(null);
        setShowing(false);
    }

    /**
     * 添加学生举手信息
     * @param stuHandsUpBean
     */
    public void addCallStuInfo(TutorStuHandsUpBean stuHandsUpBean) {
        // 10秒自动移除
        obtainDelayRemoveRunnable(stuHandsUpBean);
        // Requires show to have run, since the adapter and views are created in init. Adding the
        // same student twice queues two messages; if that student is not in the current call, the
        // first to fire removes them and cancels the other.
        HLog.d(TAG, "学生举手添加stuHandsUpBean: " + stuHandsUpBean.toString());

        if (mHandsUpStuAdapter.getData().size() == 0) {
            ivToggleStuHandsUpList.setVisibility(View.VISIBLE);
            mStuRv.setVisibility(View.VISIBLE);
        }
        mHandsUpStuAdapter.addCallStuInfo(stuHandsUpBean);
        // isScrollTop is true only while the list sits idle at its bottom; in that case the list
        // jumps to position 0.
        if (isScrollTop) {
            mStuRv.scrollToPosition(0);
        }
        // Passing true makes the badge spin unless the highlight threshold is met.
        stuChanged(true);
    }

    /**
     * 学生人数改变
     */
    private void stuChanged(boolean isMove) {
        if(handsStatistics!=null && mHandsUpStuAdapter!=null){
            handsStatistics.setCount(mHandsUpStuAdapter.getItemCount());
            // An empty list hides the badge; nothing in this method makes it visible again when
            // students are added later.
            if(mHandsUpStuAdapter.getItemCount()<=0){
                handsStatistics.setVisibility(View.GONE);
            }
            // A highlighted badge never spins; only adds (isMove true) below the threshold start
            // the spin.
            if(isMaxOf10()){
                handsStatistics.setMax(true);
            }else{
                handsStatistics.setMax(false);
                if(isMove){
                    handsStatistics.startSpinning();
                }
            }
        }
    }

    /**
     *举手人数是否超过5人且超过班级人数的十分之一
     * @return
     */
    private boolean isMaxOf10(){
        if (mHandsUpStuAdapter != null) {
            int stuCount = mHandsUpStuAdapter.getItemCount();
           // Needs more than 5 hands and more than a tenth of the class. For example, 6 hands in a
           // class of 50 gives 60 > 50, which is true, while 6 in a class of 70 gives 60 > 70,
           // which is false.
           return stuCount>5 && stuCount*10>(RelationManager.getInstance().getAllStudentClassItems().size());
        }
        return false;
    }

    /**
     * 包装handler
     * @param stuHandsUpBean
     */
    private void obtainDelayRemoveRunnable(TutorStuHandsUpBean stuHandsUpBean) {
        Message msg = Message.obtain(handsUpItemHandler);
        msg.what = stuHandsUpBean.getStuId();
        // The 10000 ms delay is the 10-second auto removal; the message goes to
        // handsUpItemHandler, which checks the current call before removing.
        handsUpItemHandler.sendMessageDelayed(msg, 10000);
    }

    /**
     * 删除举手学生(通话完成时操作)
     */
    public void removeCallStu(int stuId) {
        HLog.d(TAG, "通话完成移除学生stuId: " + stuId + " this:" + this);
        // Cancels every pending message whose what equals this id, including duplicates from
        // repeated adds.
        handsUpItemHandler.removeMessages(stuId);
        if (mHandsUpStuAdapter != null) {
            mHandsUpStuAdapter.removeCallStu(stuId);
            if (mHandsUpStuAdapter.getData().size() == 0) {
                // The close icon becomes INVISIBLE rather than GONE, so it keeps its space in the
                // layout.
                ivToggleStuHandsUpList.setVisibility(View.INVISIBLE);
            }
        }
        stuChanged(false);
    }

    /**
     * 展示/隐藏学生列表展开按钮
     * @param isShow
     */
    public void showOrHideCallLayout(boolean isShow) {
        // Does nothing before show has found the views. Showing expands the list only when it has
        // students. Hiding sets all three views GONE, including the badge.
        if(ivToggleStuHandsUpList==null || mStuRv==null || handsStatistics==null){
            return;
        }
        if (isShow) {
            if(mHandsUpStuAdapter!=null && mHandsUpStuAdapter.getData().size()>0 && handsStatistics!=null){
                ivToggleStuHandsUpList.setVisibility(View.VISIBLE);
                mStuRv.setVisibility(View.VISIBLE);
                handsStatistics.setVisibility(View.GONE);
            }
            HLog.d(TAG,  "TeaHandsUpLayout 显示");
        } else {
            HLog.d(TAG,  "TeaHandsUpLayout 隐藏");
            ivToggleStuHandsUpList.setVisibility(View.GONE);
            mStuRv.setVisibility(View.GONE);
            handsStatistics.setVisibility(View.GONE);
        }
    }

    /**
     * 展示与隐藏学生列表信息
     * @param isVisible
     */
    public void toggleCallLayout(boolean isVisible) {
        if(ivToggleStuHandsUpList==null || mStuRv==null || handsStatistics==null){
            return;
        }
        // Unlike showOrHideCallLayout, collapsing uses INVISIBLE for the list and icon and makes
        // the badge VISIBLE, so it can be tapped to reopen the list.
        if (isVisible) {
            if(mHandsUpStuAdapter!=null && mHandsUpStuAdapter.getData().size()>0 && handsStatistics!=null){
                ivToggleStuHandsUpList.setVisibility(View.VISIBLE);
                mStuRv.setVisibility(View.VISIBLE);
                handsStatistics.setVisibility(View.GONE);
            }
            HLog.d(TAG,  "TeaHandsUpLayout 显示");
        } else {
            HLog.d(TAG,  "TeaHandsUpLayout 隐藏");
            ivToggleStuHandsUpList.setVisibility(View.INVISIBLE);
            mStuRv.setVisibility(View.INVISIBLE);
            handsStatistics.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点击举手学生回调给外面
     */
    public interface OnCallStuListener {
        void onCallStu(TutorStuHandsUpBean stuHandsUpBean);
    }

    public void setOnCallStuListener(OnCallStuListener onCallStuListener) {
        mOnCallStuListener = onCallStuListener;
    }

    /**
     * 初始化组件
     * @param parent
     */
    private void init(ViewGroup parent) {
        // attachToRoot is false, so the view is added only later by ViewUtil.addView in show,
        // while parent still supplies the type of its layout params.
        mContentView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.layout_stu_hands_up_list, parent, false);
        findView();
        initAdapter();
    }

    /**
     * 设置当前通话的学生的信息
     * @param currentStuHandsUpBean currentStuHandsUpBean
     */
    public void setCurrentStuHandsUpBean(TutorStuHandsUpBean currentStuHandsUpBean) {
        if (mHandsUpStuAdapter != null) {
            mHandsUpStuAdapter.setCurrentStuHandsUpBean(currentStuHandsUpBean);
        }
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter() {
        mStuRv.setLayoutManager(new LinearLayoutManager(Utils.getContext()));
        mHandsUpStuAdapter = new HandsUpStuAdapter();
        // 点击列表项
        mHandsUpStuAdapter.setStuItemListener(new HandsUpStuAdapter.IStuItemListener() {
            @Override
            public void onItemSizeChange(int size) {
                // The close icon is shown only with more than one student and while the list is on
                // screen.
                ivToggleStuHandsUpList.setVisibility(size > 1 && mStuRv.isShown() ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onClick(TutorStuHandsUpBean stuHandsUpBean) {
                HLog.d(TAG, "点击举手学生：stuHandsUpBean： "
                        + (stuHandsUpBean == null ? "null" : stuHandsUpBean.toString())
                        + " mOnCallStuListener:" + mOnCallStuListener);

                if (stuHandsUpBean == null) {
                    return;
                }

                if (null != mOnCallStuListener) {
                    mOnCallStuListener.onCallStu(stuHandsUpBean);
                }
            }
        });
        mStuRv.setAdapter(mHandsUpStuAdapter);
        mHandsUpStuAdapter.bindToRecyclerView(mStuRv);

        // 列表滚动到底部，标志位改变
        isScrollTop = true;
        mStuRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false when no more content lies below, so the flag is
                // true only when scrolling has stopped at the bottom of the list.
                isScrollTop = newState == RecyclerView.SCROLL_STATE_IDLE && !mStuRv.canScrollVertically(1);
            }
        });
    }

    /**
     * 找到子控件
     */
    private void findView() {
        ivToggleStuHandsUpList = mContentView.findViewById(R.id.iv_close_hands_up_list);
        handsStatistics= mContentView.findViewById(R.id.hands_statistics);
        mStuRv = mContentView.findViewById(R.id.rv_stu_hands_up_list);
        // Runs before the view is added to its parent in show, so the new height is in place for
        // the first layout.
        calculateHandsUpListHeight();
        ivToggleStuHandsUpList.setVisibility(View.INVISIBLE);
        ivToggleStuHandsUpList.setOnClickListener(this::onClick);
        handsStatistics.setOnClickListener(this::onClick);
    }

    /**
     * 计算列表高度
     */
    private void calculateHandsUpListHeight() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContentView.getContext());

        // inflate时传入false，子项布局不会附加到ViewGroup上，只用于读取其高度
        View view = layoutInflater.inflate(R.layout.item_stu_hands_up_list, (ViewGroup) mContentView, false);

        // 列表显示5个子项的高度
        int count = 5;
        int dimensionPixelOffset = mContentView.getResources().getDimensionPixelOffset(R.dimen.dp_6);
        // The item's layout height from XML plus a dp_6 gap; with a 60 px item and a 9 px gap,
        // five rows give 345 px.
        int height = view.getLayoutParams().height + dimensionPixelOffset;
        float lDx = count * height;
        ViewGroup.LayoutParams layoutParams = mStuRv.getLayoutParams();
        layoutParams.height = (int) lDx;
    }
}
