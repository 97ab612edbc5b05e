/*
 * A numeric stepper: minus and plus buttons sit around an edit field, and the field's text is the
 * one source of the value. A button click parses the text, adds or subtracts a step and writes the
 * result back. Every text change, typed or programmatic, passes through one TextWatcher. The
 * watcher clamps to the min/max range, trims to one decimal place, snaps single decimals to .5,
 * refreshes which buttons are enabled and passes the text to the listener. A soft-keyboard
 * listener tracks whether the keyboard is up, which drives cursor visibility, and removes a
 * trailing dot when the keyboard closes.
 */
package com.xh.answersheet.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.answersheet.R;
import com.xh.answersheet.common.utils.AnswerSheetUtils;
import com.xh.answersheet.common.utils.ContextUtils;
import com.xh.common.util.KeyBoardListenerUtil;
import com.xh.common.util.ToastUtils;

public class SelectNumberView extends LinearLayout {
    private ImageView ivMinus;
    private ImageView ivPlus;
    private SelectNumberEditText etNumber;
    private float plusStep;
    private float minusStep;
    private boolean decimal;
    private float maxNumber;
    private float minNumber;
    /**
     * Set by the soft-keyboard callbacks; the step buttons leave the cursor visible only while
     * this is true.
     */
    private boolean keyboardShow;
    /**
     * Receives the field's text, not a parsed number, after each processed change.
     */
    private OnNumberChangeListener onNumberChangeListener;

    public SelectNumberView(Context context) {
        this(context, null);
    }

    public SelectNumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both steps default to 1 until setPlusStep or setMinusStep changes them.
        plusStep = 1;
        minusStep = 1;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SelectNumberView);
        int layoutId = ta.getResourceId(R.styleable.SelectNumberView_inflate_layout_res, R.layout.view_select_number);
        // An inputType attribute value of 1 selects decimal entry; any other value, or none, keeps
        // whole-number entry.
        decimal = ta.getInt(R.styleable.SelectNumberView_inputType, 0) == 1;
        // Without attributes the range is 0 to Integer.MAX_VALUE, stored as float.
        maxNumber = ta.getFloat(R.styleable.SelectNumberView_max_value, Integer.MAX_VALUE);
        minNumber = ta.getFloat(R.styleable.SelectNumberView_min_value, 0);
        ta.recycle();

        // The inflated layout must provide iv_minus, et_number and iv_plus, since they are looked
        // up right after inflation.
        LayoutInflater.from(context).inflate(layoutId, this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setBackgroundResource(R.drawable.shape_bg_view_select_number);
        ivMinus = findViewById(R.id.iv_minus);
        etNumber = findViewById(R.id.et_number);
        // Must run after etNumber is found, because setDecimal changes the field's input type.
        setDecimal(decimal);
        ivPlus = findViewById(R.id.iv_plus);

        ivMinus.setOnClickListener(view -> {
            // Text that does not parse becomes 0 through convert, so an empty field with minusStep
            // 1 becomes -1, which the watcher then raises to a minimum of 0; text "4" with the
            // default step becomes 3.
            etNumber.setText(AnswerSheetUtils.format(minusStep(convert(etNumber.getText().toString()))));
            // Hides the cursor after a tap unless the keyboard is showing.
            etNumber.setCursorVisible(keyboardShow);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        ivPlus.setOnClickListener(view -> {
            etNumber.setText(AnswerSheetUtils.format(addStep(convert(etNumber.getText().toString()))));
            etNumber.setCursorVisible(keyboardShow);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        etNumber.setOnClickListener(view -> {
            etNumber.setCursorVisible(true);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Attached after the click listeners; all later text writes, including those from the
        // buttons, run through it.
        etNumber.addTextChangedListener(textWatcher);

        KeyBoardListenerUtil.setListener(ContextUtils.unwrap(getContext()),
                new KeyBoardListenerUtil.OnSoftKeyBoardChangeListener() {
                    @Override
                    public void keyBoardShow(int height) {
                        // The cursor only reappears while input is enabled, since setInputEnable
                        // controls focusability.
                        if (etNumber.isFocusable()) etNumber.setCursorVisible(true);
                        keyboardShow = true;
                    }

                    @Override
                    public void keyBoardHide(int height) {
                        keyboardShow = false;
                        // Clearing focus ends editing; a trailing dot, such as the one left when
                        // the watcher trims "3.0" to "3.", is removed, which runs the watcher
                        // again on the shorter text.
                        etNumber.clearFocus();
                        String s = etNumber.getText().toString();
                        if (s.endsWith(".")) {
                            etNumber.setText(s.substring(0, s.length() - 1));
                        }
                    }
                });
    }


    /**
     * Validates and normalizes the text after every change; text it writes through setNumber or
     * setText re-enters this watcher, which then runs on the new text.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Empty text is left alone, so the field can be cleared without a toast or a
                // listener call.
                if (etNumber.getText() == null || etNumber.getText().toString().isEmpty()) return;
                String numString = etNumber.getText().toString();
                float num = Float.parseFloat(numString);
                if (num < minNumber || num > maxNumber) {
                    ToastUtils.showShort(String.format("超出最%s值范围", num < minNumber ? "小" : "大"));
                    // The watcher detaches itself around the clamp so that writing the bound does
                    // not re-enter it; 120 with a maximum of 100 shows the toast and writes 100.
                    etNumber.removeTextChangedListener(this);
                    if (num < minNumber) {
                        setNumber(minNumber);
                    } else {
                        setNumber(maxNumber);
                    }
                    etNumber.addTextChangedListener(this);
                }

                // Trims to one decimal place by truncation: 2.37 gives (int) 23.7 = 23, then 2.3,
                // and writing it re-enters the watcher for the next rule.
                if (isMoreThanOneDigital(num)) {
                    num = convertOneDigital(num);
                    setNumber(num);
                } else if (isOneDigital(num) && !isEndWith0_5(num)) {
                    num = convertEndWidth0_5(num);
                    setNumber(num);
                } else if (numString.contains(".")) {
                    if (numString.endsWith("0")) {
                        etNumber.setText(numString.substring(0, numString.length() - 1));
                    }
                }
                checkEnable(num);
                if (onNumberChangeListener != null) {
                    onNumberChangeListener.onNumberChanged(getNumber());
                }
                // Moves the caret to the end after every change, matching the caret rule of
                // SelectNumberEditText.
                etNumber.setSelection(etNumber.getText().length());
            } catch (Exception e) {
                etNumber.setText("");
                e.printStackTrace();
            }
        }
    };

    /**
     * Edit field that keeps the caret at the end of its text.
     */
    public static class SelectNumberEditText extends AppCompatEditText {
        public SelectNumberEditText(Context context) {
            super(context);
        }

        public SelectNumberEditText(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public SelectNumberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            return super.onKeyDown(keyCode, event);
        }

        @Override
        protected void onSelectionChanged(int selStart, int selEnd) {
            super.onSelectionChanged(selStart, selEnd);
            // Posted so the check runs after the current selection change completes; a selection
            // anywhere but the end is moved there, so the caret cannot sit inside the number.
            post(() -> {
                Editable text = getText();
                if (text == null) return;
                if (selStart == text.length() && selEnd == text.length()) {
                    return;
                }
                setSelection(text.length());
            });
        }
    }

    /**
     * Only switches the keyboard type; digits already entered are kept.
     */
    public void setDecimal(boolean decimal) {
        this.decimal = decimal;
        etNumber.setInputType(decimal ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL : InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * The write goes through the TextWatcher, so the value is clamped and normalized like typed
     * input.
     */
    public void setNumber(float number) {
        etNumber.setText(AnswerSheetUtils.format(number));
    }

    public String getNumber() {
        return etNumber.getText().toString();
    }

    public void setPlusStep(float plusStep) {
        this.plusStep = plusStep;
    }

    public void setMinusStep(float minusStep) {
        this.minusStep = minusStep;
    }

    /**
     * Focusability doubles as the input-enabled flag that isInputEnable and the keyboard callback
     * read.
     */
    public void setInputEnable(boolean enable) {
        etNumber.setFocusable(enable);
        etNumber.setFocusableInTouchMode(enable);
    }

    public boolean isInputEnable() {
        return etNumber.isFocusable();
    }

    public void setOnNumberChangeListener(OnNumberChangeListener onNumberChangeListener) {
        this.onNumberChangeListener = onNumberChangeListener;
    }

    /**
     * Minus turns off at or below the minimum and plus at or above the maximum; with a range of 0
     * to 10 and a value of 10, only minus stays enabled.
     */
    private void checkEnable(float currentNumber) {
        ivMinus.setEnabled(currentNumber > minNumber);
        ivPlus.setEnabled(currentNumber < maxNumber);
    }

    /**
     * Non-numeric text, including empty text, gives 0 instead of throwing.
     */
    private float convert(String number) {
        try {
            return Float.parseFloat(number);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    private float add(float cur, float step) {
        return cur + step;
    }


    private float minusStep(float currentNumber) {
        return currentNumber - minusStep;
    }

    private float addStep(float currentNumber) {
        return currentNumber + plusStep;
    }

    /**
     * True when num times 10 is not whole according to AnswerSheetUtils.isInt, meaning more than
     * one decimal digit.
     */
    private boolean isMoreThanOneDigital(float num) {
        return !AnswerSheetUtils.isInt(num * 10);
    }

    private float convertOneDigital(float src) {
        float target = (int) (src * 10);
        return target / 10;
    }

    /**
     * True for exactly one decimal digit: num itself is not whole but num times 10 is, as with
     * 3.2.
     */
    private boolean isOneDigital(float num) {
        return !AnswerSheetUtils.isInt(num) && AnswerSheetUtils.isInt(num * 10);
    }

    private float convertEndWidth0_5(float src) {
        return (int) src + 0.5f;
    }

    /**
     * Checks the float's string form; 2.5 prints as "2.5" and passes.
     */
    private boolean isEndWith0_5(float num) {
        return String.valueOf(num).endsWith(".5");
    }

    /**
     * Re-evaluates the buttons against the current text; the text itself is not clamped until it
     * next changes.
     */
    public void setMaxNumber(float maxNumber) {
        this.maxNumber = maxNumber;
        checkEnable(AnswerSheetUtils.parseFloat(getNumber()));
    }

    public void setMinNumber(float minNumber) {
        this.minNumber = minNumber;
        checkEnable(AnswerSheetUtils.parseFloat(getNumber()));
    }

    public interface OnNumberChangeListener {
        void onNumberChanged(String topicScore);
    }
}
