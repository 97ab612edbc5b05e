/*
 * Renders a statistics list that mixes title items (type 1) with data rows (type 0), where each
 * data row is drawn by a StatisticsRowView. Column taps in any row are sent to the one listener
 * set through setOnColumnClickListener. Vertical spacing depends on position: the first item has
 * no top gap, and the last item gets a larger bottom gap.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet.adapter;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.answersheet.R;
import com.xh.answersheet.common.widget.StatisticsRowView;
import com.xh.answersheet.teacher.ui.teaanswersheet.adapter.entity.StatisticsRowEntity;
import com.xh.answersheet.teacher.ui.teaanswersheet.adapter.entity.StatisticsTitleEntity;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.StatisticsResBean;
import com.xh.common.util.Utils;

import java.util.List;

public class StatisticsAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Converted from dp once per adapter instance, so the binding code does no repeated
     * conversion.
     */
    private final int pixelsFrom40 = Utils.getPixelsFromDp(40);
    private final int pixelsFrom20 = Utils.getPixelsFromDp(20);

    public interface OnColumnClickListener {
        void onColumnClick(StatisticsResBean.StatisticsDataTopicBean dataTopic);
    }

    /**
     * 列点击 Listener
     */
    private OnColumnClickListener columnClickListener;

    public void setOnColumnClickListener(OnColumnClickListener columnClickListener) {
        this.columnClickListener = columnClickListener;
    }

    public StatisticsAdapter(List<MultiItemEntity> data) {
        super(data);
        // 1: 标题, 0: 行
        addItemType(1, R.layout.item_tea_statistics_title_layout);
        addItemType(0, R.layout.item_tea_statistics_row_layout);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MultiItemEntity entity) {
        switch (entity.getItemType()) {
            case 1:
                StatisticsTitleEntity statisticsTitleEntity = (StatisticsTitleEntity) entity;
                ConstraintLayout constraintLayout = baseViewHolder.getView(R.id.item_cl_title_root);
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) constraintLayout.getLayoutParams();
                boolean isFirst = baseViewHolder.getLayoutPosition() == 0;
                // Position 0 gets margins (0, 0, 0, 40dp), and any later title gets (0, 20dp, 0,
                // 40dp).
                marginLayoutParams.setMargins(0, isFirst ? 0 : pixelsFrom20, 0, pixelsFrom40);
                baseViewHolder.setText(R.id.tv_item_title, statisticsTitleEntity.getTitle());
                // The subtitle is hidden for every title in this adapter.
                baseViewHolder.setGone(R.id.tv_item_subtitle, false);
                break;
            case 0:
                StatisticsRowEntity statisticsRowEntity = (StatisticsRowEntity) entity;
                StatisticsRowView rowView = baseViewHolder.getView(R.id.item_row_view);
                rowView.setColumnSize(statisticsRowEntity.getColumnSize());
                rowView.setRowData(statisticsRowEntity.getRowData());
                // The lambda reads the field when a tap happens, so a listener set after binding
                // still gets column taps.
                rowView.setOnColumnClickListener(dataTopic -> {
                    if (columnClickListener != null) {
                        columnClickListener.onColumnClick(dataTopic);
                    }
                });
                int position = baseViewHolder.getLayoutPosition();
                LinearLayout llRoot = baseViewHolder.getView(R.id.item_ll_root);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) llRoot.getLayoutParams();
                // The last adapter position gets a 40dp bottom margin and all others get 20dp; for
                // example, with 5 items, position 4 gets 40dp.
                params.setMargins(0, 0, 0, position == getItemCount() - 1 ? pixelsFrom40 : pixelsFrom20);
                break;
        }
    }
}
