/*
 * Runs the teacher side of a synchronous image courseware pager. For the page in view it binds the
 * activity's handwriting tool to either the page's main handwriting view or its scratch-paper
 * view, then broadcasts that page's strokes, scroll offsets, scratch visibility and scale through
 * SynChannelManager. Each data-loading override calls its super method first, then posts a tool
 * reset against page 0 and turns on drawing for every loaded page. Two change flags, set from
 * handwriting callback messages, decide which stroke sets saveImageNote hands to the presenter
 * before the note is saved. When mSynchronousType is 8, it also saves collected notes, uploads
 * locally cached reply strokes with a thumbnail and restores strokes when recovery messages
 * arrive.
 */
package com.xh.business_module.synchronous.ui.impl.tea;

import android.support.v4.view.ViewPager;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.CollectAnswerBean;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.notemanager.bean.RecoverNoteCache;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.business_module.synchronous.bean.SaveSynNoteBean;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.business_module.synchronous.manager.SaveAnswerNoteManager;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.business_module.synchronous.ui.impl.SynTeaActivity;
import com.xh.business_module.synchronous.ui.impl.base.SynImageFragment;
import com.xh.comm.bean.channel.SynScratchPaperVisible;
import com.xh.comm.weiget.SynImagePagerViewGroup;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.comm.weiget.ViewPagerSlide;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.tea.manager.RestoreStrokesManager;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.pelnotor.xh_handwriting.HandWritingView;

import java.util.ArrayList;
import java.util.List;

public class SynTeaImageFragment extends SynImageFragment implements ViewPager.OnPageChangeListener,
        ViewPagerSlide.OnViewPagerScrollListener {
    private static final String TAG = "SynTeaImageFragment";
    /**
     * Set by saveImagePageChange when a main-page stroke changes; saveImageNote then passes the
     * main strokes of every page to the presenter.
     */
    boolean isNoteChange;
    /**
     * Set by saveImagePageChange when a scratch-paper stroke changes; saveImageNote then passes
     * every page's scratch strokes.
     */
    boolean isDraftChange;

    @Override
    public void sendPageAnswerInfo(int pageNo) {
        // Snapshots the pager child at the current item's index and sends it with the caller's
        // pageNo; any failure, such as a missing child, is only printed and nothing is sent.
        try {
            int currentItem = mViewPager.getCurrentItem();
            SynImagePagerViewGroup childAt = (SynImagePagerViewGroup) mViewPager.getChildAt(currentItem);
            ChannelPageInfoBean bean = new ChannelPageInfoBean(mTaskId, false, currentItem,
                    childAt.getHandWritingStokes(), childAt.getScrollX(), childAt.getScrollY(),
                    childAt.isScratchPaperVisible(), childAt.getScratchHandWritingStokes());
            bean.setScaleBean(childAt.getScaleBean());
            SynChannelManager.getInstance().sendOnePageInfo(bean, pageNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        super.initView();
        // Runs after the base view setup, which the listener registration relies on for
        // mViewPager.
        setPageChangeListener();
    }

    /**
     * 向学生发送缩放比例
     */
    public void sendScale() {
        // The child is not null-checked, so callers must only call this once the current page has
        // been laid out.
        int currentItem = mViewPager.getCurrentItem();
        SynImagePagerViewGroup childAt = (SynImagePagerViewGroup) mViewPager.getChildAt(currentItem);
        childAt.sendScale2();
    }

    /**
     * @param scrolling
     * @description: 是否正在滑动课件
     * @return void
     */
    public void setScrolling(boolean scrolling) {
        // Forwards the scrolling state to the current page only; other pages keep their previous
        // state.
        int currentItem = mViewPager.getCurrentItem();
        SynImagePagerViewGroup childAt = (SynImagePagerViewGroup) mViewPager.getChildAt(currentItem);
        childAt.setScrolling(scrolling);
    }

    /**
     * @param position 位置
     * @description: 滑动页面切换监听
     * @return: void
     */
    @Override
    public void onPageSelected(int position) {
        try {
            mIndicatorView.setSelectedIndex(position);
            // Every child is deselected first, so only the newly shown page ends up selected.
            for (int i = 0; i < mViewPager.getChildCount(); i++) {
                SynImagePagerViewGroup childAt = (SynImagePagerViewGroup) mViewPager.getChildAt(i);
                childAt.setSelected(false);
            }
            SynImagePagerViewGroup childAt = (SynImagePagerViewGroup) mViewPager.getChildAt(position);

            //检测是否需要还原缩放 必须先于绑定方法
            childAt.firstFitImageToWidth();
            childAt.setSelected(true);
            //绑定画笔
            if (childAt.isScratchPaperVisible()) {
                ((SynTeaActivity) getActivity()).resetHandwritingTool(childAt.getTeaHandWritingScratch(), false, true,
                        childAt.isScratchPaperVisible());
            } else {
                ((SynTeaActivity) getActivity()).resetHandwritingTool(childAt.getHandWritingView(),
                        false,
                        true, childAt.isScratchPaperVisible());
            }

            //发送当前页信息
            ChannelPageInfoBean bean = new ChannelPageInfoBean(mTaskId, false, position,
                    childAt.getHandWritingStokes(),
                    childAt.getScrollX(), childAt.getScrollY(), childAt.isScratchPaperVisible(),
                    childAt.getScratchHandWritingStokes());
            bean.setScaleBean(childAt.getScaleBean());
            // Unlike sendPageAnswerInfo, no page number is passed here; the bean carries the new
            // position.
            SynChannelManager.getInstance().sendOnePageInfo(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // On every scroll-state change, geometry editing is cancelled on both the main and scratch
        // views of the current page, whichever one is bound.
        SynImagePagerViewGroup childAt = (SynImagePagerViewGroup) mViewPager.getChildAt(mViewPager.getCurrentItem());
        SyncHandWritingView syncHandWritingView = childAt.getHandWritingView();
        childAt.getTeaHandWritingScratch().cancelGeometryView();
        syncHandWritingView.cancelGeometryView();
    }

    @Override
    protected void setPageChangeListener() {
        // The fragment is registered both as the pager's page-change listener and as its slide
        // scroll listener.
        mViewPager.setOnPageChangeListener(this);
        mViewPager.addScrollListener(this);
    }


    @Override
    public void initTeaDataLayout(MaterialInfoEntity info) {
        super.initTeaDataLayout(info);
        // The tool is reset only after the base method has built the teacher pages.
        resetHandwritingTool(false);
    }

    /**
     * 加载该学生作答数据
     *
     */
    @Override
    public void initStuDataLayout(List<SimpleAnswerInfoBean> extrasBeans) {
        // Same sequence for a student's answers: the base method loads them, then the tool is
        // reset without a popup.
        super.initStuDataLayout(extrasBeans);
        resetHandwritingTool(false);

    }

    @Override
    public void initCollectDataLayoutByTea(CollectAnswerBean collectAnswerBean) {
        super.initCollectDataLayoutByTea(collectAnswerBean);
        resetHandwritingTool(false);
    }

    /**
     * 重置画笔
     *
     * @param isShowPop 是否显示弹层
     */
    private void resetHandwritingTool(boolean isShowPop) {
        try {
            // Posting defers the lookup until the pager has run its pending layout; before that,
            // page 0 may be null, and the null check then skips both the binding and
            // setWriteEnable. Page 0's main view is bound even if its scratch paper is showing.
            mViewPager.post(() -> {
                SynImagePagerViewGroup childAt = (SynImagePagerViewGroup) mViewPager.getChildAt(0);
                if (getActivity() != null && childAt != null) {
                    // 恢复画笔绑定
                    ((SynTeaActivity) getActivity()).resetHandwritingTool(childAt.getHandWritingView(),
                            isShowPop, true, childAt.isScratchPaperVisible());
                    setWriteEnable();
                }
            });
        } catch (Exception e) {
            // If posting fails, drawing is still enabled directly so the pages do not stay
            // read-only.
            setWriteEnable();
            e.printStackTrace();
        }
    }

    private void setWriteEnable() {
        try {
            //init本地视图
            int childCount = mViewPager.getChildCount();
            // Enables drawing on both the main and the scratch view of each loaded child; an
            // exception stops the loop at the failing page.
            for (int i = 0; i < childCount; i++) {
                SynImagePagerViewGroup childAt = null;
                childAt = (SynImagePagerViewGroup) mViewPager.getChildAt(i);

                childAt.getHandWritingView().setCanDraw(true);
                childAt.getTeaHandWritingScratch().setCanDraw(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @description: 通知教师加载
     * @param state
     * @return: void
     */
    @Override
    public void notifyStuSyn(boolean state) {
        // true tells the activity loading is done and logs the time; false asks it to change
        // student data. Both are skipped when the fragment is detached.
        if (state) {
            if (getActivity() != null) {
                LogUtils.e("bulala教师涂鸦同步成功时间："+ System.currentTimeMillis());
                ((SynTeaActivity) getActivity()).loadDataDone();
            }
        } else {
            if (getActivity() != null) {
                ((SynTeaActivity) getActivity()).changeStuData();
            }
        }
    }

    /**
     * 是否开启编辑方式
     * @return true =指针操作 false=移动画面
     */
    @Override
    public boolean isGeometryEditable() {
        // Reads the flag from whichever view is showing on the current page: scratch when visible,
        // otherwise the main view.
        int currentItem = mViewPager.getCurrentItem();
        SynImagePagerViewGroup childAt = (SynImagePagerViewGroup) mViewPager.getChildAt(currentItem);
        SyncHandWritingView mCurrentPaintView;
        if (childAt.isScratchPaperVisible()) {
            mCurrentPaintView = childAt.getTeaHandWritingScratch();
        }else{
            mCurrentPaintView = childAt.getHandWritingView();
        }
        return mCurrentPaintView.isGeometryEditable();
    }

    //显示材料信息
    @Override
    public void showMaterialInfo(MaterialInfoEntity materialInfoEntity) {
        // Does nothing when detached or when the entity is null.
        if (getActivity() == null){
            return;
        }
        SynTeaActivity activity = (SynTeaActivity) getActivity();
        if (materialInfoEntity != null){
            activity.showMaterialInfo(materialInfoEntity);
        }
    }

    /**
     * 设置草稿纸是否可见
     * @param visible
     */
    @Override
    public void setScratchVisible(boolean visible) {
        int currentItem = mViewPager.getCurrentItem();
        SynImagePagerViewGroup childAt = (SynImagePagerViewGroup) mViewPager.getChildAt(currentItem);

        // Visibility changes on the current page only. The tool is rebound only for material
        // pages, but the new state is always broadcast with the current item index.
        childAt.setScratchPaperVisible(visible);

        if (childAt.isMaterial()) {
            if (visible) {
                //绑定到草稿纸
                ((SynTeaActivity) getActivity()).bindingHandwritingView(childAt.getTeaHandWritingScratch(),
                        childAt.isScratchPaperVisible());
            } else {
                //绑定底图 材料
                ((SynTeaActivity) getActivity()).bindingHandwritingView(childAt.getHandWritingView(),
                        childAt.isScratchPaperVisible());
            }
        }

        //通道发送 草稿纸状态切换
        SynChannelManager.getInstance().sendScratchPaperVisible(new SynScratchPaperVisible(mTaskId, currentItem, visible));
    }

    /**
     * 获取草稿纸是否可见（老师端使用）
     *
     * @return
     */
    public boolean isScratchVisible() {
        int currentItem = mViewPager.getCurrentItem();
        SynImagePagerViewGroup childAt = (SynImagePagerViewGroup) mViewPager.getChildAt(currentItem);

        return childAt.isScratchPaperVisible();
    }

    /**
     * Only records which stroke set changed, chosen by isScratch; the actual saving happens in
     * saveImageNote.
     */
    public void saveImagePageChange(int pageNo, boolean isScratch) {
        if (!isScratch) {
            isNoteChange = true;
        } else {
            isDraftChange = true;
        }
    }

    /**
     * 课件草稿纸同步
     */
    public void saveImageNote() {
        // Collection playback never saves notes here.
        if (mIsFromCollect) return;
        if (isNoteChange) {
            for (int i = 0; i < mViewPager.getChildCount(); i++) {
                SynImagePagerViewGroup childAt = (SynImagePagerViewGroup) mViewPager.getChildAt(i);
                // Pages are numbered from 1 for the presenter: child 0 is page 1, child 2 is page
                // 3.
                presenter.saveImagePageChange(i + 1, childAt.getHandWritingStokes(), false);
            }
        }
        if (isDraftChange) {
            for (int i = 0; i < mViewPager.getChildCount(); i++) {
                SynImagePagerViewGroup childAt = (SynImagePagerViewGroup) mViewPager.getChildAt(i);
                presenter.saveImagePageChange(i + 1, childAt.getTeaHandWritingScratch().getStrokes(), true);
            }
        }
        // The note is saved even when neither flag is set, using whatever page changes the
        // presenter already holds.
        presenter.saveImageNote(mTaskId, material);
    }

    public void changeStuAnswer(SynchronousBean synchronousBean) {
        List<String> answerUrls = new ArrayList<>();
        // The reply list always holds exactly one entry, built by the adapter from the current
        // page's answer URL bean.
        int currentItem = mViewPager.getCurrentItem();
        SynImagePagerViewGroup childAt = null;
        childAt = (SynImagePagerViewGroup) mViewPager.getChildAt(currentItem);
        if (childAt == null){
            return;
        }
        // The page's zoom and pan state is reset before the reply is read; with no current child,
        // synchronousBean is left untouched.
        childAt.getGestureFrameLayout().getController().resetState();
        SimpleAnswerUrlBean answerUrlBean = childAt.getAnswerUrlBean();
        String loadReply = mSimpleCorrectAdapter.loadReply(answerUrlBean);
        answerUrls.add(loadReply);
        synchronousBean.setReply(answerUrls);
    }

    /**
     * 保存教师收藏笔记
     */
    public void saveCollectStroke() {
        // Only applies when mSynchronousType is 8.
        if (mSynchronousType != 8) return;
        int childCount = mViewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            SynImagePagerViewGroup pager = (SynImagePagerViewGroup) mViewPager.getChildAt(i);
            HandWritingView handWritingView = pager.getHandWritingView();
            // Each page is saved with its own change flag and a 0-based index, unlike the 1-based
            // numbering in saveImageNote.
            SaveAnswerNoteManager.saveCollectNote(mTaskId,mFavoId,handWritingView.isStrokeChange(),handWritingView.getStrokes(),i);
        }
        LogUtils.e("cb","mAreaHeight:"+mAreaHeight+"___mAreaWidth:"+mAreaWidth);
        // The upload service starts once, after all pages have been saved locally.
        StartServiceHelper.getInstance().startCollectStopSyncUploadCacheService(
                mTaskId,
                mFavoId,
                ClassRoomConfig.getInstance().getClassroomName(),
                mAreaHeight,mAreaWidth,
                // 是否来自回看
                mIsFromCollect
        );
    }

    /**
     * 上传本地缓存批改笔记，笔记与缩略图
     */
    public void saveUpLocalReplyCache(boolean sendMess) {
        // Only applies when mSynchronousType is 8.
        if (mSynchronousType != 8) return;
        SaveSynNoteBean bean = new SaveSynNoteBean();
        bean.setTaskId(mTaskId);
        bean.setStuId(mSynStuId);
        bean.setSend(sendMess);

        List<TeacherReplyReqBean.ReplyListBean.IndexesBean> replyList = new ArrayList<>();
        for (int i = 0; i < mViewPager.getChildCount(); i++) {
            SynImagePagerViewGroup pager = (SynImagePagerViewGroup) mViewPager.getChildAt(i);
            SyncHandWritingView handWritingView = pager.getHandWritingView();
            // Only pages with changed strokes are included: with three pages where only the second
            // changed, replyList holds one index bean.
            if (handWritingView.isStrokeChange()){
                TeacherReplyReqBean.ReplyListBean.IndexesBean indexBean = pager.getIndexBean(mSynStuId);
                replyList.add(indexBean);
            }
        }
        bean.setIndexesBeans(replyList);
        // The thumbnail comes from page 0; without it nothing is saved, even though the bean is
        // already filled.
        SynImagePagerViewGroup child = (SynImagePagerViewGroup) mViewPager.getChildAt(0);
        if (child == null){
            return;
        }
        SyncHandWritingView handWritingView = child.getThumbView();
        SaveAnswerNoteManager.saveUpNoteAndThumbPath(handWritingView,bean);
    }

    /**
     * 该方法由子类重写 接收MessageManger分发的消息
     *
     * @param type 事件消息类型
     * @param msg  事件消息内容
     */
    @Override
    public void onMsgEvent(String type, Object msg) {
        super.onMsgEvent(type, msg);
        // After the cache is recovered, one recovery service is started per child page, using
        // 0-based page indexes.
        if (type.equals("recover_note_cache_success")){
            for (int i = 0; i < mViewPager.getChildCount(); i++) {
                StartServiceHelper.getInstance().startCollectRecoverOnePageNoteService(
                        mTaskId,
                        mFavoId,
                        i,
                        false,
                        mIsFromCollect);
            }
        } else if (type.equals("recover_current_page_handwriting")){
            // The message's pageNo is used directly as the child index, and strokes are restored
            // scaled to that page's image width and height.
            RecoverNoteCache recoverNoteCache = (RecoverNoteCache) msg;
            int pageNo = recoverNoteCache.getPageNo();
            String handWrite = recoverNoteCache.getHandWrite();
            SynImagePagerViewGroup pager = (SynImagePagerViewGroup) mViewPager.getChildAt(pageNo);
            // 恢复笔画
            RestoreStrokesManager.getInstance().imgRestoreTotalStrokes(pager.getHandWritingView(),
                    handWrite, pager.getImageWidth(), pager.getImageHeight());
        } else if (type.equals("handwriting_callback_data_action")) {
            // 当前页码从0开始 这里加1
            saveImagePageChange(mViewPager.getCurrentItem() + 1, isScratchVisible());
        }
    }
}
