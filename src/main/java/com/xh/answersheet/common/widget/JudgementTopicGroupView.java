/*
 * Shows one true/false answer-sheet row: an index label, a green check image and, inside llRoot,
 * one or two image buttons for the right and wrong choices. setMode sets the layout and behaviour.
 * It rebuilds the buttons, then refreshModeResource picks drawables for the mode and reapplies the
 * stored choice through select. In mode 1 the whole row is a toggle whose state is reported
 * through OnSelectListener. In the other modes except 2, button taps set selectIndex and report it
 * through OnSelectChangeListener. In the review modes, data from setReViewModeInfo leaves a single
 * icon showing the student's answer.
 */
package com.xh.answersheet.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.answersheet.R;
import com.xh.answersheet.common.utils.AnswerSheetUtils;
import com.xh.answersheet.common.widget.entity.AnswerState;

public class JudgementTopicGroupView extends RelativeLayout implements ITopicGroupView {

    private TextView tvIndex;
    private ImageView ivGreenCheckSelectTopic;
    private View.OnLongClickListener onLongClickListener;
    private LinearLayout llRoot;

    public JudgementTopicGroupView(Context context) {
        this(context, null);
    }

    public JudgementTopicGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JudgementTopicGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates straight into this view. The answer buttons are added later by setMode, so
        // buttonOne and buttonTwo stay null until it runs.
        View v = LayoutInflater.from(context).inflate(R.layout.item_view_judgement_topic_group, this);
        ivGreenCheckSelectTopic = v.findViewById(R.id.iv_green_check_select_topic);
        llRoot = v.findViewById(R.id.ll_root);
        tvIndex = v.findViewById(R.id.tv_index);
        // The row click only acts in mode 1. It flips the row's selected state, which makes
        // refreshDrawableState fire OnSelectListener, and then reapplies selectIndex to the
        // buttons.
        setOnClickListener(v1 -> {
            if (mode == 1) {
                setSelected(!isSelected());
                ivGreenCheckSelectTopic.setSelected(isSelected());
                select(selectIndex);
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v1);
        });
    }

    @Override
    public JudgementTopicGroupView setIndex(int index) {
        // A negative index is ignored and keeps the previous label text.
        if (index < 0) {
            return this;
        }
        tvIndex.setText(String.valueOf(index));
        return this;
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public JudgementTopicGroupView setSelect(boolean select) {
        // The field is stored before setSelected, so refreshDrawableState finds the two equal and
        // does not call OnSelectListener; only user toggles in mode 1 produce that callback.
        this.select = select;
        setSelected(select);
        return this;
    }

    /**
     * Display mode from 0 to 5; any other value makes refreshModeResource throw
     * IllegalStateException after the buttons are rebuilt.
     */
    private int mode;
    private boolean select;
    private boolean inputEnable = true;

    @Override
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    private OnSelectListener onSelectListener;

    @Override
    public JudgementTopicGroupView setMode(int mode) {
        // Old buttons are dropped and recreated, so setMode may be called again. Mode 2 gets only
        // buttonOne and every other mode gets both; mode 3 hides the index label, and only mode 1
        // shows the green check.
        llRoot.removeAllViews();
        this.mode = mode;
        this.tvIndex.setVisibility(mode == 3 ? GONE : VISIBLE);
        if (mode == 2) {
            addButton(true);
        } else {
            addButton(true);
            addButton(false);
        }
        ivGreenCheckSelectTopic.setVisibility(mode == 1 ? VISIBLE : GONE);
        refreshModeResource();

        return this;
    }

    private ImageView buttonOne;
    private ImageView buttonTwo;
    /**
     * 1 marks buttonOne, 2 marks buttonTwo, and any other value, such as 0, means no choice.
     */
    private int selectIndex;

    /**
     * Clears both buttons, then marks at most one. For example, select(2) leaves only buttonTwo
     * selected and select(0) leaves both cleared. It never calls OnSelectChangeListener.
     */
    public JudgementTopicGroupView select(int selectIndex) {
        this.selectIndex = selectIndex;
        unSelectAll();
        if (selectIndex == 1 && buttonOne != null) {
            buttonOne.setSelected(true);
        } else if (selectIndex == 2 && buttonTwo != null) {
            buttonTwo.setSelected(true);
        }
        return this;
    }

    public JudgementTopicGroupView setOnSelectChangeListener(OnSelectChangeListener onSelectChangeListener) {
        this.onSelectChangeListener = onSelectChangeListener;
        return this;
    }

    private OnSelectChangeListener onSelectChangeListener;

    /**
     * setMode must have run first, because the refresh writes to buttonOne. The hasSet flag only
     * matters in mode 2, where it adds a check or cross mark built from right.
     */
    public JudgementTopicGroupView setReViewModeInfo(String stuAnswer, int right, boolean hasSet) {
        this.stuAnswer = stuAnswer;
        this.right = right;
        this.hasSet = hasSet;
        if (mode == 2) {
            refreshReviewModeResource();
        } else {
            refreshReviewModeResourceNoScore();
        }
        return this;
    }


    private String stuAnswer;
    private int right;
    private boolean hasSet;


    /**
     * Cases 3, 4, 1 and 0 use buttonTwo, which setMode has created for those modes, while cases 5
     * and 2 hand over to the review drawing. The closing select call restores the stored choice on
     * the freshly built buttons.
     */
    private void refreshModeResource() {
        switch (mode) {
            case 3:
            case 4:
                buttonOne.setBackgroundResource(R.drawable.selector_choice_item_bg_stu_doing_answer_sheet);
                buttonTwo.setBackgroundResource(R.drawable.selector_choice_item_bg_stu_doing_answer_sheet);
                buttonOne.setImageResource(R.drawable.selector_judgement_item_right_create_answer_sheet);
                buttonTwo.setImageResource(R.drawable.selector_judgement_item_wrong_create_answer_sheet);
                setBackground(null);
                break;
            case 5:
                buttonOne.setBackgroundResource(R.drawable.selector_choice_item_bg_stu_doing_answer_sheet);
                refreshReviewModeResourceNoScore();
                break;
            case 2:
                buttonOne.setBackgroundResource(R.drawable.selector_choice_item_bg_stu_doing_answer_sheet);
                refreshReviewModeResource();
                break;
            case 1:
                buttonOne.setBackgroundResource(R.drawable.selector_choice_item_bg_edit_answer_sheet);
                buttonTwo.setBackgroundResource(R.drawable.selector_choice_item_bg_edit_answer_sheet);
                buttonOne.setImageResource(R.drawable.selector_judgement_item_right_create_answer_sheet);
                buttonTwo.setImageResource(R.drawable.selector_judgement_item_wrong_create_answer_sheet);
                setBackgroundResource(R.drawable.selector_item_bg_edit_answer_sheet);
                break;
            case 0:
                buttonOne.setBackgroundResource(R.drawable.selector_choice_item_bg_create_answer_sheet);
                buttonTwo.setBackgroundResource(R.drawable.selector_choice_item_bg_create_answer_sheet);
                buttonOne.setImageResource(R.drawable.selector_judgement_item_right_create_answer_sheet);
                buttonTwo.setImageResource(R.drawable.selector_judgement_item_wrong_create_answer_sheet);
                setBackground(null);

                break;
            default:
                throw new IllegalStateException("Unexpected mode: " + mode);
        }
        select(selectIndex);
    }

    private void refreshReviewModeResource() {
        if (mode != 2) {
            return;
        }
        refreshReviewModeResourceNoScore();

        // The mark is added after the no-score refresh has removed any earlier one, so repeated
        // calls leave exactly one mark.
        if (hasSet) {
            addCheckOrCrossView(llRoot, right);
        }
    }

    private void refreshReviewModeResourceNoScore() {
        setBackground(null);
        // If right equals AnswerState.UN_ANSWER, a not-answered icon is shown. Otherwise stuAnswer
        // is parsed: a result of 1 shows the right icon and any other result shows the wrong icon.
        if (right == AnswerState.UN_ANSWER.getValue()) {
            buttonOne.setImageResource(R.drawable.icon_judgement_not_reply);
        } else {
            int parseIntResult = AnswerSheetUtils.parseInt(stuAnswer);
            buttonOne.setImageResource(parseIntResult == 1 ? R.drawable.icon_judgement_right_black : R.drawable.icon_judgement_wrong_black);
        }

        // Dropping buttonOne's listener, removing buttonTwo and removing the old check or cross
        // mark leaves one non-clickable icon in llRoot.
        buttonOne.setOnClickListener(null);
        if(buttonTwo != null) {
            llRoot.removeView(buttonTwo);
        }
        llRoot.removeView(llRoot.findViewById(R.id.iv_item_check_or_cross));
    }


    private void addButton(boolean isFirst) {
        // Inflated with llRoot only for its layout params, not attached; addView at the end
        // attaches it. In mode 2 the button gets no listeners.
        ImageView view = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.item_item_judgement_topic_group, llRoot, false);
        if (!readOnly()) {
            if (mode == 0) {
                // Only mode 0 forwards long presses, and it passes the whole row, not the button,
                // to the listener stored by setOnLongClickListener.
                view.setOnLongClickListener(v -> {
                    if (onLongClickListener != null) {
                        return onLongClickListener.onLongClick(JudgementTopicGroupView.this);
                    }
                    return false;
                });
            }
            view.setOnClickListener(v -> {
                if (mode == 1) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Each tap toggles the tapped button. An unselected buttonOne gives 1 and a
                // selected one gives 0; a selected buttonTwo gives 0 and an unselected one gives
                // 2. The new value is then reported.
                if (v == buttonOne) {
                    select(!view.isSelected() ? 1 : 0);
                } else {
                    select(view.isSelected() ? 0 : 2);
                }
                if (onSelectChangeListener != null) {
                    onSelectChangeListener.onSelectChange(selectIndex);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
        if (isFirst) {
            buttonOne = view;
        } else {
            buttonTwo = view;
        }

        llRoot.addView(view);
    }

    public interface OnSelectChangeListener {

        void onSelectChange(int selectIndex);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting sends every touch to the row itself, so the buttons cannot be tapped while
        // input is disabled or in mode 1, where the row's own click listener does the toggling.
        return !inputEnable || mode == 1 || super.onInterceptTouchEvent(ev);

    }

    private void unSelectAll() {
        if (buttonOne != null) {
            buttonOne.setSelected(false);
        }
        if (buttonTwo != null) {
            buttonTwo.setSelected(false);
        }
    }

    private boolean readOnly() {
        return mode == 2;
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        if (isSelected() == select) {
            return;
        }
        boolean select = isSelected();
        this.select = select;
        if (onSelectListener != null) {
            onSelectListener.onSelect(select);
        }
    }

    @Override
    public void dispatchSetSelected(boolean selected) {
        ivGreenCheckSelectTopic.setSelected(selected);
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        // Also kept in a field so that mode-0 buttons can forward their long presses to the same
        // listener.
        this.onLongClickListener = l;
        super.setOnLongClickListener(l);
    }

    @Override
    public JudgementTopicGroupView setInputEnable(boolean inputEnable) {
        this.inputEnable = inputEnable;
        return this;
    }
}
