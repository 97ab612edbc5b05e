/*
 * Renders one choice question row on an answer sheet: an index label, a flex-wrapped set of
 * lettered option TextViews, and a check icon. setMode picks a State subclass. Its constructor
 * resets the row, returns the option views to the shared pool, and rebuilds them for the stored
 * choiceNum with mode-specific drawables. After that, setChoiceNumber, setChoice and
 * setReViewModeInfo delegate to the active state. Values set before setMode are stored in fields,
 * and the next state replays them.
 */
package com.xh.answersheet.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.answersheet.R;
import com.xh.answersheet.common.utils.AnswerSheetUtils;
import com.xh.answersheet.common.utils.AnswerSheetViewCacheUtils;
import com.xh.answersheet.common.widget.entity.AnswerState;
import com.xh.comm.utils.DimensionUtils;

import java.util.List;
import java.util.Set;

public class ChoiceTopicGroupView extends RelativeLayout implements ITopicGroupView {

    private FlexboxLayout choiceWrapperView;

    private int mode;
    /**
     * Kept so that a newly created state can rebuild the same number of options.
     */
    private int choiceNum;
    /**
     * Last value given to setChoice. It is reapplied whenever options are rebuilt and on each row
     * click in teacher edit mode.
     */
    protected String choices;
    /**
     * When true, tapping an unselected option first clears every other option. Deselecting still
     * leaves zero options selected.
     */
    private boolean isSingle = true;
    private boolean chooseEnable = true;
    private boolean inputEnable = true;
    private boolean select;
    private TextView tvIndex;
    private ImageView ivGreenCheckSelectTopic;
    private State state;
    private OnSelectListener onSelectListener;
    /**
     * hasSet, right and stuAnswer are stored so that a ReviewState created later by setMode can
     * replay them.
     */
    private boolean hasSet;
    private int right;
    private String stuAnswer;
    private OnLongClickListener onLongClickListener;
    private OnSelectChangeListener onSelectChangeListener;

    public ChoiceTopicGroupView(Context context) {
        this(context, null);
    }

    public ChoiceTopicGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChoiceTopicGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.item_view_choice_topic_group, this, true);
        tvIndex = findViewById(R.id.tv_index);
        choiceWrapperView = findViewById(R.id.choice_wrapper_view);
        ivGreenCheckSelectTopic = findViewById(R.id.iv_green_check_select_topic);
    }

    @Override public ChoiceTopicGroupView setInputEnable(boolean inputEnable) {
        this.inputEnable = inputEnable;
        return this;
    }

    /**
     * Before the first call, state is null, so the delegating setters only record their values.
     * The state constructor built here applies them.
     */
    @Override
    public ChoiceTopicGroupView setMode(int mode) {
        this.mode = mode;
        // 0 teacher create, 1 teacher edit, 2 review, 3 student doing, 4 student preview, 5 review without score
        switch (mode) {
            // The mode field is assigned before this throw, while state keeps whatever it held
            // before.
            default:
                throw new IllegalStateException("Unexpected mode: " + mode);
            case 0:
                state = new TeaCreateState();
                break;
            case 1:
                state = new TeaEditState();
                break;
            case 2:
                state = new ReviewState();
                break;
            case 5:
                state = new ReviewStateNoScore();
                break;
            case 3:
                state = new StuDoingState();
                break;
            case 4:
                state = new StuPreviewState();
                break;
        }
        return this;
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public ChoiceTopicGroupView setIndex(int index) {
        tvIndex.setText(String.valueOf(index));
        return this;
    }

    public ChoiceTopicGroupView setChoiceNumber(int number) {
        this.choiceNum = number;
        if (null == state) return this;
        return state.setChoiceNumber(number);
    }

    public ChoiceTopicGroupView setReViewModeInfo(String stuAnswer, int isRight, boolean hasSet) {
        this.stuAnswer = stuAnswer;
        this.right = isRight;
        this.hasSet = hasSet;
        if (null != state) state.setReViewModeInfo(stuAnswer, isRight, hasSet);
        return this;
    }
    public void clearAllSelection(){
        for (int i = 0; i < choiceWrapperView.getChildCount(); i++){
            TextView childAt = (TextView) choiceWrapperView.getChildAt(i);
            if (childAt != null) {
                childAt.setSelected(false);
            }
        }
    }
    /**
     * Walks the options in child order, so the result follows display order, not click order. Each
     * selected label is converted with convertChoiceIndex, and the parts are joined with "&". With
     * nothing selected, the builder stays empty.
     */
    public String getChoice() {
        StringBuilder stringBuilder = new StringBuilder();
        boolean isFirst = true;
        for (int i = 0; i < choiceWrapperView.getChildCount(); i++) {
            TextView childAt = (TextView) choiceWrapperView.getChildAt(i);
            if (null == childAt) continue;
            if (!childAt.isSelected()) continue;
            int choiceIndex = AnswerSheetUtils.convertChoiceIndex(childAt.getText().toString());
            stringBuilder.append(isFirst ? choiceIndex : "&" + choiceIndex);
            isFirst = false;
        }
        return stringBuilder.toString();
    }

    public ChoiceTopicGroupView setChoice(String value) {
        choices = value;
        if (null == state) return this;
        return state.setChoice(value);
    }

    public ChoiceTopicGroupView setSingle(boolean single) {
        isSingle = single;
        return this;
    }

    public void setChooseEnable(boolean chooseEnable) {
        this.chooseEnable = chooseEnable;
    }

    public boolean isChooseEnable() {
        return chooseEnable;
    }

    public boolean isSingle() {
        return isSingle;
    }


    public ChoiceTopicGroupView setOnSelectChangeListener(OnSelectChangeListener onSelectChangeListener) {
        this.onSelectChangeListener = onSelectChangeListener;
        return this;
    }
    /**
     * Returning true keeps touches from reaching the option views. With input disabled, or in
     * teacher edit mode (1), the row itself receives the events, so in edit mode a tap toggles the
     * row instead of an option.
     */
    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {

        return !inputEnable || mode == 1 || super.onInterceptTouchEvent(ev);
    }

    /**
     * Options built in modes 1 and 2 get no click or long-click listeners. Mode 5 needs no entry
     * because its state never builds options through setChoiceNumber.
     */
    private boolean readOnly() {
        return mode == 2
                || mode == 1;
    }


    /**
     * select is assigned before setSelected, so refreshDrawableState sees no change and does not
     * notify onSelectListener. Only selection changes made elsewhere, such as the edit-mode row
     * click, trigger the callback.
     */
    @Override public ChoiceTopicGroupView setSelect(boolean isSelect) {
        this.select = isSelect;
        setSelected(isSelect);
        return this;
    }

    @Override
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    private abstract class State {
        static final int BACKGROUND_NULL = -1;
        /**
         * Returned by the chaining setters so they can hand back the outer view.
         */
        ChoiceTopicGroupView that = ChoiceTopicGroupView.this;

        /**
         * Runs before any subclass constructor body. It resets the row to neutral settings, pools
         * every current option, and calls setChoiceNumber, which dispatches to the subclass
         * override. ReviewState therefore leaves the row empty here.
         */
        State() {
            setOnClickListener(null);
            ivGreenCheckSelectTopic.setVisibility(GONE);
            tvIndex.setVisibility(VISIBLE);
            setInputEnable(true);
            setBackground(null);
            cacheItem();
            setChoiceNumber(choiceNum);
        }

        /**
         * First pools any surplus options from the end, then fills the gap with pooled views
         * (restyled for this state) or new ones. Example: going from 2 options to 4 adds views
         * with ids 3 and 4, labelled convertChoice(3) and convertChoice(4). Going from 6 to 4
         * pools the last two and adds nothing. The stored choices are then reapplied.
         */
        ChoiceTopicGroupView setChoiceNumber(int number) {
            cacheItem(number);
            for (int i = choiceWrapperView.getChildCount(); i < number; i++) {
                TextView item = AnswerSheetViewCacheUtils.getInstance().removeChoiceItem();
                if (null == item) {
                    item = inflateItem();
                } else {
                    // A pooled view may still carry drawables from another mode or another row.
                    setItemBackground(item);
                }
                // The id, position plus one, is the value setChoice matches against the parsed
                // choice set.
                item.setId(i + 1);
                item.setText(AnswerSheetUtils.convertChoice(i + 1));
                if (!readOnly()) {
                    TextView finalItem = item;
                    item.setOnLongClickListener(v -> {
                        if (ChoiceTopicGroupView.this.onLongClickListener != null) {

                              return   ChoiceTopicGroupView.this.onLongClickListener.onLongClick(ChoiceTopicGroupView.this);
                        }
                        return false;
                    });

                    item.setOnClickListener(V->{
                        // When choosing is disabled, the click is still reported to the Sensors
                        // Data auto-track helper, but the selection stays as it was.
                        if (!chooseEnable) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(V);
                            return;
                        }
                        if (finalItem.isSelected()) {
                            finalItem.setSelected(false);
                        } else {
                            if (isSingle) clearAllSelection();
                            finalItem.setSelected(true);
                        }
                        // The listener receives the full selection string after each toggle, not
                        // only the option that changed.
                        if (onSelectChangeListener != null) {
                            onSelectChangeListener.onSelectChange(getChoice());
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(V);
                    });
                }
                choiceWrapperView.addView(item);
            }
            setChoice(choices);
            return that;
        }
        /**
         * BACKGROUND_NULL (-1) means the view keeps its current drawable or text color.
         * ReviewState returns it for the text color.
         */
        private void setItemBackground(TextView item) {

            int backgroundResource = getBackgroundResource();
            if (backgroundResource != BACKGROUND_NULL) {
                item.setBackgroundResource(backgroundResource);
            }
            int textColorResource = getTextColorResource();
            if (textColorResource != BACKGROUND_NULL) {
                item.setTextColor(getResources().getColorStateList(textColorResource));
            }

        }

        abstract int getTextColorResource();
        abstract int getBackgroundResource();
        /**
         * If splitChoices yields null, every option is deselected. Children that are not TextViews
         * are skipped.
         */
        ChoiceTopicGroupView setChoice(String choices) {
            Set<Integer> choiceIds = AnswerSheetUtils.splitChoices(choices);
            for (int i = 0; i < choiceWrapperView.getChildCount(); i++) {
                if (!(choiceWrapperView.getChildAt(i) instanceof TextView)) continue;
                TextView childAt = (TextView) choiceWrapperView.getChildAt(i);
                childAt.setSelected(choiceIds != null && choiceIds.contains(childAt.getId()));
            }
            return that;
        }

        /**
         * Does nothing here; only the review states render a student's answer.
         */
        ChoiceTopicGroupView setReViewModeInfo(String stuAnswer, int right, boolean hasSet) {
            return that;
        }

        /**
         * Creates a square option sized by the dp_40 dimension, with dp_8 horizontal and dp_6
         * vertical margins, centered bold text of dp_18 pixels, and this state's drawables.
         */
        TextView inflateItem() {
            TextView textView = new TextView(getContext());
            int min = DimensionUtils.getDimensionPixelSize(getContext(), R.dimen.dp_40);
            ViewGroup.MarginLayoutParams itemParam =
                    new ViewGroup.MarginLayoutParams(min, min);
            int itemMargin = DimensionUtils.getDimensionPixelSize(getContext(), R.dimen.dp_8);
            int itemMarginVertical = DimensionUtils.getDimensionPixelSize(getContext(), R.dimen.dp_6);
            itemParam.setMargins(itemMargin, itemMarginVertical, itemMargin, itemMarginVertical);
            textView.setLayoutParams(itemParam);
            textView.setGravity(Gravity.CENTER);
            int arg = DimensionUtils.getDimensionPixelSize(getContext(), R.dimen.dp_18);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, arg);
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
            setItemBackground(textView);
            return textView;
        }
    }


    /**
     * The row itself is the click target in this mode, because onInterceptTouchEvent returns true
     * for mode 1. A click toggles the row selection, mirrors it on the check icon, and reapplies
     * the stored choices. The base constructor has already cleared the background and click
     * listener, so the values set here stick.
     */
    private class TeaEditState extends State {
        TeaEditState() {
            setBackgroundResource(R.drawable.selector_item_bg_edit_answer_sheet);
            ivGreenCheckSelectTopic.setVisibility(VISIBLE);
            setOnClickListener(V -> {
                setSelected(!isSelected());
                ivGreenCheckSelectTopic.setSelected(isSelected());
                setChoice(choices);
                SensorsDataAutoTrackHelper.trackViewOnClick(V);
            });
        }

        @Override
        int getTextColorResource() {

            return R.color.selector_choice_item_text_color_answer_sheet;
        }

        @Override
        int getBackgroundResource() {

            return R.drawable.selector_choice_item_bg_edit_answer_sheet;
        }
    }

    private class TeaCreateState extends State {

        @Override
        int getTextColorResource() {

            return R.color.selector_choice_item_text_color_answer_sheet;
        }

        @Override
        int getBackgroundResource() {

            return R.drawable.selector_choice_item_bg_create_answer_sheet;
        }
    }

    private class ReviewState extends State {

        @Override
        ChoiceTopicGroupView setChoiceNumber(int number) {
            return that;
        }
        @Override
        int getBackgroundResource() {

            return R.drawable.selector_choice_item_bg_create_answer_sheet;
        }
        @Override
        int getTextColorResource() {

            return BACKGROUND_NULL;
        }
        /**
         * Replays the student answer if setReViewModeInfo was called before setMode. Input is
         * disabled so the row swallows touches.
         */
        ReviewState() {
            if (null != stuAnswer)
                setReViewModeInfo(stuAnswer, right, hasSet);
            setInputEnable(false);

        }

        @Override
        ChoiceTopicGroupView setReViewModeInfo(String stuAnswer, int right, boolean hasSet) {
            choiceWrapperView.removeAllViews();
            Set<Integer> choiceIds = AnswerSheetUtils.splitChoices(stuAnswer);
            // An answer that cannot be parsed counts as unanswered, whatever value was passed.
            // Only the local parameter is reassigned, not the field.
            if (null == choiceIds) right = AnswerState.UN_ANSWER.getValue();
            if (right == AnswerState.UN_ANSWER.getValue()) {
                TextView item = inflateItem();
                setNotReply(item);
                choiceWrapperView.addView(item);
            } else {
                for (Integer integer : choiceIds) {
                    TextView item = inflateItem();
                    setAnswer(item, integer);
                    setNotSet(item);
                    choiceWrapperView.addView(item);
                }
            }
            choiceWrapperView.removeView(choiceWrapperView.findViewById(R.id.iv_item_check_or_cross));
            if (hasSet && showCheck()) {
                addCheckOrCrossView(choiceWrapperView, right);
            }
            return that;
        }

        private void setNotReply(TextView item) {
            item.setText("-");
            item.setTextColor(Color.parseColor("#333333"));
        }

        private void setAnswer(TextView item, int value) {
            item.setText(AnswerSheetUtils.convertChoice(value));
        }

        private void setWrong(TextView item) {
            item.setTextColor(Color.parseColor("#DB1212"));
        }

        private void setRight(TextView item) {
            item.setTextColor(Color.parseColor("#66C23A"));

        }

        private void setNotSet(TextView item) {
            item.setTextColor(Color.parseColor("#333333"));
        }

        /**
         * Hook that ReviewStateNoScore overrides to hide the check or cross mark.
         */
        protected boolean showCheck() {
            return true;
        }

    }

    private class ReviewStateNoScore extends ReviewState {
        @Override
        protected boolean showCheck() {
            return false;
        }
    }

    /**
     * Uses the same option styling as StuDoingState but keeps the index label visible.
     */
    private class StuPreviewState extends State {
        StuPreviewState() {
            setInputEnable(true);
        }
        @Override
        int getTextColorResource() {

            return R.color.selector_choice_item_stu_text_color_answer_sheet;
        }
        @Override
        int getBackgroundResource() {

            return R.drawable.selector_choice_item_bg_stu_doing_answer_sheet;
        }
    }


    private class StuDoingState extends State {

        @Override
        ChoiceTopicGroupView setChoiceNumber(int number) {
            super.setChoiceNumber(number);
            return that;
        }

        /**
         * Hides the index label, which the base constructor had just made visible.
         */
        StuDoingState() {
            tvIndex.setVisibility(GONE);
        }
        @Override
        int getTextColorResource() {

            return R.color.selector_choice_item_stu_text_color_answer_sheet;
        }
        @Override
        int getBackgroundResource() {

            return R.drawable.selector_choice_item_bg_stu_doing_answer_sheet;
        }
    }


    /**
     * Snapshots the children before removeAllViews and pools only the TextViews among them. Any
     * other child is dropped.
     */
    private void cacheItem() {
        List<View> allChildren = AnswerSheetViewCacheUtils.getInstance().getAllChildren(choiceWrapperView);
        choiceWrapperView.removeAllViews();
        for (View allChild : allChildren) {
            if(allChild instanceof TextView){
                AnswerSheetViewCacheUtils.getInstance().addChoiceItem((TextView) allChild);

            }
        }
    }
    /**
     * Removes options from the end until count remain, pooling each one. Nothing happens when
     * count is at least the current number. The cast expects every child to be a TextView.
     */
    private void cacheItem(int count) {
         while (choiceWrapperView.getChildCount()>count){
              int index = choiceWrapperView.getChildCount()-1;
             View item = choiceWrapperView.getChildAt(index);
             choiceWrapperView.removeViewAt(index);
             AnswerSheetViewCacheUtils.getInstance().addChoiceItem((TextView) item);
         }
    }

    /**
     * Compares against the cached select flag, so onSelectListener fires only when the row's
     * selected state has actually changed.
     */
    @Override public void refreshDrawableState() {
        super.refreshDrawableState();
        if (isSelected() == select) return;
        select = isSelected();
        if (null != onSelectListener) onSelectListener.onSelect(select);
    }

    /**
     * Overridden so that row selection does not spread to the option views. Only the check icon
     * follows the row's selected state.
     */
    @Override public void dispatchSetSelected(boolean selected) {
        ivGreenCheckSelectTopic.setSelected(selected);
    }

    /**
     * Stored so that option long-clicks can forward to it, passing the whole row as the clicked
     * view.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
        super.setOnLongClickListener(onLongClickListener);
    }

    /**
     * Receives the getChoice() string after every option toggle.
     */
    public interface OnSelectChangeListener{
        void onSelectChange(String choice);
    }
}
