/*
 * Runs the teacher's question list for one task: initView reads the task id, wires the two
 * switches and a two-column grid, then starts the first load. loadData sends the requests through
 * TeaWendaListPresenter, and the answers come back through the ITeaWendaListView callbacks, which
 * fill the questions list and hand the adapter a fresh copy. pageIndex and PAGE_SIZE come from
 * BaseWendaListActivity, and pageIndex 0 marks a fresh load. A switch tap only sends a request;
 * the switch changes on screen once the reply reaches refreshWenStatus or the overview.
 */
package com.xh.new_wenda.tea.ui.impl;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.util.ToastUtils;
import com.xh.new_wenda.adapter.BaseWendaListAdapter;
import com.xh.new_wenda.common.bean.WendaListBean;
import com.xh.new_wenda.common.bean.WendaStatusOverviewCorrectResBean;
import com.xh.new_wenda.common.bean.WendaStatusOverviewResBean;
import com.xh.new_wenda.common.ui.BaseWendaListActivity;
import com.xh.new_wenda.tea.bean.WendaListResBean;
import com.xh.new_wenda.tea.presenter.impl.TeaWendaListPresenter;
import com.xh.new_wenda.tea.ui.ITeaWendaListView;
import com.xh.new_wenda_module.R;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Teacher's list of a class Q&A task (extra "taskId"), started by NewWendaModuleManager from the
 * teacher desk: the questions of all classes (class id "0"), the asking and answering switches of
 * the task, and a tap on a question opens its detail (TeaWendaDetailActivity).
 */
public class TeaWendaListActivity extends BaseWendaListActivity<ITeaWendaListView, TeaWendaListPresenter>
        implements ITeaWendaListView, View.OnClickListener {

    /**
     * Class id sent with both the overview request and every list request of this page.
     */
    private static final String ALL_CLASSES = "0";
    private String taskId;
    private TextView tvAskSwitch, tvAnswerSwitch, tvHint;
    /**
     * Questions loaded so far, across pages; item clicks and getCurCount read this list, while the
     * adapter only ever receives copies of it.
     */
    private final List<WendaListBean> questions = new ArrayList<>();
    private BaseWendaListAdapter adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_tea_wenda_list;
    }

    @Override
    public TeaWendaListPresenter initPresenter() {
        return new TeaWendaListPresenter();
    }

    @Override
    public void initView() {
        taskId = getIntent().getStringExtra("taskId");
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvAskSwitch = findViewById(R.id.tv_tea_wenda_ask_switch);
        tvAnswerSwitch = findViewById(R.id.tv_tea_wenda_answer_switch);
        tvHint = findViewById(R.id.tv_hint);
        tvAskSwitch.setOnClickListener(this);
        tvAnswerSwitch.setOnClickListener(this);
        RecyclerView list = findViewById(R.id.swipe_target);
        list.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new BaseWendaListAdapter() {
            @Override
            protected void setData(BaseViewHolder holder, WendaListBean bean) {
            }
        };
        // The position indexes questions directly, which works because every setNewData call
        // copies questions whole and keeps the same order.
        adapter.setOnItemClickListener((a, view, position) -> {
            Intent intent = new Intent();
            intent.putExtra("taskId", taskId);
            intent.putExtra("questionId", questions.get(position).getQuestionId());
            XHActivityUtil.startActivity(this, TeaWendaDetailActivity.class, intent);
        });
        list.setAdapter(adapter);
        presenter.setTaskId(taskId);
        // The first load starts last, so the adapter, the hint view and taskId all exist before
        // any reply can touch them.
        onRefresh();
    }

    @Override
    protected void loadData() {
        // The switch state is fetched only with the first page; later pages only append questions.
        // Example: pageIndex 0 sends two requests, pageIndex 2 sends one.
        if (pageIndex == 0) {
            presenter.getWendaStatusOverview(taskId, ALL_CLASSES, false);
        }
        // The final 0 is passed as the status argument of getWendaList.
        presenter.getWendaList(taskId, ALL_CLASSES, pageIndex, PAGE_SIZE, 0);
    }

    @Override
    protected int getCurCount() {
        return questions.size();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_tea_wenda_ask_switch) {
            // A selected switch counts as open, so a tap asks for the opposite value: selected
            // sends 0, unselected sends 1. The view itself is left unchanged here.
            presenter.setWenDaStatus(0, tvAskSwitch.isSelected() ? 0 : 1);
        } else if (id == R.id.tv_tea_wenda_answer_switch) {
            presenter.setWenDaStatus(1, tvAnswerSwitch.isSelected() ? 0 : 1);
        }
    }

    @Override
    public void onNewQuestion() {
        // Posted with runOnUiThread so the reload and its view changes run on the UI thread,
        // whichever thread calls this.
        runOnUiThread(this::onRefresh);
    }

    @Override
    public void deleteWendaListSuc() {
        // Reloads the list after a delete instead of removing items locally.
        onRefresh();
    }

    @Override
    public void deleteWendaListFail(int code, String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public String getClassRoomId() {
        return ClassRoomConfig.getInstance().getClassRoomId();
    }

    @Override
    public int getUserId() {
        return ClassRoomConfig.getInstance().getUserId();
    }

    @Override
    public void getWendaListSuc(WendaListResBean.WendaListResData data) {
        // Page 0 replaces the list and any other page appends to it. Example: 10 items on page 0,
        // then 4 on page 1, leaves 14.
        if (pageIndex == 0) {
            questions.clear();
        }
        // A null data or page adds nothing, but the adapter and the hint are still refreshed
        // below.
        if (data != null && data.getPage() != null) {
            questions.addAll(data.getPage());
        }
        // A copy is handed over, so the adapter never shares the list this activity keeps
        // appending to.
        adapter.setNewData(new ArrayList<>(questions));
        tvHint.setVisibility(questions.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getWendaListFail(int code, String msg) {
        ToastUtils.showShort(msg);
        // The empty hint shows only if nothing has been loaded yet; items already shown stay.
        tvHint.setVisibility(questions.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getWendaSingleInfoSuc(WendaListBean bean) {
        // singleInfoRefresh replaces the matching item inside questions and returns its position,
        // or -1; the adapter is refreshed only when an item was replaced.
        int position = presenter.singleInfoRefresh(bean, questions);
        if (position >= 0) {
            adapter.setNewData(new ArrayList<>(questions));
        }
    }

    @Override
    public void getWendaSingleInfoFail(int code, String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void backWenStatus(int status, int reason) {
        // No switch is reset, because a tap never changed it; only the toast tells the teacher.
        ToastUtils.showShort("设置失败");
    }

    @Override
    public void refreshWenStatus(int status, int reason) {
        // status 0 is the ask switch and any other value the answer switch; reason 1 shows it
        // open.
        setSwitch(status == 0 ? tvAskSwitch : tvAnswerSwitch, reason == 1);
    }

    @Override
    public void getWendaStatusOverviewSuc(WendaStatusOverviewResBean.WendaStatusOverviewBean data, boolean isRefresh) {
        if (data != null) {
            // Only the value 1 counts as open; any other value shows the switch closed.
            setSwitch(tvAskSwitch, data.getQuestionStatus() == 1);
            setSwitch(tvAnswerSwitch, data.getAnswerStatus() == 1);
        }
    }

    @Override
    public void getWendaStatusOverviewCorrectSuc(WendaStatusOverviewCorrectResBean.WendaStatusOverviewCorrectBean data) {
    }

    @Override
    public void getWendaStatusOverviewFail(int code, String msg) {
        ToastUtils.showShort(msg);
    }

    private void setSwitch(TextView view, boolean open) {
        view.setSelected(open);
        // The label names the action a tap would take: an open ask switch reads "关闭提问", a closed
        // one "开启提问".
        String name = view == tvAskSwitch ? "提问" : "回答";
        view.setText(open ? "关闭" + name : "开启" + name);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released after the base class has run its own teardown.
        presenter.onDestroy();
    }
}
