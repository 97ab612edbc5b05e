/*
 * Shows a full-screen panel of question thumbnails for a student, on top of the current activity,
 * with one tab for the student's own questions and one for classmates' questions. show() tears
 * down any earlier panel, inflates the layout, starts the elapsed-time clock and the background
 * music, then selects the "mine" tab, which clears the shared list and calls the base class's
 * onRefresh. loadData() sends a paged request for the current tab, and the observer callback
 * merges the result into wendaListBeans, which backs the three-column grid adapter. Tapping a
 * thumbnail hides the grid and opens the detail layout, and onBack returns to the grid and
 * refreshes. Pushed events through receiveNewQuestion update a banner and the tab counts until the
 * next successful load resets them.
 */
package com.xh.wenda.stu.ui.view;

import android.animation.ObjectAnimator;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.livechat.util.PlayMusicManager;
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
import com.xh.wenda.common.adapter.BaseThumbnailAdapter;
import com.xh.wenda.common.adapter.StuThumbnailAdapter;
import com.xh.wenda.common.bean.AnswerStatusBean;
import com.xh.wenda.common.bean.WendaListBean;
import com.xh.wenda.common.model.WendaModel;
import com.xh.wenda.common.view.BaseWendaListLayout;
import com.xh.wenda.record.stu.bean.StuGetTotalQuestionReqBean;
import com.xh.wenda.stu.bean.StuGetWendaListBean;
import com.xh.wenda.stu.manager.StuWendaListLayoutManager;

import frame.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生答疑 缩略图列表
 */
public class StuWendaListLayout extends BaseWendaListLayout implements View.OnClickListener, BaseWendaDetailLayout.OnBackListener {
    /**
     * Tab values: they are stored in curSelect and sent as the query type in loadData.
     */
    private static final int WENDA_MINE = 0;
    private static final int WENDA_OTHERS = 1;
    private View contentView;
    private View mView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private Chronometer tvTime;
    private TextView tvHint;
    private TextView tvQuestionNew;
    private ImageView mMusicIv;//小喇叭图片
    private ImageView mMusicForbid;//小喇叭静音图标
    private TextView wendaMine;//我的答疑选中文字
    private TextView wendaMineUnder;//我的答疑选中下划线
    private TextView wendaOthers;//同学答疑选中文字
    private TextView wendaOthersUnder;//同学答疑选中下划线
    private BaseThumbnailAdapter baseThumbnailAdapter;
    private RecyclerView recScreenshots;
    private RelativeLayout rlThumbnail;
    private ImageView ivRedDot;
    private PlayMusicManager mPlayMusicManager;
    private ObjectAnimator mObjectAnimator;
    /**
     * Holds every loaded item across pages. The adapter is built over this same list and is handed
     * it again after each load, so clearing it here empties the grid.
     */
    private List<WendaListBean> wendaListBeans = new ArrayList<>();
    /**
     * Counts new questions pushed since the last successful load. The banner shows it, and
     * stuLoadMoreSuc and a banner tap reset it to 0.
     */
    private int newQuestion = 0;
    private boolean newAnswer;
    /**
     * Set once the last page has arrived, which stops scroll-triggered load-more. loadData and
     * removeView clear it.
     */
    private boolean isLast = false;
    /**
     * Classmate question count shown on the others tab. Pushes raise it locally and each
     * successful load replaces it with the server count.
     */
    private int otherNum = 0;

    /**
     * The order matters: initView must run first because initData, initAdapter and initMusic all
     * use the views it looks up. initData selects a tab, and with it calls onRefresh, before
     * initAdapter attaches the adapter.
     */
    public void init(long startTime) {
        HLog.d("xhhyj", "StuScreenshotLayout init");
        contentView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.layout_stu_screenshot, null);
        contentView.setOnClickListener(this::onClick);
        mPlayMusicManager = new PlayMusicManager(contentView.getContext());
        initView();
        initData(startTime);
        initAdapter();
        initMusic();
    }

    private void initView() {
        if (contentView == null) {
            return;
        }
        recScreenshots = (RecyclerView) contentView.findViewById(R.id.swipe_target);
        tvTime = (Chronometer) contentView.findViewById(R.id.tv_time);
        mView = contentView.findViewById(R.id.layout_wenda_detail);
        swipeToLoadLayout = (SwipeToLoadLayout) contentView.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        rlThumbnail = (RelativeLayout) contentView.findViewById(R.id.rl_thumbnail);
        // The detail panel reuses a sub-view of this layout and gets this object as its back
        // listener, so onBack restores the grid.
        mDetailLayout = new StuWendaDetailLayout(mView, this);
        tvHint = (TextView) contentView.findViewById(R.id.tv_hint);
        tvQuestionNew = (TextView) contentView.findViewById(R.id.tv_question_new);
        tvQuestionNew.setOnClickListener(this::onClick);

        mMusicIv = contentView.findViewById(R.id.iv_playing);
        mMusicIv.setOnClickListener(this);
        // An unselected speaker icon means the music plays. initMusic reads this state to decide
        // whether to play or pause.
        mMusicIv.setSelected(false);

        mMusicForbid = contentView.findViewById(R.id.iv_playing_forbid);
        wendaMine = contentView.findViewById(R.id.tv_wenda_mine);
        wendaMineUnder = contentView.findViewById(R.id.tv_wenda_mine_under);
        wendaOthers = contentView.findViewById(R.id.tv_wenda_others);
        wendaOthersUnder = contentView.findViewById(R.id.tv_wenda_others_under);
        wendaMine.setOnClickListener(this::onClick);
        wendaOthers.setOnClickListener(this::onClick);

        ivRedDot = contentView.findViewById(R.id.iv_red_dot);
    }

    /**
     * An unselected icon restarts the music from 0 and spins the icon. A selected icon pauses
     * both. Any exception is only printed, so a music failure never stops the panel from opening.
     */
    private void initMusic() {
        try {
            if (mPlayMusicManager == null) {
                return;
            }

            if (!mMusicIv.isSelected()) {
                mPlayMusicManager.restartMusic(0);
                startAnim();
            } else {
                mPlayMusicManager.pauseMusic();
                if (mObjectAnimator != null) {
                    mObjectAnimator.pause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The animator is built once per session and turns the icon one full rotation per 1000 ms,
     * forever. removeView cancels it and sets it to null, so the next show builds a new one bound
     * to the newly inflated icon.
     */
    private void startAnim() {
        if (mObjectAnimator == null) {
            mObjectAnimator = ObjectAnimator.ofFloat(mMusicIv, "rotation", 0f, 360f);
            mObjectAnimator.setInterpolator(new LinearInterpolator());
            mObjectAnimator.setRepeatMode(ObjectAnimator.RESTART);
            mObjectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            mObjectAnimator.setDuration(1000);
        }
        mObjectAnimator.start();
    }

    /**
     * This cast relies on initView having created the detail layout, so it only works after
     * show().
     */
    public void setOnStuWendaDetailLayoutListener(StuWendaDetailLayout.OnStuWendaDetailLayoutListener listener) {
        ((StuWendaDetailLayout) mDetailLayout).setOnStuWendaDetailLayoutListener(listener);
    }

    /**
     * startTime is the elapsed milliseconds already spent. Moving the base back that far makes the
     * clock continue from there: 90000 shows 01:30 straight away. A value of 0 or less starts the
     * clock at 00:00.
     */
    private void initData(long startTime) {
        if (tvTime != null) {
            if (startTime > 0) {
                tvTime.setBase(SystemClock.elapsedRealtime() - startTime);
            } else {
                tvTime.setBase(SystemClock.elapsedRealtime());
            }
            tvTime.start();
        }

        // After removeView, curSelect is -1, so this call always passes the same-tab check and
        // triggers the first load.
        selectChanged(WENDA_MINE);

        recScreenshots.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when scrolling stops with the grid at its bottom and
                // the last page has not been reached yet.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && RecycleViewCheckUnits.isSlideToBottom(recScreenshots) && !isLast) {
                    onLoadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * The adapter survives removeView, but it is attached to the newly inflated RecyclerView each
     * time. The click listener is set again so it uses the current detail layout.
     */
    private void initAdapter() {
        if (baseThumbnailAdapter == null) {
            baseThumbnailAdapter = new StuThumbnailAdapter(wendaListBeans);
        }
        baseThumbnailAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Hides the grid and opens the detail view at the tapped index. It passes the full
                // list and the server total so the detail view can page beyond the loaded items.
                rlThumbnail.setVisibility(View.GONE);
                setDetailLayoutShow(true);
                ((StuWendaDetailLayout) mDetailLayout).show();
                ((StuWendaDetailLayout) mDetailLayout).setPage(position, totalCount, wendaListBeans);
            }
        });
        if (recScreenshots != null) {
            MyGridLayoutManager mgl = new MyGridLayoutManager(XHApplication.getXhBaseApplication(), 3);
            recScreenshots.setLayoutManager(mgl);
            recScreenshots.setAdapter(baseThumbnailAdapter);
        }
    }

    /**
     * 收到新提问
     */
    public void receiveNewQuestion(boolean answer) {
        // An answer update only sets a flag, while each new question adds one to the counter.
        if (answer) {
            newAnswer = true;
        } else {
            newQuestion++;
        }
        if (tvQuestionNew != null) {
            tvQuestionNew.setVisibility(View.VISIBLE);
            // Builds the banner text. With 2 new questions and an answer update, it is "2", the
            // question string, a comma and then "回答已更新". With only an answer update, just the last
            // part appears.
            tvQuestionNew.setText((newQuestion > 0 ? newQuestion + NewWendaStringHelper.getInstance().getString(R.string.wenda_new_question) : "") + (newQuestion > 0 && newAnswer ? "," : "") + (newAnswer ? "回答已更新" : ""));
        }
        // Only new questions show the red dot and raise the classmate tab count, for example from
        // "同学问答 3" to "同学问答 4".
        if (!answer) {
            if (ivRedDot != null) {
                ivRedDot.setVisibility(View.VISIBLE);
            }
            if (wendaOthers != null) {
                otherNum = otherNum + 1;
                wendaOthers.setText("同学问答 " + otherNum);
            }
        }
    }

    /**
     * Resets all per-session state so the next show starts fresh. Setting curSelect to -1 forces
     * the next tab selection to reload. The music is destroyed and any exception from that is only
     * printed.
     */
    public void removeView() {
        if (tvTime != null) {
            tvTime.stop();
        }
        mTaskId = "";
        mAskAnswerId = "";
        curSelect = -1;
        newQuestion = 0;
        newAnswer = false;
        isLast = false;
        wendaListBeans.clear();
        otherNum = 0;
        try {
            if (null != mObjectAnimator) {
                mObjectAnimator.cancel();
                mObjectAnimator = null;
            }

            if (null != mPlayMusicManager) {
                mPlayMusicManager.destroyVoice();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ViewUtil.removeFromParent(contentView);
    }

    /**
     * removeView runs first so repeated calls never stack panels. The ids are set before init so
     * any load that init starts already uses them.
     */
    public void show(String taskId, String askAnswerId, long startTime) {
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        HLog.d("xhhyj", "show: activity = " + activity);
        removeView();
        mTaskId = taskId;
        mAskAnswerId = askAnswerId;
        init(startTime);
        ViewGroup mainView = (ViewGroup) activity.getContentView();
        // 设置宽高参数
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);
        ViewUtil.addView(mainView, contentView, ViewUtil.ViewLevel.MEDIUM);
    }

    @Override
    public void onClick(View v) {
        // A click that comes too soon after the last one is still tracked for analytics but
        // otherwise ignored.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int i = v.getId();
        if (i == R.id.iv_playing) {
            // Flips the mute state. The forbid icon becomes visible when the music was playing and
            // is now muted. initMusic then acts on the new state.
            boolean select = mMusicIv.isSelected();
            if (select) {
                mMusicIv.setSelected(false);
            } else {
                mMusicIv.setSelected(true);
            }

            if (null != mMusicForbid) {
                mMusicForbid.setVisibility(select ? View.INVISIBLE : View.VISIBLE);
            }

            initMusic();

        } else if (i == R.id.tv_question_new) {
            if (tvQuestionNew != null) {
                tvQuestionNew.setVisibility(View.GONE);
            }
            // Tapping the banner reloads the list and clears the pending counts.
            onRefresh();
            newQuestion = 0;
            newAnswer = false;

        } else if (i == R.id.tv_wenda_mine) {
            selectChanged(WENDA_MINE);

        } else if (i == R.id.tv_wenda_others) {
            selectChanged(WENDA_OTHERS);

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Tapping the tab that is already active does nothing. Switching tabs clears the list and
     * hides the grid until stuLoadMoreSuc has items to show again. It also moves the highlight
     * colour and the underline to the chosen tab.
     */
    private void selectChanged(int change) {
        if (curSelect != change) {
            curSelect = change;
            wendaListBeans.clear();
            if (recScreenshots != null) {
                recScreenshots.setVisibility(View.INVISIBLE);
            }
            onRefresh();
            if (change == WENDA_MINE) {
                if (wendaMine != null && wendaMineUnder != null && wendaOthers != null && wendaOthersUnder != null) {
                    wendaMine.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.comm_btn_menu_text_color));
                    wendaMineUnder.setVisibility(View.VISIBLE);
                    wendaOthers.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.color_666666));
                    wendaOthersUnder.setVisibility(View.INVISIBLE);
                }
            } else if (change == WENDA_OTHERS) {
                if (wendaMine != null && wendaMineUnder != null && wendaOthers != null && wendaOthersUnder != null) {
                    wendaMine.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.color_666666));
                    wendaMineUnder.setVisibility(View.INVISIBLE);
                    wendaOthers.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.comm_btn_menu_text_color));
                    wendaOthersUnder.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Refreshes on return so the grid reflects changes made in the detail view.
     */
    @Override
    public void onBack() {
        rlThumbnail.setVisibility(View.VISIBLE);
        setDetailLayoutShow(false);
        mDetailLayout.hide();
        onRefresh();
    }

    /**
     * Stops both the refresh spinner and the load-more spinner. On a refresh it clears the old
     * items before appending the new page. The last-page check compares a zero-based page index
     * with the total page count: with 3 pages, index 2 sets isLast.
     */
    private void stuLoadMoreSuc(StuGetWendaListBean bean, boolean isRefresh) {
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
        if (ivRedDot != null) {
            ivRedDot.setVisibility(View.INVISIBLE);
        }
        if (isRefresh) {
            wendaListBeans.clear();
            if (baseThumbnailAdapter != null) {
                baseThumbnailAdapter.notifyDataSetChanged();
            }
        }
        if (bean != null) {
            otherNum = bean.getSchoolmateCount();
            if (bean.getPage() != null && bean.getPage().size() > 0) {
                if (pageIndex >= (bean.getTotalPage() - 1)) {
                    HLog.d("xhhyj", "获取到最后一页数据，page:" + pageIndex + ",最后一页size:" + bean.getPage().size());
                    isLast = true;
                }
                wendaListBeans.addAll(bean.getPage());
                if (baseThumbnailAdapter != null) {
                    baseThumbnailAdapter.setNewData(wendaListBeans);
                    baseThumbnailAdapter.notifyDataSetChanged();
                }
            }
            // If the list is empty, the grid stays hidden and a hint for the current tab appears
            // instead.
            if (wendaListBeans != null && wendaListBeans.size() > 0) {
                if (tvHint != null && recScreenshots != null) {
                    tvHint.setVisibility(View.GONE);
                    recScreenshots.setVisibility(View.VISIBLE);
                }
            } else {
                if (tvHint != null) {
                    tvHint.setText(curSelect == WENDA_MINE ? "暂未发送提问…" : "等待其他同学发送提问…");
                    tvHint.setVisibility(View.VISIBLE);
                }
            }
            // The tab labels take both counts from the server, which overrides any local
            // increments.
            if (wendaMine != null && wendaOthers != null) {
                wendaMine.setText("我的问答 " + bean.getMyAskAnswerCount());
                wendaOthers.setText("同学问答 " + bean.getSchoolmateCount());
            }
        }
        // Every successful load clears the pending counts and hides the banner, because the fresh
        // data already includes them.
        newQuestion = 0;
        newAnswer = false;
        if (tvQuestionNew != null) {
            tvQuestionNew.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the spinners and shows the server code and message in a toast. The list stays as it
     * was.
     */
    private void loadMoreFail(int code, String msg) {
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
        ToastUtils.showShort("加载数据失败，code:" + code + ",msg:" + msg);
    }

    private WendaModel.IStuAnswersObserver iStuAnswersObserver = new WendaModel.IStuAnswersObserver() {
        @Override
        public void onQuerySuccess(StuGetWendaListBean bean) {
            // A response for page 0 counts as a refresh, and later pages are appended.
            totalCount = bean.getTotalCount();
            stuLoadMoreSuc(bean, pageIndex > 0 ? false : true);
            // An empty later page steps pageIndex back, so the next load-more asks for the same
            // page again rather than skipping one.
            if (bean != null && (bean.getPage() == null || bean.getPage().size() <= 0) && pageIndex > 0) {
                //如果没有更多数据，则重置pageIndex
                pageIndex--;
            }
        }

        @Override
        public void onQueryFail(int code, String errMsg) {
            // A failed later page also steps pageIndex back, so a retry requests the page that
            // failed.
            if (pageIndex > 0) {
                //出错的时候，pageIndex-1，重置pageIndex即可
                pageIndex--;
            }
            loadMoreFail(code, errMsg);
        }
    };

    @Override
    protected void loadData() {
        // isLast is cleared before each request and set again by stuLoadMoreSuc only when the
        // response reaches the last page.
        isLast = false;
        // Sends the classroom identity, the current task and question ids, the active tab as the
        // type, the current page index and a page size of 12.
        StuGetTotalQuestionReqBean reqBean = new StuGetTotalQuestionReqBean(StudentClassRoomConfig.getInstance().getStudentId(),
                StudentClassRoomConfig.getInstance().getClassRoomId(),
                StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(),
                mTaskId, mAskAnswerId, curSelect, pageIndex, 12);
        StuWendaListLayoutManager.getInstance().getStuWendaList(reqBean, iStuAnswersObserver);
    }

    @Override
    protected int getCurCount() {
        // Returns the number of loaded items, or 0 when the list is empty.
        if (wendaListBeans != null && wendaListBeans.size() > 0) {
            return wendaListBeans.size();
        }
        return 0;
    }

    /**
     * 学生取消问题成功后，刷新详情
     */
    public void onStuAbandonSuc() {
        // This only has an effect once show() has built the detail layout.
        if (mDetailLayout != null) {
            ((StuWendaDetailLayout) mDetailLayout).refresh();
        }
    }

    /**
     * 更新回答状态
     */
    public void answerStatusChanged(AnswerStatusBean bean) {
        // Passes the status change to the adapter, which updates the matching thumbnail without a
        // reload.
        if (baseThumbnailAdapter != null) {
            baseThumbnailAdapter.itemStatusChanged(bean);
        }
    }
}
