/*
 * Shows one student's reply to a simple topic, either as a single handwriting canvas over an
 * answer image or as a vertical list of keyboard item groups that each carry their own drawing
 * view. The layout choice rests on mIsHandWriting, which getBundleData fills from the arguments.
 * initView binds the views, applies that mode and asks the presenter for the first answer. The
 * presenter's callbacks, initStudentAnswer or initCollectDataLayoutByTea, then rebuild the
 * content. Image loading, fitting and scroll setup are left to empty hooks that subclasses
 * override. mReplyIsChange, mCurrentIndex and mStudentScore are shared state written by the
 * writing observers and the score callbacks.
 */
package com.xh.synchronous.ui.impl.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.CollectAnswerBean;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.synchronous.bean.SynScaleInfoBean;
import com.xh.business_module.synchronous.bean.SynSimpleImageRatioBean;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.simple.tea.weiget.StudentScorePreviewView;
import com.xh.stu.bean.request.CollectStuAnswer;
import com.xh.sync_module.R;
import com.xh.synchronous.base.BaseSynSimpleFragment;
import com.xh.synchronous.presenter.impl.SynSimpleTopicPresenter;
import com.xh.synchronous.ui.ISynSimpleTopicView;
import com.xh.synchronous.ui.impl.SynStuActivity;
import com.xh.synchronous.ui.impl.SynTeaActivity;
import com.xh.synchronous.weiget.SynSimpleKeyboardItemGroup;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.pelnotor.xh_handwriting.HandWritingView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The view and presenter type parameters tie this fragment to SynSimpleTopicPresenter, which
 * drives it through the ISynSimpleTopicView callbacks.
 */
public class SynSimpleTopicFragment
        extends BaseSynSimpleFragment<ISynSimpleTopicView, SynSimpleTopicPresenter>
        implements ISynSimpleTopicView, View.OnClickListener {

    private static final String TAG = "SynSimpleTopicFragment";

    protected FrameLayout mflContent;
    protected SyncHandWritingView mHandWritingView;
    protected ImageView mIvSynHandwriting;
    protected LinearLayout mLlSynKeyboard;
    protected FrameLayout mFlContainer;
    protected GestureFrameLayout mGestureFrameLayout;
    protected StudentScorePreviewView mStudentScoreView;

    /**
     * Answer image for handwriting mode: the last answer entry of the first student bean, or the
     * first collected image's URL.
     */
    protected String mLoadImageUrl;

    /**
     * Comes from the "syn_area_width"/"syn_area_height" arguments; a missing key leaves 0.
     */
    protected int mParentWidth;
    protected int mParentHeight;
    protected int mDecodeImageWidth;
    protected int mDecodeImageHeight;

    protected SynScaleInfoBean synScale;
    /**
     * Only written through setScrolling; nothing in this class reads it.
     */
    boolean scrolling;

    protected String mDeskTopId;
    protected boolean mIsHandWriting;
    protected String mTaskId;
    protected boolean mIsFromCollect;
    protected int mSynStuId;
    protected String mFavoId;
    /**
     * Index of the answer shown on the canvas; whether it holds urlIndex or index depends on the
     * caller's indexIsUrlIndex flag.
     */
    protected int mImageAnswerIndex;
    protected SimpleAnswerUrlBean mImageAnswerUrlBean;
    protected int mStudentScore;
    /**
     * Set to true by a stroke in any item group or by setFinalScoreText; this class never resets
     * it.
     */
    protected boolean mReplyIsChange;
    private int mFilterType;
    private int mSortTag;
    /**
     * Holds one drawing view per item group, in the same order as mLlSynKeyboard's children; the
     * two are always cleared together.
     */
    protected List<SyncHandWritingView> mKeyboardHandWritingViews = new ArrayList<>();
    protected SynSimpleImageRatioBean mImageRatioBean;
    /**
     * Zero-based position of the item written in last, so item index 3 gives 2.
     */
    protected int mCurrentIndex = 0;
    /**
     * Keeps firstFitImageToWidth to a single run for the fragment's lifetime.
     */
    private boolean isFirstOpen = true;

    /**
     * Mutates the view's existing LayoutParams object, so the view must already have layout params
     * from inflation or a parent.
     */
    public void setViewLayoutParams(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    @Override
    public List<? extends HandWritingView> getHandWritingViewList() {
        // In handwriting mode the single shared canvas is the only view; otherwise every keyboard
        // item's drawing view is returned.
        if (this.mIsHandWriting)
            return Collections.singletonList(this.mHandWritingView);
        return this.mKeyboardHandWritingViews;
    }

    @Override
    public void firstFitImageToWidth() {
        if (isFirstOpen) {
            isFirstOpen = false;
            fitImageToWidth();
        }
    }

    @Override
    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    /**
     * Nothing to fall back on, so the host activity is closed; when the fragment is detached,
     * getActivity is null and the call does nothing.
     */
    @Override
    public void reLoadDataFailed() {
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void notifyStuSyn(boolean show) {

    }

    @Override
    public void notifyTeaComeIn() {

    }

    /**
     * Does nothing when the canvas is not bound or no answers arrive, so the previous student's
     * content stays on screen.
     */
    @Override
    public void initStudentAnswer(boolean indexIsUrlIndex, final List<? extends SimpleAnswerInfoBean> simpleAnswerInfoBeans,
                                  int stuId, String taskId, String favoId, boolean isFromCollect, int studentScore) {
        if (this.mHandWritingView != null) {
            if (simpleAnswerInfoBeans != null && simpleAnswerInfoBeans.size() != 0) {
                // The item groups built below take the student id, so it is set first.
                this.mSynStuId = stuId;
                // Drops any pending geometry tool and the old strokes before the next student's
                // reply is drawn.
                this.mHandWritingView.cancelGeometryView();
                this.mHandWritingView.clear();
                if (this.mIsHandWriting) {
                    this.mHandWritingView.setVisibility(View.VISIBLE);
                    SimpleAnswerInfoBean answerInfoBean = simpleAnswerInfoBeans.get(0);
                    this.mImageAnswerIndex = indexIsUrlIndex ? answerInfoBean.getUrlIndex() : answerInfoBean.getIndex();
                    List<SimpleAnswerUrlBean> answers = answerInfoBean.getAnswers();
                    // Only the first bean is used, and within it the last answer entry; the
                    // answers list has to be non-empty here.
                    this.mImageAnswerUrlBean = answers.get(answers.size() - 1);
                    this.mLoadImageUrl = answers.get(answers.size() - 1).getAnswer();
                    this.loadHandwritingContent();
                } else {
                    this.mHandWritingView.setVisibility(View.GONE);
                    // Views and their drawing-view list are emptied together so
                    // getHandWritingViewList never returns views of removed items.
                    this.mLlSynKeyboard.removeAllViews();
                    this.mKeyboardHandWritingViews.clear();
                    for (SimpleAnswerInfoBean simpleAnswerInfoBean : simpleAnswerInfoBeans) {
                        // Null entries are skipped, so a list of five with one null yields four
                        // item groups.
                        if (simpleAnswerInfoBean != null) {
                            this.addSimpleKeyboardItemGroup(indexIsUrlIndex ? simpleAnswerInfoBean.getUrlIndex() : simpleAnswerInfoBean.getIndex(), simpleAnswerInfoBean.getAnswers());
                        }
                    }
                    HLog.d(TAG, "initDataLayoutByTea: mLlSynKeyboard.getChild=" + mLlSynKeyboard.getChildCount());
                }

                // The score changes only when at least one answer was supplied.
                this.mStudentScore = studentScore;
            }
        }
    }

    /**
     * Rebuilds from a collected answer; a null or empty image list, or a detached fragment, leaves
     * the layout unchanged.
     */
    @Override
    public void initCollectDataLayoutByTea(CollectAnswerBean collectAnswerBean) {
        List<CollectStuAnswer> images2 = collectAnswerBean.getImages();
        if (images2 != null && images2.size() != 0 && this.getActivity() != null) {
            if (mIsHandWriting) {
                mHandWritingView.setVisibility(View.VISIBLE);
                // A teacher host binds with an extra flag; otherwise binding only happens for user
                // role 2, which casts the host to SynStuActivity; any other role binds nothing.
                if (this.getActivity() instanceof SynTeaActivity) {
                    ((SynTeaActivity) getActivity()).bindingHandwritingView(mHandWritingView, false, false, true);
                } else if (this.presenter.getUserRole() == 2) {
                    ((SynStuActivity) this.getActivity()).bindingHandwritingView(mHandWritingView, false, false);
                }
                mLoadImageUrl = images2.get(0).getImageUrl();
                mImageAnswerIndex = images2.get(0).getIndex();
                loadHandwritingContent();
            } else {
                mHandWritingView.setVisibility(View.GONE);
                mLlSynKeyboard.removeAllViews();
                mKeyboardHandWritingViews.clear();
                for (CollectStuAnswer item : images2) {
                    // Each collected item stores its answer as JSON text; a null parse result
                    // skips that item, and the item's own index is used, not the bean's.
                    SimpleAnswerInfoBean bean = GsonUtil.fromJson(SimpleAnswerInfoBean.class, item.getText());
                    if (bean != null) {
                        addSimpleKeyboardItemGroup(item.getIndex(), bean.getAnswers());
                    }
                }
                // Binding runs after the loop so the host receives the complete drawing-view list.
                if (this.getActivity() instanceof SynTeaActivity) {
                    ((SynTeaActivity) getActivity()).bindingHandwritingViews(mKeyboardHandWritingViews, false, false, false, true);
                } else if (this.presenter.getUserRole() == 2) {
                    ((SynStuActivity) this.getActivity()).bindingHandwritingViews(mKeyboardHandWritingViews, false, false, false);
                }
            }
        }
    }

    /**
     * Skipped when the fragment has no context, so no view is added and the two lists stay in
     * step.
     */
    private void addSimpleKeyboardItemGroup(int index, List<SimpleAnswerUrlBean> answerUrlBeans) {
        Context context = this.getContext();
        if (context != null) {
            SynSimpleKeyboardItemGroup keyboardItemGroup = new SynSimpleKeyboardItemGroup(context);
            keyboardItemGroup.setTaskId(this.mTaskId).setStuId(this.mSynStuId).setFromCollect(this.mIsFromCollect);
            keyboardItemGroup.setContent(true, index, answerUrlBeans);
            // Writing in an item marks it as current and the reply as changed
            keyboardItemGroup.registerHandWritingStokesObserver(() -> {
                // The observer captures this group's index, so a stroke in item 1 sets
                // mCurrentIndex to 0.
                this.mCurrentIndex = index - 1;
                this.mReplyIsChange = true;
            });
            this.mLlSynKeyboard.addView(keyboardItemGroup, this.getItemLayoutParams());
            // Appended right after addView to keep the list aligned with the layout children.
            this.mKeyboardHandWritingViews.add(keyboardItemGroup.getHandWritingDrawView());
        }
    }

    @Override
    public void setClickAndWriteEnable(boolean canWrite, boolean canComment) {

    }

    private LinearLayout.LayoutParams getItemLayoutParams() {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height of the content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // Gaps items by 6 dp, converted to pixels for the current screen.
        params.bottomMargin = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(6);
        return params;
    }

    @Override
    public void setFinalScoreText(int finalScore, boolean replyIsChange) {
        // The flag is only raised here, never cleared, so a later false does not undo an earlier
        // change.
        if (replyIsChange) {
            this.mReplyIsChange = true;
        }
        this.mStudentScore = finalScore;
        // A score of 0 or below hides the score view, though its text is still updated.
        this.mStudentScoreView.setVisibility(finalScore <= 0 ? View.GONE : View.VISIBLE);
        this.mStudentScoreView.setScoreText(finalScore);
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_syn_simple_topic_fragment;
    }

    @Override
    protected void getBundleData() {
        // Missing arguments leave each field at its default of null, 0 or false.
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.mTaskId = arguments.getString("taskId");
            this.mParentWidth = arguments.getInt("syn_area_width");
            this.mParentHeight = arguments.getInt("syn_area_height");
            this.mDeskTopId = arguments.getString("desktopId");
            this.mIsHandWriting = arguments.getBoolean("simpleIsHandwriting");
            this.mIsFromCollect = arguments.getBoolean("is_from_collect");
            this.mSynStuId = arguments.getInt("student_id");
            this.mFavoId = arguments.getString("simple_favoid");
            this.mFilterType = arguments.getInt("simple_filter_type", 0);
            this.mSortTag = arguments.getInt("simple_sort_tag", 0);
        }
    }

    @Override
    public void initView() {
        mflContent = (FrameLayout) mRootView.findViewById(R.id.fl_syn_simple_content);
        mLlSynKeyboard = (LinearLayout) mRootView.findViewById(R.id.ll_syn_keyboard_simple_topic);
        mIvSynHandwriting = (ImageView) mRootView.findViewById(R.id.iv_syn_handwriting_simple_topic);
        mHandWritingView = (SyncHandWritingView) mRootView.findViewById(R.id.handwriting_syn_handwriting_simple_topic);
        mGestureFrameLayout = (GestureFrameLayout) mRootView.findViewById(R.id.syn_gesture_frame_layout);
        mFlContainer = (FrameLayout) mRootView.findViewById(R.id.fl_container);
        mStudentScoreView = (StudentScorePreviewView) mRootView.findViewById(R.id.cssv_handwriting_score_sync);

        if (mIsHandWriting) {
            this.mIvSynHandwriting.setVisibility(View.VISIBLE);
            this.mLlSynKeyboard.setVisibility(View.GONE);
            this.mHandWritingView.setVisibility(View.VISIBLE);
        } else {
            // Keyboard mode pins content to the top and forbids zooming below fit.
            Settings settings = this.mGestureFrameLayout.getController().getSettings();
            settings.setGravity(Gravity.TOP);
            settings.setMinZoom(1.0F);
            this.mIvSynHandwriting.setVisibility(View.GONE);
            this.mLlSynKeyboard.setVisibility(View.VISIBLE);
            this.mHandWritingView.setVisibility(View.GONE);
        }
        // The shared canvas starts read-only whichever mode is chosen.
        this.mHandWritingView.setCanDraw(false);
        this.initHandWriting();
        this.initScrollView();
        // The first query always uses student aid 0 with isFirst true.
        this.querySingleStudentAnswer(0, true);
    }

    @Override
    public void querySingleStudentAnswer(int studentAid) {
        this.querySingleStudentAnswer(studentAid, false);
    }

    private void querySingleStudentAnswer(int studentAid, boolean isFirst) {
        // Collected answers are fetched by favorite id alone, so studentAid is ignored in this
        // mode.
        if (this.mIsFromCollect) {
            this.presenter.queryCollectStudentAnswer(this.mFavoId, isFirst);
        } else {
            this.presenter.querySingleStudentAnswer(this.mTaskId, this.mSynStuId, this.mFilterType, this.mSortTag, studentAid, isFirst, false);
        }
    }

    /**
     * Empty hook called from initView; subclasses supply the handwriting setup.
     */
    protected void initHandWriting() {

    }

    /**
     * Empty hook called from initView after initHandWriting.
     */
    protected void initScrollView() {

    }

    @Override
    public void initTeaDataLayout(MaterialInfoEntity bean) {

    }

    /**
     * Empty here; reached once through firstFitImageToWidth.
     */
    protected void fitImageToWidth() {
    }

    /**
     * Empty here; the answer callbacks and onClick call it once mLoadImageUrl and
     * mImageAnswerIndex are set.
     */
    protected void loadHandwritingContent() {
    }

    @Override
    public SynSimpleTopicPresenter initPresenter() {
        return new SynSimpleTopicPresenter();
    }

    @Override
    public void onClick(View v) {
        // Reloads the answer content first, then hands the click to Sensors Data's auto-tracking.
        this.loadHandwritingContent();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onMsgEvent(String eventKey, Object event) {
        super.onMsgEvent(eventKey, event);
        // The event payload is cast to the task id string, and only a download for this fragment's
        // task is handled.
        if ("online_handwriting_download_complete".equals(eventKey) && TextUtils.equals(mTaskId, (String) event)) {
            // Reads the downloaded material from the local database; when no row exists, nothing
            // is shown.
            MaterialInfoEntity infoEntity = MaterialInfoEntityDaoHelper.newInstance().query(mTaskId);
            if (infoEntity != null) {
                showMaterialInfo(infoEntity);
            }
        }
    }

    @Override
    public void showMaterialInfo(MaterialInfoEntity infoEntity) {

    }

    /**
     * Read by callers to learn which keyboard item was written in last.
     */
    public int getCurrentIndex() {
        return mCurrentIndex;
    }
}
