package com.xh.newclassrecord.stu.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.classrecord_module.R;
import com.xh.common.util.Utils;
import com.xh.newclassrecord.stu.bean.StuTotalRecordListResBean;

import java.util.List;

/**
 * One cell per record event of a task: its number, its type (quick answer 0, quick write 1,
 * quick choice 2), its background picture and whether the answer was made public. In single-task
 * mode (the side list of the in-class record layout) the selected record is highlighted.
 */
public class StuClassRecordListAdapter extends BaseQuickAdapter<StuTotalRecordListResBean.ClassRecordDataBean, BaseViewHolder> {
    /**
     * Read only in convert; while false, every cell is unselected whatever the bean's selected
     * flag says.
     */
    private boolean mSingleTaskMode;

    public StuClassRecordListAdapter(List<StuTotalRecordListResBean.ClassRecordDataBean> data) {
        super(R.layout.item_stu_class_record_list, data);
    }

    /**
     * Takes effect as cells are next bound; nothing here asks the list to redraw.
     */
    public void setSingleTaskMode(boolean singleTaskMode) {
        mSingleTaskMode = singleTaskMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, StuTotalRecordListResBean.ClassRecordDataBean item) {
        // Numbering starts at 1 and skips header views: with one header, adapter position 1 shows
        // "1".
        helper.setText(R.id.tv_stu_class_record_index, String.valueOf(helper.getAdapterPosition() - getHeaderLayoutCount() + 1));
        helper.setText(R.id.tv_stu_class_record_type, getEventTypeText(item.getEventType()));
        helper.setVisible(R.id.iv_stu_class_record_public, item.isPublicFlag());
        ImageView ivBg = helper.getView(R.id.iv_stu_class_record_bg);
        // Clearing the picture keeps a reused cell from showing the previous record's background.
        if (TextUtils.isEmpty(item.getBackgroudImgUrl())) {
            ivBg.setImageDrawable(null);
        } else {
            Glide.with(ivBg).load(item.getBackgroudImgUrl()).into(ivBg);
        }
        helper.itemView.setSelected(mSingleTaskMode && item.isSelected());
    }

    private String getEventTypeText(int eventType) {
        switch (eventType) {
            case 0:
                return Utils.getString(R.string.quick_answer);
            case 1:
                return Utils.getString(R.string.quick_write);
            case 2:
                return Utils.getString(R.string.quick_choice);
            // Any other event type shows no type text.
            default:
                return "";
        }
    }
}
