/*
 * Binds each review entry to a row showing its memo as the title and its star count in a formatted
 * line. The row checkbox is enabled and follows the entry's selection only when the star count is
 * positive.
 */
package com.xh.pdf.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ppt_module.R;
import com.xh.pdf.http.bean.res.CloudBeanTeaReviewListResBean;

import java.util.List;
import java.util.Locale;

public class CloudBeanReviewListAdapter extends BaseQuickAdapter<CloudBeanTeaReviewListResBean.DataBean, BaseViewHolder> {

    public CloudBeanReviewListAdapter(@Nullable List<CloudBeanTeaReviewListResBean.DataBean> data) {
        super(R.layout.item_cloud_bean_review_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CloudBeanTeaReviewListResBean.DataBean item) {
        ImageView ivCheckBox = helper.getView(R.id.iv_checkbox);
        //是否为可选状态
        ivCheckBox.setEnabled(item.getStarNum() > 0);
        // A count of 0 or less gets the fixed unable icon, and the entry's select flag is not
        // applied. For example, starNum 0 shows a disabled checkbox even if isSelect() is true.
        if (item.getStarNum() <= 0) {
            ivCheckBox.setImageResource(R.drawable.icon_cloud_bean_checkbox_unable);
        } else {
            ivCheckBox.setImageResource(R.drawable.selector_cloud_bean_review_item_icon);
            ivCheckBox.setSelected(item.isSelect());
        }
        helper.setText(R.id.tv_title, item.getMemo());
        // Locale.CHINA fixes how the number is formatted whatever the device locale is. For
        // example, starNum 3 puts "3" into the sentence.
        helper.setText(R.id.tv_content, String.format(Locale.CHINA, "通过且星标作业 %d 份", item.getStarNum()));
    }
}
