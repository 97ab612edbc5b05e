/*
 * Edits the option set of a choice question, shown as a row of lettered circles (A, B, ...) with
 * minus and plus buttons that remove or append the last letter. mSelectionNum and mSelectionList
 * stay in step with the row's children; the count starts at 4 and is held between 2 and 7. After
 * each successful change the listener receives the new count and the mSelectionList field itself.
 */
package com.xh.tea.choice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择题选项编辑
 */
public class ChoiceSelectionView extends LinearLayout implements View.OnClickListener{

    private Context mContext;
    private LinearLayout mSelectionLl;
    private ImageView mSubTv;
    private ImageView mAddTv;
    /**
     * Current option count; the constructor builds this many circles, and the add and remove
     * handlers keep it between 2 and 7.
     */
    private int mSelectionNum = 4;
    /**
     * Letters in display order; index i holds the letter of child view i in mSelectionLl.
     */
    private List<String> mSelectionList = new ArrayList<>();
    private SelectionChangedListener mSelectionChangedListener;

    public ChoiceSelectionView(Context context) {
        this(context, null);
    }

    public ChoiceSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(Utils.getContext()).inflate(R.layout.choice_selection_view_layout, this);
        mSelectionLl = findViewById(R.id.choice_selection_ll);
        mSelectionLl.setClickable(false);
        mSubTv = findViewById(R.id.choice_selection_sub_tv);
        mAddTv = findViewById(R.id.choice_selection_add_tv);
        mAddTv.setOnClickListener(this);
        mSubTv.setOnClickListener(this);
        initSelectionView();
    }

    public void setSelectionChangedListener(SelectionChangedListener  listener) {
        mSelectionChangedListener = listener;
    }

    public interface SelectionChangedListener {
        void changed(int selectionNum, List<String> selectionList);
    }

    /**
     * 根据选项数量初始化选项View
     */
    private void initSelectionView() {
        // Clearing both the views and the letters first means a rebuild always restarts from A
        // without duplicates.
        mSelectionLl.removeAllViews();
        mSelectionList.clear();
        for (int i = 0; i < mSelectionNum; i++) {
            initView(i);
        }
    }

    private void initView(int i) {
        StateTextView view =  new StateTextView(mContext);
        // The letter comes from the position: i = 0 gives A, i = 4 gives E, and i = 6 gives G, the
        // last one the count allows.
        String content = String.valueOf((char)('A' + i));
        mSelectionList.add(content);
        view.setText(content);
        // The later setClickable(false) overrides this call, so the circles end up non-clickable.
        view.setClickable(true);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_14));
        view.setGravity(Gravity.CENTER);
        view.setClickable(false);
        view.setTextColor(getResources().getColor(R.color.color_474444));
        view.setBackgroundResource(R.drawable.choice_selection_bg_circle_shape);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.dp_27),
                getResources().getDimensionPixelSize(R.dimen.dp_27));
        // The left margin is given in raw pixels rather than a dimension resource.
        layoutParams.setMargins(8,0,0,0);
        view.setLayoutParams(layoutParams);
        mSelectionLl.setGravity(Gravity.CENTER);
        mSelectionLl.addView(view);
    }


    /**
     * Handles the two buttons, then reports the click to the Sensors Data analytics helper.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.choice_selection_sub_tv) {
            sunSelection();
        } else if (v.getId() == R.id.choice_selection_add_tv) {
            addSelection();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 添加选项
     *
     */
    private void addSelection() {
        // Minus is re-enabled first, since any add leaves at least 3 options. Reaching 7 disables
        // plus; the guard below catches a click that arrives anyway, undoing the increment.
        mSubTv.setEnabled(true);
        mSelectionNum++;
        if (mSelectionNum == 7) {
            mAddTv.setEnabled(false);
        }
        if (mSelectionNum > 7) {
            mSelectionNum = 7;
            ToastUtils.showShort("不能再加了");
            return;
        }
        // Appends at the new last position; for example, going from 4 to 5 adds E at index 4.
        initView(mSelectionNum -1);
        if (mSelectionChangedListener != null) {
            mSelectionChangedListener.changed(mSelectionNum, mSelectionList);
        }
    }

    /**
     * 删减选项
     *
     */
    private void sunSelection() {
        mAddTv.setEnabled(true);
        // At 2 or fewer the count is pinned at 2 and nothing is removed.
        if (mSelectionNum <= 2) {
            mSelectionNum = 2;
            ToastUtils.showShort("不能再减了");
            return;
        }
        mSelectionNum--;
        if (mSelectionNum == 2) {
            mSubTv.setEnabled(false);
        }
        // The decremented count equals the old last index, so going from 5 to 4 removes E at index
        // 4; remove(int) is the index overload, not remove(Object).
        mSelectionList.remove(mSelectionNum);
        mSelectionLl.removeViewAt(mSelectionNum);
        if (mSelectionChangedListener != null) {
            mSelectionChangedListener.changed(mSelectionNum, mSelectionList);
        }
    }
}
