/*
 * Shows a fixed-size dialog with tabs over a ViewPager, whose pages come from
 * ModifyDetailFragmentPagerAdapter and are keyed by a task id taken from the fragment arguments.
 * The id is read in onCreateView. initView then finds the pager and the tab strip in mRootView,
 * builds the adapter on the child fragment manager, links the tabs to the pager and opens on the
 * first page. The page-change callbacks and the network-change hook are registered but have empty
 * bodies.
 */
package com.xh.simple.tea.weiget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.util.Utils;
import com.xh.simple.tea.adapter.ModifyDetailFragmentPagerAdapter;

public class StudentModifyDetailDialog extends BaseDialogFragment implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private ModifyDetailFragmentPagerAdapter mFragmentPagerAdapter;
    /**
     * Task id from the "taskId" argument; it stays null when the dialog has no arguments or no
     * such key, and it is passed to the pager adapter as it is.
     */
    private String mTaskId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mTaskId = arguments.getString("taskId");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getRootViewLayout() {
        return com.xh.simple_module.R.layout.layout_student_modify_detail_dialog;
    }

    @Override
    protected void initView() {
        mViewPager = mRootView.findViewById(com.xh.simple_module.R.id.view_pager_modify_detail_dialog);
        mTabLayout = mRootView.findViewById(com.xh.simple_module.R.id.tab_layout_modify_detail_dialog);
        // The child fragment manager is used because the pages are fragments hosted inside this
        // dialog fragment rather than in the activity.
        mFragmentPagerAdapter = new ModifyDetailFragmentPagerAdapter(getChildFragmentManager(), mTaskId);
        mViewPager.setAdapter(mFragmentPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setCurrentItem(0);
    }

    @Override
    protected void netWorkChange(boolean isConnected, int networkType) {

    }

    @Override
    public void setDialogCancel(String... action) {
        super.setDialogCancel(action);
    }

    @Override
    protected int getWindowAnimations() {
        return com.xh.simple_module.R.style.image_folder_dialog_fragment;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    /**
     * Width and height come from the dp_600 and dp_560 dimension resources, so the dialog keeps
     * that size whatever its content.
     */
    @Override
    protected int getDialogWidth() {
        return Utils.getDimension(com.xh.business_module.R.dimen.dp_600);
    }

    @Override
    protected int getDialogHeight() {
        return Utils.getDimension(com.xh.business_module.R.dimen.dp_560);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
