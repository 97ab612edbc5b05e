/*
 * Builds a fixed three-tab pager for one task's question records. Each tab gets a new
 * TeaQuestionAnswerFragment whose arguments carry its tab index and the task id. Each tab title is
 * a string resource filled in with that tab's count from the size array, and setTabNum swaps in
 * new counts and notifies the pager.
 */
package com.xh.wenda.record.tea;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.new_wenda_module.R;
import com.xh.wenda.record.tea.ui.impl.TeaQuestionAnswerFragment;

import java.util.Arrays;

public class TeaQuestionAnswerFragmentPagerAdapter extends FragmentPagerAdapter {

    private static final String TAG = TeaQuestionAnswerFragmentPagerAdapter.class.getSimpleName();
    private String mTaskId;
    /**
     * Tab order is fixed by this array, and getCount returns its length, so adding or removing a
     * title changes how many pages exist.
     */
    private int[] mQuestionAnswerTitles = new int[]{R.string.number_of_un_check_pending,
            R.string.number_of_check_pending, R.string.number_of_un_answer};
    /**
     * Counts are read by position in getPageTitle, so the array needs at least three entries. For
     * example {2, 5, 0} puts 2 into the first title, 5 into the second and 0 into the third.
     */
    private int[] mListSize;

    public TeaQuestionAnswerFragmentPagerAdapter(FragmentManager fm, String taskId, int[] listSize) {
        super(fm);
        mTaskId = taskId;
        mListSize = listSize;
    }

    @Override
    public TeaQuestionAnswerFragment getItem(int position) {
        TeaQuestionAnswerFragment fragment = new TeaQuestionAnswerFragment();
        Bundle bundle = new Bundle();
        // The fragment reads these two keys back, so they must match what
        // TeaQuestionAnswerFragment expects.
        bundle.putInt("tab_index", position);
        bundle.putString("taskId", mTaskId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return mQuestionAnswerTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Utils.getString(mQuestionAnswerTitles[position], mListSize[position]);
    }

    public void setTabNum(int[] listSize) {
        HLog.d(TAG, "setTabNum: " + Arrays.toString(listSize));
        // Only the array reference is kept, so later writes to the caller's array also show up the
        // next time titles are read.
        mListSize = listSize;
        notifyDataSetChanged();
    }
}
