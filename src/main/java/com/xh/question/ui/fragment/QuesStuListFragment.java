/*
 * Hosts the student question list: it inflates its layout, looks up the refresh layout, recycler
 * view and two tip texts, and hands them with the isMyOrOpen flag to a QuesListAssist that does
 * the list work. The flag is read only once, when the assist is built, so it must be set through
 * setMyOrOpen before the view is created; after recreation it comes back from the saved state.
 * forceToRefresh and onMyDestroy pass on to the assist and do nothing before it exists.
 */
package com.xh.question.ui.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xh.question.R;
import com.xh.question.ui.assist.QuesListAssist;

import frame.fragment.BaseFragment;
import frame.view.DirectRecyclerView;

/**
 * 学生端 问题列表 fragment
 *
 */
public class QuesStuListFragment extends BaseFragment {

    private DirectRecyclerView rvMain;
    private SwipeRefreshLayout srlMain;
    private TextView tvNullTip;
    private TextView tvCannotSend;

    private QuesListAssist mQuesListAssist;

    private static final String KEY_MY_OR_OPEN = "isMyOrOpen";

    //isMyOrOpen  true  我的提问    false  公版提问
    private boolean isMyOrOpen;

    @Override
    protected void onBaseCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Restoring here, before initView, lets a recreated fragment build its assist in the same
        // list mode; with no saved state, the value given to setMyOrOpen is kept as the default.
        if (savedInstanceState != null) {
            isMyOrOpen = savedInstanceState.getBoolean(KEY_MY_OR_OPEN, isMyOrOpen);
        }
        setContentView(inflater.inflate(R.layout.ques_stu_list_fragment, container, false));

        findView();
        initView();
    }

    /**
     * Takes effect only if called before onBaseCreateView, because an assist that is already built
     * keeps the value it was given.
     */
    public void setMyOrOpen(boolean myOrOpen) {
        isMyOrOpen = myOrOpen;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_MY_OR_OPEN, isMyOrOpen);
    }

    public void forceToRefresh(){
        if (mQuesListAssist != null){
            mQuesListAssist.reGerQuestList();
        }
    }

    private void findView() {
        rvMain = (DirectRecyclerView) mContentView.findViewById(R.id.rv_main);
        srlMain = (SwipeRefreshLayout) mContentView.findViewById(R.id.srl_main);
        tvNullTip = (TextView) mContentView.findViewById(R.id.tv_null_tip);
        tvCannotSend = (TextView) mContentView.findViewById(R.id.tv_cannot_send);
    }

    private void initView() {
        mQuesListAssist = new QuesListAssist(getActivity(),
                srlMain,
                rvMain,
                tvNullTip,
                tvCannotSend, isMyOrOpen);
    }

    @Override
    public void onMyDestroy() {
        super.onMyDestroy();
        if (mQuesListAssist != null) {
            mQuesListAssist.clearAll();
        }
    }
}
