/*
 * Feeds a ViewPager with handwriting views, each wrapped in a KeepRateGroup frame built from the
 * adapter's rate, keep flag and background. Frames removed by destroyItem go into a cache and are
 * reused by instantiateItem after their old children are cleared. Because getItemPosition returns
 * POSITION_NONE, each setDataList call makes the pager rebuild all pages.
 */
package com.xh.note.ui.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.xh.note.R;
import com.xh.note.ui.view.KeepRateGroup;
import com.xh.note.ui.view.NoteHandWritingView;

import frame.utils.ListUtil;

import java.util.LinkedList;
import java.util.List;

public class HandleWriteVpAdapter extends PagerAdapter {
    private Context mContext;
    private List<NoteHandWritingView> dataList;
    private float rate;
    private boolean keepWidthOrHeight;

    /**
     * Frames from destroyed pages, taken back from the front in instantiateItem.
     */
    private LinkedList<KeepRateGroup> mViewCache = null;

    public HandleWriteVpAdapter(Context mContext, List<NoteHandWritingView> dataList, float rate
            , boolean keepWidthOrHeight) {
        this.mContext = mContext;
        this.dataList = ListUtil.INSTANCE.copyArrayList(dataList);
        this.rate = rate;
        this.keepWidthOrHeight = keepWidthOrHeight;
        mViewCache = new LinkedList<KeepRateGroup>();
    }


    public void setDataList(List<NoteHandWritingView> dataList) {
        this.dataList = ListUtil.INSTANCE.copyArrayList(dataList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        NoteHandWritingView noteHandWritingView = dataList.get(position);
        KeepRateGroup view = null;
        if (mViewCache.size() == 0) {
            view = getKeepRateGroup(mContext);
        } else {
            view = mViewCache.removeFirst();
            // Clearing the reused frame detaches the handwriting view it held for an earlier page.
            view.removeAllViews();
        }

        if (view.getParent() != null) {
            ViewParent parent = view.getParent();
            ((ViewGroup) parent).removeView(noteHandWritingView);
        }

        // An Android view can have only one parent, so the handwriting view is detached from any
        // previous frame before addView, which would otherwise throw IllegalStateException.
        ViewParent parent = noteHandWritingView.getParent();
        if (parent != null) {
            ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.removeView(noteHandWritingView);
        }
        view.addView(noteHandWritingView);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // The object is always a frame returned by instantiateItem, so it can be cached for reuse.
        mViewCache.add((KeepRateGroup) object);
    }

    private KeepRateGroup getKeepRateGroup(Context context) {
        KeepRateGroup view = new KeepRateGroup(context);
        view.setRate(rate);
        view.setBackgroundResource(R.drawable.note_main_bg);
        view.setKeepWidthOrHeight(keepWidthOrHeight);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and re-create every page instead of
        // keeping old ones.
        return POSITION_NONE;
    }
}
