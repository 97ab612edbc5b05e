/*
 * Binds each review-list row from a DataBean. A row whose star count is zero or less gets a
 * disabled checkbox with a fixed "unavailable" image. Any other row gets an enabled icon that
 * shows the item's selection flag. Every row also shows the memo as its title and a line reporting
 * the star count.
 */
package com.xh.pdf.cloudbean.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ppt_module.R;
import com.xh.pdf.cloudbean.bean.res.CloudBeanTeaReviewListResBean;

import java.util.List;
import java.util.Locale;

/**
 * 云豆明细
 */
public class CloudBeanReviewListAdapter extends BaseQuickAdapter<CloudBeanTeaReviewListResBean.DataBean, BaseViewHolder> {
    public CloudBeanReviewListAdapter(@Nullable List<CloudBeanTeaReviewListResBean.DataBean> data) {
        super(R.layout.item_cloud_bean_review_list, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CloudBeanTeaReviewListResBean.DataBean item) {
        ImageView ivCheckBox = helper.getView(R.id.iv_checkbox);
        ivCheckBox.setEnabled(item.getStarNum() > 0);
        if (item.getStarNum() <= 0) {
            ivCheckBox.setImageResource(R.drawable.icon_cloud_bean_checkbox_unable);
        } else {
            ivCheckBox.setImageResource(R.drawable.selector_cloud_bean_review_item_icon);
            // Selection is applied only on the enabled branch, because rows with no stars cannot
            // be chosen.
            ivCheckBox.setSelected(item.isSelect());
        }
        helper.setText(R.id.tv_title, item.getMemo());
        // Locale.CHINA fixes how %d is rendered, so a starNum of 3 is always written with the
        // digit 3.
        helper.setText(R.id.tv_content, String.format(Locale.CHINA, "通过且星标作业 %d 份", item.getStarNum()));
    }
}
