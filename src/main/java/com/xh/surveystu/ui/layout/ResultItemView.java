/*
 * Wraps one result row showing an option's title and its student count, with selection shown by
 * check states and a marker image.
 */
package com.xh.surveystu.ui.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xh.surveystu.R;
import com.xh.surveystu.data.bean.SurveyBean;

import frame.view.check.CheckImageView;
import frame.view.check.CheckTextView;

/**
 * 查看投票结果的选项视图
 */
public class ResultItemView {
    private View contentView;
    private CheckTextView ctvItem;
    private CheckImageView civItem;
    private CheckTextView ctvNumber;


    public ResultItemView(Context context, ViewGroup parent) {
        contentView = LayoutInflater.from(context)
                .inflate(R.layout.stusurvey_result_item_layout, parent, false);
        // Stores itself as the view's tag, so code holding only the row view can get back to this
        // wrapper.
        contentView.setTag(this);
        findView();
        initView();
        initListener();
    }

    public View getContentView() {
        return contentView;
    }

    public void setText(String text) {
        if (ctvItem != null) {
            ctvItem.setText(text);
        }
    }

    private void findView() {
        ctvItem = contentView.findViewById(R.id.ctv_item);
        ctvNumber = contentView.findViewById(R.id.ctv_number);
        civItem = contentView.findViewById(R.id.civ_item);
    }

    public void setItemData(SurveyBean.Options info, int allCount, boolean isSelect) {
        ctvItem.setText(info.getTitle());
        ctvNumber.setCheck(isSelect);
        ctvItem.setCheck(isSelect);
        // The marker is GONE rather than INVISIBLE when not selected, so it takes no space in the
        // row.
        civItem.setVisibility(isSelect ? View.VISIBLE : View.GONE);
        // The count is shown as getStuCount() followed by 人; title and count both take the
        // selected check state.
        ctvNumber.setText(info.getStuCount() + "人");
    }

    private void initView() {

    }

    private void initListener() {

    }
}
