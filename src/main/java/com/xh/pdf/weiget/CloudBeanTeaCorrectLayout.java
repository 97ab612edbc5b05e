/*
 * Builds and drives a teacher's marking panel from one inflated layout. It holds two handwriting
 * views, one for the student and one for the teacher, which are scaled and scrolled together. It
 * also holds a 0 to 10 score row, a preset-comment row that can collapse to one line, and buttons
 * for continue, pass, switching students and replying. The host must call
 * setTeaCorrectLayoutCallBack before any click, and setStuInfoBean before showGradeLayout or any
 * score or comment tap, because those paths dereference both. gradeSwitch chooses whether the
 * comment row or the score row is shown, and the comments saved on the bean decide which comment
 * items appear selected.
 */
package com.xh.pdf.weiget;

import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ppt_module.R;
import com.google.android.flexbox.FlexLine;
import com.xh.business_module.customview.ResponseBtnView;
import com.xh.common.util.ToastUtils;
import com.xh.pdf.http.bean.shared.AnswersBean;
import com.xh.pdf.http.bean.shared.CloudBeanAnswerBean;
import com.xh.player.util.StringUtils;
import com.zalnerex.provider.core.font.FontProvider;
import com.zalnerex.provider.core.font.FontType;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师批阅控制界面
 */
public class CloudBeanTeaCorrectLayout implements View.OnClickListener {

  /**
   * Current student's answer. Every callback receives it, and getAnswerComments reads the saved
   * comments from its first answer. It is null until setStuInfoBean is called.
   */
  private CloudBeanAnswerBean stuInfoBean;
  // 批阅控制界面
  private View contentView;

  // 学生手写笔迹View
  private PdfHandWritingView stuHandWritingView;
  // 老师手写笔迹View
  private PdfHandWritingView teaHandWritingView;

  // 批阅学生答案界面布局容器
  private View llAnswerCorrect;
  // 订正答案界面布局容器
  private View llModifyCorrect;
  // 继续答案按钮
  private View ivContinueAnswer;
  // 通过答案按钮
  private View ivPassAnswer;
  // 继续订正按钮
  private View ivContinueModify;
  // 订正通过按钮
  private View ivPassModify;
  // 打分控制
  private View llGradeLayout;
  // 放弃批阅按钮
  private View tvCorrectAbandon;
  // 打分内置容器
  private ViewGroup gradeItemContainer;
  // 评语控制布局
  private ViewGroup commentContainer;
  // 评语列表
  private FlexBoxLayout commentItemListContainer;
  // 切换评语展开收起按钮
  private View ivToggleCommentListExpand;
  // 显示评级图片
  private ImageView ivDisplayRate;
  // 显示评语
  private RateMessageView rateMessageView;


  // 切换学生背景容器
  private View layoutSwitchStu;
  // 当前学生姓名
  private TextView tvCurrentStuName;
  // 回到上一个学生
  private ImageView ivPrevStu;
  // 切换到下一个学生
  private ImageView ivNextStu;

  // 回复消息按钮
  private ResponseBtnView responseBtnView;

  // 是否使用等级制
  private boolean gradeSwitch = false;
  // 当前评语列表
  private List<String> commentList;
  // 答案等级
  private int score = -1;
  // 拦截手写笔迹
  private boolean interceptHandWriting = false;
  // 老师手写笔迹View是否具备绘画功能
  private boolean teaHandWritingCanDraw = true;
  // 批阅回调对象
  private ITeaCorrectLayoutCallBack teaCorrectLayoutCallBack;
  // 评论状态是否可点击
  private boolean commentClickEnable = true;

  /**
   * Inflates without attaching to parent, so the caller must add getContentView() to the hierarchy
   * itself.
   */
  public CloudBeanTeaCorrectLayout(ViewGroup parent) {
    commentList = new ArrayList<>();
    contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cloud_bean_tea_correct, parent, false);
    stuHandWritingView = contentView.findViewById(R.id.cloud_bean_stu_hand_writing_view);
    teaHandWritingView = contentView.findViewById(R.id.cloud_bean_tea_hand_writing_view);

    // Moving the pivot to the top-left makes onScale scale the strokes from that corner rather
    // than from the view's centre, which is the default pivot.
    stuHandWritingView.setPivotX(0);
    stuHandWritingView.setPivotY(0);
    // The student view is only displayed here; nothing in this class enables it.
    stuHandWritingView.setEnabled(false);

    teaHandWritingView.setPivotX(0);
    teaHandWritingView.setPivotY(0);
    // The teacher view stays disabled until updateTeaHandWritingViewCanDraw enables it.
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
    llGradeLayout = contentView.findViewById(R.id.ll_grade_container);
    tvCorrectAbandon = contentView.findViewById(R.id.tv_correct_abandon);
    gradeItemContainer = contentView.findViewById(R.id.layout_grade_list_container);
    commentContainer = contentView.findViewById(R.id.comment_container);
    commentItemListContainer = contentView.findViewById(R.id.layout_comment_list_container);
    // Runs after each measure of the comment row. If every item is visible and their widths sum to
    // less than the comment container's width, it widens each item's horizontal padding so the
    // single line fills the container and hides the expand toggle. Otherwise it shows the toggle.
    // In both cases it then reapplies the collapse state and the dividers.
    commentItemListContainer.setMeasureChangeListener(flexLayout -> {
      // 修改当前是否显示展开收缩按钮以及展开收缩按钮效果
      int commentContainerMeasuredWidth = commentContainer.getMeasuredWidth();
      float widthSum = 0;
      float horizontalPadding = 0;
      boolean fullShow = true;
      for (int i = 0; i < flexLayout.getChildCount(); i++) {
        View child = flexLayout.getChildAt(i);
        TextView childText = child.findViewById(R.id.tv_comment_item);
        widthSum += child.getMeasuredWidth();
        // The current padding is collected so it can be subtracted, leaving the bare content
        // width. Without this, padding added by an earlier pass would count as content and shrink
        // the next result.
        horizontalPadding += (childText.getPaddingLeft() + childText.getPaddingRight());
        // A hidden child means the list is collapsed, so the row is not stretched.
        if (!child.isShown()) {
          fullShow = false;
        }
      }
      // 总宽度不足一行且所有评语item都显示才修改水平间距
      boolean fillOutLine = widthSum < commentContainerMeasuredWidth;
      boolean fullLine = fillOutLine && fullShow;
      // 修改item水边距让所有item撑满第一行
      if (fullLine) {
        // 使所有的子View都添加水平边距占满一行
        int v = (int) ((commentContainerMeasuredWidth - (widthSum - horizontalPadding)) / (float) (flexLayout.getChildCount()) / 2);
        for (int i = 0; i < flexLayout.getChildCount(); i++) {
          View child = flexLayout.getChildAt(i);
          TextView childText = child.findViewById(R.id.tv_comment_item);
          childText.setPadding(v, child.getPaddingTop(), v, child.getPaddingBottom());
        }
      }
      // The toggle is needed only when the items overflow one line or some of them are hidden.
      ivToggleCommentListExpand.setVisibility(fullLine ? View.GONE : View.VISIBLE);
      onToggleCommentExpand(flexLayout);
    });
    ivToggleCommentListExpand = contentView.findViewById(R.id.tv_toggle_expand_commentList);
    ivDisplayRate = contentView.findViewById(R.id.iv_cloud_bean_rate);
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

  /**
   * A null list is treated as empty. A non-empty list turns on comment mode and an empty one score
   * mode. Each call inflates an item for every entry and appends it to the row.
   */
  public void setCommentList(List<String> commentList) {
    if (commentList == null)
      commentList = new ArrayList<>();
    this.commentList = commentList;
    this.gradeSwitch = !this.commentList.isEmpty();
    initCommentList();
    switchGradeCommentLayout();
  }

  /**
   * Expects a non-null bean, since its name is read at once. Selection states are refreshed
   * separately, through showGradeLayout or switchGradeCommentLayout.
   */
  public void setStuInfoBean(CloudBeanAnswerBean stuInfoBean) {
    this.stuInfoBean = stuInfoBean;
    tvCurrentStuName.setText(stuInfoBean.getStuName());
  }

  public void updateSwitchPrevStuEnable(boolean enable) {
    ivPrevStu.setEnabled(enable);
  }

  public void updateSwitchNextStuEnable(boolean enable) {
    ivNextStu.setEnabled(enable);
  }

  /**
   * Passing 0 as a rule's anchor removes that rule. The grade bar is therefore centred while the
   * student switcher is shown, and pushed to the right edge while the switcher is gone.
   */
  public void setSwitchStuLayoutVisible(boolean visible) {
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llGradeLayout.getLayoutParams();
    if (visible) {
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
      layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    } else {
      layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    }
    layoutSwitchStu.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  private void setScore(int score) {
    this.score = score;
  }

  private int getScore() {
    return score;
  }

  /**
   * Applies the expand state and the line-end dividers using the flex lines from the latest
   * layout. When the toggle is selected, every item is made visible. When it is not, items after
   * the first line are set GONE, collapsing the row to one line. An item's divider is hidden when
   * that item ends a flex line, so separators appear only between items on the same line.
   */
  private void onToggleCommentExpand(FlexBoxLayout commentLayout) {
    List<FlexLine> flexLines = commentLayout.getFlexLines();
    // 每行最后一个child的下标
    SparseBooleanArray lineEndPositions = new SparseBooleanArray();
    for (FlexLine flexLine : flexLines) {
      // Example: a line that starts at index 3 with 4 items ends at index 6.
      int lineEndPosition = flexLine.getFirstIndex() + flexLine.getItemCount() - 1;
      lineEndPositions.put(lineEndPosition, true);
    }

    if (ivToggleCommentListExpand.isSelected()) {
      for (int i = 0; i < commentLayout.getChildCount(); i++) {
        commentLayout.getChildAt(i).setVisibility(View.VISIBLE);
      }
    } else {
      if (flexLines.size() > 1) {
        // 第二行的起始位置 = 第一行起始下标 + 第一行child的数量
        FlexLine firstLine = flexLines.get(0);
        int startPos = firstLine.getFirstIndex() + firstLine.getItemCount();
        for (int i = startPos; i < commentLayout.getChildCount(); i++) {
          View childAt = commentLayout.getChildAt(i);
          childAt.setVisibility(View.GONE);
        }
      }
    }

    View lastVisibleChild = null;
    for (int i = 0; i < commentLayout.getChildCount(); i++) {
      View childAt = commentLayout.getChildAt(i);
      if (childAt.getVisibility() == View.VISIBLE) {
        lastVisibleChild = childAt;
      }
      // SparseBooleanArray returns false for indexes that were never put, so only line-end items
      // lose their divider.
      boolean isLineEnd = lineEndPositions.get(i);
      View divider = childAt.findViewById(R.id.divider);
      divider.setVisibility(isLineEnd ? View.INVISIBLE : View.VISIBLE);
    }
    // On a single line, the last visible item's divider is hidden as well, so the row never ends
    // with a separator even when the line's end index is not that item.
    if (lastVisibleChild != null && flexLines.size() == 1) {
      lastVisibleChild.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
    }
  }

  private void initCommentList() {
    for (String text : commentList) {
      // Each item's tag holds its text, which lets showRateMessage match selection by equality.
      View commentItem = LayoutInflater.from(commentItemListContainer.getContext()).inflate(R.layout.item_comment_list, commentItemListContainer, false);
      commentItem.setTag(text);
      TextView textView = commentItem.findViewById(R.id.tv_comment_item);
      textView.setText(text);
      commentItemListContainer.addView(commentItem);
      commentItem.setOnClickListener(v -> {
        // 未达到返回结果，不可先行点击
        if (!commentClickEnable) return;
        // The new comment set is built from the bean's saved comments, not from the items'
        // selection states. The item is flipped and its text added or removed, then further
        // comment clicks are blocked and the list goes to the callback. Clicks stay blocked until
        // the host calls setCommentItemClickEnable(true).
        List<String> answerComments = getAnswerComments();
        v.setSelected(!v.isSelected());
        if (v.isSelected()) {
          answerComments.add(text);
        } else {
          // remove(Object) drops only the first equal entry.
          answerComments.remove(text);
        }
        setCommentItemClickEnable(false);
        teaCorrectLayoutCallBack.updateComments(stuInfoBean, answerComments);
      });
    }
    ivToggleCommentListExpand.setOnClickListener(v -> {
      // A selected toggle means expanded; flipping it reapplies item visibility immediately.
      ivToggleCommentListExpand.setSelected(!ivToggleCommentListExpand.isSelected());
      updateCommentSelectStatus();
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

  /**
   * Both views get the same offset, so student and teacher strokes share one scale.
   */
  public void setStrokesScaleOffset(float strokesScaleOffset) {
    stuHandWritingView.setStrokesScaleOffset(strokesScaleOffset);
    teaHandWritingView.setStrokesScaleOffset(strokesScaleOffset);
  }

  public void restoreToTeaImage(String imgBase64) {
    teaHandWritingView.restoreToImage(imgBase64);
  }

  public void clearTeaHandWritingView() {
    teaHandWritingView.clear();
  }

  public void restoreToStuImage(String imgBase64) {
    stuHandWritingView.restoreToImage(imgBase64);
  }

  public void clearStuHandWritingView() {
    stuHandWritingView.clear();
  }

  /**
   * Scale and scroll are applied to both views together, so the teacher's marks keep their
   * position relative to the student's writing.
   */
  public void onScale(float scale) {
    stuHandWritingView.onScale(scale);
    teaHandWritingView.onScale(scale);
  }

  public void scrollHandWritingView(int scrollX, int scrollY) {
    stuHandWritingView.scroll(scrollX, scrollY);
    teaHandWritingView.scroll(scrollX, scrollY);
  }

  public void setTeaCorrectLayoutCallBack(ITeaCorrectLayoutCallBack teaCorrectLayoutCallBack) {
    this.teaCorrectLayoutCallBack = teaCorrectLayoutCallBack;
  }

  @Override
  public void onClick(View v) {
    // Dispatches by view identity, and every branch calls the callback. Passing a correction also
    // hides the correction bar here; the other actions leave visibility to the host.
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
  }

  public void setVisibility(int visibility) {
    contentView.setVisibility(visibility);
  }

  public void setAnswerContinueVisible(boolean visible) {
    ivContinueAnswer.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public void setAnswerCorrectLayoutVisible(boolean visible) {
    llAnswerCorrect.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public void setModifyCorrectLayoutVisible(boolean visible) {
    llModifyCorrect.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public void setAnswerAndModifyCorrectLayoutVisible(boolean visible) {
    setAnswerCorrectLayoutVisible(visible);
    setModifyCorrectLayoutVisible(visible);
  }

  public void showGradeLayout(int score) {
    // 设置等级
    setScore(score);
    llGradeLayout.setVisibility(View.VISIBLE);
    // The abandon button is shown only when the bean's status equals 5.
    boolean showAbandon = stuInfoBean.getStatus() == 5;
    tvCorrectAbandon.setVisibility(showAbandon ? View.VISIBLE : View.GONE);
    // The switch listener is reinstalled on every call, replacing the previous one.
    contentView.findViewById(R.id.iv_switch_grade).setOnClickListener(v -> {
      // Switching into comment mode is refused with a toast when no preset comments exist.
      // Switching back to score mode is always allowed.
      if (!gradeSwitch && commentList.isEmpty()) {
        ToastUtils.showShort("未设置预设评语");
        return;
      }
      gradeSwitch = !gradeSwitch;
      switchGradeCommentLayout();
    });
    switchGradeCommentLayout();
    // 选中当前等级选项
    for (int i = 0; i < gradeItemContainer.getChildCount(); i++) {
      View child = gradeItemContainer.getChildAt(i);
      child.setSelected(i == getScore());
    }
  }

  private void initGradeLayout() {
    // Tapping the selected score clears every selection and reports -1. Tapping another score
    // selects only that one and reports its tag. Example: with 3 selected, tapping 3 reports -1,
    // then tapping 7 reports 7.
    View.OnClickListener gradeClick = v -> {
      boolean selected = v.isSelected();
      for (int i = 0; i < gradeItemContainer.getChildCount(); i++) {
        View child = gradeItemContainer.getChildAt(i);
        child.setSelected(false);
      }
      // The tag is the Integer set in createScoreItem.
      int scoreValue = (int) v.getTag();
      if (selected) {
        scoreValue = -1;
      } else {
        v.setSelected(true);
      }
      setScore(scoreValue);
      teaCorrectLayoutCallBack.onScoreChange(stuInfoBean.getStuId(), scoreValue);
    };
    // Runs inside the constructor while score is still -1, so no item starts selected.
    createScoreItem(gradeItemContainer, gradeClick);
  }

  public void switchGradeCommentLayout() {
    commentContainer.setVisibility(gradeSwitch ? View.VISIBLE : View.GONE);
    // 切换评语界面的情况需要初始化对应评语选中状态
    if (gradeSwitch) {
      updateCommentSelectStatus();
      showRateMessage(getAnswerComments());
    }
    // INVISIBLE instead of GONE keeps the score row's space in the layout when the comment row is
    // shown instead.
    gradeItemContainer.setVisibility(gradeSwitch ? View.INVISIBLE : View.VISIBLE);
  }

  public void setCommentItemClickEnable(boolean commentClickEnable) {
    this.commentClickEnable = commentClickEnable;
  }

  /**
   * Returns a new list on each call, built from the first answer's comments split on "#". A
   * missing bean, an empty answer list or an empty string gives an empty list. Callers may modify
   * the result without touching the bean.
   */
  private List<String> getAnswerComments() {
    List<String> commentList = new ArrayList<>();
    if (stuInfoBean == null) return commentList;
    List<AnswersBean> answersBeans = stuInfoBean.getAnswers();
    if (answersBeans != null && !answersBeans.isEmpty()) {
      String comments = answersBeans.get(0).getComments();
      if (!TextUtils.isEmpty(comments)) {
        StringUtils.splitString(comments, "#", (index, value) -> commentList.add(value));
      }
    }
    return commentList;
  }

  public void hideGradeLayout() {
    llGradeLayout.setVisibility(View.GONE);
    tvCorrectAbandon.setVisibility(View.GONE);
  }

  public void hideRate() {
    ivDisplayRate.setVisibility(View.GONE);
    rateMessageView.setVisibility(View.GONE);
  }

  public void hideResponseBtnView() {
    responseBtnView.setVisibility(View.GONE);
  }

  public void showResponseBtnView() {
    responseBtnView.setVisibility(View.VISIBLE);
  }

  public void setTeaHandWritingViewCanDraw(boolean teaHandWritingViewCanDraw) {
    teaHandWritingCanDraw = teaHandWritingViewCanDraw;
    updateTeaHandWritingViewCanDraw();
  }

  /**
   * The teacher view accepts drawing only when drawing is allowed and interception is off. Both
   * setters go through here, so neither flag overrides the other.
   */
  private void updateTeaHandWritingViewCanDraw() {
    teaHandWritingView.setEnabled(teaHandWritingCanDraw && !interceptHandWriting);
  }

  public void setInterceptHandWriting(boolean interceptHandWriting) {
    this.interceptHandWriting = interceptHandWriting;
    updateTeaHandWritingViewCanDraw();
  }

  public void updateRateRes(int res) {
    ivDisplayRate.setVisibility(View.VISIBLE);
    ivDisplayRate.setImageResource(res);
  }

  private void createScoreItem(ViewGroup parent, View.OnClickListener clickListener) {
    // Inflates 11 items for scores 0 to 10, each tagged with its Integer score for the click
    // handler.
    for (int i = 0; i <= 10; i++) {
      View tag = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grade_list, parent, false);
      TextView viewById = tag.findViewById(R.id.tv_score_item);
      tag.setTag(i);
      if (getScore() == i) tag.setSelected(true);
      tag.setOnClickListener(clickListener);
      View divider = tag.findViewById(R.id.divider);
      // The first item hides its divider, so separators sit only between items.
      if (i == 0) {
        divider.setVisibility(View.GONE);
      }
      String value = String.valueOf(i);
      viewById.setText(value);
      viewById.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
      parent.addView(tag);
    }
  }

  /**
   * Shows the numbered comment summary and syncs each comment item's selected state by matching
   * its text tag against the list. A null list shows no summary and deselects every item.
   */
  public void showRateMessage(List<String> commentList) {
    rateMessageView.setVisibility(View.VISIBLE);
    if (rateMessageView != null) {
      rateMessageView.show(commentList);
    }
    if (commentList == null) commentList = new ArrayList<>();
    // 评语选项需要同步更新
    for (int i = 0; i < commentItemListContainer.getChildCount(); i++) {
      View child = commentItemListContainer.getChildAt(i);
      child.setSelected(commentList.contains(child.getTag()));
    }
  }

  public void setStuScale(float scale) {
    stuHandWritingView.setStrokesScaleOffset(scale);
  }

  public void setTeaScale(float scale) {
    teaHandWritingView.setStrokesScaleOffset(scale);
  }

  public interface ITeaCorrectLayoutCallBack {
    void onContinueAnswer(CloudBeanAnswerBean stuInfoBean);

    void onContinueModify(CloudBeanAnswerBean stuInfoBean);

    void onAnswerPass(CloudBeanAnswerBean stuInfoBean);

    void onModifyPass(CloudBeanAnswerBean stuInfoBean);

    void onScoreChange(int stuId, int score);

    void updateComments(CloudBeanAnswerBean answerBeans, List<String> comment);

    void onSwitchPrevStu();

    void onSwitchNextStu();

    void onSendResponseMessage(CloudBeanAnswerBean stuInfoBean);
  }
}
