/*
 * Runs a refreshable grid of classroom items (type 1) and folder items (type 2) with a long-press
 * edit mode for selecting, deleting and recovering them, leaving data loading and the actual
 * delete and recover requests to subclasses. initView wires the views, builds the adapter and
 * starts the first load through onGetList. Subclasses report back through setRecycleListView or
 * setListFailedView. After a delete or recover, deleteDataUpdateUi or recoverDataUpdateUi
 * broadcasts the successful ids through ContextMessage, and onMsgEvent consumes that broadcast to
 * prune the grid. The adapter's two check maps, keyed by item type, hold the selection that the
 * top bar, bottom bar and counter all reflect.
 */
package com.xh.smartclassstu.homepage.ui.impl;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.commbean.MovePackageNotifyBean;
import com.xh.commbean.UpdateSchoolModeBean;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.itemdecoration.GridDividerItemDecoration;
import com.xh.common.listener.Interpolator;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.SimpleRefreshLayout;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.adapter.HomeClassRoomAdapter;
import com.xh.smartclassstu.homepage.widget.TopEditView;
import com.xh.view.util.DisplayUtil;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractClassWithEditActivity<V, T extends XhBasePresenter<V>> extends BaseActivity<V, T> implements View.OnClickListener {
    private final static String TAG = "AbstractClassWithEditActivity";
    /**
     * Spacing between grid cells in dp, converted to pixels in initAdapter and drawn as a
     * transparent divider.
     */
    protected final static int ITEM_SPACE_SIZE = 14;
    /**
     * Default column count, returned by getSpanCount; subclasses that override getSpanCount change
     * the grid width without touching this value.
     */
    private static final int LINE_ITEM_COUNT = 4;
    private SimpleRefreshLayout mSwipeRLayout;
    private TextView mTvRecycleBin;
    protected HomeClassRoomAdapter mAdapter;
    protected RecyclerView mRvRecycleBin;
    /**
     * Set to true in onMsgEvent when a recover or delete broadcast arrives, and never reset in
     * this class, so they record that at least one such change happened during this screen's life.
     */
    protected boolean haveDelete, haveRecovery;
    protected TopEditView mTopEditView;
    private LinearLayout mLlBottomEvent;
    private TextView mTvDelete, mTvRecover;
    /**
     * Bottom padding in pixels applied to the grid while the bottom action bar is shown. It is set
     * only in getBundleData, so an override that skips super leaves it 0 and the last row can sit
     * under the bar.
     */
    private int recyclePaddingBottom;
    private View tvEmpty, llErrorLayout;
    private LinearLayout llCenterTitle;
    private LinearLayout llLeftContainer, llTopContainer;//左侧和顶部容器

    /**
     * Back handling is routed to cancelEditMode, which reports whether edit mode was active. It is
     * registered in initListener and removed in onDestroy, so the same instance must be kept for
     * removal to match.
     */
    private final Interpolator backInterpolator = () -> cancelEditMode();

    @Override
    protected void netWorkChange(boolean isConnected, int networkType) {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.act_class_list_with_edit;
    }

    @Override
    public boolean nativeStatusBarIsDark() {
        return false;
    }

    @Override
    public void initView() {
        // Runs before any view lookup so subclasses can read intent extras, and the edit-mode
        // padding is computed, before the adapter and first load depend on them.
        getBundleData(getIntent());
        ImageView ivBack = generateFindViewById(R.id.iv_back);
        mSwipeRLayout = generateFindViewById(R.id.swipeRLayout);
        mTvRecycleBin = generateFindViewById(R.id.tv_recycle_bin);
        mRvRecycleBin = generateFindViewById(R.id.rv_recycle_bin);
        mTopEditView = generateFindViewById(R.id.top_edit_view);
        mLlBottomEvent = generateFindViewById(R.id.ll_bottom_event);
        llCenterTitle = generateFindViewById(R.id.ll_title_center);
        mTvDelete = generateFindViewById(R.id.tv_delete);
        mTvRecover = generateFindViewById(R.id.tv_recover);
        tvEmpty = generateFindViewById(R.id.tv_empty);
        llErrorLayout = generateFindViewById(R.id.ll_error_layout);
        llLeftContainer = generateFindViewById(R.id.ll_left_container);
        llTopContainer = generateFindViewById(R.id.ll_top_container);

        ivBack.setOnClickListener(this);
        mTvDelete.setOnClickListener(this);
        mTvRecover.setOnClickListener(this);
        mTvRecycleBin.setOnClickListener(this);
        // The adapter must exist before swipeRefresh below, because the subclass's onGetList
        // result is delivered into mAdapter through setRecycleListView.
        initAdapter();

        initListener();

        swipeRefresh();

        // Subclass hooks customise the title area; a null center view leaves the center container
        // empty.
        View centerView = getTitleCenterView();
        if (centerView != null) {
            llCenterTitle.addView(centerView);
        }
        mTvRecycleBin.setText(getTitleRightText());
        // Delete is hidden unless a subclass opts in, while recover stays visible in every case.
        mTvDelete.setVisibility(isSupportDelete() ? View.VISIBLE : View.GONE);
    }

    /**
     * Only valid after initView has run, since the container field is assigned there.
     */
    protected void addLeftView(View view) {
        llLeftContainer.addView(view);
    }


    protected void addTopView(View view) {
        llTopContainer.addView(view);
    }

    protected void getBundleData(Intent intent) {
        recyclePaddingBottom = DisplayUtil.dp2px(this, 72);
    }

    public int getSpanCount() {
        return LINE_ITEM_COUNT;
    }

    protected View getTitleCenterView() {
        return null;
    }

    protected boolean isSupportDelete() {
        return false;
    }

    protected String getTitleRightText() {
        return "";
    }

    /**
     * Shows the refresh spinner and asks for the first page; also used as the retry action for the
     * error layout.
     */
    public void swipeRefresh() {
        mSwipeRLayout.setRefreshing(true);
        onGetList(true);
    }

    private void initListener() {
        // Refresh reloads from the first page, which clears data and selection in
        // setRecycleListView, while load more appends to the current list.
        mSwipeRLayout.setOnRefreshLoadMoreListener(new SimpleRefreshLayout.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore() {
                onGetList(false);
            }

            @Override
            public void onRefresh() {
                onGetList(true);
            }
        });

        // Every loaded item is set to the checked state, then the whole grid is rebound and
        // the counter recomputed. An empty list changes nothing.
        mTopEditView.setOnCheckChange((checked) -> {
            if (mAdapter != null) {
                List<ClassRoomDetail> data = mAdapter.getData();
                if (Utils.isListEmpty(data)) {
                    return null;
                }
                for (ClassRoomDetail datum : data) {
                    mAdapter.putOrRemoveCheckMap(datum, checked);
                }
                mAdapter.notifyDataSetChanged();
                changeNumAndAllStatus();
            }
            return null;
        });

        // Hides the top bar here as well, because cancelEditMode does nothing when the adapter is
        // not in edit mode.
        mTopEditView.setOnCancelClick(() -> {
            mTopEditView.setVisibility(View.GONE);
            cancelEditMode();
            return null;
        });

        llErrorLayout.setOnClickListener(this);
        addBackInterpolator(backInterpolator);
    }


    protected void initAdapter() {
        mAdapter = new HomeClassRoomAdapter();
        GridLayoutManager layoutManager = new GridLayoutManager(this, getSpanCount());
        mRvRecycleBin.setLayoutManager(layoutManager);

        // The divider uses a transparent colour, so it only adds 14dp of spacing between cells.
        int itemSpaceSize = DensityUtil.dp2px(ITEM_SPACE_SIZE);
        mRvRecycleBin.addItemDecoration(new GridDividerItemDecoration(itemSpaceSize, getResources().getColor(R.color.color_transparent)));
        mRvRecycleBin.setHasFixedSize(true);

        // A dedicated pool keeps up to 20 spare views each for view types 1 and 2, so scrolling a
        // large grid reuses views instead of inflating new ones.
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        pool.setMaxRecycledViews(1, 20);
        pool.setMaxRecycledViews(2, 20);
        mRvRecycleBin.setRecycledViewPool(pool);

        mAdapter.setSupportEdit(true);
        mRvRecycleBin.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Rapid repeated taps are dropped before any state changes.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            ClassRoomDetail item = mAdapter.getItem(position);
            if (item == null) {
                return;
            }

            final int itemType = item.getItemType();
            // In edit mode a tap toggles the item's selection and rebinds only that cell. Outside
            // edit mode, folders (type 2) go to the onEnterPackageDetail hook and classrooms (type
            // 1) are broadcast as "enter_class_detail"; any other type does nothing.
            if (mAdapter.isEditMode()) {
                mAdapter.putOrRemoveCheckMap(item);
                mAdapter.notifyItemChanged(position);
                changeNumAndAllStatus();
            } else {
                if (itemType == 2) {
                    onEnterPackageDetail(item);
                } else if (itemType == 1) {
                    ContextMessage.sendMsg("enter_class_detail", item);
                }
            }
        });

        mAdapter.setOnItemChildLongClickListener((adapter, view, position) -> {
            // Long press enters edit mode only when not already editing and when the subclass is
            // not inside a package. The pressed item starts out selected, so the counter shows 1.
            // Returning false leaves the event to other handlers.
            if (!(mAdapter.isEditMode() || isInPackage())) {
                ClassRoomDetail item = mAdapter.getItem(position);
                if (item != null) {
                    mAdapter.putOrRemoveCheckMap(item, true);
                    mAdapter.setEditMode(true);
                    doBottomAnimEventView(true);
                    mTopEditView.setVisibility(View.VISIBLE);

                    mAdapter.notifyDataSetChanged();
                    changeNumAndAllStatus();
                }
            }
            return false;
        });
    }

    /**
     * The selected count is the sum of both check maps and is compared with the adapter's item
     * count. For example, 3 folders and 5 classrooms selected out of 8 items ticks "select all"
     * and shows "8". With 0 items the box stays unticked even though 0 equals 0, and with nothing
     * selected both actions are disabled.
     */
    protected void changeNumAndAllStatus() {
        int chooseSize = mAdapter.getCheckMap(2).size() + mAdapter.getCheckMap(1).size();
        int dataSize = mAdapter != null ? mAdapter.getItemCount() : 0;
        mTopEditView.setChecked(dataSize > 0 && dataSize == chooseSize);
        mTopEditView.setChooseNum(String.valueOf(chooseSize));

        mTvDelete.setEnabled(chooseSize > 0);
        mTvRecover.setEnabled(chooseSize > 0);
    }

    protected boolean isInPackage() {
        return false;
    }

    /**
     * Animates the bottom bar's vertical offset over 100 ms. When showing, it goes from 72dp to 0
     * so the bar slides up into view; when hiding, it goes from 0 to 72dp. The grid padding
     * changes at once rather than with the animation.
     */
    protected void doBottomAnimEventView(boolean show) {
        int MAX_VALUE = DisplayUtil.dp2px(this, 72);
        int animStar = show ? MAX_VALUE : 0;
        int animEnd = show ? 0 : MAX_VALUE;
        mRvRecycleBin.setPadding(0, 0, 0, show ? recyclePaddingBottom : 0);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(animStar, animEnd);
        valueAnimator.addUpdateListener((animation) -> {
            int value = (int) animation.getAnimatedValue();
            mLlBottomEvent.setTranslationY(value);
        });
        valueAnimator.setDuration(100L);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();
    }

    protected boolean isDetailPage() {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_delete) {

            // Delete and recover are refused while offline. The click is still tracked before the
            // early return, because the tracking call at the end of onClick is skipped on that
            // path.
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The adapter's live check maps are handed over, folders (type 2) first and classrooms
            // (type 1) second, matching the parameter order of onDeleteClick and onRecoverClick.
            onDeleteClick(mAdapter.getCheckMap(2), mAdapter.getCheckMap(1));
        } else if (id == R.id.tv_recover) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            onRecoverClick(mAdapter.getCheckMap(2), mAdapter.getCheckMap(1));
        } else if (id == R.id.tv_recycle_bin) {
            onTitleRightClick();
        } else if (id == R.id.ll_error_layout) {
            swipeRefresh();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    protected void onTitleRightClick() {

    }

    public abstract void onGetList(boolean isRefresh);

    /**
     * Called by subclasses with a loaded page. The first item's server time is passed to the
     * adapter so its items share one clock. A refresh clears selection and data before installing
     * the new page, while a load-more appends. In both cases checkAllDeal first selects the
     * incoming items if "select all" is ticked, so the counter and tick stay consistent across
     * pages.
     */
    public void setRecycleListView(ArrayList<ClassRoomDetail> classRoomDetailArrayList, boolean isRefresh) {
        hideErrorView();
        if (!Utils.isListEmpty(classRoomDetailArrayList)) {
            ClassRoomDetail classRoomDetail = classRoomDetailArrayList.get(0);
            mAdapter.setCurrentTimeMillions(classRoomDetail.getCurrentSystemTime());
        }
        if (isRefresh) {
            mAdapter.clearCheckMap();
            mAdapter.getData().clear();
            checkAllDeal(classRoomDetailArrayList);
            mAdapter.setNewData(classRoomDetailArrayList);
            changeNumAndAllStatus();
        } else {
            checkAllDeal(classRoomDetailArrayList);
            mAdapter.addData(classRoomDetailArrayList);
            changeNumAndAllStatus();
        }

        // Both loading indicators are stopped on every call, since the caller does not say which
        // gesture started the request.
        mSwipeRLayout.finishRefresh();
        mSwipeRLayout.finishLoadMore();

        setEmptyView();
    }

    /**
     * An empty or null page, or an unticked "select all", leaves the selection unchanged.
     */
    private void checkAllDeal(ArrayList<ClassRoomDetail> classRoomDetailArrayList) {
        if (Utils.isListEmpty(classRoomDetailArrayList)) {
            return;
        }
        if (mTopEditView.getChecked()) {
            for (ClassRoomDetail detail : classRoomDetailArrayList) {
                mAdapter.putOrRemoveCheckMap(detail, true);
            }
        }
    }

    protected void setEmptyView() {
        if (Utils.isListEmpty(mAdapter.getData())) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Only a failed refresh shows the error layout and empties the grid; a failed load-more keeps
     * the rows already shown. Tapping the error layout calls swipeRefresh again.
     */
    public void setListFailedView(boolean isRefresh) {
        mSwipeRLayout.finishRefresh();
        mSwipeRLayout.finishLoadMore();
        if (isRefresh) {
            showErrorView();
            mAdapter.getData().clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showErrorView() {
        llErrorLayout.setVisibility(View.VISIBLE);
    }

    private void hideErrorView() {
        llErrorLayout.setVisibility(View.GONE);
    }

    /**
     * A failed id is one listed in failClassRoomIds or failFolderIds. The comma-separated ids are
     * reduced to those that did not fail, the check map is copied so the caller's map is not
     * modified, and only failed classroom ids are removed from the copy. The result is broadcast
     * as "data_recovery_edit_list", which this screen also receives in onMsgEvent. Afterwards the
     * progress dialog is hidden, the error message is shown as a toast when at least one id failed
     * and the message is not empty, and edit mode is left.
     */
    protected void recoverDataUpdateUi(String parentFolderId, String folderIds, String classRoomIds, HashMap<String, ClassRoomDetail> checkMap,
                                       ArrayList<String> failClassRoomIds, ArrayList<String> failFolderIds, String errorMsg) {
        String successClassRoomIds = getSuccessId(classRoomIds, failClassRoomIds);
        String successFolderIds = getSuccessId(folderIds, failFolderIds);
        HashMap<String, ClassRoomDetail> successCheckMap = new HashMap<>(checkMap);
        removeFailedMap(successCheckMap, failClassRoomIds);
        MovePackageNotifyBean movePackageNotifyBean = new MovePackageNotifyBean(successClassRoomIds, parentFolderId, "", successCheckMap);
        movePackageNotifyBean.setFolderIds(successFolderIds);
        ContextMessage.sendMsg("data_recovery_edit_list", movePackageNotifyBean);
        CommonDialogHelper.getInstance().hideProgress();
        if (!Utils.isListEmpty(failFolderIds) || !Utils.isListEmpty(failClassRoomIds)) {
            if (!TextUtils.isEmpty(errorMsg)) {
                ToastUtils.showShort(errorMsg);
            }
        }
        cancelEditMode();
    }

    /**
     * Same flow as recoverDataUpdateUi, but the result is broadcast under "data_delete_edit_list",
     * so receivers treat it as a deletion.
     */
    protected void deleteDataUpdateUi(String parentFolderId, String folderIds, String classRoomIds, HashMap<String, ClassRoomDetail> checkMap,
                                      ArrayList<String> failClassRoomIds, ArrayList<String> failFolderIds, String errorMsg) {
        String successClassRoomIds = getSuccessId(classRoomIds, failClassRoomIds);
        String successFolderIds = getSuccessId(folderIds, failFolderIds);
        HashMap<String, ClassRoomDetail> successCheckMap = new HashMap<>(checkMap);
        removeFailedMap(successCheckMap, failClassRoomIds);
        MovePackageNotifyBean movePackageNotifyBean = new MovePackageNotifyBean(successClassRoomIds, parentFolderId, "", successCheckMap);
        movePackageNotifyBean.setFolderIds(successFolderIds);
        ContextMessage.sendMsg("data_delete_edit_list", movePackageNotifyBean);
        CommonDialogHelper.getInstance().hideProgress();
        if (!Utils.isListEmpty(failFolderIds) || !Utils.isListEmpty(failClassRoomIds)) {
            if (!TextUtils.isEmpty(errorMsg)) {
                ToastUtils.showShort(errorMsg);
            }
        }
        cancelEditMode();
    }

    @Override
    public void onMsgEvent(String key, Object value) {
        super.onMsgEvent(key, value);
        // The flags are set before the grid is pruned, so they record the event even when the
        // payload is not a MovePackageNotifyBean.
        if (TextUtils.equals(key, "data_recovery_edit_list")) {
            this.haveRecovery = true;
            recoverOrDelete(value, false);
        } else if (TextUtils.equals(key, "data_delete_edit_list")) {
            this.haveDelete = true;
            recoverOrDelete(value, true);
        } else if (key.equals("schoolmode_student_update_classlist")) {
            if (mAdapter != null) {
                UpdateSchoolModeBean bean = (UpdateSchoolModeBean) value;
                mAdapter.updateSchoolMode(bean);
            }
        } else if (key.equals("refresh_single_classroom")) {
            // Single-classroom refreshes also update the adapter's clock from that item's server
            // time before replacing the item.
            ClassRoomDetail classRoomDetail = (ClassRoomDetail) value;
            if (mAdapter != null) {
                mAdapter.setCurrentTimeMillions(classRoomDetail.getCurrentSystemTime());
                mAdapter.updateClassRoom(classRoomDetail);
            }
        }

    }

    /**
     * Payloads of any other type are ignored, including the empty-view update. A detail page
     * reacts only to move-out notices, removing the listed classrooms. The outer list removes
     * folders and classrooms for move-in notices and updates folder information for move-out
     * notices. The log prefix tells delete apart from recover.
     */
    protected void recoverOrDelete(Object value, boolean isDelete) {
        if (value instanceof MovePackageNotifyBean) {
            MovePackageNotifyBean bean = (MovePackageNotifyBean) value;
            if (isDetailPage()) {

                if (isDetailPage() && bean.isMoveOut()) {
                    HLog.d(TAG, (isDelete ? "删除：" : "恢复：") + bean.toString());
                    if (mAdapter != null) {
                        mAdapter.removeClassRooms(bean.getClassRoomIds());
                    }
                }

            } else {
                if (bean.isMoveIn()) {
                    HLog.d(TAG, (isDelete ? "外面删除：" : "外面恢复") + bean.toString());
                    if (mAdapter != null) {
                        mAdapter.removePackageAndClassRooms(bean);
                    }
                } else if (bean.isMoveOut()) {
                    HLog.d(TAG, (isDelete ? "里面删除：" : "里面恢复：") + bean.toString());
                    if (mAdapter != null) {
                        mAdapter.deleteUpdatePackageInfo(bean);
                    }
                }
            }
            setEmptyView();
        }
    }

    public void onEnterPackageDetail(ClassRoomDetail item) {

    }

    public abstract void onDeleteClick(LinkedHashMap<String, ClassRoomDetail> folderMap, LinkedHashMap<String, ClassRoomDetail> classRoomMap);

    public abstract void onRecoverClick(LinkedHashMap<String, ClassRoomDetail> folderMap, LinkedHashMap<String, ClassRoomDetail> classRoomMap);

    /**
     * The return value says whether edit mode was active, so the back hook and other callers can
     * tell if anything was undone. When edit mode was active, this hides the bottom bar, clears
     * every selection, unticks "select all" and rebinds the whole grid.
     */
    public boolean cancelEditMode() {
        boolean editMode = mAdapter.isEditMode();
        if (editMode) {
            doBottomAnimEventView(false);
            mAdapter.clearCheckMap();
            mTopEditView.setVisibility(View.GONE);
            mTopEditView.setChecked(false);
            if (mAdapter != null) {
                mAdapter.setEditMode(false);
                mAdapter.notifyDataSetChanged();
            }
        }
        return editMode;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeBackInterpolator(backInterpolator);
    }

    /**
     * Returns true as soon as one selected folder reports more than 0 classrooms; an empty map
     * yields false.
     */
    protected boolean isHaveClassPackage(LinkedHashMap<String, ClassRoomDetail> folderMap) {
        for (Map.Entry<String, ClassRoomDetail> entry : folderMap.entrySet()) {
            ClassRoomDetail value = entry.getValue();
            if (value.getClassroomNum() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removal is by map key, so a failed id that is not a key is skipped silently; a null or empty
     * list leaves the map unchanged.
     */
    private void removeFailedMap(HashMap<String, ClassRoomDetail> checkMap, ArrayList<String> failIds) {
        if (!Utils.isListEmpty(failIds)) {
            for (String remove : failIds) {
                checkMap.remove(remove);
            }
        }
    }

    /**
     * With no failures the input is returned unchanged, even if it is null. Otherwise the ids are
     * split on commas, failed ones are dropped and the rest are re-joined without the trailing
     * comma. For example, "a,b,c" with failures [b] gives "a,c", and "a" with failures [a] gives
     * "".
     */
    private String getSuccessId(String allIds, ArrayList<String> failIds) {
        if (Utils.isListEmpty(failIds)) {
            return allIds;
        } else if (TextUtils.isEmpty(allIds)) {
            return "";
        } else {
            String[] split;
            if (allIds.contains(",")) {
                split = allIds.split(",");
            } else {
                split = new String[]{allIds};
            }
            StringBuilder stringBuilder = new StringBuilder();
            for (String idTemp : split) {
                if (!failIds.contains(idTemp)) {
                    stringBuilder.append(idTemp).append(",");
                }
            }
            String builder = stringBuilder.toString();
            if (!TextUtils.isEmpty(builder)) {
                return builder.substring(0, builder.length() - 1);
            }
            return builder;
        }
    }

    /**
     * Check-map key for an item: the classroom id for type 1 items and the folder id for every
     * other type.
     */
    private String getMapKeyId(ClassRoomDetail classRoomDetail) {
        return classRoomDetail.getItemType() == 1 ? classRoomDetail.getClassroomId() : classRoomDetail.getFolderId();
    }

}
