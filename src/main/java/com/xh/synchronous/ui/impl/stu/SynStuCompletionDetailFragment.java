/*
 * Shows the student-side completion detail for one question, split into right answers, wrong
 * answers and students who did not submit. The screen mostly mirrors the teacher: onMsgEvent sends
 * each typed message to a tea* handler. These handlers overwrite the inherited topic index, tag
 * position, page counters, student-name lists and expand state, then refresh the adapters. When
 * RoleJudgmentHelper reports the simple app, the navigation, close and section buttons are live
 * and send switch, remove and click messages through SynchronousDataHelper. Otherwise those
 * buttons are hidden and the lists cannot be slid, so the view only follows incoming events.
 */
package com.xh.synchronous.ui.impl.stu;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.synchronous.bean.SynCommonDetailBean;
import com.xh.business_module.synchronous.bean.SynCompletionDetailClickBean;
import com.xh.business_module.synchronous.bean.SynCompletionDetailStuBean;
import com.xh.business_module.synchronous.bean.SynCompletionDetailWrongBean;
import com.xh.business_module.synchronous.bean.SynRecoveryCompletionDetailBean;
import com.xh.common.bean.CompletionTopicDetailBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.sync_module.R;
import com.xh.synchronous.manager.SynchronousDataHelper;
import com.xh.synchronous.ui.impl.SynStuActivity;
import com.xh.synchronous.ui.impl.base.BaseSynCompletionDetailFragment;
import com.xh.xhcore.common.http.strategy.LogUtils;

/**
 * One onClick serves every view wired in initView, which is why the fragment is its own listener.
 */
public class SynStuCompletionDetailFragment extends BaseSynCompletionDetailFragment implements View.OnClickListener {
    @Override
    protected void initView() {
        // The view fields used below are inherited from the base fragment, and the base initView
        // runs before any of them is touched here.
        super.initView();
        // Only the simple app gets drawables and click listeners on the buttons; in every other
        // case the buttons are hidden and the three lists are locked, so local touches cannot move
        // the view away from what the teacher shows.
        if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
            ivLast.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.last_question_grey));
            ivNext.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.next_question_grey));
            ivClose.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.guanbi));
            ivLast.setOnClickListener(this);
            ivNext.setOnClickListener(this);
            ivClose.setOnClickListener(this);
            tagFlowLayoutRight.setOnClickListener(this);
            tagFlowLayoutWrong.setOnClickListener(this);
            txtUnsubmit.setOnClickListener(this);
            llRightAnswers.setOnClickListener(this);
            llWrongAnswers.setOnClickListener(this);
        } else {
            ivClose.setVisibility(View.GONE);
            ivLast.setVisibility(View.GONE);
            ivNext.setVisibility(View.GONE);
            rcRight.setSlide(false);
            rcWrong.setSlide(false);
            rcUnsubmit.setSlide(false);
        }
        // This runs in both branches: the right-answer section is shown only when isSetAnswer() is
        // true, and the title is built from topicIndex and topicNum.
        nonRightAnswer();
        initTitle();
    }


    @Override
    public void onMsgEvent(String type, Object object) {
        super.onMsgEvent(type, object);
        switch (type) {
            case "action_remove_completion_detail":
                // 完成情况答案详情
                SynStuActivity synStuActivity = (SynStuActivity) getActivity();
                if (synStuActivity != null) {
                    synStuActivity.synCompletionDetailRemove();
                }
                break;
            case "action_recover_completion_detail":
                teaRecovery((SynRecoveryCompletionDetailBean) object);
                break;
            case "action_switch_completion_detail":
                teaSwitch((SynCommonDetailBean.SynSwitchBean) object);
                break;
            case "action_click_completion_detail":
                // 老师同步收到点击展开收起按钮后
                teaClick((SynCompletionDetailClickBean) object);
                break;
            // 老师请求答案列表
            case "action_stu_completion_detail":
                teaStuSuccess((SynCompletionDetailStuBean) object);
                break;
            case "action_wrong_completion_detail":
                teaWrongSuccess((SynCompletionDetailWrongBean) object);
                break;
            case "action_completion_scroll_detail":
                teaScroll((SynCommonDetailBean.SynScrollBean) object);
                break;

        }
    }

    /**
     * scrollTag selects one target. The two answer scroll views scroll at once, with both x and y
     * multiplied by the classroom scale. The three recycler cases only pick a layout manager,
     * position and offset, and these are applied after the switch. An unknown tag leaves
     * layoutManager null, so nothing moves.
     */
    private void teaScroll(SynCommonDetailBean.SynScrollBean bean) {
        if (bean == null) {
            return;
        }

        int x = 0;
        int y = 0;
        float scareSize = StudentClassRoomConfig.getInstance().getScareSize();
        GridLayoutManager layoutManager = null;

        switch (bean.getScrollTag()) {
            case "rightScroll":
                SynCommonDetailBean.SynScrollBean.SynAnswerScroll rightScroll = bean.getRightScroll();
                if (rightScroll != null) {
                    svRightAnswer.scrollTo((int) (rightScroll.x * scareSize), (int) (rightScroll.y * scareSize));
                }
                break;
            case "wrong_scroll":
                SynCommonDetailBean.SynScrollBean.SynAnswerScroll wrongScroll = bean.getWrongScroll();
                if (wrongScroll != null) {
                    svWrongAnswer.scrollTo((int) (wrongScroll.x * scareSize), (int) (wrongScroll.y * scareSize));
                }
                break;
            case "unSubmitRecyclerScroll":
                layoutManager = (GridLayoutManager) rcUnsubmit.getLayoutManager();
                x = bean.getUnSubmitPosition();
                y = bean.getUnSubmitOffset();
                break;
            case "rightRecyclerScroll":
                layoutManager = (GridLayoutManager) rcRight.getLayoutManager();
                x = bean.getRightPosition();
                y = bean.getRigHtOffset();
                break;
            case "wrongRecyclerScroll":
                layoutManager = (GridLayoutManager) rcWrong.getLayoutManager();
                x = bean.getWrongPosition();
                y = bean.getWrongOffset();
                break;
        }

        if (layoutManager != null) {
            // Only the pixel offset is scaled, never the adapter position. For example, position
            // 12 with offset 40 and scale 1.5 scrolls item 12 to 60 px.
            layoutManager.scrollToPositionWithOffset(x, (int) (y * scareSize));
        }
    }

    /**
     * Rebuilds the whole screen from one snapshot: topic and title, right-answer section
     * visibility, counts, page counters, answer and name lists, which section is open, and finally
     * the scroll positions.
     */
    private void teaRecovery(SynRecoveryCompletionDetailBean bean) {
        if (bean == null) {
            return;
        }

        // The topic fields are set before initTitle so that the title reads the recovered values
        // and not the old ones.
        topicIndex = bean.getTopicIndex();
        topicNum = bean.getTopicSize();
        pos = bean.getTagPosition();
        initTitle();
        nonRightAnswer();
        txtRightNum.setText(bean.getRightStuNumber());
        txtWrongNum.setText(bean.getWrongStuNumber());

        // Without page data the page counters keep their current values, while the name lists are
        // still replaced below.
        SynCompletionDetailStuBean.PageData pageData = bean.getPageData();
        if (pageData != null) {
            rightStuPage = pageData.getRightStuPage();
            wrongStuPage = pageData.getWrongStuPage();
            wrongAnswerPage = pageData.getWrongAnswerPage();
            unFinishStuPage = pageData.getUnFinishStuPage();
        }

        // rightAnswers is refilled and then passed to initRightAnswers. The wrong answers go
        // straight from the bean to initWrongAnswers without a local copy.
        rightAnswers.clear();
        rightAnswers.addAll(bean.getRightAnswers());

        rightStus.clear();
        rightStus.addAll(bean.getRightAnswerStuName());
        initRightAnswers(rightAnswers);

        wrongStus.clear();
        wrongStus.addAll(bean.getWrongAnswersStuName());
        initWrongAnswers(bean.getWrongAnswers());

        // The unsubmitted names get no init call of their own; their adapter is only refreshed if
        // the recovered state opens that section.
        unFilledStus.clear();
        unFilledStus.addAll(bean.getUnFilledAnswerStuName());

        String expandState = bean.getExpandState();
        // At most one section is reopened. expandUnAll collapses all of them, and each other state
        // calls the matching click method with true and refreshes its adapter so the restored
        // names appear.
        switch (expandState) {
            case "expandUnAll":
                unExpandAll();
                break;
            case "expandRight":
                clickRight(true);
                rightAdapter.notifyDataSetChanged();
                break;
            case "expandWrong":
                clickWrong(true);
                wrongAdapter.notifyDataSetChanged();
                break;
            case "expandUnSubmit":
                clickUnsubmit(true);
                unsubmitAdapter.notifyDataSetChanged();
                break;
        }

        SynCommonDetailBean.SynScrollBean synScrollBean = bean.getSynScrollBean();
        // The recycler offsets use the same scaling as teaScroll, and all three lists are
        // positioned, not just one.
        if (synScrollBean != null) {
            float scareSize = StudentClassRoomConfig.getInstance().getScareSize();
            ((GridLayoutManager) rcRight.getLayoutManager()).scrollToPositionWithOffset(synScrollBean.getRightPosition(), (int) (synScrollBean.getRigHtOffset() * scareSize));
            ((GridLayoutManager) rcWrong.getLayoutManager()).scrollToPositionWithOffset(synScrollBean.getWrongPosition(), (int) (synScrollBean.getWrongOffset() * scareSize));
            ((GridLayoutManager) rcUnsubmit.getLayoutManager()).scrollToPositionWithOffset(synScrollBean.getUnSubmitPosition(), (int) (synScrollBean.getUnSubmitOffset() * scareSize));
            SynCommonDetailBean.SynScrollBean.SynAnswerScroll rightScroll = synScrollBean.getRightScroll();
            if (rightScroll != null) {
                // The scroll-view scrolls are posted instead of run at once, so they happen after
                // the answers just filled in above have been laid out; scrolling earlier could be
                // limited by the old content height.
                svRightAnswer.post(() -> svRightAnswer.scrollTo((int) (rightScroll.x * scareSize), (int) (rightScroll.y * scareSize)));
            }
            SynCommonDetailBean.SynScrollBean.SynAnswerScroll wrongScroll = synScrollBean.getWrongScroll();
            if (wrongScroll != null) {
                svWrongAnswer.post(() -> svWrongAnswer.scrollTo((int) (wrongScroll.x * scareSize), (int) (wrongScroll.y * scareSize)));
            }
        }
    }

    /**
     * A switch moves to another question. After the title is updated, resetData clears every list
     * and collapses all sections, so the new question starts empty until the name and answer
     * events arrive.
     */
    private void teaSwitch(SynCommonDetailBean.SynSwitchBean bean) {
        if (bean == null) {
            return;
        }
        topicIndex = bean.getTopicIndex();
        topicNum = bean.getTopicSize();
        bean.isNext();
        initTitle();

        resetData();
    }

    /**
     * Handles one page of wrong answers.
     */
    private void teaWrongSuccess(SynCompletionDetailWrongBean bean) {
        if (bean == null) {
            return;
        }
        // The page from the bean is taken first.
        wrongAnswerPage = bean.getWrongAnswerPage();
        CompletionTopicDetailBean.StuNamePage stuNamePage = bean.getStuNamePage();
        // If that page holds no names, the counter steps back one, never below 0. For example, an
        // empty page 3 leaves wrongAnswerPage at 2, the last page that had content.
        if (stuNamePage != null && stuNamePage.getContent() != null && stuNamePage.getContent().size() > 0) {
            initWrongAnswers(stuNamePage.getContent());
        } else {
            if (wrongAnswerPage > 0) {
                wrongAnswerPage--;
            }
        }
    }

    /**
     * Type 1 is the right section, 2 the wrong section and 3 the unsubmitted section, the same
     * codes onClick sends. show opens or closes the section, and any other type is ignored.
     */
    private void teaClick(SynCompletionDetailClickBean bean) {
        if (bean == null) {
            return;
        }

        boolean show = bean.isShow();
        int type = bean.getType();
        switch (type) {
            case 1:
                clickRight(show);
                rightAdapter.notifyDataSetChanged();
                break;
            case 2:
                clickWrong(show);
                wrongAdapter.notifyDataSetChanged();
                break;
            case 3:
                clickUnsubmit(show);
                unsubmitAdapter.notifyDataSetChanged();
                // The log compares the backing name list with the adapter data to show whether
                // both hold the same number of names after the click.
                LogUtils.e("cb", "点击后size:" + unFilledStus.size() + "adapterSize:" + unsubmitAdapter.getData().size());

                break;
        }
    }

    /**
     * Applies one page of student names. The tag position and all four page counters are
     * overwritten first. The subhead, counts and right answers are then refreshed from the detail
     * bean, and type chooses which name list receives the page.
     */
    private void teaStuSuccess(SynCompletionDetailStuBean bean) {
        if (bean == null) {
            return;
        }

        pos = bean.getTagPosition();

        SynCompletionDetailStuBean.PageData pageData = bean.getPageData();
        if (pageData != null) {
            rightStuPage = pageData.getRightStuPage();
            wrongStuPage = pageData.getWrongStuPage();
            unFinishStuPage = pageData.getUnFinishStuPage();
            wrongAnswerPage = pageData.getWrongAnswerPage();
        }

        CompletionTopicDetailBean completionTopicDetailBean = bean.getCompletionTopicDetailBean();
        int type = bean.getType();

        if (completionTopicDetailBean != null) {
            // txtSubhead is null-checked because it may not be bound in every layout this fragment
            // uses.
            if (txtSubhead != null) {
                txtSubhead.setText(getString(com.xh.business_module.R.string.completion_detail_title_subhead, completionTopicDetailBean.getCompleteNumber(), completionTopicDetailBean.getUncompleteNumber()));
            }

            initStuCount(completionTopicDetailBean);
            initRightAnswers(completionTopicDetailBean.getRightAnswer());

            if (type == 1) {
                if (completionTopicDetailBean != null && completionTopicDetailBean.getStuNamePage() != null && completionTopicDetailBean.getStuNamePage().getContent() != null && completionTopicDetailBean.getStuNamePage().getContent().size() > 0) {
                    // Page 0 replaces the list and later pages append. For example, page 0 with A
                    // and B gives [A, B], and then page 1 with C gives [A, B, C].
                    if (rightStuPage == 0) {
                        rightStus.clear();
                    }
                    rightStus.addAll(completionTopicDetailBean.getStuNamePage().getContent());
                    if (rightAdapter != null) {
                        rightAdapter.notifyDataSetChanged();
                        // The right section opens on its own when it was the requested one
                        // (openType 1) or when openType is -1; the section only opens if an
                        // adapter exists.
                        if (openType == 1 || openType == -1) {
                            clickRight(true);
                        }
                    }
                } else {
                    // An empty or missing page closes the right section and rolls rightStuPage
                    // back through getStusFail.
                    clickRight(false);
                    getStusFail(type);
                }
            } else if (type == 2) {
                if (completionTopicDetailBean != null && completionTopicDetailBean.getStuNamePage() != null && completionTopicDetailBean.getStuNamePage().getContent() != null && completionTopicDetailBean.getStuNamePage().getContent().size() > 0) {
                    if (wrongStuPage == 0) {
                        wrongStus.clear();
                    }
                    wrongStus.addAll(completionTopicDetailBean.getStuNamePage().getContent());
                    if (wrongAdapter != null) {
                        wrongAdapter.notifyDataSetChanged();
                        // The wrong section opens when openType is 2 or -1.
                        if (openType == 2 || openType == -1) {
                            clickWrong(true);
                        }
                    }
                } else {
                    // 请求学生名失败
                    getStusFail(type);
                }
            } else if (type == 3) {
                if (completionTopicDetailBean != null && completionTopicDetailBean.getStuNamePage() != null && completionTopicDetailBean.getStuNamePage().getContent() != null && completionTopicDetailBean.getStuNamePage().getContent().size() > 0) {
                    if (unFinishStuPage == 0) {
                        unFilledStus.clear();
                    }
                    unFilledStus.addAll(completionTopicDetailBean.getStuNamePage().getContent());
                    if (unsubmitAdapter != null) {
                        unsubmitAdapter.notifyDataSetChanged();
                        // Unlike the other two sections, the unsubmitted section opens only for
                        // openType 3 and not for -1.
                        if (openType == 3) {
                            clickUnsubmit(true);
                        }
                    }
                } else {
                    // 请求未作答名单失败
                    getStusFail(type);
                }

            }
        }
    }

    /**
     * 重置数据
     */
    public void resetData() {
        // The order matters: data is cleared before the sections collapse and the adapters are
        // rebuilt, so the new adapters start from empty lists; the visibility of the right-answer
        // section is set last.
        clearAllData();
        unExpandAll();
        initAdapter();
        nonRightAnswer();
    }

    private void nonRightAnswer() {
        // Both the header row and its list are hidden together when no answer is set, so the right
        // section can neither be seen nor expanded.
        if (isSetAnswer()) {
            llRightAnswers.setVisibility(View.VISIBLE);
            rcRight.setVisibility(View.VISIBLE);
        } else {
            llRightAnswers.setVisibility(View.GONE);
            rcRight.setVisibility(View.GONE);
        }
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
    public void onClick(View view) {
        // A click rejected by the quick-click check is still recorded for analytics but has no
        // other effect. Every branch below records the click before returning, so each click is
        // tracked exactly once.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (view == ivLast) {
            // 上一题
            if (questionIndex > 1) {
                questionIndex--;
                topicIndex--;
                boolean next = false;
                SynchronousDataHelper.getInstance().simpleSendDetailSwitch(new SynCommonDetailBean.SynSwitchBean(topicIndex, topicNum, next), 4017);
            } else {
                ToastUtils.showShort("已经是第一题了");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        } else if (view == ivNext) {
            // Going forward is allowed while questionIndex is below topicNum. With 5 topics,
            // questions 1 to 4 can advance. The local lists are cleared before the switch is sent.
            if (questionIndex < topicNum) {
                // 清除
                clearAllData();
                questionIndex++;
                topicIndex++;
                boolean next = true;
                SynchronousDataHelper.getInstance().simpleSendDetailSwitch(new SynCommonDetailBean.SynSwitchBean(topicIndex, topicNum, next), 4017);
            } else {
                ToastUtils.showShort("已经是最后一题了");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        } else if (view == ivClose) {
            // 移除
            SynStuActivity synStuActivity = (SynStuActivity) getActivity();
            // The remove request is sent only while the fragment is attached to its activity.
            if (synStuActivity!=null) {
                SynchronousDataHelper.getInstance().simpleSendCompletionDetailRemove();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        } else if (view.getId() == R.id.ll_right_answers || view.getId() == R.id.tagFlowLayout_right) {
            // 点击展开，收起
            if (openType != 1) {
                pos = -1;
                getRightStus("");
            }
            clickRight(false);
            SynchronousDataHelper.getInstance().teaSendCompletionDetailClick(new SynCompletionDetailClickBean(false, 1));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        } else if (view.getId() == R.id.ll_wrong_answers || view.getId() == R.id.tagFlowLayout_wrong) {
            // 点击展开，收起
            if (openType != 2) {
                pos = -1;
                getWrongStus("");
            }
            clickWrong(false);
            SynchronousDataHelper.getInstance().teaSendCompletionDetailClick(new SynCompletionDetailClickBean(false, 2));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        } else if (view.getId() == R.id.txt_unsubmit) {
            // 点击展开，收起
            clickUnsubmit(false);
            SynchronousDataHelper.getInstance().teaSendCompletionDetailClick(new SynCompletionDetailClickBean(false, 3));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // Listened views that match no branch, such as a tag layout with a different id, are still
        // tracked here.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
