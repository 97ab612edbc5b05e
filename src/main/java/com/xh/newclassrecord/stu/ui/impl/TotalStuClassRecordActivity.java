/*
 * Lists the class's practice records in a three-column grid and opens SingleStuClassRecordActivity
 * for a tapped item. The presenter loads the first page when the screen starts and again on
 * pull-to-refresh. Results arrive through addOnePageClassRecordList or
 * queryOnePageClassRecordListFail, and both clear mIsQuerying. Load-more ends at once, so the list
 * holds exactly what the latest query returned.
 */
package com.xh.newclassrecord.stu.ui.impl;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaeger.recyclerviewdivider.RecyclerViewDivider;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.classrecord_module.R;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.newclassrecord.stu.adapter.StuClassRecordListAdapter;
import com.xh.newclassrecord.stu.bean.StuTotalRecordListResBean;
import com.xh.newclassrecord.stu.presenter.impl.TotalStuClassRecordPresenter;
import com.xh.newclassrecord.stu.ui.ITotalStuClassRecordView;
import com.xh.xhcore.common.util.XHActivityUtil;

import frame.view.alpha.AlphaImageView;

import java.util.List;

public class TotalStuClassRecordActivity extends BaseActivity<ITotalStuClassRecordView, TotalStuClassRecordPresenter> implements ITotalStuClassRecordView, BaseQuickAdapter.OnItemClickListener {
	// 关闭页面按钮
	private AlphaImageView mBtnClose;
	// 是否正在进行查询请求
	private boolean mIsQuerying;
	// 下拉刷新控件
	private SwipeRefreshLayout mSwipeRefreshLayout;
	// 内容展示区域
	private RecyclerView mRecyclerView;
	// 内容展示区域适配器
	private StuClassRecordListAdapter mStuClassRecordListAdapter;


	/**
	 * 获取页面布局资源ID
	 *
	 * @return 页面布局资源ID
	 */
	@Override
	public int getLayoutResId() {
		return R.layout.layout_total_stu_class_record_activity;
	}

	/**
	 * 初始化页面UI视图
	 */
	@Override
	public void initView() {
		// The launch intent is handed over before any query, since queryFirstPageClassRecordList
		// at the end of this method relies on the presenter being initialised.
		presenter.initIntent(getIntent());
		mBtnClose = findViewById(R.id.btn_stu_class_record_close);
		mSwipeRefreshLayout = findViewById(R.id.srl_stu_class_record_content);
		mRecyclerView = findViewById(R.id.rv_stu_class_record_content);
		mBtnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// 默认尺寸为1的Decoration
		mRecyclerView.addItemDecoration(new RecyclerViewDivider.Builder(this)
				.setOrientation(1)
				.setStyle(3)
				.setColorRes(R.color.color_E0E0E0)
				.setSize(1.0F)
				.build());
		// 设置列表的布局展示规则
		mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
		// 设置内容展示
		mStuClassRecordListAdapter = new StuClassRecordListAdapter(null);
		// 每个条目占一格
		mStuClassRecordListAdapter.setSpanSizeLookup((gridLayoutManager, position) -> 1);
		mRecyclerView.setAdapter(mStuClassRecordListAdapter);
		// 设置点击监听
		mStuClassRecordListAdapter.setOnItemClickListener(this);
		// 设置加载更多监听
		mStuClassRecordListAdapter.setOnLoadMoreListener(() -> mStuClassRecordListAdapter.loadMoreEnd(), mRecyclerView);
		// 设置刷新监听
		mSwipeRefreshLayout.setOnRefreshListener(() -> {
			// A refresh starts only when the network is available and no query is in flight.
			// Otherwise the spinner is turned off straight away.
			if (!getHasNoNetWorkStatus() && !mIsQuerying) {
				mSwipeRefreshLayout.setRefreshing(true);
				mIsQuerying = true;
				presenter.queryFirstPageClassRecordList();
			} else {
				mSwipeRefreshLayout.setRefreshing(false);
			}
		});
		// The first load runs without showing the refresh spinner.
		presenter.queryFirstPageClassRecordList();
	}

	/**
	 * 初始化模块控制相关的Presenter组件
	 *
	 * @return Presenter组件
	 */
	@Override
	public TotalStuClassRecordPresenter initPresenter() {
		return new TotalStuClassRecordPresenter();
	}

	/**
	 * 点击条目跳转到单个练习记录详情页，快速重复点击时忽略
	 *
	 * @param adapter  适配器对象
	 * @param view     点击的View
	 * @param position 位置
	 */
	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
			return;
		}
		try {
			// The presenter builds the detail intent from the whole adapter list plus the tapped
			// position. If building it or starting the activity throws, the error is printed and
			// nothing opens.
			XHActivityUtil.startActivity(this, SingleStuClassRecordActivity.class, presenter.getDetailIntent(mStuClassRecordListAdapter.getData(), position));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 填充一页的列表数据信息
	 *
	 * @param isRefresh           是否为第一页数据
	 * @param totalItemCount      总数量
	 * @param stuClassRecordBeans 一页的数据内容
	 */
	@Override
	public void addOnePageClassRecordList(boolean isRefresh, int totalItemCount, List<StuTotalRecordListResBean.ClassRecordDataBean> stuClassRecordBeans) {
		try {
			mSwipeRefreshLayout.setRefreshing(false);
			// Each result replaces the entire list, and load-more is marked finished.
			mStuClassRecordListAdapter.setNewData(stuClassRecordBeans);
			mStuClassRecordListAdapter.loadMoreEnd();
			mIsQuerying = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询一页数据信息失败
	 *
	 * @param isRefresh 是否为第一页数据
	 */
	@Override
	public void queryOnePageClassRecordListFail(boolean isRefresh) {
		try {
			// A failed refresh only stops the spinner, while any other failure marks load-more as
			// failed so the adapter can show its retry state.
			if (isRefresh) {
				mSwipeRefreshLayout.setRefreshing(false);
			} else {
				mStuClassRecordListAdapter.loadMoreFail();
			}
			mIsQuerying = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 当前的网络变化类型
	 *
	 * @param netWorkChange      当前网络是否可以使用，true：网络可用；false：网络不可用
	 * @param netWorkChangeState 当前的网络状态广播类型
	 */
	@Override
	protected void netWorkChange(boolean netWorkChange, int netWorkChangeState) {

	}
}
