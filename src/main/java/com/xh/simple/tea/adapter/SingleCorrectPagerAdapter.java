/*
 * Shows one SingleCorrectItemGroup page per answer, sorted by urlIndex, and caches each page by
 * position so it can be reused and later have its images freed. Each page reports back through
 * this adapter. Stroke changes are relayed to the outer stroke observer, and image-creation
 * callbacks are counted until every position has reported, which triggers the load observer.
 * setPrimaryItem tracks the visible page so that getImageBitmap can snapshot its image and
 * strokes. releaseAllImageRes frees the handwriting views and background images of every cached
 * page.
 */
package com.xh.simple.tea.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.comm.inter.ILoadSuccessObserver;
import com.xh.comm.utils.SimpleImageUtils;
import com.xh.comm.weiget.ViewPagerSlide;
import com.xh.simple.comm.manager.ILocalStokesObserver;
import com.xh.simple.tea.weiget.SingleCorrectItemGroup;
import com.xh.simple_module.R;
import com.xh.stu.observer.IImageCreateObserver;

import frame.utils.BitmapUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @description : 试卷作答的ViewPager适配器
 */
public class SingleCorrectPagerAdapter extends PagerAdapter implements ILocalStokesObserver, IImageCreateObserver {

    private SparseArray<SingleCorrectItemGroup> mViewSparseArray = new SparseArray<>();  //保存viewGroup,用于释放图片资源时使用,此处使用稀疏数组更加节省内存
    private Context mContext;
    private List<SimpleAnswerInfoBean> mAnswerInfoBeans;
    /**
     * Fixed at construction, so later changes to the answer list do not change getCount.
     */
    private int mImageSize;  //图片个数即为组合view个数

    private ILocalStokesObserver mStokesObserver;  //本地笔触变化回调
    private ILoadSuccessObserver mLoadSuccessObserver;  //全部图片加载完毕回调

    private int mRootWidth;
    private int mRootHeight;
    private boolean isFromLocalDatabase;  //是否是从本地数据库加载的答案

    private ViewPagerSlide mViewPager;  //主viewpager处理手势滑动带来的干扰问题

    private View mCurrentView;
    private int mTaskType;
    /**
     * Created lazily in onSuccessCreate. It is a Set, so repeated callbacks for the same position
     * count once.
     */
    private Set<Integer> mImageCreateSet;

    public SingleCorrectPagerAdapter(Context context, int rootWidth, int rootHeight, List<SimpleAnswerInfoBean> answerInfoBeans,
                                     boolean isFromLocalDatabase, int taskType, ILocalStokesObserver stokesObserver, ILoadSuccessObserver loadSuccessObserver)
    {
        mContext = context;
        mAnswerInfoBeans = answerInfoBeans;
        // A null list gives a page count of zero.
        mImageSize = answerInfoBeans == null ? 0 : answerInfoBeans.size();
        mStokesObserver = stokesObserver;
        mLoadSuccessObserver = loadSuccessObserver;
        mRootWidth = rootWidth;
        mRootHeight = rootHeight;
        this.isFromLocalDatabase = isFromLocalDatabase;

        //按照index排序
        Collections.sort(mAnswerInfoBeans, (o1, o2) -> o1.getUrlIndex() - o2.getUrlIndex());
        mTaskType = taskType;
        mViewSparseArray.clear();
    }

    public void setViewPager(ViewPagerSlide viewPager)
    {
        mViewPager = viewPager;
    }

    public SingleCorrectItemGroup getSimpleHandWritingItemGroup(int position)
    {
        if (mViewSparseArray != null)
        {
            // keyAt takes the n-th smallest cached key, not a page position. With pages 0 and 2
            // cached, position 1 returns page 2. The two match only when every lower position is
            // cached.
            int key = mViewSparseArray.keyAt(position);
            return mViewSparseArray.get(key);
        }
        return null;
    }

    @Override
    public int getCount() {
        return mImageSize;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Cached pages are found by position key. On a miss, a new group is built with this
        // adapter as both its stroke observer and its image-creation observer.
        int index = mViewSparseArray.indexOfKey(position);

        SingleCorrectItemGroup itemGroup = index >= 0 ? mViewSparseArray.valueAt(index) : null;
        if (itemGroup == null)
        {
            itemGroup = new SingleCorrectItemGroup(mContext, mRootWidth, mRootHeight, isFromLocalDatabase, mTaskType, this, mImageSize, this);
            itemGroup.setAnswerContent(mAnswerInfoBeans.get(position));

            mViewSparseArray.put(position, itemGroup);
        }
        else  //已缓存的itemGroup被重用时，重新设置内容
        {
            // destroyItem removes the group from the container but keeps it in the cache, so its
            // content is set again here on reuse.
            itemGroup.setAnswerContent(mAnswerInfoBeans.get(position));
        }

        itemGroup.getGestureFrameLayout().getController().enableScrollInViewPager(mViewPager);
        container.addView(itemGroup);
        return itemGroup;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
    {
        // The view is looked up in the cache by position rather than taken from object. The group
        // stays cached for reuse.
        container.removeView(mViewSparseArray.get(position));
    }

    @Override
    public int getItemPosition(@NonNull Object object)  //notifyDataSetChanged() 时让所有页面重新创建
    {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object)
    {
        // ViewPager passes the page being shown. getImageBitmap returns null until some page has
        // been made primary.
        mCurrentView = (View)object;
    }

    /**
     * 获取当前界面状态: 图片+笔触
     */
    @Nullable
    public Bitmap getImageBitmap()
    {
        if (mCurrentView != null)
        {
            // This view holds both the background image and the handwriting, so the bitmap
            // captures the two together.
            View contentView = mCurrentView.findViewById(R.id.iv_image_with_write_group);
            return BitmapUtil.getBitmapFromView(contentView);
        }
        return null;
    }

    @Override
    public void onLocalStrokesChanged(boolean isExistLocalStrokes)
    {
        if (mStokesObserver != null)
            mStokesObserver.onLocalStrokesChanged(isExistLocalStrokes);
    }

    /**
     * 释放所有图片资源
     */
    public void releaseAllImageRes()
    {
        if (mViewSparseArray != null)
        {
            // Only pages that were instantiated at least once are in the cache, so pages never
            // visited have nothing to release.
            int size = mViewSparseArray.size();
            for (int position = 0; position < size; position++)
            {
                SingleCorrectItemGroup simpleItemGroup = mViewSparseArray.valueAt(position);

                ImageView iv = simpleItemGroup.getIvBackground();
                // The handwriting view is released even when the background ImageView is null.
                simpleItemGroup.getHandWritingView().release();
                if (iv != null)
                {
                    //清空资源
                    iv.setImageBitmap(null);
                    SimpleImageUtils.releaseImageViewResource(iv);
                }
            }
        }
    }

    @Override
    public void onSuccessCreate(int position)
    {
        if (mImageCreateSet == null)
            mImageCreateSet = new HashSet<>();

        mImageCreateSet.add(position);

        // Compares the number of distinct positions reported with the page count. With 3 pages,
        // the observer fires once positions 0, 1 and 2 have each reported, in any order. A later
        // repeat report passes this check again.
        if (mImageCreateSet.size() == mImageSize && mLoadSuccessObserver != null)
            mLoadSuccessObserver.onImageLoadSuccess();
    }
}
