/*
 * Lists per-class statistics rows in a menu and marks one row as current with a tinted background.
 * Each row shows the class name and, depending on isStart, either a pending-review count or the
 * screenshot count over class size. Row clicks are passed to the registered IWendaMenuItemClick,
 * and the clicked item becomes the current one.
 */
package com.xh.wenda.common.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.util.Utils;
import com.xh.new_wenda_module.R;
import com.xh.wenda.tea.bean.ClassStatisticsListBean;

import java.util.List;

public class WendaMenuAdapter extends BaseQuickAdapter<ClassStatisticsListBean, BaseViewHolder> {
    private List<ClassStatisticsListBean> wendaMenuBeans;
    private IWendaMenuItemClick iWendaMenuItemClick;
    private boolean isStart;
    /**
     * The selected row; when it is null, the first row is treated as selected.
     */
    private ClassStatisticsListBean curBean;

    public WendaMenuAdapter(List<ClassStatisticsListBean> data, boolean isStart, ClassStatisticsListBean curBean) {
        super(R.layout.adapter_wenda_extendmenu, data);
        this.wendaMenuBeans = data;
        this.isStart = isStart;
        this.curBean = curBean;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ClassStatisticsListBean item) {
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvContent = helper.getView(R.id.tv_content);
        TextView tvSplit = helper.getView(R.id.tv_spilt);

        if (item != null) {
            //设置文字，背景
            if (curBean == null) {
                if (helper.getAdapterPosition() == 0) {
                    helper.itemView.setBackgroundColor(Utils.getColor(R.color.color_0A000000));
                } else {
                    helper.itemView.setBackgroundColor(Color.TRANSPARENT);
                }
            } else {
                // Selection is matched by subDesktopId rather than by object identity, so a
                // different bean for the same class still gets the highlight.
                if (item.getSubDesktopId().equals(curBean.getSubDesktopId())) {
                    helper.itemView.setBackgroundColor(Utils.getColor(R.color.color_0A000000));
                } else {
                    helper.itemView.setBackgroundColor(Color.TRANSPARENT);
                }
            }
            tvName.setText(item.getClassName());
            // When isStart is true the row shows 待审核 plus the pending count; when it is false it
            // shows screenshot students over class students, for example 12/40.
            if (isStart) {
                //待审核人数
                tvContent.setText("待审核" + item.getJudgeNum());
            } else {
                //截图人数/班级人数
                tvContent.setText(item.getScreenshotStuCount() + "/" + item.getClassStuCount());
            }
            // The separator is hidden on the last row. With 4 rows, position 3 satisfies 3 >= 4 -
            // 1.
            if (wendaMenuBeans != null
                    && helper.getAdapterPosition() >= wendaMenuBeans.size() - 1) {
                tvSplit.setVisibility(View.GONE);
            } else {
                tvSplit.setVisibility(View.VISIBLE);
            }
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //透传点击事件
                if (iWendaMenuItemClick != null) {
                    iWendaMenuItemClick.itemClick(item);
                    // curBean changes only when a listener is set, and the new highlight appears
                    // when rows are next bound.
                    curBean = item;
                }
                // Reports the click to the Sensors Data auto-tracking helper.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public IWendaMenuItemClick getiWendaMenuItemClick() {
        return iWendaMenuItemClick;
    }

    public void setiWendaMenuItemClick(IWendaMenuItemClick iWendaMenuItemClick) {
        this.iWendaMenuItemClick = iWendaMenuItemClick;
    }

    public interface IWendaMenuItemClick {
        void itemClick(ClassStatisticsListBean item);
    }

    public boolean isStart() {
        return isStart;
    }

    /**
     * Changes which content text the rows show; rows already bound keep their text until they are
     * rebound.
     */
    public void setStart(boolean start) {
        isStart = start;
    }
}
