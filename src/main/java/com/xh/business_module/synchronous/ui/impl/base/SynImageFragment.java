/*
 * Shows a paged set of sync images in a ViewPager with a matching indicator: a student's answers,
 * teacher material images, or collected favorites. getBundleData reads the task, student, mode and
 * area size. initView asks the presenter for the current student's answer. The presenter answers
 * through initStuDataLayout, initTeaDataLayout or initCollectDataLayoutByTea, which build the
 * SynSimpleImageAdapter and wire the pager. On later calls, the student and material paths update
 * the existing adapter instead. A handwriting-download message for this task reloads the material
 * from the local database.
 */
package com.xh.business_module.synchronous.ui.impl.base;

import android.os.Bundle;
import android.text.TextUtils;

import com.xh.business_module.R;
import com.xh.business_module.db.CollectAnswerBean;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.dbhelper.MaterialInfoDetailEntityDaoHelper;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.presenter.impl.SynImagePresenter;
import com.xh.business_module.synchronous.ui.ISynImageView;
import com.xh.business_module.synchronous.ui.impl.SynTeaActivity;
import com.xh.comm.weiget.SynImagePagerViewGroup;
import com.xh.comm.weiget.ViewPagerSlide;
import com.xh.common.widget.IndicatorView;
import com.xh.stu.bean.request.CollectStuAnswer;
import com.xh.tea.adapter.SynSimpleImageAdapter;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.List;

public class SynImageFragment extends BaseSynFragment<ISynImageView, SynImagePresenter> implements ISynImageView {


    protected IndicatorView mIndicatorView;
    //是否是老师端
    protected boolean mIsTeacher;
    protected String mTaskId;//作业id
    protected ViewPagerSlide mViewPager;
    /**
     * Replaced by getSynStuAnswer each time another student is chosen.
     */
    protected int mSynStuId; //同步选择的学生id
    protected SynSimpleImageAdapter mSimpleCorrectAdapter;
    protected MaterialInfoEntity material;
    /**
     * Value 7 sends downloaded material through initTeaDataLayout and turns off waiting for page
     * animations.
     */
    protected int mSynchronousType;
    //收藏跟踪
    protected String mFavoId; //必传参数
    protected boolean mIsFromCollect;//默认false。
    protected int mAreaWidth;
    protected int mAreaHeight;
    /**
     * Forwarded to every page group when student answer pages are first built.
     */
    protected boolean isReplyChange;

    @Override
    public int layoutId() {
        return R.layout.fragment_syn_simple_image;
    }

    @Override
    protected void getBundleData() {
        // Missing keys leave the int fields at 0, the booleans false and the strings null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mTaskId = arguments.getString("taskId");
            mSynStuId = arguments.getInt("student_id");
            mSynchronousType = arguments.getInt("synchronousType");
            mIsTeacher = arguments.getBoolean("isTeacher");
            mIsFromCollect = arguments.getBoolean("is_from_collect");
            mFavoId = arguments.getString("simple_favoid");
            mAreaWidth = arguments.getInt("syn_area_width");
            mAreaHeight = arguments.getInt("syn_area_height");
            isReplyChange = arguments.getBoolean("reply_change");
        }
    }

    @Override
    public void initView() {
        mIndicatorView = mRootView.findViewById(R.id.indicator_synchronous_simple_correct_pager);
        mViewPager = mRootView.findViewById(R.id.vp_synchronous_simple_correct_pager);

        // 默认请求当前学生的答案
        getSynStuAnswer(mSynStuId, true);
        //收藏页跟踪
        if (mIsFromCollect) {
            // Only in favorites mode is the service started to recover cached notes for this task
            // and favorite id.
            StartServiceHelper.getInstance()
                    .startCollectRecoverNoteCacheService(mTaskId, mFavoId, mIsFromCollect);
        }
    }

    @Override
    public SynImagePresenter initPresenter() {
        return new SynImagePresenter();
    }

    /**
     * 同步类型-小黑板  获取学生答题画面
     */
    public void getSynStuAnswer(int synStuId, boolean forceFetch) {

        // Clearing first keeps the previous student's strokes off the pages while the new answer
        // loads.
        if (mSimpleCorrectAdapter != null) {
            // 切换学生时，清空之前的笔画
            mSimpleCorrectAdapter.clearStrokes();
        }
        mSynStuId = synStuId;
        // Favorites mode loads by favorite id and does not use the student id.
        if (mIsFromCollect) {//收藏
            presenter.getCollectListByTea(mIsTeacher, mFavoId, forceFetch);
        } else {
            presenter.getStudentAnswer(mIsTeacher, mTaskId, mSynStuId, forceFetch, mSynchronousType);
        }

    }

    @Override
    public void initStuDataLayout(List<SimpleAnswerInfoBean> answerInfoBeans) {
        LogUtils.d("cb", "stuData走了");
        // The first call builds the adapter and the pager; later calls go back to page 0 and swap
        // the answers in the existing adapter.
        if (mSimpleCorrectAdapter == null) {
            mSimpleCorrectAdapter = new SynSimpleImageAdapter(getContext(), mAreaWidth, mAreaHeight, answerInfoBeans, mIsTeacher, mTaskId, mViewPager);
            //需要修改组数据
            for (int i = 0; i < mSimpleCorrectAdapter.getGroupSparseArray().size(); i++) {
                SynImagePagerViewGroup synImagePagerViewGroup = (SynImagePagerViewGroup) mSimpleCorrectAdapter.getGroupSparseArray().get(mSimpleCorrectAdapter.getGroupSparseArray().keyAt(i));
                // A null group ends the method, so initPagerData is not reached on that call.
                if (synImagePagerViewGroup == null) return;
                synImagePagerViewGroup.setReplyChange(isReplyChange);
            }
            initPagerData(answerInfoBeans.size());
        }else {
            mViewPager.setCurrentItem(0);
            mIndicatorView.setSelectedIndex(0);
            mSimpleCorrectAdapter.updateStuAnswer(answerInfoBeans);
        }
    }

    public void firstFitImageToWidth() {
        int currentItem = mViewPager.getCurrentItem();

        // Takes the pager child at the current item's index; if there is none, nothing is fitted.
        SynImagePagerViewGroup currentView = (SynImagePagerViewGroup) mViewPager.getChildAt(currentItem);
        if (currentView == null) return;
        currentView.firstFitImageToWidth();
    }

    /**
     * 通知--老师刚进入同步
     */
    @Override
    public void notifyTeaComeIn() {
    }

    /**
     * 进入 学生端
     */
    @Override
    public void notifyStuSyn(boolean isStuSyn) {
    }

    /**
     * 通知答疑组修改状态active,active为false不可以编辑
     */
    @Override
    public void changeAnswerEnable(boolean enable) {
        //只有老师端可以修改
        if (!mIsTeacher) return;
        // The host must be a SynTeaActivity; a detached fragment has no activity and is skipped.
        SynTeaActivity activity = (SynTeaActivity) getActivity();
        if (activity == null) return;
        activity.setChangeAnswerEnable(enable);
    }

    private void initPagerData(int size) {
        mIndicatorView.setTotalCount(size);
        // A limit equal to the page count keeps every page instantiated rather than rebuilt on
        // swiping.
        mViewPager.setOffscreenPageLimit(size);

        mViewPager.setAdapter(mSimpleCorrectAdapter);
        mViewPager.setCurrentItem(0);
        mIndicatorView.setSelectedIndex(0);
        // Only the teacher can swipe between pages.
        mViewPager.setNoScroll(!mIsTeacher);
        // Runs after the adapter is attached, so subclass listeners see a populated pager.
        setPageChangeListener();

    }

    protected void setPageChangeListener() {
    }

    /**
     * 老师端加载  小黑板图片
     *
     * @param material
     */
    @Override
    public void initTeaDataLayout(MaterialInfoEntity material) {
        this.material = material;
        // Page details come from the local database for this task; a null result leaves the pager
        // untouched.
        List<MaterialInfoDetailEntity> materialList = MaterialInfoDetailEntityDaoHelper.newInstance().query(mTaskId);
        if (materialList == null) {
            return;
        }
        if (mSimpleCorrectAdapter == null) {
            mSimpleCorrectAdapter = new SynSimpleImageAdapter(getContext(), mAreaWidth, mAreaHeight, mIsTeacher, mTaskId, materialList, mViewPager);
            for (int i = 0; i < mSimpleCorrectAdapter.getGroupSparseArray().size(); i++) {
                SynImagePagerViewGroup group = (SynImagePagerViewGroup) mSimpleCorrectAdapter.getGroupSparseArray().get(mSimpleCorrectAdapter.getGroupSparseArray().keyAt(i));
                // Every mode except 7 waits for page animations to finish.
                group.needWaitAnimFinish(mSynchronousType != 7);
            }
            initPagerData(materialList.size());
        } else {
            mSimpleCorrectAdapter.updateMaterialImageData(materialList);
        }
    }

    @Override
    public void reLoadDataFailed() {
        if (getActivity() == null) return;
        // A failed reload closes the whole host activity.
        getActivity().finish();
    }

    /**
     * 老师端--加载 收藏页数据布局
     *
     * @param collectAnswerBean
     */
    @Override
    public void initCollectDataLayoutByTea(CollectAnswerBean collectAnswerBean) {
        List<CollectStuAnswer> collectAnswerInfo = collectAnswerBean.getImages2();
        if (collectAnswerInfo == null) return;

        // Unlike the other two loaders, this one always builds a new adapter and replaces any
        // existing one.
        mSimpleCorrectAdapter = new SynSimpleImageAdapter(mTaskId, mAreaWidth, mAreaHeight, getContext(), collectAnswerInfo, mIsTeacher, mViewPager);

        initPagerData(collectAnswerInfo.size());
    }


    @Override
    public void showMaterialInfo(MaterialInfoEntity material) {
        //子类重写
    }

    @Override
    public void onMsgEvent(String msgId, Object data) {
        super.onMsgEvent(msgId, data);
        if ("online_handwriting_download_complete".equals(msgId)) {
            String taskId = (String) data;
            // Downloads for other tasks, or an empty mTaskId, are ignored.
            if (!TextUtils.isEmpty(mTaskId) && mTaskId.equals(taskId)) { //任务id
                MaterialInfoEntity material = MaterialInfoEntityDaoHelper.newInstance().query(taskId);
                if (material != null) {
                    // Mode 7 rebuilds the teacher pages; the other modes hand the material to
                    // showMaterialInfo for subclasses.
                    if (mSynchronousType == 7) {
                        initTeaDataLayout(material);
                    } else showMaterialInfo(material);
                }
            }
        }
    }

    @Override
    public void setScratchVisible(boolean visible) {

    }

}
