/*
 * Drives the teacher's detail panel for a fill-in-the-blank question. It loads the students who
 * answered right, answered wrong or did not submit, plus the list of wrong answers, and shows them
 * in expandable sections. Each load result, section click, question switch, close and recovery
 * snapshot is passed to SynchronousDataHelper so other clients can mirror it. Mirrored actions
 * arrive through onMsgEvent and reuse the same handlers. Shared state comes from the base class:
 * four page counters (right, wrong, unsubmitted, wrong answers), openType for the open section,
 * pos for the tag selection, and the student lists.
 */
package com.xh.synchronous.ui.impl.tea;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.synchronous.bean.SynCommonDetailBean;
import com.xh.business_module.synchronous.bean.SynCompletionDetailClickBean;
import com.xh.business_module.synchronous.bean.SynCompletionDetailStuBean;
import com.xh.business_module.synchronous.bean.SynCompletionDetailWrongBean;
import com.xh.business_module.synchronous.bean.SynRecoveryCompletionDetailBean;
import com.xh.common.bean.CompletionTopicDetailBean;
import com.xh.common.log.HLog;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.sync_module.R;
import com.xh.synchronous.manager.SynchronousDataHelper;
import com.xh.synchronous.ui.impl.SynTeaActivity;
import com.xh.synchronous.ui.impl.base.BaseSynCompletionDetailFragment;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.List;

public class SynTeaCompletionDetailFragment extends BaseSynCompletionDetailFragment implements View.OnClickListener {

    /**
     * Only one bean is ever created here; sendSynStuSuc overwrites all of its fields before each
     * send.
     */
    private SynCompletionDetailStuBean mSynCompletionStu = new SynCompletionDetailStuBean();
    /**
     * Replaced by a new instance on every successful wrong-answer load, then sent at once.
     */
    private SynCompletionDetailWrongBean mWrongBean;

    @Override
    protected void initView() {
        super.initView();
        // Previous, next and close icons are built through OneDrawableUnits rather than set
        // straight from resources.
        ivLast.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.last_question_grey));
        ivNext.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.next_question_grey));
        ivClose.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.guanbi));
        ivLast.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        // A header row and its tag flow layout register the same listener, and onClick treats the
        // pair alike by id.
        tagFlowLayoutRight.setOnClickListener(this);
        tagFlowLayoutWrong.setOnClickListener(this);
        txtUnsubmit.setOnClickListener(this);
        llRightAnswers.setOnClickListener(this);
        llWrongAnswers.setOnClickListener(this);

        // The title is set for the current question before initData starts the list requests.
        initTitle();
        initData();
    }

    /**
     * The right-student list is requested only when answers are enabled. The wrong, unsubmitted
     * and wrong-answer requests always run.
     */
    private void initData() {
        //是否开启答案
        if (isSetAnswer()) {
            llRightAnswers.setVisibility(View.VISIBLE);
            rcRight.setVisibility(View.VISIBLE);
            getRightStus("");
        } else {
            llRightAnswers.setVisibility(View.GONE);
            rcRight.setVisibility(View.GONE);
        }
        getWrongStus("");//获取做错人数
        getUnFinishStus();//获取未完成人数
        getWrongAnswers();//获取错误答案
    }

    @Override
    public void getStusSuc(CompletionTopicDetailBean bean, int type) {
        // Read once up front and used by the type 2 and type 3 branches. It stays null when bean
        // or its page is missing.
        List<String> content = bean != null && bean.getStuNamePage() != null ? bean.getStuNamePage().getContent() : null;
        sendSynStuSuc(bean, type);
        if (bean != null) {
            if (bean != null && txtSubhead != null) {
                txtSubhead.setText(getString(R.string.completion_detail_title_subhead, bean.getCompleteNumber(), bean.getUncompleteNumber()));
            }
            initStuCount(bean);//更新人数
            initRightAnswers(bean.getRightAnswer());
            if (type == 1) {
                //正确人数
                if (bean != null && bean.getStuNamePage() != null && bean.getStuNamePage().getContent() != null && bean.getStuNamePage().getContent().size() > 0) {
                    // Example: with rightStuPage 0 the old names are cleared and page one is
                    // added. With rightStuPage 2 the new names are appended after the first two
                    // pages.
                    if (rightStuPage == 0) {
                        rightStus.clear();
                    }
                    rightStus.addAll(bean.getStuNamePage().getContent());
                    if (rightAdapter != null) {
                        rightAdapter.notifyDataSetChanged();
                        // openType -1 expands the right section after a load. Type 3 expands only
                        // when openType is exactly 3.
                        if (openType == 1 || openType == -1) {
                            clickRight(true);
                        }
                    }
                } else if (bean.getStuNamePage() != null && bean.getStuNamePage().getContent() != null && bean.getStuNamePage().getContent().size() == 0) {
                    //当人数为0时，该页数据被清空，但是要显示无任何学生提交
                    rightStus.clear();
                    rightAdapter.notifyDataSetChanged();
                    clickRight(true);
                } else {
                    // The page or its content is missing, so the section collapses and getStusFail
                    // steps the page counter back.
                    clickRight(false);
                    getStusFail(type);
                }
            } else if (type == 2) {
                //做错人数
                if (bean != null && bean.getStuNamePage() != null && bean.getStuNamePage().getContent() != null && bean.getStuNamePage().getContent().size() > 0) {
                    if (wrongStuPage == 0) {
                        wrongStus.clear();
                    }
                    wrongStus.addAll(content);
                    if (wrongAdapter != null) {
                        wrongAdapter.notifyDataSetChanged();
                        if (openType == 2 || openType == -1) {
                            clickWrong(true);
                        }
                    }
                } else {
                    // An empty or missing wrong-student page adds nothing and undoes the page
                    // step.
                    getStusFail(type);
                }
            } else if (type == 3) {
                //未提交人数
                if (bean != null && bean.getStuNamePage() != null && bean.getStuNamePage().getContent() != null && bean.getStuNamePage().getContent().size() > 0) {
                    if (unFinishStuPage == 0) {
                        unFilledStus.clear();
                    }
                    unFilledStus.addAll(content);
                    if (unsubmitAdapter != null) {
                        unsubmitAdapter.notifyDataSetChanged();
                        if (openType == 3) {
                            clickUnsubmit(true);
                        }
                    }
                } else {
                    getStusFail(type);
                }
            }
        }
    }

    /**
     * Sends the question position, tag position, raw result, list type and all four page counters,
     * so a receiver knows which page of which list arrived.
     */
    private void sendSynStuSuc(CompletionTopicDetailBean bean, int type) {
        mSynCompletionStu.setTopicIndex(topicIndex);
        mSynCompletionStu.setTopicNum(topicNum);
        mSynCompletionStu.setTagPosition(pos);
        mSynCompletionStu.setCompletionTopicDetailBean(bean);
        mSynCompletionStu.setType(type);
        SynCompletionDetailStuBean.PageData mPageData = new SynCompletionDetailStuBean.PageData(rightStuPage, wrongStuPage, unFinishStuPage, wrongAnswerPage);
        mSynCompletionStu.setPageData(mPageData);
        SynchronousDataHelper.getInstance().teaSendCompletionDetailStu(mSynCompletionStu);
    }

    @Override
    public void getStusFail(int type) {
        if (type == 1) {
            rightStuPage--;
            if (rightStuPage < 0) {
                rightStuPage = 0;
            }
        } else if (type == 2) {
            wrongStuPage--;
            if (wrongStuPage < 0) {
                wrongStuPage = 0;
            }
        } else if (type == 3) {
            unFinishStuPage--;
            if (unFinishStuPage < 0) {
                unFinishStuPage = 0;
            }
        }
    }

    @Override
    public void getWrongAnswersSuc(CompletionTopicDetailBean.StuNamePage stuNamePage) {
        mWrongBean = new SynCompletionDetailWrongBean();
        mWrongBean.setStuNamePage(stuNamePage);
        mWrongBean.setWrongAnswerPage(wrongAnswerPage);
        SynchronousDataHelper.getInstance().teaSendCompletionDetailWrong(mWrongBean);

        if (stuNamePage != null && stuNamePage.getContent() != null && stuNamePage.getContent().size() > 0) {
            initWrongAnswers(stuNamePage.getContent());
        } else {
            if (wrongAnswerPage > 0) {
                wrongAnswerPage--;
            }
        }
    }

    @Override
    public void getWrongAnswersFail() {
        wrongAnswerPage--;
        if (wrongAnswerPage < 0) {
            wrongAnswerPage = 0;
        }
    }

    /**
     * Order matters: lists are cleared, sections collapsed and adapters rebuilt before initData,
     * so new results go into fresh adapters.
     */
    public void resetData() {
        clearAllData();
        unExpandAll();
        initAdapter();
        initData();
    }

    @Override
    public void onClick(View view) {
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {

            return;
        }
        int i = view.getId();
        if (view == ivLast) {
            goLast();

        } else if (view == ivNext) {
            goNext();

        } else if (view == ivClose) {
            close();

        } else if (i == R.id.ll_right_answers || i == R.id.tagFlowLayout_right) {
            //班级正确率
            if (openType != 1) {
                pos = -1;
                getRightStus("");
            }
            clickRight(false);
            SynchronousDataHelper.getInstance().teaSendCompletionDetailClick(new SynCompletionDetailClickBean(false, 1));

        } else if (i == R.id.ll_wrong_answers || i == R.id.tagFlowLayout_wrong) {
            //班级错误率
            if (openType != 2) {
                pos = -1;
                getWrongStus("");
            }
            clickWrong(false);
            SynchronousDataHelper.getInstance().teaSendCompletionDetailClick(new SynCompletionDetailClickBean(false, 2));

        } else if (i == R.id.txt_unsubmit) {
            //未提交
            clickUnsubmit(false);
            SynchronousDataHelper.getInstance().teaSendCompletionDetailClick(new SynCompletionDetailClickBean(false, 3));

        }
    }

    @Override
    public void onMsgEvent(String action, Object data) {
        super.onMsgEvent(action, data);
        switch (action) {
            case "action_remove_completion_detail_simple":
                close();
                break;
            case "action_switch_completion_detail_simple":
                //简版已完成答题上，下一题
                SynCommonDetailBean.SynSwitchBean switchBean = (SynCommonDetailBean.SynSwitchBean) data;
                if (switchBean != null) {
                    if (switchBean.isNext()) {
                        goNext();

                    } else {
                        goLast();
                    }
                }
                break;
            case "action_click_completion_detail":
                SynCompletionDetailClickBean clickBean = (SynCompletionDetailClickBean) data;
                simpleClick(clickBean);
                break;
            case "action_wrong_completion_detail":
                SynCompletionDetailWrongBean wrongBean = (SynCompletionDetailWrongBean) data;
                break;

            case "action_recover_start_send":
                // Logs that the student fill-in-the-blank detail page is being restored.
                HLog.d("cb", "学生填空详情页复原");
                // The payload is the role string that recoverySend passes on with the snapshot.
                recoverySend((String) data);
                break;
            case "action_click_completion_detail_simple":
                SynCompletionDetailClickBean clickBean1 = (SynCompletionDetailClickBean) data;
                tagItemClick(clickBean1);
                break;

            case "action_completion_scroll_detail":
                //滚动同步
                SynCommonDetailBean.SynScrollBean synScrollBean = (SynCommonDetailBean.SynScrollBean) data;
                teaScroll(synScrollBean);

            default:
                break;
        }
    }

    /**
     * Repeats the section branches of onClick for a received click, with no quick-click guard and
     * no broadcast back.
     */
    private void simpleClick(SynCompletionDetailClickBean clickBean) {
        if (clickBean != null) {
            int type = clickBean.getType();
            if (type == 1) {
                //班级正确率
                if (openType != 1) {
                    pos = -1;
                    getRightStus("");
                }
                clickRight(false);

            } else if (type == 2) {
                //班级错误率
                if (openType != 2) {
                    pos = -1;
                    getWrongStus("");
                }
                clickWrong(false);
            } else if (type == 3) {
                //未提交
                clickUnsubmit(false);
            }
        }
    }

    //滚动同步
    private void teaScroll(SynCommonDetailBean.SynScrollBean synScrollBean) {
        if (synScrollBean == null) {
            return;
        }
        float scareSize = StudentClassRoomConfig.getInstance().getScareSize();
        GridLayoutManager gridLayoutManager = null;
        int where = 0;
        int offset = 0;
        // An unmatched tag leaves gridLayoutManager null, so the final step scrolls nothing.
        switch (synScrollBean.getScrollTag()) {
            case "rightScroll":
                SynCommonDetailBean.SynScrollBean.SynAnswerScroll rightScroll = synScrollBean.getRightScroll();
                if (rightScroll != null) {
                    svRightAnswer.scrollTo((int) (rightScroll.x * scareSize), (int) (rightScroll.y * scareSize));
                }
                break;
            case "wrong_scroll":
                SynCommonDetailBean.SynScrollBean.SynAnswerScroll wrongScroll = synScrollBean.getWrongScroll();
                if (wrongScroll != null) {
                    svWrongAnswer.scrollTo((int) (wrongScroll.x * scareSize), (int) (wrongScroll.y * scareSize));
                }
                break;
            case "rightRecyclerScroll":
                // The cast requires each student grid to use a GridLayoutManager.
                gridLayoutManager = (GridLayoutManager) rcRight.getLayoutManager();
                where = synScrollBean.getRightPosition();
                offset = synScrollBean.getRigHtOffset();
                break;
            case "wrongRecyclerScroll":
                gridLayoutManager = (GridLayoutManager) rcWrong.getLayoutManager();
                where = synScrollBean.getWrongPosition();
                offset = synScrollBean.getWrongOffset();
                break;
            case "unSubmitRecyclerScroll":
                gridLayoutManager = (GridLayoutManager) rcUnsubmit.getLayoutManager();
                where = synScrollBean.getUnSubmitPosition();
                offset = synScrollBean.getUnSubmitOffset();
                break;
        }
        if (gridLayoutManager != null) {
            gridLayoutManager.scrollToPositionWithOffset(where, (int) (offset * scareSize));
        }
    }

    /**
     * questionIndex counts from 1 and moves together with topicIndex. At question 1 only a toast
     * is shown. The switch bean carries the new topicIndex, the topic count and false for
     * backwards.
     */
    private void goLast() {
        if (questionIndex > 1) {
            questionIndex--;
            topicIndex--;
            initTitle();
            resetData();
            SynchronousDataHelper.getInstance().teaSendDetailSwitch(new SynCommonDetailBean.SynSwitchBean(topicIndex, topicNum, false), 4007);
        } else {
            // Toast text means "this is already the first question".
            ToastUtils.showShort("已经是第一题了");
        }
    }

    private void goNext() {
        // Example: with topicNum 5 and questionIndex 5 only the toast is shown. With questionIndex
        // 4 it moves to 5, reloads and sends true for forwards.
        if (questionIndex < topicNum) {
            clearAllData();
            questionIndex++;
            topicIndex++;
            initTitle();
            resetData();
            SynchronousDataHelper.getInstance().teaSendDetailSwitch(new SynCommonDetailBean.SynSwitchBean(topicIndex, topicNum, true), 4007);
        } else {
            // Toast text means "this is already the last question".
            ToastUtils.showShort("已经是最后一题了");
        }
    }

    private void close() {
        // The cast requires the host to be SynTeaActivity. With no activity attached, nothing is
        // removed and nothing is broadcast.
        SynTeaActivity activity = (SynTeaActivity) getActivity();
        if (activity != null) {
            activity.synCompletionDetailRemove();
            SynchronousDataHelper.getInstance().teaSendCompletionDetailRemove();
        }
    }

    /**
     * Builds a full snapshot of the panel for the given role. It covers the open section, tag,
     * question position, count texts, page counters, answer and name lists, expanded section and
     * the last scroll state.
     */
    private void recoverySend(String role) {
        LogUtils.e("cb", "rrcState:" + rcRight.getVisibility() + "wrcState:" + rcWrong.getVisibility() + "unrcState:" + rcUnsubmit.getVisibility());
        SynRecoveryCompletionDetailBean detailBean = new SynRecoveryCompletionDetailBean();
        detailBean.setOpenType(openType);
        detailBean.setTagPosition(pos);
        detailBean.setTopicIndex(topicIndex);
        detailBean.setTopicSize(topicNum);
        detailBean.setRightStuNumber(txtRightNum.getText().toString());
        detailBean.setWrongStuNumber(txtWrongNum.getText().toString());
        SynCompletionDetailStuBean.PageData mPageData = new SynCompletionDetailStuBean.PageData(rightStuPage, wrongStuPage, unFinishStuPage, wrongAnswerPage);
        detailBean.setPageData(mPageData);
        detailBean.setRightAnswers(rightAnswers);
        detailBean.setRightAnswerStuName(rightStus);//正确人员列表
        detailBean.setWrongAnswers(wrongAnswers);
        detailBean.setWrongAnswersStuName(wrongStus);//做错人员列表
        detailBean.setUnFilledAnswerStuName(unFilledStus);//未填答人员列表
        // The first visible grid wins in the order right, wrong, unsubmitted. Example: right GONE
        // and wrong VISIBLE gives "expandWrong". All three GONE gives "expandUnAll", and any other
        // mix, such as INVISIBLE grids, gives an empty string.
        String expandState = rcRight.getVisibility() == View.VISIBLE ?
                "expandRight" : rcWrong.getVisibility() == View.VISIBLE ?
                "expandWrong" : rcUnsubmit.getVisibility() == View.VISIBLE ?
                "expandUnSubmit" : rcRight.getVisibility() == View.GONE && rcWrong.getVisibility() == View.GONE && rcUnsubmit.getVisibility() == View.GONE ?
                "expandUnAll" : "";
        detailBean.setExpandState(expandState);
        LogUtils.e("cb", "x:" + synScrollBean.getRightScroll().x + "y:" + synScrollBean.getRightScroll().y);
        detailBean.setSynScrollBean(synScrollBean);
        SynchronousDataHelper.getInstance().teaSendCompletionDetailRecovery(detailBean, role);

    }
}
