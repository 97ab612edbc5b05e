/*
 * Turns a list of collected student answers into ViewPager pages, building every page view up
 * front in the constructor and keeping it in a SparseArray keyed by the answer's index.
 * SparseArray keeps its keys in ascending order, so page position p shows the answer with the p-th
 * smallest index, looked up through keyAt. Clicks inside any page are forwarded to the single
 * observer handed to the constructor.
 */
package com.xh.tea.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xh.stu.bean.request.CollectStuAnswer;
import com.xh.tea.bean.req.ImageRecordReqBean;
import com.xh.tea.weiget.CollectPagerViewGroup;

import java.util.List;

public class CollectViewPagerAdapter extends PagerAdapter {

    private static final String TAG = "SimpleTopicViewPagerAda";

    private SparseArray<CollectPagerViewGroup> mGroupSparseArray = new SparseArray<>();

    private CollectPagerViewGroup.InsideClickObserver mInsideClickObserver;

    public CollectViewPagerAdapter(List<CollectStuAnswer> dataList, Context context, CollectPagerViewGroup.InsideClickObserver observer) {
        this.mInsideClickObserver = observer;
        mGroupSparseArray.clear();
        Gson gson = new Gson();
        for (CollectStuAnswer data : dataList) {
            int index = data.getIndex();
            CollectPagerViewGroup group = new CollectPagerViewGroup(context, index);
            List<ImageRecordReqBean.ImageSmallClassInfo> informationList = null;
            String wkJson = data.getWkJson();
            // A null or empty JSON string leaves the info list null, so the page gets only the
            // image. Otherwise Gson parses the string as a list of ImageSmallClassInfo.
            if (wkJson != null && wkJson.length() != 0) {
                informationList = gson.fromJson(wkJson, new TypeToken<List<ImageRecordReqBean.ImageSmallClassInfo>>() {
                }.getType());
            }
            group.setContent(data.getImageUrl(), informationList, true);
            group.registerInsideClickObserver(() -> {
                if (mInsideClickObserver != null) {
                    mInsideClickObserver.onInsideClick();
                }
            });
            // Answers that share an index overwrite each other here. For example, two answers with
            // index 3 yield one page, and getCount is one lower than the list size.
            mGroupSparseArray.put(index, group);
        }
    }

    @Override
    public int getCount() {
        return mGroupSparseArray.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int itemIndex = mGroupSparseArray.keyAt(position);
        CollectPagerViewGroup contentView = mGroupSparseArray.get(itemIndex);
        container.addView(contentView);
        return contentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
