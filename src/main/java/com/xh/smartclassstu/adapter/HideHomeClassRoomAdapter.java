/*
 * Binds hidden classrooms into list cards and keeps the shown list in step with later changes.
 * convert fills each card from a ClassRoomDetail and wires two taps that post messages carrying
 * the item: the card posts "enter_class_detail" and the recovery button posts
 * "student_recovery_classroom". The remove and update methods all find a row by classroom id
 * through getAdapterPosition. They then act on the stored item in place and redraw just that row,
 * doing nothing when the id is absent.
 */
package com.xh.smartclassstu.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uilib.ondrawable.OneDrawable;
import com.xh.business_module.classtoomtime.ClassroomTimeOrColorHelper;
import com.xh.commbean.UpdateSchoolModeBean;
import com.xh.common.util.ContextMessage;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclassstu.R;

public class HideHomeClassRoomAdapter extends BaseQuickAdapter<ClassRoomDetail, BaseViewHolder> {

    public HideHomeClassRoomAdapter() {
        super(R.layout.student_hideclassroom_page_list_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ClassRoomDetail item) {
        //背景
        Drawable drawable = OneDrawable.createBgDrawableWithDarkMode(helper.itemView.getContext(), R.drawable.teacher_classroom_item_bg, 0.1f);
        helper.itemView.setBackgroundDrawable(drawable);

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContextMessage.sendMsg("enter_class_detail", item);
            }
        });
        // Writes the row's current bound position back onto the model object, so the item itself
        // carries the index it was last drawn at.
        item.setAdapterPosition(helper.getAdapterPosition());
        helper.setVisible(R.id.ivSchooMode, item.getClassroomWhere() == 2);//1-非校园-2-校园
        helper.setText(R.id.tvClassRoomName, item.getClassroomName());
        helper.setText(R.id.tvClassId, item.getClassroomId());
        helper.setText(R.id.tvTeacherName, item.getCreator());
        String nameLittle;
        if (!TextUtils.isEmpty(item.getCreator())) {
            // The avatar badge shows the creator's first character, e.g. a creator "Li Ming" gives
            // "L"; a null or empty creator shows the placeholder "无" instead.
            nameLittle = item.getCreator().substring(0, 1);
        } else {
            nameLittle = "无";
        }
        helper.setText(R.id.tvCreateTime, ClassroomTimeOrColorHelper.getInstance().getShowDateStr(item));
        helper.setTextColor(R.id.tvCreateTime, ClassroomTimeOrColorHelper.getInstance().getShowDateColorResId(item));
        helper.setText(R.id.tvNameLittle, nameLittle);
        helper.setVisible(R.id.ivUpdate, item.getIsNeedUpdate() == 1);
        // Picks the badge background from HomeClassRoomAdapter.HEADBGCOLORS by creator id modulo
        // 3, e.g. creator id 7 gives 7 % 3 = 1, the second entry, so one creator id always gets
        // the same colour.
        helper.setBackgroundRes(R.id.tvNameLittle, HomeClassRoomAdapter.HEADBGCOLORS[item.getCreatorId() % 3]);
        helper.getView(R.id.tvRecovery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContextMessage.sendMsg("student_recovery_classroom", item);
            }
        });
    }

    /**
     * Matches by classroom id rather than object identity, so a different instance describing the
     * same classroom still removes the row; an id not in the list is ignored.
     */
    public void removeItem(ClassRoomDetail item) {
        int adapterPosition = getAdapterPosition(item.getClassroomId());
        if (adapterPosition > -1) {
            remove(adapterPosition);
        }
    }

    /**
     * Linear scan that returns the index of the first item whose id equals classroomId, or -1 when
     * none does; every caller here treats a negative result as not found.
     */
    public int getAdapterPosition(String classroomId) {
        for (int i = 0; i < getItemCount(); i++) {
            if (classroomId.equals(getItem(i).getClassroomId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Copies only the name, visibility, server class id, location, task count and student count
     * onto the stored item; other fields such as the creator and the update flag keep their old
     * values.
     */
    public void updateClassRoom(ClassRoomDetail classRoomDetail) {
        int adapterPosition = getAdapterPosition(classRoomDetail.getClassroomId());
        if (adapterPosition > -1) {
            ClassRoomDetail item = getItem(adapterPosition);
            item.setClassroomName(classRoomDetail.getClassroomName());
            item.setIsPublic(classRoomDetail.getIsPublic());
            item.setServerClassId(classRoomDetail.getServerClassId());
            item.setClassroomWhere(classRoomDetail.getClassroomWhere());
            item.setTaskNum(classRoomDetail.getTaskNum());
            item.setStuNum(classRoomDetail.getStuNum());
            notifyItemChanged(adapterPosition, "");
        }
    }

    public void updateSchoolMode(UpdateSchoolModeBean updateSchoolModeBean) {
        int adapterPosition = getAdapterPosition(updateSchoolModeBean.getClassroomId());
        if (adapterPosition > -1) {
            ClassRoomDetail item = getItem(adapterPosition);
            if (item != null) {
                // A server class id of 0 is treated as not supplied, so the existing value is
                // kept; otherwise it is stored as text, e.g. 42 becomes "42".
                if (updateSchoolModeBean.getServerClassId() != 0) {
                    item.setServerClassId(updateSchoolModeBean.getServerClassId() + "");
                }
                // School mode maps to classroomWhere 2 and anything else to 1, which is the value
                // that drives the school-mode icon in convert.
                item.setClassroomWhere(updateSchoolModeBean.isSchoolMode() ? 2 : 1);
                notifyItemChanged(adapterPosition, "");
            }
        }
    }

}
