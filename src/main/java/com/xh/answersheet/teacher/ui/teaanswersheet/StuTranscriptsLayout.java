/*
 * Builds and drives a score-sheet panel for one student. The constructor inflates a layout from
 * the current activity, binds its views and wires clicks, and the host takes the root through
 * getContentView. No data loads here: getStuAnswerCard starts the refresh spinner and asks the
 * OnStuScoreListener to fetch, and the host answers with setResult or setErrorResult, both of
 * which stop the spinner. setResult fills the header according to client role, correction
 * completion and status, and replaces the list adapter, whose single-question item clicks open a
 * SingleTopicPreviewLayout. While that preview is open, isShowPreView makes both close buttons
 * ignore taps.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.answersheet.R;
import com.xh.answersheet.common.bean.StuAnswerCardResBean;
import com.xh.answersheet.common.utils.AnswerSheetUtils;
import com.xh.answersheet.teacher.ui.teaanswersheet.adapter.StuScoreAdapter;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.PreviewTopicOrderBean;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.TranscriptsResBean;
import com.xh.common.base.AppManager;
import com.xh.common.clientrole.RoleJudgmentHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 学生对应的成绩单
 */
public class StuTranscriptsLayout {

    public final int STATUS_ANSWER_PASS = 2; //批阅状态：已批

    private TextView tvBack;
    private TextView tvTitle;
    private TextView tvScore;
    private TextView tvRankNum;
    private TextView tvTotalScore;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeTarget;
    private StuScoreAdapter adapter;
    private OnStuScoreListener onStuScoreListener;
    private View clTitleScore;//批阅块
    private View errorLayout;
    private View tvRightClose; //右侧关闭
    /**
     * Compared with CHECK_ANSWER_TYPE in setResult and handed to each preview layout.
     */
    private final int mStuAnswerCardType;
    private final String answerCardId;
    private View tvCorrectIng;
    /**
     * Supplies the student id used both for the fetch request and to discard replies meant for
     * another student in setResult.
     */
    private TranscriptsResBean.TranscriptsBean item;
    private View contentView;
    private boolean mIsStuSubmit;//当前用户是否交卷
    private final boolean isAutoOpen;//是否是自动弹出，是的话只用来展示个人成绩统计
    private View clCorrectComplete;//批阅完成的那一排UI
    private boolean mIsShowStuName;
    public final int CHECK_ANSWER_TYPE = 1;//查阅答题卡

    /**
     * The flags are stored before init because initView reads isAutoOpen and mIsShowStuName; the
     * listener is not set yet, so every callback site checks it for null.
     */
    public StuTranscriptsLayout(boolean isAutoOpen,int stuAnswerCardType, TranscriptsResBean.TranscriptsBean item,
                                String answerCardId, boolean isStuSubmit, boolean isShowStuName) {
        this.mStuAnswerCardType = stuAnswerCardType;
        this.isAutoOpen = isAutoOpen;
        this.item = item;
        this.answerCardId = answerCardId;
        this.mIsStuSubmit = isStuSubmit;
        this.mIsShowStuName = isShowStuName;
        init();
    }

    public void init() {
        // Inflating with a null parent means the root's XML layout params apply only once the host
        // adds the view; a current activity must exist for the inflater and layout manager.
        contentView = LayoutInflater.from(AppManager.getAppManager().currentActivity()).inflate(R.layout.view_stu_transcripts_layout, null);
        // initView must run first because initListener attaches handlers to the views it looks up.
        initView();
        initListener();

    }

    private void initListener() {
        // Back reports onClose with isAutoOpen and the role, but while a single-question preview
        // is open the tap is only tracked and ignored.
        tvBack.setOnClickListener(v -> {
            if (isShowPreView) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (onStuScoreListener != null) {
                onStuScoreListener.onClose(isAutoOpen, RoleJudgmentHelper.getInstance().isStudentClient());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Pull-to-refresh reuses the same fetch path as the first load.
        swipeTarget.setOnRefreshListener(this::getStuAnswerCard);
        errorLayout.setOnClickListener(v -> {
            // Tapping the error view hides it and retries; it reappears only if the host calls
            // setErrorResult again.
            errorLayout.setVisibility(View.GONE);
            getStuAnswerCard();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        contentView.setOnClickListener(v -> SensorsDataAutoTrackHelper.trackViewOnClick(v));//阻止事件穿透
        tvRightClose.setOnClickListener(v -> {
            if (isShowPreView) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (onStuScoreListener != null) {
                // The right close button passes the constants false and true regardless of role or
                // isAutoOpen.
                onStuScoreListener.onClose(false, true);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void initView() {
        tvBack = contentView.findViewById(R.id.tv_back);
        tvTitle = contentView.findViewById(R.id.tv_title);
        tvScore = contentView.findViewById(R.id.tv_score);
        tvRankNum = contentView.findViewById(R.id.tv_rank_num);
        tvTotalScore = contentView.findViewById(R.id.tv_total_score);
        swipeTarget = contentView.findViewById(R.id.swipe_target);
        clTitleScore = contentView.findViewById(R.id.cl_tip_title);
        recyclerView = contentView.findViewById(R.id.recycle_view);
        errorLayout = contentView.findViewById(R.id.ll_error_layout);
        tvRightClose = contentView.findViewById(R.id.tv_close);
        tvCorrectIng = contentView.findViewById(R.id.tv_correct_ing);
        clCorrectComplete = contentView.findViewById(R.id.cl_correct_complete);
        // Auto-opened panels show only the right close button and hide back; otherwise the
        // reverse.
        tvRightClose.setVisibility(isAutoOpen ? View.VISIBLE : View.GONE);
        String backName = RoleJudgmentHelper.getInstance().isStudentClient() ? "\u5173\u95ed" : "\u8fd4\u56de";
        // INVISIBLE rather than GONE keeps the title's space in the layout.
        tvTitle.setVisibility(mIsShowStuName ? View.VISIBLE : View.INVISIBLE);
        tvBack.setText(isAutoOpen ? "\u7edf\u8ba1" : backName);
        tvBack.setVisibility(isAutoOpen ? View.GONE : View.VISIBLE);
        contentView.findViewById(R.id.view_shadow).setVisibility(RoleJudgmentHelper.getInstance().isStudentClient() ? View.VISIBLE : View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(AppManager.getAppManager().currentActivity()));
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();//多类型的子布局进行重用池处理
        // Each numeric item view type gets its own cache size: type 0 keeps up to 6 recycled
        // holders, the other listed types 15 each; unlisted types keep RecyclerView's default of
        // 5.
        recycledViewPool.setMaxRecycledViews(0, 6);
        recycledViewPool.setMaxRecycledViews(5, 15);
        recycledViewPool.setMaxRecycledViews(1, 15);
        recycledViewPool.setMaxRecycledViews(6, 15);
        recycledViewPool.setMaxRecycledViews(2, 15);
        recycledViewPool.setMaxRecycledViews(8, 15);
        recycledViewPool.setMaxRecycledViews(7, 15);
        recyclerView.setRecycledViewPool(recycledViewPool);
    }

    public void getStuAnswerCard() {

        // The spinner starts first and stays on until the host calls setResult or setErrorResult.
        setRefreshState(true);
        //获取答题卡内部批阅的试题数据
        if (onStuScoreListener != null) {
            onStuScoreListener.onGetStuAnswerCard(item.getStuId());
        }

    }

    protected void setRefreshState(boolean isRefresh) {
        // setRefreshing is called only when the state differs; for example, asking for true while
        // already refreshing does nothing.
        if (swipeTarget != null && swipeTarget.isRefreshing() != isRefresh) {
            swipeTarget.setRefreshing(isRefresh);
        }
    }

    public void setResult(long stuId, StuAnswerCardResBean.StuAnswerCardInfoBean stuAnswerCardInfoBean,
                          List<MultiItemEntity> multiItemEntities, ArrayList<PreviewTopicOrderBean> previewTopicBean,
                          boolean isAnswerCard) {
        // A reply whose stuId differs from item's, for example 12 against 15, is dropped before
        // any view, callback or spinner is touched.
        if (stuId != item.getStuId()) {//忽略不属于当前学生的返回数据
            return;
        }
        if (onStuScoreListener != null) {
            onStuScoreListener.onNotifyResult(isAnswerCard);
        }
        // Stays true except for a student viewing a corrected CHECK_ANSWER_TYPE card whose status
        // is below STATUS_ANSWER_PASS; the adapter receives it.
        boolean isShowRank = true;
        if (mIsStuSubmit) {
            mIsStuSubmit = false;
        }
        if (RoleJudgmentHelper.getInstance().isStudentClient()) {//学生查看答题卡
            if (stuAnswerCardInfoBean.isCorrectComplete()) {
                if (mStuAnswerCardType ==  CHECK_ANSWER_TYPE) {
                    // For example, status 1 hides the score block and leaves the mark unreported,
                    // while status 2 or higher shows the score and reports the mark.
                    if (stuAnswerCardInfoBean.getStatus() >= STATUS_ANSWER_PASS) {//答题卡已批阅
                        //完成批阅的才显示排名
                        setTitleInfo(stuAnswerCardInfoBean);
                        notifyScore(stuAnswerCardInfoBean);
                    } else {
                        isShowRank = false;
                        clTitleScore.setVisibility(View.GONE);
                        tvTitle.setText(String.format("%s\u7684\u6210\u7ee9\u5355", stuAnswerCardInfoBean.getStudentName()));
                    }
                } else {
                    // Other card types show the score as soon as correction is complete, with no
                    // status check.
                    setTitleInfo(stuAnswerCardInfoBean);
                    notifyScore(stuAnswerCardInfoBean);
                }
            } else {
                // Correction not complete: the header block stays, but the result row is swapped
                // for the in-progress marker.
                clTitleScore.setVisibility(View.VISIBLE);
                clCorrectComplete.setVisibility(View.GONE);
                tvCorrectIng.setVisibility(View.VISIBLE);
                tvTitle.setText(String.format("%s\u7684\u6210\u7ee9\u5355", stuAnswerCardInfoBean.getStudentName()));
            }
        } else {
            //教师端
            if (stuAnswerCardInfoBean.isCorrectComplete()) {

                // The teacher client shows the score but never calls notifyScore.
                setTitleInfo(stuAnswerCardInfoBean);
            } else {
                clTitleScore.setVisibility(View.VISIBLE);
                clCorrectComplete.setVisibility(View.GONE);
                tvCorrectIng.setVisibility(View.VISIBLE);
                tvTitle.setText(String.format("%s\u7684\u6210\u7ee9\u5355", stuAnswerCardInfoBean.getStudentName()));
            }
        }
        // The preview list is kept for item clicks; the adapter is rebuilt on every result, so its
        // click listener is set again before it is attached.
        previewTopicOrderBeans = previewTopicBean;
        adapter = new StuScoreAdapter(multiItemEntities, isShowRank);
        setItemListener();
        recyclerView.setAdapter(adapter);
        // Expands every expandable group so nested question items show without a tap.
        adapter.expandAll();
        setRefreshState(false);
    }

    protected void notifyScore(StuAnswerCardResBean.StuAnswerCardInfoBean stuAnswerCardInfoBean) {
        if (onStuScoreListener != null) {
            // Reached only from the student branch of setResult.
            onStuScoreListener.onNotifyScore(stuAnswerCardInfoBean.getMark());
        }

    }

    private ArrayList<PreviewTopicOrderBean> previewTopicOrderBeans;
    private SingleTopicPreviewLayout singleTopicPreviewLayout;
    private boolean isShowPreView;

    public void setItemListener() {
        // Only the two single-question item ids open a preview; the clicked adapter position is
        // passed with previewTopicOrderBeans.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.item_view_simple_topic
                    || view.getId() == R.id.item_view_new_exercise_topic_group) {//单题
                // An open preview is reused; a new one is built only after the close callback has
                // cleared the field.
                if (singleTopicPreviewLayout == null) {
                    // The student id is passed narrowed to int.
                    singleTopicPreviewLayout = new SingleTopicPreviewLayout(mStuAnswerCardType, answerCardId, (int) item.getStuId());
                    singleTopicPreviewLayout.setIPreviewListener(() -> {
                        //关闭预览的回调
                        isShowPreView = false;
                        singleTopicPreviewLayout = null;
                    });
                    isShowPreView = true;
                }
                singleTopicPreviewLayout.showPreView(position, previewTopicOrderBeans);
            }
        });
    }

    protected void setTitleInfo(StuAnswerCardResBean.StuAnswerCardInfoBean stuAnswerCardInfoBean) {
        //设置title和分数 排名 总分
        tvTitle.setText(String.format("%s\u7684\u6210\u7ee9\u5355", stuAnswerCardInfoBean.getStudentName()));
        tvScore.setText(AnswerSheetUtils.format(stuAnswerCardInfoBean.getMark()));
        // For example, rank 3 is inserted as the number in the rank template, formatted with the
        // default locale.
        tvRankNum.setText(String.format(Locale.getDefault(), "\u5f53\u524d\u7b2c%d\u540d", stuAnswerCardInfoBean.getRank()));
        tvTotalScore.setText(String.format("\u603b%s\u5206", AnswerSheetUtils.format(stuAnswerCardInfoBean.getTotalScore())));
        clCorrectComplete.setVisibility(View.VISIBLE);
        tvCorrectIng.setVisibility(View.GONE);
        clTitleScore.setVisibility(View.VISIBLE);
    }

    public void setErrorResult() {
        // Header numbers reset to zero, list data is cleared and the retry view shows; the title
        // and score-block visibility stay as they were.
        tvScore.setText("0.0");
        tvRankNum.setText(String.format(Locale.getDefault(), "\u7b2c%d\u540d", 0));
        tvTotalScore.setText(String.format("\u603b%s\u5206", 0));
        setRefreshState(false);
        if (adapter != null) {
            // adapter is null until the first accepted result.
            adapter.setNewData(null);
        }
        errorLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Must be set before getStuAnswerCard, otherwise no fetch is requested and the spinner never
     * stops.
     */
    public void setOnStuScoreListener(OnStuScoreListener onStuScoreListener) {
        this.onStuScoreListener = onStuScoreListener;
    }

    /**
     * onGetStuAnswerCard requests data, onNotifyResult and onNotifyScore report an accepted
     * result, and onClose tells which close button was used.
     */
    public interface OnStuScoreListener {
        void onClose(boolean isStuTypeAutoObtain, boolean isStudentClient);

        void onGetStuAnswerCard(long stuId);

        void onNotifyScore(float stuScore);

        void onNotifyResult(boolean isAnswerCard);
    }

    public View getContentView() {
        return contentView;
    }

}
