/*
 * Shows the detail of one fill-in-the-blank topic: correct answers and wrong answers as tag flows,
 * plus three six-column grids of student names for correct, wrong and not submitted. getBundleData
 * reads the task id, topic index and blanks from the arguments that newInstance builds, and
 * initView binds the views and then creates the grid adapters. Student and answer lists are
 * requested page by page through the presenter, and the view callbacks that would receive the
 * results do nothing in this class. openType and pos hold which section is expanded and which tag
 * is highlighted; every recolouring and expand or collapse reads them. On the teacher client, tag
 * clicks and scroll positions are sent out through SynchronousDataHelper.
 */
package com.xh.synchronous.ui.impl.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.synchronous.bean.SynCommonDetailBean;
import com.xh.business_module.synchronous.bean.SynCompletionDetailClickBean;
import com.xh.common.bean.CompletionTopicDetailBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.MaxHeightRecyclerView;
import com.xh.communits.RecycleViewCheckUnits;
import com.xh.synchronous.adapter.SynCompleteionDetailAdapter;
import com.xh.synchronous.base.BaseSynFragment;
import com.xh.synchronous.manager.SynchronousDataHelper;
import com.xh.synchronous.presenter.impl.SynCompletionDetailPresenter;
import com.xh.synchronous.ui.ISynCompletionDetailView;
import com.xh.synchronous.ui.impl.stu.SynStuCompletionDetailFragment;
import com.xh.synchronous.ui.impl.tea.SynTeaCompletionDetailFragment;
import com.xh.tea.completion.bean.requestbean.CompletionDetailBean;
import com.xh.tea.completion.bean.responsebean.CompletionSingle;
import com.xh.tea.weiget.SynAutoFitScrollView;
import com.xh.xhcore.common.adaptation.AdaptationTextView;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseSynCompletionDetailFragment extends BaseSynFragment<ISynCompletionDetailView, SynCompletionDetailPresenter> implements ISynCompletionDetailView {

    protected ImageView ivClose, ivLast, ivNext;
    protected TextView txtWrongNum;   //错误作答人数
    protected MaxHeightRecyclerView rcRight, rcWrong, rcUnsubmit;
    protected TagFlowLayout tagFlowLayoutRight, tagFlowLayoutWrong; //流式布局tag
    protected SynCompleteionDetailAdapter rightAdapter, wrongAdapter, unsubmitAdapter;
    protected TagAdapter tagRightAdapter, tagWrongAdapter; //流式布局adapter

    /**
     * Zero-based topic position, or -1 when the arguments lack it; requests send topicIndex + 1,
     * so index 0 asks for topic 1.
     */
    protected int topicIndex = -1; /*题目的索引*/
    /**
     * Number of topics from the arguments, 0 when absent.
     */
    protected int topicNum = 0;
    /**
     * These five lists are the exact instances handed to the adapters, so they must be changed in
     * place with clear and addAll; assigning a new list to a field would leave its adapter showing
     * the old one.
     */
    protected List<String> rightAnswers = new ArrayList<>();  /*正确作答*/
    protected List<String> wrongAnswers = new ArrayList<>(); /*错误作答*/
    protected List<String> rightStus = new ArrayList<>(); /*正确作答学生*/
    protected List<String> wrongStus = new ArrayList<>(); /*错误作答学生*/
    protected List<String> unFilledStus = new ArrayList<>(); /*未作答学生*/
    /**
     * One highlight index shared by both the correct and wrong tag flows; it is read only for the
     * section named by openType.
     */
    protected int pos = -1; /*标记点击的文字位置*/
    /**
     * Holds RIGHT_TYPE, WRONG_TYPE, UNFILLED_TYPE or -1 (UNEXPAND_TYPE); the clickX methods set it
     * and the tag views read it to pick their colour.
     */
    protected int openType = -1; /*标记展开的item*/

    /**
     * Zero-based page counters. The scroll listeners increment them before each request.
     * getRightStus and getWrongStus set their counter back to 0 when the answer filter changes.
     */
    protected int rightStuPage = 0; /*正确作答学生页码：每页36*/
    protected int wrongStuPage = 0; /*错误作答学生页码：每页36*/
    protected int unFinishStuPage = 0; /*未作答学生页码：每页60*/
    protected int wrongAnswerPage = 0; /*错误作答页码：每页36*/

    /**
     * Page size for correct students, wrong students and wrong answers; with six columns, one page
     * of 36 fills six grid rows, and one page of 60 unsubmitted students fills ten.
     */
    protected final int PAGE_SIZE = 36;
    protected final int UNFILLED_PAGE_SIZE = 60;

    /**
     * Section codes passed to presenter.getStus and carried in SynCompletionDetailClickBean, so a
     * result or a forwarded click names the section it belongs to.
     */
    protected final int RIGHT_TYPE = 1;
    protected final int WRONG_TYPE = 2;
    protected final int UNFILLED_TYPE = 3;
    protected final int UNEXPAND_TYPE = -1;

    protected AdaptationTextView txtRightNum;
    protected LinearLayout llRightAnswers, llWrongAnswers;
    protected SynAutoFitScrollView svWrongAnswer;
    protected AdaptationTextView txtUnsubmit; //未作答
    protected boolean isTeacher; /*是否老师*/
    protected LinearLayout llContent;
    protected List<CompletionSingle> blanks; /*填空题*/
    protected AdaptationTextView txtTitle;   //标题
    protected AdaptationTextView txtSubhead;   //副标题
    protected RelativeLayout rlDetailContainer;
    protected String mTaskId;   //任务id
    protected SynAutoFitScrollView svRightAnswer;
    /**
     * Reused scroll holders: each scroll event overwrites x and y with set and puts the same
     * object back into synScrollBean, so no new object is made per event.
     */
    private SynCommonDetailBean.SynScrollBean.SynAnswerScroll rightScroll = new SynCommonDetailBean.SynScrollBean.
            SynAnswerScroll(0, 0);
    private SynCommonDetailBean.SynScrollBean.SynAnswerScroll wrongScroll = new SynCommonDetailBean.SynScrollBean.
            SynAnswerScroll(0, 0);
    /**
     * The index stored on the CompletionSingle at topicIndex; stays -1 when the arguments or the
     * blanks list are missing or empty.
     */
    protected int questionIndex = -1;

    /**
     * A single bean shared by all scroll listeners. Each update writes only its own fields and
     * scroll tag, so every send also carries the last known positions of the other lists.
     */
    protected final SynCommonDetailBean.SynScrollBean synScrollBean = new SynCommonDetailBean.SynScrollBean();


    @Override
    protected int layoutId() {
        return R.layout.fragment_syn_completion_detail;
    }

    @Override
    protected void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTaskId = bundle.getString("taskId");
            topicIndex = bundle.getInt("completion_topic_index", -1);  //获取题目索引
            topicNum = bundle.getInt("completion_topic_num", 0);  //获取题目数量
            // The role comes from the client, not from the arguments; newInstance uses its own
            // isTeacher flag only to choose which subclass to create.
            isTeacher = RoleJudgmentHelper.getInstance().isTeacherClient();   //是否老师
            // Unchecked cast of the list stored by newInstance; null when newInstance received no
            // blanks.
            blanks = (List<CompletionSingle>) bundle.getSerializable("completion_topic_blanks");
            // When blanks is non-empty, topicIndex must be a valid index into it, or get throws;
            // e.g. the default -1 with three blanks fails here.
            if (!Utils.isListEmpty(blanks)) questionIndex = blanks.get(topicIndex).getIndex();
        }
    }

    @Override
    protected void initView() {
        txtTitle = mRootView.findViewById(R.id.txt_title);
        txtSubhead = mRootView.findViewById(R.id.txt_subhead);
        ivLast = mRootView.findViewById(R.id.iv_last);
        ivNext = mRootView.findViewById(R.id.iv_next);
        ivClose = mRootView.findViewById(R.id.iv_close);

        rlDetailContainer = mRootView.findViewById(R.id.rl_detail_container);
        llContent = mRootView.findViewById(R.id.ll_content);
        svRightAnswer = mRootView.findViewById(R.id.right_scroll);

        tagFlowLayoutRight = generateFindViewById(R.id.tagFlowLayout_right);
        tagFlowLayoutWrong = generateFindViewById(R.id.tagFlowLayout_wrong);

        rcRight = generateFindViewById(R.id.rc_right);
        rcWrong = generateFindViewById(R.id.rc_wrong);
        rcUnsubmit = generateFindViewById(R.id.rc_unsubmit);

        txtUnsubmit = generateFindViewById(R.id.txt_unsubmit);
        svWrongAnswer = generateFindViewById(R.id.sv_wrong_answer);

        llRightAnswers = generateFindViewById(R.id.ll_right_answers);
        llWrongAnswers = generateFindViewById(R.id.ll_wrong_answers);
        txtRightNum = generateFindViewById(R.id.txt_right_num);
        txtWrongNum = generateFindViewById(R.id.txt_wrong_num);
        // 填空预览类型的处理（判断是否是老师）
        LogUtils.e("cb","isTeacher:"+isTeacher);
        // Both answer scroll views get the teacher flag before any listener is attached.
        svRightAnswer.setSlide(isTeacher);
        svWrongAnswer.setSlide(isTeacher);
        // Must come after the recycler view lookups above, because each adapter setup sets a
        // layout manager on those views.
        initAdapter();
    }

    /**
     * Builds the three student grids in a fixed order; each one binds its adapter to the matching
     * student list field.
     */
    protected void initAdapter() {
        //正确作答
        initRightAdapter();
        //错误作答
        initWrongAdapter();
        //未作答
        initUnsubmitAdapter();
    }

    /**
     * Six columns over rightStus. Only the teacher client gets paging and scroll sync for this
     * grid.
     */
    private void initRightAdapter() {
        rightAdapter = new SynCompleteionDetailAdapter(rightStus);
        GridLayoutManager rightLayoutManager = new GridLayoutManager(getContext(), 6);
        rcRight.setLayoutManager(rightLayoutManager);
        rcRight.setAdapter(rightAdapter);
        if (isTeacher) {
            rcRight.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Paging waits for the scroll to settle, so one fling produces one request,
                    // not one per frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE){
                        if (RecycleViewCheckUnits.isSlideToBottom(rcRight)){
                            // canScrollVertically(-1) is false when the grid cannot scroll up, for
                            // example when every item already fits on screen, so a short list
                            // never asks for more pages.
                            if (rcRight.canScrollVertically(-1)){
                                rightStuPage++;
                                // The next page is requested with the current content, so it
                                // keeps the filter of a selected answer.
                                getRightStus(currRightContent);
                            }
                        }
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // Every scroll step, including one driven by a fling, sends the new
                    // first-visible position.
                    super.onScrolled(recyclerView, dx, dy);
                    sendSynScroll(recyclerView,"rightRecyclerScroll");
                }
            });
        }
    }

    /**
     * Sends the first visible item's adapter position and its top offset in pixels for the named
     * list. The offset is zero or negative when that row is partly scrolled off. The cast expects
     * a GridLayoutManager, which all three grid setups install.
     */
    private void sendSynScroll(RecyclerView recyclerView,String tag) {
        if (isTeacher) {
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            int scrollPosition = layoutManager.findFirstVisibleItemPosition();
            View firstChild = layoutManager.findViewByPosition(scrollPosition);
            // An empty grid reports position -1 (NO_POSITION) and has no view there, so nothing is
            // stored or sent.
            if (firstChild == null) return;
            if (synScrollBean != null) {
                // An unrecognised tag changes nothing in the bean, but the bean is still sent
                // below.
                switch (tag) {
                    case "rightRecyclerScroll":
                        synScrollBean.setScrollTag(tag);
                        synScrollBean.setRightPosition(scrollPosition);
                        synScrollBean.setRigHtOffset(firstChild.getTop());
                        break;
                    case "wrongRecyclerScroll":
                        synScrollBean.setScrollTag(tag);
                        synScrollBean.setWrongPosition(scrollPosition);
                        synScrollBean.setWrongOffset(firstChild.getTop());
                        break;
                    case "unSubmitRecyclerScroll":
                        synScrollBean.setScrollTag(tag);
                        synScrollBean.setUnSubmitPosition(scrollPosition);
                        synScrollBean.setUnSubmitOffset(firstChild.getTop());
                        break;
                }
                // The whole shared bean goes out with message code 4005, the same code the answer
                // scroll views use.
                SynchronousDataHelper.getInstance().teaSendDetailRecycleViewOrScrollView(synScrollBean, 4005);
            }
        }
    }

    /**
     * Same structure as the correct grid, over wrongStus, with paging that keeps the wrong-answer
     * filter in currContent.
     */
    private void initWrongAdapter() {
        wrongAdapter = new SynCompleteionDetailAdapter(wrongStus);
        GridLayoutManager wrongLayoutManager = new GridLayoutManager(getContext(), 6);
        rcWrong.setLayoutManager(wrongLayoutManager);
        rcWrong.setAdapter(wrongAdapter);
        if (isTeacher) {
            rcWrong.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE){
                        if (RecycleViewCheckUnits.isSlideToBottom(rcWrong)){
                            if (rcWrong.canScrollVertically(-1)){
                                ToastUtils.showShort("wrong bottom");
                                wrongStuPage++;
                                // Passing the current filter back unchanged keeps getWrongStus
                                // from resetting wrongStuPage, so the increment above takes
                                // effect.
                                getWrongStus(currContent);
                            }
                        }
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    sendSynScroll(recyclerView,"wrongRecyclerScroll");
                }
            });
        }
    }

    /**
     * Same structure as the other grids, over unFilledStus; paging here has no filter and uses the
     * 60-item page size.
     */
    private void initUnsubmitAdapter() {
        unsubmitAdapter = new SynCompleteionDetailAdapter(unFilledStus);
        GridLayoutManager unsubmitLayoutManager = new GridLayoutManager(getContext(), 6);
        rcUnsubmit.setLayoutManager(unsubmitLayoutManager);
        rcUnsubmit.setAdapter(unsubmitAdapter);
        if (isTeacher) {
            rcUnsubmit.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE){
                        if (RecycleViewCheckUnits.isSlideToBottom(rcUnsubmit)){
                            if (rcUnsubmit.canScrollVertically(-1)){
                                unFinishStuPage++;
                                getUnFinishStus();
                            }
                        }
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    sendSynScroll(recyclerView,"unSubmitRecyclerScroll");
                }
            });
        }
    }

    /**
     * Changing the filter restarts paging. For example, with currRightContent "" and content
     * "3.14", the page goes to 0 and the filter is stored; a later call with "3.14" leaves the
     * page at whatever the scroll listener set.
     */
    protected void getRightStus(String content) {
        if (!currRightContent.equals(content)) {
            rightStuPage = 0;
            currRightContent = content;
        }
        // The bean carries classroom, desktop, page, page size, task, user, the one-based topic
        // number and the answer filter. tagItemClick passes "" when a tag is deselected.
        CompletionDetailBean bean = new CompletionDetailBean(ClassRoomConfig.getInstance().getClassRoomId(), ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(),
                rightStuPage, PAGE_SIZE, mTaskId, ClassRoomConfig.getInstance().getUserId(), topicIndex + 1, content);
       presenter.getStus(bean, RIGHT_TYPE);
    }

    /**
     * Last wrong-answer filter, compared in getWrongStus to decide whether paging restarts.
     */
    protected String currContent = "";

    /**
     * Last correct-answer filter, used the same way by getRightStus.
     */
    private String currRightContent = "";

    /**
     * The parameter shadows the field, so this.currContent is the stored filter and currContent is
     * the new one.
     */
    protected void getWrongStus(String currContent) {
        if (!this.currContent.equals(currContent)){
            wrongStuPage = 0;
            this.currContent = currContent;
        }
        CompletionDetailBean bean = new CompletionDetailBean(ClassRoomConfig.getInstance().getClassRoomId(), ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(),
                wrongStuPage, PAGE_SIZE, mTaskId, ClassRoomConfig.getInstance().getUserId(), topicIndex + 1, currContent);
        presenter.getStus(bean, WRONG_TYPE);
    }

    /**
     * Students who did not answer are never filtered by answer text, so the filter is always empty
     * and only the page changes between calls.
     */
    protected void getUnFinishStus() {
        CompletionDetailBean bean = new CompletionDetailBean(ClassRoomConfig.getInstance().getClassRoomId(),
                ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(), unFinishStuPage, UNFILLED_PAGE_SIZE,
                mTaskId, ClassRoomConfig.getInstance().getUserId(), topicIndex + 1, "");
        presenter.getStus(bean,UNFILLED_TYPE);
    }

    /**
     * Unlike the student requests, this passes getUnDividerClassDesktopId as the desktop id, and
     * no answer filter.
     */
    protected void getWrongAnswers() {
        CompletionDetailBean bean = new CompletionDetailBean(ClassRoomConfig.getInstance().getClassRoomId(), ClassRoomConfig.getInstance().getUnDividerClassDesktopId(),
                wrongAnswerPage, PAGE_SIZE, mTaskId, ClassRoomConfig.getInstance().getUserId(), topicIndex + 1, "");
        presenter.getWrongAnswers(bean);
    }

    /**
     * This and the next three view callbacks are empty in this class, so presenter results and
     * failures have no visible effect unless an override handles them.
     */
    @Override
    public void getWrongAnswersSuc(CompletionTopicDetailBean.StuNamePage stus) {
    }

    @Override
    public void getWrongAnswersFail() {
    }

    @Override
    public void getStusSuc(CompletionTopicDetailBean topicDetailBean, int type) {

    }

    @Override
    public void getStusFail(int type) {
    }

    /**
     * 未展开
     */
    protected void unExpandAll() {
        /*未展开*/
        openType = -1;

        // Returns every section to the collapsed look: both answer boxes gray with gray counts,
        // all three grids hidden, and a down arrow on the unsubmitted label. pos is left
        // unchanged.
        llRightAnswers.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_corner_gray));
        txtRightNum.setTextColor(getContext().getResources().getColor(R.color.color_666666));

        llWrongAnswers.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_corner_gray));
        txtWrongNum.setTextColor(getContext().getResources().getColor(R.color.color_666666));

        rcRight.setVisibility(View.GONE);
        rcWrong.setVisibility(View.GONE);

        rcUnsubmit.setVisibility(View.GONE);
        txtUnsubmit.setTextColor(getContext().getResources().getColor(R.color.color_666666));
        Drawable nav_up = ResourcesCompat.getDrawable(getResources(), R.mipmap.arrow_down, null);
        txtUnsubmit.setCompoundDrawablesWithIntrinsicBounds(null, null, nav_up, null);

        // With openType now -1, redrawing the tags turns them all gray, because getView colours
        // only tags of the expanded section.
        adapterNotifyDataSetChanged();
    }

    /**
     * Null input is ignored. The first call creates the tag adapter over the rightAnswers field
     * and sets its listeners. Later calls replace that list's contents in place and redraw the
     * tags.
     */
    protected void initRightAnswers(List<String> rightAnswers) {
        if (rightAnswers == null) return;
        if (tagRightAdapter == null) {
            LayoutInflater mInflater = getLayoutInflater();
            tagRightAdapter = new TagAdapter<String>(this.rightAnswers) {
                @Override
                public View getView(com.zhy.view.flowlayout.FlowLayout parent, int position, String s) {
                    // Inflating against the flow layout without attaching gives the view layout
                    // params, which answerAdaption then casts to margin params.
                    AdaptationTextView tv = (AdaptationTextView) mInflater.inflate(R.layout.answer_tv, tagFlowLayoutRight, false);
                    answerAdaption(tv);
                    // Colour rule, for example: with the correct section open and pos 2, tag 2
                    // uses the full colour and the others the translucent one; with pos -1 all
                    // tags use the full colour; with another section open, all tags are gray.
                    if (openType == RIGHT_TYPE) {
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

                    tv.setText(s);
                    return tv;
                }
            };
            tagFlowLayoutRight.setAdapter(tagRightAdapter);
            if (isTeacher) {
                // In the simple app the teacher only forwards the tapped position and does not
                // change local state or attach a scroll listener.
                if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
                    tagFlowLayoutRight.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                        @Override
                        public boolean onTagClick(View view, int position, com.zhy.view.flowlayout.FlowLayout parent) {
                            // Returning true while a quick repeat tap is intercepted consumes the
                            // tap without acting on it.
                            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return true;
                            SynchronousDataHelper.getInstance().simpleSendCompletionDetailClick(new SynCompletionDetailClickBean(true,
                                    RIGHT_TYPE, position));
                            return true;
                        }
                    });
                } else {
                    // The regular teacher client handles the tap locally through tagItemClick,
                    // which also broadcasts it.
                    tagFlowLayoutRight.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                        @Override
                        public boolean onTagClick(View view, int position, com.zhy.view.flowlayout.FlowLayout parent) {
                            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return true;
                            tagItemClick(new SynCompletionDetailClickBean(true,
                                    RIGHT_TYPE, position));
                            return true;
                        }
                    });
                    svRightAnswer.setOnScrollChangeListener(new SynAutoFitScrollView.OnScrollChangeListener() {
                        @Override
                        public void onScrollToStart() {
                        }

                        @Override
                        public void onScrollToEnd() {
                        }

                        @Override
                        public void onScrollChange(int x, int y) {
                            if (rightScroll != null) {
                                // The scroll view's x and y go out tagged "rightScroll" with the
                                // same message code as the grid positions.
                                rightScroll.set(x, y);
                                synScrollBean.setRightScroll(rightScroll);
                                synScrollBean.setScrollTag("rightScroll");
                                SynchronousDataHelper.getInstance().teaSendDetailRecycleViewOrScrollView(synScrollBean, 4005);
                            }
                        }
                    });
                }
            }
        } else {
            this.rightAnswers.clear();
            this.rightAnswers.addAll(rightAnswers);
            tagRightAdapter.notifyDataChanged();
        }
    }

    /**
     * Unlike the correct answers, wrong answers build up across pages. Page 0 clears the list and
     * later pages append: 36 items from page 0 and then 20 from page 1 give 56 tags. wrongAnswers
     * must not be null, since addAll would throw.
     */
    protected void initWrongAnswers(List<String> wrongAnswers) {
        LayoutInflater mInflater = getLayoutInflater();
        if (wrongAnswerPage == 0) this.wrongAnswers.clear();
        this.wrongAnswers.addAll(wrongAnswers);
        if (tagWrongAdapter == null) {
            tagWrongAdapter = new TagAdapter<String>(this.wrongAnswers) {
                @Override
                public View getView(com.zhy.view.flowlayout.FlowLayout parent, int position, String s) {
                    // Same inflation and colour rule as the correct tags, checked against
                    // WRONG_TYPE.
                    AdaptationTextView tv = (AdaptationTextView) mInflater.inflate(R.layout.answer_tv, tagFlowLayoutWrong, false);
                    answerAdaption(tv);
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

                    tv.setText(s);
                    return tv;
                }
            };
            tagFlowLayoutWrong.setAdapter(tagWrongAdapter);
            if (isTeacher) {
                // The simple-app teacher forwards the wrong-section tap position, as on the
                // correct side.
                if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
                    tagFlowLayoutWrong.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                        @Override
                        public boolean onTagClick(View view, int position, com.zhy.view.flowlayout.FlowLayout parent) {
                            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return true;
                            SynchronousDataHelper.getInstance().simpleSendCompletionDetailClick(new SynCompletionDetailClickBean(true,
                                    WRONG_TYPE, position));
                            return true;
                        }
                    });
                } else {
                    tagFlowLayoutWrong.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                        @Override
                        public boolean onTagClick(View view, int position, com.zhy.view.flowlayout.FlowLayout parent) {
                            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return true;
                            tagItemClick(new SynCompletionDetailClickBean(true,
                                    WRONG_TYPE, position));
                            return true;
                        }
                    });
                    svWrongAnswer.setOnScrollChangeListener(new SynAutoFitScrollView.OnScrollChangeListener() {
                        @Override
                        public void onScrollToStart() {
                        }

                        @Override
                        public void onScrollToEnd() {
                            // Reaching the end of the wrong-answer scroll asks for the next page,
                            // so the next initWrongAnswers call appends instead of replacing.
                            wrongAnswerPage++;
                            getWrongAnswers();
                        }

                        @Override
                        public void onScrollChange(int x, int y) {
                            if (wrongScroll != null) {
                                wrongScroll.set(x, y);
                                synScrollBean.setWrongScroll(wrongScroll);
                                // The tag string marks this update as coming from the wrong-answer
                                // scroll view.
                                synScrollBean.setScrollTag("wrong_scroll");
                                SynchronousDataHelper.getInstance().teaSendDetailRecycleViewOrScrollView(synScrollBean, 4005);
                            }
                        }
                    });
                }
            }
        } else {
            tagWrongAdapter.notifyDataChanged();
        }
    }

    /**
     * Handles a tag tap on the teacher client. Tapping the highlighted tag again clears the
     * highlight and reloads unfiltered students; tapping another tag highlights it and loads the
     * students who gave that answer text. A null bean is ignored.
     */
    protected void tagItemClick(SynCompletionDetailClickBean bean) {
        if (bean != null) {
            int type = bean.getType();
            // The local pos shadows the field; this.pos is the stored highlight.
            int pos = bean.getPos();
            if (type == WRONG_TYPE) { /*点击错误作答*/
                // For example, with pos -1, tapping wrong tag 1 with text "x=2" sets pos 1 and
                // calls getWrongStus("x=2"), which restarts paging; tapping it again sets pos -1
                // and calls getWrongStus("").
                if (this.pos == pos) { /*点了相同地方*/
                    this.pos = -1;
                    getWrongStus("");
                } else {  /*点了不同地方*/
                    this.pos = pos;
                    // pos must be a valid index into wrongAnswers, or get throws.
                    getWrongStus(wrongAnswers.get(pos));
                }
                tagWrongAdapter.notifyDataChanged();

                // isSyn true keeps an already open wrong section open instead of letting
                // clickWrong collapse it.
                clickWrong(true);

                // The broadcast names only the section, not the tapped position.
                SynchronousDataHelper.getInstance().teaSendCompletionDetailClick(new SynCompletionDetailClickBean(true, WRONG_TYPE));
            } else if (type == RIGHT_TYPE) { /*点击正确作答*/
                if (this.pos == pos) {
                    this.pos = -1;
                    getRightStus("");
                } else {
                    this.pos = pos;
                    // pos must be a valid index into rightAnswers.
                    getRightStus(rightAnswers.get(pos));
                }
                tagRightAdapter.notifyDataChanged();

                // As on the wrong side, the correct section stays open if it already is.
                clickRight(true);

                SynchronousDataHelper.getInstance().teaSendCompletionDetailClick(new SynCompletionDetailClickBean(true, RIGHT_TYPE));
            }
        }
    }

    /**
     * Gives each answer tag side margins of 20 scaled units, plain line spacing (no extra,
     * multiplier 1) and 20dip text. The view's params must be margin params for the cast.
     */
    private void answerAdaption(AdaptationTextView tv) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
        params.setMargins((int) TextViewAdaptationUtil.dpSpToPxForcePrecision(20), 0,
                (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(20), 0);
        tv.setLayoutParams(params);
        tv.setLineSpacing(0f, 1f);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
    }

    /**
     * Toggles the correct section. For example, with openType RIGHT_TYPE, clickRight(false)
     * collapses everything, while clickRight(true) applies the expanded state again.
     */
    protected void clickRight(boolean isSyn) {
        if (openType == RIGHT_TYPE) {
            if (!isSyn) {
                unExpandAll();
                return;
            }
        }
        openType = RIGHT_TYPE;
        llRightAnswers.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_corner_green));
        txtRightNum.setTextColor(getContext().getResources().getColor(R.color.color_completeion_detail));

        llWrongAnswers.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_corner_gray));
        txtWrongNum.setTextColor(getContext().getResources().getColor(R.color.color_666666));

        // The grid opens only when there are students to show; the box is still highlighted when
        // the list is empty.
        rcRight.setVisibility(rightStus.size() > 0 ? View.VISIBLE : View.GONE);
        rcWrong.setVisibility(View.GONE);

        rcUnsubmit.setVisibility(View.GONE);
        txtUnsubmit.setTextColor(getContext().getResources().getColor(R.color.color_666666));
        Drawable nav_up = ResourcesCompat.getDrawable(getResources(), R.mipmap.arrow_down, null);
        txtUnsubmit.setCompoundDrawablesWithIntrinsicBounds(null, null, nav_up, null);

        // Redraws the tags so they take the colour rule for the newly open section.
        adapterNotifyDataSetChanged();
    }

    /**
     * Same toggle rule as clickRight, for the wrong section.
     */
    protected void clickWrong(boolean isSyn) {
        if (openType == WRONG_TYPE) {
            if (!isSyn) {
                unExpandAll();
                return;
            }
        }
        openType = WRONG_TYPE;
        llRightAnswers.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_corner_gray));
        txtRightNum.setTextColor(getContext().getResources().getColor(R.color.color_666666));

        llWrongAnswers.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_corner_green));
        txtWrongNum.setTextColor(getContext().getResources().getColor(R.color.color_completeion_detail));

        rcRight.setVisibility(View.GONE);
        rcWrong.setVisibility(wrongStus.size() > 0 ? View.VISIBLE : View.GONE);

        rcUnsubmit.setVisibility(View.GONE);
        txtUnsubmit.setTextColor(getContext().getResources().getColor(R.color.color_666666));
        Drawable nav_up = ResourcesCompat.getDrawable(getResources(), R.mipmap.arrow_down, null);
        txtUnsubmit.setCompoundDrawablesWithIntrinsicBounds(null, null, nav_up, null);

        adapterNotifyDataSetChanged();
    }


    /**
     * Same toggle rule for the unsubmitted section, which also flips the arrow on its label.
     */
    protected void clickUnsubmit(boolean isSyn) {
        if (openType == UNFILLED_TYPE) {
            /*全部关闭*/
            if (!isSyn) {
                unExpandAll();
                return;
            }
        }
        openType = UNFILLED_TYPE;
        llRightAnswers.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_corner_gray));
        txtRightNum.setTextColor(getContext().getResources().getColor(R.color.color_666666));

        llWrongAnswers.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_corner_gray));
        txtWrongNum.setTextColor(getContext().getResources().getColor(R.color.color_666666));

        rcRight.setVisibility(View.GONE);
        rcWrong.setVisibility(View.GONE);

        // As for the other grids, the unsubmitted grid stays hidden when its list is empty.
        rcUnsubmit.setVisibility(unFilledStus.size() > 0 ? View.VISIBLE : View.GONE);
        txtUnsubmit.setTextColor(getContext().getResources().getColor(R.color.color_completeion_detail));
        Drawable nav_up = ResourcesCompat.getDrawable(getResources(), R.mipmap.arrow_up, null);
        txtUnsubmit.setCompoundDrawablesWithIntrinsicBounds(null, null, nav_up, null);

        adapterNotifyDataSetChanged();
    }

    /**
     * The tag adapters exist only after the first initRightAnswers or initWrongAnswers call, hence
     * the null checks.
     */
    protected void adapterNotifyDataSetChanged() {
        if (tagRightAdapter != null) {
            tagRightAdapter.notifyDataChanged();
        }

        if (tagWrongAdapter != null) {
            tagWrongAdapter.notifyDataChanged();
        }

    }

    /**
     * 更新正确作答和错误作答的人数
     */
    protected void initStuCount(CompletionTopicDetailBean completionTopicDetailBean) {
        // Null input changes nothing. The label views are checked because this can run before
        // initView has bound them.
        if (completionTopicDetailBean == null) return;
        if (txtRightNum != null) {
            txtRightNum.setText(getString(R.string.completion_detail_right, completionTopicDetailBean.getRightNumber()));
        }
        if (txtWrongNum != null) {
            // The wrong count is always getWrongNumber, but its label depends on whether the topic
            // has correct answers set.
            txtWrongNum.setText(getString(isSetAnswer() ? R.string.completion_detail_wrong : R.string.completion_detail_answer,
                    completionTopicDetailBean.getWrongNumber()));
        }
    }

    /**
     * Empties every list in place and marks the sections collapsed. pos, the page counters and the
     * adapters are left as they are, so nothing on screen changes until something redraws.
     */
    protected void clearAllData() {
        rightAnswers.clear();
        wrongAnswers.clear();
        rightStus.clear();
        wrongStus.clear();
        unFilledStus.clear();
        openType = UNEXPAND_TYPE;
    }

    /**
     * Shows the one-based topic number, e.g. topicIndex 4 shows topic 5; nothing is set while
     * topicIndex is -1.
     */
    protected final void initTitle() {
        if (topicIndex >= 0) {
            txtTitle.setText(getString(R.string.completion_detail_title, topicIndex + 1));
        }
    }

    @Override
    public SynCompletionDetailPresenter initPresenter() {
        return new SynCompletionDetailPresenter();
    }

    /**
     * True only when the blank at topicIndex exists and has at least one correct answer. The
     * bounds check makes it false, for example, with three blanks and topicIndex 3.
     */
    protected final boolean isSetAnswer() { /*是否设置了正确答案*/
        if (blanks != null && blanks.size() > topicIndex && topicIndex >= 0) {
            CompletionSingle single = blanks.get(topicIndex);
            if (single != null) {
                List<String> rightAnswers = single.getRightAnswer();
                return rightAnswers != null && rightAnswers.size() > 0;
            }
        }
        return false;
    }

    /**
     * Picks the teacher or student subclass by the flag and stores the task id, topic index, topic
     * count and blanks as arguments for getBundleData. The flag itself is not stored.
     */
    public static Fragment newInstance(String mTaskId, int topicIndex, int topicNum, boolean isTeacher, List<CompletionSingle> blanks) {
        Fragment detailFragment;
        if (isTeacher) {
            detailFragment = new SynTeaCompletionDetailFragment();
        } else {
            detailFragment = new SynStuCompletionDetailFragment();
        }

        Bundle bundle = new Bundle();
        bundle.putString("taskId", mTaskId);
        bundle.putInt("completion_topic_index", topicIndex); /*题目的索引*/
        bundle.putInt("completion_topic_num", topicNum); /*题目的数量*/
        if (blanks != null) {
            // blanks must be a Serializable list such as ArrayList, or the cast throws; a null
            // list is not stored, so getBundleData reads null blanks.
            bundle.putSerializable("completion_topic_blanks", (Serializable) blanks); /*填空题*/
        }
        detailFragment.setArguments(bundle);
        return detailFragment;
    }

    /**
     * Sets margins, paddings, sizes and text sizes in units converted by TextViewAdaptationUtil.
     * Each cast names the parent layout type the view sits in (RelativeLayout, LinearLayout or
     * FrameLayout), so moving a view to another parent means changing its cast here.
     */
    private void synViewAdaptation() {
        RelativeLayout.LayoutParams txt_title_params = (RelativeLayout.LayoutParams) txtTitle.getLayoutParams();
        txt_title_params.setMargins(0, (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(20),
                0, 0);
        txtTitle.setLayoutParams(txt_title_params);
        //行间距
        txtTitle.setLineSpacing(0f, 1f);
        // The title uses 28dip text; the subhead and count labels below use 18dip.
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f);

        RelativeLayout.LayoutParams txt_subhead_params = (RelativeLayout.LayoutParams) txtSubhead.getLayoutParams();
        txt_subhead_params.setMargins(0, (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(6),
                0, (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(20));
        txtSubhead.setLayoutParams(txt_subhead_params);
        //行间距
        txtSubhead.setLineSpacing(0f, 1f);
        txtSubhead.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);

        // The whole content column is inset by 122 scaled units on each side.
        LinearLayout.LayoutParams ll_content_params = (LinearLayout.LayoutParams) llContent.getLayoutParams();
        ll_content_params.setMargins((int) TextViewAdaptationUtil.dpSpToPxForcePrecision(122), 0,
                (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(122), 0);
        llContent.setLayoutParams(ll_content_params);

        LinearLayout.LayoutParams ll_right_answers_params = (LinearLayout.LayoutParams) llRightAnswers.getLayoutParams();
        ll_right_answers_params.setMargins(0, (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(20),
                0, 0);
        llRightAnswers.setLayoutParams(ll_right_answers_params);

        LinearLayout.LayoutParams txt_right_num_params = (LinearLayout.LayoutParams) txtRightNum.getLayoutParams();
        txt_right_num_params.setMargins((int) TextViewAdaptationUtil.dpSpToPxForcePrecision(20),
                (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(10), 0,
                (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(10));
        txtRightNum.setLayoutParams(txt_right_num_params);
        //行间距
        txtRightNum.setLineSpacing(0f, 1f);
        txtRightNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);

        LinearLayout.LayoutParams right_scroll_params = (LinearLayout.LayoutParams) svRightAnswer.getLayoutParams();
        right_scroll_params.setMargins((int) TextViewAdaptationUtil.dpSpToPxForcePrecision(10),
                (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(8), 0,
                0);
        svRightAnswer.setLayoutParams(right_scroll_params);

        // The tag flows sit inside FrameLayout parents, unlike their scroll views, which sit in
        // LinearLayouts.
        android.widget.FrameLayout.LayoutParams right_tag_layout_params = (android.widget.FrameLayout.LayoutParams) tagFlowLayoutRight.getLayoutParams();
        right_tag_layout_params.setMargins((int) TextViewAdaptationUtil.dpSpToPxForcePrecision(10),
                (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(8), 0,
                0);
        tagFlowLayoutRight.setLayoutParams(right_tag_layout_params);

        // Each grid gets 10 scaled units on the sides, 14 above and 20 below.
        LinearLayout.LayoutParams right_rc_params = (LinearLayout.LayoutParams) rcRight.getLayoutParams();
        right_rc_params.setMargins((int) TextViewAdaptationUtil.dpSpToPxForcePrecision(10),
                (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(14), (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(10)
                , (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(20));
        rcRight.setLayoutParams(right_rc_params);

        LinearLayout.LayoutParams ll_wrong_answers_params = (LinearLayout.LayoutParams) llWrongAnswers.getLayoutParams();
        ll_wrong_answers_params.setMargins(0, (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(20),
                0, 0);
        llWrongAnswers.setLayoutParams(ll_wrong_answers_params);

        LinearLayout.LayoutParams txt_wrong_num_params = (LinearLayout.LayoutParams) txtRightNum.getLayoutParams();
        txt_wrong_num_params.setMargins((int) TextViewAdaptationUtil.dpSpToPxForcePrecision(20),
                (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(10), 0,
                (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(10));
        txtRightNum.setLayoutParams(txt_wrong_num_params);
        //行间距
        txtRightNum.setLineSpacing(0f, 1f);
        txtRightNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);

        LinearLayout.LayoutParams wrong_scroll_params = (LinearLayout.LayoutParams) svWrongAnswer.getLayoutParams();
        wrong_scroll_params.setMargins((int) TextViewAdaptationUtil.dpSpToPxForcePrecision(10),
                (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(8), 0,
                0);
        svWrongAnswer.setLayoutParams(wrong_scroll_params);

        android.widget.FrameLayout.LayoutParams wrong_tag_layout_params = (android.widget.FrameLayout.LayoutParams) tagFlowLayoutWrong.getLayoutParams();
        wrong_tag_layout_params.setMargins((int) TextViewAdaptationUtil.dpSpToPxForcePrecision(10),
                (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(8), 0,
                0);
        tagFlowLayoutWrong.setLayoutParams(wrong_tag_layout_params);

        LinearLayout.LayoutParams wrong_rc_params = (LinearLayout.LayoutParams) rcWrong.getLayoutParams();
        wrong_rc_params.setMargins((int) TextViewAdaptationUtil.dpSpToPxForcePrecision(10),
                (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(14), (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(10)
                , (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(20));
        rcWrong.setLayoutParams(wrong_rc_params);

        LinearLayout.LayoutParams txt_unsubmit_params = (LinearLayout.LayoutParams) txtUnsubmit.getLayoutParams();
        txt_unsubmit_params.setMargins(0, (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(20),
                0, 0);
        txtUnsubmit.setLayoutParams(txt_unsubmit_params);
        // The unsubmitted label gets 10 scaled units of padding on every side, which makes its tap
        // area larger.
        txtUnsubmit.setPadding((int) TextViewAdaptationUtil.dpSpToPxForcePrecision(10), (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(10),
                (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(10), (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(10));
        //行间距
        txtUnsubmit.setLineSpacing(0f, 1f);
        txtUnsubmit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);

        LinearLayout.LayoutParams unsubmit_rc_params = (LinearLayout.LayoutParams) rcUnsubmit.getLayoutParams();
        unsubmit_rc_params.setMargins((int) TextViewAdaptationUtil.dpSpToPxForcePrecision(10),
                (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(14), (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(10)
                , (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(20));
        rcWrong.setLayoutParams(unsubmit_rc_params);

        RelativeLayout.LayoutParams ivLast_params = (RelativeLayout.LayoutParams) ivLast.getLayoutParams();
        ivLast_params.setMargins((int) TextViewAdaptationUtil.dpSpToPxForcePrecision(20), 0,
                0, 0);
        ivLast.setLayoutParams(ivLast_params);

        RelativeLayout.LayoutParams ivNext_params = (RelativeLayout.LayoutParams) ivNext.getLayoutParams();
        ivNext_params.setMargins(0, 0, (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(20),
                0);
        ivNext.setLayoutParams(ivNext_params);

        // The close button is forced to a 54 by 54 scaled-unit square, with 30 below it.
        RelativeLayout.LayoutParams ivClose_params = (RelativeLayout.LayoutParams) ivClose.getLayoutParams();
        ivClose_params.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(54);
        ivClose_params.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(54);
        ivClose_params.setMargins(0, 0, 0, (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(30));
        ivClose.setLayoutParams(ivClose_params);

        // The wrong count label gets the same margins and text size as the correct count label.
        LinearLayout.LayoutParams wrong_num_params = (LinearLayout.LayoutParams) txtWrongNum.getLayoutParams();
        wrong_num_params.setMargins((int) TextViewAdaptationUtil.dpSpToPxForcePrecision(20),
                (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(10), 0,
                (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(10));
        txtWrongNum.setLayoutParams(wrong_num_params);
        //行间距
        txtWrongNum.setLineSpacing(0f, 1f);
        txtWrongNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);

    }

}
