/*
 * Shows the teacher a chart of students' answers to choice questions and mirrors its current state
 * to student devices. When the view is set up, it broadcasts a request for the basic choice info
 * and, if the network is up, asks the presenter for the students' answers. A message keyed
 * send_choice_basic_info stores the topic list in mList. Clicking a chart bar records that bar and
 * asks the presenter for the students behind it, which come back through setStudentInfo. When a
 * student device asks for data, the topic count, current topic, chart entities, names, scroll
 * position and selected bar are packed into one socket message for those students.
 */
package com.xh.tea.choice.choice.ui.impl;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;
import com.xh.business_module.db.SelectionEntity;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SynStuFeedbackToTeaBean;
import com.xh.business_module.synchronous.bean.SynTransferDataBean;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.common.base.BaseFragment;
import com.xh.common.util.ContextMessage;
import com.xh.common.widget.ExtRecycleView;
import com.xh.tea.choice.adapter.ChartStudentAdapter;
import com.xh.tea.choice.bean.TeaStudentTopicAnswerInfo;
import com.xh.tea.choice.choice.presenter.impl.ChoiceChartFragmentPresenter;
import com.xh.tea.choice.choice.ui.IChoiceChartFragmentView;
import com.xh.tea.choice.widget.ChartView;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.List;

public class ChoiceChartAnswerFragment extends BaseFragment<IChoiceChartFragmentView, ChoiceChartFragmentPresenter> implements IChoiceChartFragmentView {

    private static final String TAG = ChoiceChartAnswerFragment.class.getSimpleName();
    private static final int MAX_COUNT = 10;
    private String mTaskId;
    private SyncHandWritingView mHandWritingView;

    private List<SelectionEntity> mCurrentEntityList = new ArrayList<>();
    /**
     * Topic indexes are compared as 1-based values, matching TopicIndexAdapter's default selection
     * of 1.
     */
    private int mCurrentTopicIndex = 1;
    private List<String> mCurrentStuNameList = new ArrayList<>();
    /**
     * Position of the last clicked chart bar, sent to students as the chart selection index.
     */
    private int mCurrentChildIndex = 0;
    private int mCurrentRvPos = 0;
    private int mCurrentRvOffset = 0;
    private List<TeaStudentTopicAnswerInfo> mList;

    private ExtRecycleView mTopicIndexRv;
    private TopicIndexAdapter mTopicIndexAdapter;
    private TeaStudentTopicAnswerInfo mInfo;
    private ExtRecycleView mStudentNameRv;
    private ChartStudentAdapter mStudentAdapter;
    private ChartView mHistoGram;
    private int mChoiceStyle;


    @Override
    public int layoutId() {
        return R.layout.fragment_choice_chart_answer;
    }

    @Override
    protected void getBundleData() {

    }

    @Override
    public void initView() {
        //笔记显示
        mHandWritingView = (SyncHandWritingView) generateFindViewById(R.id.syn_hand_writing_view);

        //切换索引
        mTopicIndexRv = (ExtRecycleView) generateFindViewById(R.id.choice_chart_topic_index_rv);

        //学生名字
        mStudentNameRv = (ExtRecycleView) generateFindViewById(R.id.choice_chart_student_rv);
        //直方图
        mHistoGram = (ChartView) generateFindViewById(R.id.choice_chart_view);
        // mChoiceStyle is read from the arguments in onCreate, which runs before the view is
        // built, so the style is already known here.
        mHistoGram.setChoiceStyle(mChoiceStyle);


        // Five student names per row.
        mStudentNameRv.setLayoutManager(new GridLayoutManager(getContext(), 5));
        // Starts with no data; setStudentInfo fills it once the presenter returns names for a
        // clicked bar.
        mStudentAdapter = new ChartStudentAdapter(null);
        mStudentNameRv.setAdapter(mStudentAdapter);

        // 请求选择题基本信息
        ContextMessage.sendMsg("get_choice_basic_info", "");
        // The basic-info request above is still sent without a network; only the answer fetch and
        // its progress indicator are skipped.
        if (getHasNoNetWorkStatus()) {
            return;
        }
        showProgress();
        presenter.getStudentAnswer(mTaskId);
    }

    @Override
    public ChoiceChartFragmentPresenter initPresenter() {
        return new ChoiceChartFragmentPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTaskId = bundle.getString("taskId");
            // Missing keys leave mTaskId null and mChoiceStyle 0.
            mChoiceStyle = bundle.getInt("choice_topice_type");
        }
    }

    @Override
    public void onMsgEvent(String key, Object o) {
        super.onMsgEvent(key, o);
        if ("send_choice_basic_info".equals(key)) {
            // Unchecked cast, so the sender must post a List of TeaStudentTopicAnswerInfo;
            // sendTotalDataToStu reads its size, so this must arrive before any student data
            // request.
            mList = (List<TeaStudentTopicAnswerInfo>) o;
        } else if ("action_socket_student_in_syn_get_data_from_tea".equals(key)) {
            XHLog.d(TAG, "收到学生的获取数据请求");
            SynStuFeedbackToTeaBean bean = (SynStuFeedbackToTeaBean) o;
            // stuIds is passed through unchanged as the target list for the socket send.
            sendTotalDataToStu(bean.getStuIds());
        }
    }

    /**
     * 向学生端发送数据
     */
    private void sendTotalDataToStu(String stuIds) {
        // 发送全量同步数据给学生端
        SynTransferDataBean dataBean = new SynTransferDataBean();
        dataBean.setCode(6);
        // Topic count comes from mList, while the chart entities and names are whatever this
        // fragment last showed, so students get the same view.
        dataBean.setTopicNum(mList.size());
        dataBean.setIndex(mCurrentTopicIndex);
        dataBean.setChoiceEntityList(mCurrentEntityList);
        dataBean.setStuNameList(mCurrentStuNameList);
        dataBean.setTaskId(mTaskId);
        dataBean.setPosition(mCurrentRvPos);
        dataBean.setChoiceChartSelectionIndex(mCurrentChildIndex);
        SocketMessage messageBean = SocketMessage.getInstance().setDataBean(dataBean)
                .setMessageType(107)
                .setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(messageBean, stuIds);
    }

    @Override
    public void setStudentInfo(List<String> nameList, int index) {
        // Keeps the list itself so later full syncs send the names currently on screen.
        mCurrentStuNameList = nameList;
        mStudentAdapter.setNewData(nameList);
    }

    /**
     * 初始化直方图
     */
    private void initChart(List<SelectionEntity> list) {
        //赋值数据源
        mHistoGram.setEntity(list);
        // The click handler reads mInfo's topic index, so mInfo must be set before any bar can be
        // clicked.
        mHistoGram.setOnChartClickListener(position -> {
            mCurrentChildIndex = position;
            presenter.getStudentInfo(mTaskId, mInfo.getTopicIndex(), position);
        });

    }

    /**
     * Re-fetches answers with the same network guard as initView, but without re-requesting the
     * basic info.
     */
    public void getStudentAnswer() {
        if (getHasNoNetWorkStatus()) {
            return;
        }
        showProgress();
        presenter.getStudentAnswer(mTaskId);
    }

    /**
     * Topic index strip that marks as selected the item whose topic index equals selectedIndex.
     */
    public class TopicIndexAdapter extends BaseQuickAdapter<TeaStudentTopicAnswerInfo, BaseViewHolder> {
        private int selectedIndex = 1; // 默认选中第一个item

        TopicIndexAdapter(@Nullable List<TeaStudentTopicAnswerInfo> data) {
            super(R.layout.choice_chart_topic_adapter_item_layout, data);
        }

        /**
         * pos is compared with each item's topic index, not its adapter position; every row is
         * redrawn so the old selection clears.
         */
        public void setSelectedIndex(int pos) {
            selectedIndex = pos;
            notifyDataSetChanged();
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, final TeaStudentTopicAnswerInfo item) {
            TextView tv = helper.getView(R.id.choice_chart_index_item_tv);
            final int id = item.getTopicIndex();
            String strTopicIndex = String.valueOf(item.getTopicIndex());

            //显示当前索引
            helper.setText(R.id.choice_chart_index_item_tv, strTopicIndex);
            // With selectedIndex 1, only the item whose topic index is 1 gets the selected state,
            // which drives its selector styling.
            if (selectedIndex == id) {
                tv.setSelected(true);
            } else {
                tv.setSelected(false);
            }
        }
    }
}
