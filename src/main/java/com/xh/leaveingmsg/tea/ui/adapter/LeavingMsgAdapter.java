/*
 * Binds each LeavingMsgBean to one row of leaving_msg_list_item_layout. The row background shows
 * whether the message is marked, and the row also sets a name label and the message text.
 */
package com.xh.leaveingmsg.tea.ui.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.leaveingmsg.bean.LeavingMsgBean;
import com.xh.leavingmsg.R;

import java.util.Locale;

public class LeavingMsgAdapter extends BaseQuickAdapter<LeavingMsgBean, BaseViewHolder> {

    public LeavingMsgAdapter() {
        super(R.layout.leaving_msg_list_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, LeavingMsgBean item) {
        LinearLayout layout = helper.getView(R.id.item_ll);
        TextView nameTv = helper.getView(R.id.item_stu_name_tv);
        TextView contentTv = helper.getView(R.id.item_msg_content_tv);
        //如果是白粉 item 都是默认数值
        if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
            // In this branch the marked state is ignored and every row gets the normal background.
            layout.setBackgroundResource(R.drawable.leaving_msg_list_item_normal_bg);
        } else {
            // Only a markedStatus of exactly 1 draws the selected background. Both branches set a
            // background because rows are recycled and would otherwise keep the previous item's
            // look.
            if (item.getMarkedStatus() == 1) {
                layout.setBackgroundResource(R.drawable.leaving_msg_list_item_selected_bg);
            } else {
                layout.setBackgroundResource(R.drawable.leaving_msg_list_item_normal_bg);
            }
        }

        //如果是白粉小班课，需要显示班级名称
        if (RoleJudgmentHelper.getInstance().isBaiFenYunApp() && DivisionClassManager.getInstance().isSmallClass()) {
            // Class name and nickname are joined by a hyphen. For example, class name "classA" and
            // nickname "nick" show "classA-nick".
            nameTv.setText(String.format(Locale.getDefault(), "%s-%s", item.getClassName(), item.getNickname()));
        } else {
            nameTv.setText(item.getNickname());
        }
        // The content is set unconditionally on every bind.
        contentTv.setText(item.getMsgContent());
    }
}
