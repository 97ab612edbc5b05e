/*
 * Shows the contents of one class folder. initView reads the folder id, name and starting filter
 * from the intent's "bundle" extra, shows the name as the title and adds a DETAIL-type
 * ClassListFragment to the container. The filter icon opens a menu of package filter items at the
 * point of the last touch-down, which dispatchTouchEvent records. A chosen item is sent to the
 * fragment, and its menu position is saved to preferences.
 */
package com.xh.smartclassstu.homepage.ui.impl;

import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.menu.FilterGeneralMenu;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.responsebean.FilterItem;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.homepage.presenter.impl.ClassPackagePresenter;
import com.xh.smartclassstu.homepage.ui.IClassPackageView;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;

/**
 * 班课文件夹详情
 */
public class ClassPackageActivity extends BaseActivity<IClassPackageView, ClassPackagePresenter> implements IClassPackageView, View.OnClickListener {

    private View ivFilter;
    private String packageId = "";
    /**
     * Index of the menu item to highlight when the filter menu opens; it is updated after each
     * accepted selection.
     */
    private int defaultPosition;
    private TextView tvTitle;
    private View ivBack;
    private String foldName;
    private ClassListFragment classListFragment;
    public static final String KEY_PACKAGE_NAME = "key_package_name";
    /**
     * Static, so all instances share it. Each touch-down replaces it, and the filter menu appears
     * at this point.
     */
    public static Point point = new Point();
    private RelativeLayout rlMainView;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_class_package_detail;
    }

    @Override
    public void initView() {
        // Starts at 0 when nothing has been stored under this key.
        defaultPosition = XHSPUtil.get("tea_package_order_position", 0);
        ivFilter = generateFindViewById(R.id.iv_filter);// 查询
        tvTitle = (TextView) generateFindViewById(R.id.tv_title);// 文件夹名称
        ivBack = generateFindViewById(R.id.iv_back);
        // The launching intent must carry a Bundle under "bundle"; without one the next line
        // throws.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        packageId = bundle.getString("key_package_id");
        foldName = bundle.getString(KEY_PACKAGE_NAME);
        FilterItem filterItem = (FilterItem) bundle.getSerializable("current_filter_item");
        tvTitle.setText(foldName);
        classListFragment = ClassListFragment.getClassListFragmentByType(ClassListFragment.FragmentType.DETAIL, packageId, filterItem);
        // The list fragment is created once in initView and placed into fl_container.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, classListFragment).commit();

        initListener();
    }


    private void initListener() {
        ivFilter.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void netWorkChange(boolean networkAvailable, int networkType) {

    }

    @Override
    public ClassPackagePresenter initPresenter() {
        return new ClassPackagePresenter(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            //返回
            finish();
        } else if (id == R.id.iv_filter) {
            showFilterView();
        }
        // Runs after every click, whichever view was tapped.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showFilterView() {
        ArrayList<FilterItem> filterItems = FilterItemsAbilitiesHelper.getInstance().getPackageFilterItems();
        // An empty or absent item list shows a toast instead of the menu.
        if (Utils.isListEmpty(filterItems)) {
            ToastUtils.showShort("筛选条件为空");
            return;
        }
        FilterGeneralMenu generalMenu = new FilterGeneralMenu(Utils.getContext(), ivFilter);
        generalMenu.initData(filterItems, defaultPosition);
        generalMenu.setOnItemSelectedListener(new FilterGeneralMenu.OnItemSelectedListener() {
            @Override
            public void itemSelected(int pos, FilterItem filterItem) {
                // Items of type -1 are ignored: the saved position and the fragment's filter stay
                // as they were.
                if (filterItem.getType() == -1) {
                    return;
                }
                defaultPosition = pos;
                XHSPUtil.put("stu_package_order_position", defaultPosition);
                classListFragment.setPackageFilter(filterItem);
            }

            @Override
            public void onDialogDismiss() {

            }
        });
        generalMenu.show(point);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the touch-down event updates the point, and every event still goes through the
        // normal dispatch, so views receive their touches as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            point.x = (int) ev.getRawX();
            point.y = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }
}
