/*
 * Runs a panel that lists students' answers for one task, beside a floating button that stands in
 * for it while it is collapsed. It fetches the list and the submit counts from CloudBeanReqManager
 * and hands the results to a CloudLeftDrawerLayout, which draws them. A filter change in the
 * drawer (status, type, order) fetches the list again, and picking a class changes the selected
 * desktop and fetches both. The isShow and isDismiss flags are never both true, and a dismissed
 * manager drops late responses. While the panel is hidden, a snapshot of the student order drives
 * previous/next navigation. The IStuListCallBack must be set before the first response or
 * show/hide call, because those paths call it without a null check.
 */
package com.xh.pdf.cloudbean.manager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.ppt_module.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.division_class.DivisionClassLayout;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.Log;
import com.xh.common.util.Json;
import com.xh.common.util.ToastUtils;
import com.xh.common.widget.SmallStatisticView;
import com.xh.pdf.cloudbean.adapter.CloudBeanStudentListAdapter;
import com.xh.pdf.cloudbean.bean.CloudBeanAnswerBean;
import com.xh.pdf.cloudbean.bean.CloudBeanStuStatusLabelBean;
import com.xh.pdf.doc.homework.bean.req.DocStuListOverViewReqBean;
import com.xh.pdf.cloudbean.bean.res.CloudBeanStuListOverViewResBean;
import com.xh.pdf.cloudbean.bean.res.CloudBeanStudentListResBean;
import com.xh.pdf.cloudbean.weiget.CloudLeftDrawerLayout;
import com.xh.pdf.cloudbean.weiget.CloudTeaFloatLayout;

import frame.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class CloudBeanStudentListManager implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, DivisionClassLayout.OnClassClickListener {

    private static final String TAG = "CloudBeanStudentListManager";
    private ViewGroup rootView;
    private ViewGroup parent;
    private String taskId;
    private RecyclerView rvStudentList;
    private View container;
    private View ivHideContentView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Filled after each successful list fetch and cleared on a new message count or an item
     * change. The key joins type, order and status as text, so type 0, order true and status 1
     * give "0true1".
     */
    private Map<String, CloudBeanStudentListResBean> dataCache = new HashMap<>();
    /**
     * Holds the latest successful list response and stays null until the first one arrives.
     * removeFromStuList, getStuInfoFromStuList and notifyList dereference it, so they need a
     * completed load.
     */
    private CloudBeanStudentListResBean curData;
    private SmallStatisticView smallStatisticView;
    private TextView viewEmpty;
    private View divisionClassContainer;
    private DivisionClassLayout divisionClassLayout;
    private View ivShowContentView;
    /**
     * The order, type and status values are sent with every list request. They start at true, 0
     * and 1, and the drawer's refresh callback replaces them.
     */
    private boolean mIsOrder = true;
    private int mType = 0;
    private int mStatus = 1;
    /**
     * Holds the selected classroom desktop. It is null until getDesktopIds fills it with the
     * begin-classroom desktop, and onClassClick replaces it.
     */
    private String deskTopId;
    private CloudTeaFloatLayout mCloudTeaFloatLayout;
    private int unSubmitCount = 0;
    private int unCorrectCount = 0;
    /**
     * Holds only student entries, captured when the panel hides, so navigation still works while
     * the drawer is closed.
     */
    private List<Object> cloudBeanAnswerBeanOrderList = new ArrayList<>();
    private IStuListCallBack stuListCallBack;
    private CloudLeftDrawerLayout mLeftDrawerLayout;

    public CloudBeanAnswerBean getCurrentAnswerBean() {
        return mLeftDrawerLayout.getCurrentStuInfo();
    }

    public void setCountTimeVisible(boolean visible) {
        mLeftDrawerLayout.setCountTimeVisible(visible);
    }

    public void hideCountTimeDrawableVisible() {
        mLeftDrawerLayout.hideCountTimeDrawableVisible();
    }

    /**
     * Returns the logical shown flag. isVisible below instead asks the view system whether the
     * root is attached and it and all its ancestors are visible.
     */
    public boolean isShow() {
        return isShow;
    }

    public boolean isVisible(){
        return rootView.isShown();
    }

    public boolean isDismiss() {
        return isDismiss;
    }

    /**
     * Setting shown clears dismissed, and setting dismissed clears shown. Each call passes the
     * opposite value, so the recursion stops after one step.
     */
    private void setShow(boolean show) {
        isShow = show;
        if (isShow) {
            setDismiss(false);
        }
    }

    private void setDismiss(boolean dismiss) {
        isDismiss = dismiss;
        if (isDismiss) {
            setShow(false);
        }
    }

    /**
     * Both flags start false, so a new manager is neither shown nor dismissed.
     */
    private boolean isShow, isDismiss;

    /**
     * Inflates without attaching to the parent; show() attaches it later. Construction already
     * starts both network requests through initView.
     */
    public CloudBeanStudentListManager(ViewGroup parent, String taskId) {
        this.parent = parent;
        this.taskId = taskId;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        rootView = (ViewGroup) layoutInflater.inflate(R.layout.layout_cloud_bean_student_list, parent, false);
        initView();
    }

    /**
     * True only when the classroom came from the training platform and the app role check also
     * passes.
     */
    private boolean isTraining() {
        return ClassRoomConfig.getInstance().isFromTrainingPlatform() && RoleJudgmentHelper.getInstance().isLianYunKeApp();
    }

    /**
     * oldLayoutInit must run first. It sizes container and registers the class layout against the
     * original container, and newLayoutInit then reassigns container to the drawer.
     */
    private void initView() {
        oldLayoutInit();
        newLayoutInit();
        refreshStudentList();
        refreshSubmitNum();
    }

    private void newLayoutInit() {
        mLeftDrawerLayout = rootView.findViewById(R.id.left_drawer_layout);
        container = mLeftDrawerLayout;
        mLeftDrawerLayout.initRecycler(taskId);
        // Each filter change in the drawer stores the three values and fetches the list again. The
        // lambdas return null to satisfy the callback's return type.
        mLeftDrawerLayout.setMDrawerRefresh((status, type, isOrder) -> {
            mStatus = status;
            mType = type;
            mIsOrder = isOrder;
            refreshStudentList();
            return null;
        });
        // Tapping the new-message count reloads both the list and the submit counts.
        mLeftDrawerLayout.setMOnNewMsgCountClick(() -> {
            refreshStudentList();
            refreshSubmitNum();
            return null;
        });

        // Keeps this manager's show state in step with the drawer when the user opens or closes it
        // directly.
        mLeftDrawerLayout.setMLeftDrawerStateObserver(state -> {
            if (state) {
                showInner();
            } else {
                hideInner();
            }
            return null;
        });
    }

    private void oldLayoutInit() {
        container = rootView.findViewById(R.id.container);
        View contentView = rootView.findViewById(R.id.layout_content_view);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        smallStatisticView = rootView.findViewById(R.id.small_statistic_view);
        smallStatisticView.setOnClickListener(this);
        // Must follow the assignment of container, because measureList writes that view's layout
        // width.
        measureList();
        ivHideContentView = rootView.findViewById(R.id.iv_hide_content_view);
        ivShowContentView = rootView.findViewById(R.id.iv_show_content_view);
        ivShowContentView.setOnClickListener(this);
        ivHideContentView.setOnClickListener(this);
        rvStudentList = rootView.findViewById(R.id.rv_student_list);
        rvStudentList.setLayoutManager(new LinearLayoutManager(contentView.getContext()));
        viewEmpty = rootView.findViewById(R.id.tv_empty_view);
        // Only the training case replaces the layout's empty-list text.
        if (isTraining()) {
            viewEmpty.setText("等待提交中");
        }
        divisionClassLayout = new DivisionClassLayout();
        divisionClassLayout.setSubmitType(true);
        // The returned view is shown or made invisible together with the panel in
        // switchContentViewVisibility.
        divisionClassContainer = divisionClassLayout.register(container, this);
    }

    public void increaseMsgCount() {
        // The cache is cleared only when the drawer reports a positive count, so an increment that
        // leaves zero keeps the cached responses.
        if (mLeftDrawerLayout.increaseMsgCount() > 0) {
            dataCache.clear();
        }
    }

    public void refreshCountTime(String countTime) {
        mLeftDrawerLayout.refreshTimeCount(countTime);
    }

    public void updateToggleStatus(boolean isOn) {
        mLeftDrawerLayout.updateTimeCountStatus(isOn);
    }

    public void show() {
        // Attaches the root only once, so repeated calls just reopen the drawer.
        if (rootView.getParent() == null) {
            ViewUtil.addView(parent, rootView, ViewUtil.ViewLevel.MEDIUM);
        }
        showInner();
    }

    public void notifyItemChange(CloudBeanAnswerBean cloudBeanAnswerBean) {
        // Cached responses would hold the old version of this answer, so the cache is dropped
        // first.
        dataCache.clear();
        mLeftDrawerLayout.notifyItemChange(cloudBeanAnswerBean);
    }

    /**
     * Searches only the simple answer set of the current response. It returns a clone of the
     * removed entry, or null when no entry has this stuId.
     */
    public CloudBeanAnswerBean removeFromStuList(int stuId) {
        List<List<CloudBeanAnswerBean>> lists = new ArrayList<>();
        CloudBeanAnswerBean candidate;
        lists.add(curData.getData().getSimpleCloudBeanAnswerSet());
        for (List<CloudBeanAnswerBean> clouds : lists) {
            candidate = removeAndGetFromStuList(stuId, clouds);
            if (candidate != null) {
                return candidate;
            }
        }
        return null;
    }

    public void removeFromOrderListWhenHide(CloudBeanAnswerBean cloudBeanAnswerBean) {
        // While shown, getStuOrderList is the drawer's live data, so only the hidden-state
        // snapshot is edited here.
        if (!isShow()) {
            getStuOrderList().remove(cloudBeanAnswerBean);
        }
    }

    /**
     * Returns right after the removal so the for-each iterator never advances over the changed
     * list. The caller gets a clone, not the removed instance.
     */
    private CloudBeanAnswerBean removeAndGetFromStuList(int stuId, List<CloudBeanAnswerBean> clouds) {
        for (CloudBeanAnswerBean cloudBeanAnswerBean : clouds) {
            if (cloudBeanAnswerBean.getStuId() == stuId) {
                try {
                    clouds.remove(cloudBeanAnswerBean);
                    return (CloudBeanAnswerBean) cloudBeanAnswerBean.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public void notifyList() {
        // Sends the drawer a new list holding the current answers, not the response's own list.
        mLeftDrawerLayout.notifyList(updateDataList());
    }

    /**
     * Scans a copy of the current answers and returns the first entry with a matching stuId, as
     * the same object with no clone. It returns null when there is none.
     */
    public CloudBeanAnswerBean getStuInfoFromStuList(int selectedStuId) {
        List<CloudBeanAnswerBean> list = new ArrayList<>();
        list.addAll(curData.getData().getSimpleCloudBeanAnswerSet());
        for (CloudBeanAnswerBean bean : list) {
            if (bean.getStuId() == selectedStuId) {
                return bean;
            }
        }
        return null;
    }

    /**
     * The scoring flag is applied before the new data so the drawer draws rows with the right
     * mode, and finishRefresh stops the drawer's own loading state.
     */
    private void refreshData() {
        CloudBeanStudentListResBean.DataBean d = curData.getData();
        mLeftDrawerLayout.setEnabledScoring(d.isEnabledScoring());
        mLeftDrawerLayout.finishRefresh();
        mLeftDrawerLayout.setNewData(d.getNum(),d.getCloudBeanId(),d.getCorrectUserIds(), d.getSimpleCloudBeanAnswerSet());
    }

    public void setEnabledScoring(boolean enabledScoring) {
        mLeftDrawerLayout.setEnabledScoring(enabledScoring);
    }

    public boolean isEnabledScoring() {
        return mLeftDrawerLayout.isEnabledScoring();
    }

    private boolean visibleStatusLabel() {
        return !isTraining()
                && !(RoleJudgmentHelper.getInstance().isLianYunKeApp())
                && !(RoleJudgmentHelper.getInstance().isYunKeTangApp());
    }

    private List<Object> updateDataList() {
        List<Object> objects = new ArrayList<>();
        objects.addAll(curData.getData().getSimpleCloudBeanAnswerSet());
        return objects;
    }

    /**
     * Updates the flag before the views, because switchContentViewVisibility reads it. The
     * callback is told last.
     */
    private void showInner() {
        setShow(true);
        switchContentViewVisibility();
        stuListCallBack.onStuListVisibleChange(true);
    }

    private void hideInner() {
        setShow(false);
        switchContentViewVisibility();
        // The order is recorded after the drawer closes, so the snapshot reflects the list as it
        // was when hidden.
        recordStuListOrder();
        stuListCallBack.onStuListVisibleChange(false);
    }

    private void switchContentViewVisibility() {
        // Takes the field into a local, so the branch and the visibility use one value.
        boolean isShow = this.isShow;
        if (isShow) {
            mLeftDrawerLayout.openLeftDrawer(false);
        } else {
            mLeftDrawerLayout.closeLeftDrawer(false);
        }

        // INVISIBLE rather than GONE keeps the class selector's space in the layout.
        divisionClassContainer.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    public void hide() {
        hideInner();
    }

    /**
     * Hides the floating button together with the root, using GONE for both.
     */
    public void setVisible(boolean isVisible) {
        rootView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (mCloudTeaFloatLayout != null) {
            mCloudTeaFloatLayout.getContentView().setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

    }


    /**
     * Destroys the floating layout so a later showFloatLayout builds a new one. Setting dismissed
     * makes pending responses return early.
     */
    public void dismiss() {
        ViewUtil.removeFromParent(rootView);
        hideFloatLayout(true);
        setDismiss(true);
    }

    private void refreshStudentList() {
        List<String> desktopIds = getDesktopIds();
        // Copies the filters at request time so the cache key matches this request even if the
        // drawer changes them before the response arrives.
        final boolean fOrder = mIsOrder;
        final int fType = mType;
        final int fStatus = mStatus;
        Json json = new Json();
        json.to("default", mIsOrder);
        json.to("desktopIds", json.list(desktopIds));
        json.to("type", mType);
        json.to("status", mStatus);

        CloudBeanReqManager.getInstance().getStudentAnswerList(taskId, json.toString(), new CloudBeanReqManager.CloudBeanCallBack<CloudBeanStudentListResBean>() {
            @Override
            public void onSuccess(CloudBeanStudentListResBean model) {
                // A response arriving after dismiss is ignored, so no views of a removed panel are
                // touched.
                if (isDismiss()) {
                    return;
                }
                // A non-200 code goes through onFails, so the server message is shown as a toast
                // and the refresh indicators stop.
                if (model.getCode() != 200) {
                    onFails(model.getCode(), model.getMsg());
                    return;
                }
                dataCache.put("" + fType + fOrder + fStatus, model);
                curData = model;
                refreshData();
                swipeRefreshLayout.setRefreshing(false);
                // New data invalidates any selected student, so the selection is cleared in both
                // the drawer and the callback.
                mLeftDrawerLayout.clearSelect();
                stuListCallBack.onClearStuSelect();
            }

            @Override
            public void onFails(int code, String msg) {
                Log.e(TAG, "onFails:" + msg);
                if (isDismiss()) {
                    return;
                }
                ToastUtils.showShortSafe(msg);
                mLeftDrawerLayout.finishRefresh();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private List<String> getDesktopIds() {
        return getDesktopIds(false);
    }

    /**
     * Lists the selected desktop and the begin desktop, and adds all sub desktops when the
     * selected one is the begin desktop or forceGetAll is set. With begin "A" and selected "B" the
     * list is [B, A], while selecting "A" gives A plus every sub desktop after duplicates are
     * dropped. Each call also clears the drawer's message count.
     */
    private List<String> getDesktopIds(boolean forceGetAll) {
        ClassRoomConfig instance = ClassRoomConfig.getInstance();
        if (deskTopId == null) {
            deskTopId = instance.getBeginClassRoomDeskTopId();
        }
        mLeftDrawerLayout.clearMsgCount();
        List<String> desktopIds = new ArrayList<>();
        desktopIds.add(deskTopId);
        desktopIds.add(instance.getBeginClassRoomDeskTopId());
        if (instance.getBeginClassRoomDeskTopId().equals(deskTopId) || forceGetAll) {
            desktopIds.addAll(Arrays.asList(DivisionClassManager.getInstance().getAllSubDeskTopIds().toArray(new String[0])));
        }
        setForActivity(desktopIds);
        return desktopIds;
    }

    // Removes duplicate entries from the list in place
    private void setForActivity(List<String> set) {
        // HashSet iteration order is used for refilling, so the list no longer keeps its insertion
        // order.
        HashSet<String> unique = new HashSet<>(set);
        set.clear();
        set.addAll(unique);
    }

    /**
     * Always requests counts for every desktop, whatever the selection. Submit counts go to the
     * class selector per desktop, and their sum goes to the begin desktop.
     */
    public void refreshSubmitNum() {
        ClassRoomConfig instance = ClassRoomConfig.getInstance();
        DocStuListOverViewReqBean reqBean = new DocStuListOverViewReqBean();
        reqBean.setDesktopIds(getDesktopIds(true));
        CloudBeanReqManager.getInstance().stuListOverView(taskId, reqBean, new CloudBeanReqManager.CloudBeanCallBack<CloudBeanStuListOverViewResBean>() {
            @Override
            public void onSuccess(CloudBeanStuListOverViewResBean bean) {
                List<CloudBeanStuListOverViewResBean.DataBean.SubmitsBean> submits = bean.getData().getSubmits();
                int toDoNum = bean.getData().getToDoNum();
                int toCorrectNum = bean.getData().getToCorrectNum();
                int submitNum = 0;
                int total = 0;
                // With submits A:3, B:2 and C:4 and begin desktop A in small-class mode, A is
                // skipped, B and C get 2 and 4, and A is then set to 6. Outside that mode A first
                // gets 3 and is then overwritten with 9.
                for (CloudBeanStuListOverViewResBean.DataBean.SubmitsBean submitsBean : submits) {
                    if ((DivisionClassManager.getInstance().isSmallClass() && submitsBean.getDesktopId().equals(instance.getBeginClassRoomDeskTopId()))) {
                        continue;
                    }
                    divisionClassLayout.setAllSubmitCount(submitsBean.getDesktopId(), submitsBean.getNum(), false);
                    submitNum += submitsBean.getNum();
                }
                divisionClassLayout.setAllSubmitCount(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(), submitNum, false);

                List<ClassRoomShowBean> classList = DivisionClassManager.getInstance().getClassList();
                // With a null class list, the statistics view and both counters stay unchanged.
                if (classList != null) {
                    for (ClassRoomShowBean classRoomShowBean : classList) {
                        int t = classRoomShowBean.getTotalNum();
                        total += t;
                    }
                    // The total != 0 check stops an empty roster from reporting that everyone
                    // submitted.
                    if (submitNum >= total && total != 0) {
                        stuListCallBack.onAllStudentSubmit();
                    }
                    // In small-class mode the statistics show the selected desktop's figures held
                    // by the class layout, not the summed ones.
                    if (DivisionClassManager.getInstance().isSmallClass()) {
                        smallStatisticView.updateStatistics(divisionClassLayout.getTotalSubmitNum(deskTopId), divisionClassLayout.getTotalNum(deskTopId));
                    } else {
                        smallStatisticView.updateStatistics(submitNum, total);
                    }

                    setUnSubmitCount(toDoNum);
                    setUnCorrectCount(toCorrectNum);
                }
            }

            @Override
            public void onFails(int failCode, String tips) {
                ToastUtils.showShortSafe(tips);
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

    /**
     * Passing true collapses the list into the floating button anchored at the hide icon, and
     * false reopens the list and hides the button.
     */
    public void toggleStudentListView(boolean showStudentList) {
        if (showStudentList) {
            hideInner();
            showFloatLayout(ivHideContentView);
        } else {
            showInner();
            hideFloatLayout(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_hide_content_view) {
            hideInner();
            showFloatLayout(ivHideContentView);
        } else if (v.getId() == R.id.iv_show_content_view) {
            showInner();
        } else if (v == smallStatisticView) {
            stuListCallBack.onStatisticViewClicked();
        }
        // Every click is reported to the analytics helper, including clicks on views none of the
        // branches match.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    public void setStuListCallBack(IStuListCallBack stuListCallBack) {
        this.stuListCallBack = stuListCallBack;
        // The same object also serves the drawer's adapter callbacks, which is why the interface
        // extends the adapter's callback type.
        mLeftDrawerLayout.setStuListAdapterCallBack(this.stuListCallBack);
    }

    @Override
    public void onRefresh() {
        refreshStudentList();
        refreshSubmitNum();
    }

    @Override
    public void onClassClick(ClassRoomShowBean c) {
        // Changes the desktop that getDesktopIds puts first, then reloads the list and the counts
        // for it.
        deskTopId = c.getDeskTopId();
        refreshStudentList();
        refreshSubmitNum();
    }

    @Override
    public void onScrollTop() {
        if (rvStudentList != null) {
            rvStudentList.scrollToPosition(0);
        }
    }

    private void recordStuListOrder() {
        // Keeps only student entries, so label rows in the drawer data do not take part in
        // navigation.
        cloudBeanAnswerBeanOrderList.clear();
        List<Object> data = mLeftDrawerLayout.getData();
        for (Object data1 : data) {
            if (data1 instanceof CloudBeanAnswerBean) {
                cloudBeanAnswerBeanOrderList.add(data1);
            }
        }
    }

    private List<Object> getStuOrderList() {
        // While shown the drawer's current data is used directly. While hidden, the snapshot from
        // recordStuListOrder is used.
        return isShow() ? mLeftDrawerLayout.getData() : cloudBeanAnswerBeanOrderList;
    }

    public void switchPrevStu() {
        int selectStuId = mLeftDrawerLayout.getSelectStuId();
        // With no selected student (id -1) there is nothing to step from.
        if (selectStuId == -1) {
            return;
        }
        CloudBeanAnswerBean prev = findPrevStu();
        if (prev != null) {
            mLeftDrawerLayout.performClickStu(prev);
        }
    }

    public boolean canSwitchPrevStu() {
        CloudBeanAnswerBean prev = findPrevStu();
        return prev != null;
    }

    public boolean canSwitchNextStu() {
        CloudBeanAnswerBean next = findNextStu();
        return next != null;
    }

    /**
     * Walks backwards from the selected index to the nearest student entry, skipping other row
     * types. If the selected id is absent, the index is -1, the scan starts at -2 and null is
     * returned.
     */
    private CloudBeanAnswerBean findPrevStu() {
        int selectStuId = mLeftDrawerLayout.getSelectStuId();
        if (selectStuId == -1) {
            return null;
        }
        List<Object> dataList = getStuOrderList();
        int stuItemIndex = getStuItemIndexById(selectStuId, dataList);
        int i = stuItemIndex - 1;
        while (i >= 0) {
            Object o = dataList.get(i);
            if (o instanceof CloudBeanAnswerBean) {
                return ((CloudBeanAnswerBean) o);
            } else {
                i--;
            }
        }
        return null;
    }

    /**
     * Walks forwards to the next student entry. If the selected id is absent, the scan starts at
     * index 0, so the first student in the list is returned.
     */
    private CloudBeanAnswerBean findNextStu() {
        int selectStuId = mLeftDrawerLayout.getSelectStuId();
        if (selectStuId == -1) {
            return null;
        }
        List<Object> dataList = getStuOrderList();
        int stuItemIndex = getStuItemIndexById(selectStuId, dataList);
        int i = stuItemIndex + 1;
        while (i < dataList.size()) {
            Object o = dataList.get(i);
            if (o instanceof CloudBeanAnswerBean) {
                return ((CloudBeanAnswerBean) o);
            } else {
                i++;
            }
        }
        return null;
    }

    /**
     * Returns the position in the mixed list, counting non-student rows, or -1 when no student has
     * this id.
     */
    private int getStuItemIndexById(int stuId, List<Object> dataList) {
        for (int i = 0; i < dataList.size(); i++) {
            Object o = dataList.get(i);
            if (o instanceof CloudBeanAnswerBean) {
                CloudBeanAnswerBean item = (CloudBeanAnswerBean) o;
                if (item.getStuId() == stuId) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void switchNextStu() {
        int selectStuId = mLeftDrawerLayout.getSelectStuId();
        if (selectStuId == -1) {
            return;
        }
        CloudBeanAnswerBean next = findNextStu();
        if (next != null) {
            mLeftDrawerLayout.performClickStu(next);
        }
    }

    /**
     * Creates the floating layout once, with the current activity, and reuses it until dismiss
     * destroys it. The click listener is set again on every show. Tapping it reopens the list and
     * hides the button, keeping the instance.
     */
    private void showFloatLayout(View contentView) {
        BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
        if (mCloudTeaFloatLayout == null) {
            mCloudTeaFloatLayout = new CloudTeaFloatLayout(baseActivity);
        }
        mCloudTeaFloatLayout.show(baseActivity, contentView);
        mCloudTeaFloatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInner();
                hideFloatLayout(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
    }

    /**
     * Passing true also drops the instance so the next show builds a new one, and false only hides
     * it.
     */
    private void hideFloatLayout(boolean destroy) {
        if (mCloudTeaFloatLayout != null) {
            mCloudTeaFloatLayout.hide();
            if (destroy) {
                mCloudTeaFloatLayout = null;
            }
        }
    }

    /**
     * An UNSPECIFIED measure gives the top bar's natural width, and the container takes that width
     * so the list is exactly as wide as the bar.
     */
    private void measureList() {
        int width;
        View llTop = rootView.findViewById(R.id.ll_top);
        llTop.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        width = llTop.getMeasuredWidth();
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.width = width;
        container.setLayoutParams(layoutParams);
    }

    public String getDeskTopId() {
        return deskTopId;
    }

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
            Object oldObj = oldList.get(oldItemPosition);
            Object newObj = newList.get(newItemPosition);
            if (oldObj instanceof CloudBeanStuStatusLabelBean && newObj instanceof CloudBeanStuStatusLabelBean) {
                CloudBeanStuStatusLabelBean oldTitle = (CloudBeanStuStatusLabelBean) oldObj;
                CloudBeanStuStatusLabelBean newTitle = (CloudBeanStuStatusLabelBean) newObj;
                return oldTitle.getStatus().equals(newTitle.getStatus());
            }
            if (oldObj instanceof CloudBeanAnswerBean && newObj instanceof CloudBeanAnswerBean) {
                CloudBeanAnswerBean oldAnswer = (CloudBeanAnswerBean) oldObj;
                CloudBeanAnswerBean newAnswer = (CloudBeanAnswerBean) newObj;
                return oldAnswer.getStuId() == newAnswer.getStuId();
            }
            return false;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            Object oldObj = oldList.get(oldItemPosition);
            Object newObj = newList.get(newItemPosition);
            if (oldObj instanceof CloudBeanAnswerBean) {
                CloudBeanAnswerBean oldAnswer = (CloudBeanAnswerBean) oldObj;
                CloudBeanAnswerBean newAnswer = (CloudBeanAnswerBean) newObj;
                if (oldAnswer.getStatus() != newAnswer.getStatus()) {
                    return false;
                }
                return oldAnswer.sameContent(newAnswer);
            }
            return !(oldObj instanceof CloudBeanStuStatusLabelBean);
        }
    }

    /**
     * Receives show/hide changes, statistic taps, the all-submitted signal when submits reach a
     * non-zero roster total, and a selection clear after each reload.
     */
    public interface IStuListCallBack extends CloudBeanStudentListAdapter.StuListAdapterCallBack {
        void onStuListVisibleChange(boolean visible);

        void onToggleCountTime(boolean open);

        void onStatisticViewClicked();

        void onAllStudentSubmit();

        void onClearStuSelect();
    }
}
