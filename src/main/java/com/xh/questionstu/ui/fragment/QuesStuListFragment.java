/*
 * Hosts a swipe-to-refresh question list. Once the content view is inflated, it looks up the list,
 * refresh and tip views and passes them with the list-mode flag to a QuesListAssist, which from
 * then on drives the list. The fragment itself only forwards refresh requests and teardown to that
 * assist.
 */
package com.xh.questionstu.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xh.questionstu.R;
import com.xh.questionstu.ui.assist.QuesListAssist;

import frame.fragment.BaseFragment;
import frame.view.DirectRecyclerView;

public class QuesStuListFragment extends BaseFragment {
    private SwipeRefreshLayout srlMain;
    private TextView tvNullTip;
    private TextView tvCannotSend;
    private DirectRecyclerView rvMain;
    private QuesListAssist mQuesListAssist;
    private boolean isMyOrOpen;

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onBaseCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(inflater.inflate(R.layout.ques_stu_list_fragment, container, false));
        findView();
        initView();
    }

    /**
     * Must be called before the view is created. initView reads this flag only once, when it
     * builds the assist, so a later change never reaches an existing assist.
     */
    public void setMyOrOpen(boolean myOrOpen) {
        this.isMyOrOpen = myOrOpen;
    }

    /**
     * Does nothing until onBaseCreateView has run and the assist exists.
     */
    public void forceToRefresh() {
        if (mQuesListAssist != null) {
            mQuesListAssist.reGerQuestList();
        }
    }

    /*** 获取视图控件 */
    private void findView() {
        rvMain = mContentView.findViewById(R.id.rv_main);
        srlMain = mContentView.findViewById(R.id.srl_main);
        tvNullTip = mContentView.findViewById(R.id.tv_null_tip);
        tvCannotSend = mContentView.findViewById(R.id.tv_cannot_send);
    }

    /*** 初始化视图 */
    private void initView() {
        mQuesListAssist = new QuesListAssist(getActivity(), srlMain, rvMain, tvNullTip, tvCannotSend, isMyOrOpen);
    }

    @Override
    public void onMyDestroy() {
        super.onMyDestroy();
        // The null check covers a fragment destroyed before its view was ever created.
        if (mQuesListAssist != null) {
            mQuesListAssist.clearAll();
        }
    }
}
