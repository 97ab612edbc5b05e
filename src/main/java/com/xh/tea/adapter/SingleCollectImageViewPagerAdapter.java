/*
 * Sorts collected student answers by index and shows them one per ViewPager page. Each page
 * creates a CollectHandWritingItemGroup on first display and reuses it afterwards. setPrimaryItem
 * remembers which page is on screen, and getImageBitmap renders that page's image-with-writing
 * view to a Bitmap. getImageBitmap therefore returns null until the pager has set a primary item.
 */
package com.xh.tea.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.viewpager.widget.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.xh.business_module.R;
import com.xh.stu.bean.request.CollectStuAnswer;
import com.xh.tea.weiget.CollectHandWritingItemGroup;

import frame.utils.BitmapUtil;

import java.util.Collections;
import java.util.List;

/**
 * 按序号排序逐页展示学生作答图片的适配器
 */

public class SingleCollectImageViewPagerAdapter extends PagerAdapter {

    /**
     * 按页码缓存的作答View
     */
    private SparseArray<CollectHandWritingItemGroup> mViewSparseArray = new SparseArray<>();
    private Context mContext;
    private List<CollectStuAnswer> mCollectStuAnswerList;
    private View mCurrentView; //当前主View对象

    private int mTaskType = 0;//任务类型

    public SingleCollectImageViewPagerAdapter(Context context, List<CollectStuAnswer> collectStuAnswerList, int taskType) {
        this.mContext = context;
        this.mCollectStuAnswerList = collectStuAnswerList;
        // Sorting happens in place, so the caller's list is reordered too. Answers with indices 5,
        // 2 and 9 end up on pages 0, 1 and 2 in the order 2, 5, 9.
        Collections.sort(this.mCollectStuAnswerList, (o1, o2) -> o1.getIndex() - o2.getIndex());
        this.mTaskType = taskType;
        mViewSparseArray.clear();
    }

    public CollectHandWritingItemGroup getSimpleHandWritingItemGroup(int index) {
        CollectHandWritingItemGroup simpleView = null;
        if (mViewSparseArray != null) {

            // Keys are page positions, so this takes the index-th smallest cached position. It
            // equals index only when every earlier page has already been created.
            int keyIndex = mViewSparseArray.keyAt(index);

            simpleView = mViewSparseArray.get(keyIndex);
        }

        return simpleView;
    }

    @Override
    public int getCount() {
        return mCollectStuAnswerList == null ? 0 : mCollectStuAnswerList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Views are cached by page position
        CollectHandWritingItemGroup singleScrollImageView = mViewSparseArray.get(position);

        if (singleScrollImageView == null) {
            singleScrollImageView = new CollectHandWritingItemGroup(mContext, mCollectStuAnswerList.get(position), mTaskType);
            mViewSparseArray.put(position, singleScrollImageView);
        } else {
            // A cached view is refreshed with the answer at this position, because getItemPosition
            // returning POSITION_NONE makes the pager rebuild its pages after every
            // notifyDataSetChanged.
            singleScrollImageView.refreshUi(mCollectStuAnswerList.get(position));
        }

        container.addView(singleScrollImageView);
        return singleScrollImageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays cached for the next instantiateItem at this position.
        container.removeView(mViewSparseArray.get(position));
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        mCurrentView = (View) object;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public Bitmap getImageBitmap() {

        if (mCurrentView != null) {
            return BitmapUtil.getBitmapFromView(mCurrentView.findViewById(R.id.iv_image_with_write_group));
        }

        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
