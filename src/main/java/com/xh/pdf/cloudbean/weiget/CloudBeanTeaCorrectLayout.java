/*
 * Builds and drives the teacher's grading overlay for one student's answer. It inflates a layout
 * with a read-only student handwriting layer, a teacher handwriting layer, grading buttons, a
 * handwritten-score panel, a row of preset comment chips and prev/next student controls. Most user
 * actions go to the ITeaCorrectLayoutCallBack the owner sets, and it must be set before any
 * button, chip or score input fires. The current student (stuInfoBean) is shared state: comment
 * selection comes from its first answer, and teacher strokes and scores are cached by student id.
 * Both handwriting layers are always scaled and scrolled together.
 */
package com.xh.pdf.cloudbean.weiget;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ppt_module.R;
import com.google.android.flexbox.FlexLine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.customview.DragLayout;
import com.xh.business_module.customview.ResponseBtnView;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.ToastUtils;
import com.xh.hw.recognition.HWScoreCallback;
import com.xh.hw.recognition.HWScoreView;
import com.xh.pdf.cloudbean.bean.AnswersBean;
import com.xh.pdf.cloudbean.bean.CloudBeanAnswerBean;
import com.xh.pdf.doc.homework.bean.req.DocCommentBean;
import com.xh.pdf.weiget.FlexBoxLayout;
import com.xh.pdf.weiget.PdfHandWritingView;
import com.xh.pdf.weiget.StickyView;
import com.xh.player.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "FieldCanBeLocal"})
public class CloudBeanTeaCorrectLayout implements View.OnClickListener {

    private final PdfHandWritingView stuHandWritingView;
    private final PdfHandWritingView teaHandWritingView;
    private final View llAnswerCorrect;
    private final View llModifyCorrect;
    private final View contentView;
    private final View ivContinueAnswer;
    private final View ivContinueModify;
    private final View ivPassAnswer;
    private final View ivPassModify;
    private final View llGradeLayout;
    private final View tvCorrectAbandon;
    private final ViewGroup commentContainer;
    private final FlexBoxLayout commentItemListContainer;
    // Chip that expands or collapses the comment list; its selected state means expanded. It is
    // assigned after the measure listener is registered, and the listener reads it only later,
    // when a measure happens.
    private View ivToggleCommentListExpand;
    private CloudBeanScoreView scoreView;
    private RateMessageView rateMessageView;
    private CloudBeanAnswerBean stuInfoBean;
    private final View layoutSwitchStu;
    private final TextView tvCurrentStuName;
    private final ImageView ivPrevStu;
    private final ImageView ivNextStu;
    private String serverStroke;

    private final ResponseBtnView responseBtnView;
    // True shows the grade and comment area; set true when a non-empty preset comment list
    // arrives, then flipped by the switch-grade button.
    private boolean gradeSwitch = false;
    private ITeaCorrectLayoutCallBack teaCorrectLayoutCallBack;
    private TextView tvRemindInCorrect;
    private DragLayout dlRemindInCorrect;
    private StickyView dragLayout;
    private View ivCancelScore;
    private View tvScoreTip;
    private TextView tvHandScore;
    // Current handwritten score; -1 means no score and shows the tip instead of a number.
    private float score = -1;
    // Both flags must allow drawing for the teacher layer to be enabled; see
    // updateTeaHandWritingViewCanDraw.
    private boolean interceptHandWriting = false;
    private boolean teaHandWritingCanDraw = true;

    private List<DocCommentBean> commentList = new ArrayList<>();
    // Preset comments keyed by their content text, so a comment string stored on an answer can be
    // mapped back to its bean. With duplicate contents, the later bean wins.
    private final HashMap<String, DocCommentBean> cloudBeanCommentBeanHashMap = new HashMap<>();
    private boolean commentClickEnable = true;
    // Teacher strokes kept per student id so unsaved drawing survives switching students. A stored
    // null acts like no entry, because restoreToTeaImage then falls back to the server strokes.
    private final SparseArray<String> correctStrokesMap = new SparseArray<>();
    // Scores kept per student id; getStuScore returns -1 for ids never stored.
    private final SparseArray<Float> scoreMap = new SparseArray<>();

    // Inflates without attaching (attachToRoot false), so the caller adds getContentView() to a
    // parent itself.
    public CloudBeanTeaCorrectLayout(ViewGroup contentLayout) {
        Context context = contentLayout.getContext();
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_cloud_bean_tea_correct, contentLayout, false);
        stuHandWritingView = contentView.findViewById(R.id.cloud_bean_stu_hand_writing_view);
        teaHandWritingView = contentView.findViewById(R.id.cloud_bean_tea_hand_writing_view);

        // A pivot at the top-left corner makes scaling grow right and down from the origin, so
        // scroll offsets passed to both layers keep the same meaning at any scale.
        stuHandWritingView.setPivotX(0);
        stuHandWritingView.setPivotY(0);
        // Both layers start disabled; only the teacher layer is turned back on, through
        // setTeaHandWritingViewCanDraw and setInterceptHandWriting.
        stuHandWritingView.setEnabled(false);
        teaHandWritingView.setPivotX(0);
        teaHandWritingView.setPivotY(0);
        teaHandWritingView.setEnabled(false);

        llAnswerCorrect = contentView.findViewById(R.id.ll_answer_correct);
        llModifyCorrect = contentView.findViewById(R.id.ll_modify_correct);

        ivContinueAnswer = contentView.findViewById(R.id.iv_continue_answer);
        ivContinueAnswer.setOnClickListener(this);
        ivContinueModify = contentView.findViewById(R.id.iv_continue_correct);
        ivContinueModify.setOnClickListener(this);
        ivPassAnswer = contentView.findViewById(R.id.iv_pass_answer);
        ivPassAnswer.setOnClickListener(this);
        ivPassModify = contentView.findViewById(R.id.iv_pass_correct);
        ivPassModify.setOnClickListener(this);
        // Runs before the remaining lookups because it looks up and wires the score panel views
        // and its score callback.
        initHandScore();
        llGradeLayout = contentView.findViewById(R.id.ll_grade_container);

        tvCorrectAbandon = contentView.findViewById(R.id.tv_correct_abandon);

        commentContainer = contentView.findViewById(R.id.comment_container);
        commentItemListContainer = contentView.findViewById(R.id.layout_comment_list_container);
        // Runs whenever the comment flex row is measured. It decides whether all chips fit on one
        // line and, if so, spreads the free width over them as padding.
        commentItemListContainer.setMeasureChangeListener(flexLayout -> {
            int containerWidth = commentContainer.getMeasuredWidth();

            float commentWidthSum = 0;
            float paddingSum = 0;
            boolean visible = true;
            // Sums every chip's width and its text padding. A chip that is not shown makes the
            // one-line case false, so collapsed chips keep the expand toggle visible.
            for (int i = 0; i < flexLayout.getChildCount(); i++) {
                View childAt = flexLayout.getChildAt(i);
                TextView tvComment = childAt.findViewById(R.id.tv_comment_item);
                int width = childAt.getMeasuredWidth();
                commentWidthSum += width;
                paddingSum += tvComment.getPaddingLeft() + tvComment.getPaddingRight();
                visible = visible && childAt.isShown();
            }
            boolean commentListWithOneLine = commentWidthSum < containerWidth && visible;
            if (commentListWithOneLine) {
                // spread the remaining width evenly as horizontal padding of each item
                int paddingWidth = (int) (((containerWidth - (commentWidthSum - paddingSum)) / flexLayout.getChildCount()) / 2.0f);
                for (int i = 0; i < flexLayout.getChildCount(); i++) {
                    View childAt = flexLayout.getChildAt(i);
                    TextView tvComment = childAt.findViewById(R.id.tv_comment_item);
                    tvComment.setPadding(paddingWidth, childAt.getPaddingTop(), paddingWidth,
                            childAt.getPaddingBottom());
                }
            }
            // The expand toggle is only needed when the chips overflow one line; the expand or
            // collapse state is then applied again for the new line layout.
            ivToggleCommentListExpand.setVisibility(commentListWithOneLine ? View.GONE : View.VISIBLE);
            onToggleCommentExpand(flexLayout);
        });
        ivToggleCommentListExpand = contentView.findViewById(R.id.tv_toggle_expand_commentList);
        scoreView = contentView.findViewById(R.id.iv_cloud_bean_rate);
        rateMessageView = contentView.findViewById(R.id.view_cloud_bean_rate_message);

        layoutSwitchStu = contentView.findViewById(R.id.layout_switch_stu);
        tvCurrentStuName = contentView.findViewById(R.id.tv_stu_name);
        ivPrevStu = contentView.findViewById(R.id.prev_stu);
        ivNextStu = contentView.findViewById(R.id.next_stu);
        ivPrevStu.setOnClickListener(this);
        ivNextStu.setOnClickListener(this);

        responseBtnView = contentView.findViewById(R.id.view_response_btn);
        responseBtnView.setOnClickListener(this);
        initGradeLayout();
    }

    // Keeps the given list as the preset comments, registers each by content for lookup, and adds
    // one chip per comment. Grade mode is turned on only when the list is non-empty.
    public void setCommentList(List<DocCommentBean> commentList) {
        // A null list is treated as empty, which leaves gradeSwitch false and hides the grade and
        // comment area.
        if (commentList == null) {
            commentList = new ArrayList<>();
        }
        this.commentList = commentList;
        for (DocCommentBean bean : commentList) {
            cloudBeanCommentBeanHashMap.put(bean.getContent(), bean);
        }

        this.gradeSwitch = !commentList.isEmpty();
        initCommentList();
        switchGradeCommentLayout();
    }

    // The student name label is set at once; comment selection for this student is refreshed only
    // when switchGradeCommentLayout or showRateMessage runs next.
    public void setStuInfoBean(CloudBeanAnswerBean stuInfoBean) {
        this.stuInfoBean = stuInfoBean;
        tvCurrentStuName.setText(stuInfoBean.getStuName());
    }

    // Enabled state controls whether the arrow can be used at all; enableSwitchStu toggles
    // clickability separately for use while a score is being recognized.
    public void updateSwitchPrevStuEnable(boolean enable) {
        ivPrevStu.setEnabled(enable);

    }

    public void updateSwitchNextStuEnable(boolean enable) {
        ivNextStu.setEnabled(enable);
    }

    // In group or class mode the student switcher is shown and the grade layout moves to the
    // horizontal centre; otherwise it is aligned to the parent's right. addRule with 0 removes the
    // opposite rule so the two never both apply.
    public void setSwitchStuLayoutVisible(boolean isGroupOrClassActionFormation) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llGradeLayout.getLayoutParams();
        if (isGroupOrClassActionFormation) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        layoutSwitchStu.setVisibility(isGroupOrClassActionFormation ? View.VISIBLE : View.GONE);
    }

    private void setScore(float score) {
        this.score = score;
    }

    private float getScore() {
        return score;
    }


    // An empty or null name clears and hides the in-progress notice; otherwise the name plus a
    // fixed suffix is shown in the draggable notice.
    public void setRemindInCorrectVisible(String stuName) {
        if (TextUtils.isEmpty(stuName)) {
            tvRemindInCorrect.setText("");
            dlRemindInCorrect.setVisibility(View.GONE);
            return;
        }
        tvRemindInCorrect.setText(stuName + "批改中...");
        dlRemindInCorrect.setVisibility(View.VISIBLE);
    }

    // Looks up the handwritten-score views and wires the cancel button and the handwriting score
    // recognizer. The score is kept both here and through onScoreChange to the callback.
    private void initHandScore() {
        dlRemindInCorrect = contentView.findViewById(R.id.dlRemindInCorrect);
        tvRemindInCorrect = contentView.findViewById(R.id.tvRemindInCorrect);
        dragLayout = contentView.findViewById(R.id.dragLayout);
        tvHandScore = contentView.findViewById(R.id.tvHandScore);
        tvScoreTip = contentView.findViewById(R.id.tvScoreTip);
        ivCancelScore = contentView.findViewById(R.id.ivCancelScore);
        // Cancel resets the score to -1, the no-score value, tells the callback, and redraws the
        // panel so the tip shows again.
        ivCancelScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setScore(-1);
                teaCorrectLayoutCallBack.onScoreChange(stuInfoBean, -1);
                updateHandScore();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        HWScoreView view = contentView.findViewById(R.id.handScoreView);
        // Recognized scores above 150 are clamped to this maximum further down.
        view.setMaxScore(150.0);
        view.setScoreCallback(new HWScoreCallback() {
            @Override
            public void onRecognitionScoreCompleted(String s, String s1, double scoreResult) {
                Log.d("ggg", "onRecognitionScoreCompleted: " + s + " scoreResult " + scoreResult);
                // Spaces and any run of plus or minus signs are removed from the recognized text
                // before parsing, so "+12.34" becomes "12.34". If the text still does not parse,
                // the recognizer's numeric result is used.
                s = s.replace(" ", "").replaceAll("[+-]+", "");
                float resultScore = (float) scoreResult;
                try {
                    resultScore = Float.parseFloat(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // -1 means no score was recognized: the student switch arrows become clickable
                // again and the score stays as it was.
                if (resultScore == -1) {
                    enableSwitchStu(true);
                    return;
                }

                if (resultScore > view.getMaxScore()) {
                    resultScore = (float) view.getMaxScore();
                }
                // Rounds to one decimal through text: 12.34 gives "12.3" and then 12.3. If parsing
                // the formatted text fails, the unrounded value is kept.
                String format_1 = String.format("%.1f", resultScore);
                try {
                    resultScore = Float.parseFloat(format_1);
                } catch (NumberFormatException e) {
                }


                setScore(resultScore);
                teaCorrectLayoutCallBack.onScoreChange(stuInfoBean, resultScore);
                updateHandScore();
            }

            @Override
            public void onRecognitionError(Throwable throwable) {
                enableSwitchStu(true);
            }
        });
    }

    // Changes clickability, not the enabled state, so this works alongside
    // updateSwitchPrevStuEnable and updateSwitchNextStuEnable. Both arrows always change together.
    public void enableSwitchStu(boolean enable) {
        ivPrevStu.setClickable(enable);
        ivNextStu.setClickable(enable);
    }

    // Both arrows are always set together by enableSwitchStu, so reading the previous arrow is
    // enough.
    public boolean isSwitchStuEnable() {
        return ivPrevStu.isClickable();
    }

    // Shows or hides chips by the expand state and sets each chip's trailing divider. It first
    // records the last child index of every flex line; for lines of 3 and 2 chips that is indices
    // 2 and 4.
    private void onToggleCommentExpand(FlexBoxLayout flexLayout) {
        List<FlexLine> flexLines = flexLayout.getFlexLines();
        SparseBooleanArray flexLinePositionArray = new SparseBooleanArray();
        for (FlexLine flexLine : flexLines) {
            int firstIndex = flexLine.getFirstIndex();
            int itemCount = flexLine.getItemCount();
            flexLinePositionArray.put(firstIndex + itemCount - 1, true);
        }

        // When expanded, every chip is visible. When collapsed and the chips span more than one
        // line, every chip after the first line is hidden.
        if (ivToggleCommentListExpand.isSelected()) {
            for (int i = 0; i < flexLayout.getChildCount(); i++) {
                flexLayout.getChildAt(i).setVisibility(View.VISIBLE);
            }
        } else {
            if (flexLines.size() > 1) {
                FlexLine flexLine = flexLines.get(0);
                int firstIndex = flexLine.getFirstIndex();
                int itemCount = flexLine.getItemCount();
                int lastItemIndex = firstIndex + itemCount;
                for (int i = lastItemIndex; i < flexLayout.getChildCount(); i++) {
                    flexLayout.getChildAt(i).setVisibility(View.GONE);
                }
            }
        }

        View lastVisible = null;
        // A chip that ends a flex line gets an invisible divider (space still kept) so no divider
        // dangles at a line end. All other chips show theirs.
        for (int i = 0; i < flexLayout.getChildCount(); i++) {
            View childAt = flexLayout.getChildAt(i);
            if (childAt.getVisibility() == View.VISIBLE) {
                lastVisible = childAt;
            }
            boolean isLastItem = flexLinePositionArray.get(i);
            View ivDividerView = childAt.findViewById(R.id.divider);
            ivDividerView.setVisibility(isLastItem ? View.INVISIBLE : View.VISIBLE);
        }
        // With only one line, the last visible chip's divider is hidden too, covering a visible
        // last chip that the line-end marks did not reach.
        if (lastVisible != null && flexLines.size() == 1) {
            View ivDividerView = lastVisible.findViewById(R.id.divider);
            ivDividerView.setVisibility(View.INVISIBLE);
        }
    }

    // Adds one chip per preset comment. Each chip is tagged with its content text, and
    // showRateMessage uses that tag to mark selection.
    private void initCommentList() {
        for (DocCommentBean cloudBeanCommentBean : commentList) {
            String content = cloudBeanCommentBean.getContent();

            Context context = commentItemListContainer.getContext();
            View commentView = LayoutInflater.from(context).inflate(R.layout.item_comment_list, commentItemListContainer, false);
            commentView.setTag(content);
            TextView tvContent = commentView.findViewById(R.id.tv_comment_item);
            tvContent.setText(content);
            commentItemListContainer.addView(commentView);
            // A click flips the chip's selected state and adds or removes its comment in a list
            // built fresh from the student's first answer. Further chip clicks are then blocked
            // until the owner calls setCommentItemClickEnable(true).
            commentView.setOnClickListener(v -> {
                // While clicks are blocked the chip is not toggled, but the click is still
                // reported to the analytics tracker.
                if (!commentClickEnable) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                List<DocCommentBean> answerCommentList = getAnswerComments();
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    answerCommentList.add(cloudBeanCommentBean);
                } else {
                    answerCommentList.remove(cloudBeanCommentBean);
                }
                setCommentItemClickEnable(false);
                teaCorrectLayoutCallBack.updateComments(stuInfoBean, answerCommentList);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

        }

        // Flips the expand state and applies it again to the chips without a new measure.
        ivToggleCommentListExpand.setOnClickListener(v -> {
            ivToggleCommentListExpand.setSelected(!ivToggleCommentListExpand.isSelected());
            updateCommentSelectStatus();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }


    private void updateCommentSelectStatus() {
        onToggleCommentExpand(commentItemListContainer);
    }

    public View getContentView() {
        return contentView;
    }

    public PdfHandWritingView getTeaHandWritingView() {
        return teaHandWritingView;
    }

    public String getStrokes() {
        return teaHandWritingView.getStrokes();
    }

    public CloudBeanAnswerBean getStuInfoBean() {
        return stuInfoBean;
    }

    public void setStrokesScaleOffset(float strokesScaleOffset) {
        stuHandWritingView.setStrokesScaleOffset(strokesScaleOffset);
        teaHandWritingView.setStrokesScaleOffset(strokesScaleOffset);
    }

    // Caches the given strokes as the server baseline, then draws locally cached strokes for this
    // student when there are any. The callback learns whether local strokes were used. stuInfoBean
    // must already be set.
    public void restoreToTeaImage(String strokes) {
        serverStroke = strokes;
        String strokesByStuBeanId = correctStrokesMap.get(stuInfoBean.getStuId());
        if (strokesByStuBeanId != null) {
            strokes = strokesByStuBeanId;
        }
        if (teaCorrectLayoutCallBack != null) {
            teaCorrectLayoutCallBack.notifyTeaCorrectStrokeChangeStatus(strokesByStuBeanId != null);
        }
        teaHandWritingView.restoreToImage(strokes);
    }

    // Drops this student's cached strokes and takes what is now drawn as the new server baseline,
    // then reports no local change.
    public void clearAndUpdateLocalTeaHandWriting() {
        correctStrokesMap.remove(stuInfoBean.getStuId());
        serverStroke = teaHandWritingView.getStrokes();
        teaCorrectLayoutCallBack.notifyTeaCorrectStrokeChangeStatus(false);
    }

    public void clearTeaHandWritingView() {
        teaHandWritingView.clear();
    }

    public void restoreToStuImage(String strokes) {
        stuHandWritingView.restoreToImage(strokes);
    }

    public void clearStuHandWritingView() {
        stuHandWritingView.clear();
    }

    @SuppressWarnings("unused")
    public void onScale(float scale) {
        stuHandWritingView.onScale(scale);
        teaHandWritingView.onScale(scale);
    }

    public void scrollHandWritingView(int scrollX, int scrollY) {
        stuHandWritingView.scroll(scrollX, scrollY);
        teaHandWritingView.scroll(scrollX, scrollY);
    }

    // The page position is not used; both layers are only told that scrolling stopped.
    public void onPageChange(int position) {
        stuHandWritingView.onScrollStop();
        teaHandWritingView.onScrollStop();
    }

    public void setTeaCorrectLayoutCallBack(ITeaCorrectLayoutCallBack teaCorrectLayoutCallBack) {
        this.teaCorrectLayoutCallBack = teaCorrectLayoutCallBack;
    }

    // Only the modify-pass button also changes this layout itself, by hiding the modify grading
    // row right after the callback.
    @Override
    public void onClick(View v) {
        if (v == ivContinueAnswer) {
            teaCorrectLayoutCallBack.onContinueAnswer(stuInfoBean);
        } else if (v == ivContinueModify) {
            teaCorrectLayoutCallBack.onContinueModify(stuInfoBean);
        } else if (v == ivPassAnswer) {
            teaCorrectLayoutCallBack.onAnswerPass(stuInfoBean);
        } else if (v == ivPassModify) {
            teaCorrectLayoutCallBack.onModifyPass(stuInfoBean);
            setModifyCorrectLayoutVisible(false);
        } else if (v == ivPrevStu) {
            teaCorrectLayoutCallBack.onSwitchPrevStu();
        } else if (v == ivNextStu) {
            teaCorrectLayoutCallBack.onSwitchNextStu();
        } else if (v == responseBtnView) {
            teaCorrectLayoutCallBack.onSendResponseMessage(stuInfoBean);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setVisibility(int visibility) {
        contentView.setVisibility(visibility);
    }

    public boolean isShown() {
        return contentView.isShown();
    }

    public void setAnswerContinueVisible(boolean canBeContinue) {
        ivContinueAnswer.setVisibility(canBeContinue ? View.VISIBLE : View.GONE);
    }

    public void setAnswerCorrectLayoutVisible(boolean visible) {
        llAnswerCorrect.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setModifyCorrectLayoutVisible(boolean visible) {
        llModifyCorrect.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // Answer and modify grading rows are always shown or hidden together here.
    public void setAnswerAndModifyCorrectLayoutVisible(boolean existAnswerRecord) {
        setAnswerCorrectLayoutVisible(existAnswerRecord);
        setModifyCorrectLayoutVisible(existAnswerRecord);
    }

    public void setSwitchGradeLayoutVisible(boolean visible) {
        contentView.findViewById(R.id.iv_switch_grade).setVisibility(visible ? View.VISIBLE : View.GONE);
        llGradeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // Shows the grade panel for the current student with the given score and wires the
    // switch-grade button. stuInfoBean must be set. The last step may hide the score panel again
    // when isCommentList is false.
    public void showGradeLayout(float score, boolean isCommentList) {
        dragLayout.setVisibility(View.VISIBLE);
        setScore(score);

        // A student status equal to 5 shows tvCorrectAbandon.
        boolean correctAbandon = stuInfoBean.getStatus() == 5;
        tvCorrectAbandon.setVisibility(correctAbandon ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.iv_switch_grade).setOnClickListener(v -> {
            // Switching is allowed when grade mode is already on (so it can always be turned off)
            // or when preset comments exist; otherwise a short toast is shown and nothing changes.
            if (gradeSwitch || !commentList.isEmpty()) {
                gradeSwitch = !gradeSwitch;
                switchGradeCommentLayout();
            } else {
                ToastUtils.showShort("未设置预设评语");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        switchGradeCommentLayout();
        updateHandScore();
        showOrHideStuCorrectScoreLayout(isCommentList);
    }


    // Shows the score with one decimal and a trailing ".0" removed: 12.0 is shown as "12", 12.5 as
    // "12.5". A negative score clears the text, hides the cancel button and shows the tip.
    private void updateHandScore() {
        if (getScore() >= 0) {
            String format_1 = String.format("%.1f", getScore());
            tvHandScore.setText(format_1.replace(".0", ""));
            ivCancelScore.setVisibility(View.VISIBLE);
            tvScoreTip.setVisibility(View.GONE);
        } else {
            tvHandScore.setText(null);
            ivCancelScore.setVisibility(View.GONE);
            tvScoreTip.setVisibility(View.VISIBLE);
        }
    }

    private void initGradeLayout() {
        updateHandScore();
    }

    // Shows or hides the grade layout and comment row together. When shown, it applies the expand
    // state again and marks the chips that match the current student's stored comments.
    public void switchGradeCommentLayout() {
        llGradeLayout.setVisibility(gradeSwitch ? View.VISIBLE : View.GONE);
        commentContainer.setVisibility(gradeSwitch ? View.VISIBLE : View.GONE);
        if (gradeSwitch) {
            updateCommentSelectStatus();
            showRateMessage(getAnswerComments());
        }
    }

    public void setCommentItemClickEnable(boolean enable) {
        commentClickEnable = enable;
    }

    // Builds a new list on every call, so callers can change it freely. An empty list is returned
    // for a missing student, no answers or empty comments.
    private List<DocCommentBean> getAnswerComments() {
        List<DocCommentBean> answerCommentList = new ArrayList<>();
        if (stuInfoBean == null) {
            return answerCommentList;
        }
        List<AnswersBean> answers = stuInfoBean.getAnswers();
        if (answers == null || answers.isEmpty()) {
            return answerCommentList;
        }

        // only the first answer carries the comments
        AnswersBean answersBean = answers.get(0);
        String comments = answersBean.getComments();
        if (TextUtils.isEmpty(comments)) {
            return answerCommentList;
        }
        // Each piece of the comment string split on "#" is kept only when it matches a preset
        // comment's content; unmatched pieces are dropped.
        StringUtils.splitString(comments, "#", (n, comment) -> {
            DocCommentBean cloudBeanCommentBean = cloudBeanCommentBeanHashMap.get(comment);
            if (cloudBeanCommentBean != null) {
                answerCommentList.add(cloudBeanCommentBean);
            }
        });
        return answerCommentList;
    }


    private boolean isTraining() {
        return ClassRoomConfig.getInstance().isFromTrainingPlatform() && RoleJudgmentHelper.getInstance().isLianYunKeApp();
    }

    // Callbacks for grading actions, student switching, score and comment changes, response
    // messages and changes to the teacher's strokes. Each one that receives a bean gets the
    // current stuInfoBean.
    public interface ITeaCorrectLayoutCallBack {

        void onContinueAnswer(CloudBeanAnswerBean answerBean);

        void onContinueModify(CloudBeanAnswerBean answerBean);

        void onAnswerPass(CloudBeanAnswerBean answerBean);

        void onModifyPass(CloudBeanAnswerBean answerBean);

        void updateComments(CloudBeanAnswerBean answerBean, List<DocCommentBean> oldAnswerCommentList);

        void onSwitchPrevStu();

        void onSwitchNextStu();

        void onScoreChange(CloudBeanAnswerBean answerBean, float score);

        void onSendResponseMessage(CloudBeanAnswerBean answerBean);

        void notifyTeaCorrectStrokeChangeStatus(boolean localStroke);
    }

    // Hides the grade layout, the status notice and the draggable score panel but leaves
    // gradeSwitch unchanged, so a later switchGradeCommentLayout can show the grade layout again.
    public void hideGradeLayout() {
        llGradeLayout.setVisibility(View.GONE);
        tvCorrectAbandon.setVisibility(View.GONE);
        dragLayout.setVisibility(View.GONE);
    }

    public void hideRate() {
        scoreView.setVisibility(View.GONE);
        rateMessageView.setVisibility(View.GONE);
    }

    public void hideResponseBtnView() {
        responseBtnView.setVisibility(View.GONE);
    }

    public void showResponseBtnView() {
        responseBtnView.setVisibility(View.VISIBLE);
    }

    public void setTeaHandWritingViewCanDraw(boolean canDraw) {
        teaHandWritingCanDraw = canDraw;
        updateTeaHandWritingViewCanDraw();
    }

    // The teacher layer accepts drawing only when drawing is allowed and not intercepted; each
    // setter updates its own flag and then applies this check.
    private void updateTeaHandWritingViewCanDraw() {
        teaHandWritingView.setEnabled(teaHandWritingCanDraw && !interceptHandWriting);
    }

    public void setInterceptHandWriting(boolean interceptHandWriting) {
        this.interceptHandWriting = interceptHandWriting;
        updateTeaHandWritingViewCanDraw();
    }

    public void updateRate(float rate) {
        scoreView.setVisibility(View.VISIBLE);
        scoreView.setScore(rate);
    }

    // Shows the rate message for the given comments, then marks each chip selected when its
    // content tag appears in the list. A null list leaves every chip unselected.
    public void showRateMessage(List<DocCommentBean> commentList) {
        rateMessageView.setVisibility(View.VISIBLE);
        if (rateMessageView != null) {
            rateMessageView.show(commentList);
        }

        if (commentList == null) {
            commentList = new ArrayList<>();
        }
        HashMap<String, DocCommentBean> cloudBeanCommentBeanHashMap = new HashMap<>();
        for (int i = 0; commentList != null && i < commentList.size(); i++) {
            DocCommentBean bean = commentList.get(i);
            cloudBeanCommentBeanHashMap.put(bean.getContent(), bean);
        }
        for (int i = 0; i < commentItemListContainer.getChildCount(); i++) {
            View childAt = commentItemListContainer.getChildAt(i);
            DocCommentBean beanInMap = cloudBeanCommentBeanHashMap.get((String) childAt.getTag());
            childAt.setSelected(beanInMap != null);
        }
    }


    public void setStuScale(float scaleOffset) {
        stuHandWritingView.setStrokesScaleOffset(scaleOffset);
    }

    public void setTeaScale(float scaleOffset) {
        teaHandWritingView.setStrokesScaleOffset(scaleOffset);
    }

    // Stores the teacher's current strokes for this student and reports whether there is a change.
    // When both the current and the server strokes are empty, null is stored and no change is
    // reported. Otherwise any non-empty strokes count as a change.
    public void checkTeaHandWritingChange() {
        if (stuInfoBean == null) {
            return;
        }
        String currentStrokes = teaHandWritingView.getStrokes();
        boolean changed = true;
        if (TextUtils.isEmpty(currentStrokes) && TextUtils.isEmpty(serverStroke)) {
            changed = false;
            correctStrokesMap.put(stuInfoBean.getStuId(), null);
        } else {
            correctStrokesMap.put(stuInfoBean.getStuId(), currentStrokes);
        }
        teaCorrectLayoutCallBack.notifyTeaCorrectStrokeChangeStatus(changed);
    }

    // Records the score under the current student's id and does nothing when no student is set;
    // getStuScore reads it back.
    public void onScoreChange(float score) {
        if (stuInfoBean != null) {
            scoreMap.put(stuInfoBean.getStuId(), score);
        }
    }

    public float getStuScore(int stuId) {
        Float score = scoreMap.get(stuId);
        if (score != null) {
            return score;
        }
        return -1;
    }

    // Comment-list mode shows both the rate view and the draggable score panel; otherwise both are
    // hidden, which overrides the visibility showGradeLayout set first.
    public void showOrHideStuCorrectScoreLayout(boolean isCommentList) {
        if (isCommentList) {
            scoreView.setVisibility(View.VISIBLE);
            dragLayout.setVisibility(View.VISIBLE);
        } else {
            scoreView.setVisibility(View.GONE);
            dragLayout.setVisibility(View.GONE);
        }
    }

}
