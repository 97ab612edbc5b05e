/*
 * Shows a collapsible panel listing the student answers for one review task and loads that list as
 * soon as it is built. The constructor inflates the layout and runs initView, which wires the show
 * and hide buttons, attaches the adapter and starts onRefresh. A successful load fills the adapter
 * and then clicks the first row, which selects the first student. The isShow flag is the shared
 * state behind visibility: showInner and hideInner set it, and switchContentViewVisibility applies
 * it to the list container and to the reopen button.
 */
package com.xh.pdf.manager;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.ppt_module.R;
import com.xh.common.util.ToastUtils;
import com.xh.pdf.adapter.CloudBeanReviewStudentListAdapter;
import com.xh.pdf.adapter.CloudBeanStudentListAdapter;
import com.xh.pdf.http.bean.res.ReviewDetailResBean;
import com.xh.pdf.http.manager.CloudBeanReqManager;

import java.util.ArrayList;

import frame.utils.ViewUtil;

public class CloudBeanReviewManager implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * True while the list container is visible; switchContentViewVisibility always shows exactly
     * one of the container and the reopen button, based on this flag.
     */
    private boolean isShow;

    private ViewGroup rootView;
    private View container;
    private View ivShowContentView;
    private ViewGroup parent;


    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView rvStudentList;
    CloudBeanReviewStudentListAdapter cloudBeanStudentListAdapter;
    private String taskId;

    /**
     * The layout is inflated with attachToRoot false, so nothing is on screen until show() adds
     * rootView to parent; initView runs here and already sends the first request, so taskId must
     * be valid when this is constructed.
     */
    public CloudBeanReviewManager(ViewGroup parent, String taskId) {
        this.parent = parent;
        this.taskId = taskId;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cloud_bean_review_student_list, parent, false);
        rootView = (ViewGroup) view;
        initView();
    }

    /**
     * Works only after construction, since initView creates the adapter; every item click first
     * forwards the bean and then asks the callback to scroll to the start page.
     */
    public void setStuListCallBack(CloudBeanStudentListAdapter.StuListAdapterCallBack back) {
        cloudBeanStudentListAdapter.setStuListAdapterCallBack((bean) -> {
            back.onStuItemClick(bean);
            back.scrollToStartPage();
        });
    }

    private void initView() {

        container = rootView.findViewById(R.id.container);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh stays off while the first load runs; only a failed load turns it on,
        // giving the user a way to retry.
        swipeRefreshLayout.setEnabled(false);


        View contentView = rootView.findViewById(R.id.layout_content_view);
        View hideView = rootView.findViewById(R.id.iv_hide_content_view);
        ivShowContentView = rootView.findViewById(R.id.iv_show_content_view);
        ivShowContentView.setOnClickListener(this);
        hideView.setOnClickListener(this);

        rvStudentList = rootView.findViewById(R.id.rv_student_list);
        rvStudentList.setLayoutManager(new LinearLayoutManager(contentView.getContext()));
        cloudBeanStudentListAdapter = new CloudBeanReviewStudentListAdapter();
        rvStudentList.setAdapter(cloudBeanStudentListAdapter);
        // The spinner's end offset is 24 dp converted to pixels, for example 48 px at density 2.0
        // or 72 px at density 3.0.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, rootView.getResources().getDisplayMetrics()));
        // setRefreshing does not fire the refresh listener, so the spinner is shown here and
        // onRefresh is called directly.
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
    public void onClick(View view) {
        if (view.getId() == R.id.iv_hide_content_view) {
            hideInner();
        } else if (view.getId() == R.id.iv_show_content_view) {
            showInner();
        }
    }

    /**
     * Adds rootView only when it has no parent, so calling show() repeatedly never adds it twice;
     * the panel then opens in its expanded state.
     */
    public void show() {
        if (rootView.getParent() == null) {
            ViewUtil.addView(parent, rootView, ViewUtil.ViewLevel.MEDIUM);
        }
        showInner();
    }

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

    private void setDismiss(boolean dismiss) {
        if (dismiss) {
            this.isShow = false;
        }
    }

    /**
     * INVISIBLE keeps each view's layout space, so switching between the list and the reopen
     * button does not shift surrounding views.
     */
    private void switchContentViewVisibility() {
        boolean isShowLocal = isShow;
        container.setVisibility(isShowLocal ? View.VISIBLE : View.INVISIBLE);
        ivShowContentView.setVisibility(!isShowLocal ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onRefresh() {

        CloudBeanReqManager.getInstance().getReviewDetail(taskId, new CloudBeanReqManager.CloudBeanCallBack<ReviewDetailResBean>() {
            @Override
            public void onSuccess(ReviewDetailResBean bean) {
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(false);
                // The answers are copied into a new ArrayList before being handed to the adapter,
                // so the adapter holds its own list rather than the response bean's.
                cloudBeanStudentListAdapter.setData(new ArrayList<>(bean.getData().getCloudBeanAnswerDTOs()));
                cloudBeanStudentListAdapter.notifyDataSetChanged();

                // select the first student once the list has been laid out
                rvStudentList.postDelayed(() -> {
                    // With an empty answer list there is no child after the delay, so no student
                    // is selected.
                    if (rvStudentList.getChildCount() > 0) {
                        View childAt = rvStudentList.getChildAt(0);
                        childAt.performClick();
                    }
                }, 200);

            }

            @Override
            public void onFails(int code, String message) {
                ToastUtils.showShortSafe(message);
                // After a failure refresh is enabled again, so pulling down calls onRefresh with
                // the same taskId.
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(true);
            }
        });

    }
}
