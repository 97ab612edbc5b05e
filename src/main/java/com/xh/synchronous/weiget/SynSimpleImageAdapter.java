/*
 * Builds one SynImagePagerViewGroup page for each input item inside the constructors, fills its
 * base image and two handwriting layers, and caches it in a SparseArray keyed by the item's index.
 * instantiateItem only attaches the cached pages. Pager positions follow the SparseArray's
 * ascending key order, not the order of the input list. updateTeaData, updateMaterialImageData and
 * clearStrokes reach back into the same cached pages to replace or clear strokes. getItemPosition
 * returns POSITION_NONE, so notifyDataSetChanged makes the pager rebuild every page.
 */
package com.xh.synchronous.weiget;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.comm.inter.ILoadSuccessObserver;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.comm.weiget.ViewPagerSlide;
import com.xh.stu.bean.request.CollectStuAnswer;

import frame.utils.FileUtil;

import java.util.List;

public class SynSimpleImageAdapter extends PagerAdapter {
    /**
     * Page cache keyed by item index. SparseArray keeps its keys sorted, so position i is the i-th
     * smallest key. Two items with the same key overwrite each other, which leaves getCount lower
     * than the list size.
     */
    private SparseArray<SynImagePagerViewGroup> mGroupSparseArray = new SparseArray<>();

    /**
     * Material-image pages for a ViewPagerSlide. The sixth argument to each page is false, and
     * notifyDataSetChanged is called once all pages are cached.
     */
    public SynSimpleImageAdapter(Context context, int standardWidthPixs, int standardHeightPixs, String taskId, List<MaterialInfoDetailEntity> materialImageList, ViewPagerSlide viewPager, ILoadSuccessObserver loadSuccessObserver) {
        mGroupSparseArray.clear();
        int size = materialImageList.size();
        int index = 0;
        for (MaterialInfoDetailEntity info : materialImageList) {
            int inx = info.getUrlIndex();
            SynImagePagerViewGroup simpleImagePagerViewGroup = new SynImagePagerViewGroup(context, inx, standardWidthPixs, standardHeightPixs, taskId, false, loadSuccessObserver, size);
            // Only the first item in list order is marked selected, whatever its key is.
            simpleImagePagerViewGroup.setSelected(0 == index);
            String imgHandwriting = info.getImgHandwriting();

            String tempRemarkStokes = info.getTempRemarkStokes();
            // A temporary remark stroke value replaces the stored handwriting only when it is
            // non-empty and not the literal text "null". A local path is read from its file, and
            // any other value is used as stroke text directly.
            if (!"null".equals(tempRemarkStokes) && !TextUtils.isEmpty(tempRemarkStokes)) {
                imgHandwriting = SimpleCommonUtils.isLocalPath(tempRemarkStokes) ? FileUtil.readFile(tempRemarkStokes) : tempRemarkStokes;
            }
            String draft = info.getDraftHandwriting();
            String tempScratchPaperStokes = info.getTempScratchPaperStokes();
            // The scratch-paper layer follows the same rule, with the temporary value taking
            // precedence over the stored draft.
            if (!"null".equals(tempScratchPaperStokes) && !TextUtils.isEmpty(tempScratchPaperStokes)) {
                draft = SimpleCommonUtils.isLocalPath(tempScratchPaperStokes) ? FileUtil.readFile(tempScratchPaperStokes) : tempScratchPaperStokes;
            }
            simpleImagePagerViewGroup.setContent(info.getImageUrl(), imgHandwriting, draft);
            // Passes the pager to the page's gesture controller so that gestures inside the page
            // are coordinated with pager scrolling.
            simpleImagePagerViewGroup.getGestureFrameLayout().getController().enableScrollInViewPager(viewPager);
            mGroupSparseArray.put(inx, simpleImagePagerViewGroup);
            index++;
        }
        notifyDataSetChanged();
    }

    /**
     * Answer pages. containUrlIndex picks the key: getUrlIndex when true, getIndex otherwise. This
     * constructor does not call notifyDataSetChanged.
     */
    public SynSimpleImageAdapter(Context context, int standardWidthPixs, int standardHeightPixs, boolean containUrlIndex, List<? extends SimpleAnswerInfoBean> dataList, String mTaskId, ViewPagerSlide viewPager, ILoadSuccessObserver loadSuccessObserver) {
        mGroupSparseArray.clear();
        int size = dataList.size();
        int index = 0;
        for (SimpleAnswerInfoBean answerInfoBean : dataList) {
            int inx;
            if (containUrlIndex) {
                inx = answerInfoBean.getUrlIndex();
            } else {
                inx = answerInfoBean.getIndex();
            }
            SynImagePagerViewGroup simpleImagePagerViewGroup = new SynImagePagerViewGroup(context, inx, standardWidthPixs, standardHeightPixs, mTaskId, false, loadSuccessObserver, size);
            simpleImagePagerViewGroup.setSelected(0 == index);
            simpleImagePagerViewGroup.getGestureFrameLayout().getController().enableScrollInViewPager(viewPager);
            List<SimpleAnswerUrlBean> answers = answerInfoBean.getAnswers();
            // Only the latest answer, the last element of the list, is shown. An empty answers
            // list makes get(-1) throw.
            SimpleAnswerUrlBean simpleAnswerUrlBean = answers.get(answers.size() - 1);
            simpleImagePagerViewGroup.setAnswerUrlBean(simpleAnswerUrlBean);
            String replyContent = loadReply(simpleAnswerUrlBean);
            // The answer URL is the base image, the resolved reply is the stroke layer, and the
            // draft layer stays empty.
            simpleImagePagerViewGroup.setContent(simpleAnswerUrlBean.getAnswer(), replyContent, "");
            mGroupSparseArray.put(inx, simpleImagePagerViewGroup);
            index++;
        }
    }

    /**
     * Same material loading as the first constructor, but for a plain ViewPager. The page flag is
     * true, and notifyDataSetChanged is not called.
     */
    public SynSimpleImageAdapter(Context context, List<MaterialInfoDetailEntity> materialImageList, String taskId, int standardWidthPixs, int standardHeightPixs, ViewPager viewPager, ILoadSuccessObserver loadSuccessObserver) {
        mGroupSparseArray.clear();
        int size = materialImageList.size();
        int index = 0;
        for (MaterialInfoDetailEntity info : materialImageList) {
            int inx = info.getUrlIndex();
            SynImagePagerViewGroup simpleImagePagerViewGroup = new SynImagePagerViewGroup(context, inx, standardWidthPixs, standardHeightPixs, taskId, true, loadSuccessObserver, size);
            simpleImagePagerViewGroup.setSelected(0 == index);
            String imgHandwriting = info.getImgHandwriting();
            String tempRemarkStokes = info.getTempRemarkStokes();
            if (!"null".equals(tempRemarkStokes) && !TextUtils.isEmpty(tempRemarkStokes)) {
                imgHandwriting = SimpleCommonUtils.isLocalPath(tempRemarkStokes) ? FileUtil.readFile(tempRemarkStokes) : tempRemarkStokes;
            }
            String draft = info.getDraftHandwriting();
            String tempScratchPaperStokes = info.getTempScratchPaperStokes();
            if (!"null".equals(tempScratchPaperStokes) && !TextUtils.isEmpty(tempScratchPaperStokes)) {
                draft = SimpleCommonUtils.isLocalPath(tempScratchPaperStokes) ? FileUtil.readFile(tempScratchPaperStokes) : tempScratchPaperStokes;
            }
            simpleImagePagerViewGroup.getGestureFrameLayout().getController().enableScrollInViewPager(viewPager);
            simpleImagePagerViewGroup.setContent(info.getImageUrl(), imgHandwriting, draft);
            mGroupSparseArray.put(inx, simpleImagePagerViewGroup);
            index++;
        }
    }

    // 渲染老师笔迹
    public void updateTeaData(List<MaterialInfoDetailEntity> materialImageList) {
        // Pairs list entries with pages by position i, not by urlIndex. The list must therefore be
        // in ascending key order and have no more entries than there are pages.
        for (int i = 0; i < materialImageList.size(); i++) {
            MaterialInfoDetailEntity info = materialImageList.get(i);
            SynImagePagerViewGroup simpleHandViewPagerGroup = getHandwritingViewPagerGroup(i);
            String imgHandwriting = info.getImgHandwriting();
            String tempRemarkStokes = info.getTempRemarkStokes();
            if (!"null".equals(tempRemarkStokes) && !TextUtils.isEmpty(tempRemarkStokes)) {
                imgHandwriting = SimpleCommonUtils.isLocalPath(tempRemarkStokes) ? FileUtil.readFile(tempRemarkStokes) : tempRemarkStokes;
            }
            String draft = info.getDraftHandwriting();
            String tempScratchPaperStokes = info.getTempScratchPaperStokes();
            if (!"null".equals(tempScratchPaperStokes) && !TextUtils.isEmpty(tempScratchPaperStokes)) {
                draft = SimpleCommonUtils.isLocalPath(tempScratchPaperStokes) ? FileUtil.readFile(tempScratchPaperStokes) : tempScratchPaperStokes;
            }
            // restoreStrokes replaces only the two stroke layers and keeps the page's current
            // image.
            simpleHandViewPagerGroup.restoreStrokes(imgHandwriting, draft);
        }
    }

    /**
     * Collected student answers keyed by getIndex. Only the image is set, and both stroke layers
     * start empty.
     */
    public SynSimpleImageAdapter(String mTaskId, int mStandardWidthPixs, int mStandardHeightPixs, Context context, List<CollectStuAnswer> dataList, ViewPagerSlide viewPager, ILoadSuccessObserver loadSuccessObserver) {
        mGroupSparseArray.clear();
        int size = dataList.size();
        int index = 0;
        for (CollectStuAnswer answerInfoBean : dataList) {
            int inx = answerInfoBean.getIndex();
            SynImagePagerViewGroup simpleImagePagerViewGroup = new SynImagePagerViewGroup(context, inx, mStandardWidthPixs, mStandardHeightPixs, mTaskId, false, loadSuccessObserver, size);
            simpleImagePagerViewGroup.setSelected(0 == index);
            simpleImagePagerViewGroup.getGestureFrameLayout().getController().enableScrollInViewPager(viewPager);
            simpleImagePagerViewGroup.setContent(answerInfoBean.getImageUrl(), "", "");
            mGroupSparseArray.put(inx, simpleImagePagerViewGroup);
            index++;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mGroupSparseArray.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page view is its own key object, so identity comparison is enough.
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as changed, so notifyDataSetChanged detaches all pages
        // and instantiates them again.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Converts pager position to key. With keys 3, 7 and 9, position 1 gives key 7.
        int key = mGroupSparseArray.keyAt(position);
        SynImagePagerViewGroup simpleImagePagerViewGroup = mGroupSparseArray.get(key);
        // The same cached view is re-added each time. destroyItem only detaches it, so drawn
        // strokes survive paging away and back.
        container.addView(simpleImagePagerViewGroup);
        return simpleImagePagerViewGroup;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void clearStrokes() {
        // Walks every cached page by position and clears its strokes. A missing array is treated
        // as zero pages.
        int groupCnt = mGroupSparseArray == null ? 0 : mGroupSparseArray.size();
        for (int i = 0; i < groupCnt; i++) {
            int key = mGroupSparseArray.keyAt(i);
            SynImagePagerViewGroup simpleImagePagerViewGroup = mGroupSparseArray.get(key);
            if (null != simpleImagePagerViewGroup) {
                simpleImagePagerViewGroup.clearStroke();
            }
        }
    }

    /**
     * 更新材料图笔迹
     */
    public void updateMaterialImageData(List<MaterialInfoDetailEntity> materialImageList) {
        // Looks pages up by urlIndex key and skips entries that have no page. A null list does
        // nothing.
        if (null != materialImageList) {
            for (MaterialInfoDetailEntity materialInfoDetailEntity : materialImageList) {
                SynImagePagerViewGroup simpleHandViewPagerGroup = mGroupSparseArray.get(materialInfoDetailEntity.getUrlIndex());
                if (null == simpleHandViewPagerGroup) {
                    continue;
                }
                String imgHandwriting = materialInfoDetailEntity.getImgHandwriting();
                // When the stored handwriting is an online URL, the content is read from the
                // temporary remark path instead. Unlike the constructors, this path is read
                // without checking it first.
                if (SimpleCommonUtils.isOnlineUrl(imgHandwriting)) {
                    imgHandwriting = FileUtil.readFile(materialInfoDetailEntity.getTempRemarkStokes());
                }
                String draftHandwriting = materialInfoDetailEntity.getDraftHandwriting();
                if (SimpleCommonUtils.isOnlineUrl(draftHandwriting)) {
                    draftHandwriting = FileUtil.readFile(materialInfoDetailEntity.getTempScratchPaperStokes());
                }
                // setContent also resets the base image to the entity's image URL.
                simpleHandViewPagerGroup.setContent(materialInfoDetailEntity.getImageUrl(), imgHandwriting, draftHandwriting);
            }
        }
    }

    /**
     * Picks whichever reply copy is newer. For example, localTime 200 against onlineTime 100 reads
     * the local file. Equal times read the online or downloaded copy, and a null bean gives an
     * empty string.
     */
    public String loadReply(SimpleAnswerUrlBean simpleAnswerUrlBean) {
        if (null == simpleAnswerUrlBean) {
            return "";
        }else{
            if(simpleAnswerUrlBean.getLocalTime()>simpleAnswerUrlBean.getOnlineTime()){
                return SimpleCommonUtils.readLocalFileContent(simpleAnswerUrlBean.getLocalReply());
            }else{
                return SimpleCommonUtils.readOnlineFileContent(simpleAnswerUrlBean.getReply(),simpleAnswerUrlBean.getDownloadReply());
            }
        }
    }

    /**
     * index is a pager position, not a key. It is translated with keyAt, as in instantiateItem.
     */
    public SynImagePagerViewGroup getHandwritingViewPagerGroup(int index) {
        if (null != mGroupSparseArray) {
            int key = mGroupSparseArray.keyAt(index);
            SynImagePagerViewGroup simpleImagePagerViewGroup = mGroupSparseArray.get(key);
            return simpleImagePagerViewGroup;
        } else {
            return null;
        }
    }
}
