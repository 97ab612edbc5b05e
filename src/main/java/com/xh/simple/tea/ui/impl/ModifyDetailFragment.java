/*
 * Fragment listing student name details for one task, taken from its arguments, in either the
 * modify list or the other list as chosen by a flag. Data is loaded through ModifyDetailPresenter
 * lazily: once in initView if the page is already visible, or in setUserVisibleHint when it
 * becomes visible while attached and nothing has loaded yet. Pull-to-refresh also reloads. The
 * presenter answers through setModifyDetailListData or queryModifyListFailed, and both stop the
 * refresh spinner and clear the in-progress flag.
 */
package com.xh.simple.tea.ui.impl;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaeger.recyclerviewdivider.RecyclerViewDivider;
import com.xh.common.base.BaseFragment;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.simple.comm.bean.StudentNameDetailBean;
import com.xh.simple.comm.manager.StudentNameDetailAdapter;
import com.xh.simple.tea.presenter.impl.ModifyDetailPresenter;
import com.xh.simple.tea.ui.IModifyDetailView;
import com.xh.simple_module.R;

import java.util.List;

public class ModifyDetailFragment extends BaseFragment<IModifyDetailView, ModifyDetailPresenter> implements IModifyDetailView {

    private static final String TAG = "ModifyDetailFragment";

    /**
     * 正在加载数据中的标识
     */
    private boolean mIsQuerying;

    /**
     * Set after the first successful list, so later visibility changes do not reload. Nothing
     * resets it.
     */
    private boolean mHasData;

    private String mTaskId;
    /**
     * 是否是修正页面
     */
    private boolean mIsModifyList;
    /**
     * fragment是否显示
     */
    private boolean mIsVisibleToUser;
    /**
     * fragment是否被添加
     */
    private boolean mIsAttached;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private RecyclerView mRecyclerView;

    private StudentNameDetailAdapter mModifyDetailAdapter;


    @Override
    protected int layoutId() {
        return R.layout.layout_fragment_modify_detail;
    }

    @Override
    protected void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, mTaskId stays null and mIsModifyList stays false, and those
            // values are passed to the presenter.
            mTaskId = bundle.getString("taskId");
            mIsModifyList = bundle.getBoolean("isModify");
        }
    }

    @Override
    protected void initView() {
        mSwipeRefreshLayout = mRootView.findViewById(R.id.srl_modify_detail_fragment);
        mRecyclerView = mRootView.findViewById(R.id.rv_modify_detail_fragment);

        setListAdapter();

        HLog.d(TAG, "initView: 是修正页面吗？=" + mIsModifyList + " isVisibleToUser=" + mIsVisibleToUser);
        // Covers the case where the page was marked visible before its views were built; otherwise
        // loading waits for setUserVisibleHint.
        if (mIsVisibleToUser) {
            presenter.queryModifyList(mTaskId, mIsModifyList);
        }
    }

    private void setListAdapter() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts empty and is filled by setNewData when the presenter answers.
        mModifyDetailAdapter = new StudentNameDetailAdapter(null);
        mModifyDetailAdapter.setSpanSizeLookup((gridLayoutManager, position) -> 1);
        mRecyclerView.setAdapter(mModifyDetailAdapter);
        mRecyclerView.addItemDecoration(new RecyclerViewDivider.Builder(getContext())
                .setOrientation(1)
                .setStyle(3)
                .setColorRes(R.color.color_E4E4E4)
                .setSize(1f)
                .build());
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // When offline or while a refresh is already running, the spinner is stopped at once
            // and no request is sent.
            if (getHasNoNetWorkStatus() || mIsQuerying) {
                mSwipeRefreshLayout.setRefreshing(false);
                return;
            }
            mSwipeRefreshLayout.setRefreshing(true);
            mIsQuerying = true;
            presenter.queryModifyList(mTaskId, mIsModifyList);
        });
    }


    @Override
    public ModifyDetailPresenter initPresenter() {
        return new ModifyDetailPresenter();
    }

    @Override
    public void setModifyDetailListData(List<StudentNameDetailBean> studentNameDetailBeans) {
        try {
            mSwipeRefreshLayout.setRefreshing(false);
            mModifyDetailAdapter.setNewData(studentNameDetailBeans);
            mIsQuerying = false;
            mHasData = true;
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    @Override
    public void queryModifyListFailed(String msg, int code) {
        mSwipeRefreshLayout.setRefreshing(false);
        mIsQuerying = false;
        // Also hides any shared progress dialog before showing the message and code.
        CommonDialogHelper.getInstance().hideProgress();
        ToastUtils.showShort("msg: " + msg + " code: " + code);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
        // Loads only while attached, visible and still without data. For example, swiping to this
        // page a second time after a successful load does nothing.
        if (mIsAttached && mIsVisibleToUser && !mHasData) {
            presenter.queryModifyList(mTaskId, mIsModifyList);
        }
        HLog.d(TAG, "setUserVisibleHint: 是修正页面吗？=" + mIsModifyList + " isVisibleToUser=" + mIsVisibleToUser);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mIsAttached gates the lazy load in setUserVisibleHint.
        mIsAttached = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mIsAttached = false;
    }

}
