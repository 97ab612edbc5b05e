/*
 * Builds a titled list of names for one light status and shows it in a focusable popup under the
 * anchor. No reference to the popup is kept, so nothing here can close it; an outside touch does.
 */
package com.xh.red_green_light.tea.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.red_green_light.common.bean.RedGreenLightDetailBean;
import com.xh.red_green_light.databinding.PopupWindowUnselectStudentBinding;

import java.util.ArrayList;

/**
 * The list of students with one light (green, red or none chosen), shown under the count the
 * teacher tapped.
 */
public class UnselectStudentPopWindow {

    public void show(View anchor, int status, ArrayList<RedGreenLightDetailBean> studentList) {
        PopupWindowUnselectStudentBinding binding = PopupWindowUnselectStudentBinding.inflate(LayoutInflater.from(anchor.getContext()));
        String title;
        // Any status other than the two light constants, including the not-chosen one, gets the
        // third title.
        if (status == RedGreenLightDetailBean.Companion.getGREEN_LIGHT()) {
            title = "绿灯";
        } else if (status == RedGreenLightDetailBean.Companion.getRED_LIGHT()) {
            title = "红灯";
        } else {
            title = "未选择";
        }
        // Three red-light students give the header 红灯（3人）, and a null list counts as 0.
        binding.tvUnselectedStudentCount.setText(title + "（" + (studentList == null ? 0 : studentList.size()) + "人）");
        binding.rvUnselectedStudentCount.setLayoutManager(new LinearLayoutManager(anchor.getContext()));
        binding.rvUnselectedStudentCount.setAdapter(new BaseQuickAdapter<RedGreenLightDetailBean, BaseViewHolder>(
                android.R.layout.simple_list_item_1, studentList) {
            @Override
            protected void convert(BaseViewHolder helper, RedGreenLightDetailBean item) {
                // Each row shows only the student's name in the platform's single-line item
                // layout.
                helper.setText(android.R.id.text1, item.getStuName());
            }
        });
        // Wraps its content and takes focus, so key input goes to the popup while it is showing.
        PopupWindow popupWindow = new PopupWindow(binding.getRoot(), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor);
    }
}
