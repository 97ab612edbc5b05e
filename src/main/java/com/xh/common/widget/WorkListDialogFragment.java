/*
 * Shows a full-height panel at the right edge listing students' submissions for one task. The list
 * loads in pages of 20, either from the task overview endpoint or, when isSingle is set, from the
 * WorkListHelper file cache. initView reads the arguments and binds the views and the adapter,
 * then initData runs onRefresh and, when online, prefetches the score-sorted first page into the
 * cache. Refresh, load-more and sort changes all set page and sort before fetching, and every
 * result passes through handData into mStudentInfos, the list the adapter displays. Tapping a
 * submitted student or a search result hands it to the registered listeners and dismisses the
 * panel.
 */
package com.xh.common.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.adapter.WorkListAdapter;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.bean.StudentAnswer;
import com.xh.common.bean.StudentAnswerOverview;
import com.xh.common.bean.StudentAnswerOverviewResBean;
import com.xh.common.helper.WorkListHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.swipetoloadlayout.OnLoadMoreListener;
import com.xh.common.widget.swipetoloadlayout.OnRefreshListener;
import com.xh.common.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.xh.networkclient.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WorkListDialogFragment extends BaseDialogFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    private static final String TAG = "WorkListDialogFragment";
    /**
     * Passed as the third argument of OnItemClickListener.itemClick; initView fills it from the
     * "type_tea_all_or_single_answer" argument.
     */
    private int mType;
    private int mTaskType;
    // 学生列表布局
    private RecyclerView mStudentRv;

    /**
     * Built over the same mStudentInfos instance, so handData's changes to that list appear after
     * notifyDataSetChanged without handing the adapter a new list.
     */
    private WorkListAdapter mAdapter;

    // 已作答&未作答学生信息列表
    private ArrayList<StudentAnswer> mStudentInfos;

    private ImageView mSearchTv;
    private TextView studentNumTv;

    private TextView mScoreSelectedTv;

    private TextView mTimeSelectedTv;

    private TextView mSortTimeTv;

    private TextView mSortScoreTv;

    private SearchStudentDialogFragment mSearchStudentDialogFragment;

    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Zero-based page index sent to the server or the cache; load-more increments it, and failed
     * or empty loads step it back.
     */
    private int page = 0;
    /**
     * Incremented for each online page request; a callback whose captured number no longer matches
     * is discarded, so only the newest request updates the list.
     */
    private int mRequestSeq = 0;
    private static final int PAGE_SIZE = 20;
    /**
     * 1 requests time order and 0 requests score order; it is also reported to
     * OnItemClickListener2 as sort == 1.
     */
    private int sort = 1;
    private String taskId = "";
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemClickListener2(OnItemClickListener2 onItemClickListener) {
        this.mOnItemClickListener2 = onItemClickListener;
    }

    private OnItemClickListener mOnItemClickListener;

    private OnItemClickListener2 mOnItemClickListener2;

    /**
     * Fragment arguments survive recreation, and initView reads them back, so the type, task type
     * and task id given here take precedence over setType.
     */
    public static WorkListDialogFragment newInstance(int type,int taskType,String taskId) {
        WorkListDialogFragment fragment = new WorkListDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type_tea_all_or_single_answer", type);
        bundle.putInt("task_type", taskType);
        bundle.putString("taskId", taskId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * initView overwrites mType from the arguments whenever they exist, so a value set here is
     * replaced when the fragment was made by newInstance.
     */
    public WorkListDialogFragment setType(int type) {
        mType = type;
        return this;
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.work_list_layout;
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.END;
    }

    @Override
    protected int getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        if (window != null) {
            // A dim amount of zero keeps the screen behind the panel at full brightness while the
            // dialog is shown.
            WindowManager.LayoutParams lp = window.getAttributes();
            //设置背景的透明度
            lp.dimAmount = 0.0f;
            window.setAttributes(lp);
        }
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.choice_student_list_dialog_fragment;
    }

    @Override
    protected int getDialogWidth() {
        return Utils.getDimension(R.dimen.dp_344);
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        clear();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        clear();
    }

    /**
     * Runs on either dismiss path; initView creates a fresh list, and handData skips appending
     * while the list is null.
     */
    private void clear() {
        mStudentInfos = null;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        if(bundle != null){
            mType = bundle.getInt("type_tea_all_or_single_answer");
            mTaskType = bundle.getInt("task_type");
            taskId = bundle.getString("taskId");
        }
        // Reused when present and cleared either way, so a re-created view never shows rows from
        // an earlier load.
        if (mStudentInfos == null) {
            mStudentInfos = new ArrayList<>();
        }
        mStudentInfos.clear();

        mSearchTv = (ImageView) generateFindViewById(R.id.choice_student_searcher_tv);
        mSearchTv.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.choice_search_student));
        studentNumTv = (TextView) generateFindViewById(R.id.choice_student_num_tv);
        mSearchTv.setOnClickListener(this);

        mStudentRv = (RecyclerView) mRootView.findViewById(R.id.swipe_target);


        mScoreSelectedTv = (TextView) generateFindViewById(R.id.score_selected_tv);
        mTimeSelectedTv = (TextView) generateFindViewById(R.id.time_selected_tv);

        mSortTimeTv = (TextView) generateFindViewById(R.id.sort_by_time_tv);
        mSortScoreTv = (TextView) generateFindViewById(R.id.sort_by_score_tv);
        // Time order is the default tab, matching the initial sort value of 1.
        mSortTimeTv.setSelected(true);

        mSortTimeTv.setOnClickListener(this);
        mSortScoreTv.setOnClickListener(this);

        mScoreSelectedTv.setVisibility(View.GONE);
        mTimeSelectedTv.setVisibility(View.VISIBLE);
        swipeToLoadLayout = (SwipeToLoadLayout) generateFindViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);

        // With permission 106, only the first tab stays visible, relabelled with the score-sort
        // text, and sort becomes 0. That tab stays selected, so clicks on it return early, and
        // setViewState leaves both tabs unchanged.
        if (AppPermissionManager.getInstance().hasPermission(106)){
            mSortTimeTv.setSelected(true);
            mSortTimeTv.setVisibility(View.VISIBLE);
            mTimeSelectedTv.setVisibility(View.VISIBLE);
            mSortTimeTv.setText(R.string.score_sort);
            mScoreSelectedTv.setVisibility(View.INVISIBLE);
            mSortScoreTv.setVisibility(View.INVISIBLE);
            mSortScoreTv.setSelected(false);
            sort = 0;
        }

        // The adapter must exist before initData, because a cache load fills the list and calls
        // notifyDataSetChanged synchronously.
        initStudentListAdapter();
        initData();
    }

    private void initData() {
        onRefresh();
        if(!isSingle){
            getScoreData();
        }
    }

    private void initStudentListAdapter() {
        mStudentRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new WorkListAdapter(mStudentInfos,mTaskType);
        mStudentRv.setAdapter(mAdapter);
        // Positions index mStudentInfos directly. A cost of zero or less counts as not submitted
        // and only shows a toast; otherwise each registered listener is called, and the panel is
        // dismissed after it.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }
            StudentAnswer answer = mStudentInfos.get(position);
            if (answer.getCost() <= 0) {
                ToastUtils.showShort("该学生还未上交作业！");
                return;
            }
            if (mOnItemClickListener != null) {
                mOnItemClickListener.itemClick(answer, mTaskType, mType);
                dismissAllowingStateLoss();
            }
            if (mOnItemClickListener2 != null) {
                mOnItemClickListener2.itemClick(answer.getStuId(), sort == 1);
                dismissAllowingStateLoss();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Every path through this method reports the click to SensorsDataAutoTrackHelper exactly
        // once, early returns included, so any new branch that returns must call it too.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (v == mSearchTv) {
            // rankList comes from the latest overview or cache load; an empty one means nobody has
            // submitted yet.
            if (Utils.isListEmpty(rankList)) {
                ToastUtils.showShort("暂无学生上交作业！");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Created once and kept, so the name-click callback is registered only on first use;
            // later clicks re-show it with the current rankList.
            if (mSearchStudentDialogFragment == null) {
                mSearchStudentDialogFragment = SearchStudentDialogFragment.newInstance(null);
                // Unlike the list click, both dialogs are dismissed before the listeners run.
                mSearchStudentDialogFragment.setOnStudentNameClickListener((answer) -> {
                    if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                        return;
                    }
                    mSearchStudentDialogFragment.dismissAllowingStateLoss();
                    dismissAllowingStateLoss();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.itemClick(answer, mTaskType, mType);
                    }
                    if (mOnItemClickListener2 != null) {
                        mOnItemClickListener2.itemClick(answer.getStuId(), sort == 1);
                    }
                });
            }
            // Shown only while this panel is resumed and the search dialog is not already
            // attached, so the same fragment is never added twice.
            if (isResumed() && !mSearchStudentDialogFragment.isAdded()) {
                mSearchStudentDialogFragment.setStudentAnswerInfos(rankList).show(getFragmentManager(), "ChoiceSearchStudentDialogFragment");
            }
        } else if (v == mSortTimeTv) {
            // Clicking the tab that is already active does nothing, so no redundant refresh
            // starts.
            if(mSortTimeTv.isSelected()){
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            setViewState(true);
            sort = 1;
            // A sort change restarts from page 0, which makes handData replace the list rather
            // than append to it.
            onRefresh();
        } else if (v == mSortScoreTv) {
            if(mSortScoreTv.isSelected()){
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            setViewState(false);
            sort = 0;
            onRefresh();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public int getSort() {
        return sort;
    }
    /**
     * Returns without change when permission 106 is held, leaving the single tab as initView set
     * it up.
     */
    private void setViewState(boolean selectTime) {
        if (AppPermissionManager.getInstance().hasPermission(106)){
            return;
        }
        mSortTimeTv.setSelected(selectTime);
        mSortScoreTv.setSelected(!selectTime);
        mTimeSelectedTv.setVisibility(selectTime ? View.VISIBLE : View.INVISIBLE);
        mScoreSelectedTv.setVisibility(selectTime ? View.INVISIBLE : View.VISIBLE);
    }

    public interface OnItemClickListener {
        void itemClick(StudentAnswer studentAnswerInfo, int type, int teaAllOrSingleAnswer);
    }

    public interface OnItemClickListener2 {
        void itemClick(int stuId, boolean isTimeSort);
    }


    @Override
    protected void netWorkChange(boolean connected, int netWorkTypeStatus) {

    }

    /**
     * 为 true 时列表从本地缓存读取，不请求服务端
     */
    private boolean isSingle = false;

    /**
     * Ids of students who have submitted, as returned by the server or the cache; its size is the
     * numerator of the count label.
     */
    private List<Integer> rankList = new ArrayList<>();

    public boolean isSingle() {
        return isSingle;
    }

    /**
     * Read by initData, onRefresh and onLoadMore, so set it before the view is created, because
     * initView starts the first load.
     */
    public void setSingle(boolean single) {
        isSingle = single;
    }

    @Override
    public void onRefresh() {
        // Resetting page to 0 makes handData clear the list before adding rows. The cache path
        // runs synchronously, so the indicators are stopped before reading.
        page = 0;
        if(!isSingle){
            getOnlineData();
        }else{
            endLoading();
            List<StudentAnswer> studentAnswerInfos = WorkListHelper.getStudentAnswers(taskId,page,sort);
            rankList = WorkListHelper.getRankList(taskId,sort);
            handData(studentAnswerInfos);
            setStudentNum();
        }
    }

    private void setStudentNum(){
        // Example: 12 ranked students out of a cached total of 40 for the current sort shows
        // "12/40".
        String text = String.valueOf(rankList.size()) + "/" + String.valueOf(WorkListHelper.getTotalElements(taskId,sort));
        if (studentNumTv != null) {
            studentNumTv.setText(text);
        }
    }

    @Override
    public void onLoadMore() {
        // Example: after pages 0 and 1 are loaded, load-more asks for page 2. If that comes back
        // empty, handData steps page back to 1, so the next attempt repeats page 2.
        page ++;
        if(!isSingle){
            getOnlineData();
        }else{
            endLoading();
            List<StudentAnswer> studentAnswerInfos = WorkListHelper.getStudentAnswers(taskId,page,sort);
            rankList = WorkListHelper.getRankList(taskId,sort);
            handData(studentAnswerInfos);
            setStudentNum();
        }
    }

    private void getOnlineData() {
        //sort 0:分数
        //sort 1:时间
        String url = String.format(Locale.getDefault(), "/api/v3/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/overview?page=%d&size=%d&sort=%d",
                ClassRoomConfig.getInstance().getUserId(), ClassRoomConfig.getInstance().getClassRoomId(), ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(),taskId,page,PAGE_SIZE,sort);
        HLog.d(TAG,"getOnlineData: 拉取任务上交概览："+url);
        // reqSeq detects stale responses. reqPage and reqSort key the cache by what was actually
        // requested, even if page or sort change before the response arrives.
        final int reqSeq = ++mRequestSeq;
        final int reqPage = page;
        final int reqSort = sort;
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<StudentAnswerOverviewResBean>() {
            @Override
            public void successCallBack(StudentAnswerOverviewResBean result) {
                // A newer request has been started, for instance by a sort change, so this
                // response leaves the list, page and loading state untouched.
                if (reqSeq != mRequestSeq) {
                    return;
                }
                endLoading();
                // Null, non-200 and empty results all undo the page increment, so the same page
                // can be requested again.
                if (result == null){
                    page --;
                    ToastUtils.showLong("服务端返回为空");
                    HLog.d(TAG, "服务端返回为空,page:"+page);
                    return;
                }
                if (result.getCode() == 200 && result.getData() != null) {
                    StudentAnswerOverview data = result.getData();
                    // Cached under the request's page and sort, which lets the isSingle path read
                    // the same page back later.
                    WorkListHelper.saveToFile(taskId,reqPage,reqSort,data);
                    if(data != null){
                        rankList = data.getRankList();
                        String text = String.valueOf(rankList.size()) + "/" + String.valueOf(data.getTotalElements());
                        if (studentNumTv != null) {
                            studentNumTv.setText(text);
                        }
                        List<StudentAnswer> studentAnswerInfos = data.getContent();
                        handData(studentAnswerInfos);
                    }else{
                        page --;
                        ToastUtils.showLong("获取服务端数据为空");
                        HLog.d(TAG,"获取服务端数据为空，page:"+page);
                    }
                } else {
                    page --;
                    ToastUtils.showLong("获取服务端数据失败,code:"+result.getCode()+",msg:"+result.getMsg());
                    HLog.d(TAG,"获取服务端数据失败,code:"+result.getCode()+",msg:"+result.getMsg()+"，page:"+page);
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                if (reqSeq != mRequestSeq) {
                    return;
                }
                endLoading();
                page --;
                ToastUtils.showLong("获取服务端数据失败,code:"+code+",msg:"+msg);
                HLog.d(TAG,"获取服务端数据失败,code:"+code+",msg:"+msg+"，page:"+page);
            }
        });
    }

    /**
     * On page 0 the new rows replace the list; otherwise they are appended. Null or empty input,
     * or a null list after dismiss, steps page back and shows a toast instead.
     */
    private void handData(List<StudentAnswer> studentAnswerInfos){
        if(studentAnswerInfos != null&& studentAnswerInfos.size() > 0&&mStudentInfos != null){
            if(page==0){
                mStudentInfos.clear();
            }
            mStudentInfos.addAll(studentAnswerInfos);
            mAdapter.notifyDataSetChanged();
        }else{
            page --;
            ToastUtils.showLong("没有更多学生了");
            HLog.d(TAG,"没有更多学生了，page:"+page);
        }
    }
    /**
     * Always requests page 0 with sort 0 and only writes the result to the cache. It touches
     * neither the list nor page and is not checked against mRequestSeq.
     */
    private void getScoreData() {
        // 按分数排序拉取第一页并缓存
        String url = String.format(Locale.getDefault(), "/api/v3/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/overview?page=%d&size=%d&sort=%d",
                ClassRoomConfig.getInstance().getUserId(), ClassRoomConfig.getInstance().getClassRoomId(), ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(),taskId,0,PAGE_SIZE,0);
        HLog.d(TAG,"getScoreData: 拉取任务上交概览："+url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<StudentAnswerOverviewResBean>() {
            @Override
            public void successCallBack(StudentAnswerOverviewResBean result) {
                if (result == null){
                    HLog.d(TAG, "服务端返回为空,page:"+page);
                    return;
                }
                if (result.getCode() == 200 && result.getData() != null) {
                    StudentAnswerOverview data = result.getData();
                    WorkListHelper.saveToFile(taskId,0,0,data);
                } else {
                    HLog.d(TAG,"getScoreData失败,code:"+result.getCode()+",msg:"+result.getMsg()+"，page:"+page);
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d(TAG,"getScoreData失败,code:"+code+",msg:"+msg+"，page:"+page);
            }
        });
    }

    /**
     * Stops both indicators because the same callbacks serve refresh and load-more; the null check
     * covers calls made before initView binds the layout.
     */
    private void endLoading() {
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
}
