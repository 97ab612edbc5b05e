/*
 * Feeds a ViewPager from a list of fragments and a matching list of tab beans; setFragments
 * replaces both lists and notifies the pager.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.xh.answersheet.teacher.ui.teaanswersheet.bean.SmallTopicStatisticsResBean;
import com.xh.common.util.Utils;

import java.util.List;

public class AnswerDetailVpAdapter extends FragmentStatePagerAdapter {
    public List<Fragment> fragments;
    private List<SmallTopicStatisticsResBean.SmallTopicStatisticsTabBean> tabList;

    public AnswerDetailVpAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return Utils.isListEmpty(fragments) ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        return Utils.isListEmpty(fragments) ? 0 : fragments.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes the pager treat every current page as removed on each
        // notifyDataSetChanged, so setFragments rebuilds all pages from the new list.
        return POSITION_NONE;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles use the same index as fragments, so tabList needs at least as many entries as
        // fragments has.
        return Utils.isListEmpty(tabList) ? "" : tabList.get(position).getTab();
    }

    public void setFragments(List<Fragment> fragmentList, List<SmallTopicStatisticsResBean.SmallTopicStatisticsTabBean> titles) {
        this.fragments = fragmentList;
        this.tabList = titles;
        notifyDataSetChanged();
    }
}
