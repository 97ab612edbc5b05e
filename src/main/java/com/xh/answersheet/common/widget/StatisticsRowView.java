/*
 * Renders one horizontal row of the statistics list from a list of topic beans. setRowData
 * rebuilds the row with one centred TextView per bean, showing the bean's number path above its
 * right rate as a rounded percent. Each cell has width 0 and weight 1, measured against a weight
 * sum of columnSize. The click listener is read when a cell is tapped, so setters can run in any
 * order relative to setRowData.
 */
package com.xh.answersheet.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.answersheet.teacher.ui.teaanswersheet.adapter.StatisticsAdapter;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.StatisticsResBean;
import com.xh.common.util.Utils;

import java.util.List;
import java.util.Locale;

/**
 * One row of the statistics list: a cell per question with its number and the class's right rate.
 * Cells share the width by columnSize, so a short last row keeps the column grid. A tap on a cell
 * goes to the column click listener.
 */
public class StatisticsRowView extends LinearLayout {
    /**
     * The default of 4 only becomes the weight sum when setColumnSize runs. Until then,
     * LinearLayout splits the full width among whatever cells are present.
     */
    private int columnSize = 4;
    private StatisticsAdapter.OnColumnClickListener onColumnClickListener;

    public StatisticsRowView(Context context) {
        this(context, null);
    }

    public StatisticsRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setColumnSize(int columnSize) {
        // Clamped to at least 1 so the weight sum is never zero or negative; for example, 0 or -3
        // both become 1.
        this.columnSize = Math.max(1, columnSize);
        setWeightSum(this.columnSize);
    }

    public void setOnColumnClickListener(StatisticsAdapter.OnColumnClickListener onColumnClickListener) {
        this.onColumnClickListener = onColumnClickListener;
    }

    public void setRowData(List<StatisticsResBean.StatisticsDataTopicBean> data) {
        // Old cells are cleared first so a reused row never keeps cells from earlier data. Null or
        // empty data leaves the row blank.
        removeAllViews();
        if (Utils.isListEmpty(data)) {
            return;
        }
        for (StatisticsResBean.StatisticsDataTopicBean bean : data) {
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.parseColor("#FF333333"));
            // Example: numberTitle {3, 2} with right rate 0.456 gives "3-2" on the first line and
            // "46%" on the second, because Math.round(45.6) is 46.
            cell.setText(String.format(Locale.getDefault(), "%s\n%d%%", numberText(bean), Math.round(bean.getRightRate() * 100)));
            // The field is read at tap time, so a listener set or replaced after setRowData still
            // receives the clicks.
            cell.setOnClickListener(v -> {
                if (onColumnClickListener != null) {
                    onColumnClickListener.onColumnClick(bean);
                }
            });
            // Each cell takes 1/columnSize of the width. With columnSize 4 and only 3 beans, the
            // last quarter of the row stays empty.
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * Joins the number path with '-', so {5, 1, 2} becomes "5-1-2". It falls back to getNumber
     * when numberTitle is null or has no entries.
     */
    private static String numberText(StatisticsResBean.StatisticsDataTopicBean bean) {
        int[] numbers = bean.getNumberTitle();
        if (numbers == null || numbers.length == 0) {
            return String.valueOf(bean.getNumber());
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < numbers.length; i++) {
            if (i > 0) {
                sb.append('-');
            }
            sb.append(numbers[i]);
        }
        return sb.toString();
    }
}
