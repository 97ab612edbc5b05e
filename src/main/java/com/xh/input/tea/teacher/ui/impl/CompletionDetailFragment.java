/*
 * Shows the per-question detail of a fill-in-the-blank task: answer tags in two flow layouts
 * (right answers, wrong answers) and three paged six-column student grids (right, wrong, not yet
 * answered). initView or setNewData builds the grid adapters and sends four presenter requests;
 * presenter callbacks (getStusSuc, getStusFail, getWrongAnswersSuc, getWrongAnswersFail) fill the
 * shared lists, notify adapters and adjust page counters. openType decides which single section is
 * expanded and highlighted, and pos is one selected-tag index shared by both flow layouts, read
 * only for the section named by openType. Page counters are raised before a load-more request and
 * lowered again when that page fails or comes back empty.
 */
package com.xh.input.tea.teacher.ui.impl;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.adapter.CompleteionDetailAdapter;
import com.xh.common.base.BaseFragment;
import com.xh.common.bean.CompletionTopicDetailBean;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.widget.AutoFitScrollView;
import com.xh.communits.RecycleViewCheckUnits;
import com.xh.input.tea.teacher.presenter.impl.CompletionDetailPresenter;
import com.xh.input.tea.teacher.ui.ICompletionDetailView;
import com.xh.input_module.R;
import com.xh.tea.completion.bean.requestbean.CompletionDetailBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 填空题明细Fragment
 **/
public class CompletionDetailFragment extends BaseFragment<ICompletionDetailView, CompletionDetailPresenter> implements ICompletionDetailView, View.OnClickListener {
    /**
     * 答对的答案列表
     **/
    private List<String> rightAnswers = new ArrayList<>();
    /**
     * 答错的答案列表
     **/
    private List<String> wrongAnswers = new ArrayList<>();
    /**
     * 答对的学生列表
     **/
    private List<String> rightStus = new ArrayList<>();
    /**
     * 答错的学生列表
     **/
    private List<String> wrongStus = new ArrayList<>();
    /**
     * 等待作答的学生列表
     **/
    private List<String> unFilledStus = new ArrayList<>();
    /**
     * 答对的学生RecyclerView
     **/
    private RecyclerView rcRight;
    /**
     * 答错的学生RecyclerView
     **/
    private RecyclerView rcWrong;
    /**
     * 等待作答的学生RecyclerView
     **/
    private RecyclerView rcUnsubmit;
    /**
     * 答对的学生展开list布局View
     **/
    private LinearLayout llRightAnswers;
    /**
     * 等待作答的学生列表展开按钮
     **/
    private TextView txtUnsubmit;
    /**
     * 答错的答案list布局ScrollView
     **/
    private AutoFitScrollView svWrongAnswer;
    /**
     * 答错的学生展开list布局View
     **/
    private LinearLayout llWrongAnswers;
    /**
     * 答对的学生个数
     **/
    private TextView txtRightNum;
    /**
     * 答错的学生个数
     **/
    private TextView txtWrongNum;
    /**
     * 答对的答案Adapter
     **/
    private TagAdapter tagRightAdapter;
    /**
     * 答错的答案Adapter
     **/
    private TagAdapter tagWrongAdapter;
    /**
     * The three grid adapters wrap rightStus, wrongStus and unFilledStus, so callbacks change
     * those lists in place and then call notifyDataSetChanged; initAdapter builds new instances
     * each time it runs.
     */
    private CompleteionDetailAdapter rightAdapter;
    private CompleteionDetailAdapter wrongAdapter;
    private CompleteionDetailAdapter unsubmitAdapter;
    /**
     * 答对的答案FlowLayout布局
     **/
    private TagFlowLayout tagFlowLayoutRight;
    /**
     * 答错的答案FlowLayout布局
     **/
    private TagFlowLayout tagFlowLayoutWrong;
    /**
     * 任务id
     **/
    private String mTaskId;
    /**
     * 选中的答案位置
     **/
    private int pos = -1;
    /**
     * 展开的类型（答对的答案、答错的答案或者等待作答的学生）
     **/
    private int openType = -1;
    /**
     * 当前的位于第几题
     **/
    private int topicIndex = -1;
    /**
     * 当前的总的有多少道题
     **/
    private int topicNum = 0;
    /**
     * 答对的学生列表分页请求页码
     **/
    private int rightStuPage = 0;
    /**
     * 答错的学生列表分页请求页码
     **/
    private int wrongStuPage = 0;

    /**
     * 等待作答的学生列表分页请求页码
     **/
    private int unFinishStuPage = 0;
    /**
     * 错误答案分页请求页码
     **/
    private int wrongAnswerPage = 0;
    /**
     * 分页请求数量
     **/
    private final int PAGE_SIZE = 36;
    /**
     * 未作答的学生列表分页请求数量
     **/
    private final int UNFILLED_PAGE_SIZE = 60;
    /**
     * 是否设置了标准答案
     **/
    private boolean isSetAnswer = false;

    /**
     * 答对的当前类型
     **/
    private final int RIGHT_TYPE = 1;
    /**
     * 答错的当前类型
     **/
    private final int WRONG_TYPE = 2;
    /**
     * 未作答的当前类型
     **/
    private final int UNFILLED_TYPE = 3;
    /**
     * 设置列表未展开的状态下type
     **/
    private final int UNEXPAND_TYPE = -1;
    /**
     * 当前已加载的答对学生列表的答案，flowlayout中的列表发生改变重新加载使用
     **/
    private String currRightContent = "";
    /**
     * 当前已加载的答错学生列表的答案，flowlayout中的列表发生改变重新加载使用
     **/
    private String currContent = "";

    @Override
    protected int layoutId() {
        return R.layout.fragment_completion_detail;
    }

    /**
     * When a key is absent, getInt and getBoolean fall back to 0 or the given default and
     * getString to null; without any arguments the field defaults stay (topicIndex -1, topicNum 0,
     * isSetAnswer false), so requests would carry topic number 0.
     */
    @Override
    protected void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            //任务Id
            mTaskId = bundle.getString("taskId");
            //当前题目下标
            topicIndex = bundle.getInt("completion_topic_index");
            //题目总数
            topicNum = bundle.getInt("completion_topic_num");
            //是否设置的标准答案
            isSetAnswer = bundle.getBoolean("completion_topic_setanswer", false);
        }
    }

    /**
     * Reuses this fragment for another question. clearAllData must run first so every page counter
     * is 0 before initData sends new requests; unExpandAll touches views, so initView must already
     * have run.
     */
    public void setNewData(String taskId, int topicIndex, int topicNum, boolean isSetAnswer) {
        //任务Id
        mTaskId = taskId;
        //当前题目下标
        this.topicIndex = topicIndex;
        //题目总数
        this.topicNum = topicNum;
        //是否设置了标准答案
        this.isSetAnswer = isSetAnswer;
        //清空所有数据
        clearAllData();
        //未展开状态
        unExpandAll();
        //初始化数据
        initAdapter();
        initData();
    }

    /**
     * Setting currContent and currRightContent to "" means the unfiltered requests made next by
     * initData see no filter change, so the zeroed page counters set here are what start them at
     * page 0.
     */
    private void clearAllData() {
        rightAnswers.clear();
        wrongAnswers.clear();
        rightStus.clear();
        wrongStus.clear();
        unFilledStus.clear();
        openType = UNEXPAND_TYPE;
        pos = -1;
        currRightContent = "";
        currContent = "";
        rightStuPage = 0;
        wrongStuPage = 0;
        unFinishStuPage = 0;
        wrongAnswerPage = 0;
    }

    /**
     * Both flow layouts, both header layouts and txtUnsubmit are routed to onClick; the two count
     * TextViews only display text. Adapters are built before initData so responses have a target.
     */
    @Override
    protected void initView() {
        tagFlowLayoutRight = (TagFlowLayout) generateFindViewById(R.id.tagFlowLayout_right);
        tagFlowLayoutRight.setOnClickListener(this);
        tagFlowLayoutWrong = (TagFlowLayout) generateFindViewById(R.id.tagFlowLayout_wrong);
        tagFlowLayoutWrong.setOnClickListener(this);
        rcRight = (RecyclerView) generateFindViewById(R.id.rc_right);
        rcWrong = (RecyclerView) generateFindViewById(R.id.rc_wrong);
        rcUnsubmit = (RecyclerView) generateFindViewById(R.id.rc_unsubmit);
        txtUnsubmit = (TextView) generateFindViewById(R.id.txt_unsubmit);
        txtUnsubmit.setOnClickListener(this);
        svWrongAnswer = (AutoFitScrollView) generateFindViewById(R.id.sv_wrong_answer);
        llRightAnswers = (LinearLayout) generateFindViewById(R.id.ll_right_answers);
        llRightAnswers.setOnClickListener(this);
        llWrongAnswers = (LinearLayout) generateFindViewById(R.id.ll_wrong_answers);
        llWrongAnswers.setOnClickListener(this);
        txtRightNum = (TextView) generateFindViewById(R.id.txt_right_num);
        txtWrongNum = (TextView) generateFindViewById(R.id.txt_wrong_num);
        initAdapter();
        initData();
    }

    /**
     * The four requests are sent one after another without waiting; their callbacks can arrive in
     * any order. Without a standard answer the right-students request is not sent and its header
     * and grid stay hidden.
     */
    private void initData(){
        //设置了标准答案，就需要进行请求答对的学生列表
        if (isSetAnswer) {
            llRightAnswers.setVisibility(View.VISIBLE);
            rcRight.setVisibility(View.VISIBLE);
            getRightStus("");
        } else {
            llRightAnswers.setVisibility(View.GONE);
            rcRight.setVisibility(View.GONE);
        }
        //请求答错的学生列表
        getWrongStus("");
        //请求等待作答的学生列表
        getUnFinishStus();
        //获取错误的答案内容
        getWrongAnswers();
    }
    /**
     * 根据flowlayout中选中的答案来获取答对的学生信息列表
     **/
    private void getRightStus(String content) {
        // A changed filter restarts paging: with rightStuPage 2 under filter "", tapping the
        // answer "3.14" sets the page to 0 and remembers "3.14"; repeating the same content keeps
        // the page so scroll paging continues.
        if (!currRightContent.equals(content)) {
            rightStuPage = 0;
            currRightContent = content;
        }
        // The topic number sent is 1-based: topicIndex 0 is sent as 1. The last argument is the
        // answer text used as a filter, "" for no filter.
        CompletionDetailBean bean = new CompletionDetailBean(
                ClassRoomConfig.getInstance().getClassRoomId(),
                ClassRoomConfig.getInstance().getCurrentDefaultClassRoomDeskTopId(),
                rightStuPage,
                PAGE_SIZE,
                mTaskId,
                ClassRoomConfig.getInstance().getUserId(),
                topicIndex + 1,
                content);
        // RIGHT_TYPE is handed back unchanged in getStusSuc/getStusFail, which is how the response
        // is routed to the right list.
        presenter.getStus(bean, RIGHT_TYPE);
    }

    /**
     * 根据flowlayout中选中的答案来获取答错的学生信息列表
     **/
    private void getWrongStus(String content) {
        // Same page reset as getRightStus, but tracked through currContent and wrongStuPage for
        // the wrong-student grid.
        if (!currContent.equals(content)) {
            wrongStuPage = 0;
            currContent = content;
        }
        CompletionDetailBean bean = new CompletionDetailBean(
                ClassRoomConfig.getInstance().getClassRoomId(),
                ClassRoomConfig.getInstance().getCurrentDefaultClassRoomDeskTopId(),
                wrongStuPage,
                PAGE_SIZE,
                mTaskId,
                ClassRoomConfig.getInstance().getUserId(),
                topicIndex + 1,
                content);
        presenter.getStus(bean, WRONG_TYPE);
    }

    /**
     * 获取未作答的学生信息列表
     **/
    private void getUnFinishStus() {
        // No answer filter and no content tracking here; this list pages with UNFILLED_PAGE_SIZE
        // (60) rather than PAGE_SIZE (36).
        CompletionDetailBean bean = new CompletionDetailBean(
                ClassRoomConfig.getInstance().getClassRoomId(),
                ClassRoomConfig.getInstance().getCurrentDefaultClassRoomDeskTopId(),
                unFinishStuPage,
                UNFILLED_PAGE_SIZE,
                mTaskId,
                ClassRoomConfig.getInstance().getUserId(),
                topicIndex + 1,
                "");
        presenter.getStus(bean, UNFILLED_TYPE);
    }

    /**
     * 获取错误答案信息列表
     **/
    private void getWrongAnswers() {
        // Unlike the student requests, this one passes getUnDividerClassDesktopId as the desk-top
        // id and pages with wrongAnswerPage.
        CompletionDetailBean bean = new CompletionDetailBean(
                ClassRoomConfig.getInstance().getClassRoomId(),
                ClassRoomConfig.getInstance().getUnDividerClassDesktopId(),
                wrongAnswerPage,
                PAGE_SIZE,
                mTaskId,
                ClassRoomConfig.getInstance().getUserId(),
                topicIndex + 1,
                "");
        // The result arrives in getWrongAnswersSuc or getWrongAnswersFail.
        presenter.getWrongAnswers(bean);
    }

    /**
     * Only the three grid adapters are rebuilt here; the two tag adapters are created lazily on
     * the first response that feeds them.
     */
    private void initAdapter() {
        initRightAdapter();
        initWrongAdapter();
        initUnsubmitAdapter();
    }

    /**
     * The right-answer tags are not paged: every student response, of any type, replaces the whole
     * list. The first call creates the adapter and tap listener; later calls only redraw.
     */
    private void initRightAnswers(List<String> answers) {
        final LayoutInflater inflater = getLayoutInflater();
        rightAnswers.clear();
        rightAnswers.addAll(answers);
        if (tagRightAdapter == null) {
            //展示答对的答案的FlowLayout适配器
            tagRightAdapter = new TagAdapter<String>(rightAnswers) {
                @Override
                public View getView(FlowLayout parent, int position, String str) {
                    // Colour rule: when the right section is open and a tag is selected, that tag
                    // uses the full colour and the others the translucent one; open with no
                    // selection, all are full colour; any other state draws them grey. Example:
                    // pos 1 of three tags gives tag 1 full colour, tags 0 and 2 translucent.
                    TextView tv = (TextView) inflater.inflate(R.layout.answer_tv, tagFlowLayoutRight, false);
                    //展开类型是答对的答案展开
                    if (openType == RIGHT_TYPE) {
                        //有选中的答案
                        if (pos != -1) {
                            if (pos == position) {
                                tv.setTextColor(getResources().getColor(R.color.color_completeion_detail));
                            } else {
                                tv.setTextColor(getResources().getColor(R.color.color_completeion_detail_translucence));
                            }
                        } else {
                            tv.setTextColor(getResources().getColor(R.color.color_completeion_detail));
                        }
                    } else {
                        tv.setTextColor(getResources().getColor(R.color.color_666666));
                    }
                    tv.setText(str);
                    return tv;
                }
            };
            tagFlowLayoutRight.setAdapter(tagRightAdapter);
            //设置条目的点击监听
            tagFlowLayoutRight.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    //防止快速点击
                    if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                        // A tap that the helper flags as a quick repeat is consumed without
                        // changing the selection.
                        return true;
                    }
                    //再次点击已选中的答案则取消选中
                    if (pos == position) {
                        // Tapping the selected tag again clears the filter and reloads all right
                        // students; tapping another tag filters the grid by that tag's text.
                        pos = -1;
                        getRightStus("");
                    } else {
                        pos = position;
                        getRightStus(rightAnswers.get(position));
                    }
                    // The tags are redrawn before clickRight so their colours follow the new pos;
                    // passing true keeps an already open section open instead of collapsing it.
                    tagRightAdapter.notifyDataChanged();
                    clickRight(true);
                    return true;
                }
            });
        } else {
            tagRightAdapter.notifyDataChanged();
        }
    }

    private void initWrongAnswers(CompletionTopicDetailBean.StuNamePage page) {
        final LayoutInflater inflater = getLayoutInflater();
        // Wrong answers page: page 0 replaces the list and later pages append, e.g. 36 tags from
        // page 0, then the next page's tags added after them when the scroll view reaches its end.
        if (wrongAnswerPage == 0) {
            wrongAnswers.clear();
        }
        wrongAnswers.addAll(page.getContent());
        if (tagWrongAdapter == null) {
            tagWrongAdapter = new TagAdapter<String>(wrongAnswers) {
                @Override
                public View getView(FlowLayout parent, int position, String str) {
                    TextView tv = (TextView) inflater.inflate(R.layout.answer_tv, tagFlowLayoutWrong, false);
                    if (openType == WRONG_TYPE) {
                        if (pos != -1) {
                            if (pos == position) {
                                tv.setTextColor(getResources().getColor(R.color.color_completeion_detail));
                            } else {
                                tv.setTextColor(getResources().getColor(R.color.color_completeion_detail_translucence));
                            }
                        } else {
                            tv.setTextColor(getResources().getColor(R.color.color_completeion_detail));
                        }
                    } else {
                        tv.setTextColor(getResources().getColor(R.color.color_666666));
                    }
                    tv.setText(str);
                    return tv;
                }
            };
            tagFlowLayoutWrong.setAdapter(tagWrongAdapter);
            //设置条目的点击监听
            tagFlowLayoutWrong.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    //防止快速点击
                    if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                        return true;
                    }
                    if (pos == position) {
                        pos = -1;
                        getWrongStus("");
                    } else {
                        pos = position;
                        getWrongStus(wrongAnswers.get(position));
                    }
                    tagWrongAdapter.notifyDataChanged();
                    clickWrong(true);
                    return true;
                }
            });
            // Registered once, together with the adapter. Each end-of-scroll raises the page first
            // so the request carries the next page; an empty or failed reply lowers it again in
            // the callbacks.
            svWrongAnswer.setOnScrollChangeListener(new AutoFitScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollToStart() {

                }

                @Override
                public void onScrollToEnd() {
                    wrongAnswerPage++;
                    getWrongAnswers();
                }
            });
        } else {
            tagWrongAdapter.notifyDataChanged();
        }


    }

    /**
     * Returns num copies of one fixed name; num 0 or less gives an empty list.
     */
    private List<String> getData(int num) {
        List<String> stus = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            stus.add("张三");
        }
        return stus;
    }

    /**
     * clearOnScrollListeners keeps repeated calls from setNewData from stacking listeners, which
     * would send one extra load per extra listener.
     */
    private void initRightAdapter() {
        //展示答对的学生列表适配器
        rightAdapter = new CompleteionDetailAdapter(rightStus);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 6);
        rcRight.setLayoutManager(layoutManager);
        rcRight.setAdapter(rightAdapter);
        rcRight.clearOnScrollListeners();
        rcRight.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //判断RecyclerView的状态 是空闲时，同时，是停止的时候，才加载更多
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && RecycleViewCheckUnits.isSlideToBottom(rcRight) && rcRight.canScrollVertically(-1)) {
                    // Loads more only when scrolling has stopped at the bottom and the grid is not
                    // at its top (canScrollVertically(-1)), so a grid short enough to fit never
                    // pages; currRightContent keeps the active answer filter for the next page.
                    rightStuPage++;
                    getRightStus(currRightContent);
                }
            }
        });
    }

    private void initWrongAdapter() {
        // Same grid and paging setup as initRightAdapter, for the wrong-student list.
        wrongAdapter = new CompleteionDetailAdapter(wrongStus);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 6);
        rcWrong.setLayoutManager(layoutManager);
        rcWrong.setAdapter(wrongAdapter);
        rcWrong.clearOnScrollListeners();
        rcWrong.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //判断RecyclerView的状态 是空闲时，同时，是停止的时候，才加载更多
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && RecycleViewCheckUnits.isSlideToBottom(rcWrong) && rcWrong.canScrollVertically(-1)) {
                    ToastUtils.showShort("wrong bottom");
                    // The next page reuses currContent, so a selected wrong-answer filter stays in
                    // force while paging.
                    wrongStuPage++;
                    getWrongStus(currContent);
                }
            }
        });
    }

    private void initUnsubmitAdapter() {
        // Same setup for the unanswered-student list; its next page needs no filter.
        unsubmitAdapter = new CompleteionDetailAdapter(unFilledStus);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 6);
        rcUnsubmit.setLayoutManager(layoutManager);
        rcUnsubmit.setAdapter(unsubmitAdapter);
        rcUnsubmit.clearOnScrollListeners();
        rcUnsubmit.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //判断RecyclerView的状态 是空闲时，同时，是停止的时候，才加载更多
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && RecycleViewCheckUnits.isSlideToBottom(rcUnsubmit) && rcUnsubmit.canScrollVertically(-1)) {
                    // Raised before the request; getStusFail or an empty reply lowers it again.
                    unFinishStuPage++;
                    getUnFinishStus();
                }
            }
        });
    }

    @Override
    public CompletionDetailPresenter initPresenter() {
        return new CompletionDetailPresenter();
    }

    /**
     * Header and flow-layout taps toggle their section. The click is reported to the tracking
     * helper on both the intercepted and the normal path.
     */
    @Override
    public void onClick(View view) {
        //防止快速点击
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        int id = view.getId();
        if (id == R.id.ll_right_answers || id == R.id.tagFlowLayout_right) {
            // Switching in from another section clears pos, since that index may belong to the
            // other flow layout, and reloads the unfiltered list before the section opens.
            if (openType != RIGHT_TYPE) {
                pos = -1;
                getRightStus("");
            }
            clickRight(false);
        } else if (id == R.id.ll_wrong_answers || id == R.id.tagFlowLayout_wrong) {
            if (openType != WRONG_TYPE) {
                pos = -1;
                getWrongStus("");
            }
            clickWrong(false);
        } else if (id == R.id.txt_unsubmit) {
            clickUnsubmit(false);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * With openType -1 the tag redraw at the end paints every answer tag grey, matching the grey
     * headers and hidden grids.
     */
    private void unExpandAll() {
        openType = UNEXPAND_TYPE;
        //设置答对展开列表按钮背景颜色为灰色
        llRightAnswers.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_corner_gray));
        //设置答对的学生个数字体也为灰色
        txtRightNum.setTextColor(getContext().getResources().getColor(R.color.color_666666));
        //设置答错展开列表按钮背景颜色为灰色
        llWrongAnswers.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_corner_gray));
        //设置答错的学生个数字体也为灰色
        txtWrongNum.setTextColor(getContext().getResources().getColor(R.color.color_666666));
        //设置答对的学生列表未展开
        rcRight.setVisibility(View.GONE);
        //设置答错的学生列表未展开
        rcWrong.setVisibility(View.GONE);
        //设置未作答的学生列表未展开
        rcUnsubmit.setVisibility(View.GONE);
        //设置未作答学生个数字体为灰色
        txtUnsubmit.setTextColor(getContext().getResources().getColor(R.color.color_666666));
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.arrow_down, null);
        txtUnsubmit.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        adapterNotifyDataSetChanged();
    }

    /**
     * A header tap (isRefresh false) on the already open section collapses it; refresh calls
     * always open or redraw it. The grid is shown only when rightStus holds at least one name, and
     * the other two sections are greyed and hidden so only one is expanded.
     */
    private void clickRight(boolean isRefresh) {
        if (openType == RIGHT_TYPE && !isRefresh) {
            unExpandAll();
            return;
        }
        openType = RIGHT_TYPE;
        //设置答对展开列表按钮背景颜色为绿色
        llRightAnswers.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_corner_green));
        //设置答对的学生个数字体为绿色
        txtRightNum.setTextColor(getContext().getResources().getColor(R.color.color_completeion_detail));
        //设置答错展开列表按钮背景颜色为灰色
        llWrongAnswers.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_corner_gray));
        //设置答错的学生个数字体为灰色
        txtWrongNum.setTextColor(getContext().getResources().getColor(R.color.color_666666));
        //设置答对的学生列表展开
        rcRight.setVisibility(rightStus.size() > 0 ? View.VISIBLE : View.GONE);
        //设置答错的学生列表未展开
        rcWrong.setVisibility(View.GONE);
        //设置未作答的学生列表未展开
        rcUnsubmit.setVisibility(View.GONE);
        //设置未作答学生个数字体为灰色
        txtUnsubmit.setTextColor(getContext().getResources().getColor(R.color.color_666666));
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.arrow_down, null);
        txtUnsubmit.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        adapterNotifyDataSetChanged();
    }

    private void clickWrong(boolean isRefresh) {
        // Mirror of clickRight for the wrong section: same toggle rule, and the grid stays hidden
        // while wrongStus is empty.
        if (openType == WRONG_TYPE && !isRefresh) {
            unExpandAll();
            return;
        }
        openType = WRONG_TYPE;
        //设置答对展开列表按钮背景颜色为灰色
        llRightAnswers.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_corner_gray));
        //设置答对的学生个数字体为灰色
        txtRightNum.setTextColor(getContext().getResources().getColor(R.color.color_666666));
        //设置答错展开列表按钮背景颜色为绿色
        llWrongAnswers.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_corner_green));
        //设置答错的学生个数字体为绿色
        txtWrongNum.setTextColor(getContext().getResources().getColor(R.color.color_completeion_detail));
        //设置答对的学生列表未展开
        rcRight.setVisibility(View.GONE);
        //设置答错的学生列表展开
        rcWrong.setVisibility(wrongStus.size() > 0 ? View.VISIBLE : View.GONE);
        //设置未作答的学生列表未展开
        rcUnsubmit.setVisibility(View.GONE);
        //设置未作答学生个数字体为灰色
        txtUnsubmit.setTextColor(getContext().getResources().getColor(R.color.color_666666));
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.arrow_down, null);
        txtUnsubmit.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        adapterNotifyDataSetChanged();
    }

    private void clickUnsubmit(boolean isRefresh) {
        // Mirror for the unanswered section; it also swaps the txtUnsubmit arrow to point up while
        // open.
        if (openType == UNFILLED_TYPE && !isRefresh) {
            unExpandAll();
            return;
        }
        openType = UNFILLED_TYPE;
        //设置答对展开列表按钮背景颜色为灰色
        llRightAnswers.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_corner_gray));
        //设置答对的学生个数字体为灰色
        txtRightNum.setTextColor(getContext().getResources().getColor(R.color.color_666666));
        //设置答错展开列表按钮背景颜色为灰色
        llWrongAnswers.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_corner_gray));
        //设置答错的学生个数字体为灰色
        txtWrongNum.setTextColor(getContext().getResources().getColor(R.color.color_666666));
        //设置答对的学生列表未展开
        rcRight.setVisibility(View.GONE);
        //设置答错的学生列表未展开
        rcWrong.setVisibility(View.GONE);
        //设置未作答的学生列表展开
        rcUnsubmit.setVisibility(unFilledStus.size() > 0 ? View.VISIBLE : View.GONE);
        //设置未作答学生个数字体为绿色
        txtUnsubmit.setTextColor(getContext().getResources().getColor(R.color.color_completeion_detail));
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.arrow_up, null);
        txtUnsubmit.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        adapterNotifyDataSetChanged();
    }

    /**
     * Both checks are needed because the tag adapters exist only after their first response;
     * before that there are no tags to redraw.
     */
    private void adapterNotifyDataSetChanged() {
        if (tagRightAdapter != null) {
            tagRightAdapter.notifyDataChanged();
        }
        if (tagWrongAdapter != null) {
            tagWrongAdapter.notifyDataChanged();
        }
    }

    /**
     * The wrong-count TextView uses the wrong-answers label when a standard answer is set and the
     * answers label otherwise, both filled with getWrongNumber.
     */
    private void initStuCount(CompletionTopicDetailBean bean) {
        if (bean != null) {
            if (txtRightNum != null) {
                txtRightNum.setText(getString(R.string.completion_detail_right, bean.getRightNumber()));
            }
            if (txtWrongNum != null) {
                txtWrongNum.setText(getString(isSetAnswer ? R.string.completion_detail_wrong : R.string.completion_detail_answer, bean.getWrongNumber()));
            }
        }
    }

    //获取人员列表成功
    @Override
    public void getStusSuc(CompletionTopicDetailBean bean, int type) {
        // The host activity must be a CompletionDetailActivity or the cast throws. Counts and
        // right-answer tags are refreshed from every response type before the type-specific list
        // is handled.
        if (bean != null) {
            //将tab对应的学生名单返回。activity需要对tab图解进行整理
            ((CompletionDetailActivity) getActivity()).getStusSuc(bean, type);
            //初始化答对、答错的学生个数
            initStuCount(bean);
            //初始化答案列表
            initRightAnswers(bean.getRightAnswer());
            // Page 0 replaces the right list and later pages append. The section opens
            // automatically when it is already open or nothing is open, so on first load whichever
            // of the right or wrong lists answers first while nothing is open becomes the expanded
            // section.
            if (type == RIGHT_TYPE) {
                //当前请求的是答对的学生列表
                if (bean != null
                        && bean.getStuNamePage() != null
                        && bean.getStuNamePage().getContent() != null
                        && bean.getStuNamePage().getContent().size() > 0) {
                    if (rightStuPage == 0) {
                        rightStus.clear();
                    }
                    rightStus.addAll(bean.getStuNamePage().getContent());
                    if (rightAdapter != null) {
                        rightAdapter.notifyDataSetChanged();
                        if (openType == RIGHT_TYPE || openType == UNEXPAND_TYPE) {
                            clickRight(true);
                        }
                    }
                } else {
                    // An empty first page clears the right student list and re-applies the open state,
                    // which hides rcRight because the list is now empty.
                    if (rightStuPage > 0) {
                        // An empty later page lowers rightStuPage back, e.g. 3 to 2, so the next
                        // scroll asks for page 3 again.
                        getStusFail(type);
                    } else if (bean.getStuNamePage() != null
                            && bean.getStuNamePage().getContent() != null
                            && bean.getStuNamePage().getContent().size() == 0) {
                        rightStus.clear();
                        rightAdapter.notifyDataSetChanged();
                        clickRight(true);
                    } else {
                        // A missing page or content on page 0 toggles the section through
                        // clickRight(false) and leaves the counter clamped at 0.
                        clickRight(false);
                        getStusFail(type);
                    }

                }
            } else if (type == WRONG_TYPE) {
                //当前请求的是答错的学生列表
                if (bean != null
                        && bean.getStuNamePage() != null
                        && bean.getStuNamePage().getContent() != null
                        && bean.getStuNamePage().getContent().size() > 0) {
                    // Same replace-or-append rule as the right list. Any empty or missing result
                    // only lowers the counter and keeps the names already shown.
                    if (wrongStuPage == 0) {
                        wrongStus.clear();
                    }
                    wrongStus.addAll(bean.getStuNamePage().getContent());
                    if (wrongAdapter != null) {
                        wrongAdapter.notifyDataSetChanged();
                        if (openType == WRONG_TYPE || openType == UNEXPAND_TYPE) {
                            clickWrong(true);
                        }
                    }
                } else {
                    getStusFail(type);
                }
            } else if (type == UNFILLED_TYPE) {
                //当前请求的是未作答的学生列表
                if (bean != null
                        && bean.getStuNamePage() != null
                        && bean.getStuNamePage().getContent() != null
                        && bean.getStuNamePage().getContent().size() > 0) {
                    // The unanswered section is only redrawn when already open; its responses
                    // never open it automatically.
                    if (unFinishStuPage == 0) {
                        unFilledStus.clear();
                    }
                    unFilledStus.addAll(bean.getStuNamePage().getContent());
                    if (unsubmitAdapter != null) {
                        unsubmitAdapter.notifyDataSetChanged();
                        if (openType == UNFILLED_TYPE) {
                            clickUnsubmit(true);
                        }
                    }
                } else {
                    getStusFail(type);
                }
            }
        }

    }

    //获取人员列表失败
    @Override
    public void getStusFail(int type) {
        // Lowers the counter of the list that failed, clamped at 0: a failed page 3 goes back to
        // 2, a failed page 0 stays 0.
        if (type == RIGHT_TYPE) {
            rightStuPage--;
            if (rightStuPage < 0) {
                rightStuPage = 0;
            }
        } else if (type == WRONG_TYPE) {
            wrongStuPage--;
            if (wrongStuPage < 0) {
                wrongStuPage = 0;
            }
        } else if (type == UNFILLED_TYPE) {
            unFinishStuPage--;
            if (unFinishStuPage < 0) {
                unFinishStuPage = 0;
            }
        }
    }

    /**
     * 获取错误答案成功
     **/
    @Override
    public void getWrongAnswersSuc(CompletionTopicDetailBean.StuNamePage page) {
        // An empty reply at a later page lowers wrongAnswerPage so the next scroll-to-end asks for
        // the same page again; at page 0 nothing changes.
        if (page != null && page.getContent() != null && page.getContent().size() > 0) {
            initWrongAnswers(page);
        } else {
            if (wrongAnswerPage > 0) {
                wrongAnswerPage--;
            }
        }
    }

    /**
     * 获取错误答案失败
     **/
    @Override
    public void getWrongAnswersFail() {
        // The page counter goes down by one and does not drop below 0, matching the rollback in
        // getStusFail.
        wrongAnswerPage--;
        if (wrongAnswerPage < 0) {
            wrongAnswerPage = 0;
        }
    }

}
