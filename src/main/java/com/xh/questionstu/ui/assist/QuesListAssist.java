/*
 * Binds one question-note list (the user's own notes or the open notes, as chosen by isMyOrOpen)
 * to a four-column RecyclerView with pull-to-refresh, an empty-list tip and a cannot-send tip. The
 * constructor reads the cached list and send permission, builds the grid and adapter, and
 * registers a config listener and a data listener on singleton view models. It then starts a
 * reload. Results come back through mOnDataListener, which swaps the list into the adapter,
 * toggles the three views and posts a delayed load-state update, while scrolling to the end
 * requests the next page. clearAll must be called to unregister the listeners and cancel pending
 * posts.
 */
package com.xh.questionstu.ui.assist;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.log.HLog;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.Utils;
import com.xh.questionstu.data.bean.QuesStuNote;
import com.xh.questionstu.ui.activity.QuesStuDetailActivity;
import com.xh.questionstu.ui.activity.QuesStuEditActivity;
import com.xh.questionstu.ui.adapter.QuesRvNoteAdapter;
import com.xh.questionstu.viewmodel.StuQuesMyViewModel;
import com.xh.questionstu.viewmodel.StuQuesOpenViewModel;
import com.xh.questionstu.viewmodel.StuQuestionViewModel;
import com.xh.questionstu.viewmodel.listener.OnConfigChangeHelper;
import com.xh.questionstu.viewmodel.listener.OnDataHelper;

import frame.utils.GridManagerSpaceItem;
import frame.utils.ScreenUtil;
import frame.view.DirectRecyclerView;

import java.util.List;

public class QuesListAssist {

    /**
     * Same list the adapter is given, replaced wholesale on each onDataChange; its size drives
     * both the full-width span position and the 16-item paging threshold.
     */
    private List<QuesStuNote> mQuesStuNoteList;
    private QuesRvNoteAdapter mQuesRvNoteAdapter;
    /**
     * true selects StuQuesMyViewModel and false StuQuesOpenViewModel for every read, reload,
     * paging, edit and listener call; it is fixed at construction.
     */
    private boolean isMyOrOpen;
    private boolean isCanSend;
    /**
     * Last known emptiness, kept so a config change can re-run refreshVisibility without looking
     * at the list.
     */
    private boolean isNull;

    private SwipeRefreshLayout srlMain;
    private DirectRecyclerView rvMain;
    private TextView tvNullTip;
    private TextView tvCannotSend;

    private Activity mActivity;

    private GridManagerSpaceItem mGridManagerSpaceItem;

    public QuesListAssist(Activity activity, SwipeRefreshLayout swipeRefreshLayout, DirectRecyclerView directRecyclerView, TextView nullTipView, TextView cannotSendView, boolean isMyOrOpen){
        this.mActivity = activity;
        this.srlMain = swipeRefreshLayout;
        this.rvMain = directRecyclerView;
        this.tvNullTip = nullTipView;
        this.tvCannotSend = cannotSendView;
        this.isMyOrOpen = isMyOrOpen;
        init();
    }

    private void init() {
        // Send permission is read once here; afterwards it changes only through
        // mConfigChangeListener.
        isCanSend = StuQuestionViewModel.getInstance().isCanSend();
        // Opening the list clears the open view model's new-note count whichever list this is.
        StuQuesOpenViewModel.getInstance().clearNewNoteCount();
        mQuesStuNoteList = getQuesList();
        mGridManagerSpaceItem = new GridManagerSpaceItem((int) mActivity.getResources().getDimension(R.dimen.dp_6), 4);
        mGridManagerSpaceItem.setBorderSize(
                (int) mActivity.getResources().getDimension(R.dimen.dp_16),
                (int) mActivity.getResources().getDimension(R.dimen.dp_4),
                (int) mActivity.getResources().getDimension(R.dimen.dp_16),
                (int) mActivity.getResources().getDimension(R.dimen.dp_16)
        );
        // Column width is the screen width minus the left and right borders and four gaps, split
        // four ways; for example a 1080 px screen with 32 px borders and 12 px gaps gives (1080 -
        // (32 + 32 + 48)) / 4 = 242 px, so the height is 322 px with no version name or 181 px
        // otherwise.
        int itemWidth = (ScreenUtil.getScreenWidth(mActivity) - (mGridManagerSpaceItem.getBorderLeft() + mGridManagerSpaceItem.getBorderRight() + mGridManagerSpaceItem.getSpace() * 4)) / 4;
        // 高度按宽度比例计算：未设置版本名时取4:3，否则取3:4
        int itemHeight = (int) (itemWidth * (TextUtils.isEmpty(StudentClassRoomConfig.getInstance().getVersionName()) ? 1.3333334F : 0.75F));
        HLog.d("QuesListAssist", "init: itemHeight = " + itemHeight);
        mQuesRvNoteAdapter = new QuesRvNoteAdapter(mActivity, mQuesStuNoteList, itemHeight);
        rvMain.addItemDecoration(mGridManagerSpaceItem);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The item at a position equal to the list size takes all four spans, and every
                // note takes one; with 10 notes, position 10 fills a whole row.
                if (mQuesStuNoteList != null && position == mQuesStuNoteList.size()) {
                    return 4;
                }
                return 1;
            }
        });
        rvMain.setLayoutManager(gridLayoutManager);
        rvMain.setAdapter(mQuesRvNoteAdapter);
        // Shows the tip or the list from the cached list before any network result arrives.
        refreshVisibility(mQuesStuNoteList == null || mQuesStuNoteList.size() == 0, isCanSend);
        initListener();
        // Always starts a visible reload at the end of setup, so the cached data is replaced
        // through onDataChange.
        reGerQuestList();
    }

    private void initListener() {
        StuQuestionViewModel.getInstance().addOnConfigChangeListener(mConfigChangeListener);
        srlMain.setOnRefreshListener(() -> {
            // With no network no reload is started, so the spinner is stopped here at once.
            if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                reGetQuesList();
                StuQuesOpenViewModel.getInstance().clearNewNoteCount();
            } else {
                srlMain.setRefreshing(false);
            }
        });
        addOnDataListener();
        mQuesRvNoteAdapter.setOnQuesItemClickListener(quesStuNote -> {
            if (quesStuNote.isGetBySelf(StuQuestionViewModel.getInstance().getUserId())){ // 自己提的进入编辑页面
                openEditActivity(quesStuNote);
            } else {
                startDetailActivity(quesStuNote);
            }
        });
        rvMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Pages only when scrolling has stopped, the list cannot scroll further down,
                // getDownOrUp is false and at least 16 notes are loaded, so a short first page
                // never triggers paging; the boolean from getNextQuesList picks load state 1 or 4.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && !rvMain.canScrollVertically(1)
                        && !rvMain.getDownOrUp()
                        && (mQuesStuNoteList == null ? 0 : mQuesStuNoteList.size()) >= 16) {
                    boolean b = getNextQuesList();
                    mQuesRvNoteAdapter.setLoad(b ? 1 : 4, false, true, rvMain);
                }
            }
        });
    }

    /**
     * Turns the spinner on first so that onDataChange or onDataFail can turn it off when the
     * reload answers.
     */
    public void reGerQuestList(){
        srlMain.setRefreshing(true);
        reGetQuesList();
    }

    /**
     * Kept as fields so the same instances, posted with a delay, can be removed in clearAll.
     */
    private Runnable loadSuccess = () -> {
        if (mQuesRvNoteAdapter != null && rvMain != null) {
            mQuesRvNoteAdapter.setLoad(3, true, false, rvMain);
        }
    };

    private Runnable loadFail = () -> {
        if (mQuesRvNoteAdapter != null && rvMain != null) {
            mQuesRvNoteAdapter.setLoad(2, true, false, rvMain);
        }
    };

    /**
     * Passes the note's index in the current list rather than the note itself; it stays 0 if the
     * list or note is null, and indexOf gives -1 for a note not in the list.
     */
    private void startDetailActivity(QuesStuNote quesStuNote){
        int position = 0;
        if (mQuesStuNoteList != null && quesStuNote != null){
            position = mQuesStuNoteList.indexOf(quesStuNote);
        }
        Intent intent = new Intent(mActivity, QuesStuDetailActivity.class);
        intent.putExtra("QUES_POSITION_TAG", position);
        intent.putExtra("QUES_IS_MY", isMyOrOpen);
        mActivity.startActivity(intent);
    }

    /**
     * The note is stored in the matching view model before the activity starts, since the intent
     * carries only its id and the list flag.
     */
    private void openEditActivity(QuesStuNote quesStuNote) {
        if (quesStuNote == null || mActivity == null) {
            return;
        }
        // 设置将要编辑的问题
        setQuesToEdit(quesStuNote);
        Intent intent = new Intent(mActivity, QuesStuEditActivity.class);
        intent.putExtra("QUES_ID_TAG", quesStuNote.getQuesId());
        intent.putExtra("QUES_IS_MY", isMyOrOpen);
        mActivity.startActivity(intent);
    }

    /**
     * Unregisters both listeners from the singleton view models and drops pending load-state
     * posts; until then the singletons keep references to this object and its activity.
     */
    public void clearAll(){
        StuQuestionViewModel.getInstance().removeOnConfigChangeListener(mConfigChangeListener);
        removeOnDataListener();
        Utils.sHandler.removeCallbacks(loadSuccess);
        Utils.sHandler.removeCallbacks(loadFail);
    }

    // ——————————————————————————————————————  数据处理 ——————————————————————————————————————

    private void setQuesToEdit(QuesStuNote quesStuNote) {
        if (isMyOrOpen) {
            StuQuesMyViewModel.getInstance().setQuesToEdit(quesStuNote);
        } else {
            StuQuesOpenViewModel.getInstance().setQuesToEdit(quesStuNote);
        }
    }

    private List<QuesStuNote> getQuesList(){
        if (isMyOrOpen){
            return StuQuesMyViewModel.getInstance().getQuestionList();
        }else {
            return StuQuesOpenViewModel.getInstance().getQuestionList();
        }
    }

    private void reGetQuesList(){
        if (isMyOrOpen){
            StuQuesMyViewModel.getInstance().reGetQuesList();
        }else {
            StuQuesOpenViewModel.getInstance().reGetQuesList();
        }
    }

    /**
     * Returns whatever the view model reports for the next-page request; the scroll listener maps
     * true to load state 1 and false to 4.
     */
    private boolean getNextQuesList(){
        if (isMyOrOpen){
            return StuQuesMyViewModel.getInstance().getNextQuesList();
        }else {
            return StuQuesOpenViewModel.getInstance().getNextQuesList();
        }
    }

    /**
     * Cannot send shows only the cannot-send tip; can send and empty shows only the empty tip; can
     * send and non-empty shows only the list. Both flags are stored so later calls can reuse them.
     */
    private void refreshVisibility(boolean isNull, boolean isCanSend){
        this.isNull = isNull;
        this.isCanSend = isCanSend;
        if (isCanSend){
            if (isNull) {
                tvNullTip.setVisibility(View.VISIBLE);
                srlMain.setVisibility(View.GONE);
            }else {
                srlMain.setVisibility(View.VISIBLE);
                tvNullTip.setVisibility(View.GONE);
            }
            tvCannotSend.setVisibility(View.GONE);
        }else {
            tvNullTip.setVisibility(View.GONE);
            srlMain.setVisibility(View.GONE);
            tvCannotSend.setVisibility(View.VISIBLE);
        }
    }

    // ——————————————————————————————————————  OnDataListener ——————————————————————————————————————

    private OnDataHelper.OnDataListener mOnDataListener = new OnDataHelper.OnDataListener(){

        @Override
        public void onDataSingleChange(QuesStuNote quesStuNote) {
            super.onDataSingleChange(quesStuNote);
            if (mActivity != null){
                // Runs on the UI thread and refreshes only the row whose note equals the changed
                // one.
                mActivity.runOnUiThread(() -> {
                    if (mQuesStuNoteList != null && mQuesRvNoteAdapter != null) {
                        int position = mQuesStuNoteList.indexOf(quesStuNote);
                        mQuesRvNoteAdapter.notifyItemChanged(position);
                    }
                });
            }
        }

        @Override
        public void onDataChange(List<QuesStuNote> data) {
            if (mActivity != null) {
                mActivity.runOnUiThread(() -> {
                    if (srlMain != null && srlMain.isRefreshing()) {
                        srlMain.setRefreshing(false);
                    }
                    // The new list is stored before the adapter and visibility update so the span
                    // lookup and paging check use its size; the load-state update is delayed 500
                    // ms and cancelled by clearAll.
                    mQuesStuNoteList = data;
                    boolean isNull = (mQuesStuNoteList == null || mQuesStuNoteList.size() == 0);
                    mQuesRvNoteAdapter.setQuesStuNoteList(data);
                    refreshVisibility(isNull, isCanSend);
                    Utils.sHandler.postDelayed(loadSuccess, 500);
                });
            }
        }

        @Override
        public void onDataFail(String msg) {
            if (mActivity != null) {
                // On failure the list and visibility stay as they were; only the spinner stops and
                // the failed load state is posted after 500 ms.
                mActivity.runOnUiThread(() -> {
                    if (srlMain != null && srlMain.isRefreshing()) {
                        srlMain.setRefreshing(false);
                    }
                    Utils.sHandler.postDelayed(loadFail, 500);
                });
            }
        }
    };

    private void addOnDataListener(){
        if (isMyOrOpen){
            StuQuesMyViewModel.getInstance().addOnDataListener(mOnDataListener);
        }else {
            StuQuesOpenViewModel.getInstance().addOnDataListener(mOnDataListener);
        }
    }

    /**
     * Must take the same branch as addOnDataListener; isMyOrOpen never changes after construction,
     * so it does.
     */
    private void removeOnDataListener(){
        if (isMyOrOpen){
            StuQuesMyViewModel.getInstance().removeOnDataListener(mOnDataListener);
        }else {
            StuQuesOpenViewModel.getInstance().removeOnDataListener(mOnDataListener);
        }
    }

    /**
     * Reacts only when send permission actually changes, reusing the stored emptiness, and is
     * posted to Utils.sHandler before touching views.
     */
    private OnConfigChangeHelper.OnConfigChangeListener mConfigChangeListener = (canSend, isOpen, configCode) -> Utils.sHandler.post(() -> {
        if(isCanSend != canSend){
            refreshVisibility(isNull, canSend);
        }
    });

}
