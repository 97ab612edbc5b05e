/*
 * Drives one four-column grid of question notes, either the user's own list or the public list as
 * chosen by isMyOrOpen, whose data lives in the matching view-model singleton. The constructor
 * reads the current list and send permission, builds the grid, shows the matching views and asks
 * the view model to reload. Results come back through mOnDataListener, which swaps the list into
 * the adapter and toggles the empty and cannot-send tips. Pull-to-refresh and scrolling to the
 * bottom request a reload or the next page through the same singleton. Listeners are registered on
 * shared singletons, so clearAll must be called when the assist is discarded.
 */
package com.xh.question.ui.assist;

import android.app.Activity;
import android.content.Intent;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.log.HLog;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.Utils;
import com.xh.questionstu.data.bean.QuesStuNote;
import com.xh.question.ui.activity.QuesStuDetailActivity;
import com.xh.question.ui.activity.QuesStuEditActivity;
import com.xh.question.ui.adapter.QuesRvNoteAdapter;
import com.xh.question.viewmodel.StuQuesMyViewModel;
import com.xh.question.viewmodel.StuQuesOpenViewModel;
import com.xh.question.viewmodel.StuQuestionViewModel;
import com.xh.question.viewmodel.listener.OnConfigChangeHelper;
import com.xh.questionstu.viewmodel.listener.OnDataHelper;

import frame.utils.GridManagerSpaceItem;
import frame.utils.ScreenUtil;
import frame.view.DirectRecyclerView;

import java.util.List;

public class QuesListAssist {

    /**
     * Last empty state passed to refreshVisibility, kept so the config listener can reapply
     * visibility without recounting the list.
     */
    private boolean isNull;

    SwipeRefreshLayout srlMain;
    private DirectRecyclerView rvMain;
    QuesRvNoteAdapter mQuesRvNoteAdapter;
    /**
     * Same list reference handed to the adapter; replaced wholesale in onDataChange and may be
     * null, so every reader checks it first.
     */
    List<QuesStuNote> mQuesStuNoteList;
    private TextView tvNullTip, tvCannotSend;

    /**
     * True routes every data call to StuQuesMyViewModel, false to StuQuesOpenViewModel.
     */
    private boolean isMyOrOpen;
    /**
     * Last send permission applied to the views; the config listener compares against it to skip
     * updates when nothing changed.
     */
    boolean isCanSend;

    Activity mActivity;

    private GridManagerSpaceItem mGridManagerSpaceItem;


    /**
     * @param activity           view所在holder的相关activity
     * @param srlMain            xml中的SwipeRefreshLayout
     * @param rvMain             内嵌QuesRvNoteAdapter的列表
     * @param tvNullTip          当没有数据显示时，提示信息
     * @param tvCannotSend       当不能提问时，提示信息
     * @param isMyOrOpen         true是我的提问，false是公开
     */
    public QuesListAssist(Activity activity, SwipeRefreshLayout srlMain, DirectRecyclerView rvMain, TextView tvNullTip,
                          TextView tvCannotSend, boolean isMyOrOpen) {
        this.mActivity = activity;

        this.srlMain = srlMain;
        this.rvMain = rvMain;
        this.tvNullTip = tvNullTip;
        this.tvCannotSend = tvCannotSend;
        this.isMyOrOpen = isMyOrOpen;
        init();
    }


    /**
     * Order matters: the list is read before the adapter is built because the adapter takes it,
     * and listeners are added before reGerQuestList so the reload's result reaches
     * mOnDataListener.
     */
    private void init() {
        //initData
        isCanSend = StuQuestionViewModel.getInstance().isCanSend();
        // Resets the open list's new-note count whichever mode this assist runs in.
        StuQuesOpenViewModel.getInstance().clearNewNoteCount();
        mQuesStuNoteList = getQuesList();

        //initView
        mGridManagerSpaceItem = new GridManagerSpaceItem((int) mActivity.getResources().getDimension(R.dimen.dp_6), 4);
        mGridManagerSpaceItem.setBorderSize((int) mActivity.getResources().getDimension(R.dimen.dp_16),
                (int) mActivity.getResources().getDimension(R.dimen.dp_4), (int) mActivity.getResources().getDimension(R.dimen.dp_16),
                (int) mActivity.getResources().getDimension(R.dimen.dp_16));
        // Width left after both borders and four gaps, split over four columns, then scaled by 4/3
        // when the version name is empty and by 3/4 otherwise; e.g. width 1080, borders 32 each,
        // space 12 gives (1080 - 112) / 4 = 242, and 242 * 3/4 = 181.5, truncated to 181.
        int itemHeight = (int) ((ScreenUtil.getScreenWidth(mActivity) - (mGridManagerSpaceItem.getBorderLeft() +
                mGridManagerSpaceItem.getBorderRight() + mGridManagerSpaceItem.getSpace() * 4)) / 4 * (TextUtils.isEmpty(
                StudentClassRoomConfig.getInstance().getVersionName()) ? 4f / 3 : 3f / 4));
        HLog.d("QuesListAssist", "init: itemHeight = " + itemHeight);
        mQuesRvNoteAdapter = new QuesRvNoteAdapter(mActivity, mQuesStuNoteList, itemHeight);

        rvMain.addItemDecoration(mGridManagerSpaceItem);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The position one past the last note spans all four columns; every note takes one
                // column, so a null list gives every position one column.
                if (mQuesStuNoteList != null && position == mQuesStuNoteList.size()) {
                    return 4;
                } else {
                    return 1;
                }
            }
        });
        rvMain.setLayoutManager(gridLayoutManager);
        rvMain.setAdapter(mQuesRvNoteAdapter);

        // An initially null or empty list shows the empty tip, provided sending is allowed.
        refreshVisibility(mQuesStuNoteList == null || mQuesStuNoteList.size() == 0, isCanSend);

        initListener();

        reGerQuestList();
    }

    //onConfigChange
    private OnConfigChangeHelper.OnConfigChangeListener mConfigChangeListener = (canSend, isOpenQues, count) -> Utils.sHandler.post(() -> {
        if (isCanSend != canSend)
            refreshVisibility(isNull, canSend);
    });

    private void initListener() {
        StuQuestionViewModel.getInstance().addOnConfigChangeListener(mConfigChangeListener);

        //OnRefreshListener
        srlMain.setOnRefreshListener(() -> {
            // Without a network the spinner is stopped at once, since no data callback would
            // arrive to stop it.
            if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                reGetQuesList();
                StuQuesOpenViewModel.getInstance().clearNewNoteCount();
            } else {
                srlMain.setRefreshing(false);
            }
        });

        //onDataListener
        addOnDataListener();

        //OnClickListener
        mQuesRvNoteAdapter.setOnQuesItemClickListener(quesStuNote -> {
            // Notes the current user wrote open the edit screen; all others open the read-only
            // detail screen.
            if (quesStuNote.isGetBySelf(StuQuestionViewModel.getInstance().getUserId()))
                openEditActivity(quesStuNote);
            else
                startDetailActivity(quesStuNote);
        });

        rvMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires once scrolling settles at the very bottom and getDownOrUp() returns false;
                // a list under 12 notes never requests another page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !rvMain.canScrollVertically(1) && !rvMain.getDownOrUp()) {
                    // 列表至少有12条时才加载更多
                    final boolean load = (mQuesStuNoteList == null ? 0 : mQuesStuNoteList.size()) >= 12;
                    if (load) {
                        boolean hasMore = getNextQuesList();
                        // The first setLoad argument depends on whether the view model reports
                        // that another page was requested.
                        mQuesRvNoteAdapter.setLoad(hasMore ? 1 : 4, false, true, rvMain);
                    }
                }

            }
        });

    }

    /**
     * Shows the refresh spinner before reloading; onDataChange or onDataFail turns it off again.
     */
    public void reGerQuestList() {
        srlMain.setRefreshing(true);
        reGetQuesList();
    }

    private void startDetailActivity(QuesStuNote stuNote) {
        // The detail screen receives the note's position in the current list plus the mode flag;
        // indexOf gives -1 when the note is no longer in the list.
        int index = 0;
        if (mQuesStuNoteList != null && stuNote != null)
            index = mQuesStuNoteList.indexOf(stuNote);
        Intent intent = new Intent(mActivity, QuesStuDetailActivity.class);
        intent.putExtra("QUES_POSITION_TAG", index);
        intent.putExtra("QUES_IS_MY", isMyOrOpen);
        mActivity.startActivity(intent);
    }

    private void openEditActivity(QuesStuNote note) {
        if (note == null || mActivity == null)
            return;
        // The note itself is handed over through the view model, while the edit screen only
        // receives its id and the mode flag.
        setQuesToEdit(note);
        Intent intent = new Intent(mActivity, QuesStuEditActivity.class);
        intent.putExtra("QUES_ID_TAG", note.getQuesId());
        intent.putExtra("QUES_IS_MY", isMyOrOpen);
        mActivity.startActivity(intent);
    }

    private void setQuesToEdit(QuesStuNote note) {
        if (isMyOrOpen)
            StuQuesMyViewModel.getInstance().setQuesToEdit(note);
        else
            StuQuesOpenViewModel.getInstance().setQuesToEdit(note);
    }

    // 不用assist时需要调用此方法；
    public void clearAll() {
        // Removes both singleton listeners and any pending delayed load runnables, so a discarded
        // assist gets no further callbacks.
        StuQuestionViewModel.getInstance().removeOnConfigChangeListener(mConfigChangeListener);
        removeOnDataListener();
        Utils.sHandler.removeCallbacks(loadSuccess);
        Utils.sHandler.removeCallbacks(loadFail);
    }

    private List<QuesStuNote> getQuesList() {
        return isMyOrOpen ? StuQuesMyViewModel.getInstance().getQuestionList() :
                StuQuesOpenViewModel.getInstance().getQuestionList();
    }

    private void reGetQuesList() {
        if (isMyOrOpen) {
            StuQuesMyViewModel.getInstance().reGetQuesList();
        } else {
            StuQuesOpenViewModel.getInstance().reGetQuesList();
        }
    }

    private boolean getNextQuesList() {
        return isMyOrOpen ? StuQuesMyViewModel.getInstance().getNextQuesList() :
                StuQuesOpenViewModel.getInstance().getNextQuesList();
    }


    /**
     * Three outcomes: sending disallowed shows only the cannot-send tip; allowed and empty shows
     * only the empty tip; allowed with notes shows only the list.
     */
    final void refreshVisibility(boolean isQuesNull, boolean isCanSendQues) {
        isNull = isQuesNull;
        isCanSend = isCanSendQues;
        if (isCanSendQues) {
            if (isQuesNull) {
                tvNullTip.setVisibility(View.VISIBLE);
                srlMain.setVisibility(View.GONE);
            } else {
                srlMain.setVisibility(View.VISIBLE);
                tvNullTip.setVisibility(View.GONE);
            }
            tvCannotSend.setVisibility(View.GONE);
        } else {
            tvNullTip.setVisibility(View.GONE);
            srlMain.setVisibility(View.GONE);
            tvCannotSend.setVisibility(View.VISIBLE);
        }
    }

    //onDataChange
    private OnDataHelper.OnDataListener mOnDataListener = new OnDataHelper.OnDataListener() {
        @Override
        public void onDataSingleChange(QuesStuNote quesStuNote) {
            // Callbacks may arrive off the UI thread, so each adapter update is marshalled with
            // runOnUiThread.
            super.onDataSingleChange(quesStuNote);
            if (mActivity != null) {
                mActivity.runOnUiThread(() -> {
                    if (mQuesStuNoteList != null && mQuesRvNoteAdapter != null)
                        mQuesRvNoteAdapter.notifyItemChanged(mQuesStuNoteList.indexOf(quesStuNote));
                });
            }
        }

        @Override
        public void onDataChange(List<QuesStuNote> quesStuNoteList) {
            // Stops the spinner, adopts the new list, recomputes the empty state, and after 500 ms
            // applies the load state through loadSuccess.
            if (mActivity != null) {
                mActivity.runOnUiThread(() -> {
                    if (srlMain != null && srlMain.isRefreshing())
                        srlMain.setRefreshing(false);
                    mQuesStuNoteList = quesStuNoteList;
                    boolean isQuesNull = mQuesStuNoteList == null || mQuesStuNoteList.size() == 0;
                    mQuesRvNoteAdapter.setQuesStuNoteList(quesStuNoteList);
                    refreshVisibility(isQuesNull, isCanSend);
                    Utils.sHandler.postDelayed(loadSuccess, 500);
                });
            }
        }

        @Override
        public void onDataFail(String errorInfo) {
            if (mActivity != null) {
                mActivity.runOnUiThread(() -> {
                    if (srlMain != null && srlMain.isRefreshing())
                        srlMain.setRefreshing(false);
                    // On failure the current list and visibility stay as they were; only the
                    // spinner stops and loadFail runs after 500 ms.
                    Utils.sHandler.postDelayed(loadFail, 500);
                });
            }
        }
    };

    /**
     * Held as fields rather than inline lambdas so clearAll can cancel the same instances with
     * removeCallbacks.
     */
    Runnable loadSuccess = () -> {
        if (mQuesRvNoteAdapter != null && rvMain != null)
            mQuesRvNoteAdapter.setLoad(3, true, false, rvMain);
    };

    Runnable loadFail = () -> {
        if (mQuesRvNoteAdapter != null && rvMain != null)
            mQuesRvNoteAdapter.setLoad(2, true, false, rvMain);
    };

    private void removeOnDataListener() {
        if (isMyOrOpen)
            StuQuesMyViewModel.getInstance().removeOnDataListener(mOnDataListener);
        else
            StuQuesOpenViewModel.getInstance().removeOnDataListener(mOnDataListener);
    }

    private void addOnDataListener() {
        if (isMyOrOpen)
            StuQuesMyViewModel.getInstance().addOnDataListener(mOnDataListener);
        else
            StuQuesOpenViewModel.getInstance().addOnDataListener(mOnDataListener);
    }


}
