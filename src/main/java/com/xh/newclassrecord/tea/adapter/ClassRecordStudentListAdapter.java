/*
 * Binds one row per student: name, formatted score, a public-count label, and a checked-over-total
 * tally taken from the student's record list. The row's background and which tally views show
 * depend on isComplementary first, then on whether the record list has entries. Tapping a row
 * opens TeaNewClassrecordActivity with the constructor's taskId, the student id and a copy of the
 * student's records. doubleTrans formats the score, and getCheckedCount counts the checked records
 * for the tally.
 */
package com.xh.newclassrecord.tea.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.classrecord_module.R;
import com.xh.common.base.AppManager;
import com.xh.common.util.Utils;
import com.xh.newclassrecord.tea.bean.ClassRecordBean;
import com.xh.newclassrecord.tea.bean.StudentListBean;
import com.xh.newclassrecord.tea.ui.TeaNewClassrecordActivity;
import com.xh.xhcore.common.util.XHActivityUtil;
import com.zalnerex.provider.core.font.FontProvider;
import com.zalnerex.provider.core.font.FontType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ClassRecordStudentListAdapter extends BaseQuickAdapter<StudentListBean,BaseViewHolder> {

    /**
     * Set once in the constructor and put into every row's click intent, whatever data the adapter
     * later holds.
     */
    String taskId;
    public ClassRecordStudentListAdapter(List<StudentListBean> list, String taskId) {
        super(R.layout.adapter_student_list,list);
        this.taskId = taskId;
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentListBean item) {
        TextView tv_name = helper.getView(R.id.tv_name);
        TextView tv_score = helper.getView(R.id.tv_score);
        TextView tv_fen = helper.getView(R.id.tv_fen);
        TextView tv_public_count = helper.getView(R.id.tv_public_count);
        TextView tv_checked_count = helper.getView(R.id.tv_checked_count);
        tv_checked_count.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        TextView tv_num = helper.getView(R.id.tv_num);
        tv_num.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        View v_split = helper.getView(R.id.v_split);
        LinearLayout ll_data = helper.getView(R.id.ll_data);

        tv_name.setText(item.getStuName());
        tv_score.setText(doubleTrans(item.getScore()));
        // Only a positive score gets the DB1212 colour; zero and negative scores both get grey
        // B2B2B2. The same test colours the unit label below.
        if(item.getScore() > 0) {
            tv_score.setTextColor(ContextCompat.getColor(Utils.getContext(),R.color.color_DB1212));
        } else {
            tv_score.setTextColor(ContextCompat.getColor(Utils.getContext(),R.color.color_B2B2B2));
        }
        tv_score.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        if(item.getScore() > 0) {
            tv_fen.setTextColor(ContextCompat.getColor(Utils.getContext(),R.color.color_DB1212));
        } else {
            tv_fen.setTextColor(ContextCompat.getColor(Utils.getContext(),R.color.color_B2B2B2));
        }
        // The public-count label is shown only for a positive count and hidden otherwise, so a
        // recycled row never keeps an old count.
        if (item.getPublicCount() > 0){
            tv_public_count.setVisibility(View.VISIBLE);
            tv_public_count.setText("公开"+item.getPublicCount()+"份");
        }else {
            tv_public_count.setVisibility(View.GONE);
        }


        // isComplementary takes precedence: even when the record list has entries, the tally and
        // divider are hidden and the bu background is used.
        if (item.isComplementary()){
            ll_data.setBackground(Utils.getContext().getResources().getDrawable(R.mipmap.bg_submit_bu));
            tv_checked_count.setVisibility(View.GONE);
            tv_num.setVisibility(View.GONE);
            v_split.setVisibility(View.GONE);
        }else {
            //有无批改则判断有无列表
            List<ClassRecordBean.ClassRecordListBean> itemList = item.getList();
            // A null list and an empty list are handled the same way, both falling to the empty
            // background with the tally hidden.
            if (itemList != null && itemList.size()>0){
                ll_data.setBackground(Utils.getContext().getResources().getDrawable(R.mipmap.bg_submit_normal));
                tv_checked_count.setVisibility(View.VISIBLE);
                tv_num.setVisibility(View.VISIBLE);
                v_split.setVisibility(View.VISIBLE);
                int CheckedCount = getCheckedCount(itemList);
                int numCount = itemList.size();
                tv_checked_count.setText(""+CheckedCount);
                tv_num.setText(""+numCount);

                // The tally colour changes only when every record is checked. For example, 3 of 3
                // uses the item-shape colour and 2 of 3 stays grey. The list is non-empty here, so
                // a 0 == 0 match cannot occur.
                if (CheckedCount == numCount){
                    tv_checked_count.setTextColor(Utils.getColor(R.color.color_class_record_item_shape));
                    tv_num.setTextColor(Utils.getColor(R.color.color_class_record_item_shape));
                    v_split.setBackgroundColor(Utils.getColor(R.color.color_class_record_item_shape));
                }else {
                    tv_checked_count.setTextColor(Utils.getColor(R.color.color_B2B2B2));
                    tv_num.setTextColor(Utils.getColor(R.color.color_B2B2B2));
                    v_split.setBackgroundColor(Utils.getColor(R.color.color_B2B2B2));
                }
            }else {
                ll_data.setBackground(Utils.getContext().getResources().getDrawable(R.mipmap.bg_submit_empty));
                tv_checked_count.setVisibility(View.GONE);
                tv_num.setVisibility(View.GONE);
                v_split.setVisibility(View.GONE);
            }

        }

        helper.itemView.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.putExtra("taskId",taskId);
            intent.putExtra("singleId",item.getStuId()+"");
            // A null list becomes an empty ArrayList. Otherwise the records are copied into a new
            // ArrayList, so the intent holds its own list rather than the item's.
            intent.putExtra("data",item.getList() == null ? new ArrayList() : new ArrayList(item.getList()));
            // The name extra is added only when the student has no records.
            if (item.getList() == null || item.getList().size() == 0) {
                intent.putExtra("name",item.getStuName());
            }
            // Starts from AppManager's current activity rather than from a context held by the
            // adapter.
            XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), TeaNewClassrecordActivity.class, intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }
    /**
     * Rounds to six decimals and drops the fraction for whole numbers. Locale.ROOT keeps a dot as
     * the decimal separator, so Double.parseDouble can read the string back on any device locale.
     * For example, 85.0 gives "85", 85.5 gives "85.5", and 2.0000001 becomes 2.000000, which gives
     * "2".
     */
    private static String doubleTrans(double num) {
        // 保留6位小数，整数时去掉小数部分
        num = Double.parseDouble(String.format(Locale.ROOT, "%.6f", num));
        // Math.round returns a long, so a zero difference means the rounded value is whole and can
        // be printed without ".0".
        if (Math.round(num)-num == 0) {
            return String.valueOf((long)num);
        }
        // Non-whole values go through Double.toString, so very small values print in exponent
        // form: 0.0001 gives "1.0E-4".
        return String.valueOf(num);
    }
    /**
     * Counts the entries whose isChecked is true. The caller passes only a non-null, non-empty
     * list.
     */
    private int getCheckedCount(List<ClassRecordBean.ClassRecordListBean> itemList){
        int result=0;
        for (ClassRecordBean.ClassRecordListBean bean : itemList){
            if (bean.isChecked()){
                result++;
            }
        }
        return result;
    }

}
