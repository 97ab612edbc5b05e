/*
 * Binds each StudentLikeDetailBean to a row of layout_item_student_like_detail_list, setting the
 * first-letter text and filling the row's TagsLayout with one tag per student.
 */
package com.xh.simple.comm.manager;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.simple.comm.bean.StudentLikeDetailBean;
import com.xh.simple.comm.weiget.TagsLayout;
import com.xh.simple_module.R;

import java.util.List;

public class StudentLikeDetailAdapter extends BaseQuickAdapter<StudentLikeDetailBean, BaseViewHolder> {

    /**
     * Private, so every instance uses the fixed row layout.
     */
    private StudentLikeDetailAdapter(int layoutResId, @Nullable List<StudentLikeDetailBean> data) {
        super(layoutResId, data);
    }

    public StudentLikeDetailAdapter(@Nullable List<StudentLikeDetailBean> data) {
        this(R.layout.layout_item_student_like_detail_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentLikeDetailBean item) {
        helper.setText(R.id.tv_student_name_first_letter_item_student_like_detail, item.getFirstLetter());//姓名首字母
        TagsLayout tagsLayout = helper.getView(R.id.tl_student_same_layout_item_student_like_detail);
        // A null or empty list makes addChildView return early without removing views, so a
        // recycled row keeps whatever tags it already held.
        tagsLayout.addChildView(item.getLikeStudentInfoBeanList());
    }
}
