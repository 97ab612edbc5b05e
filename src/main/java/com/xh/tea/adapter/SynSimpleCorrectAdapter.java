/*
 * Builds ViewPager pages of SynImagePagerViewGroup from one of three source lists: simple answers,
 * material details with handwriting, or collected student answers. Each constructor creates every
 * page view up front and keeps it in a SparseArray keyed by the item's index, so page position p
 * shows the p-th smallest index. After construction, clearStrokes wipes the strokes on every page.
 * updateImageData pushes new image and stroke data only into pages whose index already exists.
 */
package com.xh.tea.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.comm.utils.Utils;
import com.xh.comm.weiget.SynImagePagerViewGroup;
import com.xh.stu.bean.request.CollectStuAnswer;

import frame.utils.FileUtil;

import java.util.List;

/**
 * 同步授课时简单批改的适配器
 */

public class SynSimpleCorrectAdapter extends PagerAdapter {

    private static final String TAG = "SynSimpleCorrectAdapter";

    private SparseArray<SynImagePagerViewGroup> mGroupSparseArray = new SparseArray<>();

    /**
     * The three constructors take their parameters in different orders because their List
     * arguments all erase to List, so parameter order is what keeps the overloads distinct.
     */
    public SynSimpleCorrectAdapter(Context context,
                                   int viewWidth,
                                   int viewHeight,
                                   List<SimpleAnswerInfoBean> list,
                                   boolean drawEnable,
                                   String drawTag) {
        mGroupSparseArray.clear();
        for (SimpleAnswerInfoBean bean : list) {
            int index = bean.getIndex();
            SynImagePagerViewGroup viewGroup = new SynImagePagerViewGroup(context, index, viewWidth, viewHeight);
            viewGroup.setDrawEnable(drawEnable, drawTag);
            List<SimpleAnswerUrlBean> answers = bean.getAnswers();
            // Only the last entry of each bean's answers is shown, with empty stroke strings. The
            // answers list must hold at least one entry, or get throws.
            SimpleAnswerUrlBean simpleAnswerUrlBean = answers.get(answers.size() - 1);
            viewGroup.setContent(simpleAnswerUrlBean.getAnswer(), "", "");
            // A repeated index overwrites the earlier page, leaving fewer pages than list entries.
            mGroupSparseArray.put(index, viewGroup);
        }

        notifyDataSetChanged();
    }

    public SynSimpleCorrectAdapter(Context context,
                                   int viewWidth,
                                   int viewHeight,
                                   boolean drawEnable,
                                   String drawTag,
                                   List<MaterialInfoDetailEntity> list) {
        mGroupSparseArray.clear();
        for (MaterialInfoDetailEntity materialInfoDetailEntity : list) {
            int index = materialInfoDetailEntity.getIndex();
            SynImagePagerViewGroup viewGroup = new SynImagePagerViewGroup(context, index, viewWidth, viewHeight);
            viewGroup.setDrawEnable(drawEnable, drawTag);
            String remarkStr = materialInfoDetailEntity.getImgHandwriting();
            // When the stored handwriting is an online URL, the strokes are read from the local
            // temp file instead. Otherwise the field itself is passed on as stroke data. The draft
            // handwriting below follows the same rule.
            if (Utils.isOnlineUrl(remarkStr)) {
                remarkStr = FileUtil.readFile(materialInfoDetailEntity.getTempRemarkStokes());
            }

            String scrathPaperStr = materialInfoDetailEntity.getDraftHandwriting();
            if (Utils.isOnlineUrl(scrathPaperStr)) {
                scrathPaperStr = FileUtil.readFile(materialInfoDetailEntity.getTempScratchPaperStokes());
            }

            viewGroup.setContent(materialInfoDetailEntity.getImageUrl(), remarkStr, scrathPaperStr);

            mGroupSparseArray.put(index, viewGroup);
        }

        notifyDataSetChanged();
    }


    public SynSimpleCorrectAdapter(String drawTag,
                                   int viewWidth,
                                   int viewHeight,
                                   Context context,
                                   List<CollectStuAnswer> list,
                                   boolean drawEnable) {

        mGroupSparseArray.clear();
        for (CollectStuAnswer bean : list) {
            int index = bean.getIndex();
            SynImagePagerViewGroup viewGroup = new SynImagePagerViewGroup(context, index, viewWidth, viewHeight);
            viewGroup.setDrawEnable(drawEnable, drawTag);
            // Collected answers show their image with no remark or draft strokes.
            viewGroup.setContent(bean.getImageUrl(), "", "");
            mGroupSparseArray.put(index, viewGroup);
        }

        notifyDataSetChanged();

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
        // keyAt maps the position to the index-sorted key. For example, keys 2, 7 and 9 give
        // position 1 the page for index 7.
        int itemIndex = mGroupSparseArray.keyAt(position);
        SynImagePagerViewGroup contentView = mGroupSparseArray.get(itemIndex);
        container.addView(contentView);
        return contentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in the array, so the same instance is re-added when the page is
        // instantiated again.
        container.removeView((View) object);
    }


    /**
     * Clears the strokes on every built page, whether or not it is currently attached to the
     * pager.
     */
    public void clearStrokes() {
        int count = mGroupSparseArray == null ? 0 : mGroupSparseArray.size();
        for (int i = 0; i < count; i++) {
            int keyIndex = mGroupSparseArray.keyAt(i);
            SynImagePagerViewGroup simpleView = mGroupSparseArray.get(keyIndex);
            if (simpleView != null) {
                simpleView.clearStroke();
            }
        }
    }

    /**
     * 更新笔迹数据
     */
    public void updateImageData(List<MaterialInfoDetailEntity> list) {
        for (MaterialInfoDetailEntity materialInfoDetailEntity : list) {
            // Entries whose index has no page are skipped, and no page is added for them.
            SynImagePagerViewGroup viewGroup = mGroupSparseArray.get(materialInfoDetailEntity.getIndex());
            if (viewGroup != null) {
                String remarkStr = materialInfoDetailEntity.getImgHandwriting();
                if (Utils.isOnlineUrl(remarkStr)) {
                    remarkStr = FileUtil.readFile(materialInfoDetailEntity.getTempRemarkStokes());
                }

                String scrathPaperStr = materialInfoDetailEntity.getDraftHandwriting();
                if (Utils.isOnlineUrl(scrathPaperStr)) {
                    scrathPaperStr = FileUtil.readFile(materialInfoDetailEntity.getTempScratchPaperStokes());
                }

                viewGroup.setContent(materialInfoDetailEntity.getImageUrl(), remarkStr, scrathPaperStr);
                // Notifies once per matched entry. With POSITION_NONE, each call makes the pager
                // drop its pages and re-instantiate them from the cached views.
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
