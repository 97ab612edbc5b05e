/*
 * Two-button switch between handwriting and keyboard input, where each button has an under view
 * that marks the active side. A tap that passes the quick-click check goes to changeInputMode.
 * That method sets the selected state and under-view visibility so exactly one side is active,
 * then notifies the single registered observer. Callers can also call changeInputMode directly
 * with isCallBack false to update only the look.
 */
package com.xh.simple.comm.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.simple_module.R;

/**
 * 选择键盘 / 书写 模式
 */
public class ChoiceWriteTypeViewGroup extends LinearLayout implements View.OnClickListener {
    private ImageView mBtnHandwriting;
    private ImageView mBtnHandwritingUnder;
    private ImageView mBtnKeyboard;
    private ImageView mBtnKeyboardUnder;

    /**
     * Single observer slot, null until registerChangeWriteTypeObserver is called; a later
     * registration replaces the earlier one.
     */
    private IChangeWriteTypeObserver mWriteTypeObserver;

    public ChoiceWriteTypeViewGroup(Context context) {
        this(context, null);
    }

    public ChoiceWriteTypeViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Both shorter constructors end here (attrs null, defStyleAttr -1), so the layout is inflated
     * once however the view is built.
     */
    public ChoiceWriteTypeViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Receives true when the keyboard side becomes active and false for handwriting, the same flag
     * given to changeInputMode.
     */
    public interface IChangeWriteTypeObserver {
        void onChangeWriteType(boolean isKeyboardType);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's children to this LinearLayout, which
        // is why the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_choice_write_type_view_group, this);

        // 答题区-输入类型
        mBtnHandwriting = (ImageView) findViewById(R.id.btn_handwriting_type_edit_answer);
        mBtnHandwritingUnder = (ImageView) findViewById(R.id.btn_handwriting_type_edit_answer_under);
        mBtnKeyboard = (ImageView) findViewById(R.id.btn_keyboard_type_edit_answer);
        mBtnKeyboardUnder = (ImageView) findViewById(R.id.btn_keyboard_type_edit_answer_under);
        mBtnHandwriting.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable
                .teacher_image_handwriting_selector));
        mBtnKeyboard.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable
                .teacher_image_keyboard_selector));

        // Only the two main buttons listen for clicks; the under views are display only.
        mBtnHandwriting.setOnClickListener(this);
        mBtnKeyboard.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When the helper intercepts the tap, it is dropped with no mode change and no callback.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }

        int id = v.getId();
        //输入类型选择
        if (id == R.id.btn_keyboard_type_edit_answer) {
            changeInputMode(true, true);
        } else if (id == R.id.btn_handwriting_type_edit_answer) {
            changeInputMode(false, true);
        }
    }


    /**
     * 改变键盘模式
     */
    public void changeInputMode(boolean isKeyboardMode, boolean isCallBack) {
        // Example: changeInputMode(true, false) hides the handwriting under view, shows the
        // keyboard one, selects the keyboard button, deselects handwriting and skips the observer.
        if (isKeyboardMode) {
            mBtnHandwritingUnder.setVisibility(View.GONE);
            mBtnKeyboardUnder.setVisibility(View.VISIBLE);
        } else {
            mBtnHandwritingUnder.setVisibility(View.VISIBLE);
            mBtnKeyboardUnder.setVisibility(View.GONE);
        }
        mBtnKeyboard.setSelected(isKeyboardMode);
        mBtnHandwriting.setSelected(!isKeyboardMode);

        // Skipped when isCallBack is false or no observer is registered.
        if (isCallBack) {
            if (mWriteTypeObserver != null) {
                mWriteTypeObserver.onChangeWriteType(isKeyboardMode);
            }
        }
    }


    public void setButtonEnable(boolean enable) {
        mBtnHandwriting.setEnabled(!enable);
        mBtnHandwritingUnder.setEnabled(!enable);
        mBtnKeyboard.setEnabled(!enable);
        mBtnKeyboardUnder.setEnabled(!enable);
    }


    public void registerChangeWriteTypeObserver(IChangeWriteTypeObserver observer) {
        mWriteTypeObserver = observer;
    }
}
