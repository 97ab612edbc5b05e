/*
 * Builds one MaterialImageViewGroup per material entity up front, keyed by the entity's index in a
 * SparseArray, and hands those ready-made views to a ViewPager. When a remark or draft handwriting
 * value is an online URL, it is replaced by the contents of the entity's local temp stroke file
 * before being passed to the view. Pages are looked up by position through keyAt, so page order
 * follows ascending index order, not list order.
 */
package com.xh.stu.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.comm.utils.Utils;
import com.xh.stu.weiget.MaterialImageViewGroup;

import frame.utils.FileUtil;

import java.util.List;

public class MaterialViewPagerAdapter extends PagerAdapter {

    private SparseArray<MaterialImageViewGroup> mGroupSparseArray;

    public MaterialViewPagerAdapter(Context context, List<MaterialInfoDetailEntity> entityList, ViewPager mContainer, int classOrQuestionType) {

        mGroupSparseArray = new SparseArray<>();
        mGroupSparseArray.clear();
        int index;
        MaterialImageViewGroup imageViewGroup;
         // Entities sharing an index overwrite each other in the array, so getCount can be smaller
         // than entityList.size().
         for (MaterialInfoDetailEntity entity : entityList) {
            // 用题序号作为key
            index = entity.getIndex();
            imageViewGroup = new MaterialImageViewGroup(context,classOrQuestionType, index);
            String remarkHandwriting = entity.getImgHandwriting();
            if (!TextUtils.isEmpty(remarkHandwriting) && Utils.isOnlineUrl(remarkHandwriting)) {
                // 服务器上的批注路径
                remarkHandwriting = FileUtil.readFile(entity.getTempRemarkStokes());
            }

            String draftHandwriting = entity.getDraftHandwriting();
            if (Utils.isOnlineUrl(draftHandwriting)) {
                // 服务器上的草稿路径
                draftHandwriting = FileUtil.readFile(entity.getTempScratchPaperStokes());
            }

            // Lets the zoomable gesture layout share horizontal scrolling with the surrounding
            // pager.
            imageViewGroup.getGestureFrameLayout().getController().enableScrollInViewPager(mContainer);
            imageViewGroup.setContent(entity.getImageUrl(), remarkHandwriting, draftHandwriting, entity.getWkJson());
            mGroupSparseArray.put(index, imageViewGroup);
        }
    }

    @Override
    public int getCount() {
        return mGroupSparseArray.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity check works because instantiateItem returns the page view itself as its key
        // object.
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // SparseArray keeps keys sorted, so for indices 3, 1, 2 position 0 maps to key 1.
        int key = mGroupSparseArray.keyAt(position);
        MaterialImageViewGroup imageViewGroup = mGroupSparseArray.get(key);
        container.addView(imageViewGroup);
        return imageViewGroup;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged drop and re-add every page rather than keep
        // existing ones.
        return POSITION_NONE;
    }
}
