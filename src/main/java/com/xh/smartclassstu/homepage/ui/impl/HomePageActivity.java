/*
 * Drives the student home screen: it wires the header, side drawer, guide panel and tab selector,
 * and swaps a calendar fragment and a full class-list fragment in one container. initView runs
 * setup in a fixed order: receivers, view lookup, the calendar flag from the launching intent,
 * view states, the first fragment, listeners, module singletons, deep-link handling, and a
 * permission request whose callback loads data through HomePagePresenter. Clicks, edit-mode
 * changes, filter results and typed messages are routed to the presenter, to the two fragments, or
 * to other activities. onDestroy tears down the receivers and several of the singletons that setup
 * started.
 */
package com.xh.smartclassstu.homepage.ui.impl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.aiqa.qashare.ui.StuAiShareActivity;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.livechat.util.VolumeChangeManagerHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.wifipower.WifiPowerManager;
import com.xh.common.base.AppModeManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.receiver.PlatformExitOrLoginReceiver;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ExitApp;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.PermissionReqManager2;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.dns.DnsManager;
import com.xh.filecheck.FileCheckManager;
import com.xh.newCalendar.XHCalendarNewManager;
import com.xh.newCalendar.view.AutoScrollRelativeLayout;
import com.xh.quickhandwrite.stu.manger.UploadQuickWriteStrokeManager;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.FilterItem;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.courseused.StuCourseUsedPackageActivity;
import com.xh.smartclassstu.helper.ShareSuccessBackReceiver;
import com.xh.smartclassstu.homepage.ClassListConfig;
import com.xh.smartclassstu.homepage.presenter.impl.HomePagePresenter;
import com.xh.smartclassstu.homepage.ui.IHomePageView;
import com.xh.smartclassstu.homepage.ui.impl.collection.CollectionActivity;
import com.xh.smartclassstu.homepage.widget.TopEditView;
import com.xh.smartclassstu.hometask.StuRecentNewTaskActivity;
import com.xh.smartclassstu.personalcenter.ui.impl.StudentPersonalCenterActivity;
import com.xh.smartclassstu.searchclassroom.ui.impl.SearchClassRoomActivity;
import com.zalnerex.service.ServiceStatus;
import com.zalnerex.service.box.BoxServer;

import java.util.Map;

public class HomePageActivity extends BaseActivity<IHomePageView, HomePagePresenter>
        implements IHomePageView, View.OnClickListener, IEditStatusView, ICalendarDateListener {
    private static final String TAG = "HomePageActivity";
    /**
     * Raw screen coordinates of the latest ACTION_DOWN in this activity, written by
     * dispatchTouchEvent; being public and static, it is readable from any class and keeps its
     * value after this activity is gone.
     */
    public static Point point = new Point();
    /**
     * Read once in initView from the "supportCalendar" intent extra, false when absent; it decides
     * whether the calendar tab and the tab selector are used at all.
     */
    private boolean supportCalendar;

    private TopEditView topEditView;
    private View llTitle;
    private ImageView ivHelper;
    private View rlStuTopTitle;
    private View rlExplain;
    private View ivExplain;
    private ImageView ivExplainClose;

    private View ivSupperStuTag;
    private View ivSupperStuTagLeft;
    private View llViewSelector;
    private TextView tvChooseDay;
    private View tvAllClass;
    private View viewDirectAll;
    private View viewDirectDay;
    private AutoScrollRelativeLayout autoScrollView;
    private View tvHomeTitle;
    /**
     * Both fragments are found by the tags "HomeFragment_0" and "HomeFragment_1" and created
     * lazily, so either may be null until its tab has been shown once; every use outside
     * checkFragment null-checks them.
     */
    private ClassCalendarFragment calendarFragment;
    private ClassListFragment allClassFragment;
    private ImageView ivFilter;
    private ImageView ivRecentTask;
    private ImageView ivSearch;
    private View tvPerson;
    private View tvNote;
    private ImageView mBtnAiShare;
    private View tvHide;
    private View tvCollected;
    private DrawerLayout mDrawerLayout;
    private View ivMenu;
    // 退出登录广播
    private PlatformExitOrLoginReceiver mExitOrLoginReceiver;
    private TextView tvExitClass;
    /**
     * Registers itself through its own methods and tracks whether it is registered; onDestroy
     * checks isRegister and nulls the field even if unregistering throws.
     */
    private ShareSuccessBackReceiver shareSuccessBackReceiver;

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every return to this screen, so a value set by another screen does not carry
        // over once the user is back here.
        StudentClassRoomConfig.getInstance().setFormalClassType(0);

    }

    @Override
    protected void onDestroy() {
        // The receiver only exists once initListener has run, hence the null check.
        if (mExitOrLoginReceiver != null) {
            unregisterReceiver(mExitOrLoginReceiver);
        }
        try {
            if (shareSuccessBackReceiver != null && shareSuccessBackReceiver.isRegister()) {
                shareSuccessBackReceiver.unregisterReceiver(this);
            }

        } catch (Exception e) {
            HLog.d(TAG, "onDestroy: e=" + e);
        } finally {
            shareSuccessBackReceiver = null;
        }
        // Release singletons that setup initialised; the presenter is destroyed after
        // super.onDestroy.
        VolumeChangeManagerHelper.getInstance(this).clean();
        WifiPowerManager.getInstance().clearAll();
        super.onDestroy();
        presenter.onDestroy();
        FileCheckManager.getInstance().clearAll();
    }

    @Override
    public HomePagePresenter initPresenter() {
        return new HomePagePresenter(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.student_home_page_activity_new;
    }

    @Override
    public void initView() {
        // Reuse the receiver if one already exists; the filter matches the single action constant
        // from ShareSuccessBackReceiver.
        if (shareSuccessBackReceiver == null) {
            shareSuccessBackReceiver = new ShareSuccessBackReceiver();
        }
        final IntentFilter intentFilter = new IntentFilter(ShareSuccessBackReceiver.SHARE_SUCCESS_BACK_RECEIVER);
        shareSuccessBackReceiver.registerReceiver(Utils.getContext(), intentFilter);

        tvHomeTitle = generateFindViewById(R.id.tvHomeTitle);
        ivFilter = (ImageView) generateFindViewById(R.id.ivFilter);
        ivMenu = generateFindViewById(R.id.iv_menu);
        ivRecentTask = (ImageView) generateFindViewById(R.id.ivRecentTask);
        mBtnAiShare = (ImageView) generateFindViewById(R.id.btn_ai_qa_share);
        ivSearch = (ImageView) generateFindViewById(R.id.ivSearch);
        ivSupperStuTag = generateFindViewById(R.id.iv_super_student);
        ivSupperStuTagLeft = generateFindViewById(R.id.iv_super_student_left);
        llViewSelector = generateFindViewById(R.id.ll_view_selector);
        llTitle = generateFindViewById(R.id.ll_title);
        ivHelper = (ImageView) generateFindViewById(R.id.iv_help);
        rlExplain = generateFindViewById(R.id.rl_explain);
        ivExplain = generateFindViewById(R.id.iv_explain);
        ivExplainClose = (ImageView) generateFindViewById(R.id.iv_explain_close);
        tvChooseDay = (TextView) generateFindViewById(R.id.tv_choose_day);
        // isWeekCalendar returns true, so the first label is chosen; onDateChange later replaces
        // this text.
        tvChooseDay.setText(isWeekCalendar() ? "周课表" : "今日");
        tvAllClass = generateFindViewById(R.id.tv_all_text);
        viewDirectAll = generateFindViewById(R.id.view_direct_all);
        viewDirectDay = generateFindViewById(R.id.view_direct_day);
        topEditView = (TopEditView) generateFindViewById(R.id.top_edit_view);
        autoScrollView = (AutoScrollRelativeLayout) generateFindViewById(R.id.auto_scroll_view);
        rlStuTopTitle = generateFindViewById(R.id.rlStuTopTitle);

        // The scroll container is told which header view it moves; checkFragment then enables or
        // disables its top scroll per tab.
        autoScrollView.setView(rlStuTopTitle);
        tvCollected = generateFindViewById(R.id.tvCollected);
        tvNote = generateFindViewById(R.id.tv_note);
        tvPerson = generateFindViewById(R.id.tv_person_center);
        mDrawerLayout = (DrawerLayout) generateFindViewById(R.id.drawer_layout);
        tvHide = generateFindViewById(R.id.tvHide);
        tvExitClass = (TextView) generateFindViewById(R.id.tv_exit_class);
        boolean lianYunKeApp = RoleJudgmentHelper.getInstance().isLianYunKeApp();
        // The exit-class entry appears only when RoleJudgmentHelper's isLianYunKeApp check passes.
        tvExitClass.setVisibility(lianYunKeApp ? View.VISIBLE : View.GONE);



        // Must be read before initViewStatus and checkFragment, which both call
        // isSupportCalendarView.
        supportCalendar = getIntent().getBooleanExtra("supportCalendar", false);
        initViewStatus();
        XHCalendarNewManager.getInstance().init(this);
        // After a recreation the fragment manager may already hold both fragments; fetching them
        // by tag here lets checkFragment hide the unselected one instead of leaving both visible.
        calendarFragment = (ClassCalendarFragment) getSupportFragmentManager()
                .findFragmentByTag("HomeFragment_0");
        allClassFragment = (ClassListFragment) getSupportFragmentManager()
                .findFragmentByTag("HomeFragment_1");
        // Index 0 selects the calendar when it is supported, otherwise the list.
        checkFragment(0);
        initListener();
        initModuleSdk();
        checkScheme(getIntent());

        // The AI share button shows only when AppPermissionManager reports permission 130.
        boolean hasPermission = AppPermissionManager.getInstance().hasPermission(130);
        mBtnAiShare.setVisibility(hasPermission ? View.VISIBLE : View.GONE);
        //拉起权限
        PermissionReqManager2.INSTANCE.checkSpecialPermission(this, () -> {
            initData();
            return null;
        });

        //开始检查快写笔迹
        UploadQuickWriteStrokeManager.getInstance().idlerCheck();
    }

    /**
     * Handles a deep-link Uri in priority order: a non-empty classroomId opens that classroom
     * through the presenter; otherwise a non-empty folderId posts the folder as the message type
     * onMsgEvent turns into a package screen; otherwise a true enterStuSelfCourseFolder flag opens
     * CourseEnterHomePageActivity in self-course mode. An intent without data does nothing. For
     * example, a query folderId=12&folderName=Math skips the first branch and posts a
     * ClassRoomDetail holding both values.
     */
    private void checkScheme(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        String classroomId = uri.getQueryParameter("classroomId");
        if (!TextUtils.isEmpty(classroomId)) {
            ClassRoomDetail classRoomDetail = new ClassRoomDetail();
            classRoomDetail.setClassroomId(classroomId);
            presenter.checkOutClassRoomStatus(classRoomDetail);
        } else {
            String folderId = uri.getQueryParameter("folderId");
            String folderName = uri.getQueryParameter("folderName");
            if (!TextUtils.isEmpty(folderId)) {
                ClassRoomDetail classRoomDetail = new ClassRoomDetail();
                classRoomDetail.setFolderId(folderId);
                classRoomDetail.setFolderName(folderName);
                ContextMessage.sendMsg("enter_course_enter_home_and_package", classRoomDetail);
            } else {
                if (uri.getBooleanQueryParameter("enterStuSelfCourseFolder", false)) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_enter_self_course", true);
                    launcher(this, CourseEnterHomePageActivity.class, bundle);
                }
            }
        }
    }

    /**
     * Switches the container between the two fragments. Index 0 enables tvAllClass, disables
     * tvChooseDay and shows the day indicator; index 1 does the reverse. The calendar is shown
     * only for index 0 with the calendar flag set; every other case, including index 0 without
     * calendar support, shows the list. A fragment the manager does not hold yet is created and
     * added under its tag, while an existing one is shown, and the list also gets tabClick when
     * reshown.
     */
    public void checkFragment(int index) {
        boolean isAllTab = index == 0;
        tvAllClass.setEnabled(isAllTab);
        tvChooseDay.setEnabled(!isAllTab);
        viewDirectAll.setVisibility(isAllTab ? View.GONE : View.VISIBLE);
        viewDirectDay.setVisibility(isAllTab ? View.VISIBLE : View.GONE);
        // Top scrolling is allowed only on the calendar tab, with calendar support and week mode.
        autoScrollView.setTopScrollEnable(isSupportCalendarView() && isWeekCalendar() && isAllTab);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (isSupportCalendarView() && isAllTab) {
            if (allClassFragment != null) {
                fragmentTransaction.hide(allClassFragment);
            }
            // Looked up again by tag rather than trusting the field, so an already added fragment
            // is never added twice.
            calendarFragment = (ClassCalendarFragment) fragmentManager
                    .findFragmentByTag("HomeFragment_0");
            if (calendarFragment == null) {
                calendarFragment = ClassCalendarFragment.newInstance();
                fragmentTransaction.add(R.id.fl_container, calendarFragment, "HomeFragment_0");
            } else {
                fragmentTransaction.show(calendarFragment);
            }
        } else {
            if (calendarFragment != null) {
                fragmentTransaction.hide(calendarFragment);
            }
            allClassFragment = (ClassListFragment) fragmentManager
                    .findFragmentByTag("HomeFragment_1");
            if (allClassFragment == null) {
                allClassFragment = ClassListFragment.getClassListFragmentByType(ClassListFragment.FragmentType.ALL, "");
                fragmentTransaction.add(R.id.fl_container, allClassFragment, "HomeFragment_1");
            } else {
                allClassFragment.tabClick();
                fragmentTransaction.show(allClassFragment);
            }
        }
        // commitAllowingStateLoss lets the switch go through even after state has been saved, at
        // the cost of the change being lost on a later restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Sets icon drawables and visibility from the calendar flag, the super-student role and the
     * app role.
     */
    private void initViewStatus() {
        ivHelper.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.icon_help_use));
        ivSearch.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.teacher_search_icon));
        ivSearch.setVisibility(isSupportSearch() ? View.VISIBLE : View.GONE);
        llViewSelector.setVisibility(isSupportCalendarView() ? View.VISIBLE : View.GONE);
        llTitle.setVisibility(isSupportCalendarView() ? View.GONE : View.VISIBLE);
        // The super-student tag sits on the right without the calendar and on the left with it,
        // never both.
        ivSupperStuTag.setVisibility(SuperRoleConfig.isSuperStu() && !isSupportCalendarView() ? View.VISIBLE : View.GONE);
        ivSupperStuTagLeft.setVisibility(SuperRoleConfig.isSuperStu() && isSupportCalendarView() ? View.VISIBLE : View.GONE);
        // In guide mode a true explain config shows the help icon and hides the explain panel;
        // otherwise the panel shows and the help icon is INVISIBLE, which keeps its place in
        // layout so doAnimation can measure it as the target.
        if (isSupportPlayGuide()) {
            boolean explainConfig = ClassListConfig.getExplainConfig();
            ivHelper.setVisibility(explainConfig ? View.VISIBLE : View.INVISIBLE);
            rlExplain.setVisibility(explainConfig ? View.GONE : View.VISIBLE);
        }
        // Runs only when isWeekCalendar returns false, giving the header and status bar the
        // translucent color.
        if (!isWeekCalendar()) {
            rlStuTopTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.color_14FFFFFF));
            View topStatus = generateFindViewById(R.id.top_status_bar);
            topStatus.setBackgroundColor(ContextCompat.getColor(this, R.color.color_14FFFFFF));
        }
    }

    private void initData() {
        // In offline mode nothing is fetched from the server.
        boolean isOffLine = AppModeManager.getInstance().isOffLine();
        if (isOffLine) {
            return;
        }
        presenter.getSyncClassroomList();
    }

    private void initListener() {
        // A long press on the title starts the net speed service; returning false leaves the press
        // unconsumed.
        tvHomeTitle.setOnLongClickListener(v -> {
            StartServiceHelper.getInstance().startNetSpeedService();
            return false;
        });
        ivFilter.setOnClickListener(this);
        ivRecentTask.setOnClickListener(this);
        mBtnAiShare.setOnClickListener(this);
        tvPerson.setOnClickListener(this);
        tvNote.setOnClickListener(this);
        ivMenu.setOnClickListener(this);
        tvCollected.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        ivHelper.setOnClickListener(this);
        ivExplain.setOnClickListener(this);

        // The exit/login receiver is registered here, so it exists only after initListener has
        // run.
        registerBroadcastReceiver();

        tvChooseDay.setOnClickListener(this);
        tvAllClass.setOnClickListener(this);
        ivExplainClose.setOnClickListener(this);
        tvHide.setOnClickListener(this);
        // Cancelling edit mode hides the edit bar, brings the tab selector back when the calendar
        // is supported, and tells the list fragment to leave edit mode; the calendar fragment is
        // not told.
        topEditView.setOnCancelClick(() -> {
            topEditView.setVisibility(View.GONE);
            if (isSupportCalendarView()) {
                llViewSelector.setVisibility(View.VISIBLE);
            }
            if (allClassFragment != null) {
                allClassFragment.cancelEditMode();
            }
            return null;
        });
        // The select-all checkbox drives only the list fragment.
        topEditView.setOnCheckChange(aBoolean -> {
            if (allClassFragment != null) {
                allClassFragment.setAllSelectStatus(aBoolean);
            }
            return null;
        });
        tvExitClass.setOnClickListener(this);
    }

    /**
     * Starts the module singletons; onDestroy later clears FileCheckManager and the volume helper.
     */
    private void initModuleSdk() {
        initBox();
        FileCheckManager.getInstance().init(FilePathUtil.getZalneRexFileBasePath());
        DnsManager.getInstance().initStuConfig();
        //初始化录屏管理
        ScreenRecordManager.getInstance().init();
        AppPermissionManager.getInstance().init();
        //移动端音量条音量控制管理SDK初始化
        VolumeChangeManagerHelper.getInstance(this).init();
    }

    /**
     * Queries the box server and only logs each service's type and enabled flag, or a single line
     * for an empty map. netWorkChange calls this again on every reconnect.
     */
    private void initBox() {
        BoxServer.getInstance().checkBoxStatus(cluster -> {
            Map<String, ServiceStatus> statusMap = cluster.getServiceStatusMap();
            if (statusMap.isEmpty()) {
                HLog.d(TAG, "statusMap.isEmpty");
            } else {
                for (ServiceStatus serviceStatus : statusMap.values()) {
                    HLog.d(TAG, "checkBoxStatus = " + serviceStatus.getServerType() + " : " + serviceStatus.isEnable());
                }
            }
        });
    }

    /**
     * Listens for the launcher exit action and the session-reset action; what each does is up to
     * the receiver.
     */
    private void registerBroadcastReceiver() {
        IntentFilter receiverFilter = new IntentFilter();
        // 退出广播
        receiverFilter.addAction("com.xh.launcher.exit");
        // 登录广播
        receiverFilter.addAction("com.zalnerex.cpvd.session.reset.success");
        mExitOrLoginReceiver = new PlatformExitOrLoginReceiver();
        registerReceiver(mExitOrLoginReceiver, receiverFilter);
    }

    @Override
    public ImageView getIvFilter() {
        return ivFilter;
    }

    /**
     * Applies a filter result to the list fragment, the shared ClassListConfig and the calendar
     * fragment; the shared config is set whether or not either fragment exists.
     */
    @Override
    public void callBackFilterLimit(FilterItem filterLimitItem) {
        if (allClassFragment != null) {
            allClassFragment.setFilterLimit(filterLimitItem);
        }
        ClassListConfig.getInstance().setLimitByClassName(filterLimitItem);
        if (calendarFragment != null) {
            calendarFragment.setClassNameLimit(filterLimitItem);
        }
    }

    /**
     * Clicks run in two stages. Tab, explain and help ids act first with no network check. Then,
     * in online mode when noNetWorkCheck reports no network, the click is tracked and the method
     * returns, so drawer, search, filter, exit and navigation ids do nothing. For example, tapping
     * ivSearch without a network only records the click. Each path calls trackViewOnClick once.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_choose_day) {
            checkFragment(0);
        } else if (i == R.id.tv_all_text) {
            // Switching to the list first returns the header to its default scroll position, since
            // checkFragment(1) also disables top scrolling.
            autoScrollView.resumeTopDefault();
            checkFragment(1);
        } else if (i == R.id.iv_explain_close) {
            // Closing the explain panel animates it onto the help icon; the explain flag is saved
            // when the animation ends.
            doAnimation();
        } else if (i == R.id.iv_explain) {
            // Opening the guide marks the explain as seen at once and swaps the panel for the help
            // icon before playing the video.
            ClassListConfig.setExplainConfig(true);
            ivHelper.setVisibility(View.VISIBLE);
            rlExplain.setVisibility(View.GONE);
            presenter.playStuGuideVideo();
        } else if (i == R.id.iv_help) {
            presenter.playStuGuideVideo();
        }
        if (!AppModeManager.getInstance().isOffLine() && NetWorkCheckHelper.getInstance().noNetWorkCheck(netWorkStatus)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        if (i == R.id.tvHide) {
            startDetailActivity(HideListActivity.class, null);
        } else if (i == R.id.tvCollected) {
            Bundle bundle = new Bundle();
            bundle.putInt("detail_type", 0);
            startDetailActivity(CollectionActivity.class, bundle);
        } else if (i == R.id.tv_note) {
            Bundle bundle = new Bundle();
            bundle.putInt("detail_type", 1);
            startDetailActivity(CollectionActivity.class, bundle);
        } else if (i == R.id.tv_person_center) {
            launcher(this, StudentPersonalCenterActivity.class, null);
            mDrawerLayout.closeDrawer(Gravity.LEFT, false);
        } else if (i == R.id.ivSearch) {
            launcher(this, SearchClassRoomActivity.class, null);
        } else if (i == R.id.iv_menu) {
            mDrawerLayout.openDrawer(Gravity.LEFT, true);
        } else if (i == R.id.ivFilter) {
            presenter.showFilterMenu();
        } else if (i == R.id.tv_exit_class) {
            HLog.d(TAG, "学生退出");
            ExitApp.exitApp();
        } else if (i == R.id.ivRecentTask) {
            launcher(this, StuRecentNewTaskActivity.class, null);
        } else if (i == R.id.btn_ai_qa_share) {
            launcher(this, StuAiShareActivity.class, null);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Opens the target only when FilterItemsAbilitiesHelper holds filter items; an empty list
     * shows a long toast and leaves the drawer open. detail_type 0 and 1 select collections or
     * notes in the same CollectionActivity.
     */
    private void startDetailActivity(Class target, Bundle bundle) {
        if (Utils.isListEmpty(FilterItemsAbilitiesHelper.getInstance().getFilterItems())) {
            ToastUtils.showLong("科目获取失败，请重新进入");
        } else {
            launcher(this, target, bundle);
            mDrawerLayout.closeDrawer(Gravity.LEFT, false);
        }
    }

    @Override
    public void setNum(String num) {
        topEditView.setChooseNum(num);
    }

    @Override
    public void setCheckAll(boolean checkAll) {
        topEditView.setChecked(checkAll);
    }

    /**
     * With calendar support, edit mode and the tab selector never show together; without it the
     * selector stays hidden as initViewStatus set it.
     */
    @Override
    public void setEditStatus(boolean isEditStatus) {
        topEditView.setVisibility(isEditStatus ? View.VISIBLE : View.GONE);
        if (isSupportCalendarView()) {
            llViewSelector.setVisibility(isEditStatus ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public boolean isCheckAll() {
        return topEditView.getChecked();
    }

    /**
     * Moves and shrinks the explain panel onto the help icon over 500 ms while fading the icon in.
     * The animator runs from 0 to the straight-line distance between the two views' top-left
     * screen points, and each frame uses ratio = value / distance. For example, start (100, 200)
     * and end (400, 600) give offsets 300 and 400 and a length of 500; at value 250 the ratio is
     * 0.5, so the panel is scaled to 0.65, shifted by (150, 200), and the icon alpha is 0.5.
     */
    private void doAnimation() {
        //创建一个ValueAnimator平移动画
        //获取起始View在屏幕上的位置
        int[] start = new int[2];
        ivExplain.getLocationOnScreen(start);
        int startX = start[0];
        int startY = start[1];
        HLog.d(TAG, "startX=" + startX + ",startY=" + startY);
        //目标View在屏幕上的位置
        int[] ends = new int[2];
        ivHelper.getLocationOnScreen(ends);
        int endX = ends[0];
        int endY = ends[1];
        HLog.d(TAG, "endX=" + endX + ",endY=" + endY);
        //计算偏移量，即整个移动过程x和y的偏移量
        final int distanceX = endX - startX;
        final int distanceY = endY - startY;
        HLog.d(TAG, "distanceX=" + distanceX + ",distanceY=" + distanceY);
        // The animator ends at exactly this value, so the last frame's ratio is 1 despite the
        // integer truncation.
        final int distance = (int) Math.sqrt(distanceX * distanceX + distanceY * distanceY);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, (float) (distance));
        valueAnimator.setDuration(500);
        // Pivot at the top-left so scaling keeps the panel's top-left corner on the translated
        // path toward the icon's top-left.
        rlExplain.setPivotX(0f);
        rlExplain.setPivotY(0f);
        ivHelper.setVisibility(View.VISIBLE);
        ivHelper.setAlpha(0f);
        valueAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            float ratio = value / distance;
            HLog.d("ration", ratio + "");
            rlExplain.setScaleX(1f - (ratio * 0.7f));
            rlExplain.setScaleY(1f - (ratio * 0.7f));
            rlExplain.setTranslationY(distanceY * ratio);
            rlExplain.setTranslationX(distanceX * ratio);
            // The panel fades only in the second half: ratio 0.75 gives alpha 0.5, ratio 1 gives
            // 0, while scale ends at 0.3.
            if (ratio > 0.5) {
                rlExplain.setAlpha((1 - ratio) / 0.5f);
            }
            ivHelper.setAlpha(ratio);
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Sets the final icon state directly and persists the explain flag, so in guide
                // mode initViewStatus hides the panel on the next start.
                ivHelper.setVisibility(View.VISIBLE);
                ivHelper.setAlpha(1f);
                ClassListConfig.setExplainConfig(true);
            }
        });
        valueAnimator.start();
    }

    @Override
    protected void netWorkChange(boolean status, int networkType) {
        // Only a reconnect triggers a box status check; a disconnect does nothing.
        if (status) {
            initBox();
        }
    }

    /**
     * Handles typed messages after the base class. enter_class_detail opens the classroom only in
     * offline mode or when getHasNoNetWorkStatus returns false; the package type is the one
     * checkScheme posts for a folder deep link. bean is cast to ClassRoomDetail for the first
     * three types.
     */
    @Override
    public void onMsgEvent(String type, Object bean) {
        super.onMsgEvent(type, bean);
        if (type.equals("enter_class_detail")) {
            if (AppModeManager.getInstance().isOffLine() || !getHasNoNetWorkStatus()) {
                presenter.checkOutClassRoomStatus((ClassRoomDetail) bean);
            }
        } else if ("tea_recent_new_task_enter_classroom".equals(type)) {
            presenter.enterClassRoom((ClassRoomDetail) bean);
        } else if ("enter_course_enter_home_and_package".equals(type)) {
            ClassRoomDetail classRoomDetail = (ClassRoomDetail) bean;
            Bundle bundle = new Bundle();
            bundle.putString("key_package_id", classRoomDetail.getFolderId());
            bundle.putString("key_package_name", classRoomDetail.getFolderName());
            bundle.putBoolean("is_direct_to", true);
            StuCourseUsedPackageActivity.launcher(this, StuCourseUsedPackageActivity.class, bundle);
        } else if ("enter_course_enter_home_activity".equals(type)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_enter_self_course", true);
            launcher(this, CourseEnterHomePageActivity.class, bundle);
        }
    }

    @Override
    protected boolean onMyKeyDown(int keyCode, KeyEvent event) {
        return presenter.onKeyDown(keyCode, event);
    }

    @Override
    public boolean nativeStatusBarIsDark() {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //判断是否是按下位置
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            point.x = (int) ev.getRawX();
            point.y = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean isSupportCalendarView() {
        return supportCalendar;
    }

    /**
     * Guide mode and search read the same role check with opposite results, so exactly one of them
     * is active.
     */
    public boolean isSupportPlayGuide() {
        return RoleJudgmentHelper.getInstance().isBaiFenYunApp();
    }

    private boolean isSupportSearch() {
        return !RoleJudgmentHelper.getInstance().isBaiFenYunApp();
    }

    /**
     * Public accessors let other classes reach the scroll container and the day label.
     */
    public AutoScrollRelativeLayout getAutoScrollView() {
        return autoScrollView;
    }

    public TextView getTvChooseDay() {
        return tvChooseDay;
    }

    /**
     * Shows the given date string as the day tab label, replacing the initial text.
     */
    @Override
    public void onDateChange(String mDate) {
        tvChooseDay.setText(mDate);
    }

    /**
     * Constant true; being static it needs no instance, so initView can call it before any state
     * is set.
     */
    public static boolean isWeekCalendar() {
        return true;
    }
}
