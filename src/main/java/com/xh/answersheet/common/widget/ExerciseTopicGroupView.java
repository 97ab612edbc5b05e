/*
 * Shows a numbered group of answer blanks, one row per item of an ExerciseTopicGroupBean, and
 * switches their behaviour by an integer mode. setData trims surplus rows into the shared
 * AnswerSheetViewCacheUtils pool, takes or inflates rows until the count matches the item list,
 * then reapplies the current mode. setMode sets background, input state and review marks, and
 * finally fillData binds each item's index and answer to its row. Mode 3 instead replaces every
 * row with a single student field whose text is kept in stuAnswer. Touches record the tapped item
 * in mode 4 and toggle selection in mode 1, and selection changes reach OnSelectListener through
 * refreshDrawableState.
 */
package com.xh.answersheet.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.answersheet.R;
import com.xh.answersheet.common.utils.AnswerSheetViewCacheUtils;
import com.xh.answersheet.common.utils.ContextUtils;
import com.xh.answersheet.common.widget.bean.ExerciseTopicGroupBean;
import com.xh.answersheet.teacher.ui.teaanswersheet.utils.KeyBoardScrollUtil;
import com.xh.comm.utils.DimensionUtils;
import com.xh.comm.utils.KeyboardUtils;
import com.xh.common.util.KeyBoardListenerUtil;
import com.xh.xhcore.common.util.DensityUtil;

import java.util.List;

/**
 * 每个widget整体包含tv_index和exercise_wrapper_view两个控件，
 * exercise_wrapper_view中每个item的ll_item_exercise_topic_et_wrapper内含et以及批改时添加的对号/叉号
 */
public class ExerciseTopicGroupView extends RelativeLayout implements ITopicGroupView {
    /**
     * Reapplied by initData after rows are added and before setMode runs, so a later setMode may
     * still override it.
     */
    private boolean inputEnable = true;
    private TextView tvIndex;
    private LinearLayout exerciseWrapperView;
    private OnAnswerChangeListener onAnswerChangeListener;
    private OnStuAnswerChangeListener onStuAnswerChangeListener;
    private ExerciseTopicGroupBean data;
    /**
     * Stays -1 until setMode is called. setMode throws for any value outside 0 to 5, so setData
     * with a non-empty item list before any setMode call throws IllegalStateException.
     */
    private int mode = -1;
    private OnSelectListener onSelectListener;
    /**
     * Last selection state seen by refreshDrawableState; comparing against it keeps
     * OnSelectListener from firing when nothing changed.
     */
    private boolean select;
    private ImageView ivGreenCheckSelectTopic;
    private String stuAnswer;
    private EditText etAnswer;
    /**
     * Kept separately because setLongClick forwards long presses on each answer field to it with
     * this group view as the argument.
     */
    private View.OnLongClickListener onLongClickListener;
    //obj1当前点击的item编号id  obj2 当前点击item的parentId
    private String[] clickItemId = new String[2];
    /**
     * Reused for every hit test instead of allocating a Rect per touch.
     */
    private Rect hitRect = new Rect();

    public ExerciseTopicGroupView(Context context) {
        this(context, null);
    }

    public ExerciseTopicGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ExerciseTopicGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.item_view_exercise_topic_group, this, true);
        tvIndex = findViewById(R.id.tv_index);
        ((MarginLayoutParams) tvIndex.getLayoutParams()).setMargins(0, DimensionUtils.getDimensionPixelSize(context, R.dimen.dp_16), 0, 0);
        exerciseWrapperView = findViewById(R.id.exercise_wrapper_view);
        ivGreenCheckSelectTopic = findViewById(R.id.iv_green_check_select_topic);
        // Selection toggles only in mode 1; in every mode the click is still reported to the
        // analytics helper.
        setOnClickListener(view -> {
            if (mode == 1) {
                setSelected(!isSelected());
                ivGreenCheckSelectTopic.setSelected(isSelected());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * Call setMode first: initData ends by reapplying the current mode, and with the mode still -1
     * that throws.
     */
    public ExerciseTopicGroupView setData(ExerciseTopicGroupBean data) {
        this.data = data;
        initData(data);
        return this;
    }

    public ExerciseTopicGroupBean getData() {
        return data;
    }

    /**
     * Resizes the rows to the item count, for example turning 2 existing rows into 5 for a 5-item
     * list with pooled or newly inflated rows. A null or empty list leaves the rows untouched and
     * skips reapplying the mode.
     */
    private void initData(ExerciseTopicGroupBean data) {
        if (data.getItemList() == null || data.getItemList().isEmpty()) {
            return;
        }
        cacheItem(data.getItemList().size());
        for (int i = exerciseWrapperView.getChildCount(); i < data.getItemList().size(); i++) {
            View view = AnswerSheetViewCacheUtils.getInstance().removeExerciseItem();
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_view_exercise_topic_group_item, exerciseWrapperView, false);
            }
            exerciseWrapperView.addView(view);
        }
        if (!inputEnable) {
            setInputEnable(false);
        }
        setMode(mode);
    }

    /**
     * Binds item i to row i for the shorter of the two lengths, so surplus rows keep their old
     * content.
     */
    private void fillData(ExerciseTopicGroupBean data) {
        for (int i = 0; i < exerciseWrapperView.getChildCount(); i++) {
            if (i >= data.getItemList().size()) {
                break;
            }
            ExerciseTopicGroupBean.Item item = data.getItemList().get(i);
            TextView tvIndex = exerciseWrapperView.getChildAt(i).findViewById(R.id.tv_index_exercise_item);
            CustomEditText etAnswer = exerciseWrapperView.getChildAt(i).findViewById(R.id.et_answer_exercise_item);
            // An item index of 3 is shown as "3.".
            tvIndex.setText(String.format("%s.", item.getIndex()));
            etAnswer.setText(item.getAnswer());
            //习题支持了两种排版，大号编号小号编号区别在于妈妈编辑时是否显示小号编号
            KeyBoardScrollUtil.getInstance().bindEditText(etAnswer);
            if (data.isShowSmallNumber()) {
                tvIndex.measure(0, 0);//如果宽高为0就调用它
                tvIndex.setVisibility(View.VISIBLE);
                // Left padding becomes the label width plus 8dp so typed text starts after the
                // number; a 20px label at density 2 gives 20 + 16 = 36px.
                etAnswer.setPadding(tvIndex.getMeasuredWidth() + DensityUtil.dp2px(8), etAnswer.getPaddingTop(), etAnswer.getPaddingRight(), etAnswer.getPaddingBottom());
            } else {
                tvIndex.setVisibility(View.INVISIBLE);
            }
            // Copied into an effectively final local so each watcher reports its own row position.
            int index = i;
            // Every fillData pass adds a watcher again; CustomEditText removes the one it added
            // before, so each field keeps one watcher from this code.
            etAnswer.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Programmatic changes, such as setText on an unfocused field while rebinding,
                    // are ignored, so only edits in the focused field update the item and notify.
                    if (!etAnswer.isFocused()) {
                        return;
                    }
                    item.setAnswer(etAnswer.getText().toString());
                    if (onAnswerChangeListener != null) {
                        onAnswerChangeListener.onAnswerChanged(data, index);
                    }

                }
            });

        }

    }


    public boolean isInputEnable() {
        return inputEnable;
    }

    /**
     * Also pushes the current mode into each field, which CustomEditText uses for touch and Enter
     * handling; turning input off clears focusability so the fields cannot take the keyboard.
     */
    @Override
    public ExerciseTopicGroupView setInputEnable(boolean inputEnable) {
        this.inputEnable = inputEnable;
        for (int i = 0; i < exerciseWrapperView.getChildCount(); i++) {
            CustomEditText customEditText = exerciseWrapperView.getChildAt(i).findViewById(R.id.et_answer_exercise_item);
            customEditText.setMode(mode);
            customEditText.setFocusable(inputEnable);
            customEditText.setEnabled(inputEnable);
            customEditText.setFocusableInTouchMode(inputEnable);
        }
        return this;
    }

    public String getStuAnswer() {
        return stuAnswer;
    }

    @Override
    public ExerciseTopicGroupView setMode(int mode) {
        this.mode = mode;
        // Without data only mode 3 continues, since it builds its own row; other modes just record
        // the value for initData to apply later.
        if (mode != 3 && data == null) {
            return this;
        }
        tvIndex.setVisibility(mode == 3 ? GONE : VISIBLE);
        ivGreenCheckSelectTopic.setVisibility(mode == 1 ? VISIBLE : GONE);
        switch (mode) {
            case 0:
                setBackground(null);
                setInputEnable(true);
                setLongClick();
                break;
            case 1:
                setBackgroundResource(R.drawable.selector_item_bg_edit_answer_sheet);
                setInputEnable(false);
                break;
            case 2:
                setBackground(null);
                setInputEnable(false);
                setReviewResource();
                break;
            case 5:
                setBackground(null);
                setInputEnable(false);
                setReviewResourceNoScore();
                break;
            case 3:
                setBackground(null);
                initStuDoingMode();
                setInputEnable(true);
                break;
            case 4:
                setInputEnable(false);
                setBackground(null);
                setStuPreviewResource();
                break;
            default:
                throw new IllegalStateException("Unexpected mode: " + mode);
        }
        // Mode 3 skips fillData because its single student row has no matching bean item.
        if (data != null && mode != 3) {
            fillData(data);
        }
        return this;
    }


    /**
     * 妈妈客户端的预览界面和学生端的预览界面两者相似
     */
    private void setStuPreviewResource() {
        // Does nothing unless rows and items match one to one, which holds only after initData has
        // resized the rows.
        if (data == null || data.getItemList() == null || data.getItemList().size() != exerciseWrapperView.getChildCount()) {
            return;
        }
        for (int i = 0; i < exerciseWrapperView.getChildCount(); i++) {
            EditText etAnswer = exerciseWrapperView.getChildAt(i).findViewById(R.id.et_answer_exercise_item);
            etAnswer.setTextColor(Color.parseColor("#333333"));
        }
    }

    /**
     * 长按
     */
    private void setLongClick() {
        // Reapplied whenever mode 0 is set, replacing each field's listener; returning false when
        // none is stored leaves the long press unconsumed for the field.
        for (int i = 0; i < exerciseWrapperView.getChildCount(); i++) {
            EditText etAnswer = exerciseWrapperView.getChildAt(i).findViewById(R.id.et_answer_exercise_item);
            etAnswer.setOnLongClickListener(view -> {
                if (onLongClickListener != null) {
                    return onLongClickListener.onLongClick(this);
                }
                return false;
            });
        }
    }

    /**
     * 计算当前点击的item转化为id
     */
    private void calculateClickItem(int x, int y) {
        // Only mode 4 records clicks; other modes leave clickItemId at its last value.
        if (mode != 4) {
            return;
        }
        //触摸坐标相对于本控件，而子item的hitRect相对于exerciseWrapperView，所以需要做转换
        x -= exerciseWrapperView.getLeft();
        y -= exerciseWrapperView.getTop();
        // The first row whose bounds contain the point wins, and a miss keeps the previous ids.
        // With the wrapper at top 40, a touch at y 100 is tested as y 60 against rows at 0–50 and
        // 50–100, hitting the second row.
        for (int i = 0; i < exerciseWrapperView.getChildCount() && i < data.getItemList().size(); i++) {
            View childAt = exerciseWrapperView.getChildAt(i);
            ExerciseTopicGroupBean.Item item = data.getItemList().get(i);
            hitRect.setEmpty();
            childAt.getHitRect(hitRect);
            if (hitRect.contains(x, y)) {
                clickItemId[0] = String.valueOf(item.getId());
                clickItemId[1] = String.valueOf(item.getParentId());
                break;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Runs before super so the ids are set before children or this view handle the
            // release.
            calculateClickItem((int) event.getX(), (int) event.getY());
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * data中的list和该view的子View是相互对应的
     */
    private void setReviewResource() {
        if (data == null || data.getItemList() == null || data.getItemList().size() != exerciseWrapperView.getChildCount()) {
            return;
        }
        // Clearing old marks first lets repeated mode 2 calls show one mark per row, added only
        // for items whose isHasSet is true and chosen by getRight.
        setReviewResourceNoScore();
        for (int i = 0; i < exerciseWrapperView.getChildCount(); i++) {
            ExerciseTopicGroupBean.Item item = data.getItemList().get(i);
            if (!item.isHasSet()) {
                continue;
            }
            addCheckOrCrossView(exerciseWrapperView.getChildAt(i).findViewById(R.id.ll_item_exercise_topic_et_wrapper), item.getRight());
        }
    }

    /**
     * 不显示对钩叉的妈妈客户端批改界面
     */
    private void setReviewResourceNoScore() {
        if (data == null || data.getItemList() == null || data.getItemList().size() != exerciseWrapperView.getChildCount()) {
            return;
        }
        for (int i = 0; i < exerciseWrapperView.getChildCount(); i++) {
            View child = exerciseWrapperView.getChildAt(i);
            EditText etAnswer = child.findViewById(R.id.et_answer_exercise_item);
            etAnswer.setBackground(null);
            ViewGroup checkOrCrossWrapper = child.findViewById(R.id.ll_item_exercise_topic_et_wrapper);
            // Removing the mark view on each pass keeps repeated setMode calls from stacking
            // marks.
            checkOrCrossWrapper.removeView(checkOrCrossWrapper.findViewById(R.id.iv_item_check_or_cross));
            etAnswer.setTextColor(Color.parseColor("#333333"));
        }
    }

    /**
     * 填题时的视图：相比于编辑时的ExerciseTopicView无编号，也不需要挖空
     */
    private void initStuDoingMode() {
        // Existing rows are dropped without returning them to the pool, then one student row is
        // inflated whose field takes focus at once.
        exerciseWrapperView.removeAllViews();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_view_exercise_topic_group_item_stu, exerciseWrapperView, false);
        CustomEditText etAnswer = view.findViewById(R.id.et_answer_exercise_item);
        etAnswer.setMode(mode);
        etAnswer.setFocusable(true);
        etAnswer.setFocusableInTouchMode(true);
        etAnswer.requestFocus();
        etAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the rows in fillData there is no focus check, so every change, including
                // setText from setStuAnswer, updates stuAnswer and notifies.
                stuAnswer = etAnswer.getText().toString();
                if (onStuAnswerChangeListener != null) {
                    onStuAnswerChangeListener.onAnswerChanged(stuAnswer);
                }
            }
        });
        exerciseWrapperView.addView(view);
    }

    /**
     * 学生端多次填题时填写内容回填
     */
    public ExerciseTopicGroupView setStuAnswer(String stuAnswer) {
        this.stuAnswer = stuAnswer;
        // Requires at least one row, normally the one built by setMode(3).
        EditText etAnswer = exerciseWrapperView.getChildAt(0).findViewById(R.id.et_answer_exercise_item);
        etAnswer.setText(stuAnswer);
        if (stuAnswer != null && stuAnswer.length() > 0) {
            // Moves the cursor to the end, for example to position 3 after "abc"; skipped for null
            // or empty text.
            etAnswer.setSelection(stuAnswer.length());
        }
        return this;
    }

    @Override
    public ExerciseTopicGroupView setIndex(int index) {
        // A negative index leaves the current label unchanged.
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
    public ExerciseTopicGroupView setSelect(boolean select) {
        // Setting select before setSelected makes the following refreshDrawableState see equal
        // states, so a programmatic change does not call OnSelectListener.
        this.select = select;
        setSelected(select);
        return this;
    }


    @Override
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setOnAnswerChangeListener(OnAnswerChangeListener onAnswerChangeListener) {
        this.onAnswerChangeListener = onAnswerChangeListener;
    }

    public ExerciseTopicGroupView setOnStuAnswerChangeListener(OnStuAnswerChangeListener onStuAnswerChangeListener) {
        this.onStuAnswerChangeListener = onStuAnswerChangeListener;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // In mode 1 every touch goes to this view, so taps toggle selection instead of reaching
        // the fields.
        return mode == 1 || super.onInterceptTouchEvent(ev);
    }

    private boolean readOnly() {
        return mode == 2 || mode == 4 || mode == 1;
    }

    @Override
    public void refreshDrawableState() {
        // Called for any drawable state change, including press, so the listener fires only when
        // isSelected differs from the recorded value.
        super.refreshDrawableState();
        boolean selected = isSelected();
        if (selected == select) {
            return;
        }
        select = isSelected();
        if (onSelectListener != null) {
            onSelectListener.onSelect(select);
        }
    }

    @Override
    public void dispatchSetSelected(boolean selected) {
        // Replaces the default propagation to children, so selecting the group marks only the
        // check icon and not the rows or fields.
        ivGreenCheckSelectTopic.setSelected(selected);
    }

    /**
     * Trims rows from the end down to size and hands them to the shared pool for reuse; 5 rows
     * with size 3 moves the last two.
     */
    private void cacheItem(int size) {
        while (exerciseWrapperView.getChildCount() > size) {
            int index = exerciseWrapperView.getChildCount() - 1;
            View childAt = exerciseWrapperView.getChildAt(index);
            exerciseWrapperView.removeViewAt(index);
            AnswerSheetViewCacheUtils.getInstance().addExerciseItem((ViewGroup) childAt);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    public String[] getClickedId() {
        // Returns the live array; index 0 holds the item id and index 1 its parent id, both null
        // until a mode 4 tap hits a row.
        return clickItemId;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // Stored for the per-field forwarding set up in mode 0 and also registered on this view
        // itself.
        this.onLongClickListener = l;
        super.setOnLongClickListener(l);
    }

    /**
     * Answer field that follows the mode copied from the group: it ignores touches in mode 4,
     * handles Enter by mode, and in mode 0 clears focus when the keyboard hides.
     */
    public static class CustomEditText extends AppCompatEditText {

        private TextWatcher textWatcher;
        private int mode;

        public void setMode(int mode) {
            this.mode = mode;
        }

        public CustomEditText(Context context) {
            super(context);
        }

        public CustomEditText(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returning false means the field neither takes focus nor opens the keyboard, and the
            // gesture goes to its parents.
            if (mode == 4) {
                return false;
            }
            return super.onTouchEvent(event);
        }

        @Override
        public void addTextChangedListener(TextWatcher watcher) {
            // Keeps at most one watcher added through this method by removing the previous one
            // first.
            removeTextChangedListener(textWatcher);
            super.addTextChangedListener(watcher);
            textWatcher = watcher;
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Enter is consumed in every mode, so no newline is inserted. In mode 0 focus moves to
            // the next answer field, and the keyboard is hidden when the next focusable view is
            // not a CustomEditText or refuses focus.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (mode == 3) {
                    KeyboardUtils.hideSoftInput(this);
                } else if (mode == 0) {
                    View view = focusSearch(View.FOCUS_FORWARD);
                    if (!(view instanceof CustomEditText) || !view.requestFocus(View.FOCUS_FORWARD)) {
                        KeyboardUtils.hideSoftInput(this);
                    }
                }
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }

        @Override
        protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
            if (!focused) {
                return;
            }
            // Each mode 0 focus gain registers a listener on the unwrapped context that clears
            // focus when the soft keyboard hides.
            if (mode != 0) {
                return;
            }
            KeyBoardListenerUtil.setListener(ContextUtils.unwrap(getContext()), new KeyBoardListenerUtil.OnSoftKeyBoardChangeListener() {
                @Override
                public void keyBoardShow(int height) {
                }

                @Override
                public void keyBoardHide(int height) {
                    clearFocus();
                }
            });
        }
    }


    /**
     * 用于记录内部EditText的改变，填写习题时使用
     */
    public interface OnStuAnswerChangeListener {
        void onAnswerChanged(String answer);
    }

    public interface OnAnswerChangeListener {
        /**
         * Called after a focused field's text is copied into the bean; edit is that item's
         * position in the list.
         */
        void onAnswerChanged(ExerciseTopicGroupBean data, int edit);
    }
}
