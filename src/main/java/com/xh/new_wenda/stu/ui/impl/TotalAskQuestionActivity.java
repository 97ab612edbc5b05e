/*
 * The activity owns the notes list it shares with the adapter and also the paging state, and
 * TotalAskQuestionPresenter updates both through the ITotalAskQuestionView callbacks. initView
 * hands the intent to the presenter before it asks for the first page. The loading flag keeps a
 * second request from starting while one is pending, and totalPage with loadedPage stops paging at
 * the last page. Sending one note opens the single ask screen; sending several disables the send
 * button and then hands them to goToAskQuestion.
 */
package com.xh.new_wenda.stu.ui.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.common.base.BaseActivity;
import com.xh.common.util.ToastUtils;
import com.xh.new_wenda.common.util.NewWendaStringHelper;
import com.xh.new_wenda.stu.adapter.TotalAskQuestionAdapter;
import com.xh.new_wenda.stu.bean.res.NotePageItemBean;
import com.xh.new_wenda.stu.presenter.impl.TotalAskQuestionPresenter;
import com.xh.new_wenda.stu.ui.ITotalAskQuestionView;
import com.xh.new_wenda_module.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Asking from the student Q&A list (StuWendaListActivity, extras "taskId" and "ask_enable"): the
 * student's classroom notes page by page, to pick notes and send them as a question, or a new
 * question written from scratch. One picked note opens SingleAskQuestionActivity with it; several
 * are sent at once.
 */
public class TotalAskQuestionActivity extends BaseActivity<ITotalAskQuestionView, TotalAskQuestionPresenter>
        implements ITotalAskQuestionView, View.OnClickListener {

    private TextView tvAsk;
    private TextView tvSend;
    private TextView tvEmpty;
    private TotalAskQuestionAdapter adapter;
    /**
     * Shared with the adapter by reference: both page callbacks change this list in place, so it
     * must stay the same instance.
     */
    private final List<NotePageItemBean> notes = new ArrayList<>();
    /**
     * totalPage and loadedPage stay 0 until the first page arrives, so 0 < 0 fails and scrolling
     * asks for nothing before then.
     */
    private int totalPage;
    private int loadedPage;
    /**
     * Set before each query and cleared by every page callback, success or failure; if a callback
     * never came, no further page would be asked for.
     */
    private boolean loading;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_total_ask_question;
    }

    @Override
    public TotalAskQuestionPresenter initPresenter() {
        return new TotalAskQuestionPresenter();
    }

    @Override
    public void initView() {
        ImageView ivBack = findViewById(R.id.iv_back_total_ask_question);
        tvAsk = findViewById(R.id.tv_ask_total_ask_question);
        tvSend = findViewById(R.id.tv_send_total_ask_question);
        tvEmpty = findViewById(R.id.tv_empty_total_ask_question);
        tvAsk.setText(NewWendaStringHelper.getInstance().getString(R.string.wenda_ask_question_stu));
        ivBack.setOnClickListener(this);
        tvAsk.setOnClickListener(this);
        tvSend.setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.rv_total_ask_question);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new TotalAskQuestionAdapter(notes);
        // The presenter only learns whether any note is checked: 1 or more gives true, 0 gives
        // false.
        adapter.setItemCheckedObserver(checkNum -> presenter.updateCheckNum(checkNum > 0));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // The next page is asked for when the last row comes into view.
                if (!loading && loadedPage < totalPage && !rv.canScrollVertically(1)) {
                    loading = true;
                    presenter.queryNextPageNoteList();
                }
            }
        });

        presenter.handleIntentData(getIntent());
        // loading is set before the first query so that a scroll meanwhile can't start a second
        // request.
        loading = true;
        presenter.queryFirstPageNoteList();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back_total_ask_question) {
            finish();
        } else if (id == R.id.tv_ask_total_ask_question) {
            // Writing a new question passes true with no image and no annotation.
            presenter.startSingleAskActivity(true, null, null);
        } else if (id == R.id.tv_send_total_ask_question) {
            // A copy, so check changes made in the adapter afterwards don't alter the notes being
            // sent.
            List<NotePageItemBean> checked = new ArrayList<>(adapter.getCheckedNotePageList());
            if (checked.isEmpty()) {
                return;
            }
            // One note goes to the single ask screen, with its image JSON as the image URL and its
            // point as the annotation; nothing is sent from here.
            if (checked.size() == 1) {
                NotePageItemBean note = checked.get(0);
                presenter.startSingleAskActivity(false, note.getImgJson(), note.getPoint());
            } else {
                // With several notes, send is disabled first so that a second tap can't send the
                // same notes again while goToAskQuestion runs.
                setSendClickEnable(false, false);
                presenter.goToAskQuestion(false, checked);
            }
        }
    }

    @Override
    public void setAskClickEnable(boolean enable) {
        tvAsk.setEnabled(enable);
    }

    /**
     * Cases: enable false disables; enable true from the teacher with nothing checked stays
     * disabled; enable true not from the teacher enables even with nothing checked.
     */
    @Override
    public void setSendClickEnable(boolean enable, boolean fromTeacher) {
        // When the teacher opens asking again, sending needs a picked note as well.
        tvSend.setEnabled(enable && (!fromTeacher || !adapter.getCheckedNotePageList().isEmpty()));
    }

    @Override
    public void initOnePageNoteList(int totalPage, int pageIndex, List<NotePageItemBean> itemList) {
        this.totalPage = totalPage;
        loadedPage = pageIndex;
        loading = false;
        // The first page replaces everything: old notes and checks are dropped, and the empty text
        // shows when the page brought no notes.
        notes.clear();
        if (itemList != null) {
            notes.addAll(itemList);
        }
        adapter.clearCheckedNotePageList();
        tvEmpty.setVisibility(notes.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void addOnePageNoteList(int totalPage, int pageIndex, List<NotePageItemBean> itemList) {
        this.totalPage = totalPage;
        loadedPage = pageIndex;
        loading = false;
        // A null or empty page still updates the counters, so paging stops at totalPage; real
        // items are inserted at the old end, e.g. 20 notes plus 10 new ones notify positions 20 to
        // 29.
        if (itemList != null && !itemList.isEmpty()) {
            int start = notes.size();
            notes.addAll(itemList);
            adapter.notifyItemRangeInserted(start, itemList.size());
        }
    }

    @Override
    public void queryOnePageNoteListFailed(boolean isFirstPage) {
        // loadedPage is left as it was, and clearing loading lets a later scroll ask again.
        loading = false;
        // Only a failed first page shows the empty text; a failed later page keeps the notes
        // already shown.
        if (isFirstPage) {
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void goToAskQuestionSuccess() {
        ToastUtils.showShort(NewWendaStringHelper.getInstance().getString(R.string.wenda_ask_question_suc));
        finish();
    }

    @Override
    public void onMsgEvent(String type, Object value) {
        // Events reach the base activity first and then the presenter.
        super.onMsgEvent(type, value);
        presenter.onMsgEvent(type, value);
    }
}
