/*
 * Shows a class record as one swipeable page per event, with a student list on the left and a
 * topic grid that can take the pager's place. Loading starts in initView through the presenter.
 * setClassRecordBean then stores the events, lets the subclass fill mStudentInfoList, builds the
 * looping pager and requests the default student's detail, which arrives in
 * setStuClassRecordDetail. The pager holds copies of the last and first event at its two ends, so
 * pager indices run from 0 to size + 1 and the real events sit at 1 to size. The pager, list and
 * grid callbacks share currentPosition, lastClickPosition and itemShow.
 */
package com.xh.classrecord.common;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.classrecord.common.bean.ClassRecordBean;
import com.xh.classrecord.common.bean.MsgTeacherScoreBean;
import com.xh.classrecord.common.bean.StuNoComeHint;
import com.xh.classrecord.common.bean.StuScoreInfo;
import com.xh.classrecord_module.R;
import com.xh.comm.weiget.ViewPagerSlide;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.XHApplication;
import com.xh.common.dialog.CustomDialog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.common.widget.IndicatorTextView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseClassRecordActivity<V extends IClassRecordView, T extends BaseClassRecordPresenter<V>> extends BaseActivity<V, T> implements IClassRecordView, ViewPager.OnPageChangeListener {
    protected ClassRecordViewPagerAdapter classRecordAdapter;
    protected ViewPagerSlide mExtViewPager;
    private RecyclerView rlStuScore;
    protected CustomDialog progressDialog;
    protected StuScoreInfoAdapter adapter;

    /**
     * 底图 左侧学生列表
     */
    protected StuClassRecordDetailBean.Data mStuClassRecordDetail;
    /**
     * Task data from the last setClassRecordBean call; initViewPager reads its score list, so it
     * must be set before that call.
     */
    protected ClassRecordBean.Data mClassTrackBeanData;
    /**
     * Real events without the wrapper copies; never null after setClassRecordBean, which swaps a
     * null list for an empty one.
     */
    protected List<ClassRecordBean.Data.EventListBean> mImageInfoList;
    /**
     * Filled by initStudentList; it may mix StuScoreInfo rows with StuNoComeHint rows, and the
     * hint rows cannot be selected.
     */
    protected List<MultiItemEntity> mStudentInfoList;
    /**
     * 右侧布局相关
     */
    private RecyclerView recTopics;
    private TopicItemsAdapter topicItemsAdapter;
    protected StuClassRecordDetailBean.Data.AnswersBean currentAnswer;
    /**
     * Pager index including the wrapper pages, so the event index is currentPosition - 1; it
     * starts at 1 to match the first real page and is updated at the end of onPageSelected.
     */
    private int currentPosition = 1;
    /**
     * True while the topic grid replaces the pager; while it is true, initIndicatorView does not
     * show the indicator.
     */
    protected boolean itemShow = true;
    protected String mTaskId;
    /**
     * Student whose detail is loaded; 0 means none, and setClassRecordBean skips the detail
     * request in that case.
     */
    protected int currentStuId = 0;

    protected View mRlStudent;
    /**
     * 顶部布局相关
     */
    private ImageView ivBack, ivRecordBack;
    private ImageView ivRetract;
    private TextView tvQuestionsCount;
    private ImageView ivOpen;
    private SwipeRefreshLayout refreshLayout;
    protected ViewStub mViewStub;

    private IndicatorTextView tvIndicator;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_class_record;
    }

    @Override
    public void initView() {
        // Starts the task request before the views below are looked up; setClassRecordBean uses
        // tvQuestionsCount, the pager and the list, so it must not run before initView returns.
        initData();
        mExtViewPager = findViewById(R.id.view_pager);
        rlStuScore = findViewById(R.id.rlStuScore);
        recTopics = findViewById(R.id.rec_topics);

        ivBack = findViewById(R.id.ivBack);
        ivRecordBack = findViewById(R.id.iv_record_back);

        ivRetract = findViewById(R.id.ivRetract);
        tvQuestionsCount = findViewById(R.id.tvQuestionsCount);
        ivOpen = findViewById(R.id.ivOpen);
        ivBack.setOnClickListener(view -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        ivRetract.setOnClickListener(view -> {
            retract();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        ivOpen.setOnClickListener(view -> {
            open();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this::refreshTask);
        mRlStudent = findViewById(R.id.rlStudent);

        tvIndicator = findViewById(R.id.tv_indicator);
        tvIndicator.setOnArrayClickListener(new IndicatorTextView.OnArrayClickListener() {
            @Override
            public void onLeftArrayClick() {
                // Wraps from the first real page to the last: with 3 events, index 1 goes to 1 +
                // (3 - 1) = 3. The jump has no animation and lands straight on a real page.
                int currentTarget;
                if (BaseClassRecordActivity.this.currentPosition == 1) {
                    currentTarget = BaseClassRecordActivity.this.currentPosition + (mImageInfoList.size() - 1);
                } else {
                    currentTarget = BaseClassRecordActivity.this.currentPosition - 1;
                }
                mExtViewPager.setCurrentItem(currentTarget, false);
            }

            @Override
            public void onRightArrayClick() {
                // Wraps from the last real page to the first: with 3 events, index 3 goes to 3 -
                // (3 - 1) = 1.
                int currentTarget;
                if (BaseClassRecordActivity.this.currentPosition == mImageInfoList.size()) {
                    currentTarget = BaseClassRecordActivity.this.currentPosition - (mImageInfoList.size() - 1);
                } else {
                    currentTarget = BaseClassRecordActivity.this.currentPosition + 1;
                }
                mExtViewPager.setCurrentItem(currentTarget, false);
            }
        });
    }

    private void open() {
        ivOpen.setVisibility(View.INVISIBLE);
        mRlStudent.setVisibility(View.VISIBLE);
    }

    private void retract() {
        ivOpen.setVisibility(View.VISIBLE);
        mRlStudent.setVisibility(View.GONE);
    }

    /**
     * Reads the task id from the launching intent and loads it; a missing extra leaves mTaskId
     * null, and that null is passed on as is.
     */
    private void initData() {
        mTaskId = getIntent().getStringExtra("taskId");
        refreshTask();
    }

    /**
     * Asks the presenter for the task; the result comes back through setClassRecordBean or
     * getClassRecordBeanFail, and both of them stop the swipe refresh spinner.
     */
    protected void refreshTask() {
        ((BaseClassRecordPresenter) presenter).getTaskDetail(mTaskId);
    }


    /**
     * Builds a circular list of the form [last, e0 .. eN-1, first], so 3 events A,B,C become pages
     * C,A,B,C,A. An empty event list gets no copies and stays empty.
     */
    protected void initViewPager() {
        // Works on a copy, so the wrapper pages are added without changing mImageInfoList, which
        // still indexes the answers and the indicator.
        List<ClassRecordBean.Data.EventListBean> infoList = new ArrayList<>(mImageInfoList);
        if (!mImageInfoList.isEmpty()) {
            infoList.add(0, mImageInfoList.get(mImageInfoList.size() - 1));
            infoList.add(mImageInfoList.get(0));
        }
        // Adapters are created once and refilled on later refreshes, so the pager and the list
        // keep their bindings.
        if (classRecordAdapter == null) {
            classRecordAdapter = new ClassRecordViewPagerAdapter(mExtViewPager, infoList);
            mExtViewPager.setAdapter(classRecordAdapter);
        } else {
            classRecordAdapter.setImageInfoList(infoList);
            classRecordAdapter.notifyDataSetChanged();
        }
        if (adapter == null) {
            adapter = new StuScoreInfoAdapter(mStudentInfoList);
            adapter.bindToRecyclerView(rlStuScore);
        } else {
            adapter.setNewData(mStudentInfoList);
        }
        // Starts on pager index 1, the first real event, and not on the wrapper copy at 0.
        mExtViewPager.setCurrentItem(1, false);
        /* 只有一题的时候 不给滑动*/
        if (mImageInfoList.size() == 1) {
            mExtViewPager.setNoScroll(true);
        }

        // Removing the listener first keeps a single registration when a refresh calls this method
        // again.
        mExtViewPager.removeOnPageChangeListener(this);
        mExtViewPager.addOnPageChangeListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);// 设置纵向
        rlStuScore.setLayoutManager(linearLayoutManager);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // 防重复点击
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            // 分别隐藏上次点击的步骤ui和显示这次点击ui
            switchStudent(position, false);
        });
        // The indicator is set up here, for event index 0, only when the task has no student score
        // entries; otherwise it is set as pages are selected.
        if (mClassTrackBeanData.getStuScoreInfoList().size() == 0) {
            initIndicatorView(0);
        }
    }

    @Override
    protected void netWorkChange(boolean isConnect, int type) {
    }

    /**
     * Selects a student row. Hint rows are ignored, the subclass hook gets the previous and the
     * new position, and a StuScoreInfo row triggers a detail request. Its isScore flag decides in
     * setStuClassRecordDetail whether the topic grid is reset.
     */
    protected void switchStudent(int position, boolean isScore) {
        MultiItemEntity multiItemEntity = mStudentInfoList.get(position);
        if (multiItemEntity instanceof StuNoComeHint) {
            return;
        }
        // 分别隐藏上次点击的步骤ui和显示这次点击ui
        lastClickStudent(lastClickPosition, position);
        if (multiItemEntity instanceof StuScoreInfo) {
            ((BaseClassRecordPresenter) presenter).getStuDetail(mTaskId, ((StuScoreInfo) multiItemEntity).getStuId(), isScore);
        }
        // Recorded before the detail arrives; setStuClassRecordDetail highlights this row once the
        // response comes in.
        lastClickPosition = position;
    }

    /**
     * Takes a 0-based event index: with 3 events, index 1 shows 2/3 followed by the question
     * suffix. The indicator is hidden for a single event and left unchanged while the grid is
     * shown.
     */
    private void initIndicatorView(int currentPosition) {
        if (mImageInfoList.size() == 1) {
            tvIndicator.setVisibility(View.INVISIBLE);
        } else if (!itemShow) {
            tvIndicator.setVisibility(View.VISIBLE);
            tvIndicator.setText((currentPosition + 1) + "/" + mImageInfoList.size() + "题");
        }
    }

    /**
     * Returns the holder of the page at the pager's current index, which can be a wrapper page;
     * classRecordAdapter exists only after initViewPager has run.
     */
    public ClassRecordViewGroup getClassRecordViewGroup() {
        return classRecordAdapter.getViewHolder(mExtViewPager.getCurrentItem());
    }

    /**
     * ViewPager 切换题目时回调
     */
    protected void onViewPagerChange(int lastPosition, int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Both arguments are padded pager indices, and the hook runs before currentPosition is
        // updated.
        onViewPagerChange(currentPosition, position);
        // Maps the pager index to an event index: with 3 events, pager 0 gives event 2, pager 4
        // gives event 0, and pager 2 gives event 1.
        if (position == 0) {
            setCurrentAnswer(mImageInfoList.size() - 1);
            initIndicatorView(mImageInfoList.size() - 1);
        } else if (position == mImageInfoList.size() + 1) {
            setCurrentAnswer(0);
            initIndicatorView(0);
        } else {
            setCurrentAnswer(position - 1);
            initIndicatorView(position - 1);
        }
        initStudentView(getClassRecordViewGroup());
        // Stored last, so the hooks above still see the previous page; onPageScrollStateChanged
        // reads it to leave a wrapper page.
        currentPosition = position;
    }

    /**
     * Takes a 0-based event index and picks the answer whose parent event id matches that event.
     * With several matches the last one wins, and with none currentAnswer becomes null. An
     * out-of-range index or a missing student detail leaves the previous answer in place.
     */
    protected void setCurrentAnswer(int currentPosition) {
        if (currentPosition >= 0
                && mImageInfoList != null
                && mImageInfoList.size() > currentPosition) {
            String parentEventId = mImageInfoList.get(currentPosition).getParentEventId();

            if (mStuClassRecordDetail == null) {
                return;
            }
            currentAnswer = null;
            for (StuClassRecordDetailBean.Data.AnswersBean answersBean : mStuClassRecordDetail.getAnswers()) {
                if (answersBean.getParentEventId().equals(parentEventId)) {
                    currentAnswer = answersBean;
                }
            }
        }
    }

    public void initStudentView(ClassRecordViewGroup view) {
    }

    public void setRefreshing(boolean isRefresh) {
        refreshLayout.setRefreshing(isRefresh);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                // Once scrolling stops on a wrapper page, the pager jumps without animation to the
                // real page with the same event: with 3 events, 0 goes to 3 and 4 goes to 1.
                if (currentPosition == 0) {
                    // 滑到了假的第一页（即最后一题），切换到真正的最后一页：list.size() - 1 + 1
                    mExtViewPager.setCurrentItem(mImageInfoList.size(), false);
                } else if (currentPosition == mImageInfoList.size() + 1) {
                    // 滑到了最后一页，假的最后一页，则自动切换到真正的第一页：1,(0和最后一页数据一样，下标0也就是代表最后一页)
                    mExtViewPager.setCurrentItem(1, false);
                }
                break;
        }
    }

    @Override
    public void setClassRecordBean(ClassRecordBean.Data mClassTrackBeanData) {
        setRefreshing(false);
        // Resets the selected row to the top before the list is rebuilt; the fallback below may
        // move it to 1.
        lastClickPosition = 0;
        this.mClassTrackBeanData = mClassTrackBeanData;
        tvQuestionsCount.setText(mClassTrackBeanData.getEventCount() + "题");
        mImageInfoList = mClassTrackBeanData.getEventList();
        if (mImageInfoList == null) {
            mImageInfoList = new ArrayList<>();
        }
        // The subclass must fill mStudentInfoList here, because initViewPager and the default
        // selection below read it.
        initStudentList(mClassTrackBeanData);
        initViewPager();
        // 默认获取得分列表第一个
        if (mStudentInfoList.size() > 0) {
            MultiItemEntity multiItemEntity = mStudentInfoList.get(0);
            if (multiItemEntity instanceof StuScoreInfo) {
                currentStuId = ((StuScoreInfo) multiItemEntity).getStuId();
            } else {
                // When the first row is not a score row, the second row is taken and cast to
                // StuScoreInfo, so the list must not start with two non-score rows.
                if (mStudentInfoList.size() > 1) {
                    multiItemEntity = mStudentInfoList.get(1);
                    lastClickPosition = 1;
                    currentStuId = ((StuScoreInfo) multiItemEntity).getStuId();
                }
            }
        }

        // Loads the default student with isScore false, so the topic grid is shown when the detail
        // arrives.
        if (currentStuId != 0) {
            ((BaseClassRecordPresenter) presenter).getStuDetail(mTaskId, currentStuId, false);
        }
    }

    /**
     * Must set mStudentInfoList to a non-null list; the rest of this class reads it without a null
     * check.
     */
    public abstract void initStudentList(ClassRecordBean.Data mClassTrackBeanData);

    /**
     * Index in mStudentInfoList of the selected row, which setStuClassRecordDetail highlights.
     */
    private int lastClickPosition;

    /**
     * Hook for subclasses to move the selection highlight from the previous row to the new one; it
     * is empty here.
     */
    protected void lastClickStudent(int lastClickPosition, int currentClickPosition) {

    }

    @Override
    public void getClassRecordBeanFail() {
        setRefreshing(false);
    }


    private SpannableStringBuilder getSpannableStr(String content) {
        if (content != null && content.length() > 0) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            spannableStringBuilder.setSpan(boldSpan, 0, spannableStringBuilder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableStringBuilder;
        } else {
            return null;
        }

    }

    @Override
    public void setStuClassRecordDetail(StuClassRecordDetailBean.Data mStuClassRecordDetail, boolean isScore) {
        // Overwrites the current student, also when the detail was requested for scoring.
        this.mStuClassRecordDetail = mStuClassRecordDetail;
        this.currentStuId = mStuClassRecordDetail.getStuId();
        adapter.setItemChecked(lastClickPosition);
        // A normal selection shows the topic grid and rebuilds it for the new student; a score
        // refresh keeps whichever view is showing.
        if (!isScore) {
            // 下游题目分步ui列表
            itemsShow();
            if (topicItemsAdapter == null) {
                topicItemsAdapter = new TopicItemsAdapter(mImageInfoList, this.mStuClassRecordDetail);
                // Three columns, built with the application context.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(XHApplication.getXhBaseApplication().getApplicationContext(), 3);
                recTopics.setLayoutManager(gridLayoutManager);
                recTopics.setAdapter(topicItemsAdapter);
                // A grid position equals the event index, so the pager target is position + 1.
                topicItemsAdapter.setOnItemClickListener((adapter, view, position) -> {
                    if (mExtViewPager != null) {
                        setCurrentAnswer(position);
                        itemHide();
                        // If the pager is already on that page, setCurrentItem fires no
                        // onPageSelected, so the indicator and the student view are refreshed
                        // here.
                        if (currentPosition == (position + 1)) {
                            // 当是同题同学的情况下 进入步骤放大情况 重新设置学生框 右侧footer 底图
                            initIndicatorView(position);
                            initStudentView(getClassRecordViewGroup());
                        }
                        mExtViewPager.setCurrentItem(position + 1, false);
                    }
                });
                // Pauses Glide image loads while the grid is moving and resumes them when it
                // stops; the current activity is used as context, with Utils.getContext() as the
                // fallback.
                recTopics.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        Context context = AppManager.getAppManager().currentActivity();
                        if (context == null) {
                            context = Utils.getContext();
                        }
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            Glide.with(context).resumeRequests();
                        } else {
                            Glide.with(context).pauseRequests();
                        }
                    }
                });
            } else {
                topicItemsAdapter.setmStuClassRecordDetail(this.mStuClassRecordDetail);
                topicItemsAdapter.setNewData(mImageInfoList);
            }
        }
        // The pager adapter gets the new detail on every response, scored or not, and is redrawn.
        classRecordAdapter.setStuClassRecordDetail(mStuClassRecordDetail);
        classRecordAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the topic grid in place of the pager and hides the indicator; itemShow then keeps
     * initIndicatorView from showing it again.
     */
    public void itemsShow() {
        recTopics.setVisibility(View.VISIBLE);
        mExtViewPager.setVisibility(View.GONE);
        itemShow = true;
        tvIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * Brings the pager back; the indicator stays hidden until the next initIndicatorView call
     * shows it.
     */
    public void itemHide() {
        recTopics.setVisibility(View.GONE);
        mExtViewPager.setVisibility(View.VISIBLE);
        itemShow = false;
    }

    /**
     * Accepts a null holder and then does nothing.
     */
    protected void cancelGeometryView(ClassRecordViewGroup viewHolder) {
        if (viewHolder != null) {
            viewHolder.cancelGeometryView();
        }
    }

    @Override
    public void onMsgEvent(String msgKey, Object msgContent) {
        super.onMsgEvent(msgKey, msgContent);
        switch (msgKey) {
            case "teacher_score":// 老师评分 状态更新
                // The payload is a JSON string. Only the first row with the same student id is
                // updated, marked with status 1 and redrawn, and the unscored count from the
                // message is saved for the task.
                MsgTeacherScoreBean msgTeacherScoreBean = GsonUtil.fromJson(MsgTeacherScoreBean.class, (String) msgContent);
                for (int i = 0; i < mStudentInfoList.size(); i++) {
                    MultiItemEntity multiItemEntity = mStudentInfoList.get(i);
                    if (multiItemEntity instanceof StuScoreInfo) {
                        StuScoreInfo stuScoreInfo = (StuScoreInfo) multiItemEntity;
                        if (stuScoreInfo.getStuId() == msgTeacherScoreBean.getStuId()) {
                            stuScoreInfo.setScore(msgTeacherScoreBean.getScore());
                            stuScoreInfo.setStatus(1);
                            adapter.notifyItemChanged(i);
                            ((BaseClassRecordPresenter) presenter).updateDateBaseUnscore(mTaskId, msgTeacherScoreBean.getUnScoredCount());
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    public void showSaveProgress() {
        // Replaces progressDialog with a new dialog that a touch outside cannot close;
        // hideSaveProgress is the way to close it.
        View view = LayoutInflater.from(this).inflate(R.layout.save_progress_dialog, null);
        progressDialog = showDialog(view);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    public void hideSaveProgress() {
        // Dismisses only a dialog that is showing, prints any error from dismiss, and always
        // clears the reference so the next showSaveProgress starts fresh.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            progressDialog = null;
        }
    }
}
