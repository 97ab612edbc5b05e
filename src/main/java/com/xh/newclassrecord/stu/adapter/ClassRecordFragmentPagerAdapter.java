package com.xh.newclassrecord.stu.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.xh.newclassrecord.stu.ui.impl.SingleStuClassRecordFragment;

import java.util.List;

/**
 * Pages of the record detail screen, one SingleStuClassRecordFragment per record, in list order.
 * getItem hands back the same fragment object each time, so callers can reach the page shown.
 */
public class ClassRecordFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Kept as given, not copied, so the caller's list decides the pages.
     */
    private final List<SingleStuClassRecordFragment> mFragmentList;

    public ClassRecordFragmentPagerAdapter(@NonNull FragmentManager fm, List<SingleStuClassRecordFragment> fragmentList) {
        super(fm);
        mFragmentList = fragmentList;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Returns the very object from the list, so the caller can reach the page it sees.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives no pages.
        return mFragmentList == null ? 0 : mFragmentList.size();
    }
}
