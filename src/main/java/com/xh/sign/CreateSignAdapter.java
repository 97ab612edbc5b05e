/*
 * Shows each sign-in type's text in a list row. Tapping the row's name view broadcasts that item
 * under "task_create_sign_action" through ContextMessage, unless the network check reports no
 * network or the tap is caught as a rapid repeat.
 */
package com.xh.sign;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.responsebean.SignTypeResponseBean;

/**
 * 签到类型列表adapter，点击某一类型后发送创建签到任务的消息
 */
public class CreateSignAdapter extends BaseQuickAdapter<SignTypeResponseBean, BaseViewHolder> {



    public CreateSignAdapter() {
        super(R.layout.create_sign_list_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, SignTypeResponseBean item) {
        holder.setText(R.id.tvname, item.getText());

        // The tracking call runs on all three exit paths, so the click is reported to analytics
        // whether or not the message is sent.
        holder.getView(R.id.tvname).setOnClickListener(view -> {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            ContextMessage.sendMsg("task_create_sign_action",item);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

}
