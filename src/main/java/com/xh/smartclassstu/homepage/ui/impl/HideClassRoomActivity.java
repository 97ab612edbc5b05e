/*
 * Screen listing the student's hidden classrooms in a four-column grid, with pull-to-refresh, more
 * loading when scrolled to the bottom, and restoring a classroom to the main list. It acts as the
 * view for HomePagePresenter: it asks the presenter for data and reacts to its callbacks by
 * filling or trimming a HideHomeClassRoomAdapter. Restore requests arrive as
 * "student_recovery_classroom" messages from the card buttons and are sent through the presenter
 * with display set to true. On success the card is removed, and if any classroom was restored,
 * closing the screen posts "recory_success_refresh".
 */
package com.xh.smartclassstu.homepage.ui.impl;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.base.BaseActivity;
import com.xh.common.itemdecoration.SpaceItemDecoration;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.communits.RecycleViewCheckUnits;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.ClassRoomListResponseBean;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.adapter.HideHomeClassRoomAdapter;
import com.xh.smartclassstu.adapter.HomeClassRoomAdapter;
import com.xh.smartclassstu.homepage.presenter.impl.HomePagePresenter;
import com.xh.smartclassstu.homepage.ui.IHomePageView;

import java.util.ArrayList;

public class HideClassRoomActivity extends BaseActivity<IHomePageView, HomePagePresenter> implements IHomePageView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Same key string that the adapter's recovery button posts, matched in onMsgEvent.
     */
    public static final String STUDENT_RECOVERY_CLASSROOM = "student_recovery_classroom";

    private HideHomeClassRoomAdapter homeClassRoomAdapter;
    private RecyclerView recycleClassList;
    private SwipeRefreshLayout swipeRLayout;
    private ImageView ivPressBack;
    private ImageView ivShowNoData;
    /**
     * Set once any restore succeeds and never cleared afterwards, so onDestroy knows whether to
     * post the refresh message.
     */
    private boolean recoryClassRoomTag = false;

    @Override
    public int getLayoutResId() {
        return R.layout.student_hide_class_room_layout;
    }

    @Override
    public void initView() {
        //重置classroomConfig的信息
        StudentClassRoomConfig.getInstance().clearAllConfig();
        ivShowNoData = (ImageView) generateFindViewById(R.id.ivShowNoData);
        ivPressBack = (ImageView) generateFindViewById(R.id.ivPressBack);
        ivPressBack.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.comm_press_back_icon));
        ivPressBack.setOnClickListener(this);
        swipeRLayout = (SwipeRefreshLayout) generateFindViewById(R.id.swipeRLayout);
        swipeRLayout.setOnRefreshListener(this);
        homeClassRoomAdapter = new HideHomeClassRoomAdapter();
        recycleClassList = (RecyclerView) generateFindViewById(R.id.recycleClassList);
        recycleClassList.setLayoutManager(new GridLayoutManager(this, 4));
        recycleClassList.addItemDecoration(new SpaceItemDecoration(5, 5));
        recycleClassList.setAdapter(homeClassRoomAdapter);
        // Shows the spinner before the first load; callBackClassRoomList or callBackHasError turns
        // it off again.
        swipeRLayout.setRefreshing(true);
        // The true flag is the same one onRefresh passes, while the bottom-of-list loading below
        // passes false.
        presenter.getHiddleClassRoomList(true);
        recycleClassList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //滚到底部，请求更多数据
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Checking only when scrolling has settled means one bottom check per gesture
                    // instead of one for every scroll step.
                    boolean slideToBottom = RecycleViewCheckUnits.isSlideToBottom(recycleClassList);
                    if (slideToBottom) {
                        presenter.getHiddleClassRoomList(false);
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public HomePagePresenter initPresenter() {
        return new HomePagePresenter(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivPressBack) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is hidden at once here rather than left running until the reply arrives.
        swipeRLayout.setRefreshing(false);
        presenter.getHiddleClassRoomList(true);
    }

    @Override
    public void callBackClassRoomList(boolean isRefresh, int isVisible, ClassRoomListResponseBean.ClassListResponseBean classListResponseBean) {
        swipeRLayout.setRefreshing(false);
        try {
            ArrayList<ClassRoomDetail> teacherClassListBeen = classListResponseBean.getPage();
            // A refresh clears the current data first and shows the empty-state image when the new
            // page is null or empty; later pages only append and leave the image as it is.
            if (isRefresh) {
                homeClassRoomAdapter.getData().clear();
                if (teacherClassListBeen != null && teacherClassListBeen.size() > 0) {
                    ivShowNoData.setVisibility(View.GONE);
                } else {
                    ivShowNoData.setVisibility(View.VISIBLE);
                }
            }
            // Runs for refreshes and appends alike; a null classListResponseBean throws at getPage
            // before anything is cleared, and the exception is only printed, so the list stays as
            // it was.
            homeClassRoomAdapter.addData(teacherClassListBeen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMsgEvent(String key, Object data) {
        super.onMsgEvent(key, data);
        if (STUDENT_RECOVERY_CLASSROOM.equals(key)) {
            // Restores are skipped while offline, so a recovery tap with no network does nothing.
            if (!getHasNoNetWorkStatus()) {
                ClassRoomDetail classRoomDetail = (ClassRoomDetail) data;
                presenter.hiddleOrDisplayClassRoom(classRoomDetail, true);
            }
        } else if (key.equals("schoolmode_student_update_classlist")) {
            // School-mode and single-classroom updates are handed to the presenter with the raw
            // message payload and a true flag; this screen does not inspect them.
            presenter.updateClassListSchoolMode(true, data);
        } else if (key.equals("refresh_single_classroom")) {
            presenter.refreshSingleClassRoom(data, true);
        }
    }

    @Override
    public void callBackHasError(int code, String msg) {
        swipeRLayout.setRefreshing(false);
        //显示错误信息
        HttpCallBackHandleHelper.getInstance().showErrorToast(code, msg);
    }

    @Override
    public void hiddleOrDisplayClassRoomSuccess(ClassRoomDetail classRoomDetail, boolean display) {
        if (display) {
            // Only restores remove a row; a hide result (display false) leaves this list
            // untouched.
            homeClassRoomAdapter.removeItem(classRoomDetail);
            recoryClassRoomTag = true;
        }
    }

    /**
     * This screen holds only the hidden-list adapter, so this getter and the filter-icon and
     * swipe-layout getters below return null.
     */
    @Override
    public HomeClassRoomAdapter getHomeClassRoomAdapter() {
        return null;
    }

    @Override
    public HideHomeClassRoomAdapter getHideHomeClassRoomAdapter() {
        return homeClassRoomAdapter;
    }

    @Override
    public ImageView getIvFilter() {
        return null;
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return null;
    }

    @Override
    protected void netWorkChange(boolean b, int netWorkType) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts only if at least one restore succeeded, so leaving without restoring anything
        // sends no refresh message.
        if (recoryClassRoomTag) {
            ContextMessage.sendMsg("recory_success_refresh", "");
        }
    }
}
