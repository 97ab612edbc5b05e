/*
 * Binds each classroom record to a row of the select-classes list: name, id, class name (with a
 * placeholder when empty) and task count. The creation-time text and colour come from
 * ClassroomTimeOrColorHelper, evaluated against currentTimeMillions, which the caller sets before
 * the list is drawn or refreshed. Rows that were bound earlier keep their old text until they are
 * bound again.
 */
package com.xh.pdf.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ppt_module.R;
import com.xh.business_module.classtoomtime.ClassroomTimeOrColorHelper;
import com.xh.common.manager.TypeFaceDjiManager;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.Utils;
import com.xh.responsebean.ClassRoomDetail;

public class SelectClassesListAdapter extends BaseQuickAdapter<ClassRoomDetail,
        SelectClassesListAdapter.ClassViewHolder> {
    /**
     * Reference time for the creation-time label; it is 0 until setCurrentTimeMillions is called.
     */
    private long currentTimeMillions;

    public SelectClassesListAdapter() {
        super(R.layout.item_select_classes);
    }

    @Override
    protected void convert(ClassViewHolder holder, ClassRoomDetail item) {

        holder.setText(R.id.tvClassRoomName, item.getClassroomName())
                .setText(R.id.tvClassId, item.getClassroomId())
                .setText(R.id.tvPersonNumber, TextUtils.isEmpty(item.getClassName()) ? "未设置班级" : item.getClassName())
                .setText(R.id.tvTaskNumber, item.getTaskNum() > 99 ? "99+":item.getTaskNum()+"")
                .setText(R.id.tvCreateTime,ClassroomTimeOrColorHelper.getInstance().getShowDateTeaStr(item,false,currentTimeMillions))
                .setTextColor(R.id.tvCreateTime,ClassroomTimeOrColorHelper.getInstance().getShowDateColorResId(item,false,currentTimeMillions))
                .setBackgroundRes(R.id.tvTaskNumber,item.getTaskNum() > 10 ?
                        R.mipmap.teacher_red_circle_icon :R.mipmap.teacher_bule_circle_icon)
                .setTextColor(R.id.tvTaskNumber,item.getTaskNum() > 10 ?
                        Color.parseColor("#FFD47F7F"):Utils.getColor(R.color.comm_btn_menu_text_color))
                .setTypeface(R.id.tvClassId,TypeFaceDjiManager.getInstance().getTypeFace());

        Drawable drawable = OneDrawableUnits.getInstance().createDrawable(R.drawable.teacher_classroom_item_bg,0.1F);
        holder.itemView.setBackgroundDrawable(drawable);


    }

    static class ClassViewHolder extends BaseViewHolder {
        public ClassViewHolder(View view) {
            super(view);
        }
    }

    public void setCurrentTimeMillions(long timeMillions){
        this.currentTimeMillions = timeMillions;
    }


}
