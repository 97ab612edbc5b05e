/*
 * Binds each classroom entry's name into a list row and, when the name is tapped, sends an
 * "enter_class_detail" message through ContextMessage that carries that entry. The tap is dropped
 * when the network check or the quick-click check intercepts it. Every path still reports the
 * click to SensorsDataAutoTrackHelper before returning.
 */
package com.xh.syncclass;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.responsebean.ClassRoomDetail;

public class ChooseClassroomAdapter extends BaseQuickAdapter<ClassRoomDetail, BaseViewHolder> {

    public ChooseClassroomAdapter() {
        super(R.layout.sync_classroom_list_item);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ClassRoomDetail item) {
        helper.setText(R.id.tvname, item.getClassroomName());
        // The listener captures the item passed to this bind, so a recycled row sends the entry it
        // was most recently bound to.
        helper.getView(R.id.tvname).setOnClickListener(v -> {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            ContextMessage.sendMsg("enter_class_detail", item);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

}
