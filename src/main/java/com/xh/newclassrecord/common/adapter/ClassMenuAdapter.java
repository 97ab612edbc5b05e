/*
 * Binds one class per row of a popup list: class name, participants over total, a highlight and a
 * divider. The highlighted row is the one whose desktop id matches curBean, or row 0 when curBean
 * is null. A click is handed to the registered IClassMenuItemClick.
 */
package com.xh.newclassrecord.common.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.classrecord_module.R;
import com.xh.common.util.Utils;
import com.xh.newclassrecord.tea.bean.ClassInfoBean;

import java.util.ArrayList;
import java.util.List;

public class ClassMenuAdapter extends BaseQuickAdapter<ClassInfoBean, BaseViewHolder> {

    /**
     * Replaced by the constructor's list. It is used only to find the last row, whose divider is
     * hidden.
     */
    private List<ClassInfoBean> classMenuBeans=new ArrayList<>();
    private IClassMenuItemClick iWendaMenuItemClick;

    private ClassInfoBean curBean;
    private boolean isStart=false;
    public ClassMenuAdapter(List<ClassInfoBean> data, ClassInfoBean curBean) {
        super(R.layout.adapter_class_extendmenu, data);

        this.classMenuBeans = data;
        this.curBean = curBean;
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassInfoBean data) {
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvContent = helper.getView(R.id.tv_content);
        TextView tvSpilt = helper.getView(R.id.tv_spilt);

        if (data != null) {
            // With no current class, the first row is highlighted by default.
            if (curBean == null) {
                if (helper.getAdapterPosition() == 0) {
                    helper.itemView.setBackgroundColor(Utils.getColor(R.color.color_0A000000));
                } else {
                    helper.itemView.setBackgroundColor(Color.TRANSPARENT);
                }

            } else {
                // Rows are matched by desktop id, so getDesktopId must not return null for any
                // bound row.
                if (data.getDesktopId().equals(curBean.getDesktopId())) {
                    helper.itemView.setBackgroundColor(Utils.getColor(R.color.color_0A000000));
                } else {
                    helper.itemView.setBackgroundColor(Color.TRANSPARENT);
                }
            }

            tvName.setText(data.getClassName());
            tvContent.setText(data.getParticipantCount() + "/" + data.getTotalCount());

            // For 5 items the last index is 4. Position 4 satisfies 4 >= 4 and hides the divider,
            // and positions 0 to 3 show it.
            if (classMenuBeans != null && helper.getAdapterPosition() >= classMenuBeans.size() - 1) {
                tvSpilt.setVisibility(View.GONE);
            } else {
                tvSpilt.setVisibility(View.VISIBLE);
            }


        }
        // The listener is set again on every bind. curBean changes only when a callback is
        // registered, and no refresh is requested, so the highlight moves only when rows are bound
        // again.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iWendaMenuItemClick != null) {
                    iWendaMenuItemClick.itemClick(data);
                    curBean = data;
                }


                // Reports the click to the analytics auto-tracking helper after the app callback
                // has run.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public IClassMenuItemClick getiWendaMenuItemClick() {
        return iWendaMenuItemClick;
    }

    public void setiWendaMenuItemClick(IClassMenuItemClick iWendaMenuItemClick) {
        this.iWendaMenuItemClick = iWendaMenuItemClick;
    }
    public boolean isStart() {
        return isStart;
    }

    public void setStart(boolean start) {
        isStart = start;
    }

    public interface IClassMenuItemClick{
        void itemClick(ClassInfoBean bean);
    }
}
