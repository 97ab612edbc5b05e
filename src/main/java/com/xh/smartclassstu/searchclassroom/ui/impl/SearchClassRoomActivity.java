/*
 * Student screen that searches classrooms, classroom files (tasks) and public classrooms. Three
 * tabs set the isClass and isPublic flags and pick which list is visible. Subject chips, a time
 * popup and the keyword set the filters. Each filter change calls refresh, which shows the spinner
 * and runs queryClassRoom. That method checks the filters and then asks the presenter, reading
 * startTime, endTime, subject and both flags at call time. Results come back through the two
 * callBackQuery methods, where isRefresh decides between replacing the list and appending a page.
 * Tapping a task goes through an optional download check and a classroom status check. A later
 * real_enter_class_detail message then opens the remembered task.
 */
package com.xh.smartclassstu.searchclassroom.ui.impl;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.adapter.SearchTaskAdapter;
import com.xh.business_module.classroomconfig.RefreshSingleClassRoomHelper;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.response.model.SearchTaskResponse;
import com.xh.business_module.weiget.CommonListPopWindow;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.itemdecoration.SpaceItemDecoration;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.ClearEditText;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.FilterItem;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.adapter.SearchClassRoomAdapter;
import com.xh.smartclassstu.adapter.StuSearchSubjectAdapter;
import com.xh.smartclassstu.searchclassroom.layoutmanager.SearchGridLayoutManager;
import com.xh.smartclassstu.searchclassroom.presenter.impl.SearchClassRoomPresenter;
import com.xh.smartclassstu.searchclassroom.ui.ISearchClassRoomView;
import com.xh.studesktop.helper.StuTaskJumpHelper;
import com.xh.xhcore.common.util.DensityUtil;

import frame.utils.KeyBoardUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** 学生端 搜索课堂的页面*/
public class SearchClassRoomActivity extends BaseActivity<ISearchClassRoomView,SearchClassRoomPresenter>
        implements ISearchClassRoomView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * 366 days in milliseconds, less one. 60*60*24*366 = 31,622,400 seconds; times 1000L (long, so
     * no int overflow) gives 31,622,400,000; minus 1 gives 31,622,399,999. Every time window uses
     * this width.
     */
    private static final long ONE_YEAR_TIME = 60 * 60 * 24 * 366 * 1000L -1L;
    private static final String SURE_TAG = "sure";
    private static final int ITEM_SPACE_SIZE = DensityUtil.dp2px(16);

    /**
     * Time window sent with each query. initView sets it to the 366 days ending now, and the time
     * popup replaces it.
     */
    private long startTime = 0L;
    private long endTime =0L;

    private StuSearchSubjectAdapter stuSearchSubjectAdapter;
    private RecyclerView gradeRecycleView;
    /**
     * Subject code filter, where -1 means no subject. An empty keyword is only allowed on the
     * classroom tab when a subject is set.
     */
    private int subject = -1;
    // 是课堂还是课堂文件
    private boolean isClass = true;
    /**
     * searchType is passed as is to every query. The tab listener sets isClass/isPublic per tab:
     * classroom tab true/false, file tab false/false, public tab true/true.
     */
    private int searchType = 4;
    // 是否是公开课
    private boolean isPublic = false;

    private ClearEditText etSearchContent;
    private SwipeRefreshLayout swipeSearch;
    private ImageView ivPressBack;
    private TextView tvShowResult;
    private TextView tvShowNoData;
    private RecyclerView recycleSearchList;
    private SearchClassRoomAdapter searchClassRoomAdapter;
    private TextView tvTip;
    private TextView tvSelectTime;
    private CommonListPopWindow timeSelectPopwindow;
    private RecyclerView recycleTaskList;
    private SearchTaskAdapter searchTaskAdapter;
    private TabLayout tabLayout;
    /**
     * Task the student last tapped. It is kept until a real_enter_class_detail message arrives, so
     * the screen can open that task directly, and is cleared then.
     */
    private TaskDetail currentTaskDetail = null;

    @Override
    public int getLayoutResId() {
        return R.layout.student_search_class_room_activity;
    }

    /**
     * The tab listener uses etSearchContent, the adapters and the lists before they are assigned
     * below. Because the tabs are added before the listener, no selection callback fires while
     * those fields are still null.
     */
    @Override
    public void initView() {

        // The calendar and year are captured once here. The popup's year labels and the year-start
        // calculation both reuse them.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        long l = System.currentTimeMillis();
        // Default window: the 366 days up to now.
        startTime = l - ONE_YEAR_TIME;
        endTime = l;

        tvSelectTime = findViewById(R.id.tvSelectTime);
        tvSelectTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids: 0 means the rolling last year; any other id is a calendar year. For current
                // year Y the ids are 0, Y, Y-1, Y-2, Y-3, Y-4.
                List<CommonListPopWindow.Item> dataList = new ArrayList();
                dataList.add(new CommonListPopWindow.Item("近一年", 0));
                dataList.add(new CommonListPopWindow.Item(year + "年", year));
                dataList.add(new CommonListPopWindow.Item((year - 1) + "年", (year - 1)));
                dataList.add(new CommonListPopWindow.Item((year - 2) + "年", (year - 2)));
                dataList.add(new CommonListPopWindow.Item((year - 3) + "年", (year - 3)));
                dataList.add(new CommonListPopWindow.Item((year - 4) + "年", (year - 4)));

                // The list is handed over only when the popup is first created. Later clicks reuse
                // that popup, so the entries built on those clicks are not passed to it.
                if (timeSelectPopwindow == null){
                    timeSelectPopwindow = new CommonListPopWindow(SearchClassRoomActivity.this,dataList);
                    timeSelectPopwindow.setOnTypeClickListener(new CommonListPopWindow.OnTypeClickListener() {
                        @Override
                        public void onTypeClick(int id,String name) {
                            tvSelectTime.setText(name);
                            // Id 0 recomputes the rolling window from the current time.
                            if (id == 0){
                                long time = System.currentTimeMillis();
                                startTime = time - ONE_YEAR_TIME;
                                endTime = time;
                            }else{
                                // Any other id is a year. The window starts at 1 January 00:00:00
                                // of that year (month index 0) and spans ONE_YEAR_TIME after it.
                                calendar.set(id,0,1,0,0,0);
                                long l1 = calendar.getTimeInMillis();
                                startTime = l1;
                                endTime = l1 + ONE_YEAR_TIME;
                            }

                            // A time change always restarts the search from the first page.
                            refresh();

                        }
                    });
                }
                timeSelectPopwindow.showAsDropDown(tvSelectTime);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvTip = findViewById(R.id.tvTip);
        // 选择tab item
        tabLayout = findViewById(R.id.tabLayout1);
        // Tab positions 0, 1 and 2 map to the switch cases in onTabSelected.
        tabLayout.addTab(tabLayout.newTab().setText("课堂"));
        tabLayout.addTab(tabLayout.newTab().setText("上课文件"));
        tabLayout.addTab(tabLayout.newTab().setText("公开课"));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // 选中tag 回调
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                switch (position){
                    // Classroom tab: the grid and subject chips are shown, the task list and tip
                    // are hidden.
                    case 0:
                        etSearchContent.setHint("请输入课堂名称、课堂ID、教师名称");
                        // Old results are dropped before the new query, so items from another tab
                        // do not stay visible while it runs.
                        searchClassRoomAdapter.getData().clear();
                        searchClassRoomAdapter.setNewData(null);
                        recycleTaskList.setVisibility(View.GONE);
                        recycleSearchList.setVisibility(View.VISIBLE);
                        gradeRecycleView.setVisibility(View.VISIBLE);
                        tvTip.setVisibility(View.GONE);
                        isClass = true;
                        isPublic = false;
                        refresh();
                        break;
                    // File tab: only the task list is visible and the subject chips are hidden.
                    // Because isClass is false, a query here needs a keyword.
                    case 1:
                        etSearchContent.setHint("请输入");
                        searchTaskAdapter.setNewData(null);
                        recycleTaskList.setVisibility(View.VISIBLE);
                        recycleSearchList.setVisibility(View.GONE);
                        gradeRecycleView.setVisibility(View.GONE);
                        tvTip.setVisibility(View.VISIBLE);
                        isClass = false;
                        isPublic = false;
                        refresh();
                        break;
                    // Public-classroom tab: same grid as tab 0 but without subject chips. isPublic
                    // makes queryClassRoom require a keyword.
                    case 2:
                        etSearchContent.setHint("请输入课堂名称、课堂ID、教师名称");
                        searchClassRoomAdapter.getData().clear();
                        searchClassRoomAdapter.setNewData(null);
                        recycleTaskList.setVisibility(View.GONE);
                        recycleSearchList.setVisibility(View.VISIBLE);
                        gradeRecycleView.setVisibility(View.GONE);
                        tvTip.setVisibility(View.GONE);
                        isClass = true;
                        isPublic = true;
                        refresh();
                        break;
                }
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this,tab);

            }
            // 未选中该tag 回调
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
            // 再次点击该tag 回调
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });

        gradeRecycleView = findViewById(R.id.gradeRecycleView);
        // Subject chips scroll horizontally.
        gradeRecycleView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        stuSearchSubjectAdapter = new StuSearchSubjectAdapter();
        gradeRecycleView.addItemDecoration(new SpaceItemDecoration(10,0));
        gradeRecycleView.setAdapter(stuSearchSubjectAdapter);

        ArrayList<FilterItem> filterItems = FilterItemsAbilitiesHelper.getInstance().getFilterItems();
        stuSearchSubjectAdapter.setNewData(filterItems);
        stuSearchSubjectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 快速点击检测
                if (QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()){
                    return;
                }
                // The adapter decides the selection. If it reports -1 afterwards, the subject
                // filter is cleared; otherwise the chip's code becomes the filter. A null item
                // leaves subject unchanged.
                stuSearchSubjectAdapter.setCurrentSelectPosition(position);
                int currentSelectPosition = stuSearchSubjectAdapter.getCurrentSelectPosition();
                if (currentSelectPosition ==-1){
                    subject = -1;
                }else{
                    FilterItem item = stuSearchSubjectAdapter.getItem(currentSelectPosition);
                    if (item != null){
                        subject = item.getCode();
                    }
                }

                HLog.d("", "当前选择的学科为subject："+subject);

                refresh();
            }
        });

        searchTaskAdapter = new SearchTaskAdapter();
        recycleTaskList = findViewById(R.id.recycleTaskList);
        recycleTaskList.setLayoutManager(new LinearLayoutManager(this));
        recycleTaskList.setAdapter(searchTaskAdapter);
        searchTaskAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap is ignored when offline or when it is a quick repeat.
                if (getHasNoNetWorkStatus()) return;

                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
                    return;
                }
                SearchTaskResponse.Data.PageDTO pageDTO = searchTaskAdapter.getData().get(position);
                // Remembered so the real_enter_class_detail message can later open this task.
                currentTaskDetail = pageDTO;

                final int taskType = pageDTO.getItemType();

                // 这些任务类型需先确认课件已下载
                if(taskType == 4
                        || taskType == 24
                        || taskType == 8
                        || taskType == 10
                        || taskType == 11
                        || taskType == 14
                        || taskType == 18
                        || taskType == 28
                ){
                    // For these item types the presenter first checks the courseware download.
                    // Only a true result moves on to the classroom check; false stops here.
                    presenter.checkPptHasDownLoad(pageDTO, new RefreshSingleClassRoomHelper.ICheckDownloadStatus() {
                        @Override
                        public void check(boolean isChecked) {
                            if (isChecked){
                                checkClassroomStatus(pageDTO.getClassroomId());
                            }
                        }
                    });
                }else{
                    // Other task types go straight to the classroom status check.
                    checkClassroomStatus(pageDTO.getClassroomId());
                }


            }
        });
        // Scrolling to the end of the task list asks for the next page, with isRefresh false.
        searchTaskAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                queryClassRoom(false);
            }
        }, recycleTaskList);

        // The swipe gesture calls onRefresh.
        swipeSearch = generateFindViewById(R.id.swipeSearch);
        swipeSearch.setOnRefreshListener(this);
        tvShowResult = generateFindViewById(R.id.tvShowResult);
        tvShowNoData = generateFindViewById(R.id.tvShowNoData);
        ivPressBack = generateFindViewById(R.id.ivPressBack);
        ivPressBack.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.common_back_icon));
        ivPressBack.setOnClickListener(this);
        searchClassRoomAdapter = new SearchClassRoomAdapter();
        recycleSearchList = generateFindViewById(R.id.recycleSearchList);

        // Load-more for classroom results also asks for the next page, with isRefresh false.
        searchClassRoomAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                queryClassRoom(false);
            }
        }, recycleTaskList);

        // Classroom results are laid out in a four-column grid.
        recycleSearchList.setLayoutManager(new SearchGridLayoutManager(this, 4));
        recycleSearchList.addItemDecoration(new SpaceItemDecoration(5, 5));
        recycleSearchList.setAdapter(searchClassRoomAdapter);

        etSearchContent = generateFindViewById(R.id.etSearchContent);
        etSearchContent.setHint("请输入课堂名称、课堂ID、教师名称");
        etSearchContent.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action triggers a query. Returning true consumes it;
            // other actions return false and are passed on.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyBoardUtils.closeKeyboard(etSearchContent);
                // With an empty keyword no query is made, and the no-data text and classroom grid
                // are hidden instead.
                if (TextUtils.isEmpty(getSearchContent())){
                    tvShowNoData.setVisibility(View.GONE);
                    recycleSearchList.setVisibility(View.GONE);
                }else{
                    swipeSearch.setRefreshing(true);
                    queryClassRoom(true);
                }
                return true;
            }
            return false;
        });

    }

    /**
     * Asks the presenter for the classroom's detail. Consume status 2 blocks entry with a toast
     * telling the student to enter from the classroom list. Any other status broadcasts the detail
     * under tea_recent_new_task_enter_classroom.
     */
    private void checkClassroomStatus(String classroomId) {
        presenter.checkClassroomStatus(classroomId, new RefreshSingleClassRoomHelper.ICheckClassStatus() {
            @Override
            public void checkDone(ClassRoomDetail detail) {
                if(detail.getClassroomConsumeStatus() == 2){
                    ToastUtils.showShort("该任务所属课堂正在上课，请从课堂列表进入");
                }else{
                    ContextMessage.sendMsg("tea_recent_new_task_enter_classroom", detail);
                }
            }
        });
    }

    /**
     * Requests page one when isRefresh is true, otherwise the next page.
     */
    private void queryClassRoom(boolean isRefresh) {

        // An empty keyword passes only on the classroom tab with a subject set. Example: subject
        // 3, isClass true, isPublic false goes on. The same empty keyword on the file tab (isClass
        // false) clears both lists and reports error type -2 with empty text, which also stops the
        // spinner.
        if (TextUtils.isEmpty(getSearchContent().trim()) && (subject == -1 || !isClass || isPublic )){
            searchTaskAdapter.setNewData(null);
            searchClassRoomAdapter.setNewData(null);
            callBackHasError(-2,"");
            return;
        }

        // All filter fields are read at this moment, so a change made just before the call applies
        // to it.
        presenter.queryClassRoom(isRefresh ,isClass, searchType, subject,startTime,endTime,isPublic);
    }

    @Override
    public SearchClassRoomPresenter initPresenter() {
        return new SearchClassRoomPresenter(this);
    }

    @Override
    public void onClick(View v) {
        // The back icon closes the screen. Every click is then reported to the analytics helper.
        if (v.getId() == R.id.ivPressBack) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onMsgEvent(String msgEvent, Object objEvent) {
        super.onMsgEvent(msgEvent, objEvent);
        // Asks for confirmation before a join request. Only the second button sends it through the
        // presenter; success comes back in applySuccess.
        if (msgEvent.equals("apply_into_classroom")) {
            ClassRoomDetail classRoomDetail = (ClassRoomDetail) objEvent;

            CommonDialogHelper.getInstance()
                    .setMsgContent("<font color='#333333'>确定申请加入该课堂吗?<font>")
                    .setFirstButtonText("取消")
                    .setTitle("")
                    .setSecButtonText("确定")
                    .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                        @Override
                        public void firstButtonClick() {
                            // 暂时不处理
                        }

                        @Override
                        public void secButtonClick() {
                            presenter.applyJoinClassRoom(classRoomDetail);
                        }
                    }).show();
        } else if (msgEvent.equals("schoolmode_student_update_classlist")) {
            //同步上课课堂
            presenter.updateClassListSchoolMode(objEvent);
        } else if ("real_enter_class_detail".equals(msgEvent)) {
            //任务上课成功，上教室
            String classroomId = (String) objEvent;
            // Opens the task only when the entered classroom matches the remembered task's
            // classroom. currentTaskDetail is cleared in every case, so a later unrelated entry
            // cannot reopen it.
            if (currentTaskDetail != null && currentTaskDetail.getClassroomId().equals(classroomId)) {
                //直接进入上课任务，而不用从课堂列表页进入
                StuTaskJumpHelper.getInstance().jumpToTask(currentTaskDetail);

            }
            currentTaskDetail = null;
        }
    }



    /**
     * Shows classroom results. A refresh replaces the list and a load-more appends to it. The
     * count text is built from the adapter's item count after the change.
     */
    @Override
    public void callBackQueryClassRoomDetails(boolean isRefresh ,ArrayList<ClassRoomDetail> mBackSearchList) {
        // 先设置Task的 消失(TODO:这里要注意一下，因为现在使用RecycleView就会占用空间，所以这边设置成Gone而
        // 不是像使用ListView 那样设置Invisible)
        recycleTaskList.setVisibility(View.GONE);
        recycleSearchList.setVisibility(View.VISIBLE);
        swipeSearch.setRefreshing(false);

        if(!Utils.isListEmpty(mBackSearchList)){
            // The first result's server time becomes the adapter's reference for the current time.
            searchClassRoomAdapter.setCurrentTimeMillions(mBackSearchList.get(0).getCurrentSystemTime());
        }

        // A non-empty page either replaces the list (refresh) or is appended (load more).
        if (mBackSearchList != null && mBackSearchList.size() > 0) {
            if(isRefresh){
                searchClassRoomAdapter.getData().clear();
                searchClassRoomAdapter.setNewData(mBackSearchList);
            }else{
                searchClassRoomAdapter.loadMoreComplete();
                searchClassRoomAdapter.addData(mBackSearchList);
            }
            tvShowResult.setText("结果 "+searchClassRoomAdapter.getItemCount()+" 条");
            tvShowNoData.setVisibility(View.GONE);
        } else {
            // An empty refresh shows no-data and a zero count. An empty load-more page closes the
            // load-more footer and stops further paging.
            if(isRefresh){
                tvShowResult.setText("结果 0 条");
                searchClassRoomAdapter.getData().clear();
                searchClassRoomAdapter.setNewData(null);
                tvShowNoData.setVisibility(View.VISIBLE);
            }else{
                searchClassRoomAdapter.loadMoreComplete();
                searchClassRoomAdapter.loadMoreEnd();
            }

        }
    }

    /**
     * Shows task results. An empty refresh hides the task list and returns early. A load-more
     * always completes the current page, ends paging when that page is empty, and then appends.
     */
    @Override
    public void callBackQueryTaskDetails(boolean isRefresh, List<SearchTaskResponse.Data.PageDTO> mBackSearchList) {
        recycleSearchList.setVisibility(View.GONE);
        swipeSearch.setRefreshing(false);
        if (isRefresh) {
            // 先判断是否有数据
            if (mBackSearchList == null || mBackSearchList.isEmpty()){
                tvShowNoData.setVisibility(View.VISIBLE);
                tvShowResult.setText("结果 0 条");
                searchTaskAdapter.getData().clear();
                searchTaskAdapter.setNewData(null);
                recycleTaskList.setVisibility(View.GONE);
                return;
            }
            searchTaskAdapter.setNewData(mBackSearchList);
        }else{
            searchTaskAdapter.loadMoreComplete();

            if (mBackSearchList == null || mBackSearchList.isEmpty()){
                searchTaskAdapter.loadMoreEnd();
            }

            searchTaskAdapter.addData(mBackSearchList);
        }

        // The count reflects the adapter after replacing or appending, for example 20 items plus a
        // 10-item page gives "结果 30 条".
        tvShowResult.setText("结果 "+searchTaskAdapter.getItemCount()+" 条");
        tvShowNoData.setVisibility(View.GONE);
        recycleSearchList.setVisibility(View.GONE);
        recycleTaskList.setVisibility(View.VISIBLE);
    }

    /**
     * Updates the matching classroom in the grid after a join request succeeds.
     */
    @Override
    public void applySuccess(ClassRoomDetail classRoomDetail) {
        searchClassRoomAdapter.updateApply(classRoomDetail);
        showToast("申请成功");
    }

    /**
     * Stops the spinner so a failed or blocked query does not leave it running, then shows the
     * toast chosen by type.
     */
    @Override
    public void callBackHasError(int type,String content) {
        swipeSearch.setRefreshing(false);
        HttpCallBackHandleHelper.getInstance().showErrorToast(type, content);
    }

    /**
     * Returns the trimmed keyword; queryClassRoom trims it again before checking it.
     */
    @Override
    public String getSearchContent() {
        return etSearchContent.getText().toString().trim();
    }

    /**
     * Called by the swipe gesture, where the layout already shows its spinner, so only the query
     * is started.
     */
    @Override
    public void onRefresh() {
        queryClassRoom(true);
    }

    /**
     * Restarts the search from page one and shows the spinner itself. Used by the tabs, the
     * subject chips and the time popup.
     */
    private void refresh(){
        swipeSearch.setRefreshing(true);
        queryClassRoom(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean nativeStatusBarIsDark() {
        return false;
    }

    @Override
    protected void netWorkChange(boolean isNetWorkConnected, int netType) {

    }
}
