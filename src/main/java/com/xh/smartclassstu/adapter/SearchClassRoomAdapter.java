/*
 * Binds ClassRoomDetail search results into list rows showing name, id, creator with a colored
 * initial, material count and a date line, plus an operation button whose text and clicks follow
 * the row status. Clicks are not handled here. They post messages through ContextMessage:
 * "enter_class_detail" to open a class and APPLY_INTO_CLASSROOM to ask to join. updateApply marks
 * a row as applied by classroom id and rebinds it.
 */
package com.xh.smartclassstu.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.uilib.ondrawable.OneDrawable;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.classtoomtime.ClassroomTimeOrColorHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.homepage.ClassListConfig;

public class SearchClassRoomAdapter extends BaseQuickAdapter<ClassRoomDetail, BaseViewHolder> {

    /**
     * Message key posted together with the ClassRoomDetail when the apply button is tapped.
     */
    public static final String APPLY_INTO_CLASSROOM = "apply_into_classroom";

    /**
     * Reference time for the date text and its color; it is 0 until setCurrentTimeMillions is
     * called, so it should be set before rows bind.
     */
    private long currentTimeMillions;
    /**
     * Read once per adapter, so a role change after construction does not affect the rows.
     */
    private final boolean superStu = SuperRoleConfig.isSuperStu();


    public SearchClassRoomAdapter() {
        super(R.layout.student_search_classroom_page_list_item_layout);
    }


    @Override
    protected void convert(BaseViewHolder helper, ClassRoomDetail item) {
        Drawable drawable = OneDrawable.createBgDrawableWithDarkMode(helper.itemView.getContext(), R.drawable.teacher_classroom_item_bg, 0.1f);
        helper.itemView.setBackground(drawable);
        // Stores the bound position on the item itself, so it reflects the most recent bind.
        item.setAdapterPosition(helper.getAdapterPosition());
        helper.setText(R.id.tvClassRoomName, item.getClassroomName());
        helper.setText(R.id.tvClassId, item.getClassroomId());
        helper.setText(R.id.tvTeacherName, item.getCreator());
        int clasroomWhere = item.getClassroomWhere();
        helper.setVisible(R.id.ivSchooMode, clasroomWhere == 2);
        // The avatar initial is the first character of the creator, or 无 when the creator is null
        // or empty.
        String realName = "无";
        if (!TextUtils.isEmpty(item.getCreator())) {
            realName = item.getCreator().substring(0, 1);
        }
        helper.setText(R.id.tvMaterialNum, "" + item.getTaskInAllDesktopWithCailiao());
        helper.setText(R.id.tvCreateTime,
                ClassroomTimeOrColorHelper.getInstance().getShowDateStr(item, false, currentTimeMillions));
        helper.setTextColor(R.id.tvCreateTime, ClassroomTimeOrColorHelper.getInstance().getShowDateColorResId(item, false,
                currentTimeMillions));
        helper.setText(R.id.tvNameLittle, realName);
        helper.setVisible(R.id.ivUpdate, item.getIsNeedUpdate() == 1);
        // Picks one of three avatar backgrounds. A negative id gives a negative remainder, which
        // is clamped to 0: 7 gives 1, and -4 gives -1 and then 0.
        int colorPosition = item.getCreatorId() % 3;
        helper.setBackgroundRes(R.id.tvNameLittle,
                ClassListConfig.HEAD_BG_COLORS[colorPosition < 0 ? 0 : colorPosition]);
        TextView tvOper = helper.getView(R.id.tvOper);
        // Views are recycled, so the row click is cleared first and set again only for super
        // students or joined classes.
        helper.itemView.setOnClickListener(null);
        if (superStu) {
            // 上帝角色隐藏操作按钮，点击整个item进入班级
            tvOper.setVisibility(View.GONE);
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContextMessage.sendMsg("enter_class_detail", item);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            tvOper.setVisibility(View.VISIBLE);
        }
        // Status 1 sets the apply text and listener even for super students, whose button was
        // hidden just above.
        if (item.getStatus() == 1) {
            tvOper.setText("申请加入");
            tvOper.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.student_applyenter));
            tvOper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeated quick taps are swallowed, and only the tracking call runs.
                    if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    ContextMessage.sendMsg(APPLY_INTO_CLASSROOM, item);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            if (item.getStatus() == 0) {
                tvOper.setText("未公开");
            } else if (item.getStatus() == 2) {
                tvOper.setText("已加入");
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContextMessage.sendMsg("enter_class_detail", item);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else if (item.getStatus() == 3) {
                tvOper.setText("已申请");
            }
            // Statuses other than 1 only change the label; the button gets a gray background and
            // no click.
            tvOper.setOnClickListener(null);
            tvOper.setBackgroundResource(R.drawable.student_search_gray_bg);
        }
    }

    /**
     * Exceptions, such as one raised by a null detail or id, are caught and printed, and the list
     * stays as it was.
     */
    public void updateApply(ClassRoomDetail detail) {
        try {
            int position = getAdapterPosition(detail.getClassroomId());
            if (position > -1) {
                ClassRoomDetail data = getItem(position);
                // 标记为已申请
                data.setStatus(3);
                // The item is changed in place; the rebind makes convert show 已申请 with the gray
                // button.
                notifyItemChanged(position, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans the rows in order and returns the first one whose classroom id matches, or -1 when
     * none does.
     */
    public int getAdapterPosition(String classroomId) {
        for (int i = 0; i < getItemCount(); i++) {
            if (classroomId.equals(getItem(i).getClassroomId())) {
                return i;
            }
        }
        return -1;
    }

    public void setCurrentTimeMillions(long currentTimeMillions) {
        this.currentTimeMillions = currentTimeMillions;
    }

}
