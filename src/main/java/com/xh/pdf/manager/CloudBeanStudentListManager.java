/*
 * Runs a collapsible panel that lists students' answers for one task, grouped under three status
 * headers: submitted (已交), passed (通过) and not done (未做). The constructor inflates the layout and
 * starts two requests through CloudBeanReqManager: a per-student answer list and a per-desktop
 * submission overview. Results are stored in the three label beans, and updateDataList flattens
 * them into one list for the adapter. deskTopId chooses which classroom is queried, and
 * isShow/isDismiss gate both the UI and late network replies. The callbacks use stuListCallBack
 * without a null check, so setStuListCallBack has to run before either request answers and before
 * show or hide.
 */
package com.xh.pdf.manager;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.ppt_module.R;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.division_class.DivisionClassLayout;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.Log;
import com.xh.common.util.ToastUtils;
import com.xh.common.widget.SmallStatisticView;
import com.xh.pdf.CloudTeaFloatLayout;
import com.xh.pdf.adapter.CloudBeanStudentListAdapter;
import com.xh.pdf.bean.CloudBeanStuStatusLabelBean;
import com.xh.pdf.http.bean.req.CloudBeanStuAnswerListReqBean;
import com.xh.pdf.http.bean.req.CloudBeanStuListOverViewReqBean;
import com.xh.pdf.http.bean.res.CloudBeanStuListOverViewResBean;
import com.xh.pdf.http.bean.res.CloudBeanStudentListResBean;
import com.xh.pdf.http.bean.shared.CloudBeanAnswerBean;
import com.xh.pdf.http.manager.CloudBeanReqManager;
import com.zalnerex.provider.core.font.FontProvider;
import com.zalnerex.provider.core.font.FontType;

import frame.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The class acts as its own listener for view clicks, pull-to-refresh and classroom selection from
 * DivisionClassLayout, so every user action enters through the overridden methods below.
 */
public class CloudBeanStudentListManager implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, DivisionClassLayout.OnClassClickListener {
    private static final String TAG = "CloudBeanStudentListManager";
    private View container;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View ivHideContentView;
    private View ivShowContentView;
    private ViewGroup parent;
    private ViewGroup rootView;
    private String taskId;
    private IStuListCallBack stuListCallBack;
    private CloudBeanStudentListAdapter cloudBeanStudentListAdapter;
    private RecyclerView rvStudentList;
    private TextView tvCountTime;
    private TextView tvNewMsgCount;

    private TextView viewEmpty;
    private SmallStatisticView smallStatisticView;
    private View divisionClassContainer;
    private DivisionClassLayout divisionClassLayout;
    /**
     * Each label bean serves two roles: it is a header row in the adapter's flat list, and it owns
     * the student list for that status. The find, remove and insert methods work on these lists
     * directly.
     */
    private CloudBeanStuStatusLabelBean answeredStatusLabelBean = new CloudBeanStuStatusLabelBean("已交");
    private CloudBeanStuStatusLabelBean passStatusLabelBean = new CloudBeanStuStatusLabelBean("通过");
    private CloudBeanStuStatusLabelBean undoStatusLabelBean = new CloudBeanStuStatusLabelBean("未做");

    /**
     * Counts new content since the last fetch. increaseMsgCount adds one, and every getDesktopIds
     * call resets it to zero.
     */
    private int newMsgCount = 0;
    /**
     * Once hideCountTimeDrawableVisible sets this to false, clicks on tvCountTime are ignored.
     * Nothing in this class sets it back to true.
     */
    private boolean countTimePauseEnable = true;
    /**
     * Stays null until the first getDesktopIds call, which defaults it to the class-start desktop.
     * onClassClick replaces it.
     */
    private String deskTopId;             //当前选中教室的 desktopId
    private int unSubmitCount = 0;
    private int unCorrectCount = 0;

    /**
     * setShow(true) clears isDismiss and setDismiss(true) clears isShow, so the two are never true
     * at the same time. Both are false while the panel is hidden but not destroyed.
     */
    private boolean isShow;
    private boolean isDismiss;

    /**
     * Snapshot of the student rows, without headers, taken on every hide so that prev/next
     * navigation still has an order while the list is hidden.
     */
    private List<Object> cloudBeanAnswerBeanOrderList = new ArrayList<>();
    private CloudTeaFloatLayout mCloudTeaFloatLayout;

    public boolean isShow() {
        return isShow;
    }

    public boolean isDismiss() {
        return isDismiss;
    }

    private void setShow(boolean show) {
        isShow = show;
        if (isShow) {
            setDismiss(false);
        }
    }

    private void setDismiss(boolean dismiss) {
        isDismiss = dismiss;
        if (isDismiss) {
            isShow = false;
        }
    }

    private void setCountTimePauseEnable(boolean countTimePauseEnable) {
        this.countTimePauseEnable = countTimePauseEnable;
    }

    private boolean isCountTimePauseEnable() {
        return countTimePauseEnable;
    }

    /**
     * The layout is inflated with attachToRoot false, so nothing appears until show() adds
     * rootView to parent. initView also fires both network requests right away.
     */
    public CloudBeanStudentListManager(ViewGroup parent, String taskId) {
        this.parent = parent;
        this.taskId = taskId;
        rootView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cloud_bean_student_list, parent, false);
        initView();
    }

    public CloudBeanAnswerBean getCurrentAnswerBean() {
        return cloudBeanStudentListAdapter.getCurrentStuInfo();
    }

    /**
     * Turns the timer text into plain text. It blocks the pause toggle, removes the icons, and
     * resets horizontal padding to dp_8 on the left and 0 on the right while keeping the vertical
     * padding.
     */
    public void hideCountTimeDrawableVisible() {
        setCountTimePauseEnable(false);
        tvCountTime.setEnabled(false);
        tvCountTime.setCompoundDrawables(null, null, null, null);
        tvCountTime.setCompoundDrawablePadding(0);
        tvCountTime.setPadding(tvCountTime.getResources().getDimensionPixelOffset(R.dimen.dp_8), tvCountTime.getPaddingTop(), 0, tvCountTime.getPaddingBottom());
    }

    private void clearMsgCount() {
        newMsgCount = 0;
        updateNewMsgCount();
    }

    private void initView() {
        container = rootView.findViewById(R.id.container);
        View contentView = rootView.findViewById(R.id.layout_content_view);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        smallStatisticView = rootView.findViewById(R.id.small_statistic_view);
        smallStatisticView.setOnClickListener(this);
        View llTop = rootView.findViewById(R.id.ll_top);
        // measure(0, 0) passes MeasureSpec.UNSPECIFIED for both sides, which gives the top bar its
        // natural width. The container is then sized to that width so the panel is exactly as wide
        // as its header row.
        llTop.measure(0, 0);
        int measuredWidth = llTop.getMeasuredWidth();
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.width = measuredWidth;
        container.setLayoutParams(layoutParams);
        ivHideContentView = rootView.findViewById(R.id.iv_hide_content_view);
        ivShowContentView = rootView.findViewById(R.id.iv_show_content_view);
        ivShowContentView.setOnClickListener(this);
        ivHideContentView.setOnClickListener(this);
        rvStudentList = rootView.findViewById(R.id.rv_student_list);
        rvStudentList.setLayoutManager(new LinearLayoutManager(contentView.getContext()));
        cloudBeanStudentListAdapter = new CloudBeanStudentListAdapter();
        rvStudentList.setAdapter(cloudBeanStudentListAdapter);
        tvCountTime = rootView.findViewById(R.id.tv_count_time);
        tvCountTime.setTypeface(FontProvider.getTypeface(FontType.DIN_REGULAR));
        tvCountTime.setOnClickListener(this);
        tvNewMsgCount = rootView.findViewById(R.id.tv_new_msg_count);
        tvNewMsgCount.setOnClickListener(this);
        viewEmpty = rootView.findViewById(R.id.tv_empty_view);
        divisionClassLayout = new DivisionClassLayout();
        divisionClassLayout.setSubmitType(true);
        // register returns the classroom selector view. switchContentViewVisibility shows and
        // hides it together with container.
        divisionClassContainer = divisionClassLayout.register(container, this);
        /*添加数据改变监听，维护emptyView显示状态*/
        cloudBeanStudentListAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                checkEmptyViewVisible();
            }


            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                checkEmptyViewVisible();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                checkEmptyViewVisible();
            }
        });
        // Both requests start during construction. Their callbacks touch stuListCallBack,
        // swipeRefreshLayout and the statistic view.
        refreshStudentList();
        refreshSubmitNum();
    }

    /*除三个状态标签外没有学生数据时显示 emptyView*/
    private void checkEmptyViewVisible() {
        // The three headers are always in the flat list, so a size of 3 or less means there are no
        // students. For example, three headers plus one student gives 4 rows and hides the empty
        // view.
        boolean showEmptyViewFlag = cloudBeanStudentListAdapter.getData().size() <= 3;
        viewEmpty.setVisibility(showEmptyViewFlag ? View.VISIBLE : View.GONE);
    }

    public void increaseMsgCount() {
        newMsgCount++;
        updateNewMsgCount();
    }

    @SuppressLint("DefaultLocale")
    private void updateNewMsgCount() {
        // With newMsgCount 3 the text reads "3条新内容". At 0 both the label and its parent are
        // hidden, so the banner takes no space.
        tvNewMsgCount.setText(String.format("%d条新内容", newMsgCount));
        tvNewMsgCount.setVisibility(newMsgCount > 0 ? View.VISIBLE : View.GONE);
        ((View) tvNewMsgCount.getParent()).setVisibility(newMsgCount > 0 ? View.VISIBLE : View.GONE);
    }

    public void refreshCountTime(String txt) {
        tvCountTime.setText(txt);
    }

    /*更新切换状态*/
    public void updateToggleStatus(boolean selected) {
        // Sets the timer's selected state without calling onToggleCountTime, unlike a click on the
        // same view.
        tvCountTime.setSelected(selected);
    }

    /*显示调用*/
    public void show() {
        // rootView is added only when it is detached, so repeated show() calls do not add it
        // twice. After dismiss() has removed it, show() adds it again.
        if (rootView.getParent() == null) {
            ViewUtil.addView(parent, rootView, ViewUtil.ViewLevel.MEDIUM);
        }
        showInner();
    }

    /*处理item 状态发生改变*/
    public void notifyItemChange(CloudBeanAnswerBean bean) {
        // indexOf relies on the bean's equals. The matching slot is replaced with the passed
        // instance so the adapter binds the updated object.
        List<Object> data = cloudBeanStudentListAdapter.getData();
        int i = data.indexOf(bean);
        if (i != -1) {
            data.set(i, bean);
        }
        cloudBeanStudentListAdapter.notifyItemChanged(i);
    }

    /*从集合中移除一个学生数据*/
    public CloudBeanAnswerBean removeFromStuList(int stuId) {
        List<List<? extends CloudBeanAnswerBean>> findList = new ArrayList<>();
        findList.add(answeredStatusLabelBean.getStuInfoBeanList());
        findList.add(passStatusLabelBean.getStuInfoBeanList());
        findList.add(undoStatusLabelBean.getStuInfoBeanList());
        for (List<? extends CloudBeanAnswerBean> cloudBeanAnswerBeanList : findList) {
            CloudBeanAnswerBean result = removeAndGetFromStuList(stuId, cloudBeanAnswerBeanList);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    @Nullable
    private CloudBeanAnswerBean removeAndGetFromStuList(int stuId, List<? extends CloudBeanAnswerBean> cloudBeanAnswerBeanList) {
        for (CloudBeanAnswerBean cloudBeanAnswerBean : cloudBeanAnswerBeanList) {
            if (cloudBeanAnswerBean.getStuId() == stuId) {
                try {
                    cloudBeanAnswerBeanList.remove(cloudBeanAnswerBean);
                    return (CloudBeanAnswerBean) cloudBeanAnswerBean.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /*插入到 通过列表的头部*/
    public void insertPassList(CloudBeanAnswerBean cloudBeanAnswerBean) {
        passStatusLabelBean.getStuInfoBeanList().add(0, cloudBeanAnswerBean);
    }

    /*刷新 stuListView*/
    public void notifyList() {
        List<Object> oldData = cloudBeanStudentListAdapter.getData();
        List<Object> newData = updateDataList();
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallBack(oldData, newData));
        cloudBeanStudentListAdapter.setData(newData);
        diffResult.dispatchUpdatesTo(cloudBeanStudentListAdapter);
    }

    /* 从学生集合中获取数据*/
    public CloudBeanAnswerBean getStuInfoFromStuList(int stuId) {
        List<CloudBeanAnswerBean> searchList = new ArrayList<>();
        searchList.addAll(answeredStatusLabelBean.getStuInfoBeanList());
        searchList.addAll(passStatusLabelBean.getStuInfoBeanList());
        searchList.addAll(undoStatusLabelBean.getStuInfoBeanList());
        for (CloudBeanAnswerBean cloudBeanAnswerBean : searchList) {
            if (cloudBeanAnswerBean.getStuId() == stuId) {
                return cloudBeanAnswerBean;
            }
        }
        return null;
    }

    /*刷新列表数据*/
    private void refreshData() {
        List<Object> newData = updateDataList();
        cloudBeanStudentListAdapter.setData(newData);
        cloudBeanStudentListAdapter.notifyDataSetChanged();
    }

    @NotNull
    private List<Object> updateDataList() {
        List<Object> newData = new ArrayList<>();
        newData.add(answeredStatusLabelBean);
        newData.addAll(answeredStatusLabelBean.getStuInfoBeanList());
        newData.add(passStatusLabelBean);
        newData.addAll(passStatusLabelBean.getStuInfoBeanList());
        newData.add(undoStatusLabelBean);
        newData.addAll(undoStatusLabelBean.getStuInfoBeanList());
        return newData;
    }

    /*show 内部实现*/
    private void showInner() {
        setShow(true);
        switchContentViewVisibility();
        stuListCallBack.onStuListVisibleChange(true);
    }

    private void hideInner() {
        setShow(false);
        switchContentViewVisibility();
        // The order is captured before the callback runs, so a listener that switches students on
        // hide already sees the snapshot.
        recordStuListOrder();
        stuListCallBack.onStuListVisibleChange(false);
    }

    private void switchContentViewVisibility() {
        final boolean isShow = isShow();
        // INVISIBLE rather than GONE keeps the layout size of container and the classroom selector
        // while they are hidden.
        container.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        divisionClassContainer.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    /*隐藏调用*/
    public void hide() {
        hideInner();
    }

    /**
     * Toggles rootView directly and leaves isShow, isDismiss and the container visibility
     * unchanged.
     */
    public void setVisible(final boolean visible) {
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /*摧毁*/
    public void dismiss() {
        ViewUtil.removeFromParent(rootView);
        // Once isDismiss is set, student-list replies that arrive later return before touching any
        // view.
        setDismiss(true);
    }

    private void refreshStudentList() {
        List<String> desktopIds = getDesktopIds();
        CloudBeanStuAnswerListReqBean cloudBeanStuAnswerListReqBean = new CloudBeanStuAnswerListReqBean();
        cloudBeanStuAnswerListReqBean.setDesktopIds(desktopIds);
        CloudBeanReqManager.getInstance().getStudentAnswerList(taskId, cloudBeanStuAnswerListReqBean, new CloudBeanReqManager.CloudBeanCallBack<CloudBeanStudentListResBean>() {
            @Override
            public void onSuccess(CloudBeanStudentListResBean cloudBeanStudentListResBean) {
                if (isDismiss()) {
                    return;
                }
                // A reply with any code other than 200 goes down the failure path, which shows msg
                // as a toast and stops the spinner.
                if (cloudBeanStudentListResBean.getCode() != 200) {
                    onFails(cloudBeanStudentListResBean.getCode(), cloudBeanStudentListResBean.getMsg());
                    return;
                }
                CloudBeanStudentListResBean.DataBean data = cloudBeanStudentListResBean.getData();
                //已交
                answeredStatusLabelBean.setStuInfoBeanList(data.getHandOver().getSimpleCloudBeanAnswerSet());
                //通过
                passStatusLabelBean.setStuInfoBeanList(data.getPass().getSimpleCloudBeanAnswerSet());
                //未做
                undoStatusLabelBean.setStuInfoBeanList(data.getNotDone().getSimpleCloudBeanAnswerSet());
                // The reply replaces all three lists wholesale. The adapter's selection is cleared
                // and the callback is told, because the previously selected row may no longer
                // exist.
                refreshData();
                swipeRefreshLayout.setRefreshing(false);
                cloudBeanStudentListAdapter.clearSelect();
                stuListCallBack.onClearStuSelect();
            }

            @Override
            public void onFails(int code, String msg) {
                Log.e(TAG, "onFails:" + msg);
                if (isDismiss()) {
                    return;
                }
                ToastUtils.showShortSafe(msg);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * With dealClass false, sub-classroom desktops are added only when the selected desktop is the
     * class-start one.
     */
    private List<String> getDesktopIds() {
        return getDesktopIds(false);
    }

    /*获取需要请求的desktopId 集合*/
    @NotNull
    private List<String> getDesktopIds(boolean dealClass) {
        // Builds the request scope from the selected desktop and the class-start desktop, plus
        // every sub-desktop when the selected desktop is the start or dealClass is true.
        // Duplicates are removed through a HashSet, so the result order is not kept. Example:
        // selected = start = A with subs B and C gives [A, A, B, C], then {A, B, C}. Selected B
        // with dealClass false gives {A, B}. Calling this also resets the new-message counter.
        ClassRoomConfig classRoomConfig = ClassRoomConfig.getInstance();
        if (deskTopId == null) {
            deskTopId = classRoomConfig.getBeginClassRoomDeskTopId();
        }
        clearMsgCount();
        List<String> desktopIds = new ArrayList<>();
        desktopIds.add(deskTopId);
        desktopIds.add(classRoomConfig.getBeginClassRoomDeskTopId());
        if (classRoomConfig.getBeginClassRoomDeskTopId().equals(deskTopId) || dealClass) {
            desktopIds.addAll(Arrays.asList(DivisionClassManager.getInstance().getAllSubDeskTopIds().toArray(new String[]{})));
        }
        final HashSet<String> set = new HashSet<>(desktopIds);
        desktopIds.clear();
        desktopIds.addAll(set);
        return desktopIds;
    }

    /*刷新提交数量*/
    public void refreshSubmitNum() {
        ClassRoomConfig classRoomConfig = ClassRoomConfig.getInstance();

        CloudBeanStuListOverViewReqBean cloudBeanStuListOverViewReqBean = new CloudBeanStuListOverViewReqBean();
        // dealClass is true here, so the overview always spans every sub-desktop, whichever
        // classroom is selected.
        cloudBeanStuListOverViewReqBean.setDesktopIds(getDesktopIds(true));
        CloudBeanReqManager.getInstance().stuListOverView(taskId, cloudBeanStuListOverViewReqBean, new CloudBeanReqManager.CloudBeanCallBack<CloudBeanStuListOverViewResBean>() {
            @Override
            public void onSuccess(CloudBeanStuListOverViewResBean cloudBeanStuListOverViewResBean) {
                List<CloudBeanStuListOverViewResBean.DataBean.SubmitsBean> submits = cloudBeanStuListOverViewResBean.getData().getSubmits();
                int toDoNum = cloudBeanStuListOverViewResBean.getData().getToDoNum();
                int toCorrectNum = cloudBeanStuListOverViewResBean.getData().getToCorrectNum();
                int allSubmitNum = 0;
                int totalClassNum = 0;
                for (CloudBeanStuListOverViewResBean.DataBean.SubmitsBean submitsBean : submits) {
                    // In small-class mode the class-start desktop's own entry is skipped, so
                    // allSubmitNum sums only the other desktops. With subs at 5 and 7 and the
                    // start entry at 12, the sum is 12, not 24.
                    if (DivisionClassManager.getInstance().isSmallClass() && submitsBean.getDesktopId().equals(classRoomConfig.getBeginClassRoomDeskTopId())) {
                        continue;
                    }
                    divisionClassLayout.setAllSubmitCount(submitsBean.getDesktopId(), submitsBean.getNum(), false);
                    allSubmitNum += submitsBean.getNum();
                }
                //更新 全班提交数量
                divisionClassLayout.setAllSubmitCount(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(), allSubmitNum, false);

                final List<ClassRoomShowBean> classList = DivisionClassManager.getInstance().getClassList();
                // When getClassList returns null, everything after this point is skipped: the
                // statistic view, the all-submitted callback and both counters keep their old
                // values.
                if (classList != null) {
                    for (ClassRoomShowBean classRoomShowBean : classList) {
                        totalClassNum += classRoomShowBean.getTotalNum();
                    }
                    // The totalClassNum != 0 check stops an empty roster from counting as all
                    // submitted, since 0 >= 0 would otherwise pass. This fires on every overview
                    // reply while the condition holds.
                    if (allSubmitNum >= totalClassNum && totalClassNum != 0) {
                        stuListCallBack.onAllStudentSubmit();
                    }
                    if (DivisionClassManager.getInstance().isSmallClass()) {
                        // Small-class mode shows the selected desktop's figures kept by
                        // divisionClassLayout. Otherwise it shows the whole-class sum against the
                        // roster total.
                        smallStatisticView.updateStatistics(divisionClassLayout.getTotalSubmitNum(deskTopId), divisionClassLayout.getTotalNum(deskTopId));
                    } else {
                        smallStatisticView.updateStatistics(allSubmitNum, totalClassNum);
                    }
                    //设置未做、待批改人数信息
                    setUnSubmitCount(toDoNum);
                    setUnCorrectCount(toCorrectNum);
                }
            }

            @Override
            public void onFails(int code, String msg) {
                ToastUtils.showShortSafe(msg);
            }
        });
    }

    public int getUnSubmitCount() {
        return unSubmitCount;
    }

    public void setUnSubmitCount(int unSubmitCount) {
        this.unSubmitCount = unSubmitCount;
    }

    public int getUnCorrectCount() {
        return unCorrectCount;
    }

    public void setUnCorrectCount(int unCorrectCount) {
        this.unCorrectCount = unCorrectCount;
    }

    /*切换答题情况显示状态*/
    public void toggleStudentListView(boolean hideContentView) {
        if (hideContentView) {
            hideInner();
            showFloatLayout(ivHideContentView);
        } else {
            showInner();
            hideFloatLayout(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The two arrow views are matched by id and the other views by reference; all of them
        // registered this class in initView.
        if (v.getId() == R.id.iv_hide_content_view) {
            hideInner();
            showFloatLayout(ivHideContentView);
        } else if (v.getId() == R.id.iv_show_content_view) {
            showInner();
        } else if (v == tvCountTime) {
            if (!isCountTimePauseEnable()) {
                return;
            }
            // The callback receives the state from before the flip. If the view was selected, it
            // becomes unselected and onToggleCountTime gets true.
            boolean tempSelected = v.isSelected();
            v.setSelected(!v.isSelected());
            stuListCallBack.onToggleCountTime(tempSelected);
        } else if (v == tvNewMsgCount) {
            // Refetching goes through getDesktopIds, which also clears the new-content banner.
            refreshStudentList();
            refreshSubmitNum();
        } else if (v == smallStatisticView) {
            stuListCallBack.onStatisticViewClicked();
        }
    }

    /**
     * The same object is passed to the adapter as its StuListAdapterCallBack, so one listener
     * receives both the manager's events and the row events.
     */
    public void setStuListCallBack(IStuListCallBack stuListCallBack) {
        this.stuListCallBack = stuListCallBack;
        cloudBeanStudentListAdapter.setStuListAdapterCallBack(stuListCallBack);
    }

    @Override
    public void onRefresh() {
        refreshStudentList();
        refreshSubmitNum();
    }


    @Override
    public void onClassClick(ClassRoomShowBean classRoomShowBean) {
        // Stores the chosen desktop before refetching so that both requests use it. When it
        // differs from the class-start desktop, the student list drops the sub-desktops.
        deskTopId = classRoomShowBean.getDeskTopId();
        refreshStudentList();
        refreshSubmitNum();
    }

    @Override
    public void onScrollTop() {
        if (rvStudentList != null) {
            rvStudentList.scrollToPosition(0);
        }
    }

    /**
     * Keeps only student beans and drops the header rows, so it holds just the navigation order.
     */
    private void recordStuListOrder() {
        cloudBeanAnswerBeanOrderList.clear();
        for (Object o : cloudBeanStudentListAdapter.getData()) {
            if (o instanceof CloudBeanAnswerBean) {
                cloudBeanAnswerBeanOrderList.add(o);
            }
        }
    }

    private List<Object> getStuOrderList() {
        // Uses the live adapter rows while shown and the snapshot from the last hide while hidden.
        return isShow() ? cloudBeanStudentListAdapter.getData() : cloudBeanAnswerBeanOrderList;
    }

    public void switchPrevStu() {
        // With no selection (-1) there is no anchor to step from, so nothing happens.
        if (cloudBeanStudentListAdapter.getSelectStuId() == -1) {
            return;
        }
        final CloudBeanAnswerBean prevStu = findPrevStu();
        if (prevStu != null) {
            cloudBeanStudentListAdapter.performClickStu(prevStu);
        }
    }

    public boolean canSwitchPrevStu() {
        return findPrevStu() != null;
    }

    public boolean canSwitchNextStu() {
        return findNextStu() != null;
    }

    /**
     * Walks backward from the selected row and skips headers. It returns the adapter's bean for
     * that id, not the stored object, which matters when the snapshot holds older instances.
     * Example: [L1, s1, L2, s2] with s2 selected at index 3 checks index 2 (a header) and returns
     * s1. If the id is not found the index is -1 and the loop does not run.
     */
    private CloudBeanAnswerBean findPrevStu() {
        final int selectStuId = cloudBeanStudentListAdapter.getSelectStuId();
        if (selectStuId == -1) {
            return null;
        }
        List<Object> stuOrderList = getStuOrderList();
        int stuIndex = getStuItemIndexById(selectStuId, stuOrderList);
        for (int i = stuIndex - 1; i >= 0; i--) {
            final Object o = stuOrderList.get(i);
            if (o instanceof CloudBeanAnswerBean) {
                return cloudBeanStudentListAdapter.getStuInfoById(((CloudBeanAnswerBean) o).getStuId());
            }
        }
        return null;
    }

    /**
     * Mirrors findPrevStu going forward. If the selected id is missing from the order list,
     * stuIndex is -1, the scan starts at 0 and the first student is returned.
     */
    private CloudBeanAnswerBean findNextStu() {
        final int selectStuId = cloudBeanStudentListAdapter.getSelectStuId();
        if (selectStuId == -1) {
            return null;
        }
        List<Object> stuOrderList = getStuOrderList();
        final int stuIndex = getStuItemIndexById(selectStuId, stuOrderList);
        for (int nextIndex = stuIndex + 1; nextIndex < stuOrderList.size(); nextIndex++) {
            final Object o = stuOrderList.get(nextIndex);
            if (o instanceof CloudBeanAnswerBean) {
                return cloudBeanStudentListAdapter.getStuInfoById(((CloudBeanAnswerBean) o).getStuId());
            }
        }
        return null;
    }

    /**
     * Returns the flat-list position, counting headers, of the first student with this id, or -1.
     * Callers depend on positions, not student counts.
     */
    private int getStuItemIndexById(int selectStuId, List<Object> stuOrderList) {
        for (int i = 0; i < stuOrderList.size(); i++) {
            final Object o = stuOrderList.get(i);
            if (o instanceof CloudBeanAnswerBean) {
                if (((CloudBeanAnswerBean) o).getStuId() == selectStuId) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Same guard as switchPrevStu. The move goes through performClickStu, so it takes the
     * adapter's normal selection path.
     */
    public void switchNextStu() {
        if (cloudBeanStudentListAdapter.getSelectStuId() == -1) {
            return;
        }
        final CloudBeanAnswerBean nextStu = findNextStu();
        if (nextStu != null) {
            cloudBeanStudentListAdapter.performClickStu(nextStu);
        }
    }

    /**
     * Compares the adapter's previous list with the fresh ArrayList built by updateDataList. The
     * new list is a separate object, so the lists the diff reads are not the ones being edited.
     */
    private static class DiffCallBack extends DiffUtil.Callback {
        private List<Object> oldList;
        private List<Object> newList;

        DiffCallBack(List<Object> oldList, List<Object> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            Object oldObject = oldList.get(oldItemPosition);
            Object newObject = newList.get(newItemPosition);
            if (oldObject instanceof CloudBeanStuStatusLabelBean && newObject instanceof CloudBeanStuStatusLabelBean) {
                // Headers match when their status strings are equal. The three labels have
                // distinct strings, so each header pairs only with itself.
                return ((CloudBeanStuStatusLabelBean) oldObject).getStatus().equals(((CloudBeanStuStatusLabelBean) newObject).getStatus());
            } else if (oldObject instanceof CloudBeanAnswerBean && newObject instanceof CloudBeanAnswerBean) {
                return ((CloudBeanAnswerBean) oldObject).getStuId() == ((CloudBeanAnswerBean) newObject).getStuId();
            }
            return false;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            Object oldObject = oldList.get(oldItemPosition);
            Object newObject = newList.get(newItemPosition);
            // DiffUtil calls this only for pairs where areItemsTheSame returned true, and that
            // requires the same type on both sides, so casting newObject to CloudBeanAnswerBean
            // holds.
            if (oldObject instanceof CloudBeanAnswerBean) {
                CloudBeanAnswerBean oldBean = (CloudBeanAnswerBean) oldObject;
                CloudBeanAnswerBean newBean = (CloudBeanAnswerBean) newObject;
                if (oldBean.getStatus() != newBean.getStatus()) {
                    return false;
                }
                return oldBean.sameContent(newBean);
            } else {
                // Headers always report changed contents, so they are rebound on every diff. Any
                // other non-bean object reports unchanged.
                return !(oldObject instanceof CloudBeanStuStatusLabelBean);
            }
        }
    }

    /*学生列表回调*/
    public interface IStuListCallBack extends CloudBeanStudentListAdapter.StuListAdapterCallBack {
        void onToggleCountTime(boolean selectStatus);

        void onAllStudentSubmit();

        void onClearStuSelect();

        /*学生列表显示状态改变*/
        void onStuListVisibleChange(boolean isShow);

        /*点击统计图*/
        void onStatisticViewClicked();
    }

    /*显示浮框*/
    private void showFloatLayout(View view) {
        BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
        if (mCloudTeaFloatLayout == null) {
            mCloudTeaFloatLayout = new CloudTeaFloatLayout(baseActivity);
        }
        mCloudTeaFloatLayout.show(baseActivity, view);
        mCloudTeaFloatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInner();
                hideFloatLayout(false);
            }
        });
    }

    /*隐藏浮框*/
    private void hideFloatLayout(boolean reset) {
        if (mCloudTeaFloatLayout != null) {
            mCloudTeaFloatLayout.hide();
            if (reset) {
                mCloudTeaFloatLayout = null;
            }
        }
    }
}
