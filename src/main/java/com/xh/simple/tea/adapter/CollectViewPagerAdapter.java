/*
 * Builds one CollectPagerViewGroup page per collected student answer up front, keyed by the
 * answer's index, and hands these prebuilt pages to a ViewPager in ascending key order. Stroke
 * data arrives as a JSON string, is parsed with Gson, and goes to each page with its image URL.
 * Taps inside any page are forwarded to the one observer given at construction. setViewPager must
 * run before pages are instantiated, or the gesture controllers receive a null pager.
 */
package com.xh.simple.tea.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xh.simple.tea.weiget.CollectPagerViewGroup;
import com.xh.stu.bean.request.CollectStuAnswer;
import com.xh.tea.bean.req.ImageRecordReqBean;

import java.util.List;

/**
 * description：收录试题作答的试卷ViewPager适配器
 */
public class CollectViewPagerAdapter extends PagerAdapter
{
    /**
     * Keyed by answer index. SparseArray keeps its keys sorted, so answers that share an index
     * overwrite each other and lower the page count.
     */
    private SparseArray<CollectPagerViewGroup> mGroupSparseArray = new SparseArray<>();
    private CollectPagerViewGroup.InsideClickObserver mInsideClickObserver;

    private ViewPager mViewPager;  //主viewpager处理手势滑动带来的干扰问题

    public CollectViewPagerAdapter(List<CollectStuAnswer> answers, Context context, CollectPagerViewGroup.InsideClickObserver insideClickObserver)
    {
        mInsideClickObserver = insideClickObserver;
        mGroupSparseArray.clear();

        Gson gson = new Gson();
        for (CollectStuAnswer answer : answers)
        {
            int index = answer.getIndex();
            CollectPagerViewGroup group = new CollectPagerViewGroup(context, index);
            String wkJson = answer.getWkJson();
            List<ImageRecordReqBean.ImageSmallClassInfo> strokes = null;
            // A null or empty wkJson leaves strokes null, so the page shows only the image.
            if (wkJson != null && wkJson.length() != 0)
            {
                strokes = gson.fromJson(wkJson, new TypeToken<List<ImageRecordReqBean.ImageSmallClassInfo>>(){}.getType());
            }
            group.setContent(answer.getImageUrl(), strokes, true);
            // The lambda reads the field when the click happens rather than holding a copy of the
            // observer.
            group.registerInsideClickObserver(() -> { if (mInsideClickObserver != null) mInsideClickObserver.onInsideClick(); });
            mGroupSparseArray.put(index, group);
        }
    }

    public void setViewPager(ViewPager viewPager)
    {
        mViewPager = viewPager;
    }

    @Override
    public int getCount()
    {
        return mGroupSparseArray.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position)
    {
        // keyAt turns a page position into an answer index. With indexes 3, 7 and 9, position 1
        // shows answer 7.
        int groupIndex = mGroupSparseArray.keyAt(position);
        CollectPagerViewGroup group = mGroupSparseArray.get(groupIndex);
        group.getGestureFrameLayout().getController().enableScrollInViewPager(mViewPager);
        container.addView(group);
        return group;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
    {
        container.removeView((View)object);
    }

    @Override
    public int getItemPosition(@NonNull Object object)
    {
        return POSITION_NONE;  //notifyDataSetChanged() 时让所有页面重新创建
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
    {
        return view == object;
    }
}
