/*
 * Carries one row of question statistics for the statistics list. The row's questions are fixed
 * when it is constructed. The column count is set separately and stays 0 until setColumnSize is
 * called.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet.adapter.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.StatisticsResBean;

import java.util.List;

/**
 * One row (item type 0) of the statistics list: up to columnSize questions side by side.
 */
public class StatisticsRowEntity implements MultiItemEntity {
    private final List<StatisticsResBean.StatisticsDataTopicBean> rowData;
    /**
     * This field is neither final nor a constructor argument. It does not follow rowData's size: a
     * row with two questions can still report a column size of 4.
     */
    private int columnSize;

    public StatisticsRowEntity(List<StatisticsResBean.StatisticsDataTopicBean> rowData) {
        this.rowData = rowData;
    }

    public List<StatisticsResBean.StatisticsDataTopicBean> getRowData() {
        return rowData;
    }

    public int getColumnSize() {
        return columnSize;
    }

    public void setColumnSize(int columnSize) {
        this.columnSize = columnSize;
    }

    @Override
    public int getItemType() {
        // Type 0 shares the list with StatisticsTitleEntity's type 1, so the two values must stay
        // distinct.
        return 0;
    }
}
