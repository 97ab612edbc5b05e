/*
 * Lists hidden classes and folders, building on the shared edit-list screen of its base class. On
 * start it asks the presenter which subject codes the hidden items have. If any of them match
 * known filter items, it adds a subject list on the left, and tapping a subject reloads the list
 * for that subject code. A header shows the hidden-item total, list pages are fetched by item
 * offset, and restore clicks go to the presenter. If anything was restored, a
 * "class_refresh_with_restore" message is sent when the screen is destroyed.
 */
package com.xh.smartclassstu.homepage.ui.impl;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.FilterItem;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.homepage.presenter.InvalidClassConstant;
import com.xh.smartclassstu.homepage.presenter.impl.InvalidClassPresenter;
import com.xh.smartclassstu.homepage.ui.adapter.FilterAdapter;
import com.xh.view.util.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class HideListActivity extends AbstractClassWithEditActivity<InvalidClassConstant.IRecycleBinView, InvalidClassPresenter> implements InvalidClassConstant.IRecycleBinView {
    private FilterItem currentItem;
    private TextView tvNumTotal;

    @Override
    public InvalidClassPresenter initPresenter() {
        return new InvalidClassPresenter(this);
    }

    /**
     * The title is built in code rather than from a layout.
     */
    @Override
    protected View getTitleCenterView() {
        TextView tvTitle = new TextView(this);
        tvTitle.setText("隐藏");
        tvTitle.setTextSize(22);
        tvTitle.setTextColor(Utils.getColor(R.color.white));
        return tvTitle;
    }

    @Override
    public void initView() {
        super.initView();
        //获取科目信息
        presenter.getHideClassSubjects(subjects -> {
            HLog.d("devlog", "获取科目信息list:" + subjects);
            if (subjects != null && !subjects.isEmpty()) {
                initLeftSubjectInfo(subjects);
            }
            return null;
        }, (errcode, msg) -> {
            HLog.d("devlog", "隐藏获取科目失败code" + errcode + " msg: " + msg);
            return null;
        });
        // Shows the total count above the list; onGetListCallBack and recoverOrDelete later fill
        // in the text.
        tvNumTotal = new TextView(this);
        tvNumTotal.setTextColor(ContextCompat.getColor(this, R.color.color_ADADAD));
        tvNumTotal.setTextSize(16);
        tvNumTotal.setPadding(0, DisplayUtil.dp2px(this, 30), 0, DisplayUtil.dp2px(this, 10));
        addTopView(tvNumTotal);
    }

    @Override
    public int getSpanCount() {
        return 3;
    }

    private void initLeftSubjectInfo(ArrayList<Integer> integers) {
        // Leaves without a left panel when no filter items are known, or none match the returned
        // subject codes.
        if (FilterItemsAbilitiesHelper.getInstance().getFilterItems().isEmpty() || FilterItemsAbilitiesHelper.getInstance().getFilterItems(integers).isEmpty()) {
            HLog.d("devlog", "未找到对应的科目信息");
            return;
        }
        ArrayList<FilterItem> filterItems = FilterItemsAbilitiesHelper.getInstance().getFilterItems(integers);
        if (!FilterItemsAbilitiesHelper.getInstance().getFilterItems().isEmpty()) {
            // Starts with the first matching subject. Until this runs, currentItem is null and
            // onGetList sends subject code 0.
            currentItem = filterItems.get(0);
        }
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setBackgroundColor(Utils.getColor(R.color.color_FFFFFF));
        recyclerView.setLayoutParams(new RecyclerView.LayoutParams(DisplayUtil.dp2px(this, 180), RecyclerView.LayoutParams.MATCH_PARENT));
        recyclerView.setPadding(0, DisplayUtil.dp2px(this, 30), 0, 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        FilterAdapter filterAdapter = new FilterAdapter(filterItems, "");
        filterAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            // Rapid repeat taps, and taps while the network check reports no connection, are
            // dropped and leave the selection unchanged.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent() || NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return;
            }
            filterAdapter.setSelectItemPos(position);
            filterAdapter.notifyDataSetChanged();
            // currentItem is updated before swipeRefresh, so any reload through onGetList sends
            // the newly chosen subject's code.
            currentItem = (FilterItem) baseQuickAdapter.getItem(position);
            swipeRefresh();
        });
        recyclerView.setAdapter(filterAdapter);
        addLeftView(recyclerView);
    }

    @Override
    public void onEnterPackageDetail(ClassRoomDetail folder) {
        Bundle bundle = new Bundle();
        bundle.putString("title", folder.getFolderName());
        bundle.putString("folderId", folder.getFolderId());
        launcher(this, HidePackageDetailActivity.class, bundle);
    }

    @Override
    protected void recoverOrDelete( Object data, boolean r) {
        super.recoverOrDelete(data,r);
        // After a restore or delete, the count comes from the adapter's current item count instead
        // of the server total.
        tvNumTotal.setText("共" + mAdapter.getItemCount() + "个隐藏");
    }

    @Override
    public void onRecoverClick(LinkedHashMap<String, ClassRoomDetail> folderMap, LinkedHashMap<String, ClassRoomDetail> courseMap) {
        // The flag is true only when folders are selected and isHaveClassPackage accepts them.
        presenter.showTipArchiveRevert("", folderMap.size() > 0 && isHaveClassPackage(folderMap), folderMap, courseMap);
    }

    @Override
    public void onDeleteClick(LinkedHashMap<String, ClassRoomDetail> folderMap, LinkedHashMap<String, ClassRoomDetail> courseMap) {

    }

    @Override
    public void onGetList(boolean isRefresh) {
        // A refresh asks from offset 0. Loading more asks from the item count minus one, never
        // below 0: with 20 items the offset is 19, and with none it is 0.
        presenter.getArchiveList(isRefresh ? 0 : Math.max(mAdapter.getItemCount() - 1, 0), currentItem != null ? currentItem.getCode() : 0);
    }

    @Override
    public void onGetListCallBack(ArrayList<ClassRoomDetail> list, boolean isLoadMore, int sum) {
        // sum is the server's total, which can be larger than the number of rows loaded so far.
        tvNumTotal.setText("共" + sum + "个隐藏");
        setRecycleListView(list, isLoadMore);
    }

    @Override
    public void onGetListFailed(boolean isLoadMore) {
        setListFailedView(isLoadMore);
    }

    @Override
    public void recoverDataSuccess(String recoverFolderText, String resultText, String myText,
                                   HashMap<String, ClassRoomDetail> recoveryMap, ArrayList<String> folderList, ArrayList<String> detailList, String
                                           courseText) {
        recoverDataUpdateUi(recoverFolderText, resultText, myText, recoveryMap, folderList, detailList, courseText);
    }

    @Override
    public void deleteSuccessCallBack(String deleteFolderText, String resultText, String myText, HashMap<String, ClassRoomDetail> deleteMap,
                                      ArrayList<String> deleteFolderList, ArrayList<String> deleteDetailList, String deleteCourseText) {

    }

    @Override
    public void cleanRecycleSuccess() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // haveRecovery is set in the base class; the message lets other screens reload once
        // something has been restored.
        if (haveRecovery) {
            ContextMessage.sendMsg("class_refresh_with_restore", "");
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
