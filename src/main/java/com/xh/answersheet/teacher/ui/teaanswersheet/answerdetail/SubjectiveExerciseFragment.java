/*
 * Shows one result tab of a subjective question's per-student answers and lets the teacher grade
 * them. getBundleFragment packs the arguments, and onBaseCreateView reads them back and picks
 * either a plain name list for an unanswered tab or a grading adapter. Grading has two modes,
 * switched by changeAllChoice. In all-choice mode the ticked rows collect in choiceCorrect and are
 * scored together; otherwise tapping a score grades one row. Scores go through
 * AnswerDetailTask.startCorrect, and on success the rows and haveCorrected are updated while
 * OnAllCheckCallBack is told how the bottom menu should look.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet.answerdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.answersheet.R;
import com.xh.answersheet.teacher.ui.teaanswersheet.SmallTopicStatisticsLayout;
import com.xh.answersheet.teacher.ui.teaanswersheet.adapter.StuAnswerNameAdapter;
import com.xh.answersheet.teacher.ui.teaanswersheet.adapter.SubjectiveExerciseAdapter;
import com.xh.answersheet.teacher.ui.teaanswersheet.assit.AnswerDetailTask;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.SmallTopicStatisticsResBean;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.StatisticsResBean;
import com.xh.answersheet.teacher.widget.InputScoreDialog;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;

import frame.fragment.BaseFragment;

import java.util.List;

/**
 * 题卡 - 主观题的作答结果
 */
public class SubjectiveExerciseFragment extends BaseFragment {
    public static final String ANSWER_DETAIL_DATA = "answer_detail_data";
    /**
     * Tab data from the arguments; its isShow flag decides the unanswered case, and it supplies
     * the rows, the selection list and the mode flag.
     */
    private SmallTopicStatisticsResBean.SmallTopicStatisticsTabBean answerDetailBean;
    private StatisticsResBean.StatisticsDataTopicBean topicBean;

    private RecyclerView recyclerView;
    private View tvEmpty;
    private SubjectiveExerciseAdapter adapter;
    private boolean isInputKeyBoard;
    private SmallTopicStatisticsLayout.OnAllCheckCallBack onAllCheckCallBack;
    /**
     * Upper bound handed to both the adapter and the score dialog.
     */
    private float maxMark;
    /**
     * Rows of this tab; they also drive the empty hint and isNotUnAnswer.
     */
    private List<SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean> stuList;
    private boolean isAllChoice;//是否是全部批阅
    private boolean haveCorrected;//是否操作过阅卷，比如打分

    private String answerCardId;
    private InputScoreDialog inPutScoreDialog;
    /**
     * Taken from the tab bean in initViewState, so it stays null for an unanswered tab. During
     * single grading it holds only the one tapped row.
     */
    private List<SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean> choiceCorrect;//被勾选的数据
    private static final String ANSWER_CARD_ID = "answer_card_id";
    private static final String EXERCISE_INPUT_TYPE = "exercise_input_type";
    private static final String MAX_MARK = "exercise_max_mark";
    private static final String TOPIC_BEAN = "topic_bean";

    public SubjectiveExerciseFragment() {
    }

    /**
     * Everything goes into the argument bundle so the fragment can be rebuilt from its arguments
     * alone; both beans must be Serializable for putSerializable.
     */
    public static SubjectiveExerciseFragment getBundleFragment(SmallTopicStatisticsResBean.SmallTopicStatisticsTabBean answerDetailBean, StatisticsResBean.StatisticsDataTopicBean topicBean, boolean isInputKeyBoard, float maxMark, String answerCardId) {
        SubjectiveExerciseFragment fragment = new SubjectiveExerciseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ANSWER_DETAIL_DATA, answerDetailBean);
        bundle.putSerializable(TOPIC_BEAN, topicBean);
        bundle.putBoolean(EXERCISE_INPUT_TYPE, isInputKeyBoard);
        bundle.putFloat(MAX_MARK, maxMark);
        bundle.putString(ANSWER_CARD_ID, answerCardId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onBaseCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(inflater.inflate(R.layout.view_topic_stu_answer_result, container, false));
        // Views must be found and arguments read before initViewState, which uses both.
        findView();
        initData();
        initViewState();
    }

    private boolean isUnAnswer;//是否是未作答情况

    private void findView() {
        recyclerView = mContentView.findViewById(R.id.recycle_view);
        tvEmpty = mContentView.findViewById(R.id.tv_empty);
    }

    public void initData() {
        Bundle bundle = getArguments();
        answerDetailBean = (SmallTopicStatisticsResBean.SmallTopicStatisticsTabBean) bundle.getSerializable(ANSWER_DETAIL_DATA);
        topicBean = (StatisticsResBean.StatisticsDataTopicBean) bundle.getSerializable(TOPIC_BEAN);
        isInputKeyBoard = bundle.getBoolean(EXERCISE_INPUT_TYPE, false);
        maxMark = bundle.getFloat(MAX_MARK);
        answerCardId = bundle.getString(ANSWER_CARD_ID);
        // A tab that is not shown is treated as the unanswered list.
        isUnAnswer = !answerDetailBean.isShow();
    }

    private void initViewState() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        stuList = answerDetailBean.getTabResults();
        if (isUnAnswer) {
            StuAnswerNameAdapter nameAdapter = new StuAnswerNameAdapter();
            recyclerView.setAdapter(nameAdapter);
            nameAdapter.setNewData(stuList);
        } else {
            isAllChoice = answerDetailBean.isAllChoice();
            boolean isCorrect = answerDetailBean.isCorrectFlag();
            choiceCorrect = answerDetailBean.getChoiceCorrect();
            // Topic index path for the adapter: the bean's numeric title if present, else parsed
            // from the dotted number, e.g. "3.2" gives [3, 2]. A part that is not an integer makes
            // Integer.parseInt throw NumberFormatException.
            int[] topicIndex = topicBean.getNumberTitle();
            if (topicIndex == null) {
                String[] cutStrs = topicBean.getNumber().split("\\.");
                int length = cutStrs.length;
                topicIndex = new int[length];
                for (int i = 0; i < length; i++) {
                    topicIndex[i] = Integer.parseInt(cutStrs[i]);
                }
            }
            // The tab's correct flag is passed to the adapter inverted.
            this.adapter = new SubjectiveExerciseAdapter(isAllChoice, isInputKeyBoard, stuList, maxMark, !isCorrect, answerCardId, topicIndex, topicBean);
            setItemClick();
            recyclerView.setAdapter(this.adapter);
            // Runs after the adapter is set because setBottomView reads adapter.getItemCount.
            setBottomView();
        }
        // The empty hint shows in either mode when the tab has no rows.
        tvEmpty.setVisibility(Utils.isListEmpty(stuList) ? View.VISIBLE : View.GONE);
    }

    /**
     * Select-all toggle: sets every row's check and mirrors it into choiceCorrect, using contains
     * so a row is added only once.
     */
    public void onCbCheck(boolean isChecked) {
        List<SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean> data = adapter.getData();
        for (SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean bean : data) {
            bean.setCheck(isChecked);
            if (!bean.isCheck()) {
                choiceCorrect.remove(bean);
            } else if (!choiceCorrect.contains(bean)) {
                choiceCorrect.add(bean);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void setItemClick() {
        adapter.setOnItemChildClickListener((adapter1, itemView, position) -> {
            if (itemView.getId() == R.id.item_iv_check) {//全部批阅情况下，点击选择按钮
                // Check taps do nothing outside all-choice mode.
                if (!isAllChoice) {
                    return;
                }
                SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean bean = (SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean) adapter1.getItem(position);
                bean.setCheck(!bean.isCheck());
                // A newly checked row that is not yet listed is appended; any other case removes
                // it from the list.
                if (!bean.isCheck() || choiceCorrect.contains(bean)) {
                    choiceCorrect.remove(bean);
                } else {
                    choiceCorrect.add(bean);
                }
                adapter1.notifyItemChanged(position);
                // Reports the any/all-checked state to the bottom menu after each toggle.
                updateBottomMenu();
            } else if (itemView.getId() == R.id.item_score_view) {//非全部批阅，点击分数需要打分处理
                // Score taps are ignored in all-choice mode, where grading works on the checked
                // rows instead.
                if (isAllChoice) {
                    return;
                }
                showInputDialog(false, adapter.getItem(position));
            }
        });
    }

    /**
     * Opens a score dialog capped at maxMark. With isSaveAll true the score goes to every row in
     * choiceCorrect; with false only bean is graded.
     */
    public void showInputDialog(boolean isSaveAll, SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean bean) {
        inPutScoreDialog = new InputScoreDialog();
        inPutScoreDialog.setCallBackListener(score -> {
            // For single grading, earlier ticks are cleared so choiceCorrect holds just the tapped
            // row, which startCorrect later reads at index 0.
            if (!isSaveAll) {//单个打分时加入当前点击的数据
                for (SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean stale : choiceCorrect) {
                    stale.setCheck(false);
                }
                choiceCorrect.clear();
                choiceCorrect.add(bean);
                adapter.notifyDataSetChanged();
            }
            startCorrect(isSaveAll, score);
        });
        inPutScoreDialog.setMaxScore(maxMark);
        inPutScoreDialog.show();
    }

    private void startCorrect(boolean isSaveAll, float score) {
        // The score is sent for every row in choiceCorrect. The dialog is dismissed only on
        // success; on failure it stays open and the returned message is toasted.
        AnswerDetailTask.startCorrect(answerCardId, topicBean, choiceCorrect, score, (isCorrected, message) -> {
            if (isCorrected) {
                if (inPutScoreDialog != null) inPutScoreDialog.dissmissDialog();
                if (isSaveAll) {//勾选批量打分
                    // doBottomScore must run before the clear because it walks choiceCorrect.
                    doBottomScore(score);
                    choiceCorrect.clear();
                } else {
                    // In single mode the list holds exactly the tapped row, added in
                    // showInputDialog.
                    SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean bean = choiceCorrect.get(0);
                    bean.setCorrected(true);
                    bean.setCheck(false);
                    bean.setMark(score);
                    // Only that row is redrawn, located by its index in the adapter data.
                    adapter.notifyItemChanged(adapter.getData().indexOf(bean));
                    choiceCorrect.remove(bean);
                }
                // Exposed through haveCorrected so the host can tell whether any score was saved.
                haveCorrected=true;
            } else ToastUtils.showLong(message);
        });
    }

    //勾选情况下的阅卷评分操作
    private void doBottomScore(float score) {
        // Only rows that are still checked get the score. For example, if three listed rows are
        // checked, each gets the score and the corrected flag and loses its tick; the host is then
        // told grading is complete.
        int size = choiceCorrect.size();
        SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean bean;
        for (int i = 0; i < size; i++) {
            bean = choiceCorrect.get(i);
            if (bean.isCheck()) {
                bean.setMark(score);
                bean.setCheck(false);
                bean.setCorrected(true);
            }
        }
        adapter.notifyDataSetChanged();
        if (onAllCheckCallBack != null) onAllCheckCallBack.onCorrectComplete();
    }

    /**
     * Walks all rows: isChecked turns true if any row is checked, and isAllCheck stays true only
     * if no row is unchecked, so an empty list reports (false, true).
     */
    private void updateBottomMenu() {
        boolean isChecked = false;
        boolean isAllCheck = true;
        List<SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean> data = adapter.getData();
        for (SmallTopicStatisticsResBean.SmallTopicStatisticsTabDetailBean bean : data) {
            if (bean.isCheck()) {
                isChecked = true;
            } else {
                isAllCheck = false;
            }
        }
        if (onAllCheckCallBack != null) onAllCheckCallBack.onItemCheckChange(isChecked, isAllCheck);
    }

    public boolean isNotUnAnswer() {
        // False for an empty tab even when it is answered, so callers see no gradable rows.
        return Utils.isListEmpty(stuList) ? false : !isUnAnswer;
    }

    //全部批阅和非全部批阅的切换
    public void changeAllChoice() {
        // The mode is also written back to the tab bean so its isAllChoice matches the fragment.
        isAllChoice = !isAllChoice;
        answerDetailBean.setAllChoice(isAllChoice);
        adapter.setAllChoice(isAllChoice);
        setBottomView();
    }

    public void setBottomView() {
        // Unanswered tabs hide all bottom controls.
        if (isUnAnswer) {
            if (onAllCheckCallBack != null)
                onAllCheckCallBack.onCheckViewSet(false, false, false);
            return;
        }
        // The third flag is true when every item is selected, e.g. 5 selected out of 5 items.
        int size = Utils.isListEmpty(choiceCorrect) ? 0 : choiceCorrect.size();
        if (onAllCheckCallBack != null)
            onAllCheckCallBack.onCheckViewSet(isAllChoice, !Utils.isListEmpty(choiceCorrect), size == adapter.getItemCount());
    }

    public boolean isAllChoice() {
        return isAllChoice;
    }

    public void setAllCheckCallBack(SmallTopicStatisticsLayout.OnAllCheckCallBack onAllCheckCallBack) {
        this.onAllCheckCallBack = onAllCheckCallBack;
    }

    public boolean haveCorrected() {
        return haveCorrected;
    }
}
