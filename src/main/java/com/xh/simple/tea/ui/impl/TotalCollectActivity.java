/*
 * Shows the collected answers in a three-column grid that the presenter fills one page at a time,
 * and pull-to-refresh asks again for the first page. The presenter answers through
 * queryOnePageCollectListSuccess or queryOnePageCollectListFail, and the isRefresh flag decides
 * whether a page replaces the list or is appended to it. Tapping an item opens
 * SingleCollectActivity with that bean. Tapping its cancel control sends a request through
 * CollectReqManager, and the item is removed from the list only after that request succeeds. A
 * cancel-collect message that carries a favorite id also removes the matching item.
 */
package com.xh.simple.tea.ui.impl;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.CollectAnswerBean;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.simple.tea.adapter.TotalCollectListAdapter;
import com.xh.simple.tea.manager.CollectReqManager;
import com.xh.simple.tea.presenter.impl.TotalCollectPresenter;
import com.xh.simple.tea.ui.ITotalCollectView;
import com.xh.simple_module.R;
import com.xh.stu.bean.request.CancelCollectStuAnswerReqBean;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 收藏展示页
 **/
public class TotalCollectActivity extends BaseActivity<ITotalCollectView, TotalCollectPresenter> implements ITotalCollectView,
        BaseQuickAdapter.OnItemClickListener, TotalCollectListAdapter.CancelCollectObserver {

    private ConstraintLayout mClCollect;
    private SwipeRefreshLayout mSwipeRefresh;
    private ImageView mBtnCollectionClose;
    private RecyclerView mRecyclerView;
    private TotalCollectListAdapter mCollectListAdapter;

    @Override
    public int getLayoutResId() {
        // The same ScreenConfig.isShowWxQrCode() flag also picks the close icon in initView, so
        // the big-screen layout and its back icon always go together.
        return ScreenConfig.isShowWxQrCode() ? R.layout.layout_activity_total_collect_big_screen :
                R.layout.layout_activity_total_collect;
    }

    @Override
    public void initView() {
        mClCollect = findViewById(R.id.cl_total_collect);
        mSwipeRefresh = findViewById(R.id.swipe_refresh_total_collect);
        mBtnCollectionClose = findViewById(R.id.btn_total_collect_close);
        mRecyclerView = findViewById(R.id.recycler_view_total_collect);

        mBtnCollectionClose.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(ScreenConfig.isShowWxQrCode() ?
                com.xh.business_module.R.drawable.ic_tool_back : com.xh.business_module.R.mipmap.comm_blackback_icon));
        mBtnCollectionClose.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        presenter.queryFirstPageCollectList();
        mSwipeRefresh.setOnRefreshListener(() -> {
            // With no network, the spinner that the swipe gesture started is switched off at once
            // and no request is sent.
            if (getHasNoNetWorkStatus()) {
                mSwipeRefresh.setRefreshing(false);
                return;
            }

            mSwipeRefresh.setRefreshing(true);
            presenter.queryFirstPageCollectList();
        });

        // Three items per row, so item n sits in row n / 3 and column n % 3.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mCollectListAdapter = new TotalCollectListAdapter(R.layout.layout_total_collect_item_collect, new ArrayList<>(), this);
        mRecyclerView.setAdapter(mCollectListAdapter);
        // The empty layout is inflated into mClCollect and shows while the adapter holds no items,
        // for example after a refresh returns an empty page.
        mCollectListAdapter.setEmptyView(R.layout.layout_collect_list_empty, mClCollect);
        mCollectListAdapter.setOnItemClickListener(this);
    }

    @Override
    public TotalCollectPresenter initPresenter() {
        return new TotalCollectPresenter();
    }

    @Override
    protected void netWorkChange(boolean isNetWork, int netType) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The quick-click guard drops rapid repeat taps, so one item can't open the detail screen
        // twice.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }

        Intent intent = new Intent();
        // The detail screen must read the bean under this same "collectionPageBean" key.
        intent.putExtra("collectionPageBean", mCollectListAdapter.getData().get(position));
        XHActivityUtil.startActivity(this, SingleCollectActivity.class, intent);
    }

    @Override
    public void cancelCollect(CollectAnswerBean item) {
        // This runs after the server has confirmed the cancel. With no network status the local
        // list is left unchanged.
        if (getHasNoNetWorkStatus()) {
            return;
        }
        // The item is removed by equals on the adapter's own list, then the whole grid is redrawn.
        mCollectListAdapter.getData().remove(item);
        mCollectListAdapter.notifyDataSetChanged();
    }

    @Override
    public void queryOnePageCollectListSuccess(boolean isRefresh, List<CollectAnswerBean> data) {
        try {
            // A refresh replaces the data and stops the spinner. A load-more page is appended, and
            // a null or empty page marks load-more as ended.
            if (isRefresh) {
                mCollectListAdapter.setNewData(data);
                mSwipeRefresh.setRefreshing(false);
            } else {
                if (data != null && data.size() != 0) {
                    mCollectListAdapter.addData(data);
                    mCollectListAdapter.loadMoreComplete();
                } else {
                    mCollectListAdapter.loadMoreEnd();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void queryOnePageCollectListFail(boolean isRefresh) {
        try {
            // A failed refresh keeps the current items and only stops the spinner. A failed page
            // marks load-more as failed.
            if (isRefresh) {
                mSwipeRefresh.setRefreshing(false);
            } else {
                mCollectListAdapter.loadMoreFail();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancelClick(final CollectAnswerBean item, int position) {
        // The request carries the item's favorite id and an empty string as its second argument.
        CancelCollectStuAnswerReqBean reqBean = new CancelCollectStuAnswerReqBean(item.getFavoId(), "");
        CollectReqManager.getInstance().cancelCollect(reqBean, new CollectReqManager.CancelCollectResultObserver() {

            @Override
            public void successCallBack() {
                // Success removes the item through cancelCollect. Failure only shows the code and
                // message, so the item stays in the grid.
                TotalCollectActivity.this.cancelCollect(item);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                ToastUtils.showShort("取消收藏失败！code=" + code + " msg=" + msg);
            }
        });
    }

    @Override
    public void onMsgEvent(String msgAction, Object msgObj) {
        super.onMsgEvent(msgAction, msgObj);
        // msgObj is matched against getFavoId() with equals, so it must be a favorite id of the
        // same type. The loop breaks right after the remove, which removes only the first match
        // and avoids going on iterating a list that the loop has changed.
        if ("action_tea_cancel_collect".equals(msgAction)) {
            List<CollectAnswerBean> data = mCollectListAdapter.getData();
            for (CollectAnswerBean item : data) {
                if (item.getFavoId().equals(msgObj)) {
                    data.remove(item);
                    break;
                }
            }
            mCollectListAdapter.notifyDataSetChanged();
        }
    }

}
