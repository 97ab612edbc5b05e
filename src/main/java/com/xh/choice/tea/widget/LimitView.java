/*
 * A settings row that combines a switch, a title and a spinner. The title and the spinner entries
 * come from the LimitView XML attributes. The constructor inflates the layout, reads title_text
 * and spinner_array, and then calls initView. initView binds the spinner adapter and registers
 * this view as the listener for both the spinner and the switch. The listener callbacks keep the
 * latest spinner text and switch state in fields.
 */
package com.xh.choice.tea.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.choose_module.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义LinearLayout，包含开关、标题和下拉选择
 */
public class LimitView extends LinearLayout implements AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    private static final String MATCHER_STR = "\\d+";
    private Context mContext;
    private Switch mASwitch;
    private Spinner mSpinner;
    private TextView mTitleTv;
    private CharSequence mTitleContent;
    /**
     * Backing list for the spinner adapter, filled in the constructor before the adapter is built.
     * It stays empty when spinner_array is not set.
     */
    private List<String> mSpinnerArray = new ArrayList<>();
    private ArrayAdapter<String> mSpinnerAdapter;
    /**
     * Updated only by onCheckedChanged, so it starts as false until the switch reports a change.
     */
    private boolean isSwitchOn = false;
    /**
     * Remains null until the spinner reports a selection.
     */
    private String mSelectedStr;

    public LimitView(Context context) {
        this(context,null);
    }

    public LimitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.choice_limit_view_layout,this);
        mASwitch = findViewById(R.id.choice_limit_switch);
        mTitleTv = findViewById(R.id.choice_limit_title_tv);
        mSpinner = findViewById(R.id.choice_limit_spinner);

        // Reads this view's declared attributes from the XML. The TypedArray is recycled once both
        // values are copied out.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.LimitView);
        if (typedArray != null){
            //获取控件名称
            mTitleContent = typedArray.getText(R.styleable.LimitView_title_text);
            //获取下拉选项内容
            CharSequence[] spinnerArrays = typedArray.getTextArray(R.styleable.LimitView_spinner_array);
            // getTextArray returns null when the attribute is absent, in which case the spinner is
            // left with no entries.
            if (spinnerArrays != null){
                for (CharSequence charSequence : spinnerArrays){
                    mSpinnerArray.add(charSequence.toString());
                }
            }
            typedArray.recycle();
        }
        // initView must run after the attributes are read, because it uses mTitleContent and
        // mSpinnerArray.
        initView();
    }

    private void initView() {
        mTitleTv.setText(mTitleContent);
        // The adapter wraps mSpinnerArray with the platform's simple spinner item and dropdown
        // layouts.
        mSpinnerAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, mSpinnerArray);
        mSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(mSpinnerAdapter);
        mSpinner.setOnItemSelectedListener(this);
        mASwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reads the entry text through the adapter at the reported position before forwarding the
        // event to the Sensors Data tracker.
        mSelectedStr = mSpinnerAdapter.getItem(position);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    /**
     * Clearing the selection leaves mSelectedStr at its last value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Records the new switch state and then reports the toggle as a click to the tracker.
        isSwitchOn = isChecked;
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }
}
