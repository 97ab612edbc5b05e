/*
 * Student-side question-and-answer list screen with three tabs (own questions, all questions,
 * collected items) that loads pages of 20 items and a summary overview through
 * StuWendaListPresenter. initView binds the views, gives the presenter the task id, selects the
 * first tab and starts the first load through the inherited onRefresh, which reaches loadData
 * using the inherited pageIndex and curSelect. The presenter answers through the getWendaList*,
 * getWendaStatusOverview* and getWendaSingleInfo* callbacks, which update the shared
 * wendaListBeans list and the tab labels. onMsgEvent and onNewQuestion react to app-wide messages
 * by reloading, refreshing one item or showing a new-question indicator.
 */
package com.xh.new_wenda.stu.ui.impl;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.xh.communits.RecycleViewCheckUnits;
import com.xh.new_wenda.common.bean.WendaListBean;
import com.xh.new_wenda.common.bean.WendaStatusOverviewResBean;
import com.xh.new_wenda.common.ui.BaseWendaListActivity;
import com.xh.new_wenda.common.util.NewWendaStringHelper;
import com.xh.new_wenda.stu.adapter.StuWendaListAdapter;
import com.xh.new_wenda.stu.presenter.impl.StuWendaListPresenter;
import com.xh.new_wenda.stu.ui.IStuWendaListView;
import com.xh.new_wenda.tea.bean.WendaListResBean;
import com.xh.new_wenda_module.R;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class StuWendaListActivity extends BaseWendaListActivity<IStuWendaListView, StuWendaListPresenter> implements IStuWendaListView, View.OnClickListener {

    /**
     * Tab indices; they are stored in the inherited curSelect and also sent to the presenter as
     * the list type for each page request.
     */
    public static final int MINE = 0, WENDAALL = 1, COLLECT = 2;
    private ImageView ivBack, ivRedDot;//向左的箭头
    private TextView tvMyQuestion, tvWendaAll, tvCollect;
    private TextView tvMyQuestionUnder, tvWendaAllUnder, tvCollectUnder;
    private RecyclerView swipeTarget;
    private SwipeToLoadLayout swipeToLoadLayout;
    private StuWendaListAdapter wendaListAdapter;
    private String taskId;
    /**
     * Set from the server's isLast flag or by a 414 failure; while true, the scroll listener stops
     * requesting more pages, and loadData clears it before each request.
     */
    private boolean isLast = false;//默认刷新，刚开始抢到刷新，此时不能加载更多
    /**
     * The single list behind the screen: the adapter receives it through setNewData, and the
     * presenter edits it in place in removeItem and singleInfoRefresh, so those edits appear only
     * after the notify calls here.
     */
    private List<WendaListBean> wendaListBeans = new ArrayList<>();
    private WendaStatusOverviewResBean.WendaStatusOverviewBean wendaStatusOverviewBean;
    private TextView tvAsk, tvHint, tvQuestionNew;
    /**
     * Reset to 0 on every first-page load; for example, three new-question events on the
     * all-questions tab show "3个新提问".
     */
    private int newQuestionCount = 0;//有新提问，累加
    /**
     * Computed once in initView; when true, the back arrow is hidden and onBackPressed ignores the
     * back key.
     */
    private boolean canNotBack;

    @Override
    public void onClick(View v) {
        // A click rejected as too fast still reaches the analytics tracker, because each branch,
        // early return included, calls trackViewOnClick exactly once.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else if (i == R.id.tv_my_question) {
            selectChanged(MINE, true);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else if (i == R.id.tv_wenda_all) {
            selectChanged(WENDAALL, true);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else if (i == R.id.tv_collect) {
            selectChanged(COLLECT, true);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else if (i == R.id.tv_ask) {
            // Interactive actions can be blocked here before the ask screen opens; the extra
            // "ask_enable" passes on whether asking is enabled, which setQuestionStatus sets from
            // the overview's questionStatus.
            if (SuperRoleConfig.isInterceptInteractive(false)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("taskId", taskId);
            intent.putExtra("ask_enable", tvAsk.isEnabled());
            XHActivityUtil.startActivity(this, TotalAskQuestionActivity.class, intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else if (i == R.id.tv_question_new) {//刷新
            // Reloads from the first page, and loadData then hides this banner and resets the
            // counter.
            onRefresh();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    @Override
    public void onNewQuestion() {
        // The event may arrive off the main thread, so the counter is incremented on the caller's
        // thread while the view changes are posted with runOnUiThread. On the other two tabs no
        // count is kept and only the red dot appears.
        if (curSelect == WENDAALL) {//在问答广场，累计新提问数并提示
            newQuestionCount++;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (tvQuestionNew != null) {
                        tvQuestionNew.setVisibility(View.VISIBLE);
                        tvQuestionNew.setText(newQuestionCount + "个新提问");
                    }
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ivRedDot != null) {
                        ivRedDot.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void getWendaSingleInfoSuc(WendaListBean wendaListBean) {
        if (presenter != null) {
            // On the collected tab, an item whose collectStatus is 0 is no longer collected, so it
            // is removed and showHint runs in case the list is now empty.
            if (curSelect == COLLECT && wendaListBean != null && wendaListBean.getCollectStatus() == 0) {
                presenter.removeItem(wendaListBean, wendaListBeans);
                if (wendaListAdapter != null) {
                    wendaListAdapter.notifyDataSetChanged();
                    showHint();
                }
            } else {
                // The presenter replaces the matching entry and returns its index, or a negative
                // value when nothing matches; only that row is redrawn, and only if the index is
                // still inside the list.
                int position = presenter.singleInfoRefresh(wendaListBean, wendaListBeans);
                if (position >= 0 && wendaListAdapter != null && wendaListBeans.size() > position) {
                    wendaListAdapter.notifyItemChanged(position);
                }
            }
        }
    }

    @Override
    public void getWendaSingleInfoFail(int code, String msg) {
        // Only a long toast with the code and message is shown; the list stays unchanged.
        ToastUtils.showLong("单拉问答信息失败！code:" + code + ",msg:" + msg);
    }

    @Override
    protected void loadData() {
        // The first page also refreshes the overview counts and clears both new-question
        // indicators; later pages request only the list.
        if (pageIndex == 0) {
            presenter.getWendaStatusOverview(taskId);
            newQuestionCount = 0;
            if (ivRedDot != null && tvQuestionNew != null) {//如果是首次加载，则不显示提示
                ivRedDot.setVisibility(View.GONE);
                tvQuestionNew.setVisibility(View.GONE);
            }
        }
        isLast = false;//默认刷新，刚开始抢到刷新，此时不能加载更多
        // Page size is fixed at 20; the result arrives in getWendaListSuc or getWendaListFail.
        presenter.getWendaList(taskId, pageIndex, 20, curSelect);
    }

    @Override
    protected int getCurCount() {
        // Returns the number of loaded items, or 0 when the list is null.
        if (wendaListBeans != null) {
            return wendaListBeans.size();
        }
        return 0;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_stu_wenda_list;
    }

    @Override
    public void initView() {
        // Read from the "taskId" intent extra and passed unchanged to the presenter, to every
        // request and to the screens this one opens.
        taskId = getIntent().getStringExtra("taskId");
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        StudentClassRoomConfig config = StudentClassRoomConfig.getInstance();
        // Leaving the screen is blocked only while UpClassStateHelper reports an active class and
        // one of the two classroom config flags is set.
        canNotBack = UpClassStateHelper.isUpClass() && (config.isFormalToOne() || config.isAutoClass());
        ivBack.setVisibility(canNotBack ? View.GONE : View.VISIBLE);
        tvMyQuestion = (TextView) findViewById(R.id.tv_my_question);
        tvMyQuestionUnder = (TextView) findViewById(R.id.tv_my_question_under);
        tvMyQuestion.setOnClickListener(this);
        tvWendaAll = (TextView) findViewById(R.id.tv_wenda_all);
        tvWendaAll.setOnClickListener(this);
        tvWendaAllUnder = (TextView) findViewById(R.id.tv_wenda_all_under);
        tvCollect = (TextView) findViewById(R.id.tv_collect);
        tvCollect.setOnClickListener(this);
        tvCollectUnder = (TextView) findViewById(R.id.tv_collect_under);
        swipeTarget = findViewById(R.id.swipe_target);
        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        tvAsk = findViewById(R.id.tv_ask);
        tvAsk.setText(NewWendaStringHelper.getInstance().getString(R.string.wenda_ask_question));
        tvAsk.setOnClickListener(this);
        tvHint = findViewById(R.id.tv_hint);
        ivRedDot = findViewById(R.id.iv_red_dot);
        tvQuestionNew = findViewById(R.id.tv_question_new);
        tvQuestionNew.setOnClickListener(this);
        // The presenter must have the task id before initData starts the first load.
        presenter.setTaskId(taskId);
        // initData selects the first tab and triggers the first load; initAdapter then creates and
        // attaches the adapter.
        initData();
        initAdapter();
        PrePareToolManager.prePareSubjectStatus(taskId);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initAdapter() {
        wendaListAdapter = new StuWendaListAdapter();
        // Items are shown in a two-column grid.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        swipeTarget.setLayoutManager(layoutManager);
        swipeTarget.setAdapter(wendaListAdapter);
        wendaListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Uses the middle quick-click threshold, not the one that onClick uses.
                if (QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) {
                    return;
                }
                // The position is checked against the adapter's current data so that a stale index
                // only writes a log line instead of opening a detail screen.
                if (adapter.getData() != null && adapter.getData().size() > position) {
                    WendaListBean wendaBean = (WendaListBean) adapter.getData().get(position);
                    Intent intent = new Intent();
                    intent.putExtra("taskId", taskId);
                    intent.putExtra("questionId", wendaBean.getQuestionId());
                    // answerStatus is added only after the overview has arrived; before that, the
                    // detail screen gets no such extra.
                    if (wendaStatusOverviewBean != null) {
                        intent.putExtra("answerStatus", wendaStatusOverviewBean.getAnswerStatus());
                    }
                    XHActivityUtil.startActivity(StuWendaListActivity.this, StuWendaDetailActivity.class, intent);
                } else {
                    HLog.d("xhhyj", "学生端问答列表数据错误，position:" + position + ",size:" + (adapter.getData() != null ? adapter.getData().size() : "null"));
                }
            }
        });
    }

    private void initData() {
        // Passing false means this call starts no load; the explicit onRefresh at the end of this
        // method does it. The tab styling is applied only if curSelect was not already MINE.
        selectChanged(MINE, false);
        swipeTarget.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A new page is requested only when scrolling stops at the bottom and the last
                // page has not been reached.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (RecycleViewCheckUnits.isSlideToBottom(swipeTarget)) {
                        if (!isLast) {
                            onLoadMore();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        //加载数据
        onRefresh();
    }


    @Override
    public void onMsgEvent(String type, Object data) {
        super.onMsgEvent(type, data);
        //有的收到的message是，上次预备上课时的，因此需要判断一下
        if ("prepare_tool_class_syn".equals(type)) {
            PrePareToolAction.PrePareToolTaskModule pMsg = (PrePareToolAction.PrePareToolTaskModule) data;
            HLog.d("cb", "action:" + type + "this:" + this + "prePareTaskId:" + pMsg.getTaskId() + "mTaskId:" + taskId);
            PrePareToolManager.classSynFinish(this, pMsg, taskId);
        } else if ("action_new_wenda_single_info".equals(type)) {
            // For this message, data must be a question id String; the presenter fetches that one
            // item and replies through getWendaSingleInfoSuc or getWendaSingleInfoFail.
            String questionId = (String) data;
            presenter.getSingleInfo(questionId, wendaListBeans);
        } else if ("action_new_wenda_refresh_stu".equals(type)) {
            onRefresh();
        }
    }

    /**
     * 我的问答、问答广场和收藏切换
     */
    private void selectChanged(int position, boolean isChange) {
        // Tapping the current tab does nothing. curSelect is updated before onRefresh so the
        // reload requests the new tab's list.
        if (curSelect != position) {
            curSelect = position;
            if (isChange) {
                onRefresh();
            }
            if (position == MINE) {
                // If any tab view is missing, only the styling is skipped; curSelect and the
                // reload have already been handled. Inactive underlines use INVISIBLE, so they
                // keep their layout space.
                if (tvMyQuestion == null || tvMyQuestionUnder == null || tvWendaAll == null || tvWendaAllUnder == null || tvCollect == null || tvCollectUnder == null) {
                    return;
                }
                tvMyQuestion.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.comm_btn_menu_text_color));
                tvMyQuestionUnder.setVisibility(View.VISIBLE);
                tvWendaAll.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.color_666666));
                tvWendaAllUnder.setVisibility(View.INVISIBLE);
                tvCollect.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.color_666666));
                tvCollectUnder.setVisibility(View.INVISIBLE);
            } else if (position == WENDAALL) {
                if (tvMyQuestion == null || tvMyQuestionUnder == null || tvWendaAll == null || tvWendaAllUnder == null || tvCollect == null || tvCollectUnder == null) {
                    return;
                }
                tvMyQuestion.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.color_666666));
                tvMyQuestionUnder.setVisibility(View.INVISIBLE);
                tvWendaAll.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.comm_btn_menu_text_color));
                tvWendaAllUnder.setVisibility(View.VISIBLE);
                tvCollect.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.color_666666));
                tvCollectUnder.setVisibility(View.INVISIBLE);
            } else if (position == COLLECT) {
                if (tvMyQuestion == null || tvMyQuestionUnder == null || tvWendaAll == null || tvWendaAllUnder == null || tvCollect == null || tvCollectUnder == null) {
                    return;
                }
                tvMyQuestion.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.color_666666));
                tvMyQuestionUnder.setVisibility(View.INVISIBLE);
                tvWendaAll.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.color_666666));
                tvWendaAllUnder.setVisibility(View.INVISIBLE);
                tvCollect.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.comm_btn_menu_text_color));
                tvCollectUnder.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public StuWendaListPresenter initPresenter() {
        return new StuWendaListPresenter();
    }

    @Override
    public void getWendaListSuc(WendaListResBean.WendaListResData wendaListResData) {
        if (swipeToLoadLayout != null) {
            // Both the refresh and the load-more spinners are stopped, whichever one started the
            // request.
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
        if (pageIndex == 0) {
            // A first-page result replaces the list, and later pages append to it.
            wendaListBeans.clear();
        }
        if (wendaListResData != null) {
            isLast = wendaListResData.isLast();
            if (wendaListResData.getPage() != null) {
                List<WendaListBean> listtemp = wendaListResData.getPage();
                if (listtemp != null && listtemp.size() > 0) {
                    wendaListBeans.addAll(listtemp);
                }
            }
        } else {
            //此处因为数据为空
            isLast = false;
        }
        // The same list instance is handed to the adapter each time, so the adapter and this
        // activity keep sharing it.
        wendaListAdapter.setNewData(wendaListBeans);
        if (wendaListBeans.size() > 0) {
            // Tells the rest of the app that this task has at least one question.
            ContextMessage.sendMsg("action_wenda_has_question", null);
        }
        for (WendaListBean bean : wendaListBeans) {
            // The message is sent at most once per result, as soon as any item has an answer count
            // of 0 or less.
            if (bean.getAnswerNum() <= 0) {
                ContextMessage.sendMsg("action_wenda_has_answer", null);
                break;
            }
        }
        showHint();
    }

    private void showHint() {
        // The empty-state text depends on the tab: "my questions" shows text only, while the other
        // two tabs also show the bg_collect drawable above the text.
        if (wendaListBeans.size() == 0) {
            if (tvHint != null) {
                tvHint.setVisibility(View.VISIBLE);
                if (curSelect == MINE) {
                    tvHint.setText(NewWendaStringHelper.getInstance().getString(R.string.wenda_top_right));
                    tvHint.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else if (curSelect == WENDAALL) {
                    tvHint.setText(NewWendaStringHelper.getInstance().getString(R.string.wenda_no_question));
                    Drawable drawable = ContextCompat.getDrawable(StuWendaListActivity.this, R.drawable.bg_collect);
                    tvHint.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                } else if (curSelect == COLLECT) {
                    tvHint.setText("暂无收藏...");
                    Drawable drawable = ContextCompat.getDrawable(StuWendaListActivity.this, R.drawable.bg_collect);
                    tvHint.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                }
            }
        } else {
            if (tvHint != null) {
                tvHint.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void getWendaListFail(int code, String msg) {
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
        // Code 414 is treated as the end of the list: isLast is set so that scrolling stops
        // requesting more pages, and a short toast is shown instead of the long one.
        if (code == 414) {//414时，结束加载更多
            isLast = true;
            ToastUtils.showShort("失败 :" + msg);
        } else {
            ToastUtils.showLong("获取列表数据失败！code:" + code + ",msg:" + msg);
        }
        // The inherited pageIndex is rolled back so the next load retries the failed page, and it
        // is clamped at 0; for example, a failure on page 0 gives -1, which is reset to 0.
        pageIndex--;
        if (pageIndex < 0) {
            pageIndex = 0;
        }
    }

    @Override
    public void getWendaStatusOverviewSuc(WendaStatusOverviewResBean.WendaStatusOverviewBean wendaStatusOverviewRes) {
        // Kept so that item clicks can pass answerStatus to the detail screen.
        this.wendaStatusOverviewBean = wendaStatusOverviewRes;
        setStatusOverView();
    }

    @Override
    public void getWendaStatusOverviewFail(int code, String msg) {
        if (414 == code) {
            ToastUtils.showShort("失败 :" + msg);
        } else {
            ToastUtils.showLong("获取问答任务概览失败！code:" + code + ",msg:" + msg);
        }
    }

    private void setStatusOverView() {
        if (wendaStatusOverviewBean != null) {
            if (tvMyQuestion != null && tvWendaAll != null && tvCollect != null) {
                // Each tab label is its base string followed by the matching summary value from
                // the overview.
                tvMyQuestion.setText(NewWendaStringHelper.getInstance().getString(R.string.wenda_my_question) + wendaStatusOverviewBean.getSelfSummary());
                tvWendaAll.setText(NewWendaStringHelper.getInstance().getString(R.string.wenda_all) + wendaStatusOverviewBean.getTotalSummary());
                tvCollect.setText("收藏" + wendaStatusOverviewBean.getCollectSummary());
            }
            setQuestionStatus(wendaStatusOverviewBean.getQuestionStatus());
        }
    }

    @Override
    public void setQuestionStatus(int status) {
        if (tvAsk != null) {
            // Asking is enabled only when the status is exactly 1; any other value disables the
            // button.
            tvAsk.setEnabled(status == 1);//是否可以提问
        }
    }

    @Override
    public void onBackPressed() {
        // While a class is in progress under the conditions checked in initView, the back key is
        // ignored.
        if (canNotBack) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released after the base class has finished its own teardown.
        presenter.onDestroy();
    }
}
