/*
 * Holds at most two teacher-side message items stacked vertically and recycles item views through
 * a pool of size two. addItem drops the oldest item when two are already shown, then takes a view
 * from the pool or builds one, binds the message, and wires the click listener and a disappear
 * callback. Each item removes itself when its fade ends, and when the last one goes the
 * IOnAllDisappeared callback is told. resetView stops an item's fade, restores its alpha and
 * returns it to the pool before it is removed.
 */
package com.xh.leaveingmsg.tea.ui.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.util.Pools;

import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.leaveingmsg.bean.LeavingMsgBean;
import com.xh.view.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师端的留言布局
 */

public class PopTeaLeavingMsgLayout extends BaseLeavingMsgLayout {


    private IOnAllDisappeared iOnAllDisappeared;
    private PopTeaLeavingMsgItemView.OnItemClickListener mOnItemClickListener;

    @Override
    public void setOnItemClickListener(PopTeaLeavingMsgItemView.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public PopTeaLeavingMsgLayout(Context context) {
        this(context, null);
        setOrientation(LinearLayout.VERTICAL);
    }

    public PopTeaLeavingMsgLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Capacity two matches the most children addItem keeps; a release when the pool is full is
     * refused.
     */
    private Pools.SimplePool<PopTeaLeavingMsgItemView> mItemViewSimplePool = new Pools.SimplePool<>(2);


    public PopTeaLeavingMsgLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        init();
    }

    private void init() {
    }

    @Override
    public void resetView(PopTeaLeavingMsgItemView popTeaLeavingItemView) {
        // The pending fade start is removed so it cannot run while the view sits in the pool, and
        // alpha goes back to 1 because the fade may have left the view partly or fully
        // transparent.
        popTeaLeavingItemView.removeRunnable();
        popTeaLeavingItemView.clearAnimation();
        popTeaLeavingItemView.setAlpha(1);
        mItemViewSimplePool.release(popTeaLeavingItemView);
    }

    @Override
    public void addItem(LeavingMsgBean leavingMsgBean) {
        // With two items shown, a new one pushes out index 0, the oldest: items A and B followed
        // by C leave B and C, and C may reuse A's view from the pool.
        if (getChildCount() >= 2) {
            PopTeaLeavingMsgItemView oldLeavingItem = (PopTeaLeavingMsgItemView) getChildAt(0);
            resetView(oldLeavingItem);
            removeViewAt(0);
        }
        PopTeaLeavingMsgItemView item = obtainItemView();
        item.setInfo(leavingMsgBean);
        item.setOnItemClickListener(mOnItemClickListener);
        addView(item);
        // Replaced on every addItem, so a reused view reports only for its current placement; the
        // item removes itself when its fade ends.
        item.setiOnDisappeared(() -> {
            if (item != null) {
                LayoutTransition layoutTransition = getLayoutTransition();
                setLayoutAnimation(null);
                removeView(item);
                setLayoutTransition(layoutTransition);
                // Fires only when this removal leaves the layout empty.
                if (getChildCount() <= 0) {
                    if (iOnAllDisappeared != null) {
                        iOnAllDisappeared.onAllDisappeared();
                    }
                }
            }
        });
    }

    @Override
    public void removeView() {
        try {
            int childCount = getChildCount();
            // Children are gathered first and removed afterwards, because removing while indexing
            // would shift later children down and skip them.
            List<PopTeaLeavingMsgItemView> list = new ArrayList<>();
            for (int i = 0; i < childCount; i++) {
                PopTeaLeavingMsgItemView itemView = (PopTeaLeavingMsgItemView) getChildAt(i);
                resetView(itemView);
                list.add(itemView);
            }
            childCount = list.size();
            if (childCount > 0) {
                for (int i = 0; i < childCount; i++) {
                    // The View cast selects ViewGroup.removeView(View) rather than this
                    // no-argument method.
                    removeView((View) list.get(i));
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void setItemStatus(long wordsId, int status) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            try {
                PopTeaLeavingMsgItemView itemView = (PopTeaLeavingMsgItemView) getChildAt(i);
                // Every child whose message has this id gets the status; any exception, such as a
                // child with no bound bean, ends the scan early.
                if (itemView.getLeavingMsgBean().getWordsId() == wordsId) {
                    itemView.setStatus(status);
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    public PopTeaLeavingMsgItemView obtainItemView() {
        PopTeaLeavingMsgItemView view = mItemViewSimplePool.acquire();
        // Only new views get layout params here; a pooled view keeps the ones set when it was
        // first built.
        if (view == null) {
            view = new PopTeaLeavingMsgItemView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            //百分云应用不使用负的下边距
            if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                // The negative bottom margin pulls the next item up by 12 dp so the items overlap.
                layoutParams.setMargins(0, 0, 0, DisplayUtil.dp2px(getContext(), -12));
            }
            view.setLayoutParams(layoutParams);
        }
        return view;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The all-disappeared callback is dropped on detach, so it must be set again after
        // reattaching; removeAllViews does not pass children through resetView, so they are not
        // returned to the pool.
        iOnAllDisappeared = null;
        try {
            removeAllViews();
        } catch (Exception e) {
            HLog.e("cb", "popTeaLeavingEx:" + e.getMessage());
        }
    }



    public interface IOnAllDisappeared {
        void onAllDisappeared();
    }

    public IOnAllDisappeared getiOnAllDisappeared() {
        return iOnAllDisappeared;
    }

    public void setiOnAllDisappeared(IOnAllDisappeared iOnAllDisappeared) {
        this.iOnAllDisappeared = iOnAllDisappeared;
    }
}
