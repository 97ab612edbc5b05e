/*
 * Draws one choice question as a row: an index label, then one inflated cell per option, plus
 * widgets that show counts and a right or wrong verdict. Callers configure it through chained
 * setters (index, mType, content type, option count, options, selected answers, flags) and then
 * call create(), which rebuilds the row; the setters alone change nothing on screen. mContentType
 * chooses each cell's look and data source (the string list or the option beans), while mType
 * drives selection state, clickability and answer marking. Each check-mode cell is tagged with an
 * encoded answer index, and a click toggles that value in mSelectedIndexList and reports it to
 * SelectionClickListener.
 */
package com.xh.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.util.Utils;
import com.xh.tea.choice.bean.newresponsebean.ChoiceSingleSelectionBean;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ChoiceArrangeView extends LinearLayout {
  /**
   * These constants are used as values for both mType and mContentType.
   */
  public static final int TYPE_CREATE_ABCD = 1;
  public static final int TYPE_CREATE_CUSTOM = 2;
  public static final int TYPE_CHECK_ABCD = 3;
  public static final int TYPE_CHECK_CUSTOM = 4;
  private LayoutInflater mInflater;
  private View inflate = null;
  private Context mContext;
  private TextView mIndexTv;
  /**
   * Shown in the label and also used as the tens part of each encoded answer index.
   */
  private int mChoiceIndex;
  private TextView mIndexReplaceTv;
  private LinearLayout mChoiceContainer;
  public int mType = 1;
  /**
   * In the create content types, option texts are read by position, so this list needs at least
   * mChoiceNum entries.
   */
  private List<String> mCreateSelectionList = new ArrayList<>();
  /**
   * Holds encoded answer indices. Clicks add to and remove from this same list object, so a list
   * passed to setSelectedIndexList, or one obtained from getSelectedIndexList, sees every change.
   */
  private List<Integer> mSelectedIndexList = new ArrayList<>();
  private TextView mNoAnswerTv;
  private ImageView mStudentJudgeIv;
  private int mContentType;
  private LinearLayout mNoAnswerLl;
  private LinearLayout mJudgeLl;
  /**
   * -2 and 2 hide the verdict, 1 shows the right icon, and any other value shows the wrong icon.
   */
  private int mIsCorrect = -2;
  private boolean isSetAnswerDone;
  private boolean mIsCreate;
  /**
   * In the check content types, option beans are read by position and need at least mChoiceNum
   * entries.
   */
  private List<ChoiceSingleSelectionBean.OptionsBean> options;
  private int mChoiceNum;
  private boolean mSelectionClickble;
  /**
   * Cells are cached here across create() calls so that, outside create mode, they are reused
   * instead of inflated again.
   */
  private LinearLayout[] mSelectionViews;
  private SelectionClickListener mClickListener;

  public void setClickListener(SelectionClickListener listener) {
    mClickListener = listener;

  }

  /**
   * In this view, cell clicks call only the first overload.
   */
  public interface SelectionClickListener {
    void onClick(int index, boolean isClickable, int viewPosition);

    void onClick(List<Integer> indexList, int selectionCount);
  }

  public List<Integer> getSelectedIndexList() {
    return mSelectedIndexList;
  }

  public List<String> getSelectionList() {
    return mCreateSelectionList;
  }

  public ChoiceArrangeView(Context context) {
    this(context, null);
  }

  public ChoiceArrangeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
    init();
  }

  /**
   * The inflater is built from Utils.getContext(), not from the view's own context.
   */
  private void init() {
    if (mInflater == null) {
      mInflater = LayoutInflater.from(Utils.getContext());
    }
    if (inflate == null) {
      long currentTimeMillis = System.currentTimeMillis();
      // Inflating with this view as the root attaches the layout's children here, which is why the
      // findViewById calls below resolve.
      inflate = mInflater.inflate(R.layout.choice_arrange_view_layout, this);
      XHLog.d("wwz", "ChoiceArrangeView inflate  单个耗时: " + (System.currentTimeMillis() - currentTimeMillis));
    }
    mIndexTv = findViewById(R.id.choice_arrange_text_index_tv);
    mIndexReplaceTv = findViewById(R.id.choice_arrange_text_index_replace_tv);
    mChoiceContainer = findViewById(R.id.choice_arrange_choice_select_ll);
    mNoAnswerTv = findViewById(R.id.choice_no_correct_answer_tv);
    mStudentJudgeIv = findViewById(R.id.choice_student_judge_index_iv);
    mNoAnswerLl = findViewById(R.id.choice_no_correct_answer_ll);
    mJudgeLl = findViewById(R.id.choice_student_judge_ll);
  }


  /**
   * For example, 3 becomes the label "3.".
   */
  public ChoiceArrangeView setIndexTv(int choiceIndex) {
    mChoiceIndex = choiceIndex;
    mIndexTv.setText(String.format(Locale.getDefault(), "%d.", choiceIndex));
    return this;
  }

  public ChoiceArrangeView setType(int createChoiceViewType) {
    mType = createChoiceViewType;
    return this;
  }

  public ChoiceArrangeView setCreateSelectionList(List<String> sselectionList) {

    mCreateSelectionList = sselectionList;
    return this;
  }

  public ChoiceArrangeView setContentType(int contentType) {
    mContentType = contentType;
    return this;
  }

  public ChoiceArrangeView setChoiceNum(int choiceNum) {
    mChoiceNum = choiceNum;
    return this;
  }

  public ChoiceArrangeView setSelectionClickble(boolean selectionClickble) {
    mSelectionClickble = selectionClickble;

    return this;
  }

  public ChoiceArrangeView setSetAnswerDone(boolean setDone) {
    isSetAnswerDone = setDone;

    return this;
  }

  public ChoiceArrangeView setCreate(boolean isCreate) {
    mIsCreate = isCreate;

    return this;
  }

  /**
   * A null argument becomes a new empty list, so the click handler and contains checks never see
   * null.
   */
  public ChoiceArrangeView setSelectedIndexList(List<Integer> selectedIndexList) {
    mSelectedIndexList = selectedIndexList;
    if (mSelectedIndexList == null) {
      mSelectedIndexList = new ArrayList<>();
    }
    return this;
  }

  public ChoiceArrangeView setIsCorrect(int isCorrect) {
    mIsCorrect = isCorrect;
    return this;
  }

  public ChoiceArrangeView setOptions(List<ChoiceSingleSelectionBean.OptionsBean> options) {
    this.options = options;
    return this;
  }

  public void create() {
    // With a count of 0 nothing runs, not even removeAllViews, so any earlier cells stay on
    // screen.
    if (mChoiceNum != 0) {
      initChoiceSelection();
    }
  }

  private void initChoiceSelection() {
    // Reused cells must be detached first; adding a view that still has a parent throws.
    mChoiceContainer.removeAllViews();
    // In create mode the view array is always rebuilt. Otherwise the existing views are reused, and
    // the array grows when mChoiceNum exceeds the earlier length.
    if (mIsCreate) {
      mSelectionViews = null;
      mSelectionViews = new LinearLayout[mChoiceNum];
    } else {
      if (mSelectionViews == null) {
        mSelectionViews = new LinearLayout[mChoiceNum];
      } else if (mSelectionViews.length < mChoiceNum) {
        // copyOf keeps earlier cells and pads the new slots with null, which initChoiceView fills
        // by inflating. The array never shrinks: cells beyond mChoiceNum stay cached but are not
        // added.
        mSelectionViews = Arrays.copyOf(mSelectionViews, mChoiceNum);
      }
    }
    for (int i = 0; i < mChoiceNum; i++) {
      initChoiceView(i);
    }
  }

  private void initChoiceView(int index) {
    if (mSelectionViews[index] == null) {
      // Inflated without a parent, so the root's layout params from XML are not kept; params set
      // below replace them.
      mSelectionViews[index] = (LinearLayout) mInflater.inflate(R.layout.choice_arrange_single_selection_layout, null);
    }
    TextView textView = mSelectionViews[index].findViewById(R.id.choice_single_selection_tv);
    TextView tv_student_count = mSelectionViews[index].findViewById(R.id.choice_single_selection_percent_tv);
    ImageView img_right_or_error = mSelectionViews[index].findViewById(R.id.choice_student_correct_iv);

    // params goes on the whole cell inside the container. params1 goes on the inner text view,
    // only in the check content types.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT
            , LayoutParams.WRAP_CONTENT);
    FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT
            , LayoutParams.WRAP_CONTENT);
    String selectionString = "";
    switch (mContentType) {
      case TYPE_CREATE_ABCD:
        selectionString = mCreateSelectionList.get(index);
        mIndexTv.setTextColor(getResources().getColor(R.color.color_AAAAAA));

        // Margins and paddings are raw pixels, while text sizes come from dimension resources.
        params.setMargins(0, 0, 14, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_18));
        textView.setBackgroundResource(R.drawable.choice_selection_bg_circle_selected_normal_shape);
        textView.setTextColor(getResources().getColor(R.color.color_AAAAAA));
        tv_student_count.setVisibility(GONE);
        mJudgeLl.setVisibility(GONE);
        mNoAnswerTv.setVisibility(GONE);
        mIndexReplaceTv.setVisibility(GONE);

        break;
      case TYPE_CREATE_CUSTOM:
        mIndexTv.setTextColor(getResources().getColor(R.color.color_AAAAAA));
        selectionString = mCreateSelectionList.get(index);

        params.setMargins(0, 0, 8, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_14));
        textView.setPadding(10, 8, 10, 8);
        textView.setBackgroundResource(R.drawable.choice_create_custom_radius_6_bg_shape);
        textView.setTextColor(getResources().getColor(R.color.color_AAAAAA));
        tv_student_count.setVisibility(GONE);
        mJudgeLl.setVisibility(GONE);
        mNoAnswerLl.setVisibility(GONE);
        mIndexReplaceTv.setVisibility(GONE);

        break;
      case TYPE_CHECK_ABCD:
        // The last cell gets a 20px right margin and every other cell gets 36px.
        params.setMargins(0, 0, index == mChoiceNum - 1 ? 20 : 36, 0);
        params1.width = (int) (getResources().getDimension(R.dimen.dp_56));
        params1.height = (int) (getResources().getDimension(R.dimen.dp_56));
        textView.setLayoutParams(params1);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_24));
        textView.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
        textView.setTextColor(getResources().getColorStateList(R.color.choice_arrange_text_color_withe_selector));


        ChoiceSingleSelectionBean.OptionsBean optionsBean = options.get(index);
        selectionString = optionsBean.getContent();
        // Encoded as question index times ten plus option index, e.g. question 3, option 2 gives
        // 32; codes stay distinct within a question only while option indices are 0 to 9.
        int answer_index = (mChoiceIndex * 10 + optionsBean.getIndex());
        mSelectionViews[index].setTag(R.id.tag_answer_index_id, answer_index);
        setTeaOrStuType(tv_student_count, img_right_or_error, optionsBean, index, answer_index);

        // The same condition is checked again inside studentCheckAnswer.
        if ((mType == TYPE_CHECK_CUSTOM || (mType == TYPE_CREATE_CUSTOM && !mSelectionClickble)) && isSetAnswerDone)
          studentCheckAnswer(tv_student_count, index, textView, img_right_or_error, answer_index, optionsBean);

        break;
      case TYPE_CHECK_CUSTOM:

        params.setMargins(0, 0, 8, 0);
        params1.width = (int) (getResources().getDimension(R.dimen.dp_100));
        params1.height = (int) (getResources().getDimension(R.dimen.dp_42));
        textView.setLayoutParams(params1);
        textView.setPadding(8, 5, 8, 5);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_18));
        textView.setBackgroundResource(R.drawable.choice_check_selection_custom_bg_rectangle_selector);
        textView.setTextColor(getResources().getColorStateList(R.color.choice_arrange_text_color_withe_selector));

        ChoiceSingleSelectionBean.OptionsBean optionsBean1 = options.get(index);
        selectionString = optionsBean1.getContent();
        int answer_index2 = (mChoiceIndex * 10 + optionsBean1.getIndex());
        mSelectionViews[index].setTag(R.id.tag_answer_index_id, answer_index2);
        setTeaOrStuType(tv_student_count, img_right_or_error, optionsBean1, index, answer_index2);
        if ((mType == TYPE_CHECK_CUSTOM || (mType == TYPE_CREATE_CUSTOM && !mSelectionClickble)) && isSetAnswerDone)
          studentCheckAnswer(tv_student_count, index, textView, img_right_or_error, answer_index2, optionsBean1);

        break;
      default:
        break;
    }

    // Layout params are reapplied on every create, so reused cells pick up the current margins.
    mSelectionViews[index].setLayoutParams(params);
    textView.setText(selectionString);
    textView.setGravity(Gravity.CENTER);
    mChoiceContainer.addView(mSelectionViews[index]);
    // The listener is set again on each create. The lambda captures index and reads the cell from
    // the array when clicked. It flips the selected state and then toggles the tag value in
    // mSelectedIndexList, so the two stay in step: a first click on 32 adds 32, and a second click
    // removes it.
    mSelectionViews[index].setOnClickListener((v) -> {
      boolean selected = !mSelectionViews[index].isSelected();
      mSelectionViews[index].setSelected(selected);
      // The tag is set only in the two check content types; the create content types make the cell
      // non-clickable below.
      int optionIndex = (int) mSelectionViews[index].getTag(R.id.tag_answer_index_id);
      if (mSelectedIndexList.contains(optionIndex)) {
        // Removing by position avoids remove(int) treating the code itself as an index.
        int indexOf = mSelectedIndexList.indexOf(optionIndex);
        mSelectedIndexList.remove(indexOf);
      } else{
        mSelectedIndexList.add(optionIndex);
      }
      if (mClickListener != null) {
        mClickListener.onClick(optionIndex, mSelectionViews[index].isSelected(),index);
      }
      SensorsDataAutoTrackHelper.trackViewOnClick(v);
    });
    // Only the check content types go through setTopicType, so mType-based clickability and text
    // colors apply only to them.
    if (mContentType == TYPE_CREATE_ABCD || mContentType == TYPE_CREATE_CUSTOM) {
    } else {
      setTopicType(index, textView);
    }
    if (mContentType == TYPE_CREATE_ABCD || mContentType == TYPE_CREATE_CUSTOM) {

      mSelectionViews[index].setClickable(false);
    }

    // When the answer-marking condition holds, the verdict is shown through judgeRightOrError.
    // Otherwise the verdict widgets are hidden only when no answer is set, and are left unchanged
    // when one is.
    if (!((mType == TYPE_CHECK_CUSTOM || (mType == TYPE_CREATE_CUSTOM && !mSelectionClickble)) && isSetAnswerDone)) {
      if (!isSetAnswerDone) {
        mJudgeLl.setVisibility(INVISIBLE);
        mStudentJudgeIv.setVisibility(INVISIBLE);
      }
    } else
      judgeRightOrError();


  }

  /**
   * Picks clickability and the text color list from mType. This runs after setTeaOrStuType and the
   * default text color, so the values set here win.
   */
  private void setTopicType(int index, TextView selection_tv) {
    switch (mType) {
      case TYPE_CREATE_ABCD:
        mSelectionViews[index].setClickable(mSelectionClickble);
        // For ABCD the selector that can also show gray is used only when the cell is not
        // clickable and an answer is set.
        selection_tv.setTextColor((!mSelectionClickble && isSetAnswerDone
                ?getResources().getColorStateList(R.color.choice_arrange_text_color_withe_and_999999_selector)
                : getResources().getColorStateList(R.color.choice_arrange_text_color_withe_selector)));
        break;
      case TYPE_CREATE_CUSTOM:
        mSelectionViews[index].setClickable(mSelectionClickble);
        selection_tv.setTextColor((mSelectionClickble ?getResources().getColorStateList(R.color.choice_arrange_text_color_withe_selector)
                : getResources().getColorStateList( R.color.choice_arrange_text_color_withe_and_999999_selector)));
        break;
      case TYPE_CHECK_CUSTOM:
        selection_tv.setTextColor(getResources().getColorStateList(R.color.choice_arrange_text_color_withe_and_999999_selector));
        mSelectionViews[index].setClickable(false);
        break;
      case TYPE_CHECK_ABCD:
        selection_tv.setTextColor(getResources().getColorStateList(R.color.choice_arrange_text_color_withe_selector));
        mSelectionViews[index].setClickable(true);
        break;
      default:
        break;
    }
  }

  /**
   * For example, mIsCorrect 1 shows the right icon and 0 shows the wrong icon; the icon shows only
   * once an answer is set, and is GONE otherwise.
   */
  private void judgeRightOrError() {
    if (mIsCorrect == -2 || mIsCorrect == 2) {
      mJudgeLl.setVisibility(INVISIBLE);
      mStudentJudgeIv.setVisibility(INVISIBLE);
    } else {
      mJudgeLl.setVisibility(VISIBLE);
      mStudentJudgeIv.setVisibility(isSetAnswerDone ? VISIBLE : GONE);
      mStudentJudgeIv.setImageResource(mIsCorrect == 1 ? R.drawable.choice_right_icon : R.drawable.choice_wrong_icon);
    }
  }


  /**
   * Sets each cell's selected state and the shared count and verdict widgets, based on mType. The
   * check types treat status 1 or 3 as selected, CREATE_ABCD treats status 2 or 3 as selected, and
   * every branch also selects a cell whose code is in mSelectedIndexList.
   */
  private void setTeaOrStuType(TextView tv_student_count, ImageView img_right_or_error, ChoiceSingleSelectionBean.OptionsBean optionsBean1, int index, int answer_index2) {
    switch (mType) {
      case TYPE_CREATE_CUSTOM:
        mJudgeLl.setVisibility(GONE);
        tv_student_count.setVisibility(INVISIBLE);
        img_right_or_error.setVisibility(INVISIBLE);
        mNoAnswerTv.setVisibility(GONE);
        mNoAnswerLl.setVisibility(GONE);
        if (mSelectedIndexList.contains(answer_index2)) {
          mSelectionViews[index].setSelected(true);
        } else {
          mSelectionViews[index].setSelected(false);
        }
        break;
      case TYPE_CHECK_CUSTOM:
        tv_student_count.setVisibility(VISIBLE);
        img_right_or_error.setVisibility(INVISIBLE);

        mNoAnswerLl.setVisibility(GONE);
        // Clearing mSelectionClickble here is a side effect that lasts until setSelectionClickble
        // is called again, so it also affects later create() calls made with a different mType.
        mSelectionClickble = false;

        tv_student_count.setVisibility(VISIBLE);
        tv_student_count.setText("" + optionsBean1.getCount());
        if (optionsBean1.getStatus() == 1 || optionsBean1.getStatus() == 3 || mSelectedIndexList.contains(answer_index2)) {
          mSelectionViews[index].setSelected(true);
        } else {
          mSelectionViews[index].setSelected(false);
        }
        break;
      // Placing default before other cases does not change how the switch matches, and it breaks
      // without doing anything.
      default:
        break;
      case TYPE_CHECK_ABCD:
        tv_student_count.setVisibility(INVISIBLE);
        img_right_or_error.setVisibility(INVISIBLE);
        mStudentJudgeIv.setVisibility(GONE);
        mNoAnswerLl.setVisibility(GONE);
        mJudgeLl.setVisibility(GONE);
        if (optionsBean1.getStatus() == 1 || optionsBean1.getStatus() == 3 || mSelectedIndexList.contains(answer_index2)) {
          mSelectionViews[index].setSelected(true);
        } else {
          mSelectionViews[index].setSelected(false);
        }
        break;
      case TYPE_CREATE_ABCD:
        mJudgeLl.setVisibility(GONE);
        img_right_or_error.setVisibility(GONE);
        mNoAnswerTv.setVisibility(isSetAnswerDone ? GONE : VISIBLE);
        mNoAnswerLl.setVisibility(isSetAnswerDone ? GONE : VISIBLE);
        tv_student_count.setVisibility(VISIBLE);
        tv_student_count.setText("" + optionsBean1.getCount());

        if (optionsBean1.getStatus() == 2 || optionsBean1.getStatus() == 3 || mSelectedIndexList.contains(answer_index2)) {
          mSelectionViews[index].setSelected(true);
        } else {
          mSelectionViews[index].setSelected(false);
        }
        break;
    }
  }

  /**
   * Compares "mine" (status 1 or 3, or in the selected list) with "should" (status 2 or 3) to pick
   * the background and selected state. For example, status 2 with the code not in the list gives
   * should-but-not-mine, which shows the right-answer background unselected.
   */
  private void studentCheckAnswer(TextView tv_student_count, int index, TextView selection_tv, ImageView img_right_or_error, int answer_index2, ChoiceSingleSelectionBean.OptionsBean optionsBean1) {
    if (!((mType == TYPE_CHECK_CUSTOM || (mType == TYPE_CREATE_CUSTOM && !mSelectionClickble)) && isSetAnswerDone)) {
      return;
    }
    boolean isMySelectionRight = true;
    if (optionsBean1.getStatus() == 1 || optionsBean1.getStatus() == 3 || mSelectedIndexList.contains(answer_index2)) {
      isMySelectionRight = true;
    } else {
      isMySelectionRight = false;
    }
    boolean isShouldSelected = false;
    if (optionsBean1.getStatus() == 2 || optionsBean1.getStatus() == 3) {
      isShouldSelected = true;
    } else {
      isShouldSelected = false;
    }
    // Without a verdict, each cell keeps the default selector and shows only its own selection.
    if (mIsCorrect == -2 || mIsCorrect == 2) {
      // A content type of 3 means TYPE_CHECK_ABCD here; every other value gets the custom
      // rectangle drawables.
      selection_tv.setBackgroundResource(mContentType == 3 ? R.drawable.choice_check_selection_abcd_bg_circle_selector : R.drawable.choice_check_selection_custom_bg_rectangle_selector);
      mSelectionViews[index].setSelected(isMySelectionRight);
      return;
    }

    if (isShouldSelected && !isMySelectionRight) {
      selection_tv.setBackgroundResource(mContentType == 3 ? R.drawable.choice_check_selection_abcd_bg_right :
              R.drawable.choice_check_selection_custom_bg);
      mSelectionViews[index].setSelected(false);
    }
    if (isShouldSelected && isMySelectionRight) {
      selection_tv.setBackgroundResource(mContentType == 3 ? R.drawable.choice_check_selection_abcd_bg_circle_selector:
              R.drawable.choice_check_selection_custom_bg_rectangle_selector);
      mSelectionViews[index].setSelected(true);
    }
    if (!isShouldSelected && isMySelectionRight) {
      // Selected but not expected: the wrong-answer background is drawn with the cell still
      // selected.
      selection_tv.setBackgroundResource(mContentType == 3 ? R.mipmap.choice_student_wrong_bg
              :R.mipmap.choice_student_wrong_cunstom_bg);
      mSelectionViews[index].setSelected(true);
    }
    if (!isShouldSelected && !isMySelectionRight) {
      selection_tv.setBackgroundResource(mContentType == 3 ? R.drawable.choice_check_selection_abcd_bg_circle_selector :
              R.drawable.choice_check_selection_custom_bg_rectangle_selector);
      mSelectionViews[index].setSelected(false);
    }
  }
}
