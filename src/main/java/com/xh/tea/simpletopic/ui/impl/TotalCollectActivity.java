/*
 * Shows a teacher's collected answers in a three-column grid, loaded through the presenter when
 * the view starts and again on pull-to-refresh. The presenter reports back through
 * initCollectWorkListData or showErrorMsg, and both of them stop the refresh spinner. Tapping an
 * item opens SingleCollectActivity with the tapped CollectAnswerBean as the "collectionPageBean"
 * extra. A cancel from the adapter goes through onCancelClick to CollectReqManager, and on success
 * the bean is removed from the adapter's list. An "action_tea_cancel_collect" message event
 * removes the entry whose favoId equals the event object. The adapter's data list is the only list
 * state; it is changed in place and then redrawn with notifyDataSetChanged.
 */
package com.xh.tea.simpletopic.ui.impl;

import android.content.Intent;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xh.business_module.R;
import com.xh.business_module.db.CollectAnswerBean;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.stu.bean.request.CancelCollectStuAnswerReqBean;
import com.xh.tea.adapter.TotalCollectListAdapter;
import com.xh.tea.manager.CollectReqManager;
import com.xh.tea.simpletopic.presenter.impl.TotalCollectPresenter;
import com.xh.tea.simpletopic.ui.ITotalCollectView;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师全部收藏展示页面
 */
public class TotalCollectActivity extends BaseActivity<ITotalCollectView, TotalCollectPresenter> implements ITotalCollectView, BaseQuickAdapter.OnItemClickListener, TotalCollectListAdapter.CancelCollectObserver {

    /**
     * 最外层布局
     */
    private ConstraintLayout mClCollection;
    /**
     * 刷新布局
     */
    private SwipeRefreshLayout mSrlCollection;
    /**
     * 关闭按钮
     */
    private ImageView mBtnCollectionClose;
    /**
     * 列表
     */
    private RecyclerView mRvCollection;
    /**
     * 收藏列表适配器
     */
    private TotalCollectListAdapter mCollectListAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.layout_activity_total_collect;
    }

    @Override
    public void initView() {

        // 相关控件初始化
        mClCollection = findViewById(R.id.cl_collection);
        mSrlCollection = findViewById(R.id.srl_collection);
        mBtnCollectionClose = findViewById(R.id.btn_collection_close);
        mRvCollection = findViewById(R.id.rv_collection);
        // 关闭按钮美化并且设置监听事件
        mBtnCollectionClose.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.comm_blackback_icon));
        // 设置列表布局管理器
        mRvCollection.setLayoutManager(new GridLayoutManager(this, 3));
        // The close button only finishes the activity, with no result set.
        mBtnCollectionClose.setOnClickListener(v -> finish());
        // 初始化数据
        presenter.getCollectWorkList();
        // 设置下拉刷新
        mSrlCollection.setOnRefreshListener(() -> {
            // Pull-to-refresh is ignored while offline, so no request starts and the spinner the
            // pull started is stopped.
            if (getHasNoNetWorkStatus()) {
                mSrlCollection.setRefreshing(false);
                return;
            }
            // The spinner is turned on here by the code; initCollectWorkListData and showErrorMsg
            // are the places that turn it off again.
            mSrlCollection.setRefreshing(true);
            presenter.getCollectWorkList();
        });
        // 初始化适配器
        mCollectListAdapter = new TotalCollectListAdapter(R.layout.layout_total_collect_item_collect, new ArrayList<>(), this);
        mRvCollection.setAdapter(mCollectListAdapter);
        // 设置空视图
        mCollectListAdapter.setEmptyView(R.layout.layout_collect_list_empty, mClCollection);
        mCollectListAdapter.setOnItemClickListener(this);
    }


    @Override
    public TotalCollectPresenter initPresenter() {
        return new TotalCollectPresenter();
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // 防止重复点击
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        Intent intent = new Intent();
        // The bean is read from the adapter's current data, so the position must match that list
        // at tap time.
        intent.putExtra("collectionPageBean", (CollectAnswerBean) mCollectListAdapter.getData().get(position));
        XHActivityUtil.startActivity(this, SingleCollectActivity.class, intent);
    }

    @Override
    public void initCollectWorkListData(List<CollectAnswerBean> dataList) {

        // setNewData replaces the whole list with the presenter's result instead of appending to
        // it.
        mCollectListAdapter.setNewData(dataList);
        mSrlCollection.setRefreshing(false);
    }

    @Override
    public void showErrorMsg(String error) {
        // On error the current list is kept, and only the spinner and a toast react.
        mSrlCollection.setRefreshing(false);
        ToastUtils.showShort(error);
    }

    /**
     * 取消收藏成功回调函数，将指定数据移除
     *
     * @param collectAnswerBean 指定收藏的作业对象
     */
    @Override
    public void cancelCollect(CollectAnswerBean collectAnswerBean) {
        // When the network is reported as missing, the list is left unchanged.
        if (getHasNoNetWorkStatus()) {
            return;
        }
        // List.remove(Object) removes the first element equal to the bean, so the bean's equals
        // decides which entry goes.
        mCollectListAdapter.getData().remove(collectAnswerBean);
        mCollectListAdapter.notifyDataSetChanged();
    }

    /**
     * 发起取消收藏请求
     *
     * @param collectAnswerBean 需要取消的收藏对象
     * @param position          需要取消的收藏的位置
     */
    @Override
    public void onCancelClick(CollectAnswerBean collectAnswerBean, int position) {
        // The request carries only the favoId, plus an empty string as its second argument.
        CancelCollectStuAnswerReqBean cancelCollectStuAnswerReqBean = new CancelCollectStuAnswerReqBean(collectAnswerBean.getFavoId(), "");
        CollectReqManager.getInstance().cancelCollect(cancelCollectStuAnswerReqBean, new CollectReqManager.CancelCollectResultObserver() {

            @Override
            public void successCallBack() {
                // 取消收藏成功，直接将数据移除
                cancelCollect(collectAnswerBean);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // On failure the list is left as it is, and the server code and message appear in
                // the toast.
                ToastUtils.showShort("取消收藏失败！code=" + code + " msg=" + msg);
            }
        });
    }

    @Override
    public void onMsgEvent(String event, Object object) {
        super.onMsgEvent(event, object);
        // 处理监听的取消收藏广播
        if ("action_tea_cancel_collect".equals(event)) {
            // The loop stops right after removing an entry, so the for-each iterator never
            // advances over a modified list, and only the first match is removed.
            List<CollectAnswerBean> dataList = mCollectListAdapter.getData();
            for (CollectAnswerBean collectAnswerBean : dataList) {
                // The event object is compared with each favoId. If nothing matches, for example
                // because the object has a different type, nothing is removed.
                if (collectAnswerBean.getFavoId().equals(object)) {
                    dataList.remove(collectAnswerBean);
                    break;
                }
            }
            // The redraw runs even when no entry matched.
            mCollectListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void netWorkChange(boolean isWorkKong, int type) {

    }
}
