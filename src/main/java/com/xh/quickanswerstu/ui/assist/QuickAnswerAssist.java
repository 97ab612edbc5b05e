/*
 * Drives the quick-answer section of the screen. It owns the adapter for the message list, tracks
 * whether the list rests at its end, and switches between the input area and the list. Each
 * incoming QuickAnswer first goes through checkToContentMsg, which shows the list only once the
 * current user has posted, and then feeds the adapter. A single added message scrolls into view
 * only when the user was already at the bottom.
 */
package com.xh.quickanswerstu.ui.assist;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.common.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.xh.quickanswerstu.bean.QuickAnswer;
import com.xh.quickanswerstu.ui.adapter.QuickItemAdapter;
import com.xh.quickanswerstu.viewmodel.QuickAnswerViewModel;

import frame.utils.MathUtil;
import frame.view.DirectRecyclerView;

import java.util.List;

public class QuickAnswerAssist {

    private DirectRecyclerView rvMain;
    private SwipeToLoadLayout refreshView;
    private RelativeLayout rlEdit;
    private QuickItemAdapter mQuickItemAdapter;

    private QuickAnswer mQuickAnswer;
    /**
     * True while the list rests at its end; it starts true and changes only when the scroll state
     * changes.
     */
    private boolean isScrollBottom;

    public QuickAnswerAssist(Context context, DirectRecyclerView rvMain, SwipeToLoadLayout refreshView, RelativeLayout rlEdit) {
        this.rvMain = rvMain;
        this.rlEdit = rlEdit;
        this.refreshView = refreshView;
        initView(context);
    }

    private void initView(Context context) {
        // Called from the constructor before any setQuickAnswer, so mQuickAnswer is still null
        // here and the adapter starts with no list.
        mQuickItemAdapter = new QuickItemAdapter(context, mQuickAnswer == null ? null : mQuickAnswer.getAnswerMsgList(), QuickAnswerViewModel.getInstance().getUserId());
        rvMain.setLayoutManager(new LinearLayoutManager(context));
        rvMain.setAdapter(mQuickItemAdapter);
        isScrollBottom = true;

        rvMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Counts as bottom only when scrolling has stopped and the list cannot move
                // further down; a drag or fling in progress clears the flag.
                if (newState != RecyclerView.SCROLL_STATE_IDLE || rvMain.canScrollVertically(1)) {
                    isScrollBottom = false;
                } else {
                    isScrollBottom = true;
                }
            }
        });

    }

    /**
     * Passing null hides the list, shows the input area and empties the adapter.
     */
    public void setQuickAnswer(@Nullable QuickAnswer quickAnswer) {
        this.mQuickAnswer = quickAnswer;
        checkToContentMsg(mQuickAnswer);

        if (quickAnswer == null) {
            mQuickItemAdapter.setData(null);
        } else {
            mQuickItemAdapter.setData(mQuickAnswer.getAnswerMsgList());
        }
    }

    public void addAnswerMsg(QuickAnswer quickAnswer, QuickAnswer.AnswerMsg answerMsg) {
        this.mQuickAnswer = quickAnswer;
        checkToContentMsg(mQuickAnswer);
        mQuickItemAdapter.addAnswerMsg(answerMsg);

        // Both branches refresh the rows; only the bottom case also jumps to the new last row.
        if (isScrollBottom) {
            mQuickItemAdapter.notifyDataSetChanged();
            int itemCount = mQuickItemAdapter.getItemCount();
            // Example: with 5 rows the target position is 4, the newly added message.
            int index = MathUtil.limitValue(0, itemCount, itemCount - 1);
            rvMain.scrollToPosition(index);
        } else {
            mQuickItemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Looks for any message whose userId is the current user's. If one exists, the input area is
     * hidden and the list shown; otherwise the list is hidden and the input area shown, so others'
     * answers appear only after the user has answered.
     */
    private void checkToContentMsg(QuickAnswer quickAnswer) {
        long userId = QuickAnswerViewModel.getInstance().getUserId();
        boolean isAnswered = false;
        if (quickAnswer != null) {
            List<QuickAnswer.AnswerMsg> answerMsgList = quickAnswer.getAnswerMsgList();
            if (answerMsgList != null) {
                for (QuickAnswer.AnswerMsg item : answerMsgList) {
                    if (item.getUserId() == userId) {
                        isAnswered = true;
                        break;
                    }
                }
            }
        }
        if (isAnswered) {
            rlEdit.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);
        } else {
            rlEdit.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.GONE);
        }
    }

}
