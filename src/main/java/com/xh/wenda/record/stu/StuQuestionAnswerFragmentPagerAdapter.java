/*
 * Supplies a two-tab pager for a task's question-and-answer records: each tab gets a fresh
 * StuQuestionAnswerFragment whose arguments carry its tab index and the task id, and each tab
 * title is a string resource formatted with that tab's count. Counts come from the constructor and
 * can be replaced later through setTabNum, which redraws the titles.
 */
package com.xh.wenda.record.stu;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.new_wenda_module.R;
import com.xh.wenda.record.stu.ui.impl.StuQuestionAnswerFragment;

import java.util.Arrays;

public class StuQuestionAnswerFragmentPagerAdapter extends FragmentPagerAdapter {
    private static final String TAG = StuQuestionAnswerFragmentPagerAdapter.class.getSimpleName();

    private String mTaskId;
    /**
     * Per-tab counts indexed by position; the array must hold at least as many entries as
     * mQuestionAnswerTitles, or getPageTitle throws for the missing position.
     */
    private long[] mListSize;
    private int[] mQuestionAnswerTitles = new int[]
    {
            R.string.number_of_my_question_answer,
            R.string.number_of_other_student_question_answer
    };

    public StuQuestionAnswerFragmentPagerAdapter(@NonNull FragmentManager fm, String taskId, long[] listSize) {
        super(fm);
        mTaskId = taskId;
        mListSize = listSize;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        StuQuestionAnswerFragment fragment = new StuQuestionAnswerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tab_index", position);
        bundle.putString("taskId", mTaskId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return mQuestionAnswerTitles.length;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return Utils.getString(mQuestionAnswerTitles[position], mListSize[position]);
    }

    public void setTabNum(long[] listSize) {
        HLog.d(TAG, "setTabNum: " + Arrays.toString(listSize));
        mListSize = listSize;
        // notifyDataSetChanged makes the pager ask for its titles again, so the new counts appear
        // on the tabs.
        notifyDataSetChanged();
    }
}
