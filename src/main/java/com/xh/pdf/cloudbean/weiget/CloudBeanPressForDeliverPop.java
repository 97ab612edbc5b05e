/*
 * Shows a popup with two rows, one for pending work and one for pending correction, each with a
 * student count. Tapping a row dismisses the popup and calls the matching
 * IPressForDeliveryCallBack method. show must run before the two setters, because show is what
 * finds the marker views they toggle.
 */
package com.xh.pdf.cloudbean.weiget;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.ppt_module.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.player.widget.ShadowDrawable;
import com.xh.xhcore.common.util.DensityUtil;

public class CloudBeanPressForDeliverPop implements View.OnClickListener {

    private View tvToDoAlreadyPressForDelivery;
    private View tvToCorrectAlreadyPressForDelivery;

    public interface IPressForDeliveryCallBack{
        public void onPressToDo();
        public void onPressToCorrect();
    };

    private IPressForDeliveryCallBack pressForDeliveryCallBack;

    /**
     * Replaced on every show, so onClick always dismisses the most recently shown popup.
     */
    private PopupWindow popupWindow;


    public void setPressForDeliveryCallBack(IPressForDeliveryCallBack pressForDeliveryCallBack){
        this.pressForDeliveryCallBack = pressForDeliveryCallBack;
    }

    /**
     * 弹出催交
     */
    public void show(View contentView, View anchor,int toDoNum,int toCorrectNum) {
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int elevation = DensityUtil.dp2px(contentView.getContext(), 4);
        int offsetX = contentView.getMeasuredWidth();

        ShadowDrawable.setShadowDrawable(contentView, Color.WHITE, elevation, Color.parseColor("#1E000000"), elevation, 0, 0);
        // The popup width is fixed to the measured content width so the centering offset matches
        // what is drawn.
        popupWindow = new PopupWindow(contentView, offsetX, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // Centers the popup under the anchor: 300 px of content over a 100 px anchor gives an x
        // offset of -100.
        popupWindow.showAsDropDown(anchor, -(offsetX - anchor.getWidth()) / 2, DensityUtil.dp2px(17));

        // Both rows share this object as their listener, and onClick tells them apart by id.
        View layoutPressForDeliveryToDo = contentView.findViewById(R.id.layout_todo__press_for_delivery);
        layoutPressForDeliveryToDo.setOnClickListener(this);

        tvToDoAlreadyPressForDelivery = layoutPressForDeliveryToDo.findViewById(R.id.tv_to_do_already_press_for_delivery);
        TextView tvToDoStuNum = layoutPressForDeliveryToDo.findViewById(R.id.tv_to_do_stu_num);
        tvToDoStuNum.setText(String.valueOf(toDoNum));

        View layoutPressForDeliveryToCorrect = contentView.findViewById(R.id.layout_to_correct__press_for_delivery);
        layoutPressForDeliveryToCorrect.setOnClickListener(this);

        tvToCorrectAlreadyPressForDelivery = layoutPressForDeliveryToCorrect.findViewById(R.id.tv_to_correct_already_press_for_delivery);
        TextView tvToCorrectStuNum = layoutPressForDeliveryToCorrect.findViewById(R.id.tv_to_correct_stu_num);
        tvToCorrectStuNum.setText(String.valueOf(toCorrectNum));

    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The popup is dismissed before the callback runs; the callback must have been set, or
        // this call throws.
        popupWindow.dismiss();
        if (id == R.id.layout_todo__press_for_delivery){
            pressForDeliveryCallBack.onPressToDo();
        }else if (id == R.id.layout_to_correct__press_for_delivery){
            pressForDeliveryCallBack.onPressToCorrect();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Shows or hides the already-pressed marker on the pending row; this works only after show.
     */
    public void setToDoPressForDeliveryAlready(boolean isAlready){
        tvToDoAlreadyPressForDelivery.setVisibility(isAlready?View.VISIBLE:View.GONE);
    }

    public void setToCorrectPressForDeliveryAlready(boolean isAlready){
        tvToCorrectAlreadyPressForDelivery.setVisibility(isAlready?View.VISIBLE:View.GONE);
    }

}
