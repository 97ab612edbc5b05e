/*
 * Shows a panel listing students' answers for one task, built once in the constructor and attached
 * to a parent view by show(). Construction wires the views and immediately calls onRefresh.
 * onRefresh fetches the review detail through CloudBeanReqManager, fills the adapter and, after a
 * short delay, clicks the first row so a student is selected. The isShow flag decides whether the
 * list container or the button that reopens it is visible. Pull-to-refresh stays disabled unless a
 * load fails, which turns it on as a retry.
 */
package com.xh.pdf.cloudbean.manager;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.ppt_module.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.util.ToastUtils;
import com.xh.pdf.cloudbean.adapter.CloudBeanReviewStudentListAdapter;
import com.xh.pdf.cloudbean.adapter.CloudBeanStudentListAdapter;
import com.xh.pdf.cloudbean.bean.res.ReviewDetailResBean;

import frame.utils.ViewUtil;

import java.util.ArrayList;

public class CloudBeanReviewManager implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private ViewGroup parent;
    private ViewGroup rootView;

    private View container;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rvStudentList;

    private View ivShowContentView;
    private String taskId;
    private CloudBeanReviewStudentListAdapter cloudBeanStudentListAdapter;

    /**
     * Inflated with attachToRoot false, so nothing appears until show(); the review request is
     * already sent from inside this constructor.
     */
    public CloudBeanReviewManager(ViewGroup parent, String taskId) {
        this.parent = parent;
        this.taskId = taskId;
        rootView = (ViewGroup)
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_cloud_bean_review_student_list, parent, false);
        initView();

    }

    /**
     * Wraps the given callback so each item click calls onStuItemClick and then scrollToStartPage,
     * in that order; this includes the automatic click on the first row after loading.
     */
    public void setStuListCallBack(CloudBeanStudentListAdapter.StuListAdapterCallBack stuListAdapterCallBack){
        cloudBeanStudentListAdapter.setStuListAdapterCallBack(stuItemBean -> {
            stuListAdapterCallBack.onStuItemClick(stuItemBean);
            stuListAdapterCallBack.scrollToStartPage();
        });
    }

    private void initView() {
        container = rootView.findViewById(R.id.container);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Disabled so the user cannot pull to refresh while the first load is running.
        swipeRefreshLayout.setEnabled(false);


        View layout_content_view = rootView.findViewById(R.id.layout_content_view);
        View iv_hide_content_view = rootView.findViewById(R.id.iv_hide_content_view);
        ivShowContentView = rootView.findViewById(R.id.iv_show_content_view);
        ivShowContentView.setOnClickListener(this);
        iv_hide_content_view.setOnClickListener(this);
        rvStudentList = rootView.findViewById(R.id.rv_student_list);

        rvStudentList.setLayoutManager(new LinearLayoutManager(layout_content_view.getContext()));
        cloudBeanStudentListAdapter = new CloudBeanReviewStudentListAdapter();
        rvStudentList.setAdapter(cloudBeanStudentListAdapter);

        // 24dp converted to pixels for the current density, e.g. 48px at density 2.0; it is the
        // spinner's end offset.
        int cameraFlashHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, rootView.getResources().getDisplayMetrics());
        // 设置下拉出现小圆圈是否是缩放状态
        swipeRefreshLayout.setProgressViewOffset(false, 0, cameraFlashHeight);
        // setRefreshing(true) only shows the spinner and does not call the listener, so onRefresh
        // is called directly to start the load.
        swipeRefreshLayout.setRefreshing(true);
        onRefresh();
    }

    public void setVisible(boolean visible) {
        if (visible) {
            showInner();
        } else {
            hideInner();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_hide_content_view) {
            hideInner();
        } else if (v.getId() == R.id.iv_show_content_view) {
            showInner();
        }
        // The click is reported to the Sensors Analytics tracker after the visibility change.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void show() {
        // Adds the view only when it has no parent, so repeated show() calls never attach it
        // twice.
        if (rootView.getParent() == null) {
            ViewUtil.addView(parent, rootView, ViewUtil.ViewLevel.MEDIUM);
        }

        showInner();
    }

    /**
     * Visibility state read by switchContentViewVisibility; it starts false until show, setVisible
     * or a click changes it.
     */
    private boolean isShow;

    private void showInner() {
        setShow(true);
        switchContentViewVisibility();
    }

    private void hideInner() {
        setShow(false);
        switchContentViewVisibility();
    }

    private void setShow(boolean isShow) {
        this.isShow = isShow;
        if (isShow) {
            setDismiss(false);
        }
    }

    /**
     * Only true changes anything, by clearing isShow; setShow passes false, which leaves the flag
     * as it is.
     */
    private void setDismiss(boolean isDismiss) {
        if (isDismiss) {
            isShow = false;
        }
    }

    private void switchContentViewVisibility() {
        boolean isShow = this.isShow;
        // INVISIBLE rather than GONE keeps both views' layout space, so toggling does not shift
        // surrounding layout.
        container.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        ivShowContentView.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
    }


    @Override
    public void onRefresh() {
        CloudBeanReqManager.getInstance().getReviewDetail(taskId, new CloudBeanReqManager.CloudBeanCallBack<ReviewDetailResBean>() {
            @Override
            public void onSuccess(ReviewDetailResBean reviewDetailResBean) {
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(false);
                // The answers are copied into a new list before being handed to the adapter.
                cloudBeanStudentListAdapter.setData(new ArrayList<>(reviewDetailResBean.getData().getCloudBeanAnswerDTOs()));
                cloudBeanStudentListAdapter.notifyDataSetChanged();
                // The 200 ms delay gives the RecyclerView time to lay out rows after
                // notifyDataSetChanged; if none exist by then (empty list), no click happens.
                rvStudentList.postDelayed(() -> {
                    if (rvStudentList.getChildCount() > 0) {
                        View firstChild = rvStudentList.getChildAt(0);
                        firstChild.performClick();
                    }
                }, 200);

            }

            @Override
            public void onFails(int code, String msg) {
                ToastUtils.showShortSafe(msg);
                swipeRefreshLayout.setRefreshing(false);
                // Enabling the swipe lets the user pull down to retry after the toast shows the
                // error.
                swipeRefreshLayout.setEnabled(true);
            }
        });
    }
}
