/*
 * Feeds a ViewPager with WendaViewGroup pages built from a list of detail beans, filling content
 * only into the page at currentPosition and resetting every other bound page. updateData swaps one
 * entry in place, marks it current, then redraws that page directly when a holder for it is
 * returned, or falls back to notifyDataSetChanged. infoList starts null, so setInfoList must be
 * called before the pager asks for getCount or binds a page.
 */
package com.xh.wenda.common;

import android.content.Context;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.xh.business_module.adapter.BaseRecyclePagerAdapter;
import com.xh.common.log.Log;
import com.xh.wenda.common.bean.WendaDetailBean;

import java.util.List;

public class WenDaPagerAdapter extends BaseRecyclePagerAdapter<WendaViewGroup> {
    static String TAG = "WenDaPagerAdapter";
    List<WendaDetailBean.DataBean> infoList;
    Context mContext = null;
    ViewPager mViewPager;

    public void setInfoList(List<WendaDetailBean.DataBean> infoList) {
        this.infoList = infoList;
    }

    WendaViewGroup.OnBmpLoadListener mBmpLoadListener = null;

    public WenDaPagerAdapter(ViewPager viewPager, WendaViewGroup.OnBmpLoadListener onBmpLoadListener) {
        mContext = viewPager.getContext();
        mViewPager = viewPager;
        mBmpLoadListener = onBmpLoadListener;
    }


    @Override
    public WendaViewGroup onCreateViewHolder(ViewGroup parent) {
        WendaViewGroup iMoreWendaView = new WendaViewGroup((ViewGroup) parent, mContext);
        // Hands the pager to each page's gesture controller so that gestures inside the page can
        // work together with pager scrolling.
        iMoreWendaView.getGestureFrameLayout().getController().enableScrollInViewPager(mViewPager);
        iMoreWendaView.setOnBmpLoadListener(mBmpLoadListener);
        return iMoreWendaView;
    }

    @Override
    public void onBindViewHolder(WendaViewGroup iMoreWendaView, int position) {
        // only the current page gets its content; the others are reset
        if(position == currentPosition) {
            initData(iMoreWendaView, position);
        } else {
            iMoreWendaView.resetState();
        }
    }

    private void initData(WendaViewGroup viewGroup, int position) {
        viewGroup.setContent(infoList.get(position));
    }

    /**
     * Starts at 0, so until updateData runs only page 0 is filled on bind.
     */
    int currentPosition;


    public void updateData(WendaDetailBean.DataBean dataBean, int currentPos) {
        // 更新数据
        if(currentPos < 0 || currentPos > infoList.size() - 1)  return;
        currentPosition = currentPos;  // 替换完成更新当前index
        // Removing and then re-adding at the same index keeps every other entry at its position.
        // For example, with [A, B, C] and pos 1, the list becomes [A, C] and then [A, New, C].
        infoList.remove(currentPos);
        infoList.add(currentPos, dataBean);
        // 更新显示
        Log.d(TAG, "更新问答vp数据 index:" + dataBean.getCurrentIndex() + " currPos: " + mViewPager.getCurrentItem());
        WendaViewGroup viewHolder = getViewHolder(currentPos);
        // With no holder for this position, a full rebind is requested. Because currentPosition
        // was already set, the rebind fills currentPos and resets the other pages.
        if(viewHolder == null) {
            notifyDataSetChanged();
        } else {
            initData(viewHolder, currentPos);
        }
    }

    /**
     * Has no bounds check, so an index outside the list throws IndexOutOfBoundsException.
     */
    public WendaDetailBean.DataBean getCurrentData(int position) {
        return infoList.get(position);
    }

    @Override
    public int getCount() {
        return infoList.size();
    }
}
