/*
 * Shows a drop-down list of four search-type options and remembers which one is chosen. initView
 * inflates the layout, keeps the four option views in typeList and sends all their clicks to
 * onClick, which calls selectType. selectType moves the highlight, stores the matching type code
 * and the clicked view's text, notifies OnTypeClickListener and closes the popup. show opens the
 * popup under an anchor and passes the current label to OnShowListener, and callers read the
 * choice back through getType and getSelectText.
 */
package com.xh.smartclassstu.weiget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.smartclassstu.R;

import java.util.ArrayList;
import java.util.List;

public class SearchClassRoomPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * These codes reach callers through getType and onTypeClick but do not follow typeList order:
     * teacher name is 1 but third in the list, and room id is 2 but second. The mapping from view
     * id to code lives only in the if-chain of selectType.
     */
    public static final int ROOM_NAME = 0;
    public static final int TEACHER_NAME = 1;
    public static final int ROOM_ID = 2;
    public static final int TOTAL = 3;

    private TextView classRoomTv;
    private TextView classIdTv;
    private TextView teacherNameTv;
    private TextView totalTv;
    private View contentView;
    private OnTypeClickListener clickListener;
    private OnShowListener showListener;
    private List<TextView> typeList = new ArrayList<>();
    private int type = ROOM_NAME;
    /**
     * Starts as a fixed literal rather than text read from the room-name view. Until the first
     * click, getSelectText and onShowAction report this literal.
     */
    private String selectText = "课堂名称";

    public String getSelectText() {
        return selectText;
    }

    public int getType() {
        return type;
    }

    public SearchClassRoomPopupWindow(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Width comes from a dimension resource in pixels, and height wraps the inflated content.
        int width = (int) context.getResources().getDimension(R.dimen.dp_200);
        contentView = LayoutInflater.from(context).inflate(R.layout.search_class_room_popup, null);
        setContentView(contentView);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // A non-null background together with outside touch lets a tap outside the popup close it.
        setBackgroundDrawable(new BitmapDrawable());
        // The four option views are looked up by id and later kept in typeList, so selectType can
        // update every highlight in one loop.
        classRoomTv = contentView.findViewById(R.id.room_name);
        classIdTv = contentView.findViewById(R.id.room_id);
        teacherNameTv = contentView.findViewById(R.id.teacher_name);
        totalTv = contentView.findViewById(R.id.total);
        //将文本View添加进集合
        typeList.add(classRoomTv);
        typeList.add(classIdTv);
        typeList.add(teacherNameTv);
        typeList.add(totalTv);
        //默认选中课堂名称选项
        classRoomTv.setSelected(true);
        //设置监听事件
        classRoomTv.setOnClickListener(this);
        classIdTv.setOnClickListener(this);
        teacherNameTv.setOnClickListener(this);
        totalTv.setOnClickListener(this);
    }

    public void show(View anchor, int offsetX, int offsetY) {
        // The early return keeps a repeated show call from re-anchoring the popup or notifying the
        // listener a second time.
        if (isShowing()) {
            return;
        }
        showAsDropDown(anchor, offsetX, offsetY);
        if (showListener != null) {
            showListener.onShowAction(selectText);
        }
    }

    @Override
    public void onClick(View v) {
        //选择某一选项
        selectType(v.getId());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 根据id选择某一筛选类型
     */
    private void selectType(int id) {
        // Each option is selected only if its id equals the clicked id. An id matching none clears
        // every highlight while type and selectText keep their old values, and the listener still
        // fires with those values.
        for (int i = 0; i < typeList.size(); i++) {
            TextView clickTextView = typeList.get(i);
            clickTextView.setSelected(clickTextView.getId() == id);
        }
        if (id == R.id.room_name) {
            type = ROOM_NAME;
            selectText = classRoomTv.getText().toString();
        } else if (id == R.id.room_id) {
            type = ROOM_ID;
            selectText = classIdTv.getText().toString();
        } else if (id == R.id.teacher_name) {
            type = TEACHER_NAME;
            selectText = teacherNameTv.getText().toString();
        } else if (id == R.id.total) {
            type = TOTAL;
            selectText = totalTv.getText().toString();
        }
        // The listener runs before dismiss, so it still sees the popup showing.
        if (clickListener != null) {
            clickListener.onTypeClick(type, selectText);
        }
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * 设置显示监听事件
     *
     * @param listener OnShowListener
     */
    public void setOnShowListener(OnShowListener listener) {
        showListener = listener;
    }

    /**
     * 设置选中监听事件
     *
     * @param listener OnTypeClickListener
     */
    public void setOnTypeClickListener(OnTypeClickListener listener) {
        clickListener = listener;
    }


    /**
     * 展示监听事件
     */
    public interface OnShowListener {

        void onShowAction(String name);
    }


    /**
     * 选择某一选项
     */
    public interface OnTypeClickListener {

        void onTypeClick(int type, String name);

    }

}
