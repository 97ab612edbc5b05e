/*
 * Pager adapter for reading-material pages during synchronized answering. The constructor builds
 * one MaterialSynImageViewGroup per entry and keys it by the entry's index in a SparseArray. A
 * stroke field that holds an online URL is replaced by the contents of the entry's local temp file
 * before setContent. updateMaterialImageData pushes new content into the existing groups only and
 * forces the pager to rebuild its pages. Page positions map to keys in ascending index order.
 */
package com.xh.stu.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.comm.utils.Utils;
import com.xh.stu.weiget.MaterialSynImageViewGroup;

import frame.utils.FileUtil;

import java.util.List;

/**
 * 同步答题时的用的阅读资料adapter
 *
 */
public class SynMaterialViewPagerAdapter extends PagerAdapter {
    private static final String TAG = "MaterialViewPagerAdapter";

    /**
     * SparseArray keeps keys sorted, so page order follows the index value, not list order; a
     * repeated index replaces the earlier group.
     */
    private SparseArray<MaterialSynImageViewGroup> mGroupSparseArray =
            new SparseArray<>();

    public SynMaterialViewPagerAdapter(Context context,
                                       List<MaterialInfoDetailEntity> materialInfoDetailList,
                                       String materialContent,
                                       boolean isTeacher,
                                       int synAnswerStatus,
                                       int answerDuration) {
        mGroupSparseArray.clear();
        for (MaterialInfoDetailEntity detailEntity : materialInfoDetailList) {
            int index = detailEntity.getIndex();
            MaterialSynImageViewGroup mvg = new MaterialSynImageViewGroup(context, index,
                    materialContent, isTeacher, synAnswerStatus, answerDuration);
            String remarkStroke = detailEntity.getImgHandwriting();
            // An online URL here is swapped for the matching temp file's contents; any other value
            // is passed on as the stroke data itself.
            if (Utils.isOnlineUrl(remarkStroke)){
                remarkStroke = FileUtil.readFile(detailEntity.getTempRemarkStokes());
            }
            String scratchPaperStroke = detailEntity.getDraftHandwriting();
            if (Utils.isOnlineUrl(scratchPaperStroke)){
                scratchPaperStroke = FileUtil.readFile(detailEntity.getTempScratchPaperStokes());
            }
            mvg.setContent(detailEntity.getImageUrl(),
                    remarkStroke, scratchPaperStroke);
            mGroupSparseArray.put(index, mvg);
        }
    }

    public void updateMaterialImageData(List<MaterialInfoDetailEntity> materialInfoDetailList) {
        if (materialInfoDetailList == null) {
            return;
        }
        for (MaterialInfoDetailEntity detailEntity : materialInfoDetailList) {
            // Groups are looked up by index and none are created here, so the page count stays
            // what the constructor built.
            MaterialSynImageViewGroup mvg = mGroupSparseArray.get(detailEntity.getIndex());
            String remarkStroke = detailEntity.getImgHandwriting();
            if (Utils.isOnlineUrl(remarkStroke)){
                remarkStroke = FileUtil.readFile(detailEntity.getTempRemarkStokes());
            }
            String scratchPaperStroke = detailEntity.getDraftHandwriting();
            if (Utils.isOnlineUrl(scratchPaperStroke)){
                scratchPaperStroke = FileUtil.readFile(detailEntity.getTempScratchPaperStokes());
            }
            mvg.setContent(detailEntity.getImageUrl(),
                    remarkStroke,
                    scratchPaperStroke);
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
        // Position is the rank of the key: with keys 3, 5 and 9, position 1 shows the group for
        // index 5.
        int key = mGroupSparseArray.keyAt(position);
        MaterialSynImageViewGroup materialGroupView = mGroupSparseArray.get(key);
        // The same view instance is returned on every call; destroyItem removes it from the
        // container so it can be added again later.
        container.addView(materialGroupView);
        return materialGroupView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged treat every page as changed, so the pager
        // destroys and re-instantiates the pages it is holding.
        return POSITION_NONE;
    }
}
