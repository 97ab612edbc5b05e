/*
 * Create/edit mode of the answer-sheet view. It inflates its own header and footer into the given
 * containers, wires their buttons to the root view and builds a TeaCreateAnswerSheetAdapter whose
 * data drives the total shown in the header. initHeader must run before getAdapter, because
 * getAdapter calls updateSubtitle, which writes to the tvTotal found in the header and reads the
 * adapter just created.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet.state;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.answersheet.R;
import com.xh.answersheet.common.AnswerCardConfig;
import com.xh.answersheet.common.utils.AnswerSheetUtils;
import com.xh.answersheet.teacher.ui.teaanswersheet.TeaAnswerSheetView;
import com.xh.answersheet.teacher.ui.teaanswersheet.adapter.TeaCreateAnswerSheetAdapter;

import java.util.List;

public class StateCreate extends State {
    private TeaCreateAnswerSheetAdapter adapter;
    private boolean isFirstCreate;
    private TextView tvTotal;
    private TeaAnswerSheetView.OnEditCallBack editCallBack;

    public StateCreate(ViewGroup root, boolean isFirstAddAnswerSheet, TeaAnswerSheetView.OnEditCallBack editCallBack) {
        super(root);
        this.isFirstCreate = isFirstAddAnswerSheet;
        this.editCallBack = editCallBack;
    }

    @Override
    public void initHeader(ViewGroup header) {
        // Clears the container first so repeated calls, or a switch from another state, replace
        // the content instead of stacking a second inflated header.
        header.removeAllViews();
        LayoutInflater.from(root.getContext()).inflate(R.layout.view_header_create_tea_answer_sheet, header);
        TextView addTV = header.findViewById(R.id.tv_header_add);
        tvTotal = header.findViewById(R.id.tvTotal);
        // The cast requires root to implement View.OnClickListener, or this line throws
        // ClassCastException; all buttons share that single listener.
        addTV.setOnClickListener((View.OnClickListener) root);
        TextView cancelTV = header.findViewById(R.id.tv_header_cancel);
        cancelTV.setOnClickListener((View.OnClickListener) root);
        // A first creation keeps the layout's default cancel text and title; otherwise cancel
        // reads "关闭" and the title becomes "答题卡".
        if (!isFirstCreate) {
            TextView title = header.findViewById(R.id.tv_header_title);
            cancelTV.setText("关闭");
            title.setText("答题卡");
        }
        // When options are not allowed, both add and cancel are hidden, so the header offers no
        // actions.
        if (!AnswerCardConfig.canOption()) {
            addTV.setVisibility(View.GONE);
            cancelTV.setVisibility(View.GONE);
        }
        //灯塔点击事件屏蔽
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void initFooter(ViewGroup footer) {
        footer.removeAllViews();
        LayoutInflater.from(root.getContext()).inflate(R.layout.view_footer_create_tea_answer_sheet, footer);
        TextView tvSetIndex = footer.findViewById(R.id.tvSetIndex);
        tvSetIndex.setOnClickListener((View.OnClickListener) root);
        View tvEdit = footer.findViewById(R.id.tvEdit);
        tvEdit.setOnClickListener((View.OnClickListener) root);
        footer.findViewById(R.id.tvSave).setOnClickListener((View.OnClickListener) root);
        // Both branches set the text and colour explicitly: without option rights the button
        // becomes a gray "取消" (opaque 0xff999999) and edit is hidden. Otherwise it shows "题号设置" in
        // the menu colour.
        if (!AnswerCardConfig.canOption()) {
            tvSetIndex.setText("取消");
            tvSetIndex.setTextColor(0xff999999);
            tvEdit.setVisibility(View.GONE);
        } else {
            tvSetIndex.setTextColor(root.getResources().getColor(R.color.comm_btn_menu_text_color));
            tvSetIndex.setText("题号设置");
        }
    }

    @Override
    public void updateSubtitle() {
        // The total is computed from the adapter's current data, so this needs getAdapter to have
        // run first and tvTotal to have been found by initHeader.
        tvTotal.setText(AnswerSheetUtils.getSubTitle(adapter.getData()));
    }

    @Override
    public BaseMultiItemQuickAdapter getAdapter(List<MultiItemEntity> list) {
        // Each call replaces the stored adapter, so later subtitle updates read the newest list.
        // The adapter receives this state and the edit callback.
        this.adapter = new TeaCreateAnswerSheetAdapter(list, root.getContext(), this, editCallBack);
        updateSubtitle();
        return adapter;
    }
}
