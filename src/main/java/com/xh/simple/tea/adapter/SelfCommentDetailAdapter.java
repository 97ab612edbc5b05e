/*
 * Binds SelfCommentDetailBean items into a sectioned list. Header rows show the bean's header text
 * and ordinary rows show its t value, each in its own layout.
 */
package com.xh.simple.tea.adapter;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.simple.tea.bean.SelfCommentDetailBean;
import com.xh.simple_module.R;

import java.util.List;

/**
 * @description : 自评班级详情列表
 */
public class SelfCommentDetailAdapter extends BaseSectionQuickAdapter<SelfCommentDetailBean, BaseViewHolder> {
    public SelfCommentDetailAdapter(int layoutResId, int sectionHeadResId, List<SelfCommentDetailBean> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SelfCommentDetailBean item) {
        // Header rows inflate sectionHeadResId, so this title view id must exist in that layout.
        helper.setText(R.id.tv_self_comment_detail_title, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelfCommentDetailBean item) {
        helper.setText(R.id.tv_self_comment_detail_name, item.t);
    }
}
