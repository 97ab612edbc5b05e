/*
 * Binds a list of StudentNameDetailBean items to rows of layout_item_student_detail_list. Each row
 * shows the item's first letter and gives the item's student-name list to the
 * StudentNameTagsLayout inside that row. The public constructor fixes the row layout, so callers
 * only supply the data list.
 */
package com.xh.simple.comm.manager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.simple.comm.bean.StudentNameDetailBean;
import com.xh.simple.comm.weiget.StudentNameTagsLayout;
import com.xh.simple_module.R;

import java.util.List;

public class StudentNameDetailAdapter extends BaseQuickAdapter<StudentNameDetailBean, BaseViewHolder> {

    /**
     * Kept private so that the layout id cannot be chosen from outside; callers go through the
     * list-only constructor.
     */
    private StudentNameDetailAdapter(int layoutResId, List<StudentNameDetailBean> data) {
        super(layoutResId, data);
    }

    public StudentNameDetailAdapter(List<StudentNameDetailBean> data) {
        this(R.layout.layout_item_student_detail_list, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, StudentNameDetailBean detailBean) {
        viewHolder.setText(R.id.tv_student_name_first_letter_item_student_detail,
                detailBean.getFirstLetter());
        StudentNameTagsLayout tagsLayout = viewHolder.getView(R.id.tl_student_same_layout_item_student_detail);
        // The whole name list for the row is handed over in one call, and the tags layout builds
        // its child views from it.
        tagsLayout.addChildView(detailBean.getStudentNameBeanList());
    }
}
