/*
 * Controls a pull-to-refresh, paged list of leave messages laid over the current activity's
 * content view; the class is not a View itself. show() builds a fresh view, adapter and listeners
 * each time, then attaches them 340dp wide. The owner feeds results back through setRefreshing,
 * setNewData, addData, loadMoreComplete, loadMoreFiled and setLast. Page requests go out through
 * OnRefreshListener with reset true for the first page and false for the next. A pull is refused
 * while a page load is running. With sync on, scrolling sends a socket message to all.
 */
package com.xh.leaveingmsg.tea.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.leaveingmsg.bean.LeavingMsgBean;
import com.xh.leaveingmsg.tea.ui.adapter.LeavingMsgAdapter;
import com.xh.leaveingmsg.tea.ui.view.manager.LeavingLineLayoutManager;
import com.xh.leavingmsg.R;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.http.strategy.LogUtils;

import frame.utils.ViewUtil;

import java.util.List;

public class LeavingMsgListLayout {


    private final String TAG = "LeavingMsgStuListLayout";
    private LeavingMsgAdapter mLeavingMsgAdapter;
    private TextView mTvEmtpy;
    private View mContentView;
    private RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Set by the owner once the last page has arrived, after which mLoadRunnable ends paging
     * instead of asking for more. A pull to refresh and hide() clear it.
     */
    private boolean isLast;
    private boolean isShow = false;
    private boolean isSynList = false;
    private boolean canLoadMore;
    /**
     * When true, each scroll that moves the first visible row sends scrollMsg through
     * StartServiceHelper.
     */
    private boolean isSyn;
    private boolean enableRefresh;
    private SwipeRefreshLayout refreshLayout;
    private OnRefreshListener mOnRefreshListener;
    /**
     * Sent as it is on every scroll change, and nothing in this class fills in its fields.
     */
    private SocketMessage scrollMsg = new SocketMessage();
    /**
     * Position and pixel offset of the first visible row at the last sync, used to drop scroll
     * callbacks that did not move the list.
     */
    private int lastPosition;
    private int lastOffset;

    public LeavingMsgListLayout() {
        canLoadMore = true;
        enableRefresh = true;
    }

    public void setLast(boolean last) {
        isLast = last;
    }

    public void addOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void addOnRefreshListener(OnRefreshListener listener){
        this.mOnRefreshListener = listener;
    }

    public void init() {
        // Everything below reads mContentView, so inflation must come first.
        mContentView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.leaving_msg_list_layout, null);
        findView();
        initAdapter();
    }

    public void setSynList(boolean synList) {
        isSynList = synList;
    }

    public void show() {
        BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
        HLog.d(TAG,"show: activity = "+baseActivity);
        // hide() runs first so an earlier panel is detached before the new one is built and
        // attached.
        hide();
        init();
        isShow = true;
        canLoadMore = false;
        ViewGroup contentView = (ViewGroup) baseActivity.getContentView();
        int width = (int) baseActivity.getResources().getDimension(R.dimen.dp_340);
        // 添加view
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentView.setLayoutParams(layoutParams);
        ViewUtil.addView(contentView, mContentView, ViewUtil.ViewLevel.MEDIUM);

    }

    public void setSyn(boolean syn) {
        isSyn = syn;
    }

    private void findView() {
        mTvEmtpy = (TextView) mContentView.findViewById(R.id.tvEmpty);
        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.rv_main);
        refreshLayout = (SwipeRefreshLayout) mContentView.findViewById(R.id.refreshLayout);
        // The list opens already refreshing, and the owner clears this with setRefreshing(false)
        // once the first page arrives.
        refreshLayout.setRefreshing(true);
        refreshLayout.setEnabled(enableRefresh);
        refreshLayout.setOnRefreshListener(() -> {
            if (mLeavingMsgAdapter.isLoading()) {//如果正在进行分页操作，也无法刷新
                LogUtils.d("cb", "正在加载中...,无法进行刷新");
                refreshLayout.setRefreshing(false);
            } else {
                // A pull disables load-more, resets isLast and cancels a pending delayed page
                // load. This keeps a stale next-page request from following the fresh first page.
                mLeavingMsgAdapter.setEnableLoadMore(false);
                isLast = false;
                mRecyclerView.getHandler().removeCallbacks(mLoadRunnable);
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRequestLeavingMsg(true);
                }
            }

        });
    }

    public void setRefreshing(boolean isRefreshing){
        refreshLayout.setRefreshing(isRefreshing);
        // Load-more is re-enabled on every call, also when the spinner is being turned on.
        mLeavingMsgAdapter.setEnableLoadMore(true);
    }

    private void initAdapter() {
        mLeavingMsgAdapter = new LeavingMsgAdapter();
        mLeavingMsgAdapter.setLoadMoreView(new LeavingLoadMoreView());
        LeavingLineLayoutManager leavingLayoutManager = new LeavingLineLayoutManager(Utils.getContext());
        mRecyclerView.setLayoutManager(leavingLayoutManager);
        mRecyclerView.setAdapter(mLeavingMsgAdapter);
        // Next-page requests run 200 ms after the adapter asks, through mLoadRunnable, which a
        // pull to refresh can still cancel.
        mLeavingMsgAdapter.setOnLoadMoreListener(() -> mRecyclerView.postDelayed(mLoadRunnable, 200), mRecyclerView);
        mLeavingMsgAdapter.disableLoadMoreIfNotFullPage();
        mLeavingMsgAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (mOnItemClickListener != null) {
                // position is the adapter position, and the bean is the item found there.
                mOnItemClickListener.onItemClick(position, mLeavingMsgAdapter.getItem(position));
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!isSyn) {
                    return;
                }
                // Only a change of position or offset sends a message. For example, staying at
                // position 3 offset -20 sends nothing, while moving to offset -25 sends one.
                int[] positionOffset = getListPositionAndOffset();

                //判断滚动的位置和偏移量是否相同
                if (lastPosition != positionOffset[0] || lastOffset != positionOffset[1]) {
                    lastPosition = positionOffset[0];
                    lastOffset = positionOffset[1];
                } else {
                    return;
                }
                StartServiceHelper.getInstance().sendMsgTeacherToAll(scrollMsg);

            }
        });

    }

    /**
     * 加载下一页的数据
     */
    private Runnable mLoadRunnable = () -> {
        // Once the last page is in, the adapter is told paging has ended instead of a new request
        // being made.
        if (isLast) {
            mLeavingMsgAdapter.loadMoreEnd();//分页结束
        } else if (mOnRefreshListener != null) {
            mOnRefreshListener.onRequestLeavingMsg(false);
        }
    };

    public void setEnableLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public int[] getListPositionAndOffset() {
        int firstVisibleItemPosition;
        int firstVisibleItemOffsets;
        // With no attached rows, {0, 0} is returned.
        if(mRecyclerView.getLayoutManager().getChildCount() <=0){
            return new int[]{0,0};
        }
        View itemView = mRecyclerView.getLayoutManager().getChildAt(0);
        int top = itemView.getTop();
        // The offset is measured from inside the top padding. For example, a row top of -20 with
        // 8px padding gives -28.
        int toLogicalPixel = top - mRecyclerView.getPaddingTop();
        firstVisibleItemPosition = mRecyclerView.getLayoutManager().getPosition(itemView);
        firstVisibleItemOffsets = toLogicalPixel;

        return new int[]{firstVisibleItemPosition, firstVisibleItemOffsets};

    }

    public void hide() {
        isShow = false;
        isLast = false;
        // isLast is cleared so the next show starts paging from the first page.
        ViewUtil.removeFromParent(mContentView);
    }

    /**
     * 分页加载完成
     */
    public void loadMoreComplete() {
        mLeavingMsgAdapter.loadMoreComplete();
    }

    /**
     * 分页加载失败
     */
    public void loadMoreFiled() {
        // loadMoreFail is only called while a load is running, so a late failure leaves a finished
        // list unchanged.
        if (mLeavingMsgAdapter.isLoading()) {
            mLeavingMsgAdapter.loadMoreFail();
        }
    }

    public void setNewData(List<LeavingMsgBean> list) {
        // The empty label is hidden once rows arrive but is never shown again here. A null or
        // empty list still goes to the adapter.
        if (list != null && list.size() > 0) {
            mTvEmtpy.setVisibility(View.GONE);
        }
        mLeavingMsgAdapter.setNewData(list);
    }

    /**
     * 添加数据
     */
    public void addData(List<LeavingMsgBean> list) {
        // Null or empty pages are dropped without touching the adapter.
        if (list != null && list.size() > 0) {
            mLeavingMsgAdapter.addData(list);
        }
    }

    public void updateList() {
        mLeavingMsgAdapter.notifyDataSetChanged();
    }

    public void setItemStatus(int markedStatus, int position) {
        // A null item is skipped, and any exception raised here is printed rather than passed on.
        try {
            LeavingMsgBean msgItem = mLeavingMsgAdapter.getItem(position);
            HLog.d(TAG, "status: " + markedStatus + " position : " + position);
            if (msgItem != null) {
                msgItem.setMarkedStatus(markedStatus);
                mLeavingMsgAdapter.notifyItemChanged(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public interface OnItemClickListener {
        void onItemClick(int position, LeavingMsgBean bean);
    }

    public interface OnRefreshListener{
        /**
         * @param reset 是否是新列表【第一页】
         */
        void onRequestLeavingMsg(boolean reset);
    }
}
