/*
 * Lists screenshots whose upload failed, one row each. Each row is labeled with a padded index and
 * the kind of capture, and has a button whose text, color and clickability follow the item's load
 * type. Tapping the button starts ScreenshotUploadIntentService with the screenshot's path and id,
 * marks the item as loading and redraws the whole list.
 */
package com.xh.classrecord.common;

import android.content.Intent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.db.ScreenshotBean;
import com.xh.business_module.upload.intentservice.ScreenshotUploadIntentService;
import com.xh.classrecord_module.R;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;

import java.util.List;

public class UploadFailAdapter extends BaseMultiItemQuickAdapter<ScreenshotBean, BaseViewHolder> {
    public static final int TYPE_COME = 0;

    public UploadFailAdapter(List<ScreenshotBean> data) {
        super(data);
        // Only this view type is registered, so every item must report type 0 from getItemType to
        // be given a layout.
        addItemType(TYPE_COME, R.layout.adapter_upload_fail);

    }

    @Override
    protected void convert(BaseViewHolder helper, ScreenshotBean item) {
        try {
            switch (helper.getItemViewType()) {
                case TYPE_COME:
                    initData(item,helper.getView(R.id.tv_name), helper.getView(R.id.tv_loading));
                    break;
            }
        } catch (Exception e) {
            // Any binding error is logged and swallowed, which leaves the row partly bound rather
            // than stopping the list.
            HLog.d("xhhyj", e.getMessage());
        }
    }

    private void initData(ScreenshotBean item, TextView tv_name, TextView tv_loading) {

        if (item == null || tv_loading == null || tv_name == null) {
            return;
        }
        // For example, index 3 with type 0 gives "03-快答".
        tv_name.setText(getIndexStr(item.getIndex()) + "-" + getTypeStr(item.getType()));
        // 1-加载中，0-未加载，其余-重新加载
        if (item.getLoadType() == 1) {
            //加载中
            tv_loading.setText("加载中...");
            tv_loading.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.color_AAAAAA));
            tv_loading.setBackground(null);
            tv_loading.setPadding(0, 0, 0, 0);
            tv_loading.setClickable(false);
        } else {
            tv_loading.setText(item.getLoadType() == 0 ? "加载" : "重新加载");
            tv_loading.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.color_22A565));
            tv_loading.setBackground(ContextCompat.getDrawable(Utils.getContext(), R.drawable.adapter_upload_fail_item));
            tv_loading.setPadding(15, 5, 15, 5);
            tv_loading.setClickable(true);
        }
        // The listener is reattached on each bind and captures the current item, so a recycled row
        // acts on the screenshot it now shows.
        tv_loading.setOnClickListener(v -> {
            //加载
            Intent intent = new Intent(Utils.getContext(), ScreenshotUploadIntentService.class);
            intent.putExtra("screen_shot_path", item.getLocalPath());
            intent.putExtra("screen_shot_path_key", item.getId());
            Utils.getContext().startService(intent);
            item.setLoadType(1);
            // Refreshes every row, so this one rebinds in the gray, unclickable loading state.
            notifyDataSetChanged();
        });
        // setOnClickListener makes a view clickable, so the loading state's non-clickable setting
        // has to be applied again after it.
        tv_loading.setClickable(item.getLoadType() != 1);

    }

    private String getTypeStr(int type) {
        //0-快答，其余-快写
        return type == 0 ? "快答" : "快写";
    }

    /**
     * The index is used as-is, not shifted by one: 3 gives "03", 10 gives "10", and negatives are
     * left unpadded.
     */
    private String getIndexStr(int position) {
        if (position >= 0 && position < 10) {
            return "0" + position;
        }
        return position + "";
    }

}
