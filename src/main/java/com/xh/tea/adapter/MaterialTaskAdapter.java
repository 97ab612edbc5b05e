/*
 * Binds each TaskDetail to a list row. The row shows the memo, or the content for text tasks, and
 * a button whose label names the task type and whose selected state marks the task linked as
 * related material. Calling setRelateMaterialTask swaps the linked id and rebinds every row so the
 * highlight moves.
 */
package com.xh.tea.adapter;

import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;
import com.xh.business_module.db.TaskDetail;
import com.xh.tea.weiget.RelateMaterialItemBtn;

import java.util.List;

public class MaterialTaskAdapter extends BaseQuickAdapter<TaskDetail, BaseViewHolder> {

    private String relateMaterialTaskId;

    public MaterialTaskAdapter(int layoutResId, @Nullable List<TaskDetail> data, String relateMaterialTaskId) {
        super(layoutResId, data);
        this.relateMaterialTaskId = relateMaterialTaskId;
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskDetail item) {
        int taskType = (int) item.getTaskType();
        String memo = item.getMemo();
        TextView itemTvMaterialTask = helper.getView(R.id.item_tv_material_task);
        itemTvMaterialTask.setText(TextUtils.isEmpty(memo) ? "暂无" : memo);
        RelateMaterialItemBtn itemIvMaterialTask = helper.getView(R.id.item_iv_material_task);

        // Both branches set the state explicitly because holders are reused, so a row would
        // otherwise keep the selection of the item it showed before.
        if (item.getTaskId().equals(relateMaterialTaskId)) {
            itemIvMaterialTask.setSelected(true);
        } else {
            itemIvMaterialTask.setSelected(false);
        }

        // Types 8 and those with no case show an empty button label.
        itemIvMaterialTask.setText("");
        if (taskType != 8) {
            switch (taskType) {
                case 1:
                    itemIvMaterialTask.setText("文字");
                    // Text tasks replace the memo set above, or its fallback, with the task's
                    // content.
                    itemTvMaterialTask.setText(item.getContent());
                    break;
                case 2:
                    // Type 2 reads PPT only when isFromPPT equals 1; any other value labels it as
                    // an image.
                    itemIvMaterialTask.setText(item.getIsFromPPT() == 1 ? "PPT" : "图片");
                    break;
                case 3:
                    itemIvMaterialTask.setText("白板");
                    break;
                case 4:
                    itemIvMaterialTask.setText("录音");
                    break;
            }
        }
    }

    public void setRelateMaterialTask(String relateMaterialTaskId) {
        this.relateMaterialTaskId = relateMaterialTaskId;
        notifyDataSetChanged();
    }

}
