/*
 * Extends the handwriting edit text into a plain input box. The constructor reads the cursor
 * color, width and height from XML attributes. It then uses reflection to swap the platform's
 * cursor drawables for LineSpaceCursorDrawable instances built from those values. initData turns
 * off long-press, selection, the selection action mode and the context menu, and registers the
 * view as its own TextWatcher. A filter strips newlines from incoming text, and afterTextChanged
 * drops the final character whenever the text wraps past the line budget. Each cursor setter
 * rebuilds the drawables.
 */
package com.xh.comm.weiget.adaptation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.xh.business_module.R;
import com.xh.common.log.HLog;
import com.xh.common.util.InputFilterHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.stu.weiget.LineSpaceCursorDrawable;

import frame.utils.KeyBoardUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * @describe: 简单的自定义EditText
 */
public class SimpleUnderLineEditText extends XHHandwritingAdaptationEditText implements TextWatcher, TextView.OnEditorActionListener {

    private static final String TAG = "SimpleUnderLineEditText";
    private Paint mPaint;
    private int cursorColor = Color.RED;
    private int cursorWidth;
    private int cursorHeight;
    private String currentText = "";

    /** 使用自定义的属性 */
    public SimpleUnderLineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 获取外部设置的光标属性（未设置为默认值）
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleUnderLineEditText);
        cursorColor = a.getColor(R.styleable.SimpleUnderLineEditText_cursorColor, getColorAccent(context));
        // getTextSize already reflects the XML text size set by super, so a 20px text size gives a
        // 25px cursor; width falls back to 6px.
        cursorHeight = a.getDimensionPixelSize(R.styleable.SimpleUnderLineEditText_cursorHeight, (int) (getTextSize() * 1.25));
        cursorWidth = a.getDimensionPixelSize(R.styleable.SimpleUnderLineEditText_cursorWidth, 6);
        a.recycle();
        // 插入自定义的cursor
        setTextCursorDrawable();

        // 规范化文本字段和样式，去除部分功能
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Utils.getColor(R.color.color_979797));
        initData();
        setOnEditorActionListener(this);
        // setFilters replaces the whole filter array, so after this call only NewlineFilter is
        // active and the filters installed in initData no longer apply.
        setFilters(new InputFilter[]{new NewlineFilter()});
    }

    /** 获取全局colorAccent的值 */
    private int getColorAccent(Context context) {
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true a reference is followed to its final value, so data holds the
        // color int; if the theme lacks the attribute, data keeps its initial 0.
        context.getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
        return typedValue.data;
    }

    /** 设置光标属性 */
    private void setTextCursorDrawable() {
        try {
            // createEditorIfNeeded makes sure the private mEditor exists, so field.get returns an
            // Editor rather than null. mCursorDrawable is treated as an array with at least two
            // slots, and both slots get a fresh drawable. Any failure, such as a missing member or
            // a field of another type, is caught and printed, and the existing cursor stays in
            // place.
            Method method = TextView.class.getDeclaredMethod("createEditorIfNeeded");
            method.setAccessible(true);
            method.invoke(this);
            Field field = TextView.class.getDeclaredField("mEditor");
            Field cursor = Class.forName("android.widget.Editor").getDeclaredField("mCursorDrawable");
            field.setAccessible(true);
            cursor.setAccessible(true);
            Object object = cursor.get(field.get(this));
            Array.set(object, 0, new LineSpaceCursorDrawable(getCursorColor(), getCursorWidth(), getCursorHeight()));
            Array.set(object, 1, new LineSpaceCursorDrawable(getCursorColor(), getCursorWidth(), getCursorHeight()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        setLongClickable(false);
        setTextIsSelectable(false);
        setFilters(InputFilterHelper.getInstance().editFilter(0));
        // Returning false from onCreateActionMode keeps the selection toolbar from starting, so no
        // cut, copy or paste actions are offered.
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });

        // The view listens to its own edits, so afterTextChanged runs after every change,
        // including the ones its own setText makes.
        addTextChangedListener(this);
    }

    /** 拦截所有上下文菜单操作（复制、粘贴等均不处理） */
    @Override
    public boolean onTextContextMenuItem(int id) {
        // Returns true for every id without calling super, so cut, copy, paste and select-all
        // requests count as handled yet do nothing.
        return true;
    }

    public int getCursorColor() {
        return cursorColor;
    }

    /**
     * Each setter stores its value, rebuilds both cursor drawables from all three current values,
     * then invalidates so the view redraws.
     */
    public void setCursorColor(int cursorColor) {
        this.cursorColor = cursorColor;
        setTextCursorDrawable();
        invalidate();
    }

    public int getCursorWidth() {
        return cursorWidth;
    }

    public int getCursorHeight() {
        return cursorHeight;
    }

    public void setCursorHeight(int cursorHeight) {
        this.cursorHeight = cursorHeight;
        setTextCursorDrawable();
        invalidate();
    }

    public void setCursorWidth(int cursorWidth) {
        this.cursorWidth = cursorWidth;
        setTextCursorDrawable();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Hides the soft keyboard when the view leaves the window, so the keyboard doesn't stay
        // open for a field that is gone.
        KeyBoardUtils.closeKeyboard(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        HLog.d(TAG, "beforeTextChanged: ");
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // 行数限制文本显示
        int lineCount = getLineCount();
        // Fires once the line count exceeds maxLines minus one, but never at a single line. For
        // example, with maxLines 4, text reaching 4 lines is trimmed.
        int lineLimit = Math.max(getMaxLines() - 1, 1);
        // getMaxLines returns -1 when no line limit is set, and the max clamps that to 1, so text
        // wrapping onto a second line is trimmed.
        if (lineCount > lineLimit) {
            ToastUtils.showShort("已达到最大行数限制！");
            // Removes the last character of the whole text, not the one just typed. setText
            // re-enters afterTextChanged, so if the shorter text still wraps past the limit
            // another character goes, repeating until it fits. setSelection puts the cursor back
            // at the end after setText resets it.
            currentText = s.toString().substring(0, s.length() - 1);
            setText(currentText);
            setSelection(currentText.length());
        } else if (lineCount <= lineLimit) {
            // currentText records the last text that fit within the limit.
            currentText = s != null ? s.toString() : "";
        }
    }

    public class NewlineFilter implements InputFilter {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Strips every newline from the incoming text; returning null tells the framework to
            // accept source unchanged. For example, pasting ab, a line break, then cd inserts
            // abcd. The replacement is a plain String, so any spans on pasted text are dropped.
            if (source.toString().contains("\n")) {
                return source.toString().replace("\n", "");
            } else {
                return null;
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves the IME action to the platform's default handling.
        return false;
    }
}
