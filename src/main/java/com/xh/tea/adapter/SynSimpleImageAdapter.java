/*
 * Backs a ViewPager with gesture-controlled pages, each a SynImagePagerViewGroup given three
 * pieces of content through setContent. Each constructor builds all pages up front from a
 * different source list and keys them by the item's index in a SparseArray, so pages follow
 * ascending index rather than list order. instantiateItem and destroyItem only attach and detach
 * these cached views. getItemPosition returns POSITION_NONE, so each notifyDataSetChanged rebuilds
 * every page, and that is how the update methods push new content to the screen.
 */
package com.xh.tea.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.comm.utils.Utils;
import com.xh.comm.weiget.SynImagePagerViewGroup;
import com.xh.comm.weiget.ViewPagerSlide;
import com.xh.stu.bean.request.CollectStuAnswer;
import com.xh.xhcore.common.http.strategy.LogUtils;

import frame.utils.FileUtil;

import java.util.List;

/**
 * 说明: 带笔锋+翻页+缩放
 */

public class SynSimpleImageAdapter extends PagerAdapter {
    /**
     * Keys are item indexes, not positions. A repeated index replaces the earlier view, so the
     * page count can be smaller than the source list.
     */
    private SparseArray<SynImagePagerViewGroup> mGroupSparseArray = new SparseArray<>();

    /**
     * 带答案加载图片
     *
     * @param context
     * @param viewWidth
     * @param viewHeight
     * @param materialInfoDetailEntities
     * @param pagerKey
     */
    public SynSimpleImageAdapter(Context context, int viewWidth, int viewHeight, List<SimpleAnswerInfoBean> materialInfoDetailEntities, boolean isHis, String pagerKey, ViewPagerSlide viewPager) {
        mGroupSparseArray.clear();
        int index = 0;
        for (SimpleAnswerInfoBean entity : materialInfoDetailEntities) {
            int key = entity.getIndex();
            int whichIndex = key;
            SynImagePagerViewGroup synImagePagerViewGroup = new SynImagePagerViewGroup(context, whichIndex, viewWidth, viewHeight, pagerKey, isHis, false);
            // Selection follows list order, so the first list element is selected even when
            // another item has a smaller index and lands at position 0.
            synImagePagerViewGroup.setSelected(index == 0);
            synImagePagerViewGroup.getGestureFrameLayout().getController().enableScrollInViewPager(viewPager);

            List<SimpleAnswerUrlBean> list = entity.getAnswers();
            SimpleAnswerUrlBean bean = list.get(list.size() - 1);
            synImagePagerViewGroup.setAnswerUrlBean(bean);
            String local = bean.getAnswer();
            String remoteUrl = loadReply(bean);
            String draft = "";
            synImagePagerViewGroup.setContent(local, remoteUrl, draft);
            mGroupSparseArray.put(key, synImagePagerViewGroup);
            index++;
        }
        notifyDataSetChanged();
    }

    /**
     * Reads the local reply file only when its time is strictly later than the online time, and
     * the online reply otherwise. For example, local 5 and online 3 read the local file, while
     * equal times read online. A null bean gives an empty string.
     */
    public String loadReply(SimpleAnswerUrlBean bean) {
        if (bean != null) {
            if (bean.getLocalTime() > bean.getOnlineTime()) {
                return Utils.readLocalFileContent(bean.getLocalReply());
            } else {
                return Utils.readOnlineFileContent(bean.getReply(), bean.getDownloadReply());
            }
        }
        return "";
    }

    /**
     * Builds material pages from the image URL, the handwriting strokes and the draft handwriting,
     * with temporary stroke values overriding the saved ones.
     */
    public SynSimpleImageAdapter(Context context, int viewWidth, int viewHeight, boolean isHistory, String pagerKey, List<MaterialInfoDetailEntity> materialInfoDetailEntities, ViewPagerSlide viewPager) {
        mGroupSparseArray.clear();
        int index = 0;

        for (MaterialInfoDetailEntity entity : materialInfoDetailEntities) {
            int key = entity.getIndex();
            int whichIndex = key;
            SynImagePagerViewGroup synImagePagerViewGroup = new SynImagePagerViewGroup(context, whichIndex, viewWidth, viewHeight, pagerKey, isHistory, true, false);
            synImagePagerViewGroup.setSelected(index == 0);

            String remoteUrl = entity.getImgHandwriting();
            if (!TextUtils.isEmpty(remoteUrl)) {
                Utils.isOnlineUrl(remoteUrl);
            }

            // A temporary remark stroke value that is non-empty and not the text "null" replaces
            // the saved handwriting. If it is a local path, the file's contents are used;
            // otherwise the value itself is used.
            String draft = entity.getTempRemarkStokes();
            if (!"null".equals(draft) && !TextUtils.isEmpty(draft)) {
                String localDraft = "";
                if (Utils.isLocalPath(draft)) {
                    localDraft = FileUtil.readFile(draft);
                } else {
                    localDraft = draft;
                }
                remoteUrl = localDraft;
            }
            String local = entity.getDraftHandwriting();
            String tempScratchPaperStokes = entity.getTempScratchPaperStokes();
            // The same override applies to the third content: temporary scratch-paper strokes
            // replace the saved draft handwriting.
            if (!"null".equals(tempScratchPaperStokes) && !TextUtils.isEmpty(tempScratchPaperStokes)) {

                if (Utils.isLocalPath(tempScratchPaperStokes)) {
                    String localPaperTemp = FileUtil.readFile(tempScratchPaperStokes);
                    local = localPaperTemp;
                } else {
                    local = tempScratchPaperStokes;
                }
            }

            synImagePagerViewGroup.setContent(entity.getImageUrl(), remoteUrl, local);
            synImagePagerViewGroup.getGestureFrameLayout().getController().enableScrollInViewPager(viewPager);
            mGroupSparseArray.put(key, synImagePagerViewGroup);
            index++;
        }
        notifyDataSetChanged();
    }


    /**
     * Builds material pages the same way as the constructor above, but for a plain ViewPager and
     * with the caller's maximum size as the page size.
     */
    public SynSimpleImageAdapter(Context context, List<MaterialInfoDetailEntity> materialInfoDetailEntities,
                                 String pagerKey, boolean is, int maxWidth, int maxHeight, ViewPager viewPager) {
        mGroupSparseArray.clear();
        int index = 0;

        for (MaterialInfoDetailEntity entity : materialInfoDetailEntities) {
            int key = entity.getIndex();
            int whichIndex = key;
            SynImagePagerViewGroup synImagePagerViewGroup = new SynImagePagerViewGroup(context, whichIndex, maxWidth, maxHeight, pagerKey, is, true);
            synImagePagerViewGroup.setSelected(index == 0);

            String remoteUrl = entity.getImgHandwriting();
            String draft = entity.getTempRemarkStokes();
            if (!"null".equals(draft) && !TextUtils.isEmpty(draft)) {
                String localDraft = "";
                if (Utils.isLocalPath(draft)) {
                    localDraft = FileUtil.readFile(draft);
                } else {
                    localDraft = draft;
                }
                remoteUrl = localDraft;
            }
            String local = entity.getDraftHandwriting();
            String tempScratchPaperStokes = entity.getTempScratchPaperStokes();
            if (!"null".equals(tempScratchPaperStokes) && !TextUtils.isEmpty(tempScratchPaperStokes)) {

                if (Utils.isLocalPath(tempScratchPaperStokes)) {
                    String localPaperTemp = FileUtil.readFile(tempScratchPaperStokes);
                    local = localPaperTemp;
                } else {
                    local = tempScratchPaperStokes;
                }
            }
            synImagePagerViewGroup.getGestureFrameLayout().getController().enableScrollInViewPager(viewPager);
            synImagePagerViewGroup.setContent(entity.getImageUrl(), remoteUrl, local);
            mGroupSparseArray.put(key, synImagePagerViewGroup);
            index++;
        }
    }

    /**
     * Builds image-only pages from the collected answers, with empty second and third content.
     */
    public SynSimpleImageAdapter(String key, int width, int height, Context context, List<CollectStuAnswer> collectStuAnswers, boolean isHistory, ViewPagerSlide viewPager) {
        //加载物体原图
        mGroupSparseArray.clear();
        int index = 0;
        for (CollectStuAnswer collectStuAnswer : collectStuAnswers) {
            int synkey = collectStuAnswer.getIndex();
            SynImagePagerViewGroup synImagePagerViewGroup = new SynImagePagerViewGroup(context, synkey, width, height, key, isHistory, false);
            synImagePagerViewGroup.setSelected(index == 0);
            synImagePagerViewGroup.getGestureFrameLayout().getController().enableScrollInViewPager(viewPager);

            synImagePagerViewGroup.setContent(collectStuAnswer.getImageUrl(), "", "");
            mGroupSparseArray.put(synkey, synImagePagerViewGroup);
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
        // The identity check works because instantiateItem returns the page view itself as the key
        // object.
        return view == o;
    }

    /**
     * @param container
     * @param position
     * @return 返回被选中的View对像
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Maps a pager position to the position-th smallest key; for indexes 3, 1 and 2, position
        // 0 shows the item with index 1.
        int keyAt = mGroupSparseArray.keyAt(position);
        SynImagePagerViewGroup synImagePagerViewGroup = mGroupSparseArray.get(keyAt);
        // The view is cached, so destroyItem must have detached it before it is added again, or
        // addView throws because the view already has a parent.
        container.addView(synImagePagerViewGroup);
        return synImagePagerViewGroup;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void clearStrokes() {
        // Clears the strokes on every cached page, whether or not it is attached.
        int size = mGroupSparseArray == null ? 0 : mGroupSparseArray.size();
        for (int i = 0; i < size; i++) {
            int keyAt = mGroupSparseArray.keyAt(i);
            SynImagePagerViewGroup synImagePagerViewGroup = mGroupSparseArray.get(keyAt);
            if (synImagePagerViewGroup != null) {
                synImagePagerViewGroup.clearStroke();
            }
        }
    }

    /**
     * Refreshes existing material pages in place. Every index in the list must already have a
     * page, or viewGroup is null at setContent. A null list does nothing.
     */
    public void updateMaterialImageData(List<MaterialInfoDetailEntity> materialInfoDetailEntity) {
        if (materialInfoDetailEntity != null) {

            for (MaterialInfoDetailEntity bean :materialInfoDetailEntity) {
                SynImagePagerViewGroup viewGroup = mGroupSparseArray.get(bean.getIndex());
                String remoteUrl = bean.getImgHandwriting();

                //在线地址的笔迹改为读取本地临时笔画文件
                if (Utils.isOnlineUrl(remoteUrl)) {
                    remoteUrl = FileUtil.readFile(bean.getTempRemarkStokes());
                }

                // Drafts get the same treatment: the temporary scratch-paper stroke file is read
                // in place of an online address.
                String draft = bean.getDraftHandwriting();
                if (Utils.isOnlineUrl(draft)) {
                    draft = FileUtil.readFile(bean.getTempScratchPaperStokes());
                }
                viewGroup.setContent(bean.getImageUrl(), remoteUrl, draft);
            }
            notifyDataSetChanged();
        }

    }

    /**
     * Refreshes answer pages from the last entry of each answers list and resets zoom. The first
     * index without a page stops the loop, so later items are not updated and notifyDataSetChanged
     * is not called.
     */
    public void updateStuAnswer(List<SimpleAnswerInfoBean> allBean) {
        for (SimpleAnswerInfoBean answerInfoBean:allBean) {
            int index = answerInfoBean.getIndex();
            LogUtils.e("cb", "asindext:" + index+"数据是：" +answerInfoBean.toString());
            SynImagePagerViewGroup synImagePagerViewGroup = mGroupSparseArray.get(index);
            if(synImagePagerViewGroup == null){
                return;
            }
            List<SimpleAnswerUrlBean> list = answerInfoBean.getAnswers();
            SimpleAnswerUrlBean bean = list.get(list.size() - 1);
            synImagePagerViewGroup.setAnswerUrlBean(bean);
            String local = bean.getAnswer();
            String remoteUrl = loadReply(bean);
            String draft = "";
            synImagePagerViewGroup.setContent(local, remoteUrl, draft);
            synImagePagerViewGroup.setDefaultZoom();
            synImagePagerViewGroup.setFirstOpen(false);
        }
        notifyDataSetChanged();
    }


    /**
     * Returns the live array, so changes made through it reach the pager only after
     * notifyDataSetChanged.
     */
    public SparseArray<SynImagePagerViewGroup> getGroupSparseArray() {
        return mGroupSparseArray;
    }

    @Override
    public int getItemPosition(Object object) {
        // Tells ViewPager that every current page is gone, so it destroys and re-instantiates all
        // of them on each notifyDataSetChanged.
        return POSITION_NONE;
    }
}
