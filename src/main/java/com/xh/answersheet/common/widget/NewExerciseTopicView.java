/*
 * A single fill-in-the-blank topic row on an answer sheet. The chained setters only store state.
 * apply() then runs fillData, which derives visibility, input state, background and content from
 * the mode and those fields, so setMode must come before apply(). In selection mode (1) the row
 * intercepts touches and toggles its own selected state, and changes reach onSelectListener
 * through refreshDrawableState. Student answering mode (3) builds a separate editor in
 * exerciseWrapperView. Typed text is reported through two listeners: onAnswerChangeListener for
 * the answer and onStuAnswerChangeListener for the student answer.
 */
package com.xh.answersheet.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.xh.answersheet.R;
import com.xh.answersheet.common.utils.AnswerSheetUtils;
import com.xh.answersheet.common.utils.ContextUtils;
import com.xh.answersheet.teacher.ui.teaanswersheet.utils.KeyBoardScrollUtil;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.comm.utils.DimensionUtils;
import com.xh.comm.utils.KeyboardUtils;
import com.xh.common.util.KeyBoardListenerUtil;
import com.xh.player.util.StringUtils;
import com.xh.xhcore.common.util.DensityUtil;

@SuppressWarnings("unused")
public class NewExerciseTopicView extends RelativeLayout implements ITopicGroupView {

    private TextView tvIndex, tvScore, tvSubIndex;
    private FrameLayout handWritingIcon;
    private ViewGroup flCrossOrCheck;
    private CustomEditText etAnswer;
    private OnAnswerChangeListener onAnswerChangeListener;
    /**
     * inputEnable mirrors the last setInputEnable call. select caches the selected state already
     * reported, so refreshDrawableState notifies only on real changes. The other flags are read by
     * fillData.
     */
    private boolean inputEnable = true, select, showSmallNumber, isSetAnswer, handWritingMode;
    // 0 编辑，1 选择，2 试卷预览，3 学生作答，4 学生预览，5 预览（无判分）
    private int mode = -1;
    private final ViewGroup etWrapper, llThumbnailWrapper;
    private View.OnLongClickListener onLongClickListener;
    private final String[] clickItemId = new String[2];
    /**
     * Passed unchanged to addCheckOrCrossView in paper-preview mode (2), and only when the topic
     * has a set answer or is handwritten.
     */
    protected int isRight;
    private OnSelectListener onSelectListener;
    private String bitmapPath;
    private final ImageView ivThumbnail, ivGreenCheckSelectTopic;
    private final TextView tvHandWritingEmpty;
    /**
     * answer is the edit-mode text shown in etAnswer, and stuAnswer is the text typed in student
     * answering mode. fillData reads answer only.
     */
    private String answer, stuAnswer, strokes;
    /**
     * Index levels of the topic; fillData shows numbers[0] as the first-level index and passes the
     * whole array on for the sub-level label.
     */
    private int[] numbers;
    private final FrameLayout exerciseWrapperView;
    private OnStuAnswerChangeListener onStuAnswerChangeListener;
    private float mark;
    private boolean subjective;

    public NewExerciseTopicView(Context context) {
        this(context, null);
    }

    public NewExerciseTopicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewExerciseTopicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with attachToRoot true, so the layout's views become children of this view and
        // the findViewById calls below resolve against them.
        LayoutInflater.from(context).inflate(R.layout.item_view_new_exercise_topic_group, this, true);
        etWrapper = findViewById(R.id.ll_item_exercise_topic_et_wrapper);
        tvIndex = findViewById(R.id.tv_index);
        etAnswer = findViewById(R.id.et_answer_exercise_item);
        // Adds 32dp to the existing right padding once, at construction. For example, at density 2
        // dp2px(32) adds 64px.
        etAnswer.setPadding(etAnswer.getPaddingLeft(), etAnswer.getPaddingTop(),
                etAnswer.getPaddingRight() + DensityUtil.dp2px(32.0F), etAnswer.getPaddingBottom());
        tvScore = findViewById(R.id.tv_new_exercise_item_score);
        handWritingIcon = findViewById(R.id.ll_item_exercise_topic_handwriting);
        llThumbnailWrapper = findViewById(R.id.ll_item_exercise_topic_thumbnail);
        ivThumbnail = findViewById(R.id.iv_item_exercise_thumbnail);
        flCrossOrCheck = findViewById(R.id.fl_cross_or_check);
        tvHandWritingEmpty = findViewById(R.id.tv_handwriting_empty);

        MarginLayoutParams indexLayoutParams = (MarginLayoutParams) tvIndex.getLayoutParams();
        indexLayoutParams.setMargins(0, DimensionUtils.getDimensionPixelSize(context, R.dimen.dp_10), 0, 0);

        exerciseWrapperView = findViewById(R.id.new_exercise_wrapper_view);
        ivGreenCheckSelectTopic = this.findViewById(R.id.iv_green_check_select_topic);
        // Clicks toggle selection only in selection mode (1), and onInterceptTouchEvent routes
        // touches here in that mode. setSelected triggers refreshDrawableState, which is how
        // onSelectListener hears about the toggle.
        setOnClickListener(v -> {
            if (mode == 1) {
                setSelected(!isSelected());
                ivGreenCheckSelectTopic.setSelected(isSelected());
            }
        });
    }

    /**
     * Reached only through apply(), so setter values show nothing until then. It can run
     * repeatedly: old check/cross views and old student editors are removed, and the text watcher
     * is replaced rather than added again.
     */
    private void fillData() {
        // In student answering (3) the first-level index starts GONE, but the numbers check
        // further down sets its visibility again, so the final state follows numbers.
        tvIndex.setVisibility(mode == 3 ? GONE : VISIBLE);
        ivGreenCheckSelectTopic.setVisibility(mode == 1 ? VISIBLE : GONE);
        tvScore.setVisibility(mode == 0 || mode == 1 ? VISIBLE : GONE);
        // Only selection mode gets the selector background.
        setEditModeForeground(mode == 1);
        switch (mode) {
            case 0:
                setInputEnable(true);
                // Long-press forwarding to onLongClickListener is wired only in edit mode.
                setLongClick();
                break;
            case 1:
                setInputEnable(false);
                break;
            //学生预览
            case 4:
                setInputEnable(false);
                setStuPreviewResource();
                break;
            //试卷预览
            case 2:
                setInputEnable(false);
                setReviewResource();
                break;
            case 5:
                setInputEnable(false);
                setReviewResourceNoScore();
                break;
            case 3:
                // Replaces the wrapper content with a fresh student editor; setInputEnable then
                // enables the etAnswer field itself.
                initStuDoingMode();
                setInputEnable(true);
                break;
            default:
                // mode starts at -1, so calling apply() without a prior setMode(0..5) throws here.
                throw new IllegalStateException("Unexpected mode: " + mode);

        }
        // Handwritten topics show the handwriting icon in edit and selection modes, and a
        // thumbnail in previews 2, 4 and 5. Mode 3 shows neither.
        handWritingIcon.setVisibility(handWritingMode &&
                (mode == 0 || mode == 1) ? VISIBLE : GONE);
        llThumbnailWrapper.setVisibility(handWritingMode &&
                (mode == 2 || mode == 4 || mode == 5) ? VISIBLE : GONE);
        if (llThumbnailWrapper.getVisibility() == VISIBLE) {
            // With no path the empty hint shows and any earlier image is cleared, because the view
            // may be applied again with new data.
            if (StringUtils.isEmpty(bitmapPath)) {
                tvHandWritingEmpty.setVisibility(VISIBLE);
                ivThumbnail.setImageBitmap(null);
            } else {
                // Paths starting with "http" go through the cached Glide loader, and any other
                // path uses the no-cache variant. Both observers ignore the result.
                if (bitmapPath.startsWith("http")) {
                    SmartGlideUtil.getInstance().loadImageCenterInside(bitmapPath,
                            new ILoadResultObserver() {
                                @Override
                                public void onLoadSuccess(Bitmap bitmap, Object[] data) {
                                }

                                @Override
                                public void onLoadFailed(String errorMsg) {
                                }
                            }, ivThumbnail);
                } else {
                    SmartGlideUtil.getInstance().loadImageNoCacheCenterInside(bitmapPath,
                            new ILoadResultObserver() {
                                @Override
                                public void onLoadSuccess(Bitmap bitmap, Object[] data) {
                                }

                                @Override
                                public void onLoadFailed(String errorMsg) {
                                }
                            }, ivThumbnail);
                }
                tvHandWritingEmpty.setVisibility(GONE);
            }
        }
        // In handwriting mode the typed-answer box is hidden entirely.
        etWrapper.setVisibility(handWritingMode ? GONE : VISIBLE);

        // Looked up here rather than in the constructor, so tvSubIndex is null until the first
        // apply().
        tvSubIndex = findViewById(R.id.tv_index_exercise_item);
        if (AnswerSheetUtils.isShowFirstLevelIndex(numbers)) {
            tvIndex.setText(String.valueOf(numbers[0]));
            tvIndex.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the index's space in the layout.
            tvIndex.setVisibility(INVISIBLE);
        }

        etAnswer.setText(this.answer);

        // Previews 2 and 5 show a dash for an empty answer. The dash is never copied back into
        // answer, because the watcher below ignores unfocused changes.
        if ((mode == 2 || mode == 5) && StringUtils.isEmpty(this.answer)) {
            etAnswer.setText(" - ");
        }

        // The mark is formatted by AnswerSheetUtils.format and suffixed with the points unit.
        tvScore.setText(String.format("%s分", AnswerSheetUtils.format(mark)));

        KeyBoardScrollUtil.getInstance().bindEditText(etAnswer);

        // measure(0, 0) passes UNSPECIFIED specs, which gives the label's natural width. The left
        // padding becomes that width plus 8dp so the answer text starts after the label. Example:
        // a 40px label at density 2 gives 40 + 16 = 56px.
        if (showSmallNumber) {
            tvSubIndex.setText(AnswerSheetUtils.getSubLevelIndexFormat(numbers));
            tvSubIndex.measure(0, 0);
            tvSubIndex.setVisibility(View.VISIBLE);
            etAnswer.setPadding(tvSubIndex.getMeasuredWidth() + DensityUtil.dp2px(8.0F),
                    etAnswer.getPaddingTop(),
                    etAnswer.getPaddingRight(),
                    etAnswer.getPaddingBottom());
        } else {
            tvSubIndex.setVisibility(View.INVISIBLE);
        }

        // CustomEditText keeps a single watcher added this way, so re-running fillData replaces
        // this watcher instead of stacking copies.
        etAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only user typing (field focused) updates answer. Programmatic setText calls,
                // including the placeholder, are skipped.
                if (!etAnswer.isFocused()) {
                    return;
                }
                setAnswer(etAnswer.getText().toString());
                if (onAnswerChangeListener != null) {
                    onAnswerChangeListener.onAnswerChanged(answer);
                }
            }
        });
    }

    public boolean isInputEnable() {
        return inputEnable;
    }

    /**
     * Copies the current mode into etAnswer, so setMode must come first. CustomEditText still
     * handles touches only in mode 0, whatever this flag says.
     */
    public NewExerciseTopicView setInputEnable(boolean inputEnable) {
        this.inputEnable = inputEnable;
        etAnswer.setMode(mode);
        etAnswer.setFocusable(inputEnable);
        etAnswer.setEnabled(inputEnable);
        etAnswer.setFocusableInTouchMode(inputEnable);
        return this;
    }

    public String getStuAnswer() {
        return stuAnswer;
    }

    public NewExerciseTopicView setMode(int mode) {
        this.mode = mode;
        return this;
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public NewExerciseTopicView setSelect(boolean select) {
        this.select = select;
        setSelected(select);
        return this;
    }

    public interface OnAnswerChangeListener {
        void onAnswerChanged(String answer);
    }

    public interface OnStuAnswerChangeListener {
        void onAnswerChanged(String answer);
    }

    public NewExerciseTopicView setOnAnswerChangeListener(OnAnswerChangeListener onAnswerChangeListener) {
        this.onAnswerChangeListener = onAnswerChangeListener;
        return this;
    }

    @Override
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * Sets the background, not the foreground: the selector drawable when show is true, none
     * otherwise.
     */
    private void setEditModeForeground(boolean show) {
        Drawable editBg = ResourcesCompat.getDrawable(getResources(),
                R.drawable.selector_item_bg_edit_answer_sheet,
                null);

        setBackground(show ? editBg : null);
    }

    private void setStuPreviewResource() {
        etAnswer.setTextColor(Color.parseColor("#333333"));
    }

    private void setLongClick() {
        // Forwards a long press on the edit field to the stored listener, with this whole row as
        // the source view. It returns false when no listener is set.
        etAnswer.setOnLongClickListener(v -> {
            if (onLongClickListener != null) {
                return onLongClickListener.onLongClick(this);
            }
            return false;
        });
    }

    /**
     * Clears old marks first. It then adds a check or cross for isRight only when the topic has a
     * set answer or is handwritten.
     */
    private void setReviewResource() {
        setReviewResourceNoScore();
        if (isSetAnswer || handWritingMode) {
            addCheckOrCrossView(flCrossOrCheck, isRight);
        }
    }

    /**
     * Removing flCrossOrCheck's children here is what keeps repeated applies from stacking marks.
     */
    private void setReviewResourceNoScore() {
        etAnswer.setBackground(null);
        flCrossOrCheck.removeAllViews();
        etAnswer.setTextColor(Color.parseColor("#333333"));
    }

    /**
     * Old children are removed, and the item is inflated unattached and then added. The local
     * etAnswer shadows the field, so the field is not this editor.
     */
    private void initStuDoingMode() {
        exerciseWrapperView.removeAllViews();
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_view_exercise_topic_group_item_stu, exerciseWrapperView, false);
        CustomEditText etAnswer = itemView.findViewById(R.id.et_answer_exercise_item);
        etAnswer.setMode(mode);
        etAnswer.setFocusable(true);
        etAnswer.setFocusableInTouchMode(true);
        etAnswer.requestFocus();
        // Unlike the edit-mode watcher, this one records every change into stuAnswer, focused or
        // not.
        etAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                stuAnswer = etAnswer.getText().toString();
                if (onStuAnswerChangeListener != null) {
                    onStuAnswerChangeListener.onAnswerChanged(stuAnswer);
                }
            }
        });
        exerciseWrapperView.addView(itemView);
    }

    /**
     * Looks the editor up by id instead of using the etAnswer field. The cursor moves to the end
     * for non-empty text; null or empty text skips setSelection.
     */
    public NewExerciseTopicView setStuAnswer(String stuAnswer) {
        this.stuAnswer = stuAnswer;
        EditText etAnswer = findViewById(R.id.et_answer_exercise_item);
        etAnswer.setText(stuAnswer);

        if (stuAnswer != null && stuAnswer.length() > 0) {
            etAnswer.setSelection(stuAnswer.length());
        }
        return this;
    }

    @Override
    public NewExerciseTopicView setIndex(int index) {
        // Negative indexes leave the current text unchanged.
        if (index < 0) {
            return this;
        }
        this.tvIndex.setText(String.valueOf(index));
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // In selection mode every touch is intercepted, so children never receive it and the row's
        // click toggles selection.
        return mode == 1 || super.onInterceptTouchEvent(ev);
    }

    private boolean readOnly() {
        return mode == 2 || mode == 4 || mode == 1;
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        if (isSelected() == select) {
            return;
        }
        select = isSelected();
        if (onSelectListener != null) {
            onSelectListener.onSelect(isSelected());
        }
    }

    /**
     * 选中状态只同步到勾选图标，不再分发给其他子 View
     *
     * @param selected isSelected()
     */
    @Override
    public void dispatchSetSelected(boolean selected) {
        ivGreenCheckSelectTopic.setSelected(selected);
    }

    /**
     * Edit field whose touch, Enter key and focus behaviour depend on the mode copied from the
     * owning row.
     */
    public static class CustomEditText extends androidx.appcompat.widget.AppCompatEditText {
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
            // Outside edit mode (0), touches are declined, so tapping cannot focus the field or
            // move its cursor.
            if (mode != 0) {
                return false;
            }
            return super.onTouchEvent(event);
        }

        @Override
        public void addTextChangedListener(TextWatcher watcher) {
            // Removes the watcher previously added through this method before adding the new one,
            // so at most one such watcher is active.
            removeTextChangedListener(textWatcher);
            super.addTextChangedListener(watcher);
            this.textWatcher = watcher;
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Enter is consumed in every mode, so no newline is inserted. Student mode closes the
            // keyboard. Edit mode moves focus to the next CustomEditText and closes the keyboard
            // if there is none or it refuses focus.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (mode == 3) {
                    KeyboardUtils.hideSoftInput(this);
                } else if (mode == 0) {
                    View nextView = this.focusSearch(View.FOCUS_FORWARD);
                    if (!(nextView instanceof CustomEditText) || !nextView.requestFocus(View.FOCUS_FORWARD)) {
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
            // Each time an edit-mode field gains focus, a keyboard listener is registered on the
            // unwrapped context. When the keyboard hides, the field drops its focus.
            if (focused && mode == 0) {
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
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    public String[] getClickedId() {
        return clickItemId;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // Stored for setLongClick's forwarding and also registered on this row itself.
        this.onLongClickListener = l;
        super.setOnLongClickListener(l);
    }

    public NewExerciseTopicView setAnswer(String answer) {
        this.answer = answer;
        return this;
    }

    public NewExerciseTopicView setNumbers(int[] numbers) {
        this.numbers = numbers;
        return this;
    }

    public NewExerciseTopicView setSubjective(boolean subjective) {
        this.subjective = subjective;
        return this;
    }

    public NewExerciseTopicView setStrokes(String strokes) {
        this.strokes = strokes;
        return this;
    }

    public NewExerciseTopicView setBitmapPath(String bitmapPath) {
        this.bitmapPath = bitmapPath;
        return this;
    }

    public NewExerciseTopicView setShowSmallNumber(boolean showSmallNumber) {
        this.showSmallNumber = showSmallNumber;
        return this;
    }

    public NewExerciseTopicView setIsRight(int isRight) {
        this.isRight = isRight;
        return this;
    }

    public NewExerciseTopicView setSetAnswer(boolean setAnswer) {
        isSetAnswer = setAnswer;
        return this;
    }

    public NewExerciseTopicView setHandWritingMode(boolean handWritingMode) {
        this.handWritingMode = handWritingMode;
        return this;
    }

    public NewExerciseTopicView setMark(float mark) {
        this.mark = mark;
        return this;
    }

    @Override
    public void apply() {
        // Entry point after the setters have been called; everything visible is derived in
        // fillData.
        fillData();
    }
}
