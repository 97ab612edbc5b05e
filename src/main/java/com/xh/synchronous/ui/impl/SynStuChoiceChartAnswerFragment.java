/*
 * Mirrors, on the student device, a teacher's choice-question result screen. It shows a strip of
 * topic numbers, a bar chart of option counts and a grid of student names, plus a read-only
 * handwriting view that replays the teacher's strokes. Socket events arrive through onMsgEvent,
 * are filtered by the task ID taken from the fragment arguments, and are dispatched by code in
 * receiveSynData. When the view is set up it tells the host activity to announce the student
 * online, then sends a sync-state reply to the synchronized teacher about 300 ms later.
 */
package com.xh.synchronous.ui.impl;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.SelectionEntity;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.business_module.synchronous.bean.SocketSendStrokeBean;
import com.xh.business_module.synchronous.bean.SynStuFeedbackToTeaBean;
import com.xh.business_module.synchronous.bean.SynTransferDataBean;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.commbean.RestoreStokesBean;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.Utils;
import com.xh.common.widget.ExtRecycleView;
import com.xh.sync_module.R;
import com.xh.synchronous.base.BaseSynFragment;
import com.xh.synchronous.presenter.impl.SynStuChoiceChartAnswerPresenter;
import com.xh.synchronous.ui.ISynStuChoiceChartAnswerView;
import com.xh.tea.choice.adapter.ChartStudentAdapter;
import com.xh.tea.choice.widget.ChartView;
import com.xh.tea.manager.RestoreStrokesManager;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.ArrayList;
import java.util.List;

public class SynStuChoiceChartAnswerFragment extends BaseSynFragment<ISynStuChoiceChartAnswerView, SynStuChoiceChartAnswerPresenter> implements ISynStuChoiceChartAnswerView {

    /**
     * Up to 10 topics fit in one horizontal row; more are wrapped into a grid with 10 columns.
     */
    private static final int MAX_COUNT = 10;
    //课堂测评选择题信息
    private ExtRecycleView mTopicIndexRv;
    private ExtRecycleView mStudentNameRv;
    private ChartView mHistoGram;
    //课堂测评答案信息
    private SynTransferDataBean mTopicBasicInfo;
    private TopicIndexAdapter mTopicIndexAdapter;
    /**
     * Holds the 1-based topic numbers shown in the index strip; showData clears and refills it on
     * every call.
     */
    private List<Integer> mList = new ArrayList<>();
    private ChartStudentAdapter mStudentAdapter;
    //选择题类型
    private int mChoiceStyle;
    //答案笔迹信息
    private SyncHandWritingView mHandWritingView;
    private String mTaskId;//任务ID

    @Override
    public int layoutId() {
        return R.layout.fragment_syn_stu_choice_chart_answer;
    }

    @Override
    public void initView() {
        mHandWritingView = generateFindViewById(R.id.syn_hand_writing_view);
        mTopicIndexRv = generateFindViewById(R.id.choice_chart_topic_index_rv);
        mStudentNameRv = generateFindViewById(R.id.choice_chart_student_rv);
        mHistoGram = generateFindViewById(R.id.choice_chart_view);
        //设置题目类型
        mHistoGram.setChoiceStyle(mChoiceStyle);
        //学生名字5列显示
        mStudentNameRv.setLayoutManager(new GridLayoutManager(getContext(), 5));
        // Starts with no data; names are filled in later by showStuName.
        mStudentAdapter = new ChartStudentAdapter(null);
        mStudentNameRv.setAdapter(mStudentAdapter);
        //禁止滑动
        mTopicIndexRv.setSlide(false);
        mStudentNameRv.setSlide(false);
        // The student can't draw; strokes arrive only through RestoreStrokesManager.
        mHandWritingView.setCanDraw(false);
        //发送上线的通知
        ((SynStuActivity) getActivity()).sendOnLineNotification();
        // The background call only sleeps 300 ms, so the reply in onResult goes out a short time
        // after the online notification. If the sleep is interrupted, the trace is printed and the
        // reply is still sent.
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            protected void onResult(String s) {
                stuSendSynStateToTea(mTaskId);
            }
        }.execute();
    }

    /**
     * 学生端向老师回复同步状态
     *
     * @param taskId 任务ID
     */
    public void stuSendSynStateToTea(String taskId) {
        // Builds a feedback bean from the task ID, this student's ID and the sync teacher's ID. It
        // wraps the bean in a SocketMessage of type 116 and sends it to that same teacher.
        int synTeaId = StudentClassRoomConfig.getInstance().getSynTeaId();
        SynStuFeedbackToTeaBean synStuFeedbackToTeaBean = new SynStuFeedbackToTeaBean(taskId,
                StudentClassRoomConfig.getInstance().getStudentId(), synTeaId);
        SocketMessage socketMessage = SocketMessage.getInstance().setDataBean(synStuFeedbackToTeaBean).setMessageType(116).setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, synTeaId);
    }

    @Override
    public SynStuChoiceChartAnswerPresenter initPresenter() {
        return new SynStuChoiceChartAnswerPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The key must match the sender's spelling exactly, or the style silently defaults to
            // 0.
            mChoiceStyle = bundle.getInt("choice_topice_type");
            mTaskId = bundle.getString("taskId");
        }
    }

    @Override
    public void onMsgEvent(String msgId, final Object body) {
        super.onMsgEvent(msgId, body);
        // Any exception from a bad cast or a null task ID is caught below and printed, so a
        // malformed message is dropped without crashing.
        try {
        if ("action_socket_choice_chart_topic_info".equals(msgId)) {
            SynTransferDataBean synTransferDataBean = (SynTransferDataBean) body;
            String taskId = synTransferDataBean.getTaskId();
            // A message carrying a null task ID throws NullPointerException here, which the outer
            // catch swallows.
            if (taskId.equals(mTaskId)) {   //只处理当前任务的同步数据
                receiveSynData(synTransferDataBean);
            }
        } else if ("action_socket_choice_chart_topic_index_or_selection_index".equals(msgId)) {
            SynTransferDataBean synTransferDataBean = (SynTransferDataBean) body;
            String taskId = synTransferDataBean.getTaskId();
            if (taskId.equals(mTaskId)) {
                receiveSynData(synTransferDataBean);
            }
        }else if("action_syn_channel_action".equals(msgId)){
            // Real-time channel strokes are applied without a task ID check.
            RestoreStokesBean restoreStokesBean = (RestoreStokesBean) body;
            RestoreStrokesManager.getInstance().restoreRealTimeStrokes(restoreStokesBean.getStokes(),mHandWritingView);
        }else if ("action_socket_tea_send_geometry_stokes".equals(msgId)) {
            SocketSendStrokeBean socketSendStrokeBean = (SocketSendStrokeBean) body;
            String taskId = socketSendStrokeBean.getTaskId();
            // The comparison is reversed here, so a null mTaskId (no arguments) throws and the
            // geometry strokes are skipped.
            if (mTaskId.equals(taskId)) {
                RestoreStrokesManager.getInstance().restoreGeometryStrokes(mHandWritingView, socketSendStrokeBean.getStrokes());
            }
        }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void restorePageAnswerInfo(ChannelPageInfoBean channelPageInfoBean) {
        super.restorePageAnswerInfo(channelPageInfoBean);
        // Replaces the view's strokes with the full set saved for the page, after the base class
        // restores its own state.
        RestoreStrokesManager.getInstance().restoreTotalStrokes(mHandWritingView, channelPageInfoBean.getS());
    }

    @Override
    protected void getBundleData() {

    }

    /**
     * 学生端接收，操作，处理数据
     *
     * @param synTransferDataBean 同步数据
     */
    private void receiveSynData(SynTransferDataBean synTransferDataBean) {
        switch (synTransferDataBean.getCode()) {
            // Code 3 rebuilds the topic strip and chart, but leaves the names and the chart
            // selection unchanged. Rebuilding the strip resets the highlighted topic to 1.
            case 3:
                int topicNum = synTransferDataBean.getTopicNum();//对应选择题个数
                showData(topicNum);
                List<SelectionEntity> choiceEntity = synTransferDataBean.getChoiceEntityList();//选项统计数据
                initChart(choiceEntity);
                break;
            case 5:
                //选择题柱状图（选项与人数）
                int selectionIndex = synTransferDataBean.getChoiceChartSelectionIndex();//柱状图选项Index
                List<String> nameList = synTransferDataBean.getStuNameList();
                // Code 5 only highlights a bar and lists the students who picked that option.
                setSelectedChart(selectionIndex);
                showStuName(nameList);
                break;
            case 4:
                //选择题柱状图（选项与人数）
                int index = synTransferDataBean.getIndex();
                List<SelectionEntity> choiceEntityList = synTransferDataBean.getChoiceEntityList();
                setTopicIndex(index);
                initChart(choiceEntityList);
                // Passing null clears the name grid, because names from the previous topic no
                // longer apply.
                showStuName(null);
                break;
            // Code 2 has no break. It scrolls the name grid using getIndex, then falls into case
            // 6. There setData rebuilds everything and may scroll again using getPosition.
            case 2:
                //选择题RV滑动
                int position = synTransferDataBean.getIndex();
                HLog.d("123", "学生端同步中收到的索引: " + position);
                //设置滑动
                smoothMoveToPosition(mStudentNameRv, position, synTransferDataBean.getOffset());
                //继续执行整体刷新
            case 6:
                setData(synTransferDataBean);
                break;
        }
    }

    /**
     * 显示由老师发送过来的数据
     *
     * @param topicNum 题目个数
     */
    public void showData(int topicNum) {
        //初始化list
        mList.clear();
        // For example, topicNum 3 gives [1, 2, 3]; zero or a negative count gives an empty list.
        for (int i = 0; i < topicNum; i++) {
            mList.add(i + 1);
        }

        //题目索引RV选择题类型
        if (mList != null && mList.size() <= MAX_COUNT) {
            mTopicIndexRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        } else {
            mTopicIndexRv.setLayoutManager(new GridLayoutManager(getContext(), MAX_COUNT));
        }
        // A new adapter resets selectedIndex to 1, so any other highlighted topic must be set
        // again through setTopicIndex afterwards.
        mTopicIndexAdapter = new TopicIndexAdapter(null);
        mTopicIndexRv.setAdapter(mTopicIndexAdapter);
        mTopicIndexAdapter.setNewData(mList);
    }

    /**
     * 初始化图表
     *
     * @param choiceEntityList 选项统计数据
     */
    private void initChart(List<SelectionEntity> choiceEntityList) {
        mHistoGram.setEntity(choiceEntityList);
    }

    /**
     * 设置题目索引
     *
     * @param index 索引值
     */
    public void setTopicIndex(int index) {
        // The adapter exists only after showData has run once; before that the index is dropped.
        if (mTopicIndexAdapter != null) {
            mTopicIndexAdapter.setSelectedIndex(index);
        }
    }

    /**
     * 根据选择项展示学生姓名
     *
     * @param stuNameList 学生姓名列表
     */
    public void showStuName(List<String> stuNameList) {
        if (mStudentAdapter != null) {
            mStudentAdapter.setNewData(stuNameList);
        }
    }

    /**
     * 设置图表的选择项
     *
     * @param index 选择项的下标
     */
    public void setSelectedChart(int index) {
        mHistoGram.setSelectedIndex(index);
    }

    /**
     * TopicIndexAdapter适配器
     */
    public class TopicIndexAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
        /**
         * Compared against the 1-based item values, so the index sent by the teacher acts as a
         * topic number. The default of 1 highlights the first topic.
         */
        private int selectedIndex = 1;

        public TopicIndexAdapter(@Nullable List<Integer> data) {
            super(R.layout.choice_chart_topic_adapter_item_layout, data);
        }

        public void setSelectedIndex(int index) {
            selectedIndex = index;
            // Rebinds every item so the old highlight is cleared and the new one is drawn.
            notifyDataSetChanged();
        }

        @Override
        protected void convert(BaseViewHolder helper, Integer item) {
            //给题目索引填值
            TextView textView = helper.getView(R.id.choice_chart_index_item_tv);
            textView.setClickable(false);
            String topicIndex = String.valueOf(item);
            helper.setText(R.id.choice_chart_index_item_tv, topicIndex);
            // Unboxes item for the comparison; for example, selectedIndex 2 marks the cell showing
            // "2" as selected.
            if (selectedIndex == item) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
        }
    }

    /**
     * 滑动学生名字列表到指定的位置
     *
     * @param mStudentNameRv 学生名字列表
     * @param n              目标位置
     * @param offset         偏移量
     */
    private void smoothMoveToPosition(RecyclerView mStudentNameRv, final int n, int offset) {
        // The cast holds because initView gives this list a GridLayoutManager.
        GridLayoutManager mManager = (GridLayoutManager) mStudentNameRv.getLayoutManager();
        //设置RecyclerView 滚动
        mManager.setSmoothScrollbarEnabled(true);
        // Places item n at the given pixel offset right away, with no animation. The
        // smooth-scrollbar flag affects only how the scrollbar is sized.
        mManager.scrollToPositionWithOffset(n, offset);
    }

    /**
     * 请求同步数据返回，设置数据
     *
     * @param synTransferDataBean 同步数据
     */
    private void setData(SynTransferDataBean synTransferDataBean) {
        // The topic strip is built first because setTopicIndex needs the adapter that showData
        // creates.
        int topicNum = synTransferDataBean.getTopicNum();//对应选择题个数
        showData(topicNum);
        List<SelectionEntity> choiceEntity = synTransferDataBean.getChoiceEntityList();//选项统计数据
        initChart(choiceEntity);
        int index = synTransferDataBean.getIndex();
        setTopicIndex(index);
        List<String> nameList = synTransferDataBean.getStuNameList();
        int selectionIndex = synTransferDataBean.getChoiceChartSelectionIndex();//柱状图选项Index
        setSelectedChart(selectionIndex);
        // With an empty or null name list, the grid keeps its previous names and is not scrolled.
        if (!Utils.isListEmpty(nameList)) {
            showStuName(nameList);
            int position = synTransferDataBean.getPosition();
            //设置滑动
            smoothMoveToPosition(mStudentNameRv, position, synTransferDataBean.getOffset());
        }

    }
}
