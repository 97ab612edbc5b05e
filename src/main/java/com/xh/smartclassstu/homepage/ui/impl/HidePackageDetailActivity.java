/*
 * Shows the classrooms inside one archived folder. It reuses the editable class list from its base
 * activity, with folder mode switched on. getBundleData reads the folder's title and id: the title
 * feeds the custom header, and the id goes with every list request and restore action sent to
 * InvalidClassPresenter. The presenter answers through the IRecycleBinView callbacks, which hand
 * results to base-class helpers that render the list, the failure state and restored items.
 */
package com.xh.smartclassstu.homepage.ui.impl;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xh.common.util.Utils;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.homepage.presenter.InvalidClassConstant;
import com.xh.smartclassstu.homepage.presenter.impl.InvalidClassPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 文件夹的详情
 */
public class HidePackageDetailActivity extends AbstractClassWithEditActivity<InvalidClassConstant.IRecycleBinView, InvalidClassPresenter> implements InvalidClassConstant.IRecycleBinView {
    /**
     * Folder name shown in the header; null until getBundleData has run.
     */
    private String title;
    /**
     * Id of the folder on screen; passed to every presenter call.
     */
    private String mFolderId;

    @Override
    protected void getBundleData(Intent intent) {
        super.getBundleData(intent);
        // Expects the launching intent to carry a Bundle under "bundle" holding "title" and
        // "folderId"; a missing key leaves its field null.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        title = bundle.getString("title");
        mFolderId = bundle.getString("folderId");
    }

    @Override
    public InvalidClassPresenter initPresenter() {
        return new InvalidClassPresenter(this);
    }

    @Override
    protected View getTitleCenterView() {
        // Builds the header in code as one line of 22sp white text, cut with an ellipsis at the
        // end, with the folder icon drawn to its left.
        TextView titleTv = new TextView(this);
        titleTv.setText(title);
        titleTv.setTextSize(22);
        titleTv.setLines(1);
        titleTv.setEllipsize(TextUtils.TruncateAt.END);
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_package_title);
        titleTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        titleTv.setTextColor(Utils.getColor(R.color.white));
        return titleTv;
    }

    @Override
    public void onGetList(boolean isFirstRefresh) {
        // The first refresh asks for page 0. Later loads take the adapter's count minus one, never
        // below 0, so 21 rows gives page 20 and an empty adapter gives 0.
        int pageNo = 0;
        if (!isFirstRefresh) {
            pageNo = Math.max(mAdapter.getItemCount() - 1, 0);
        }
        presenter.getArchivePackageClassList(pageNo, mFolderId);
    }

    @Override
    public void onGetListCallBack(ArrayList<ClassRoomDetail> list, boolean isFirstRefresh, int type) {
        // The flag is set before the rows are bound so they render in folder mode; the type
        // argument is not used here.
        mAdapter.setFromFilePackage(true);
        setRecycleListView(list, isFirstRefresh);
    }

    @Override
    public void onGetListFailed(boolean isFirstRefresh) {
        setListFailedView(isFirstRefresh);
    }

    @Override
    public void onRecoverClick(LinkedHashMap<String, ClassRoomDetail> checkClassMap, LinkedHashMap<String, ClassRoomDetail> checkPackageMap) {
        // Stays false when no classroom is checked, so the base-class check runs only on a
        // non-empty classroom selection.
        boolean isHaveClassPackage = false;
        if (checkClassMap.size() > 0) {
            isHaveClassPackage = isHaveClassPackage(checkClassMap);
        }
        // The folder id goes along so the presenter's confirmation and restore act on this folder.
        presenter.showTipArchiveRevert(mFolderId, isHaveClassPackage, checkClassMap, checkPackageMap);
    }

    @Override
    public void onDeleteClick(LinkedHashMap<String, ClassRoomDetail> checkClassMap, LinkedHashMap<String, ClassRoomDetail> checkPackageMap) {

    }

    @Override
    public void cleanRecycleSuccess() {

    }

    @Override
    public void recoverDataSuccess(String providerClassIds, String providerPackageIds, String deleteClassIds, HashMap<String, ClassRoomDetail> cacheClassMap,
                                   ArrayList<String> cacheClassId, ArrayList<String> cachePackageId, String name) {
        // Hands every restore result unchanged to the base-class update helper.
        recoverDataUpdateUi(providerClassIds, providerPackageIds, deleteClassIds, cacheClassMap, cacheClassId, cachePackageId, name);
    }

    @Override
    public void deleteSuccessCallBack(String providerClassIds, String providerPackageIds, String deleteClassIds, HashMap<String, ClassRoomDetail> cacheClassMap,
                                      ArrayList<String> cacheClassId, ArrayList<String> cachePackageId, String name) {

    }

    /**
     * This flag and isDetailPage both return true, so the base activity treats this screen as a
     * folder's detail page.
     */
    @Override
    protected boolean isInPackage() {
        return true;
    }

    @Override
    protected boolean isDetailPage() {
        return true;
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
