/*
 * Pop-up that drops below an anchor view with two areas, "to do" and "to correct". Each area shows
 * a student count and an "already urged" marker. show builds a new PopupWindow each time, binds
 * the counts and keeps the two marker views. Because of that, the marker setters work only after
 * show has run. A tap on either area dismisses the pop-up and then reports which area was tapped
 * to the callback. The callback must be set before any tap.
 */
package com.xh.pdf.weiget;

import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.ppt_module.R;
import com.xh.player.widget.ShadowDrawable;
import com.xh.xhcore.common.util.DensityUtil;

public class CloudBeanPressForDeliverPop implements View.OnClickListener {

    private PopupWindow popupWindow;
    private IPressForDeliveryCallBack pressForDeliveryCallBack;

    public void setPressForDeliveryCallBack(IPressForDeliveryCallBack pressForDeliveryCallBack) {
        this.pressForDeliveryCallBack = pressForDeliveryCallBack;
    }

    private View tvToDoAlreadyPressForDelivery;
    private View tvToCorrectAlreadyPressForDelivery;

    /*
     * 设置布局信息
     * @param popContentView 被包裹的布局
     * @param anchor 锚点控件
     * @param toDoCount 待做区域布局学生数量
     * @param toCorrectCount 待批改区域学生数量
     * */
    public void show(View popContentView, View anchor, int toDoCount, int toCorrectCount) {
        //设置布局大小
        popContentView.measure(0, 0);
        // One 4dp value serves as both radius arguments of the white shadowed background.
        int dp4 = DensityUtil.dp2px(popContentView.getContext(), 4);

        // measure(0, 0) uses UNSPECIFIED specs, so this is the content's natural width. The window
        // is fixed at that width.
        int measuredWidth = popContentView.getMeasuredWidth();
        ShadowDrawable.setShadowDrawable(popContentView, Color.WHITE, dp4, Color.parseColor("#1E000000"), dp4, 0, 0);
        popupWindow = new PopupWindow(popContentView, measuredWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // Centres the pop-up under the anchor. For example, a 300px pop-up under a 100px anchor
        // gives -(300-100)/2 = -100, so it extends 100px past each side. It sits 17dp below the
        // anchor.
        popupWindow.showAsDropDown(anchor, -(measuredWidth - anchor.getWidth()) / 2, DensityUtil.dp2px(17));

        //加载数据
        View toDoLayout = popContentView.findViewById(R.id.layout_todo__press_for_delivery);
        toDoLayout.setOnClickListener(this);
        tvToDoAlreadyPressForDelivery = toDoLayout.findViewById(R.id.tv_to_do_already_press_for_delivery);
        TextView tvToDoStuNum = toDoLayout.findViewById(R.id.tv_to_do_stu_num);
        tvToDoStuNum.setText(String.valueOf(toDoCount));

        View toCorrectLayout = popContentView.findViewById(R.id.layout_to_correct__press_for_delivery);
        toCorrectLayout.setOnClickListener(this);
        tvToCorrectAlreadyPressForDelivery = toCorrectLayout.findViewById(R.id.tv_to_correct_already_press_for_delivery);
        TextView tvToCorrectStuNum = toCorrectLayout.findViewById(R.id.tv_to_correct_stu_num);
        tvToCorrectStuNum.setText(String.valueOf(toCorrectCount));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dismissed before the callback runs, so a callback that opens another window is not
        // covered by this one.
        popupWindow.dismiss();
        if (id == R.id.layout_todo__press_for_delivery) {
            pressForDeliveryCallBack.onPressToDo();
        } else if (id == R.id.layout_to_correct__press_for_delivery) {
            pressForDeliveryCallBack.onPressToCorrect();
        }

    }

    /**
     * Reads a field that show assigns, so calling this before show throws a NullPointerException.
     */
    public void setToDoPressForDeliveryAlready(boolean isPressForDelivery) {
        tvToDoAlreadyPressForDelivery.setVisibility(isPressForDelivery ? View.VISIBLE : View.GONE);
    }

    public void setToCorrectPressForDeliveryAlready(boolean isPressForDelivery) {
        tvToCorrectAlreadyPressForDelivery.setVisibility(isPressForDelivery ? View.VISIBLE : View.GONE);
    }

    public interface IPressForDeliveryCallBack {
        void onPressToDo();

        void onPressToCorrect();
    }
}
