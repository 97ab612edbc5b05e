/*
 * Fills one result row with an option's title, whether the student picked it (check text and check
 * image set together), and its student count as a bar. The root view carries this wrapper as its
 * tag.
 */
package com.xh.survey.ui.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xh.survey.R;
import com.xh.survey.data.bean.SurveyBean;

import frame.view.check.CheckImageView;
import frame.view.check.CheckTextView;

public class ResultItemView {
    private CheckTextView ctvItem;
    private CheckImageView civItem;
    private TextView tvNumber;
    private ProgressBar pbProcess;

    private View contentView;

    public ResultItemView(Context context, ViewGroup parent) {
        contentView = LayoutInflater.from(context).inflate(R.layout.stusurvey_result_item_layout, parent, false);
        contentView.setTag(this);
        findView();
        initView();
        initListener();
    }

    public View getContentView() {
        return contentView;
    }

    private void initView() {
    }

    public void setText(String text) {
        if (ctvItem != null) {
            ctvItem.setText(text);
        }
    }


    private void findView() {
        ctvItem = contentView.findViewById(R.id.ctv_item);
        civItem = contentView.findViewById(R.id.civ_item);
        tvNumber = contentView.findViewById(R.id.tv_number);
        pbProcess = contentView.findViewById(R.id.pb_process);
    }

    public void setItemData(SurveyBean.Options options, int allCount, boolean isChoose) {
        ctvItem.setText(options.getTitle());
        civItem.setCheck(isChoose);
        ctvItem.setCheck(isChoose);
        // The count is shown followed by a unit character.
        tvNumber.setText(options.getStuCount() + "人");
        // The bar's fill is the option's share of allCount scaled to the bar's max: 3 of 12
        // students with a max of 100 gives a rate of 0.25 and a progress of 25; the int cast
        // truncates.
        float rate = options.getStuCount() * 1.0f / allCount;
        pbProcess.setProgress((int) (rate * pbProcess.getMax()));
    }

    private void initListener() {
    }
}
