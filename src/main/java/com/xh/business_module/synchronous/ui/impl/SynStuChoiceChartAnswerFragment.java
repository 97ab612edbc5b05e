/*
 * Displays, on the student side, a choice-question answer chart that mirrors the teacher's screen:
 * a row or grid of topic numbers, a histogram of option selections, a grid of student names and a
 * read-only handwriting layer. onCreate reads the task id and chart style from the arguments.
 * initView builds the views, announces the student as online and, about 300 ms later, sends a
 * ready message for that task. onMsgEvent filters socket events by task id and routes them either
 * to receiveSynData, which picks an update by its code, or to RestoreStrokesManager for teacher
 * strokes.
 */
package com.xh.business_module.synchronous.ui.impl;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.SelectionEntity;
import com.xh.business_module.socketmsg.SocketMessage;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.business_module.synchronous.bean.SocketSendStrokeBean;
import com.xh.business_module.synchronous.bean.SynStuFeedbackToTeaBean;
import com.xh.business_module.synchronous.bean.SynTransferDataBean;
import com.xh.business_module.synchronous.presenter.impl.SynStuChoiceChartAnswerPresenter;
import com.xh.business_module.synchronous.ui.ISynStuChoiceChartAnswerView;
import com.xh.business_module.synchronous.ui.impl.base.BaseSynFragment;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.commbean.RestoreStokesBean;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.Utils;
import com.xh.common.widget.ExtRecycleView;
import com.xh.tea.choice.adapter.ChartStudentAdapter;
import com.xh.tea.choice.widget.ChartView;
import com.xh.tea.manager.RestoreStrokesManager;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.List;

public class SynStuChoiceChartAnswerFragment extends BaseSynFragment<ISynStuChoiceChartAnswerView, SynStuChoiceChartAnswerPresenter> implements ISynStuChoiceChartAnswerView {
    private ExtRecycleView mTopicIndexRv;
    private TopicIndexAdapter mTopicIndexAdapter;
    private ExtRecycleView mStudentNameRv;
    private ChartStudentAdapter mStudentAdapter;
    private ChartView mHistoGram;

    /**
     * Backing list of 1-based topic numbers; showData clears and refills it for each new topic
     * count.
     */
    private List<Integer> mList = new ArrayList<>();
    /**
     * Topic counts up to this value use a single horizontal row; larger counts use a grid with
     * this many columns.
     */
    private static final int MAX_COUNT = 10;
    private String mTaskId;
    private SyncHandWritingView mHandWritingView;
    /**
     * Chart style handed to the histogram in initView, read from the arguments in onCreate.
     */
    private int mChoiceStyle;

    @Override
    protected void getBundleData() {
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_syn_stu_choice_chart_answer;
    }

    @Override
    public void initView() {

        mHandWritingView = (SyncHandWritingView) generateFindViewById(R.id.syn_hand_writing_view);
        mTopicIndexRv = (ExtRecycleView) generateFindViewById(R.id.choice_chart_topic_index_rv);
        mStudentNameRv = (ExtRecycleView) generateFindViewById(R.id.choice_chart_student_rv);
        mHistoGram = (ChartView) generateFindViewById(R.id.choice_chart_view);

        // mChoiceStyle must already be read by onCreate here, otherwise the chart gets the int
        // default 0.
        mHistoGram.setChoiceStyle(mChoiceStyle);

        // Five names per row; smoothMoveToPosition casts this layout manager to GridLayoutManager,
        // so it has to stay a grid.
        mStudentNameRv.setLayoutManager(new GridLayoutManager(getContext(), 5));
        // Starts empty; names arrive later with code 5, 6 or 2 updates.
        mStudentAdapter = new ChartStudentAdapter(null);
        mStudentNameRv.setAdapter(mStudentAdapter);

        mTopicIndexRv.setSlide(false);
        mStudentNameRv.setSlide(false);

        // The student side only replays strokes sent by the teacher, so local drawing is turned
        // off.
        mHandWritingView.setCanDraw(false);
        //通知老师端,学生上线
        ((SynStuActivity) getActivity()).sendOnLineNotification();
        //延迟300ms发送准备就绪消息
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {
                // Sleeping in call delays the ready message by about 300 ms after the online
                // notification; an interrupt is only printed, and the message is then sent at
                // once.
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            protected void onResult(String s) {
                // Uses the mTaskId read in onCreate, so the teacher learns which task this student
                // is ready for.
                stuSendSynStateToTea(mTaskId);
            }
        }.execute();
    }

    /**
     * 发送socket消息，告诉老师，自己准备就绪
     * @param taskId
     */
    public void stuSendSynStateToTea(String taskId) {
        // The same teacher id is carried in the bean and used as the socket target.
        int synTeaId = StudentClassRoomConfig.getInstance().getSynTeaId();
        SynStuFeedbackToTeaBean bean = new SynStuFeedbackToTeaBean(taskId, StudentClassRoomConfig.getInstance().getStudentId(), synTeaId);
        SocketMessage message = SocketMessage.getInstance().setDataBean(bean)
                .setMessageType(116)
                .setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(message, synTeaId);

    }

    @Override
    public SynStuChoiceChartAnswerPresenter initPresenter() {
        return new SynStuChoiceChartAnswerPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing arguments leave the style at 0 and the task id null; a null id makes later
            // task comparisons throw inside onMsgEvent's catch.
            mChoiceStyle = arguments.getInt("choice_topice_type");
            mTaskId = arguments.getString("taskId");
        }

    }

    @Override
    public void onMsgEvent(String msg, Object obj) {
        super.onMsgEvent(msg, obj);

        // A wrong payload type or a null task id raises an exception that the catch below prints,
        // so that message is dropped.
        try {
            // Topic-info and index/selection messages both go to receiveSynData, and only when
            // their task id matches this fragment.
            if ("action_socket_choice_chart_topic_info".equals(msg)) {
                SynTransferDataBean obj1 = (SynTransferDataBean) obj;
                if (obj1.getTaskId().equals(mTaskId)) {//再次验证
                    receiveSynData((SynTransferDataBean) obj);
                }
            } else if ("action_socket_choice_chart_topic_index_or_selection_index".equals(msg)) {
                SynTransferDataBean obj1 = (SynTransferDataBean) obj;
                if (obj1.getTaskId().equals(mTaskId)) {
                    receiveSynData((SynTransferDataBean) obj);
                }
            }else if ("action_syn_channel_action".equals(msg)) {
                // Real-time channel strokes are replayed without any task-id check.
                RestoreStokesBean restoreStokesBean = (RestoreStokesBean) obj;
                RestoreStrokesManager.getInstance().restoreRealTimeStrokes(restoreStokesBean.getStokes(), mHandWritingView);
            }else if("action_socket_tea_send_geometry_stokes".equals(msg)){
                SocketSendStrokeBean socketRestoreStokesBean = (SocketSendStrokeBean) obj;
                String taskId = socketRestoreStokesBean.getTaskId();
                if (mTaskId.equals(taskId)) {
                    RestoreStrokesManager.getInstance().restoreGeometryStrokes(mHandWritingView,
                            socketRestoreStokesBean.getStrokes());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * 同步: 学生重连后恢复信息
     *
     * @param channelPageInfoBean
     */
    @Override
    public void restorePageAnswerInfo(ChannelPageInfoBean channelPageInfoBean) {
        // The base class reset runs first, then the full stroke string from getS is replayed onto
        // the handwriting view.
        super.restorePageAnswerInfo(channelPageInfoBean);
        String totalStrokes = channelPageInfoBean.getS();
        RestoreStrokesManager.getInstance().restoreTotalStrokes(mHandWritingView, totalStrokes);
    }

    private void receiveSynData(SynTransferDataBean obj) {

        // Code 3 sets the topic count and chart, 4 changes the topic and chart and clears the
        // names, 5 selects a bar and shows its students, 6 refreshes everything, and 2 scrolls the
        // name grid before refreshing everything.
        switch (obj.getCode()) {
            case 2:
                int offset = obj.getOffset();
                int position = obj.getIndex();
                XHLog.d("123","学生端同步中收到的索引: "+position);
                // Having no break, code 2 continues into code 6, so setData rebuilds the views and
                // may scroll again using getPosition.
                smoothMoveToPosition(mStudentNameRv, position,offset);
                //滑动后继续刷新全部数据
            case 6:
                setData(obj);
                break;
            case 3:
                showData(obj.getTopicNum());
                initChart(obj.getChoiceEntityList());
                break;
            case 4:
                int index = obj.getIndex();
                List<SelectionEntity> choiceEntityList = obj.getChoiceEntityList();
                setTopicIndex(index);
                initChart(choiceEntityList);
                // Passing null empties the name grid until a code 5 update selects an option.
                showStuName(null);
                break;
            case 5:
                int choiceChartSelectionIndex = obj.getChoiceChartSelectionIndex();
                List<String> stuNameList = obj.getStuNameList();
                setSelectedChart(choiceChartSelectionIndex);
                showStuName(stuNameList);
                break;
            default:
                break;
        }
    }

    /**
     * 显示主题个数
     *
     * @param num
     */
    public void showData(int num) {
        // Example: num 3 gives [1, 2, 3] in one row; num 12 gives 1 to 12 in a 10-column grid,
        // which makes two rows.
        mList.clear();
        for (int i = 0; i < num; i++) {
            mList.add(i + 1);
        }
        if (mList != null && mList.size() <= MAX_COUNT) {
            mTopicIndexRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        } else {
            mTopicIndexRv.setLayoutManager(new GridLayoutManager(getContext(), MAX_COUNT));
        }
        // A fresh adapter resets the highlighted topic to 1, so callers that know the current
        // topic call setTopicIndex afterwards.
        mTopicIndexAdapter = new TopicIndexAdapter(null);
        mTopicIndexRv.setAdapter(mTopicIndexAdapter);
        mTopicIndexAdapter.setNewData(mList);
    }


    private void initChart(List<SelectionEntity> list) {
        mHistoGram.setEntity(list);
    }


    /**
     * 设置当前选中的题号
     *
     * @param index
     */
    public void setTopicIndex(int index) {

        // Before the first showData there is no adapter, so a topic change that arrives earlier is
        // dropped.
        if (mTopicIndexAdapter != null) {
            mTopicIndexAdapter.setSelectedIndex(index);
        }
    }

    public void showStuName(List<String> stuNameList) {
        if (mStudentAdapter != null) {
            mStudentAdapter.setNewData(stuNameList);
        }
    }

    /**
     * 设置当前选中的选项
     *
     * @param index
     */
    public void setSelectedChart(int index) {
        mHistoGram.setSelectedIndex(index);
    }

    private void smoothMoveToPosition(RecyclerView recyclerView, int n, int offset) {

        // Jumps so that item n sits offset pixels from the list's start edge; the cast fails if
        // the layout manager is not a GridLayoutManager.
        GridLayoutManager layoutManager = ((GridLayoutManager) recyclerView.getLayoutManager());
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.scrollToPositionWithOffset(n, offset);
    }

    private void setData(SynTransferDataBean obj) {
        // Rebuilding the topics resets the highlight to 1; setTopicIndex below then restores the
        // teacher's current topic.
        showData(obj.getTopicNum());

        initChart(obj.getChoiceEntityList());
        setTopicIndex(obj.getIndex());

        List<String> stuNameList = obj.getStuNameList();
        setSelectedChart(obj.getChoiceChartSelectionIndex());
        // An empty or null name list leaves the previous names and scroll position in place.
        if (!Utils.isListEmpty(stuNameList)) {

            showStuName(stuNameList);
            int position = obj.getPosition();
            smoothMoveToPosition(mStudentNameRv, position,obj.getOffset());
        }

    }

    public class TopicIndexAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

        //选中的题号，默认1
        private int selectedIndex = 1;

        public TopicIndexAdapter(@Nullable List<Integer> data) {
            super(R.layout.choice_chart_topic_adapter_item_layout, data);
        }

        public void setSelectedIndex(int index) {
            this.selectedIndex = index;
            notifyDataSetChanged();

        }

        @Override
        protected void convert(BaseViewHolder helper, Integer item) {
            TextView tvIndex = helper.getView(R.id.choice_chart_index_item_tv);
            // Topic numbers only display the teacher's choice; the student cannot tap them.
            tvIndex.setClickable(false);
            String s = String.valueOf(item);
            helper.setText(R.id.choice_chart_index_item_tv, s);
            // The Integer item is unboxed for the comparison; every non-matching holder is
            // explicitly deselected because holders are recycled.
            if (selectedIndex == item) {
                tvIndex.setSelected(true);
            } else {
                tvIndex.setSelected(false);
            }
        }
    }

}
