/*
 * Renders one classroom-exercise choice question as a row made of a question number, a right/wrong
 * judge icon, a no-answer label and a container of option views. Callers configure it through
 * chained setters and then call create(), which rebuilds the option row from that stored state.
 * mContentType picks the option shape and size: 56dp circles for TYPE_CHECK_ABCD, 100x42dp
 * rectangles for TYPE_CHECK_CUSTOM. mType picks teacher or student behavior: which side views
 * show, which options appear selected, their text color, and whether result backgrounds and the
 * judge icon are drawn. Option views are cached in mSelectionViews and reused across create()
 * calls.
 */
package com.xh.synchronous.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.business_module.customview.CustomTextView;
import com.xh.comm.weiget.MixedTextViewGroup;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.sync_module.R;
import com.xh.tea.choice.bean.newresponsebean.ChoiceSingleSelectionBean;
import com.xh.xhcore.common.adaptation.AdaptationTextView;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * description ：课堂练习 选择题View  点评、指派授权给学生
 */
public class ChoiceSynArrangeView extends LinearLayout {

    //  A/B/C/D
    public static final int TYPE_CREATE_ABCD = 1;
    //  自定义选项
    public static final int TYPE_CREATE_CUSTOM = 2;
    //  A/B/C/D
    public static final int TYPE_CHECK_ABCD = 3;
    //  自定义选项
    public static final int TYPE_CHECK_CUSTOM = 4;

    /**
     * Root returned by inflation; once set, init skips inflating the layout again.
     */
    private View inflate = null;
    private LayoutInflater mInflater;
    private CustomTextView mIndexTv;
    private AdaptationTextView mNoAnswerTv;
    private ImageView mStudentJudgeIv;
    private LinearLayout mChoiceContainer;

    /**
     * Role that drives visibility, selection and text color; it is compared against the same four
     * constants as mContentType and defaults to TYPE_CREATE_ABCD.
     */
    public int mType = TYPE_CREATE_ABCD;
    /**
     * When true, answers are in: teacher ABCD mode hides the no-answer label, and the
     * student-result path (studentCheckAnswer and judgeRightOrError) runs only when this is set.
     */
    private boolean isSetAnswerDone;
    /**
     * Question position, used both for the visible number and as the tens part of each option's
     * encoded tag.
     */
    private int mChoiceIndex;
    /**
     * Number of option views create() builds; 0 makes create() do nothing.
     */
    private int mChoiceNum;
    /**
     * Feeds setTopicType's clickable and color choice, and when false under TYPE_CREATE_CUSTOM it
     * sends the view into the student-result path.
     */
    private boolean mSelectionClickble;

    /**
     * Allocated on the first build and grown when a later build needs more options. Later builds reuse
     * the same option views, whose backgrounds and states may still carry values from the earlier
     * build.
     */
    private LinearLayout[] mSelectionViews;
    /**
     * The index label's own LayoutParams object, kept so initChoiceView can resize it in place;
     * the next two fields do the same for the judge icon and the no-answer label.
     */
    private LinearLayout.LayoutParams mLayoutParams1;
    private LinearLayout.LayoutParams mLayoutParams2;
    private LinearLayout.LayoutParams mLayoutParams3;
    /**
     * Option shape selector; only TYPE_CHECK_ABCD and TYPE_CHECK_CUSTOM are handled, so with the
     * default 0 options are built with empty text and zero margins.
     */
    private int mContentType;

    // 当前课堂练习 选中的 Index
    private List<Integer> mSelectedIndexList = new ArrayList<>();
    /**
     * Starts at -2, the not-answered value, so the judge icon stays hidden until setIsCorrect
     * supplies a result.
     */
    private int mIsCorrect = -2;
    /**
     * Must hold at least mChoiceNum entries when mContentType is one of the two handled values,
     * since initChoiceView reads options.get(index) for each option.
     */
    private List<ChoiceSingleSelectionBean.OptionsBean> options;

    public ChoiceSynArrangeView(Context context) {
        this(context, null);
    }

    public ChoiceSynArrangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(Utils.getContext());
        }
        if (inflate == null) {
            long time = System.currentTimeMillis();
            // Passing this as root attaches the inflated layout directly into this LinearLayout,
            // so the findViewById calls below resolve its children.
            inflate = mInflater.inflate(R.layout.choice_syn_arrange_view_layout, this);
            HLog.d("wwz", "ChoiceArrangeView inflate  单个耗时: " + (System.currentTimeMillis() - time));
        }
        mIndexTv = findViewById(R.id.choice_arrange_text_index_tv);
        mChoiceContainer = findViewById(R.id.choice_arrange_choice_select_ll);
        mNoAnswerTv = findViewById(R.id.choice_no_correct_answer_tv);
        mStudentJudgeIv = findViewById(R.id.choice_student_judge_index_iv);
        LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) mChoiceContainer.getLayoutParams();
        // Sizes pass through dpSpToPxForcePrecision and are cast to int, which drops any fraction
        // of a pixel.
        containerParams.leftMargin = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(8);
        mChoiceContainer.setLayoutParams(containerParams);
        //调整index的宽高
        mLayoutParams1 = (LinearLayout.LayoutParams) mIndexTv.getLayoutParams();
        // All three side views start at 56x56 dp; TYPE_CHECK_CUSTOM later cuts their height to 42
        // dp to line up with the rectangular options.
        mLayoutParams1.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        mLayoutParams1.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        mIndexTv.setLayoutParams(mLayoutParams1);
        //调整result的宽高
        mLayoutParams2 = (LinearLayout.LayoutParams) mStudentJudgeIv.getLayoutParams();
        mLayoutParams2.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        mLayoutParams2.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        mStudentJudgeIv.setLayoutParams(mLayoutParams2);
        //调整no_answer的宽高
        mLayoutParams3 = (LinearLayout.LayoutParams) mNoAnswerTv.getLayoutParams();
        mLayoutParams3.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        mLayoutParams3.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        mNoAnswerTv.setLayoutParams(mLayoutParams3);
        // Padding is zeroed and line spacing set to plain single spacing (extra 0, multiplier 1),
        // so the 18dp text sits in the fixed box without extra inset.
        mNoAnswerTv.setPadding(0, 0, 0, 0);
        mNoAnswerTv.setLineSpacing(0, 1);
        mNoAnswerTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
    }

    public ChoiceSynArrangeView setOptions(List<ChoiceSingleSelectionBean.OptionsBean> options) {
        // Keeps the caller's list by reference; it is read only when create() runs.
        this.options = options;
        return this;
    }

    public ChoiceSynArrangeView setIndexTv(int choiceIndex) {
        mChoiceIndex = choiceIndex;
        //  index
        mIndexTv.setText(String.format(Locale.getDefault(), "%d.", choiceIndex));
        return this;
    }

    public ChoiceSynArrangeView setType(int type) {
        this.mType = type;
        return this;
    }

    public ChoiceSynArrangeView setContentType(int type) {
        this.mContentType = type;
        return this;
    }

    public ChoiceSynArrangeView setChoiceNum(int num) {
        mChoiceNum = num;
        return this;
    }

    /**
     * 选项是否可点击
     */
    public ChoiceSynArrangeView setSelectionClickble(boolean selectionClickble) {
        mSelectionClickble = selectionClickble;
        return this;
    }

    /**
     * 选项是否都答过题
     */
    public ChoiceSynArrangeView setSetAnswerDone(boolean setAnswerDone) {
        isSetAnswerDone = setAnswerDone;
        return this;
    }

    public ChoiceSynArrangeView setSelectedIndexList(List<Integer> mSelectedIndexList) {
        this.mSelectedIndexList = mSelectedIndexList;
        // Stores the caller's list itself, not a copy; null becomes an empty list so the later
        // contains() checks cannot throw.
        if (mSelectedIndexList == null)
            this.mSelectedIndexList = new ArrayList<>();
        return this;
    }

    /**
     *  学生选项是否对了  1对 2没有正确答案 -2没有作答 其余为错
     */
    public ChoiceSynArrangeView setIsCorrect(int isCorrect) {
        // Read by judgeRightOrError for the icon and by studentCheckAnswer to choose between plain
        // selection and right/wrong backgrounds.
        mIsCorrect = isCorrect;
        return this;
    }

    public void create() {
        // With zero options nothing is rebuilt, so any options from an earlier create() stay in
        // the container.
        if (mChoiceNum == 0)
            return;
        initChoiceSelection();
    }

    // 初始化单独选项内容
    private void initChoiceSelection() {
        // Detaching first is required because the cached option views are re-added below, and a
        // view that still has a parent cannot be added again.
        mChoiceContainer.removeAllViews();
        // The array only grows: Arrays.copyOf keeps existing views and leaves new slots null for
        // lazy inflation, while a smaller mChoiceNum leaves the extra cached views unused.
        if (mSelectionViews == null)
            mSelectionViews = new LinearLayout[mChoiceNum];
        else if (mSelectionViews.length < mChoiceNum)
            mSelectionViews = Arrays.copyOf(mSelectionViews, mChoiceNum);
        for (int index = 0; index < mChoiceNum; index++) {
            initChoiceView(index);
        }
    }

    // 初始化子选项View
    private void initChoiceView(int index) {
        if (mSelectionViews[index] == null) {
            // Inflated without a parent, so the layout's root params are dropped; fresh params are
            // assigned before the view is added.
            mSelectionViews[index] = (LinearLayout) mInflater.inflate(R.layout.choice_syn_arrange_single_selection_layout, null);
        }
        // 师/生的选项内容
        AdaptationTextView textView = mSelectionViews[index].findViewById(R.id.choice_single_selection_tv);
        // 选择该选项的学生人数
        MixedTextViewGroup studentCountTv = mSelectionViews[index].findViewById(R.id.choice_single_selection_percent_tv);
        int table3Color = R.color.color_AAAAAA;
        studentCountTv.setTextColor(table3Color);
        // Encoded option id: question number times ten plus one-based option position, e.g.
        // question 3, index 1 gives 32. mSelectedIndexList entries are compared against this
        // value.
        int currentIndex = mChoiceIndex * 10 + index + 1;
        //  将答案选项index设置给Android原生的Tag
        mSelectionViews[index].setTag(R.id.tag_answer_index_id, currentIndex);
        //  判断当前类型
        LinearLayout.LayoutParams mSelectionLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(90));
        LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Stays empty when mContentType matches neither case below.
        String text = "";
        switch (mContentType) {
            case TYPE_CHECK_ABCD:
                //index(第一个的TextView)
                if (index == 0) {
                    // Only the first option resizes the side views, since one set serves the whole
                    // row; 56x56 restores their size if an earlier build left them at the 42dp
                    // custom height.
                    mLayoutParams1.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
                    mLayoutParams1.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
                    mIndexTv.setLayoutParams(mLayoutParams1);
                    mLayoutParams3.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
                    mLayoutParams3.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
                    mNoAnswerTv.setLayoutParams(mLayoutParams3);
                    //result布局(判断正确还是错误的图片)
                    mLayoutParams2.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
                    mLayoutParams2.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
                    mStudentJudgeIv.setLayoutParams(mLayoutParams2);
                }
                // Gaps after circles are 36dp and the last one gets 20dp; with four options,
                // indexes 0-2 get 36 and index 3 gets 20.
                mSelectionLayoutParams.rightMargin = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(index == mChoiceNum - 1 ? 20 : 36);
                tvParam.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
                tvParam.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                textView.setLayoutParams(tvParam);
                textView.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                // This text color is replaced later by setTopicType, which runs after the switch.
                textView.setTextColor(getResources().getColorStateList(R.color.choice_arrange_text_color_withe_selector));
                ChoiceSingleSelectionBean.OptionsBean itemBean = options.get(index);
                //  通过index 取出对应Beans的Content
                text = itemBean.getContent();
                currentIndex = mChoiceIndex * 10 + index + 1;
                //每个选项设置一个与ABCD形式对应的id    mChoiceIndex: 题目排序位置(第几题 + index: 选项(ABCD)
                mSelectionViews[index].setTag(R.id.tag_answer_index_id, currentIndex);
                int optionIndex = (int) mSelectionViews[index].getTag(R.id.tag_answer_index_id);
                //   设置老师或学生专属内容
                setTeaOrStuType(studentCountTv, itemBean, index, optionIndex);
                //学生查看答案模式
                if (mType == TYPE_CHECK_CUSTOM || (mType == TYPE_CREATE_CUSTOM && !mSelectionClickble)) {
                    // Result backgrounds are drawn only for these student-result roles once
                    // answers are done; mType TYPE_CHECK_ABCD never reaches this path.
                    if (isSetAnswerDone) {
                        studentCheckAnswer(index, textView, optionIndex, itemBean);
                    }
                }
                break;
            case TYPE_CHECK_CUSTOM:
                //index(第一个的TextView)
                if (index == 0) {
                    mLayoutParams1.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
                    // Custom rectangles are 42dp high, so the side views shrink to 56x42 dp to
                    // line up with them.
                    mLayoutParams1.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(42);
                    mIndexTv.setLayoutParams(mLayoutParams1);
                    //no_answer布局
                    mLayoutParams3.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
                    mLayoutParams3.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(42);
                    mNoAnswerTv.setLayoutParams(mLayoutParams3);
                    //result布局(判断正确还是错误的图片)
                    mLayoutParams2.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
                    mLayoutParams2.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(42);
                    mStudentJudgeIv.setLayoutParams(mLayoutParams2);
                }
                mSelectionLayoutParams.rightMargin = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(8);
                tvParam.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(100);
                tvParam.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(42);
                //item布局
                textView.setPadding(8, 5, 8, 5);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                textView.setLayoutParams(tvParam);
                textView.setBackgroundResource(R.drawable.choice_check_selection_custom_bg_rectangle_selector);
                textView.setTextColor(getResources().getColorStateList(R.color.choice_arrange_text_color_withe_selector));
                itemBean = options.get(index);
                //  通过index 取出对应Beans的Content
                text = itemBean.getContent();
                currentIndex = mChoiceIndex * 10 + index + 1;
                mSelectionViews[index].setTag(R.id.tag_answer_index_id, currentIndex);
                optionIndex = (int) mSelectionViews[index].getTag(R.id.tag_answer_index_id);
                //   设置老师或学生专属内容
                setTeaOrStuType(studentCountTv, itemBean, index, optionIndex);
                //学生查看答案模式
                if (mType == TYPE_CHECK_CUSTOM || (mType == TYPE_CREATE_CUSTOM && !mSelectionClickble)) {
                    if (isSetAnswerDone) {
                        studentCheckAnswer(index, textView, optionIndex, itemBean);
                    }
                }
                break;
        }
        // Applies the 90dp-high wrapper params with the right margin chosen in the switch.
        mSelectionViews[index].setLayoutParams(mSelectionLayoutParams);
        //为每个选项中的TextView赋值选择的内容
        textView.setText(text);
        //每个选项中的TextView 选择的文字居中
        textView.setGravity(Gravity.CENTER);
        //添加到选项容器
        mChoiceContainer.addView(mSelectionViews[index]);
        // Runs after the view is attached and overrides the text color set in the switch according
        // to mType.
        setTopicType(index, textView);//   设置老师或学生专属内容
        // Whatever setTopicType set, each option ends non-clickable after this line.
        mSelectionViews[index].setClickable(false);
        if ((mType == TYPE_CHECK_CUSTOM //显示判断状态（正确/错误）模块
                || (mType == TYPE_CREATE_CUSTOM && !mSelectionClickble))
                && isSetAnswerDone) {
            // Called once per option with the same inputs, so the icon ends in the same state
            // regardless of option count.
            judgeRightOrError();
        }
    }

    //设置老师还是学生
    private void setTopicType(int index, TextView textView) {
        // Only text color and the clickable flag are set here; TYPE_CREATE_ABCD uses the 999999
        // selector only when options are not clickable and answers are done, while
        // TYPE_CREATE_CUSTOM uses it whenever options are not clickable.
        switch (mType) {
            //  老师模板
            case TYPE_CREATE_ABCD:
                mSelectionViews[index].setClickable(mSelectionClickble);
                textView.setTextColor(getResources().getColorStateList(!mSelectionClickble && isSetAnswerDone
                        ? R.color.choice_arrange_text_color_withe_and_999999_selector
                        : R.color.choice_arrange_text_color_withe_selector));
                break;
            //  自定义
            case TYPE_CREATE_CUSTOM:
                mSelectionViews[index].setClickable(mSelectionClickble);
                textView.setTextColor(getResources().getColorStateList(mSelectionClickble ? R.color.choice_arrange_text_color_withe_selector
                        : R.color.choice_arrange_text_color_withe_and_999999_selector));
                break;
            //  学生模板
            case TYPE_CHECK_ABCD:
                textView.setTextColor(getResources().getColorStateList(R.color.choice_arrange_text_color_withe_selector));
                mSelectionViews[index].setClickable(true);
                break;
            case TYPE_CHECK_CUSTOM:
                textView.setTextColor(getResources().getColorStateList(R.color.choice_arrange_text_color_withe_and_999999_selector));
                mSelectionViews[index].setClickable(false);
                break;
        }
    }

    /**
     *  判断题目的正确还是错误
     */
    private void judgeRightOrError() {
        // -2 (not answered) and 2 (no correct answer) hide the icon but keep its space; any value
        // other than 1 counts as wrong, e.g. 0 shows the wrong icon.
        if (mIsCorrect == -2 || mIsCorrect == 2) {
            mStudentJudgeIv.setVisibility(View.INVISIBLE);
        } else {
            // The callers in this class invoke this only when isSetAnswerDone is true, so the GONE
            // branch is not reached from them.
            mStudentJudgeIv.setVisibility(isSetAnswerDone ? View.VISIBLE : View.GONE);
            mStudentJudgeIv.setImageResource(mIsCorrect == 1 ? R.drawable.choice_right_icon : R.drawable.choice_wrong_icon);
        }
    }

    //  设置老师或学生专属内容
    private void setTeaOrStuType(MixedTextViewGroup studentCountTv, ChoiceSingleSelectionBean.OptionsBean item, int index, int currentIndex) {
        // Only the two TYPE_CREATE roles are handled; for other roles the side views and selection
        // state keep whatever an earlier build left on the reused views.
        switch (mType) {
            //  老师类型
            case ChoiceSynArrangeView.TYPE_CREATE_ABCD:
                mStudentJudgeIv.setVisibility(View.GONE);
                // The no-answer label stays visible until answers are done.
                mNoAnswerTv.setVisibility(isSetAnswerDone ? View.GONE : View.VISIBLE);
                studentCountTv.setVisibility(View.VISIBLE);
                studentCountTv.setText(R.string.choice_stu_choice_percent, item.getCount() + "");
                for (int i = 0; i < mSelectedIndexList.size(); i++) {
                    LogUtils.e("cb", "select:" + mSelectedIndexList.get(i));
                }
                // Status 2 or 3 marks the option selected here; studentCheckAnswer treats those
                // same statuses as the correct options.
                if (item.getStatus() == 2 || item.getStatus() == 3) {
                    mSelectionViews[index].setSelected(true);
                } else {
                    mSelectionViews[index].setSelected(false);
                }
                break;
            //  自定义选项
            case ChoiceSynArrangeView.TYPE_CREATE_CUSTOM:
                mStudentJudgeIv.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the count's space in the option layout.
                studentCountTv.setVisibility(View.INVISIBLE);
                mNoAnswerTv.setVisibility(View.GONE);
                // Selection comes from the encoded ids, e.g. a list holding 32 selects option
                // index 1 of question 3.
                if (mSelectedIndexList.contains(currentIndex)) {
                    mSelectionViews[index].setSelected(true);
                } else {
                    mSelectionViews[index].setSelected(false);
                }
                break;
        }
    }

    /**
     *  学生查看答案结果
     */
    private void studentCheckAnswer(int index, TextView textView, int currentIndex, ChoiceSingleSelectionBean.OptionsBean item) {
        if ((mType == TYPE_CHECK_CUSTOM) || ((mType == TYPE_CREATE_CUSTOM) && !mSelectionClickble)) {
            if (isSetAnswerDone) {
                // Statuses 1 and 3 count as chosen, as does any id in mSelectedIndexList; statuses
                // 2 and 3 count as correct, so status 3 is a chosen correct option.
                boolean isSelect = item.getStatus() == 1 || item.getStatus() == 3 || mSelectedIndexList.contains(currentIndex);
                boolean isCorrect = item.getStatus() == 2 || item.getStatus() == 3;
                // Without a verdict (-2 or 2) only plain selection is shown, using the shape's
                // normal selector.
                if (mIsCorrect == -2 || mIsCorrect == 2) {
                    textView.setBackgroundResource(mContentType == TYPE_CHECK_ABCD ?
                            R.drawable.choice_check_selection_abcd_bg_circle_selector :
                            R.drawable.choice_check_selection_custom_bg_rectangle_selector);
                    mSelectionViews[index].setSelected(isSelect);
                } else {
                    //选项正确 并且 没有被选中 就显示未选用的正确选项
                    if (isCorrect && !isSelect) {
                        textView.setBackgroundResource(mContentType == TYPE_CHECK_ABCD ?
                                R.drawable.choice_check_selection_abcd_bg_right :
                                R.drawable.choice_check_selection_custom_bg);
                        mSelectionViews[index].setSelected(false);
                    }

                    //选项正确 并且 被选中 就显示选用的正确选项
                    if (isCorrect && isSelect) {
                        textView.setBackgroundResource(mContentType == TYPE_CHECK_ABCD ?
                                R.drawable.choice_check_selection_abcd_bg_circle_selector :
                                R.drawable.choice_check_selection_custom_bg_rectangle_selector);
                        mSelectionViews[index].setSelected(true);
                    }

                    //选项错误 并且 被选中 就显示选用的错误选项
                    if (!isCorrect && isSelect) {
                        // A wrong pick gets a mipmap image as background, picked by shape.
                        textView.setBackgroundResource(mContentType == TYPE_CHECK_ABCD ?
                                R.mipmap.choice_student_wrong_bg :
                                R.mipmap.choice_student_wrong_cunstom_bg);
                        mSelectionViews[index].setSelected(true);
                    }

                    // Neither correct nor chosen: back to the normal selector and unselected,
                    // which also clears any result background left on a reused view.
                    if (!isCorrect && !isSelect) {
                        textView.setBackgroundResource(mContentType == TYPE_CHECK_ABCD ?
                                R.drawable.choice_check_selection_abcd_bg_circle_selector :
                                R.drawable.choice_check_selection_custom_bg_rectangle_selector);
                        mSelectionViews[index].setSelected(false);
                    }
                }
            }
        }
    }

}
