/*
 * Shows a paged set of answer images, one SynImagePagerViewGroup per page, and keeps the
 * handwriting tools, the channel broadcasts and an optional MicroRecordManager recorder in step
 * with the selected page. Page selection, scroll and scratch-paper changes go to the hosting
 * SynTeaActivity or SynStuActivity and to SynChannelManager as page snapshots. Ink edits set the
 * dirty flags mIsNoteChange, mIsDraftChange and the inherited mReplyIsChange. saveImageNote,
 * saveCollectStroke and saveLocalReplyCache read mSynchronousType (7 or 8) and those flags to
 * decide what to persist or upload. setRecordListener must run before initPagerData, because the
 * per-page recorder listeners are installed there only when a listener already exists.
 */
package com.xh.synchronous.ui.impl.tea;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;

import androidx.viewpager.widget.ViewPager;

import com.alexvasilkov.gestures.State;
import com.xh.business_module.bean.MicroRecordExplainBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.customview.SynHeadBar;
import com.xh.business_module.db.CollectAnswerBean;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.ScreenshotBean;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.notemanager.bean.GetNoteCacheDataResponseBean;
import com.xh.business_module.notemanager.bean.RecoverNoteCache;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.business_module.synchronous.bean.StudentScoreChannelBean;
import com.xh.business_module.synchronous.bean.SynScaleInfoBean;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.business_module.synchronous.manager.OnHandsUpStatusHelper;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.business_module.upload.manager.ScreenshotManager;
import com.xh.comm.bean.channel.AreaStrokes;
import com.xh.comm.bean.channel.Gs;
import com.xh.comm.bean.channel.SynScratchPaperVisible;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.comm.weiget.ViewPagerSlide;
import com.xh.commbean.RestoreStokesBean;
import com.xh.common.log.HLog;
import com.xh.common.log.Log;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ViewHandler;
import com.xh.player.widget.MakerHandWritingView;
import com.xh.sync_module.R;
import com.xh.synchronous.manager.MicroRecordManager;
import com.xh.synchronous.manager.SaveAnswerNoteManager;
import com.xh.synchronous.manager.SimpleImageStateListener;
import com.xh.synchronous.presenter.impl.SynSimpleTopicPresenter;
import com.xh.synchronous.ui.impl.SynStuActivity;
import com.xh.synchronous.ui.impl.SynTeaActivity;
import com.xh.synchronous.ui.impl.stu.SynStuImageFragment;
import com.xh.synchronous.weiget.SynImagePagerViewGroup;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.tea.manager.RestoreStrokesManager;
import com.xh.tea.weiget.StrokesMergeHelper;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.pelnotor.xh_handwriting.HandWritingView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registered as a scroll listener on mViewPagerSlide in setPageChangeListener, so scroll-state
 * changes and page selections both pass through this fragment.
 */
public class SynTeaImageFragment extends SynStuImageFragment
        implements ViewPager.OnPageChangeListener, ViewPagerSlide.OnViewPagerScrollListener {
    private static final String TAG = SynTeaImageFragment.class.getSimpleName();
    /**
     * Set when main-layer ink changes while mSynchronousType is 7, by local edits, restored
     * strokes, merged explain strokes or clearAllStrokes. saveImageNote reads it to decide whether
     * main-layer strokes of every page are saved.
     */
    private boolean mIsNoteChange;
    /**
     * Draft (upper, scratch-paper) counterpart of mIsNoteChange. When set, saveImageNote also
     * saves the main layer of every page, because its first loop checks either flag.
     */
    private boolean mIsDraftChange;
    /**
     * Null until setRecordListener is called. Each method that forwards to it checks for null
     * first, except the per-page listeners, which are only created while it is non-null.
     */
    private MicroRecordManager.IRecordListener recordListener;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Runs before the try block, so the helper learns the new index and page count even if the
        // view updates below throw.
        OnHandsUpStatusHelper.getInstance().setPageChange(position,mSimpleCorrectAdapter.getCount());
        try {
            mIndicatorView.setSelectedIndex(position);
            // Walks every page, so exactly one page ends up selected. Only the chosen page is
            // fitted to width and bound to the tools; all the others are deselected.
            for(int i = 0; i < mSimpleCorrectAdapter.getCount(); i++) {
                SynImagePagerViewGroup handwritingViewPagerGroup = mSimpleCorrectAdapter.getHandwritingViewPagerGroup(i);
                if (i == position) {
                    handwritingViewPagerGroup.firstFitImageToWidth();
                    handwritingViewPagerGroup.setSelected(true);
                    // The pager tag under viewpager_tag_key controls the broadcast. A null tag or
                    // 2 resets the tools and sends the page snapshot. Any other value only resets
                    // the tools. For example, a caller that sets the tag to 1 before changing
                    // pages suppresses one broadcast.
                    Object tag = mViewPagerSlide.getTag(R.id.viewpager_tag_key);
                    HLog.d(TAG,"phoenix onPageSelected: position="
                            + position + " tag=" + tag);
                    if(tag == null || ((int)tag == 2)){
                        // The second argument is true only when no tag was set, so a tag of 2
                        // broadcasts but resets the tools with false.
                        resetHandwritingTool(handwritingViewPagerGroup,tag == null);
                        // A locked head bar always sends an empty message. Otherwise role 1 sends
                        // the big-screen user id as text and role 2 sends an empty message. Any
                        // other role sends nothing.
                        if (SynHeadBar.isLock()) {
                            sendPageAnswerInfo("");
                        }else if(presenter.getUserRole() == 1){
                            sendPageAnswerInfo(""+ClassRoomConfig
                                    .getInstance().getBigScreenUserId());
                        }else if(presenter.getUserRole() == 2){
                            sendPageAnswerInfo("");
                        }
                    } else {
                        resetHandwritingTool(handwritingViewPagerGroup, false);
                    }
                    // Clearing the tag makes it apply to this one selection only. The next
                    // selection with no tag set takes the null path and broadcasts again.
                    mViewPagerSlide.setTag(R.id.viewpager_tag_key,null);
                    // Runs after the tool reset, so a recorder is rebound to the page that was
                    // just made current.
                    callPageSelect(handwritingViewPagerGroup);
                } else {
                    handwritingViewPagerGroup.setSelected(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Any scroll-state change cancels a pending geometry shape on both the main and the upper
        // handwriting layer of the current page, so a half-drawn shape does not carry across
        // pages.
        SynImagePagerViewGroup currSynImagePagerViewGroup = getCurrSynImagePagerViewGroup();
        currSynImagePagerViewGroup.getHandWritingView().cancelGeometryView();
        currSynImagePagerViewGroup.getHandWritingUpper().cancelGeometryView();

    }

    /**
     * Does nothing without a recorder. Otherwise it rebinds the page's handwriting views, reports
     * the current index, and then sends the page's stored ratioX, ratioY and scale, so the
     * recording matches the new page's zoom.
     */
    private void callPageSelect(SynImagePagerViewGroup synImagePagerViewGroup) {
        if (recordListener != null) {
            bindHandWritingView(synImagePagerViewGroup);
            recordListener.onPageChange(mViewPagerSlide.getCurrentItem());
            SynScaleInfoBean scaleInfoBean = synImagePagerViewGroup.getScaleInfoBean();
            recordListener.onScaleChange(scaleInfoBean.getRatioX(), scaleInfoBean.getRatioY(), scaleInfoBean.getScale(), mViewPagerSlide.getCurrentItem());
        }
    }

    /**
     * Called from initPagerData after the pages exist. If the recorder is set later, the pages
     * keep no recorder listener.
     */
    private void setUpPageRecordListener() {
        if (recordListener == null) {
            return;
        }
        for (int i = 0; i < mSimpleCorrectAdapter.getCount(); i++) {
            // A final copy of the loop index, so each anonymous listener reports its own page
            // number rather than the loop's last value.
            final int pageIndex = i;
            SynImagePagerViewGroup handwritingViewPagerGroup = mSimpleCorrectAdapter.getHandwritingViewPagerGroup(i);
            handwritingViewPagerGroup.setStateChangeListener(new SimpleImageStateListener() {
                @Override
                public void onImageLoad(Bitmap bitmap, Rect rect) {
                    // Rebinds views only while not recording, so an active recording keeps its
                    // current bindings. The load event itself is still forwarded.
                    if (!recordListener.isRecording()) {
                        bindView();
                    }
                    recordListener.onPageImageLoad(bitmap, rect, pageIndex);
                }

                @Override
                public void onScaleChange(int measureWidth, float scale, float measurePointX, float measurePointY) {
                    // The measure point is passed in the ratio slots and measureWidth is dropped,
                    // matching the argument order that callPageSelect uses for onScaleChange.
                    recordListener.onScaleChange(measurePointX, measurePointY, scale, pageIndex);
                }

                @Override
                public void onStrokeLoad(int previous, boolean upper, String strokes) {
                    if (!recordListener.isRecording()) {
                        bindView();
                    }
                    // An upper-layer load is reported as draft (scratch-paper) strokes; anything
                    // else is reported as main-layer strokes.
                    if (upper) {
                        recordListener.onDraftStrokeLoad(strokes, pageIndex);
                    } else {
                        recordListener.onStrokeLoad(strokes, pageIndex);
                    }
                }
            });
        }
    }

    @Override
    protected void setPageChangeListener() {
        super.setPageChangeListener();
        // Adds this fragment as a scroll listener after the base registration, so
        // onPageScrollStateChanged is called.
        mViewPagerSlide.addScrollListener(this);
    }

    @Override
    public void initTeaDataLayout(final MaterialInfoEntity material) {
        super.initTeaDataLayout(material);
        // The no-argument reset acts on page 0 after a one-second delay, giving the base layout
        // time to build the pages.
        resetHandwritingTool();
    }


    @Override
    protected void initPagerData(int pageSize) {
        super.initPagerData(pageSize);
        // Must follow super.initPagerData, which creates the pages this loop walks.
        setUpPageRecordListener();
        // The indicator uses mPageSize, not the pageSize argument. A click calls setCurrentItem,
        // which leads to onPageSelected. The lambda returns null because the callback must return
        // a value.
        mIndicatorView.setTotalCount(mPageSize).setOnIndicatorClick(integer -> {
            mViewPagerSlide.setCurrentItem(integer);
            return null;
        });
    }

    /**
     * Binds the current page, then calls onDataInit, then onPageChange, in that order, so the
     * recorder has views before it initialises.
     */
    private void bindView() {
        if (recordListener != null) {
            Runnable runnable = () -> {
                bindHandWritingView(getCurrSynImagePagerViewGroup());
                recordListener.onDataInit();
                recordListener.onPageChange(mViewPagerSlide.getCurrentItem());
            };
            // With no pages yet, the work is posted to the pager's message queue instead of
            // running at once against an empty adapter.
            if (mSimpleCorrectAdapter.getCount() == 0) {
                mViewPagerSlide.post(runnable);
            } else {
                runnable.run();
            }
        }
    }

    /**
     * A null page is ignored. The draft view is reported only while scratch paper is visible on
     * that page, so the recorder never binds to a hidden upper layer.
     */
    private void bindHandWritingView(SynImagePagerViewGroup synImagePagerViewGroup) {
        if (synImagePagerViewGroup == null) {
            return;
        }
        recordListener.onHandWritingChange(synImagePagerViewGroup.getHandWritingView());
        if (synImagePagerViewGroup.isScratchPaperVisible()) {
            recordListener.onDraftHandWritingChange(synImagePagerViewGroup.getHandWritingUpper());
        }
    }

    @Override
    public void recordHandWritingClear() {
        if (recordListener != null) {
            // Passes the current scratch visibility so the recorder clears the layer the user
            // sees. recordRevoke below does the same.
            recordListener.onClearStroke(isScratchVisible());
        }
    }

    @Override
    public void recordRevoke() {
        if (recordListener != null) {
            recordListener.recordRevoke(isScratchVisible());
        }
    }

    @Override
    public void setNoPathPen() {
        if (recordListener != null) {
            // Without a recorder this override does nothing.
            recordListener.setNoPathPenStatus();
        }
    }

    @Override
    public void initStudentAnswer(boolean needLayoutByCollect, List<? extends SimpleAnswerInfoBean> answerBeans,
                                  int stuId, String stuName, String stuNo, boolean isNoteVisible, int finalScore) {
        super.initStudentAnswer(needLayoutByCollect, answerBeans, stuId, stuName, stuNo, isNoteVisible, finalScore);
        // Schedules the delayed page-0 tool reset after the base class loads the student's
        // answers.
        resetHandwritingTool();
        // Student details go to whichever activity type hosts the fragment; any other host gets
        // none.
        if (getActivity() instanceof SynTeaActivity) {
            ((SynTeaActivity) getActivity()).setStudentInfo(stuId, stuName, stuNo, isNoteVisible, finalScore);
        } else if (getActivity() instanceof SynStuActivity) {
            ((SynStuActivity) getActivity()).setStudentInfo(stuId, stuName, stuNo, isNoteVisible, finalScore);
        }
        // needSend is false, so the score is only shown and not broadcast on the channel.
        setFinalScoreText(finalScore, false);
    }

    @Override
    public void initCollectDataLayoutByTea(final CollectAnswerBean collectAnswerBean) {
        super.initCollectDataLayoutByTea(collectAnswerBean);
        resetHandwritingTool();
    }

    /**
     * Snapshots the current page (task id, index, strokes, scroll offsets, scratch visibility and
     * strokes, scale and image ratio) and broadcasts it with the role and head-bar lock state. A
     * failure here is printed, and the score broadcast below still runs when mSynchronousType is
     * 8.
     */
    @Override
    public void sendPageAnswerInfo(String msg) {
        try {
            SynImagePagerViewGroup synImagePagerViewGroup = getCurrSynImagePagerViewGroup();
            if (synImagePagerViewGroup != null) {
                ChannelPageInfoBean channelPageInfoBean = new ChannelPageInfoBean(mTaskId, false,
                        mViewPagerSlide.getCurrentItem(),
                        synImagePagerViewGroup.getHandWritingStokes(),
                        synImagePagerViewGroup.getScrollX(),
                        synImagePagerViewGroup.getScrollY(),
                        synImagePagerViewGroup.isScratchPaperVisible(),
                        synImagePagerViewGroup.getScratchHandWritingStokes());
                channelPageInfoBean.setScaleBean(synImagePagerViewGroup.getScaleInfoBean());
                channelPageInfoBean.setImageRatioBean(synImagePagerViewGroup.getImageRatioBean());
                // The flag is true only for role 2; sendPageAnswerInfo and the score beans compute
                // it the same way.
                channelPageInfoBean.setS(presenter.getUserRole() == 2);
                SynChannelManager.getInstance().sendOnePageInfo(presenter.getUserRole(), SynHeadBar.isLock(),
                        channelPageInfoBean,msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mSynchronousType == 8) {
            SynChannelManager.getInstance().teacherSendOneStudentFinalScore(presenter.getUserRole(), SynHeadBar.isLock(),
                    new StudentScoreChannelBean(mTaskId, mSynStuId, mStudentScore,
                            presenter.getUserRole()==2),msg);
        }
    }

    /**
     * Enables drawing on both layers before binding, then hands only the current write view to the
     * host activity as a one-element list. SynTeaActivity also learns whether the scratch layer
     * holds strokes. flag is passed on unchanged.
     */
    private void resetHandwritingTool(SynImagePagerViewGroup synImagePagerViewGroup,boolean flag) {
        try {
            synImagePagerViewGroup.getHandWritingView().setCanDraw(true);
            synImagePagerViewGroup.getHandWritingUpper().setCanDraw(true);
            if (getActivity() instanceof SynTeaActivity) {
                ((SynTeaActivity) getActivity()).bindingHandwritingViews(
                        Collections.singletonList(synImagePagerViewGroup.getCurrentWriteHandWritingView()),
                        !TextUtils.isEmpty(synImagePagerViewGroup.getScratchHandWritingStokes()),
                        false,
                        synImagePagerViewGroup.isScratchPaperVisible(), flag);
            } else if (getActivity() instanceof SynStuActivity) {
                ((SynStuActivity) getActivity()).bindingHandwritingViews(
                        Collections.singletonList(synImagePagerViewGroup.getCurrentWriteHandWritingView()),
                        false,
                        synImagePagerViewGroup.isScratchPaperVisible(), flag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void sendScale() {
        SynImagePagerViewGroup synImagePagerViewGroup = getCurrSynImagePagerViewGroup();
        if (synImagePagerViewGroup != null) {
            synImagePagerViewGroup.sendScale2();
        }
    }

    @Override
    public void setScrolling(boolean canScroll) {
        SynImagePagerViewGroup synImagePagerViewGroup = getCurrSynImagePagerViewGroup();
        if (synImagePagerViewGroup != null) {
            synImagePagerViewGroup.setScrolling(canScroll);
        }
    }

    private void resetHandwritingTool() {
        // Waits 1000 ms on the main thread, then resets the tools for page 0, not the current
        // page. Role 1 passes true as the flag. Any exception is printed and ignored.
        ViewHandler.runOnMainDelayed(() -> {
            try {
                resetHandwritingTool(mSimpleCorrectAdapter.getHandwritingViewPagerGroup(0),
                        presenter.getUserRole() == 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }, 1000);
    }

    @Override
    public void notifyStuSyn(boolean successed) {
        // For a SynTeaActivity host, success calls loadDataDone and failure calls changeStuData. A
        // SynStuActivity host falls back to the base handling in both cases. Any other host does
        // nothing.
        if (successed) {
            if (getActivity() instanceof SynTeaActivity) {
                HLog.d(TAG, "notifyStuSyn: 教师涂鸦同步成功时间：" + System.currentTimeMillis());
                ((SynTeaActivity) getActivity()).loadDataDone();
            } else if (getActivity() instanceof SynStuActivity) {
                super.notifyStuSyn(successed);
            }
        } else {
            if (getActivity() instanceof SynTeaActivity) {
                ((SynTeaActivity) getActivity()).changeStuData();
            } else if (getActivity() instanceof SynStuActivity) {
                super.notifyStuSyn(successed);
            }

        }

    }

    @Override
    public boolean isEditable() {
        // Reports editable when the current write view is in geometry editing or normal editing,
        // and false when there is no write view.
        HandWritingView handWritingView = getCurrSynImagePagerViewGroup().getCurrentWriteHandWritingView();
        if (handWritingView == null) {
            return false;
        }
        return handWritingView.isGeometryEditable() || handWritingView.isEditable();
    }

    @Override
    public void showMaterialInfo(MaterialInfoEntity materialInfoEntity) {
        // A null entity is ignored before any host is told.
        if(materialInfoEntity == null){
            return;
        }
        if (getActivity() instanceof SynTeaActivity) {
            ((SynTeaActivity) getActivity()).showMaterialInfo(materialInfoEntity);
        } else {
            super.showMaterialInfo(materialInfoEntity);
        }
    }

    @Override
    public void setScratchVisible(boolean visible) {
        // Needs the pager and a current page. It toggles that page's scratch paper, rebinds the
        // recorder so it sees the upper view, and broadcasts the new visibility with task id and
        // page index.
        if (mViewPagerSlide != null) {
            SynImagePagerViewGroup currSynImagePagerViewGroup = getCurrSynImagePagerViewGroup();
            if (currSynImagePagerViewGroup != null) {
                currSynImagePagerViewGroup.setScratchPaperVisible(visible);
                if (recordListener != null) {
                    bindHandWritingView(currSynImagePagerViewGroup);
                    recordListener.onDraftHandWiringVisible(visible);

                }
                // Draft strokes are reloaded only when the paper is shown, not when it is hidden.
                if (visible) {
                    currSynImagePagerViewGroup.callOnDraftStrokeLoad();
                }
                SynChannelManager.getInstance().sendScratchPaperVisible(presenter.getUserRole(), SynHeadBar.isLock(),
                        new SynScratchPaperVisible(mTaskId, mViewPagerSlide.getCurrentItem(), visible));
            }
        }
    }

    @Override
    public boolean isScratchVisible() {
        SynImagePagerViewGroup currSynImagePagerViewGroup = getCurrSynImagePagerViewGroup();
        if (currSynImagePagerViewGroup == null) {
            return false;
        }
        return currSynImagePagerViewGroup.isScratchPaperVisible();
    }

    @Override
    public void saveImagePageChange(boolean isDraft) {
        // Type 7 tracks note and draft edits separately; every other type marks only the reply as
        // changed. strokesChangeBySimple applies the same rule.
        if (mSynchronousType == 7) {
            if (isDraft) {
                mIsDraftChange = true;
            } else {
                mIsNoteChange = true;
            }
        } else {
            mReplyIsChange = true;
        }
    }

    @Override
    public void saveImageNote() {
        // Collect mode skips everything, including presenter.saveImageNote.
        if (mIsFromCollect) {
            return;
        }
        // Page numbers passed to the presenter are 1-based: page index 0 is saved as page 1. For
        // example, three pages with only mIsDraftChange set produce three main-layer saves here
        // and three draft saves below.
        if (mIsNoteChange || mIsDraftChange) {
            for (int i = 0; i < mSimpleCorrectAdapter.getCount(); i++) {
                presenter.saveImagePageChange(i + 1,
                        mSimpleCorrectAdapter.getHandwritingViewPagerGroup(i).getHandWritingStokes(), false);
            }
        }

        if (mIsDraftChange) {
            for (int i = 0; i < mSimpleCorrectAdapter.getCount(); i++) {
                presenter.saveImagePageChange(i + 1,
                        mSimpleCorrectAdapter.getHandwritingViewPagerGroup(i).getHandWritingUpper().getStrokes(), true);
            }
        }

        // Runs whenever the fragment is not in collect mode, even when neither flag is set.
        presenter.saveImageNote(mTaskId, material);
    }

    @Override
    public void changeStuAnswer(SynchronousBean synchronousBean) {
        // Cleared before the null check, so the reply counts as unchanged even if no current page
        // exists.
        mReplyIsChange = false;
        List<String> replyStrokesList = new ArrayList<>();
        SynImagePagerViewGroup currSynImagePagerViewGroup = getCurrSynImagePagerViewGroup();
        if (currSynImagePagerViewGroup == null) {
            return;
        }
        // Resets the current page's gesture zoom and pan before its reply is read.
        currSynImagePagerViewGroup.getGestureFrameLayout().getController().resetState();
        SimpleAnswerUrlBean answerUrlBean = currSynImagePagerViewGroup.getAnswerUrlBean();
        // Only the current page's reply is loaded, so the unsent list always holds one entry.
        replyStrokesList.add(mSimpleCorrectAdapter.loadReply(answerUrlBean));
        synchronousBean.setUnSendReplyStrokesList(replyStrokesList);
        synchronousBean.setSimpleScore(mStudentScore);
        synchronousBean.setImageRatioBean(currSynImagePagerViewGroup.getImageRatioBean());
    }

    @Override
    public void saveCollectStroke() {
        // Only type 8 saves here. Each page's main-layer strokes are stored by 0-based index,
        // unlike the 1-based numbers in saveImageNote, and then the upload service starts.
        if (mSynchronousType != 8) {
            return;
        }
        for (int i = 0; i < mSimpleCorrectAdapter.getCount(); i++) {
            HandWritingView handWritingView = mSimpleCorrectAdapter.getHandwritingViewPagerGroup(i).getHandWritingView();
            SaveAnswerNoteManager.saveCollectNote(mTaskId, mFavoId, handWritingView.getStrokes(), i);
        }
        LogUtils.e("cb", "mAreaHeight:" + mAreaHeight + "___mAreaWidth:" + mAreaWidth);
        StartServiceHelper.getInstance().startCollectStopSyncUploadCacheService(mTaskId, mFavoId,
                ClassRoomConfig.getInstance().getClassRoomId(), ClassRoomConfig.getInstance().getClassroomName(), mAreaHeight, mAreaWidth, mIsFromCollect);
    }

    @Override
    public void saveLocalReplyCache(boolean isSendReplyFile, int synType) {
        // Types other than 8 send the exit-allowed signal at once and upload nothing.
        if (mSynchronousType != 8) {
            ContextMessage.sendMsg("action_Can_exit_link", "");
            return;
        }
        HLog.d(TAG, "saveLocalReplyCache: isNoteChange=" + mIsNoteChange + " isDraftChange=" + mIsDraftChange
                + " isSaveAndSendReply=" + isSendReplyFile + " nextTag=" + synType);
        // When the reply changed, index beans for mSynStuId are collected from every page,
        // skipping nulls. The thumbnail comes from page 0. The final score needs a SynTeaActivity
        // host; otherwise only the exit signal is sent.
        if (mReplyIsChange) {
            List<TeacherReplyReqBean.ReplyListBean.IndexesBean> list = new ArrayList<>();
            for (int i = 0; i < mSimpleCorrectAdapter.getCount(); i++) {
                SynImagePagerViewGroup handwritingViewPagerGroup = mSimpleCorrectAdapter.getHandwritingViewPagerGroup(i);
                TeacherReplyReqBean.ReplyListBean.IndexesBean indexBean = handwritingViewPagerGroup.getIndexBean(mSynStuId);
                if (indexBean != null) {
                    list.add(indexBean);
                }
            }
            SynImagePagerViewGroup synImagePagerViewGroup = mSimpleCorrectAdapter.getHandwritingViewPagerGroup(0);
            if (synImagePagerViewGroup != null && getActivity() instanceof SynTeaActivity) {
                presenter.saveThumbnailPath(isSendReplyFile,
                        synType, synImagePagerViewGroup.getThumbView(),
                        ((SynTeaActivity) getActivity()).getFinalScore(), list, mSynStuId);
            } else {
                ContextMessage.sendMsg("action_Can_exit_link", "");
            }
        } else {
            ContextMessage.sendMsg("action_Can_exit_link", "");
            // With no reply change, the upload-end action is sent at once with synType. onMsgEvent
            // handles the same action string and queries the next student for 1 or 2.
            ContextMessage.sendMsg("action_teacher_syn_single_upload_reply_files_end", synType);
        }

    }

    @Override
    public void onMsgEvent(String action, Object object) {
        super.onMsgEvent(action, object);
        if ("recover_note_cache_success".equals(action)) {
            GetNoteCacheDataResponseBean bean = (GetNoteCacheDataResponseBean) object;
            // Events for another task, or any event while mTaskId is null, are ignored.
            if (mTaskId != null && mTaskId.equals(bean.getTaskId())) {
                // Starts one recovery service per page index, not for the current page only.
                for (int i = 0; i < mSimpleCorrectAdapter.getCount(); i++) {
                    StartServiceHelper.getInstance().startCollectRecoverOnePageNoteService(mTaskId, mFavoId, i
                            , false, mIsFromCollect);
                }
            }
        } else if ("recover_current_page_handwriting".equals(action)) {
            RecoverNoteCache bean = (RecoverNoteCache) object;
            if (mTaskId != null && mTaskId.equals(bean.getTaskId())) {
                int pageNo = bean.getPageNo();
                String stokes = bean.getHandWrite();
                // pageNo is used directly as the adapter index. A null page is skipped, and
                // strokes are restored against the page's decoded image size.
                SynImagePagerViewGroup handwritingViewPagerGroup = mSimpleCorrectAdapter.getHandwritingViewPagerGroup(pageNo);
                if (handwritingViewPagerGroup != null) {
                    RestoreStrokesManager.getInstance().imgRestoreTotalStrokes(
                            handwritingViewPagerGroup.getHandWritingView(), stokes,
                            handwritingViewPagerGroup.getDecodeImageWidth(),
                            handwritingViewPagerGroup.getDecodeImageHeight());
                }
            }
        } else if ("handwriting_callback_data_action".equals(action)) {
            // A handwriting callback marks the layer that is currently visible: draft while
            // scratch paper shows, otherwise the main note or reply.
            saveImagePageChange(isScratchVisible());
        } else if ("action_teacher_syn_single_upload_reply_files_end".equals(action)) {
            Integer nextTag = (Integer) object;
            // Only tags 1 and 2 trigger a query; other values end here.
            if (nextTag == 1 || nextTag == 2) {
                querySingleStudentAnswer(nextTag);
            }
        } else if ("action_create_callback_suc".equals(action)) {
            ScreenshotBean bean = (ScreenshotBean) object;
            ScreenshotManager.startScreenShot(getCurrSynImagePagerViewGroup(), bean);
        } else if ("close_explain_merging_strokes".equals(action)) {
            String stroke = (String) object;
            SynImagePagerViewGroup currSynImagePagerViewGroup = getCurrSynImagePagerViewGroup();
            if (currSynImagePagerViewGroup != null) {
                SyncHandWritingView handWritingView = currSynImagePagerViewGroup.getHandWritingView();
                // The current gesture x, y and zoom go to the merge helper together with the view
                // size, so merged strokes line up with the panned and zoomed image.
                State state = currSynImagePagerViewGroup.getGestureFrameLayout().getController().getState();
                StrokesMergeHelper strokesMergeHelper = new StrokesMergeHelper(handWritingView.getStrokes(true),
                        handWritingView.getWidth(), handWritingView.getHeight(),
                        state.getX(), state.getY(), state.getZoom());
                // When the merge completes, the merged image replaces the main view, the page is
                // broadcast, and both flags are set so the next save writes every layer.
                strokesMergeHelper.mergeStrokes(stroke,image->{
                    handWritingView.restoreToImage(image);
                    sendPageAnswerInfo("");
                    mIsDraftChange = true;
                    mIsNoteChange = true;
                });

            }
        } else if ("explain_micro_record_status_msg".equals(action)) {
            obtainExplainAction(object);
        }

    }

    /**
     * Codes 1 to 6 map to recorder calls, each guarded by a null check. Code 1 expects a
     * MakerHandWritingView payload and code 4 a String of strokes. Any other code is ignored.
     */
    private void obtainExplainAction(Object object) {
        MicroRecordExplainBean bean = (MicroRecordExplainBean) object;
        switch (bean.getCode()) {
            case 1:
                if (recordListener != null) {
                    recordListener.bindExplainView((MakerHandWritingView) bean.getObject());
                }
                break;
            case 2:
                if (recordListener != null) {
                    recordListener.unbindingExplainView();
                }
                break;
            case 3:
                if (recordListener != null) {
                    recordListener.onExplainClear();
                }
                break;
            case 4:
                if (recordListener != null) {
                    recordListener.onExplainStrokeLoad((String) bean.getObject(), mViewPagerSlide.getCurrentItem());
                }
                break;
            case 5:
                if (recordListener != null) {
                    Log.d(TAG, "image onExplainRevoke: ");
                    recordListener.onExplainRevoke();
                }
                break;
            case 6:
                if (recordListener != null) {
                    Log.d(TAG, "image setNoPathPen: ");
                    recordListener.setNoPathPenStatus();
                }
                break;
            default:
                break;
        }

    }


    @Override
    public void setClickAndWriteEnable(boolean changeAnswerEnable, boolean writeEnable) {
        try {
            if (getActivity() instanceof SynTeaActivity) {
                ((SynTeaActivity) getActivity()).setChangeAnswerEnable(changeAnswerEnable);
                SynImagePagerViewGroup currSynImagePagerViewGroup = getCurrSynImagePagerViewGroup();
                if (currSynImagePagerViewGroup != null) {
                    HandWritingView handWritingView = currSynImagePagerViewGroup.getHandWritingView();
                    handWritingView.setCanDraw(writeEnable);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setFinalScoreText(int finalScore, boolean needSend) {
        super.setFinalScoreText(finalScore, needSend);
        // After the base display update, the score is broadcast only when needSend is true, using
        // the same role-2 flag as sendPageAnswerInfo and an empty message.
        if (needSend) {
            SynChannelManager.getInstance().teacherSendOneStudentFinalScore(presenter.getUserRole(), SynHeadBar.isLock(),
                    new StudentScoreChannelBean(mTaskId, mSynStuId, finalScore,
                            presenter.getUserRole()==2),"");
        }
    }

    @Override
    public void onImageLoadSuccess() {
        // Role 1 broadcasts the page snapshot instead of the base handling; every other role keeps
        // the base behaviour.
        if (presenter.getUserRole() == 1) {
            sendPageAnswerInfo("");
        } else {
            super.onImageLoadSuccess();
        }
    }


    /**
     * Call before initPagerData so per-page recorder listeners are installed.
     */
    public void setRecordListener(MicroRecordManager.IRecordListener recordListener) {
        this.recordListener = recordListener;
    }


    @Override
    public void clearAllStrokes() {
        // Sets all three flags, so the next save paths treat the reply, the notes and the drafts
        // as changed.
        mReplyIsChange = true;
        mIsDraftChange = true;
        mIsNoteChange = true;
    }

    @Override
    protected void restoreGeometryStrokes(Gs gs) {
        // After the base restore, the change is recorded through strokesChangeBySimple, with isM
        // chosen as the draft flag. The two overrides below follow the same pattern.
        super.restoreGeometryStrokes(gs);
        strokesChangeBySimple(gs.isM());
    }

    @Override
    protected void restoreAreaStrokes(AreaStrokes areaStrokes) {
        super.restoreAreaStrokes(areaStrokes);
        strokesChangeBySimple(areaStrokes.isM());
    }

    @Override
    protected void restoreRealTimeStrokes(RestoreStokesBean stokesBean) {
        super.restoreRealTimeStrokes(stokesBean);
        strokesChangeBySimple(stokesBean.isDraftStatus());
    }

    /**
     * The same rule as saveImagePageChange, applied to strokes restored from the channel.
     */
    private void strokesChangeBySimple(boolean isDraft) {
        if (mSynchronousType == 7) {
            if (isDraft) {
                mIsDraftChange = true;
            } else {
                mIsNoteChange = true;
            }
        } else {
            mReplyIsChange = true;
        }
    }
}
