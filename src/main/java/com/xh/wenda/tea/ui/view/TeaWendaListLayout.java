/*
 * Shows the teacher's grid of student screenshot answers as a full-screen overlay and lets the
 * teacher start or end a question session. show() clears the previous session with removeView,
 * inflates and wires the views, fetches the class list in small-class mode, requests the first
 * page and attaches the view to the current activity's content view. loadData builds a paged
 * request from classroom config, the selected class, the task and ask-answer ids and the status
 * tab; the shared observer appends results to wendaListBeans, the list the thumbnail adapter
 * displays, and updates the counters and hint. Tapping a thumbnail hands the list and position to
 * the detail layout, and onBack returns to the grid and refreshes.
 */
package com.xh.wenda.tea.ui.view;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.comm.weiget.MyGridLayoutManager;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.XHApplication;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.xh.communits.RecycleViewCheckUnits;
import com.xh.new_wenda.common.util.NewWendaStringHelper;
import com.xh.new_wenda_module.R;
import com.xh.wenda.common.BaseWendaDetailLayout;
import com.xh.wenda.common.WendaExtendMenu;
import com.xh.wenda.common.adapter.BaseThumbnailAdapter;
import com.xh.wenda.common.adapter.TeaThumbnailAdapter;
import com.xh.wenda.common.bean.AnswerStatusBean;
import com.xh.wenda.common.bean.StartWendaBean;
import com.xh.wenda.common.bean.WendaListBean;
import com.xh.wenda.common.model.WendaModel;
import com.xh.wenda.common.view.BaseWendaListLayout;
import com.xh.wenda.record.tea.bean.TeaGetTotalQuestionReqBean;
import com.xh.wenda.tea.bean.ClassListReq;
import com.xh.wenda.tea.bean.ClassStatisticsListBean;
import com.xh.wenda.tea.bean.TeaGetWendaListBean;
import com.xh.wenda.tea.manager.TeaWendaListLayoutManager;
import com.xh.wenda.tea.manager.WendaTeaManager;

import frame.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师问答截图列表
 */
public class TeaWendaListLayout extends BaseWendaListLayout
        implements View.OnClickListener, BaseWendaDetailLayout.OnBackListener {
    /**
     * Tag for the open and close log lines; the other log calls use their own literal tag.
     */
    private final String TAG = "TeaWendaListLayout";

    /**
     * Status filter codes. curSelect holds one of them, and loadData sends it as the last request
     * argument. It also picks the highlighted tab and the empty-list hint; a curSelect of -1 after
     * removeView is sent as 0.
     */
    private static final int SHENHE_WAIT = 0;
    private static final int SHENHE = 1;
    private static final int OTHERS = 2;

    private LinearLayout llClass;
    private TextView tvClass;
    private ImageView ivBack;
    /**
     * Its base is set to elapsedRealtime when a session starts, so getStartTime and the detail
     * layout both measure from that moment.
     */
    private Chronometer tvTime;
    private TextView tvScreenshootP;
    private TextView tvScreenshootNum;
    private TextView openWenda;
    private RecyclerView recScreenshots;
    private SwipeToLoadLayout swipeToLoadLayout;
    private TextView tvHint;
    private TextView tvQuestionNew;

    private RelativeLayout rlThumbnail;
    private View mView;

    private TextView waitShenhe;
    private TextView waitShenheUnder;
    private TextView shenhe;
    private TextView shenheUnder;
    private TextView others;
    private TextView othersUnder;

    private View contentView;

    /**
     * True from a successful start until a successful close; it drives the button text, the header
     * views, the class menu items and the hint text.
     */
    private boolean isStartWenda = false;
    private WendaExtendMenu wendaExtendMenu = null;
    /**
     * Set when a returned page reaches the last index; it only blocks the scroll-triggered load
     * more and is cleared by each loadData and by removeView.
     */
    private boolean isLast = false;  // 是否加载到最后一页数据

    /**
     * Count shown on the "其他" tab: replaced by the server's otherNum on every successful load, and
     * raised locally by one for each pushed new question.
     */
    private int otherNum = 0;
    private ImageView ivRedDot;

    /**
     * Stays null until the class list loads in small-class mode; while null, loadData uses the
     * classroom desktop id and the class flag 0.
     */
    private ClassStatisticsListBean curWendaMenuBean = null;  // 当前选择问答的 班级 信息

    /**
     * The thumbnail currently open in the detail view: set on item click, cleared by onBack and
     * removeView.
     */
    private WendaListBean mWendaListBean = null;

    /**
     * While an item is open, returns that item's desktop id; otherwise falls back to the
     * classroom's desktop id for the current pager position.
     */
    public String getCurDesktopId(){
        if (mWendaListBean == null){
            return ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        }else{
            return mWendaListBean.getDesktopId();
        }
    }

    /**
     * Returns 0 when no class is selected or the selected bean reports all classes, otherwise 1.
     */
    public int isAllClass(){
        if(curWendaMenuBean == null){
            return 0;
        }
        return curWendaMenuBean.isAllClass()?0:1;
    }

    /**
     * Held by the adapter by reference, so it is always cleared and refilled, never reassigned;
     * tab changes, first loads and removeView clear it.
     */
    private List<WendaListBean> wendaListBeans = new ArrayList<>();

    public TeaWendaListLayout() {

    }

    /**
     * 初始化视图、数据
     */
    public void init() {
        // Order matters: initView must find the views before initData uses llClass and
        // recScreenshots, and before initAdapter sets the grid.
        HLog.d("xhhyj", "TeaWendaListLayout init");
        // Inflated with no parent; show attaches it later. Its click listener makes the root
        // clickable, so taps on blank areas stop at the overlay and do not reach the activity
        // beneath.
        contentView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.layout_tea_screenshot, null);
        contentView.setOnClickListener(this::onClick);
        initView();
        initData();
        initAdapter();
    }

    private void initView() {
        if (contentView != null) {
            recScreenshots = contentView.findViewById(R.id.swipe_target);
            tvTime = contentView.findViewById(R.id.tv_time);
            swipeToLoadLayout = contentView.findViewById(R.id.swipeToLoadLayout);
            // Pull-to-refresh and pull-up load more are reported to this object.
            swipeToLoadLayout.setOnRefreshListener(this);
            swipeToLoadLayout.setOnLoadMoreListener(this);
            ivBack = contentView.findViewById(R.id.iv_back);
            ivBack.setOnClickListener(this::onClick);
            tvScreenshootP = contentView.findViewById(R.id.tv_screenshoot_pe);
            tvScreenshootNum = contentView.findViewById(R.id.tv_screenshoot_num);
            tvHint = contentView.findViewById(R.id.tv_hint);
            tvQuestionNew = contentView.findViewById(R.id.tv_question_new);
            tvQuestionNew.setOnClickListener(this::onClick);

            openWenda = contentView.findViewById(R.id.open_wenda);
            openWenda.setOnClickListener(this::onClick);
            mView = contentView.findViewById(R.id.layout_wenda_detail);
            rlThumbnail = contentView.findViewById(R.id.rl_thumbnail);
            // The detail layout is built on the view included in this layout, with this instance
            // as its back listener. setOnTeaWendaDetailLayoutListener casts it, so that call needs
            // init to have run first.
            mDetailLayout = new TeaWendaDetailLayout(mView, this);
            llClass = contentView.findViewById(R.id.ll_class);
            tvClass = contentView.findViewById(R.id.tv_class);
            tvClass.setOnClickListener(this::onClick);

            waitShenhe = contentView.findViewById(R.id.tv_shenhe_wait);
            waitShenheUnder = contentView.findViewById(R.id.tv_shenhe_wait_under);
            waitShenhe.setOnClickListener(this::onClick);
            shenhe = contentView.findViewById(R.id.tv_shenhe);
            shenheUnder = contentView.findViewById(R.id.tv_shenhe_under);
            shenhe.setOnClickListener(this::onClick);
            others = contentView.findViewById(R.id.tv_others);
            othersUnder = contentView.findViewById(R.id.tv_others_under);
            others.setOnClickListener(this::onClick);

            ivRedDot = contentView.findViewById(R.id.iv_red_dot);
        }
    }

    private void initData() {
        // Cleared before the class list request so that request goes out with no ask-answer id.
        mAskAnswerId = "";
        // In small-class mode the class selector is shown and the headcount label gets a 24dp left
        // margin. getClassList(true) then selects the first class without opening the menu.
        // Otherwise the selector is hidden and the margin is 100dp.
        if (DivisionClassManager.getInstance().isSmallClass()) {
            if (llClass != null && tvScreenshootP != null) {
                llClass.setVisibility(View.VISIBLE);
                // 设置左间距
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvScreenshootP.getLayoutParams();
                layoutParams.setMargins(Utils.getPixelsFromDp(24), 0, 0, 0);
                tvScreenshootP.setLayoutParams(layoutParams);
            }
            getClassList(true);
        } else {
            if (llClass != null && tvScreenshootP != null) {
                llClass.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvScreenshootP.getLayoutParams();
                layoutParams.setMargins(Utils.getPixelsFromDp(100), 0, 0, 0);
                tvScreenshootP.setLayoutParams(layoutParams);
            }
        }

        // The first load is sent right away, so it can run before the class list returns; it then
        // uses the classroom desktop id rather than a selected class.
        onRefresh();

        recScreenshots.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when scrolling has come to rest at the bottom and the
                // last page has not been reached.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (RecycleViewCheckUnits.isSlideToBottom(recScreenshots)) {//滑到底部加载更多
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
    }

    /**
     * Forwards a single answer's status change to the adapter; does nothing before initAdapter has
     * run.
     */
    public void answerStatusChanged(AnswerStatusBean answerStatusBean) {
        if (baseThumbnailAdapter != null) {
            baseThumbnailAdapter.itemStatusChanged(answerStatusBean);
        }
    }

    /**
     * Returns null until a class has been selected.
     */
    public String getCurSubDeskTopId() {
        if (curWendaMenuBean != null) {
            return curWendaMenuBean.getSubDesktopId();
        }

        return null;
    }

    /**
     * 获取班级列表
     */
    private void getClassList(boolean pre) {
        // Uses the current task id, and the ask-answer id only after a session start has stored
        // it.
        ClassListReq classListReq = new ClassListReq(
                ClassRoomConfig.getInstance().getClassRoomId(),
                ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(),
                mTaskId,
                ClassRoomConfig.getInstance().getUserId(), mAskAnswerId);
        TeaWendaListLayoutManager.getInstance().getClassList(classListReq, new WendaModel.IClassStatisticsListObserver() {
            @Override
            public void onQuerySuccess(List<ClassStatisticsListBean> classStatisticsListBeans) {
                if (classStatisticsListBeans != null && classStatisticsListBeans.size() > 0) {
                    // An empty or null result changes nothing. With pre it silently takes the
                    // first class and updates the title without reloading; otherwise it opens the
                    // class menu.
                    if (pre) {  // 默认选中第一个班级
                        curWendaMenuBean = classStatisticsListBeans.get(0);
                        setTitleData();
                    } else {
                        selectClass(classStatisticsListBeans);
                    }
                }
            }

            @Override
            public void onQueryFail(int code, String msg) {
                // On failure only a toast is shown; the current class stays selected.
                ToastUtils.showShort("获取班级列表数据失败！code:" + code + ",msg:" + msg);
            }
        });
    }

    private void setTitleData() {
        if (tvClass != null) {
            if (curWendaMenuBean != null) {
                tvClass.setText(curWendaMenuBean.getClassName());
            }
        }
    }

    private BaseThumbnailAdapter baseThumbnailAdapter;

    private void initAdapter() {
        if (baseThumbnailAdapter == null) {
            // Created once per instance and bound to wendaListBeans; because that list is only
            // cleared and refilled, the adapter keeps showing the current data.
            baseThumbnailAdapter = new TeaThumbnailAdapter(wendaListBeans);
        }
        baseThumbnailAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores a stale position, for example a tap that arrives after the list was
                // cleared by a tab change.
                if(position > wendaListBeans.size() - 1){   // 下标越界时不处理
                    return;
                }
                // The tapped item is remembered for getCurDesktopId. The grid is hidden and the
                // detail view shown, then the detail view gets the chronometer base, the position,
                // totalCount and the whole list so it can show the same elapsed time and page
                // through items.
                mWendaListBean = wendaListBeans.get(position);
                rlThumbnail.setVisibility(View.GONE);
                setDetailLayoutShow(true);
                mDetailLayout.show();
                ((TeaWendaDetailLayout) mDetailLayout).setBaseTime(tvTime.getBase());
                ((TeaWendaDetailLayout) mDetailLayout).setPage(position, totalCount, wendaListBeans);
            }
        });

        if (recScreenshots != null) {
            // Three thumbnails per row.
            MyGridLayoutManager myGridLayoutManager = new MyGridLayoutManager(XHApplication.getXhBaseApplication(), 3);
            recScreenshots.setLayoutManager(myGridLayoutManager);
            recScreenshots.setAdapter(baseThumbnailAdapter);
        }
    }

    public void setOnTeaWendaDetailLayoutListener(TeaWendaDetailLayout.OnTeaWendaDetailLayoutListener onTeaWendaDetailLayoutListener) {
        ((TeaWendaDetailLayout) mDetailLayout).setOnTeaWendaDetailLayoutListener(onTeaWendaDetailLayoutListener);
    }

    // 获取问答已进行的时长
    public long getStartTime() {
        // Milliseconds since the chronometer base; -1 if the views were never inflated.
        if (tvTime != null) {
            long curRunTime = SystemClock.elapsedRealtime() - tvTime.getBase();
            return curRunTime;
        }

        return -1;
    }

    /**
     * Resets all per-session state, stops the timer, tells the manager the timer is hidden and
     * detaches the overlay. show calls it before building a new overlay, and the back button and a
     * successful close call it as well.
     */
    public void removeView() {
        mTaskId = "";
        isStartWenda = false;
        mAskAnswerId = "";

        // newQuestion and newAnswer back the new-content banner and are cleared whenever the
        // banner is dismissed or a load succeeds.
        newQuestion = 0;
        newAnswer = false;
        curSelect = -1;
        wendaListBeans.clear();
        curWendaMenuBean = null;
        mWendaListBean = null;
        wendaExtendMenu = null;
        isLast = false;
        otherNum = 0;
        if (tvTime != null) {
            tvTime.stop();
        }

        TeaWendaListLayoutManager.getInstance().onShowTime(false);
        ViewUtil.removeFromParent(contentView);
    }

    private int newQuestion = 0;
    private boolean newAnswer = false;

    // 收到新问题
    public void receiveNewQuestion(boolean answer) {
        // Builds the banner text from both counters. For example, two questions followed by an
        // answer give "2" plus the new-question string, then ",", then "回答已更新". Only questions
        // light the red dot and raise the other-tab count.
        if (answer) {
            newAnswer = true;
        } else {
            newQuestion++;
        }
        if (tvQuestionNew != null) {
            tvQuestionNew.setVisibility(View.VISIBLE);
            tvQuestionNew.setText((newQuestion > 0 ? newQuestion + NewWendaStringHelper.getInstance().getString(R.string.wenda_new_question) : "") +
                    (newQuestion > 0 && newAnswer ? "," : "") + (newAnswer ? "回答已更新" : ""));
        }
        if (!answer) {
            if (ivRedDot != null) {
                ivRedDot.setVisibility(View.VISIBLE);
            }
            if (others != null) {
                // Pre-increment, so the label includes this question: with otherNum 3 it shows "其他
                // 4".
                others.setText("其他 " + (++otherNum));
            }
        }
    }

    public void show(String taskId) {
        // Needs a current activity; its content view becomes the parent of the overlay.
        BaseActivity currentActivity = AppManager.getAppManager().currentActivity();
        HLog.d("xhhyj", "show: activity = " + currentActivity);
        // removeView clears mTaskId, so the new task id is set after it and before init, because
        // init's class list request and first load read it.
        removeView();
        mTaskId = taskId;
        init();
        ViewGroup decorView = (ViewGroup) currentActivity
                .getContentView();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);
        // Added at the high view level so the overlay sits above the activity's other content.
        ViewUtil.addView(decorView, contentView, ViewUtil.ViewLevel.HIGH);
        TeaWendaListLayoutManager.getInstance().onShowTime(true);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped but still reported to click tracking.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        int i = v.getId();
        if (i == R.id.open_wenda) {
            openOrCloseWenda();
        } else if (i == R.id.iv_back) {
            removeView();
            WendaTeaManager.getInstance().previewClose();
        } else if (i == R.id.tv_question_new) {
            if (tvQuestionNew != null) {
                tvQuestionNew.setVisibility(View.GONE);
            }
            // Tapping the banner hides it, reloads and clears the pending counters.
            onRefresh();
            newQuestion = 0;
            newAnswer = false;
        } else if (i == R.id.tv_class) {
            getClassList(false);
        } else if (i == R.id.tv_shenhe_wait) {
            selectChanged(SHENHE_WAIT);
        } else if (i == R.id.tv_shenhe) {
            selectChanged(SHENHE);
        } else if (i == R.id.tv_others) {
            selectChanged(OTHERS);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Does nothing if the tab is already selected. Otherwise it clears the list and hides the
     * grid, which stays hidden until a load returns items, then reloads. The chosen tab gets the
     * menu text colour and its underline; the other two turn grey without underlines.
     */
    private void selectChanged(int select) {
        if (curSelect != select) {
            curSelect = select;
            wendaListBeans.clear();
            if (recScreenshots != null) {
                recScreenshots.setVisibility(View.INVISIBLE);
            }
            onRefresh();
            if (select == SHENHE_WAIT) {
                if (waitShenhe != null && waitShenheUnder != null && shenhe != null && shenheUnder != null && others != null && othersUnder != null) {
                    waitShenhe.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.comm_btn_menu_text_color));
                    waitShenhe.setVisibility(View.VISIBLE);
                    waitShenheUnder.setVisibility(View.VISIBLE);
                    shenhe.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.color_666666));
                    shenhe.setVisibility(View.VISIBLE);
                    shenheUnder.setVisibility(View.INVISIBLE);
                    others.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.color_666666));
                    others.setVisibility(View.VISIBLE);
                    othersUnder.setVisibility(View.INVISIBLE);
                }
            } else if (select == SHENHE) {
                if (waitShenhe != null && waitShenheUnder != null && shenhe != null && shenheUnder != null && others != null && othersUnder != null) {
                    waitShenhe.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.color_666666));
                    waitShenhe.setVisibility(View.VISIBLE);
                    waitShenheUnder.setVisibility(View.INVISIBLE);
                    shenhe.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.comm_btn_menu_text_color));
                    shenhe.setVisibility(View.VISIBLE);
                    shenheUnder.setVisibility(View.VISIBLE);
                    others.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.color_666666));
                    others.setVisibility(View.VISIBLE);
                    othersUnder.setVisibility(View.INVISIBLE);
                }
            } else if (select == OTHERS) {
                if (waitShenhe != null && waitShenheUnder != null && shenhe != null && shenheUnder != null && others != null && othersUnder != null) {
                    waitShenhe.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.color_666666));
                    waitShenhe.setVisibility(View.VISIBLE);
                    waitShenheUnder.setVisibility(View.INVISIBLE);
                    shenhe.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.color_666666));
                    shenhe.setVisibility(View.VISIBLE);
                    shenheUnder.setVisibility(View.INVISIBLE);
                    others.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.comm_btn_menu_text_color));
                    others.setVisibility(View.VISIBLE);
                    othersUnder.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The menu is created once, anchored on the class selector. Picking a class selects it, closes
     * the menu, reloads and updates the title. Tapping the selector while the menu is open closes
     * it instead.
     */
    private void selectClass(List<ClassStatisticsListBean> classStatisticsListBeans) {

        if (wendaExtendMenu == null && llClass != null) {
            wendaExtendMenu = new WendaExtendMenu(Utils.getContext(), llClass);
        }
        wendaExtendMenu.setiWendaMenuItemClick(bean -> {
            curWendaMenuBean = bean;
            wendaExtendMenu.dismiss();
            onRefresh();
            setTitleData();
        });
        wendaExtendMenu.items(classStatisticsListBeans, isStartWenda, curWendaMenuBean);
        if (!wendaExtendMenu.isShowing()) {
            if (llClass != null) {
                int[] location = new int[2];
                llClass.getLocationOnScreen(location);
                // Shown 20dp to the left of the selector's on-screen position.
                wendaExtendMenu.show(new Point(location[0] - Utils.getPixelsFromDp(20), location[1]));
            }
        } else {
            wendaExtendMenu.dismiss();
        }
    }

    private void openOrCloseWenda() {
        // The manager receives the current isStartWenda together with the task and ask-answer ids.
        TeaWendaListLayoutManager.getInstance().openOrCloseWenda(mTaskId, mAskAnswerId, isStartWenda, new TeaWendaListLayoutManager.OpenOrCloseCallback() {
            @Override
            public void onStartSuc(StartWendaBean startWendaBean) {
                ToastUtils.showShort("开启问答成功");
                // On start the returned id becomes mAskAnswerId, which loadData and getClassList
                // then send. The chronometer is reset to zero and started, the header switches to
                // session mode, and WendaTeaManager is told to start.
                isStartWenda = true;
                if (startWendaBean != null) {
                    mAskAnswerId = startWendaBean.getData();
                }
                if (tvTime != null) {
                    tvTime.setBase(SystemClock.elapsedRealtime());
                    tvTime.start();
                }
                HLog.d(TAG, "开启问答： askAnswerID： " + startWendaBean.toString());
                setOpenWendaStatus();
                // 开始
                WendaTeaManager.getInstance().sendStartAskAnswer(startWendaBean.getData());
                // 真正执行开始操作
                WendaTeaManager.getInstance().realStartAsnAnswer();
            }

            @Override
            public void onStartFail(int code, String msg) {
                ToastUtils.showShort("发起问答失败，code:" + code + ",msg:" + msg);
            }

            @Override
            public void onCloseSuc(StartWendaBean startWendaBean) {
                ToastUtils.showShort("关闭问答成功");
                // On close the session flag and header are reset and the overlay is torn down.
                // WendaTeaManager is told to close, then unsent ids are fetched again for the
                // current classroom and desktop.
                isStartWenda = false;
                setOpenWendaStatus();
                removeView();
                WendaTeaManager.getInstance().sendCloseAskAnswer();
                // 真正执行关闭问答
                WendaTeaManager.getInstance().realClose();
                // 重新获取一次未发送的ID
                WendaTeaManager.getInstance().getUnsendIds(ClassRoomConfig.getInstance().getClassRoomId(), ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition());
            }

            @Override
            public void onCloseFail(int code, String msg) {
                ToastUtils.showShort("关闭问答失败，code:" + code + ",msg:" + msg);
            }
        });
    }

    /**
     * While running, back, counts and headcount are hidden and the timer is shown.
     * selectChanged(0) switches to the wait-review tab and reloads, but does nothing if that tab
     * is already selected. When stopped, the header returns and the tab stays as it was.
     */
    private void setOpenWendaStatus() {
        if (openWenda != null) {
            openWenda.setText(isStartWenda ? "结束问答" : "开启问答");
        }
        if (isStartWenda) {
            if (ivBack != null && tvTime != null && tvScreenshootP != null && tvScreenshootNum != null) {
                ivBack.setVisibility(View.GONE);
                tvTime.setVisibility(View.VISIBLE);
                tvScreenshootP.setVisibility(View.GONE);
                tvScreenshootNum.setVisibility(View.GONE);
            }
            selectChanged(0);
        } else {
            if (ivBack != null && tvTime != null && tvScreenshootP != null && tvScreenshootNum != null) {
                ivBack.setVisibility(View.VISIBLE);
                tvTime.setVisibility(View.GONE);
                tvScreenshootP.setVisibility(View.VISIBLE);
                tvScreenshootNum.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Returning from the detail view shows the grid again, clears the open item and reloads so
     * status changes made in detail appear.
     */
    @Override
    public void onBack() {
        rlThumbnail.setVisibility(View.VISIBLE);
        setDetailLayoutShow(false);
        mDetailLayout.hide();
        mWendaListBean = null;
        onRefresh();
    }

    /**
     * Stops both spinners, updates the counters and hides the red dot. A first load clears the
     * list before appending. The page counts as the last when pageIndex ≥ totalPage − 1; with
     * totalPage 3, index 2 sets isLast. An empty page appends nothing and leaves isLast unchanged.
     */
    private void teaLoadMoreSuc(TeaGetWendaListBean wendaListBean, boolean firstLoad) {
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }

        setTitleData(wendaListBean);
        if (ivRedDot != null) {
            ivRedDot.setVisibility(View.INVISIBLE);
        }
        if (firstLoad) {
            wendaListBeans.clear();
            if (baseThumbnailAdapter != null) {
                baseThumbnailAdapter.notifyDataSetChanged();
            }
        }
        if (wendaListBean != null && wendaListBean.getPage() != null && wendaListBean.getPage().size() > 0) {
            if (pageIndex >= wendaListBean.getTotalPage() - 1) { // 说明是最后一页
                HLog.d("xhhyj", "获取到最后一页数据，page:" + pageIndex + ",最后一页size:" + wendaListBean.getPage().size());
                isLast = true;
            }
            wendaListBeans.addAll(wendaListBean.getPage());
            if (baseThumbnailAdapter != null) {
                baseThumbnailAdapter.setNewData(wendaListBeans);
                baseThumbnailAdapter.notifyDataSetChanged();
            }
        }

        // With items the grid is shown. Otherwise the hint reads "暂无截图数据…" when no session is
        // running, or a per-tab wait message when one is; OTHERS and -1 both get the submission
        // message.
        if (wendaListBeans != null && wendaListBeans.size() > 0) {
            if (tvHint != null && recScreenshots != null) {
                tvHint.setVisibility(View.GONE);
                recScreenshots.setVisibility(View.VISIBLE);
            }
        } else {
            if (tvHint != null) {
                tvHint.setVisibility(View.VISIBLE);
                if (!isStartWenda) {
                    tvHint.setText("暂无截图数据…");
                } else {
                    tvHint.setText(curSelect == SHENHE_WAIT ? "等待学生回答…" : (curSelect == SHENHE ? "等待审核通过…" : "已开始提问，等待学生上交…"));
                }
            }

        }
        // Every successful load clears the pending banner, since the data is now current.
        newQuestion = 0;
        newAnswer = false;
        if (tvQuestionNew != null) {
            tvQuestionNew.setVisibility(View.GONE);
        }
    }

    /**
     * Takes otherNum from the server, replacing any local increments, and refreshes the three tab
     * counts and the two header totals.
     */
    private void setTitleData(TeaGetWendaListBean wendaListBean) {
        if (wendaListBean != null) {
            otherNum = wendaListBean.getOtherNum();
            if (waitShenhe != null) {
                waitShenhe.setText("待审核 " + wendaListBean.getJudgeNum());
            }
            if (shenhe != null) {
                shenhe.setText("已审核 " + wendaListBean.getAuditedNum());
            }
            if (others != null) {
                others.setText("其他 " + wendaListBean.getOtherNum());
            }
            if (tvScreenshootP != null) {
                tvScreenshootP.setText("截图人数" + wendaListBean.getTotalStuNum());
            }
            if (tvScreenshootNum != null) {
                tvScreenshootNum.setText("截图数量" + wendaListBean.getTotalCount());
            }
        }
    }

    /**
     * On failure only the spinners stop and a toast appears; loaded items stay in place.
     */
    private void loadMoreFail(int code, String msg) {
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
        ToastUtils.showShort("加载数据失败，code:" + code + ",msg:" + msg);
    }


    @Override
    protected void loadData() {

        // 每次加载数据前重置
        isLast = false;

        TeaGetTotalQuestionReqBean totalQuestionReqBean = null;
        // Without a selected class, the classroom desktop id and class flag 0 are used. With one,
        // its sub-desktop id is used, and the flag is 0 only when that id equals the classroom
        // desktop id, otherwise 1. Page size is 12.
        if (curWendaMenuBean == null) {
            totalQuestionReqBean = new TeaGetTotalQuestionReqBean(
                    ClassRoomConfig.getInstance().getUserId(),
                    ClassRoomConfig.getInstance().getClassRoomId(),
                    ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(),
                    mTaskId,
                    mAskAnswerId,
                    pageIndex,
                    12,
                    0,
                    curSelect != -1 ? curSelect : 0);
        } else {
            boolean allClass = curWendaMenuBean.getSubDesktopId().equals(ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition());
            totalQuestionReqBean = new TeaGetTotalQuestionReqBean(
                    ClassRoomConfig.getInstance().getUserId(),
                    ClassRoomConfig.getInstance().getClassRoomId(),
                    curWendaMenuBean.getSubDesktopId(),
                    mTaskId,
                    mAskAnswerId,
                    pageIndex,
                    12,
                    allClass ? 0 : 1,
                    curSelect != -1 ? curSelect : 0);
        }
        TeaWendaListLayoutManager.getInstance().getTeaWendaList(totalQuestionReqBean, iTeaAnswersObserver);
    }

    /**
     * A load counts as a first load when pageIndex ≤ 0. An empty page at a later index, or any
     * failure, steps pageIndex back one, so the next load more asks for the same index again; for
     * example, an empty reply at 3 resets it to 2.
     */
    private WendaModel.ITeaAnswersObserver iTeaAnswersObserver = new WendaModel.ITeaAnswersObserver() {
        @Override
        public void onQuerySuccess(TeaGetWendaListBean wendaListBean) {
            // Stored for the detail view's paging through all items.
            totalCount = wendaListBean.getTotalCount();
            teaLoadMoreSuc(wendaListBean, pageIndex <= 0);
            if (wendaListBean != null && (wendaListBean.getPage() == null || wendaListBean.getPage().size() <= 0)) {
                if (pageIndex > 0) {
                    pageIndex--;
                }
            }
        }

        @Override
        public void onQueryFail(int code, String msg) {
            if (pageIndex > 0) {
                pageIndex--;
            }
            loadMoreFail(code, msg);
        }
    };

    @Override
    protected int getCurCount() {
        int count = 0;
        if (wendaListBeans != null && wendaListBeans.size() > 0) {
            return wendaListBeans.size();
        }
        return count;
    }
}
