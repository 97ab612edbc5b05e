/*
 * Shows one handwriting page per NoteBean in a ViewPager, each a KeepRateGroup that wraps a
 * NoteHandWritingView sized childWidth by childHeight. Every live page is kept in mViewCache from
 * instantiateItem until destroyItem, so clearAll can reach them all. getItemPosition always
 * returns POSITION_NONE, so each data change rebuilds every page. setPrimaryItem tracks which
 * handwriting view is in focus and tells the listener when that view changes.
 */
package com.xh.notestu.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.xh.common.log.LLog;
import com.xh.notestu.R;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.ui.view.KeepRateGroup;
import com.xh.notestu.ui.view.NoteHandWritingView;

import frame.utils.ListUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * @Description: 手写ViewPager适配器
 */
public class HandleWriteVpAdapter extends PagerAdapter {
    private static final String TAG = "HandleWriteVpAdapter";

    private Context mContext;
    private int childWidth, childHeight;
    /**
     * Passed to each NoteHandWritingView built after it is set, so pages rebuilt after setDataList
     * get the flag given there.
     */
    private boolean isFirstUpdateData;
    private List<NoteBean> dataList;
    private float rate;
    private boolean keepWidthOrHeight;
    private NoteHandWritingView mCurHandWritingView;
    private OnHandWritingChangedListener mHandWritingChangedListener;//当前正在写字的手写view发生改变

    /**
     * Holds exactly the pages the pager currently has instantiated, in creation order.
     */
    private LinkedList<KeepRateGroup> mViewCache = null;

    public HandleWriteVpAdapter(Context mContext, List<NoteBean> dataList, float rate,
                                int width, int height, boolean keepWidthOrHeight, OnHandWritingChangedListener handleWriteViewCreateListener) {
        this.mContext = mContext;
        this.childWidth = width;
        this.childHeight = height;
        this.isFirstUpdateData = true;//进来第一次的适配器数据
        this.dataList = ListUtil.INSTANCE.copyArrayList(dataList);
        this.rate = rate;
        this.keepWidthOrHeight = keepWidthOrHeight;
        this.mHandWritingChangedListener = handleWriteViewCreateListener;
        this.mViewCache = new LinkedList<>();
    }

    /**
     * Because getItemPosition returns POSITION_NONE, notifyDataSetChanged makes the pager destroy
     * and re-create every page, so new pages get both the new data and the new isFirstUpdate flag.
     */
    public void setDataList(List<NoteBean> dataList, boolean isFirstUpdate) {
        this.isFirstUpdateData = isFirstUpdate;
        this.dataList = ListUtil.INSTANCE.copyArrayList(dataList);
        notifyDataSetChanged();
    }

    /**
     * Clears the contents of every live page but leaves them in the cache and in the pager.
     */
    public void clearAll() {
        for (KeepRateGroup view : mViewCache) {
            view.clearAll();
        }
    }

    @Override
    public int getCount() {
        // A null list gives a pager with no pages.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        NoteBean childViewData = dataList.get(position);
        KeepRateGroup childView = getKeepRateGroup(mContext, childViewData);
        // Registered before it is attached, so destroyItem can later find and remove it from the
        // cache.
        mViewCache.add(childView);
        LLog.d(TAG, "instantiateItem: position: " + position + " noteBean: " + childViewData);
        container.addView(childView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return childView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Log.d(TAG, "destroyItem: position: " + position);
        // The object is the page returned by instantiateItem, so the cast holds.
        KeepRateGroup view = (KeepRateGroup) object;
        // Removed from the cache before clearing, so a later clearAll on the adapter never touches
        // a page the pager has dropped.
        mViewCache.remove(view);
        view.clearAll();
        container.removeView(view);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    /**
     * The pager can call this many times for the same page; the listener fires only when the
     * focused handwriting view differs from the last one seen, and is skipped when no listener was
     * given.
     */
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        KeepRateGroup viewGroup = (KeepRateGroup) object;
        NoteHandWritingView view = viewGroup.getNoteHandWritingView();
        if (mCurHandWritingView != view) {
            mCurHandWritingView = view;
            if (null != mHandWritingChangedListener) {
                mHandWritingChangedListener.onChanged(view);
            }
        }
    }


    /**
     * Null until the pager first calls setPrimaryItem.
     */
    public NoteHandWritingView getCurHandWritingView() {
        return mCurHandWritingView;
    }

    /**
     * Each call builds a fresh page; the rate and keep flag go to the wrapper, while size, data
     * and the first-update flag go to the handwriting view.
     */
    private KeepRateGroup getKeepRateGroup(Context mContext, NoteBean noteBean) {
        KeepRateGroup childView = new KeepRateGroup(mContext);
        childView.setRate(rate);
        childView.setBackgroundResource(R.drawable.note_main_bg);
        childView.setKeepWidthOrHeight(keepWidthOrHeight);
        NoteHandWritingView noteHandWritingView = new NoteHandWritingView(mContext, childWidth, childHeight, noteBean, isFirstUpdateData);
        childView.setNoteHandWritingView(noteHandWritingView);
        return childView;
    }

    public interface OnHandWritingChangedListener {
        void onChanged(NoteHandWritingView view);
    }
}
