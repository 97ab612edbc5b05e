/*
 * Shows a grid of classrooms and course folders whose data source and behaviour depend on the
 * FragmentType passed in its arguments. The factory methods pack the arguments into a Bundle,
 * getBundleData unpacks them and initView builds the grid and configures the presenter. getList
 * asks the presenter for data when the fragment first becomes visible or its filter changes, and
 * the presenter answers through callBackClassRoomList, callBackListError or callBackHasError. A
 * long press enters an edit mode: a bottom bar slides in, and the selection count and check-all
 * state go to a host activity that implements IEditStatusView. The hide and collect buttons send
 * the selection to the presenter, and their success callbacks leave edit mode. Broadcasts handled
 * in onMsgEvent patch single items without reloading.
 */
package com.xh.smartclassstu.homepage.ui.impl;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.menu.XhFloatMenu;
import com.xh.business_module.utils.CalendarItemDecoration;
import com.xh.calendar.XhCalendarDataManager;
import com.xh.commbean.MovePackageNotifyBean;
import com.xh.commbean.UpdateSchoolModeBean;
import com.xh.common.base.AppModeManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.BaseFragment;
import com.xh.common.itemdecoration.GridDividerItemDecoration;
import com.xh.common.listener.Interpolator;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.CourseListLoadMoreView;
import com.xh.common.widget.WrapGridLayoutManager;
import com.xh.newCalendar.bean.RangeDateBean;
import com.xh.newCalendar.view.AutoScrollRelativeLayout;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.FilterItem;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.adapter.HomeClassRoomAdapter;
import com.xh.smartclassstu.adapter.StuCourseHomeClassRoomAdapter;
import com.xh.smartclassstu.courseused.StuCourseUsedPackageActivity;
import com.xh.smartclassstu.homepage.presenter.impl.ClassListPresenter;
import com.xh.smartclassstu.homepage.ui.IClassListView;
import com.xh.view.util.DisplayUtil;
import com.xh.xhcore.common.util.DensityUtil;

import frame.view.DirectRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * Implements IClassListView so the presenter can deliver list results back, and OnClickListener
 * for the error layout, hide and collect buttons.
 */
public class ClassListFragment extends BaseFragment<IClassListView, ClassListPresenter> implements IClassListView, View.OnClickListener {

    private static final String CALENDAR_DATE = "calendar_date";
    private static final String RANGE_DATE = "range_date";
    private static final String FRAGMENT_TYPE = "fragment_type";
    /**
     * Public because onItemClick reuses these keys when it fills the bundle for the package
     * activities it launches.
     */
    public static final String CURRENT_FILTER_ITEM = "current_filter_item";
    public static final String KEY_PACKAGE_ID = "key_package_id";
    /**
     * Folder this list is scoped to. When it is empty, a refreshed list may get the course home
     * entry inserted at the top. It is also sent with hide and collect requests.
     */
    private String packageId;

    private SwipeRefreshLayout swipeRefView;
    private DirectRecyclerView recycleClassroom;
    private TextView tvEmpty;
    private FragmentType fragmentType;
    private RangeDateBean rangeDateBean;
    /**
     * Date shown in DAY mode. It is read through toDate() when the calendar is not in week mode,
     * so it must be non-null there.
     */
    private LocalDate localData;
    private HomeClassRoomAdapter classRoomAdapter;
    /**
     * 是否显示
     */
    private boolean fragmentVisible;
    /**
     * 是否加载过数据
     */
    private boolean isLoadDate;
    /**
     * 72dp of bottom padding given to the grid while the edit bar is shown, the same distance the
     * bar slides.
     */
    private int recyclePaddingBottom;
    private FilterItem filterItem;
    private View llErrorLayout;
    /**
     * Suffixed with the fragment type in getBundleData, so log lines from different instances can
     * be told apart.
     */
    private String TAG = "ClassListFragment-";
    private View calendarProgressView;
    private View tvHide, tvCollect;
    private View rlBottomEvent;

    /**
     * All values go into the arguments Bundle as Serializable or String, so they come back after
     * the fragment is recreated; the range, date and filter may be null.
     */
    public static ClassListFragment getClassListFragmentByType(FragmentType fragmentType, String packageId, RangeDateBean rangeDateBean, LocalDate localDate, FilterItem filterItem) {
        ClassListFragment fragment = new ClassListFragment();
        Bundle args = new Bundle();
        args.putSerializable(FRAGMENT_TYPE, fragmentType);
        args.putSerializable(RANGE_DATE, rangeDateBean);
        args.putSerializable(CALENDAR_DATE, localDate);
        args.putSerializable(CURRENT_FILTER_ITEM, filterItem);
        args.putString(KEY_PACKAGE_ID, packageId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The convenience overloads pass null for the values they omit; a DAY fragment used in month
     * mode needs a non-null date.
     */
    public static ClassListFragment getClassListFragmentByType(FragmentType fragmentType, String packageId, LocalDate localDate) {
        return getClassListFragmentByType(fragmentType, packageId, null, localDate, null);
    }

    public static ClassListFragment getClassListFragmentByType(FragmentType fragmentType, String packageId, RangeDateBean rangeDateBean) {
        return getClassListFragmentByType(fragmentType, packageId, rangeDateBean, null, null);
    }

    public static ClassListFragment getClassListFragmentByType(FragmentType fragmentType, String packageId) {
        return getClassListFragmentByType(fragmentType, packageId, null, null, null);
    }

    public static ClassListFragment getClassListFragmentByType(FragmentType fragmentType, String packageId, FilterItem filterItem) {
        return getClassListFragmentByType(fragmentType, packageId, null, null, filterItem);
    }

    @Override
    protected int layoutId() {
        return R.layout.stu_fragement_class_list;
    }

    @Override
    public ClassListPresenter initPresenter() {
        return new ClassListPresenter(this);
    }

    @Override
    protected void getBundleData() {
        // Assumes arguments exist, which holds for fragments built through the factory methods.
        Bundle arguments = getArguments();
        packageId = arguments.getString(KEY_PACKAGE_ID);
        fragmentType = (FragmentType) arguments.getSerializable(FRAGMENT_TYPE);
        rangeDateBean = (RangeDateBean) arguments.getSerializable(RANGE_DATE);
        localData = (LocalDate) arguments.getSerializable(CALENDAR_DATE);
        filterItem = (FilterItem) arguments.getSerializable(CURRENT_FILTER_ITEM);
        // Applied here only for COURSE_ENTER and only if the presenter already exists; initView
        // applies any filter again after setRequestType for every type.
        if (filterItem != null && isCourseEnterView() && presenter != null) {
            presenter.setFilterLimit(filterItem);
        }
        TAG += fragmentType;
    }

    @Override
    protected void initView() {
        // Same 72dp as the slide distance in doBottomAnimEventView, so the last row is not hidden
        // behind the edit bar.
        recyclePaddingBottom = DisplayUtil.dp2px(getContext(), 72);
        swipeRefView = generateFindViewById(R.id.swipeRefView);
        recycleClassroom = generateFindViewById(R.id.recycleClassroom);
        tvEmpty = generateFindViewById(R.id.tv_empty);
        calendarProgressView = generateFindViewById(R.id.progress_bar);
        llErrorLayout = generateFindViewById(R.id.ll_error_layout);
        tvHide = generateFindViewById(R.id.tv_hide);
        tvCollect = generateFindViewById(R.id.tv_collect);
        rlBottomEvent = generateFindViewById(R.id.rl_bottom_event);
        RelativeLayout rlMain = generateFindViewById(R.id.rl_main);
        // Only DAY gives the presenter a date range and date; every other type gets the classroom
        // background instead.
        if (isCalendarView()) {
            presenter.setRangeDate(rangeDateBean);
            presenter.setLocalDate(localData);
        } else {
            rlMain.setBackgroundResource(R.drawable.teacher_classroom_mainbg);
        }
        // COURSE_ENTER uses a two-column grid with its own adapter; every other type uses the
        // four-column grid.
        if (isCourseEnterView()) {
            initCourseRecycleView();
        } else {
            initRecycleView();
        }
        // The request type is set before the filter and before any getList call, so the first
        // request already knows what to fetch.
        presenter.setRequestType(fragmentType, packageId);
        if (filterItem != null) {
            presenter.setFilterLimit(filterItem);
        }
        initListener();

        // Collect is offered only for ALL and DETAIL, hide for every type except DETAIL; the empty
        // text is white on the calendar background.
        tvCollect.setVisibility(isSupportCollected() ? View.VISIBLE : View.GONE);
        tvHide.setVisibility(isPackageDetailView() ? View.GONE : View.VISIBLE);
        tvEmpty.setTextColor(ContextCompat.getColor(getContext(), isCalendarView() ? R.color.white : R.color.color_999999));
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            if (isCourseEnterView() && !isLoadDate) {
                HLog.e(TAG, "isCourseEnterView 未加载过数据刷新");
                isLoadDate = true;
                getList(true, false);
            } else if (!presenter.isSameLimit()) {
                HLog.e(TAG, "筛选不一致刷新");
                getList(true, false);
                isLoadDate = true;
            } else if (!isLoadDate) {
                HLog.e(TAG, "未加载过数据刷新");
                isLoadDate = true;
                getList(true, false);
            }
        }
        fragmentVisible = isVisible;
    }

    /**
     * isRefresh true reloads from the first page, false requests the next page. In week-calendar
     * DAY mode a next-page request instead broadcasts "calendar_next_week" and returns.
     * showProgress clears the list and shows the progress bar instead of the pull-to-refresh
     * spinner; every call in this class passes false.
     */
    private void getList(boolean isRefresh, boolean showProgress) {
        if (isCalendarView() && HomePageActivity.isWeekCalendar() && !isRefresh) {
            ContextMessage.sendMsg("calendar_next_week", "");
            return;
        }
        // Guards calls that arrive before initView has found the views.
        if (swipeRefView == null) {
            return;
        }
        boolean isRefreshing = swipeRefView.isRefreshing();
        if (showProgress) {
            classRoomAdapter.getData().clear();
            classRoomAdapter.notifyDataSetChanged();
            showCalendarProgressView();
        } else {
            if (!isRefreshing) {
                swipeRefView.setRefreshing(true);
            }
        }
        tvEmpty.setVisibility(View.GONE);
        // The result arrives in callBackClassRoomList, or in callBackListError when the request
        // fails.
        presenter.getVisibleClassRoomList(isRefresh, isCalendarView(), isCourseEnterView());
    }

    private void initCourseRecycleView() {
        recycleClassroom.setEnabled(false);
        // Turning off change animations keeps notifyItemChanged from cross-fading the card when a
        // selection toggles; the cast relies on the default animator being a SimpleItemAnimator.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recycleClassroom.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        recycleClassroom.setLayoutManager(new WrapGridLayoutManager(getContext(), 2));
        // Week-calendar mode uses the calendar decoration, and everything else uses the grid
        // divider; both use 14dp of transparent spacing.
        if (isCalendarView() && HomePageActivity.isWeekCalendar()) {
            recycleClassroom.addItemDecoration(new CalendarItemDecoration(DensityUtil.dp2px(14), getResources().getColor(R.color.color_transparent)));
        } else {
            recycleClassroom.addItemDecoration(new GridDividerItemDecoration(DensityUtil.dp2px(14), getResources().getColor(R.color.color_transparent)));
        }
        classRoomAdapter = new StuCourseHomeClassRoomAdapter();
        classRoomAdapter.setCalendarView(isCalendarView());
        recycleClassroom.setAdapter(classRoomAdapter);
    }

    private void initRecycleView() {
        recycleClassroom.setEnabled(false);
        recycleClassroom.setLayoutManager(new WrapGridLayoutManager(getContext(), 4));
        if (isCalendarView() && HomePageActivity.isWeekCalendar()) {
            recycleClassroom.addItemDecoration(new CalendarItemDecoration(DensityUtil.dp2px(14), getResources().getColor(R.color.color_transparent)));
        } else {
            recycleClassroom.addItemDecoration(new GridDividerItemDecoration(DensityUtil.dp2px(14), getResources().getColor(R.color.color_transparent)));
        }

        classRoomAdapter = new HomeClassRoomAdapter();
        classRoomAdapter.setCalendarView(isCalendarView());
        // In month-style DAY mode the adapter receives the selected date in milliseconds.
        if (isCalendarView() && !HomePageActivity.isWeekCalendar()) {
            classRoomAdapter.setCalendarTimeMillions(localData.toDate().getTime());
        }
        // Selection editing is enabled only where isSupportHide allows it, meaning ALL and DETAIL.
        classRoomAdapter.setSupportEdit(isSupportHide());
        // A dedicated pool caching up to 20 views each for view types 1 and 2, the classroom and
        // folder types that onItemClick opens.
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        pool.setMaxRecycledViews(1, 20);
        pool.setMaxRecycledViews(2, 20);
        recycleClassroom.setRecycledViewPool(pool);
        recycleClassroom.setAdapter(classRoomAdapter);
        // Items of type 4 span all four columns, and every other item takes one cell. For types
        // [1, 1, 4, 2] the layout is two cells, then a full-width row, then one cell.
        classRoomAdapter.setSpanSizeLookup((gridLayoutManager, position) -> {
            ClassRoomDetail detail = classRoomAdapter.getItem(position);
            if (detail != null && detail.getItemType() == 4) {
                return 4;
            }
            return 1;
        });
        classRoomAdapter.bindToRecyclerView(recycleClassroom);
    }

    /**
     * DAY is the calendar view; these predicates turn the FragmentType into the behaviour switches
     * used throughout the class.
     */
    private boolean isCalendarView() {
        return fragmentType == FragmentType.DAY;
    }

    private boolean isAllView() {
        return fragmentType == FragmentType.ALL;
    }

    private boolean isCourseEnterView() {
        return fragmentType == FragmentType.COURSE_ENTER;
    }

    private boolean isPackageDetailView() {
        return fragmentType == FragmentType.DETAIL;
    }

    /**
     * 日历和课程之家不支持编辑课室
     */
    private boolean isSupportHide() {
        return !isCalendarView() && !isCourseEnterView();
    }

    /**
     * Pull-to-refresh always reloads from the first page. When isOutScroll is true, the parent
     * scroll view drives paging through mOnScrollEndListener. Otherwise the adapter's load-more
     * footer asks the presenter for the next page directly, and load-more is disabled when the
     * first page does not fill the screen.
     */
    private void initListener() {
        swipeRefView.setOnRefreshListener(() -> getList(true, false));
        if (isOutScroll()) {
            AutoScrollRelativeLayout parentScrollView = getParentScrollView();
            if (parentScrollView != null) {
                parentScrollView.addOnScrollEndListener(mOnScrollEndListener);
            }
        } else {
            classRoomAdapter.setLoadMoreView(new CourseListLoadMoreView());
            classRoomAdapter.setOnLoadMoreListener(() -> presenter.getVisibleClassRoomList(false, isCalendarView(), isCourseEnterView()), recycleClassroom);
            classRoomAdapter.disableLoadMoreIfNotFullPage();
        }
        // Rapid repeat clicks are dropped. In edit mode a click toggles the item's selection,
        // except for the type-100 course home entry. Outside edit mode the item opens only in
        // offline mode or when the network check does not report missing network.
        classRoomAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            boolean isEditMode = classRoomAdapter.isEditMode();
            ClassRoomDetail item = classRoomAdapter.getItem(position);
            if (item == null) {
                return;
            }
            int itemType = item.getItemType();
            if (isEditMode) {
                if (itemType != 100) {
                    classRoomAdapter.putOrRemoveCheckMap(item);
                    classRoomAdapter.notifyItemChanged(position);
                    changeNumAndAllStatus();
                }
            } else {
                if (AppModeManager.getInstance().isOffLine() || !NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    onItemClick(item, itemType, position);
                }
            }
        });
        // In COURSE_ENTER, a long press on a student-created course shows a one-entry delete menu,
        // and the event is always consumed by returning true. Elsewhere, the first long press
        // selects the pressed item, turns on edit mode, slides in the bottom bar and tells the
        // host activity. It returns false.
        classRoomAdapter.setOnItemChildLongClickListener((adapter, view, position) -> {
            if (isCourseEnterView()) {
                ClassRoomDetail item = classRoomAdapter.getItem(position);
                if (item != null && item.isCreateByStudent()) {
                    XhFloatMenu menu = new XhFloatMenu(getActivity());
                    menu.items(new String[]{"删除课程"});
                    menu.setOnItemClickListener((view1, position1) -> {
                        // Deletion is skipped when the network check reports no connection;
                        // success comes back in callBackDeleteSuccess.
                        if (NetWorkCheckHelper.getInstance().noNetWorkCheck(netWorkStatus)) {
                            return;
                        }
                        presenter.stuDeleteSelfCreateCourse(item.getFolderId());
                    });
                    // The menu is placed at the host activity's mPoint, so the host must be a
                    // BaseActivity.
                    menu.show(((BaseActivity) getActivity()).mPoint);
                }
                return true;
            }
            if (!classRoomAdapter.isEditMode()) {
                ClassRoomDetail item = classRoomAdapter.getItem(position);
                if (item != null) {
                    classRoomAdapter.putOrRemoveCheckMap(item, true);
                }
                classRoomAdapter.setEditMode(true);
                doBottomAnimEventView(true);
                FragmentActivity activity = getActivity();
                if (activity instanceof IEditStatusView) {
                    ((IEditStatusView) activity).setEditStatus(true);
                }
                classRoomAdapter.notifyDataSetChanged();
                changeNumAndAllStatus();
            }
            return false;
        });
        llErrorLayout.setOnClickListener(this);
        // Registers the back interceptor so a back press leaves edit mode first; onDestroy removes
        // it.
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            baseActivity.addBackInterpolator(backInterpolator);
        }
        tvHide.setOnClickListener(this);
        tvCollect.setOnClickListener(this);
    }

    /**
     * Type 1 broadcasts "enter_class_detail" with the classroom, and onMsgEvent also listens for
     * it. Type 2 opens a folder: course folders go to StuCourseUsedPackageActivity, and the rest
     * go to ClassPackageActivity with the current filter. Type 100 opens the course home page, and
     * any other type does nothing.
     */
    private void onItemClick(ClassRoomDetail item, int itemType, int position) {
        if (itemType == 1) {
            ContextMessage.sendMsg("enter_class_detail", item);
        } else if (itemType == 2) {
            Bundle data = new Bundle();
            if (item.isFromCourse()) {
                data.putString(KEY_PACKAGE_ID, item.getFolderId());
                data.putString("key_package_name", item.getFolderName());
                StuCourseUsedPackageActivity.launcher(getContext(), StuCourseUsedPackageActivity.class, data);
            } else {
                data.putSerializable(CURRENT_FILTER_ITEM, presenter.getmFilterItem());
                data.putString(KEY_PACKAGE_ID, item.getFolderId());
                data.putString("key_package_name", item.getFolderName());
                ClassPackageActivity.launcher(getContext(), ClassPackageActivity.class, data);
            }
        } else if (itemType == 100) {
            CourseEnterHomePageActivity.launcher(getContext(), CourseEnterHomePageActivity.class, new Bundle());
        }
    }

    /**
     * Registered only when isOutScroll is true, so getList(false, false) here always takes the
     * week-calendar branch and broadcasts "calendar_next_week". A hidden DAY fragment ignores the
     * event, so only the visible one reacts. It also requires a non-empty list, scrollEnd false,
     * presenter.canLoadMore() true and getDownOrUp() false.
     */
    private final AutoScrollRelativeLayout.OnScrollEndListener mOnScrollEndListener = scrollEnd -> {
        if (isCalendarView() && !fragmentVisible) {
            return;
        }
        if (classRoomAdapter != null && swipeRefView != null
                && classRoomAdapter.getItemCount() > 0
                && !scrollEnd && presenter.canLoadMore()
                && !recycleClassroom.getDownOrUp()) {
            getList(false, false);
        }
    };

    /**
     * 数据项底部编辑事件
     */
    private void doBottomAnimEventView(boolean show) {
        // For show, the bar's translation animates from 72dp down to 0 over 100ms, for example
        // 216px to 0 at density 3, which slides it into view; for hide it animates from 0 to 72dp.
        // The grid padding changes at once, before the animation runs.
        int currentPadding = DisplayUtil.dp2px(getContext(), 72);
        int from, to;
        if (show) {
            from = currentPadding;
            to = 0;
        } else {
            from = 0;
            to = currentPadding;
        }
        recycleClassroom.setPadding(0, 0, 0, show ? recyclePaddingBottom : 0);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(from, to);
        valueAnimator.addUpdateListener(animation -> {
            int animatedValue = (int) animation.getAnimatedValue();
            rlBottomEvent.setTranslationY(animatedValue);
        });
        valueAnimator.setDuration(100);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();
    }

    /**
     * Not used in DAY mode. The selected count is the folder selection (map 2) plus the classroom
     * selection (map 1). A leading type-100 entry is not counted as an item, so with six items and
     * the entry first, five selections mean all are selected. Hide and collect are enabled only
     * with at least one selection.
     */
    private void changeNumAndAllStatus() {
        if (isCalendarView()) {
            return;
        }
        int checkNum = classRoomAdapter.getCheckMap(2).size() + classRoomAdapter.getCheckMap(1).size();
        boolean isCheckAll;
        int itemCount = 0;
        if (classRoomAdapter != null) {
            itemCount = classRoomAdapter.getItemCount();
            //首项为课程之家入口时不计入
            if (itemCount > 0 && classRoomAdapter.getData().get(0).getItemType() == 100) {
                itemCount--;
            }
        }
        isCheckAll = itemCount == checkNum;
        FragmentActivity activity = getActivity();
        if (activity instanceof IEditStatusView) {
            ((IEditStatusView) activity).setCheckAll(isCheckAll);
            ((IEditStatusView) activity).setNum(String.valueOf(checkNum));
        }
        tvHide.setEnabled(checkNum > 0);
        tvCollect.setEnabled(checkNum > 0);
    }

    /**
     * Applies the check-all state to every loaded item, then refreshes the count and the host's
     * check-all flag.
     */
    public void setAllSelectStatus(boolean isCheckAll) {
        if (classRoomAdapter != null) {
            List<ClassRoomDetail> data = classRoomAdapter.getData();
            if (Utils.isListEmpty(data)) {
                return;
            }
            for (ClassRoomDetail detail : data) {
                classRoomAdapter.putOrRemoveCheckMap(detail, isCheckAll);
            }
            classRoomAdapter.notifyDataSetChanged();
            changeNumAndAllStatus();
        }
    }

    /**
     * Returns true only when edit mode was on and has now been turned off; backInterpolator passes
     * this value to the activity. Turning it off clears the selection, slides the bar out and
     * resets the host's edit and check-all flags.
     */
    public boolean cancelEditMode() {
        boolean editMode = classRoomAdapter.isEditMode();
        if (editMode) {
            doBottomAnimEventView(false);
            classRoomAdapter.clearCheckMap();
            FragmentActivity activity = getActivity();
            if (activity instanceof IEditStatusView) {
                ((IEditStatusView) activity).setEditStatus(false);
                ((IEditStatusView) activity).setCheckAll(false);
            }
            if (classRoomAdapter != null) {
                classRoomAdapter.setEditMode(false);
                classRoomAdapter.notifyDataSetChanged();
            }
        }
        return editMode;
    }

    /**
     * Added to and removed from the host BaseActivity so the back key runs cancelEditMode.
     */
    private final Interpolator backInterpolator = () -> cancelEditMode();

    @Override
    public void callBackClassRoomList(boolean isRefresh, ArrayList<ClassRoomDetail> classRoomDetails, long currentSystemTime) {
        swipeRefView.setRefreshing(false);
        hideCalendarProgress();
        hideErrorView();
        try {
            if (isCalendarView()) {
                if (!HomePageActivity.isWeekCalendar()) {
                    classRoomAdapter.setCurrentTimeMillions(localData.toDate().getTime());
                }
            } else {
                if (!Utils.isListEmpty(classRoomDetails)) {
                    classRoomAdapter.setCurrentTimeMillions(classRoomDetails.get(0).getCurrentSystemTime());
                }
            }
            // A refresh clears the selection and the data. In DAY mode it then either reports to
            // the calendar manager whether the date has classes (month mode) or sizes the
            // load-more footer (week mode).
            if (isRefresh) {
                classRoomAdapter.clearCheckMap();
                classRoomAdapter.getData().clear();
                if (isCalendarView()) {
                    if (!HomePageActivity.isWeekCalendar()) {
                        XhCalendarDataManager.getInstance().callbackLocalDate(presenter.getLocalDate(), !Utils.isListEmpty(classRoomDetails));
                    } else {
                        setLoadMorePaddingTop(classRoomDetails);
                    }
                }
                checkAllDeal(classRoomDetails);
                // The course home entry, type 100 with an empty folder id, goes first only on a
                // refreshed top-level list that is not DAY or COURSE_ENTER, when the server time
                // is positive and permission 125 is granted.
                if (currentSystemTime > 0 && !isCalendarView() && TextUtils.isEmpty(packageId) && !isCourseEnterView()) {
                    boolean hasAddCoursePermission = AppPermissionManager.getInstance().hasPermission(125);
                    if (hasAddCoursePermission) {
                        ClassRoomDetail item = new ClassRoomDetail();
                        item.setItemType(100);
                        item.setFolderId("");
                        classRoomDetails.add(0, item);
                    }
                }
                classRoomAdapter.setNewData(classRoomDetails);
            } else {
                // A next page is appended; an empty page ends load-more, otherwise the footer
                // resets for the next request.
                checkAllDeal(classRoomDetails);
                classRoomAdapter.addData(classRoomDetails);
                if (classRoomDetails.isEmpty()) {
                    classRoomAdapter.loadMoreEnd();
                } else {
                    classRoomAdapter.loadMoreComplete();
                }
            }
            classRoomAdapter.disableLoadMoreIfNotFullPage();
            changeNumAndAllStatus();
            changEmptyViewState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the items that are not type 4; every fourth one, starting with the first, begins a
     * new row worth 215dp plus 14dp of spacing. Nine such items start rows at 1, 5 and 9, which
     * gives 687dp. If the grid is at least that tall in pixels, the footer's top padding is the
     * leftover height, which pushes it to the bottom; otherwise it gets 60dp.
     */
    private void setLoadMorePaddingTop(ArrayList<ClassRoomDetail> classRoomDetails) {
        int heightUsage = 0;
        int index = 0;
        for (ClassRoomDetail datum : classRoomDetails) {
            if (datum.getItemType() != 4) {
                index++;
                if (index % 4 == 1) {
                    heightUsage += 215;
                    heightUsage += 14;
                }
            }
        }
        int listHeight = recycleClassroom.getHeight();
        int dp2px = DisplayUtil.dp2px(getContext(), heightUsage);
        if (listHeight >= dp2px) {
            classRoomAdapter.setLoadMorePaddingTop(listHeight - dp2px);
        } else {
            classRoomAdapter.setLoadMorePaddingTop(DisplayUtil.dp2px(getContext(), 60));
        }
    }

    /**
     * When the host activity is in check-all state, newly loaded items are pre-selected so
     * select-all stays true across refreshes and pages. Skipped for DAY and for empty lists.
     */
    private void checkAllDeal(ArrayList<ClassRoomDetail> classRoomDetails) {
        if (!Utils.isListEmpty(classRoomDetails) && !isCalendarView()) {
            FragmentActivity activity = getActivity();
            boolean isCheckAll = false;
            if (activity instanceof IEditStatusView) {
                isCheckAll = ((IEditStatusView) activity).isCheckAll();
            }
            if (isCheckAll) {
                for (ClassRoomDetail detail : classRoomDetails) {
                    classRoomAdapter.putOrRemoveCheckMap(detail, true);
                }
            }
        }
    }

    private void showErrorView() {
        llErrorLayout.setVisibility(View.VISIBLE);
    }

    private void hideErrorView() {
        llErrorLayout.setVisibility(View.GONE);
    }

    /**
     * 显示日历progress
     */
    private void showCalendarProgressView() {
        calendarProgressView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏日历progress
     */
    private void hideCalendarProgress() {
        if (calendarProgressView != null) {
            calendarProgressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void callBackHasError(int type, String message) {
        swipeRefView.setRefreshing(false);
        hideCalendarProgress();
        HttpCallBackHandleHelper.getInstance().showErrorToast(type, message);
    }

    @Override
    public void callBackListError(boolean isRefresh) {
        swipeRefView.setRefreshing(false);
        hideCalendarProgress();
        if (isRefresh) {
            tvEmpty.setVisibility(View.GONE);
            showErrorView();
            classRoomAdapter.getData().clear();
            classRoomAdapter.notifyDataSetChanged();
        } else {
            classRoomAdapter.loadMoreEnd();
        }
    }

    @Override
    public int getClassListOffset() {
        if (classRoomAdapter != null) {
            return Math.max(classRoomAdapter.getItemCount() - 1, 0);
        }
        return 0;
    }

    private void changEmptyViewState() {
        // The empty label shows whenever the adapter holds no data, including after hides remove
        // the last items.
        if (Utils.isListEmpty(classRoomAdapter.getData())) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void callBackDeleteSuccess(String folderId) {
        classRoomAdapter.removeSingleCourseFolderId(folderId);
        ContextMessage.sendMsg("stu_delete_self_create_course_refresh", folderId);
    }

    @Override
    public void onMsgEvent(String event, Object data) {
        super.onMsgEvent(event, data);
        if ("stu_delete_self_create_course_refresh".equals(event)) {
            String folderId = (String) data;
            if (classRoomAdapter != null && !TextUtils.isEmpty(folderId)) {
                classRoomAdapter.removeSingleCourseFolderId(folderId);
            }
        } else if (event.equals("class_refresh_with_restore")) {
            getList(true, false);
        } else if (event.equals("schoolmode_change_success_update_classroom")) {
            if (data == null) {
                return;
            }
            if (classRoomAdapter != null) {
                classRoomAdapter.updateSchoolModeTag((UpdateSchoolModeBean) data);
            }
        } else if (event.equals("schoolmode_student_update_classlist")) {
            if (classRoomAdapter != null) {
                classRoomAdapter.updateSchoolMode((UpdateSchoolModeBean) data);
            }
        } else if (event.equals("refresh_single_classroom")) {
            ClassRoomDetail detail = (ClassRoomDetail) data;
            if (classRoomAdapter != null) {
                classRoomAdapter.setCurrentTimeMillions(detail.getCurrentSystemTime());
                classRoomAdapter.updateClassRoom(detail);
            }
        } else if (event.equals("stu_collected_classroom")) {
            // ALL handles only move-in collections, while DAY and DETAIL apply every collection
            // change.
            if (data instanceof MovePackageNotifyBean) {
                MovePackageNotifyBean bean = (MovePackageNotifyBean) data;
                if (isAllView() && bean.isMoveIn()) {
                    HLog.d(TAG, "外面收藏：" + bean.toString());
                    if (classRoomAdapter != null) {
                        classRoomAdapter.updateClassRoomAndFolderCollected(bean);
                    }
                }
                if (isCalendarView() || isPackageDetailView()) {
                    if (classRoomAdapter != null) {
                        HLog.d(TAG, "日历收藏：" + bean.toString());
                        classRoomAdapter.updateClassRoomAndFolderCollected(bean);
                    }
                }
            }
        } else if (event.equals("stu_hide_classroom")) {
            // ALL drops the package and its classrooms on move-in and updates package info on
            // move-out. DETAIL removes the listed classrooms on move-out, and DAY always removes
            // the package and classrooms. The empty label is rechecked afterwards.
            if (data instanceof MovePackageNotifyBean) {
                MovePackageNotifyBean bean = (MovePackageNotifyBean) data;
                if (isAllView()) {
                    if (bean.isMoveIn()) {
                        HLog.d(TAG, "外面隐藏：" + bean.toString());
                        if (classRoomAdapter != null) {
                            classRoomAdapter.removePackageAndClassRooms(bean);
                        }
                    } else if (bean.isMoveOut()) {
                        HLog.d(TAG, "里面隐藏：" + bean.toString());
                        if (classRoomAdapter != null) {
                            classRoomAdapter.deleteUpdatePackageInfo(bean);
                        }
                    }
                }
                if (isPackageDetailView() && bean.isMoveOut()) {
                    HLog.d(TAG, "隐藏：" + bean.toString());
                    if (classRoomAdapter != null) {
                        classRoomAdapter.removeClassRooms(bean.getClassRoomIds());
                    }
                }
                if (isCalendarView() && classRoomAdapter != null) {
                    HLog.d(TAG, "日历隐藏：" + bean.toString());
                    classRoomAdapter.removePackageAndClassRooms(bean);
                }
                changEmptyViewState();
            }
        } else if (event.equals("enter_class_detail")) {
            // This fragment also receives its own "enter_class_detail" broadcast; for an exit-link
            // item it reloads two seconds later on the shared handler.
            ClassRoomDetail detail = (ClassRoomDetail) data;
            if (detail.isExitLink()) {
                Utils.sHandler.postDelayed(() -> getList(true, false), 2000);
            }
        }
    }

    private boolean isSupportCollected() {
        return isAllView() || isPackageDetailView();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ll_error_layout) {
            if (QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            getList(true, false);
        } else if (i == R.id.tv_hide) {
            presenter.hideClassRoom(packageId, classRoomAdapter.getCheckMap(2), classRoomAdapter.getCheckMap(1));
        } else if (i == R.id.tv_collect) {
            presenter.collected(packageId, classRoomAdapter.getCheckMap(2), classRoomAdapter.getCheckMap(1));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void callBackHideSuccess(String packageId, ArrayList<String> successClassRoomIds, ArrayList<String> successPackageIds, String message) {
        if (!Utils.isListEmpty(successClassRoomIds) || !Utils.isListEmpty(successPackageIds)) {
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.showShort(message);
            }
        }
        cancelEditMode();
    }

    @Override
    public void callBackCollectedSuccess(String packageId, ArrayList<String> successClassRoomIds, ArrayList<String> successPackageIds, String message) {
        if (!Utils.isListEmpty(successClassRoomIds) || !Utils.isListEmpty(successPackageIds)) {
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.showShort(message);
            }
        } else {
            ToastUtils.showShort(message);
        }
        cancelEditMode();
    }

    /**
     * Both setters update the presenter and reload at once, whether or not the fragment is
     * visible.
     */
    public void setFilterLimit(FilterItem filterItem) {
        presenter.setFilterLimit(filterItem);
        getList(true, false);
    }

    public void setPackageFilter(FilterItem filterItem) {
        presenter.setPackageFilter(filterItem);
        getList(true, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            baseActivity.removeBackInterpolator(backInterpolator);
        }
        if (isOutScroll()) {
            AutoScrollRelativeLayout parentScrollView = getParentScrollView();
            if (parentScrollView != null) {
                parentScrollView.removeOnScrollEndListener(mOnScrollEndListener);
            }
        }
    }

    /**
     * 获取父布局滚动View
     */
    private AutoScrollRelativeLayout getParentScrollView() {
        // Only HomePageActivity provides the outer scroll view; any other host gets null, and
        // paging through it is then skipped.
        FragmentActivity activity = getActivity();
        if (activity instanceof HomePageActivity) {
            return ((HomePageActivity) activity).getAutoScrollView();
        }
        return null;
    }

    /**
     * 外层scrollview
     */
    public boolean isOutScroll() {
        // True only for DAY fragments while the home page is in week-calendar mode.
        return HomePageActivity.isWeekCalendar() && isCalendarView();
    }

    public void tabClick() {
        // Reloads from the first page.
        getList(true, false);
    }

    /**
     * Passed through the arguments; it picks the presenter's request type, the grid layout and
     * which edit, hide and collect actions are offered.
     */
    public enum FragmentType {
        /**
         * 日期传递
         */
        DAY,
        /**
         * 全部传递
         */
        ALL,
        /**
         * 文件夹详情传递
         */
        DETAIL,
        /**
         * 课程之家
         */
        COURSE_ENTER
    }
}
