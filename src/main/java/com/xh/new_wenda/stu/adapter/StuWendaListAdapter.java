/*
 * Subclass of BaseWendaListAdapter that sets only the name view of each row: the student name when
 * the anonymous status is 0, and "匿名" for any other value.
 */
package com.xh.new_wenda.stu.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.new_wenda.adapter.BaseWendaListAdapter;
import com.xh.new_wenda.common.bean.WendaListBean;
import com.xh.new_wenda_module.R;

public class StuWendaListAdapter extends BaseWendaListAdapter {
    @Override
    protected void setData(BaseViewHolder helper, WendaListBean item) {
        TextView name = helper.getView(R.id.tv_name);
        // A null item leaves the name view as it was.
        if (item != null) {
            name.setText(item.getAnonymousStatus() == 0 ? item.getStuName() : "匿名");
        }
    }
}
