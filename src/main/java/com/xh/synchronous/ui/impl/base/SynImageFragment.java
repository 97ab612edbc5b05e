/*
 * Shows a student's answer images in a swipeable pager with handwriting layers on each page. On
 * start it asks the presenter for a collected answer by favorite id, or for one student's answer
 * filtered and sorted by task. The presenter then calls one of the init callbacks, and each builds
 * a new SynSimpleImageAdapter and runs initPagerData. A handwriting-download event reloads teacher
 * material for synchronous type 7 and passes the material to showMaterialInfo for other types.
 * Handwriting and screenshot queries act on the pager's current page group.
 */
package com.xh.synchronous.ui.impl.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.xh.business_module.db.CollectAnswerBean;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.dbhelper.MaterialInfoDetailEntityDaoHelper;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.synchronous.manager.OnHandsUpStatusHelper;
import com.xh.comm.inter.ILoadSuccessObserver;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.comm.weiget.ViewPagerSlide;
import com.xh.common.widget.IndicatorView;
import com.xh.simple.tea.weiget.StudentScorePreviewView;
import com.xh.stu.bean.request.CollectStuAnswer;
import com.xh.sync_module.R;
import com.xh.synchronous.base.BaseSynSimpleFragment;
import com.xh.synchronous.presenter.impl.SynSimpleTopicPresenter;
import com.xh.synchronous.ui.ISynSimpleTopicView;
import com.xh.synchronous.weiget.SynImagePagerViewGroup;
import com.xh.synchronous.weiget.SynSimpleImageAdapter;
import com.pelnotor.xh_handwriting.HandWritingView;

import java.util.Collections;
import java.util.List;

public class SynImageFragment extends BaseSynSimpleFragment<ISynSimpleTopicView, SynSimpleTopicPresenter> implements ISynSimpleTopicView, ILoadSuccessObserver {
    /**
     * Drawing-area size from the arguments, passed into every adapter this fragment builds.
     */
    protected int mAreaWidth, mAreaHeight;
    protected int mStudentScore;
    protected int mSynStuId;
    protected FrameLayout mFlContent;
    protected IndicatorView mIndicatorView;
    protected ViewPagerSlide mViewPagerSlide;
    protected SynSimpleImageAdapter mSimpleCorrectAdapter;
    protected String mTaskId;
    /**
     * The value 7 selects the teacher-material update path in onMsgEvent and sets the last flag of
     * the presenter query.
     */
    protected int mSynchronousType;
    protected String mFavoId;
    protected boolean mIsFromCollect;
    /**
     * Number of pages in the current adapter, set by initPagerData.
     */
    protected int mPageSize;
    protected StudentScorePreviewView mStudentScoreView;
    /**
     * Starts from the "reply_change" argument. setFinalScoreText sets it to true on a reply, and
     * nothing here sets it back to false.
     */
    protected boolean mReplyIsChange;
    private RelativeLayout rlViewpager;
    private int mSortTag;
    private int mFilterType;
    protected MaterialInfoEntity material;

    @Override
    public int layoutId() {
        return R.layout.fragment_syn_simple_image;
    }


    @Override
    protected void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTaskId = bundle.getString("taskId");
            mSynStuId = bundle.getInt("student_id");
            mSynchronousType = bundle.getInt("synchronousType");
            mIsFromCollect = bundle.getBoolean("is_from_collect");
            mFavoId = bundle.getString("simple_favoid");
            mAreaWidth = bundle.getInt("syn_area_width");
            mAreaHeight = bundle.getInt("syn_area_height");
            mReplyIsChange = bundle.getBoolean("reply_change");
            mFilterType = bundle.getInt("simple_filter_type", 0);
            mSortTag = bundle.getInt("simple_sort_tag", 0);
        }
    }

    @Override
    public void initView() {
        mFlContent = mRootView.findViewById(R.id.fl_syn_image_simple_topic);
        mIndicatorView = mRootView.findViewById(R.id.indicator_synchronous_simple_correct_pager);
        mViewPagerSlide = mRootView.findViewById(R.id.vp_synchronous_simple_correct_pager);
        rlViewpager = mRootView.findViewById(R.id.rl_viewpager);
        mStudentScoreView = mRootView.findViewById(R.id.cssv_handwriting_score_sync);
        // First load asks for index 0 with isInit true; the presenter's reply arrives through one
        // of the init callbacks.
        querySingleStudentAnswer(0, true);

    }


    @Override
    public SynSimpleTopicPresenter initPresenter() {
        return new SynSimpleTopicPresenter();
    }

    /**
     * The collect path ignores preferIndex and sends only the favorite id and the init flag.
     */
    private void querySingleStudentAnswer(int preferIndex, boolean isInit) {
        if (mIsFromCollect) {
            presenter.queryCollectStudentAnswer(mFavoId, isInit);
        } else {
            // The last argument is true only for synchronous type 7.
            presenter.querySingleStudentAnswer(mTaskId, mSynStuId, mFilterType, mSortTag, preferIndex, isInit, mSynchronousType == 7);
        }


    }

    @Override
    public void querySingleStudentAnswer(int index) {
        querySingleStudentAnswer(index, false);
    }


    @Override
    public void initStudentAnswer(boolean aBoolean, List<? extends SimpleAnswerInfoBean> answerList, int synStuId, String studentNo, String studentName, boolean isShow, int scoreFinal) {
        // Clears strokes on the old adapter before it is replaced, so they are not carried over to
        // the new student's pages.
        if (mSimpleCorrectAdapter != null) {
            mSimpleCorrectAdapter.clearStrokes();
        }
        mSimpleCorrectAdapter = new SynSimpleImageAdapter(getContext(), mAreaWidth, mAreaHeight, aBoolean, answerList, mTaskId, mViewPagerSlide, this);
        initPagerData(answerList.size());
        // The student id is taken from the presenter's answer, so later queries use it rather than
        // the "student_id" argument.
        mSynStuId = synStuId;
        mStudentScore = scoreFinal;
    }

    /**
     * 让当前页图片首次适配宽度
     */
    @Override
    public void firstFitImageToWidth() {
        SynImagePagerViewGroup currSynImagePagerViewGroup = getCurrSynImagePagerViewGroup();
        // No current page group yet (for example, the page is not built) means nothing to fit.
        if (currSynImagePagerViewGroup == null) return;
        currSynImagePagerViewGroup.firstFitImageToWidth();
    }

    public Bitmap getViewPagerBitmap() {
        // Null before initView has run; otherwise the screenshot covers the whole pager area.
        if (rlViewpager != null) {
            return ScreenshotViewUtil.getInstance().saveViewToBitmap(rlViewpager);
        }
        return null;
    }

    @Override
    public void setClickAndWriteEnable(boolean canWrite, boolean canClick) {
    }

    protected void initPagerData(int imageSize) {
        mPageSize = imageSize;
        mIndicatorView.setTotalCount(mPageSize);
        // A limit equal to the page count keeps every page alive, so handwriting on pages out of
        // view is not destroyed. With 3 images, all 3 stay built.
        mViewPagerSlide.setOffscreenPageLimit(mPageSize);
        mViewPagerSlide.setAdapter(mSimpleCorrectAdapter);
        mViewPagerSlide.setCurrentItem(0);
        mIndicatorView.setSelectedIndex(0);
        // Swiping is allowed only when the presenter reports user role 1 or 2; any other role is
        // locked to the current page.
        mViewPagerSlide.setNoScroll(!(presenter.getUserRole() == 1 || presenter.getUserRole() == 2));
        // Reports page 0 of the adapter's count, matching the reset to item 0 above.
        OnHandsUpStatusHelper.getInstance().setPageChange(0, mSimpleCorrectAdapter.getCount());
        // Hook called after each pager rebuild; it is empty here.
        setPageChangeListener();
    }

    @Override
    public void notifyStuSyn(boolean b) {
    }

    @Override
    public void notifyTeaComeIn() {
    }


    @Override
    public List<? extends HandWritingView> getHandWritingViewList() {
        // Any exception while reaching the current page is printed and the superclass answer is
        // used instead.
        try {
            SynImagePagerViewGroup currSynImagePagerViewGroup = getCurrSynImagePagerViewGroup();
            if (currSynImagePagerViewGroup != null) {
                return Collections.singletonList(currSynImagePagerViewGroup.getCurrentWriteHandWritingView());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.getHandWritingViewList();
    }

    @Override
    public boolean getScratchHandWritingIsNotEmpty() {
        try {
            SynImagePagerViewGroup currSynImagePagerViewGroup = getCurrSynImagePagerViewGroup();
            if (currSynImagePagerViewGroup != null) {
                // True when the current page's scratch layer has a non-empty stroke string.
                return !TextUtils.isEmpty(currSynImagePagerViewGroup.getScratchHandWritingStokes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.getScratchHandWritingIsNotEmpty();
    }

    @Override
    public void initTeaDataLayout(MaterialInfoEntity materialInfoEntity) {
        this.material = materialInfoEntity;
        // Page entries are read from the local database by task id; a null result leaves the pager
        // unchanged.
        List<MaterialInfoDetailEntity> entityList = MaterialInfoDetailEntityDaoHelper.newInstance().query(mTaskId);
        if (entityList != null) {
            mSimpleCorrectAdapter = new SynSimpleImageAdapter(getContext(),mAreaWidth, mAreaHeight, mTaskId, entityList, mViewPagerSlide, this);
            initPagerData(entityList.size());
        }
    }

    /**
     * Reuses the existing adapter, so initTeaDataLayout or another init callback must have built
     * mSimpleCorrectAdapter first.
     */
    public void updateTeaDataLayout(MaterialInfoEntity materialInfoEntity) {
        this.material = materialInfoEntity;
        List<MaterialInfoDetailEntity> entityList = MaterialInfoDetailEntityDaoHelper.newInstance().query(mTaskId);
        if (entityList != null) {
            mSimpleCorrectAdapter.updateTeaData(entityList);
        }
    }

    @Override
    public void showMaterialInfo(MaterialInfoEntity materialInfoEntity) {

    }

    @Override
    public void reLoadDataFailed() {
        // When a reload fails, the whole hosting activity is closed, but only if the fragment is
        // still attached.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void initCollectDataLayoutByTea(CollectAnswerBean response) {
        // A null image list leaves the current adapter and pager untouched.
        List<CollectStuAnswer> images2 = response.getImages();
        if (images2 != null) {
            mSimpleCorrectAdapter = new SynSimpleImageAdapter(mTaskId, mAreaWidth, mAreaHeight, getContext(), images2, mViewPagerSlide, this);
            initPagerData(images2.size());
        }
    }

    @Override
    public void onMsgEvent(String type, Object o) {
        super.onMsgEvent(type, o);
        // The event payload is cast to String and compared with TextUtils.equals, so a null task
        // id or payload on either side is handled.
        if ("online_handwriting_download_complete".equals(type) && TextUtils.equals(mTaskId, (String) o)) {
            MaterialInfoEntity materialInfoEntity = MaterialInfoEntityDaoHelper.newInstance().query(mTaskId);
            if (materialInfoEntity != null) {
                if (mSynchronousType == 7) {
                    updateTeaDataLayout(materialInfoEntity);
                } else {
                    showMaterialInfo(materialInfoEntity);
                }
            }

        }

    }

    @Override
    public void setFinalScoreText(int score, boolean reply) {
        if (reply) mReplyIsChange = true;
        mStudentScore = score;
        // A score of 0 or below hides the score view; its text is still updated.
        mStudentScoreView.setVisibility(score <= 0 ? View.GONE : View.VISIBLE);
        mStudentScoreView.setScoreText(mStudentScore);
    }

    public SynImagePagerViewGroup getCurrSynImagePagerViewGroup() {
        // Relies on an adapter having been set by an init callback; the result may be null, and
        // callers check it.
        return mSimpleCorrectAdapter.getHandwritingViewPagerGroup(mViewPagerSlide.getCurrentItem());
    }

    @Override
    public void onImageLoadSuccess() {
    }


    /**
     * Empty here; initPagerData calls it after each rebuild for subclasses that watch page
     * changes.
     */
    protected void setPageChangeListener() {
    }


}
