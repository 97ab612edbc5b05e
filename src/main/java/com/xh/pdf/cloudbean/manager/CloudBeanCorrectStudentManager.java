/*
 * Builds a collapsible side panel for grading, with four status sections (types 0 to 3), each
 * holding a paged student list that is loaded from the server when its section is expanded. At
 * most one section is expanded at a time, and the expanded section is where every query about the
 * selected student, and every previous/next switch, is answered. Lists are fetched page by page,
 * with an offset equal to the number of items already held, and a short page ends paging. The
 * panel can be hidden behind a floating button and restored from it, and visibility changes are
 * reported through the shared list callback. A small dialog shows the selected student's account
 * details after a server lookup.
 */
package com.xh.pdf.cloudbean.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.example.ppt_module.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ToastUtils;
import com.xh.pdf.cloudbean.adapter.CloudBeanStudentListAdapter;
import com.xh.pdf.cloudbean.bean.CloudBeanAnswerBean;
import com.xh.pdf.doc.homework.bean.req.DocCorrectStuListReqBean;
import com.xh.pdf.cloudbean.bean.res.CloudBeanCorrectStuListResBean;
import com.xh.pdf.cloudbean.weiget.CloudBeanMoreActionPop;
import com.xh.pdf.cloudbean.weiget.CloudTeaFloatLayout;
import com.xh.pdf.http.bean.res.UserInfoBean;
import com.xh.pdf.weiget.RecycleViewWidthMaxHeight;

import frame.utils.TextUtil;
import frame.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the inflated panel view, the per-status sections and the floating button, and answers both
 * view clicks and the search action inside the more-actions popup.
 */
public class CloudBeanCorrectStudentManager implements View.OnClickListener {
    /**
     * Page size for every list request, and also the threshold used to decide whether more pages
     * exist.
     */
    private static final int CLOUD_BEAN_CORRECT_PAGE_SIZE = 5;
    public static final String TAG = "CloudBeanCorrectStudent";
    private final Context context;
    private final ViewGroup parent;
    private final ViewGroup rootView;
    private final String taskId;
    private View container;
    private View ivHideContentView;
    private View ivShowContentView;
    private TextView tvSearchStuInfo;
    /**
     * True while the panel content is shown; it is set only through setShow.
     */
    private boolean isShow;
    /**
     * Kept in display order; index 0 is the section expanded first, and each entry's index also
     * picks its views in StatusViewHolder.
     */
    private final List<CloudBeanStatus> statuses = new ArrayList<>();
    private final CloudBeanStudentListManager.IStuListCallBack stuListCallBack;

    /**
     * Every status label layout is inflated into this same container, so its children repeat the
     * same view ids once per status.
     */
    private ViewGroup stuListContainer;

    public CloudBeanCorrectStudentManager(ViewGroup parent,
                                          String taskId,
                                          CloudBeanStudentListManager.IStuListCallBack stuListCallBack) {
        this.context = parent.getContext();
        this.parent = parent;
        this.taskId = taskId;
        this.stuListCallBack = stuListCallBack;
        // Inflated without attaching; show() adds it to the parent later.
        this.rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_cloud_bean_correct_stu_list, parent, false);

        initView();
    }

    private void initView() {
        container = rootView.findViewById(R.id.container);
        ivHideContentView = rootView.findViewById(R.id.iv_hide_content_view);
        ivShowContentView = rootView.findViewById(R.id.iv_show_content_view);
        ivShowContentView.setOnClickListener(this);
        ivHideContentView.setOnClickListener(this);

        stuListContainer = rootView.findViewById(R.id.ll_stu_list_container);

        // Each status type is sent as the request type in loadStuList, so these numbers select
        // which students the server returns.
        CloudBeanStatus notCorrectStatus = new CloudBeanStatus("未打分");
        notCorrectStatus.setType(0);
        statuses.add(notCorrectStatus);
        CloudBeanStatus correctedStatus = new CloudBeanStatus("已打分");
        correctedStatus.setType(1);
        statuses.add(correctedStatus);
        CloudBeanStatus orderStatus = new CloudBeanStatus("未批订");
        orderStatus.setType(2);
        statuses.add(orderStatus);
        CloudBeanStatus orderedStatus = new CloudBeanStatus("已批订");
        orderedStatus.setType(3);
        statuses.add(orderedStatus);
        initLabelStatus(statuses);
    }

    /**
     * For each status, inflates a label layout into the shared container, binds its views by
     * occurrence index, and wires a list adapter whose load-more callback fetches the next page
     * for that status; all sections start collapsed.
     */
    private void initLabelStatus(List<CloudBeanStatus> statuses) {
        for (int i = 0; i < statuses.size(); i++) {
            CloudBeanStatus status = statuses.get(i);
            // With a root given and no attach flag, the inflated label is appended to
            // stuListContainer, so the i-th status owns the i-th copy of each id.
            LayoutInflater.from(context).inflate(R.layout.item_cloud_bean_correct_status_label, stuListContainer);
            status.statusViewHolder = new StatusViewHolder(stuListContainer, i);
            status.statusViewHolder.rlStatusLabel.setOnClickListener(v -> {
                toggleExpandCloudBeanStatusLabel(status);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            RecycleViewWidthMaxHeight recyclerView = status.statusViewHolder.recyclerView;
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            CloudBeanStudentListAdapter adapter = new CloudBeanStudentListAdapter();
            adapter.setStuListAdapterCallBack(stuListCallBack);
            // Load-more uses the same loadStuList as expanding, so paging continues from the
            // current list size.
            adapter.setOnLoadMoreListener(() -> loadStuList(status), recyclerView);
            adapter.setHeaderAndEmpty(true);
            adapter.setLoadMoreView(new LoadingMoreView());
            recyclerView.setAdapter(adapter);
            updateStatusLabel(status);
        }
        // Deferred until after layout so the container has a real height to measure against.
        stuListContainer.post(() -> {

            int parentHeight = stuListContainer.getHeight();
            // Measuring with unspecified specs gives the natural height of the content; with all
            // lists collapsed that is roughly the stacked labels. Example: container 800 px, four
            // labels of 60 px, so maxHeight is 800 − 240 = 560 px for the one open list.
            stuListContainer.measure(0, 0);
            int maxHeight = parentHeight - stuListContainer.getMeasuredHeight();
            Log.d(TAG, "parentHeight:" + parentHeight + " measureHeight: " + stuListContainer.getMeasuredHeight() + " maxHeight:" + maxHeight);
            for (int i = 0; i < statuses.size(); i++) {
                CloudBeanStatus status = statuses.get(i);
                status.statusViewHolder.recyclerView.setMaxHeight(maxHeight);
            }
            // Opens the first section, which also triggers its first page load.
            toggleExpandCloudBeanStatusLabel(statuses.get(0));
        });
    }

    /**
     * The floating button's view is hidden or shown together with the panel so it does not linger
     * when the panel is gone.
     */
    public void setVisible(boolean isVisible) {
        rootView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (mCloudTeaFloatLayout != null) {
            mCloudTeaFloatLayout.getContentView().setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Collapses every other section, then flips the target; this keeps at most one section
     * expanded, which the selection and switching methods rely on. Tapping an open section closes
     * it without loading.
     */
    private void toggleExpandCloudBeanStatusLabel(CloudBeanStatus targetStatus) {
        for (CloudBeanStatus status : statuses) {
            if (status != targetStatus) {
                status.setExpand(false);
                updateStatusLabel(status);
            }
        }
        targetStatus.setExpand(!targetStatus.expand);
        updateStatusLabel(targetStatus);
        // Only opening clears and reloads, so reopening a section always starts again at offset 0.
        if (targetStatus.isExpand()) {
            refreshStatusStuList(targetStatus);
            loadStuList(targetStatus);
        }
        // Any toggle drops the current student selection, because the list that held it may now be
        // hidden or rebuilt.
        stuListCallBack.onClearStuSelect();
    }

    /**
     * Empties the section's list and shows a loading placeholder until the request answers.
     */
    private void refreshStatusStuList(CloudBeanStatus targetStatus) {
        CloudBeanStudentListAdapter adapter = (CloudBeanStudentListAdapter) targetStatus.statusViewHolder.recyclerView.getAdapter();
        adapter.setEmptyView(R.layout.layout_correct_empty_stu_list_loading, rootView);
        adapter.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Syncs label text, expand icon state and list visibility with the status; the list is GONE
     * when collapsed so it takes no space.
     */
    private void updateStatusLabel(CloudBeanStatus targetStatus) {
        StatusViewHolder holder = targetStatus.statusViewHolder;
        RecyclerView recyclerView = holder.recyclerView;
        holder.tvStatusLabel.setText(targetStatus.getName());
        holder.iconExpandStatus.setSelected(targetStatus.isExpand());
        recyclerView.setVisibility(targetStatus.isExpand() ? View.VISIBLE : View.GONE);
    }

    /**
     * Appends a fetched page to the section's list and updates the count and paging state.
     */
    private void updateStatusLabelList(CloudBeanStatus status, List<CloudBeanAnswerBean> data) {
        boolean noMore;
        // A page shorter than the page size, or no page, means the server has nothing more.
        // Example: 5 items keeps paging on; 3 items or null ends it.
        if (data != null && data.size() >= CLOUD_BEAN_CORRECT_PAGE_SIZE) {
            noMore = false;
        } else {
            noMore = true;
        }
        CloudBeanStudentListAdapter adapter = (CloudBeanStudentListAdapter) status.statusViewHolder.recyclerView.getAdapter();

        // Shows the count from the latest response; it stays -1 until a response sets it.
        status.statusViewHolder.tvStatusCount.setText(String.valueOf(status.getStuCount()));


        // Pages are appended rather than replacing existing items, so the offset computed in
        // loadStuList stays consistent with the adapter contents.
        if (data != null) {
            adapter.getData().addAll(data);
            adapter.notifyDataSetChanged();
        }
        if (noMore) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    /**
     * Creates the more-actions popup and registers its search entry with this listener, so onClick
     * can recognise it by identity.
     */
    public CloudBeanMoreActionPop initPopMoreActions() {
        CloudBeanMoreActionPop pop = new CloudBeanMoreActionPop(context, R.layout.layout_cloud_bean_correct_more_actions);
        tvSearchStuInfo = (TextView) pop.findViewById(R.id.tv_search_stu_info);
        tvSearchStuInfo.setOnClickListener(this);
        return pop;
    }

    /**
     * True when the expanded section's adapter reports a selected student id.
     */
    public boolean isSelectStudent() {
        return !TextUtil.isEmpty(getSelectUserId());
    }

    public boolean isShow() {
        return isShow;
    }

    public boolean isVisible() {
        return rootView.isShown();
    }

    /**
     * Returns the selected id from the expanded section only; -1 from the adapter means nothing is
     * selected, which maps to null.
     */
    public String getSelectUserId() {
        for (CloudBeanStatus status : statuses) {
            StatusViewHolder holder = status.statusViewHolder;
            if (status.isExpand()) {
                CloudBeanStudentListAdapter adapter = (CloudBeanStudentListAdapter) holder.recyclerView.getAdapter();
                int studentId = adapter.getSelectStuId();
                if (studentId != -1) {
                    return String.valueOf(studentId);
                }
            }
        }
        return null;
    }

    /**
     * Unlike getSelectUserId, this returns whatever the expanded adapter reports as current, with
     * no -1 check.
     */
    public CloudBeanAnswerBean getSelectStu() {
        for (CloudBeanStatus status : statuses) {
            StatusViewHolder holder = status.statusViewHolder;
            if (status.isExpand()) {
                CloudBeanStudentListAdapter adapter = (CloudBeanStudentListAdapter) holder.recyclerView.getAdapter();
                if (adapter != null) {
                    return adapter.getCurrentStuInfo();
                }
            }
        }
        return null;
    }

    /**
     * Returns the task id reported by the expanded section's adapter, or null when every section
     * is collapsed.
     */
    public String getSelectStuTaskId() {
        for (CloudBeanStatus status : statuses) {
            StatusViewHolder holder = status.statusViewHolder;
            if (status.isExpand()) {
                CloudBeanStudentListAdapter adapter = (CloudBeanStudentListAdapter) holder.recyclerView.getAdapter();
                return adapter.getSelectStuTaskId();
            }
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        // The search entry does nothing without a selected student; it still records the click
        // before returning early, so the click is tracked once either way.
        if (view == tvSearchStuInfo) {
            String selectUserId = getSelectUserId();
            if (TextUtil.isEmpty(selectUserId)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            searchUserInfo(selectUserId);
        } else if (view.getId() == R.id.iv_hide_content_view) {
            hideInner();
            showFloatLayout(ivHideContentView);
        } else if (view.getId() == R.id.iv_show_content_view) {
            showInner();
            hideFloatLayout(false);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Shows a blocking progress indicator that is hidden in both the success and the failure
     * callback.
     */
    private void searchUserInfo(String selectUserId) {
        CommonDialogHelper.getInstance().showProgress(false);
        CloudBeanReqManager.getInstance().searchUserInfo(selectUserId, new CloudBeanReqManager.CloudBeanCallBack<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean result) {
                CommonDialogHelper.getInstance().hideProgress();
                UserInfoBean.Data data = result.getData();
                String realName = data.getUsername();
                String account = data.getIdentity();
                String schoolName = data.getSchoolName();
                showStuInfoDialog(realName, account, schoolName);
            }

            @Override
            public void onFails(int code, String message) {
                ToastUtils.showShortSafe(message);
                CommonDialogHelper.getInstance().hideProgress();
            }
        });
    }

    private void showStuInfoDialog(String realName, String account, String schoolName) {
        // A throwaway FrameLayout parent lets the inflater build layout params from the layout's
        // root, which are reused below for the dialog size.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_cloud_bean_stu_info, new FrameLayout(context), false);
        View closeView = contentView.findViewById(R.id.iv_close);
        TextView tvName = contentView.findViewById(R.id.tv_name);
        TextView tvAccount = contentView.findViewById(R.id.tv_account_number);
        TextView tvSchool = contentView.findViewById(R.id.tv_school);
        tvName.setText(String.format("姓名: %s", realName));
        tvAccount.setText(String.format("账号: %s", account));
        tvSchool.setText(String.format("%s", schoolName));

        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(false);
        dialog.show();
        // The custom view is set after show(), replacing the dialog's own content, and the window
        // width is then taken from the inflated layout params.
        dialog.setContentView(contentView, contentView.getLayoutParams());
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A transparent window background lets the custom layout's own shape show instead of
            // the default dialog frame.
            window.setLayout(contentView.getLayoutParams().width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        closeView.setOnClickListener(v -> {
            dialog.dismiss();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Attaches the panel to its parent only on the first call; later calls just make the content
     * visible again.
     */
    public void show() {
        if (rootView.getParent() == null) {
            ViewUtil.addView(parent, rootView, ViewUtil.ViewLevel.MEDIUM);
        }
        showInner();
    }

    /**
     * Marks the panel shown, updates the container and tells the callback so the host can react to
     * the list appearing.
     */
    private void showInner() {
        setShow(true);
        switchContentViewVisibility();
        stuListCallBack.onStuListVisibleChange(true);
    }

    private void hideInner() {
        setShow(false);
        switchContentViewVisibility();
        stuListCallBack.onStuListVisibleChange(false);
    }

    /**
     * Setting shown clears any dismissed state; setDismiss only ever lowers isShow.
     */
    private void setShow(boolean isShow) {
        this.isShow = isShow;
        if (isShow) {
            setDismiss(false);
        }
    }

    private void setDismiss(boolean isDismiss) {
        if (isDismiss) {
            isShow = false;
        }
    }

    /**
     * Created lazily on first hide and kept for reuse, since hideFloatLayout is only ever called
     * here with release false.
     */
    private CloudTeaFloatLayout mCloudTeaFloatLayout;

    /**
     * Uses the current activity from the app manager as the window host, showing the button
     * anchored at the given view.
     */
    private void showFloatLayout(View v) {
        BaseActivity currentActivity = AppManager.getAppManager().currentActivity();
        if (mCloudTeaFloatLayout == null) {
            mCloudTeaFloatLayout = new CloudTeaFloatLayout(currentActivity);
        }
        mCloudTeaFloatLayout.show(currentActivity, v);
        // The listener is set again on every show; clicking the button restores the panel exactly
        // as the show icon does.
        mCloudTeaFloatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInner();
                hideFloatLayout(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void hideFloatLayout(boolean isRelease) {
        if (mCloudTeaFloatLayout != null) {
            mCloudTeaFloatLayout.hide();
            if (isRelease) {
                mCloudTeaFloatLayout = null;
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the container's space, so the hide and show icons outside
     * it stay in place.
     */
    private void switchContentViewVisibility() {
        int visibility = this.isShow ? View.VISIBLE : View.INVISIBLE;
        container.setVisibility(visibility);
    }

    /**
     * Requests one page of students for the given status in the current classroom, desktop and
     * task.
     */
    private void loadStuList(CloudBeanStatus targetStatus) {
        DocCorrectStuListReqBean reqBean = new DocCorrectStuListReqBean();
        reqBean.setType(targetStatus.getType());
        DocCorrectStuListReqBean.ClassRoomBean classRoomBean = new DocCorrectStuListReqBean.ClassRoomBean();
        ClassRoomConfig classRoomConfig = ClassRoomConfig.getInstance();
        classRoomBean.setClassroomId(classRoomConfig.getClassRoomId());
        classRoomBean.setDesktopIds(new String[]{classRoomConfig.getBeginClassRoomDeskTopId()});
        classRoomBean.setTaskId(taskId);
        List<DocCorrectStuListReqBean.ClassRoomBean> classRoomBeans = new ArrayList<>();
        classRoomBeans.add(classRoomBean);
        reqBean.setList(classRoomBeans);
        CloudBeanStudentListAdapter adapter = (CloudBeanStudentListAdapter) targetStatus.statusViewHolder.recyclerView.getAdapter();
        // The offset is the count of items already held, so each load asks for the next page.
        // Example: after two full pages of 5, offset is 10; after refreshStatusStuList clears the
        // list, offset is 0.
        int offset = adapter.getData().size();
        CloudBeanReqManager.getInstance().correctStuList(taskId, reqBean, offset, CLOUD_BEAN_CORRECT_PAGE_SIZE, new CloudBeanReqManager.CloudBeanCallBack<CloudBeanCorrectStuListResBean>() {
            @Override
            public void onSuccess(CloudBeanCorrectStuListResBean result) {
                // Switches the placeholder from loading to the real empty view once an answer
                // arrives, so an empty result shows as empty.
                adapter.setEmptyView(R.layout.layout_correct_empty_stu_list, rootView);
                // A missing page list becomes null, which updateStatusLabelList treats as the last
                // page without adding items.
                List<CloudBeanAnswerBean> data = result.getData().getResult().getPageList() == null
                        ? null : result.getData().getResult().getPageList().getPage();
                targetStatus.stuCount = result.getData().getResult().getNum();
                Log.d(TAG, "loadStuList onSuccess:" + (data == null ? "null" : data.size()));
                updateStatusLabelList(targetStatus, data);
            }

            @Override
            public void onFails(int code, String message) {
                // On failure the empty view shows the failed layout and load-more switches to its
                // failed state instead of ending.
                adapter.setEmptyView(R.layout.layout_correct_empty_stu_list_failed, rootView);
                adapter.loadMoreFail();
                Log.d(TAG, "loadStuList onFails");
            }
        });
    }

    /**
     * Holds one section's label, request type, last known count, expand flag and bound views.
     */
    private static class CloudBeanStatus {
        private StatusViewHolder statusViewHolder;
        private String name;
        private int type;
        /**
         * -1 means no response has yet reported a count for this status.
         */
        private int stuCount = -1;
        private boolean expand;

        public CloudBeanStatus(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getStuCount() {
            return stuCount;
        }

        public void setStuCount(int stuCount) {
            this.stuCount = stuCount;
        }

        public boolean isExpand() {
            return expand;
        }

        public void setExpand(boolean expand) {
            this.expand = expand;
        }
    }

    /**
     * Binds one section's views by finding the index-th occurrence of each id, because every label
     * copy in the container shares the same ids.
     */
    private static class StatusViewHolder {
        RecycleViewWidthMaxHeight recyclerView;
        View rlStatusLabel;
        TextView tvStatusLabel;
        TextView tvStatusCount;
        View iconExpandStatus;

        public StatusViewHolder(ViewGroup stuListContainer, int index) {
            recyclerView = findViewById(stuListContainer, R.id.rv_student_list, index);
            rlStatusLabel = findViewById(stuListContainer, R.id.rl_status_label, index);
            tvStatusLabel = findViewById(stuListContainer, R.id.tv_status_label, index);
            tvStatusCount = findViewById(stuListContainer, R.id.tv_stu_count, index);
            iconExpandStatus = findViewById(stuListContainer, R.id.iv_expand, index);
        }

        /**
         * Wraps the index in a Counter so the count of skipped matches is shared across the
         * recursive search.
         */
        private <T extends View> T findViewById(ViewGroup parent, int id, int index) {
            Counter counter = new Counter(index);
            return findViewById(parent, id, counter);
        }

        /**
         * Depth-first search that skips matches until the counter reaches zero. Example: index 2
         * skips the first and second views with the id and returns the third; null if fewer exist.
         */
        private <T extends View> T findViewById(ViewGroup parent, int id, Counter counter) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int childId = child.getId();
                if (childId == id) {
                    if (counter.number == 0) {
                        return (T) child;
                    } else {
                        counter.number--;
                    }
                }
                // Descends into children even after a skipped match, so the order of occurrences
                // follows the tree order of the inflated labels.
                if (child instanceof ViewGroup) {
                    View targetView = findViewById(((ViewGroup) child), id, counter);
                    if (targetView != null) {
                        return (T) targetView;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Mutable count passed by reference through the recursion, since a plain int argument would
     * reset at each level.
     */
    private static class Counter {
        private int number;

        public Counter(int number) {
            this.number = number;
        }
    }

    /**
     * Points the adapter's load-more footer at this module's own layout and its loading, failed
     * and end views.
     */
    static class LoadingMoreView extends LoadMoreView {

        @Override
        public int getLayoutId() {
            return R.layout.cloud_bean_correct_load_more_layout;
        }

        @Override
        protected int getLoadingViewId() {
            return R.id.load_more_loading_view;
        }

        @Override
        protected int getLoadFailViewId() {
            return R.id.load_more_load_fail_view;
        }

        @Override
        protected int getLoadEndViewId() {
            return R.id.load_more_end;
        }
    }

    /**
     * Replaces an equal item in the expanded list with the given instance and redraws that row;
     * equality is decided by the answer type's equals.
     */
    public void notifyItemChange(CloudBeanAnswerBean answer) {
        for (int i = 0; i < statuses.size(); i++) {
            CloudBeanStatus status = statuses.get(i);
            StatusViewHolder holder = status.statusViewHolder;
            if (status.isExpand()) {
                CloudBeanStudentListAdapter adapter = (CloudBeanStudentListAdapter) holder.recyclerView.getAdapter();
                List<Object> data = adapter.getData();
                int index = data.indexOf(answer);
                if (index != -1) {
                    data.set(index, answer);
                }
                adapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Returns the expanded section's adapter, or null when all sections are collapsed.
     */
    private CloudBeanStudentListAdapter getCurrentAdapter() {
        for (CloudBeanStatus status : statuses) {
            if (status.isExpand()) {
                return (CloudBeanStudentListAdapter) status.statusViewHolder.recyclerView.getAdapter();
            }
        }
        return null;
    }

    /**
     * Moves the selection to the nearest earlier student in the expanded list, doing nothing
     * without an open list, a selection or an earlier student.
     */
    public void switchPrevStu() {
        CloudBeanStudentListAdapter adapter = getCurrentAdapter();
        if (adapter == null) {
            return;
        }
        // The adapter's -1 selected id counts as no selection here, so nothing is clicked.
        if (!isSelectStudent()) {
            return;
        }
        CloudBeanAnswerBean cloudBeanAnswerBean = findPrevStu();
        if (cloudBeanAnswerBean != null) {
            adapter.performClickStu(cloudBeanAnswerBean);
        }
    }

    public void switchNextStu() {
        CloudBeanStudentListAdapter adapter = getCurrentAdapter();
        if (adapter == null) {
            return;
        }
        if (!isSelectStudent()) {
            return;
        }
        CloudBeanAnswerBean cloudBeanAnswerBean = findNextStu();
        if (cloudBeanAnswerBean != null) {
            adapter.performClickStu(cloudBeanAnswerBean);
        }
    }

    /**
     * Answers whether findPrevStu has a target, using the same lookup that switchPrevStu performs.
     */
    public boolean canSwitchPrevStu() {
        CloudBeanAnswerBean cloudBeanAnswerBean = findPrevStu();
        return cloudBeanAnswerBean != null;
    }

    public boolean canSwitchNextStu() {
        CloudBeanAnswerBean cloudBeanAnswerBean = findNextStu();
        return cloudBeanAnswerBean != null;
    }

    /**
     * Walks back from the selected index, skipping entries that are not answer items, and returns
     * the first one found.
     */
    private CloudBeanAnswerBean findPrevStu() {
        CloudBeanStudentListAdapter adapter = getCurrentAdapter();
        if (adapter == null) {
            return null;
        }
        int currentSelectIndex = adapter.getCurrentSelectIndex();
        if (currentSelectIndex == -1) {
            return null;
        }
        List<Object> data = adapter.getData();
        // Example: selection at index 3 checks 2, 1 and 0 in that order; selection at 0 finds
        // nothing.
        for (int i = currentSelectIndex - 1; i >= 0; i--) {
            Object o = data.get(i);
            if (o instanceof CloudBeanAnswerBean) {
                return ((CloudBeanAnswerBean) o);
            }
        }
        return null;
    }

    /**
     * Mirror of findPrevStu walking forward to the end of the loaded data, so students on pages
     * not yet loaded are not reached.
     */
    private CloudBeanAnswerBean findNextStu() {
        CloudBeanStudentListAdapter adapter = getCurrentAdapter();
        if (adapter == null) {
            return null;
        }
        int currentSelectIndex = adapter.getCurrentSelectIndex();
        if (currentSelectIndex == -1) {
            return null;
        }
        List<Object> data = adapter.getData();
        for (int i = currentSelectIndex + 1; i < data.size(); i++) {
            Object o = data.get(i);
            if (o instanceof CloudBeanAnswerBean) {
                return ((CloudBeanAnswerBean) o);
            }
        }
        return null;
    }
}
