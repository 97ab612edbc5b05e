/*
 * A card that shows the schedule of a self-study class by comparing the detail's server time with
 * its start and end times. Before the start it shows the time range, disabled; during the class it
 * shows the end time, enabled; after the end it shows an expiry message, disabled, and hides the
 * explanation scroll. init(detail) must run before use: it stores the detail, sets isAdded and
 * applies the state. Onward, onDetachedFromWindow clears isAdded. init and upClassClick return
 * this so calls can be chained.
 */
package com.xh.studesktop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.xh.business_module.desktophelper.upstate.TimeUtil;
import com.xh.responsebean.OpocStuDetail;
import com.xh.smartclassstu.R;

public class AutoMainClassView extends FrameLayout {

    private FrameLayout upContainer;
    private ImageView upImg;
    private TextView dateText;
    private TextView readTv;
    private ScrollView explainScroll;
    /**
     * True from init() until the view is detached; attaching the view without init leaves it
     * false.
     */
    private boolean isAdded;
    private OpocStuDetail opocStuDetail;

    public boolean isAdded() {
        return isAdded;
    }

    public OpocStuDetail getOpocStuDetail() {
        return opocStuDetail;
    }

    /**
     * state() dereferences the detail, so it must not be null.
     */
    public AutoMainClassView init(OpocStuDetail opocStuDetail) {

        this.isAdded = true;
        this.opocStuDetail = opocStuDetail;
        state();
        return this;
    }

    public AutoMainClassView(Context context) {
        this(context, null);
    }

    public AutoMainClassView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoMainClassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.auto_class_main_layout, this);
        upContainer = view.findViewById(R.id.up_container);
        upImg = view.findViewById(R.id.up_img);
        dateText = view.findViewById(R.id.date_text);
        explainScroll = view.findViewById(R.id.explain_scroll);
        readTv = view.findViewById(R.id.read_tv);
    }

    /**
     * @param onClickListener 点击事件
     */
    public AutoMainClassView upClassClick(OnClickListener onClickListener) {
        upContainer.setOnClickListener(onClickListener);
        return this;
    }

    public void setReadContent(String readContent) {
        readTv.setText(readContent);
    }

    //自动上课机制（是否可以自动上课的判断）
    private void state() {
        long classStartTime = opocStuDetail.getStartTime();
        long classEndime = opocStuDetail.getEndTime();
        long serverTime = opocStuDetail.getServerTime();

        // Both ends count as in class. With start 1000 and end 2000, 999 is upcoming, 1000 through
        // 2000 is in class, and 2001 is expired.
        if (serverTime < classStartTime) {
            //即将开课：classStartTime
            String start_study = "上课时间：";
            String status = start_study + TimeUtil.timeConvert("MM月dd日" + "(" + TimeUtil.way(classStartTime) + ")" + "HH:mm", classStartTime);
            status += "至";
            status += TimeUtil.timeConvert("MM月dd日" + "(" + TimeUtil.way(classEndime) + ")" + "HH:mm", classEndime);
            changeState(false, status, R.drawable.up_class);

        } else if (serverTime >= classStartTime && serverTime <= classEndime) {
            //正在上课：classStartTime - classEndime
            String status = "结束时间：";
            status += TimeUtil.timeConvert("MM月dd日" + "(" + TimeUtil.way(classEndime) + ")" + "HH:mm", classEndime);
            changeState(true, status, R.drawable.up_class);

        } else if (serverTime > classEndime) {
            //结束上课：classEndime
            String study_over = "课程已于";
            String status = study_over + TimeUtil.timeConvert("MM月dd日" + "(" + TimeUtil.way(classEndime) + ")" + "HH:mm", classEndime);
            status += "过期";
            // Nothing in this class makes the scroll visible again, so a later init() on the same
            // view keeps it hidden.
            explainScroll.setVisibility(View.GONE);
            changeState(false, status, R.drawable.ban_class);
        }
    }

    /**
     * 改变自动上课状态
     *
     * @param status     状态字符串
     * @param backGround 状态图标id
     */
    private void changeState(boolean enable, String status, int backGround) {

        upContainer.setEnabled(enable);

        int bg = enable ? R.drawable.auto_class_shape_bg : R.drawable.auto_un_class_shape_bg;

        upImg.setImageResource(backGround);
        upContainer.setBackgroundResource(bg);
        dateText.setText(status);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.isAdded = false;
    }
}
