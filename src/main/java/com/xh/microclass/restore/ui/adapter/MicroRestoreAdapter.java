/*
 * Binds each pending micro-class entity to a list row. The name and source label are chosen from
 * the entity's tag, and the creation time is formatted for display. The upload button is wired for
 * taps and the content area for long presses, so RestoreListDialog's child listeners receive them.
 */
package com.xh.microclass.restore.ui.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;
import com.xh.business_module.db.MicroRestoreEntity;
import com.xh.common.util.DateUtils;

import java.util.Date;
import java.util.List;

public class MicroRestoreAdapter extends BaseQuickAdapter<MicroRestoreEntity, BaseViewHolder> {

    public MicroRestoreAdapter(List<MicroRestoreEntity> data) {
        super(R.layout.item_micro_restore_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MicroRestoreEntity item) {
        int tag = item.getTag();
        if (tag == 1) {
            helper.setText(R.id.item_tv_name, item.getName());
            helper.setGone(R.id.item_tv_name, true);
            // vpPosition 0 gets the preparation-desktop label; any other value gets the
            // class-desktop label.
            helper.setText(R.id.item_tv_source, item.getVpPosition() == 0 ? "备课桌面" : "上课桌面");
        } else if (tag == 4) {
            // For tag 4 the name holds fields joined by "&&&&". The first two are shown as
            // "first(second)", and an optional third field equal to "1" picks the doodle label
            // over the short-answer label. For example, "A&&&&Q3&&&&1" shows "A(Q3)" with the
            // doodle label.
            String[] names = item.getName().split("&&&&");
            helper.setText(R.id.item_tv_name, names[0]+"("+names[1] +")");
            helper.setGone(R.id.item_tv_name, true);
            if (names.length > 2 && TextUtils.equals(names[2],"1")) {
                helper.setText(R.id.item_tv_source, "涂鸦");
            }else {
                helper.setText(R.id.item_tv_source, "简答");
            }
        }else if (tag == 2) {
            helper.setText(R.id.item_tv_name, item.getName());
            helper.setGone(R.id.item_tv_name, true);
            helper.setText(R.id.item_tv_source, "问贴");
        } else if (tag == 3) {
            helper.setText(R.id.item_tv_name, item.getName());
            helper.setGone(R.id.item_tv_name, true);
            helper.setText(R.id.item_tv_source, "图片/白板");
        }
        long createTime = item.getCreateTime();
        helper.setText(R.id.item_tv_time, DateUtils.getDate2MStr(new Date(createTime)));
        helper.addOnClickListener(R.id.item_tv_up);
        helper.addOnLongClickListener(R.id.item_ll_content);
    }
}
