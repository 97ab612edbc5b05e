/*
 * Base for paged list screens. onRefresh resets pageIndex to 0 and onLoadMore advances it, and
 * both then call the subclass's loadData to fetch the page pageIndex names.
 */
package com.xh.new_wenda.common.ui;

import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.widget.swipetoloadlayout.OnLoadMoreListener;
import com.xh.common.widget.swipetoloadlayout.OnRefreshListener;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * 文档名称: BaseWendaListActivity
 * @desc 问答列表基类
 */
public abstract class BaseWendaListActivity<V, T extends XhBasePresenter<V>> extends BaseActivity<V,T> implements OnRefreshListener, OnLoadMoreListener{
	protected static final int PAGE_SIZE = 20;
	/**
	 * curSelect starts at DEFAULT, meaning no menu is chosen.
	 */
	protected static final int DEFAULT = -1;
	protected int pageIndex = 0;
	//当前选择的菜单
	protected int curSelect = DEFAULT;
	@Override
	protected void netWorkChange(boolean netState, int errorcode) {

	}

	@Override
	public void onRefresh() {
		HLog.d("xhhyj","onRefresh");
		pageIndex = 0;
		loadData();
	}


	@Override
	public void onLoadMore() {
		// With fewer than a full page showing, load-more becomes a refresh. For example, 15 items
		// reload page 0, while 20 items request page 1.
		if (getCurCount() < PAGE_SIZE) {
			HLog.d("xhhyj","数据不到一页，onLoadMore转onRefresh, size:" + getCurCount());
			onRefresh();
			return;
		}
		HLog.d("xhhyj","onLoadMore");
		pageIndex ++;
		loadData();
	}
	
	protected abstract int getCurCount();

	protected abstract void loadData();

	public int getCurSelect() {
		return curSelect;
	}
}
