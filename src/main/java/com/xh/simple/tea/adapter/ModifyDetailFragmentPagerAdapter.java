/*
 * Supplies a two-tab ViewPager of ModifyDetailFragment instances for one task, passing the task id
 * and a flag that tells the fragment which student list it shows. Tab titles are read from string
 * resources.
 */
package com.xh.simple.tea.adapter;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.xh.common.util.Utils;
import com.xh.simple.tea.ui.impl.ModifyDetailFragment;
import com.xh.simple_module.R;

/**
 * @description : 修改详情Fragment ViewPager适配器
 */
public class ModifyDetailFragmentPagerAdapter extends FragmentPagerAdapter {
    private static final String TAG = "ModifyDetailFragmentPagerAdapter";
    //Tab的Title
    private int[] mTitles = {R.string.modify_student_list, R.string.un_modify_student_list};

    private String mTaskId;

    public ModifyDetailFragmentPagerAdapter(FragmentManager fm, String taskId) {
        super(fm);
        this.mTaskId = taskId;
    }

    @Override
    public ModifyDetailFragment getItem(int position) {
        ModifyDetailFragment fragment = new ModifyDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putString("taskId", mTaskId);
        // Only position 0 gets isModify true, so the tab order must match the order of mTitles.
        bundle.putBoolean("isModify", position == 0);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public int getCount() {
        // The tab count follows the length of mTitles.
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Utils.getString(mTitles[position]);
    }

}
